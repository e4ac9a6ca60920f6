import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Scrolling, waves, bosses, the saved stage and continue, with the game's own stage table. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest {

    @After
    public void backToTheMenu() throws Exception {
        Emu.leaveGame();
    }

    private static Enemy find(int kind) {
        for (int i = 0; i < Emu.game().enemies.length; i++) {
            if (Emu.game().enemies[i].alive && Emu.game().enemies[i].kind == kind) {
                return Emu.game().enemies[i];
            }
        }
        return null;
    }

    /** Starts a new game and moves it on to the boss wave of the stage; see beside. */
    private Enemy bossBesidePlayer(int stage, int kind, int dx, int dy) throws Exception {
        GameWorld g = Emu.play(1);
        Emu.clearEnemies();
        g.stage = stage;
        g.wave = GameWorld.STAGES[stage].length - 1;
        g.scrolled = 1000;
        Emu.waitFor(() -> find(kind) != null);
        return beside(find(kind), dx, dy);
    }

    /** Leaves the boss 5 life and puts it where the player's next blow reaches it. */
    private Enemy beside(Enemy boss, int dx, int dy) {
        Player p = Emu.game().player;
        boss.life = 5;
        boss.stunned = false;
        boss.posX = boss.anchorX = p.posX + dx;
        boss.posY = boss.anchorY = p.posY + dy;
        return boss;
    }

    @Test
    public void bossDefeatSavesTheSlotAndStartsTheNextStage() throws Exception {
        Enemy boss = bossBesidePlayer(0, 7, 20, -18);
        GameWorld g = Emu.game();
        assertEquals(150, g.bossLifeBar);
        Emu.attackUntil(() -> boss.life <= 0);
        // The slot is saved before the next stage starts, and that stage's first wave comes.
        Emu.waitFor(() -> g.stage == 1 && g.inGame && find(1) != null && find(3) != null);
        assertEquals(1, g.loadSlot(1));
    }

    @Test
    public void continueResumesTheSavedStageAndNewGameStartsAtTheFirst() throws Exception {
        assertEquals(1, Emu.play(2).stage);
        assertEquals(0, Emu.game().savedSlot);
        Emu.press(Emu.SOFT_RIGHT);
        assertEquals(0, Emu.play(1).stage);
    }

    @Test
    public void kind10RisesOnceAndItsSecondDefeatEndsTheGame() throws Exception {
        Enemy boss = bossBesidePlayer(3, 10, 0, -5);
        Emu.attackUntil(() -> boss.finished);
        Emu.waitFor(() -> Emu.get(boss, "isBoss").equals(true) && boss.life == 2500);
        // The second fight starts where the first did, not wherever the first left the player.
        Player player = Emu.game().player;
        Emu.waitFor(() -> player.state == 1);
        player.placeAt(20, 130);
        beside(boss, 0, -15);
        Emu.attackUntil(() -> boss.finished);
        // Its end also ends the last stage.
        Emu.waitFor(Emu::menuShown);
        assertTrue(boss.life <= 0);
        assertFalse(boss.alive);
    }

    @Test
    public void kind8ReachingItsDeathEndsItsStageAndTheShakeStops() throws Exception {
        Enemy boss = bossBesidePlayer(1, 8, 0, -24);
        GameWorld g = Emu.game();
        Emu.attackUntil(() -> boss.finished);
        // The next stage starts without it, once the slot is saved.
        Emu.waitFor(() -> g.stage == 2 && find(8) == null);
        assertEquals(2, g.loadSlot(1));
        Emu.waitFor(() -> !g.shake && Emu.get(g, "shakeTimer").equals(0));
    }

    @Test
    public void walkingRightPastTheMiddleScrollsAndBringsTheNextWave() throws Exception {
        GameWorld g = Emu.play(1);
        Emu.waitFor(() -> find(1) != null);
        Enemy fighter = find(1);
        // On the floor band's lower edge it stays out of the walking player's reach.
        fighter.posY = fighter.anchorY = g.floorY - fighter.height / 2;
        // While it lives, the player walks on past the middle and the stage stays.
        Emu.holdUntil(Emu.RIGHT, () -> g.player.posX > g.screenWidth / 2 + 30);
        assertTrue(g.playerPastMiddle);
        assertEquals(0, g.scrolled);
        fighter.alive = false;
        Enemy box = find(12);
        int boxX = box.posX;
        int effectX = g.effects[0].x;
        // Walking on scrolls the stage until the next wave comes, which holds it there.
        Emu.holdUntil(Emu.RIGHT, () -> find(2) != null && find(3) != null);
        assertTrue(g.scrolled >= GameWorld.STAGES[0][1][0]);
        assertEquals(boxX - g.scrolled, box.posX);
        assertEquals(effectX - g.scrolled, g.effects[0].x);
        assertEquals(2, g.wave);
        assertTrue(find(2) != null && find(3) != null);
    }
}
