/*
 * Holds a hand as parallel rank and suit vectors and draws it three ways: its own cards face up
 * with raised marked cards and a cursor, other players' hands as fanned card backs, and the
 * rowRanks and rowSuits cards in a row placed by layout. Every card face goes through drawCell,
 * which cuts a 26x37 cell out of LandlordCanvas.cardImage, and all positions derive from
 * LandlordCanvas.screenWidth and screenHeight. The static methods store a set of LandlordCanvas
 * fields in record 1 of the record store "rmefiles", and serialize fixes the byte order that
 * loadData reads back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One player's hand. In drawCell, ranks picks the sheet column and suits picks the row.
 */
public class Inventory {
    /**
     * Index i in ranks pairs with index i in suits, so suits must be at least as long as ranks for
     * drawing.
     */
    public Vector ranks;
    public Vector suits;
    /**
     * These have the same shapes as TileClassifier's buckets and run lists, and this class only
     * creates them.
     */
    public Vector[] tileBuckets;
    public Vector[] singleRuns;
    public Vector[] pairRuns;
    public Vector[] tripleRuns;
    public int selected;
    /**
     * Holds zero-based hand indexes of cards drawn raised; an index listed twice raises its card
     * twice.
     */
    public Vector marked;
    public Vector extra;
    /**
     * Parallel rank and suit vectors for the row drawn by drawRowLayout.
     */
    public Vector rowRanks;
    public Vector rowSuits;
    /**
     * A value of 0, 1 or 2 picks the row position in drawRowLayout; any other value draws the row
     * at (0, 0).
     */
    public int layout;
    public int score;
    public int bid;

