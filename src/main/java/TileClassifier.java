/*
 * Groups a value list by repetition and finds runs. classify puts each value into tileBuckets by
 * how many times it repeats in a row, then finds runs of consecutive values among values held at
 * least once, twice or three times. build first removes from sourceTiles the values its StageData
 * describes, gathered in pending, and classifies what remains in resultTiles. Without a stage, the
 * first constructor copies the tiles straight into resultTiles, so build only classifies them.
 * Values 15, 16 and 17 never enter a run.
 */
import java.util.Vector;

public final class TileClassifier {
    public Vector[] tileBuckets;
    public Vector[] singleRuns;
    public Vector[] pairRuns;
    public Vector[] tripleRuns;
    public StageData stage;
    /**
     * Holds the values to take out of sourceTiles; build fills it from the stage and uses it up
     * from the end.
     */
    private Vector pending;
    private Vector sourceTiles;
    /**
     * Holds the tiles left after build's removal, and these are what classify reads.
     */
    public Vector resultTiles;

    public TileClassifier(final StageData stage, final Vector tiles) {
        this.tileBuckets = new Vector[6];
        this.singleRuns = new Vector[8];
        this.pairRuns = new Vector[8];
        this.tripleRuns = new Vector[5];
        this.pending = new Vector();
        this.resultTiles = new Vector();
        for (int i = 0; i < this.tileBuckets.length; ++i) {
            this.tileBuckets[i] = new Vector();
        }
        for (int j = 0; j < this.singleRuns.length; ++j) {
            this.singleRuns[j] = new Vector();
        }
        for (int k = 0; k < this.pairRuns.length; ++k) {
            this.pairRuns[k] = new Vector();
        }
        for (int l = 0; l < this.tripleRuns.length; ++l) {
            this.tripleRuns[l] = new Vector();
        }
        this.stage = stage;
        this.sourceTiles = tiles;
        // With no stage the tiles are copied here, because build then skips its removal step.
        if (stage == null) {
            for (int m = 0; m < tiles.size(); ++m) {
                this.resultTiles.addElement(tiles.elementAt(m));
            }
        }
    }

    /**
     * Starts with empty lists and no stage, so build classifies nothing unless resultTiles is
     * filled first.
     */
    public TileClassifier() {
        this.tileBuckets = new Vector[6];
        this.singleRuns = new Vector[8];
        this.pairRuns = new Vector[8];
        this.tripleRuns = new Vector[5];
        this.stage = null;
        this.pending = new Vector();
        this.sourceTiles = new Vector();
        this.resultTiles = new Vector();
        for (int i = 0; i < this.tileBuckets.length; ++i) {
            this.tileBuckets[i] = new Vector();
        }
        for (int j = 0; j < this.singleRuns.length; ++j) {
            this.singleRuns[j] = new Vector();
        }
        for (int k = 0; k < this.pairRuns.length; ++k) {
            this.pairRuns[k] = new Vector();
        }
        for (int l = 0; l < this.tripleRuns.length; ++l) {
            this.tripleRuns[l] = new Vector();
        }
    }

    /**
     * Equal values must sit next to each other, as in a sorted list, or one value lands in several
     * buckets; [3,3,5] puts 3 in bucket 2 and 5 in bucket 1. Bucket indexes run 0 to 5, so no
     * value may repeat more than 5 times in a row. Nothing is cleared first, so repeated calls add
     * to earlier results.
     */
    public final void classify(final Vector tiles) {
        // group equal neighbouring values by how often they repeat
        for (int idx = 0; idx < tiles.size(); ) {
            final int tile = VectorUtil.intAt(tiles, idx);
            int count = 1;
            if (idx + 1 < tiles.size()) {
                while (tile == VectorUtil.intAt(tiles, idx + count)) {
                    ++count;
                    if (idx + count >= tiles.size()) {
                        break;
                    }
                }
            }
            this.tileBuckets[count].addElement(new Integer(tile));
            idx += count;
        }
        // When both 16 and 17 are among the single values, one 16 is added to bucket 5.
        int jokerHits = 0;
        for (int ti = 0; ti < this.tileBuckets[1].size(); ++ti) {
            final int tile2 = VectorUtil.intAt(this.tileBuckets[1], ti);
            if (tile2 == 16 || tile2 == 17) {
                ++jokerHits;
            }
        }
        if (jokerHits == 2) {
            this.tileBuckets[5].addElement(new Integer(16));
        }
        // bands[b] gathers, in ascending order, the values seen at least b+1 times, taken from
        // buckets b+1 to 3; a value held four times stays out of every band.
        final Vector[] bands = new Vector[3];
        for (int b = 0; b < 3; ++b) {
            bands[b] = new Vector();
            for (int src = b + 1; src < 4; ++src) {
                if (this.tileBuckets[src].size() > 0) {
                    for (int si = 0; si < this.tileBuckets[src].size(); ++si) {
                        final int value = VectorUtil.intAt(this.tileBuckets[src], si);
                        if (value != 15 && value != 16 && value != 17) {
                            int insertAt;
                            for (insertAt = 0; insertAt < bands[b].size() && value >= VectorUtil.intAt(bands[b], insertAt); ++insertAt) {}
                            bands[b].insertElementAt(this.tileBuckets[src].elementAt(si), insertAt);
                        }
                    }
                }
            }
        }
        // singleRuns[r] holds the starting values of runs of r+5 consecutive values. For [3..8],
        // singleRuns[0] = {3,4} and singleRuns[1] = {3}.
        if (bands[0].size() > 0) {
            for (int r = 0; r < this.singleRuns.length; ++r) {
                // A window starting at i ends at i + r + 4, so i stays below size - 4 - r. On a
                // break at offset j the scan resumes at i + j, since every start before it would
                // cross the same gap. Trying longer lengths stops at the first length with no run.
                for (int i = 0; i < bands[0].size() - 4 - r; ++i) {
                    final int start = VectorUtil.intAt(bands[0], i);
                    boolean ok = true;
                    for (int j = 1; j < r + 5; ++j) {
                        if (VectorUtil.intAt(bands[0], i + j) - start != j) {
                            ok = false;
                            i = i + j - 1;
                            break;
                        }
                    }
                    if (ok) {
                        this.singleRuns[r].addElement(new Integer(start));
                    }
                }
                if (this.singleRuns[r].size() == 0) {
                    break;
                }
            }
        }
        // pairRuns[r] holds runs of r+3 consecutive values from bands[1], and tripleRuns[r] holds
        // runs of r+2 from bands[2].
        if (bands[1].size() > 0) {
            for (int r = 0; r < this.pairRuns.length; ++r) {
                // Uses the same scan as the singles with shorter minimum lengths: bands[1] =
                // {5,6,7} gives pairRuns[0] = {5} and nothing at r = 1.
                for (int i = 0; i < bands[1].size() - 2 - r; ++i) {
                    final int start = VectorUtil.intAt(bands[1], i);
                    boolean ok = true;
                    for (int j = 1; j < r + 3; ++j) {
                        if (VectorUtil.intAt(bands[1], i + j) - start != j) {
                            ok = false;
                            i = i + j - 1;
                            break;
                        }
                    }
                    if (ok) {
                        this.pairRuns[r].addElement(new Integer(start));
                    }
                }
                if (this.pairRuns[r].size() == 0) {
                    break;
                }
            }
        }
        if (bands[2].size() > 0) {
            for (int r = 0; r < this.tripleRuns.length; ++r) {
                // As an example, bands[2] = {8,9} gives tripleRuns[0] = {8}.
                for (int i = 0; i < bands[2].size() - 1 - r; ++i) {
                    final int start = VectorUtil.intAt(bands[2], i);
                    boolean ok = true;
                    for (int j = 1; j < r + 2; ++j) {
                        if (VectorUtil.intAt(bands[2], i + j) - start != j) {
                            ok = false;
                            i = i + j - 1;
                            break;
                        }
                    }
                    if (ok) {
                        this.tripleRuns[r].addElement(new Integer(start));
                    }
                }
                if (this.tripleRuns[r].size() == 0) {
                    break;
                }
            }
        }
    }

