import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

/** Menu item 1 and the fight, by keys; each test starts a new game and ends at the menu. */
public class FightTest {

    @After
    public void backToTheMenu() throws Exception {
        Emu.leaveGame();
    }

    /** Clears the first wave, so that only the test's own enemies fight. */
    private Player quietGame() throws Exception {
        Emu.play(1);
        Emu.clearEnemies();
        return Emu.game().player;
    }

    @Test
    public void aNewGameStartsWithThePlayerOnScreenAndEnemiesComingIn() throws Exception {
        GameWorld g = Emu.play(1);
        Player p = g.player;
        assertTrue(p.posX >= 0 && p.posX + p.width <= g.screenWidth);
        assertTrue(p.posY + p.height > g.floorTop && p.posY + p.height <= g.floorBottom);
        Emu.waitFor(() -> {
            for (int i = 0; i < g.enemies.length; i++) {
                if (g.enemies[i].alive && g.enemies[i].kind <= 10 && g.enemies[i].posX < g.worldWidth - 5) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void walkingMovesThePlayerAndStopsAtTheFloorBandsEdges() throws Exception {
        Player p = quietGame();
        GameWorld g = Emu.game();
        int x = p.posX;
        Emu.holdUntil(Emu.LEFT, () -> p.posX < x);
        assertTrue(p.facingLeft);
        // From y 130 the player steps 2 a tick, so only the band's edges can stop it on these odd
        // distances.
        Emu.holdUntil(Emu.UP, () -> p.posY == g.floorTop - p.height / 2);
        Emu.holdUntil(Canvas.KEY_NUM8, () -> p.posY == g.floorBottom - p.height);
        Emu.waitFor(() -> p.state == 1);
    }

    @Test
    public void aDoubleTapDashesFireDuringItStrikesAndOneJumps() throws Exception {
        Player p = quietGame();
        // Each tap is handled before the pause, so these two are over 300 ms apart.
        Emu.press(Emu.RIGHT);
        Thread.sleep(400);
        Emu.press(Emu.RIGHT);
        assertTrue(p.state != 3);
        // Two quick taps, again should the machine have held them apart, then fire within the dash.
        Emu.waitFor(() -> p.striking || (p.state == 3 ? Emu.press(Emu.FIRE) : Emu.press(Emu.RIGHT, Emu.RIGHT)));
        Emu.waitFor(() -> p.state == 1);
        assertEquals(0, Emu.game().dashTimer);
        Emu.waitFor(() -> p.state == 7 || p.state == 1 && Emu.press(Canvas.KEY_NUM1));
    }

    @Test
    public void theAttackChainKnocksOutAnEnemyAndTheScoreRises() throws Exception {
        Player p = quietGame();
        Enemy e = Emu.spawn(3, p.posX + 20, p.posY + 6);
        boolean[] seen = new boolean[15];
        Emu.attackUntil(() -> {
            seen[p.state] = true;
            return e.state == 7 || !e.alive;
        });
        assertTrue(seen[4] && seen[5] && seen[6]);
        assertTrue(e.life <= 0);
        assertTrue(p.levelProgress >= 300);
    }

    @Test
    public void aKind6EnemyDiesThroughItsOwnDeathFrames() throws Exception {
        Player p = quietGame();
        Enemy e = Emu.spawn(6, p.posX + 10, p.posY);
        e.stunned = false;
        e.life = 5;
        // It dies through frames 8 and 9 alone, whatever frame it had. A frame is read once the poll
        // before also saw state 7, so setState has written it.
        int[] last = {0};
        int[] lowest = {100};
        Emu.attackUntil(() -> {
            if (e.state == 7 && last[0] == 7) {
                lowest[0] = Math.min(lowest[0], e.frame);
            }
            last[0] = e.state;
            // Once gone, its slot may take the next wave's enemy.
            return !e.alive || e.kind != 6;
        });
        assertTrue(String.valueOf(lowest[0]), lowest[0] >= 8);
    }

    @Test
    public void aMagicAttackCostsItsEnergyAndHitsTheEnemiesOnScreen() throws Exception {
        Player p = quietGame();
        p.addEnergy(60);
        Enemy a = Emu.spawn(1, 100, p.posY + 5);
        Enemy b = Emu.spawn(1, 140, p.posY + 5);
        // Below b, on the floor band's lower edge, it is under the projectiles' band.
        Enemy low = Emu.spawn(1, 140, Emu.game().floorY - 37 / 2);
        Emu.press(Canvas.KEY_NUM9);
        Emu.waitFor(() -> p.state == 9);
        assertEquals(30, p.energy);
        assertEquals(20, Emu.game().energyBar);
        Emu.waitFor(() -> a.life < 250 && b.life < 250);
        Emu.waitFor(() -> p.state != 9);
        assertEquals(250, low.life);
    }

    @Test
    public void theThunderHitsEachEnemyOnScreenOnceAStep() throws Exception {
        Player p = quietGame();
        Enemy e = Emu.spawn(1, 100, p.posY + 5);
        Emu.press(Canvas.KEY_NUM0);
        Emu.waitFor(() -> p.state == 10);
        Emu.waitFor(() -> p.state != 10);
        // Eight steps, frameIndex 6 to 13, test the whole screen, each with hitDamage 10 at level 0.
        assertTrue(String.valueOf(e.life), e.life < 250 && e.life >= 250 - 8 * 10);
    }

    @Test
    public void aBrokenContainerDropsAnItemThatThePlayerReachingItFirstGains() throws Exception {
        Player p = quietGame();
        Enemy box = Emu.spawn(12, p.posX + 5, p.posY + 19);
        Emu.attackUntil(() -> box.state == 17);
        Emu.waitFor(() -> box.kind == 16);
        Enemy carrier = null;
        for (int i = 0; i < Emu.game().enemies.length; i++) {
            if (Emu.game().enemies[i].alive && Emu.game().enemies[i].kind == 5) {
                carrier = Emu.game().enemies[i];
            }
        }
        assertTrue(carrier != null);
        Emu.attackUntil(() -> !box.alive);
        assertEquals(60, p.energy);
        assertTrue(p.bounced);
    }

    @Test
    public void passing35000RaisesTheLevelAndStrikesTheEnemiesOnScreen() throws Exception {
        Player p = quietGame();
        p.levelProgress = 34900;
        Enemy near = Emu.spawn(3, p.posX + 20, p.posY + 6);
        // On the floor band's lower edge (kind 1 is 37 high) it stays out of the chain's reach.
        Enemy far = Emu.spawn(1, 150, Emu.game().floorY - 37 / 2);
        Emu.attackUntil(() -> near.state == 7 || !near.alive);
        // The new level's strike follows it.
        Emu.waitFor(() -> p.level == 1 && far.life < 250);
        assertEquals(240, far.life);
    }

    /** An enemy beside a player with 1 health lands the last hit; GAME OVER then gives way. */
    private void loseAllHealth(int score) throws Exception {
        Player p = quietGame();
        p.health = 1;
        p.levelProgress = score;
        Emu.spawn(1, p.posX + 20, p.posY + 5);
        Emu.waitFor(() -> Emu.get(Emu.game(), "over").equals(true));
        Emu.waitFor(Emu::menuShown);
    }

    @Test
    public void gameOverSavesABetterScoreAndTheMenuComesBackWorking() throws Exception {
        int best = Emu.game().savedScore;
        loseAllHealth(best + 500);
        assertEquals(best + 500, Emu.game().readScore());
        loseAllHealth(best);
        assertEquals(best + 500, Emu.game().readScore());

        Emu.choose(3);
        Emu.waitField(Emu.current(), "optionsMode", true);
        Emu.press(Emu.FIRE);
        Emu.waitField(Emu.current(), "optionsMode", false);
        Emu.choose(5);
        Emu.waitFor(() -> Emu.current() instanceof PaymentScreen);
        Emu.press(Emu.SOFT_RIGHT);
        Emu.choose(6);
        Emu.waitFor(() -> Emu.current() instanceof CaptchaScreen);
        Emu.press(Emu.SOFT_RIGHT);
        Emu.waitFor(() -> Emu.current() == MIDlet1.instance.startCanvas);
    }

    @Test
    public void aSecondNewGameAfterGameOverStartsCleanly() throws Exception {
        loseAllHealth(100);
        GameWorld g = Emu.play(1);
        Player p = g.player;
        assertEquals(100, p.health);
        assertEquals(60, g.healthBar);
        assertEquals(0, p.levelProgress);
        assertEquals(1, p.state);
        assertEquals(0, g.stage);
        assertEquals(0, g.deathTimer);
        assertFalse((Boolean) Emu.get(g, "over"));
        for (int i = 0; i < g.enemies.length; i++) {
            assertTrue(!g.enemies[i].alive || g.enemies[i].kind == 1 || g.enemies[i].kind == 12);
        }
    }
}
