/*
 * Menu checks in one JVM: the MIDlet is booted once for the class and the time taken is kept, and
 * before each test the menu is reset so that every test starts at New game. Keys are pressed
 * through Phone and the result is read from the painted text, from what the sound player printed
 * and from Keys fields. The records check writes scores through Keys.saveScore and reads them back
 * both from the Records page and from the record store itself.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// The logo, the main menu and its pages
public class MenuTest
{
    /**
     * The main menu as Phone.screen returns it: the painted lines joined, with runs of spaces
     * collapsed.
     */
    static final String MAIN = "New game Options Help Records About Exit";

    static long bootTime;

    @BeforeClass
    public static void boot()
    {
        long start = System.currentTimeMillis();
        Phone.boot();
        // Boot time includes the wait for the main menu, so it covers the whole time the logo is
        // shown.
        bootTime = System.currentTimeMillis() - start;
    }

    @Before
    public void fromTheMainMenu()
    {
        CMidletMuromec.Menu.resetMenu();
    }

    @Test
    public void startShowsTheLogoThenTheMenuWithMusic()
    {
        assertTrue("logo shown for " + bootTime + " ms", bootTime >= CMidletMuromec.SHOW_LOGO_TIME);
        // Music starts with the menu; the line is searched for anywhere in all the output since
        // boot.
        assertTrue(Phone.printed().contains("Sound: playing 361 bytes"));
    }

    @Test
    public void upAndDownMoveTheCursorRoundTheMenu()
    {
        Phone.press(Canvas.KEY_NUM2);   // from New game up to Exit, then down to New game and Options
        Phone.press(Canvas.KEY_NUM8);
        Phone.press(Canvas.KEY_NUM8);
        Phone.press(Canvas.KEY_NUM5);
        assertTrue(Phone.screen().startsWith("Music"));
    }

    @Test
    public void optionsSwitchMusicWeatherAndBlood()
    {
        // One press down from New game then fire opens Options.
        Phone.choose(1);
        assertEquals("Music: on Weather: on Blood: on Back", Phone.screen());

        Phone.press(Canvas.KEY_NUM5);
        assertFalse(Keys.musicOn);
        // endsWith checks the last line printed, so the stop came from this press.
        assertTrue(Phone.printed().endsWith("Sound: stopped\n"));
        Phone.press(Canvas.KEY_NUM5);
        assertTrue(Keys.musicOn);
        assertTrue(Phone.printed().endsWith("Sound: playing 361 bytes of tone, 1 time(s)\n"));

        // Down to Weather, toggle it, down to Blood, toggle it: Weather off gives effectsSetting 0
        // and Blood off gives detailLevel 3.
        Phone.press(Canvas.KEY_NUM8);
        Phone.press(Canvas.KEY_NUM5);
        Phone.press(Canvas.KEY_NUM8);
        Phone.press(Canvas.KEY_NUM5);
        assertEquals("Music: on Weather: off Blood: off Back", Phone.screen());
        assertEquals(0, Keys.effectsSetting);
        assertEquals(3, Keys.detailLevel);

        // Fire on Blood, up to Weather, fire again: both options go back on, so later tests see
        // the defaults.
        Phone.press(Canvas.KEY_NUM5);
        Phone.press(Canvas.KEY_NUM2);
        Phone.press(Canvas.KEY_NUM5);
        assertEquals("Music: on Weather: on Blood: on Back", Phone.screen());
        // The cursor is still on Weather, so two presses down reach Back.
        Phone.choose(2);
        assertEquals(MAIN, Phone.screen());
    }

    @Test
    public void helpShowsTheHelpLines()
    {
        Phone.choose(2);
        // The expected text is built the same way Phone.screen builds it, with Back appended.
        assertEquals(String.join(" ", CMidletMuromec.Help).replaceAll(" +", " ") + " Back", Phone.screen());
        for(String line : Phone.lines())
        {
            // Each painted line must fit the screen's width.
            assertTrue(line, Font.getDefaultFont().stringWidth(line) <= CMidletMuromec.SCREEN_W);   // broken at spaces
        }
        Phone.press(Canvas.KEY_NUM5);
        assertEquals(MAIN, Phone.screen());
    }

    @Test
    public void aboutShowsTheInfoLines()
    {
        Phone.choose(4);
        assertEquals(String.join(" ", CMidletMuromec.Info).replaceAll(" +", " ") + " Back", Phone.screen());
    }

    @Test
    public void recordsKeepTheFiveBestScoresInARecordStore() throws Exception
    {
        // Six scores with 40 twice: the five best stay, sorted from high to low, both 40s are kept
        // and 10 is dropped.
        int[] scores = {40, 300, 120, 40, 10, 500};
        for(int i = 0; i < scores.length; i++)
        {
            Keys.saveScore(scores[i]);
        }

        Phone.choose(3);
        assertEquals("1. 500 2. 300 3. 120 4. 40 5. 40 Back", Phone.screen());

        // Opened without create, so the store must already exist; its first record begins with the
        // best score as an int.
        RecordStore store = RecordStore.openRecordStore("records", false);
        DataInputStream kept = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        assertEquals(500, kept.readInt());
        store.closeRecordStore();
    }
}