    public final void build() {
        if (this.stage != null) {
            this.resultTiles.removeAllElements();
            // Kind 1 gives count consecutive values from base, kinds 2 and 3 give count/2 or
            // count/3 values repeated two or three times, kinds 4 and 5 give four copies of base,
            // and kind 6 gives 16 and 17; extras follow when flag is nonzero.
            if (this.stage.kind == 1) {
                for (int s = 0; s < this.stage.count; ++s) {
                    this.pending.addElement(new Integer(this.stage.base + s));
                }
            } else if (this.stage.kind == 2) {
                for (int s = 0; s < this.stage.count / 2; ++s) {
                    for (int i = 0; i < 2; ++i) {
                        this.pending.addElement(new Integer(this.stage.base + s));
                    }
                }
            } else if (this.stage.kind == 3) {
                for (int s = 0; s < this.stage.count / 3; ++s) {
                    for (int i = 0; i < 3; ++i) {
                        this.pending.addElement(new Integer(this.stage.base + s));
                    }
                }
            } else if (this.stage.kind == 4) {
                for (int i = 0; i < 4; ++i) {
                    this.pending.addElement(new Integer(this.stage.base));
                }
            } else if (this.stage.kind == 5) {
                for (int i = 0; i < 4; ++i) {
                    this.pending.addElement(new Integer(this.stage.base));
                }
            } else if (this.stage.kind == 6) {
                this.pending.addElement(new Integer(16));
                this.pending.addElement(new Integer(17));
            }
            if (this.stage.flag != 0 && this.stage.extras != null) {
                for (int i = 0; i < this.stage.extras.length; ++i) {
                    this.pending.addElement(new Integer(this.stage.extras[i]));
                }
            }
        }
        if (this.stage != null) {
            // When flag is nonzero the list is insertion-sorted ascending, which also places any
            // extras; the kinds alone already produce ascending order.
            if (this.stage.flag != 0) {
                final Vector sorted = new Vector();
                for (int i = 0; i < this.pending.size(); ++i) {
                    int insertAt = 0;
                    final int value = VectorUtil.intAt(this.pending, i);
                    while (insertAt < sorted.size() && value >= VectorUtil.intAt(sorted, insertAt)) {
                        ++insertAt;
                    }
                    sorted.insertElementAt(new Integer(value), insertAt);
                }
                this.pending = sorted;
            }
            // Only the last pending value is compared, so with pending ascending the source must
            // run from high to low for every pending value to be found. Source [9,8,8,5] with
            // pending [8,9] drops the 9 and one 8 and leaves [8,5]. Any pending value the source
            // never meets stays in pending.
            for (int i = 0; i < this.sourceTiles.size(); ++i) {
                final int tile = VectorUtil.intAt(this.sourceTiles, i);
                int last = -1;
                if (this.pending.size() > 0) {
                    last = VectorUtil.intAt(this.pending, this.pending.size() - 1);
                }
                if (tile != last) {
                    this.resultTiles.addElement(new Integer(tile));
                } else {
                    this.pending.removeElementAt(this.pending.size() - 1);
                }
            }
        }
        this.classify(this.resultTiles);
    }
}
