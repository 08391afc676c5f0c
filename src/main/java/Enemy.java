/*
 * Models one enemy of four kinds chosen by the kind code given to the constructor: codes 1 to 4
 * pick matching init, update and draw routines through parallel switches, and any other code
 * leaves the enemy with zero size and no behaviour. The game calls update to advance walking,
 * turning, melee strikes or a single horizontal shot, and draw to pick a sprite from
 * CMidletMuromec.ImgEnemy based on the same state flags. Both methods read the hero's static
 * position, and updates lower Hero.life directly, while GameLoop.collisionAt supplies the terrain
 * probes. All timing compares System.currentTimeMillis against stored timestamps, so pacing
 * follows wall-clock time, not frame count.
 */
import javax.microedition.lcdui.Graphics;

public final class Enemy {
  public int width;
  public int height;
  public int x;
  public int y;
  public int speed;
  /**
   * World position of the shooter's single projectile, meaningful only while charging is true for
   * kind 2.
   */
  private int shotX;
  private int shotY;
  /**
   * Horizontal step of the projectile per update: -5 or 5 in flight, 0 when no shot exists.
   */
  private int shotSpeed;
  /**
   * For walking kinds, true during a strike cycle that began at hitStart; for the shooter, true
   * while its projectile is in flight.
   */
  private boolean charging;
  /**
   * Set when the enemy actually stepped this update and cleared on every turn; draw uses it to
   * choose between standing and walking frames.
   */
  private boolean walking;
  /**
   * Shooter only: true during the wind-up between starting to aim and launching the shot.
   */
  private boolean aiming;
  /**
   * Start of the current strike cycle; damage lands after 500 ms and the cycle ends after 1000 ms.
   */
  private long hitStart;
  /**
   * Shooter timestamp, reset both when aiming starts and when the shot launches, so it times the
   * wind-up, the shot's lifetime and the cooldown.
   */
  private long lastActionTime;
  /**
   * Read only by the draw routines: within 1000 ms of it a dead enemy shows its first death frame,
   * and afterwards the second.
   */
  public long hurtTime;
  /**
   * When true, walking kinds skip update entirely, and every draw routine shows death frames.
   */
  public boolean dead;
  public int type;
  public int hitPoints;
  public int reward;
  /**
   * Guarantees at most one hit of damage per strike cycle.
   */
  private boolean hasStruck;
  /**
   * 1 after turning toward increasing x and 2 toward decreasing x; the shooter uses the same
   * values based on which side of it the hero stands.
   */
  private int facing;
  /**
   * Time of the last turn; a walker stands still for 3000 ms afterwards. It starts at 0, so a
   * fresh enemy walks at once.
   */
  private long turnTime;

  /**
   * Each init routine shifts y up by height - 22, so the bottom edge always lands 22 pixels below
   * the given y whatever the kind's height.
   */
  public Enemy(int x, int y, int kind) {
    this.x = x;
    this.y = y;
    this.type = kind;

    switch (this.type) {
      case 1:
        initMelee();
        break;

      case 2:
        initShooter();
        break;

      case 3:
        initDiver();
        break;

      case 4:
        initHunter();
        break;
    }
  }

  /**
   * Called once per game update; kind 3 shares kind 1's movement and combat logic.
   */
  public final void update() {
    switch (this.type) {
      case 1:
        updateMelee();
        break;

      case 2:
        updateShooter();
        break;

      case 3:
        updateDiver();
        break;

      case 4:
        updateHunter();
        break;
    }
  }

