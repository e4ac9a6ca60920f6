import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

/**
 * 游戏世界类
 * The fight: it runs the player, the enemies and the effects on its own loop, scrolls the stage,
 * spawns the stage table's waves, draws the scene and the HUD, and keeps the options, the saved
 * stage and the best score in RMS.
 */
public class GameWorld extends FullCanvas implements Runnable {

    /**
     * Each stage is a list of waves. A wave is the distance the stage must have scrolled before it
     * comes, then pairs of kind and y. Kinds 11 to 15 are containers, 20 to 29 start a FrameEffect,
     * and the last wave of each stage holds its boss (kinds 7, 8, 9 and 10 in that order).
     */
    static final int[][][] STAGES = {
        {{0, 1, 130, 12, 150, 20, 0}, {40, 2, 110, 3, 150, 22, 170}, {80, 4, 120, 6, 140}, {120, 7, 110, 21, 0}},
        {{0, 1, 110, 3, 150, 13, 130, 23, 175}, {60, 2, 130, 11, 150, 24, 170}, {120, 8, 100, 25, 165}},
        {{0, 4, 110, 6, 140, 14, 150, 26, 180}, {60, 1, 150, 2, 110, 27, 130}, {120, 9, 120}},
        {{0, 3, 110, 6, 150, 15, 130, 28, 150}, {60, 1, 130, 4, 150, 29, 150}, {120, 10, 130}}
    };

    Player player;
    Enemy[] enemies = new Enemy[8];
    FrameEffect[] effects = new FrameEffect[4];
    javax.microedition.media.Player[] sounds = new javax.microedition.media.Player[7];

    Image kind1Sheet, kind2Sheet, kind3Sheet, kind4Sheet, kind5Sheet, kind6Sheet, kind7Sheet,
            kind8Sheet, kind9Sheet, kind10BossSheet, kind10Sheet, pickupSheet, shadowImage,
            effectImage, puffImage, sparkImage, hurtImage;
    Image effectSheetA, effectSheetB, effectSheetC, effectSheetD, effectSheetE, effectSheetF,
            effectSheetG, effectSheetH;
    private Image bossHpBarImage, bossHpImage;

    int screenWidth, screenHeight, worldWidth;
    /** The player's band (Player.move) and the enemies' limits (Enemy.move). */
    int floorTop = 120, floorBottom = 200, topLimit = 100, floorY = 200;

    /** Bars of 0 to 60 px, written by Player. */
    int healthBar, energyBar;
    /** The boss's life on a 0 to 150 scale, written by Enemy.takeDamage. */
    int bossLifeBar;

    boolean soundOn, musicOn;
    /** Extra milliseconds the loop pauses on its next frame. */
    int hitStop;
    /** Set to shake the screen for a few frames. */
    boolean shake;
    private int shakeTimer;
    /** Raised every tick; the first kind 2 or 4 to see it takes a new target and clears it. */
    boolean targetPending;
    boolean eventPending;
    boolean playerPastMiddle;
    /** The held direction: 0 none, 1 left, 2 right, 3 up, 4 down. */
    int heldKey;
    /** The time of the first tap of a double tap; Player clears it when the dash ends. */
    int dashTimer;
    /** Frames left until the menu comes back after the player's death. */
    int deathTimer;
    private boolean over;
    /** False while the stage caption shows; the loop sets it when play begins. */
    boolean inGame;
    int savedSlot, savedScore;

    int stage, wave, scrolled;
    private int captionTimer;
    private Thread loop;
    private Random random = new Random();

