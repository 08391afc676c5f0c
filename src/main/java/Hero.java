/*
 * Keeps the player character's state in static fields, so all Hero instances share it, and turns
 * input flags and timers into movement, gravity, attacks, pickups and damage each tick, then draws
 * the matching frame. logic() is the per-tick entry: it checks death and coins, advances a timed
 * attack and any arrow in flight, applies water damage, calls falling() for vertical motion, and
 * then either keeps momentum through moveLeft/moveRight in the air or reads held keys through
 * left()/right() on the ground. Walking goes through walkLeft/walkRight, which shorten the step
 * for nearby sprites and map blocks and settle the feet on the ground below. mode picks sword,
 * arrow or mounted behaviour and the frames draw() uses.
 */
import javax.microedition.lcdui.Graphics;

public final class Hero {
    public static final int MODE_SWORD = 1;
    /**
     * 1 swings the sword through hit(), 2 launches an arrow, and 3 is set by switchToHorse and
     * makes draw() use drawRider.
     */
    public static int mode;
    public static boolean visible = true;
    public static int life;
    public static int x;
    public static int y;
    public static int facing;     // 1 - left, 2 - right
    public static int fly;        // 1 - on ground, 2 - rising, 3 - falling
    public static int speedY;
    public static int speedX;
    /**
     * The arrow is in flight only while arrowSpeedX is non-zero; arrowX/arrowY are world
     * coordinates.
     */
    public static int arrowX;
    public static int arrowY;
    public static int arrowSpeedX;
    public static int arrowSpeedY;
    public static int width;
    public static int height;
    public static int halfWidth;
    public static int score;
    public static long waterTime;
    public static boolean inWater;
    public static boolean attack;
    public static boolean attackStruck;
    public static long hurtTime;
    /**
     * Counts draw() calls for the hurt blink.
     */
    public static int hurtTick;
    // horizontal offset of the ground probe used when stepping up
    private static int hx = 0;

    /**
     * Uses the same pose choice as draw() but with the frame indices of the mounted image set,
     * anchored top-left (TOP|LEFT = 20) at the given point rather than by the feet.
     */
    public final void drawRider(Graphics g, int x, int y) {
        if (life <= 0) {
            g.drawImage(CMidletMuromec.ImgHero[16], x, y, 20);
        } else if (speedY == 0) {
            if (speedX != 0) {
                // Walk frame from a 200 ms clock, folded so the cycle is 0,1,2,1; e.g. 1400 ms
                // gives 7 % 4 = 3, shown as 1.
                int idx = (int)(System.currentTimeMillis() / 200L) % 4;
                if (idx < 0) {
                    idx = -idx;
                }
                if (idx == 3) {
                    idx = 1;
                }
                if (speedX < 0) {
                    g.drawImage(CMidletMuromec.ImgHero[6 + idx * 2], x, y, 20);
                } else {
                    g.drawImage(CMidletMuromec.ImgHero[7 + idx * 2], x, y, 20);
                }
            } else if (facing == 1) {
                g.drawImage(CMidletMuromec.ImgHero[8], x, y, 20);
            } else {
                g.drawImage(CMidletMuromec.ImgHero[9], x, y, 20);
            }
        } else if (fly == 2) {
            if (facing == 1) {
                g.drawImage(CMidletMuromec.ImgHero[12], x, y, 20);
            } else {
                g.drawImage(CMidletMuromec.ImgHero[13], x, y, 20);
            }
        } else if (facing == 1) {
            g.drawImage(CMidletMuromec.ImgHero[14], x, y, 20);
        } else {
            g.drawImage(CMidletMuromec.ImgHero[15], x, y, 20);
        }
    }


    /**
     * Setting the static fields here means that creating a Hero resets the shared life, size and
     * mode.
     */
    public Hero() {
        life = 40;
        facing = 2;
        width = 24;
        height = 40;
        halfWidth = width / 2;
        mode = MODE_SWORD;
    }