  /**
   * Patrols along a ledge, turning at edges and obstacles, pausing 3 s after each turn, and runs a
   * 1000 ms strike cycle whenever the hero is in contact range.
   */
  private void updateMelee() {
    if (this.dead) {
      return;
    }

    // Moving toward smaller x, it turns when the probe just below its next footstep is not tile
    // code 1, when a probe near its lower left corner returns 3, or when the probe 5 pixels above
    // its head at the next step returns 1.
    if (this.speed < 0 && (GameLoop.collisionAt(this.x + this.speed, this.y + this.height + 2) != 1 || GameLoop.collisionAt(this.x - this.speed - 4, this.y + this.height - 2) == 3
        || GameLoop.collisionAt(this.x + this.speed, this.y - 5) == 1)) {
      this.speed = -this.speed;
      this.facing = 1;
      this.turnTime = System.currentTimeMillis();
      this.walking = false;
    }
    // Mirror of the left-side test, using the right edge x + width and code 2 for the low side
    // probe.
    if (this.speed > 0 && (GameLoop.collisionAt(this.x + this.width + this.speed, this.y + this.height + 2) != 1
        || GameLoop.collisionAt(this.x + this.width + 4, this.y + this.height - 2) == 2 || GameLoop.collisionAt(this.x + this.width + this.speed, this.y - 5) == 1)) {
      this.speed = -this.speed;
      this.facing = 2;
      this.turnTime = System.currentTimeMillis();
      this.walking = false;
    }

    // Ends a stale strike cycle here as well, so a cycle still closes after the hero has moved out
    // of contact range.
    if (System.currentTimeMillis() - this.hitStart > 1000L) {
      this.hasStruck = false;
      this.charging = false;
    }

    // Strikes only when the vertical gap to the hero is under 20 pixels; contact means the leading
    // edge within 5 pixels of the hero's facing edge, or the two centres within 10 pixels.
    if (CMidletMuromec.abs(this.y - Hero.y) < 20) {
      if (this.speed < 0 && CMidletMuromec.abs(this.x - (Hero.x + Hero.width)) < 5) {
        // First contact only opens the cycle and returns, so the enemy holds still for this update
        // without dealing damage.
        if (!this.charging) {
          this.hitStart = System.currentTimeMillis();
          this.charging = true;
          this.hasStruck = false;
          return;
        }
        // Worked timing: cycle opens at t=0, damage of 2 lands on the first update after t=500,
        // and after t=1000 the flags reset so continued contact opens a new cycle.
        if (System.currentTimeMillis() - this.hitStart > 500L && !this.hasStruck) {
          Hero.life -= 2;
          Hero.spawnParticles(this.type, Hero.x + Hero.width - 3, Hero.y - 6);
          this.hasStruck = true;
        }
        if (System.currentTimeMillis() - this.hitStart > 1000L) {
          this.hasStruck = false;
          this.charging = false;
        }
      } else if (this.speed > 0 && CMidletMuromec.abs(this.x + this.width - Hero.x) < 5) {
        if (!this.charging) {
          this.hitStart = System.currentTimeMillis();
          this.charging = true;
          this.hasStruck = false;
          return;
        }
        if (System.currentTimeMillis() - this.hitStart > 500L && !this.hasStruck) {
          Hero.life -= 2;
          Hero.spawnParticles(this.type, Hero.x + 3, Hero.y - 6);
          this.hasStruck = true;
        }
        if (System.currentTimeMillis() - this.hitStart > 1000L) {
          this.hasStruck = false;
          this.charging = false;
        }
      } else if (CMidletMuromec.abs(this.x + this.width / 2 - (Hero.x + Hero.width / 2)) < 10) {
        if (!this.charging) {
          this.hitStart = System.currentTimeMillis();
          this.charging = true;
          this.hasStruck = false;
          return;
        }
        if (System.currentTimeMillis() - this.hitStart > 500L && !this.hasStruck) {
          Hero.life -= 2;
          Hero.spawnParticles(this.type, Hero.x + Hero.width / 2, Hero.y - 6);
          this.hasStruck = true;
        }
        if (System.currentTimeMillis() - this.hitStart > 1000L) {
          this.hasStruck = false;
          this.charging = false;
        }
      } else if (System.currentTimeMillis() - this.turnTime > 3000L) {
        this.x += this.speed;
        this.walking = true;
      }
    } else if (System.currentTimeMillis() - this.turnTime > 3000L) {
      this.x += this.speed;
      this.walking = true;
    }
  }

