import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Holds a text origin taken from a seven-int array laid out as the constructor comment shows.
 */
public final class TextPosition
{
	private int   x;         // current horizontal position of text
	private int   y;        //	current vertical position of text
	private int   width;		// width of current text
	private int[] metrics = null;	// dimensions passed to the constructor
	private int   alignment = 0;	// alignment of text
	
	// Constructor
	public TextPosition ( Graphics g, String s, int[] dim )//{width,height,lineIdx,numberOfLines,topLeftX，topLeftY,alignment}
	{
		// remember the dimensions
		metrics   = dim;
		// get the top left coordinate of the rectangle
		x= dim[0] + dim[4];
		// x starts at dim[0] + dim[4]. For right alignment (2), the text width is subtracted.
		// Example: 100 + 20 - 36 = 84.
		y= dim[1] + dim[5];
		Font f = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
		width = f.charsWidth( s.toCharArray(), 0, s.length() );
		alignment = dim[6];
		// in case of right alignment set position to right, the origin
		// moves subsequently from right to left when text is added
		if( alignment == 2 )
			x -= width;
	}
	
	public final void resetX  ( String s ) 
	{ 
		// Drops any right-alignment shift. metrics refers to the caller's array, so changes the
		// caller makes to it show up here.
		x = metrics[0]+metrics[4]; }

	
}
