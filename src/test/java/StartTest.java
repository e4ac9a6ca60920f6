import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start sequence and the menu's own keys; the last test exits the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @Test
    public void splashThenIntroThenMenuEachSkippedByAKey() throws Exception {
        Emu.start();
        StartCanvas start = (StartCanvas) Emu.current();
        assertEquals(true, Emu.get(start, "splashMode"));
        Emu.press(Emu.FIRE);
        Emu.waitField(start, "introMode", true);
        assertEquals(false, Emu.get(start, "splashMode"));
        Emu.press(Emu.FIRE);
        Emu.waitField(start, "introMode", false);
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
