/*
 * A full-screen canvas starts a background thread that waits out the logo, opens the menu and then
 * repaints whenever needRedraw is set. Key presses become bits of a shared static mask: during
 * play they are ORed into keysPressed, and in the menu they move the cursor or choose an item.
 * Choosing switches pages, toggles options, resumes, starts a new game through GameLoop or exits
 * the midlet. paint draws the menu, the running game or the logo, depending on inMenu and
 * GameLoop.running. Best scores are kept as five ints in one record of the "records" RecordStore.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// The game's screen: shows the logo and the menus, reads the keys and hands the
// screen to the GameLoop while a game runs.
public class Keys extends Canvas implements Runnable
{
    public static boolean inMenu;       // the menu is on screen, not the game
    public static boolean menuActive;   // the menu is open and takes the keys
    public static boolean needRedraw;   // the menu changed and must be painted again
    public static boolean needReload;   // the game pictures were unloaded
    public static boolean musicOn = true;
    public static boolean gameActive;   // a game is paused: the menu offers Continue

    /**
     * Bits from keyBit(): they are set here only while a game runs, but cleared on release in any
     * mode; reset() zeroes this and prevKeysPressed.
     */
    public static int keysPressed;
    public static int prevKeysPressed;

    public static int effectsSetting = 1;   // 1 - weather on, 0 - off
    public static int detailLevel = 1;      // 1 - blood on, 3 - off

    public static Image statusBar;

    private static final int PAGE_MAIN = 0;
    private static final int PAGE_OPTIONS = 1;
    private static final int PAGE_HELP = 2;
    private static final int PAGE_RECORDS = 3;
    private static final int PAGE_ABOUT = 4;

    /**
     * The number of best scores read, saved and listed on the records page.
     */
    private static final int RECORDS = 5;

    private int page;
    private int cursor;
    private GameLoop loop;

    public Keys()
    {
        setFullScreenMode(true);
        // A mutable image as wide as the screen and as tall as the soft-key strip.
        statusBar = Image.createImage(CMidletMuromec.SCREEN_W, CMidletMuromec.SOFT_H);
        // The thread runs run(), so the logo delay and the repaint polling never block the
        // constructor.
        new Thread(this).start();
    }

    // shows the logo, opens the menu and paints it again whenever it changes
    public void run()
    {
        sleep(CMidletMuromec.SHOW_LOGO_TIME);
        inMenu = true;
        openMenu();

        // Polling every 50 ms merges several redraw requests into one repaint.
        while(true)
        {
            if(needRedraw)
            {
                needRedraw = false;
                repaint();
            }
            sleep(50);
        }
    }

    /**
     * An interruption is swallowed, so the pause may end early.
     */
    private static void sleep(long time)
    {
        try
        {
            Thread.sleep(time);
        }
        catch(InterruptedException ex)
        {
        }
    }

    public static void reset()
    {
        keysPressed = 0;
        prevKeysPressed = 0;
    }

    public void resetMenu()
    {
        page = PAGE_MAIN;
        cursor = 0;
        needRedraw = true;
    }

    public void openMenu()
    {
        menuActive = true;
        needRedraw = true;
        CMidletMuromec.PlayMusic();
    }

    public void onPause()
    {
        CMidletMuromec.StopMusic();
        reset();
    }

    public void onResume()
    {
        inMenu = true;
        openMenu();
    }

    // the bit of GameLoop's key mask for a key code
    private int keyBit(int keyCode)
    {
        // Number keys are matched first; e.g. KEY_NUM2 gives 2, the same bit as UP, so the menu
        // treats both as up.
        switch(keyCode)
        {
            case KEY_NUM1: return 1;
            case KEY_NUM2: return 2;
            case KEY_NUM3: return 4;
            case KEY_NUM4: return 8;
            case KEY_NUM8: return 32;
            case KEY_NUM6: return 128;
            case KEY_POUND: return 256;
            case KEY_NUM0: return 512;
            case -7: return 1024;   // right soft key
            case KEY_NUM5: return 2048;
        }

        switch(getGameAction(keyCode))
        {
            case UP: return 2;
            case LEFT: return 8;
            case DOWN: return 32;
            case RIGHT: return 128;
            case FIRE: return 2048;
        }

        // Unknown keys give 0, which leaves the mask unchanged when ORed or cleared.
        return 0;
    }

    protected void keyPressed(int keyCode)
    {
        int bit = keyBit(keyCode);

        if(!inMenu)
        {
            // During play only the mask changes; no redraw is requested here.
            keysPressed |= bit;
            return;
        }

        // Keys that arrive while the menu is shown but not open are dropped.
        if(!menuActive)
        {
            return;
        }

        int count = items().length;
        if(bit == 2)
        {
            // Adding count keeps the sum non-negative: cursor 0 with 5 items gives (0+5-1)%5 = 4,
            // the last item.
            cursor = (cursor + count - 1) % count;
        }
        if(bit == 32)
        {
            cursor = (cursor + 1) % count;
        }
        if(bit == 2048)
        {
            choose();
        }
        // Any key in the menu asks for a repaint, even one that changed nothing.
        needRedraw = true;
    }

    protected void keyReleased(int keyCode)
    {
        keysPressed &= ~keyBit(keyCode);
    }

    private String[] items()
    {
        if(page == PAGE_OPTIONS)
        {
            return CMidletMuromec.MenuOption;
        }
        if(page == PAGE_RECORDS)
        {
            return CMidletMuromec.MenuRecords;
        }
        // The help and about pages share the MenuHelp items.
        if(page != PAGE_MAIN)
        {
            return CMidletMuromec.MenuHelp;
        }
        if(gameActive)
        {
            return CMidletMuromec.MenuMainResume;
        }
        return CMidletMuromec.MenuMain;
    }

    private void choose()
    {
        if(page == PAGE_MAIN)
        {
            // With a paused game the main list has Continue first, so decrementing aligns both
            // lists: cursor 0 becomes -1 (Continue), cursor 1 becomes 0 (new game).
            int item = cursor;
            if(gameActive)
            {
                item--;
            }

            if(item == -1)
            {
                // Pictures are reloaded only if they were unloaded while paused.
                if(needReload)
                {
                    CMidletMuromec.loadGameImage();
                    needReload = false;
                }
                startPlay();
                GameLoop.running = true;
            }
            else if(item == 0)
            {
                newGame();
            }
            else if(item == 5)
            {
                CMidletMuromec.Instance.destroyApp(true);
                CMidletMuromec.Instance.notifyDestroyed();
            }
            else
            {
                // Items 1 to 4 map straight onto PAGE_OPTIONS to PAGE_ABOUT, so the main menu's
                // order must match those constants.
                page = item;
                cursor = 0;
            }
        }
        else if(page == PAGE_OPTIONS && cursor == 0)
        {
            // ReplayMusic is called after the flag flips so it sees the new value.
            musicOn = !musicOn;
            CMidletMuromec.ReplayMusic();
        }
        else if(page == PAGE_OPTIONS && cursor == 1)
        {
            // 1 - x flips between 1 and 0.
            effectsSetting = 1 - effectsSetting;
        }
        else if(page == PAGE_OPTIONS && cursor == 2)
        {
            // 4 - x flips between 1 and 3.
            detailLevel = 4 - detailLevel;
        }
        else
        {
            // Any other item on the other pages returns to the main page with the cursor on top.
            resetMenu();
        }
    }

    private void newGame()
    {
        startPlay();
        // Pictures are loaded after the menu is closed and the music stopped.
        CMidletMuromec.loadGameImage();
        GameLoop.levelIndex = 0;
        Hero.score = 0;

        // Only the first new game builds a GameLoop; later ones set restartRequested instead of
        // starting another.
        if(loop == null)
        {
            loop = new GameLoop();
        }
        else
        {
            GameLoop.restartRequested = true;
        }
    }

    private void startPlay()
    {
        CMidletMuromec.StopMusic();
        resetMenu();
        inMenu = false;
        menuActive = false;
    }

    public void paint(Graphics g)
    {
        // The menu takes priority; the logo shows until the game loop is running.
        if(inMenu)
        {
            drawMenu(g);
        }
        else if(GameLoop.running)
        {
            loop.render(g);
        }
        else
        {
            g.drawImage(CMidletMuromec.ImgLogo, 0, 0, CMidletMuromec.LEFTTOP);
        }
    }

    private void drawMenu(Graphics g)
    {
        g.drawImage(CMidletMuromec.ImgStart, 0, 0, CMidletMuromec.LEFTTOP);

        // Left empty, the main and options pages draw no text block.
        String[] lines = new String[0];
        if(page == PAGE_HELP)
        {
            lines = CMidletMuromec.Help;
        }
        if(page == PAGE_ABOUT)
        {
            lines = CMidletMuromec.Info;
        }
        if(page == PAGE_RECORDS)
        {
            int[] scores = loadScores();
            lines = new String[RECORDS];
            for(int i = 0; i < RECORDS; i++)
            {
                // e.g. the first line reads "1. 300".
                lines[i] = (i + 1) + ". " + scores[i];
            }
        }

        int y = 10;
        for(int i = 0; i < lines.length; i++)
        {
            y = TextBox.drawText(g, lines[i], CMidletMuromec.SCREEN_W / 2, y, CMidletMuromec.SCREEN_W - 8, Graphics.HCENTER | Graphics.TOP, 101);
        }

        // Main and options items start at a fixed height; other pages list them below their text.
        if(page == PAGE_MAIN || page == PAGE_OPTIONS)
        {
            y = 50;
        }

        String[] items = items();
        // The order matches the first three option items: music, weather, blood.
        boolean[] on = {musicOn, effectsSetting == 1, detailLevel != 3};
        for(int i = 0; i < items.length; i++)
        {
            String item = items[i];
            if(page == PAGE_OPTIONS && i < on.length)
            {
                // Each of the first three options gets the localized word chosen by its on flag.
                item += ": " + CMidletMuromec.Localization.getText(on[i] ? 35 : 36);
            }

            y += 6;
            if(i == cursor)
            {
                // The bar is filled before the item's text so the text stays on top; it is two
                // pixels taller than the font.
                g.setColor(0x804020);
                g.fillRect(20, y - 1, CMidletMuromec.SCREEN_W - 40, Font.getDefaultFont().getHeight() + 2);
            }
            y = TextBox.drawText(g, item, CMidletMuromec.SCREEN_W / 2, y, CMidletMuromec.SCREEN_W, Graphics.HCENTER | Graphics.TOP, 101);
        }
    }

    // ====================== Records ===================================================

    // the best scores, highest first, kept in a RecordStore
    public static int[] loadScores()
    {
        int[] scores = new int[RECORDS];

        try
        {
            RecordStore store = RecordStore.openRecordStore("records", true);
            // An empty store leaves every score at zero.
            if(store.getNumRecords() > 0)
            {
                DataInputStream is = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for(int i = 0; i < RECORDS; i++)
                {
                    scores[i] = is.readInt();
                }
            }
            store.closeRecordStore();
        }
        catch(Exception ex)
        {
            // On any failure the scores read so far are returned, the rest stay zero.
            System.out.println(ex.toString());
        }

        return scores;
    }

    public static void saveScore(int score)
    {
        int[] scores = loadScores();

        // One pass inserts the score and carries each displaced one down: scores {50,30,20,0,0}
        // and score 40 give {50,40,30,20,0}, and the lowest drops out. A score above none leaves
        // the list unchanged.
        for(int i = 0; i < RECORDS; i++)
        {
            if(score > scores[i])
            {
                int lower = scores[i];
                scores[i] = score;
                score = lower;
            }
        }

        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream os = new DataOutputStream(bytes);
            for(int i = 0; i < RECORDS; i++)
            {
                os.writeInt(scores[i]);
            }

            RecordStore store = RecordStore.openRecordStore("records", true);
            // Later saves overwrite record 1; the first save adds the record.
            if(store.getNumRecords() > 0)
            {
                store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
            }
            else
            {
                store.addRecord(bytes.toByteArray(), 0, bytes.size());
            }
            store.closeRecordStore();
        }
        catch(Exception ex)
        {
            System.out.println(ex.toString());
        }
    }
}
