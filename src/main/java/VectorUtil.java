import java.util.Random;
import java.util.Vector;

/**
 * The card logic: the deck, the seats' hands, the hands the rules allow and the computer seats'
 * bids and plays. A seat's hand is Inventory.ranks (rank: 3..14 = 3..A, 15 = 2, 16 and 17 the
 * jokers) with suits (suit 0..3, the jokers 4), largest rank first. One card packed in an int
 * is rank + suit * 100.
 */
public final class VectorUtil {
    private static final Random random = new Random();
    /**
     * The cards not dealt yet, packed.
     */
    private static Vector deck = new Vector();

    public static int intAt(final Vector v, final int index) {
        return ((Integer) v.elementAt(index)).intValue();
    }

    /**
     * Uniform in lo..hi, both included.
     */
    public static int randomIndex(final int lo, final int hi) {
        return lo + random.nextInt(hi - lo + 1);
    }

    /**
     * Shuffles a new deck, deals the player's 17 cards and keeps the last three as the bottom
     * cards. dealPlayer deals the other two seats from what is left.
     */
    public static void reset() {
        deck = new Vector();
        for (int rank = 3; rank <= 15; ++rank) {
            for (int suit = 0; suit < 4; ++suit) {
                deck.addElement(new Integer(rank + suit * 100));
            }
        }
        deck.addElement(new Integer(416));
        deck.addElement(new Integer(417));
        for (int i = deck.size() - 1; i > 0; --i) {
            final int j = randomIndex(0, i);
            final Object card = deck.elementAt(i);
            deck.setElementAt(deck.elementAt(j), i);
            deck.setElementAt(card, j);
        }
        for (int i = 0; i < 3; ++i) {
            LandlordCanvas.bottomCards[i] = nextCard();
        }
        for (int i = 0; i < 17; ++i) {
            addCard(LandlordCanvas.players[0], nextCard());
        }
    }

    private static int nextCard() {
        final int card = intAt(deck, deck.size() - 1);
        deck.removeElementAt(deck.size() - 1);
        return card;
    }

    /**
     * Deals a computer seat its 17 cards and sets its bid: -1 for no bid, else 1 to 3
     * from the hand's strength (big joker 4, small joker 3, each 2 two, each bomb six).
     */
    public static void dealPlayer(final int seat) {
        final Inventory inv = LandlordCanvas.players[seat];
        for (int i = 0; i < 17; ++i) {
            addCard(inv, nextCard());
        }
        refresh(inv);
        final int[] c = counts(inv.ranks);
        int strength = c[17] * 4 + c[16] * 3 + c[15] * 2;
        for (int r = 3; r <= 15; ++r) {
            if (c[r] == 4) {
                strength += 6;
            }
        }
        inv.bid = strength >= 10 ? 3 : strength >= 7 ? 2 : strength >= 5 ? 1 : -1;
    }

    /**
     * Sorts the hand largest rank first and classifies it into the seat's buckets.
     */
    public static void refresh(final Inventory inv) {
        final Vector ranks = new Vector();
        final Vector suits = new Vector();
        for (int i = 0; i < inv.ranks.size(); ++i) {
            ranks.addElement(inv.ranks.elementAt(i));
            suits.addElement(inv.suits.elementAt(i));
        }
        inv.ranks.removeAllElements();
        inv.suits.removeAllElements();
        for (int i = 0; i < ranks.size(); ++i) {
            addCard(inv, intAt(ranks, i) + intAt(suits, i) * 100);
        }
        final TileClassifier tc = new TileClassifier(null, inv.ranks);
        tc.build();
        inv.tileBuckets = tc.tileBuckets;
        inv.singleRuns = tc.singleRuns;
        inv.pairRuns = tc.pairRuns;
        inv.tripleRuns = tc.tripleRuns;
    }

    /**
     * Inserts a packed card in its sorted place: larger rank first, then lower suit first.
     */
    public static void addCard(final Inventory inv, final int packed) {
        final int rank = packed % 100;
        final int suit = packed / 100;
        int at = 0;
        while (at < inv.ranks.size() && (intAt(inv.ranks, at) > rank
                || intAt(inv.ranks, at) == rank && intAt(inv.suits, at) < suit)) {
            ++at;
        }
        inv.ranks.insertElementAt(new Integer(rank), at);
        inv.suits.insertElementAt(new Integer(suit), at);
    }

    private static int[] counts(final Vector ranks) {
        final int[] c = new int[18];
        for (int i = 0; i < ranks.size(); ++i) {
            ++c[intAt(ranks, i)];
        }
        return c;
    }

