/*
 * Drives the campaign from the main menu: the continue entry is refused without a save, a new
 * story starts at level 1, and its dialogue is stepped and then skipped into the bidding. Level 4
 * is then forced and rounds are played until a win, which must move the level to 5, unlock role 5
 * and show sub-state 88. Back at the campaign menu, a new game must ask before overwriting, and
 * continuing must restore level, gold and role after the test has cleared them.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CampaignTest extends Phone {
    /**
     * Each screen is waited on until its slideDone flag is up before the next key is pressed.
     */
    private static void campaignMenu() {
        openMenu(0);
        waitFor("mode select", () -> state() == 8 && flag("slideDone"), 5000);
        press(FIRE);
        waitFor("the campaign menu", () -> state() == 10 && flag("slideDone"), 5000);
    }

    @Test
    public void storyRoundsLevelUpAllRolesSaveAndContinue() {
        toMainMenu(false);
        campaignMenu();
        press(DOWN);
        waitFor("the bar", () -> flag("slideDone"), 5000);
        press(FIRE);
        // With no save, the second entry keeps state 10 and only raises the warning.
        assertTrue("没有存档", flag("showWarning"));
        assertEquals(10, state());
        waitFor("the bar", () -> flag("slideDone"), 5000);
        press(UP);
        waitFor("the bar", () -> flag("slideDone"), 5000);
        press(FIRE);
        assertEquals("the story", 21, state());
        assertEquals(1, LandlordCanvas.campaignLevel);
        waitFor("the intro text to scroll by", () -> flag("storyIntroDone"), 30000);
        waitFor("the dialogue", () -> !flag("storyInputLocked"), 5000);
        press(FIRE);
        // The first FIRE completes the current line without advancing; the second moves
        // dialogIndex from 1 to 2.
        assertTrue("fire completes the line", flag("storyTextDone"));
        assertEquals(1, num("dialogIndex"));
        press(FIRE);
        assertEquals("then moves on", 2, num("dialogIndex"));
        skipStory();
        waitFor("the bidding", () -> state() == 3 && sub() == 16, 20000);
        assertArrayEquals("the level's opponents", new int[] { 1, 2 }, LandlordCanvas.opponentRoles);
        // Level 4 is set after the deal so that one win moves it to 5, which is asserted below as
        // past the last level.
        LandlordCanvas.campaignLevel = 4;
        for (int round = 0; round < 20; round++) {
            // Gold is reset to 1000 before every round so that earlier losses do not carry into
            // the next one.
            LandlordCanvas.gold = 1000;
            bid(3);
            playRound();
            if (num("roundResult") == 1) {
                break;
            }
            press(LSOFT);
            waitFor("the next deal", () -> sub() == 16, 10000);
        }
        assertEquals("a win", 1, num("roundResult"));
        press(LSOFT);
        assertEquals("past the last level", 5, LandlordCanvas.campaignLevel);
        assertTrue("its role unlocked", LandlordCanvas.roles[5]);
        waitFor("the all-roles screen", () -> sub() == 88, 5000);
        press(LSOFT);
        assertEquals(2, state());
        int gold = LandlordCanvas.gold;
        campaignMenu();
        press(FIRE);
        // FIRE on the new-game entry only raises the confirmation, and the right soft key
        // dismisses it without starting anything.
        assertTrue("a new game asks before overwriting the save", flag("confirmFlag"));
        waitFor("the bar", () -> flag("slideDone"), 5000);
        press(RSOFT);
        assertFalse(flag("confirmFlag"));
        press(DOWN);
        waitFor("the bar", () -> flag("slideDone"), 5000);
        // The statics are cleared before continuing, so the asserts that follow can pass only if
        // the save restored them.
        LandlordCanvas.campaignLevel = 0;
        LandlordCanvas.gold = 0;
        LandlordCanvas.roles[5] = false;
        press(FIRE);
        waitFor("the saved game", () -> state() == 3 && sub() == 88, 20000);
        assertEquals(5, LandlordCanvas.campaignLevel);
        assertEquals(gold, LandlordCanvas.gold);
        assertTrue(LandlordCanvas.roles[5]);
    }
}
