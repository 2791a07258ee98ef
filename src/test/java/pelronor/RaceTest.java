package pelronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RaceTest extends Harness {

  static void waitTicks(long n) {
    long end = RaceCanvas.elapsedTicks + n;
    waitFor(n + " ticks", 10000, () -> RaceCanvas.elapsedTicks >= end);
  }

  /** Holds the steering key that brings lateralPos toward target, or none once there. */
  static void steerTo(int target) {
    int pos = RaceState.lateralPos;
    display().keyReleased(LEFT);
    display().keyReleased(RIGHT);
    if (Math.abs(pos - target) > 3) {
      display().keyPressed(pos < target ? RIGHT : LEFT);
    }
  }

  @Test
  public void steeringItemsSpikesAndStandings() {
    startRace(1);
    assertEquals(0, RaceState.level);

    // Key 2 acts for the player alone: the left rival neither boosts nor is stunned by it.
    press(KEY_2);
    waitTicks(2);
    assertTrue(!RaceCanvas.rivals[0].boosting && !RaceCanvas.rivals[0].stunned);

    // Steering: from 0 in steps of 4, 49 is reached only by the right bound.
    display().keyPressed(RIGHT);
    waitFor("the right bound", 5000, () -> RaceState.lateralPos == 49);
    display().keyReleased(RIGHT);
    display().keyPressed(LEFT);
    waitFor("the left bound", 5000, () -> RaceState.lateralPos == -60);
    waitTicks(30);
    // Rivals may shove the car 15 aside, but without the bound it would sit at the outer -100.
    assertTrue(RaceState.lateralPos > -100);
    display().keyReleased(LEFT);

    // A ball rolls an item (the car now drives through the left ball's lane); key 2 uses it.
    waitFor("an item from a ball", 20000, () -> RaceState.itemSlot != -1);
    int slot = RaceState.itemSlot;
    for (int i = 0; i < 3 && RaceState.itemSlot != -1; i++) {
      press(KEY_2);
      waitTicks(20);
    }
    assertEquals(-1, RaceState.itemSlot);
    assertTrue("effect of item " + slot, slot == 0 || (slot == 1 && RaceState.boosting)
        || (slot == 2 && RaceState.stunned) || (slot == 3 && RaceState.hasted));

    // A spike spins the car: steer into the window of the next one that comes.
    waitFor("the boost to end", 10000, () -> !RaceState.boosting);
    long end = System.currentTimeMillis() + 30000;
    boolean spun = false;
    while (!spun && System.currentTimeMillis() < end) {
      Obstacle spike = null;
      for (int i = 0; i < Obstacle.POOL_SIZE; i++) {
        Obstacle o = Obstacle.pool[i];
        int target = o.posX + (o.kind == Obstacle.KIND_SPIKE_RIGHT ? 10 : -5);
        if (o.active && o.harmful && o.kind != Obstacle.KIND_BALL
            && o.depth > RaceState.distance + 60 && target > -56 && target < 45) {
          spike = o;
        }
      }
      if (spike == null) {
        waitTicks(1);
        continue;
      }
      int target = spike.posX + (spike.kind == Obstacle.KIND_SPIKE_RIGHT ? 10 : -5);
      while (spike.active && spike.harmful && !RaceState.spinning
          && spike.depth > RaceState.distance - 32) {
        steerTo(target);
        waitTicks(1);
      }
      spun = RaceState.spinning && spike.bouncing;
    }
    display().keyReleased(LEFT);
    display().keyReleased(RIGHT);
    assertTrue("spun by a spike", spun);

    // Standings: paused, the ranks hold the racers ordered by distance.
    press(SOFT_LEFT);
    waitFor("the standings", 2000, () -> RaceCanvas.paused && standingsHold());
  }

  static int distanceOf(int kind) {
    if (kind == RaceState.level) {
      return RaceState.distance;
    }
    return RaceCanvas.rivals[RaceCanvas.rivals[0].kind == kind ? 0 : 1].distance;
  }

  static boolean standingsHold() {
    int[][] r = RaceCanvas.rankOrder;
    for (int i = 0; i < 3; i++) {
      if (distanceOf(r[i][0]) != r[i][1] || r[i][0] == r[(i + 1) % 3][0]
          || (i > 0 && r[i - 1][1] < r[i][1])) {
        return false;
      }
    }
    return true;
  }
}
