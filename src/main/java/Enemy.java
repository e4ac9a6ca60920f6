/*
 * Runs one enemy or item on the playfield as a timed state machine and draws it with the sprite
 * sheets held by GameWorld. Each frame, update() calls stepAnimation(), which advances timers,
 * frames and position for the current state and reports whether that state has run its course.
 * When it has, update() either chains a fixed follow-up state or calls the decision routine for
 * the enemy's kind, and those routines choose the next state through setState(). takeDamage(),
 * called from outside, moves the enemy into hit, launch, slide or death states. Timers add the
 * milliseconds since lastTick, and update() stores lastTick only after stepping. Instances share
 * the game.enemies array and the player's hitCount, combo and score, which the hit, recovery and
 * death paths read and change for the whole group.
 */
import javax.microedition.lcdui.Graphics;

public class Enemy {
    /**
     * Milliseconds spent in state 100, summed by updateRespawn(). At 4000 the enemy reappears
     * beside the player and the sum restarts from 0.
     */
    private int elapsedTime;
    /**
     * Counts down from 0 by one per call during the rise in state 9. The rise ends on the call
     * where it reaches -5.
     */
    private int riseCount;
    /**
     * Counts rising calls in states 12 and 20. The rise stops at 14 and 9 calls respectively, each
     * moving 3 px.
     */
    private int stepCount;
    /**
     * Frame index for the spark drawn during kind 1's attack. It starts at 0 and grows once per
     * 200 ms step after frameStep passes 4.
     */
    protected int pulse;
    /**
     * Set by takeDamage() when life drops to zero or below, so that recovery in state 10 continues
     * into death state 7 instead of idling. startBoss() clears it so the second form can die
     * again.
     */
    boolean finished;
    /**
     * Extra frame drawn over kind 9 from its own sheet while effectVisible is set during its death
     * timeline. It takes the values 14 to 16.
     */
    private int overlayFrame;
    /**
     * Frame sequence for the kind 10 second form's dash in state 26, indexed by frameStep. It is
     * null until startBoss() fills it, and isBoss is only ever set in that same call.
     */
    private int[] pattern;
    /**
     * Call counter for the 1 px shake in state 6: even values move right and odd values move left.
     * It is zeroed only when a stagger runs out.
     */
    private int tick;
    /**
     * Frame sequence for kind 1's attack, indexed by frameStep. State 8 in stepAnimation() traces
     * its timing.
     */
    private int[] animFrames = null;
    protected int frame;
    /**
     * Step index into animFrames or pattern during attacks, zeroed by setState(). paint() also
     * reads it to show kind 1's spark once it passes 4.
     */
    int frameStep;
    /**
     * Frame of the effect overlay drawn while effectVisible is set. State 10 advances it every 200
     * ms and hides the effect at 3, and state 11 sets it to 1 and then 2.
     */
    private int subStep;
    /**
     * Last frame of the current cycle. Walk states wrap back to baseFrame past it and report done;
     * attack and most death states clamp to it and report done.
     */
    private int maxFrame;
    /**
     * Damage that checkHit() passes to player.takeDamage(). spawn() sets it per kind and
     * startBoss() sets it to 10.
     */
    private int hitPower;
    protected GameWorld game;
    /**
     * Set by a kind 5 carrier when it picks an item up in state 18. While it is set, landing from
     * state 9 drops the carried item back, and leaving the screen removes every enemy whose kind
     * equals spawnKind.
     */
    private boolean pendingSpawn;
    /**
     * Call counter for the small bounce at the start of state 10. Calls 0 and 1 rise 4 px, calls 2
     * and 3 fall 4 px, and later calls hold still.
     */
    private int phase;
    protected int height;
    /**
     * Hits taken by kinds 1 to 10 that are not yet paid into the player's combo; takeDamage()
     * describes when it is paid.
     */
    private int pendingHits;
    /**
     * Frame of the hit puff drawn in states 6, 9, 11 and 12, and in state 101 for items. Each
     * state raises it as time passes and sets it to 100 late in the puff.
     */
    private int puffFrame;
    protected int life;
    /**
     * Set once a slide (state 11) or launch (state 12) reaches x 0 or worldWidth. After that,
     * sideways drift stops, and in state 11 it starts the wall bounce, state 20. State 10 clears
     * it.
     */
    private boolean atEdge;
    /**
     * Set by takeDamage() and cleared by setState(). It is read when a stagger in state 6 ends, to
     * choose between capping pendingHits and paying them into the combo.
     */
    private boolean hitFlag;
    /**
     * True for kind 10's second form and set only by startBoss(). It selects the other sprite
     * sheet, the wider 20 px hit gate and the pattern-driven dash.
     */
    private boolean isBoss;
    private boolean hasTarget;
    /**
     * Kind 5 carrier flag: false until its first pause after walking in. While it is true,
     * retreatOrReturn() steers toward pivotX and pivotY.
     */
    private boolean spawned;
    /**
     * Set when the fall in state 9 reaches the ground line, and cleared when state 10 runs out at
     * 1500 ms.
     */
    boolean landed;
    /**
     * True from a launch (state 12) or wall bounce (state 20) until state 10 begins. While it is
     * true, states 7, 9, 12 and 20 keep anchorY as the ground line instead of copying posY into
     * it.
     */
    boolean airborne;
    /**
     * Kind 5 carrier flag. Once it is true, the carrier walks off the nearer side of the world and
     * is removed.
     */
    private boolean escaping;
    /**
     * The meaning depends on kind. For kinds 6 and 7 it marks the walking phase and is toggled by
     * states 5, 8 and 19. State 100 sets it, and for kind 9 paint() then skips the shadow. spawn()
     * sets it for kinds 6 and 7.
     */
    boolean stunned;
    /**
     * Selects the upward half of the hop in states 9, 12 and 20. It is set on entry and cleared
     * when the rise count is reached.
     */
    private boolean rising;
    /**
     * True when the enemy faces and walks toward smaller x; state 1 walks that way. The knock-back
     * states push the enemy the opposite way.
     */
    boolean facingLeft;
    private boolean paused;
    /**
     * Result of the latest stepAnimation() call, read by update() in the same tick.
     */
    protected boolean stateDone;
    /**
     * Flips on each call of the blink in state 7 so that frame alternates between 100 and
     * baseFrame.
     */
    private boolean reversed;
    /**
     * Shows the effect overlay drawn at the anchor, or the death overlay for kind 9. setState()
     * clears it, and states 9, 10, 11 and 12 set it.
     */
    private boolean effectVisible;
    /**
     * True when the enemy's bottom edge is level with or lower on screen than the reference line
     * of the current chase routine (y grows downward). The routines then prefer the upward walk
     * states 3, 13 and 15 over 4, 14 and 16.
     */
    private boolean aboveTarget;
    boolean alive;
    /**
     * Time in ms at the end of the previous update(). 0 means the clock has not started, and
     * update() then takes the current time so that the first delta is 0.
     */
    protected long lastTick;
    /**
     * Random 0 or 1 from state 17 that picks the side a carrier enters from.
     */
    private int choice;
    /**
     * Milliseconds a carrier has waited before its first pause; retreatOrReturn() adds the tick
     * delta to it.
     */
    private int waitTime;
    /**
     * Milliseconds in the current state, increased by the tick delta at the top of
     * stepAnimation(). setState() zeroes it, and many states zero it again after each frame step.
     */
    protected int stateTime;
    /**
     * State to return to after state 11. The walk, attack, death and state 100 cases set it, and
     * state 11 overwrites it with 10 when it finishes.
     */
    int baseState;
    /**
     * Separate millisecond accumulator for kind 5's idle frame toggle and for the effect steps in
     * state 10, so those keep their own pace while stateTime follows the state.
     */
    private long frameTime;
    /**
     * Absolute x and y gaps to the player, computed at the start of patrol().
     */
    private int distX;
    private int distY;
    int state;
    int kind;
    /**
     * Top-left corner of the drawn box. y grows downward, so posY + height is the bottom edge that
     * the chase routines align.
     */
    int posX;
    int posY;
    /**
     * First frame of the current cycle. Walks wrap back to it, and the blink in state 7 shows it.
     */
    private int baseFrame;
    /**
     * Goal point for kinds 2 and 4, latched from the player's position when game.targetPending is
     * set.
     */
    private int targetX;
    private int targetY;
    /**
     * Result of the scan over game.enemies that decides whether player.hitCount may be reset.
     */
    private boolean noOtherPending;
    /**
     * Ground position used for shadows, the effect overlay and landing tests. move() copies the
     * position into it, while hops change posY directly so the anchor stays on the ground line.
     */
    int anchorX;
    int anchorY;
    /**
     * For a carrier, the kind of the item it fetches. State 17 passes the item's new kind, 16 or
     * 18.
     */
    private int spawnKind;
    /**
     * Point a kind 5 carrier walks to. It starts as the item position given to spawnAt(), and
     * update() refreshes pivotX from live kind 16 or 18 enemies while targetPending is set.
     */
    private int pivotX;
    private int pivotY;
    /**
     * Box size from spawn() or spawnAt(). The boss form raises height to 57.
     */
    protected int width;
    /**
     * Alignment flags from the chase routines: nearX for horizontal reach and nearY for vertical
     * reach. Most routines recompute both on each call. patrol() only ever sets them to true, and
     * setState() clears nearX for walks 1, 2 and 13 to 16, nearY for 3 and 4, and both for idle 5.
     */
    private boolean nearX;
    private boolean nearY;

    public Enemy(GameWorld game) {
        this.pattern = null;
        this.game = game;
        // Kind 1 attack frames: 5 and 6 alternate, then 7 holds for the last three steps.
        this.animFrames = new int[]{5, 6, 5, 6, 5, 7, 7, 7};
    }

    /**
     * Deals hitPower to the player when the attack box (x, y, w, h) and the player box (otherX,
     * otherY, otherW, otherH) overlap on both axes. Edges count as touching, so the test is
     * inclusive. Example: an attack box at x 100 with width 20 spans 100 to 120, and a player at
     * 118 with width 16 spans 118 to 134. Since 118 <= 120 and 134 >= 100, that is a hit. Kind 1
     * sets the player's comboCount to 3 first, while the attack code of kinds 7 and 10 sets it
     * before calling in.
     */
    final void checkHit(int x, int y, int w, int h, int otherX, int otherY, int otherW, int otherH) {
        if (otherY + otherH >= y && otherY <= y + h && otherX + otherW >= x && otherX <= x + w) {
            if (this.kind == 1) {
                this.game.player.comboCount = 3;
            }

            this.game.player.takeDamage(this.hitPower);
        }
    }

    /**
     * Turns a kind 10 into its second form in place: same slot and position, fresh life of 2500, a
     * taller box, a dash pattern, and finished cleared. It is called from the blink in state 7
     * while state is still 7, and setState(5) takes it out of that state at once. As a result,
     * update() sees state 5 on that tick and runs chaseWithBounds() instead of removing it. Its
     * eleven pattern frames are indexed by frameStep, so the dash ends when frameStep reaches 11.
     */
    final void startBoss() {
        this.isBoss = true;
        this.finished = false;
        this.height = 57;
        this.hitPower = 10;
        this.life = 2500;
        this.setState(5);
        this.pattern = new int[]{13, 16, 15, 14, 10, 11, 12, 11, 12, 11, 12};
    }

