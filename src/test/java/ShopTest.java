/*
 * Plays a round with the pass bid, opens the shop from the result screen, and buys entry 0. It
 * checks a repeat purchase and one made with too little gold, then returns to the result screen
 * and deals again.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ShopTest extends Phone {
    /**
     * The first FIRE closes the description and the second attempts the purchase; the message is
     * read at once, before the description reappears.
     */
    private static void buy(String message) {
        press(FIRE);
        assertFalse("the description closes", flag("shopDescShown"));
        press(FIRE);
        assertEquals(message, get("shopMessage"));
        waitFor("the description again", () -> flag("shopDescShown"), 5000);
    }

    @Test
    public void browseAndBuyFromTheResultScreen() {
        toMainMenu(false);
        startFreePlay(0);
        bid(3);
        waitFor("the player's turn", () -> sub() == 1, 20000);
        press(STAR);
        waitFor("the player's turn again", () -> sub() == 1, 5000);
        playRound();
        press(RSOFT);
        assertEquals("the shop", 14, sub());
        assertTrue(flag("shopDescShown"));
        // Three DOWNs wrap 3 % 3 = 0, so buy acts on entry 0, whose purchase costs 15 gold.
        for (int i = 1; i <= 3; i++) {
            press(DOWN);
            assertEquals(i % 3, num("shopIndex"));
        }
        int gold = LandlordCanvas.gold;
        buy("购买成功");
        assertEquals(gold - 15, LandlordCanvas.gold);
        assertEquals(1, LandlordCanvas.itemCounts[0]);
        buy("已存在,无法购买");
        // UP from entry 0 wraps to entry 2; its count is cleared and gold set to 14, so this
        // purchase must be refused and the count stay 0.
        press(UP);
        LandlordCanvas.itemCounts[2] = 0;
        LandlordCanvas.gold = 14;
        buy("金币不够");
        assertEquals(0, LandlordCanvas.itemCounts[2]);
        press(RSOFT);
        assertEquals("back to the result screen", 11, sub());
        press(LSOFT);
        waitFor("the next deal", () -> sub() == 16, 10000);
    }
}