    /**
     * heroXScr/heroYScr are the hero's screen position; sprites are anchored BOTTOM|LEFT (36) at
     * heroYScr + height, so the feet sit on the body's bottom edge whatever the frame height.
     */
    public final void draw(Graphics g, int heroXScr, int heroYScr) {
        if (mode == 3) {
            drawRider(g, heroXScr, heroYScr);
            return;
        }
        // blink for a second after being hurt
        if (System.currentTimeMillis() - hurtTime < 1000L) {
            if (visible) {
                // Each hurt cycle stays visible for four calls and hidden for three: hiding at
                // tick 4 and showing at tick 3, with the tick reset to 0 and then incremented to
                // 1.
                if (hurtTick == 4) {
                    visible = false;
                    hurtTick = 0;
                }
            } else if (hurtTick == 3) {
                visible = true;
                hurtTick = 0;
            }
            hurtTick++;
        } else {
            visible = true;
        }
        if (arrowSpeedX != 0) {
            g.setColor(0);
            if (arrowSpeedX > 0) {
                // Converts the arrow's world position to screen space by the same offset that maps
                // x to heroXScr.
                drawArrow(g, heroXScr - x + arrowX, heroYScr - y + arrowY, true);
            } else {
                drawArrow(g, heroXScr - x + arrowX, heroYScr - y + arrowY, false);
            }
        }
        if (visible) {
            if (life <= 0) {
                g.drawImage(CMidletMuromec.ImgHero[22], heroXScr, heroYScr + height, 36);
            } else if (speedY == 0) {
                if (speedX != 0) {
                    int idx = (int)(System.currentTimeMillis() / 200L) % 4;
                    if (idx < 0) {
                        idx = -idx;
                    }
                    if (idx == 3) {
                        idx = 1;
                    }
                    if (speedX < 0) {
                        g.drawImage(CMidletMuromec.ImgHero[12 + idx * 2], heroXScr, heroYScr + height, 36);
                    } else {
                        g.drawImage(CMidletMuromec.ImgHero[13 + idx * 2], heroXScr, heroYScr + height, 36);
                    }
                } else if (!attack) {
                    int idx = 0;
                    if (mode == 2) {
                        idx += 2;
                    }
                    if (facing == 1) {
                        g.drawImage(CMidletMuromec.ImgHero[0 + idx], heroXScr, heroYScr + height, 36);
                    } else {
                        g.drawImage(CMidletMuromec.ImgHero[1 + idx], heroXScr, heroYScr + height, 36);
                    }
                } else {
                    int idx = 0;
                    if (mode == 2) {
                        idx += 4;
                    }
                    if (attackStruck) {
                        idx += 2;
                    }
                    if (facing == 1) {
                        g.drawImage(CMidletMuromec.ImgHero[4 + idx], heroXScr, heroYScr + height, 36);
                    } else {
                        g.drawImage(CMidletMuromec.ImgHero[5 + idx], heroXScr, heroYScr + height, 36);
                    }
                    // While an attack in mode 2 has not released its arrow yet, the arrow is drawn
                    // held beside the body.
                    if (mode == 2 && arrowSpeedX == 0) {
                        if (facing == 1)
                            drawArrow(g, heroXScr - 2, heroYScr + 15, false);
                        else {
                            drawArrow(g, heroXScr + 20, heroYScr + 15, true);
                        }
                    }
                }
            } else if (fly == 2) {
                if (facing == 1) {
                    g.drawImage(CMidletMuromec.ImgHero[18], heroXScr, heroYScr + height, 36);
                } else {
                    g.drawImage(CMidletMuromec.ImgHero[19], heroXScr, heroYScr + height, 36);
                }
            } else if (facing == 1) {
                g.drawImage(CMidletMuromec.ImgHero[20], heroXScr, heroYScr + height, 36);
            } else {
                g.drawImage(CMidletMuromec.ImgHero[21], heroXScr, heroYScr + height, 36);
            }
        }
    }
     
    /**
     * A first press while facing right only turns the hero; moving needs a later call while
     * already facing left.
     */
    public final void left() {
        if (facing == 2) {
            facing = 1;
            return;
        }
        // No step is taken while GameLoop.now is within 100 ms of GameLoop.lastTick.
        if (GameLoop.now - GameLoop.lastTick < 100L) {
            return;
        }
        speedX = -1;
        walkLeft(3);
    }

    public final void right() {
        if (facing == 1) {
            facing = 2;
            return;
        }
        if (GameLoop.now - GameLoop.lastTick < 100L) {
            return;
        }
        speedX = 1;
        walkRight(3);
    }

