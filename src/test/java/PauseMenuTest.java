/*
 * Plays a campaign to the bidding, opens the pause menu with the left soft key, and checks each of
 * its four entries. Only confirming the last one writes the save file.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseMenuTest extends Phone {
    /**
     * Counts DOWN presses from entry 0, so it relies on the cursor being on the first entry each
     * time the pause menu is shown.
     */
    private static void choose(int entry) {
        for (int i = 0; i < entry; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    @Test
    public void continueVolumeHelpAndBackToTheMainMenuSavingTheCampaign() {
        toMainMenu(false);
        openMenu(0);
        waitFor("mode select", () -> state() == 8 && flag("slideDone"), 5000);
        press(FIRE);
        waitFor("the campaign menu", () -> state() == 10 && flag("slideDone"), 5000);
        press(FIRE);
        skipStory();
        waitFor("the bidding", () -> state() == 3 && sub() == 16, 20000);
        press(LSOFT);
        assertEquals("the pause menu", 7, sub());
        waitFor("the menu to open", () -> flag("menuReady"), 5000);
        // Four DOWNs wrap 4 % 4 = 0, leaving the cursor on continue for choose(0).
        for (int i = 1; i <= 4; i++) {
            press(DOWN);
            assertEquals(i % 4, num("playMenuIndex"));
        }
        choose(0);
        assertEquals("continue", 16, sub());
        // Reopens the pause menu from the bidding, since continue closed it.
        press(LSOFT);
        choose(1);
        assertEquals("volume", 9, state());
        press(RSOFT);
        assertEquals(3, state());
        assertEquals(7, sub());
        choose(2);
        assertEquals("help", 4, state());
        press(RSOFT);
        assertEquals(3, state());
        choose(3);
        assertEquals("the confirmation", 77, sub());
        // Declining the confirmation returns to the pause menu and leaves no save file behind.
        press(RSOFT);
        assertEquals(7, sub());
        assertFalse(Inventory.hasSaveFile());
        choose(3);
        press(LSOFT);
        waitFor("the main menu", () -> state() == 2, 5000);
        assertTrue("the campaign was saved", Inventory.hasSaveFile());
    }
}
