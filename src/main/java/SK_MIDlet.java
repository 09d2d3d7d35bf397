/*
 * Starts the game once: the first startApp stores the instance, shows a new LandlordCanvas and
 * calls its start2, and later calls do nothing. shutdown and requestPlatform go through the static
 * instance, so startApp must have run first.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SK_MIDlet extends MIDlet {
    private static SK_MIDlet instance = null;
    private LandlordCanvas canvas;

    @Override
    protected void startApp() {
        if (instance == null) {
            instance = this;
            canvas = new LandlordCanvas();
            Display.getDisplay(instance).setCurrent(canvas);
            canvas.start2();
        }
    }

    @Override
    protected void pauseApp() {
    }

    @Override
    protected void destroyApp(boolean force) {
    }

    public static void shutdown() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public static void requestPlatform(String url) {
        try {
            instance.platformRequest(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
