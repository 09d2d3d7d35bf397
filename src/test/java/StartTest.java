import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends Phone {
    @Test
    public void musicQuestionLogoIntroThenMainMenu() {
        waitFor("the music question", () -> flag("introReady"), 10000);
        assertEquals(0, state());
        press(LSOFT);
        assertEquals("music on is level 3", 3, num("volumeLevel"));
        assertTrue(flag("isMusic"));
        assertEquals("the logo", 1, state());
        waitFor("the intro", () -> state() == 100, 10000);
        waitFor("the cattle to leave", () -> LandlordCanvas.introPhaseTwo, 30000);
        assertFalse("no key skips before the title is up", LandlordCanvas.introSkippable);
        waitFor("the title and prompt", () -> LandlordCanvas.introSkippable, 30000);
        press(DOWN);
        waitFor("the main menu", () -> state() == 2, 5000);
    }
}
