/*
 * Runs the splash and its purchase prompt in a small heap where keys act, with the Sprite stub
 * answering unpaid. One test drives an unpaid purchase; the other seeds the smk store and restarts
 * as a returning buyer.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The splash acts on a key only in a handset's heap, so this runs in a JVM of -Xmx5m (pom.xml).
 */
public class SplashTest {
    /**
     * This is the footer colour for a returning buyer, compared with 0x5050C8 for a new player.
     */
    private static final int ZIFEI1 = 0xC8A028;

    @Before
    public void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void keyOpensSmsPromptThatUnpaidReturnsToSplashOrSoftKeyEnds() throws Exception {
        Phone.press('1');
        assertTrue(Phone.waitFor(-2));
        // Unpaid, the prompt falls back to the splash and stores no level.
        assertTrue(Phone.waitFor(-1));
        assertEquals(0, Phone.storedLevel());

        Phone.press('1');
        assertTrue(Phone.waitFor(-2));
        Phone.press(-7);
        assertTrue(Phone.gameEnded());
    }

    @Test
    public void returningBuyerSkipsThePromptAndKeysSkipTheIntro() throws Exception {
        RecordStore store = RecordStore.openRecordStore("smk", true);
        // A first record holding 4 is what a paid purchase stores, so the restarted game skips the
        // prompt.
        store.addRecord(new byte[] {4}, 0, 1);
        store.closeRecordStore();
        Phone.restart();
        assertEquals(ZIFEI1, Phone.paintedAt(10, 150));

        Phone.press('1');
        assertTrue(Phone.waitFor(8));
        // Each further key advances the screen by one step, from 8 to 7 to 5 and then to the menu.
        Phone.press('5');
        assertTrue(Phone.waitFor(7));
        Phone.press('5');
        assertTrue(Phone.waitFor(5));
        Phone.press('5');
        assertTrue(Phone.waitFor(0));
    }
}
