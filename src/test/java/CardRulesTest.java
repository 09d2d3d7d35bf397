/*
 * Checks VectorUtil's card rules directly, without playing a round. It covers stageOf's
 * recognition of each hand kind and its refusals, and beats across kinds, lengths, attachments and
 * bombs. It also covers the computer seats' choices from toStage and combine, pack moving cards
 * into the row, and a full deal of 54 distinct cards. Hands are built through hand, which empties
 * a seat's Inventory and refills it through addCard.
 */
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

/** The card rules the rounds rest on. */
public class CardRulesTest extends Phone {
    private static Vector<Integer> ranks(int... r) {
        Vector<Integer> v = new Vector<>();
        for (int x : r) {
            v.addElement(x);
        }
        return v;
    }

    /**
     * One string compares kind, base, count and flag at once; tier and extras are not part of it.
     */
    private static String shape(StageData s) {
        return s == null ? "none" : s.kind + "/" + s.base + "/" + s.count + "/" + s.flag;
    }

    /**
     * Values are packed as rank + suit * 100, so 107 is a 7 of suit 1 and 417 is rank 17 with suit
     * 4.
     */
    private static Inventory hand(int seat, int... packed) {
        Inventory inv = seat(seat);
        inv.ranks.removeAllElements();
        inv.suits.removeAllElements();
        for (int p : packed) {
            VectorUtil.addCard(inv, p);
        }
        return inv;
    }

    private static void assertSortedDescending(Inventory inv) {
        for (int k = 1; k < inv.ranks.size(); k++) {
            assertTrue(VectorUtil.intAt(inv.ranks, k - 1) >= VectorUtil.intAt(inv.ranks, k));
        }
    }

    @Test
    public void everyHandTypeIsRecognised() {
        assertEquals("1/9/1/0", shape(VectorUtil.stageOf(ranks(9))));
        assertEquals("2/15/2/0", shape(VectorUtil.stageOf(ranks(15, 15))));
        assertEquals("3/4/3/0", shape(VectorUtil.stageOf(ranks(4, 4, 4))));
        // With c[4]=3 and c[9]=1, the run loops fail on length and the triples loop finds m=1 at
        // b=4 with rest 1 equal to m, giving flag 1 and extras {9}.
        assertEquals("3/4/3/1", shape(VectorUtil.stageOf(ranks(4, 9, 4, 4))));
        assertEquals("3/4/3/2", shape(VectorUtil.stageOf(ranks(4, 4, 4, 3, 3))));
        assertEquals("1/10/5/0", shape(VectorUtil.stageOf(ranks(14, 13, 12, 11, 10))));
        assertEquals("2/3/6/0", shape(VectorUtil.stageOf(ranks(3, 3, 4, 4, 5, 5))));
        assertEquals("3/5/6/0", shape(VectorUtil.stageOf(ranks(5, 5, 5, 6, 6, 6))));
        // For m=2, b=5 is the first base with both 5 and 6 at three or more; rest 2 equals m, so
        // flag is 1 and the joker counts as an attached single.
        assertEquals("3/5/6/1", shape(VectorUtil.stageOf(ranks(5, 5, 5, 6, 6, 6, 3, 17))));
        assertEquals("3/5/6/2", shape(VectorUtil.stageOf(ranks(5, 5, 5, 6, 6, 6, 3, 3, 9, 9))));
        assertEquals("4/8/4/1", shape(VectorUtil.stageOf(ranks(8, 8, 8, 8, 3, 5))));
        assertEquals("4/8/4/2", shape(VectorUtil.stageOf(ranks(8, 8, 8, 8, 3, 3, 5, 5))));
        assertEquals("5/7/4/0", shape(VectorUtil.stageOf(ranks(7, 7, 7, 7))));
        assertEquals("6/16/2/0", shape(VectorUtil.stageOf(ranks(17, 16))));
        StageData bomb = VectorUtil.stageOf(ranks(7, 7, 7, 7));
        // The constructor copies kind into tier, so the bomb has tier 5, the rocket 6 and a triple
        // with a single 3.
        assertTrue("the bomb and rocket double the score", bomb.tier >= 5 && VectorUtil.stageOf(ranks(16, 17)).tier >= 5);
        assertTrue(VectorUtil.stageOf(ranks(3, 3, 3, 4)).tier < 5);
    }