    final void setState(int newState) {
        // Timers, puff, overlay and bounce counters restart on every call, even when newState
        // equals the current state. That is why callers that want to keep a running walk test
        // state first.
        this.state = newState;
        this.frameStep = 0;
        this.stateTime = 0;
        this.frameTime = 0L;
        this.hitFlag = false;
        this.effectVisible = false;
        this.overlayFrame = 0;
        this.phase = 0;
        this.puffFrame = 0;
        // Each case picks the starting frame for the state and kind. Cases that also set baseFrame
        // and maxFrame define the range that stepAnimation() cycles or clamps through.
        switch(newState) {
            // Walk states 1, 13 and 14 set facingLeft to true and step toward smaller x. The
            // frame range baseFrame..maxFrame depends on kind, and one full cycle ends the state.
            case 1:
            case 13:
            case 14:
                this.baseState = newState;
                this.nearX = false;
                this.facingLeft = true;
                this.baseFrame = 1;
                this.maxFrame = 4;
                // Example ranges: kind 5 walks through frames 2 to 5, kind 6 through 0 and 1, kind
                // 7 through 0 to 2, kind 3 through 1 to 3, and the rest through 1 to 4.
                if (this.kind == 3) {
                    this.maxFrame = 3;
                } else if (this.kind == 5) {
                    this.baseFrame = 2;
                    this.maxFrame = 5;
                } else if (this.kind == 6) {
                    this.baseFrame = 0;
                    this.maxFrame = 1;
                } else if (this.kind == 7) {
                    this.baseFrame = 0;
                    this.maxFrame = 2;
                }

                // Starting at baseFrame means the first timed step in stepAnimation() shows
                // baseFrame + 1, and the cycle ends once the frame passes maxFrame.
                this.frame = this.baseFrame;
                break;
            // Walk states 2, 15 and 16 mirror 1, 13 and 14: they set facingLeft to false and step
            // toward larger x, with the same per-kind frame ranges.
            case 2:
            case 15:
            case 16:
                this.baseState = newState;
                this.nearX = false;
                this.facingLeft = false;
                this.baseFrame = 1;
                this.maxFrame = 4;
                if (this.kind == 3) {
                    this.maxFrame = 3;
                } else if (this.kind == 5) {
                    this.baseFrame = 2;
                    this.maxFrame = 5;
                } else if (this.kind == 6) {
                    this.baseFrame = 0;
                    this.maxFrame = 1;
                } else if (this.kind == 7) {
                    this.baseFrame = 0;
                    this.maxFrame = 2;
                }

                this.frame = this.baseFrame;
                break;
            // Vertical walks 3 (up) and 4 (down) leave facingLeft as it is and clear nearY instead
            // of nearX.
            case 3:
            case 4:
                this.baseState = newState;
                this.nearY = false;
                this.baseFrame = 1;
                this.maxFrame = 4;
                if (this.kind == 3) {
                    this.maxFrame = 3;
                } else if (this.kind == 5) {
                    this.baseFrame = 2;
                    this.maxFrame = 5;
                } else if (this.kind == 6) {
                    this.baseFrame = 0;
                    this.maxFrame = 1;
                } else if (this.kind == 7) {
                    this.baseFrame = 0;
                    this.maxFrame = 2;
                }

                this.frame = this.baseFrame;
                break;
            // Idle or getting up. It clears both alignment flags and clears stunned, so for kinds
            // 6 and 7 the next decision after this idle takes the not-stunned path. Kinds 6 and 7
            // start from frames 2 and 3.
            case 5:
                this.nearX = false;
                this.nearY = false;
                this.stunned = false;
                this.frame = 0;
                if (this.kind == 6) {
                    this.frame = 2;
                } else if (this.kind == 7) {
                    this.frame = 3;
                }
                break;
            // Stagger frame per kind. Kinds 1, 2, 4, 6 and 8 keep the default frame 8, and kind 10
            // picks its frame by form.
            case 6:
                this.frame = 8;
                if (this.kind == 3) {
                    this.frame = 7;
                } else if (this.kind == 5) {
                    this.paused = false;
                    this.frame = 6;
                } else if (this.kind == 7) {
                    this.frame = 9;
                } else if (this.kind == 9) {
                    this.frame = 12;
                } else if (this.kind == 10) {
                    if (this.isBoss) {
                        this.frame = 17;
                    } else {
                        this.frame = 14;
                    }
                }
                break;
            // Death. state already holds 7 here, so baseState becomes 7. anchorY is kept while
            // airborne.
            case 7:
                this.baseState = this.state;
                this.anchorX = this.posX;
                if (!this.airborne) {
                    this.anchorY = this.posY;
                }

                // The rise fields are set the same way as for state 9, although stepAnimation()
                // does not move the enemy in state 7.
                this.rising = true;
                this.riseCount = 0;
                this.noOtherPending = true;

                // noOtherPending ends true only when no other live enemy in a different state still
                // has unscored hits. Only then, and only without magic, is player.hitCount reset.
                // The test uses this enemy's new state, so enemies already in that state are
                // ignored.
                for(int i = 0; i < this.game.enemies.length; ++i) {
                    if (this.game.enemies[i].alive && this.game.enemies[i].state != this.state && this.game.enemies[i].pendingHits > 0) {
                        this.noOtherPending = false;
                    }
                }

                // Only kinds 7 and 9 pay their pending hits into the combo at death. pendingHits
                // is cleared below for every kind.
                if (this.kind == 7 || this.kind == 9) {
                    this.game.player.addCombo(this.pendingHits);
                }

                // Score per kind on death. A kind 10 passes through this case once for each form,
                // adding 100000 each time.
                switch(this.kind) {
                    case 1:
                        this.game.player.addScore(100);
                        break;
                    case 2:
                        this.game.player.addScore(200);
                        break;
                    case 3:
                        this.game.player.addScore(300);
                        break;
                    case 4:
                        this.game.player.addScore(400);
                        break;
                    case 5:
                        this.game.player.addScore(5000);
                        break;
                    case 6:
                        this.game.player.addScore(500);
                        break;
                    case 7:
                        this.game.player.addScore(2000);
                        break;
                    case 8:
                        this.game.player.addScore(3000);
                        break;
                    case 9:
                        this.game.player.addScore(5000);
                        break;
                    case 10:
                        this.game.player.addScore(100000);
                        break;
                    default:
                        break;
                }

                if (this.noOtherPending && !this.game.player.magicActive) {
                    this.game.player.hitCount = 0;
                }

                this.pendingHits = 0;
                // Death frames per kind: kind 1 steps from 11 to 12; kinds 2 and 8 start on 11;
                // kinds 3 and 5 on 8; kind 4 on 10; kind 6 steps from 8 to 9; kind 7 steps from 10
                // to 13. Kinds 9 and 10 set only the starting frame.
                if (this.kind == 1) {
                    this.baseFrame = 11;
                    this.maxFrame = 12;
                    this.frame = this.baseFrame;
                } else if (this.kind != 2 && this.kind != 8) {
                    if (this.kind != 3 && this.kind != 5) {
                        if (this.kind == 4) {
                            this.baseFrame = 10;
                            this.frame = 10;
                        } else if (this.kind == 6) {
                            this.baseFrame = 8;
                            this.maxFrame = 9;
                            this.frame = 8;
                        } else if (this.kind == 7) {
                            this.baseFrame = 10;
                            this.maxFrame = 13;
                            this.frame = 10;
                        } else if (this.kind == 9) {
                            this.frame = 12;
                        } else if (this.kind == 10) {
                            if (this.isBoss) {
                                this.frame = 19;
                            } else {
                                this.frame = 17;
                            }
                        }
                    } else {
                        this.baseFrame = 8;
                        this.frame = 8;
                    }
                } else {
                    this.baseFrame = 11;
                    this.frame = 11;
                }
                break;
            // Attack frames per kind: kind 1 plays animFrames with pulse at 0; kinds 2, 4, 6 and 8
            // run 5 to 7; kind 3 runs 4 to 6; kind 7 runs 7 to 8; kind 9 runs 2 to 11; kind 10
            // runs 5 to 9. Kind 5 matches none of these branches and keeps its frame.
            case 8:
                this.baseState = newState;
                if (this.kind == 1) {
                    this.pulse = 0;
                    this.frame = this.animFrames[0];
                } else if (this.kind != 2 && this.kind != 4 && this.kind != 6 && this.kind != 8) {
                    if (this.kind == 3) {
                        this.baseFrame = 4;
                        this.maxFrame = 6;
                        this.frame = this.baseFrame;
                    } else if (this.kind == 7) {
                        this.baseFrame = 7;
                        this.maxFrame = 8;
                        this.frame = this.baseFrame;
                    } else if (this.kind == 9) {
                        this.baseFrame = 2;
                        this.maxFrame = 11;
                        this.frame = this.baseFrame;
                    } else if (this.kind == 10) {
                        this.baseFrame = 5;
                        this.maxFrame = 9;
                        this.frame = this.baseFrame;
                    }
                } else {
                    this.baseFrame = 5;
                    this.maxFrame = 7;
                    this.frame = this.baseFrame;
                }
                break;
            // Knock-down hop. The anchor is saved so state 9 can detect the return to the ground.
            // rising is set for the rise, and riseCount counts its ticks.
            case 9:
                this.anchorX = this.posX;
                if (!this.airborne) {
                    this.anchorY = this.posY;
                }

                this.rising = true;
                this.riseCount = 0;
                // Knock-down frame 8 by default, 7 for kind 5 and 15 for kind 10 of either form.
                this.frame = 8;
                if (this.kind == 5) {
                    this.paused = false;
                    this.frame = 7;
                } else if (this.kind == 10) {
                    this.frame = 15;
                }
                break;
            // Recovery. Pending hits are paid into the combo and airborne and atEdge are
            // cleared. effectVisible shows the landing effect for three 200 ms steps.
            case 10:
                this.noOtherPending = true;

                for(int i = 0; i < this.game.enemies.length; ++i) {
                    if (this.game.enemies[i].alive && this.game.enemies[i].state != this.state && this.game.enemies[i].pendingHits > 0) {
                        this.noOtherPending = false;
                    }
                }

                // Every kind pays its pending hits here, unlike the death case, where only kinds 7
                // and 9 do.
                this.game.player.addCombo(this.pendingHits);
                this.pendingHits = 0;
                if (this.noOtherPending && !this.game.player.magicActive) {
                    this.game.player.hitCount = 0;
                }

                this.airborne = false;
                this.atEdge = false;
                this.effectVisible = true;
                // Lying frame on landing: kinds 1 and 4 use 9, kind 2 uses 10, kinds 3 and 5 use
                // 8, kind 6 uses 4, kind 8 uses 11, and kind 10 uses 17. Kinds 7 and 9 keep the
                // frame they had.
                if (this.kind != 1 && this.kind != 4) {
                    if (this.kind == 2) {
                        this.frame = 10;
                    } else if (this.kind != 3 && this.kind != 5) {
                        if (this.kind == 6) {
                            this.frame = 4;
                        } else if (this.kind == 8) {
                            this.frame = 11;
                        } else if (this.kind == 10) {
                            this.frame = 17;
                        }
                    } else {
                        this.frame = 8;
                    }
                } else {
                    this.frame = 9;
                }

                if (this.game.eventPending) {
                    this.game.triggerEvent(3);
                }
                break;
            // Slide after hit type 3. The effect overlay starts at subStep 0, and stepAnimation()
            // case 11 moves it on.
            case 11:
                this.effectVisible = true;
                this.subStep = 0;
                this.frame = 8;
                break;
            // Launch after hit type 7. anchorY is refreshed only while grounded, so a relaunch in
            // the air keeps the old ground line and the fall still ends there.
            case 12:
                if (!this.airborne) {
                    this.anchorY = this.posY;
                }

                this.stepCount = 0;
                this.airborne = true;
                this.rising = true;
                this.frame = 8;
                break;
            // Item destroyed. Kinds 11, 13 and 15 use frames 9 and then 10, the others 11 and then
            // 12. During magic, the player's hitCount is cleared at once.
            case 17:
                if (this.kind != 11 && this.kind != 13 && this.kind != 15) {
                    this.frame = 11;
                } else {
                    this.frame = 9;
                }

                if (this.game.player.magicActive) {
                    this.game.player.hitCount = 0;
                }
                break;
            case 18:
                this.frame = 9;
                break;
            case 19:
                this.frame = 3;
                break;
            // Wall bounce after a slide reaches the world edge. It starts a 9-call rise from the
            // current height, and effectVisible is cleared so no dust shows in the air.
            case 20:
                if (!this.airborne) {
                    this.anchorY = this.posY;
                }

                this.stepCount = 0;
                this.effectVisible = false;
                this.airborne = true;
                this.rising = true;
                break;
            // Frame 13 for the 300 ms push-back in stepAnimation() case 25.
            case 25:
                this.frame = 13;
                break;
            // Dash attack for kind 10. The first form cycles frames 5 to 7, while the second form
            // takes its frames from pattern, starting from this value.
            case 26:
                this.baseFrame = 5;
                this.maxFrame = 7;
                this.frame = this.baseFrame;
                break;
            // Holding state with frame 100 and stunned set. Kind 9 waits here for updateRespawn(),
            // and a carrier's pick-up puts kinds 16 and 18 here.
            case 100:
                this.stunned = true;
                this.baseState = newState;
                this.frame = 100;
                break;
            default:
                break;
        }

    }

    /**
     * Decision step for kind 1. It picks a walk direction from nearX/nearY and attacks (state 8)
     * when both are set. facingLeft true goes with movement toward smaller x.
     */
    final void chaseTarget() {
        // Turning costs a 20 px jump. Facing left, it turns right only once the player is more
        // than 10 px to its right. Facing right, it turns left once the player's x is 10 px or
        // more below its own. Example: facing right at posX 100 with the player at 85, 90 < 85
        // fails, so it turns left and moves to 80.
        if (this.facingLeft) {
            if (this.posX + 10 < this.game.player.posX) {
                this.facingLeft = false;
                this.move(20, 0);
            } else {
                this.facingLeft = true;
            }
        } else if (this.posX - 10 < this.game.player.posX) {
            this.facingLeft = false;
        } else {
            this.facingLeft = true;
            this.move(-20, 0);
        }

        // Facing left, it is near while posX <= player.posX + 25; facing right, while posX >=
        // player.posX - 22. Example with the player at 100: a left-facing enemy at 125 is near,
        // and one at 126 is not.
        if (this.facingLeft) {
            if (this.posX <= this.game.player.posX + 25) {
                this.nearX = true;
            } else {
                this.nearX = false;
            }
        } else if (this.posX >= this.game.player.posX - 22) {
            this.nearX = true;
        } else {
            this.nearX = false;
        }

        // height appears on both sides and cancels, so this compares posY with player.homeY.
        // Example with homeY 120: a lower enemy is near at posY 126 or less, and a higher one at
        // 117 or more.
        if (this.aboveTarget) {
            if (this.posY + this.height <= this.game.player.homeY + this.height + 6) {
                this.nearY = true;
            } else {
                this.nearY = false;
            }
        } else if (this.posY + this.height >= this.game.player.homeY + this.height - 3) {
            this.nearY = true;
        } else {
            this.nearY = false;
        }

        if (this.nearX && !this.nearY) {
            if (this.aboveTarget) {
                this.setState(3);
            } else {
                this.setState(4);
            }
            return;
        }

        if (!this.nearX && this.nearY) {
            if (this.facingLeft) {
                this.setState(1);
            } else {
                this.setState(2);
            }
            return;
        }

        // The state checks keep a diagonal walk that is already running instead of restarting it
        // through setState(), which would zero its timers and frame step and clear nearX.
        if (!this.nearX && !this.nearY) {
            if (this.facingLeft) {
                if (this.aboveTarget) {
                    if (this.state != 13) {
                        this.setState(13);
                    }
                } else if (this.state != 14) {
                    this.setState(14);
                }
            } else if (this.aboveTarget) {
                if (this.state != 15) {
                    this.setState(15);
                }
            } else if (this.state != 16) {
                this.setState(16);
            }
            return;
        }

        if (this.nearX && this.nearY) {
            this.setState(8);
        }

        // The three branches above return, so this refresh of aboveTarget runs only after the
        // attack choice. In the meantime, aboveTarget keeps the value from that last attack
        // decision.
        if (this.posY + this.height < this.game.player.homeY + this.game.player.height) {
            this.aboveTarget = false;
        } else {
            this.aboveTarget = true;
        }

    }

    /**
     * Decision step for kind 10 of either form. It uses the same table as chaseTarget(), with 20
     * px of turning slack and 25 px jumps, wider reach measured from player.homeX, and a choice
     * between a standing attack and a dash once aligned. Facing right, it turns left as soon as
     * the player's x is no longer greater than its own.
     */
    final void chaseWithBounds() {
        if (this.facingLeft) {
            if (this.posX + 20 < this.game.player.posX) {
                this.facingLeft = false;
                this.move(25, 0);
            } else {
                this.facingLeft = true;
            }
        } else if (this.posX < this.game.player.posX) {
            this.facingLeft = false;
        } else {
            this.facingLeft = true;
            this.move(-25, 0);
        }

        // nearX is measured from player.homeX rather than posX: facing left, up to 70 px to its
        // right; facing right, from 50 px to its left. The enemy therefore counts as near from
        // further away than in chaseTarget().
        if (this.facingLeft) {
            if (this.posX <= this.game.player.homeX + 70) {
                this.nearX = true;
            } else {
                this.nearX = false;
            }
        } else if (this.posX >= this.game.player.homeX - 50) {
            this.nearX = true;
        } else {
            this.nearX = false;
        }

        // height cancels as in chaseTarget(): lower enemies are near at posY < homeY + 5, and
        // higher ones at posY >= homeY - 5.
        if (this.aboveTarget) {
            if (this.posY + this.height < this.game.player.homeY + this.height + 5) {
                this.nearY = true;
            } else {
                this.nearY = false;
            }
        } else if (this.posY + this.height >= this.game.player.homeY + this.height - 5) {
            this.nearY = true;
        } else {
            this.nearY = false;
        }

        if (this.nearX && !this.nearY) {
            if (this.aboveTarget) {
                this.setState(3);
            } else {
                this.setState(4);
            }
            return;
        }

        if (!this.nearX && this.nearY) {
            if (this.facingLeft) {
                this.setState(1);
            } else {
                this.setState(2);
            }
            return;
        }

        if (!this.nearX && !this.nearY) {
            if (this.facingLeft) {
                if (this.aboveTarget) {
                    if (this.state != 13) {
                        this.setState(13);
                    }
                } else if (this.state != 14) {
                    this.setState(14);
                }
            } else if (this.aboveTarget) {
                if (this.state != 15) {
                    this.setState(15);
                }
            } else if (this.state != 16) {
                this.setState(16);
            }
            return;
        }

        // Both near: a close enemy attacks in place (state 8), and one further off dashes (state
        // 26). Example: facing left at posX 160 with the player at posX 120, 160 > 145, so it
        // dashes. As in chaseTarget(), aboveTarget is refreshed only after this branch.
        if (this.nearX && this.nearY) {
            if (this.facingLeft) {
                if (this.posX <= this.game.player.posX + 25) {
                    this.setState(8);
                } else {
                    this.setState(26);
                }
            } else if (this.posX >= this.game.player.posX - 30) {
                this.setState(8);
            } else {
                this.setState(26);
            }
        }

        if (this.posY + this.height < this.game.player.homeY + this.game.player.height) {
            this.aboveTarget = false;
        } else {
            this.aboveTarget = true;
        }

    }

    /**
     * A variant of chaseWithBounds() whose vertical test has no slack. With aboveTarget set, nearY
     * needs the bottom edge at or above player.homeY; otherwise it needs the bottom edge at or
     * below it. aboveTarget itself compares the bottom edge with homeY, without adding the
     * player's height.
     */
    final void chaseFromBelow() {
        if (this.facingLeft) {
            if (this.posX + 20 < this.game.player.posX) {
                this.facingLeft = false;
                this.move(25, 0);
            } else {
                this.facingLeft = true;
            }
        } else if (this.posX < this.game.player.posX) {
            this.facingLeft = false;
        } else {
            this.facingLeft = true;
            this.move(-25, 0);
        }

        if (this.facingLeft) {
            if (this.posX <= this.game.player.homeX + 70) {
                this.nearX = true;
            } else {
                this.nearX = false;
            }
        } else if (this.posX >= this.game.player.homeX - 50) {
            this.nearX = true;
        } else {
            this.nearX = false;
        }

        if (this.aboveTarget) {
            if (this.posY + this.height <= this.game.player.homeY) {
                this.nearY = true;
            } else {
                this.nearY = false;
            }
        } else if (this.posY + this.height >= this.game.player.homeY) {
            this.nearY = true;
        } else {
            this.nearY = false;
        }

        if (this.nearX && !this.nearY) {
            if (this.aboveTarget) {
                this.setState(3);
            } else {
                this.setState(4);
            }
            return;
        }

        if (!this.nearX && this.nearY) {
            if (this.facingLeft) {
                this.setState(1);
            } else {
                this.setState(2);
            }
            return;
        }

        if (!this.nearX && !this.nearY) {
            if (this.facingLeft) {
                if (this.aboveTarget) {
                    if (this.state != 13) {
                        this.setState(13);
                    }
                } else if (this.state != 14) {
                    this.setState(14);
                }
            } else if (this.aboveTarget) {
                if (this.state != 15) {
                    this.setState(15);
                }
            } else if (this.state != 16) {
                this.setState(16);
            }
            return;
        }

        if (this.nearX && this.nearY) {
            if (this.facingLeft) {
                if (this.posX <= this.game.player.posX + 25) {
                    this.setState(8);
                } else {
                    this.setState(26);
                }
            } else if (this.posX >= this.game.player.posX - 30) {
                this.setState(8);
            } else {
                this.setState(26);
            }
        }

        if (this.posY + this.height < this.game.player.homeY) {
            this.aboveTarget = false;
        } else {
            this.aboveTarget = true;
        }

    }