    public Inventory(final int layout) {
        this.ranks = new Vector();
        this.suits = new Vector();
        this.tileBuckets = new Vector[6];
        this.singleRuns = new Vector[8];
        this.pairRuns = new Vector[8];
        this.tripleRuns = new Vector[5];
        // selected is 1-based; drawHand shows no cursor for 0 or for values past the hand size.
        this.selected = 17;
        this.marked = new Vector();
        this.extra = new Vector();
        this.rowRanks = new Vector();
        this.rowSuits = new Vector();
        this.score = 0;
        this.bid = -1;
        this.layout = layout;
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
     * Cards 0 to dealtIndex are shown, centred on the full hand width so they fill in from the
     * left without shifting. They appear only while dealtIndex is below players[0]'s hand size.
     * Each other player's backs fan out 5 px apart until dealtIndex reaches that player's hand
     * size, after which the regular stack is drawn.
     */
    public final void drawDeal(final Graphics graphics, final int dealtIndex) {
        final int startX = (LandlordCanvas.screenWidth - this.ranks.size() * 11) / 2;
        // This is the card height of 37 plus a 10 px bottom margin.
        final int baseY = LandlordCanvas.screenHeight - 37 - 10;
        if (dealtIndex < LandlordCanvas.players[0].ranks.size()) {
            for (int k = 0; k <= dealtIndex; ++k) {
                drawCell(graphics, startX + k * 11, baseY, VectorUtil.intAt(this.ranks, k), VectorUtil.intAt(this.suits, k), LandlordCanvas.cardImage);
            }
        }
        if (dealtIndex < LandlordCanvas.players[2].ranks.size()) {
            for (int k = 0; k <= dealtIndex; ++k) {
                graphics.setClip(7 + k * 5, 79, 26, 37);
                graphics.drawImage(LandlordCanvas.cardBackImage, 7 + k * 5, 79, 20);
            }
        } else {
            LandlordCanvas.players[2].drawRightStack(graphics);
        }
        final int rightX = LandlordCanvas.screenWidth - 37 + 10;
        if (dealtIndex < LandlordCanvas.players[1].ranks.size()) {
            for (int k = 0; k <= dealtIndex; ++k) {
                graphics.setClip(rightX - k * 5, 79, 26, 37);
                graphics.drawImage(LandlordCanvas.cardBackImage, rightX - k * 5, 79, 20);
            }
        } else {
            LandlordCanvas.players[1].drawLeftStack(graphics);
        }
    }

    public final void drawHand(final Graphics graphics) {
        // The last card shows whole at 26 px and the others overlap at 11 px, so the hand is (n -
        // 1) * 11 + 26 wide; on a 240 px screen, 17 cards start at x 19.
        final int startX = (LandlordCanvas.screenWidth - (this.ranks.size() - 1) * 11 - 26) / 2;
        final int baseY = LandlordCanvas.screenHeight - 37 - 10;
        for (int idx = 0; idx < this.ranks.size(); ++idx) {
            final int x = startX + idx * 11;
            int y = baseY;
            for (int k = 0; k < this.marked.size(); ++k) {
                if (idx == VectorUtil.intAt(this.marked, k)) {
                    y -= 6;
                }
            }
            drawCell(graphics, x, y, VectorUtil.intAt(this.ranks, idx), VectorUtil.intAt(this.suits, idx), LandlordCanvas.cardImage);
        }
        if (this.selected > 0 && this.selected <= this.ranks.size()) {
            // The cursor is centred over the card's 11 px visible strip, sits above the card's top
            // edge, and rises 6 px with a raised card.
            final int x = startX + (this.selected - 1) * 11 + (11 - LandlordCanvas.markImage.getWidth()) / 2;
            int y = baseY - LandlordCanvas.markImage.getHeight() / 2 - 4;
            for (int idx = 0; idx < this.marked.size(); ++idx) {
                if (this.selected - 1 == VectorUtil.intAt(this.marked, idx)) {
                    y -= 6;
                    break;
                }
            }
            graphics.setClip(x, y, LandlordCanvas.markImage.getWidth(), LandlordCanvas.markImage.getHeight());
            graphics.drawImage(LandlordCanvas.markImage, x, y, 20);
        }
    }

    public final void drawRowLayout(final Graphics graphics) {
        int startX = 0;
        int startY = 0;
        // Sets the spacing for the side rows: a 320 px screen gives (320 - 188) / 4 = 33, so
        // layouts 1 and 2 start at y 10 + 66 + 42 = 118.
        final int gap = (LandlordCanvas.screenHeight - 148 - 20 - 20) / 4;
        switch (this.layout) {
            case 0: {
                startX = (LandlordCanvas.screenWidth - this.rowRanks.size() * 11) / 2;
                startY = LandlordCanvas.screenHeight - 74 - 10 - 10;
                break;
            }
            case 1: {
                // Right-aligned, so the last card's right edge lands 47 px from the screen's right
                // side.
                startX = LandlordCanvas.screenWidth - 37 - 5 - (this.rowRanks.size() - 1) * 11 - 26 - 5;
                startY = 10 + (gap << 1) + 37 + 5;
                break;
            }
            case 2: {
                startX = 47;
                startY = 10 + (gap << 1) + 37 + 5;
                break;
            }
        }
        for (int idx = 0; idx < this.rowRanks.size(); ++idx) {
            drawCell(graphics, startX + idx * 11, startY, VectorUtil.intAt(this.rowRanks, idx), VectorUtil.intAt(this.rowSuits, idx), LandlordCanvas.cardImage);
        }
        // globalTick is static and shared, so the bomb image is drawn on 21 calls of this method,
        // counted across all hands, before the flag clears.
        if (LandlordCanvas.bombTriggered) {
            LandlordCanvas.drawBombImage(graphics);
            ++LandlordCanvas.globalTick;
            if (LandlordCanvas.globalTick > 20) {
                LandlordCanvas.bombTriggered = false;
                LandlordCanvas.globalTick = 0;
            }
        }
    }

    // draws one 26x37 cell cut out of the sheet, column from rank, row from suit
    private static void drawCell(final Graphics graphics, final int x, final int y, int rank, final int suit, final Image image) {
        graphics.setClip(x, y, 26, 37);
        // Ranks 16 and 17 reuse the columns of ranks 3 and 4 and are told apart only by the suit
        // row.
        if (rank == 16 || rank == 17) {
            rank -= 13;
        }
        // Shifting the sheet left and up brings the wanted cell under the clip, so rank must be
        // at least 3. Rank 5 with suit 2 shifts 52 px left and 74 px up.
        graphics.drawImage(image, x - (rank - 3) * 26, y - suit * 37, 20);
    }

    /**
     * Fans the backs leftwards from x, 5 px apart. Shifting x by half of 5 px per card below 18
     * keeps the stack's centre still as it shrinks; with 10 cards, x moves 20 px left of its
     * 18-card position.
     */
    public final void drawLeftStack(final Graphics graphics) {
        final int startX = LandlordCanvas.screenWidth - 37 + 7;
        final int x = startX - (18 - this.ranks.size()) * 5 / 2;
        for (int k = 0; k < this.ranks.size(); ++k) {
            graphics.setClip(x - k * 5, 79, 26, 37);
            graphics.drawImage(LandlordCanvas.cardBackImage, x - k * 5, 79, 20);
        }
    }

    public final void drawRightStack(final Graphics graphics) {
        // Mirrors drawLeftStack near the left edge: the fan grows rightwards, and the same
        // half-width shift keeps it centred.
        final int x = 10 + (18 - this.ranks.size()) * 5 / 2;
        for (int k = 0; k < this.ranks.size(); ++k) {
            graphics.setClip(x + k * 5, 79, 26, 37);
            graphics.drawImage(LandlordCanvas.cardBackImage, x + k * 5, 79, 20);
        }
    }

    /**
     * Leaves every vector null and layout at 0, so the draw methods cannot run on an instance made
     * here.
     */
    public Inventory() {
    }

    /**
     * Opening with createIfNecessary false throws when the store is absent, which is caught and
     * returned as false; a store that exists with no records still gives true.
     */
    public static boolean hasSaveFile() {
        try {
            final RecordStore rs = RecordStore.openRecordStore("rmefiles", false);
            if (rs == null) {
                return false;
            }
            rs.closeRecordStore();
        } catch (RecordStoreException rse) {
            return false;
        }
        return true;
    }

    public static void loadData() {
        final RecordStore rs2;
        try {
            // Opening with true creates an empty store if none exists, and reading record 1 from
            // that store then throws into the outer catch.
            rs2 = RecordStore.openRecordStore("rmefiles", true);
            final byte[] bytes = rs2.getRecord(1);
            final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            final DataInputStream dis = new DataInputStream(bais);
            // Fields are read in the order serialize writes them; an IOException stops reading
            // midway and leaves the fields read so far already updated.
            try {
                LandlordCanvas.gold = dis.readInt();
                System.out.println("moneynum = " + LandlordCanvas.gold);
                LandlordCanvas.opponentRoles[0] = dis.readInt();
                System.out.println("playerimg[0] = " + LandlordCanvas.opponentRoles[0]);
                LandlordCanvas.opponentRoles[1] = dis.readInt();
                LandlordCanvas.campaignLevel = dis.readInt();
                for (int i = 0; i < 3; ++i) {
                    LandlordCanvas.itemCounts[i] = dis.readInt();
                }
                // The role count is not stored, so roles must have the same length when
                // saving and loading.
                for (int i = 0; i < LandlordCanvas.roles.length; ++i) {
                    LandlordCanvas.roles[i] = dis.readBoolean();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            rs2.closeRecordStore();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }

    public static void saveData() {
        try {
            final RecordStore rs = RecordStore.openRecordStore("rmefiles", true);
            final byte[] data = serialize();
            // The first record added to a new store gets ID 1, which is why later saves overwrite
            // record 1 and loadData reads it.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }

    /**
     * Layout: 7 ints (28 bytes) for gold, the two opponents' roles, level and three item counts,
     * then one boolean byte per role.
     */
    private static byte[] serialize() {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(LandlordCanvas.gold);
            dos.writeInt(LandlordCanvas.opponentRoles[0]);
            dos.writeInt(LandlordCanvas.opponentRoles[1]);
            dos.writeInt(LandlordCanvas.campaignLevel);
            for (int i = 0; i < 3; ++i) {
                dos.writeInt(LandlordCanvas.itemCounts[i]);
            }
            for (int i = 0; i < LandlordCanvas.roles.length; ++i) {
                dos.writeBoolean(LandlordCanvas.roles[i]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return baos.toByteArray();
    }
}
