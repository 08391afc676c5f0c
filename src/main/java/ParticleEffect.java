/*
 * Keeps one global pool of screen-effect particles in parallel static arrays, driven by mode 2, 3
 * or 4, each with its own spawn, move and draw routine. setMode stores the mode, reallocates the
 * arrays to that mode's capacity and empties the pool. draw, called every frame, tops the pool up
 * a few particles at a time, moves and paints the live ones, and removes those out of range by
 * moving the last live particle into their slot. Positions are world coordinates drawn relative to
 * Hero's position, and one shared wind value changes at random intervals.
 */
import javax.microedition.lcdui.Graphics;

public final class ParticleEffect {
  /**
   * Parallel arrays indexed by slot; only slots below count are live.
   */
  public static int[] xs;
  public static int[] ys;
  /**
   * Streak length for rain, and a countdown to the next direction or speed change for the other
   * modes.
   */
  public static int[] sizes;
  public static int[] speeds;
  /**
   * Frames between falls for mode 4; pixels fallen per update for mode 3.
   */
  public static int[] rates;
  /**
   * Expiry times, set only by spawnSnow.
   */
  public static long[] expiries;
  public static int count;
  /**
   * Horizontal push added to mode 4 and mode 3 particles each time they drift.
   */
  public static int wind;
  public static long nextWindTime;
  public static int mode;

  /**
   * Modes other than 2, 3 and 4 get zero-length arrays, so the spawn loops never run because count
   * < 0 is false.
   */
  public static final void allocate() {
    int size = 0;
    if (mode == 4) {
      size = 70;
    }
    if (mode == 2) {
      size = 100;
    }
    if (mode == 3) {
      size = 60;
    }

    xs = new int[size];
    ys = new int[size];
    sizes = new int[size];
    rates = new int[size];
    speeds = new int[size];
    expiries = new long[size];
  }

  public static final void spawnRain() {
    xs[count] = Hero.x + CMidletMuromec.nextInt() % 704 - CMidletMuromec.SCREEN_W;
    ys[count] = Hero.y - CMidletMuromec.SCREEN_H + CMidletMuromec.nextInt() % 40;
    sizes[count] = 2 + CMidletMuromec.nextInt() % 6;
    speeds[count] = 2 + CMidletMuromec.nextInt() % 3;
    count++;
  }

  public static final void spawnSnow() {
    xs[count] = Hero.x + CMidletMuromec.nextInt() % 352 - CMidletMuromec.SCREEN_W;
    // Clamped so the particle never starts above world y 0.
    ys[count] = Hero.y - CMidletMuromec.nextInt() % CMidletMuromec.SCREEN_H - 52;

    if (ys[count] < 0) {
      ys[count] = 0;
    }
    sizes[count] = 10 + CMidletMuromec.nextInt() % 20;
    speeds[count] = 1 - CMidletMuromec.nextInt() % 3;
    rates[count] = 2 + CMidletMuromec.nextInt() % 4;
    // Each particle lives at least 2000 ms beyond its spawn time, plus a random share of up to
    // 10000 ms more.
    expiries[count] = System.currentTimeMillis() + CMidletMuromec.nextInt() % 10000 + 2000L;
    count++;
  }

  public static final void spawnSpark() {
    xs[count] = Hero.x + CMidletMuromec.nextInt() % 528 - 264;
    ys[count] = Hero.y - CMidletMuromec.nextInt() % 30 - CMidletMuromec.SCREEN_H;

    if (ys[count] < 0) {
      ys[count] = 0;
    }
    speeds[count] = 1 + CMidletMuromec.nextInt() % 3;
    rates[count] = 2 + CMidletMuromec.nextInt() % 5;
    count++;
  }

  public static final void draw(Graphics graphics, int offsetX, int offsetY) {
    if (Keys.effectsSetting != 1) {
      return;
    }

    // Lazy allocation covers the case where draw runs before setMode.
    if (xs == null) {
      allocate();
    }

    // pick a new wind strength every 5 to 20 seconds, never weaker than 2
    if (System.currentTimeMillis() > nextWindTime) {
      nextWindTime = System.currentTimeMillis() + 5000L + CMidletMuromec.nextInt() % 15000;
      // Worked values: a draw of 2 becomes 4, a draw of -1 becomes -3, and a draw of 0 takes the
      // else branch and becomes 2, so wind is never 0.
      wind = 2 - CMidletMuromec.nextInt() % 5;
      if (wind < 0) {
        wind -= 2;
      } else {
        wind += 2;
      }
    }

    if (mode == 2) {
      drawRain(graphics, offsetX, offsetY);
    }

    if (mode == 4) {
      drawSnow(graphics, offsetX, offsetY);
    }

    if (mode == 3) {
      drawSpark(graphics, offsetX, offsetY);
    }
  }

