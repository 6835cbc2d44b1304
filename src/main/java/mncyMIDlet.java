import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * First class loaded and instantiated to start the game. Sets the canvas
 * this MIDlet uses to the game canvas.
 */
public class mncyMIDlet extends MIDlet {
    private GameCanvas screen;

    public mncyMIDlet() {
	// Built once here so every startApp, including after a pause, shows the same canvas object.
	screen = new GameCanvas(this);
    }

    /**
     * Called when the MIDlet state changes from paused to started/active.
     */
    public void startApp() {
	// display the game screen upon which everything will occur
	Display.getDisplay(this).setCurrent(screen);
    }

    /**
     * Called when the MIDlet is to stop running. For the MIDlet to resume, the
     * user or the system must restart the MIDlet using the startApp method.
     */
    public void pauseApp() {}

    /**
     * Called to stop the MIDlet running.
     *
     * @param unconditional True if the MIDlet must be destroyed, False if it
     *	                    can negotiate having the method cancelled
     * @exception MIDletStateChangeException If more negotiation is needed
     */
    public void destroyApp (boolean unconditional) 
	throws MIDletStateChangeException {}

    /**
     * Utility function to quit the MIDlet and destroy its contexts.
     */
    public final void quit() {
	try {
	    destroyApp(true);
	}
	catch(MIDletStateChangeException e) {
	    // A refused destroy is only logged; the MIDlet is destroyed regardless.
	    System.out.println(e.toString());
	}
	// notifyDestroyed does not call destroyApp, so cleanup runs first above.
	notifyDestroyed();
    }
}
