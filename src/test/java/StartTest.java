/*
 * Answers the music question with the left soft key and checks the volume level and logo. It then
 * follows the intro, which ignores keys until its title and prompt are up, and any key then
 * reaches the main menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends Phone {
    @Test
    public void musicQuestionLogoIntroThenMainMenu() {
        waitFor("the music question", () -> flag("introReady"), 10000);
        assertEquals(0, state());
        press(LSOFT);
        // the first start of the MIDI player may outlast the key press
        waitFor("music on at level 3", () -> num("volumeLevel") == 3, 5000);
        assertTrue(flag("isMusic"));
        assertEquals("the logo", 1, state());
        waitFor("the intro", () -> state() == 100, 10000);
        waitFor("the cattle to leave", () -> LandlordCanvas.introPhaseTwo, 30000);
        // Phase two has begun, yet the intro must still ignore keys here.
        assertFalse("no key skips before the title is up", LandlordCanvas.introSkippable);
        waitFor("the title and prompt", () -> LandlordCanvas.introSkippable, 30000);
        press(DOWN);
        waitFor("the main menu", () -> state() == 2, 5000);
    }
}
