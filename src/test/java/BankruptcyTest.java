/*
 * Plays free-play rounds as the player, with gold set to 1 before each, until the bankrupt flag is
 * up, then checks gold is 0 and that the soft keys lead only back to the main menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BankruptcyTest extends Phone {
    @Test
    public void aLossThatLeavesNoGoldLeadsOnlyBackToTheMainMenu() {
        toMainMenu(false);
        startFreePlay(0);
        // Up to 20 rounds are tried because a round can be won; the loop ends at the first
        // bankruptcy.
        for (int round = 0; round < 20 && !flag("bankrupt"); round++) {
            if (round > 0) {
                press(LSOFT);
                waitFor("the next deal", () -> sub() == 16, 10000);
            }
            bid(0);
            LandlordCanvas.gold = 1;
            playRound();
        }
        assertTrue("bankrupt after a loss", flag("bankrupt"));
        assertEquals(0, LandlordCanvas.gold);
        press(RSOFT);
        assertEquals("no shop", 11, sub());
        press(LSOFT);
        waitFor("the main menu", () -> state() == 2, 5000);
    }
}
