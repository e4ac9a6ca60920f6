import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet once in this JVM's headless emulator and presses keys as a user would. */
public class Emu {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    interface Check {
        boolean ok() throws Exception;
    }

    static synchronized void start() throws Exception {
        if (MIDlet1.instance == null) {
            new Thread() {
                public void run() {
                    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                            "--resizableDevice", "176", "208", "MIDlet1"});
                }
            }.start();
            // The display is asked for only once the MIDlet has shown its first screen.
            waitFor(() -> MIDlet1.instance != null && MIDlet1.instance.startCanvas != null
                    && MIDlet1.instance.startCanvas.isShown());
        }
    }

    static Displayable current() {
        return Display.getDisplay(MIDlet1.instance).getCurrent();
    }

    static GameWorld game() {
        return MIDlet1.instance.game;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MIDlet1.instance).getDisplayAccess();
    }

    /**
     * Presses and releases each key and returns once the event thread has handled them; false, so
     * that it can stand in a wait's condition.
     */
    static boolean press(int... keys) throws Exception {
        // One display for all: a key that exits leaves no MIDlet to ask again.
        Display screen = Display.getDisplay(MIDlet1.instance);
        DisplayAccess display = display();
        for (int i = 0; i < keys.length; i++) {
            display.keyPressed(keys[i]);
            display.keyReleased(keys[i]);
        }
        handled(screen);
        return false;
    }

    /** Holds the key down until the check holds, then releases it. */
    static void holdUntil(int key, Check check) throws Exception {
        Display screen = Display.getDisplay(MIDlet1.instance);
        DisplayAccess display = display();
        display.keyPressed(key);
        waitFor(check);
        display.keyReleased(key);
        handled(screen);
    }

    /** Waits until the event thread has handled all that was sent to it before, or the MIDlet exited. */
    private static void handled(Display screen) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        screen.callSerially(done::countDown);
        waitFor(() -> done.getCount() == 0 || MIDlet1.instance == null);
    }

    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the field holds the value. */
    static void waitField(Object object, String name, Object value) throws Exception {
        waitFor(() -> value.equals(get(object, name)));
    }

    /** Reads a field that the class keeps private. */
    static Object get(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * Starts the MIDlet if needed and skips the splash and the intro to the menu, with a key that
     * does nothing there: both also end by themselves.
     */
    static StartCanvas toMenu() throws Exception {
        start();
        Displayable[] menu = new Displayable[1];
        waitFor(() -> {
            menu[0] = current();
            return menu[0] instanceof StartCanvas && menu[0].isShown()
                    && (get(menu[0], "splashMode").equals(false) && get(menu[0], "introMode").equals(false)
                            || press(UP));
        });
        return (StartCanvas) menu[0];
    }

    /** Moves the menu to the item and presses fire. */
    static void choose(int item) throws Exception {
        StartCanvas menu = toMenu();
        waitFor(() -> get(menu, "selectedItem").equals(item) || press(RIGHT));
        press(FIRE);
    }

    /** Chooses a menu item that starts the game and waits for the stage caption to pass. */
    static GameWorld play(int item) throws Exception {
        choose(item);
        waitFor(() -> current() == game() && game().inGame);
        return game();
    }

    /** The right soft key leaves a running game; either way the menu is shown. */
    static void leaveGame() throws Exception {
        if (current() == game()) {
            press(SOFT_RIGHT);
        }
        waitFor(Emu::menuShown);
    }

    /** True while a start canvas is on the screen, read once. */
    static boolean menuShown() {
        Displayable shown = current();
        return shown instanceof StartCanvas && shown.isShown();
    }

    /** Presses fire while the player stands or attacks, so that the chain goes on, until the check holds. */
    static void attackUntil(Check check) throws Exception {
        Player p = game().player;
        waitFor(() -> check.ok() || (p.state == 1 || p.state >= 4 && p.state <= 6) && press(FIRE));
    }

    static void clearEnemies() {
        for (int i = 0; i < game().enemies.length; i++) {
            game().enemies[i].alive = false;
        }
    }

    /** Puts an enemy of the kind in a free slot at (x, y). */
    static Enemy spawn(int kind, int x, int y) {
        for (int i = 0; i < game().enemies.length; i++) {
            if (!game().enemies[i].alive) {
                game().enemies[i].spawn(kind, x, y);
                return game().enemies[i];
            }
        }
        throw new AssertionError("no free slot");
    }
}
