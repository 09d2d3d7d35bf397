/*
 * Checks the main menu's second entry: the right soft key returns to the main menu, and the left
 * soft key makes the phone ask for the games address, caught in QuitTest's shared list, before the
 * MIDlet exits.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class MoreGamesTest extends Phone {
    @Test
    public void rightSoftGoesBackLeftSoftOpensTheAddress() throws Exception {
        Message.addListener((level, title, text, e) -> QuitTest.asked.add(text));
        toMainMenu(false);
        openMenu(1);
        assertEquals(77, state());
        press(RSOFT);
        assertEquals(2, state());
        openMenu(1);
        press(LSOFT);
        waitFor("the phone to be asked", () -> QuitTest.asked.toString().contains("http://games.example"), 5000);
        assertNull("the MIDlet has exited", QuitTest.midlet());
    }
}
