/*
 * Opens menu entry 4 and checks that its page, state 5, holds both expected phrases and that the
 * right soft key returns to state 2.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class AboutTest extends Phone {
    @Test
    public void showsTheOperatorsInformation() {
        toMainMenu(false);
        openMenu(4);
        assertEquals(5, state());
        String page = String.join("\n", (String[]) get("rulesLines"));
        assertTrue(page, page.contains("运营商") && page.contains("客服电话"));
        press(RSOFT);
        assertEquals(2, state());
    }
}
