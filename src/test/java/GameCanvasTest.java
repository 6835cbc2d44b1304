import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;

/**
 * Runs mncyMIDlet in MicroEmulator headless, as the phone starts it.
 */
public class GameCanvasTest {
    private static GameCanvas canvas;

    @BeforeClass
    public static void startPhone() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "mncyMIDlet"});
        // startApp runs on the emulator's own thread; wait for it to set the canvas current.
        for (int i = 0; i < 100 && canvas == null; i++) {
            Thread.sleep(50);
            canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
    }

    private static Object field(String name) throws Exception {
        Field field = GameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(canvas);
    }

    /** Paints the current screen off-screen and returns the colour at (x, y). */
    private static int paintedAt(int x, int y) {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void startShowsTheSplash() throws Exception {
        assertEquals((byte) -1, field("state"));
        assertEquals(0xFFD2E1, paintedAt(10, 10));
    }
}