    /**
     * The hand these ranks form, or null when the rules allow none.
     */
    public static StageData stageOf(final Vector ranks) {
        final int n = ranks.size();
        final int[] c = counts(ranks);
        if (n == 2 && c[16] == 1 && c[17] == 1) {
            return new StageData(6, 16, 2);
        }
        int low = 3;
        while (low < 17 && c[low] == 0) {
            ++low;
        }
        if (c[low] == n && n <= 4) {
            return n == 4 ? new StageData(5, low, 4) : new StageData(n, low, n);
        }
        // consecutive singles (5 or more) or pairs (3 or more), none above A
        for (int k = 1; k <= 2; ++k) {
            final int len = n / k;
            if (n % k == 0 && len >= 7 - 2 * k && low + len - 1 <= 14) {
                int r = low;
                while (r < low + len && c[r] == k) {
                    ++r;
                }
                if (r == low + len) {
                    return new StageData(k, low, n);
                }
            }
        }
        // four with two singles or two pairs
        for (int r = 3; r <= 15; ++r) {
            if (c[r] == 4 && (n == 6 || n == 8 && attachedPairs(c, r, r, 4))) {
                return attach(new StageData(4, r, 4), c, r, r, n == 6 ? 1 : 2);
            }
        }
        // triples, 2 or more of them consecutive and none above A, alone, with one single each or
        // with one pair each
        for (int m = n / 3; m >= 1; --m) {
            for (int b = 3; b <= (m == 1 ? 15 : 15 - m); ++b) {
                int r = b;
                while (r < b + m && c[r] >= 3) {
                    ++r;
                }
                if (r < b + m) {
                    continue;
                }
                final int rest = n - 3 * m;
                if (rest == 0) {
                    return new StageData(3, b, 3 * m);
                }
                if (rest == m || rest == 2 * m && attachedPairs(c, b, b + m - 1, 3)) {
                    return attach(new StageData(3, b, 3 * m), c, b, b + m - 1, rest / m);
                }
            }
        }
        return null;
    }

