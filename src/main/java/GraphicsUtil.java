import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A class for image processing routines.
 */
public final class GraphicsUtil {
    private static Random random = new Random();

    /**
     * Generates a random int in the given range [min, max] inclusive.
     */
    public static int randomInt(int min, int max) {
	// Remainder spans max - min + 1 values; min 3, max 5 gives 3..5.
	return((random.nextInt() >>> 1) % (max + 1 - min) + min);
    }

    /**
     * Draws an image on a canvas restricting allowable write area to the
     * rectangle specified by the clip parameter.
     *
     * @param g     the graphics object
     * @param image the image to draw on the canvas.
     * @param clip  the rectangle specifying the bounds of the area to write on.
     * @param x     the x coordinate of the top left corner to draw the image on.
     * @param y     the y coordinate of the top left corner to draw the image on.
     */
    public static void drawClipped(Graphics g, Image image, Rect clip,int x,int y){
	// setClip replaces the clip, so the caller's clip is saved and restored afterwards.
	int restoreClipX = g.getClipX();
	int restoreClipY = g.getClipY();
	int restoreClipHeight = g.getClipHeight();
	int restoreClipWidth = g.getClipWidth();

	g.setClip(x, y, clip.width, clip.height);
	try {
	    // Offsetting by clip.x, clip.y lands that image pixel on (x, y); clip.x 16, x 40 draws the
	    // image from 24.
	    g.drawImage(image, x - clip.x,y - clip.y,Graphics.TOP|Graphics.LEFT);
	}
	catch(Exception e) {}
	
	// restore clipping to original values
	g.setClip(restoreClipX, restoreClipY, restoreClipWidth, restoreClipHeight);
    }
}
