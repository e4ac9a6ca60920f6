/*
 * Runs the player character of a Java ME lcdui game as a numbered state machine, in which each of
 * states 1 to 14 owns a timed animation, an attack box or an effect. update() is the per-tick
 * entry point. It seeds lastTimeMillis on the first call and lets animate() add the elapsed
 * milliseconds to stateTime and step frameIndex through that state's frame array. It then uses the
 * returned done flag to pick the next state and finally stamps lastTimeMillis, so the next delta
 * covers one tick. setState() clears the shared per-state flags and does entry work, such as the
 * instant hit test of state 5, the energy cost of states 8 and 9 and the screen-wide blow of state
 * 14. checkHits() scans game.enemies through an area path when magicActive is set and otherwise
 * through a melee path with per-kind offsets, and draw() layers shadow, arms, body and effects
 * from the same state, frame and frameIndex.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player {

    // ── Membros ──────────────────────────────────────────────────────────
    protected GameWorld game;
    /**
     * state selects the branch taken in setState(), animate(), update() and draw(). resumeState is
     * the state update() switches to when state 2 or 14 finishes, or any state without its own
     * case there (4, 5 and 6). The ends of 4, 5 and 6 rewrite it to chain 4 to 5, 5 to 6 and 6 to
     * 4 while comboQueued is set, and setState(2) copies 2 into it.
     */
    int state, resumeState;

    /**
     * Top-left corner of the 42 by 42 body sprite. move() clamps it to the play area, but states 7
     * and 8 change posY directly and state 12 changes both coordinates directly, so those moves
     * skip the clamps.
     */
    int posX, posY;
    /**
     * Ground anchor of the player. move() and placeAt() copy the position into it and state 7
     * saves it on entry. States 7 and 8 then move posY without touching it, so the shadow drawn
     * from it stays on the floor line and the descent is measured against it.
     */
    int homeX, homeY;

    /**
     * Both are set to 42 in the constructor. height also enters checkHits(), where the foot line
     * of an attack box is taken as py + height, and move() uses half of each as the margin in its
     * clamps.
     */
    protected int width, height;
    /**
     * Kept at most 100 by addHealth() and reset to 100 by placeAt(). takeDamage() can take it to
     * zero or below, which starts the death sequence.
     */
    protected int health;
    /**
     * Ranges from 0 to 90 through addEnergy() and drainEnergy(). The bar is (energy / 3) * 2, so
     * 90 gives 60, the same full length that a health of 100 gives through (100 / 5) * 3.
     */
    int energy;
    /**
     * Milliseconds spent in the current state, or since that state's last animation step.
     * setState() zeroes it and animate() adds the wall-clock delta since lastTimeMillis on every
     * call.
     */
    protected int stateTime;

    /**
     * Cell of playerImage drawn for the body. Most states copy it from their frame array at
     * frameIndex, while states 11 and 13 set fixed cells. draw() and animate() also compare it
     * with 0, 13 or 20 to place arm layers and drive motion.
     */
    protected int frame;
    /**
     * Position inside the current frame array, advanced by animate() at each timed step and held
     * at the last index when the sequence ends. States 4, 6, 8, 9, 10 and 14 also read it to time
     * hit checks and to choose the layers draw() adds.
     */
    int frameIndex;

    // Linha da folha de sprites do braço
    protected int sheetRow;

    // ── Flags ────────────────────────────────────────────────────────────
    boolean facingLeft;
    /**
     * Result of animate() in the latest update(); update() reads it to decide whether the current
     * state has finished.
     */
    protected boolean frameDone;
    /**
     * Read when states 4, 5 and 6 end to choose the next attack in the chain. Those ends and
     * placeAt() clear it, so each time it is set it yields one follow-up.
     */
    boolean comboQueued;
    /**
     * Only state 3 reads it: while it is set, animate() tests hits during the first 80 ms and
     * draw() adds the arm layers. setState() clears it, and state 3 clears it again at its 600 ms
     * end.
     */
    boolean striking;
    boolean hurt;
    boolean pending;
    /**
     * Raised on entering state 7; setState() and placeAt() clear it.
     */
    boolean jumping;
    /**
     * Set by setState(11) and cleared when that state's 600 ms run ends or by placeAt().
     * takeDamage() counts the hits that arrive while it is set, which is how repeated blows during
     * state 11 build toward state 12.
     */
    boolean charging;
    /**
     * hitLanded is set when the melee path of checkHits() damages an enemy, and setState() clears
     * it. bounced is set after a kind 16 or 18 enemy is consumed. checkHits() sets it right after
     * setState(13), which clears it, so it stays true only when state 13 was entered that way.
     */
    boolean hitLanded, bounced;
    /**
     * Switches checkHits() to its area path. setState() clears it on every entry and states 8, 9,
     * 10 and 14 set it again, so it holds only while one of those states runs.
     */
    boolean magicActive;
    /**
     * True during the climbing half of state 7; animate() clears it once riseCount reaches 28.
     */
    private boolean rising;
    /**
     * Marks that health reached zero. When state 12 finishes, update() ends the game instead of
     * moving on to state 13.
     */
    private boolean dead;
    private boolean paused;

    private int cooldown;

    // Sprite sheets
    Image playerImage = null,
            armImage = null,
            hudImage = null;
    /**
     * shieldImage is drawn in states 10 and 14. thunderImage is loaded on entering either of those
     * states, and update() sets it back to null when either one finishes.
     */
    private Image shieldImage = null,
            spareImage = null,
            armRightImage = null,
            thunderImage = null;

    /**
     * Incremented by each successful attack and set back to 0 when states 8, 9 and 10 end.
     */
    int hitCount;
    /**
     * This is the cumulative total checked by addScore(): 35000 reaches level 1, and 70000
     * reaches level 2.
     */
    int levelProgress;

    // Nível
    int level = 0;
    /**
     * Number of hits taken while charging was set. takeDamage() resets it to 0 on a hit while
     * charging is clear, and again once it passes 2.
     */
    int comboCount;

    // timing delta
    protected long lastTimeMillis;

    /**
     * distance and verticalGap are per-enemy scratch values inside checkHits(). riseCount counts
     * the state 7 climb, and driftAmount the state 12 drift.
     */
    private int verticalGap,
            distance, hitTolerance, driftAmount, riseCount,
            hitDamage, unusedInt, windupTime, bobOffset;

    // Efeito desenhado com game.effectImage
    private boolean effectVisible;
    /**
     * Cell of game.effectImage drawn while effectVisible is set. States 3, 6, 7, 12 and 14 advance
     * it over time, and state 14 caps it at 2.
     */
    private int effectFrame;
    // sprites:
    private int spriteX1, spriteY1,
            spriteX2, spriteY2,
            spriteX3, spriteY3,
            spriteX4, spriteY4,
            spriteX5, spriteY5,
            spriteX6, spriteY6,
            spriteX7, spriteY7,
            spriteX8, spriteY8,
            spriteX9, spriteY9,
            spriteX10, spriteY10;

    /**
     * The numbered sprite points, from spriteX1 and spriteY1 through spriteX13 and spriteY13, hold
     * positions for cast effects. State 8 moves points 1 to 4 as four separate projectiles, while
     * state 9 places all 13 beyond a screen edge and sweeps them across. setState(9) initialises
     * them, and state 8 sets its four from animate() at frameIndex 5, 7, 9, 11 and 14.
     */
    private int spriteX11, spriteY11;
    private int spriteX12, spriteY12;

    private int spriteX13, spriteY13;

    /**
     * These arrays hold playerImage cells and are filled in the constructor. animate() walks one
     * of them with frameIndex, so an array's length times its state's step time sets how long the
     * state lasts.
     */
    private int[] walkFrames = null;
    private int[] standFrames = null;
    private int[] spinFrames = null;
    private int[] hopFrames = null;
    private int[] punchFrames = null;
    private int[] kickFrames = null;
    private int[] dashFrames = null;
    private int[] jumpFrames = null;
    private int[] fallFrames = null;
    private int[] shatterFrames = null;
    private int[] explodeFrames = null;
    private int[] recoverFrames = null;

    /**
     * Loads the sheets and sets the starting values. Each failed image load is printed and leaves
     * that field null. posX and posY are still 0 here, and placeAt() is what sets a real position
     * and home.
     */
    public Player(GameWorld game) {
        this.game = game;

        try {
            playerImage = Image.createImage("/playerRight.png");
            armImage = Image.createImage("/arm.png");
            shieldImage = Image.createImage("/arm2.png");
            // level is still 0 at this point, so this loads the level 0 sheet; placeAt() and
            // addScore() reload it for the current level.
            armRightImage = Image.createImage("/armRight" + String.valueOf(level) + ".png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Estado inicial
        health = 100;
        energy = 30;
        // 60 and 20 are the bar lengths that addHealth() and addEnergy() compute for health 100
        // and energy 30: (100 / 5) * 3 and (30 / 3) * 2.
        game.healthBar = 60;
        game.energyBar = 20;
        // posX and posY still hold their default 0, so home starts at the origin until move() or
        // placeAt() runs.
        homeX = posX;
        homeY = posY;
        width = 42;
        height = 42;

        // ── Sequências de frames ──────────────────────────────────────────
        walkFrames = new int[]{8, 9, 10, 11};
        // Two idle cells that animate() toggles every 1000 ms. draw() lowers the arm by one pixel
        // on cell 1 so it follows the body.
        standFrames = new int[]{0, 1};
        spinFrames = new int[]{16};
        hopFrames = new int[]{6, 2};
        punchFrames = new int[]{3};
        kickFrames = new int[]{4, 5};
        // dashFrames[0] is only the opening cell of state 7. After 300 ms, animate() sets frame to
        // 20 and later to 21 directly, without stepping through this array.
        dashFrames = new int[]{18, 20, 21};
        // Twenty cells at 150 ms each give state 8 about 3000 ms. Indices 16 and 17 lift the body
        // 3 px per call and 18 and 19 bring it back, while draw() uses indices 5 to 19 to place
        // the projectiles and arm layers.
        jumpFrames = new int[]{
            6, 7, 6, 7, 6,
            2, 2,
            3, 3,
            22, 22,
            17, 17,
            4, 5, 5,
            20, 20,
            21, 21
        };
        // Fourteen cells stepped every 200 ms by state 9; the sprite points start moving from
        // index 5 on.
        fallFrames = new int[]{
            6, 7, 6, 7, 6,
            17, 17, 17, 17, 17, 17, 17, 17, 17
        };
        shatterFrames = new int[]{18, 19, 18, 19, 23, 23, 23, 23, 23, 23, 23, 23, 23};
        // Nine cells stepped every 100 ms by state 12, about 900 ms in all. From cell 14 onward,
        // each step advances effectFrame.
        explodeFrames = new int[]{12, 13, 13, 13, 13, 14, 15, 14, 15};
        // Six cells stepped every 200 ms by state 14, about 1200 ms in all.
        recoverFrames = new int[]{23, 23, 23, 23, 23, 23};

        // setState(1) does not write resumeState, so it is set here to make the first finished
        // state return to idle.
        resumeState = 1;
        setState(1);

        // This is the melee damage per hit: 10 at level 0, 20 at level 1 and 30 at level 2.
        // addScore() recomputes it on level-up.
        hitDamage = level * 10 + 10;
    }

    // =========================================================================
    // RECOMPENSAS
    // =========================================================================
    final void addCombo(int comboCount) {
        // Turns a finished combo length into score and energy in four tiers. Score is the count
        // times 10, 20, 30 or 50 by tier, and in the upper three tiers energy rises by 3, 4 or 5.
        // Example: a count of 5 adds 100 progress and 3 energy, and a count of 12 reaches the
        // default tier for 600 and 5. Because addScore() can raise the level, a call here may
        // switch the player into state 14.
        switch (comboCount) {
            case 0:
                break;
            case 1:
            case 2:
            case 3:
                addScore(comboCount * 10);
                // In the first tier only a count of 3 also grants energy, 2 points, so 3 yields 30
                // progress and 2 energy.
                if (comboCount == 3) {
                    addEnergy(2);
                }
                break;
            case 4:
            case 5:
            case 6:
                addScore(comboCount * 20);
                addEnergy(3);
                break;
            case 7:
            case 8:
            case 9:
                addScore(comboCount * 30);
                addEnergy(4);
                break;
            default:
                addScore(comboCount * 50);
                addEnergy(5);
                break;
        }
    }

    /**
     * Adds p, caps at 100 with no lower bound, then refreshes the bar. The division runs first, so
     * the bar moves in steps of 3 for every 5 health: 47 health gives 47 / 5 = 9, times 3 = 27.
     */
    public void addHealth(int p) {
        health += p;
        if (health > 100) {
            health = 100;
        }
        game.healthBar = (health / 5) * 3;
    }

    /**
     * Adds p and caps energy at 90. The bar uses integer division first: 44 energy gives 44 / 3 =
     * 14, times 2 = 28.
     */
    final void addEnergy(int p) {
        energy += p;
        if (energy > 90) {
            energy = 90;
        }
        game.energyBar = (energy / 3) * 2;
    }

    /**
     * Subtracts p and floors at 0, so entering state 8 (cost 30) or 9 (cost 60) with less energy
     * left simply empties the bar. It uses the same bar formula as addEnergy().
     */
    final void drainEnergy(int p) {
        energy -= p;
        if (energy <= 0) {
            energy = 0;
        }
        game.energyBar = (energy / 3) * 2;
    }

    // =========================================================================
    // SET STATE
    // =========================================================================
    public void setState(int newState) {
        // Entering a state always restarts its clock and frame sequence, even when newState equals
        // the current state. So setState(11) during state 11 restarts the hurt animation and its
        // 600 ms window.
        state = newState;
        stateTime = 0;

        // Reset comum
        striking = false;
        jumping = false;
        windupTime = 0;
        frameIndex = 0;
        magicActive = false;
        riseCount = 0;
        rising = false;
        effectVisible = false;
        effectFrame = 0;
        // Fields not reset here, such as charging, bounced, comboQueued, sheetRow, hitCount and
        // driftAmount, carry over from the previous state unless the case below sets them.
        hitLanded = false;

        // The cases run after the shared resets, so a case can turn a flag back on, as states 3,
        // 8, 9, 10 and 14 do with effectVisible or magicActive.
        switch (state) {
            case 1:
                frame = standFrames[0];
                break;

            case 2:
                frame = walkFrames[0];
                // Storing 2 as resumeState keeps update() from leaving the walk when animate()
                // reports done on each tick. State 2 therefore loops until setState() is called
                // with another state.
                resumeState = state;
                break;

            case 3:
                // State 3 starts with the effect visible at cell 0 and arm row 4. animate() moves
                // the body 6 px per call and switches the row to 5 after 450 ms.
                effectFrame = 0;
                effectVisible = true;
                sheetRow = 4;
                frame = spinFrames[0];
                break;

            case 4:
                sheetRow = 0;
                frame = hopFrames[0];
                break;

            case 5:
                // State 5 tests its box once, on entry, rather than during the animation. The box
                // sits ahead of the body: with posX 100 it spans x 70 to 120 facing left and 130
                // to 185 facing right, and y from posY to posY + 50.
                sheetRow = 2;
                frame = punchFrames[0];
                if (facingLeft) {
                    if (checkHits(posX - 30, posY, 50, 50, hitDamage)) {
                        hitCount++;
                        cooldown = 2000;
                        if (game.soundOn) {
                            game.prepareSound(0);
                            game.playSound(0);
                        }
                    } else {
                        hitLanded = false;
                    }

                } else if (checkHits(posX + 30, posY, 55, 50, hitDamage)) {
                    hitCount++;
                    cooldown = 2000;
                    if (game.soundOn) {
                        game.prepareSound(0);
                        game.playSound(0);
                    }
                } else {
                    hitLanded = false;

                }
                break;

            case 6:
                sheetRow = 8;
                frame = kickFrames[0];
                break;

            case 7:
                // Entry to state 7 saves the take-off point in home, because the descent in
                // animate() ends only when posY comes back exactly to homeY.
                game.shakeScreen();
                sheetRow = 6;
                jumping = true;

                rising = true;
                frame = dashFrames[0];
                homeX = posX;
                homeY = posY;
                break;

            case 8:
                // magicActive makes every checkHits() call during state 8 use the area path. The
                // 30 energy is taken even when less is left.
                magicActive = true;
                drainEnergy(30); // energia consumida ao lançar

                frame = jumpFrames[0];
                break;

            case 9:
                magicActive = true;
                drainEnergy(60); // energia consumida ao lançar
                frame = fallFrames[0];

                // Facing left, the 13 points start to the right of the screen edge and animate()
                // moves them left. Facing right, they start at negative x and move right, so they
                // sweep across in the facing direction. Their offsets spread them up to 147 px
                // beyond the edge, so they arrive one after another.
                if (facingLeft) {
                    spriteX1 = game.screenWidth;
                    spriteX2 = game.screenWidth + 10;
                    spriteX3 = game.screenWidth + 15;
                    spriteX4 = game.screenWidth + 28;
                    spriteX5 = game.screenWidth + 60;
                    spriteX6 = game.screenWidth + 68;
                    spriteX7 = game.screenWidth + 79;
                    spriteX8 = game.screenWidth + 88;
                    spriteX9 = game.screenWidth + 102;
                    spriteX10 = game.screenWidth + 113;
                    spriteX11 = game.screenWidth + 121;
                    spriteX12 = game.screenWidth + 135;
                    spriteX13 = game.screenWidth + 147;
                } else {
                    spriteX1 = -24;
                    spriteX2 = -30;
                    spriteX3 = -39;
                    spriteX4 = -28;
                    spriteX5 = -60;
                    spriteX6 = -68;
                    spriteX7 = -79;
                    spriteX8 = -88;
                    spriteX9 = -102;
                    spriteX10 = -113;
                    spriteX11 = -121;
                    spriteX12 = -135;
                    spriteX13 = -147;

                }

                // The points spread vertically from posY to posY + 38. State 9's hit box runs from
                // spriteY1 to spriteY13, which makes it 30 px tall.
                spriteY1 = posY;
                spriteY2 = posY + 10;
                spriteY3 = posY + 20;
                spriteY4 = posY + 28;
                spriteY5 = posY + 36;
                spriteY6 = posY + 25;
                spriteY7 = posY + 33;
                spriteY8 = posY + 5;
                spriteY9 = posY + 13;
                spriteY10 = posY + 22;
                spriteY11 = posY + 38;
                spriteY12 = posY + 17;
                spriteY13 = posY + 30;
                break;

            case 10:
                try {
                    // The bolt sheet is loaded on each entry and released by update() when the
                    // state finishes. A failed load is printed and leaves the field null.
                    thunderImage = Image.createImage("/thunder.png");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                magicActive = true;
                break;

            case 11:
                // State 11 shows a fixed body cell with the game.hurtImage overlay; sheetRow is
                // reset to 0 so the overlay starts at its first cell.
                sheetRow = 0;
                charging = true;
                game.shakeScreen();
                frame = 12;
                break;

            case 12:
                game.shakeScreen();
                // State 12 begins on explodeFrames[0]. animate() then runs its 100 ms steps and
                // the drift of the body.
                frame = explodeFrames[0];
                if (game.soundOn) {
                    game.playSound(3);
                }
                break;

            case 13:
                bounced = false;
                frame = 24;
                break;

            case 14:
                try {
                    thunderImage = Image.createImage("/thunder.png");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // State 14 hits every living enemy outside states 7 and 10 once, with a fixed 10
                // damage whatever the level and with no position test. It passes 6 where
                // checkHits() passes the player's state.
                for (int i = 0; i < game.enemies.length; i++) {
                    if (game.enemies[i].alive && game.enemies[i].state != 7 && game.enemies[i].state != 10) {
                        game.enemies[i].takeDamage(10, 6);
                    }
                }
                game.shakeScreen();
                magicActive = true;
                if (game.soundOn) {
                    game.playSound(6);
                }
                break;

            default:
                break;
        }
    }

    // =========================================================================
    final void placeAt(int px, int py) {
        // Puts the player at a new spot and restores a fresh, facing-right idle state with full
        // health. Energy, level, levelProgress, hitCount and comboCount are kept, and the arm
        // sheet is reloaded for the current level.
        posX = px;
        posY = py;
        homeX = px;
        homeY = py;
        magicActive = false;
        dead = false;
        health = 100;
        game.healthBar = (health / 5) * 3;
        facingLeft = false;
        hurt = false;
        stateTime = 0;
        comboQueued = false;
        jumping = false;
        rising = false;
        charging = false;
        striking = false;
        bounced = false;
        try {
            armRightImage = Image.createImage("/armRight" + String.valueOf(level) + ".png");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zeroing the timestamp makes the next update() seed it with the current time. animate()
        // then adds about 0 ms on its first call instead of all the time spent before the respawn.
        lastTimeMillis = 0;
        // setState(1) does not reset resumeState, so it is cleared here to drop any pending combo
        // target.
        resumeState = 1;
        setState(1);
    }

    // =========================================================================
    final boolean overlaps(Enemy e, int px, int py, int pw, int ph) {
        // Axis-aligned box test with inclusive edges, so boxes that only touch count as
        // overlapping. Example: an enemy at x 100 with width 20 reaches 120, and a box starting at
        // px 120 still overlaps it.
        return e.posY + e.height >= py
                && e.posY <= py + ph
                && e.posX + e.width >= px
                && e.posX <= px + pw;
    }

    // =========================================================================
    // Aplica dano aos inimigos dentro da área; retorna true se algum foi atingido
    final boolean checkHits(int px, int py, int pw, int ph, int pointsPerHit) {
        // Scans every enemy once. It returns true only when the melee path damages at least one
        // enemy, since the area path never sets pHit. Callers use the result to count hits and
        // play sounds.
        boolean pHit = false;

        for (int i = 0; i < game.enemies.length; i++) {

            // Both paths skip enemies that are not alive, in state 7 or 10, stunned or finished.
            if (!game.enemies[i].alive
                    || game.enemies[i].state == 7
                    || game.enemies[i].state == 10
                    || game.enemies[i].stunned
                    || game.enemies[i].finished) 
            {
                continue;
            }

            // Area path: only kinds 1 to 10 and the box overlap count, with no distance or
            // foot-line test, so the box can sit anywhere on screen. State 8 calls this on every
            // animate() call, so an enemy inside a moving projectile box can take damage on each
            // of those calls.
            if (magicActive) {
                if (game.enemies[i].kind >= 1 && game.enemies[i].kind <= 10) {
                    if (overlaps(game.enemies[i], px, py, pw, ph)) {
                        game.enemies[i].takeDamage(pointsPerHit, state);

                        // State 8 adds 1 to hitCount per hit. States 9 and 10 add 3, force the
                        // enemy into its state 9 and set airborne, which widens its vertical
                        // tolerance in the melee path below from 5 to 20 px.
                        if (state == 8) {
                            hitCount++;
                            if (game.soundOn && game.sounds[5].getState() == javax.microedition.media.Player.PREFETCHED) {
                                game.playSound(5);
                            }

                        } else if (state == 9) {
                            hitCount += 3;
                            game.enemies[i].setState(9);
                            game.enemies[i].airborne = true;
                            if (game.soundOn && game.sounds[0].getState() == javax.microedition.media.Player.PREFETCHED) {
                                game.playSound(0);
                            }
                        } else if (state == 10) {
                            hitCount += 3;
                            game.enemies[i].setState(9);
                            game.enemies[i].airborne = true;
                        }
                    }
                }

            } else {
                // Melee path: distance is the horizontal gap between posX (not the box origin px)
                // and a reference point on the enemy, whose offset depends on its kind and the
                // player's facing. Example for kind 1 facing right, with the enemy at x 140 and
                // posX 120: |145 - 120| = 25, which is within the 30 px limit below.
                switch (game.enemies[i].kind) {
                    case 1: {
                        if (facingLeft) {
                            distance = Math.abs((game.enemies[i].posX - 10) - posX);
                        } else {
                            distance = Math.abs((game.enemies[i].posX + 5) - posX);
                        }
                        break;
                    }

                    case 2: {
                        if (facingLeft) {
                            distance = Math.abs(game.enemies[i].posX - posX);
                        } else {
                            distance = Math.abs(game.enemies[i].posX - posX);
                        }
                        break;
                    }

                    case 3: {
                        if (facingLeft) {
                            distance = Math.abs((game.enemies[i].posX + 12) - posX);
                        } else {
                            distance = Math.abs((game.enemies[i].posX + 5) - posX);
                        }
                        break;
                    }

                    case 4: {
                        if (facingLeft) {
                            distance = Math.abs((game.enemies[i].posX) - posX);
                        } else {
                            distance = Math.abs((game.enemies[i].posX) - posX);
                        }
                        break;
                    }

                    case 5: {
                        if (facingLeft) {
                            if (game.enemies[i].facingLeft) {
                                distance = Math.abs((game.enemies[i].posX - 10) - posX);

                            } else {
                                distance = Math.abs((game.enemies[i].posX + 11) - posX);

                            }
                        } else {

                            if (game.enemies[i].facingLeft) {
                                distance = Math.abs((game.enemies[i].posX - (posX + 5)));

                            } else {
                                distance = Math.abs((game.enemies[i].posX - posX));

                            }
                        }
                        break;
                    }

                    case 6: {
                        if (facingLeft) {
                            distance = Math.abs((game.enemies[i].posX + 25) - posX);
                        } else {
                            distance = Math.abs((game.enemies[i].posX + 25) - (posX + 15));
                        }
                        break;
                    }

                    case 7: {
                        if (facingLeft) {
                            distance = Math.abs((game.enemies[i].posX + 20) - posX);
                        } else {
                            distance = Math.abs((game.enemies[i].posX + 10) - (posX + 15));
                        }
                        break;
                    }

                    case 8: {
                        if (facingLeft) {
                            distance = Math.abs(game.enemies[i].posX - posX);
                        } else {
                            distance = Math.abs((game.enemies[i].posX + 35) - (posX + 15));
                        }
                        break;
                    }

                    case 9: {
                        if (facingLeft) {
                            distance = Math.abs(game.enemies[i].posX - posX);
                        } else {
                            distance = Math.abs((game.enemies[i].posX + 10) - posX);
                        }
                        break;
                    }

                    case 10: {
                        if (facingLeft) {
                            distance = Math.abs((game.enemies[i].posX - 5) - posX);
                        } else {
                            distance = Math.abs((game.enemies[i].posX + 20) - posX);
                        }
                        break;
                    }

                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15: {
                        if (facingLeft) {
                            distance = Math.abs((game.enemies[i].posX - 10) - posX);
                        } else {
                            distance = Math.abs((game.enemies[i].posX + 5) - (posX + 15));
                        }
                        break;
                    }

                    case 16:
                    case 17:
                    case 18:
                    case 19: {
                        if (facingLeft) {
                            distance = Math.abs((game.enemies[i].posX - 16) - posX);
                        } else {
                            distance = Math.abs((game.enemies[i].posX) - (posX + 5));
                        }
                        break;
                    }

                    default:
                        break;
                }

                // Compares foot lines: the enemy's bottom edge against py + height. With py 80 and
                // an enemy at y 80 with height 40, the gap is |120 - 122| = 2, within both
                // tolerances.
                verticalGap = Math.abs((game.enemies[i].posY + game.enemies[i].height) - (py + height));

                // Kind 16 is consumed on contact rather than damaged. Within 5 px horizontally and
                // 3 px vertically it is removed, grants 30 energy and puts the player in state 13,
                // with no box overlap required.
                if (game.enemies[i].kind == 16) {
                    if (distance <= 5 && verticalGap <= 3) {

                        setState(13);
                        addEnergy(30);
                        game.enemies[i].alive = false;
                        bounced = true;

                        if (game.soundOn) {
                            game.playSound(4);
                        }
                    }

                } else if (game.enemies[i].kind == 18) {
                    // Same contact rule as kind 16, but it grants 70 health instead of energy.
                    if (distance <= 5 && verticalGap <= 3) {

                        setState(13);
                        addHealth(70);
                        game.enemies[i].alive = false;
                        bounced = true;

                        if (game.soundOn) {
                            game.playSound(4);
                        }
                    }

                } else {

                    if (game.enemies[i].airborne) {
                        hitTolerance = 20;
                    } else {
                        hitTolerance = 5;
                    }
                    // Any enemy farther than 30 px along x is skipped before the overlap test. The
                    // vertical tolerance is 20 px for an airborne enemy and 5 px otherwise.
                    if (distance > 30 || verticalGap > hitTolerance) {
                        continue;
                    }

                    // The box must also overlap the enemy; the distance and gap tests above only
                    // filter enemies out first.
                    if (!overlaps(game.enemies[i], px, py, pw, ph)) {
                        continue;
                    }

                    // Kinds up to 10 are always damaged here; higher kinds are skipped while they
                    // are in their state 17.
                    if (game.enemies[i].kind <= 10) {

                        hitLanded = true;

                        game.enemies[i].takeDamage(pointsPerHit, state);

                        pHit = true;

                    } else {
                        if (game.enemies[i].state != 17) {
                            hitLanded = true;

                            pHit = true;

                            game.enemies[i].takeDamage(pointsPerHit, state);
                        }
                    }
                }
            }
        }
        return pHit;
    }

    // =========================================================================
    public void takeDamage(int damage) {
        // State 12 ignores all damage, both during a knock-down and during the death sequence.
        if (state == 12) {
            return;
        }

        health -= damage;

        if (game.soundOn) {
            game.playSound(0);
        }
        // Health at or below zero starts the death sequence. deathTimer is set, state 12 plays,
        // and dead makes update() end the game when that state finishes. The method returns before
        // the combo logic below.
        if (health <= 0) {
            game.deathTimer = 120;
            setState(12);
            dead = true;
            return;
        }

        game.healthBar = (health / 5) * 3;

        // comboCount counts blows that land while charging is still set from an earlier hit. Trace
        // from idle: the first hit sets the count to 0 and enters state 11, which sets charging.
        // Hits two, three and four, each within 600 ms of the previous one, give 1, 2 and 3, and
        // the fourth, being above 2, knocks the player into state 12 and resets the count.
        if (charging) {
            comboCount++;
        } else {
            comboCount = 0;
        }

        if (comboCount > 2) {
            if (state != 12) {
                game.shakeScreen();
                setState(12);
            }
            comboCount = 0;
        } else {
            setState(11);
        }
    }

    // =========================================================================
    public void update() {
        // lastTimeMillis is 0 on the first tick and after placeAt(); seeding it here keeps that
        // tick's delta near zero.
        if (lastTimeMillis == 0) {
            lastTimeMillis = System.currentTimeMillis();
        }

        // animate() must run before the switch, because the switch acts on the done flag it
        // returns. animate() also reads lastTimeMillis before that value is restamped at the end
        // of this method.
        frameDone = animate();

        switch (state) {

            // Idle has no timed exit; it changes only when setState() is called.
            case 1: {

                break;
            }

            case 2: {
                if (frameDone && resumeState != state) {
                    setState(resumeState);
                }
                break;
            }

            case 3: {
                // State 3 ends when animate() reports its 600 ms limit.
                if (frameDone) {
                    setState(1);
                }
                break;
            }

            case 7: {
                // State 7 reports done when posY is back at homeY after the 28 px climb and
                // descent.
                if (frameDone) {
                    resumeState = 1;
                    setState(1);
                }

                break;
            }

            case 8: {
                if (frameDone) {

                    // hitCount restarts at 0 after each run of states 8, 9 and 10.
                    hitCount = 0;
                    setState(1);
                    magicActive = false;

                }
                break;
            }

            case 9: {
                if (frameDone) {

                    hitCount = 0;
                    setState(1);
                    magicActive = false;
                }
                break;
            }

            case 10: {
                if (frameDone) {
                    hitCount = 0;
                    thunderImage = null;
                    setState(1);
                }

                break;
            }

            case 11: {
                // Fim da animação de dano; com a tecla 1 pressionada vira para a esquerda e anda
                if (frameDone) {
                    resumeState = 1;
                    setState(1);

                    if (game.heldKey == 1) {
                        facingLeft = true;
                        setState(2);
                    }
                }
                break;
            }

            case 12: {
                // When dead is set, state is written directly rather than through setState(), so
                // none of the entry resets run before game.gameOver() and the next tick runs the
                // idle case. Otherwise a knock-down continues to state 13 and then to idle.
                if (frameDone) {
                    if (dead) {
                        // Animação de morte terminou — fim de jogo
                        dead = false;
                        state = 1;
                        game.gameOver();
                        break;
                    }
                    setState(13);
                }
                break;
            }

            case 13: {
                if (frameDone) {
                    setState(1);
                }
                break;
            }

            case 14: {
                if (frameDone) {
                    // After the level-up effect the player returns to resumeState, which state 14
                    // did not change.
                    setState(resumeState);
                    thunderImage = null;

                }
                break;
            }

            default: {

                // States 4, 5 and 6 land here. Their ends in animate() have already stored the
                // next attack, or 1, in resumeState.
                if (frameDone) {
                    setState(resumeState);
                }

                break;
            }
        }
        // Stamped after the state changes, so the next animate() measures the full time between
        // ticks.
        lastTimeMillis = System.currentTimeMillis();
    }

    // =========================================================================
    // MOVE
    // =========================================================================
    public void move(int dx, int dy) {
        // Applies the step and copies it into home before clamping. It then clamps x so that at
        // most half the 42 px sprite leaves either side, which is -21 to screenWidth - 21, and
        // sets game.playerPastMiddle from the screen midpoint.
        posX += dx;
        posY += dy;

        homeX = posX;
        homeY = posY;
        if (posX <= -width / 2) {
            posX = -width / 2;
        }
        if (posX >= game.screenWidth - (width / 2)) {
            posX = game.screenWidth - (width / 2);
        }

        if (posX >= game.screenWidth / 2) {
            game.playerPastMiddle = true;
        } else {
            game.playerPastMiddle = false;
        }

        // Vertical limits: the top may rise to floorTop - 21, and the bottom edge, posY + 42, may
        // not pass floorBottom.
        if (posY <= game.floorTop - (height / 2)) {
            posY = game.floorTop - (height / 2);
        }
        if (posY >= (this.game.floorBottom - height)) {
            posY = (this.game.floorBottom - height);
        }
    }

    // =========================================================================
    // DRAW
    // =========================================================================
    public void draw(Graphics g) {

        // sombra
        if (facingLeft) {
            // The shadow is drawn from home, not from pos, so it stays on the floor line while
            // states 7 and 8 lift the body. It sits 10 px above the bottom of the home box.
            game.drawFrame(game.shadowImage, 0, homeX + 18, homeY + height - 10, 27, 15, 0, g);
        } else {
            game.drawFrame(game.shadowImage, 0, homeX - 2, homeY + height - 10, 27, 15, 0, g);
        }

        switch (state) {
            case 1:

                // The arm sheet is drawn before the body, so the body covers it; on idle cell 1 it
                // drops by 1 px to follow the body.
                if (frame == 0) {
                    if (facingLeft) {
                        game.drawFrame(armImage, 3, posX + 15, posY + 25, 24, 13, level, g);
                    } else {
                        game.drawFrame(armImage, 0, posX + 14, posY + 25, 24, 13, level, g);
                    }
                } else {
                     if (facingLeft) {
                        game.drawFrame(armImage, 3, posX + 15, posY + 26, 24, 13, level, g);
                    } else {
                        game.drawFrame(armImage, 0, posX + 14, posY + 26, 24, 13, level, g);
                    }
                }
                 game.drawSprite(playerImage, frame, posX, posY, width, height, g, facingLeft);

                break;
            case 2:

                if (facingLeft) {
                    game.drawFrame(armImage, 0, posX + 38, posY + 23, 24, 13, level, g);
                } else {
                    game.drawFrame(armImage, 3, posX - 8, posY + 23, 24, 13, level, g);
                }
                game.drawSprite(playerImage, frame, posX, posY, width, height, g, facingLeft);

                break;
            case 3:

                game.drawSprite(playerImage, frame, posX, posY, width, height, g, facingLeft);
                // The effect is placed from home, which move() keeps equal to pos during state 3,
                // so it travels with the body.
                if (effectVisible) {
                    if (facingLeft) {
                        game.drawSprite(game.effectImage, effectFrame, homeX + width / 2 + 5, homeY + height / 2, 34, 21, g, facingLeft);
                    } else {
                        game.drawSprite(game.effectImage, effectFrame, homeX - 15, homeY + height / 2, 34, 21, g, facingLeft);
                    }
                }

                // While striking, the arm and the armRightImage row sheetRow (4, then 5 after 450
                // ms) are drawn over the body.
                if (striking) {
                    if (facingLeft) {
                        game.drawFrame(armImage, 0, posX + 34, posY + 21, 24, 13, level, g);
                    } else {
                        game.drawFrame(armImage, 3, posX - 7, posY + 23, 24, 13, level, g);
                    }

                    if (facingLeft) {
                        game.drawSprite(armRightImage, sheetRow, posX, posY - 14, 47, 47, g, facingLeft);
                    } else {
                        game.drawSprite(armRightImage, sheetRow, posX - 5, posY - 14, 47, 47, g, facingLeft);
                    }
                }

                break;
            case 4:

                // Arm layers appear only from step 1, the step at which animate() runs state 4's
                // hit test. sheetRow is 0 at first and 1 once that step has run for 150 ms.
                if (frameIndex > 0) {
                    //desenha braço

                    if (facingLeft) {
                        game.drawFrame(armImage, 1, posX + 30, posY + 15, 24, 13, level, g);
                    } else {
                        game.drawFrame(armImage, 2, posX, posY + 15, 24, 13, level, g);
                    }

                    if (facingLeft) {
                        game.drawSprite(armRightImage, sheetRow, posX - 5, posY - 11, 47, 47, g, facingLeft);
                    } else {
                        game.drawSprite(armRightImage, sheetRow, posX, posY - 11, 47, 47, g, facingLeft);
                    }
                }
                game.drawSprite(playerImage, frame, posX, posY, width, height, g, facingLeft);

                break;
            case 5:

                game.drawSprite(playerImage, frame, posX, posY, width, height, g, facingLeft);
                if (facingLeft) {
                    game.drawFrame(armImage, 3, posX + 14, posY + 29, 24, 13, level, g);
                } else {
                    game.drawFrame(armImage, 0, posX + 12, posY + 28, 24, 13, level, g);
                }
                // sheetRow is 2 for the first 150 ms of state 5 and 3 afterwards, and each row
                // uses its own offset.
                if (sheetRow == 2) {
                    if (facingLeft) {
                        game.drawSprite(armRightImage, sheetRow, posX - 20, posY - 5, 47, 47, g, facingLeft);
                    } else {
                        game.drawSprite(armRightImage, sheetRow, posX + 12, posY - 5, 47, 47, g, facingLeft);
                    }
                } else {
                    if (facingLeft) {
                        game.drawSprite(armRightImage, sheetRow, posX - 27, posY - 5, 47, 47, g, facingLeft);
                    } else {
                        game.drawSprite(armRightImage, sheetRow, posX + 17, posY - 5, 47, 47, g, facingLeft);
                    }
                }

                break;
            case 6:
                // Step 0 of state 6 draws the fixed row 9. From step 1 it switches to sheetRow,
                // which setState() set to 8 and animate() changes to 3 after 150 ms of that step.
                if (frameIndex == 0) {
                    if (facingLeft) {
                        game.drawSprite(armImage, 3, posX + 15, posY + 6, 24, 13, g, facingLeft);
                    } else {
                        game.drawSprite(armImage, 3, posX - 2, posY + 6, 24, 13, g, facingLeft);
                    }

                    //desenha braço
                    if (facingLeft) {
                        game.drawSprite(armRightImage, 9, posX - 2, posY - 22, 47, 47, g, facingLeft);
                    } else {
                        game.drawSprite(armRightImage, 9, posX - 7, posY - 22, 47, 47, g, facingLeft);
                    }
                } else {
                    if (facingLeft) {
                        game.drawFrame(armImage, 0, posX + 4, posY + 26, 24, 13, level, g);
                    } else {
                        game.drawFrame(armImage, 0, posX - 4, posY + 26, 24, 13, level, g);
                    }

                    if (facingLeft) {
                        game.drawSprite(armRightImage, sheetRow, posX - 17, posY - 8, 47, 47, g, facingLeft);
                    } else {
                        game.drawSprite(armRightImage, sheetRow, posX + 17, posY - 8, 47, 47, g, facingLeft);
                    }
                }
                game.drawSprite(playerImage, frame, posX, posY, width, height, g, facingLeft);
                // Every animate() call in state 6 forces effectVisible on, and the effect sits at
                // a fixed offset from home.
                if (effectVisible) {
                    if (facingLeft) {
                        game.drawSprite(game.effectImage, effectFrame, homeX - width / 2 + 5, homeY + height / 2, 34, 21, g, facingLeft);

                    } else {
                        game.drawSprite(game.effectImage, effectFrame, homeX - width / 2 + 43, homeY + height / 2, 34, 21, g, facingLeft);
                    }
                }

                break;
            case 7:
                // Cell 20 is the climb and later cells are the descent. Cell 18, shown for the
                // first 300 ms, has no arm layers.
                if (frame == 20) {
                    if (facingLeft) {
                        game.drawFrame(armImage, 7, posX + 15, posY, 24, 13, level, g);
                        game.drawSprite(armRightImage, sheetRow, posX - 11, posY - 2, 47, 47, g, facingLeft);

                    } else {
                        game.drawFrame(armImage, 6, posX + 5, posY, 24, 13, level, g);
                        game.drawSprite(armRightImage, sheetRow, posX + 9, posY - 2, 47, 47, g, facingLeft);

                    }
                }

                if (frame > 20) {
                    if (facingLeft) {
                        game.drawFrame(armImage, 2, posX + 10, posY + 14, 24, 13, level, g);
                    } else {
                        game.drawFrame(armImage, 1, posX + 18, posY + 14, 24, 13, level, g);
                    }
                }

                game.drawSprite(playerImage, frame, posX, posY, width, height, g, facingLeft);

                // Home stays at the take-off point throughout state 7, so the effect marks that
                // spot rather than following the body.
                if (effectVisible) {
                    if (facingLeft) {
                        game.drawSprite(game.effectImage, effectFrame, homeX - width / 2 + 15, homeY + height / 2, 34, 21, g, facingLeft);
                    } else {
                        game.drawSprite(game.effectImage, effectFrame, homeX - width / 2 + 40, homeY + height / 2, 34, 21, g, facingLeft);
                    }
                }

                break;
            case 8:
                // Layers keyed on frameIndex follow the projectile schedule in animate(). Indices
                // 5 and 6 show point 1, 7 and 8 point 2, 9 and 10 point 3, 11 and 12 point 4, and
                // 14 and 15 all four after they are placed around the body again.
                switch (frameIndex) {
                    case 5:
                        if (facingLeft) {
                            game.drawFrame(armImage, 1, posX + 30, posY + 15, 24, 13, level, g);
                        } else {
                            game.drawFrame(armImage, 2, posX, posY + 15, 24, 13, level, g);
                        }

                        if (facingLeft) {
                            game.drawSprite(armRightImage, 0, posX - 5, posY - 11, 47, 47, g, facingLeft);

                            // Projectile sprites pass a fixed true or false instead of facingLeft,
                            // so each keeps its own orientation whichever way the player faces.
                            game.drawSprite(armRightImage, 11, spriteX1, spriteY1, 47, 47, g, true);

                        } else {
                            game.drawSprite(armRightImage, 0, posX, posY - 11, 47, 47, g, facingLeft);
                            game.drawSprite(armRightImage, 11, spriteX1, spriteY1, 47, 47, g, true);
                        }

                        break;
                    case 6:
                        if (facingLeft) {
                            game.drawFrame(armImage, 1, posX + 30, posY + 15, 24, 13, level, g);
                        } else {
                            game.drawFrame(armImage, 2, posX, posY + 15, 24, 13, level, g);
                        }

                        if (facingLeft) {
                            game.drawSprite(armRightImage, 1, posX - 5, posY - 11, 47, 47, g, facingLeft);

                            game.drawSprite(armRightImage, 11, spriteX1, spriteY1, 47, 47, g, true);
                        } else {
                            game.drawSprite(armRightImage, 1, posX, posY - 11, 47, 47, g, facingLeft);
                            game.drawSprite(armRightImage, 11, spriteX1, spriteY1, 47, 47, g, true);
                        }

                        break;

                    case 9:
                        if (facingLeft) {
                            game.drawFrame(armImage, 1, posX + 30, posY + 15, 24, 13, level, g);
                        } else {
                            game.drawFrame(armImage, 2, posX, posY + 15, 24, 13, level, g);
                        }

                        if (facingLeft) {
                            game.drawSprite(armRightImage, 0, posX - 5, posY - 11, 47, 47, g, facingLeft);
                            game.drawSprite(armRightImage, 10, spriteX3, spriteY3, 47, 47, g, false);
                        } else {
                            game.drawSprite(armRightImage, 0, posX, posY - 11, 47, 47, g, facingLeft);
                            game.drawSprite(armRightImage, 10, spriteX3, spriteY3, 47, 47, g, false);
                        }

                        break;
                    case 10:
                        if (facingLeft) {
                            game.drawFrame(armImage, 1, posX + 30, posY + 15, 24, 13, level, g);
                        } else {
                            game.drawFrame(armImage, 2, posX, posY + 15, 24, 13, level, g);
                        }

                        if (facingLeft) {
                            game.drawSprite(armRightImage, 1, posX - 5, posY - 11, 47, 47, g, facingLeft);
                            game.drawSprite(armRightImage, 10, spriteX3, spriteY3, 47, 47, g, false);
                        } else {
                            game.drawSprite(armRightImage, 1, posX, posY - 11, 47, 47, g, facingLeft);
                            game.drawSprite(armRightImage, 10, spriteX3, spriteY3, 47, 47, g, false);
                        }

                        break;

                    case 13:
                        if (facingLeft) {
                            game.drawSprite(armRightImage, 9, posX - 5, posY - 23, 47, 47, g, facingLeft);
                        } else {

                            game.drawSprite(armRightImage, 9, posX - 5, posY - 23, 47, 47, g, facingLeft);

                        }
                        break;
                    case 14:
                        if (facingLeft) {

                            game.drawSprite(armRightImage, 8, posX - 5, posY - 8, 47, 47, g, facingLeft);
                        } else {

                            game.drawSprite(armRightImage, 8, posX, posY - 8, 47, 47, g, facingLeft);
                        }
                        game.drawSprite(armRightImage, 10, spriteX3, spriteY3, 47, 47, g, false);
                        game.drawSprite(armRightImage, 11, spriteX4, spriteY4, 47, 47, g, false);
                        game.drawSprite(armRightImage, 11, spriteX1, spriteY1, 47, 47, g, true);
                        game.drawSprite(armRightImage, 10, spriteX2, spriteY2, 47, 47, g, true);

                        break;
                    case 15:
                        if (!facingLeft) {
                            game.drawSprite(armRightImage, 8, posX, posY - 8, 47, 47, g, facingLeft);
                        }
                        game.drawSprite(armRightImage, 10, spriteX3, spriteY3, 47, 47, g, false);
                        game.drawSprite(armRightImage, 11, spriteX4, spriteY4, 47, 47, g, false);
                        game.drawSprite(armRightImage, 11, spriteX1, spriteY1, 47, 47, g, true);
                        game.drawSprite(armRightImage, 10, spriteX2, spriteY2, 47, 47, g, true);
                        break;
                    // Indices 16 to 19 cover the lift and the return of the body. Rows 6 and 7
                    // show during the lift, and only the arm shows during the return.
                    case 16:
                        if (facingLeft) {
                            game.drawFrame(armImage, 7, posX + 15, posY, 24, 13, level, g);
                            game.drawSprite(armRightImage, 6, posX - 11, posY - 2, 47, 47, g, facingLeft);
                        } else {

                            game.drawFrame(armImage, 6, posX + 5, posY, 24, 13, level, g);
                            game.drawSprite(armRightImage, 6, posX + 9, posY - 2, 47, 47, g, facingLeft);
                        }
                        break;
                    case 17:
                        if (facingLeft) {
                            game.drawFrame(armImage, 7, posX + 15, posY, 24, 13, level, g);
                            game.drawSprite(armRightImage, 7, posX - 11, posY - 2, 47, 47, g, facingLeft);
                        } else {
                            game.drawFrame(armImage, 6, posX + 5, posY, 24, 13, level, g);
                            game.drawSprite(armRightImage, 7, posX + 9, posY - 2, 47, 47, g, facingLeft);

                        }
                        break;
                    case 18:
                    case 19:
                        if (facingLeft) {
                            game.drawFrame(armImage, 2, posX + 10, posY + 14, 24, 13, level, g);
                        } else {
                            game.drawFrame(armImage, 1, posX + 18, posY + 14, 24, 13, level, g);
                        }
                        break;
                    default:
                        break;
                }

                game.drawSprite(playerImage, frame, posX, posY, width, height, g, facingLeft);

                // Indices 7 and 8 draw the arm in front of the body, with rows 2 and 3, as point 2
                // sets off.
                if (frameIndex == 7 || frameIndex == 8) {

                    if (facingLeft) {
                        game.drawFrame(armImage, 3, posX + 14, posY + 29, 24, 13, level, g);

                    } else {
                        game.drawFrame(armImage, 0, posX + 12, posY + 28, 24, 13, level, g);

                    }

                    if (frameIndex == 7) {
                        if (facingLeft) {
                            game.drawSprite(armRightImage, 2, posX - 20, posY - 5, 47, 47, g, facingLeft);
                            game.drawSprite(armRightImage, 10, spriteX2, spriteY2, 47, 47, g, true);

                        } else {
                            game.drawSprite(armRightImage, 2, posX + 12, posY - 8, 47, 47, g, facingLeft);
                            game.drawSprite(armRightImage, 10, spriteX2, spriteY2, 47, 47, g, true);
                        }
                    } else {
                        if (facingLeft) {
                            game.drawSprite(armRightImage, 3, posX - 27, posY - 5, 47, 47, g, facingLeft);
                            game.drawSprite(armRightImage, 10, spriteX2, spriteY2, 47, 47, g, true);

                        } else {
                            game.drawSprite(armRightImage, 3, posX + 17, posY - 8, 47, 47, g, facingLeft);
                            game.drawSprite(armRightImage, 10, spriteX2, spriteY2, 47, 47, g, true);

                        }
                    }
                }
                // Indices 11 and 12 use rows 4 and 5 while point 4 sets off.
                if (frameIndex == 11 || frameIndex == 12) {

                    if (facingLeft) {
                        game.drawFrame(armImage, 0, posX + 32, posY + 22, 24, 13, level, g);

                    } else {
                        game.drawFrame(armImage, 3, posX - 6, posY + 21, 24, 13, level, g);

                    }

                    if (frameIndex == 11) {
                        if (facingLeft) {
                            game.drawSprite(armRightImage, 4, posX - 5, posY - 13, 47, 47, g, facingLeft);
                        } else {
                            game.drawSprite(armRightImage, 4, posX - 5, posY - 13, 47, 47, g, facingLeft);
                        }
                    } else {
                        if (facingLeft) {
                            game.drawSprite(armRightImage, 5, posX - 5, posY - 13, 47, 47, g, facingLeft);
                        } else {
                            game.drawSprite(armRightImage, 5, posX - 5, posY - 13, 47, 47, g, facingLeft);
                        }
                    }

                    if (facingLeft) {
                        game.drawSprite(armRightImage, 11, spriteX4, spriteY4, 47, 47, g, false);

                    } else {
                        game.drawSprite(armRightImage, 11, spriteX4, spriteY4, 47, 47, g, false);

                    }
                }

                break;
            case 9:

                // From index 5, the same step at which animate() starts moving the sprite points,
                // an extra arm cell appears beside the body.
                if (frameIndex >= 5) {
                    if (facingLeft) {
                        game.drawFrame(armImage, 5, posX, posY + 25, 24, 13, level, g);

                    } else {
                        game.drawFrame(armImage, 4, posX + 18, posY + 25, 24, 13, level, g);

                    }
                }

                if (facingLeft) {
                    game.drawSprite(playerImage, frame, posX, posY, width, height, g, facingLeft);

                } else {
                    game.drawSprite(playerImage, frame, posX, posY, width, height, g, facingLeft);

                }

                // All 13 points use arm cell 5 when facing left and cell 4 when facing right. They
                // are drawn after the body, so they pass over it.
                if (facingLeft) {
                    game.drawFrame(armImage, 5, spriteX1, spriteY1, 24, 13, level, g);
                    game.drawFrame(armImage, 5, spriteX2, spriteY2, 24, 13, level, g);
                    game.drawFrame(armImage, 5, spriteX3, spriteY3, 24, 13, level, g);
                    game.drawFrame(armImage, 5, spriteX4, spriteY4, 24, 13, level, g);
                    game.drawFrame(armImage, 5, spriteX5, spriteY5, 24, 13, level, g);
                    game.drawFrame(armImage, 5, spriteX6, spriteY6, 24, 13, level, g);
                    game.drawFrame(armImage, 5, spriteX7, spriteY7, 24, 13, level, g);
                    game.drawFrame(armImage, 5, spriteX8, spriteY8, 24, 13, level, g);
                    game.drawFrame(armImage, 5, spriteX9, spriteY9, 24, 13, level, g);
                    game.drawFrame(armImage, 5, spriteX10, spriteY10, 24, 13, level, g);
                    game.drawFrame(armImage, 5, spriteX11, spriteY11, 24, 13, level, g);
                    game.drawFrame(armImage, 5, spriteX12, spriteY12, 24, 13, level, g);
                    game.drawFrame(armImage, 5, spriteX13, spriteY13, 24, 13, level, g);
                } else {
                    game.drawFrame(armImage, 4, spriteX1, spriteY1, 24, 13, level, g);
                    game.drawFrame(armImage, 4, spriteX2, spriteY2, 24, 13, level, g);
                    game.drawFrame(armImage, 4, spriteX3, spriteY3, 24, 13, level, g);
                    game.drawFrame(armImage, 4, spriteX4, spriteY4, 24, 13, level, g);
                    game.drawFrame(armImage, 4, spriteX5, spriteY5, 24, 13, level, g);
                    game.drawFrame(armImage, 4, spriteX6, spriteY6, 24, 13, level, g);
                    game.drawFrame(armImage, 4, spriteX7, spriteY7, 24, 13, level, g);
                    game.drawFrame(armImage, 4, spriteX8, spriteY8, 24, 13, level, g);
                    game.drawFrame(armImage, 4, spriteX9, spriteY9, 24, 13, level, g);
                    game.drawFrame(armImage, 4, spriteX10, spriteY10, 24, 13, level, g);
                    game.drawFrame(armImage, 4, spriteX11, spriteY11, 24, 13, level, g);
                    game.drawFrame(armImage, 4, spriteX12, spriteY12, 24, 13, level, g);
                    game.drawFrame(armImage, 4, spriteX13, spriteY13, 24, 13, level, g);
                }

                break;
            case 10:

                // The shield appears from index 4, the first index that draws bolts; animate()
                // starts its whole-screen checks at index 6.
                if (frameIndex >= 4) {

                    if (facingLeft) {
                        game.drawFrame(shieldImage, 0, posX + 35, posY - 10, 8, 26, level, g);
                    } else {
                        game.drawFrame(shieldImage, 0, posX - 2, posY - 10, 8, 26, level, g);
                    }

                }

                game.drawSprite(playerImage, frame, posX, posY, width, height, g, facingLeft);

                // raios
                switch (frameIndex) {
                    case 4:
                        game.drawFrame(thunderImage, 0, posX, 0, 30, 193, 0, g);

                        break;
                    case 5:
                        game.drawFrame(thunderImage, 0, posX, 0, 30, 193, 0, g);
                        game.drawFrame(thunderImage, 1, posX, 0, 30, 193, 0, g);

                        game.drawFrame(thunderImage, 1, 50, 0, 30, 148, 0, g);

                        break;
                    case 6:
                        game.drawFrame(thunderImage, 1, posX, 0, 30, 193, 0, g);
                        game.drawFrame(thunderImage, 1, 50, 0, 30, 148, 0, g);

                        game.drawFrame(thunderImage, 0, 50, 0, 30, 148, 0, g);
                        game.drawFrame(thunderImage, 0, 82, 0, 30, 110, 0, g);

                        break;
                    case 7:
                        game.drawFrame(thunderImage, 0, 50, 0, 30, 148, 0, g);
                        game.drawFrame(thunderImage, 0, 82, 0, 30, 110, 0, g);

                        game.drawFrame(thunderImage, 1, 82, 0, 30, 110, 0, g);
                        game.drawFrame(thunderImage, 1, 128, 0, 30, 181, 0, g);

                        game.drawFrame(thunderImage, 1, 82, 0, 30, 110, 0, g);
                        game.drawFrame(thunderImage, 1, 128, 0, 30, 181, 0, g);
                        game.drawFrame(thunderImage, 0, 128, 0, 30, 181, 0, g);
                        game.drawFrame(thunderImage, 0, 153, 0, 30, 125, 0, g);
                        break;
                    case 8:
                        game.drawFrame(thunderImage, 1, 82, 0, 30, 110, 0, g);
                        game.drawFrame(thunderImage, 1, 128, 0, 30, 181, 0, g);
                        game.drawFrame(thunderImage, 0, 128, 0, 30, 181, 0, g);
                        game.drawFrame(thunderImage, 0, 153, 0, 30, 125, 0, g);
                        break;
                    case 9:
                        game.drawFrame(thunderImage, 0, 128, 0, 30, 181, 0, g);
                        game.drawFrame(thunderImage, 0, 153, 0, 30, 125, 0, g);

                        game.drawFrame(thunderImage, 1, 153, 0, 30, 125, 0, g);
                        game.drawFrame(thunderImage, 0, 62, 0, 30, 190, 0, g);

                        break;
                    case 10:
                        game.drawFrame(thunderImage, 1, 153, 0, 30, 125, 0, g);
                        game.drawFrame(thunderImage, 0, 62, 0, 30, 190, 0, g);

                        game.drawFrame(thunderImage, 0, 62, 0, 30, 190, 0, g);
                        game.drawFrame(thunderImage, 1, 38, 0, 30, 173, 0, g);
                        break;
                    case 11:

                        game.drawFrame(thunderImage, 0, 62, 0, 30, 190, 0, g);
                        game.drawFrame(thunderImage, 1, 38, 0, 30, 173, 0, g);

                        game.drawFrame(thunderImage, 0, 38, 0, 30, 173, 0, g);
                        game.drawFrame(thunderImage, 1, 11, 0, 30, 132, 0, g);
                        break;
                    case 12:

                        game.drawFrame(thunderImage, 0, 38, 0, 30, 173, 0, g);
                        game.drawFrame(thunderImage, 1, 11, 0, 30, 132, 0, g);
                        game.drawFrame(thunderImage, 0, 11, 0, 30, 132, 0, g);
                        break;
                    default:
                        break;
                }

                break;
            case 11:

                game.drawSprite(playerImage, frame, posX, posY, width, height, g, facingLeft);

                if (facingLeft) {
                    // sheetRow walks the overlay through cells 0 to 2 as time passes. bobOffset is
                    // toggled at the end of each state 11 run, so alternate runs are drawn 7 px
                    // lower.
                    game.drawFrame(game.hurtImage, sheetRow, posX + 16, posY + bobOffset, 31, 27, 0, g);
                } else {
                    game.drawFrame(game.hurtImage, sheetRow, posX - 5, posY + bobOffset, 31, 27, 0, g);
                }

                break;
            case 12:
                game.drawSprite(playerImage, frame, posX, posY, width, height, g, facingLeft);

                break;
            case 14:
                // The shield appears from step 1 of state 14.
                if (frameIndex >= 1) {
                    if (facingLeft) {
                        game.drawFrame(shieldImage, 0, posX + 35, posY - 10, 8, 26, level, g);
                    } else {
                        game.drawFrame(shieldImage, 0, posX - 2, posY - 10, 8, 26, level, g);
                    }
                }
                game.drawSprite(playerImage, frame, posX, posY, width, height, g, facingLeft);

                if (facingLeft) {

                    if (frameIndex % 2 == 0) {
                        // The height passed for the bolt is 193 minus the distance from posY to
                        // the bottom of the screen. For example, with screenHeight 200 and posY
                        // 120 it is 193 - 80 = 113 px. Even and odd steps alternate between cells
                        // 0 and 1.
                        game.drawFrame(thunderImage, 0, posX + 16, 0, 30, 193 - (game.screenHeight - posY), 0, g);
                    } else {
                        game.drawFrame(thunderImage, 1, posX + 16, 0, 30, 193 - (game.screenHeight - posY), 0, g);
                    }

                    if (frameIndex > 2) {
                        // From step 3 the effect is drawn on both sides, one copy mirrored, and
                        // animate() caps effectFrame at 2.
                        game.drawSprite(game.effectImage, effectFrame, homeX + width / 2 + 10, homeY + height / 2, 34, 21, g, true);

                        game.drawSprite(game.effectImage, effectFrame, homeX - 8, homeY + height / 2, 34, 21, g, false);
                    }

                } else {

                    if (frameIndex % 2 == 0) {

                        game.drawFrame(thunderImage, 0, posX - 5, 0, 30, 193 - (game.screenHeight - posY), 0, g);
                    } else {

                        game.drawFrame(thunderImage, 1, posX - 5, 0, 30, 193 - (game.screenHeight - posY), 0, g);
                    }

                    if (frameIndex > 2) {
                        game.drawSprite(game.effectImage, effectFrame, homeX + width / 2 - 5, homeY + height / 2, 34, 21, g, true);

                        game.drawSprite(game.effectImage, effectFrame, homeX - 18, homeY + height / 2, 34, 21, g, false);
                    }
                }
                break;
            default:
                // States without a case here, including 13, draw only the body.
                game.drawSprite(playerImage, frame, posX, posY, width, height, g, facingLeft);

                break;
        }
    }

    // =========================================================================
    // ANIMATE
    // =========================================================================
    public boolean animate() {
        // Advances the current state by the time since lastTimeMillis and returns whether that
        // state has finished. States 1 and 2 loop and return true on every call. The other states
        // return true on the call that completes their sequence or time limit, after which
        // update() leaves them.
        boolean done = false;
        // The delta uses the stamp written at the end of the previous update(), so calling
        // animate() outside update() would count the same interval again.
        stateTime += System.currentTimeMillis() - lastTimeMillis;

        switch (state) {

            case 1:

                // One idle cell per 1000 ms; stateTime resets at each step, so it measures time
                // within the current cell.
                if (stateTime >= 1000) {
                    stateTime = 0;
                    frameIndex++;
                    if (frameIndex >= standFrames.length) {
                        frameIndex = 0;
                    }
                    frame = standFrames[frameIndex];
                }

                done = true;
                break;

            case 2:

                // Walk cells change every 150 ms and loop over the four cells.
                if (stateTime >= 150) {
                    stateTime = 0;
                    frameIndex++;
                    if (frameIndex >= walkFrames.length) {
                        frameIndex = 0;
                    }
                    frame = walkFrames[frameIndex];
                }

                done = true;
                break;
            case 3:

                // effectFrame moves to 1 at 150 ms and to 2 at 300 ms.
                if (stateTime >= 150) {
                    effectFrame = 1;
                }
                if (stateTime >= 300) {
                    effectFrame = 2;
                }
                // The body moves 6 px per call, not per millisecond, so the distance covered in
                // 600 ms depends on how often update() runs.
                if (facingLeft) {
                    move(-6, 0);
                } else {
                    move(6, 0);
                }

                if (striking) {
                    frame = 17;
                    // windupTime grows only while striking is set, so the 80 ms window opens when
                    // striking is raised, not when state 3 began. Every call inside that window
                    // tests the box again.
                    windupTime += System.currentTimeMillis() - lastTimeMillis;
                    if (stateTime >= 450) {
                        sheetRow = 5;
                    }
                    if (windupTime <= 80) { // janela de ~80 ms
                        if (facingLeft) {
                            // Facing left, the box is only 10 px wide and starts 10 px into the
                            // body; facing right, it spans 50 px from posX.
                            if (checkHits(posX + 10, posY, 10, 50, hitDamage)) {
                                hitCount++;
                                cooldown = 2000;
                                if (game.soundOn && game.sounds[2].getState() == javax.microedition.media.Player.PREFETCHED) {
                                    game.playSound(2);
                                }

                            } else {
                                hitLanded = false;
                            }

                        } else if (checkHits(posX, posY, 50, 50, hitDamage)) {
                            hitCount++;
                            cooldown = 2000;
                            if (game.soundOn && game.sounds[2].getState() == javax.microedition.media.Player.PREFETCHED) {
                                game.playSound(2);
                            }
                        } else {
                            hitLanded = false;
                        }
                    }

                }

                // At 600 ms the state ends and also zeroes game.dashTimer.
                if (stateTime >= 600) {
                    stateTime = 0;
                    game.dashTimer = 0;
                    striking = false;
                    done = true;
                }
                break;
            case 4:

                if (frameIndex == 1 && stateTime > 150) {
                    sheetRow = 1;

                }

                // Each 300 ms step advances frameIndex. The test at step 1 comes at about 300 ms,
                // and step 2 passes the end of the two-cell array at about 600 ms.
                if (stateTime >= 300) {

                    stateTime = 0;
                    frameIndex++;

                    if (frameIndex == 1) {
                        if (facingLeft) {
                            if (checkHits(posX - 20, posY, 30, 500, hitDamage)) {
                                hitCount++;
                                cooldown = 2000;
                                if (game.soundOn && game.sounds[0].getState() == javax.microedition.media.Player.PREFETCHED) {
                                    game.playSound(0);
                                }

                            } else {
                                hitLanded = false;
                            }
                        } else if (checkHits(posX + 25, posY, 55, 50, hitDamage)) {
                            hitCount++;
                            cooldown = 2000;
                            if (game.soundOn && game.sounds[0].getState() == javax.microedition.media.Player.PREFETCHED) {
                                game.playSound(0);
                            }

                        } else {
                            hitLanded = false;
                        }
                    }
                    if (frameIndex >= hopFrames.length) {

                        // A queued follow-up turns state 4 into 5. comboQueued is cleared, so the
                        // next link needs a new request.
                        if (comboQueued) {
                            resumeState = 5;
                        } else {
                            resumeState = 1;
                        }
                        comboQueued = false;
                        // frameIndex is held at the last cell, so the frame lookup below stays in
                        // range on this final call.
                        frameIndex = (hopFrames.length - 1);
                        done = true;
                    }
                }

                frame = hopFrames[frameIndex];
                break;

            case 5:

                // punchFrames has one cell, so the first 300 ms step already ends state 5;
                // sheetRow turns to 3 halfway through.
                if (stateTime >= 150) {

                    sheetRow = 3;
                }

                if (stateTime >= 300) {
                    stateTime = 0;
                    frameIndex++;

                    if (frameIndex >= punchFrames.length) {

                        // State 5 chains to 6 when a follow-up is queued.
                        if (comboQueued) {
                            resumeState = 6;
                        } else {
                            resumeState = 1;
                        }
                        comboQueued = false;
                        frameIndex = (punchFrames.length - 1);
                        done = true;
                    }
                }

                frame = punchFrames[frameIndex];
                break;

            case 6:
                // In state 6, effectFrame is 0 at first, then 2 at the 300 ms step, 1 at 450 ms
                // once frameIndex is 1, and 2 again at the 600 ms end.
                effectVisible = true;
                if (stateTime >= 150) {
                    if (frameIndex == 1) {
                        sheetRow = 3;
                        effectFrame = 1;
                    }

                }

                if (stateTime >= 300) {
                    stateTime = 0;
                    frameIndex++;
                    effectFrame = 2;

                    // The strike is tested once, on the 300 ms step, using the same boxes as the
                    // entry test of state 5.
                    if (frameIndex == 1) {
                        if (facingLeft) {
                            if (checkHits(posX - 30, posY, 50, 50, hitDamage)) {
                                hitCount++;
                                cooldown = 2000;
                                if (game.soundOn) {
                                    game.playSound(2);
                                }

                            } else {
                                hitLanded = false;
                            }
                        } else if (checkHits(posX + 30, posY, 55, 50, hitDamage)) {
                            hitCount++;
                            cooldown = 2000;
                            if (game.soundOn) {
                                game.playSound(2);
                            }
                           
                        } else {
                            hitLanded = false;
                        }
                    }
                    if (frameIndex >= kickFrames.length) {
                        if (comboQueued) {
                            // State 6 chains back to 4, closing the 4, 5, 6 loop.
                            resumeState = 4;
                        } else {
                            resumeState = 1;
                        }
                        comboQueued = false;
                        frameIndex = (kickFrames.length - 1);
                        done = true;
                    }
                }

                frame = kickFrames[frameIndex];
                break;

            case 7:
                // The climb and descent run only after the snap below has set frame 20, starting
                // on the call after it.
                if (frame >= 20) {

                    if (stateTime >= 1150) {
                        sheetRow = 7;
                        effectVisible = true;
                    }
                    if (stateTime >= 1300) {
                        effectFrame = 1;
                    }
                    if (stateTime >= 1500) {
                        effectFrame = 2;
                    }

                    // The climb is 4 px per call for 7 calls, ending at riseCount 28. Example:
                    // with homeY 100 the body climbs to 72 and then returns through 76, 80 and so
                    // on back to 100.
                    if (rising) {
                        // Subida
                        posY -= 4;
                        riseCount += 4;
                        if (riseCount == 28) {
                            rising = false;
                        }

                        // riseCount is below 6 only after the first climb step, so the take-off
                        // hit is tested once per jump.
                        if (riseCount < 6) {

                            //hitbox enquanto sobe
                            if (facingLeft) {

                                // The take-off boxes come from home, not pos, since pos has
                                // already risen 4 px. Facing right, the box is 1 px wide at homeX
                                // + 25.
                                if (checkHits(homeX - 20, homeY, 30, 50, hitDamage)) {
                                    hitCount++;
                                    cooldown = 2000;
                                    if (game.soundOn) {
                                        game.playSound(1);
                                    }
                                } else {
                                    hitLanded = false;
                                }
                            } else if (checkHits(homeX + 25, homeY, 1, 50, hitDamage)) {
                                hitCount++;
                                cooldown = 2000;
                                if (game.soundOn) {
                                    game.playSound(1);
                                }
                            } else {
                                hitLanded = false;
                            }
                        }
                    } else {
                        // Descida
                        frame = 21;
                        posY += 4;
                        // The descent ends on equality rather than on >=, so the climb and descent
                        // must keep moving in the same 4 px steps.
                        if (posY == homeY) {
                            done = true;
                        }
                    }
                }

                // Between 300 and 1000 ms, stateTime jumps to 1000 and the body switches to cell
                // 20. The effect thresholds at 1150, 1300 and 1500 ms therefore fall 150, 300 and
                // 500 ms after the snap.
                if (stateTime >= 300 && stateTime <= 1000) {
                    stateTime = 1000;
                    frame = 20;
                }
                break;
            case 8:
                // Sobe nos frames 16 e 17
                if (frameIndex == 16 || frameIndex == 17) {
                    posY -= 3;
                }

                // Desce nos frames 18 e 19, sem passar do ponto inicial
                if (frameIndex == 18 || frameIndex == 19) {

                    posY += 3;
                    if (posY >= homeY) {
                        posY = homeY;
                        
                    }
                }

                // Each active projectile moves 6 px per call diagonally and is tested on every
                // call with damage (level + 1) * 4, which is 4, 8 or 12. Point 1 goes right and
                // down, point 2 right and up, point 3 left and up, and point 4 left and down.
                if (frameIndex >= 5) {
                    spriteX1 += 6;
                    spriteY1 += 6;
                    checkHits(spriteX1, spriteY1, 47, 47, (level + 1) * 4);

                }
                if (frameIndex >= 7) {
                    spriteX2 += 6;
                    spriteY2 -= 6;
                    checkHits(spriteX2, spriteY2, 47, 47, (level + 1) * 4);

                }

                if (frameIndex >= 9) {
                    spriteX3 -= 6;
                    spriteY3 -= 6;
                    checkHits(spriteX3, spriteY3, 47, 47, (level + 1) * 4);

                }

                if (frameIndex >= 11) {
                    spriteX4 -= 6;
                    spriteY4 += 6;
                    checkHits(spriteX4, spriteY4, 47, 47, (level + 1) * 4);

                }
                // Steps come every 150 ms. The switch below places each projectile when its step
                // is reached, so it starts moving on the next call.
                if (stateTime >= 150) {

                    stateTime = 0;

                    // On the step that leaves index 15, a thin box 1 px high in front of the body
                    // deals 1 damage.
                    if (frameIndex == 15) {
                        if (facingLeft) {
                            checkHits(posX - 23, posY + 14, 30, 1, 1);
                        } else {
                            checkHits(posX + 10, posY + 14, 25, 1, 1);
                        }
                    }
                    frameIndex++;

                    // posição inicial de cada sprite
                    switch (frameIndex) {
                        case 5:
                            spriteX1 = (posX + 10);
                            spriteY1 = (posY + 15);
                            break;

                        case 7:
                            spriteX2 = (posX + 30);
                            spriteY2 = (posY - 40);
                            break;

                        case 9:
                            spriteX3 = (posX - 30);
                            spriteY3 = (posY - 40);
                            break;

                        case 11:
                            spriteX4 = (posX - 10);
                            spriteY4 = (posY + 15);
                            break;

                        // Index 14 brings all four points back around the body, 10 px off in x and
                        // 15 px off in y, so they set off again in their four directions.
                        case 14:
                            spriteX1 = posX + 10;
                            spriteY1 = posY + 15;
                            spriteX2 = posX + 10;
                            spriteY2 = posY - 15;
                            spriteX3 = posX - 10;
                            spriteY3 = posY - 15;
                            spriteX4 = posX - 10;
                            spriteY4 = posY + 15;
                            break;

                        default:
                            break;
                    }

                    if (frameIndex >= jumpFrames.length) {
                        done = true;
                        frameIndex = (jumpFrames.length - 1);
                    }
                    frame = jumpFrames[frameIndex];
                }

                break;
            case 9:
                // From index 5, about 1000 ms in, each point moves 7 to 10 px per call in the
                // facing direction; the varied speeds spread the sweep out.
                if (frameIndex >= 5) {

                    if (facingLeft) {
                        spriteX1 = spriteX1 - 7;
                        spriteX2 = spriteX2 - 8;
                        spriteX3 = spriteX3 - 8;
                        spriteX4 = spriteX4 - 9;
                        spriteX5 = spriteX5 - 8;
                        spriteX6 = spriteX6 - 9;
                        spriteX7 = spriteX7 - 9;
                        spriteX8 = spriteX8 - 8;
                        spriteX9 = spriteX9 - 8;
                        spriteX10 = spriteX10 - 9;
                        spriteX11 = spriteX11 - 10;
                        spriteX12 = spriteX12 - 8;
                        spriteX13 = spriteX13 - 9;

                    } else {
                        spriteX1 = spriteX1 + 7;
                        spriteX2 = spriteX2 + 8;
                        spriteX3 = spriteX3 + 8;
                        spriteX4 = spriteX4 + 9;
                        spriteX5 = spriteX5 + 8;
                        spriteX6 = spriteX6 + 9;
                        spriteX7 = spriteX7 + 9;
                        spriteX8 = spriteX8 + 8;
                        spriteX9 = spriteX9 + 8;
                        spriteX10 = spriteX10 + 9;
                        spriteX11 = spriteX11 + 10;
                        spriteX12 = spriteX12 + 8;
                        spriteX13 = spriteX13 + 9;

                    }
                }
                // There is one area check per 200 ms step, with damage hitDamage * 5, which is 50
                // at level 0. fallFrames has 14 entries, so the state lasts about 2800 ms.
                if (stateTime >= 200) {
                    stateTime = 0;
                    // The box starts at spriteX11, is 50 px wide and runs from spriteY1 to
                    // spriteY13. For example, at posY 100 it covers y 100 to 130, at whatever x
                    // point 11 has reached.
                    checkHits(spriteX11, spriteY1, 50, spriteY13 - spriteY1, hitDamage * 5);

                    frameIndex++;
                    if (frameIndex >= fallFrames.length) {
                        done = true;
                        frameIndex = (fallFrames.length - 1);
                    }
                    frame = fallFrames[frameIndex];

                }

                break;

            case 10:

                // shatterFrames has 13 entries at 150 ms each, so the state lasts about 1950 ms.
                // From frameIndex 6 on, each step tests the whole screen with damage hitDamage.
                if (stateTime >= 150) {
                    stateTime = 0;
                    frameIndex++;

                    if (frameIndex >= 6) {

                        if (game.soundOn && game.sounds[6].getState() == javax.microedition.media.Player.PREFETCHED) {
                            game.playSound(6);
                        }

                        checkHits(0, 0, game.screenWidth, game.screenHeight, hitDamage);
                    }
                    
                    if (frameIndex >= shatterFrames.length) {
                        magicActive = false;
                        done = true;
                        frameIndex = (shatterFrames.length - 1);
                       
                    }
                    frame = shatterFrames[frameIndex];
                }
                break;
            case 11:

                // stateTime / 150 == 1 holds from 150 to 299 ms, and stateTime / 230 == 1 holds
                // from 230 to 459 ms. The overlay row is therefore 0 below 150 ms, 1 from 150 to
                // 229 ms and 2 from 230 ms on, and it stays 2 once neither test holds.
                if (stateTime / 150 == 1) {
                    sheetRow = 1;
                }

                if (stateTime / 230 == 1) {
                    sheetRow = 2;
                }

                // At 600 ms the state reports done and clears charging, which closes the window in
                // which takeDamage() counts blows. stateTime is not reset, because update() leaves
                // the state on the same tick.
                if (stateTime >= 600) {

                    done = true;
                    bobOffset = bobOffset <= 0 ? 7 : 0;
                    charging = false;
                }
                break;

            case 12:
                // Recuo do corpo no frame 13
                if (frame == 13) {
                    // Frame 13 occupies explodeFrames indices 1 to 4. driftAmount grows by 150
                    // per 100 ms step while frame is 13. It reads 0 and then 150 during the first
                    // two steps, when the body drifts up 2 px per call, and 300 or more
                    // afterwards, when it drifts down. It returns to 0 when the sequence ends.
                    if (driftAmount >= 200) {
                        if (facingLeft) {
                            posX += 2;
                            homeX = posX;
                            posY += 2;
                        } else {
                            posX -= 2;
                            homeX -= 2;
                            posY += 2;
                        }
                    } else {
                        if (facingLeft) {
                            posX += 2;
                            homeX += 2;
                            posY -= 2;
                        } else {
                            posX -= 2;
                            homeX -= 2;
                            posY -= 2;
                        }
                    }
                }

                // Steps come every 100 ms; effectFrame counts up from cell 14 on.
                if (stateTime >= 100) {
                    stateTime = 0;
                    frameIndex++;
                    if (frame == 13) {
                        driftAmount += 150;
                    }
                    if (frame >= 14) {
                        effectVisible = true;
                        effectFrame++;
                    }
                    if (frameIndex >= explodeFrames.length) {
                        done = true;
                        driftAmount = 0;
                        frameIndex = (explodeFrames.length - 1);
                    }
                    frame = explodeFrames[frameIndex];
                }

                break;

            case 13:
                // State 13 holds cell 24 for 500 ms before update() returns the player to idle.
                frame = 24;
                if (stateTime >= 500) {
                    stateTime = 0;
                    done = true;
                }
                break;

            case 14:

                // Steps come every 200 ms. effectFrame starts rising after step 2 and stops at 2,
                // matching the two-sided effect that draw() adds from step 3.
                if (stateTime >= 200) {
                    stateTime = 0;
                    frameIndex++;

                    if (frameIndex > 2) {
                        effectFrame++;
                        if (effectFrame >= 2) {
                            effectFrame = 2;
                        }
                    }
                    if (frameIndex >= recoverFrames.length) {
                        magicActive = false;
                        done = true;
                        frameIndex = (recoverFrames.length - 1);
                       
                    }
                    frame = recoverFrames[frameIndex];

                }
                break;

            default:
                break;
        }

        return done;
    }

    // =========================================================================
    // PROGRESSO — sobe de nível ao cruzar o limite
    // =========================================================================
    final void addScore(int progress) {
        // Adds to the running total and checks only the threshold for the current level, so one
        // call raises the level by at most one. A total already past 70000 when level 1 is reached
        // waits for the next call to reach level 2. Level 2 has no case, so the total keeps
        // growing with no further effect. Example: ten-hit combos add 500 each, so 70 of them
        // cross 35000.
        levelProgress += progress;

        switch (level) {
            case 0:
                if (levelProgress >= 35000) {
                    level = 1;

                    // hitDamage must follow level, giving 20 at level 1 and 30 at level 2. The
                    // sprite sheet file name carries the level, so each level needs a matching
                    // armRight file. setState(14) then interrupts the current action and hits
                    // every eligible enemy once.
                    hitDamage = level * 10 + 10;

                    try {
                        armRightImage = Image.createImage("/armRight" + String.valueOf(level) + ".png");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setState(14);
                }
                break;

            case 1:
                if (levelProgress >= 70000) {
                    level = 2;

                    hitDamage = level * 10 + 10;

                    try {
                        armRightImage = Image.createImage("/armRight" + String.valueOf(level) + ".png");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setState(14);
                }
                break;

            default:
                break;
        }
    }
}
