/*
 * Checks GameWorld's drawing and storage rules directly on a started game, without going through
 * the menus. The drawing tests paint into an offscreen 176 × 208 image and read single pixels
 * back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules under the screens: the help text box, drawing cells, and the saved progress. */
public class WorldRulesTest {

    @Test
    public void theTextBoxWaitsOnlyWhenAFullBoxLeavesTextToCome() throws Exception {
        Emu.start();
        GameWorld g = Emu.game();
        Graphics gr = Image.createImage(176, 208).getGraphics();
        // 84 characters: two full boxes of 39 and 6 more.
        String text = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuv";
        // drawTextBox returns true only when the index sits at a full box (39 or 78) and the text
        // goes on past it. At 0, 38, 40 and past the end (200) it returns false.
        assertFalse(g.drawTextBox(gr, 13, 3, 1, 10, 150, 0, 17, text));
        assertFalse(g.drawTextBox(gr, 13, 3, 1, 10, 150, 38, 17, text));
        assertTrue(g.drawTextBox(gr, 13, 3, 1, 10, 150, 39, 17, text));
        assertFalse(g.drawTextBox(gr, 13, 3, 1, 10, 150, 40, 17, text));
        assertTrue(g.drawTextBox(gr, 13, 3, 1, 10, 150, 78, 17, text));
        // At 78 the cut text has nothing left, so there is no wait.
        assertFalse(g.drawTextBox(gr, 13, 3, 1, 10, 150, 78, 17, text.substring(0, 78)));
        assertFalse(g.drawTextBox(gr, 13, 3, 1, 10, 150, 200, 17, text));
    }

    @Test
    public void cellsOutsideTheArtDrawOnlyWhatLiesInside() throws Exception {
        Emu.start();
        GameWorld g = Emu.game();
        Image canvas = Image.createImage(176, 208);
        Graphics gr = canvas.getGraphics();
        gr.setColor(0);
        // A black background lets any drawn pixel show as nonzero.
        gr.fillRect(0, 0, 176, 208);
        // shadow.png is 81 x 15: three cells of 27. Frame 100, a cut cell and no image draw nothing.
        g.drawSprite(g.shadowImage, 100, 0, 0, 27, 15, 0, gr);
        g.drawFrame(g.shadowImage, 0, 0, 0, 27, 15, 1, gr);
        g.drawFrameTransformed(null, 0, 0, 0, 27, 15, 0, gr);
        g.drawFrame(g.shadowImage, 0, 0, 0, 27, -4, 0, gr);
        assertEquals(0, pixel(canvas, 5, 5));
        // Cells 30 wide: the third holds only the art's last 21 columns. Mirrored, they end at x + 30.
        g.drawSprite(g.shadowImage, 2, 0, 20, 30, 20, gr, false);
        assertTrue(pixel(canvas, 20, 20) != 0 && pixel(canvas, 20, 34) != 0);
        assertEquals(0, pixel(canvas, 21, 20));
        assertEquals(0, pixel(canvas, 0, 35));
        // Mirrored in a 30-wide cell, the 21 columns shift by 30 − 21 = 9 and cover x 109 to 129.
        g.drawFrame(g.shadowImage, 2, 100, 20, 30, 15, gr, true);
        assertEquals(0, pixel(canvas, 108, 20));
        assertTrue(pixel(canvas, 109, 20) != 0 && pixel(canvas, 129, 20) != 0);
        assertEquals(0, pixel(canvas, 130, 20));
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masking off alpha leaves only the colour, so black reads as 0.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void savedProgressStartsEmptyAndResetClearsIt() throws Exception {
        Emu.start();
        GameWorld g = Emu.game();
        // A fresh start is expected to have no saved stage or score.
        assertEquals(0, g.loadSlot(1));
        assertEquals(0, g.readScore());
        g.player.levelProgress = 700;
        // gameOver stores the player's levelProgress as the score.
        g.gameOver();
        assertEquals(700, g.readScore());
        g.resetProgress();
        assertEquals(0, g.readScore());
        assertEquals(0, g.loadSlot(1));
    }
}
