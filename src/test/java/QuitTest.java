/*
 * Quits from the main menu with music on, pauses and resumes the screen that follows by swapping
 * the display's current screen, then leaves through the left soft key. The MIDlet must have asked
 * for the games address and exited.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class QuitTest extends Phone {
    /**
     * Texts passed to the Message listener; MoreGamesTest adds to and reads this list too.
     */
    static final Vector<String> asked = new Vector<>();

    /**
     * Reads SK_MIDlet's private static instance by reflection; the tests expect null once the
     * MIDlet has exited.
     */
    static Object midlet() throws Exception {
        Field f = SK_MIDlet.class.getDeclaredField("instance");
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void confirmThenMoreGamesOpensTheAddressAndExits() throws Exception {
        Message.addListener((level, title, text, e) -> asked.add(text));
        toMainMenu(true);
        openMenu(5);
        assertEquals("the confirmation", 6, state());
        press(LSOFT);
        assertEquals("more games", 7, state());
        assertEquals("the frame loop has ended", 0, num("running"));
        // Showing another screen hides the canvas, which should bring state 11; putting the game
        // back and pressing a key returns to state 7.
        phone().setCurrent(new Form("call"));
        waitFor("the pause screen", () -> state() == 11, 5000);
        phone().setCurrent(game);
        press(DOWN);
        assertEquals("any key resumes more games", 7, state());
        press(LSOFT);
        waitFor("the phone to be asked", () -> asked.toString().contains("http://games.example"), 5000);
        assertNull("the MIDlet has exited", midlet());
    }
}