  public static final void drawRain(Graphics graphics, int offsetX, int offsetY) {
    int i = 0;

    // Adds at most 10 particles per frame until capacity is reached, so the pool fills gradually.
    while (count < sizes.length && i < 10) {
      spawnRain();
      i++;
    }

    // RGB 0x0000EE.
    graphics.setColor(238);

    i = 0;
    while (i < count) {
      // Kept while no more than SCREEN_W left of the hero and no further below than SCREEN_H plus
      // the camera offset.
      if (xs[i] - Hero.x >= -CMidletMuromec.SCREEN_W && ys[i] - Hero.y <= CMidletMuromec.SCREEN_H + GameLoop.cameraY) {
        // Each streak runs from its head down and to the left by sizes[i] pixels, matching its
        // motion of speeds[i] left and down per frame.
        graphics.drawLine(xs[i] - Hero.x + offsetX, ys[i] - Hero.y + offsetY, xs[i] - sizes[i] - Hero.x + offsetX,
            ys[i] + sizes[i] - Hero.y + offsetY);
        xs[i] -= speeds[i];
        ys[i] += speeds[i];
        // The second test runs only after the first passes, so speeding up is rarer than
        // lengthening.
        if (CMidletMuromec.nextInt() % 100 < 30) {
          sizes[i]++;
          if (CMidletMuromec.nextInt() % 100 < 30) {
            speeds[i]++;
          }
        }
      } else {
        // remove by moving the last particle into this slot
        xs[i] = xs[count - 1];
        ys[i] = ys[count - 1];
        sizes[i] = sizes[count - 1];
        speeds[i] = speeds[count - 1];
        count--;
        // Stepping back makes the loop re-examine this slot, which now holds the moved particle.
        i--;
      }
      i++;
    }
  }

  public static final void drawSnow(Graphics graphics, int offsetX, int offsetY) {
    int i = 0;

    // Only two new flakes per frame.
    while (count < sizes.length && i < 2) {
      spawnSnow();
      i++;
    }

    graphics.setColor(16777215);
    i = 0;
    while (i < count) {
      if (xs[i] - Hero.x >= -CMidletMuromec.SCREEN_W && ys[i] + sizes[i] - Hero.y + offsetY <= 203 && System.currentTimeMillis() <= expiries[i]) {
        updateSnow(i);
        graphics.fillRect(xs[i] - Hero.x + offsetX, ys[i] - Hero.y + offsetY, 2, 2);
      } else {
        xs[i] = xs[count - 1];
        ys[i] = ys[count - 1];
        sizes[i] = sizes[count - 1];
        speeds[i] = speeds[count - 1];
        rates[i] = rates[count - 1];
        expiries[i] = expiries[count - 1];
        count--;
        i--;
      }
      i++;
    }
  }

  public static final void setMode(int newMode) {
    mode = newMode;
    allocate();
    count = 0;
  }

  /**
   * With rates 4 the flake falls on every 2nd frame and drifts only on frames divisible by 4;
   * drift happens only on a frame where it also fell.
   */
  public static final void updateSnow(int i) {
    boolean moved = false;

    if (GameLoop.frameCount % (rates[i] / 2) == 0) {
      ys[i]++;
      moved = true;
    }
    if (moved && GameLoop.frameCount % rates[i] == 0) {
      xs[i] += speeds[i] + wind;
    }

    // sizes doubles as a countdown until the drift direction flips
    sizes[i]--;
    if (sizes[i] <= 0) {
      // A new countdown of 20 to 39 frames, and the drift speed flips sign with a new magnitude of
      // 1 to 3.
      sizes[i] = 20 + CMidletMuromec.nextInt() % 20;
      if (speeds[i] < 0) {
        speeds[i] = 1 + CMidletMuromec.nextInt() % 3;
      } else {
        speeds[i] = -1 - CMidletMuromec.nextInt() % 3;
      }
    }
  }

  /**
   * Falls by rates[i] each update; when the countdown in sizes runs out, it gets a new countdown
   * and a new fall speed.
   */
  public static final void updateSpark(int i) {
    ys[i] += rates[i];
    xs[i] += speeds[i] + wind;
    sizes[i]--;
    if (sizes[i] <= 0) {
      sizes[i] = 10 + CMidletMuromec.nextInt() % 20;
      rates[i] = 2 + CMidletMuromec.nextInt() % 5;
    }
  }

  public static final void drawSpark(Graphics graphics, int offsetX, int offsetY) {
    int i = 0;
    // Three new particles per frame, painted in RGB 0xFFFF00.
    while (count < sizes.length && i < 3) {
      spawnSpark();
      i++;
    }

    graphics.setColor(16776960);
    i = 0;
    while (i < count) {
      // The left bound is a fixed 352 pixels instead of SCREEN_W, with the same 203 bottom line
      // used for mode 4.
      if (xs[i] - Hero.x >= -352 && ys[i] + sizes[i] - Hero.y + offsetY <= 203) {
        updateSpark(i);
        graphics.fillRect(xs[i] - Hero.x + offsetX, ys[i] - Hero.y + offsetY, 2, 2);
      } else {
        xs[i] = xs[count - 1];
        ys[i] = ys[count - 1];
        sizes[i] = sizes[count - 1];
        speeds[i] = speeds[count - 1];
        rates[i] = rates[count - 1];
        expiries[i] = expiries[count - 1];
        count--;
        i--;
      }
      i++;
    }
  }
}
