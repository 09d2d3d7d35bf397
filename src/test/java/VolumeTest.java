import static org.junit.Assert.*;

import org.junit.Test;

public class VolumeTest extends Phone {
    /**
     * Reads the canvas's battleMusic player by reflection.
     */
    private static boolean playing() {
        return ((SoundPlayer) get("battleMusic")).isPlaying();
    }

    /**
     * Starting silent, one RIGHT turns music on at level 1, four more stop at level 4, and four
     * LEFTs return to 0 and stop the player.
     */
    @Test
    public void levelsZeroToFourStartAndStopTheMusic() {
        toMainMenu(false);
        openMenu(2);
        assertEquals(9, state());
        assertEquals(0, num("volumeLevel"));
        // LEFT at level 0 is expected to keep the level at 0.
        press(LEFT);
        assertEquals(0, num("volumeLevel"));
        press(RIGHT);
        waitFor("the music to start", () -> flag("isMusic") && playing(), 5000);
        for (int i = 0; i < 4; i++) {
            press(RIGHT);
        }
        assertEquals(4, num("volumeLevel"));
        for (int i = 0; i < 4; i++) {
            press(LEFT);
        }
        assertEquals(0, num("volumeLevel"));
        waitFor("the music to stop", () -> !flag("isMusic") && !playing(), 5000);
        press(RSOFT);
        assertEquals(2, state());
    }
}
