/*
 * Enters role select through the second mode entry with gold 3 and item 1 at 0, checks role 5 is
 * refused with a warning, then moves on to another role and waits through loading into the
 * bidding. After the deal, both opponents' roles must differ from each other and from role 1, gold
 * must read 40, every item count must be 1, and each seat must hold 17 cards.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class FreePlayTest extends Phone {
    @Test
    public void roleSelectRefusesLockedRolesThenDealsAgainstTwoOthers() {
        toMainMenu(false);
        LandlordCanvas.gold = 3;
        LandlordCanvas.itemCounts[1] = 0;
        openMenu(0);
        waitFor("mode select", () -> state() == 8 && flag("slideDone"), 5000);
        press(DOWN);
        waitFor("the bar", () -> flag("slideDone"), 5000);
        press(FIRE);
        assertEquals("role select", 20, state());
        press(LEFT);
        assertEquals(5, num("selectedRole"));
        press(FIRE);
        assertEquals("a locked role is refused", 20, state());
        assertTrue("with a warning", flag("showWarning"));
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        assertEquals("the loading bar", 119, state());
        waitFor("the deal and bidding", () -> state() == 3 && sub() == 16, 20000);
        int[] others = LandlordCanvas.opponentRoles;
        assertTrue(others[0] != 1 && others[1] != 1 && others[0] != others[1]);
        assertEquals(40, LandlordCanvas.gold);
        assertArrayEquals(new int[] { 1, 1, 1 }, LandlordCanvas.itemCounts);
        for (int i = 0; i < 3; i++) {
            assertEquals(17, seat(i).ranks.size());
        }
    }
}
