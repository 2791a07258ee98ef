/*
 * Holds the player car's state in static fields and advances and draws it once per tick. setLevel
 * chooses a character's sprite sheet, gear ratio and cruise limit and resets the per-race fields;
 * the static block applies it for character 0. update reads the RaceCanvas input flags, steers,
 * accelerates and derives progress from speed and the current gear. It then runs clampLateral and
 * updateTimers, which step the crash, haste, stun, boost, spin and item effects. projectScreen
 * turns lateralPos, baseY and distance into screenX and screenY, which paint combines with the
 * frame tables to clip sub-images out of sprite strips.
 */
package pelronor;

import javax.microedition.lcdui.Graphics;

public class RaceState {
  static int level = 0;
  static int animFrame = 0;
  static int animTick = 0;
  static int carImageIndex = ImageCache.P1_IMG;
  /**
   * Starts at 100 here, but the static block's setLevel(0) replaces it with 30 and copies it into
   * currentLimit before any other code reads them.
   */
  static int cruiseLimit = 100;
  static int currentLimit = cruiseLimit;
  static int steerStep = 4;
  static int lateralPos;
  static int baseY;
  static int distance = -30;
  static int progress = 0;
  static int speed = 0;
  static int accel = 2;
  static int maxSpeed = 200;
  /**
   * progress is speed divided by currentGear, which starts as this value and is changed only while
   * hasted or stunned.
   */
  static int gearRatio = 20;
  static int currentGear = gearRatio;
  static int screenX;
  static int screenY;
  static boolean spinning = false;
  static int spinTimer = 0;
  static int spinDir = 0;
  static int steerDir = 0;
  /**
   * animFrame is steerDir or steerDir + 1, so none picks carFrames rows 0-1, left picks rows 2-3
   * and right picks rows 4-5.
   */
  static final int STEER_NONE = 0;
  static final int STEER_RIGHT = 4;
  static final int STEER_LEFT = 2;
  static boolean hasted = false;
  static int hasteTimer = 0;
  static boolean boosting = false;
  static int boostTimer = 0;
  static boolean stunned = false;
  static int stunTimer = 0;
  static boolean bumpPending = false;
  static int bumpCounter = 0;
  static boolean crashed = false;
  static int crashTimer = 0;
  static boolean itemPending = false;
  static int itemTimer = 0;
  /**
   * -1 means no item. Values 0-3 select both the 18-pixel column of ITEM_IMG and the effect in
   * updateTimers: 0 calls explode on a rival ahead, 1 boosts, 2 stuns the player and 3 hastes.
   */
  static int itemSlot = 0;
  static int itemSlotCycle = 0;
  static int rollTimer = 0;
  static boolean itemRolling = false;

  /**
   * Clip rectangles relative to screenX and screenY, in the same order as the first four carFrames
   * columns. Read as boostTimer/2 while boostTimer < 10, so rows 0-4.
   */
  static int shieldFrames[][] = {

      {
      -7, -91, 14, 91, -7, 0
  },

      {
      -41, -91, 82, 91, -55, 0
  },

      {
      -20, -91, 40, 91, -114, 0
  },

      {
      -8, -91, 16, 91, -142, 0
  },

      {
      -8, -91, 16, 91, -158, 0
  }
  };
  /**
   * Read as hasteTimer/2 while hasteTimer < 6, so rows 0-2.
   */
  static int hasteFrames[][] = {

      {
      -8, -53, 15, 53, -8, 0
  },

      {
      -11, -53, 22, 53, -26, 0
  },

      {
      -15, -53, 29, 53, -53, 0
  }};
  /**
   * Read as stunTimer/2 while stunTimer < 8, so rows 0-3.
   */
  static int stunFrames[][] = {

      {
      -17, -56, 34, 56, -17, 0
  },

      {
      -25, -56, 49, 56, -59, 0
  },

      {
      -30, -56, 59, 56, -113, 0
  },

      {
      -32, -56, 64, 56, -173, 0
  }};
  /**
   * Read as (crashTimer - 24)/2 for crashTimer 24-29, so rows 0-2.
   */
  static int crashFrames[][] = {

      {
      -9, -203, 18, 203, -9, 0
  },

      {
      -24, -203, 48, 203, -42, 0
  },

      {
      -24, -203, 48, 203, -90, 0
  }};