  /**
   * Cycles idle, aiming for 700 ms, then one shot in flight. The cooldown compares against
   * lastActionTime, which is reset at launch, so a new aim starts no sooner than 5 s after the
   * previous shot left. Facing is updated before the dead check, so even a dead shooter's frame
   * follows the hero's side.
   */
  private void updateShooter() {
    if (this.x + this.width / 2 > Hero.x + Hero.width / 2) {
      this.facing = 2;
    } else {
      this.facing = 1;
    }

    if (this.dead) {
      return;
    }
    // lastActionTime starts at 0, so the first aim can begin on the first update the hero is
    // within 25 pixels vertically.
    if (CMidletMuromec.abs(this.y - Hero.y) < 25 && !this.aiming && System.currentTimeMillis() - this.lastActionTime > 5000L) {
      this.aiming = true;
      this.charging = false;
      this.shotSpeed = 0;
      this.lastActionTime = System.currentTimeMillis();
    } else if (this.aiming && !this.charging) {
      // After 700 ms of aiming, the shot spawns at the enemy's centre and restarts lastActionTime
      // as its launch time.
      if (System.currentTimeMillis() - this.lastActionTime > 700L) {
        this.charging = true;
        this.aiming = false;
        this.shotX = this.x + this.width / 2;
        this.shotY = this.y + this.height / 2;
        // Direction compares the hero's left x with the enemy's left x, whereas facing compares
        // centres.
        if (Hero.x < this.x) {
          this.shotSpeed = -5;
        } else {
          this.shotSpeed = 5;
        }
        this.lastActionTime = System.currentTimeMillis();
      }
    }

    if (this.charging) {
      this.shotX += this.shotSpeed;
      // Any nonzero collision code stops the shot before the hit test, so it never passes through
      // terrain.
      if (GameLoop.collisionAt(this.shotX, this.shotY) != 0) {
        this.aiming = false;
        this.charging = false;
        this.shotSpeed = 0;
        return;
      }

      // Strict inequalities: a shot exactly on the hero's box edge misses. A hit costs 1 life,
      // half a melee strike.
      if (this.shotX > Hero.x && this.shotX < Hero.x + Hero.width && this.shotY > Hero.y && this.shotY < Hero.y + Hero.height) {
        Hero.life--;
        Hero.spawnParticles(this.type, this.shotX, this.shotY);
        this.charging = false;
        this.aiming = false;
        this.shotSpeed = 0;
      } else if (System.currentTimeMillis() - this.lastActionTime > 2000L) {
        this.aiming = false;
        this.charging = false;
        this.shotSpeed = 0;
      }
    }
  }

  /**
   * Kind 3 moves and strikes exactly like kind 1; only its sprites differ.
   */
  private void updateDiver() {
    updateMelee();
  }

  /**
   * Repeats updateMelee step for step; the difference in behaviour comes only from initHunter's
   * size and its speed of 2.
   */
  private void updateHunter() {
    if (this.dead) {
      return;
    }

    if (this.speed < 0 && (GameLoop.collisionAt(this.x + this.speed, this.y + this.height + 2) != 1 || GameLoop.collisionAt(this.x - this.speed - 4, this.y + this.height - 2) == 3
        || GameLoop.collisionAt(this.x + this.speed, this.y - 5) == 1)) {
      this.speed = -this.speed;
      this.facing = 1;
      this.turnTime = System.currentTimeMillis();
      this.walking = false;
    }
    if (this.speed > 0 && (GameLoop.collisionAt(this.x + this.width + this.speed, this.y + this.height + 2) != 1
        || GameLoop.collisionAt(this.x + this.width + 4, this.y + this.height - 2) == 2 || GameLoop.collisionAt(this.x + this.width + this.speed, this.y - 5) == 1)) {
      this.speed = -this.speed;
      this.facing = 2;
      this.turnTime = System.currentTimeMillis();
      this.walking = false;
    }

    if (System.currentTimeMillis() - this.hitStart > 1000L) {
      this.hasStruck = false;
      this.charging = false;
    }

    if (CMidletMuromec.abs(this.y - Hero.y) < 20) {
      if (this.speed < 0 && CMidletMuromec.abs(this.x - (Hero.x + Hero.width)) < 5) {
        if (!this.charging) {
          this.hitStart = System.currentTimeMillis();
          this.charging = true;
          this.hasStruck = false;
          return;
        }
        if (System.currentTimeMillis() - this.hitStart > 500L && !this.hasStruck) {
          Hero.life -= 2;
          Hero.spawnParticles(this.type, Hero.x + Hero.width - 3, Hero.y - 6);
          this.hasStruck = true;
        }
        if (System.currentTimeMillis() - this.hitStart > 1000L) {
          this.hasStruck = false;
          this.charging = false;
        }
      } else if (this.speed > 0 && CMidletMuromec.abs(this.x + this.width - Hero.x) < 5) {
        if (!this.charging) {
          this.hitStart = System.currentTimeMillis();
          this.charging = true;
          this.hasStruck = false;
          return;
        }
        if (System.currentTimeMillis() - this.hitStart > 500L && !this.hasStruck) {
          Hero.life -= 2;
          Hero.spawnParticles(this.type, Hero.x + 3, Hero.y - 6);
          this.hasStruck = true;
        }
        if (System.currentTimeMillis() - this.hitStart > 1000L) {
          this.hasStruck = false;
          this.charging = false;
        }
      } else if (CMidletMuromec.abs(this.x + this.width / 2 - (Hero.x + Hero.width / 2)) < 10) {
        if (!this.charging) {
          this.hitStart = System.currentTimeMillis();
          this.charging = true;
          this.hasStruck = false;
          return;
        }
        if (System.currentTimeMillis() - this.hitStart > 500L && !this.hasStruck) {
          Hero.life -= 2;
          Hero.spawnParticles(this.type, Hero.x + Hero.width / 2, Hero.y - 6);
          this.hasStruck = true;
        }
        if (System.currentTimeMillis() - this.hitStart > 1000L) {
          this.hasStruck = false;
          this.charging = false;
        }
      } else if (System.currentTimeMillis() - this.turnTime > 3000L) {
        this.x += this.speed;
        this.walking = true;
      }
    } else if (System.currentTimeMillis() - this.turnTime > 3000L) {
      this.x += this.speed;
      this.walking = true;
    }
  }