    /**
     * Converts a pixel point to a 22-pixel map cell; a decor code of 45 there is removed and adds
     * 20 to the score.
     */
    public final void checkCoin(int x, int y) {
        x /= 22;
        y /= 22;
        int ch = GameLoop.decorAt(x, y);
        if (ch == 45) {
            GameLoop.clearDecorAt(x, y);
            score += 20;
        }
    }

    public final void logic() {
        int old;
        // Dropping below the bottom of the map, which is mapHeight cells of 22 pixels, is fatal.
        if (y > GameLoop.mapHeight * 22) {
            life = 0;
        }
        // On death, saves the score, zeroes it and puts the localized death text into the game
        // message.
        if (life <= 0 && GameLoop.message == "") {
            Keys.saveScore(score);
            score = 0;
            GameLoop.message = CMidletMuromec.Localization.getText(41);
        }
        // Probes the four corners of the body, each inset by 3 pixels, so a coin touching any
        // corner is collected.
        checkCoin(x + 3, y + 3);
        checkCoin(x + width - 3, y + 3);
        checkCoin(x + 3, y + height - 3);
        checkCoin(x + width - 3, y + height - 3);
        // Half a second after startAttack the blow lands once: attackStruck keeps it from
        // repeating, and the whole attack ends after one second.
        if (mode != 3 && attack && !attackStruck && System.currentTimeMillis() - attackTime > 500L) {
            if (mode == MODE_SWORD) {
                hit();
            }
            if (mode == 2) {
                if (facing == 1) {
                    // The arrow starts 3 pixels outside the facing edge at chest height and moves
                    // 4 pixels per tick.
                    arrowX = x - 3;
                    arrowSpeedX = -4;
                } else {
                    arrowX = x + width + 3;
                    arrowSpeedX = 4;
                }
                arrowY = y + 15;
                arrowSpeedY = 0;
            }
            attackStruck = true;
        }
        if (attack && System.currentTimeMillis() - attackTime > 1000L) {
            attack = false;
            attackStruck = false;
        }
        if (arrowSpeedX != 0) {
            arrowX += arrowSpeedX;
            arrowY += arrowSpeedY;
            // The arrow stops at the first enemy it damages.
            if (hitEnemyAt(arrowX, arrowY)) {
                arrowSpeedX = 0;
            }
        }
        // staying in such a tile for more than two seconds costs life
        if (GameLoop.isWaterTile(x + width / 2, y + 5)) {
            // On entering, the timer starts; once more than 2000 ms pass, 2 life is lost, the
            // timer restarts and hurtTime starts the blink.
            if (!inWater) {
                waterTime = System.currentTimeMillis();
            } else if ((System.currentTimeMillis() - waterTime - 2000) > 0) {
                life -= 2;
                waterTime = System.currentTimeMillis();
                hurtTime = waterTime;
            }
            inWater = true;
        } else {
            inWater = false;
        }
        old = speedY;
        falling();
        // If a ceiling stopped the rise, the hero starts falling at once instead of hanging for a
        // tick.
        if (old < 0 && speedY == 0) {
            speedY = 1;
        }
        if (speedY > 0) {
            fly = 3;
        }
        if (speedY < 0) {
            fly = 2;
        }
        // In the air, horizontal speed carries on without step-up or sprite checks; on the ground
        // it is cleared and only held keys move the hero.
        if (speedY != 0) {
            if (speedX > 0) {
                moveRight(speedX);
            }
            if (speedX < 0) {
                moveLeft(-speedX);
            }
        } else {
            speedX = 0;
            if (GameLoop.leftHeld) {
                left();
            }
            if (GameLoop.rightHeld) {
                right();
            }
        }
    }

    /**
     * Blocked when either probe just past the left edge, 3 pixels below the top or 12 above the
     * feet, is solid; then walkLeft tries one pixel less.
     */
    private void moveLeft(int L) {
        if (L == 0) {
            return;
        }
        if (GameLoop.collisionAt(x - L, y + 3) != 0
                || GameLoop.collisionAt(x - L, y + height - 12) != 0) {
            walkLeft(L - 1);
            return;
        }
        x -= L;
    }