  /**
   * Read as itemTimer/4 while an item is pending. Item 0 stays pending until itemTimer reaches 15,
   * which keeps it within rows 0-3.
   */
  static int itemFrames[][] = {

      {
      -18, -18, 36, 98, -18, -18
  },

      {
      -28, -25, 61, 98, -70, -25
  },

      {
      -41, -43, 80, 98, -144, -43
  },

      {
      -53, -45, 100, 98, -237, -45
  },

      {
      -10, -9, 20, 98, -293, -9
  },

      {
      -14, -14, 28, 98, -316, -14
  },

      {
      -15, -14, 28, 98, -345, -14
  }};

  // per character and frame: clip x, clip y, clip width, clip height, image x, image y, flags
  static int carFrames[][][] = {

      {
      {-15, -17, 16, 18, -15, 0, 0},
      {-15, -17, 16, 18, -31, 0, 0},
      {-16, -17, 15, 18, -97, 0, 8192},
      {-16, -17, 15, 18, -112, 0, 8192},
      {-13, -17, 15, 18, -44, 0, 0},
      {-13, -17, 15, 18, -59, 0, 0},
      {-11, -17, 11, 18, -72, 0, 0},
      {-9, -17, 9, 18, -81, 0, 0}
  },

      {
      {-18, -22, 19, 23, -18, 0, 0},
      {-18, -22, 19, 23, -37, 0, 0},
      {-24, -22, 20, 23, -128, 0, 8192},
      {-24, -22, 20, 23, -148, 0, 8192},
      {-17, -22, 20, 23, -55, 0, 0},
      {-17, -22, 20, 23, -75, 0, 0},
      {-14, -22, 15, 23, -92, 0, 0},
      {-10, -22, 11, 23, -103, 0, 0}
  },

      {
      {-14, -20, 15, 21, -14, 0, 0},
      {-14, -20, 15, 21, -29, 0, 0},
      {-20, -20, 15, 21, -102, 0, 8192},
      {-20, -20, 15, 21, -117, 0, 8192},
      {-12, -20, 15, 21, -42, 0, 0},
      {-12, -20, 15, 21, -57, 0, 0},
      {-12, -20, 13, 21, -72, 0, 0},
      {-10, -20, 9, 21, -83, 0, 0}
  }};

  static {
    // Runs after the field initializers above, so itemSlot starts at -1 and cruiseLimit at 30.
    setLevel(0);
  }

  /**
   * Levels 0-2 set gear 20, 22 and 18 and cruise limit 30, 50 and 10; at top speed 200 that gives
   * progress 10, 9 and 11. Any other value keeps the previous character's settings but still
   * resets the rest. maxSpeed, animFrame, animTick and spinDir are left as they were.
   */
  static void setLevel(int lvl) {
    level = lvl;
    switch (level) {
      case 0:
        carImageIndex = ImageCache.P1_IMG;
        gearRatio=20;
        cruiseLimit=30;
        break;
      case 1:
        carImageIndex=ImageCache.P2_IMG;
        gearRatio=22;
        cruiseLimit=50;
        break;
      case 2:
        carImageIndex=ImageCache.P3_IMG;
        gearRatio=18;
        cruiseLimit=10;
        break;
    }
    currentLimit=cruiseLimit;
    currentGear=gearRatio;
    steerStep = 4;
    lateralPos = 0;
    baseY = 0;
    distance = -30;
    progress = 0;
    speed = 0;
    accel = 2;
    spinning = false;
    spinTimer = 0;
    steerDir = STEER_NONE;
    hasted = false;
    hasteTimer = 0;
    boosting = false;
    boostTimer = 0;
    stunned = false;
    stunTimer = 0;
    bumpPending = false;
    bumpCounter = 0;
    crashed = false;
    crashTimer = 0;
    itemPending = false;
    itemTimer = 0;
    itemSlot = -1;
    itemSlotCycle = 0;
    itemRolling = false;
    rollTimer = 0;
  }