    /**
     * Decision step for kind 4 toward the targetX and targetY latched in update(). Turns cost only
     * 5 px, and the alignment tests list exact offsets, so the enemy has to step into a narrow
     * window before it attacks. Unlike chaseTarget(), it refreshes aboveTarget before deciding and
     * does not return early.
     */
    final void stalkAbove() {
        if (this.facingLeft) {
            if (this.posX < this.targetX) {
                this.facingLeft = false;
                this.move(5, 0);
            } else {
                this.facingLeft = true;
            }
        } else if (this.posX < this.targetX) {
            this.facingLeft = false;
        } else {
            this.facingLeft = true;
            this.move(-5, 0);
        }

        if (this.posY + this.height < this.targetY + this.game.player.height) {
            this.aboveTarget = false;
        } else {
            this.aboveTarget = true;
        }

        // nearX holds for offsets of 1 to 8 px on either side of targetX; an offset of 0 is not in
        // the list and counts as not near. Example: targetX 100 gives near for posX 92 to 99 and
        // 101 to 108.
        if (this.posX != this.targetX - 1 && this.posX != this.targetX - 2 && this.posX != this.targetX - 3 && this.posX != this.targetX - 4 && this.posX != this.targetX - 5 && this.posX != this.targetX - 6 && this.posX != this.targetX - 7 && this.posX != this.targetX - 8 && this.posX != this.targetX + 1 && this.posX != this.targetX + 2 && this.posX != this.targetX + 3 && this.posX != this.targetX + 4 && this.posX != this.targetX + 5 && this.posX != this.targetX + 6 && this.posX != this.targetX + 7 && this.posX != this.targetX + 8) {
            this.nearX = false;
        } else {
            this.nearX = true;
        }

        // nearY holds when the bottom edge is within 5 px either way of targetY + player.height,
        // the exact line included. Example: if that sum is 160, bottom edges from 155 to 165
        // count.
        if (this.posY + this.height != this.targetY + this.game.player.height && this.posY + this.height != this.targetY + this.game.player.height - 1 && this.posY + this.height != this.targetY + this.game.player.height - 2 && this.posY + this.height != this.targetY + this.game.player.height - 3 && this.posY + this.height != this.targetY + this.game.player.height - 4 && this.posY + this.height != this.targetY + this.game.player.height - 5 && this.posY + this.height != this.targetY + this.game.player.height + 1 && this.posY + this.height != this.targetY + this.game.player.height + 2 && this.posY + this.height != this.targetY + this.game.player.height + 3 && this.posY + this.height != this.targetY + this.game.player.height + 4 && this.posY + this.height != this.targetY + this.game.player.height + 5) {
            this.nearY = false;
        } else {
            this.nearY = true;
        }

        if (this.nearX && !this.nearY) {
            if (this.aboveTarget) {
                this.setState(3);
            } else {
                this.setState(4);
            }
        } else if (!this.nearX && this.nearY) {
            if (this.facingLeft) {
                this.setState(1);
            } else {
                this.setState(2);
            }
        } else if (!this.nearX && !this.nearY) {
            if (this.facingLeft) {
                if (this.aboveTarget) {
                    if (this.state != 13) {
                        this.setState(13);
                    }
                } else if (this.state != 14) {
                    this.setState(14);
                }
            } else if (this.aboveTarget) {
                if (this.state != 15) {
                    this.setState(15);
                }
            } else if (this.state != 16) {
                this.setState(16);
            }
        } else if (this.nearX && this.nearY) {
            if (this.posX < this.game.player.posX) {
                this.facingLeft = false;
            } else {
                this.facingLeft = true;
            }

            this.setState(8);
        }

    }

    /**
     * Decision step for kind 6, where stunned marks the walking phase. While stunned is clear,
     * every approach branch goes to state 19, which counts frames down and then sets stunned.
     * While stunned is set, the enemy walks, and once aligned it idles in state 5, which clears
     * stunned again. It attacks only when aligned with stunned clear.
     */
    final void strikeFromSide() {
        if (this.facingLeft) {
            if (this.posX + 20 < this.game.player.posX) {
                this.facingLeft = false;
                this.move(20, 0);
            } else {
                this.facingLeft = true;
            }
        } else if (this.posX + 24 < this.game.player.posX + 16) {
            this.facingLeft = false;
        } else {
            this.facingLeft = true;
            this.move(-20, 0);
        }

        if (this.posY + this.height < this.game.player.homeY + this.game.player.height) {
            this.aboveTarget = false;
        } else {
            this.aboveTarget = true;
        }

        if (this.facingLeft) {
            if (this.posX <= this.game.player.posX + 18) {
                this.nearX = true;
            } else {
                this.nearX = false;
            }
        } else if (this.posX + 40 >= this.game.player.posX) {
            this.nearX = true;
        } else {
            this.nearX = false;
        }

        // height cancels here too: a lower enemy is near at posY <= homeY + 3, and a higher one at
        // posY >= homeY - 3.
        if (this.aboveTarget) {
            if (this.posY + this.height <= this.game.player.homeY + this.height + 3) {
                this.nearY = true;
            } else {
                this.nearY = false;
            }
        } else if (this.posY + this.height >= this.game.player.homeY + this.height - 3) {
            this.nearY = true;
        } else {
            this.nearY = false;
        }

        if (this.nearX && !this.nearY) {
            if (this.aboveTarget) {
                if (!this.stunned) {
                    this.setState(19);
                } else {
                    this.setState(3);
                }
            } else if (!this.stunned) {
                this.setState(19);
            } else {
                this.setState(4);
            }
        } else if (!this.nearX && this.nearY) {
            if (this.facingLeft) {
                if (!this.stunned) {
                    this.setState(19);
                } else {
                    this.setState(1);
                }
            } else if (!this.stunned) {
                this.setState(19);
            } else {
                this.setState(2);
            }
        } else if (!this.nearX && !this.nearY) {
            // In the left-facing diagonal branch, a lower enemy already in state 13 is left alone
            // even when stunned is clear.
            if (this.facingLeft) {
                if (this.aboveTarget) {
                    if (this.state != 13) {
                        if (!this.stunned) {
                            this.setState(19);
                        } else {
                            this.setState(13);
                        }
                    }
                } else if (!this.stunned) {
                    this.setState(19);
                } else if (this.state != 14) {
                    this.setState(14);
                }
            } else if (this.aboveTarget) {
                if (!this.stunned) {
                    this.setState(19);
                } else if (this.state != 15) {
                    this.setState(15);
                }
            } else if (!this.stunned) {
                this.setState(19);
            } else if (this.state != 16) {
                this.setState(16);
            }
        }

        if (this.nearX && this.nearY) {
            if (this.stunned) {
                this.setState(5);
            } else {
                this.setState(8);
            }
        }

    }

    /**
     * Timer for kind 9 while it sits in state 100. State 100 reports done on every call, so
     * update() runs this on every frame and the sum grows by each tick's delta. After 4000 ms it
     * puts the enemy into attack state 8 next to the player. The delta uses lastTick from the
     * previous update(), which is refreshed only after this call.
     */
    final void updateRespawn() {
        if (this.state == 100) {
            this.elapsedTime += (int)(System.currentTimeMillis() - this.lastTick);
            if (this.elapsedTime >= 4000) {
                this.elapsedTime = 0;
                this.setState(8);
                // Placement: when the player faces left, it goes 12 px right of the player's x and
                // faces left; otherwise it goes 35 px left of it and faces right. posY lifts it by
                // the height difference, so a 15 px gap puts its top 15 px above the player's.
                if (this.game.player.facingLeft) {
                    this.posX = this.game.player.posX + 12;
                    this.posY = this.game.player.posY - Math.abs(this.game.player.height - this.height);
                    this.facingLeft = true;
                } else {
                    this.posX = this.game.player.posX - 35;
                    this.posY = this.game.player.posY - Math.abs(this.game.player.height - this.height);
                    this.facingLeft = false;
                }

                // The anchor moves with it so the shadow and later landings use the new spot as
                // ground.
                this.anchorX = this.posX;
                this.anchorY = this.posY;
            }
        }

    }

    /**
     * Reinitialises this slot as newKind at x, y. Common fields come first, then per-kind size,
     * life, hitPower and entry state: walk left (state 1) for kinds 1, 2, 6, 7 and 8, idle (state
     * 5) for kinds 3, 9 and 10, and attack (state 8) for kind 4. Kind 5 has no case here, so size,
     * life and state stay as they were; spawnAt() sets up carriers.
     */
    final void spawn(int newKind, int x, int y) {
        this.posX = x;
        this.posY = y;
        this.anchorX = x;
        this.anchorY = y;
        this.alive = true;
        this.kind = newKind;
        // lastTick 0 makes the next update() restart the clock instead of counting the time since
        // this slot last ran.
        this.lastTick = 0L;
        this.nearX = false;
        this.nearY = true;
        this.stunned = false;
        this.finished = false;
        switch(newKind) {
            case 1:
                this.width = 37;
                this.height = 37;
                this.life = 250;
                this.hitPower = 10;
                this.setState(1);
                break;
            case 2:
                this.width = 51;
                this.height = 51;
                this.life = 100;
                this.hitPower = 3;
                this.setState(1);
                break;
            case 3:
                this.width = 52;
                this.height = 36;
                this.life = 50;
                this.hitPower = 2;
                this.setState(5);
                break;
            case 4:
                this.width = 35;
                this.height = 35;
                this.life = 150;
                this.hitPower = 4;
                this.setState(8);
                break;
            case 6:
                this.width = 49;
                this.height = 42;
                this.stunned = true;
                this.life = 150;
                this.hitPower = 6;
                this.setState(1);
                break;
            case 7:
                this.width = 77;
                this.height = 60;
                this.life = 1000;
                this.stunned = true;
                this.hitPower = 10;
                this.setState(1);
                break;
            case 8:
                this.width = 65;
                this.height = 66;
                this.life = 1500;
                this.hitPower = 10;
                this.setState(1);
                break;
            case 9:
                this.width = 49;
                this.height = 49;
                this.life = 2000;
                this.hitPower = 10;
                this.setState(5);
                break;
            case 10:
                this.width = 57;
                this.height = 47;
                this.hitPower = 10;
                this.life = 2500;
                this.setState(5);
                break;
            // Items 11 to 15 take frames 4 to 8 (newKind - 7) and 30 life. state is written
            // directly as 0, bypassing setState(). Example: spawn(13, x, y) shows frame 6.
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                this.width = 32;
                this.height = 23;
                this.life = 30;
                this.state = 0;
                this.frame = newKind - 7;
                break;
            // Kinds 16 to 19 take frames 0 to 3 and keep the slot's previous life. State 17 turns
            // a destroyed item into 18 (from kind 11) or 16 (from the others).
            case 16:
            case 17:
            case 18:
            case 19:
                this.width = 32;
                this.height = 23;
                this.state = 0;
                this.frame = newKind - 16;
                break;
            default:
                break;
        }

    }

    /**
     * Sets up a kind 5 carrier for state 17. It records the item position as the pivot to walk to
     * and spawnKind as the kind it carries, resets the carrier flags, and gives it 2000000 life,
     * far above the 1000 damage a boss death deals below. The caller then replaces the idle state
     * 5 with a walk toward the item.
     */
    final void spawnAt(int newKind, int x, int y, int reserved, int pivotX, int pivotY, int spawnKind, int slot) {
        this.posX = x;
        this.posY = y;
        this.anchorX = x;
        this.finished = false;
        this.anchorY = y;
        this.spawnKind = spawnKind;
        this.alive = true;
        this.kind = newKind;
        this.lastTick = 0L;
        this.waitTime = 0;
        this.life = 2000000;
        this.escaping = false;
        this.pendingSpawn = false;
        this.spawned = false;
        this.paused = false;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.width = 36;
        this.height = 38;
        this.setState(5);
    }

    /**
     * Applies damage with a hitType chosen by the caller: 6 knocks down (state 9), 7 launches
     * (state 12), 3 slides (state 11), and any other value staggers (state 6). Life, pending hits
     * and the boss bar are updated first. One branch then picks the state: death, an airborne hit,
     * a ground hit for kinds 1 to 10, or the puff state 101 for the rest. Example: kind 2 with
     * life 100, hit for 30 with type 7, ends with life 70, one more pending hit, and state 12.
     */
    final void takeDamage(int damage, int hitType) {
        // life may go below zero, and bossLifeBar below is computed from that value.
        this.life -= damage;
        // Each hit on kind 1 to 10 adds one to pendingHits. It is paid to player.addCombo when a
        // stagger ends without a further hit, on entering state 10, or at death for kinds 7 and 9.
        if (this.kind >= 1 && this.kind <= 10) {
            this.pendingHits++;
        }

        // bossLifeBar is scaled from life per boss kind, with integer division first. Kind 7 at
        // life 910 gives 910 / 20 = 45, times 3 = 135. Kind 10 at 2440 gives 48 * 3 = 144. Kind 8
        // at 1234 gives 123.
        if (this.kind == 7) {
            this.game.bossLifeBar = this.life / 20 * 3;
        }

        if (this.kind == 8) {
            this.game.bossLifeBar = this.life / 10;
        }

        if (this.kind == 9) {
            this.game.bossLifeBar = this.life / 40 * 3;
        }

        if (this.kind == 10) {
            this.game.bossLifeBar = this.life / 50 * 3;
        }

        this.hitFlag = true;
        // Death: items go to state 17. Fighting kinds mostly pass through knock-down with finished
        // set, so recovery leads on to state 7. Kinds 6, 7 and 9 enter state 7 directly.
        if (this.life <= 0) {
            if (this.kind >= 11) {
                this.setState(17);
            } else {
                // Kinds 7, 9 and 10 dying also deal 1000 damage with hit type 6 to every live
                // enemy of kind below 7. Those nested calls cannot reach this branch again, since
                // their kind is below 7. A carrier from spawnAt() survives them with its 2000000
                // life.
                if (this.kind == 7 || this.kind == 9 || this.kind == 30 || this.kind == 10) {
                    this.game.hitStop = 120;

                    for(int i = 0; i < this.game.enemies.length; ++i) {
                        if (this.game.enemies[i].kind < 7 && this.game.enemies[i].alive) {
                            this.game.enemies[i].takeDamage(1000, 6);
                        }
                    }

                    // Kinds 7 and 9 go straight to state 7. Kind 10 goes through knock-down and
                    // recovery first with finished set, so its death state starts later, from
                    // state 10.
                    if (this.kind != 10 && this.kind != 8) {
                        this.setState(7);
                        return;
                    }

                    this.setState(9);
                    this.finished = true;
                    return;
                }

                // Kind 6 also goes straight to state 7, with finished set.
                if (this.kind == 6) {
                    this.setState(7);
                    this.finished = true;
                    return;
                }

                // The other fighting kinds are knocked down with finished set. Recovery in state
                // 10 then sends them to state 7 after 800 ms.
                this.setState(9);
                this.finished = true;
            }

        } else if (this.airborne) {
            // While airborne after a launch, hit type 7 launches it again with state
            // 12, and any other hit knocks it down with state 9. anchorY is kept, so it still
            // lands on the first ground line.
            if (hitType == 7) {
                this.setState(12);
            } else {
                this.setState(9);
            }

        } else if (this.kind <= 10) {
            // Ground hits: kind 9 answers types 6, 7 and 3 by vanishing through state 5. Kinds 6
            // and 7 are never launched or slid and stagger instead, and kind 7 also staggers on
            // type 6.
            if (hitType == 6) {
                if (this.kind == 9) {
                    this.setState(5);
                } else if (this.kind == 7) {
                    this.setState(6);
                } else {
                    this.setState(9);
                }
            } else if (hitType == 7) {
                if (this.kind == 9) {
                    this.setState(5);
                } else if (this.kind != 6 && this.kind != 7) {
                    this.setState(12);
                } else {
                    this.setState(6);
                }
            } else if (hitType == 3) {
                if (this.kind == 9) {
                    this.setState(5);
                } else if (this.kind != 6 && this.kind != 7) {
                    this.setState(11);
                } else {
                    this.setState(6);
                }
            } else {
                this.setState(6);
            }

        } else {
            // Items that are hit but not destroyed play the 200 ms puff of state 101, and update()
            // then returns them to state 0.
            this.setState(101);
        }
    }

