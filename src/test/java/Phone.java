/*
 * Starts mncyMIDlet in MicroEmulator headless with in-memory record stores, keeps a static handle
 * to its current GameCanvas, and gives tests key presses, reflective reads of the canvas's private
 * fields and off-screen paints. start must run before any other helper, since all of them use
 * canvas. restart reuses the emulator, so the stores persist. The game loop runs on its own
 * thread, so the helpers sleep and poll rather than expect an immediate change.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs mncyMIDlet in MicroEmulator headless, as the phone starts it, and presses its keys.
 */
final class Phone {
    /**
     * This is shared by every helper and stays null until start finds a canvas.
     */
    static GameCanvas canvas;

    /** A new phone, with empty record stores, starting the game. */
    static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // The memory store option makes each start begin with empty record stores.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "mncyMIDlet"});
        findCanvas();
    }

    /** Starts the game again on the same phone, which keeps its record stores. */
    static void restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        findCanvas();
    }

    private static void findCanvas() throws InterruptedException {
        // startApp runs on the emulator's own thread; wait for the new canvas to be current.
        GameCanvas old = canvas;
        // Polls up to 200 times at 25 ms, about 5 s, for a displayable other than the previous
        // canvas. If none appears, canvas keeps its old value. A current screen that is not a
        // GameCanvas makes the cast throw.
        for (int i = 0; i < 200 && (canvas == old || canvas == null); i++) {
            Thread.sleep(25);
            canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
    }

    static boolean gameEnded() {
        // This is also true when no MIDlet is current, because instanceof on null gives false.
        return !(MIDletBridge.getCurrentMIDlet() instanceof mncyMIDlet);
    }

    static Object field(String name) throws Exception {
        // getDeclaredField sees only fields declared on GameCanvas itself, not inherited ones.
        Field field = GameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(canvas);
    }

    static byte state() throws Exception {
        return ((Byte) field("state")).byteValue();
    }

    /** Holds the key for two ticks of the game's 100 ms loop, so the loop acts on it once. */
    static void press(int code) throws InterruptedException {
        canvas.keyPressed(code);
        Thread.sleep(200);
        canvas.keyReleased(code);
    }

    /** Waits up to five seconds for the game's own thread and painting to reach the state. */
    static boolean waitFor(int state) throws Exception {
        // Polls up to 250 times at 20 ms, about 5 s, and returns false if the state never arrives.
        for (int i = 0; i < 250 && state() != state; i++) {
            Thread.sleep(20);
        }
        return state() == state;
    }

    /** Paints off-screen, which drives the round clock, until the field has the value. */
    static boolean paintUntil(String name, Object value) throws Exception {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // Stops after 2000 paints at most. The result is false if the field never matched.
        for (int i = 0; i < 2000 && !value.equals(field(name)); i++) {
            canvas.paint(image.getGraphics());
        }
        return value.equals(field(name));
    }

    /** Paints the current screen off-screen and returns the colour at (x, y). */
    static int paintedAt(int x, int y) {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte so results compare with 0xRRGGBB constants.
        return rgb[0] & 0xFFFFFF;
    }

    /** The level kept in record store smk: 0 while it holds no record. */
    static int storedLevel() throws Exception {
        RecordStore store = RecordStore.openRecordStore("smk", true);
        // Record IDs start at 1, so the level is the first byte of the first record.
        int level = store.getNumRecords() == 0 ? 0 : store.getRecord(1)[0];
        store.closeRecordStore();
        return level;
    }
}