  /**
   * offsetX and offsetY convert world coordinates to screen coordinates for every sprite and arrow
   * drawn below.
   */
  public final void draw(Graphics graphics, int offsetX, int offsetY) {
    switch (this.type) {
      case 1:
        drawMelee(graphics, offsetX, offsetY);
        break;

      case 2:
        drawShooter(graphics, offsetX, offsetY);
        break;

      case 3:
        drawDiver(graphics, offsetX, offsetY);
        break;

      case 4:
        drawHunter(graphics, offsetX, offsetY);
        break;
    }
  }

  /**
   * Uses the MIDP anchor BOTTOM|LEFT (36) at y + height, while the other kinds use TOP|LEFT (20)
   * at y. Frames: 0-1 standing, 2-7 walking, 8-11 strike, 12-15 dead.
   */
  private void drawMelee(Graphics graphics, int offsetX, int offsetY) {
    if (this.dead) {
      // Death frames come in pairs, with the second of each pair used for facing 1.
      int pose = 0;
      if (this.facing == 1) {
        pose++;
      }
      if (System.currentTimeMillis() - this.hurtTime < 1000L) {
        graphics.drawImage(CMidletMuromec.ImgEnemy[12 + pose], this.x + offsetX, this.y + offsetY + this.height, 36);
      } else {
        graphics.drawImage(CMidletMuromec.ImgEnemy[14 + pose], this.x + offsetX, this.y + offsetY + this.height, 36);
      }
      return;
    }
    // Shows the wind-up frame until hasStruck is set, then the strike frame until the cycle ends.
    if (this.charging) {
      if (this.hasStruck) {
        if (this.facing == 2) {
          graphics.drawImage(CMidletMuromec.ImgEnemy[10], this.x + offsetX, this.y + offsetY + this.height, 36);
        } else {
          graphics.drawImage(CMidletMuromec.ImgEnemy[11], this.x + offsetX, this.y + offsetY + this.height, 36);
        }
      } else if (this.facing == 2) {
        graphics.drawImage(CMidletMuromec.ImgEnemy[8], this.x + offsetX, this.y + offsetY + this.height, 36);
      } else {
        graphics.drawImage(CMidletMuromec.ImgEnemy[9], this.x + offsetX, this.y + offsetY + this.height, 36);
      }
      return;
    }
    if (!this.walking) {
      if (this.facing == 1) {
        graphics.drawImage(CMidletMuromec.ImgEnemy[0], this.x + offsetX, this.y + offsetY + this.height, 36);
      } else {
        graphics.drawImage(CMidletMuromec.ImgEnemy[1], this.x + offsetX, this.y + offsetY + this.height, 36);
      }
      return;
    }
    // The long-to-int cast wraps for large millisecond counts and can turn negative, which is why
    // the sign is fixed below. Values 0,1,2,3 every 200 ms become 0,1,2,1, a back-and-forth cycle.
    int pose = (int) (System.currentTimeMillis() / 200L) % 4;

    if (pose < 0) {
      pose = -pose;
    }
    if (pose == 3) {
      pose = 1;
    }
    // Negative speed uses frames 2, 4, 6 and positive speed uses 3, 5, 7.
    if (this.speed < 0) {
      graphics.drawImage(CMidletMuromec.ImgEnemy[2 + pose * 2], this.x + offsetX, this.y + offsetY + this.height, 36);
      return;
    }
    graphics.drawImage(CMidletMuromec.ImgEnemy[3 + pose * 2], this.x + offsetX, this.y + offsetY + this.height, 36);
  }

