/*
 * Plays one free-play round as the second role, checking the deal, the bid and a refused play. It
 * then plays the round out and checks the winner's empty hand, zero-sum scores and the gold.
 */
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RoundTest extends Phone {
    @Test
    public void dealBidPlayByTheRulesAndSettleTheScore() {
        toMainMenu(false);
        startFreePlay(1);
        // Packs each card as rank + 100 * suit: three 17-card hands plus three bottom cards make
        // 54, and any duplicate would shrink the set.
        Set<Integer> deck = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            assertEquals(17, seat(i).ranks.size());
            for (int k = 0; k < 17; k++) {
                deck.add(card(i, k));
            }
            deck.add(LandlordCanvas.bottomCards[i]);
        }
        assertEquals("54 distinct cards", 54, deck.size());
        bid(0);
        assertEquals("a bid of 3 takes the landlord", 0, game.landlordIndex);
        assertEquals("with the bottom cards", 20, seat(0).ranks.size());
        waitFor("the landlord's lead", () -> sub() == 1, 5000);
        // Marks the first and last of the 20 cards; the test expects this pair refused, with the
        // hand kept, the marks cleared and the turn still open.
        mark(new int[] { 0, 19 });
        assertEquals(2, seat(0).marked.size());
        press(FIRE);
        assertEquals("two odd cards are refused", 20, seat(0).ranks.size());
        assertEquals(0, seat(0).marked.size());
        assertEquals(1, sub());
        playRound();
        int winner = num("winner");
        assertEquals(0, seat(winner).ranks.size());
        int sum = 0;
        for (int i = 0; i < 3; i++) {
            sum += seat(i).score;
        }
        assertEquals("the scores sum to zero", 0, sum);
        // Gold is 40 plus the player's score, floored at zero: a score of -60 gives 0.
        assertEquals("the player's score settles the gold", Math.max(0, 40 + seat(0).score), LandlordCanvas.gold);
    }
}
