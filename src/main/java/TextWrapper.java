/*
 * Breaks text into lines that fit a pixel width and either draws them or reports their total
 * height. wrapLines cuts at a newline when the text before it fits, otherwise at the widest
 * fitting prefix, then steps back so the line ends after a space, comma, question mark or
 * exclamation mark. drawWrappedText draws the lines one font height apart and leaves their count
 * in the static lineCount, which therefore holds the count from the latest draw.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextWrapper {
    public static int lineCount;

    public static void drawWrappedText(final Graphics graphics, final String text, final int x, final int y, final int maxWidth, final int anchor, final int color, final Font font) {
        graphics.setFont(font);
        graphics.setColor(color);
        final Vector wrapped = wrapLines(text, graphics.getFont(), maxWidth, " ,?!");
        lineCount = wrapped.size();
        for (int i = 0; i < wrapped.size(); ++i) {
            graphics.drawString((String)wrapped.elementAt(i), x, y + graphics.getFont().getHeight() * i, anchor);
        }
    }

    public static int measureHeight(final String text, final Font font, final int maxWidth) {
        final Vector wrapped = wrapLines(text, font, maxWidth, " ,?!");
        return wrapped.size() * font.getHeight();
    }

    private static Vector wrapLines(final String text, final Font font, final int maxWidth, final String breakChars) {
        final Vector vector = new Vector();
        String rest = text;
        // the previous line's length is the first guess for the next one
        int lastCut = 1;
        try {
            while (!rest.equals("")) {
                // A newline at position 0 keeps cut at 0, which adds an empty line and then drops
                // the newline, so blank lines are kept.
                int cut = rest.indexOf("\n");
                if (cut > 0 && font.stringWidth(rest.substring(0, cut)) > maxWidth) {
                    cut = -1;
                }
                if (cut == -1) {
                    // Only when the remainder is shorter than the previous line and fits whole
                    // does it become the last line without a search.
                    if (lastCut > rest.length() && font.stringWidth(rest) <= maxWidth) {
                        cut = rest.length();
                    }
                    else {
                        // at most one short of the end, as the width search reads one past the cut
                        cut = Math.min(lastCut, rest.length() - 1);
                        int step;
                        if (font.stringWidth(rest.substring(0, cut)) > maxWidth) {
                            step = -1;
                        }
                        else {
                            step = 1;
                        }
                        // Steps from the previous length toward the longest prefix that fits,
                        // stopping when the prefix fits and one more character would not, or when
                        // the cut reaches the end.
                        while ((font.stringWidth(rest.substring(0, cut)) > maxWidth || font.stringWidth(rest.substring(0, cut + 1)) <= maxWidth) && (cut += step) != rest.length()) {}
                        // a character wider than the whole width still takes a line of its own
                        if (cut == 0) {
                            cut = 1;
                        }
                    }
                    if (!breakChars.equals("")) {
                        final int widthCut = cut;
                        if (cut < rest.length()) {
                            // step back to the last break character; keep the width cut if there is none
                            do {
                                // The break character stays on the current line: for "ab cd" with
                                // a width cut at 4, the space at index 2 gives cut 3, the line "ab
                                // " and the remainder "cd".
                                if (breakChars.indexOf(rest.substring(cut - 1, cut)) != -1) {
                                    break;
                                }
                            } while (--cut != 0);
                            if (cut == 0) {
                                cut = widthCut;
                            }
                        }
                    }
                }
                lastCut = cut;
                vector.addElement(rest.substring(0, cut));
                if (cut == rest.length()) {
                    rest = "";
                }
                else {
                    rest = rest.substring(cut);
                    // A newline right after the cut is dropped so it does not start the next line.
                    if (rest.substring(0, 1).equals("\n")) {
                        rest = rest.substring(1);
                    }
                }
            }
            return vector;
        }
        catch (Exception ex) {
            System.out.println("getSubsection:" + ex);
            return vector;
        }
    }
}
