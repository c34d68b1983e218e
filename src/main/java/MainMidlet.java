/*
 * Starts the MIDlet: it loads the text table, shows the canvas with its splash, then builds Game
 * on a separate thread so startApp can return. Later calls to startApp and pauseApp are passed to
 * the canvas as show and hide notifications. Static helpers look up text by id and fill in "%U"
 * placeholders.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet implements Runnable
{
    public static MIDlet midlet = null;
    
    public static String texts []; // all game texts for one locale
    
    public static MainCanvas canvas;
    
    public static Game game;
    
    public void run(){
	// Repaints again from the new thread, so the splash is on screen before the Game constructor
	// runs.
	canvas.repaint();
	canvas.serviceRepaints();
	game = new Game(this);
    }
    
    public void startApp(){
	// Only the first start sets things up; after that, startApp means the app is being resumed.
	if (midlet == null)
	{
	    try
	    {
		midlet = this;
		// Texts must load before the canvas, because its splash reads getText(17).
		loadTexts("/lang.dat");
		canvas = new MainCanvas();
		Display.getDisplay (this).setCurrent(canvas);
		canvas.repaint();
		canvas.serviceRepaints();
		(new Thread(this)).start();
	    }
	    catch (Exception e)
	    {
	    }
	}
	else
	{
	    Game.canvas.showNotify();
	}
    }


    public void pauseApp(){
	Game.canvas.hideNotify();
    }


    public static void destroyMidlet(){
	midlet.notifyDestroyed();
	midlet = null;
    }


    public void destroyApp(boolean unconditional){
    }


    /**
     * The file holds an int count followed by that many UTF strings; the stream is closed only
     * after reading succeeds.
     */
    public static int loadTexts (String fileName) throws Exception{
	texts = null;
	InputStream is = midlet.getClass().getResourceAsStream(fileName);
	DataInputStream dis = new DataInputStream(is);
	texts = new String[dis.readInt()];
	for (int i = 0; i < texts.length; i++){
	    texts[i] = dis.readUTF();
	}
	is.close();
	return texts.length;
    }


    public static String getText(int id){
	// Any id at or past the number of texts gives a placeholder instead of an exception.
	if (id < texts.length)
	    return texts[id];
	else
	    return "No text: " + id;
    }


    /**
     * Each parameter fills the next "%U" in turn, so "%U of %U" with {"3","9"} becomes "3 of 9".
     * With an empty array the text comes back unchanged.
     */
    public static String getText (int id, String paramArray[]){
	String t = getText(id);
	if (paramArray.length == 1){
	    t = replace(t, "%U", paramArray[0]);
	}
	else {
	    for (int i = 0; i < paramArray.length; i++) {
		t = replace(t, "%U", paramArray[i]);
	    }
	}
	return t;
    }


    // replaces only the first occurrence of sTarget
    public static String replace (String t, String sTarget, String sRepl){
	String _newText = "";
		
	int index = t.indexOf(sTarget);
		
	// For example, replace("a%Ub", "%U", "X") gives "aXb".
	if (index != -1){
	    _newText =
	    t.substring (0, index) + 
	    sRepl + 
	    t.substring(index + sTarget.length());
	}
	else {
	    _newText = t;			
	}		
		
	return _newText;
    }


}
