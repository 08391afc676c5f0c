/*
 * Runs one play session on its own thread: it builds a level either from a stored map or from
 * random 8x8 tile blocks, then steps input, enemies, particles, hero and camera at a fixed pace
 * and draws the result. All state is static and shared with the hero, enemies, shots and menu
 * code, which read the tile, decor and collision arrays through tileAt, decorAt and collisionAt.
 * Each tick, updateGame mutates this state before the exit check and repaint read it. loadLevel
 * must finish, with loading cleared, before the world is stepped or drawn.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameLoop extends Thread {
     /**
      * Created in the constructor and again by loadLevel if still null; switched between hero and
      * horse forms on each level load.
      */
     public static Hero hero;
     public static boolean running;
     /**
      * Checked only when the inner loop of run has stopped; it restarts run from the top,
      * reloading the current level.
      */
     public static boolean restartRequested;
     public static int frameCount;
     public static boolean loading;
     /**
      * Indexed by levelIndex on the loading screen, so only the first three levels get their own
      * text here.
      */
     public static String loadingTexts[] = {"", "", ""};
     /**
      * The empty string means no message; other code compares it by reference with "", so clearing
      * must assign the literal.
      */
     public static String message;
     public static boolean leftHeld;
     public static boolean rightHeld;
     public static long now;
     public static long lastTick;
     public static long startTick;
     public static int pointCount;
     /**
      * Story points in pixels; pointType holds the localization text index shown when the hero
      * comes near.
      */
     public static int pointX[];
     public static int pointY[];
     public static int pointType[];
     public static int bonusCount;
     public static int bonusX[];
     public static int bonusY[];
     public static int bonusTypes[];
     public static int spriteCount;
     /**
      * Fixed capacity of 30 from the constructor; live entries are packed into 0..spriteCount-1
      * and removal swaps the last one in.
      */
     public static Enemy sprites[];
     /**
      * Parallel particle arrays sized MAX_BLOOD; entries 0..particleCount-1 are live and kept
      * packed by swap removal.
      */
     public static int particleX[];
     public static int particleY[];
     public static int particleVelX[];
     public static int particleVelY[];
     /**
      * Time after which a particle may expire, set to its spawn time plus nextInt() % 1000 so
      * particles do not all vanish together.
      */
     public static long particleBirth[];
     public static int particleCount;
     public static Image particleImage;
     public static Image pickupImage;
     public static int cameraX;
     public static int cameraY;
     /**
      * Counts ticks the key value 32 is held, capped at 104, and is added to the camera's vertical
      * target.
      */
     public static int holdFrames;
     /**
      * Exit position in tiles; run compares it, times 22, against the hero's pixel position.
      */
     public static int exitTileX;
     public static int exitTileY;
     public static int levelIndex;
     /**
      * In tiles once loadLevel returns; while random blocks are placed both sizes still count 8x8
      * blocks.
      */
     public static int mapHeight;
     public static int mapWidth;
     /**
      * One byte per tile: 0 empty, 1 solid, 2 and 3 the two diagonal half-tiles read by
      * collisionAt.
      */
     public static byte collisionMap[];
     public static byte tileMap[];
     public static byte decorMap[];
     /**
      * Tile ids that tileCollisionType maps to collision 1; the two lists below give types 2 and 3
      * and must stay the same length.
      */
     public static int[] solidTileIds = {1, 2, 3, 4, 14, 15, 18, 19, 20, 28};
     public static int[] tileTypeTwoIds = {6, 16};
     public static int[] tileTypeThreeIds = {5, 17};

     /**
      * Allocates the shared arrays and the hero before starting the thread, because run begins
      * with loadLevel, which fills them.
      */
     public GameLoop() {
       GameLoop.message = "";
       GameLoop.sprites = new Enemy[30];
       GameLoop.particleX = new int[CMidletMuromec.MAX_BLOOD];
       GameLoop.particleY = new int[CMidletMuromec.MAX_BLOOD];
       GameLoop.particleVelX = new int[CMidletMuromec.MAX_BLOOD];
       GameLoop.particleVelY = new int[CMidletMuromec.MAX_BLOOD];
       GameLoop.particleBirth = new long[CMidletMuromec.MAX_BLOOD];
       GameLoop.hero = new Hero();
       if(!this.isAlive()) {
         this.start();
       }

       new Shots();
       Keys.gameActive = true;
     }

     /**
      * Paces updates with a one-second window: ticks counts updates in the window and a new one
      * runs only while ticks * 50 is below the elapsed time, so at most about 20 per second. For
      * example, 300 ms in with ticks at 5, 250 < 300 allows an update and ticks becomes 6, then
      * 300 < 300 blocks until time passes. The window resets after 1000 ms.
      */
     public final void run() {
       int ticks = 0;
       long secondStart = System.currentTimeMillis();
       restartRequested = false;

       running = true;
       loadLevel();
       while(true) {
         if(restartRequested) {
           running = true;
           Keys.gameActive = true;
           // Restarting calls run recursively and returns, so the new call reloads the level and
           // owns the loop.
           run();
           return;
         }

         while(running) {
           if((now = System.currentTimeMillis()) - secondStart > 1000L) {
             ticks = 0;
             secondStart = now;
           }

           Thread.yield();
           // at most one update every 50 ms
           if(ticks * 50 < now - secondStart) {
             ++ticks;
             ++frameCount;
             now = System.currentTimeMillis();
             this.updateGame();
               // Reaching the exit loads the next level inside this tick, before the repaint.
               if(CMidletMuromec.len(exitTileX * 22 - Hero.x, exitTileY * 22 - Hero.y) < 1000) {
                   this.nextLevel();
               }
               repaint();
               // Whenever the menu canvas is not shown, the midlet is paused after the frame.
               if(!CMidletMuromec.Menu.isShown()) {
                   CMidletMuromec.Instance.pauseApp();
               }
           }
         }

         // Reached when running is false: the thread keeps repainting until a restart is
         // requested.
         repaint();
       }
     }

     /**
      * Maps a tile id to its collision type: 1 for ids in solidTileIds, 2 or 3 for the slope lists
      * and 0 otherwise, so ids not listed, such as 9, are passable. The second loop uses the
      * length of tileTypeTwoIds for both slope lists.
      */
     public final byte tileCollisionType(byte tileId) {

       for(int loop = 0; loop < solidTileIds.length; ++loop) {
         if(tileId == solidTileIds[loop]) {
           return 1;
         }
       }

       for(int loop = 0; loop < tileTypeTwoIds.length; ++loop) {
         if(tileId == tileTypeTwoIds[loop]) {
           return 2;
         }

         if(tileId == tileTypeThreeIds[loop]) {
           return 3;
         }
       }

       return 0;
     }

     /**
      * Builds the current level: resets particles, enemies and the per-tile image flags, then
      * reads the level resource. A first byte of 1 loads a stored map through loadLevelStream;
      * otherwise the map is assembled from random blocks. Both paths then read points, bonuses,
      * hero start and exit. A pass then adjusts tiles and marks each used tile image before
      * loadTileImage runs.
      */
     private void loadLevel() {
       loading = true;
       particleCount = 0;
       // Wraps past the last level; nextLevel also returns to the menu when it reaches 11.
       if(levelIndex == 11) {
         levelIndex = 0;
       }

       switch(levelIndex) {
           case 6:
           case 7:
           case 8:
               ParticleEffect.setMode(4);
               break;
           default:
               // Other levels pick one of modes 1 to 3 from nextInt() % 3, assuming a non-negative
               // random value.
               ParticleEffect.setMode(1 + CMidletMuromec.nextInt() % 3);
       }

       try {
         Keys.reset();
       } catch (Exception e) {
         ;
       }

       spriteCount = 0;
       for(int i = 0; i < CMidletMuromec.bLoadImgTile.length; ++i) {
         CMidletMuromec.bLoadImgTile[i] = false;
       }

       int horseLevel = 0;
       DataInputStream loader = new DataInputStream(CMidletMuromec.Instance.getClass().getResourceAsStream("/176/level" + Integer.toString(levelIndex)));

       try {
         if(loader.readByte() == 1) {
           this.loadLevelStream(loader);
         } else {
           // These sizes count 8x8 blocks, not tiles.
           mapWidth = loader.readByte();
           mapHeight = loader.readByte();
           byte blockFrom = loader.readByte();
           byte blockTo = loader.readByte();
           int offsetY = 0;
           // Levels 4 and 9 get an extra top row of tile 9 and start the hero in horse form.
           if(levelIndex == 4 || levelIndex == 9) {
             offsetY = 1;
             horseLevel = 1;
           }

           int topRowSize = 0;
           int loop;
           if(offsetY == 1) {
             // One tile row: 8 * mapWidth tiles, as mapWidth still counts blocks.
             topRowSize = 8 * mapWidth * offsetY;
           }

           tileMap = new byte[8 * mapWidth * (8 * mapHeight) + topRowSize];
           decorMap = new byte[8 * mapWidth * (8 * mapHeight) + topRowSize];
           collisionMap = new byte[8 * mapWidth * (8 * mapHeight) + topRowSize];
           if(offsetY == 1) {
             for(loop = 0; loop < 8 * mapWidth * offsetY; ++loop) {
               tileMap[loop] = 9;
               collisionMap[loop] = 0;
               decorMap[loop] = 0;
             }
           }

           for(int y = 0; y < mapHeight; ++y) {
             for(int x = 0; x < mapWidth; ++x) {
               int blockId;
               // The last block column, except in the bottom block row, is fixed to block 100 for
               // levels up to 5 and to block 101 after that.
               if(x == mapWidth - 1 && y != mapHeight - 1) {
                 if(levelIndex <= 5) {
                   this.loadTileBlock(8 * x, offsetY + 8 * y, 100);
                 } else {
                   this.loadTileBlock(8 * x, offsetY + 8 * y, 101);
                 }
               } else {
                   // Adds nextInt() modulo (blockFrom - blockTo + 1) to blockFrom; block 23 is
                   // never used and becomes 22.
                   if ((blockId = CMidletMuromec.nextInt() % (blockFrom - blockTo + 1) + blockFrom) == 23) {
                       blockId = 22;
                   }

                 this.loadTileBlock(8 * x, offsetY + 8 * y, blockId);
               }
             }
           }

           // Converts block counts to tiles and adds the extra top row, so later code indexes rows
           // by mapWidth tiles.
           mapHeight *= 8;
           mapWidth *= 8;
           if(offsetY == 1) {
             mapHeight += offsetY;
           }
         }

           this.readLevelObjects(loader);
           // The stored start is in tiles; the hero is placed one tile (22 px) above that row.
           Hero.x = loader.readByte() * 22;
           Hero.y = loader.readByte() * 22 - 22;
           exitTileX = loader.readByte();
           exitTileY = loader.readByte();
           loader.close();
       } catch (Exception e) {
         System.out.println(e);
       }
       int i;
       // Post pass over every tile: under a slope tile 16 whose lower-left diagonal is also 16, or
       // a slope 17 whose lower-right diagonal is 17, an empty cell becomes solid tile 14. Tiles
       // 46 and 47 become 41 and 42. Water tile 29 whose cell below is empty and not water becomes
       // solid tile 1. This pass also sets the image flag for every tile in the final map.
       for(i = 0; i < mapHeight * mapWidth; ++i) {
         if(tileMap[i] == 16 && tileMap[i + mapWidth - 1] == 16 && collisionMap[i + mapWidth] == 0) {
           collisionMap[i + mapWidth] = 1;
           tileMap[i + mapWidth] = 14;
         }

         if(tileMap[i] == 17 && tileMap[i + mapWidth + 1] == 17 && collisionMap[i + mapWidth] == 0) {
           collisionMap[i + mapWidth] = 1;
           tileMap[i + mapWidth] = 14;
         }

         if(tileMap[i] == 46 || tileMap[i] == 47) {
           tileMap[i] -= 5;
         }

         if(tileMap[i] == 29 && i + mapWidth < mapWidth * mapHeight && collisionMap[i + mapWidth] == 0 && tileMap[i + mapWidth] != 29) {
           tileMap[i] = 1;
           collisionMap[i] = 1;
         }

         // Tile ids are 1-based, so id 1 sets flag 0.
         CMidletMuromec.bLoadImgTile[tileMap[i] - 1] = true;
       }
       // Frees the old map data before tile images are loaded.
       System.gc();
       CMidletMuromec.loadTileImage();
       if(hero == null) {
           hero = new Hero();
       }

       if(horseLevel != 0) {
           hero.switchToHorse();
       } else {
           hero.switchToHero();
       }

       // Each level starts with full health of 40, the value drawHealthBar scales against.
       Hero.life = 40;
       loading = false;
       // Snaps the camera to the hero so updateCamera's per-frame speed limit does not pan in from
       // the old level.
       cameraX = Hero.x;
       cameraY = Hero.y;
     }

     /**
      * Copies one 8x8 block resource into the map at tile offset (xOffset, yOffset): two header
      * bytes are skipped, then 64 tile bytes and 64 decor bytes follow, row by row. Rows are 8 *
      * mapWidth wide because mapWidth still counts blocks. Errors are swallowed, so a missing
      * block leaves its cells at 0.
      */
     public final void loadTileBlock(int xOffset, int yOffset, int blockId) {
       try {
         DataInputStream stream = new DataInputStream(CMidletMuromec.Instance.getClass().getResourceAsStream("/176/a" + Integer.toString(blockId)));
         stream.readByte();
         stream.readByte();

         int y;
         int x;
         // Tiles and collision types are filled first because the decor pass reads collision of
         // the cell below.
         for(y = 0; y < 8; ++y) {
           for(x = 0; x < 8; ++x) {
             tileMap[8 * mapWidth * (y + yOffset) + xOffset + x] = stream.readByte();
             CMidletMuromec.bLoadImgTile[tileMap[8 * mapWidth * (y + yOffset) + xOffset + x] - 1] = true;
             collisionMap[8 * mapWidth * (y + yOffset) + xOffset + x] = this.tileCollisionType(tileMap[8 * mapWidth * (y + yOffset) + xOffset + x]);
           }
         }

         for(y = 0; y < 8; ++y) {
           for(x = 0; x < 8; ++x) {
             decorMap[8 * mapWidth * (y + yOffset) + xOffset + x] = stream.readByte();
             // the cell below, in rows 8 * mapWidth wide: the map's size still counts blocks here
             int below = 8 * mapWidth * (y + yOffset + 1) + xOffset + x;
             // Decor values 41 to 44 spawn an enemy of kind 1 to 4 only when the cell below is
             // solid or outside the map, so enemies stand on ground.
             if(decorMap[8 * mapWidth * (y + yOffset) + xOffset + x] >= 41 && decorMap[8 * mapWidth * (y + yOffset) + xOffset + x] <= 44 && (below >= collisionMap.length || collisionMap[below] != 0)) {
               sprites[spriteCount] = new Enemy(22 * (x + xOffset), 22 * (y + yOffset), decorMap[8 * mapWidth * (y + yOffset) + xOffset + x] - 40);
               ++spriteCount;
             }
           }
         }

         stream.close();
       } catch (Exception e) {
         ;
       }

     }

     /**
      * Handles input by comparing keysPressed with the previous tick's prevKeysPressed to find new
      * presses, then steps the world. Bit 1024 pauses, bit 256 cycles the particle effect and bit
      * 2048 dismisses a message. Only one of these is handled per tick, in that order. Otherwise
      * movement keys are read and the world is stepped.
      */
     public final void updateGame() {
       if(loading) {
         // While loading, input is dropped so presses made during the load do not act on the new
         // level.
         Keys.keysPressed = 0;
         Keys.prevKeysPressed = 0;
       } else {
         if((Keys.prevKeysPressed & 1024) == 0 && (Keys.keysPressed & 1024) != 0) {
           Keys.keysPressed = 0;
           Keys.prevKeysPressed = 0;
           message = "";
           CMidletMuromec.Instance.pauseApp();
         } else if((Keys.prevKeysPressed & 256) == 0 && (Keys.keysPressed & 256) != 0) {
           Keys.prevKeysPressed = Keys.keysPressed;
           // Cycles modes 2, 3, 4 and back to 2; modes 1 and others are left unchanged.
           if(ParticleEffect.mode == 2) {
               ParticleEffect.setMode(3);
           } else if(ParticleEffect.mode == 3) {
               ParticleEffect.setMode(4);
           } else if(ParticleEffect.mode == 4) {
               ParticleEffect.setMode(2);
           }
         } else if(message != "" && (Keys.prevKeysPressed & 2048) == 0 && (Keys.keysPressed & 2048) != 0) {
           Keys.keysPressed = 0;
           Keys.prevKeysPressed = 0;
           message = "";
           // Dismissing the message with no health left ends the session: images are swapped for
           // the start screen and the menu opens.
           if(Hero.life <= 0) {
             running = false;
             Keys.gameActive = false;
             CMidletMuromec.Instance.unloadImage();

                 try {
                     CMidletMuromec.ImgStart = Image.createImage("/176/s");
                 } catch (Exception e) {
                     ;
                 }

             CMidletMuromec.Menu.resetMenu();
             Keys.inMenu = true;
             CMidletMuromec.Menu.openMenu();
           }
         } else {
           if((Keys.keysPressed & 128) != 0) {
             rightHeld = true;
           } else {
             rightHeld = false;
           }

           if((Keys.keysPressed & 8) != 0) {
             leftHeld = true;
           } else {
             leftHeld = false;
           }

           // Key values are tested for equality, so a jump starts only when that single key value
           // is pressed from nothing, and only while Hero.fly is 1.
           if(Keys.keysPressed == 2 && Keys.prevKeysPressed == 0 && Hero.fly == 1) {
             hero.jump(0);
           }

           if(Keys.prevKeysPressed == 2 && Keys.keysPressed == 0) {
             hero.land(0);
           }

           // Values 1 and 4 jump sideways with horizontal speeds -3 and 3 and set facing 1 and 2,
           // the values updateCamera uses for its lead.
           if(Keys.keysPressed == 1 && Keys.prevKeysPressed == 0 && Hero.fly == 1) {
             Hero.facing = 1;
             hero.jump(-3);
           }

           if(Keys.keysPressed == 4 && Keys.prevKeysPressed == 0 && Hero.fly == 1) {
             Hero.facing = 2;
             hero.jump(3);
           }

           if(Keys.prevKeysPressed == 1 && Keys.keysPressed == 0) {
             hero.land(0);
           }

           if(Keys.prevKeysPressed == 4 && Keys.keysPressed == 0) {
             hero.land(0);
           }

           if(Keys.prevKeysPressed != 2048 && Keys.keysPressed == 2048) {
             // A dead hero returns here before prevKeysPressed is updated and before the world
             // steps.
             if(Hero.life <= 0) {
               return;
             }

             hero.startAttack();
           }

           if(Keys.prevKeysPressed != 512 && Keys.keysPressed == 512) {
             hero.toggleMode();
           }

           if(Keys.keysPressed == 32) {
               if (holdFrames < 104) {
                   ++holdFrames;
               }
           } else {
             holdFrames = 0;
           }

           // Saved here so the next tick's comparisons find new presses and releases.
           Keys.prevKeysPressed = Keys.keysPressed;
           // the world stands still while a message is shown
           if(message == "") {
              this.updateSprites();
              this.updateParticles();
              hero.logic();
              this.removeNearbyPoints();
              this.updateCamera();
           }
         }
       }
     }

   /**
    * Draws by state: a loading screen, the message box or the world. World layers go in order:
    * tiles with pickups, shots, enemies, hero, particles, the effect and the health bar. The
    * status bar is drawn into Keys.statusBar and then copied onto the screen at y 188. Anchor 20
    * is top-left and 3 is centered.
    */
   public final void render(Graphics g) {
     if(running) {
       if(loading) {
         g.setColor(0);
         g.fillRect(0, 0, 240, 320);
         CMidletMuromec.drawStringImage(g, CMidletMuromec.Localization.getText(34), 88, 96, 3);
         CMidletMuromec.drawStringImage(g, loadingTexts[levelIndex], 88, 112, 3);
       } else if(message != "") {
         this.drawMessageBox(g);
       } else {
         // First visible tile and the negative sub-tile offset: cameraX 50 gives x1 = 2 and
         // offsetX = 44 - 50 = -6.
         int x1 = cameraX / 22;
         int y1 = cameraY / 22;
         int offsetX = x1 * 22 - cameraX;
         int offsetY = y1 * 22 - cameraY;
         g.setColor(128);

         for(int i = y1; i < y1 + CMidletMuromec.TILE_Y; ++i) {
           for(int j = x1; j < x1 + CMidletMuromec.TILE_X; ++j) {
             int tile;
             if((tile = tileAt(j, i)) != 0 && CMidletMuromec.ImgTile[tile - 1] != null) {
               g.drawImage(CMidletMuromec.ImgTile[tile - 1], offsetX + (j - x1) * 22, offsetY + (i - y1) * 22, 20);
             }

             // Decor value 45 is drawn with pickupImage, inset 3 px within its tile.
             if(decorAt(j, i) == 45) {
               g.drawImage(pickupImage, offsetX + (j - x1) * 22 + 3, offsetY + (i - y1) * 22 + 3, 20);
             }
           }
         }

         Shots.draw(g, cameraX, cameraY);
         this.drawSprites(g);
         if(hero != null) {
           hero.draw(g, Hero.x - cameraX, Hero.y - cameraY);
         }

         this.drawParticles(g);
         ParticleEffect.draw(g, Hero.x - cameraX, Hero.y - cameraY);
         this.drawHealthBar(g);
         Graphics statusGraphics = Keys.statusBar.getGraphics();
         statusGraphics.setColor(5263440);
         statusGraphics.fillRect(0, 0, CMidletMuromec.SCREEN_W, CMidletMuromec.SOFT_H);
         CMidletMuromec.drawStringImage(statusGraphics, Integer.toString(Hero.score), 10, 7, 20);
         if(hero != null) {
           if(Hero.mode == Hero.MODE_SWORD) {
               CMidletMuromec.drawStringImage(statusGraphics, CMidletMuromec.Localization.getText(37), 40, 7, 20);
           }

           if(Hero.mode == 2) {
               CMidletMuromec.drawStringImage(statusGraphics, CMidletMuromec.Localization.getText(38), 40, 7, 20);
           }
         }
         CMidletMuromec.drawStringImage(statusGraphics, CMidletMuromec.Localization.getText(40), 136, 7, 20);

         g.drawImage(Keys.statusBar, 0, 188, 20);
       }
     }
   }

     /**
      * Fills a 20 px bar in proportion to life out of 40: life 40 gives 20 px, life 10 gives 5,
      * inside a 22 x 7 frame.
      */
     public final void drawHealthBar(Graphics g) {
         g.setColor(16777215);
         g.fillRect(5, 5, 22, 7);
         g.setColor(16711680);
         g.fillRect(6, 6, 20 * Hero.life / 40, 5);
     }

     public final void repaint() {
         CMidletMuromec.Menu.repaint();
         CMidletMuromec.Menu.serviceRepaints();
     }

     /**
      * Tile coordinates outside the map read as tile 1, one of the solid ids, so map edges behave
      * as walls; decorAt uses the same fallback.
      */
     public static final int tileAt(int x, int y) {
       return x >= 0 && x < mapWidth?(y >= 0 && y < mapHeight?tileMap[y * mapWidth + x]:1):1;
     }

     public static final int decorAt(int x, int y) {
       return x >= 0 && x < mapWidth?(y >= 0 && y < mapHeight?decorMap[y * mapWidth + x]:1):1;
     }

     public static final void clearDecorAt(int x, int y) {
       if(x >= 0 && x < mapWidth && y >= 0 && y < mapHeight) {
         decorMap[y * mapWidth + x] = 0;
       }

     }

     /**
      * Places the camera ahead of the hero: 32 px in the facing direction horizontally, 22 px
      * lower when facing is 4. Horizontal movement is capped at 5 px per frame. Vertically, when
      * the new position differs from the old one plus holdFrames by more than 10, it is set 5 px
      * from that target toward the new position. Last, it is kept at or above the hero and clamped
      * to the map bottom.
      */
     public final void updateCamera() {
       int oldCameraX = cameraX;
       int targetY = cameraY + holdFrames;
       int horizontalLead = 0;
       if(Hero.facing == 2) {
         horizontalLead = 32;
       }

       if(Hero.facing == 1) {
         horizontalLead = -32;
       }

       int verticalLead = 0;
       if(Hero.facing == 4) {
           verticalLead = 22;
       }

       // Centers on the hero's middle with 88 px of screen to its left, plus the lead.
       cameraX = Hero.x - 88 + Hero.width / 2 + horizontalLead;
       if(cameraX < 0) {
         cameraX = 0;
       }

       if(cameraX + CMidletMuromec.SCREEN_W >= mapWidth * 22) {
         cameraX = mapWidth * 22 - CMidletMuromec.SCREEN_W;
       }

       cameraY = Hero.y - 104 + 22 + verticalLead;
       if(cameraY < 0) {
         cameraY = 0;
       }

       if(cameraY + 22 >= mapHeight * 22) {
           cameraY = mapHeight * 22 + 22;
       }

       // limit the camera speed per frame
       if(CMidletMuromec.abs(oldCameraX - cameraX) > 5) {
           if (oldCameraX - cameraX < 0) {
               cameraX = oldCameraX + 5;
           } else {
             cameraX = oldCameraX - 5;
           }
       }

       // For example, old cameraY 100, holdFrames 0 and new value 130 gives targetY 100, a
       // difference of -30, so cameraY becomes 105.
       if(CMidletMuromec.abs(targetY - cameraY) > 10) {
           if (targetY - cameraY < 0) {
               cameraY = targetY + 5;
           } else {
               cameraY = targetY - 5;
           }
       }

       if(cameraY > Hero.y) {
         cameraY = Hero.y;
       }

       // Keeps the bottom of the playfield above the soft-key strip inside the map.
       if(cameraY + CMidletMuromec.SCREEN_H - CMidletMuromec.SOFT_H >= mapHeight * 22) {
           cameraY = -CMidletMuromec.SCREEN_H + mapHeight * 22 + CMidletMuromec.SOFT_H;
       }

     }

     /**
      * Takes pixel coordinates; outside the map it returns false.
      */
     public static final boolean isWaterTile(int x, int y) {
       if(x >= 0 && x < mapWidth * 22 && y >= 0 && y < mapHeight * 22) {
         int tx = x / 22;
         int ty = y / 22;
         if(tileMap[ty * mapWidth + tx] == 29) {
           return true;
         }
       }

       return false;
     }

     /**
      * Takes pixels and returns -1 outside the map, else the cell's collision type. Slope cells
      * are solid only in part of the tile, measured from its top-left. Type 2 is solid where x%22
      * + y%22 > 22 and type 3 where x%22 <= y%22. For example, at offset (15, 10) type 2 hits (25
      * > 22) but type 3 does not (15 > 10).
      */
     public static final byte collisionAt(int x, int y) {
       if(x >= 0 && x < mapWidth * 22 && y >= 0 && y < mapHeight * 22) {
         int tx = x / 22;
         int ty = y / 22;
         byte cell;
         if((cell = collisionMap[ty * mapWidth + tx]) == 0) {
           return 0;
         } else if(cell == 1) {
           return 1;
         } else if(cell == 2) {
           if(x % 22 + y % 22 <= 22) {
             return 0;
           } else {
             return 2;
           }
         } else if(cell == 3) {
           if(x % 22 > y % 22) {
             return 0;
           } else {
             return 3;
           }
         } else {
           return 0;
         }
       } else {
         return -1;
       }
     }

     /**
      * Only enemies within 352 x 208 px of the hero are updated. Dead ones are removed 2 s after
      * their hurtTime. Removal moves the last enemy into the slot, so the index is stepped back to
      * visit it.
      */
     public final void updateSprites() {

       for(int loop = 0; loop < spriteCount; ++loop) {
         if(CMidletMuromec.abs(sprites[loop].x - Hero.x) < 352 && CMidletMuromec.abs(sprites[loop].y - Hero.y) < 208) {
           if(sprites[loop].dead && System.currentTimeMillis() - sprites[loop].hurtTime > 2000L) {
             removeSprite(loop);
             --loop;
           } else {
             sprites[loop].update();
           }
         }
       }

     }

     private void drawSprites(Graphics g) {
       for(int loop = 0; loop < spriteCount; ++loop) {
         // Draws only enemies near the camera, with the camera offset passed as a negative
         // translation.
         if(sprites[loop].x > cameraX - 176 && sprites[loop].y > cameraY - 208 && CMidletMuromec.abs(sprites[loop].x - cameraX) < 352 && CMidletMuromec.abs(sprites[loop].y - cameraY) < 416) {
           sprites[loop].draw(g, -cameraX, -cameraY);
         }
       }

     }

     /**
      * Moves each particle one step. Horizontal movement is skipped if it would enter a wall.
      * Vertical movement is always applied and then resolved. On hitting something while rising
      * the particle slows to falling speed 1. While falling it is lifted at most velY pixels out
      * of the wall and bounces at half speed. Either hit keeps two thirds of velX.
      */
     private void updateParticles() {
       for(int loop = 0; loop < particleCount; ++loop) {
         if(collisionAt(particleX[loop] + particleVelX[loop], particleY[loop]) == 0) {
           particleX[loop] += particleVelX[loop];
         }

         particleY[loop] += particleVelY[loop];
         if(collisionAt(particleX[loop], particleY[loop]) != 0) {
           if(particleVelY[loop] < 0) {
             particleVelY[loop] = 1;
             particleVelX[loop] = 2 * particleVelX[loop] / 3;
           } else {
             for(int s = 0; collisionAt(particleX[loop], particleY[loop]) != 0 && s < particleVelY[loop]; ++s) {
               --particleY[loop];
             }

             // For example, velY 6 and velX 3 become -3 and 2.
             particleVelY[loop] = -particleVelY[loop] / 2;
             particleVelX[loop] = 2 * particleVelX[loop] / 3;
           }
         }

         // Gravity adds 1 to vertical speed on every third frame.
         if(frameCount % 3 == 0) {
           ++particleVelY[loop];
         }

         // Expired or off-screen particles are replaced by the last one: below the screen, more
         // than 100 px left of the camera, or more than 200 px right of it.
         if(System.currentTimeMillis() - particleBirth[loop] > 5000L || particleY[loop] - cameraY > CMidletMuromec.SCREEN_H || particleX[loop] - cameraX < -100 || particleX[loop] - cameraX > 200) {
           particleX[loop] = particleX[particleCount - 1];
           particleY[loop] = particleY[particleCount - 1];
           particleVelX[loop] = particleVelX[particleCount - 1];
           particleVelY[loop] = particleVelY[particleCount - 1];
           particleBirth[loop] = particleBirth[particleCount - 1];
           --particleCount;
           --loop;
         }
       }

     }

     /**
      * Detail level 3 turns particles off, and new particles are dropped once all MAX_BLOOD slots
      * are in use. Velocities come from nextInt(): horizontal nextInt() % 7 - 3, vertical -2 -
      * nextInt() % 3, starting the particle upward.
      */
     public static final void spawnParticleRandom(int x, int y) {
       if(Keys.detailLevel == 3) {
           return;
       }

       if(particleCount < particleX.length) {
         particleX[particleCount] = x;
         particleY[particleCount] = y;
         particleVelX[particleCount] = CMidletMuromec.nextInt() % 7 - 3;
         particleVelY[particleCount] = -2 - CMidletMuromec.nextInt() % 3;
         particleBirth[particleCount] = System.currentTimeMillis() + CMidletMuromec.nextInt() % 1000;
         ++particleCount;
       }

     }

     public static final void spawnParticle(int x, int y, int vx, int vy) {
       if(Keys.detailLevel == 3) {
           return;
       }

       if(particleCount < particleX.length) {
         particleX[particleCount] = x;
         particleY[particleCount] = y;
         particleVelX[particleCount] = vx;
         particleVelY[particleCount] = vy;
         particleBirth[particleCount] = System.currentTimeMillis() + CMidletMuromec.nextInt() % 1000;
         ++particleCount;
       }

     }

     private void drawParticles(Graphics g) {
       for(int loop = 0; loop < particleCount; ++loop) {
         g.drawImage(particleImage, particleX[loop] - cameraX, particleY[loop] - cameraY, 3);
       }

     }

     /**
      * Draws a 166 x 178 panel with a title rule, the current message wrapped to 156 px, and
      * localized text 33 centered at the top.
      */
     private void drawMessageBox(Graphics g) {
         final int MESSAGE_BOX_MARGIN = 5;

         g.setColor(8947848);
         g.fillRect(MESSAGE_BOX_MARGIN, MESSAGE_BOX_MARGIN, 166, 178);
         g.setColor(0);
         g.drawRect(MESSAGE_BOX_MARGIN, MESSAGE_BOX_MARGIN, 166, 178);
         g.drawLine(MESSAGE_BOX_MARGIN, MESSAGE_BOX_MARGIN + 10, 171, MESSAGE_BOX_MARGIN + 10);
         TextBox.drawText(g, message, 10, 20, 156, 20, 101);
         TextBox.drawText(g, CMidletMuromec.Localization.getText(33), 88, 10, 1000, 3, 101);
     }

     /**
      * Reads the objects after the map: a byte count of points, each as tile x, tile y and text
      * index, then a byte count of bonuses as two ints and a type. Level 5 keeps the count but
      * reads no point entries and opens with text 39 as its message. Read errors are swallowed and
      * leave what was read so far.
      */
     private void readLevelObjects(DataInputStream dis) {
       try {
         pointCount = dis.readByte();
         if(levelIndex == 5) {
           message = CMidletMuromec.Localization.getText(39);
         } else {
           pointX = new int[pointCount];
           pointY = new int[pointCount];
           pointType = new int[pointCount];

           for(int loop = 0; loop < pointCount; ++loop) {
             pointX[loop] = dis.readByte() * 22;
             pointY[loop] = dis.readByte() * 22;
             pointType[loop] = dis.readByte();
           }
         }

         bonusCount = dis.readByte();
         bonusX = new int[bonusCount];
         bonusY = new int[bonusCount];
         bonusTypes = new int[bonusCount];

         for(int loop = 0; loop < bonusCount; ++loop) {
           bonusX[loop] = dis.readInt();
           bonusY[loop] = dis.readInt();
           bonusTypes[loop] = dis.readByte();
         }
       } catch (Exception e) {
         ;
       }

     }

     /**
      * Shows a point's text and removes it, by swapping in the last point, when CMidletMuromec.len
      * of its offset from the hero is below 1000.
      */
     private void removeNearbyPoints() {

       for(int loop = 0; loop < pointCount; ++loop) {
         if(CMidletMuromec.len(pointX[loop] - Hero.x, pointY[loop] - Hero.y) < 1000) {
           message = CMidletMuromec.Localization.getText(pointType[loop]);
           if(loop != pointCount - 1) {
             pointX[loop] = pointX[pointCount - 1];
             pointY[loop] = pointY[pointCount - 1];
             pointType[loop] = pointType[pointCount - 1];
           }

           --pointCount;
         }
       }

     }

     /**
      * Reads a map number from the level stream and loads that stored map; the 1 x 1 size is
      * replaced by loadMap.
      */
     public final void loadLevelStream(DataInputStream dis) {
       try {
           mapHeight = 1;
           mapWidth = 1;
         loadMap(dis.readByte());
       } catch (Exception e) {
         ;
       }

     }

     /**
      * Loads a stored map resource: height and width in tiles, then all tile bytes, then all decor
      * bytes. Each tile sets its image flag and collision type. Decor 41 to 44 spawns an enemy of
      * kind 1 to 4 at that tile, with no ground check here.
      */
     public final void loadMap(int mapNumber) {
       try {
         DataInputStream dis = new DataInputStream(CMidletMuromec.Instance.getClass().getResourceAsStream("/176/" + Integer.toString(mapNumber)));
           mapHeight = dis.readByte();
         mapWidth = dis.readByte();
         tileMap = new byte[mapHeight * mapWidth];
         decorMap = new byte[mapHeight * mapWidth];
         collisionMap = new byte[mapHeight * mapWidth];

         int loop;
         for(loop = 0; loop < mapWidth * mapHeight; ++loop) {
           tileMap[loop] = dis.readByte();
           CMidletMuromec.bLoadImgTile[tileMap[loop] - 1] = true;
           collisionMap[loop] = this.tileCollisionType(tileMap[loop]);
         }

         for(loop = 0; loop < mapWidth * mapHeight; ++loop) {
           decorMap[loop] = dis.readByte();
           if(decorMap[loop] >= 41 && decorMap[loop] <= 44) {
             sprites[spriteCount] = new Enemy(loop % mapWidth * 22, loop / mapWidth * 22, decorMap[loop] - 40);
             ++spriteCount;
           }
         }

         dis.close();
       } catch (Exception e) {
         ;
       }

     }

     /**
      * Credits the enemy's reward to the score and keeps the array packed by moving the last enemy
      * into the freed slot, then nulls the old last slot.
      */
     public static final void removeSprite(int index) {
       Hero.score += sprites[index].reward;
       if(index != spriteCount - 1) {
         sprites[index] = sprites[spriteCount - 1];
       }

       sprites[--spriteCount] = null;
     }

     /**
      * Advances the level; after the last one it stops the loop, restores the start image and
      * opens the menu. The final score is saved last.
      */
     public final void nextLevel() {
       ++levelIndex;
       if(levelIndex == 11) {
         running = false;
         CMidletMuromec.Instance.unloadImage();
         System.gc();

         try {
             CMidletMuromec.ImgStart = Image.createImage("/176/s");
           Keys.reset();
         } catch (Exception e) {
           ;
         }

         Keys.inMenu = true;
         Keys.gameActive = false;
         CMidletMuromec.Menu.resetMenu();
         CMidletMuromec.Menu.openMenu();
         Keys.saveScore(Hero.score);
         System.gc();
       } else {
         loadLevel();
       }
     }
}
