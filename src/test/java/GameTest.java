/*
 * Drives the game's canvas in a headless emulator by key codes and off-screen paints, one scenario
 * per test, and reads its private fields by reflection through Phone. Each test gets a fresh phone
 * with empty record stores, usually jumps straight to the menu (state 0), then walks the states
 * with presses: 1 is play, 2 help, 3 difficulty and 4 the ranking. A new HighScores reads its
 * record store again, which shows what a screen saved.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * One test a job of the game, driven through the keys on a new phone. The test JVM's heap is
 * larger than a handset's, so the splash ignores keys here (SplashTest presses them); a test
 * begins behind it with GameCanvas.setState.
 */
public class GameTest {
    /**
     * These are the key codes the canvas receives. BACK is the -7 soft key that the FullCanvas
     * stub describes.
     */
    private static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, BACK = -7;

    @Before
    public void startPhone() throws Exception {
        // paid is static and outlives a test in the same JVM, so it is reset before every start;
        // otherwise the purchase test would leak a paid answer into the others.
        Sprite.paid = false;
        Phone.start();
    }

    private static void toMenu() {
        // Enters the menu on the canvas's own state switch, bypassing the splash that ignores keys
        // in this heap.
        GameCanvas.setState(Phone.canvas, (byte) 0);
    }

    /**
     * A wrong name throws NoSuchFieldException. A field that is not an Integer throws
     * ClassCastException.
     */
    private static int intField(String name) throws Exception {
        return ((Integer) Phone.field(name)).intValue();
    }

    /** From the menu's first entry, starts a round and paints through its preview. */
    private static void playRound() throws Exception {
        Phone.press(FIRE);
        assertTrue(Phone.waitFor(1));
        // The preview ends only as painting advances the round clock, so a round accepts picks
        // once inputEnabled turns true.
        assertTrue(Phone.paintUntil("inputEnabled", Boolean.TRUE));
    }

    @Test
    public void startShowsTheSplashWithTheNewPlayerFooter() throws Exception {
        assertEquals(-1, Phone.state());
        // These are splash colours: the background at the top and the footer shown to a player
        // with no stored level.
        assertEquals(0xFFD2E1, Phone.paintedAt(10, 10));
        assertEquals(0x5050C8, Phone.paintedAt(10, 150));
    }

    @Test
    public void paidPurchaseStoresLevelFourAndLeadsThroughTheIntroToTheMenu() throws Exception {
        Sprite.paid = true;
        // What a key on the splash does behind its heap check.
        GameCanvas.setState(Phone.canvas, (byte) -2);
        Phone.canvas.tickCount = 0;
        // With paid true, the prompt moves to state 8 and stores level 4; painting then carries it
        // through 7 and 5, and FIRE on 5 reaches the menu.
        assertTrue(Phone.waitFor(8));
        assertEquals(4, Phone.storedLevel());
        assertTrue(Phone.paintUntil("state", Byte.valueOf((byte) 7)));
        assertTrue(Phone.paintUntil("state", Byte.valueOf((byte) 5)));
        Phone.press(FIRE);
        assertTrue(Phone.waitFor(0));
    }

    @Test
    public void menuSelectionWrapsAtBothEnds() throws Exception {
        toMenu();
        // The menu has entries 0 to 4. UP from 0 wraps to 4 and DOWN from 4 wraps back to 0.
        Phone.press(UP);
        assertEquals(4, intField("menuIndex"));
        Phone.press(DOWN);
        assertEquals(0, intField("menuIndex"));
        Phone.press(DOWN);
        assertEquals(1, intField("menuIndex"));
    }

    @Test
    public void pickingTheFivePartsWinsTheRoundAndTheNextPreviewIsShorter() throws Exception {
        toMenu();
        playRound();
        // The cursor is one flat index over five groups that begin at 0, 4, 7, 11 and 14, so each
        // target is its group's start plus the chosen item. The targets rise, so RIGHT alone
        // reaches every one.
        int[] targets = {intField("targetEar"), 4 + intField("targetShirt"), 7 + intField("targetHand"),
                         11 + intField("targetDress"), 14 + intField("targetShoe")};
        for (int target : targets) {
            while (intField("cursor") < target) {
                Phone.press(RIGHT);
            }
            Phone.press(FIRE);
        }
        assertTrue(Phone.paintUntil("roundWon", Boolean.TRUE));
        // The bar stops once the round is won: showTime 45 and timeUsed 10 would give 843.
        int left = 48 - intField("timeUsed");
        // With showTime at 45, timeUsed 20 gives left 28 and 2*10*28 + 45 + 28 = 633.
        int roundScore = 2 * (55 - 45) * left + 45 + left;
        assertEquals(roundScore, intField("roundScore"));

        assertTrue(Phone.paintUntil("roundWon", Boolean.FALSE));
        // Score starts at 0, so after one round it equals that round's score. The next preview is
        // one shorter (45 to 44) and input is off again.
        assertEquals(roundScore, intField("score"));
        assertEquals(44, intField("showTime"));
        assertFalse((Boolean) Phone.field("inputEnabled"));
    }