  /**
   * Frames: 16-17 idle, 24-27 aiming, 28-31 dead; the arrow sprites come from Hero.drawArrow.
   */
  private void drawShooter(Graphics graphics, int offsetX, int offsetY) {
    if (this.dead) {
      int pose = 0;
      if (this.facing == 1) {
        pose++;
      }
      if (System.currentTimeMillis() - this.hurtTime < 1000L) {
        graphics.drawImage(CMidletMuromec.ImgEnemy[28 + pose], this.x + offsetX, this.y + offsetY, 20);
      } else {
        graphics.drawImage(CMidletMuromec.ImgEnemy[30 + pose], this.x + offsetX, this.y + offsetY, 20);
      }
      return;
    }
    if (this.charging) {
      // The last drawArrow argument is true for a shot moving toward increasing x.
      if (this.shotSpeed < 0) {
        Hero.drawArrow(graphics, offsetX + this.shotX, offsetY + this.shotY, false);
      } else {
        Hero.drawArrow(graphics, offsetX + this.shotX, offsetY + this.shotY, true);
      }
    }
    // The 700 ms wind-up shows frames 24/25 for the first 500 ms and 26/27 after; the nocked arrow
    // sits 3 pixels left or 20 pixels right of x, 15 below y.
    if (this.aiming && !this.charging) {
      if (System.currentTimeMillis() - this.lastActionTime < 500L) {
        if (this.facing == 2) {
          graphics.drawImage(CMidletMuromec.ImgEnemy[24], this.x + offsetX, this.y + offsetY, 20);
        } else {
          graphics.drawImage(CMidletMuromec.ImgEnemy[25], this.x + offsetX, this.y + offsetY, 20);
        }

        if (this.facing == 2) {
          Hero.drawArrow(graphics, offsetX + this.x - 3, offsetY + this.y + 15, false);
        } else {
          Hero.drawArrow(graphics, offsetX + this.x + 20, offsetY + this.y + 15, true);
        }
      } else {
        if (this.facing == 2) {
          graphics.drawImage(CMidletMuromec.ImgEnemy[26], this.x + offsetX, this.y + offsetY, 20);
        } else {
          graphics.drawImage(CMidletMuromec.ImgEnemy[27], this.x + offsetX, this.y + offsetY, 20);
        }

        if (this.facing == 2) {
          Hero.drawArrow(graphics, offsetX + this.x - 3, offsetY + this.y + 15, false);
        } else {
          Hero.drawArrow(graphics, offsetX + this.x + 20, offsetY + this.y + 15, true);
        }
      }
      return;
    }
    // Idle shooter: no shot and no wind-up.
    if (this.facing == 2) {
      graphics.drawImage(CMidletMuromec.ImgEnemy[16], this.x + offsetX, this.y + offsetY, 20);
    } else {
      graphics.drawImage(CMidletMuromec.ImgEnemy[17], this.x + offsetX, this.y + offsetY, 20);
    }
  }

  /**
   * Same decision order as drawMelee, with top-left anchoring and frames 32-47.
   */
  private void drawDiver(Graphics graphics, int offsetX, int offsetY) {
    if (this.dead) {
      int pose = 0;
      if (this.facing == 1) {
        pose++;
      }
      if (System.currentTimeMillis() - this.hurtTime < 1000L) {
        graphics.drawImage(CMidletMuromec.ImgEnemy[44 + pose], this.x + offsetX, this.y + offsetY, 20);
      } else {
        graphics.drawImage(CMidletMuromec.ImgEnemy[46 + pose], this.x + offsetX, this.y + offsetY, 20);
      }
      return;
    }
    if (this.charging) {
      if (this.hasStruck) {
        if (this.facing == 2) {
          graphics.drawImage(CMidletMuromec.ImgEnemy[42], this.x + offsetX, this.y + offsetY, 20);
        } else {
          graphics.drawImage(CMidletMuromec.ImgEnemy[43], this.x + offsetX, this.y + offsetY, 20);
        }
      } else if (this.facing == 2) {
        graphics.drawImage(CMidletMuromec.ImgEnemy[40], this.x + offsetX, this.y + offsetY, 20);
      } else {
        graphics.drawImage(CMidletMuromec.ImgEnemy[41], this.x + offsetX, this.y + offsetY, 20);
      }
      return;
    }
    if (!this.walking) {
      if (this.facing == 1) {
        graphics.drawImage(CMidletMuromec.ImgEnemy[32], this.x + offsetX, this.y + offsetY, 20);
      } else {
        graphics.drawImage(CMidletMuromec.ImgEnemy[33], this.x + offsetX, this.y + offsetY, 20);
      }
      return;
    }
    int pose = (int) (System.currentTimeMillis() / 200L) % 4;

    if (pose < 0) {
      pose = -pose;
    }
    if (pose == 3) {
      pose = 1;
    }
    if (this.speed < 0) {
      graphics.drawImage(CMidletMuromec.ImgEnemy[34 + pose * 2], this.x + offsetX, this.y + offsetY, 20);
      return;
    }
    graphics.drawImage(CMidletMuromec.ImgEnemy[35 + pose * 2], this.x + offsetX, this.y + offsetY, 20);
  }

