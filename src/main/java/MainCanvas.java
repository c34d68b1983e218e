/*
 * Sets up a full-screen MIDP game canvas whose off-screen buffer graphics, size and fonts are
 * shared as static fields, so other code can draw into the buffer and flush it with repaintCanvas.
 * Until Game.gameCanvas is set, paint puts a splash message into the buffer. Visibility changes
 * and key events are passed on to Game, and the number keys 2, 4, 5, 6 and 8 are mapped to
 * directions and fire.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class MainCanvas extends GameCanvas{

    public static Font largeFont = Font.getFont (Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    public static Font smallFont = Font.getFont (Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL );
    
    public static Font boldFont = Font.getFont (Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public static Font defaultFont = Font.getFont (Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static boolean active = true;
    
    public static Graphics graphics;
    
    public static int width, height;

public MainCanvas(){
	// With false, key events still reach keyPressed and keyReleased.
	super(false);
	super.setFullScreenMode(true);
	// Size is read after entering full-screen mode so width and height cover the whole display.
	height = getHeight();
	width = getWidth();
	graphics = getGraphics();
}

public void paint(Graphics g){
	if (Game.gameCanvas == null)
		drawSplash(graphics);
	// GameCanvas.paint copies the off-screen buffer to the screen, so the splash drawn just above
	// shows up.
	super.paint(g);
}

public static void repaintCanvas(GameCanvas canvas){
	// This paints into the buffer, and flushGraphics then copies the buffer to the screen.
	canvas.paint(graphics);
	canvas.flushGraphics();
}


public int getGameAction(int keyCode){
	// These are the standard codes for number keys 2, 4, 5, 6 and 8 (KEY_NUM2 and so on); any
	// other key falls back to the device mapping.
	switch(keyCode){
		case 50: return Canvas.UP;
		case 52: return Canvas.LEFT;
		case 53: return Canvas.FIRE;
		case 54: return Canvas.RIGHT;
		case 56: return Canvas.DOWN;
	}
	return super.getGameAction(keyCode);
}

public static void drawSplash (Graphics g){
	g.setClip (0, 0, width, height);
	g.setColor (0x000000);
	g.fillRect (0, 0, width, height);
	g.setColor (0xFFFFFF);
	g.setFont (smallFont);
	// The text is centred on the screen, with its bottom edge at mid-height; on a 176-pixel-wide
	// screen, x is 176>>1 = 88.
	g.drawString (MainMidlet.getText (17), width>>1, height>>1, Graphics.BOTTOM | Graphics.HCENTER);
}

public void showNotify(){
	try{
		Game.paused = false;
		Game.resume();
	}
	catch (Exception e){
	}
}

public void hideNotify(){
	try{
		Game.paused = true;
		Game.pause();
	}
	catch (Exception e){
	}
}

protected void keyPressed(int keyCode){
	Game.keyPressed(keyCode);
}

protected void keyReleased(int keyCode){
	Game.keyReleased(keyCode);
}


}
