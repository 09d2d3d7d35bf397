/**
 * One hand of cards as the rules see it. kind 1, 2 and 3 are count cards of consecutive singles,
 * pairs or triples from base (a lone single, pair or triple is a run of one); kind 4 is four of
 * base with attachments; kind 5 is the bomb (four of base) and kind 6 the two jokers. With flag
 * not 0, extras holds the ranks of the attached cards and flag is the size of each attachment (1
 * for singles, 2 for pairs). kind 0 is the empty hand that anything beats.
 */
public final class StageData {
    public int kind;
    public int base;
    public int count;
    public int flag;
    public int[] extras;
    /**
     * 5 for the bomb and 6 for the rocket, below 5 for every other hand: each hand of tier 5 or
     * more doubles the score.
     */
    public int tier;

    public StageData(final int kind, final int base, final int count) {
        this.kind = kind;
        this.base = base;
        this.count = count;
        this.flag = 0;
        this.extras = null;
        this.tier = kind;
    }
}