    public void update() {
        if (this.alive) {
            // First tick after spawn: start the clock so the first delta is 0 instead of the whole
            // current time.
            if (this.lastTick == 0L) {
                this.lastTick = System.currentTimeMillis();
            }

            // Items are removed once their right edge passes x 0.
            if (this.kind >= 11 && this.posX + this.width <= 0) {
                this.alive = false;
                return;
            }

            // stepAnimation() must run before the switch and before lastTick is updated, so that
            // it measures the time since the previous update().
            this.stateDone = this.stepAnimation();
            // In states 1 to 6, 8, 13 to 16, 18, 19, 26 and 100, a done state hands control to the
            // kind's decision routine. The other cases chain fixed follow-ups: 9 to 10; 10 to 5,
            // or to the routine for kinds 5 and 6; 12 and 20 to 10; 11 to baseState; 101 to 0. A
            // done state 7 removes the enemy.
            switch(this.state) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                case 13:
                case 14:
                case 15:
                case 16:
                case 18:
                case 19:
                case 26:
                case 100:
                    // Decision routines run only on a tick where the state reports done, so a walk
                    // plays a whole frame cycle before the next choice.
                    if (this.stateDone) {
                        if (this.kind == 1) {
                            this.chaseTarget();
                        } else if (this.kind == 2) {
                            // game.targetPending is a one-shot request. Kinds 2 and 4 latch the
                            // player's position as their goal and clear it, so only the first such
                            // enemy updated after it was set takes it.
                            if (this.game.targetPending) {
                                if (this.game.player.facingLeft) {
                                    this.targetX = this.game.player.posX + 20;
                                } else {
                                    this.targetX = this.game.player.posX - 30;
                                }

                                this.targetY = this.game.player.homeY;
                                this.game.targetPending = false;
                            }

                            this.chasePlayer();
                        } else if (this.kind == 4) {
                            // Kind 4 aims 30 px right of a left-facing player or 20 px left of a
                            // right-facing one, at the player's current posY rather than homeY.
                            if (this.game.targetPending) {
                                if (this.game.player.facingLeft) {
                                    this.targetX = this.game.player.posX + 30;
                                } else {
                                    this.targetX = this.game.player.posX - 20;
                                }

                                this.targetY = this.game.player.posY;
                                this.game.targetPending = false;
                            }

                            this.stalkAbove();
                        } else if (this.kind == 3) {
                            this.patrol();
                        } else if (this.kind == 6) {
                            this.strikeFromSide();
                        } else if (this.kind == 5) {
                            if (this.game.targetPending) {
                                // Kind 5 reads targetPending without clearing it. It takes pivotX
                                // from the last live kind 16 or 18 enemy in the array, since the
                                // loop does not stop at the first match.
                                for(int i = 0; i < this.game.enemies.length; ++i) {
                                    if (this.game.enemies[i].alive && (this.game.enemies[i].kind == 16 || this.game.enemies[i].kind == 18)) {
                                        this.pivotX = this.game.enemies[i].posX;
                                    }
                                }
                            }

                            this.retreatOrReturn();
                        } else if (this.kind == 7) {
                            this.hopTowards();
                        } else if (this.kind == 8) {
                            this.swoop();
                        } else if (this.kind == 9) {
                            if (this.state == 8) {
                                this.setState(5);
                            } else if (this.state == 6) {
                                this.setState(8);
                            } else {
                                this.updateRespawn();
                            }
                        } else if (this.kind == 10) {
                            if (this.isBoss) {
                                this.chaseWithBounds();
                            } else {
                                this.chaseWithBounds();
                            }
                        }
                    }
                    break;
                case 7:
                    // A kind 10 whose first form ended state 7 is already in state 5 through
                    // startBoss, so a done state 7 here also removes its second form.
                    if (this.stateDone) {
                        this.alive = false;
                    }
                    break;
                case 9:
                    if (this.stateDone) {
                        // A knock-down that has landed goes on to recovery.
                        this.setState(10);
                    }
                    break;
                case 10:
                    if (this.stateDone) {
                        // After recovery, the carrier and kind 6 go straight back to their
                        // routines; the others pass through idle state 5 first.
                        if (this.kind == 5) {
                            this.retreatOrReturn();
                        } else if (this.kind == 6) {
                            this.strikeFromSide();
                        } else {
                            this.setState(5);
                        }
                    }
                    break;
                case 11:
                    if (this.stateDone) {
                        // stepAnimation() sets baseState to 10 on the call where state 11 reports
                        // done, so a slide that runs its course always ends in recovery.
                        this.setState(this.baseState);
                    }
                    break;
                case 12:
                case 20:
                    if (this.stateDone) {
                        // State 12 moves itself to 10 inside stepAnimation(), so only state 20
                        // ends through this branch.
                        this.setState(10);
                    }
                    break;
                case 101:
                    if (this.stateDone) {
                        // Items return to their resting state 0.
                        this.setState(0);
                    }
                    break;
                default:
                    break;
            }

            // Stored only after stepping, so every timer in the next stepAnimation() adds exactly
            // the time between two update() calls.
            this.lastTick = System.currentTimeMillis();
        }
    }

    /**
     * Moves by dx and dy, clamps the vertical position, and copies the result into the anchor, so
     * walking carries the shadow along. Top clamp: once the bottom edge is at or above
     * game.topLimit, posY is set to topLimit. Bottom clamp: posY may not pass floorY - height / 2;
     * with floorY 200 and height 37 the limit is 182. x is not clamped here.
     */
    public void move(int dx, int dy) {
        this.posX += dx;
        this.posY += dy;
        if (this.posY + this.height <= this.game.topLimit) {
            this.posY = this.game.topLimit;
        }

        if (this.posY >= this.game.floorY - this.height / 2) {
            this.posY = this.game.floorY - this.height / 2;
        }

        this.anchorX = this.posX;
        this.anchorY = this.posY;
    }

    /**
     * Later draw calls land on top. Shadows and the effectVisible overlay use anchorX/anchorY, so
     * they stay at ground level during hops. The puff overlay is drawn in the hit states 6, 9, 11
     * and 12.
     */
    public void paint(Graphics graphics) {
        if (this.alive) {
            switch(this.kind) {
                case 1:
                    // Kind 1 draws its sprite first, so the spark, shadow, effect and puff land on
                    // top of it. Each overlay has its own x offset for each facing.
                    this.game.drawFrame(this.game.kind1Sheet, this.frame, this.posX, this.posY, this.width, this.height, graphics, this.facingLeft);
                    if (this.facingLeft) {
                        // The spark appears from the sixth attack step on (frameStep above 4),
                        // using pulse as its frame.
                        if (this.state == 8 && this.frameStep > 4) {
                            this.game.drawFrameTransformed(this.game.sparkImage, this.pulse, this.posX - 10, this.posY, 28, 28, 0, graphics);
                        }

                        // Frame 10 is the one kind 1 holds late in state 10, and its shadow then
                        // moves 2 px.
                        if (this.frame == 10) {
                            this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX + 20, this.anchorY + this.height - 10, 27, 15, 0, graphics);
                        } else {
                            this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX + 18, this.anchorY + this.height - 10, 27, 15, 0, graphics);
                        }

                        if (this.effectVisible) {
                            this.game.drawFrame(this.game.effectImage, this.subStep, this.anchorX - this.width / 2 + 5, this.anchorY + this.height / 2, 34, 21, graphics, this.facingLeft);
                        }

                        // Puff positions use posX and posY, so the puff follows the body through
                        // hops while the shadow stays on the anchor.
                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX + 5, this.posY, 34, 34, graphics, this.facingLeft);
                        }
                    } else {
                        if (this.state == 8 && this.frameStep > 4) {
                            this.game.drawFrameTransformed(this.game.sparkImage, this.pulse, this.posX + 18, this.posY, 28, 28, 0, graphics);
                        }

                        if (this.frame == 10) {
                            this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX - 3, this.anchorY + this.height - 10, 27, 15, 0, graphics);
                        } else {
                            this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX - 5, this.anchorY + this.height - 10, 27, 15, 0, graphics);
                        }

                        if (this.effectVisible) {
                            this.game.drawFrame(this.game.effectImage, this.subStep, this.anchorX + this.width / 2 - 5, this.anchorY + this.height / 2, 34, 21, graphics, this.facingLeft);
                        }

                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX - 5, this.posY, 34, 34, graphics, this.facingLeft);
                        }
                    }
                    break;
                // Kind 2 draws its shadow before the sprite, so the shadow sits under the body.
                case 2:
                    if (this.facingLeft) {
                        this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX + 24, this.anchorY + this.height - 10, 27, 15, 0, graphics);
                        this.game.drawFrame(this.game.kind2Sheet, this.frame, this.posX, this.posY, this.width, this.height, graphics, this.facingLeft);
                        if (this.effectVisible) {
                            this.game.drawFrame(this.game.effectImage, this.subStep, this.anchorX - this.width / 2 + 15, this.anchorY + this.height / 2 + 5, 34, 21, graphics, this.facingLeft);
                        }

                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX + 6, this.posY + 15, 34, 34, graphics, this.facingLeft);
                        }
                    } else {
                        this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX, this.anchorY + this.height - 10, 27, 15, 0, graphics);
                        this.game.drawFrame(this.game.kind2Sheet, this.frame, this.posX, this.posY, this.width, this.height, graphics, this.facingLeft);
                        if (this.effectVisible) {
                            this.game.drawFrame(this.game.effectImage, this.subStep, this.anchorX + this.width / 2, this.anchorY + this.height / 2 + 5, 34, 21, graphics, this.facingLeft);
                        }

                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX + 10, this.posY + 15, 34, 34, graphics, this.facingLeft);
                        }
                    }
                    break;
                case 3:
                    this.game.drawFrame(this.game.kind3Sheet, this.frame, this.posX, this.posY, this.width, this.height, graphics, this.facingLeft);
                    if (this.facingLeft) {
                        // Kinds 3 and 15 use shadow frame 1 and kind 8 uses frame 2; the other
                        // kinds with a shadow use frame 0. Kinds 7 and 10 draw no shadow.
                        this.game.drawFrameTransformed(this.game.shadowImage, 1, this.anchorX + 16, this.anchorY + this.height - 10, 27, 15, 0, graphics);
                        if (this.effectVisible) {
                            this.game.drawFrame(this.game.effectImage, this.subStep, this.anchorX - this.width / 2 + 20, this.anchorY + this.height / 2, 34, 21, graphics, this.facingLeft);
                        }

                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX - 5, this.posY + 5, 34, 34, graphics, this.facingLeft);
                        }
                    } else {
                        this.game.drawFrameTransformed(this.game.shadowImage, 1, this.anchorX + 4, this.anchorY + this.height - 10, 27, 15, 0, graphics);
                        if (this.effectVisible) {
                            this.game.drawFrame(this.game.effectImage, this.subStep, this.anchorX + this.width / 2, this.anchorY + this.height / 2, 34, 21, graphics, this.facingLeft);
                        }

                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX + 15, this.posY + 5, 34, 34, graphics, this.facingLeft);
                        }
                    }
                    break;
                case 4:
                    this.game.drawFrame(this.game.kind4Sheet, this.frame, this.posX, this.posY, this.width, this.height, graphics, this.facingLeft);
                    if (this.facingLeft) {
                        this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX + 4, this.anchorY + this.height - 8, 27, 15, 0, graphics);
                        if (this.effectVisible) {
                            this.game.drawFrame(this.game.effectImage, this.subStep, this.anchorX - this.width / 2 + 10, this.anchorY + this.height / 2, 34, 21, graphics, this.facingLeft);
                        }

                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX - 5, this.posY + 5, 34, 34, graphics, this.facingLeft);
                        }
                    } else {
                        this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX + 4, this.anchorY + this.height - 8, 27, 15, 0, graphics);
                        if (this.effectVisible) {
                            this.game.drawFrame(this.game.effectImage, this.subStep, this.anchorX + this.width / 2 + 5, this.anchorY + this.height / 2, 34, 21, graphics, this.facingLeft);
                        }

                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX + 5, this.posY + 5, 34, 34, graphics, this.facingLeft);
                        }
                    }
                    break;
                case 5:
                    this.game.drawFrame(this.game.kind5Sheet, this.frame, this.posX, this.posY, this.width, this.height, graphics, this.facingLeft);
                    if (this.facingLeft) {
                        this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX + 4, this.anchorY + this.height - 10, 27, 15, 0, graphics);
                        if (this.effectVisible) {
                            this.game.drawFrame(this.game.effectImage, this.subStep, this.anchorX - this.width / 2 + 5, this.anchorY + this.height / 2, 34, 21, graphics, this.facingLeft);
                        }

                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX - 5, this.posY + 5, 34, 34, graphics, this.facingLeft);
                        }
                    } else {
                        this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX + 7, this.anchorY + this.height - 10, 27, 15, 0, graphics);
                        if (this.effectVisible) {
                            this.game.drawFrame(this.game.effectImage, this.subStep, this.anchorX + this.width / 2 + 5, this.anchorY + this.height / 2, 34, 21, graphics, this.facingLeft);
                        }

                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX + 10, this.posY + 5, 34, 34, graphics, this.facingLeft);
                        }
                    }
                    break;
                case 6:
                    this.game.drawFrame(this.game.kind6Sheet, this.frame, this.posX, this.posY, this.width, this.height, graphics, this.facingLeft);
                    if (this.facingLeft) {
                        this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX + 17, this.anchorY + this.height - 9, 27, 15, 0, graphics);
                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX, this.posY + 5, 34, 34, graphics, this.facingLeft);
                        }
                    } else {
                        this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX + 10, this.anchorY + this.height - 9, 27, 15, 0, graphics);
                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX + 6, this.posY + 5, 34, 34, graphics, this.facingLeft);
                        }
                    }
                    break;
                case 7:
                    // Kind 7 draws only its sprite and the hit puff, with no shadow and no effect
                    // overlay.
                    this.game.drawFrame(this.game.kind7Sheet, this.frame, this.posX, this.posY, this.width, this.height, graphics, this.facingLeft);
                    if (this.facingLeft) {
                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX + 6, this.posY + 5, 34, 34, graphics, this.facingLeft);
                        }
                    } else if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                        this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX + 36, this.posY + 5, 34, 34, graphics, this.facingLeft);
                    }
                    break;
                case 8:
                    if (this.facingLeft) {
                        // Kind 8's shadow shifts by 7 px when facing left, or 6 px when facing
                        // right, while it attacks.
                        if (this.state == 8) {
                            this.game.drawFrameTransformed(this.game.shadowImage, 2, this.anchorX + 30, this.anchorY + this.height - 12, 27, 15, 0, graphics);
                        } else {
                            this.game.drawFrameTransformed(this.game.shadowImage, 2, this.anchorX + 37, this.anchorY + this.height - 12, 27, 15, 0, graphics);
                        }

                        this.game.drawFrame(this.game.kind8Sheet, this.frame, this.posX, this.posY, this.width, this.height, graphics, this.facingLeft);
                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX + 20, this.posY + 25, 34, 34, graphics, this.facingLeft);
                        }

                        if (this.effectVisible) {
                            this.game.drawFrame(this.game.effectImage, this.subStep, this.anchorX - this.width / 2 + 30, this.anchorY + this.height / 2, 34, 21, graphics, this.facingLeft);
                        }
                    } else {
                        if (this.state == 8) {
                            this.game.drawFrameTransformed(this.game.shadowImage, 2, this.anchorX + 6, this.anchorY + this.height - 12, 27, 15, 0, graphics);
                        } else {
                            this.game.drawFrameTransformed(this.game.shadowImage, 2, this.anchorX, this.anchorY + this.height - 12, 27, 15, 0, graphics);
                        }

                        this.game.drawFrame(this.game.kind8Sheet, this.frame, this.posX, this.posY, this.width, this.height, graphics, this.facingLeft);
                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX + 16, this.posY + 25, 34, 34, graphics, this.facingLeft);
                        }

                        if (this.effectVisible) {
                            this.game.drawFrame(this.game.effectImage, this.subStep, this.anchorX + this.width / 2, this.anchorY + this.height / 2, 34, 21, graphics, this.facingLeft);
                        }
                    }
                    break;
                case 9:
                    // Kind 9 shows the puff only while staggered (state 6). It skips the shadow
                    // while stunned, which state 100 sets and its attack state 8 clears.
                    this.game.drawFrame(this.game.kind9Sheet, this.frame, this.posX, this.posY, this.width, this.height, graphics, this.facingLeft);
                    if (this.facingLeft) {
                        if (this.state == 6) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX, this.posY + 10, 34, 34, graphics, this.facingLeft);
                        }

                        if (!this.stunned) {
                            this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX + 15, this.anchorY + this.height - 10, 27, 15, 0, graphics);
                        }
                    } else {
                        if (this.state == 6) {
                            this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX + 10, this.posY + 10, 34, 34, graphics, this.facingLeft);
                        }

                        if (!this.stunned) {
                            this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX + 5, this.anchorY + this.height - 10, 27, 15, 0, graphics);
                        }
                    }

                    // During kind 9's death timeline, effectVisible draws an extra frame
                    // (overlayFrame 14 to 16) from the same sheet.
                    if (this.effectVisible) {
                        this.game.drawFrame(this.game.kind9Sheet, this.overlayFrame, this.posX, this.posY, this.width, this.height, graphics, this.facingLeft);
                    }
                    break;
                case 10:
                    // The second form draws only its sprite; the puff and effect overlays are
                    // drawn for the first form alone.
                    if (this.isBoss) {
                        this.game.drawFrame(this.game.kind10BossSheet, this.frame, this.posX, this.posY, this.width, this.height, graphics, this.facingLeft);
                    } else {
                        this.game.drawFrame(this.game.kind10Sheet, this.frame, this.posX, this.posY, this.width, this.height, graphics, this.facingLeft);
                        if (this.state == 6 || this.state == 9 || this.state == 11 || this.state == 12) {
                            if (this.facingLeft) {
                                this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX + 16, this.posY + 10, 34, 34, graphics, this.facingLeft);
                            } else {
                                this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX + 10, this.posY + 10, 34, 34, graphics, this.facingLeft);
                            }
                        }

                        if (this.effectVisible) {
                            if (this.facingLeft) {
                                this.game.drawFrame(this.game.effectImage, this.subStep, this.anchorX, this.anchorY + this.height / 2 + 5, 34, 21, graphics, this.facingLeft);
                            } else {
                                this.game.drawFrame(this.game.effectImage, this.subStep, this.anchorX + this.width / 2, this.anchorY + this.height / 2 + 5, 34, 21, graphics, this.facingLeft);
                            }
                        }
                    }
                    break;
                case 11:
                    // Items draw the shadow and then the sprite with drawFrameTransformed() and
                    // transform 0, so facingLeft plays no part. The puff shows while state 101
                    // runs.
                    this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX - 3, this.anchorY + this.height - 8, 27, 15, 0, graphics);
                    this.game.drawFrameTransformed(this.game.pickupSheet, this.frame, this.posX, this.posY, this.width, this.height, 0, graphics);
                    if (this.state == 101) {
                        this.game.drawFrame(this.game.puffImage, this.puffFrame, this.posX - 5, this.posY - 3, 34, 34, graphics, false);
                    }
                    break;
                case 12:
                case 14:
                    this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX - 5, this.anchorY + this.height - 8, 27, 15, 0, graphics);
                    this.game.drawFrameTransformed(this.game.pickupSheet, this.frame, this.posX, this.posY, this.width, this.height, 0, graphics);
                    if (this.state == 101) {
                        this.game.drawFrameTransformed(this.game.puffImage, this.puffFrame, this.posX - 5, this.posY, 34, 34, 0, graphics);
                    }
                    break;
                case 13:
                    this.game.drawFrameTransformed(this.game.shadowImage, 0, this.anchorX - 3, this.anchorY + this.height - 10, 27, 15, 0, graphics);
                    this.game.drawFrameTransformed(this.game.pickupSheet, this.frame, this.posX, this.posY, this.width, this.height, 0, graphics);
                    if (this.state == 101) {
                        this.game.drawFrameTransformed(this.game.puffImage, this.puffFrame, this.posX - 5, this.posY, 34, 34, 0, graphics);
                    }
                    break;
                case 15:
                    this.game.drawFrameTransformed(this.game.shadowImage, 1, this.anchorX - 4, this.anchorY + this.height - 10, 27, 15, 0, graphics);
                    this.game.drawFrameTransformed(this.game.pickupSheet, this.frame, this.posX, this.posY, this.width, this.height, 0, graphics);
                    if (this.state == 101) {
                        this.game.drawFrameTransformed(this.game.puffImage, this.puffFrame, this.posX - 5, this.posY, 34, 34, 0, graphics);
                    }
                    break;
                default:
                    // Kinds 16 to 19, and any kind without a case, draw only the sprite from
                    // pickupSheet.
                    this.game.drawFrameTransformed(this.game.pickupSheet, this.frame, this.posX, this.posY, this.width, this.height, 0, graphics);
                    break;
            }
        }

    }

    /**
     * Decision step for kind 2 toward the targetX and targetY latched in update(). Turns shift it
     * 5 px, and the alignment tests list exact offsets. Once both flags hold, it faces the player
     * by x and attacks. aboveTarget is refreshed before the tests, as in stalkAbove().
     */
    final void chasePlayer() {
        if (this.facingLeft) {
            if (this.posX + 10 < this.targetX) {
                this.facingLeft = false;
                this.move(5, 0);
            } else {
                this.facingLeft = true;
            }
        } else if (this.posX - 10 < this.targetX) {
            this.facingLeft = false;
        } else {
            this.facingLeft = true;
            this.move(-5, 0);
        }

        if (this.posY + this.height < this.targetY + this.game.player.height) {
            this.aboveTarget = false;
        } else {
            this.aboveTarget = true;
        }

        // nearX holds for offsets of 1 to 10 px on either side of targetX; posX equal to targetX
        // is not listed. Example: targetX 100 gives near for posX 90 to 99 and 101 to 110.
        if (this.posX != this.targetX - 1 && this.posX != this.targetX - 2 && this.posX != this.targetX - 3 && this.posX != this.targetX - 4 && this.posX != this.targetX - 5 && this.posX != this.targetX - 6 && this.posX != this.targetX - 7 && this.posX != this.targetX - 8 && this.posX != this.targetX - 9 && this.posX != this.targetX - 10 && this.posX != this.targetX + 1 && this.posX != this.targetX + 2 && this.posX != this.targetX + 3 && this.posX != this.targetX + 4 && this.posX != this.targetX + 5 && this.posX != this.targetX + 6 && this.posX != this.targetX + 7 && this.posX != this.targetX + 8 && this.posX != this.targetX + 9 && this.posX != this.targetX + 10) {
            this.nearX = false;
        } else {
            this.nearX = true;
        }

        // nearY holds when the bottom edge is within 7 px either way of targetY + player.height,
        // the exact line included.
        if (this.posY + this.height != this.targetY + this.game.player.height && this.posY + this.height != this.targetY + this.game.player.height - 1 && this.posY + this.height != this.targetY + this.game.player.height - 2 && this.posY + this.height != this.targetY + this.game.player.height - 3 && this.posY + this.height != this.targetY + this.game.player.height - 4 && this.posY + this.height != this.targetY + this.game.player.height - 5 && this.posY + this.height != this.targetY + this.game.player.height - 6 && this.posY + this.height != this.targetY + this.game.player.height - 7 && this.posY + this.height != this.targetY + this.game.player.height + 1 && this.posY + this.height != this.targetY + this.game.player.height + 2 && this.posY + this.height != this.targetY + this.game.player.height + 3 && this.posY + this.height != this.targetY + this.game.player.height + 4 && this.posY + this.height != this.targetY + this.game.player.height + 6 && this.posY + this.height != this.targetY + this.game.player.height + 7 && this.posY + this.height != this.targetY + this.game.player.height + 5) {
            this.nearY = false;
        } else {
            this.nearY = true;
        }

        if (this.nearX && !this.nearY) {
            if (this.aboveTarget) {
                this.setState(3);
            } else {
                this.setState(4);
            }
        } else if (!this.nearX && this.nearY) {
            if (this.facingLeft) {
                this.setState(1);
            } else {
                this.setState(2);
            }
        } else if (!this.nearX && !this.nearY) {
            if (this.facingLeft) {
                if (this.aboveTarget) {
                    if (this.state != 13) {
                        this.setState(13);
                    }
                } else if (this.state != 14) {
                    this.setState(14);
                }
            } else if (this.aboveTarget) {
                if (this.state != 15) {
                    this.setState(15);
                }
            } else if (this.state != 16) {
                this.setState(16);
            }
        } else if (this.nearX && this.nearY) {
            if (this.posX < this.game.player.posX) {
                this.facingLeft = false;
            } else {
                this.facingLeft = true;
            }

            this.setState(8);
        }

    }

    /**
     * Decision step for kind 8. Turns jump 27 px, nearX has one reach for kind 8 and another for
     * any other caller, and nearY needs the bottom edge within 5 px of player.homeY +
     * player.height. Once aligned on both axes, it attacks without turning.
     */
    final void swoop() {
        if (this.facingLeft) {
            if (this.posX + 18 < this.game.player.posX) {
                this.facingLeft = false;
                this.move(27, 0);
            } else {
                this.facingLeft = true;
            }
        } else if (this.posX < this.game.player.posX) {
            this.facingLeft = false;
        } else {
            this.facingLeft = true;
            this.move(-27, 0);
        }

        if (this.posY + this.height < this.game.player.homeY + this.game.player.height) {
            this.aboveTarget = false;
        } else {
            this.aboveTarget = true;
        }

        // Kind 8 is near facing left while posX <= player.posX + 16, and facing right while posX
        // >= player.posX - 57. Example: with the player at 200, a right-facing kind 8 is near from
        // posX 143 up.
        if (this.facingLeft) {
            if (this.kind == 8) {
                if (this.posX + 14 <= this.game.player.posX + 30) {
                    this.nearX = true;
                } else {
                    this.nearX = false;
                }
            } else if (this.posX + 18 <= this.game.player.posX + 50) {
                this.nearX = true;
            } else {
                this.nearX = false;
            }
        } else if (this.kind == 8) {
            if (this.posX + 57 >= this.game.player.posX) {
                this.nearX = true;
            } else {
                this.nearX = false;
            }
        } else if (this.posX + 51 >= this.game.player.posX) {
            this.nearX = true;
        } else {
            this.nearX = false;
        }

        // nearY lists every offset from -5 to +5 around player.homeY + player.height, so the exact
        // line counts.
        if (this.posY + this.height != this.game.player.homeY + this.game.player.height && this.posY + this.height != this.game.player.homeY + this.game.player.height - 1 && this.posY + this.height != this.game.player.homeY + this.game.player.height - 2 && this.posY + this.height != this.game.player.homeY + this.game.player.height - 3 && this.posY + this.height != this.game.player.homeY + this.game.player.height - 4 && this.posY + this.height != this.game.player.homeY + this.game.player.height - 5 && this.posY + this.height != this.game.player.homeY + this.game.player.height + 1 && this.posY + this.height != this.game.player.homeY + this.game.player.height + 2 && this.posY + this.height != this.game.player.homeY + this.game.player.height + 3 && this.posY + this.height != this.game.player.homeY + this.game.player.height + 4 && this.posY + this.height != this.game.player.homeY + this.game.player.height + 5) {
            this.nearY = false;
        } else {
            this.nearY = true;
        }

        if (this.nearX && !this.nearY) {
            if (this.aboveTarget) {
                this.setState(3);
            } else {
                this.setState(4);
            }
        } else if (!this.nearX && this.nearY) {
            if (this.facingLeft) {
                this.setState(1);
            } else {
                this.setState(2);
            }
        } else if (!this.nearX && !this.nearY) {
            if (this.facingLeft) {
                if (this.aboveTarget) {
                    if (this.state != 13) {
                        this.setState(13);
                    }
                } else if (this.state != 14) {
                    this.setState(14);
                }
            } else if (this.aboveTarget) {
                if (this.state != 15) {
                    this.setState(15);
                }
            } else if (this.state != 16) {
                this.setState(16);
            }
        } else if (this.nearX && this.nearY) {
            this.setState(8);
        }

    }

    /**
     * Advances the current state by the time since lastTick and reports whether the state has run
     * its course. Walk states step a frame and a few pixels every 200 ms (every 100 ms for kind 5)
     * and report done each time the frame range wraps. Timed states compare stateTime with fixed
     * thresholds. Hops move whole pixels per call, so their speed follows the frame rate. Some
     * states change state themselves: 5 to 100 for kind 9, 7 to 5 through startBoss(), 10 to 7 or
     * 19, 11 to 20, and 12 to 10.
     */
    final boolean stepAnimation() {
        boolean done = false;
        this.stateTime += (int)(System.currentTimeMillis() - this.lastTick);
        switch(this.state) {
            // Example for kind 1: frames 1 to 4 at 200 ms and 2 px each, so one cycle takes 800 ms
            // and moves 8 px left before done. Kind 9 has no step size here and only changes
            // frames.
            case 1:
                if (this.kind == 5) {
                    if (this.stateTime >= 100) {
                        this.stateTime = 0;
                        ++this.frame;
                        this.move(-3, 0);
                    }
                } else if (this.stateTime >= 200) {
                    this.stateTime = 0;
                    ++this.frame;
                    if (this.kind == 1) {
                        this.move(-2, 0);
                    } else if (this.kind != 2 && this.kind != 8) {
                        if (this.kind == 3) {
                            this.move(-4, 0);
                        } else if (this.kind == 4) {
                            this.move(-3, 0);
                        } else if (this.kind == 6) {
                            this.move(-3, 0);
                        } else if (this.kind == 7 || this.kind == 10) {
                            this.move(-5, 0);
                        }
                    } else {
                        this.move(-4, 0);
                    }
                }

                // Checked on every call, outside the timer, so done is reported on the call where
                // the frame passes maxFrame, and the frame is already back at baseFrame.
                if (this.frame > this.maxFrame) {
                    this.frame = this.baseFrame;
                    done = true;
                }
                break;
            case 2:
                if (this.kind == 5) {
                    if (this.stateTime >= 100) {
                        this.stateTime = 0;
                        ++this.frame;
                        this.move(3, 0);
                    }
                } else if (this.stateTime >= 200) {
                    this.stateTime = 0;
                    ++this.frame;
                    if (this.kind == 1) {
                        this.move(2, 0);
                    } else if (this.kind != 2 && this.kind != 8) {
                        if (this.kind == 3) {
                            this.move(4, 0);
                        } else if (this.kind != 4 && this.kind != 6) {
                            if (this.kind == 7 || this.kind == 10) {
                                this.move(5, 0);
                            }
                        } else {
                            this.move(3, 0);
                        }
                    } else {
                        this.move(4, 0);
                    }
                }

                if (this.frame > this.maxFrame) {
                    this.frame = this.baseFrame;
                    done = true;
                }
                break;
            case 3:
                if (this.kind == 5) {
                    if (this.stateTime >= 100) {
                        this.stateTime = 0;
                        ++this.frame;
                        this.move(0, -3);
                    }
                } else if (this.stateTime >= 200) {
                    this.stateTime = 0;
                    ++this.frame;
                    if (this.kind == 1) {
                        this.move(0, -2);
                    } else if (this.kind != 2 && this.kind != 8) {
                        if (this.kind == 3) {
                            this.move(0, -4);
                        } else if (this.kind != 4 && this.kind != 6) {
                            if (this.kind == 7 || this.kind == 10) {
                                this.move(0, -5);
                            }
                        } else {
                            this.move(0, -3);
                        }
                    } else {
                        this.move(0, -4);
                    }
                }

                if (this.frame > this.maxFrame) {
                    this.frame = this.baseFrame;
                    done = true;
                }
                break;
            case 4:
                if (this.kind == 5) {
                    if (this.stateTime >= 100) {
                        this.stateTime = 0;
                        ++this.frame;
                        this.move(0, 3);
                    }
                } else if (this.stateTime >= 200) {
                    this.stateTime = 0;
                    ++this.frame;
                    if (this.kind == 1) {
                        this.move(0, 2);
                    } else if (this.kind != 2 && this.kind != 8) {
                        if (this.kind == 3) {
                            this.move(0, 4);
                        } else if (this.kind != 4 && this.kind != 6) {
                            if (this.kind == 7 || this.kind == 10) {
                                this.move(0, 5);
                            }
                        } else {
                            this.move(0, 3);
                        }
                    } else {
                        this.move(0, 4);
                    }
                }

                if (this.frame > this.maxFrame) {
                    this.frame = this.baseFrame;
                    done = true;
                }
                break;
            // Idle. Kinds without a branch below (1, 2, 3, 4, 8 and 10) report done at once, so
            // their idle lasts a single tick.
            case 5:
                // Kind 5 toggles frames 0 and 1 on its own 500 ms frameTime and reports done from
                // 2000 ms on. stateTime is not zeroed, so done repeats until the state changes.
                if (this.kind == 5) {
                    this.frameTime += System.currentTimeMillis() - this.lastTick;
                    if (this.frameTime >= 500L) {
                        this.frameTime = 0L;
                        this.frame = this.frame < 1 ? this.frame + 1 : 0;
                    }

                    if (this.stateTime >= 2000) {
                        done = true;
                    }
                } else if (this.kind == 6) {
                    // stateTime already received this tick's delta at the top of the method.
                    // Adding it again makes it count at twice the wall-clock rate, so the 500 step
                    // comes after about 250 ms. The same applies to the kind 9 and kind 7 branches
                    // below.
                    this.stateTime += (int)(System.currentTimeMillis() - this.lastTick);
                    if (this.stateTime >= 500) {
                        this.stateTime = 0;
                        ++this.frame;
                        // Kind 6 rises from frame 2 to 4, then reports done and clears stunned.
                        if (this.frame > 4) {
                            this.frame = 4;
                            done = true;
                            this.stunned = false;
                        }
                    }
                } else if (this.kind == 9) {
                    this.stateTime += (int)(System.currentTimeMillis() - this.lastTick);
                    // Kind 9 vanishing: from frame 1 on it creeps 1 px per call the way it faces.
                    // Frame 1 comes at 500, frame 19 at 1000, and at 1300 it enters state 100 and
                    // resets the player's hitCount. These thresholds are on the double-counted
                    // stateTime.
                    if (this.frame >= 1) {
                        if (this.facingLeft) {
                            this.move(-1, 0);
                        } else {
                            this.move(1, 0);
                        }
                    }

                    if (this.stateTime >= 500) {
                        this.frame = 1;
                    }

                    if (this.stateTime >= 1000) {
                        this.frame = 19;
                    }

                    if (this.stateTime >= 1300) {
                        this.setState(100);
                        this.stateTime = 0;
                        this.game.player.hitCount = 0;
                        done = true;
                    }
                } else if (this.kind == 7) {
                    this.stateTime += (int)(System.currentTimeMillis() - this.lastTick);
                    // Kind 7 steps frames 3 to 6, one every 600 counted ms, then reports done and
                    // clears stunned.
                    if (this.stateTime >= 600) {
                        this.stateTime = 0;
                        ++this.frame;
                        if (this.frame > 6) {
                            this.frame = 6;
                            done = true;
                            this.stunned = false;
                        }
                    }
                } else {
                    done = true;
                }
                break;
            // Stagger: the enemy shakes 1 px back and forth on each call through move(), so the
            // anchor follows. tick is zeroed only when the stagger runs out, so a stagger
            // restarted by a new hit continues the alternation.
            case 6:
                ++this.tick;
                if (this.tick % 2 == 0) {
                    this.move(1, 0);
                } else {
                    this.move(-1, 0);
                }

                // Lighter kinds stagger for 500 ms, with puff frame 1 from 200 ms and 100 from 350
                // ms. Kinds 7 to 10 below stagger for only 200 ms. A new hit calls setState(6)
                // again, which zeroes stateTime and restarts the count.
                if (this.kind != 7 && this.kind != 8 && this.kind != 9 && this.kind != 10) {
                    if (this.stateTime >= 200) {
                        this.puffFrame = 1;
                    }

                    if (this.stateTime >= 350) {
                        this.puffFrame = 100;
                    }

                    if (this.stateTime >= 500) {
                        this.stateTime = 0;
                        done = true;
                        this.tick = 0;
                        if (this.hitFlag) {
                            // With hitFlag set, pendingHits is capped at the player's hitCount
                            // instead of being paid.
                            if (this.pendingHits > this.game.player.hitCount) {
                                this.pendingHits = this.game.player.hitCount;
                            }
                        } else {
                            // The hit chain ended without a new hit. pendingHits is paid into the
                            // combo, and hitCount is reset when no other enemy still holds
                            // unscored hits and magic is not active.
                            this.noOtherPending = true;

                            for(int i = 0; i < this.game.enemies.length; ++i) {
                                if (this.game.enemies[i].alive && this.game.enemies[i].state != this.state && this.game.enemies[i].pendingHits > 0) {
                                    this.noOtherPending = false;
                                }
                            }

                            this.game.player.addCombo(this.pendingHits);
                            if (this.noOtherPending && !this.game.player.magicActive) {
                                this.game.player.hitCount = 0;
                            }

                            this.pendingHits = 0;
                        }
                    }
                } else {
                    if (this.stateTime >= 100) {
                        this.puffFrame = 1;
                    }

                    if (this.stateTime >= 200) {
                        this.stateTime = 0;
                        done = true;
                        this.tick = 0;
                        if (this.hitFlag) {
                            if (this.pendingHits > this.game.player.hitCount) {
                                this.pendingHits = this.game.player.hitCount;
                            }
                        } else {
                            this.noOtherPending = true;

                            for(int i = 0; i < this.game.enemies.length; ++i) {
                                if (this.game.enemies[i].alive && this.game.enemies[i].state != this.state && this.game.enemies[i].pendingHits > 0) {
                                    this.noOtherPending = false;
                                }
                            }

                            this.game.player.addCombo(this.pendingHits);
                            if (this.noOtherPending && !this.game.player.magicActive) {
                                this.game.player.hitCount = 0;
                            }

                            this.pendingHits = 0;
                        }
                    }
                }
                break;
            // Death. Kinds 7 and 9 have their own timelines, kind 8 reports done at once, kinds 1
            // and 6 step a frame every 700 ms, and kinds 2, 3, 4, 5 and 10 blink. On the done
            // tick, update() clears alive, unless startBoss() has just moved a kind 10 to state 5.
            case 7:
                if (this.kind == 7) {
                    // Kind 7 steps frames 10 to 13 every 300 ms and reports done when the frame
                    // passes 13, along with a hit stop of 40 and a screen shake.
                    if (this.stateTime >= 300) {
                        this.stateTime = 0;
                        ++this.frame;
                        if (this.frame > this.maxFrame) {
                            this.frame = this.maxFrame;
                            done = true;
                            this.game.hitStop = 40;
                            this.game.shake = true;
                        }
                    }
                } else if (this.kind == 9) {
                    // Kind 9 death timeline by stateTime, which is never zeroed here, so later
                    // thresholds override earlier ones: frame 13 at 300, 12 at 500, 13 at 700, the
                    // overlay from 900 to 1500, then frame 17 at 1500, 18 at 1700, and 19 with
                    // done at 1900.
                    if (this.stateTime >= 300) {
                        this.frame = 13;
                    }

                    if (this.stateTime >= 500) {
                        this.frame = 12;
                    }

                    if (this.stateTime >= 700) {
                        this.frame = 13;
                    }

                    if (this.stateTime >= 900) {
                        this.effectVisible = true;
                        this.overlayFrame = 14;
                    }

                    if (this.stateTime >= 1100) {
                        this.overlayFrame = 15;
                    }

                    if (this.stateTime >= 1300) {
                        this.overlayFrame = 16;
                    }

                    if (this.stateTime >= 1500) {
                        this.effectVisible = false;
                        this.frame = 17;
                    }

                    if (this.stateTime >= 1700) {
                        this.frame = 18;
                    }

                    if (this.stateTime >= 1900) {
                        this.frame = 19;
                        done = true;
                        this.game.hitStop = 40;
                        this.game.shake = true;
                    }
                } else if (this.kind == 8) {
                    done = true;
                    this.game.hitStop = 40;
                    this.game.shake = true;
                } else if (this.kind != 1 && this.kind != 6) {
                    if (this.kind == 2 || this.kind == 3 || this.kind == 4 || this.kind == 5 || this.kind == 10) {
                        // blink by alternating between a hidden frame and the base frame
                        if (this.stateTime > 600) {
                            // The flip happens on every call after 600 ms, since reversed toggles
                            // each time, so the shown frame alternates once per frame until 1600
                            // ms.
                            this.frame = 100;
                            this.reversed = !this.reversed;
                            if (this.reversed) {
                                this.frame = this.baseFrame;
                            }
                        }

                        // After 1600 ms, a kind 10 that is not yet the boss form becomes it
                        // through startBoss; one that already is clears isBoss. One still in
                        // state 7 here reports done, and update then clears alive.
                        if (this.stateTime >= 1600) {
                            this.stateTime = 0;
                            done = true;
                            if (this.kind == 10) {
                                if (this.isBoss) {
                                    this.game.hitStop = 40;
                                    this.game.shake = true;
                                    this.isBoss = false;
                                } else {
                                    this.game.hitStop = 40;
                                    this.startBoss();
                                }
                            }

                            if (this.game.nextInt(2) == 1) {
                                for(int i = 0; i < this.game.enemies.length; ++i) {
                                    if (!this.game.enemies[i].alive && this.game.nextInt(2) == 1) {
                                    }
                                }
                            }
                        }
                    }
                } else if (this.stateTime >= 700) {
                    // Kinds 1 and 6 step one frame every 700 ms. Example for kind 1: frame 11 at
                    // entry, 12 at 700 ms, and at 1400 ms the frame passes 12, is clamped, and
                    // done is reported.
                    this.stateTime = 0;
                    ++this.frame;
                    if (this.frame > this.maxFrame) {
                        this.frame = this.maxFrame;
                        done = true;
                    }
                }
                break;
            case 8:
                // Kind 1 attack, one step per 200 ms: steps 1 to 4 show frames 6, 5, 6 and 5. On
                // the fifth step frameStep is 4, so the hit test runs at about 1000 ms. Steps 6 to
                // 8 show frame 7 while pulse counts 1 to 3, and the eighth step clamps frameStep
                // to 7 and reports done at about 1600 ms.
                if (this.kind == 1) {
                    if (this.stateTime >= 200) {
                        this.stateTime = 0;
                        if (this.frameStep > 4) {
                            ++this.pulse;
                        }

                        if (this.frameStep == 4) {
                            if (this.facingLeft) {
                                // Vertical gate used by every attack: the enemy's bottom edge must
                                // lie within the tolerance, here 5 px, of player.posY + 42 before
                                // the box test runs against a 16 by 34 player box.
                                if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 5) {
                                    this.checkHit(this.posX - 20, this.posY, 20, this.height, this.game.player.posX, this.game.player.posY, 16, 34);
                                }
                            } else if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 5) {
                                this.checkHit(this.posX, this.posY, 20, this.height, this.game.player.posX, this.game.player.posY, 16, 34);
                            }
                        }

                        ++this.frameStep;
                        if (this.frameStep >= this.animFrames.length) {
                            this.frameStep = this.animFrames.length - 1;
                            done = true;
                        }

                        this.frame = this.animFrames[this.frameStep];
                    }
                } else if (this.kind == 2) {
                    if (this.stateTime >= 200) {
                        this.stateTime = 0;
                        ++this.frame;
                        // Starting from baseFrame 5, the first step lands on 6 and the next on 7,
                        // so with these frames the check fires once, on frame 6. Done follows on
                        // the third step, at about 600 ms.
                        if (this.frame == 5 || this.frame == 6) {
                            if (this.facingLeft) {
                                if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 10) {
                                    this.checkHit(this.posX - 20, this.posY, 10, this.height, this.game.player.posX, this.game.player.posY, 16, 34);
                                }
                            } else if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 10) {
                                this.checkHit(this.posX + 20, this.posY, 20, this.height, this.game.player.posX, this.game.player.posY, 16, 34);
                            }
                        }

                        if (this.frame > this.maxFrame) {
                            this.frame = this.maxFrame;
                            done = true;
                        }
                    }
                } else if (this.kind == 8) {
                    // Kind 8 attacks on 100 ms steps and skips the hit test while the player is in
                    // state 12.
                    if (this.stateTime >= 100) {
                        this.stateTime = 0;
                        ++this.frame;
                        if ((this.frame == 5 || this.frame == 6) && this.game.player.state != 12) {
                            if (this.facingLeft) {
                                if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 5) {
                                    this.checkHit(this.posX + 2, this.posY, 10, this.height, this.game.player.posX, this.game.player.posY, 16, 34);
                                }
                            } else if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 5) {
                                this.checkHit(this.posX + 20, this.posY, 20, this.height, this.game.player.posX, this.game.player.posY, 16, 34);
                            }
                        }

                        if (this.frame > this.maxFrame) {
                            this.frame = this.maxFrame;
                            done = true;
                        }
                    }
                } else if (this.kind == 9) {
                    // Kind 9 clears stunned so its shadow shows, then runs frames 2 to 11 at 200
                    // ms each, testing on frames 7 and 10 with a 10 px gate. Done comes after ten
                    // steps, about 2000 ms.
                    this.stunned = false;
                    if (this.stateTime >= 200) {
                        this.stateTime = 0;
                        ++this.frame;
                        if (this.frame == 7 || this.frame == 10) {
                            if (this.facingLeft) {
                                if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 10) {
                                    this.checkHit(this.posX, this.posY, 50, this.height, this.game.player.posX, this.game.player.posY, 16, 34);
                                }
                            } else if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 10) {
                                this.checkHit(this.posX + 15, this.posY, 15, this.height, this.game.player.posX, this.game.player.posY, 16, 34);
                            }
                        }
                    }

                    if (this.frame > this.maxFrame) {
                        this.frame = this.maxFrame;
                        done = true;
                    }
                } else if (this.kind == 6) {
                    if (this.stateTime >= 200) {
                        this.stateTime = 0;
                        ++this.frame;
                        if (this.frame == 5 || this.frame == 6) {
                            if (this.facingLeft) {
                                if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 15) {
                                    this.checkHit(this.posX - 15, this.posY, 30, this.height, this.game.player.posX, this.game.player.posY, 16, 34);
                                }
                            } else if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 15) {
                                this.checkHit(this.posX + 20, this.posY, 20, this.height, this.game.player.posX, this.game.player.posY, 16, 34);
                            }
                        }
                    }

                    if (this.frame > this.maxFrame) {
                        this.frame = this.maxFrame;
                        done = true;
                    }
                } else if (this.kind == 4) {
                    if (this.stateTime >= 200) {
                        this.stateTime = 0;
                        ++this.frame;
                        if (this.frame == 5 || this.frame == 6) {
                            if (this.facingLeft) {
                                if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 5) {
                                    this.checkHit(this.posX - 25, this.posY, 10, this.height, this.game.player.posX, this.game.player.posY, 16, 34);
                                }
                            } else if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 5) {
                                // Facing right, kind 4's 5 px box sits 10 px inside its right
                                // edge: with width 35 it starts at posX + 25.
                                this.checkHit(this.posX + this.width - 10, this.posY, 5, this.height, this.game.player.posX, this.game.player.posY, 16, 34);
                            }
                        }

                        if (this.frame > this.maxFrame) {
                            this.frame = this.maxFrame;
                            done = true;
                        }
                    }
                } else if (this.kind == 3) {
                    // Kind 3 lunges 6 px per call while on frames 5 and 6. Its 300 ms steps go 4,
                    // 5, 6, then 7, which is clamped to 6, so both hit frames are tested and done
                    // comes at about 900 ms. The hit box is the same for both facings.
                    if (this.frame == 5 || this.frame == 6) {
                        if (this.facingLeft) {
                            this.move(-6, 0);
                        } else {
                            this.move(6, 0);
                        }
                    }

                    if (this.stateTime >= 300) {
                        this.stateTime = 0;
                        ++this.frame;
                        if (this.frame == 5 || this.frame == 6) {
                            if (this.facingLeft) {
                                if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 8) {
                                    this.checkHit(this.posX + 10, this.posY, 30, 15, this.game.player.posX, this.game.player.posY, 16, 34);
                                }
                            } else if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 8) {
                                this.checkHit(this.posX + 10, this.posY, 30, 15, this.game.player.posX, this.game.player.posY, 16, 34);
                            }
                        }
                    }

                    if (this.frame > this.maxFrame) {
                        this.frame = this.maxFrame;
                        done = true;
                    }
                } else if (this.kind == 7) {
                    // Kind 7 charges 6 px on every call and tests for a hit on every 200 ms step
                    // with a 30 by 30 box. After frame 8 it reports done and sets stunned, which
                    // hopTowards() reads as the walking phase.
                    if (this.facingLeft) {
                        this.move(-6, 0);
                    } else {
                        this.move(6, 0);
                    }

                    if (this.stateTime >= 200) {
                        this.stateTime = 0;
                        ++this.frame;
                        if (this.facingLeft) {
                            if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 10) {
                                this.game.player.comboCount = 3;
                                this.checkHit(this.posX + 10, this.posY, 30, 30, this.game.player.posX, this.game.player.posY, 16, 34);
                            }
                        } else if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 10) {
                            this.game.player.comboCount = 3;
                            this.checkHit(this.posX + 10, this.posY, 30, 30, this.game.player.posX, this.game.player.posY, 16, 34);
                        }
                    }

                    if (this.frame > this.maxFrame) {
                        this.frame = this.maxFrame;
                        done = true;
                        this.stunned = true;
                    }
                } else if (this.kind == 10) {
                    // Kind 10 steps every 150 ms through frames 5 to 9, with hits on frames 6 and
                    // 8, and reports done at about 750 ms. The second form uses a 20 px vertical
                    // gate, the first 7 px.
                    if (this.stateTime >= 150) {
                        this.stateTime = 0;
                        ++this.frame;
                        if (this.frame == 6) {
                            if (this.facingLeft) {
                                if (this.isBoss) {
                                    if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 20) {
                                        this.checkHit(this.posX - 20, this.posY, 30, 30, this.game.player.posX, this.game.player.posY, 16, 34);
                                    }
                                } else if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 7) {
                                    this.checkHit(this.posX - 20, this.posY, 30, 30, this.game.player.posX, this.game.player.posY, 16, 34);
                                }
                            } else if (this.isBoss) {
                                if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 20) {
                                    this.checkHit(this.posX + 20, this.posY, 30, 30, this.game.player.posX, this.game.player.posY, 16, 34);
                                }
                            } else if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 7) {
                                this.checkHit(this.posX + 20, this.posY, 30, 30, this.game.player.posX, this.game.player.posY, 16, 34);
                            }
                        }

                        if (this.frame == 8) {
                            if (this.facingLeft) {
                                if (this.isBoss) {
                                    if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 20) {
                                        this.game.player.comboCount = 3;
                                        this.checkHit(this.posX - 20, this.posY, 30, 30, this.game.player.posX, this.game.player.posY, 16, 34);
                                    }
                                } else if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 7) {
                                    this.game.player.comboCount = 3;
                                    this.checkHit(this.posX - 20, this.posY, 30, 30, this.game.player.posX, this.game.player.posY, 16, 34);
                                }
                            } else if (this.isBoss) {
                                if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 20) {
                                    this.game.player.comboCount = 3;
                                    this.checkHit(this.posX + 20, this.posY, 30, 30, this.game.player.posX, this.game.player.posY, 16, 34);
                                }
                            } else if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 7) {
                                this.game.player.comboCount = 3;
                                this.checkHit(this.posX + 20, this.posY, 30, 30, this.game.player.posX, this.game.player.posY, 16, 34);
                            }
                        }
                    }

                    if (this.frame > this.maxFrame) {
                        this.frame = this.maxFrame;
                        done = true;
                    }
                }
                break;
            case 9:
                // Knock-down hop. Puff frames run 1, 2 and then 100 at 100 ms steps. Each call
                // pushes the enemy 2 px away from the way it faces unless it is at the edge; posX
                // is changed directly and only anchorX follows.
                if (this.stateTime >= 100) {
                    this.puffFrame = 1;
                }

                if (this.stateTime >= 200) {
                    this.puffFrame = 2;
                }

                if (this.stateTime >= 300) {
                    this.puffFrame = 100;
                }

                if (this.facingLeft) {
                    if (!this.atEdge) {
                        this.posX += 2;
                        this.anchorX = this.posX;
                    }
                } else if (!this.atEdge) {
                    this.posX -= 2;
                    this.anchorX = this.posX;
                }

                // While rising is true posY decreases. riseCount counts down once per tick, and at
                // -5 the rise ends, 10 pixels above anchorY.
                if (this.rising) {
                    --this.riseCount;
                    if (-this.riseCount == 5) {
                        if (this.kind == 2) {
                            this.frame = 10;
                        }

                        if (this.kind == 5) {
                            this.frame = 8;
                        }

                        this.rising = false;
                        this.riseCount = 0;
                    }

                    this.posY -= 2;
                } else {
                    // The fall is 2 px per call and the landing accepts anchorY ± 1, so an odd
                    // height difference still lands. From a ground start it rises 10 px in 5 calls
                    // and lands 5 calls later.
                    this.posY += 2;
                    if (this.posY == this.anchorY || this.posY == this.anchorY + 1 || this.posY == this.anchorY - 1) {
                        // A carrier hit while holding an item drops it: every kind 16 or 18 enemy
                        // in state 100 is respawned as spawnKind under the carrier, which also
                        // sets it alive.
                        if (this.kind == 5 && this.pendingSpawn) {
                            this.pendingSpawn = false;

                            for(int i = 0; i < this.game.enemies.length; ++i) {
                                if ((this.game.enemies[i].kind == 16 || this.game.enemies[i].kind == 18) && this.game.enemies[i].state == 100) {
                                    this.game.enemies[i].spawn(this.spawnKind, this.posX, this.posY + this.height / 2);
                                }
                            }
                        }

                        this.landed = true;
                        this.effectVisible = true;
                        this.subStep = 0;
                        done = true;
                    }
                }
                break;
            // Recovery. The dust overlay advances every 200 ms on frameTime and hides after its
            // third step.
            case 10:
                if (this.effectVisible) {
                    this.frameTime += System.currentTimeMillis() - this.lastTick;
                    if (this.frameTime >= 200L) {
                        this.frameTime = 0L;
                        ++this.subStep;
                        if (this.subStep >= 3) {
                            this.effectVisible = false;
                        }
                    }
                }

                // Until 800 ms a four-call bounce runs. Calls 0 and 1 rise 4 px and drift 2 px
                // backward; calls 2 and 3 fall 4 px, and kinds 2 and 4 set a frame instead of
                // drifting on the way down. The vertical part goes through move(), so anchorY
                // follows it.
                if (this.stateTime <= 800) {
                    if (this.phase == 0 || this.phase == 1) {
                        this.move(0, -4);
                        if (this.facingLeft) {
                            this.posX += 2;
                        } else {
                            this.posX -= 2;
                        }
                    }

                    if (this.phase == 2 || this.phase == 3) {
                        if (this.kind == 2) {
                            this.frame = 11;
                        } else if (this.kind == 4) {
                            this.frame = 10;
                        } else if (this.facingLeft) {
                            this.posX += 2;
                        } else {
                            this.posX -= 2;
                        }

                        this.move(0, 4);
                    }

                    ++this.phase;
                } else {
                    // After 800 ms: lying frames for kinds 1, 2 and 5. Kind 6 leaves at once for
                    // state 19, and an enemy marked finished moves on to death state 7.
                    if (this.kind == 2 || this.kind == 5) {
                        this.frame = 9;
                    } else if (this.kind == 1) {
                        this.frame = 10;
                    } else if (this.kind == 6) {
                        this.setState(19);
                    }

                    if (this.finished) {
                        this.stateTime = 2000;
                        this.setState(7);
                    }
                }

                // At 1500 ms recovery ends for the rest, and update() then runs the decision
                // routine (kinds 5 and 6) or goes to idle state 5.
                if (this.stateTime >= 1500) {
                    this.landed = false;
                    this.paused = false;
                    this.stateTime = 0;
                    this.phase = 0;
                    done = true;
                }
                break;
            // Slide: 6 px per call away from the facing, using move(). Reaching x 0 or the world's
            // right edge sets atEdge, and the next call turns the slide into the wall bounce,
            // state 20.
            case 11:
                if (this.facingLeft) {
                    if (this.atEdge) {
                        this.stateTime = 600;
                        this.setState(20);
                    } else {
                        this.move(6, 0);
                        if (this.posX + this.width >= this.game.worldWidth) {
                            this.atEdge = true;
                        }
                    }
                } else if (this.atEdge) {
                    this.stateTime = 600;
                    this.setState(20);
                } else {
                    this.move(-6, 0);
                    if (this.posX <= 0) {
                        this.atEdge = true;
                    }
                }

                // Puff and dust frames advance at 200 ms and 300 ms. At 600 ms the slide reports
                // done and sets baseState to 10.
                if (this.stateTime >= 200) {
                    this.puffFrame = 2;
                    this.subStep = 1;
                }

                if (this.stateTime >= 300) {
                    this.puffFrame = 100;
                    this.subStep = 2;
                }

                if (this.stateTime >= 600) {
                    this.stateTime = 0;
                    done = true;
                    this.baseState = 10;
                }
                break;
            // Launch: 14 calls up and then down at 3 px, drifting 1 px per call away from the
            // facing until an edge is reached. From the ground it climbs 42 px and falls 14 calls
            // later into recovery. The ±1 landing window catches any start height above the ground
            // line, since 3 px steps leave a remainder of 0, 1 or 2.
            case 12:
                if (this.stateTime >= 100) {
                    this.puffFrame = 1;
                }

                if (this.stateTime >= 200) {
                    this.puffFrame = 2;
                }

                if (this.stateTime >= 300) {
                    this.puffFrame = 100;
                }

                if (this.rising) {
                    if (this.facingLeft) {
                        if (this.atEdge) {
                            this.posY -= 3;
                        } else {
                            ++this.posX;
                            this.posY -= 3;
                            if (this.posX + this.width >= this.game.worldWidth) {
                                this.atEdge = true;
                            }
                        }

                        this.anchorX = this.posX;
                    } else {
                        if (this.atEdge) {
                            this.posY -= 3;
                        } else {
                            --this.posX;
                            this.posY -= 3;
                            if (this.posX <= 0) {
                                this.atEdge = true;
                            }
                        }

                        this.anchorX = this.posX;
                    }

                    ++this.stepCount;
                    System.out.println(this.stepCount);
                    if (this.stepCount == 14) {
                        this.rising = false;
                    }
                } else {
                    if (this.facingLeft) {
                        if (this.atEdge) {
                            this.posY += 3;
                        } else {
                            ++this.posX;
                            this.posY += 3;
                            if (this.posX + this.width >= this.game.worldWidth) {
                                this.atEdge = true;
                            }
                        }

                        this.anchorX = this.posX;
                    } else {
                        if (this.atEdge) {
                            this.posY += 3;
                        } else {
                            --this.posX;
                            this.posY += 3;
                            if (this.posX <= 0) {
                                this.atEdge = true;
                            }
                        }

                        this.anchorX = this.posX;
                    }

                    if (this.posY == this.anchorY || this.posY == this.anchorY + 1 || this.posY == this.anchorY - 1) {
                        this.setState(10);
                        this.stepCount = 0;
                        this.effectVisible = true;
                        this.subStep = 0;
                    }
                }
                break;
            // Diagonal walks 13 to 16 step x and y together every 200 ms, or every 100 ms at 3 by
            // 2 px for kind 5. Kinds 2, 3, 8 and 10 step 4 by 1 px, kinds 4 and 6 step 3 by 1, and
            // kind 1 steps 2 by 1. Kinds 7 and 9 change frames without moving.
            case 13:
                if (this.kind == 5) {
                    if (this.stateTime >= 100) {
                        this.stateTime = 0;
                        ++this.frame;
                        this.move(-3, -2);
                    }
                } else if (this.stateTime >= 200) {
                    this.stateTime = 0;
                    ++this.frame;
                    if (this.kind == 1) {
                        this.move(-2, -1);
                    } else if (this.kind != 2 && this.kind != 8 && this.kind != 10) {
                        if (this.kind == 3) {
                            this.move(-4, -1);
                        } else if (this.kind == 4 || this.kind == 6) {
                            this.move(-3, -1);
                        }
                    } else {
                        this.move(-4, -1);
                    }
                }

                if (this.frame > this.maxFrame) {
                    this.frame = this.baseFrame;
                    done = true;
                }
                break;
            case 14:
                if (this.kind == 5) {
                    if (this.stateTime >= 100) {
                        this.stateTime = 0;
                        ++this.frame;
                        this.move(-3, 2);
                    }
                } else if (this.stateTime >= 200) {
                    this.stateTime = 0;
                    ++this.frame;
                    if (this.kind == 1) {
                        this.move(-2, 1);
                    } else if (this.kind != 2 && this.kind != 8 && this.kind != 10) {
                        if (this.kind == 3) {
                            this.move(-4, 1);
                        } else if (this.kind == 4 || this.kind == 6) {
                            this.move(-3, 1);
                        }
                    } else {
                        this.move(-4, 1);
                    }
                }

                if (this.frame > this.maxFrame) {
                    this.frame = this.baseFrame;
                    done = true;
                }
                break;
            case 15:
                if (this.kind == 5) {
                    if (this.stateTime >= 100) {
                        this.stateTime = 0;
                        ++this.frame;
                        this.move(3, -2);
                    }
                } else if (this.stateTime >= 200) {
                    this.stateTime = 0;
                    ++this.frame;
                    if (this.kind == 1) {
                        this.move(2, -1);
                    } else if (this.kind != 2 && this.kind != 8 && this.kind != 10) {
                        if (this.kind == 3) {
                            this.move(4, -1);
                        } else if (this.kind == 4 || this.kind == 6) {
                            this.move(3, -1);
                        }
                    } else {
                        this.move(4, -1);
                    }
                }

                if (this.frame > this.maxFrame) {
                    this.frame = this.baseFrame;
                    done = true;
                }
                break;
            case 16:
                if (this.kind == 5) {
                    if (this.stateTime >= 100) {
                        this.stateTime = 0;
                        ++this.frame;
                        this.move(3, 2);
                    }
                } else if (this.stateTime >= 200) {
                    this.stateTime = 0;
                    ++this.frame;
                    if (this.kind == 1) {
                        this.move(2, 1);
                    } else if (this.kind != 2 && this.kind != 8 && this.kind != 10) {
                        if (this.kind == 3) {
                            this.move(4, 1);
                        } else if (this.kind == 4 || this.kind == 6) {
                            this.move(3, 1);
                        }
                    } else {
                        this.move(4, 1);
                    }
                }

                if (this.frame > this.maxFrame) {
                    this.frame = this.baseFrame;
                    done = true;
                }
                break;
            case 17:
                // Item destruction: the frame changes at 300 ms. At 600 ms the slot is respawned
                // in place as kind 18 (from kind 11) or 16, and that new kind becomes the
                // carrier's spawnKind.
                if (this.stateTime >= 300) {
                    if (this.kind != 11 && this.kind != 13 && this.kind != 15) {
                        this.frame = 12;
                    } else {
                        this.frame = 10;
                    }
                }

                if (this.stateTime >= 600) {
                    this.stateTime = 0;
                    if (this.kind == 11) {
                        this.spawn(18, this.posX, this.posY);
                    } else {
                        this.spawn(16, this.posX, this.posY);
                    }

                    this.choice = this.game.nextInt(2);
                    int slot = 0;

                    // bring in a carrier from a random side using the first free slot
                    while(slot < this.game.enemies.length) {
                        if (this.game.enemies[slot].alive) {
                            ++slot;
                            continue;
                        }

                        // choice 1 sends the carrier in from x 0 walking right, and 0 sends it
                        // from worldWidth walking left. Both enter at y 142 and aim at this item's
                        // position.
                        if (this.choice == 1) {
                            this.game.enemies[slot].spawnAt(5, 0, 142, 20, this.posX, this.posY, this.kind, slot);
                            this.game.enemies[slot].setState(2);
                        } else {
                            this.game.enemies[slot].spawnAt(5, this.game.worldWidth, 142, 20, this.posX, this.posY, this.kind, slot);
                            this.game.enemies[slot].setState(1);
                        }
                        break;
                    }

                    // hitCount and pendingHits are zeroed whether or not a carrier was found.
                    this.game.player.hitCount = 0;
                    this.pendingHits = 0;
                    done = true;
                }
                break;
            // Carrier pick-up after 300 ms: it sets escaping and pendingSpawn and puts every enemy
            // of kind 16 or 18, alive or not, into state 100.
            case 18:
                if (this.stateTime >= 300) {
                    this.stateTime = 0;
                    this.escaping = true;
                    this.pendingSpawn = true;

                    for(int i = 0; i < this.game.enemies.length; ++i) {
                        if (this.game.enemies[i].kind == 16 || this.game.enemies[i].kind == 18) {
                            this.game.enemies[i].setState(100);
                        }
                    }

                    done = true;
                }
                break;
            // Frames count down every 500 ms to 2, then the state reports done with stunned set.
            // Kinds 6 and 7 enter at frame 3, so the first step shows 2 and done comes on the
            // second, at about 1000 ms.
            case 19:
                if (this.stateTime >= 500) {
                    this.stateTime = 0;
                    --this.frame;
                    if (this.frame < 2) {
                        this.frame = 2;
                        done = true;
                        this.stunned = true;
                    }
                }
                break;
            // Wall bounce: 1 px per call toward the facing side, 9 calls up at 3 px (27 px), then
            // down until posY equals anchorY exactly. From a ground start that happens 9 calls
            // later.
            case 20:
                if (this.facingLeft) {
                    --this.posX;
                    this.anchorX = this.posX;
                    if (this.rising) {
                        this.posY -= 3;
                        ++this.stepCount;
                        if (this.stepCount == 9) {
                            this.rising = false;
                        }
                    } else {
                        this.posY += 3;
                        if (this.anchorY == this.posY) {
                            done = true;
                        }
                    }
                } else {
                    ++this.posX;
                    this.anchorX = this.posX;
                    if (this.rising) {
                        this.posY -= 3;
                        ++this.stepCount;
                        if (this.stepCount == 9) {
                            this.rising = false;
                        }
                    } else {
                        this.posY += 3;
                        if (this.anchorY == this.posY) {
                            done = true;
                        }
                    }
                }
                break;
            // Push-back: 3 px per call away from the facing from 100 ms on, done at 300 ms.
            case 25:
                if (this.stateTime >= 100) {
                    if (this.facingLeft) {
                        this.move(3, 0);
                    } else {
                        this.move(-3, 0);
                    }
                }

                if (this.stateTime >= 300) {
                    done = true;
                    this.stateTime = 0;
                }
                break;
            // Second-form dash: 100 ms steps through pattern. From step 4 it lunges 10 px per
            // step, and from step 5 every step tests a 30 by 60 box with a 40 px gate. It reports
            // done when frameStep reaches 11, holding the last frame, after about 1100 ms.
            case 26:
                if (this.isBoss) {
                    if (this.stateTime >= 100) {
                        this.stateTime = 0;
                        ++this.frameStep;
                        if (this.frameStep >= 5) {
                            if (this.facingLeft) {
                                if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 40) {
                                    this.game.player.comboCount = 3;
                                    this.checkHit(this.posX - 30, this.posY, 30, 60, this.game.player.posX, this.game.player.posY, 16, 34);
                                }
                            } else if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 40) {
                                this.game.player.comboCount = 3;
                                this.checkHit(this.posX + 20, this.posY, 30, 60, this.game.player.posX, this.game.player.posY, 16, 34);
                            }
                        }

                        if (this.frameStep >= 4) {
                            if (this.facingLeft) {
                                this.move(-10, 0);
                            } else {
                                this.move(10, 0);
                            }
                        }

                        if (this.frameStep >= this.pattern.length) {
                            done = true;
                            this.frame = this.pattern[this.pattern.length - 1];
                        } else {
                            this.frame = this.pattern[this.frameStep];
                        }
                    }
                } else {
                    // First-form dash: 8 px per call and a frame every 100 ms from 5, with the hit
                    // test on frame 6 and done once the frame passes 7, after about 300 ms.
                    if (this.facingLeft) {
                        this.move(-8, 0);
                    } else {
                        this.move(8, 0);
                    }

                    if (this.stateTime >= 100) {
                        ++this.frame;
                        if (this.frame == 6) {
                            if (this.facingLeft) {
                                if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 7) {
                                    this.game.player.comboCount = 3;
                                    this.checkHit(this.posX - 20, this.posY, 30, 30, this.game.player.posX, this.game.player.posY, 16, 34);
                                }
                            } else if (Math.abs(this.posY + this.height - (this.game.player.posY + 42)) <= 7) {
                                this.game.player.comboCount = 3;
                                this.checkHit(this.posX + 20, this.posY, 30, 30, this.game.player.posX, this.game.player.posY, 16, 34);
                            }
                        }

                        this.stateTime = 0;
                        if (this.frame > this.maxFrame) {
                            done = true;
                        }
                    }
                }
                break;
            // State 100 reports done on every call, so update() reruns the kind's routine each
            // frame; for kind 9 that drives updateRespawn().
            case 100:
                done = true;
                break;
            // Item hit puff: frame 1 from 100 ms and done at 200 ms, after which update() sets
            // state 0.
            case 101:
                if (this.stateTime >= 100) {
                    this.puffFrame = 1;
                }

                if (this.stateTime >= 200) {
                    this.stateTime = 0;
                    this.puffFrame = 1;
                    done = true;
                }
                break;
            default:
                break;
        }

        return done;
    }

    /**
     * Decision step for the kind 5 carrier. First it pauses in state 5 once waitTime passes 100,
     * then walks toward the pivot using the usual decision table with 20 px turns, and picks the
     * item up (state 18) once aligned. After the pick-up, or whenever player.bounced is set, it
     * walks off the nearer side and is removed.
     */
    final void retreatOrReturn() {
        // player.bounced is shared: any carrier that sees it starts escaping, and the first one to
        // leave the screen clears it.
        if (this.game.player.bounced) {
            this.escaping = true;
            this.spawned = true;
        }

        if (!this.escaping) {
            if (!this.spawned) {
                // waitTime grows only on calls, which come when a state reports done, so the pause
                // begins after at least one walk cycle.
                this.waitTime += (int)(System.currentTimeMillis() - this.lastTick);
                if (this.waitTime >= 100) {
                    this.waitTime = 300;
                    this.setState(5);
                    this.spawned = true;
                }
            } else {
                if (this.facingLeft) {
                    if (this.posX + 7 < this.pivotX) {
                        this.facingLeft = false;
                        this.move(20, 0);
                    } else {
                        this.facingLeft = true;
                    }
                } else if (this.posX + 7 < this.pivotX + 10) {
                    this.facingLeft = false;
                } else {
                    this.facingLeft = true;
                    this.move(-20, 0);
                }

                // aboveTarget flips when posY + height - 5 reaches pivotY + 23, measuring the
                // carrier's bottom edge against a point below the item's y.
                if (this.posY + this.height - 5 < this.pivotY + 23) {
                    this.aboveTarget = false;
                } else {
                    this.aboveTarget = true;
                }

                // Facing left, it is near once posX <= pivotX - 4; facing right, once posX >=
                // pivotX - 6.
                if (this.facingLeft) {
                    if (this.posX + 5 <= this.pivotX + 1) {
                        this.nearX = true;
                    } else {
                        this.nearX = false;
                    }
                } else if (this.posX + 5 >= this.pivotX - 1) {
                    this.nearX = true;
                } else {
                    this.nearX = false;
                }

                if (this.aboveTarget) {
                    if (this.posY + this.height - 15 <= this.pivotY + 1) {
                        this.nearY = true;
                    } else {
                        this.nearY = false;
                    }
                } else if (this.posY + this.height - 15 >= this.pivotY + 1) {
                    this.nearY = true;
                } else {
                    this.nearY = false;
                }

                if (this.nearX && !this.nearY) {
                    if (this.aboveTarget) {
                        this.setState(3);
                    } else {
                        this.setState(4);
                    }
                } else if (!this.nearX && this.nearY) {
                    if (this.facingLeft) {
                        this.setState(1);
                    } else {
                        this.setState(2);
                    }
                } else if (!this.nearX && !this.nearY) {
                    if (this.facingLeft) {
                        if (this.aboveTarget) {
                            if (this.state != 13) {
                                this.setState(13);
                            }
                        } else if (this.state != 14) {
                            this.setState(14);
                        }
                    } else if (this.aboveTarget) {
                        if (this.state != 15) {
                            this.setState(15);
                        }
                    } else if (this.state != 16) {
                        this.setState(16);
                    }
                }

                if (this.nearX && this.nearY) {
                    this.setState(18);
                }
            }
        } else {
            // Escape: walk left in the left half (posX <= worldWidth / 2) and right otherwise. The
            // state checks keep the walk running across cycles.
            if (this.posX <= this.game.worldWidth / 2) {
                if (this.state != 1) {
                    this.setState(1);
                }
            } else if (this.state != 2) {
                this.setState(2);
            }

            // Off-screen means posX at or past worldWidth, or the right edge at or before 0. If
            // the carrier is still holding an item, every enemy whose kind equals spawnKind is
            // removed with it.
            if (this.posX >= this.game.worldWidth || this.posX + this.width <= 0) {
                if (this.pendingSpawn) {
                    for(int i = 0; i < this.game.enemies.length; ++i) {
                        if (this.game.enemies[i].kind == this.spawnKind) {
                            this.game.enemies[i].alive = false;
                        }
                    }
                }

                this.alive = false;
                this.game.player.bounced = false;
            }
        }

    }

    /**
     * Decision step for kind 3: it closes the larger of the x and y gaps first, then attacks once
     * both flags hold. nearX and nearY are only ever set to true here; they are cleared by
     * setState() for walk and idle states, so alignment reached once is kept until such a state
     * runs.
     */
    final void patrol() {
        // distY compares posY with homeY directly, while aboveTarget at the end compares bottom
        // edges.
        this.distX = Math.abs(this.posX - this.game.player.posX);
        this.distY = Math.abs(this.posY - this.game.player.homeY);
        if (this.facingLeft) {
            if (this.posX < this.game.player.posX) {
                this.facingLeft = false;
                this.move(18, 0);
            } else {
                this.facingLeft = true;
            }
        } else if (this.posX < this.game.player.posX) {
            this.facingLeft = false;
        } else {
            this.facingLeft = true;
            this.move(-18, 0);
        }

        // Example: posX 200, the player at 100 and a small y gap. distX 100 wins, and facing left
        // with 200 > 150 it walks left (state 1). At posX 150 or less nearX becomes true, and
        // later calls take the vertical branch.
        if (this.distX > this.distY && !this.nearX) {
            if (this.facingLeft) {
                if (this.posX > this.game.player.posX + 50) {
                    if (this.state != 1) {
                        this.setState(1);
                    }
                } else {
                    this.nearX = true;
                }
            } else if (this.posX < this.game.player.posX - 60) {
                if (this.state != 2) {
                    this.setState(2);
                }
            } else {
                this.nearX = true;
            }
        } else if (this.aboveTarget) {
            // Vertical reach is 3 px: a lower enemy walks up while posY >= homeY + 3, and a higher
            // one walks down while posY <= homeY - 3.
            if (this.posY >= this.game.player.homeY + 3) {
                if (this.state != 3) {
                    this.setState(3);
                }
            } else {
                this.nearY = true;
            }
        } else if (this.posY <= this.game.player.homeY - 3) {
            if (this.state != 4) {
                this.setState(4);
            }
        } else {
            this.nearY = true;
        }

        // Setting state 8 does not clear the flags, so after the attack the next call still counts
        // as aligned unless a vertical walk has cleared nearY.
        if (this.nearX && this.nearY) {
            this.setState(8);
        }

        if (this.posY + this.height < this.game.player.homeY + this.game.player.height) {
            this.aboveTarget = false;
        } else {
            this.aboveTarget = true;
        }

    }

    /**
     * Decision step for kind 7, built like strikeFromSide() but with 10 px turns and a wide reach.
     * stunned marks the walking phase. While it is clear, approach branches go to state 19; once
     * aligned, a stunned enemy idles in state 5, where its frames run 3 to 6 and stunned clears,
     * and an enemy that is not stunned charges in state 8.
     */
    final void hopTowards() {
        if (this.facingLeft) {
            if (this.posX + 20 < this.game.player.posX) {
                this.facingLeft = false;
                this.move(10, 0);
            } else {
                this.facingLeft = true;
            }
        } else if (this.posX + 24 < this.game.player.posX + 16) {
            this.facingLeft = false;
        } else {
            this.facingLeft = true;
            this.move(-10, 0);
        }

        if (this.posY + this.height < this.game.player.homeY + this.game.player.height) {
            this.aboveTarget = false;
        } else {
            this.aboveTarget = true;
        }

        // Facing left, it is near up to 100 px right of the player's x. Facing right, posX + 50 >=
        // player.posX - 80 means near from 130 px left of it. Example: with the player at 300, a
        // right-facing enemy is near from posX 170.
        if (this.facingLeft) {
            if (this.posX <= this.game.player.posX + 100) {
                this.nearX = true;
            } else {
                this.nearX = false;
            }
        } else if (this.posX + 50 >= this.game.player.posX - 80) {
            this.nearX = true;
        } else {
            this.nearX = false;
        }

        // nearY allows 7 px either way around player.homeY + player.height, the exact line
        // included.
        if (this.posY + this.height != this.game.player.homeY + this.game.player.height && this.posY + this.height != this.game.player.homeY + this.game.player.height - 1 && this.posY + this.height != this.game.player.homeY + this.game.player.height - 2 && this.posY + this.height != this.game.player.homeY + this.game.player.height - 3 && this.posY + this.height != this.game.player.homeY + this.game.player.height - 4 && this.posY + this.height != this.game.player.homeY + this.game.player.height - 5 && this.posY + this.height != this.game.player.homeY + this.game.player.height - 6 && this.posY + this.height != this.game.player.homeY + this.game.player.height - 7 && this.posY + this.height != this.game.player.homeY + this.game.player.height + 1 && this.posY + this.height != this.game.player.homeY + this.game.player.height + 2 && this.posY + this.height != this.game.player.homeY + this.game.player.height + 3 && this.posY + this.height != this.game.player.homeY + this.game.player.height + 4 && this.posY + this.height != this.game.player.homeY + this.game.player.height + 6 && this.posY + this.height != this.game.player.homeY + this.game.player.height + 7 && this.posY + this.height != this.game.player.homeY + this.game.player.height + 5) {
            this.nearY = false;
        } else {
            this.nearY = true;
        }

        if (this.nearX && !this.nearY) {
            if (this.aboveTarget) {
                if (!this.stunned) {
                    this.setState(19);
                } else {
                    this.setState(3);
                }
            } else if (!this.stunned) {
                this.setState(19);
            } else {
                this.setState(4);
            }
        } else if (!this.nearX && this.nearY) {
            if (this.facingLeft) {
                if (!this.stunned) {
                    this.setState(19);
                } else {
                    this.setState(1);
                }
            } else if (!this.stunned) {
                this.setState(19);
            } else {
                this.setState(2);
            }
        } else if (!this.nearX && !this.nearY) {
            if (this.facingLeft) {
                if (this.aboveTarget) {
                    if (this.state != 13) {
                        if (!this.stunned) {
                            this.setState(19);
                        } else {
                            this.setState(13);
                        }
                    }
                } else if (!this.stunned) {
                    this.setState(19);
                } else if (this.state != 14) {
                    this.setState(14);
                }
            } else if (this.aboveTarget) {
                if (!this.stunned) {
                    this.setState(19);
                } else if (this.state != 15) {
                    this.setState(15);
                }
            } else if (!this.stunned) {
                this.setState(19);
            } else if (this.state != 16) {
                this.setState(16);
            }
        }

        if (this.nearX && this.nearY) {
            if (this.stunned) {
                this.setState(5);
            } else {
                this.setState(8);
            }
        }

    }
}
