/*
 * Runs the game's loop on its own thread and gives GameCanvas2 shared services: key state, stage
 * resources, saved records, text layout and fixed-point maths. The constructor takes the canvas
 * from MainMidlet, records the screen size and starts run. Each 50 ms frame, run first hands on a
 * pending resume, then passes the presses counted since the last frame to GameCanvas2.update. Key
 * events arrive on another thread and reach the loop only through the synchronized key methods and
 * that per-frame snapshot.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class Game implements Runnable {

	public static MainCanvas canvas;
	public static Displayable displayable;
	public static GameCanvas2 gameCanvas;

	public static int screenWidth, screenHeight;

	public static boolean paused = false;
	private static boolean resuming = false;
	public static boolean soundEnabled = true;
	public static boolean textOnly = false;

	// key state word, bits as GameCanvas2 reads them
	private static int keyState = 0;
	// non-zero in an update when a key was pressed since the last one
	public static int keyPresses = 0;
	/**
	 * Counted by keyPressed. The loop copies it to keyPresses and zeroes it inside one lock on
	 * Game.class, the monitor keyPressed also holds, so no press is lost between the copy and the
	 * reset.
	 */
	private static int keyHits = 0;

	public static final String keyLabelLeft = "4";
	public static final String keyLabelRight = "6";
	public static final String keyLabelUp = "2";
	public static final String keyLabelDown = "8";
	public static final String keyLabelFire = "5";

	public static Image pendingImage;

	private static String stageFolder = "/0/";
	private static final Random randomizer = new Random();

	private static final String RECORD_STORE = "records";

	public Game(MainMidlet midlet){
		canvas = MainMidlet.canvas;
		displayable = canvas;
		screenWidth = canvas.getWidth();
		screenHeight = canvas.getHeight();
		gameCanvas = new GameCanvas2(0);
		(new Thread(this)).start();
	}

	public void run(){
		// Each frame aims at 50 ms, so up to 20 updates a second. An update that takes 70 ms gives
		// rest = -20, and the next frame starts at once. While paused the loop still ticks, but
		// frameCount stays put.
		while (MainMidlet.midlet != null){
			long frameStart = System.currentTimeMillis();
			if (!paused){
				if (resuming){
					resuming = false;
					gameCanvas.onResume();
				}
				synchronized (Game.class){
					keyPresses = keyHits;
					keyHits = 0;
				}
				gameCanvas.update();
				GameCanvas2.frameCount++;
			}
			long rest = 50 - (System.currentTimeMillis() - frameStart);
			if (rest > 0){
				try{
					Thread.sleep(rest);
				}
				catch (InterruptedException e){
				}
			}
		}
	}

	public static void commitFrame(){
		gameCanvas.paint(MainCanvas.graphics);
		canvas.flushGraphics();
	}

	// handed on at the loop's next frame, never in the middle of an update
	public static void resume(){
		resuming = true;
	}

	public static void pause(){
		gameCanvas.onHide();
	}

	/*******************KEYS**********************/

	public static synchronized void keyPressed(int keyCode){
		// A code that maps to no bit leaves the state as it was, yet still counts as a press.
		keyState |= keyBit(keyCode);
		keyHits++;
	}

	public static synchronized void keyReleased(int keyCode){
		keyState &= ~keyBit(keyCode);
	}

	/**
	 * Codes -6, -7 and KEY_NUM0 are matched first, so they keep their own bits whatever game
	 * action the phone gives them; other codes get a bit only through getGameAction.
	 */
	private static int keyBit(int keyCode){
		switch (keyCode){
			case -6: return 16384;
			case -7: return 32768;
			case Canvas.KEY_NUM0: return 64;
		}
		switch (canvas.getGameAction(keyCode)){
			case Canvas.UP: return 4096;
			case Canvas.DOWN: return 8192;
			case Canvas.LEFT: return 1024;
			case Canvas.RIGHT: return 2048;
			case Canvas.FIRE: return 512;
		}
		return 0;
	}

	public static boolean isKeyDown(int bit){
		return (keyState & bit) != 0;
	}

	public static synchronized void clearKey(int bit){
		keyState &= ~bit;
	}

	/*******************RESOURCES**********************/

	public static void loadStage(int stage){
		stageFolder = "/" + stage + "/";
	}

	/**
	 * Reads the whole resource in 1 KB chunks. A missing resource makes getResourceAsStream return
	 * null and the read throw, so every failure returns null after a log line.
	 */
	public static byte[] loadBytes(String name){
		try{
			InputStream is = canvas.getClass().getResourceAsStream(stageFolder + name);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = is.read(buffer)) > 0){
				bytes.write(buffer, 0, read);
			}
			is.close();
			return bytes.toByteArray();
		}
		catch (Exception e){
			System.err.println("Resource not loaded: " + stageFolder + name);
			return null;
		}
	}

	// resources are read straight from the jar: nothing is held for these to free
	public static void flushAssets(){
	}

	public static void releaseTemp(){
	}

	/*******************RECORDS**********************/

	public static void loadRecords(){
		RecordStore store = null;
		try{
			store = RecordStore.openRecordStore(RECORD_STORE, true);
			// Reads in the order saveRecords writes: player index, then the records table row by
			// row, then best scores. A short record throws part way and keeps the fields read so
			// far; an empty store changes nothing.
			if (store.getNumRecords() > 0){
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				GameCanvas2.playerIndex = in.readInt();
				for (int level = 0; level < GameCanvas2.records.length; level++){
					for (int i = 0; i < GameCanvas2.records[level].length; i++){
						GameCanvas2.records[level][i] = in.readInt();
					}
				}
				for (int i = 0; i < GameCanvas2.bestScores.length; i++){
					GameCanvas2.bestScores[i] = in.readInt();
				}
			}
		}
		catch (Exception e){
			System.err.println("Records not loaded: " + e);
		}
		finally{
			try{
				if (store != null){
					store.closeRecordStore();
				}
			}
			catch (Exception e){
			}
		}
	}

	public static void saveRecords(){
		RecordStore store = null;
		try{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(GameCanvas2.playerIndex);
			for (int level = 0; level < GameCanvas2.records.length; level++){
				for (int i = 0; i < GameCanvas2.records[level].length; i++){
					out.writeInt(GameCanvas2.records[level][i]);
				}
			}
			for (int i = 0; i < GameCanvas2.bestScores.length; i++){
				out.writeInt(GameCanvas2.bestScores[i]);
			}
			byte[] data = bytes.toByteArray();
			store = RecordStore.openRecordStore(RECORD_STORE, true);
			// RMS gives the first record added id 1, which both methods use, so later saves
			// overwrite it in place.
			if (store.getNumRecords() > 0){
				store.setRecord(1, data, 0, data.length);
			}
			else {
				store.addRecord(data, 0, data.length);
			}
		}
		catch (Exception e){
			System.err.println("Records not saved: " + e);
		}
		finally{
			try{
				if (store != null){
					store.closeRecordStore();
				}
			}
			catch (Exception e){
			}
		}
	}

	/*******************DRAWING**********************/

	public static String[] wrapText(String text, int width, Font font){
		Vector lines = new Vector();
		int start = 0;
		// Each '\n' ends a line, and the <= gives text ending in '\n' a final empty line. Words
		// are added while the line fits width; a lone word wider than width still gets its own
		// line, since a break needs a non-empty line.
		while (start <= text.length()){
			int end = text.indexOf('\n', start);
			if (end < 0){
				end = text.length();
			}
			String line = "";
			int word = start;
			while (word < end){
				int space = text.indexOf(' ', word);
				if (space < 0 || space > end){
					space = end;
				}
				String next = line.length() == 0 ? text.substring(word, space) : line + " " + text.substring(word, space);
				if (line.length() > 0 && font.stringWidth(next) > width){
					lines.addElement(line);
					line = text.substring(word, space);
				}
				else {
					line = next;
				}
				word = space + 1;
			}
			lines.addElement(line);
			start = end + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static void drawNumber(Graphics g, Sprite[] digits, String text, int x, int y, int anchor){
		// Digits sit a fixed 6 pixels apart, so "120" is 18 wide: centred on x = 50 it starts at
		// 41. Each char must be a digit, as it indexes digits.
		int width = text.length() * 6;
		if ((anchor & Graphics.HCENTER) != 0){
			x -= width >> 1;
		}
		else if ((anchor & Graphics.RIGHT) != 0){
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0){
			y -= digits[0].height >> 1;
		}
		for (int i = 0; i < text.length(); i++){
			digits[text.charAt(i) - '0'].draw(g, x + i * 6, y);
		}
	}

	/*******************MATHS**********************/

	public static int random(int n){
		// nextInt may be negative, so random(3) gives -2..2; n = 0 throws.
		return randomizer.nextInt() % n;
	}

	// screen angle of the line from point 1 to point 2, 0..359, y down: 0 right, 90 down
	public static int angleTo(int x1, int y1, int x2, int y2){
		// Keeps the whole degree whose unit vector has the largest dot product with (dx, dy);
		// sinFixed gives the cosine and cosFixed the sine. For dx = 0, dy = 10 the dot peaks at 90
		// with 10240. Ties keep the lower angle, so equal points give 0.
		long dx = x2 - x1;
		long dy = y2 - y1;
		int best = 0;
		long bestDot = Long.MIN_VALUE;
		for (int angle = 0; angle < 360; angle++){
			long dot = dx * sinFixed(angle) + dy * cosFixed(angle);
			if (dot > bestDot){
				bestDot = dot;
				best = angle;
			}
		}
		return best;
	}

	// x part, times 1024, of a unit vector at bearing degrees (0 up the pitch, 90 right)
	public static int cosFixed(int degrees){
		return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 1024 + 0.5);
	}

	// y part, times 1024, of a unit vector at bearing degrees
	public static int sinFixed(int degrees){
		return (int) Math.floor(Math.cos(Math.toRadians(degrees)) * 1024 + 0.5);
	}

	public static int scale(int a, int b){
		// Fixed point with 10 fraction bits: scale(3, 4) = 768, that is 0.75 × 1024; b = 0 throws.
		return (a << 10) / b;
	}

	public static int limit(int a, int b){
		// limit(2048, 512) = 1024, a halving; >> floors, so limit(-1, 512) = -1.
		return (a * b) >> 10;
	}
}
