/*
 * Draws text with a typewriter effect: each typeText call adds one more character of s to a static
 * buffer and draws the buffer. Once at least one full line has been typed, it draws through
 * drawWrapped instead of a single drawString. The first call only creates the buffer; after the
 * last character, one more call clears the state and returns true. Because this state is static,
 * every instance shares it.
 */
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
	static int charIndex = 0;		// current char index
	static StringBuffer typedText = null;
	public final boolean typeText ( Graphics g, String s, int leftX, int lineWidthInChars, int textX, int y, int lineHeight )
	{		
		if ( typedText == null )
		{
			typedText = new StringBuffer();
		}
        else if ( charIndex >= s.length( ) )
		{
			charIndex = 0;
			typedText = null;
			return true;
		}
		else
		{
			typedText.append( s.charAt( charIndex ) );
			++charIndex;
		}

		// Once a full line has been typed, drawing switches to wrapped lines.
		int lines = charIndex/lineWidthInChars;
		if ( lines > 0 )
		{
			drawWrapped( g, typedText.toString(), lineWidthInChars, textX, y, lineHeight );		
		}
		else
	    {
			g.drawString( typedText.toString(), textX, y, 0 );
	    }
		return false;
	}	
	public final static void drawWrapped ( Graphics g, String txt, int lineWidthInChars, int leftX, int y, int lineHeight )
	{
		// Always adds one line: 20 characters at width 10 gives 3 lines, the last being an empty
		// substring.
		int numberOfLines = txt.length() / lineWidthInChars + 1;
		String[] lines = new String[numberOfLines];
		for ( int i = 0; i < numberOfLines; i++ )
		{
			int startIdx = i * lineWidthInChars;
			if ( i == numberOfLines - 1 )
			{
				lines[i] = txt.substring( startIdx, txt.length() );
			}
			else
			{
				lines[i] = txt.substring( startIdx, lineWidthInChars + startIdx );
			}
		}
		for ( int i = 0; i < numberOfLines; i++ )
		{
			g.drawString( lines[i], leftX, y + i * lineHeight, 0 );
		}
	} 

}
