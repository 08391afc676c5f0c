/*
 * Boots the MIDlet, checks that it is the current one, then picks the sixth main-menu item and
 * waits until it is no longer current.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertSame;

// Exit ends the MIDlet
public class ExitTest
{
    @Test
    public void exitEndsTheMidlet()
    {
        Phone.boot();
        assertSame(CMidletMuromec.Instance, MIDletBridge.getCurrentMIDlet());
        Phone.choose(5);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != CMidletMuromec.Instance);
    }
}