  /**
   * Perspective divide by distance + 100. With distance at -30 the divisor is 70, so screenX =
   * lateralPos + 15 and screenY = baseY + 100. distance at -100 would divide by zero.
   */
  static void projectScreen() {
    int zMax = 70;
    int focal = 70;
    int effectiveZ = distance + 100;
    int x1 = lateralPos + 15;
    int y1 = baseY + 100;

    // Integer division truncates. With distance 40 the divisor is 140, so lateralPos 15 gives
    // screenX 70 * 30 / 140 = 15.
    screenX = zMax * x1 / effectiveZ;
    screenY = focal * y1 / effectiveZ;
  }

  static void update() {
    // The action key only queues an item already chosen; while itemSlot is -1 it does nothing.
    if (RaceCanvas.actionHeld) {
      if (itemSlot != -1) {
          queueItem();
      }
    }
    if (RaceCanvas.leftHeld) {
      lateralPos -= steerStep;
      // Steering alone keeps lateralPos within -60..49. Spins and pushAwayFrom can push it further,
      // up to the ±100 that clampLateral enforces.
      if (lateralPos <= -60) {
        lateralPos = -60;
      }
      steerDir = STEER_LEFT;
    } else if (RaceCanvas.rightHeld) {
      lateralPos += steerStep;
      if (lateralPos >= 49) {
        lateralPos = 49;
      }
      steerDir = STEER_RIGHT;
    } else {
      steerDir = STEER_NONE;
    }
    // baseY is forced to 0 every tick, so screenY depends only on distance.
    baseY = 0;
    // At accel 2 from rest, speed reaches maxSpeed 200 after 100 ticks. A spin or push sets it
    // lower, and it climbs back from there.
    speed += accel;
    if (speed > maxSpeed) {
      speed = maxSpeed;
    }
    // For example, speed 200 with gear 20 gives progress 10. With gear 13 (haste)
    // it gives 15, and with gear 30 (stunned) it gives 6.
    progress = speed / currentGear;
    // animTick counts 1-11 and then resets, so each cycle shows the base frame for ticks 1-5 and
    // the second frame for ticks 6-11.
    animTick++;
    if (animTick > 5) {
      animFrame = steerDir + 1;
    } else {
      animFrame = steerDir;
    }
    if (animTick > 10) {
      animTick = 0;
    }
    // Clamping runs before updateTimers, so a spin's 4-pixel step is only clamped on the next
    // tick.
    clampLateral();
    updateTimers();
  }

  /**
   * Order matters. stunned runs after hasted, so its gear wins while both are active.
   * Whichever ends first resets the gear to base even if the other is still running.
   */
  static void updateTimers() {
    // Clears after 31 ticks and starts a spin-out, after paintCrash's three phases over crashTimer
    // 0-29.
    if (crashed) {
      crashTimer++;
      if (crashTimer > 30) {
        startSpinOut();
        crashed = false;
      }
    }
    // Haste and stun rewrite the gear every tick for 101 ticks. For levels 1 and 2 the hasted gear
    // is 14 and 12, and the stunned gear below is 33 and 27.
    if (hasted) {
      hasteTimer++;
      currentGear = gearRatio*2/3;
      if (hasteTimer > 100) {
        currentGear = gearRatio;
        hasted = false;
      }
    }
    if (stunned) {
      stunTimer++;
      currentGear = gearRatio*3/2;
      if (stunTimer > 100) {
        currentGear = gearRatio;
        stunned = false;
      }
    }
    // currentLimit is 1000 for 201 ticks, then returns to the cruise limit. startSpin is ignored
    // for as long as boosting holds.
    if (boosting) {
      boostTimer++;
      currentLimit=1000;
      if (boostTimer > 200) {
        currentLimit=cruiseLimit;
        boosting = false;
      }
    }
    // For spinTimer 1-11 the car shifts +4 when spinTimer % 4 is 0 or 1 and -4 otherwise: five
    // right and six left steps, a net 4 to the left. The spin ends once spinTimer reaches 16.
    if (spinning) {
      spinTimer++;
      if (spinTimer > 15) {
        spinning = false;
      }
      if (spinTimer < 12) {
        if ( (spinTimer % 4) < 2) {
          lateralPos += 4;
          steerDir = STEER_RIGHT;
        } else {
          lateralPos -= 4;
          steerDir = STEER_LEFT;
        }
      }
    }
    // itemSlotCycle advances through 0-3 each tick, and the value at rollTimer 31 becomes the
    // item. The pick is therefore the starting cycle plus 31, mod 4; from 0 it is 3.
    if (itemRolling) {
      rollTimer++;
      itemSlotCycle++;
      if (itemSlotCycle > 3) {
        itemSlotCycle = 0;
      }
      if (rollTimer > 30) {
        itemSlot = itemSlotCycle;
        itemRolling = false;
      }
    }
    // Item 0 waits 15 ticks, then calls explode on rivals[1] if it is ahead and below distance
    // 500, otherwise on rivals[0] under the same test; it is used up even if neither qualifies.
    // Items 1-3 act on the first tick and restart their effect's timer.
    if (itemPending) {
      itemTimer++;
      if (itemSlot == 0 && itemTimer>=15) {
        if (RaceCanvas.rivals[1].distance > distance &&
            RaceCanvas.rivals[1].distance < 500) {
          RaceCanvas.rivals[1].explode();
        } else if (RaceCanvas.rivals[0].distance > distance &&
            RaceCanvas.rivals[0].distance < 500) {
          RaceCanvas.rivals[0].explode();
        }
        itemPending = false;
        itemSlot = -1;
      }
      if (itemSlot == 1) {
        boostTimer = 0;
        boosting = true;
        itemPending = false;
        itemSlot = -1;
      }
      if (itemSlot == 2) {
        stunTimer = 0;
        stunned = true;
        itemPending = false;
        itemSlot = -1;
      }
      if (itemSlot == 3) {
        hasteTimer = 0;
        hasted = true;
        itemPending = false;
        itemSlot = -1;
      }
    }
  }