    @Test
    public void brokenHandsAreRefused() {
        assertNull("a broken run", VectorUtil.stageOf(ranks(3, 4, 5, 6, 8)));
        assertNull("a run with a 2", VectorUtil.stageOf(ranks(11, 12, 13, 14, 15)));
        assertNull("a short run", VectorUtil.stageOf(ranks(3, 4, 5, 6)));
        assertNull("a lone mismatched card", VectorUtil.stageOf(ranks(3, 3, 4)));
        // Pairs need a run of three or more, so len 2 fails and no other shape takes four cards of
        // two ranks.
        assertNull("two short pairs", VectorUtil.stageOf(ranks(3, 3, 4, 4)));
        assertNull("a triple with two odd cards", VectorUtil.stageOf(ranks(6, 6, 6, 3, 4)));
        // Four cards take only 6 or 8 in all; the triple of 6 then leaves one 6 and one 3, both
        // odd, so attachedPairs refuses.
        assertNull("four with one", VectorUtil.stageOf(ranks(6, 6, 6, 6, 3)));
        // For m=2 the base stops at 13, so 14 is never tried as a run start, and m=1 leaves rest
        // 3, neither 1 nor 2.
        assertNull("triples of 2 and A are no run", VectorUtil.stageOf(ranks(14, 14, 14, 15, 15, 15)));
    }

    @Test
    public void beatsAcrossKindsLengthsAndBombs() {
        StageData empty = new StageData(0, 0, 0);
        StageData pair9 = VectorUtil.stageOf(ranks(9, 9));
        StageData pair10 = VectorUtil.stageOf(ranks(10, 10));
        StageData run5 = VectorUtil.stageOf(ranks(3, 4, 5, 6, 7));
        StageData run6 = VectorUtil.stageOf(ranks(4, 5, 6, 7, 8, 9));
        StageData triple1 = VectorUtil.stageOf(ranks(8, 8, 8, 3));
        StageData triple2 = VectorUtil.stageOf(ranks(9, 9, 9, 3, 3));
        StageData bomb3 = VectorUtil.stageOf(ranks(3, 3, 3, 3));
        StageData bomb9 = VectorUtil.stageOf(ranks(9, 9, 9, 9));
        StageData rocket = VectorUtil.stageOf(ranks(16, 17));
        assertTrue(VectorUtil.beats(empty, pair9));
        assertTrue(VectorUtil.beats(pair9, pair10));
        assertFalse(VectorUtil.beats(pair10, pair9));
        assertFalse("another kind", VectorUtil.beats(pair9, VectorUtil.stageOf(ranks(12))));
        assertFalse("another length", VectorUtil.beats(run5, run6));
        // triple1 has flag 1 and triple2 flag 2, so the higher base does not help.
        assertFalse("other attachments", VectorUtil.beats(triple1, triple2));
        assertTrue(VectorUtil.beats(run6, bomb3));
        assertTrue(VectorUtil.beats(bomb3, bomb9));
        assertFalse(VectorUtil.beats(bomb9, bomb3));
        // A non-bomb reaches the last rule, whose kind test fails against the bomb.
        assertFalse(VectorUtil.beats(bomb9, pair10));
        assertTrue(VectorUtil.beats(bomb9, rocket));
        assertFalse(VectorUtil.beats(rocket, bomb9));
    }

