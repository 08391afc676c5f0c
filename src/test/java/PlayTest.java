/*
 * A game played through from New game: Phone.play starts the game and walks it through the levels'
 * exits, then each check reads GameLoop and Hero fields, the painted text or the screen's pixels.
 * Messages are read by their localization ids through text. Several checks rely on the game
 * stopping when a message is open, on the game ending when a level is left and on the soft key
 * pausing it. Shared static state, such as Keys options and the loop's maps, is changed directly,
 * and options are set back so later checks see the defaults.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// A game from New game to its end
public class PlayTest
{
    static final String MAIN = "New game Options Help Records About Exit";

    /**
     * Looks up the game's localized text for an id, to compare with the message the game shows.
     */
    static String text(int id)
    {
        return CMidletMuromec.Localization.getText(id);
    }

    // bright pixels in a part of the screen
    static int bright(int[] screen, int x0, int x1, int y0, int y1)
    {
        // Counts pixels in the half-open box x0 to x1 and y0 to y1 whose red, green and blue are
        // each at least 0xC0, so each channel has both top bits set; pixels are stored row by row,
        // SCREEN_W to a row.
        int count = 0;
        for(int y = y0; y < y1; y++)
        {
            for(int x = x0; x < x1; x++)
            {
                if((screen[y * CMidletMuromec.SCREEN_W + x] & 0xC0C0C0) == 0xC0C0C0)
                {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void newGameStartsLevelZeroWithTheStatusBar()
    {
        Phone.play(0);
        assertEquals(0, GameLoop.levelIndex);
        // The hero starts in tile column 1.
        assertEquals(1, Hero.x / 22);
        assertEquals(9 * 22 - 40, Hero.y);   // on the ground below the start tile

        int[] screen = Phone.pixels();
        // On row 6 the health bar's red ends at column 25 and white follows at 26.
        assertEquals(0xFF0000, screen[6 * CMidletMuromec.SCREEN_W + 25]);   // full health bar
        assertEquals(0xFFFFFF, screen[6 * CMidletMuromec.SCREEN_W + 26]);
        // The status bar rows 188 to 208 show something bright in the score, weapon and Menu areas
        // and nothing between x 100 and 136.
        assertTrue("score", bright(screen, 10, 30, 188, 208) > 0);
        assertTrue("weapon", bright(screen, 40, 100, 188, 208) > 0);
        assertTrue("Menu", bright(screen, 136, 176, 188, 208) > 0);
        assertEquals(0, bright(screen, 100, 136, 188, 208));
    }

    @Test
    public void coinsVanishAndGiveTwentyPoints()
    {
        Phone.play(0);
        Phone.holdUntil(Canvas.KEY_NUM6, "a message", () -> GameLoop.message != "");
        Phone.closeMessage();
        // Decor 45 at tile (6, 8) is a coin; once picked up it becomes 0 and the score becomes 20.
        assertEquals(45, GameLoop.decorAt(6, 8));
        Phone.holdUntil(Canvas.KEY_NUM6, "a coin", () -> Hero.score > 0);
        assertEquals(20, Hero.score);
        assertEquals(0, GameLoop.decorAt(6, 8));
    }

    @Test
    public void aMessageStopsTheWorldUntilFiveClosesIt()
    {
        Phone.play(0);
        Phone.holdUntil(Canvas.KEY_NUM6, "a message", () -> GameLoop.message != "");
        assertEquals(text(27), GameLoop.message);
        // While a message is open, only the message and one other text are painted.
        assertEquals(text(27) + " " + text(33), Phone.screen());

        int x = Hero.x;
        // Holding 6 for half a second moves nothing while the message is open.
        Phone.hold(Canvas.KEY_NUM6, 500);
        assertEquals(x, Hero.x);
        Phone.press(Canvas.KEY_NUM5);
        assertTrue(GameLoop.message == "");
        Phone.holdUntil(Canvas.KEY_NUM6, "the hero to walk on", () -> Hero.x > x);

        Phone.play(5);
        // Level 5 opens with its own message, left open because play stops once it reaches the
        // level.
        assertEquals(text(39), GameLoop.message);
    }

    @Test
    public void reachingTheExitLoadsTheNextLevel()
    {
        Phone.play(0);
        Phone.holdUntil(Canvas.KEY_NUM6, "level 1", () ->
        {
            // When a message opens, the condition lets go of 6, closes the message with 5 and
            // presses 6 again, so the walk goes on to the exit.
            if(GameLoop.message != "")
            {
                CMidletMuromec.Menu.keyReleased(Canvas.KEY_NUM6);
                Phone.press(Canvas.KEY_NUM5);
                CMidletMuromec.Menu.keyPressed(Canvas.KEY_NUM6);
            }
            return GameLoop.levelIndex == 1;
        });
        // Level 1 is 32 tiles wide and puts the hero back in column 1.
        assertEquals(32, GameLoop.mapWidth);
        assertEquals(1, Hero.x / 22);
    }

    @Test
    public void levelsFourAndNineAreRiddenAndSomeAreBuiltFromBlocks()
    {
        Phone.play(2);
        assertEquals(32, GameLoop.mapWidth);     // 4 x 2 blocks
        assertEquals(16, GameLoop.mapHeight);
        // Tile (27, 2) in the upper right block is tile 9 with no decor on level 2.
        assertEquals(9, GameLoop.tileAt(27, 2)); // the upper right block is a100
        assertEquals(0, GameLoop.decorAt(27, 2));

        Phone.play(4);
        assertEquals(3, Hero.mode);
        // On the ridden level 4 the hero is in mode 3 and 48 pixels wide.
        assertEquals(48, Hero.width);
        assertEquals(9, GameLoop.mapHeight);     // one block and the row above it

        Phone.play(7);
        // From level 7 the same place holds a coin.
        assertEquals(45, GameLoop.decorAt(27, 2)); // a101 after level 5

        Phone.play(9);
        assertEquals(3, Hero.mode);
        Phone.play(10);
        // On level 10 the hero is on foot again, mode 1 and 40 pixels tall.
        assertEquals(1, Hero.mode);
        assertEquals(40, Hero.height);
    }

    @Test
    public void aBlockEnemyStandsOnItsGroundInALevelOfEightByEightBlocks()
    {
        Phone.play(2);
        // The pause stops the game loop, so the maps below can be replaced without the loop
        // running over them.
        Phone.press(-7);   // paused while the level is built again from blocks
        GameLoop loop = null;
        // The loop's thread is found among all live threads, because loadTileBlock is called on
        // the instance.
        for(Thread t : Thread.getAllStackTraces().keySet())
        {
            if(t instanceof GameLoop)
            {
                loop = (GameLoop) t;
            }
        }
        // 8 by 8 blocks of 8 tiles each gives 64 by 64 tiles, hence the array sizes.
        GameLoop.mapWidth = 8;   // in blocks, as while a level loads
        GameLoop.mapHeight = 8;
        GameLoop.tileMap = new byte[64 * 64];
        GameLoop.decorMap = new byte[64 * 64];
        GameLoop.collisionMap = new byte[64 * 64];
        GameLoop.spriteCount = 0;
        loop.loadTileBlock(0, 0, 12);   // the robber's marker in row 4, ground in row 5
        assertEquals(1, GameLoop.spriteCount);
        // Loading block 12 at block (0, 0) places one robber at tile 4.
        assertEquals(4 * 22, GameLoop.sprites[0].x);
    }

    @Test
    public void weatherIsSnowOnLevelsSixToEightAndHashCyclesIt()
    {
        Phone.play(6);
        // Level 6 starts with weather mode 4, snow.
        assertEquals(4, ParticleEffect.mode);
        Phone.waitFor("snow", () -> ParticleEffect.count > 0);

        // Each press of # moves the mode on, from 4 to 2, then from 2 to 3.
        Phone.press(Canvas.KEY_POUND);
        assertEquals(2, ParticleEffect.mode);
        Phone.press(Canvas.KEY_POUND);
        assertEquals(3, ParticleEffect.mode);

        Keys.effectsSetting = 0;   // Weather off in the options
        // With Weather off, # still cycles back to 4, but after half a second there are no
        // particles.
        Phone.press(Canvas.KEY_POUND);
        assertEquals(4, ParticleEffect.mode);
        Phone.sleep(500);
        assertEquals(0, ParticleEffect.count);
        Keys.effectsSetting = 1;

        Phone.play(8);
        assertEquals(4, ParticleEffect.mode);
    }

    @Test
    public void leavingLevelTenWinsAndSavesTheScore()
    {
        Phone.play(10);
        // The three coins on the way are worth 20 each.
        int score = Hero.score + 60;   // the three coins on the way
        // Leaving level 10 stops the loop with levelIndex at 11.
        Phone.holdUntil(Canvas.KEY_NUM6, "the end of the game", () -> !GameLoop.running);
        assertEquals(11, GameLoop.levelIndex);
        // The score may be saved after the loop stops, so the records are polled.
        Phone.waitFor("the score in the records", () -> Phone.recorded(score));
        assertEquals(MAIN, Phone.screen());
    }

    @Test
    public void dyingSavesTheScoreAndNewGameStartsAgain()
    {
        Phone.play(1);
        Phone.closeMessage();
        // Put past the pool, the hero picks up two coins and falls into the pit.
        Hero.x = 13 * 22;   // past the pool: two coins, then the pit
        Phone.holdUntil(Canvas.KEY_NUM6, "the hero to fall", () -> GameLoop.message != "");
        assertEquals(text(41), GameLoop.message);
        // The death message appears when the hero is less than two tiles below the map's bottom.
        assertTrue(Hero.y > GameLoop.mapHeight * 22);      // just out of the map
        assertTrue(Hero.y < (GameLoop.mapHeight + 2) * 22);
        // The two coins, 40 points, are already saved when the message appears.
        assertTrue(Phone.recorded(40));

        Phone.press(Canvas.KEY_NUM5);
        // Closing the death message ends the game and shows the main menu without Continue.
        assertFalse(GameLoop.running);
        assertEquals(MAIN, Phone.screen());

        Phone.play(0);
        // A new game starts again from score 0 at level 0.
        assertEquals(0, Hero.score);
        assertEquals(0, GameLoop.levelIndex);
    }

    @Test
    public void theSoftKeyPausesAndContinueResumes()
    {
        Phone.play(1);
        Phone.closeMessage();
        int x = Hero.x;

        // The soft key -7 stops the loop, releases the tile image and puts Continue at the top of
        // the menu.
        Phone.press(-7);
        assertFalse(GameLoop.running);
        assertNull(CMidletMuromec.ImgTile);
        assertTrue(Phone.screen().startsWith("Continue " + MAIN));

        // Fire on Continue reloads the tile image and resumes the same level with the hero where
        // he was.
        Phone.press(Canvas.KEY_NUM5);
        assertTrue(GameLoop.running);
        assertNotNull(CMidletMuromec.ImgTile);
        assertEquals(1, GameLoop.levelIndex);
        assertEquals(x, Hero.x);

        // A pause from the host has the same effect as the soft key.
        MIDletBridge.getMIDletAccess().pauseApp();   // the host pauses the MIDlet
        assertFalse(GameLoop.running);
        assertTrue(Phone.screen().startsWith("Continue"));
        Phone.press(Canvas.KEY_NUM5);
        assertTrue(GameLoop.running);
    }
}