    private void moveRight(int L) {
        if (L == 0) {
            return;
        }
        if (GameLoop.collisionAt(x + L + width, y + 3) != 0
                || GameLoop.collisionAt(x + L + width, y + height - 12) != 0) {
            walkRight(L - 1);
            return;
        }
        x += L;
    }

    private void walkLeft(int L) {
        if (L == 0) {
            return;
        }
        L = roomLeft(L);
        if (L == 0) {
            return;
        }
        // The lower probe sits 18 pixels above the feet, higher than in moveLeft, so a low ledge
        // does not block and is climbed by the step-up below.
        if (GameLoop.collisionAt(x - L, y + 3) != 0
                || GameLoop.collisionAt(x - L, y + height - 18) != 0) {
            walkLeft(L - 1);
            return;
        }
        x -= L;
        // If ground lies within 4 pixels under the centre probe, the hero is lifted 5 pixels and
        // lowered one pixel at a time until the foot pixel is solid; as the ground was found at
        // most 9 pixels below the raised feet, the loop ends.
        if (GameLoop.collisionAt(x + halfWidth - hx, y + height + 4) != 0) {
            y -= 5;
            while (GameLoop.collisionAt(x + halfWidth - hx, y + height) == 0) {
                y++;
            }
        }
    }

    private void walkRight(int L) {
        if (L == 0) {
            return;
        }
        L = roomRight(L);
        if (L == 0) {
            return;
        }
        if (GameLoop.collisionAt(x + L + width, y + 3) != 0
                || GameLoop.collisionAt(x + L + width, y + height - 18) != 0) {
            walkRight(L - 1);
            return;
        }
        x += L;
        if (GameLoop.collisionAt(x + halfWidth + hx, y + height + 4) != 0) {
            y -= 5;
            while (GameLoop.collisionAt(x + halfWidth + hx, y + height) == 0) {
                y++;
            }
        }
    }

    /**
     * Applies one tick of vertical motion; collisionAt codes are compared as 0, 1, or greater than
     * 1, and each case below returns before gravity applies.
     */
    private void falling() {
        int c;
        // Above the top of the map the hero is put at y = 1 and made to fall.
        if (y < 0) {
            y = 1;
            speedY = 1;
        }
        // Falling into a cell with a code above 1: the speed is lowered by one and falling()
        // retried, so the hero takes the largest step that does not enter it. The life set after
        // the retry is based on the speed at first contact, e.g. speed 17 costs 17/8 = 2.
        if (GameLoop.collisionAt(x + halfWidth, y + height + speedY) > 1) {
            if (speedY > 0) {
                int newLife = life - speedY / 8;
                speedY--;
                if (speedY == 0) {
                    speedX = 0;
                    return;
                } else {
                    falling();
                    life = newLife;
                    return;
                }
            }
        }
        // Standing on code 1 under either foot corner lands the hero, unless the cell 12 pixels
        // below the centre has a code above 1.
        if (GameLoop.collisionAt(x + 3, y + height) == 1
                || GameLoop.collisionAt(x + width - 3, y + height) == 1) {
            if (speedY >= 0) {
                if (GameLoop.collisionAt(x + halfWidth, y + height + 12) <= 1) {
                    speedY = 0;
                    fly = 1;
                    speedX = 0;
                    return;
                }
            }
        }
        // Landing on a code above 1 under the centre costs speedY/8 life, so slow landings (below
        // 8) are free.
        if (GameLoop.collisionAt(x + halfWidth, y + height) > 1) {
            if (speedY >= 0) {
                life -= speedY / 8;
                speedY = 0;
                fly = 1;
                speedX = 0;
                return;
            }
        }
        // Same speed reduction as above, for code 1 under either foot at the next step.
        if (GameLoop.collisionAt(x + 3, y + height + speedY) == 1
                || GameLoop.collisionAt(x + width - 3, y + height + speedY) == 1) {
            if (speedY > 0) {
                if (GameLoop.collisionAt(x + halfWidth, y + height + 12) <= 1) {
                    int newLife = life - speedY / 8;
                    speedY--;
                    falling();
                    life = newLife;
                    return;
                }
            }
        }
        // Gravity adds 1 to speedY every second frame.
        if (GameLoop.frameCount % 2 == 0) {
            speedY++;
        }
        // In water the fall speed is cut back toward 3: from 3 an increment goes to 4 and is
        // undone here.
        if (GameLoop.isWaterTile(x + width / 2, y + height)) {
            if (speedY > 3) {
                speedY--;
            }
        }
        // Head probe at the next position; a ceiling only stops the hero when rising at 5 or less,
        // or not moving, and also halves horizontal speed.
        c = GameLoop.collisionAt(x + halfWidth, y + speedY);
        if (c != 0) {
            if (speedY >= -5) {
                if (speedY <= 0) {
                    speedY = 0;
                    speedX /= 2;
                    return;
                }
            }
        }
        y = y + speedY;
    }

