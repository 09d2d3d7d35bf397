import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

/**
 * Test helper: starts SK_MIDlet in MicroEmulator without a window (a fresh JVM per test class),
 * presses keys through the canvas's own handlers while its own loop runs, and reads its state.
 */
public abstract class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7;
    static final int STAR = 42, ZERO = 48, POUND = 35;
    static LandlordCanvas game;
    private static Display display;

    @BeforeClass
    public static void boot() throws Exception {
        Headless.main(new String[] { "--appclassloader", "system", "SK_MIDlet" });
        waitFor("the canvas", () -> LandlordCanvas.instance != null, 10000);
        game = LandlordCanvas.instance;
        Field f = SK_MIDlet.class.getDeclaredField("instance");
        f.setAccessible(true);
        display = Display.getDisplay((MIDlet) f.get(null));
        // shorter frames: the game runs its own loop, only faster
        set("frameDuration", Long.valueOf(10));
    }

    /** The MIDlet's display: key events go through its queue, between its paints, as on the phone. */
    static Display phone() {
        return display;
    }

    static Object get(String name) {
        try {
            Field f = LandlordCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(game);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int num(String name) {
        return ((Number) get(name)).intValue();
    }

    static boolean flag(String name) {
        return ((Boolean) get(name)).booleanValue();
    }

    static void set(String name, Object value) {
        try {
            Field f = LandlordCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(game, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int state() {
        return num("screenState");
    }

    static int sub() {
        return num("gameSubState");
    }

    static void waitFor(String what, BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(5);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Presses a key and releases it once the game has taken it, or after one whole pass of its
     * loop, as a short press on a phone would.
     */
    static void press(int code) {
        byte[] keys = (byte[]) get("keyStates");
        int passes = 0;
        boolean[] taken = new boolean[1];
        phone().callSerially(() -> {
            game.keyPressed(code);
            taken[0] = true;
        });
        waitFor("the key event", () -> taken[0], 2000);
        // passes are counted from the key on: one that began before it may have missed it
        Object seen = get("frameStart");
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end && !allZero(keys) && passes < 2) {
            if (!get("frameStart").equals(seen)) {
                seen = get("frameStart");
                passes++;
            }
            sleep(1);
        }
        phone().callSerially(() -> game.keyReleased(code));
    }

    private static boolean allZero(byte[] keys) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /** From the title screen, music on or off, through logo and intro (fire skips) to the main menu. */
    static void toMainMenu(boolean music) {
        waitFor("the music question", () -> flag("introReady"), 10000);
        press(music ? LSOFT : RSOFT);
        waitFor("the intro", () -> state() == 100 && get("introScene") != null && flag("introPhaseTwo") == false, 10000);
        press(FIRE);
        waitFor("the main menu", () -> state() == 2 && flag("slideDone"), 5000);
    }

    /** Opens main menu entry 0..5 (mode select, more games, volume, help, about, quit). */
    static void openMenu(int entry) {
        for (int i = 0; i <= entry; i++) {
            waitFor("the menu bar", () -> flag("slideDone"), 5000);
            press(i < entry ? DOWN : FIRE);
        }
    }

    /** Waits out the story's intro scroll, then fire through every line to the game. */
    static void skipStory() {
        waitFor("the story dialogue", () -> !flag("storyInputLocked"), 30000);
        while (state() == 21) {
            press(FIRE);
        }
    }

    /** Main menu entry 0, mode select, free play, the role, and on to the bidding. */
    static void startFreePlay(int role) {
        openMenu(0);
        waitFor("mode select", () -> state() == 8 && flag("slideDone"), 5000);
        press(DOWN);
        waitFor("free play marked", () -> flag("slideDone"), 5000);
        press(FIRE);
        waitFor("role select", () -> state() == 20, 5000);
        for (int i = 0; i < role; i++) {
            press(RIGHT);
        }
        press(FIRE);
        waitFor("the bidding", () -> state() == 3 && sub() == 16, 20000);
    }

    /** choice 0..3 is the bid 3, 2, 1 or pass. */
    static void bid(int choice) {
        for (int i = 0; i < choice; i++) {
            press(RIGHT);
        }
        press(FIRE);
        waitFor("the landlord", () -> sub() != 16, 5000);
    }

    static Inventory seat(int i) {
        return LandlordCanvas.players[i];
    }

    /** Card k of a seat's hand, packed as rank + suit * 100. */
    static int card(int seat, int k) {
        return VectorUtil.intAt(seat(seat).ranks, k) + 100 * VectorUtil.intAt(seat(seat).suits, k);
    }

    /** Moves the cursor onto each card index and marks it. */
    static void mark(int[] indices) {
        Inventory me = seat(0);
        for (int k = 0; k < indices.length; k++) {
            while (me.selected - 1 != indices[k]) {
                press(me.selected - 1 < indices[k] ? RIGHT : LEFT);
            }
            press(UP);
        }
    }

    /** One turn of the player, played the way the computer seats would play it. */
    static void playTurn() {
        Inventory me = seat(0);
        int lastPlayer = num("lastPlayer");
        StageData stage = lastPlayer == 0 ? VectorUtil.toStage(me)
                : tileStage(VectorUtil.combine((StageData) get("lastHand"), me, lastPlayer));
        int before = me.ranks.size();
        if (stage != null) {
            Inventory copy = new Inventory(0);
            copy.ranks = (Vector) me.ranks.clone();
            copy.suits = (Vector) me.suits.clone();
            VectorUtil.pack(stage, copy);
            int[] indices = new int[copy.rowRanks.size()];
            boolean[] taken = new boolean[before];
            for (int k = 0; k < indices.length; k++) {
                for (int i = 0; i < before; i++) {
                    if (!taken[i] && me.ranks.elementAt(i).equals(copy.rowRanks.elementAt(k))
                            && me.suits.elementAt(i).equals(copy.rowSuits.elementAt(k))) {
                        taken[i] = true;
                        indices[k] = i;
                        break;
                    }
                }
            }
            java.util.Arrays.sort(indices);
            mark(indices);
        }
        press(FIRE);
        waitFor("the turn to end", () -> sub() != 1, 5000);
        if (stage != null) {
            assertEquals("the hand shrinks by the cards shown", before - me.rowRanks.size(), me.ranks.size());
        }
    }

    private static StageData tileStage(TileClassifier tc) {
        return tc == null ? null : tc.stage;
    }

    /** Plays until the round ends, then waits for the result screen. */
    static void playRound() {
        long end = System.currentTimeMillis() + 180000;
        while (sub() != 13 && sub() != 11) {
            if (System.currentTimeMillis() > end) {
                fail("the round did not end");
            }
            if (sub() == 1) {
                playTurn();
            }
            sleep(5);
        }
        waitFor("the result screen", () -> sub() == 11, 10000);
    }
}