  /**
   * Same decision order again with frames 48-63, but the walk cycle runs 0,1,2 straight through
   * without the back-and-forth remap.
   */
  private void drawHunter(Graphics graphics, int offsetX, int offsetY) {
    if (this.dead) {
      int pose = 0;
      if (this.facing == 1) {
        pose++;
      }
      if (System.currentTimeMillis() - this.hurtTime < 1000L) {
        graphics.drawImage(CMidletMuromec.ImgEnemy[60 + pose], this.x + offsetX, this.y + offsetY, 20);
      } else {
        graphics.drawImage(CMidletMuromec.ImgEnemy[62 + pose], this.x + offsetX, this.y + offsetY, 20);
      }
      return;
    }
    if (this.charging) {
      if (this.hasStruck) {
        if (this.facing == 2) {
          graphics.drawImage(CMidletMuromec.ImgEnemy[58], this.x + offsetX, this.y + offsetY, 20);
        } else {
          graphics.drawImage(CMidletMuromec.ImgEnemy[59], this.x + offsetX, this.y + offsetY, 20);
        }
      } else if (this.facing == 2) {
        graphics.drawImage(CMidletMuromec.ImgEnemy[56], this.x + offsetX, this.y + offsetY, 20);
      } else {
        graphics.drawImage(CMidletMuromec.ImgEnemy[57], this.x + offsetX, this.y + offsetY, 20);
      }
      return;
    }
    if (!this.walking) {
      if (this.facing == 1) {
        graphics.drawImage(CMidletMuromec.ImgEnemy[48], this.x + offsetX, this.y + offsetY, 20);
      } else {
        graphics.drawImage(CMidletMuromec.ImgEnemy[49], this.x + offsetX, this.y + offsetY, 20);
      }
      return;
    }
    int pose = (int) (System.currentTimeMillis() / 200L) % 3;
    if (pose < 0) {
      pose = -pose;
    }

    if (this.speed < 0) {
      graphics.drawImage(CMidletMuromec.ImgEnemy[50 + pose * 2], this.x + offsetX, this.y + offsetY, 20);
    } else {
      graphics.drawImage(CMidletMuromec.ImgEnemy[51 + pose * 2], this.x + offsetX, this.y + offsetY, 20);
    }
  }

  /**
   * Starts walking toward decreasing x at 1 pixel per update.
   */
  private void initMelee() {
    this.hitPoints = 5;
    this.reward = 10;
    this.speed = -1;
    this.width = 24;
    this.height = 32;
    // Example: height 32 moves y up by 10, so a spawn at y=100 gives y=90 and a bottom edge at
    // 122.
    this.y -= this.height - 22;
    this.facing = 2;
  }

  /**
   * speed stays 0 because the shooter never moves.
   */
  private void initShooter() {
    this.hitPoints = 4;
    this.reward = 15;
    this.width = 24;
    this.height = 32;
    this.y -= this.height - 22;
    this.facing = 2;
  }

  /**
   * Faster and wider than kind 1; height 21 shifts y down by 1 instead of up.
   */
  private void initHunter() {
    this.hitPoints = 4;
    this.reward = 25;
    this.speed = 2;
    this.width = 31;
    this.height = 21;
    this.y -= this.height - 22;
    this.facing = 2;
  }

  /**
   * Same stats as initMelee.
   */
  private void initDiver() {
    this.hitPoints = 5;
    this.reward = 10;
    this.speed = -1;
    this.width = 24;
    this.height = 32;
    this.y -= this.height - 22;
    this.facing = 2;
  }
}
