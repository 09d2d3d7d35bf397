/*
 * Drives the main menu with the Phone helpers: DOWN and UP move its index round six entries, each
 * entry opens its own screen state and the right soft key returns, and the left soft key opens the
 * marked entry like fire.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MainMenuTest extends Phone {
    @Test
    public void upDownCycleSixEntriesAndFireOpensEach() {
        toMainMenu(false);
        for (int i = 1; i <= 6; i++) {
            press(DOWN);
            // The sixth DOWN gives 6 % 6 = 0, so the index wraps; each press waits for the bar's
            // slide first.
            assertEquals(i % 6, num("menuIndex"));
            waitFor("the bar", () -> flag("slideDone"), 5000);
        }
        press(UP);
        assertEquals(5, num("menuIndex"));
        waitFor("the bar", () -> flag("slideDone"), 5000);
        press(DOWN);
        assertEquals(0, num("menuIndex"));
        // Screen state expected after opening entries 0 to 5, in that order.
        int[] opens = { 8, 77, 9, 4, 5, 6 };
        for (int entry = 0; entry < 6; entry++) {
            openMenu(entry);
            assertEquals("entry " + entry, opens[entry], state());
            waitFor("the screen", () -> state() != 8 || flag("slideDone"), 5000);
            press(RSOFT);
            waitFor("back on the main menu", () -> state() == 2, 5000);
        }
        waitFor("the bar", () -> flag("slideDone"), 5000);
        press(LSOFT);
        assertEquals("the left soft key opens an entry too", 8, state());
    }
}