  /**
   * Only arms the item; updateTimers applies it, with its delay restarted from 0.
   */
  static void queueItem() {
    if (itemSlot != -1) {
      itemPending = true;
      itemTimer = 0;
    }
  }

  /**
   * Each effect block translates to RaceCanvas.centerX/centerY and undoes it before the next, so
   * each starts from the untranslated origin.
   */
  static void paint(Graphics g) {
    g.setClip(24, 9, 20, 20);
    // The 20x20 clip shows one column of HEAD_IMG; shifting left by level * 20 selects the current
    // character's column.
    g.drawImage(ImageCache.getImage(ImageCache.HEAD_IMG), 24 - level * 20, 9, Graphics.TOP | Graphics.LEFT);
    g.setClip(0, 0, 128, 128);
    g.drawImage(ImageCache.getImage(ImageCache.HK_IMG), 21, 7, Graphics.TOP | Graphics.LEFT);
    // A held item and the rolling display share the slot at (48, 10); only one of the two draws.
    if (itemSlot != -1 && itemRolling == false) {
      g.setClip(48, 10, 18, 17);
      g.drawImage(ImageCache.getImage(ImageCache.ITEM_IMG), 48 - itemSlot * 18, 10, Graphics.TOP | Graphics.LEFT);
    }
    if (itemRolling == true) {
      g.setClip(48, 10, 18, 17);
      g.drawImage(ImageCache.getImage(ImageCache.ITEM_IMG), 48 -
                  itemSlotCycle * 18, 10, Graphics.TOP | Graphics.LEFT);
    }
    // Skipped when the clip's left edge would be at x 127 or beyond. The car is raised 37 pixels
    // above screenY.
    if (screenX + carFrames[level][animFrame][0] + RaceCanvas.centerX < 127) {
      g.translate(RaceCanvas.centerX,RaceCanvas.centerY);
      g.setClip(screenX + carFrames[level][animFrame][0],
                screenY - 37 + carFrames[level][animFrame][1],
                carFrames[level][animFrame][2],
                carFrames[level][animFrame][3]);
      g.drawImage(ImageCache.getImage(carImageIndex), screenX +
                  carFrames[level][animFrame][4],
                  screenY - 37 + carFrames[level][animFrame][5],
                  Graphics.LEFT | Graphics.TOP);
      g.translate(-RaceCanvas.centerX,-RaceCanvas.centerY);
    }
    if (itemPending == true) {
      int n = itemTimer / 4;
      g.setClip(48, 10, 18, 17);
      g.drawImage(ImageCache.getImage(ImageCache.ITEM_IMG), 48 - itemSlot * 18, 10, Graphics.TOP | Graphics.LEFT);
      if (screenX + itemFrames[n][0] + RaceCanvas.centerX < 127) {
        g.translate(RaceCanvas.centerX,RaceCanvas.centerY);
        g.setClip(screenX + itemFrames[n][0],
                  -20 + screenY + itemFrames[n][1],
                  itemFrames[n][2],
                  itemFrames[n][3]);
        g.setClip(RaceCanvas.centerX,RaceCanvas.centerY,128,128);
        g.translate(-RaceCanvas.centerX,-RaceCanvas.centerY);
      }
    }
    if (stunned == true) {
      g.translate(RaceCanvas.centerX,RaceCanvas.centerY);
      // YAN_IMG alternates every two ticks between a 17-pixel frame at its left edge and a
      // 14-pixel frame drawn 17 pixels further left, so that clip shows pixels 17-30 of the image.
      if ( (stunTimer % 4) < 2) {
        g.setClip(screenX - 20, screenY - 30,
                  17, 11);
        g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG),
                    screenX - 20,
                    screenY - 30, Graphics.LEFT | Graphics.TOP);
        g.setClip(screenX + 3, screenY - 30,
                  17, 11);
        g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG),
                    screenX + 3,
                    screenY - 30, Graphics.LEFT | Graphics.TOP);
      } else {
        g.setClip(screenX - 20, screenY - 30,
                  14, 11);
        g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG),
                    screenX - 20 - 17,
                    screenY - 30, Graphics.LEFT | Graphics.TOP);
        g.setClip(screenX + 6, screenY - 30,
                  14, 11);
        g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG),
                    screenX + 6 - 17,
                    screenY - 30, Graphics.LEFT | Graphics.TOP);
      }
      if (stunTimer < 8) {
        int n = stunTimer / 2;
        if (screenX + stunFrames[n][0] + RaceCanvas.centerX < 127) {
          g.setClip(screenX + stunFrames[n][0],
                    screenY + stunFrames[n][1],
                    stunFrames[n][2],
                    stunFrames[n][3]);
          g.setClip(RaceCanvas.centerX,RaceCanvas.centerY,128,128);
        }
      }
      g.translate(-RaceCanvas.centerX,-RaceCanvas.centerY);
    }
    if (hasted == true) {
      g.translate(RaceCanvas.centerX,RaceCanvas.centerY);
      if (hasteTimer < 6) {
        int n = hasteTimer / 2;
        if (screenX + hasteFrames[n][0] + RaceCanvas.centerX < 127) {
          g.setClip(screenX + hasteFrames[n][0],
                    screenY + hasteFrames[n][1],
                    hasteFrames[n][2],
                    hasteFrames[n][3]);
          g.setClip(RaceCanvas.centerX,RaceCanvas.centerY,128,128);
        }
      }
      g.translate(-RaceCanvas.centerX,-RaceCanvas.centerY);
    }
    if (boosting == true) {
      g.translate(RaceCanvas.centerX,RaceCanvas.centerY);
      if (boostTimer < 10) {
        int n = boostTimer / 2;
        if (screenX + shieldFrames[n][0] + RaceCanvas.centerX < 127) {
          g.setClip(screenX + shieldFrames[n][0],
                    20 + screenY + shieldFrames[n][1], shieldFrames[n][2], shieldFrames[n][3]);
          g.setClip(RaceCanvas.centerX,RaceCanvas.centerY,128,128);
        }
      }
      g.translate(-RaceCanvas.centerX,-RaceCanvas.centerY);
    }
    // Same two-frame YAN_IMG alternation as the stunned block, keyed on spinTimer.
    if (spinning == true) {
      g.translate(RaceCanvas.centerX,RaceCanvas.centerY);
      if ( (spinTimer % 4) < 2) {
        g.setClip(screenX - 20,
                  screenY - 30, 17,
                  11);
        g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG),
                    screenX - 20,
                    screenY - 30, Graphics.LEFT | Graphics.TOP);
        g.setClip(screenX + 3,
                  screenY - 30, 17,
                  11);
        g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG),
                    screenX + 3,
                    screenY - 30, Graphics.LEFT | Graphics.TOP);
      } else {
        g.setClip(screenX - 20,
                  screenY - 30, 14,
                  11);
        g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG),
                    screenX - 20 - 17,
                    screenY - 30, Graphics.LEFT | Graphics.TOP);
        g.setClip(screenX + 6,
                  screenY - 30, 14,
                  11);
        g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG),
                    screenX + 6 - 17,
                    screenY - 30, Graphics.LEFT | Graphics.TOP);
      }
