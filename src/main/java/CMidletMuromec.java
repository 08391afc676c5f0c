/*
 * Entry point of the game as a MIDlet, plus shared static state and helpers. The constructor loads
 * localized strings through TextResources, fills a fixed table of random numbers and builds the
 * menu and help texts. startApp runs once: it records Instance, loads the start and logo images
 * and shows the Keys canvas. The image loaders read packed resources through Instance, so they
 * need startApp to have run first. pauseApp releases game images, and the music helpers play a
 * tone sequence through the Nokia Sound API.
 */
import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class CMidletMuromec extends MIDlet
{
    /**
     * The one Keys canvas made by startApp; a non-null value also marks that startup has already
     * happened.
     */
    public static Keys Menu;
    public static CMidletMuromec Instance;

    public static Random Rnd;
    public static int CurRnd;
    /**
     * Fixed table of 100 precomputed values that nextInt cycles through in place of a live Random.
     */
    public static int[] MasRnd;

    public static final long SHOW_LOGO_TIME = 2000;

    public static Image ImgLogo, ImgStart, ImgFont, ImgFon;

    public static Image[] ImgTile, ImgHero, ImgEnemy;

	/**
	 * Per-tile mask for the masked loadImageRes: only slots set to true are decoded, and the
	 * others are skipped and left null.
	 */
	public static boolean[] bLoadImgTile;

    public static String[] MenuMain, MenuMainResume, MenuOption,
    	MenuHelp, MenuRecords, Info, Help;


    /**
     * Anchor pairs combined once so that drawing calls can pass a single constant.
     */
    public static final int LEFTTOP = Graphics.LEFT|Graphics.TOP;
    public static final int HCENTERVCENTER = Graphics.HCENTER|Graphics.VCENTER;
    public static final int RIGHTTOP = Graphics.RIGHT|Graphics.TOP;


    public static final int SOFT_H = 20;
    public static final int MAX_BLOOD = 15;

    public static TextResources Localization;

    /**
     * The strings must be loaded before any getText call, because each menu entry below is looked
     * up by numeric id.
     */
    public CMidletMuromec()
    {
    	Localization = new TextResources();
		Localization.load();

    	Rnd = new Random();
        MasRnd = new int[100];

        for(int i = 0; i < MasRnd.length; i++)
        {
            MasRnd[i] = abs(Rnd.nextInt());
        }
        // The generator is dropped after filling the table, so nextInt is the only source of
        // random numbers afterwards.
        Rnd = null;

        MenuMain = new String[6];
        MenuMain[0] = Localization.getText(10);
        MenuMain[1] = Localization.getText(11);
        MenuMain[2] = Localization.getText(12);
        MenuMain[3] = Localization.getText(13);
        MenuMain[4] = Localization.getText(14);
        MenuMain[5] = Localization.getText(15);

        // The same six main entries with a resume entry (id 16) in front, so every shared item
        // sits one index later than in MenuMain.
        MenuMainResume = new String[7];
        MenuMainResume[0] = Localization.getText(16);
        MenuMainResume[1] = Localization.getText(10);
        MenuMainResume[2] = Localization.getText(11);
        MenuMainResume[3] = Localization.getText(12);
        MenuMainResume[4] = Localization.getText(13);
        MenuMainResume[5] = Localization.getText(14);
        MenuMainResume[6] = Localization.getText(15);

        MenuOption = new String[4];
        MenuOption[0] = Localization.getText(17);
        MenuOption[1] = Localization.getText(18);
        MenuOption[2] = Localization.getText(19);
        MenuOption[3] = Localization.getText(20);

        MenuHelp = new String[1];
        MenuHelp[0] = Localization.getText(20);

        MenuRecords = new String[1];
        MenuRecords[0] = Localization.getText(20);

        Help = new String[5];
        Help[0] = Localization.getText(21);
        Help[1] = Localization.getText(22);
        Help[2] = Localization.getText(23);
        Help[3] = "";
        Help[4] = Localization.getText(24);

        Info = new String[6];
        Info[0] = Localization.getText(25);
        Info[1] = " ";
        Info[2] = Localization.getText(26);
        Info[3] = "ACME GAMES";
        Info[4] = "wap.acmegames.example";
        Info[5] = "(c) 2006";

        bLoadImgTile = new boolean[60];
    }

    /**
     * A second startApp call, such as a resume after pause, returns at once, so the canvas and
     * images are not created again.
     */
    public void startApp()
    {
        if(Menu != null)
        {
            return;
        }

        // Instance must be set before any loadImageRes call, because those calls reach resources
        // through Instance.getClass().
        Instance = this;
        loadImage();
        Menu = new Keys();
        Display.getDisplay(this).setCurrent(Menu);
    }

    public void unloadImage()
    {
        ImgTile = null;
        ImgEnemy = null;
        ImgHero = null;

        System.gc();
    }

    public void pauseApp()
    {
        // Only a running game is paused: the loop is stopped, game images are dropped to free
        // memory, and the menu start image is reloaded.
        if(GameLoop.running)
        {
            GameLoop.running = false;
            Keys.menuActive = false;
            unloadImage();

            try
            {
                ImgStart = Image.createImage(StrImageFolder + "s");
            }
            catch(Exception ex)
            {
            }

            Menu.onPause();
            // The redraw and reload flags are raised between onPause and onResume on the same
            // canvas.
            Keys.needRedraw = true;
            Keys.needReload = true;
            Menu.onResume();
        }
    }

    public void destroyApp(boolean bUnconditional){

    }

	public static int abs(int a)
	{
		if(a < 0)
		{
			return -a;
		}

		return a;
	}

	/**
	 * Squared distance without a square root, for example len(3, 4) = 25, so callers compare it
	 * against a squared radius.
	 */
	public static int len(int a, int b)
	{
		return a*a + b*b;
	}

    /**
     * Returns the table values in order and wraps to index 0 after index 99, so the sequence
     * repeats every 100 calls.
     */
    public static int nextInt()
    {
        if(CurRnd == MasRnd.length)
        {
            CurRnd = 0;
        }

        return MasRnd[CurRnd++];
    }

    public static void drawStringImage(Graphics cg, String msg, int x, int y, int anchor)
    {
    	// Uses the full screen width as the wrap width for the text.
    	TextBox.drawText(cg, msg, x, y, SCREEN_W, anchor, 101);
    }

    //========================== Loading images ===================================================

    public static final String StrImageFolder = "/176/";

    public static final int SCREEN_W = 176;
    public static final int SCREEN_H = 208;

    public static final int PICT_W = 176;
    public static final int PICT_H = 208;

    public static final int TILE_X = 9;
    public static final int TILE_Y = 10;

    public static void loadImage()
    {
        try
        {
            ImgStart = Image.createImage(StrImageFolder + "s");
            ImgLogo = Image.createImage(StrImageFolder + "l");
        }
        catch(Exception ex)
        {
            // Image did not load
        }
    }

    /**
     * The caller must pass the exact stored length so that the stream stays aligned on the next
     * entry; entries of 10 bytes or less give null in place of an image.
     */
    private static Image readImage(DataInputStream is, int length)
    {
    	byte[] buf = new byte[length];

        try
        {
            is.read(buf);
        }
        catch(Exception ex)
        {
            // java.io.IOException
        }

        if(length > 10)
        {
            return Image.createImage(buf, 0, length);
        }
        else
        {
            return null;
        }
    }

    /**
     * Reads and throws away one entry's bytes so that the following entry starts at the correct
     * stream position.
     */
    private static void skipImage(DataInputStream is, int length)
    {
    	byte[] buf = new byte[length];

        try
        {
            is.read(buf);
        }
        catch(Exception ex)
        {
            // java.io.IOException
        }
    }

    /**
     * Pack layout: an int count, then count int lengths, then the image bytes in the same order.
     * All lengths are read first because the stream can only be read forward. Any exception ends
     * loading, and the remaining slots stay as they were.
     */
    public static void loadImageRes(Image IMG[], String file)
    {
    	DataInputStream is = new DataInputStream(Instance.getClass().getResourceAsStream(file));
    	try
    	{
	    	int count = is.readInt();
	    	int lengthIMG[] = new int[count];

	    	for(int i = 0; i < count; i++)
	    	{
	    		lengthIMG[i] = is.readInt();
	    	}

	    	for(int i = 0; i < count; i++)
	    	{
	    		IMG[i] = readImage(is, lengthIMG[i]);
	    	}

    		is.close();
    	}
    	catch(Exception ex)
    	{
            // java.io.IOException
    	}
    }

    /**
     * Same pack layout, but bLoad[i] decides per entry whether to decode or only skip its bytes;
     * IMG, bLoad and count are indexed together.
     */
    public static void loadImageRes(Image IMG[], boolean bLoad[], String file)
    {
    	DataInputStream is = new DataInputStream(Instance.getClass().getResourceAsStream(file));
    	try
    	{
	    	int count = is.readInt();
	    	int lengthIMG[] = new int[count];

	    	for(int i = 0; i < count; i++)
	    	{
	    		lengthIMG[i] = is.readInt();
	    	}

	    	for(int i = 0; i < count; i++)
	    	{
	    		if(bLoad[i])
	    		{
		    		IMG[i] = readImage(is, lengthIMG[i]);
	    		}
	    		else
	    		{
	    			IMG[i] = null;
	    			skipImage(is, lengthIMG[i]);
	    		}
	    	}

    		is.close();
    	}
    	catch(Exception ex)
    	{
            // java.io.IOException
    	}
    }

    public static void loadGameImage()
    {
        try
        {
        	// Hero images are loaded only when a hero exists; mode 3 takes the horse pack into the
        	// same 24-slot ImgHero array.
        	if(GameLoop.hero != null)
        	{
	            if(Hero.mode == 3)
	            {
	                loadHeroHorseImage();
	            }
	            else
	            {
	                loadHeroImage();
	            }
        	}

            // All loads share one try block, so a failure stops every later step. For example, if
            // m.png fails, blood.png is never loaded.
            loadEnemyImage();
            loadTileImage();

            GameLoop.pickupImage = Image.createImage(StrImageFolder + "m.png");
            GameLoop.particleImage = Image.createImage(StrImageFolder + "blood.png");
        }
        catch(Exception ex)
        {
            // Image did not load
        }
    }

    public static void loadHeroImage()
    {
        ImgHero = new Image[24];
        loadImageRes(ImgHero, StrImageFolder + "hero");
    }

    public static void loadEnemyImage()
    {
        ImgEnemy = new Image[80];
        loadImageRes(ImgEnemy, StrImageFolder + "enemy");
    }

    public static void loadHeroHorseImage()
    {
        ImgHero = new Image[24];
        loadImageRes(ImgHero, StrImageFolder + "horse");
    }

    public static void loadTileImage()
    {
        ImgTile = new Image[54];
        loadImageRes(ImgTile, bLoadImgTile, StrImageFolder + "tile");
    }

    public static void loadMenuImage()
    {
        try
        {
            ImgStart = Image.createImage(StrImageFolder + "s");
        }
        catch(Exception ex)
        {
            // Image did not load
        }
    }

    // ====================== Music ===================================================
    private static Sound music = null;

    public static byte musicData[] =
    {
		2,74,58,64,4,1,-1,24,110,-121,42,114,7,32,114 ,-122,
		-96,66,-122,104,66,4,40,106,4,32,98,6,-96,66,4 ,40,
		106,4,32,66,-118,35,68,-100,-127,-56,28,-127,-54,-102,-127,10,
		25,-95,-88,16,-127,-88,16,-127,-120,25,-95,-86,-112,-95,120,20,
		-126,14,65,69,-32,86,4,96,-109,85,55,67,-107, 33,
		3,-112,33,66,20,81,26,36,-28,8,48,-44,8 ,64,
		-60,8,80,-59,13,64,-60,8,64,-83,72,64,-123, 16,
		86,6,32,114,9,43,3,16,43,3,-107,33,3,116 ,
		57,3,-112,57,67,52,33,66,20,53,66,16 ,33, 67,
		116,53,2,16,49,3,80,51,67,84,33,3,80, 33,
		3,-112,57,3,-112,57,83,52,33,3,80, 33,3, 80,
		33,3,16,51,67,85,47,2,-112,65,-56,40,-68 ,10,
		-64,-116,18,110,-121,32,66,7,32,114,-122,-88,114 ,7,
		32,114,4,40,66,-122,-24,106,6,32,66,-122,40,106 ,6,
		32,66,5,-24,86,-92,32,66,-120,43,3,16,55,67,-107,
		73,88,24,-127,88,28,-87,90,-101,-95,-102,26 ,-87, 10,
		32,-27,82,82,5,-30,66,-122,32 ,66,6,104,66,-124, 40,
		-125,-107,73,72,23,-127,8,24,-127,8,25 ,-95, -86,-96,
		-27,82,82,4,40,66,-122,104,98,-88,57 ,84,-105, -127,
		8,21,-126,14,84,-60,10,-63,38,-24,114,-124,32 ,114,
		4,32,102,-122,-94,-125,-107,73,122,16,-95,106,23,-127, 8,
		24,-127,8,27,-95,-88,16,-94,14,85,37 ,42,94,4, 32,
		98,5,-22,102,-122,-96,66,-120,57,84,-108,-87,-102 ,24,-87,
		8,23,-127,8,20,-95,88,24,-87,-54,-88,-83, 78,
		52,-123,12,-48,-43,72,81,39,42,-94,-112,0
	};


    /**
     * Returns without sound when music is turned off; otherwise it builds a new Sound from the
     * tone-format bytes and plays it one time.
     */
    public static void PlayMusic()
    {
        if(!Keys.musicOn)
        {
        	return;
        }

        try
        {
            music = new Sound(musicData, Sound.FORMAT_TONE);
            music.play(1);
        }
        catch(Exception ex)
        {
            System.out.println(ex.toString());
        }
    }

    public static void StopMusic()
    {
    	try
    	{
	    	// The reference is cleared after stopping, so a second StopMusic call does nothing.
	    	if(music != null)
	    	{
				music.stop();

				music = null;
	    	}
    	}
        catch(Exception ex)
        {
        }
    }

    public static void ReplayMusic()
    {
    	// Stopping first keeps two sequences from playing at once.
    	StopMusic();
    	PlayMusic();
    }
}