    /**
     * In water the jump is stronger, with horizontal speed scaled by 14/10 in integer arithmetic
     * (vx = 3 gives 4). The extra decrement makes a jump from rest start at -9 in water and -8 on
     * land.
     */
    public final void jump(int vx) {
        if (GameLoop.isWaterTile(x + width / 2, y + height - 1)) {
            speedY -= 8;
            speedX = vx * 14 / 10;
        } else {
            speedY -= 7;
            speedX = vx;
        }
        speedY--;
        fly = 2;
    }

    /**
     * Ends a rise early by replacing the upward speed with a downward speed of 1.
     */
    public final void land(int n) {
        if (fly == 2) {
            speedY = 1;
        }
        fly = 3;
    }

    /**
     * Limits a left step of up to MaxDis for live sprites whose bottoms are within 20 pixels of
     * the hero's and whose right edge is within 10 pixels of its left edge. E.g. x = 100, MaxDis =
     * 3 and a sprite's right edge at 102 give |102 - 103| = 1, so the step is 1.
     */
    private int roomLeft(int MaxDis) {
        int L = MaxDis;
        for (int i = 0; i < GameLoop.spriteCount; i++) {
            if (!GameLoop.sprites[i].dead) {
                if (CMidletMuromec.abs((y + height) - (GameLoop.sprites[i].y + GameLoop.sprites[i].height)) < 20) {
                    if (CMidletMuromec.abs((GameLoop.sprites[i].x + GameLoop.sprites[i].width) - x) < 10) {
                        if (CMidletMuromec.abs((GameLoop.sprites[i].x + GameLoop.sprites[i].width) - (x + MaxDis)) < L) {
                            L = CMidletMuromec.abs((GameLoop.sprites[i].x + GameLoop.sprites[i].width) - (x + MaxDis));
                        }
                    }
                }
            }
        }
        return L;
    }

    /**
     * Mirror of roomLeft, using the sprite's left edge against the hero's right edge.
     */
    private int roomRight(int MaxDis) {
        int L = MaxDis;
        for (int i = 0; i < GameLoop.spriteCount; i++) {
            if (!GameLoop.sprites[i].dead) {
                if (CMidletMuromec.abs((y + height) - (GameLoop.sprites[i].y + GameLoop.sprites[i].height)) < 20) {
                    if (CMidletMuromec.abs(GameLoop.sprites[i].x - (x + width)) < 10) {
                        if (CMidletMuromec.abs(GameLoop.sprites[i].x - (x + MaxDis + width)) < L) {
                            L = CMidletMuromec.abs(GameLoop.sprites[i].x - (x + MaxDis + width));
                        }
                    }
                }
            }
        }
        return L;
    }

    // starts the hurt blink and spawns particles of the given kind
    public static final void spawnParticles(int kind, int x, int y) {
        // The particles start 6 pixels below the given point; hurtTime is set for every kind, even
        // when no particles are spawned.
        y += 6;
        hurtTime = System.currentTimeMillis();
        if (kind == 2) {
            if (Hero.life > 0) {
                for (int i = 0; i < 3; i++) {
                    GameLoop.spawnParticleRandom(x, y);
                }
            }
            return;
        }
        if (kind == 1) {
            if (Hero.life > 0) {
                for (int i = 0; i < 5; i++) {
                    GameLoop.spawnParticleRandom(x, y);
                }
            }
            return;
        }
        if (kind == 5) {
            if (Hero.life > 0) {
                GameLoop.spawnParticle(x, y, 0, 2);
                GameLoop.spawnParticle(x, y + 3, 0, 1);
                GameLoop.spawnParticle(x, y - 5, 0, 3);
            }
            return;
        }
        if (kind == 4) {
            if (Hero.life > 0) {
                for (int i = 0; i < 7; i++) {
                    GameLoop.spawnParticleRandom(x - 3 + CMidletMuromec.nextInt() % 7, y - 2 + CMidletMuromec.nextInt() % 6);
                }
            }
            return;
        }
    }

