import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start sequence and the menu's own keys; the last test exits the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @Test
    public void splashThenIntroThenMenuEachSkippedByAKey() throws Exception {
        Emu.start();
        StartCanvas start = MIDlet1.instance.startCanvas;
        // Both phases also end by themselves, so a key is tried in one only when the test catches
        // it; press returns once the key is handled.
        if (Emu.get(start, "splashMode").equals(true)) {
            Emu.press(Emu.UP);
            assertEquals(false, Emu.get(start, "splashMode"));
            // The key began the intro, unless the splash had run out first (its own end clears
            // splashElapsed) or the intro has run out since.
            assertTrue(Emu.get(start, "introMode").equals(true) || Emu.get(start, "splashElapsed").equals(0L)
                    || Emu.get(start, "titleDone").equals(true));
        }
        if (Emu.get(start, "introMode").equals(true)) {
            Emu.press(Emu.UP);
            assertEquals(false, Emu.get(start, "introMode"));
        }
        Emu.waitField(start, "introMode", false);
        assertEquals(false, Emu.get(start, "splashMode"));
        assertSame(start, Emu.current());
        assertEquals(1, Emu.get(start, "selectedItem"));
    }

    @Test
    public void theMenuWrapsBothWaysAndTheRightSoftKeyExits() throws Exception {
        StartCanvas menu = Emu.toMenu();
        Emu.press(Emu.LEFT);
        Emu.waitField(menu, "selectedItem", 7);
        for (int item = 1; item <= 7; item++) {
            Emu.press(Emu.RIGHT);
            Emu.waitField(menu, "selectedItem", item);
        }
        Emu.press(Emu.RIGHT);
        Emu.waitField(menu, "selectedItem", 1);
        Emu.press(Emu.SOFT_RIGHT);
        Emu.waitFor(() -> MIDlet1.instance == null);
    }
}
