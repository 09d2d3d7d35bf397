/*
 * Walks the four help pages and checks that DOWN wraps from the last page back to 0 and that a
 * short page does not scroll. It then lengthens page 2 so it overflows and checks that scrolling
 * stops at the top and at the last line. A second test checks that TextWrapper wraps a wide line
 * after a longer but narrower one.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class HelpTest extends Phone {
    @Test
    public void fourPagesAndScrollingALongOne() {
        toMainMenu(false);
        openMenu(3);
        assertEquals(4, state());
        for (int i = 1; i <= 4; i++) {
            press(DOWN);
            assertEquals(i % 4, num("helpIndex"));
        }
        press(UP);
        assertEquals("the notes page", 3, num("helpIndex"));
        press(FIRE);
        assertEquals(1, num("subState"));
        sleep(100);
        press(DOWN);
        // A page that fits leaves listOffset at its top value of 45.
        assertEquals("a short page does not scroll", 45, num("listOffset"));
        press(RSOFT);
        // with the emulator's 12-px font every page fits the window: lengthen one
        StoryText.rulesText[2] = StoryText.rulesText[2] + "\n" + StoryText.rulesText[1] + "\n" + StoryText.rulesText[1];
        press(UP);
        press(FIRE);
        waitFor("the long page to scroll", () -> flag("listScrolling"), 5000);
        press(UP);
        // At the top, UP leaves the offset unchanged.
        assertEquals("the top stays put", 45, num("listOffset"));
        press(DOWN);
        // One DOWN moves the offset by one line height, measured here as its change from 45.
        int line = 45 - num("listOffset");
        assertTrue(line > 0);
        for (int i = 0; i < 40; i++) {
            press(DOWN);
        }
        int floor = num("listOffset");
        // The floor is reached after one step for each line beyond the visible rows; 40 presses
        // are enough to hit it.
        assertEquals("the last line stops at the bottom", 45 - (TextWrapper.lineCount - num("listVisibleRows")) * line, floor);
        press(UP);
        assertEquals(floor + line, num("listOffset"));
        press(RSOFT);
        assertEquals(0, num("subState"));
        press(RSOFT);
        assertEquals(2, state());
    }

    @Test
    public void aWideLineAfterALongNarrowOneIsWrappedToo() {
        Font font = (Font) get("mediumFont");
        String narrow = "1.2.3.4.5.6.7.8.9.";
        String wide = "斗地主斗地主斗地主斗地主斗地主";
        int width = font.stringWidth(narrow);
        assertTrue(wide.length() < narrow.length() && font.stringWidth(wide) > width);
        // The narrow string fills the width exactly, so a count above two lines means the wide one
        // was split.
        int lines = TextWrapper.measureHeight(narrow + "\n" + wide, font, width) / font.getHeight();
        assertTrue("the wide line takes more than one line", lines > 2);
    }
}
