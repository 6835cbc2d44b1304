/**
 * A rectangle: the area of an image that GraphicsUtil.drawClipped draws.
 */
public final class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect(int x, int y, int width, int height) {
	setBounds(x, y, width, height);
    }

    public final void setBounds(int x, int y, int width, int height) {
	this.x = x;
	this.y = y;
	this.width = width;
	this.height = height;
    }
}