g.translate(-RaceCanvas.centerX,-RaceCanvas.centerY);
    }
    if (crashed == true) {
      paintCrash(g);
    }
  }

  /**
   * Centred 20 pixels above screenY. crashTimer 0-13 draws a ring and crosshair whose radius
   * shrinks from 24 to 11. Values 14-23 draw a radius-10 ring that alternates between light blue
   * and red each tick, and 24-29 use the crashFrames clips.
   */
  static void paintCrash(Graphics g) {
    int d;
    // Resets the clip before translating, since earlier blocks leave a clip set.
    g.setClip(0, 0, 128, 128);
    g.translate(RaceCanvas.centerX,RaceCanvas.centerY);
    if (crashTimer < 14) {
      g.setColor(183, 212, 255);
      d = 24 - crashTimer;
      g.drawArc(screenX - d, -20 + screenY - d, 2 * d, 2 * d, 0, 360);
      g.drawLine(screenX - d - 3, -20 + screenY, 3 + (screenX + d),
                 -20 + screenY);
      g.drawLine(screenX, -20 + screenY - d - 3, screenX,
                 (-20 + screenY) + d + 3);
    } else if (crashTimer < 24) {
      if (crashTimer % 2 < 1) {
        g.setColor(183, 212, 255);
      } else {
        g.setColor(255, 0, 0);
      }
      d = 10;
      g.drawArc(screenX - d, -20 + screenY - d, 2 * d, 2 * d, 0, 360);
      g.drawLine(screenX - d - 3, -20 + screenY, 3 + (screenX + d),
                 -20 + screenY);
      g.drawLine(screenX, -20 + screenY - d - 3, screenX,
                 (-20 + screenY) + d + 3);
    } else if (crashTimer < 30) {
      int n = (crashTimer - 24) / 2;
      if (screenX + crashFrames[n][0] + RaceCanvas.centerX < 127) {
        g.setClip(screenX + crashFrames[n][0],
                  screenY + crashFrames[n][1],
                  crashFrames[n][2],
                  crashFrames[n][3]);
        g.setClip(RaceCanvas.centerX,RaceCanvas.centerY,128,128);
      }
    }
    g.translate(-RaceCanvas.centerX,-RaceCanvas.centerY);
  }

  /**
   * Hard limit of ±100 for pushes and spins; the steer direction is set pointing back inward.
   */
  static void clampLateral() {
    if (lateralPos > 100) {
      lateralPos = 100;
      steerDir = STEER_LEFT;
    }
    if (lateralPos < -100) {
      lateralPos = -100;
      steerDir = STEER_RIGHT;
    }
  }

  /**
   * Ignored while already spinning or boosting, so a boost blocks spins and a spin cannot restart
   * itself.
   */
  static void startSpin(int dir) {
    if (!spinning && !boosting) {
      spinning = true;
      spinTimer = 0;
      // For the shown cruise limits (10, 30, 50) this is always negative, so speed always
      // becomes 50.
      speed = -160 + cruiseLimit;
      if (speed < 50) {
        speed = 50;
      }
      spinDir = dir;
    }
  }

  static void rollItem() {
    itemRolling = true;
    rollTimer = 0;
  }

  /**
   * Moves lateralPos 15 away from dx, or not at all when equal. It always costs 10 speed, with
   * no floor, so speed and progress can go negative.
   */
  static void pushAwayFrom(int dx) {
    if (dx > lateralPos) {
      lateralPos -= 15;
    }
    if (dx < lateralPos) {
      lateralPos += 15;
    }
    speed -= 10;
  }

  static void startSpinOut() {
    startSpin(STEER_NONE);
  }

  /**
   * Restarts the crash sequence from 0 even if one is already running.
   */
  static void startCrashAnim() {
    crashed = true;
    crashTimer = 0;
  }
}