    @Test
    public void lostRoundSavesItsScoreAndShowsTheRanking() throws Exception {
        toMenu();
        playRound();
        // Without picks, painting runs the clock out into state 4, which has already stored the
        // round's score of 0 as the only entry.
        assertTrue(Phone.paintUntil("state", Byte.valueOf((byte) 4)));
        assertArrayEquals(new int[] {0}, new HighScores().scores);
        Phone.press(BACK);
        assertTrue(Phone.waitFor(0));
    }

    @Test
    public void backOpensTheExitPromptWhichResumesOrSavesTheScore() throws Exception {
        toMenu();
        playRound();
        // The first BACK pauses (running false) and the second resumes. A third BACK reopens the
        // prompt, where FIRE saves the score and returns to the menu.
        Phone.press(BACK);
        assertFalse((Boolean) Phone.field("running"));
        Phone.press(BACK);
        assertTrue((Boolean) Phone.field("running"));
        Phone.press(BACK);
        Phone.press(FIRE);
        assertTrue(Phone.waitFor(0));
        assertArrayEquals(new int[] {0}, new HighScores().scores);
    }

    @Test
    public void continueEntersPlayWithoutANewPreviewTime() throws Exception {
        toMenu();
        // The difficulty screen sets showTime to 35; a new game would set 45.
        Phone.press(DOWN);
        Phone.press(DOWN);
        Phone.press(FIRE);
        Phone.press(FIRE);
        Phone.press(UP);
        Phone.press(FIRE);
        assertEquals(1, Phone.state());
        assertEquals(35, intField("showTime"));
    }

    @Test
    public void difficultyTogglesAndHardGivesAShorterPreview() throws Exception {
        toMenu();
        Phone.press(DOWN);
        Phone.press(DOWN);
        Phone.press(FIRE);
        assertEquals(3, Phone.state());
        // UP and DOWN both toggle difficulty between 0 and 1. FIRE returns to the menu on entry 2.
        Phone.press(UP);
        assertEquals(1, intField("difficulty"));
        Phone.press(DOWN);
        assertEquals(0, intField("difficulty"));
        Phone.press(DOWN);
        assertEquals(1, intField("difficulty"));
        Phone.press(FIRE);
        assertEquals(0, Phone.state());
        assertEquals(2, intField("menuIndex"));

        // Two UPs go from entry 2 to entry 0, a new game, which with difficulty 1 sets showTime to
        // 31 instead of 45.
        Phone.press(UP);
        Phone.press(UP);
        Phone.press(FIRE);
        assertEquals(1, Phone.state());
        assertEquals(31, intField("showTime"));
    }

    @Test
    public void helpScrollsBetweenZeroAndNinetyFive() throws Exception {
        toMenu();
        // Two UPs go from entry 0 through 4 to entry 3, the help screen.
        Phone.press(UP);
        Phone.press(UP);
        Phone.press(FIRE);
        assertEquals(2, Phone.state());
        // At the top, UP leaves helpScroll clamped at 0.
        Phone.press(UP);
        assertEquals(0, intField("helpScroll"));
        // Held down, the key repeats once a tick.
        Phone.canvas.keyPressed(DOWN);
        // Sends at most 200 repeats, 60 ms apart, and stops as soon as the scroll reaches 95.
        for (int i = 0; i < 200 && intField("helpScroll") < 95; i++) {
            Thread.sleep(60);
            Phone.canvas.keyRepeated(DOWN);
        }
        Phone.canvas.keyReleased(DOWN);
        // A further DOWN at 95 leaves it clamped there.
        Phone.press(DOWN);
        assertEquals(95, intField("helpScroll"));
        Phone.press(BACK);
        assertEquals(0, Phone.state());
        assertEquals(3, intField("menuIndex"));
    }

    @Test
    public void exitClearsTheGameAndEndsTheMidlet() throws Exception {
        toMenu();
        // A single UP selects entry 4. Its FIRE clears the game thread and destroys the MIDlet.
        Phone.press(UP);
        Phone.press(FIRE);
        assertNull(Phone.field("thread"));
        assertTrue(Phone.gameEnded());
    }

    @Test
    public void highScoresKeepTheTwoBestDescendingInTheirStore() throws Exception {
        HighScores scores = new HighScores();
        scores.insert(50);
        scores.insert(90);
        scores.insert(70);
        scores.insert(10);
        // Only the two best scores are kept, highest first. 10 falls below 70 and is dropped.
        assertArrayEquals(new int[] {90, 70}, scores.scores);
        scores.close();
        scores.insert(80);
        // The fresh instance reads the record store, so this shows that an insert after close
        // still wrote 80 over 70.
        assertArrayEquals(new int[] {90, 80}, new HighScores().scores);
    }

    @Test
    public void randomIntStaysWithinItsBounds() {
        boolean[] seen = new boolean[3];
        for (int i = 0; i < 1000; i++) {
            // Bounds are inclusive at both ends. The seen array proves that 3, 4 and 5 each turn
            // up in 1000 draws.
            int value = GraphicsUtil.randomInt(3, 5);
            assertTrue(value >= 3 && value <= 5);
            seen[value - 3] = true;
        }
        assertArrayEquals(new boolean[] {true, true, true}, seen);
    }
}
