/*
 * Wraps an image loaded as bytes through Game.loadBytes. A sprite can be a whole image or a frame
 * cut from a shared image, and a frame is drawn by clipping to its rectangle. Static methods
 * handle sound: they check for the media API, then start and stop a single MIDI player.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class Sprite {
	public short width;
	public short height;
	public String path;
	public Image image;
	public int tint = 0x115C;
	public int anchor = Graphics.TOP | Graphics.LEFT;
	public int frameIndex = 0;
	/**
	 * When true, draw shows only the width x height region at originX, originY of the image.
	 */
	private boolean clipped;
	public short originX;
	public short originY;
	
	// a region of the reference image, drawn clipped to frameWidth x frameHeight
	public Sprite(Sprite reference, int sourceX, int sourceY, int frameWidth, int frameHeight){
		path = reference.path;
		// The image is shared with the reference, not loaded again.
		image = reference.image;
		width = (short) frameWidth;
		height = (short) frameHeight;
		originX = (short) sourceX;
		originY = (short) sourceY;
		clipped = true;
	}

	public Sprite(Sprite reference, int flip){
		if (reference.clipped){
			// The flipped image is read from a separate "_flip.png" resource; a clipped sprite
			// keeps the reference's frame origin and size.
			byte [] bytes = Game.loadBytes(reference.path + "_flip.png");
			image = Image.createImage(bytes, 0, bytes.length);
			this.clipped = reference.clipped;
			originX = reference.originX;
			originY = reference.originY;
			width = reference.width;
			height = reference.height;
		}
		else {
			byte [] bytes = Game.loadBytes(reference.path + "_flip.png");
			image = Image.createImage(bytes, 0, bytes.length);
			width = (short)image.getWidth();
			height = (short)image.getHeight();
			this.clipped = false;
		}
	}

	public Sprite(String path){
		this.path = path;
		byte [] bytes = Game.loadBytes(path);
		image = Image.createImage(bytes, 0, bytes.length);
		width = (short)image.getWidth();
		height = (short)image.getHeight();
		clipped = false;
	}

	public void draw (Graphics g, int x, int y){
		// Skips drawing only when the sprite lies fully left of or above the origin.
		if (x + width < 0){
			return;
		}
		if (y + height < 0){
			return;
		}
		if (clipped){
			// save clip
			int cx = g.getClipX();
			int cy = g.getClipY();
			int cw = g.getClipWidth();
			int ch = g.getClipHeight();
			// This narrows the current clip to the frame rectangle.
			g.clipRect(x, y, Math.min(x + width, cx + cw) - x, Math.min(y + height, cy + ch) - y);
			// Shifting by the origin puts the frame at x, y: a frame at origin (32,0) drawn at
			// (10,20) draws the image at (-22,20), and the clip shows only x 10 to 26.
			g.drawImage(image, x - originX, y - originY, anchor);
			// restore clip
			g.setClip(cx, cy, cw, ch);
		}
		else {
			g.drawImage(image, x, y, anchor);
		}
	}

	/*******************СВУК**********************/

	public static boolean soundSupported;
	public static Player[] players;
	public static Player midiPlayer;

	public static final byte MIDIMAIN = 6;

	public static void initSound(){
		try{
			// Loading the class fails when the media API is missing, and soundSupported then stays
			// false.
			Class.forName("javax.microedition.media.Player");
			soundSupported = true;
		}
		catch(Exception e){
		}
		if (soundSupported){
			initPlayers();
		}
	}

	public static void playSound(int id, boolean looped){
		System.err.println("Play a sound");
		if (!soundSupported || !Game.soundEnabled){
			return;
		}
		playMidi(id, looped);
	}

	public static void stopSound(int id){
		System.err.println("Stop a sound");
		if (!soundSupported){
			return;
		}
		stopMidi(id);
	}

	public static void initPlayers(){
		try {
			// The array only sets the valid id range (0 to 5) for stopMidi; its slots stay null.
			players = new Player[MIDIMAIN];
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void playMidi(int id, boolean looped){
		// Any playing MIDI is closed first, so only one player exists at a time.
		stopMidi(0);
		int loopCount = 1;
		if (looped){
			// In the media API, a loop count of -1 means repeat without end.
			loopCount = -1;
		}
		try{
			if (!Game.soundEnabled){
				return;
			}
			// Only id 5 creates a player, loading "5.mid" through the canvas's class; other ids
			// just stop the current player.
			if (id == 5){
				if (midiPlayer != null){
					midiPlayer.close();
				}
				midiPlayer = Manager.createPlayer(Game.canvas.getClass().getResourceAsStream(id + ".mid"), "audio/midi");
				midiPlayer.realize();
				midiPlayer.prefetch();
				midiPlayer.setLoopCount(loopCount);
				midiPlayer.start();
			}
		} catch (Throwable t) {
		}
	}


	public static void stopMidi(int id){
		try{
			// Ids outside 0 to 5 do nothing; any id in that range closes the single MIDI player.
			if (id < 0 || id >= players.length){
				return;
			}
			if (midiPlayer != null){
				midiPlayer.close();
				midiPlayer = null;
			}
		} catch (Throwable t) {
		}
	}
}
