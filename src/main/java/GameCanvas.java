/*
 * Runs a memory dress-up game on a 128×160 full-screen canvas: a preview shows a random target
 * outfit, then the player rebuilds it by moving a cursor over sixteen clothing pieces before a
 * draining time bar empties. Two threads share this object. The run loop ticks about every 100 ms,
 * turns the key flags set by keyPressed and keyReleased into changes of the state byte, menu
 * index, cursor and selections, then requests a repaint. paint draws whichever screen the state
 * names, and it also advances the per-screen timers, the round clock, and the win and loss
 * transitions. A record store holding one unlock byte is read at construction and decides how the
 * splash and its prompt screen lead into the intro chain of logo, slide and title screens.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Used only to end the application, through quit in clearResources and notifyDestroyed on the
     * prompt screen.
     */
    public mncyMIDlet midlet;
    /**
     * Replaced with a fresh empty Rect on every paint, then resized for the menu highlight and the
     * slogan reveal.
     */
    public Rect clipRect;
    /**
     * Reused by several screens, each advancing it in paint. In a round it counts preview paints
     * and is then held at 150. On the title it cycles 0..14. On the logo screen it sets the slogan
     * reveal width.
     */
    private int stateTimer = 0;
    /**
     * Vertical bob of the title on screen 5, and a step counter that gates the slide on screen 7.
     */
    private int animOffset;
    private int blinkCounter;
    private int slidePos;
    /**
     * Counts paints while the win screen shows. At 51 the next round begins.
     */
    private int winTicks = 0;
    /**
     * Only 0 or 1. The difficulty screen wraps any other value back into that range.
     */
    private int difficulty = 0;
    /**
     * Running total of the roundScore of each finished round. It goes into the high scores on a
     * loss or on a confirmed exit.
     */
    private int score;
    private int roundScore;
    private boolean roundWon;
    private int totalScore;
    private HighScores highScores = new HighScores();
    /**
     * Pixels drained from the 48-pixel time bar. 0 is full, and above 47 the round is lost.
     */
    private int timeUsed = 0;
    /**
     * Paints between drain steps, less one. It shrinks after each won round, so the bar drains
     * faster.
     */
    private int drainInterval = 7;
    private int playTicks = 0;
    private int drainTicks = 0;
    /**
     * False while the exit prompt shows. paint then neither advances the preview nor drains the
     * bar, so the round is paused.
     */
    private boolean running = true;
    /**
     * Paints of the first preview phase. The target outfit stays visible for twice this many
     * paints.
     */
    private int showTime = 45;
    /**
     * False during the preview and the loss screen, so cursor moves and picks are ignored until
     * the preview ends.
     */
    private boolean inputEnabled = true;
    private Thread thread;
    /**
     * Key flags hold 1, -1 or 0. They are set by keyPressed, cleared by keyReleased, and zeroed by
     * the run loop once acted on.
     */
    private int keyVertical = 0;
    private int keyHorizontal = 0;
    private int keyBack = 0;
    private int keyFire = 0;
    /**
     * Ticks counted since the last one-second mark in run.
     */
    private int frameCount;
    private int menuIndex;
    /**
     * Help scroll step, clamped to 0..95. Each step moves the help text up 4 pixels.
     */
    private int helpScroll;
    // -2 SMS prompt, -1 splash, 0 menu, 1 game, 2 help, 3 difficulty, 4 ranking, 5 title, 7 logo slide, 8 operator logo
    private byte state = 8;
    private long lastSecond;
    /**
     * Target indexes pick images from the matching arrays: 4 ears, 4 hands, 3 dresses, 3 shirts, 2
     * shoes.
     */
    private int targetEar;
    /**
     * 10 means no piece of this kind has been picked. paint draws a chosen piece only below 10,
     * and no target can equal 10, so the win check cannot pass until all five kinds are picked.
     */
    private int chosenEar = 10;
    private int targetHand;
    private int chosenHand = 10;
    private int targetDress;
    private int chosenDress = 10;
    private int targetShirt;
    private int chosenShirt = 10;
    private int targetShoe;
    private int chosenShoe = 10;
    /**
     * Cursor slots 0..15 in groups: ears 0-3, shirts 4-6, hands 7-10, dresses 11-13, shoes 14-15.
     */
    private int cursor = 0;
    private Image[] earImages = new Image[4];
    private Image[] handImages = new Image[4];
    private Image[] dressImages = new Image[3];
    private Image[] shirtImages = new Image[3];
    private Image[] shoeImages = new Image[2];
    private Image cursorImage;
    private Image gameBackground;
    private Image menuBackground;
    private Image startImage;
    private Image titleImage;
    private Image menuImage;
    private Image boxImage;
    private Image monternetLogo;
    private Image sloganImage;
    private Image loseImage;
    private Image ctLogo;
    private Image rankingImage;
    /**
     * Stays 0 until the constructor finishes, then 100. paint draws the round and the logo screen
     * only at 100.
     */
    private int loadProgress = 0;
    private Sprite sprite;
    /**
     * Counts run-loop ticks. The splash blink and the prompt screen's 15-tick window both read it.
     */
    public int tickCount = 0;
    /**
     * Number of unlocked levels, read from the "smk" record store as its first byte.
     */
    public int unlockLevel = 0;
    /**
     * Picks the splash footer image and whether a key press on the splash can open the prompt
     * screen.
     */
    public boolean canContinue = true;
    public Image footerImage;
    /**
     * Raw code of the last key event. The splash and prompt screens read it in paint, then zero
     * it.
     */
    public int keyCode = 0;

    public GameCanvas(mncyMIDlet midlet) {
        this.midlet = midlet;
        // The splash comes first. The field's initial 8, the intro before the menu, is reached from
        // the splash once all four levels are bought.
        this.state = -1;
        // Reads the unlock byte before anything is drawn, so the first splash paint already knows
        // canContinue.
        this.loadUnlockLevel();
        this.sprite = new Sprite(midlet, "/pic/h.png");

        // All images load in one try block, so if one load throws, every image after it in this
        // list stays null.
        try {
            this.rankingImage = Image.createImage("/pic/phb.png");
            this.ctLogo = Image.createImage("/pic/ctlogo.png");
            Image.createImage("/pic/icon.png");
            this.loseImage = Image.createImage("/pic/lose.png");
            this.boxImage = Image.createImage("/pic/bbox.png");
            this.monternetLogo = Image.createImage("/pic/monternet.png");
            this.sloganImage = Image.createImage("/pic/slogan.png");
            this.earImages[0] = Image.createImage("/pic/ear1.png");
            this.earImages[1] = Image.createImage("/pic/ear2.png");
            this.earImages[2] = Image.createImage("/pic/ear3.png");
            this.earImages[3] = Image.createImage("/pic/ear4.png");
            this.handImages[0] = Image.createImage("/pic/hand1.png");
            this.handImages[1] = Image.createImage("/pic/hand2.png");
            this.handImages[2] = Image.createImage("/pic/hand3.png");
            this.handImages[3] = Image.createImage("/pic/hand4.png");
            this.dressImages[0] = Image.createImage("/pic/dress1.png");
            this.dressImages[1] = Image.createImage("/pic/dress2.png");
            this.dressImages[2] = Image.createImage("/pic/dress3.png");
            this.shirtImages[0] = Image.createImage("/pic/shirt1.png");
            this.shirtImages[1] = Image.createImage("/pic/shirt2.png");
            this.shirtImages[2] = Image.createImage("/pic/shirt3.png");
            this.shoeImages[0] = Image.createImage("/pic/shoe1.png");
            this.shoeImages[1] = Image.createImage("/pic/shoe2.png");
            this.menuBackground = Image.createImage("/pic/fback.png");
            this.titleImage = Image.createImage("/pic/title.png");
            this.cursorImage = Image.createImage("/pic/handl.png");
            this.gameBackground = Image.createImage("/pic/back.png");
            this.startImage = Image.createImage("/pic/start.png");
            this.menuImage = Image.createImage("/pic/menu.png");
        } catch (IOException e) {
            System.err.println("Failed loading image!");
        }
        // Draws the first round's targets now. A round entered from the menu then needs no reset
        // of its own.
        this.resetGame();
        this.thread = new Thread(this);
        this.thread.start();
        // Set only after the thread starts. Until then paint skips the round and logo screens,
        // whose images may not be assigned yet.
        this.loadProgress = 100;
    }

    /**
     * Drops the image references and sets thread to null. The run loop's identity check then fails
     * on its next pass and the loop ends. Finally the application is asked to quit and a
     * collection is requested.
     */
    private void clearResources() {
        this.earImages = null;
        this.handImages = null;
        this.dressImages = null;
        this.shirtImages = null;
        this.shoeImages = null;
        this.cursorImage = null;
        this.gameBackground = null;
        this.menuBackground = null;
        this.startImage = null;
        this.titleImage = null;
        this.boxImage = null;
        this.monternetLogo = null;
        this.sloganImage = null;
        this.loseImage = null;
        this.thread = null;
        this.highScores = null;
        this.midlet.quit();
        System.gc();
    }

    /**
     * The negative codes are the FullCanvas arrow, centre and soft keys. A flag stays set until the
     * run loop acts on it and zeroes it, so one press acts once.
     */
    public final void keyPressed(int code) {
        this.keyCode = code;
        switch(code) {
            case -7:
            case KEY_NUM0:
                // This case falls through into the default break, so it ends the same way as the
                // returns below.
                this.keyBack = 1;
            default:
                break;
            case -6:
            case -5:
            case KEY_NUM5:
                this.keyFire = 1;
                return;
            case -4:
            case KEY_NUM6:
                this.keyHorizontal = 1;
                return;
            case -3:
            case KEY_NUM4:
                this.keyHorizontal = -1;
                return;
            case -2:
            case KEY_NUM8:
                this.keyVertical = 1;
                return;
            case -1:
            case KEY_NUM2:
                this.keyVertical = -1;
        }

    }

    /**
     * While a key is held, each repeat sets its flag again, after the run loop has zeroed it.
     * Cursor and menu moves therefore keep stepping.
     */
    public final void keyRepeated(int code) {
        this.keyCode = code;
        this.keyPressed(code);
        this.keyPressed(code);
    }

    /**
     * Clears the same flags keyPressed sets. A release that comes after the run loop has consumed
     * the flag changes nothing.
     */
    public final void keyReleased(int code) {
        this.keyCode = code;
        switch(code) {
            case -7:
            case KEY_NUM0:
                this.keyBack = 0;
            default:
                break;
            case -6:
            case -5:
            case KEY_NUM5:
                this.keyFire = 0;
                return;
            case -4:
            case KEY_NUM6:
                this.keyHorizontal = 0;
                return;
            case -3:
            case KEY_NUM4:
                this.keyHorizontal = 0;
                return;
            case -2:
            case KEY_NUM8:
                this.keyVertical = 0;
                return;
            case -1:
            case KEY_NUM2:
                this.keyVertical = 0;
        }

    }

    /**
     * The loop runs only while this.thread is still the thread that started it. Nulling the field
     * in clearResources is what ends it.
     */
    public final void run() {
        Thread current = Thread.currentThread();
        try {
            while(current == this.thread) {
                long startTime = System.currentTimeMillis();
                ++this.tickCount;
                // Keeps the counter well below the int limit. Restarting at 100000 means it never
                // passes back through the values below 15 that drawSmsScreen tests.
                if(this.tickCount >= 999999999) {
                    this.tickCount = 100000;
                }

                ++this.frameCount;
                // Negative states, the splash and prompt screens, get no handling here. They read
                // keyCode in paint instead.
                if(this.state >= 0) {
                    if(this.state == 1) {
                        // Back is ignored for the first 30 paints of a round, during the preview.
                        if(this.keyBack != 0 && this.stateTimer > 30) {
                            this.running = false;
                            this.keyBack = 0;
                        }

                        // exit prompt: fire saves the score and returns to the menu, back resumes
                        while(!this.running) {
                            if(this.keyFire != 0) {
                                this.highScores.insert(this.score);
                                this.highScores.close();
                                this.score = 0;
                                this.roundScore = 0;
                                this.state = 0;
                                this.resetGame();
                                this.keyFire = 0;
                                this.running = true;
                                this.state = 0;
                            } else if(this.keyBack != 0) {
                                this.running = true;
                                this.keyBack = 0;
                            }
                            this.repaint();
                        }

                        // The wrap is checked before this tick's move is applied. A step past
                        // either end is folded back on the next tick.
                        if(this.cursor < 0) {
                            this.cursor = 15;
                        }

                        if(this.cursor > 15) {
                            this.cursor = 0;
                        }

                        if(this.inputEnabled) {
                            if(this.keyHorizontal != 0) {
                                this.cursor += this.keyHorizontal;
                                this.keyHorizontal = 0;
                            }

                            if(this.keyVertical != 0) {
                                this.cursor += this.keyVertical;
                                this.keyVertical = 0;
                            }
                        }

                        // Fire maps the cursor slot to a piece index within its group. For
                        // example, cursor 9 lies in the hand group 7-10, so chosenHand becomes 9 -
                        // 7 = 2.
                        if(this.keyFire != 0 && this.inputEnabled) {
                            if(this.cursor >= 0 && this.cursor <= 3) {
                                this.chosenEar = this.cursor;
                            }

                            if(this.cursor >= 4 && this.cursor <= 6) {
                                this.chosenShirt = this.cursor - 4;
                            }

                            if(this.cursor >= 7 && this.cursor <= 10) {
                                this.chosenHand = this.cursor - 7;
                            }

                            if(this.cursor >= 11 && this.cursor <= 13) {
                                this.chosenDress = this.cursor - 11;
                            }

                            if(this.cursor >= 14 && this.cursor <= 15) {
                                this.chosenShoe = this.cursor - 14;
                            }

                            this.keyFire = 0;
                        }
                    }

                    if(this.state == 4 && this.keyBack != 0) {
                        this.state = 0;
                        this.keyBack = 0;
                    }

                    // The main menu has five entries, 0..4, and moving past either end wraps
                    // around.
                    if(this.state == 0) {
                        if(this.keyVertical != 0) {
                            this.menuIndex += this.keyVertical;
                            this.keyVertical = 0;
                        }

                        if(this.menuIndex > 4) {
                            this.menuIndex = 0;
                        }

                        if(this.menuIndex < 0) {
                            this.menuIndex = 4;
                        }

                        if(this.keyBack != 0 && this.state != 0) {
                            this.state = 0;
                            this.keyBack = 0;
                        }

                        // Starts a new round with timing from difficulty. Difficulty 0 gives
                        // showTime 45 and drainInterval 7. Difficulty 1 gives 31 and 5.
                        if(this.menuIndex == 0 && this.keyFire != 0 && this.state == 0) {
                            this.state = 1;
                            this.keyFire = 0;
                            this.stateTimer = 0;
                            this.showTime = 45 - this.difficulty * 14;
                            this.drainInterval = 7 - this.difficulty * 2;
                            this.cursor = 0;
                        }

                        // Re-enters the round without resetting targets, timers or score.
                        if(this.menuIndex == 1 && this.keyFire != 0 && this.state == 0) {
                            this.keyFire = 0;
                            this.state = 1;
                        }

                        if(this.menuIndex == 2 && this.keyFire != 0 && this.state == 0) {
                            this.keyFire = 0;
                            this.state = 3;
                        }

                        if(this.menuIndex == 3 && this.keyFire != 0 && this.state == 0) {
                            this.state = 2;
                            this.keyFire = 0;
                        }

                        if(this.menuIndex == 4 && this.keyFire != 0 && this.state == 0) {
                            this.clearResources();
                        }
                    }

                    // Leaving help selects entry 3 again, the entry that opened it.
                    if(this.state == 2) {
                        if(this.keyBack != 0) {
                            this.keyBack = 0;
                            this.state = 0;
                            this.menuIndex = 3;
                        }

                        if(this.keyVertical != 0) {
                            this.helpScroll += this.keyVertical;
                            this.keyVertical = 0;
                        }

                        if(this.helpScroll >= 95) {
                            this.helpScroll = 95;
                        }

                        if(this.helpScroll <= 0) {
                            this.helpScroll = 0;
                        }
                    }

                    // Fire or back both leave. Up or down toggles between the two difficulty
                    // levels.
                    if(this.state == 3) {
                        if(this.keyBack != 0 || this.keyFire != 0) {
                            this.state = 0;
                            this.keyFire = 0;
                            this.keyBack = 0;
                            this.menuIndex = 2;
                        }

                        if(this.keyVertical != 0) {
                            this.difficulty += this.keyVertical;
                            this.keyVertical = 0;
                        }

                        if(this.difficulty > 1) {
                            this.difficulty = 0;
                        }

                        if(this.difficulty < 0) {
                            this.difficulty = 1;
                        }

                        // Recomputed on every tick here. Entry 0 of the menu overwrites both
                        // values with its own formula when a round starts.
                        this.showTime = 35 - this.difficulty * 10;
                        this.drainInterval = 20 - this.difficulty * 10;
                    }

                    if(this.menuIndex == 5 && this.keyFire != 0 && this.state == 0) {
                        this.clearResources();
                    }

                    // The intro runs 8, then 7, then 5, then the menu. paint advances each step
                    // over time, and any arrow or fire press skips ahead one step.
                    if(this.state == 5 && (this.keyFire != 0 || this.keyHorizontal != 0 || this.keyVertical != 0)) {
                        this.keyFire = 0;
                        this.keyHorizontal = 0;
                        this.keyVertical = 0;
                        this.state = 0;
                    }

                    if(this.state == 7 && (this.keyFire != 0 || this.keyHorizontal != 0 || this.keyVertical != 0)) {
                        this.keyFire = 0;
                        this.keyHorizontal = 0;
                        this.keyVertical = 0;
                        this.state = 5;
                    }

                    if(this.state == 8 && (this.keyFire != 0 || this.keyHorizontal != 0 || this.keyVertical != 0)) {
                        this.keyFire = 0;
                        this.keyHorizontal = 0;
                        this.keyVertical = 0;
                        this.state = 7;
                    }
                }

                // Each tick ends with a repaint, so paint runs about once per tick and its
                // counters advance at roughly that rate.
                this.repaint();
                long elapsed = System.currentTimeMillis() - startTime;
                // frameCount is zeroed whenever more than a second has passed since lastSecond.
                if(startTime - this.lastSecond > 1000L) {
                    this.frameCount = 0;
                    this.lastSecond = startTime;
                }

                // Pads each tick to about 100 ms. For example, 30 ms of work leads to a 70 ms
                // wait. A tick that took 100 ms or more just yields.
                if(elapsed < 100L) {
                    synchronized(this) {
                        this.wait(100L - elapsed);
                    }
                } else {
                    Thread.yield();
                }
            }

        } catch (InterruptedException e) {
        }
    }

    /**
     * Draws new targets, clears all five picks to the 10 sentinel and disables input until the
     * next preview ends. Score, showTime and drainInterval are left alone, so the speed-up from
     * earlier wins carries over.
     */
    private void resetGame() {
        this.targetEar = GraphicsUtil.randomInt(0, 3);
        this.targetHand = GraphicsUtil.randomInt(0, 3);
        this.targetShirt = GraphicsUtil.randomInt(0, 2);
        this.targetDress = GraphicsUtil.randomInt(0, 2);
        this.targetShoe = GraphicsUtil.randomInt(0, 1);
        this.playTicks = 0;
        this.keyFire = 0;
        this.keyHorizontal = 0;
        this.keyVertical = 0;
        this.timeUsed = 0;
        this.stateTimer = 0;
        this.cursor = 0;
        this.chosenEar = 10;
        this.chosenHand = 10;
        this.chosenDress = 10;
        this.chosenShirt = 10;
        this.chosenShoe = 10;
        this.inputEnabled = false;
    }

    public final void paint(Graphics g) {
       g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
       g.setColor(255, 255, 255);
       g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // Screens below reuse this rect. Its size is set each time before use.
        this.clipRect = new Rect(0, 0, 0, 0);
         // Round screen. Every step below runs only while the round state is active and loading is
         // complete.
         if(this.state == 1 && this.loadProgress == 100){
         g.drawImage(this.gameBackground, 0, 0, 0);
         g.setColor(0, 0, 255);
         if(this.running){
          // paint, not the run loop, drives the round clock. stateTimer, playTicks, drainTicks
          // and timeUsed all advance once per paint.
          this.stateTimer++;
          if(this.stateTimer < this.showTime){
          g.drawString("记忆！", 53, 60, 0);
          }
          // show the outfit to memorize
          if(this.stateTimer < this.showTime * 2){
          switch(this.targetEar){
            case 0:
            g.drawImage(this.earImages[this.targetEar], 82, 30, 0);
            break;
            case 1:
            case 2:
             g.drawImage(this.earImages[this.targetEar], 83, 30, 0);
            break;
            case 3:
             g.drawImage(this.earImages[this.targetEar], 88, 7, 0);
            break;
          }
           g.drawImage(this.shirtImages[this.targetShirt], 87, 41, 0);
           switch(this.targetHand){
            case 0:
              g.drawImage(this.handImages[this.targetHand], 90, 49, 0);
            break;
            case 1:
              g.drawImage(this.handImages[this.targetHand], 91, 38, 0);
            break;
            case 2:
              g.drawImage(this.handImages[this.targetHand], 109, 70, 0);
            break;
            case 3:
              g.drawImage(this.handImages[this.targetHand], 109, 64, 0);
            break;
          }
          switch(this.targetDress){
            case 0:
              g.drawImage(this.dressImages[this.targetDress], 86, 63, 0);
            break;
            case 1:
               g.drawImage(this.dressImages[this.targetDress], 85, 63, 0);
            break;
            case 2:
              g.drawImage(this.dressImages[this.targetDress], 86, 62, 0);
            break;
          }
          if(this.targetShoe == 0){
            g.drawImage(this.shoeImages[0], 86, 97, 0);
          } else{
            g.drawImage(this.shoeImages[1], 85, 83, 0);
          }
          }else{
           // The timer is pinned here. Every later paint increments it past 2 * showTime and lands
           // back in this branch, so it holds at 150.
           this.stateTimer = 150;
           this.inputEnabled = true;
          }
         }

         // Draws the cursor over the clothing slot it indexes. Values outside 0..15 draw no
         // cursor.
         switch(this.cursor){
           case 0:
           g.drawImage(this.cursorImage, 9, 16, 0);
           break;
           case 1:
           g.drawImage(this.cursorImage, 26, 17, 0);
           break;
           case 2:
           g.drawImage(this.cursorImage, 41, 17, 0);
           break;
           case 3:
           g.drawImage(this.cursorImage, 61, 18, 0);
           break;
           case 4:
          g.drawImage(this.cursorImage, 11, 44, 0);
          break;
          case 5:
           g.drawImage(this.cursorImage, 34, 44, 0);
          break;
          case 6:
          g.drawImage(this.cursorImage, 59, 44, 0);
          break;
          case 7:
          g.drawImage(this.cursorImage, 8, 63, 0);
          break;
          case 8:
          g.drawImage(this.cursorImage, 25, 63, 0);
          break;
          case 9:
          g.drawImage(this.cursorImage, 41, 63, 0);
          break;
          case 10:
          g.drawImage(this.cursorImage, 58, 63, 0);
          break;
          case 11:
          g.drawImage(this.cursorImage, 10, 87, 0);
          break;
          case 12:
          g.drawImage(this.cursorImage, 34, 85, 0);
          break;
          case 13:
           g.drawImage(this.cursorImage, 59, 83, 0);
           break;
           case 14:
          g.drawImage(this.cursorImage, 16, 116, 0);
          break;
          case 15:
           g.drawImage(this.cursorImage, 54, 111, 0);
          break;
         }
         g.setColor(0, 0, 255);
         // Outline of the time bar: 48 pixels wide at x 76. The fill inside starts at x 77.
         g.drawRect(0+76, 2, 45+3, 5);
         // The clock ticks only after the preview, once stateTimer reaches 150, and never during
         // the exit prompt.
         if (this.stateTimer >= 150 && this.running) {
                     ++this.playTicks;
                     ++this.drainTicks;
        }
         g.setColor(255, 0, 0);
         if(!this.running){
          g.setColor(255, 0, 0);
          g.drawString("是否退出？", 38, 55, 0);
         } else{
          if(this.stateTimer > this.showTime && this.stateTimer <= this.showTime * 2){
             g.drawString("开始", 53, 55, 0);
          }
g.setColor(0, 255, 0);
// The bar turns red once more than 30 of its 48 pixels have drained.
if (this.timeUsed > 30) {
    g.setColor(255, 0, 0);
}

// remaining time bar
g.fillRect(0+77, 3, 45+3 - this.timeUsed, 4);
// timeUsed grows by one only once drainTicks exceeds drainInterval, so one step every
// drainInterval + 1 paints. With drainInterval 7 the 48-pixel bar takes 48 * 8 = 384 paints to
// empty, about 38 s at ten paints a second.
if(this.drainTicks > this.drainInterval) {
    ++this.timeUsed;
    this.drainTicks = 0;
}

         // At 48 the bar is empty. The loss screen stays up through timeUsed 60, about 13 more
         // drain steps, before the score is saved and the ranking shows.
         if(this.timeUsed > 47) {
         g.drawImage(this.loseImage, 84, 19, 0);
         g.drawString("游戏结束！", 38, 40, 0);
         g.drawString("您的得分是" + this.score, 18, 55, 0);
         this.inputEnabled = false;
            // Saves the score and resets the round. The loss also sets a fresh shorter preview and
            // drain interval, 15 and 7 on difficulty 0, then shows the ranking. Back from the
            // ranking returns to the menu.
            if(this.timeUsed > 60){
                this.highScores.insert(this.score);
                this.score = 0;
                this.roundScore = 0;
                this.showTime = 15 - this.difficulty * 5;
                this.drainInterval = 7 - this.difficulty * 3;
                this.timeUsed = 0;
                this.menuIndex = 0;
                this.resetGame();
                this.state = 4;
            }
         }

         // All five picks must equal their targets. This is re-checked on every paint while the
         // round runs.
         if(this.targetEar == this.chosenEar && this.targetShirt == this.chosenShirt && this.targetDress == this.chosenDress && this.targetHand == this.chosenHand && this.targetShoe == this.chosenShoe) {
         // Faster finishes and shorter previews score more. For example, showTime 45 and timeUsed
         // 10 give 2·10·38 + 45 + 38 = 843.
         this.roundScore = (2 * (55 - this.showTime) * (48 - this.timeUsed)) + this.showTime + (48 - this.timeUsed);
         // Only a display value: the score as it will stand once this round is added.
         this.totalScore = this.roundScore + this.score;
         g.drawImage(this.gameBackground, 0, 0, 0);
         g.setColor(0, 255, 0);
         g.drawString("恭喜过关！", 38, 40, 0);
         g.drawString("您的得分是：" + this.totalScore, 18, 55, 0);
         this.roundWon = true;
         }
         }
         // The player's picks are drawn at the same offsets as the target pieces, so a correct
         // outfit looks exactly like the preview.
         if(this.inputEnabled){
          if(this.chosenEar < 10){
            switch(this.chosenEar){
              case 0:
             g.drawImage(this.earImages[this.chosenEar], 82, 30, 0);
              break;
              case 1:
              case 2:
              g.drawImage(this.earImages[this.chosenEar], 83, 30, 0);
              break;
              case 3:
              g.drawImage(this.earImages[this.chosenEar], 88, 7, 0);
              break;
            }
         }
          if(this.chosenShirt < 10){
            g.drawImage(this.shirtImages[this.chosenShirt], 87, 41, 0);
         }
           if(this.chosenHand < 10){
            switch(this.chosenHand){
              case 0:
             g.drawImage(this.handImages[this.chosenHand], 90, 49, 0);
              break;
              case 1:
                g.drawImage(this.handImages[this.chosenHand], 91, 38, 0);
               break;
              case 2:
                g.drawImage(this.handImages[this.chosenHand], 109, 70, 0);
               break;
              case 3:
               g.drawImage(this.handImages[this.chosenHand], 109, 64, 0);
               break;
            }
         }
         if(this.chosenDress < 10){
            switch(this.chosenDress){
              case 0:
             g.drawImage(this.dressImages[this.chosenDress], 86, 63, 0);
              break;
              case 1:
              g.drawImage(this.dressImages[this.chosenDress], 85, 63, 0);
              break;
              case 2:
              g.drawImage(this.dressImages[this.chosenDress], 86, 62, 0);
              break;
            }
         }
          if(this.chosenShoe < 10){
          if(this.chosenShoe == 0){
            g.drawImage(this.shoeImages[0], 86, 97, 0);
          } else{
            g.drawImage(this.shoeImages[1], 85, 83, 0);
          }
          }
          }

          // While the win screen shows, drainTicks is held at -10 so the bar cannot drain. After
          // 50 paints the next round starts with a shorter preview and a faster drain, and
          // showTime is floored at 3.
          if(this.roundWon){
           this.winTicks++;
           this.drainTicks = -10;
           if(this.winTicks > 50) {
                    this.winTicks = 0;
                    --this.showTime;
                    --this.drainInterval;
                    if(this.showTime < 3) {
                        this.showTime = 3;
                    }

                    // The round's points are added here only once, when the win screen ends.
                    this.score = this.roundScore + this.score;
                    this.roundWon = false;
                    this.inputEnabled = false;
                    this.resetGame();
          }
          }
         }
         // Main menu. The menu strip is centred on 64,80, and each of its five entries is one
         // fifth of its height.
         if(this.state == 0){
         g.drawImage(this.menuBackground, 0, 0, 0);
          g.drawImage(this.menuImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
          // the menu image holds five entries stacked vertically; highlight the selected one
          this.clipRect.setBounds(128 - this.menuImage.getWidth() >> 1, (160 - this.menuImage.getHeight() >> 1) + this.menuIndex * this.menuImage.getHeight() / 5, this.menuImage.getWidth(), this.menuImage.getHeight() / 5);
           GraphicsUtil.drawClipped(g, this.menuBackground, this.clipRect, 128 - this.menuImage.getWidth() >> 1, (160 - this.menuImage.getHeight() >> 1) + this.menuIndex * this.menuImage.getHeight() / 5);
           this.clipRect.setBounds(0, this.menuIndex * this.menuImage.getHeight() / 5, this.menuImage.getWidth(), this.menuImage.getHeight() / 5);
           // Shifts bind looser than minus, so this reads (128 - w - 10) >> 1. For a menu 80 wide
           // the centred strip sits at x 24, and the highlighted row is drawn again at x 19.
           GraphicsUtil.drawClipped(g, this.menuImage, this.clipRect, 128 - this.menuImage.getWidth() - 10 >> 1, (160 - this.menuImage.getHeight() >> 1) + this.menuIndex * this.menuImage.getHeight() / 5);
          if(this.footerImage != null) {
                    g.drawImage(this.footerImage, 0, 160 - this.footerImage.getHeight(), 20);
                }
         }

        // Help text moves up 4 pixels per scroll step. The controls block starts getHeight() + 68
        // pixels below the top of the first block.
        if(this.state == 2){
        g.setClip(0, 0, 128, 160);
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 128, 160);
		g.setColor(0x000000);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.drawString("靓女穿衣", 128/2,  - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
			    g.drawString("[游戏简介]", 128/2,  20 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
   			    g.drawString("漂亮的芭比有很多色彩", 128/2,  40 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
   			    g.drawString("缤纷的衣服,她经常参加", 128/2,  55 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
   			    g.drawString("各种各样的时装派对神", 128/2,  70 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
    			g.drawString("奇的是她有个魔镜会在", 128/2,  85 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString("她出门前显现出当晚最", 128/2,  100 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString("靓的装扮,但那时间很短", 128/2,  115 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString(",需要你的高超的记忆力", 128/2,  130 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString("去一件一件帮她把衣服", 128/2,  145 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString("搭配好才能成为派对上", 128/2,  160 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString("最棒的亮点哦～", 128/2,  175 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString("[游戏控制]", 128/2,  20 + this.getHeight() + 48 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString("游戏键/2(方向键/上)", 128/2,  40 + this.getHeight() + 48 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
			    g.drawString(":上移,游戏键/8(方向键", 128/2,  55 + this.getHeight() + 48 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString("/下):下移,游戏键/4(方", 128/2,  70 + this.getHeight() + 48 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString("向键/左):左移,游戏键/6", 128/2,  85 + this.getHeight() + 48 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString("(方向键/右):右移,游戏键", 128/2,  100 + this.getHeight() + 48 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString("/5:确认,左软键:菜单项", 128/2,  115 + this.getHeight() + 48 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString("确认/暂停/继续,右软键:", 128/2,  130 + this.getHeight() + 48 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString("返回主菜单(左软键确认,", 128/2,  145 + this.getHeight() + 48 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString("右软键取消)退出/取消", 128/2,  160 + this.getHeight() + 48 - this.helpScroll * 4, Graphics.TOP | Graphics.HCENTER);
		}
		if(this.state == 3){
		g.drawImage(this.menuBackground, 0, 0, 0);
		    g.setColor( 0, 13, 45);
	        g.drawString("难度选择", 30, 20, 0);
	        g.drawString("普通", 45, 50, 0);
			g.drawString("困难", 45, 75, 0);
			// The selection box moves down 25 pixels per difficulty step, from y 47 to 72.
			g.drawRect(43, 47 + (this.difficulty * 25), 33, 20);
		}

		// Ranking. Each stored score is drawn right-aligned at x 100, black offset by one pixel
		// under yellow, in 14-pixel rows from y 72.
		if (this.state == 4){
       g.drawImage(this.menuBackground, 0, 0, 0);
       g.drawImage(this.rankingImage, this.getWidth()-this.rankingImage.getWidth() >> 1, 2, 0);
  			int[] scores = this.highScores.scores;
  this.highScores.close();
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
  for (byte i = 0; i < scores.length; i++) {
    g.setColor(0, 0, 0);
    g.drawString(String.valueOf(scores[i]), 100+1, 72+i*14+1, Graphics.TOP | Graphics.RIGHT);
    g.setColor(255, 255, 0);
    g.drawString(String.valueOf(scores[i]), 100, 72+i*14, Graphics.TOP | Graphics.RIGHT);
  }
  // Rank numbers 1 to 5 go in the left column, one per 14-pixel row from y 30.
  for (int i = 0; i < 5; i++) {
    g.setColor(0, 0, 0);
    g.drawString(String.valueOf(i+1), 5, 30+i*14, 0);
  }
  // Three fixed strings fill the top three rows with the same shadow-and-yellow scheme.
  g.drawString("21357", 100+1, 30+1, Graphics.TOP | Graphics.RIGHT);
  g.drawString("16832", 100+1, 30+14+1, Graphics.TOP | Graphics.RIGHT);
	g.drawString("12675", 100+1, 30+28+1, Graphics.TOP | Graphics.RIGHT);
	g.setColor(255, 255, 0);
  g.drawString("21357", 100, 30+1, Graphics.TOP | Graphics.RIGHT);
  g.drawString("16832", 100, 30+14+1, Graphics.TOP | Graphics.RIGHT);
	g.drawString("12675", 100, 30+28+1, Graphics.TOP | Graphics.RIGHT);

}


   // Title screen. Over each 15-paint cycle of stateTimer, the title sits 4 pixels higher for
   // paints 8 to 14.
   if(this.state == 5) {
        g.drawImage(this.menuBackground, 0, 0, 0);
        this.animOffset = 0;
       this.stateTimer++;
         this.blinkCounter++;
			if(this.stateTimer > 7) this.animOffset = 4;
			if(this.stateTimer > 14) {this.animOffset = 0;this.stateTimer = 0;}

	// blinkCounter runs 1..9 and resets after 9, so the start image shows on 5 of every 9 paints.
	if(this.blinkCounter > 4) g.drawImage(this.startImage, this.getWidth()-this.startImage.getWidth() >> 1, 114, 0);

	 if(this.blinkCounter > 8) this.blinkCounter = 0;
   g.drawImage(this.titleImage, this.getWidth() >> 1, (this.getHeight() >> 1) - this.animOffset, Graphics.HCENTER | Graphics.VCENTER);
    }


	        // Logo slide. The box enters from the left at 7 pixels per step and the second logo
	        // from the right at 9 pixels per step.
	        if(this.state == 7) {
	        this.animOffset++;
            // A step needs animOffset above 1. Once the threshold below is passed, animOffset is
            // zeroed each paint, so the slide continues only every other paint.
            if(this.animOffset > 1) this.slidePos++;
              g.drawImage(this.boxImage, this.slidePos * 7 - this.boxImage.getWidth(), 15, 0);
              g.drawImage(this.ctLogo, 128 - (this.slidePos * 9), 60, 0);
              // After the slide passes this point, each paint adds to blinkCounter. Past 30, the
              // title screen takes over.
              if(this.slidePos > (this.getWidth()-this.boxImage.getWidth()-15)/5){
                     this.animOffset = 0;
                       this.blinkCounter++;
              }
            if(this.blinkCounter > 30){
              this.state = 5;
              this.blinkCounter = 0;
            }
	       }
	      // Logo screen. The clip width grows 3 pixels per paint, uncovering the slogan left to
	      // right.
	      if(this.state == 8 && this.loadProgress == 100) {
              g.drawImage(this.monternetLogo, this.getWidth() >> 1, (this.getHeight() >> 1)-12, Graphics.HCENTER | Graphics.VCENTER);
              this.stateTimer++;

             // reveal the slogan from left to right
             this.clipRect.setBounds(0, 0, 3 * this.stateTimer, this.sloganImage.getHeight());
           GraphicsUtil.drawClipped(g, this.sloganImage, this.clipRect, this.getWidth()-this.sloganImage.getWidth() >> 1, 86);
           // Stopping at half the slogan width leaves the clip about 1.5 times that width, so the
           // slogan is fully shown. For width 100, the switch comes at stateTimer 51 with a clip
           // 153 wide.
           if(this.stateTimer > this.sloganImage.getWidth()/2) {
           this.stateTimer = this.sloganImage.getWidth();
           this.animOffset = 0;
           this.state = 7;
           }

            }

	     // The splash returns at once, so nothing drawn for other states follows it.
	     if(this.state == -1) {
        this.drawSplash(g);
        return;
       }
       if(this.state == -2) {
	   	this.drawSmsScreen(g);
	   }
    }

    /**
     * If the store has no record or reading fails, unlockLevel stays 0 and canContinue keeps its
     * initial true.
     */
    private void loadUnlockLevel() {
        byte[] data;
        if ((data = accessRecord(true, null, "smk")) != null) {
			 this.unlockLevel = data[0];
			if(unlockLevel>=4){
				this.canContinue = false;
				return;
			} else{
			this.canContinue = true;
		    }
        }
    }

    /**
     * Stores the unlock count as a single byte. Any failure is ignored.
     */
    public final void saveUnlockLevel() {
        try {
            accessRecord(false, new byte[]{(byte)(this.unlockLevel)}, "smk");
        } catch (Exception e) {
        }
    }


    /**
     * Prompt screen. The right soft key, -7, ends the application, but only within the first 15
     * ticks after the splash opened this screen.
     */
    private void drawSmsScreen(Graphics g) {
     if (this.keyCode == -7 && tickCount < 15) {
            this.midlet.notifyDestroyed();
          }

        // tickCount was zeroed on entry, so this starts the worker once the 15-tick window closes.
        if(this.tickCount == 15) {
        new Thread() {
        public final void run() {
        boolean sent;
        // Advances one level per successful loadLevel call and saves after each step. The loop
        // stops at the first false result or at level 4.
        while(GameCanvas.this.unlockLevel< 4 && (sent = getSprite( GameCanvas.this).loadLevel(GameCanvas.this.unlockLevel + 1, true))) {
            GameCanvas.this.unlockLevel++;
            GameCanvas.this.saveUnlockLevel();
        }

        // Short of 4, the worker returns to the splash. At 4 it goes on to the intro.
        if(GameCanvas.this.unlockLevel < 4) {
        GameCanvas.this.canContinue = true;
            setState( GameCanvas.this, (byte)-1);
        } else {
            setState( GameCanvas.this, (byte)8);
        }
        }
        }.start();
        }
    g.setColor(0);
    g.fillRect(0, 0, 128, 160);
    g.setGrayScale(255);
    // Anchor 1|64 is HCENTER|BASELINE, centring each line at x 64.
    g.drawString("系统将发送四次", 128/2, 35,1|64);
    g.drawString("文字短信请连续", 128/2, 50,1|64);
    g.drawString("按确认键，即可", 128/2, 65,1|64);
    g.drawString("开始精彩游戏！", 128/2, 80,1|64);
    g.drawString("要有耐心哦！", 128/2, 95,1|64);
	this.clearKeyCode();
    }

    /**
     * The background is loaded again here if the constructor left it null.
     */
    private void drawSplash(Graphics g) {
        if(this.menuBackground == null) {
          try {
              this.menuBackground = Image.createImage("/pic/fback.png");
          } catch (IOException e) {
          }
        }

         if(this.footerImage == null) {
         if(this.canContinue) {
            try {
               this.footerImage = Image.createImage("/pic/zifei0.png");
            } catch (IOException e) {
            }
        } else {
            try {
               this.footerImage = Image.createImage("/pic/zifei1.png");
            } catch (IOException e) {
            }
          }
        }

        if(this.keyCode != 0) {
            // A key press acts here only when the runtime reports under 6 MiB of total memory.
            // Otherwise the splash simply stays.
            if (Runtime.getRuntime().totalMemory() >> 20 < 6L) {
			   // With canContinue false, a press reaches the intro only once unlockLevel is 4 or
			   // more. Otherwise the splash stays.
			   if(!canContinue) {
			       if(unlockLevel>= 4) {
                     this.state = 8;
                  }
                return;
               }

                // Zeroing tickCount starts the prompt screen's 15-tick window fresh.
                this.state = -2;
                this.tickCount = 0;
            }
        }

        if(this.menuBackground != null) {
            g.drawImage(this.menuBackground, 0, 0, 20);
        }
        // The prompt text blinks, hidden on 2 of every 8 ticks. Ticks 0 and 1 are hidden, 2
        // through 7 shown, then 8 and 9 hidden again.
        if (this.tickCount / 2 % 4 != 0) {
            drawOutlinedText(g, "按任意键确定", 64, 80, 16777215, 0, 1 | 16);
            drawOutlinedText(g, "让你爽翻天", 64, 100, 16777215, 0, 1 | 16);

         }

        g.setClip( 0, 0, 128, 160);
        if(this.footerImage != null) {
            g.drawImage(this.footerImage, 0, 160 - this.footerImage.getHeight(), 20);
        }
		// Zeroing keyCode here means one press is acted on in one paint only.
		this.clearKeyCode();
    }

    /**
     * Draws the text four times in outlineColor, shifted one pixel left, right, up and down, then
     * once in color on top.
     */
    private static void drawOutlinedText(Graphics g, String text, int x, int y, int outlineColor, int color, int anchor) {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    private void clearKeyCode() {
        this.keyCode = 0;
    }

    /**
     * Holds a single-record store. A read returns record 1, or null when the store is empty or any
     * step fails. A write always returns null.
     */
    private static byte[] accessRecord(boolean read, byte[] data, String name) {
        byte[] result = (byte[])null;
        // A write with no data does nothing.
        if(data == null && !read) {
            return null;
        } else {
            // A write deletes the store first, so the reopened store is normally empty and the
            // data becomes record 1 through addRecord.
            if(!read) {
                try {
                    RecordStore.deleteRecordStore(name);
                } catch (Exception e) {
                }
            }

            try {
                RecordStore store;
                // Opening with create true means that even a read leaves behind an empty store
                // when none existed.
                if((store = RecordStore.openRecordStore(name, true)).getNumRecords() == 0) {
					if(!read){
                    store.addRecord(data, 0, data.length);
					}
                 } else if(read) {
                    result = store.getRecord(1);
                 } else {
                     store.setRecord(1, data, 0, data.length);
                    }

                store.closeRecordStore();
            } catch (Exception e) {
            }

           return result;
        }
    }

    /**
     * Static accessors that let the worker in drawSmsScreen reach the sprite and set the state.
     */
    public static Sprite getSprite( GameCanvas canvas) {
        return canvas.sprite;
    }

    public static void setState( GameCanvas canvas, byte newState) {
        canvas.state = newState;
    }
}
