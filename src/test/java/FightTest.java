/*
 * Fights driven through the game's shared static state: each test starts a level with Phone.play
 * and closes its opening message, then presses keys and polls Hero, GameLoop and Enemy fields. The
 * helpers strike and removed wait on that state between steps, so each key press is judged only
 * after the game has reacted to the one before.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// Sword, bow and the enemies
public class FightTest
{
    // strikes until the enemy has lost what one blow takes, each after the last has ended
    static void strike(Enemy enemy, int points)
    {
        // Waits until neither a sword swing nor an arrow is under way, so that each press begins a
        // blow of its own.
        Phone.waitFor("the last strike to end", () -> !Hero.attack && Hero.arrowSpeedX == 0);
        // The hit points are read before the press, so the wait below needs a loss of at least
        // points from here; for example, a robber at 6 must drop to 3 or less.
        int before = enemy.hitPoints;
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor("a blow", () -> enemy.hitPoints <= before - points);
    }

    static void removed(Enemy enemy)
    {
        int score = Hero.score;
        long died = System.currentTimeMillis();
        // Slot 0 being empty or holding another enemy means the body was taken out of the sprite
        // list.
        Phone.waitFor("the body to go", () -> GameLoop.spriteCount == 0 || GameLoop.sprites[0] != enemy);
        // The body must have stayed more than 1.5 seconds after removed was called, which follows
        // straight after the killing blow.
        assertTrue(System.currentTimeMillis() - died > 1500);
        // The enemy's reward is added by the time the body is gone.
        assertEquals(score + enemy.reward, Hero.score);
    }

    @Test
    public void twoSwordStrikesKillARobberWhoIsRemovedForHisValue()
    {
        Phone.play(1);
        Phone.closeMessage();
        Enemy robber = GameLoop.sprites[0];
        // Waits until the robber's left edge is less than 5 pixels past the hero's right edge,
        // within sword reach.
        Phone.waitFor("the robber", () -> robber.x - (Hero.x + Hero.width) < 5);
        strike(robber, 3);
        assertTrue(!robber.dead);
        strike(robber, 3);
        assertTrue(robber.dead);
        removed(robber);
    }

    @Test
    public void fromLevelFiveZeroSwitchesToTheBowWhoseArrowsTakeTwo()
    {
        Phone.play(4);
        Phone.press(Canvas.KEY_NUM0);
        // The bow key leaves a ridden hero in mode 3 on level 4.
        assertEquals(3, Hero.mode);   // no bow before level 5

        Phone.play(5);
        Phone.closeMessage();
        Phone.press(Canvas.KEY_NUM0);
        assertEquals(2, Hero.mode);
        Enemy archer = GameLoop.sprites[0];
        strike(archer, 2);
        // One arrow took 2 and left 2, so two arrows kill the archer.
        assertEquals(2, archer.hitPoints);
        strike(archer, 2);
        assertTrue(archer.dead);
        removed(archer);

        Phone.press(Canvas.KEY_NUM0);
        // A second press of 0 switches back from the bow to mode 1.
        assertEquals(1, Hero.mode);
    }

    @Test
    public void aRobberStrikesTheHeroWhoBlinksAndBleeds()
    {
        Phone.play(1);
        Phone.closeMessage();
        Phone.waitFor("a blow", () -> Hero.life < 40);
        // One robber blow takes 2 of the starting 40.
        assertEquals(38, Hero.life);
        assertTrue(System.currentTimeMillis() - Hero.hurtTime < 1000);
        assertTrue(GameLoop.particleCount > 0);
    }

    @Test
    public void withBloodOffNoBloodFlows()
    {
        Keys.detailLevel = 3;   // Blood off in the options
        try
        {
            Phone.play(1);
            Phone.closeMessage();
            Phone.waitFor("a blow", () -> Hero.life < 40);
            // With detail level 3, no blood particles are made.
            assertEquals(0, GameLoop.particleCount);
        }
        finally
        {
            // The option is restored because later tests in the same JVM share Keys.
            Keys.detailLevel = 1;
        }
    }

    @Test
    public void anArcherShootsTheHero()
    {
        Phone.play(5);
        Phone.closeMessage();
        // Walks toward the archer until an arrow lands; one arrow costs 1.
        Phone.holdUntil(Canvas.KEY_NUM6, "an arrow", () -> Hero.life < 40);
        assertEquals(39, Hero.life);
    }

    @Test
    public void enemiesTurnAtWallsAndEdges()
    {
        Phone.play(1);
        Phone.closeMessage();
        Enemy robber = GameLoop.sprites[0];
        Phone.put(14 * 22, MovingTest.GROUND);   // across the pool, out of his way
        Phone.waitFor("the wall", () -> robber.speed > 0);
        // A robber walking left stops at x 22, one tile past x 0, and turns there.
        assertEquals(22, robber.x);   // against the wall, not in it
        Phone.waitFor("the pool", () -> robber.speed < 0);
        // On the way back he turns before the pool that starts at x 11 * 22, with no more than 4
        // pixels of slack.
        assertTrue(robber.x + robber.width < 11 * 22 + 4);

        Phone.play(3);   // the other kinds: diver, archer and hunter
        assertEquals(3, GameLoop.sprites[0].type);
        assertEquals(2, GameLoop.sprites[1].type);
        assertEquals(4, GameLoop.sprites[2].type);
    }
}