    public static long attackTime;

    /**
     * Ignored while an attack is running; the timestamp drives the timings in logic(), and any
     * arrow in flight is cleared.
     */
    public final void startAttack() {
        if (attack) {
            return;
        }
        attackTime = System.currentTimeMillis();
        attack = true;
        attackStruck = false;
        arrowSpeedX = 0;
    }

    /**
     * The strike point is 10 pixels below the top and 3 pixels inside the facing edge. Every live
     * sprite whose centre gives CMidletMuromec.len under 1000 from it loses 3 hit points, and at
     * zero or less it is marked dead with hurtTime stamped.
     */
    public final void hit() {
        int ey = y + 10;
        int ex = x;
        if (facing == 2) {
            ex += width - 3;
        } else {
            ex += 3;
        }
        for (int i = 0; i < GameLoop.spriteCount; i++) {
            if (!GameLoop.sprites[i].dead) {
                if (CMidletMuromec.len(GameLoop.sprites[i].x + GameLoop.sprites[i].width / 2 - ex, GameLoop.sprites[i].y + GameLoop.sprites[i].height / 2 - ey) < 1000) {
                    GameLoop.sprites[i].hitPoints -= 3;
                    if (GameLoop.sprites[i].hitPoints <= 0) {
                        GameLoop.sprites[i].dead = true;
                        GameLoop.sprites[i].hurtTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    /**
     * No switching after the blow has landed or before level index 5; from mode 3 it switches to
     * the sword.
     */
    public final void toggleMode() {
        if (attackStruck) {
            return;
        }
        if (GameLoop.levelIndex < 5) {
            return;
        }
        if (mode == MODE_SWORD) {
            mode = 2;
            return;
        }
        mode = MODE_SWORD;
    }

    /**
     * Unlike hit(), only the first live sprite found within the len threshold of 200 is damaged (2
     * points), and true tells the caller the arrow has stopped.
     */
    public final boolean hitEnemyAt(int x, int y) {
        for (int i = 0; i < GameLoop.spriteCount; i++) {
            if (!GameLoop.sprites[i].dead) {
                if (CMidletMuromec.len(GameLoop.sprites[i].x + GameLoop.sprites[i].width / 2 - x, GameLoop.sprites[i].y + GameLoop.sprites[i].height / 2 - y) < 200) {
                    GameLoop.sprites[i].hitPoints -= 2;
                    if (GameLoop.sprites[i].hitPoints <= 0) {
                        GameLoop.sprites[i].dead = true;
                        GameLoop.sprites[i].hurtTime = System.currentTimeMillis();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The shaft is 15 pixels long from x; the 3 by 2 pixel barbs sit at the end it points to.
     */
    public final static void drawArrow(Graphics g, int x, int y, boolean right) {
        g.setColor(0);
        if (right) {
            g.drawLine(x, y, x + 15, y);
            g.drawLine(x + 15, y, x + 12, y - 2);
            g.drawLine(x + 15, y, x + 12, y + 2);
        } else {
            g.drawLine(x, y, x + 15, y);
            g.drawLine(x, y, x + 3, y - 2);
            g.drawLine(x, y, x + 3, y + 2);
        }
    }

    /**
     * halfWidth must be recomputed with the size, because the ground and step-up probes use it.
     */
    public final void switchToHorse() {
        facing = 2;
        width = 48;
        height = 48;
        halfWidth = width / 2;
        mode = 3;
        CMidletMuromec.loadHeroHorseImage();
    }

    public final void switchToHero() {
        facing = 2;
        width = 24;
        height = 40;
        halfWidth = width / 2;
        mode = MODE_SWORD;
        CMidletMuromec.loadHeroImage();
    }
}
