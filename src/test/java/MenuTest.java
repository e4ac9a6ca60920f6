/*
 * Drives the running game's start menu through the Emu helpers, choosing items by number: help,
 * options, purchase and exit. Each test reads StartCanvas's private fields by name and polls until
 * they reach an expected value. Name-ascending order keeps one live MIDlet for all tests until the
 * exit test runs last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

/** The menu's items 3 to 7, each from the menu; the last test exits the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @Test
    public void helpRevealsPageOneABoxAtATimeAndTurnsPagesWithinBounds() throws Exception {
        Emu.choose(4);
        StartCanvas help = (StartCanvas) Emu.current();
        Emu.waitField(help, "helpMode", true);
        // help.txt holds one writeUTF string per help page, in page order, so each readUTF gives
        // the next page's text.
        DataInputStream pages = new DataInputStream(getClass().getResourceAsStream("/help.txt"));
        String first = pages.readUTF();
        Emu.waitField(help, "currentText", first);
        // A page longer than one full box of 13 × 3 = 39 characters is needed for the reveal to
        // stop before the page's end.
        assertTrue(first.length() > 39);

        // 13 characters a line and 3 lines a box: the reveal stops once a painted box is full, which
        // is the first unless the screen was painted too late to see it; then the page starts over.
        Emu.waitFor(() -> Emu.get(help, "redraw").equals(false)
                && ((Integer) Emu.get(help, "helpCharIndex") < first.length() || Emu.press(Emu.RIGHT, Emu.LEFT)));
        int stop = (Integer) Emu.get(help, "helpCharIndex");
        assertTrue(stop >= 39);
        // DOWN resumes the reveal past the full box.
        Emu.press(Emu.DOWN);
        Emu.waitFor(() -> (Integer) Emu.get(help, "helpCharIndex") > stop);

        // LEFT on page 0 has no page to go back to: the index stays 0 and the reveal is not
        // restarted.
        Emu.press(Emu.LEFT);
        assertEquals(0, Emu.get(help, "helpIndex"));
        assertTrue((Integer) Emu.get(help, "helpCharIndex") > stop);
        Emu.press(Emu.RIGHT);
        Emu.waitField(help, "currentText", pages.readUTF());
        assertEquals(1, Emu.get(help, "helpIndex"));
        // From page 1, three RIGHT presses would pass page 3, but the index is expected to stay at
        // 3. Skipping the third string leaves the fourth one to compare.
        Emu.press(Emu.RIGHT, Emu.RIGHT, Emu.RIGHT);
        Emu.waitField(help, "helpIndex", 3);
        pages.readUTF();
        assertEquals(pages.readUTF(), Emu.get(help, "currentText"));

        Emu.press(Emu.SOFT_RIGHT);
        Emu.waitField(help, "helpMode", false);
    }

    @Test
    public void optionsToggleTheMusicAndFireSavesItForTheNextStart() throws Exception {
        boolean before = Emu.game().musicOn;
        Emu.choose(3);
        StartCanvas options = (StartCanvas) Emu.current();
        Emu.waitField(options, "optionsMode", true);
        Emu.press(Emu.LEFT);
        // Each LEFT or RIGHT flips optionFlag.
        Emu.waitField(options, "optionFlag", !before);
        Emu.press(Emu.RIGHT);
        Emu.waitField(options, "optionFlag", before);
        // RIGHT flips the flag back to !before, and FIRE saves it and closes the options.
        Emu.press(Emu.RIGHT, Emu.FIRE);
        Emu.waitField(options, "optionsMode", false);
        assertEquals(!before, Emu.game().musicOn);
        // A new GameWorld is expected to start with the value just saved.
        assertEquals(!before, new GameWorld().musicOn);
    }

    @Test
    public void purchaseAsksThePlatformForThePageAndGoesBack() throws Exception {
        StringBuffer reported = new StringBuffer();
        // The listener collects every text the emulator reports, including the page request below.
        Message.addListener((level, title, text, error) -> reported.append(text));
        Emu.choose(5);
        Emu.waitFor(() -> Emu.current() instanceof PaymentScreen);
        Emu.press(Emu.SOFT_LEFT);
        Emu.waitFor(() -> reported.indexOf("http://wap.payment.example/payment/08A.jsp?aid=YOUR_AID") >= 0);
        assertTrue(Emu.current() instanceof PaymentScreen);
        Emu.press(Emu.SOFT_RIGHT);
        Emu.waitFor(() -> Emu.current() == MIDlet1.instance.startCanvas);
    }

    @Test
    public void zExitIsTheSeventhItem() throws Exception {
        Emu.choose(7);
        // Exiting clears MIDlet1.instance.
        Emu.waitFor(() -> MIDlet1.instance == null);
        assertFalse(Thread.currentThread().isInterrupted());
    }
}