    /**
     * True when every rank outside lo..hi comes an even number of times, counting only what is
     * left after bodySize cards of each rank in lo..hi.
     */
    private static boolean attachedPairs(final int[] c, final int lo, final int hi, final int bodySize) {
        for (int r = 3; r <= 17; ++r) {
            final int left = r >= lo && r <= hi ? c[r] - bodySize : c[r];
            if (left % 2 != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets flag and takes as extras every card the body lo..hi does not use.
     */
    private static StageData attach(final StageData s, final int[] c, final int lo, final int hi, final int flag) {
        final int perRank = s.kind == 4 ? 4 : 3;
        final Vector extras = new Vector();
        for (int r = 3; r <= 17; ++r) {
            final int left = r >= lo && r <= hi ? c[r] - perRank : c[r];
            for (int i = 0; i < left; ++i) {
                extras.addElement(new Integer(r));
            }
        }
        s.flag = flag;
        s.extras = new int[extras.size()];
        for (int i = 0; i < s.extras.length; ++i) {
            s.extras[i] = intAt(extras, i);
        }
        return s;
    }

    /**
     * True when cand may be played on last: anything beats the empty hand, the rocket beats all,
     * a bomb beats any other hand and a lower bomb, and otherwise the same kind, length and
     * attachments with a higher base.
     */
    public static boolean beats(final StageData last, final StageData cand) {
        if (last.kind == 0 || cand.kind == 6) {
            return true;
        }
        if (last.kind == 6) {
            return false;
        }
        if (cand.kind == 5 && last.kind != 5) {
            return true;
        }
        return cand.kind == last.kind && cand.count == last.count && cand.flag == last.flag && cand.base > last.base;
    }

    /**
     * The hand of the given shape with body from base, taken from the counts c, or null when c
     * does not hold it. Attachments are the lowest ranks outside the body, whole groups of exactly
     * flag cards before broken ones.
     */
    private static StageData find(final int[] c, final int kind, final int base, final int count, final int flag) {
        final int perRank = kind == 4 ? 4 : kind;
        final int len = kind == 4 ? 1 : count / kind;
        // runs stop at A; a lone pair or triple may be of 2s and a lone single a joker
        if (base + len - 1 > (len > 1 ? 14 : kind == 1 ? 17 : 15)) {
            return null;
        }
        for (int r = base; r < base + len; ++r) {
            if (c[r] < perRank) {
                return null;
            }
        }
        final StageData s = new StageData(kind, base, count);
        if (flag != 0) {
            final int need = kind == 4 ? 2 : len;
            final int[] extras = new int[need * flag];
            int got = 0;
            for (int pass = 0; pass < 2; ++pass) {
                for (int r = 3; r <= 17 && got < need; ++r) {
                    if ((r < base || r >= base + len) && (pass == 0 ? c[r] == flag : c[r] > flag)) {
                        for (int i = 0; i < flag; ++i) {
                            extras[got * flag + i] = r;
                        }
                        ++got;
                    }
                }
            }
            if (got < need) {
                return null;
            }
            s.flag = flag;
            s.extras = extras;
        }
        return s;
    }

    /**
     * The hand a seat leads with: its whole hand when that is one hand, else what its lowest rank
     * makes (a run from it, or its single, pair, triple with an attachment, or bomb). Never null
     * while the seat holds cards.
     */
    public static StageData toStage(final Inventory seat) {
        final StageData all = stageOf(seat.ranks);
        if (all != null) {
            return all;
        }
        final int[] c = counts(seat.ranks);
        final int low = intAt(seat.ranks, seat.ranks.size() - 1);
        for (int k = 1; k <= 2; ++k) {
            int len = 0;
            while (low + len <= 14 && c[low + len] >= k) {
                ++len;
            }
            if (c[low] == k && len >= 7 - 2 * k) {
                return new StageData(k, low, len * k);
            }
        }
        if (c[low] == 3) {
            for (int flag = 1; flag <= 2; ++flag) {
                final StageData s = find(c, 3, low, 3, flag);
                if (s != null) {
                    return s;
                }
            }
        }
        return c[low] == 4 ? new StageData(5, low, 4) : new StageData(c[low], low, c[low]);
    }

    /**
     * A seat's answer to last: the hand of the same shape that leaves its remaining cards in the
     * fewest groups (the lowest on a tie), else its lowest bomb, else the rocket. Null is a pass; a
     * farmer passes on its partner's hand.
     */
    public static TileClassifier combine(final StageData last, final Inventory seat, final int lastPlayer) {
        final int landlord = LandlordCanvas.instance.landlordIndex;
        if (seat != LandlordCanvas.players[landlord] && lastPlayer != landlord) {
            return null;
        }
        if (last.kind == 0) {
            return new TileClassifier(toStage(seat), seat.ranks);
        }
        final int[] c = counts(seat.ranks);
        TileClassifier best = null;
        int bestGroups = 0;
        if (last.kind <= 4) {
            for (int b = last.base + 1; b <= 17; ++b) {
                final StageData s = find(c, last.kind, b, last.count, last.flag);
                if (s != null) {
                    final TileClassifier tc = new TileClassifier(s, seat.ranks);
                    tc.build();
                    final int groups = tc.tileBuckets[1].size() + tc.tileBuckets[2].size() + tc.tileBuckets[3].size() + tc.tileBuckets[4].size();
                    if (best == null || groups < bestGroups) {
                        best = tc;
                        bestGroups = groups;
                    }
                }
            }
        }
        if (best != null) {
            return best;
        }
        for (int b = last.kind == 5 ? last.base + 1 : 3; b <= 15 && last.kind != 6; ++b) {
            if (c[b] == 4) {
                return new TileClassifier(new StageData(5, b, 4), seat.ranks);
            }
        }
        if (c[16] == 1 && c[17] == 1) {
            return new TileClassifier(new StageData(6, 16, 2), seat.ranks);
        }
        return null;
    }

    /**
     * Moves exactly the cards the stage names, attachments included, from the hand to the seat's
     * row, replacing what the row showed.
     */
    public static void pack(final StageData stage, final Inventory seat) {
        // build leaves the hand less the stage's cards: what it took is what to move
        final TileClassifier tc = new TileClassifier(stage, seat.ranks);
        tc.build();
        final int[] need = counts(seat.ranks);
        final int[] left = counts(tc.resultTiles);
        for (int r = 0; r < need.length; ++r) {
            need[r] -= left[r];
        }
        seat.rowRanks.removeAllElements();
        seat.rowSuits.removeAllElements();
        for (int i = 0; i < seat.ranks.size(); ) {
            final int r = intAt(seat.ranks, i);
            if (need[r] > 0) {
                --need[r];
                seat.rowRanks.addElement(seat.ranks.elementAt(i));
                seat.rowSuits.addElement(seat.suits.elementAt(i));
                seat.ranks.removeElementAt(i);
                seat.suits.removeElementAt(i);
            } else {
                ++i;
            }
        }
    }
}
