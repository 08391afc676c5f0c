/*
 * Movement checks that move the hero with held keys or put him somewhere with Phone.put, then poll
 * Hero and GameLoop until the game settles. jumpHeight holds a key until Hero.fly turns 3, the
 * value Phone.put sets for a fall, keeps the lowest y seen so far, then waits for fly 1 on the
 * ground. Tiles are 22 pixels, so positions are written as tile times 22. The levels' ground, hill
 * and pool sit in fixed places that the numbers here rely on.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// Walking, jumping, falling, slopes, water and the camera
public class MovingTest
{
    static final int GROUND = 9 * 22 - 40;   // the hero's y on the ground of maps 0, 1, 3 and 5

    // the highest point of a jump with the key, from where the hero stands
    static int jumpHeight(int keyCode)
    {
        // y grows downward, so the smallest y seen is the top of the jump and ground minus it is
        // the height.
        int ground = Hero.y;
        int[] top = {ground};
        Phone.holdUntil(keyCode, "the top of the jump", () ->
        {
            top[0] = Math.min(top[0], Hero.y);
            return Hero.fly == 3;
        });
        Phone.waitFor("the landing", () -> Hero.fly == 1);
        return ground - top[0];
    }

    @Test
    public void theHeroWalksTurnsAndJumps()
    {
        Phone.play(0);
        // Put at tile 10 with fly 3, the hero falls onto the ground before walking.
        Phone.put(10 * 22, GROUND);   // past the messages
        Phone.waitFor("the ground", () -> Hero.fly == 1);

        int x = Hero.x;
        Phone.holdUntil(Canvas.KEY_NUM6, "a walk right", () -> Hero.x > x + 10);
        Phone.holdUntil(Canvas.KEY_NUM4, "a walk left", () -> Hero.x < x);
        // After walking left, facing is 1.
        assertEquals(1, Hero.facing);

        // A straight jump rises more than two tiles (44 pixels) and lands back on GROUND.
        assertTrue(jumpHeight(Canvas.KEY_NUM2) > 44);
        assertEquals(GROUND, Hero.y);
        int left = Hero.x;
        jumpHeight(Canvas.KEY_NUM1);
        // A jump on 1 carries the hero more than one tile to the left, and a jump on 3 carries him
        // more than one tile to the right.
        assertTrue(Hero.x < left - 22);
        int right = Hero.x;
        jumpHeight(Canvas.KEY_NUM3);
        assertTrue(Hero.x > right + 22);
    }

    @Test
    public void theHeroStepsUpAndDownTheSlopes()
    {
        Phone.play(0);
        Phone.put(10 * 22, GROUND);   // past the messages
        int[] top = {GROUND};
        Phone.holdUntil(Canvas.KEY_NUM6, "the far side of the hill", () ->
        {
            top[0] = Math.min(top[0], Hero.y);
            return Hero.x > 16 * 22;   // the hill: tiles 13 to 15
        });
        // The highest y on the way over the hill is exactly one tile above the ground.
        assertEquals(GROUND - 22, top[0]);   // on top of the hill, one tile up
        Phone.waitFor("the ground", () -> Hero.y == GROUND);
    }

    @Test
    public void aLongFallCostsLife()
    {
        Phone.play(0);
        // Dropped from y 0, the hero falls 158 pixels to GROUND, which costs life.
        Phone.put(10 * 22, 0);
        Phone.waitFor("the landing", () -> Hero.fly == 1);
        assertEquals(GROUND, Hero.y);
        assertTrue(Hero.life < 40);
    }

    @Test
    public void waterSlowsAFallRaisesAJumpAndCostsLife()
    {
        Phone.play(1);
        Phone.closeMessage();
        int onLand = jumpHeight(Canvas.KEY_NUM2);

        // x 11 * 22 + 10 lies inside pool tile 11.
        Phone.put(11 * 22 + 10, GROUND);   // the pool, two tiles deep
        int[] fastest = {0};
        Phone.waitFor("the pool's bottom", () ->
        {
            fastest[0] = Math.max(fastest[0], Hero.speedY);
            return Hero.fly == 1;
        });
        // Falling through water, speedY never goes above 3.
        assertTrue(fastest[0] <= 3);
        // The pool's bottom is two tiles, 44 pixels, below the ground.
        assertEquals(GROUND + 44, Hero.y);

        int life = Hero.life;
        // No life is lost in the first 1.5 seconds under water; after that the first loss is
        // exactly 2.
        Phone.sleep(1500);
        assertEquals(life, Hero.life);
        Phone.waitFor("the water to cost life", () -> Hero.life < life);
        assertEquals(life - 2, Hero.life);

        // A jump from the pool's bottom rises higher than one on land.
        assertTrue(jumpHeight(Canvas.KEY_NUM2) > onLand);
    }

    @Test
    public void theCameraFollowsAndLooksDownOnEight()
    {
        Phone.play(2);   // two blocks, 16 tiles, tall
        int cameraX = GameLoop.cameraX;
        Phone.hold(Canvas.KEY_NUM6, 1000);
        assertTrue(GameLoop.cameraX > cameraX);

        int cameraY = GameLoop.cameraY;
        // Holding 8 moves the camera more than 40 pixels down, and once the key is released it
        // returns to exactly where it was.
        Phone.holdUntil(Canvas.KEY_NUM8, "the camera to look down", () -> GameLoop.cameraY > cameraY + 40);
        Phone.waitFor("the camera back", () -> GameLoop.cameraY == cameraY);
    }
}
