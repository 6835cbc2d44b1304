/*
 * Answers every purchase from the static paid flag, ignoring the level, the send flag, the MIDlet
 * and the resource.
 */
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the SMS billing client, which is not rebuilt: it sends no message and reads no
 * resource. Every purchase answers unpaid unless a test sets paid.
 */
public class Sprite {
    static boolean paid = false;

    public Sprite(MIDlet midlet, String resource) {
    }

    /**
     * True when the paid SMS for this level went out.
     */
    public boolean loadLevel(int level, boolean send) {
        return paid;
    }
}
