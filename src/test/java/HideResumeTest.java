/*
 * Puts another screen over the game and checks that the game goes to state 11 and stops its battle
 * music, then shows the game again and checks that a key returns it to state 2 with the music
 * playing.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class HideResumeTest extends Phone {
    private static boolean playing() {
        return ((SoundPlayer) get("battleMusic")).isPlaying();
    }

    @Test
    public void hidingStopsTheMusicAndAnyKeyResumes() {
        toMainMenu(true);
        waitFor("the music", HideResumeTest::playing, 5000);
        phone().setCurrent(new Form("call"));
        waitFor("the pause screen", () -> state() == 11, 5000);
        assertFalse("the music stops", playing());
        phone().setCurrent(game);
        press(DOWN);
        assertEquals("back where it was", 2, state());
        assertTrue("the music again", playing());
    }
}