    public GameWorld() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        worldWidth = screenWidth;
        player = new Player(this);
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new Enemy(this);
        }
        for (int i = 0; i < effects.length; i++) {
            effects[i] = new FrameEffect(this);
        }
        try {
            kind1Sheet = Image.createImage("/kind1Sheet.png");
            kind2Sheet = Image.createImage("/kind2Sheet.png");
            kind3Sheet = Image.createImage("/kind3Sheet.png");
            kind4Sheet = Image.createImage("/kind4Sheet.png");
            kind5Sheet = Image.createImage("/kind5Sheet.png");
            kind6Sheet = Image.createImage("/kind6Sheet.png");
            kind7Sheet = Image.createImage("/kind7Sheet.png");
            kind8Sheet = Image.createImage("/kind8Sheet.png");
            kind9Sheet = Image.createImage("/kind9Sheet.png");
            kind10BossSheet = Image.createImage("/kind10BossSheet.png");
            kind10Sheet = Image.createImage("/kind10Sheet.png");
            pickupSheet = Image.createImage("/pickupSheet.png");
            shadowImage = Image.createImage("/shadow.png");
            effectImage = Image.createImage("/effect.png");
            puffImage = Image.createImage("/puff.png");
            sparkImage = Image.createImage("/spark.png");
            hurtImage = Image.createImage("/hurt.png");
            effectSheetA = Image.createImage("/effectSheetA.png");
            effectSheetB = Image.createImage("/effectSheetB.png");
            effectSheetC = Image.createImage("/effectSheetC.png");
            effectSheetD = Image.createImage("/effectSheetD.png");
            effectSheetE = Image.createImage("/effectSheetE.png");
            effectSheetF = Image.createImage("/effectSheetF.png");
            effectSheetG = Image.createImage("/effectSheetG.png");
            effectSheetH = Image.createImage("/effectSheetH.png");
            bossHpBarImage = Image.createImage("/bossHPBar.png");
            bossHpImage = Image.createImage("/bossHP.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < sounds.length; i++) {
            try {
                sounds[i] = Manager.createPlayer(
                        getClass().getResourceAsStream("/sound" + i + ".mid"), "audio/midi");
                sounds[i].prefetch();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        musicOn = readRecord(3) == 1;
        savedScore = readScore();
    }

    // =========================================================================
    // Drawing: frame f of a sheet is the cell at x = f * w, y = row * h.
    // =========================================================================
    final void drawSprite(Image image, int frame, int x, int y, int w, int h, int row, Graphics g) {
        drawCell(image, frame * w, row * h, x, y, w, h, Sprite.TRANS_NONE, g);
    }

    final void drawFrame(Image image, int frame, int x, int y, int w, int h, int row, Graphics g) {
        drawSprite(image, frame, x, y, w, h, row, g);
    }

    final void drawFrameTransformed(Image image, int frame, int x, int y, int w, int h,
            int transform, Graphics g) {
        drawCell(image, frame * w, 0, x, y, w, h, transform, g);
    }

    /** The art faces right; mirror draws it facing left. */
    final void drawSprite(Image image, int frame, int x, int y, int w, int h, Graphics g,
            boolean mirror) {
        drawCell(image, frame * w, 0, x, y, w, h, mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, g);
    }

    final void drawFrame(Image image, int frame, int x, int y, int w, int h, Graphics g,
            boolean mirror) {
        drawSprite(image, frame, x, y, w, h, g, mirror);
    }

    /**
     * Draws only the part of the w x h cell at (sx, sy) that lies inside the image, so frame 100
     * and cut or oversized cells never throw. A mirrored cell keeps its right edge at x + w.
     */
    private void drawCell(Image image, int sx, int sy, int x, int y, int w, int h, int transform,
            Graphics g) {
        if (image == null) {
            return;
        }
        int sw = Math.min(w, image.getWidth() - sx);
        int sh = Math.min(h, image.getHeight() - sy);
        if (sw > 0 && sh > 0) {
            g.drawRegion(image, sx, sy, sw, sh, transform,
                    transform == Sprite.TRANS_MIRROR ? x + w - sw : x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the first revealed characters of text in white, perLine to a line and lines to a box,
     * each line lineHeight + gap below the last. Only the box that holds the last revealed
     * character is drawn. Returns true when that box is full and text remains.
     */
    final boolean drawTextBox(Graphics g, int perLine, int lines, int gap, int x, int y,
            int revealed, int lineHeight, String text) {
        if (text == null || revealed <= 0) {
            return false;
        }
        int box = perLine * lines;
        int start = (revealed - 1) / box * box;
        int end = Math.min(revealed, text.length());
        g.setColor(0xFFFFFF);
        for (int i = start; i < end; i += perLine) {
            g.drawString(text.substring(i, Math.min(i + perLine, end)), x,
                    y + (i - start) / perLine * (lineHeight + gap), Graphics.TOP | Graphics.LEFT);
        }
        return revealed - start == box && revealed < text.length();
    }

    // =========================================================================
    // Sound
    // =========================================================================
    final void prepareSound(int i) {
        try {
            sounds[i].stop();
            sounds[i].setMediaTime(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void playSound(int i) {
        try {
            sounds[i].start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================================================================
    // Storage: record 1 holds the saved stage, 2 the best score, 3 the music option.
    // =========================================================================
    private RecordStore openStore() throws Exception {
        RecordStore store = RecordStore.openRecordStore("game", true);
        while (store.getNumRecords() < 3) {
            store.addRecord(new byte[4], 0, 4);
        }
        return store;
    }

    private int readRecord(int id) {
        try {
            RecordStore store = openStore();
            byte[] data = store.getRecord(id);
            store.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(data)).readInt();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private void writeRecord(int id, int value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeInt(value);
            RecordStore store = openStore();
            store.setRecord(id, bytes.toByteArray(), 0, 4);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void saveOptions() {
        writeRecord(3, musicOn ? 1 : 0);
    }

    final int loadSlot(int slot) {
        return readRecord(slot);
    }

    final int readScore() {
        return readRecord(2);
    }

    final void resetProgress() {
        writeRecord(1, 0);
        writeRecord(2, 0);
    }

    // =========================================================================
    // The world
    // =========================================================================
    final int nextInt(int n) {
        return random.nextInt(n);
    }

    final void shakeScreen() {
        shake = true;
    }

    /** Nothing raises eventPending; an event only clears it. */
    final void triggerEvent(int type) {
        eventPending = false;
    }

    /** Starts a game at savedSlot, with a fresh player, on a new loop thread. */
    final void startWorld() {
        soundOn = musicOn;
        player = new Player(this);
        player.placeAt(20, 130);
        // A move of nothing sets playerPastMiddle for the new place.
        player.move(0, 0);
        heldKey = 0;
        dashTimer = 0;
        deathTimer = 0;
        over = false;
        startStage(savedSlot);
        savedSlot = 0;
        loop = new Thread(this);
        loop.start();
    }

    /** Clears the enemies and effects and shows the stage's caption before its first wave. */
    private void startStage(int n) {
        stage = n;
        wave = 0;
        scrolled = 0;
        captionTimer = 0;
        inGame = false;
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].alive = false;
        }
        for (int i = 0; i < effects.length; i++) {
            effects[i].active = false;
        }
    }

    /** Ends the loop and shows a new menu, with no splash and no intro. */
    final void backToMenu() {
        loop = null;
        MIDlet1.instance.startCanvas = new StartCanvas(false);
        MIDlet1.instance.showStartCanvas();
    }

    final void gameOver() {
        over = true;
        if (player.levelProgress > savedScore) {
            savedScore = player.levelProgress;
            writeRecord(2, savedScore);
        }
    }

    public void run() {
        while (loop == Thread.currentThread()) {
            long frameStart = System.currentTimeMillis();
            if (deathTimer > 0 && --deathTimer == 0) {
                backToMenu();
            } else if (!inGame) {
                inGame = ++captionTimer >= 30;
            } else if (!over) {
                tick();
            }
            if (shake) {
                shake = false;
                shakeTimer = 6;
            } else if (shakeTimer > 0) {
                shakeTimer--;
            }
            repaint();
            long delay = 50 - (System.currentTimeMillis() - frameStart) + hitStop;
            hitStop = 0;
            try {
                Thread.sleep(Math.max(delay, 1));
            } catch (Exception e) {
            }
        }
    }

    private void tick() {
        targetPending = true;
        if (heldKey != 0 && (player.state == 1 || player.state == 2)) {
            if (player.state == 1) {
                player.setState(2);
            }
            int dx = heldKey == 1 ? -3 : heldKey == 2 ? 3 : 0;
            if (dx > 0 && playerPastMiddle && !waveOnScreen()) {
                scroll(dx);
                dx = 0;
            }
            player.move(dx, heldKey == 3 ? -2 : heldKey == 4 ? 2 : 0);
        }
        player.update();
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].update();
        }
        for (int i = 0; i < effects.length; i++) {
            effects[i].update();
        }
        int[][] waves = STAGES[stage];
        if (wave < waves.length && scrolled >= waves[wave][0] && !waveOnScreen()) {
            spawnWave(waves[wave++]);
        } else if (wave == waves.length && !bossAlive()) {
            if (++stage == STAGES.length) {
                backToMenu();
            } else {
                writeRecord(1, stage);
                startStage(stage);
            }
        }
    }

    /** True while an enemy of kind 1 to 10 is alive: it holds the scroll and the next wave. */
    private boolean waveOnScreen() {
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].alive && enemies[i].kind <= 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while a boss, kind 7 to 10, is alive; kind 10 until its second form ends state 7. The
     * HUD shows its bar, and its stage is beaten once none is.
     */
    private boolean bossAlive() {
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].alive && enemies[i].kind >= 7 && enemies[i].kind <= 10) {
                return true;
            }
        }
        return false;
    }

    /** Enemies and containers enter at the right edge; kinds 20 to 29 start an effect there. */
    private void spawnWave(int[] row) {
        for (int k = 1; k < row.length; k += 2) {
            if (row[k] >= 20) {
                for (int i = 0; i < effects.length; i++) {
                    if (!effects[i].active) {
                        effects[i].start(row[k], worldWidth, row[k + 1]);
                        break;
                    }
                }
                continue;
            }
            for (int i = 0; i < enemies.length; i++) {
                if (!enemies[i].alive) {
                    enemies[i].spawn(row[k], worldWidth, row[k + 1]);
                    if (row[k] >= 7 && row[k] <= 10) {
                        bossLifeBar = 150;
                    }
                    break;
                }
            }
        }
    }

    /** The stage moves left under the player: enemies, pickups and effects shift by dx. */
    private void scroll(int dx) {
        scrolled += dx;
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].posX -= dx;
            enemies[i].anchorX -= dx;
        }
        for (int i = 0; i < effects.length; i++) {
            effects[i].x -= dx;
        }
    }

    // =========================================================================
    // Keys
    // =========================================================================
    private int direction(int keyCode) {
        if (keyCode == -3 || keyCode == KEY_NUM4) {
            return 1;
        }
        if (keyCode == -4 || keyCode == KEY_NUM6) {
            return 2;
        }
        if (keyCode == -1 || keyCode == KEY_NUM2) {
            return 3;
        }
        if (keyCode == -2 || keyCode == KEY_NUM8) {
            return 4;
        }
        return 0;
    }

    public void keyPressed(int keyCode) {
        if (keyCode == -7) {
            backToMenu();
            return;
        }
        if (!inGame || over) {
            return;
        }
        int dir = direction(keyCode);
        boolean free = player.state == 1 || player.state == 2;
        if (dir != 0) {
            heldKey = dir;
            if (dir <= 2 && free) {
                // A second tap the same way within 300 ms dashes.
                int now = (int) System.currentTimeMillis();
                if (dashTimer != 0 && now - dashTimer <= 300 && player.facingLeft == (dir == 1)) {
                    player.setState(3);
                } else {
                    dashTimer = now;
                }
                player.facingLeft = dir == 1;
            }
        } else if (keyCode == -5 || keyCode == KEY_NUM5) {
            if (free) {
                player.setState(4);
            } else if (player.state >= 4 && player.state <= 6) {
                player.comboQueued = true;
            } else if (player.state == 3) {
                player.striking = true;
            }
        } else if (free) {
            if (keyCode == KEY_NUM1) {
                player.setState(7);
            } else if (keyCode == KEY_NUM7) {
                player.setState(8);
            } else if (keyCode == KEY_NUM9) {
                player.setState(9);
            } else if (keyCode == KEY_NUM0) {
                player.setState(10);
            }
        }
    }

    public void keyReleased(int keyCode) {
        if (direction(keyCode) == heldKey) {
            heldKey = 0;
            player.resumeState = 1;
        }
    }

    // =========================================================================
    // Paint
    // =========================================================================
    protected void paint(Graphics g) {
        int dx = shakeTimer == 0 ? 0 : shakeTimer % 2 == 0 ? 2 : -2;
        g.translate(dx, 0);
        g.setColor(0x304860);
        g.fillRect(-2, 0, screenWidth + 4, screenHeight);
        g.setColor(0x706048);
        g.fillRect(-2, floorTop, screenWidth + 4, floorBottom - floorTop);
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].paint(g);
        }
        player.draw(g);
        for (int i = 0; i < effects.length; i++) {
            effects[i].render(g);
        }
        g.translate(-dx, 0);

        g.setColor(0xE02020);
        g.fillRect(4, 4, healthBar, 4);
        g.setColor(0x20A0E0);
        g.fillRect(4, 10, energyBar, 4);
        g.setColor(0xFFFFFF);
        g.drawString("LV" + (player.level + 1), 70, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(String.valueOf(player.levelProgress), screenWidth - 4, 2,
                Graphics.TOP | Graphics.RIGHT);
        if (bossAlive()) {
            g.drawImage(bossHpBarImage, 10, 20, Graphics.TOP | Graphics.LEFT);
            drawSprite(bossHpImage, 0, 13, 22, bossLifeBar, 6, 0, g);
        }
        g.setColor(0xFFFFFF);
        if (over) {
            g.drawString("GAME OVER", screenWidth / 2, screenHeight / 2,
                    Graphics.TOP | Graphics.HCENTER);
        } else if (!inGame) {
            g.drawString("第 " + (stage + 1) + " 关", screenWidth / 2, screenHeight / 2,
                    Graphics.TOP | Graphics.HCENTER);
        }
    }
}
