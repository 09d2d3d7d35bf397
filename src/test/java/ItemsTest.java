/*
 * Uses the three items on the player's turn after a bid of 3. STAR trades the opponents' largest
 * cards for the player's two smallest, ZERO exchanges cards without changing any hand size, and
 * POUND clears both opponents' rows and gives the lead to the player. Each second use is refused
 * once its count is spent.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ItemsTest extends Phone {
    /**
     * Adds the packed cards of all hands; a lost or added card changes the sum, since every packed
     * value is positive.
     */
    private static int cards() {
        int all = 0;
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < seat(i).ranks.size(); k++) {
                all += card(i, k);
            }
        }
        return all;
    }

    private static boolean has(int seat, int card) {
        for (int k = 0; k < seat(seat).ranks.size(); k++) {
            if (card(seat, k) == card) {
                return true;
            }
        }
        return false;
    }

    /**
     * A kind of -1 stands for a refused use: toastOk must then be false, and toolKind is not
     * checked.
     */
    private static void use(int key, int kind, String message) {
        int all = cards();
        press(key);
        assertEquals(17, sub());
        assertEquals(message, get("toastMessage"));
        assertEquals(kind >= 0, flag("toastOk"));
        if (kind >= 0) {
            assertEquals(kind, num("toolKind"));
        }
        assertEquals("no card is lost or made", all, cards());
        waitFor("the player's turn again", () -> sub() == 1, 5000);
    }

    @Test
    public void stealSwapAndBombOnThePlayersTurn() {
        toMainMenu(false);
        startFreePlay(0);
        bid(3);
        waitFor("the player's turn", () -> sub() == 1, 20000);
        // Hands are kept largest first, so index 0 is each opponent's largest card and the last
        // two are the player's smallest.
        int theirs1 = card(1, 0);
        int theirs2 = card(2, 0);
        int mine1 = card(0, seat(0).ranks.size() - 1);
        int mine2 = card(0, seat(0).ranks.size() - 2);
        int size = seat(0).ranks.size();
        use(STAR, 0, "玩家使用的<偷牌>道具");
        assertEquals(size, seat(0).ranks.size());
        assertTrue("the opponents' largest cards for the player's smallest", has(0, theirs1) && has(0, theirs2)
                && has(1, mine1) && has(2, mine2) && !has(0, mine1) && !has(0, mine2));
        assertEquals(0, LandlordCanvas.itemCounts[0]);
        // Item 0's count is now 0, so the same key is refused.
        use(STAR, -1, "无法使用<偷牌>道具");
        int[] sizes = { seat(0).ranks.size(), seat(1).ranks.size(), seat(2).ranks.size() };
        use(ZERO, 1, "玩家使用的<换牌>道具");
        assertArrayEquals(sizes, new int[] { seat(0).ranks.size(), seat(1).ranks.size(), seat(2).ranks.size() });
        assertEquals(0, LandlordCanvas.itemCounts[2]);
        use(POUND, 2, "玩家使用的<炸弹>道具");
        // After the bomb, lastPlayer is the player, seat 0, and neither opponent's row shows a
        // card.
        assertEquals("the player leads after the bomb", 0, num("lastPlayer"));
        assertEquals(0, seat(1).rowRanks.size() + seat(2).rowRanks.size());
        use(POUND, -1, "无法使用<炸弹>道具");
    }
}
