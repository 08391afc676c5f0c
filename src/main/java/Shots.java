/*
 * Keeps a pool of up to ten falling projectiles in parallel arrays, of which the first count
 * entries are live. draw() both advances each active shot, with speed growing every third frame,
 * and removes it when its probe point hits the map; otherwise it draws the star image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Shots {
    /**
     * Fills slot i with the last entry, so order is not kept.
     */
    public static final void removeAt(int i)
    {
        if (i != Shots.count) {
            Shots.startTimes[i] = Shots.startTimes[Shots.count - 1];
            Shots.shotX[i] = Shots.shotX[Shots.count - 1];
            Shots.shotY[i] = Shots.shotY[Shots.count - 1];
            Shots.speed[i] = Shots.speed[Shots.count - 1];
            Shots.active[i] = Shots.active[Shots.count - 1];
        }
        Shots.count--;
    }
    
    public static int count;
    public static long startTimes[];
    public static int shotX[];
    public static int shotY[];
    public static int speed[];
    public static boolean active[];
    public static Image imgStar;
    
    public Shots()
    {

        Shots.init();
    }

    public static final void init()
    {
        Shots.startTimes = new long[10];
        Shots.shotX = new int[10];
        Shots.shotY = new int[10];
        Shots.speed = new int[10];
        Shots.active = new boolean[10];
        try {
            // If loading throws, the exception is ignored and imgStar keeps its previous value.
            Shots.imgStar = Image.createImage("/176/pl.png");
        } catch (Exception ex) {}
    }

    public static final void draw(Graphics g, int camX, int camY)
    {
        for (int i = 0; i < Shots.count; i++) {
            if (Shots.active[i]) {
                Shots.shotY[i] += Shots.speed[i];
                if (GameLoop.frameCount % 3 == 0) {
                    Shots.speed[i]++;
                }
                if (GameLoop.collisionAt(Shots.shotX[i] + 11, Shots.shotY[i] + 8) != 0) {
                    // i is decremented so the entry moved into this slot is processed in the same
                    // pass.
                    removeAt(i);
                    i--;
                } else {
                    g.drawImage(Shots.imgStar, Shots.shotX[i] - camX, Shots.shotY[i] - camY, 20);
                }
            }
        }
    }
}