    @Test
    public void computerSeatsLeadAnswerOrPass() {
        game.landlordIndex = 1;
        // The hand is A, 7, 7, 7, 5, 5, 4, 3; from the 3 the singles reach only 3..5, too short
        // for a run.
        Inventory seat = hand(1, 14, 7, 107, 207, 5, 105, 4, 3);
        assertEquals("the lowest rank leads", "1/3/1/0", shape(VectorUtil.toStage(seat)));
        StageData five = VectorUtil.stageOf(ranks(5));
        TileClassifier answer = VectorUtil.combine(five, seat, 0);
        // Of the ranks above 5 only 7 and 14 are held; combine keeps the one whose remainder
        // builds into fewer groups, which is expected to be the A rather than a card from the
        // triple.
        assertEquals("a single that keeps the pairs whole", "1/14/1/0", shape(answer.stage));
        StageData pair4 = VectorUtil.stageOf(ranks(4, 4));
        StageData pair10 = VectorUtil.stageOf(ranks(10, 10));
        assertEquals("the lowest pair above", "2/5/2/0", shape(VectorUtil.combine(pair4, seat, 2).stage));
        // find takes the single from pass 0, ranks held exactly once outside the 7s, and the 3 is
        // the lowest of these.
        assertEquals("a triple with a single", "3/7/3/1", shape(VectorUtil.combine(VectorUtil.stageOf(ranks(6, 6, 6, 3)), seat, 0).stage));
        // No pair of jokers is held, and the hand has neither a bomb nor the rocket.
        assertNull("nothing beats a pair of 2s", VectorUtil.combine(VectorUtil.stageOf(ranks(15, 15)), seat, 0));
        Inventory bomber = hand(2, 6, 106, 206, 306, 3);
        game.landlordIndex = 0;
        // Seat 2 is a farmer answering the landlord, seat 0; no pair above 10 exists, so the bomb
        // loop from 3 stops at the four 6s.
        assertEquals("a bomb when nothing else beats", "5/6/4/0", shape(VectorUtil.combine(pair10, bomber, 0).stage));
        // Neither seat 2 nor the last player, seat 1, is the landlord, so combine passes before
        // looking at the cards.
        assertNull("a farmer lets its partner's hand stand", VectorUtil.combine(pair10, bomber, 1));
        assertEquals("the whole hand when it is one hand", "2/8/2/0", shape(VectorUtil.toStage(hand(2, 8, 108))));
    }

    @Test
    public void packAndAddCardKeepHandsSortedAndLoseNoCard() {
        // Sorted, this is 17, 16, 12, 9, 9, 9, 5, 3; the triple's single is the 5.
        Inventory seat = hand(1, 9, 303, 109, 12, 209, 417, 5, 416);
        assertSortedDescending(seat);
        VectorUtil.pack(VectorUtil.stageOf(ranks(9, 9, 9, 5)), seat);
        assertEquals(4, seat.rowRanks.size());
        assertEquals(ranks(17, 16, 12, 3), seat.ranks);
        assertEquals(ranks(9, 9, 9, 5), seat.rowRanks);
        VectorUtil.pack(VectorUtil.stageOf(ranks(16, 17)), seat);
        assertEquals("the row shows only the last hand", ranks(17, 16), seat.rowRanks);
        assertEquals(ranks(12, 3), seat.ranks);
        // The 12 kept suit 0 and the 3 (303) kept suit 3.
        assertEquals("suits move with their cards", ranks(0, 3), seat.suits);
        VectorUtil.pack(new StageData(0, 0, 0), seat);
        assertEquals("the empty hand moves no card", ranks(12, 3), seat.ranks);
    }

    @Test
    public void aDealHolds54DistinctCards() {
        // Calling hand with no cards empties each seat, so the dealt hands start from nothing.
        for (int i = 0; i < 3; i++) {
            hand(i);
        }
        VectorUtil.reset();
        VectorUtil.dealPlayer(1);
        VectorUtil.dealPlayer(2);
        Set<Integer> cards = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            assertEquals(17, seat(i).ranks.size());
            assertSortedDescending(seat(i));
            for (int k = 0; k < 17; k++) {
                cards.add(card(i, k));
            }
            cards.add(LandlordCanvas.bottomCards[i]);
        }
        // 3 hands of 17 cards and 3 bottom cards give 54 entries, and the set holds 54 only if no
        // packed card repeats.
        assertEquals(54, cards.size());
        int bid = seat(1).bid;
        assertTrue(bid == -1 || bid >= 1 && bid <= 3);
    }
}
