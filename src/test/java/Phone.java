import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

// Boots the MIDlet headless in the test's JVM (each test class runs in a JVM of its own),
// presses keys on its canvas and reads what it prints and paints.
final class Phone
{
    /**
     * Everything printed while this JVM runs; the MIDlet's threads write to it while the tests
     * read it, so it is guarded by itself.
     */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    static void boot()
    {
        final PrintStream out = System.out;
        // The text still goes to the console, with autoflush, and is also copied into printed.
        System.setOut(new PrintStream(out, true)
        {
            public void write(byte[] b, int off, int len)
            {
                super.write(b, off, len);
                synchronized(printed)
                {
                    printed.write(b, off, len);
                }
            }
        });
        // With the system class loader, the statics the tests read and set (Hero, GameLoop, Keys)
        // are the ones the game uses; the record stores are kept in memory.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "CMidletMuromec"});
        // main returns before the menu shows.
        waitFor("the main menu", () -> Keys.menuActive);
    }

    static String printed()
    {
        synchronized(printed)
        {
            return printed.toString();
        }
    }

    static void waitFor(String what, BooleanSupplier done)
    {
        // 60 s allows for slow machines; a timeout fails the test and names what it waited for.
        long end = System.currentTimeMillis() + 60000;
        while(!done.getAsBoolean())
        {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch(InterruptedException e)
        {
            // Made unchecked so that callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    // a key pressed and released, held long enough for the game loop to see it
    static void press(int keyCode)
    {
        hold(keyCode, 150);
    }

    static void hold(int keyCode, long ms)
    {
        CMidletMuromec.Menu.keyPressed(keyCode);
        sleep(ms);
        // Frames are waited for before the release, so the game sees the key down, and after it,
        // so that the next step starts with the key up.
        frames();
        CMidletMuromec.Menu.keyReleased(keyCode);
        frames();
    }

    // two frames of the game, if it runs, however slow the machine
    static void frames()
    {
        // The sleep and the two-frame wait give at least 100 ms. Once the game has stopped no
        // frames come, so !running ends the wait.
        int frame = GameLoop.frameCount + 2;
        sleep(100);
        waitFor("the game's frames", () -> !GameLoop.running || GameLoop.frameCount >= frame);
    }

    // the main menu's items from the top: down to the item, then fire
    static void choose(int item)
    {
        // The item is counted from the top, so the cursor must start there.
        for(int i = 0; i < item; i++)
        {
            press(Canvas.KEY_NUM8);
        }
        press(Canvas.KEY_NUM5);
    }

    // a new game from the menu (after pausing the one that runs), then on through the
    // levels' exits up to the given level
    static void play(int level)
    {
        // Menu is null until the MIDlet has booted in this JVM.
        if(CMidletMuromec.Menu == null)
        {
            boot();
        }
        if(GameLoop.running)
        {
            // The key -7 pauses a running game and brings up the menu.
            press(-7);
            waitFor("the menu", () -> Keys.menuActive);
        }
        int frame = GameLoop.frameCount;
        // With a paused game, Continue is the top item, which pushes New game down to item 1.
        choose(Keys.gameActive ? 1 : 0);
        // More than five frames and standing on the ground, so level 0 has really started.
        waitFor("level 0", () -> GameLoop.frameCount > frame + 5 && Hero.fly == 1);

        while(GameLoop.levelIndex < level)
        {
            // A message stops the world, so it is closed before the hero is moved.
            if(GameLoop.message != "")
            {
                press(Canvas.KEY_NUM5);
            }
            int next = GameLoop.levelIndex + 1;
            // The exit's tile coordinates times the 22 px tile size.
            Hero.x = GameLoop.exitTileX * 22;
            Hero.y = GameLoop.exitTileY * 22;
            waitFor("level " + next, () -> GameLoop.levelIndex == next);
            int loaded = GameLoop.frameCount;
            // The new level runs five frames before the next step.
            waitFor("level " + next + " to run", () -> GameLoop.frameCount > loaded + 5);
        }
    }

    // the key held down until the game gets there
    static void holdUntil(int keyCode, String what, BooleanSupplier done)
    {
        CMidletMuromec.Menu.keyPressed(keyCode);
        try
        {
            waitFor(what, done);
        }
        finally
        {
            // The key is released even on a timeout, so none stays held for later tests in this
            // JVM.
            CMidletMuromec.Menu.keyReleased(keyCode);
            frames();
        }
    }

    // the hero put down at a place, from where he falls
    static void put(int x, int y)
    {
        Hero.x = x;
        Hero.y = y;
        // With fly 3 he falls from the given place.
        Hero.fly = 3;
    }

    static void closeMessage()
    {
        waitFor("a message", () -> GameLoop.message != "");
        press(Canvas.KEY_NUM5);
        assertTrue(GameLoop.message == "");
    }

    static boolean recorded(int score)
    {
        int[] scores = Keys.loadScores();
        for(int i = 0; i < scores.length; i++)
        {
            if(scores[i] == score)
            {
                return true;
            }
        }
        return false;
    }

    // the screen's pixels, 0xRRGGBB
    static int[] pixels()
    {
        Image screen = Image.createImage(CMidletMuromec.SCREEN_W, CMidletMuromec.SCREEN_H);
        CMidletMuromec.Menu.paint(screen.getGraphics());
        int[] rgb = new int[CMidletMuromec.SCREEN_W * CMidletMuromec.SCREEN_H];
        screen.getRGB(rgb, 0, CMidletMuromec.SCREEN_W, 0, 0, CMidletMuromec.SCREEN_W, CMidletMuromec.SCREEN_H);
        for(int i = 0; i < rgb.length; i++)
        {
            // The alpha is dropped so that pixels compare with 0xRRGGBB values.
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    // the texts the canvas paints, joined by spaces
    static String screen()
    {
        // Runs of spaces are collapsed and the ends trimmed, so tests compare words only.
        return String.join(" ", lines()).replaceAll(" +", " ").trim();
    }

    // the lines of text the canvas paints
    static java.util.List<String> lines()
    {
        Text g = new Text();
        CMidletMuromec.Menu.paint(g);
        return g.lines;
    }

    /**
     * Keeps only the strings drawn, in order; other drawing does nothing.
     */
    static final class Text extends Graphics
    {
        final java.util.List<String> lines = new java.util.ArrayList<String>();

        public void drawString(String s, int x, int y, int anchor)
        {
            lines.add(s);
        }

        public void drawImage(Image img, int x, int y, int anchor) {}
        public void drawLine(int x1, int y1, int x2, int y2) {}
        public void drawRect(int x, int y, int w, int h) {}
        public void fillRect(int x, int y, int w, int h) {}
        public void setColor(int rgb) {}
        public void setFont(Font font) {}
    }
}
