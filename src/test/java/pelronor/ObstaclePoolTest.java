/*
 * Exercises the static obstacle pool through resetPool, spawn, update and updateRoundTimer. Before
 * each test the pool is reset and then emptied, and the spike and ball timers are pushed to 5000,
 * so update spawns nothing unless a test lowers a timer. count is the main probe: it matches kind
 * and posX, and depth unless the depth given is negative.
 */
package pelronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The obstacle pool: its opening fill, recycling, respawns, timers and the finish banner. */
public class ObstaclePoolTest extends Harness {

  @Before
  public void standingStill() {
    RaceState.setLevel(0);
    // exitRequested is static and the banner test sets it, so it is cleared for each test.
    RaceCanvas.exitRequested = false;
    Obstacle.resetPool();
    for (int i = 0; i < Obstacle.POOL_SIZE; i++) {
      Obstacle.pool[i].active = false;
    }
    // Timers this high keep update from spawning spikes or balls on its own.
    Obstacle.spikeTimers = new int[] {5000, 5000, 5000};
    Obstacle.ballTimers[0] = 5000;
  }

  static Obstacle place(int kind, int posX, int depth) {
    return CollisionRulesTest.place(kind, posX, depth);
  }

  static int count(int kind, int posX, int depth) {
    int n = 0;
    for (int i = 0; i < Obstacle.POOL_SIZE; i++) {
      Obstacle o = Obstacle.pool[i];
      // A negative depth acts as a wildcard, so obstacles at a real negative depth can only be
      // counted with depth -1 standing in for any depth.
      if (o.active && o.kind == kind && o.posX == posX && (depth < 0 || o.depth == depth)) {
        n++;
      }
    }
    return n;
  }

  @Test
  public void resetPoolOpensWithGatesPostsAndCars() {
    Obstacle.resetPool();
    // Fifteen slots are filled: 5 gates, 4 posts on each side at ±200, and 2 parked cars (5 + 8 +
    // 2 = 15). Each spike timer starts strictly between 300 and 1300.
    assertEquals(15, Obstacle.nextSlot);
    assertEquals(5, count(Obstacle.KIND_GATE, 0, -1));
    assertEquals(4, count(Obstacle.KIND_POST, -200, -1));
    assertEquals(4, count(Obstacle.KIND_POST, 200, -1));
    assertEquals(1, count(Obstacle.KIND_CAR, -180, 400));
    assertEquals(1, count(Obstacle.KIND_CAR_ALT, 180, 200));
    for (int i = 0; i < 3; i++) {
      assertTrue(Obstacle.spikeTimers[i] > 300 && Obstacle.spikeTimers[i] < 1300);
    }
  }

  @Test
  public void passedObstaclesAreRecycledAndRespawnOnTheirSide() {
    Obstacle gate = place(Obstacle.KIND_GATE, 0, -40);
    Obstacle post = place(Obstacle.KIND_POST, 200, -70);
    Obstacle car = place(Obstacle.KIND_CAR_ALT, 180, -70);
    Obstacle ball = place(Obstacle.KIND_BALL, 75, -70);
    // A post at -69 survives while those at -70 are recycled, so the cutoff lies between the two.
    Obstacle passing = place(Obstacle.KIND_POST, -200, -69);
    Obstacle bounced = place(Obstacle.KIND_SPIKE_LEFT, 0, 601);
    // With progress 0, a bouncing spike moves 100 a tick: 601 becomes 701 and is freed, while 600
    // becomes exactly 700 and stays.
    bounced.bouncing = true;
    Obstacle bouncing = place(Obstacle.KIND_SPIKE_RIGHT, 0, 600);
    bouncing.bouncing = true;
    RaceState.progress = 0;
    Obstacle.update();
    assertFalse(gate.active || post.active || car.active || ball.active);
    assertTrue(passing.active);
    // A gate at -40 comes back 580 farther; a post at 490 and a parked car at 540, on its side.
    assertEquals(1, count(Obstacle.KIND_GATE, 0, 540));
    assertEquals(1, count(Obstacle.KIND_POST, 200, 490));
    assertEquals(1, count(Obstacle.KIND_CAR_ALT, 180, 540));
    // Balls that pass are freed without any respawn.
    assertEquals(0, count(Obstacle.KIND_BALL, 75, -1));
    // A bounced obstacle moves 100 away a tick and is freed past 700.
    assertFalse(bounced.active || bounced.bouncing);
    assertTrue(bouncing.active && bouncing.depth == 700);
  }

  @Test
  public void spawnHandsOutSlotsRoundRobin() {
    // After POOL_SIZE spawns the next one returns to the first slot and overwrites it. posX still
    // being 1 before that shows the other spawns each took a different slot.
    Obstacle first = place(Obstacle.KIND_POST, 1, 100);
    for (int i = 1; i < Obstacle.POOL_SIZE; i++) {
      place(Obstacle.KIND_POST, 2, 100);
    }
    assertEquals(1, first.posX);
    assertTrue(place(Obstacle.KIND_BALL, 3, 100) == first);
  }

  @Test
  public void timersSpawnSpikesAndBallGroups() {
    // Only spike timer 1 is due, so exactly one harmful spike appears at depth 500, within ±160
    // across, and the timer reloads to 601..1199. The due ball timer lays three balls at -75, 0
    // and 75 and reloads to 1701..2299.
    Obstacle.spikeTimers[1] = 0;
    Obstacle.ballTimers[0] = 0;
    RaceState.progress = 1;
    Obstacle.update();
    int spikes = 0;
    for (int i = 0; i < Obstacle.POOL_SIZE; i++) {
      Obstacle o = Obstacle.pool[i];
      if (o.active && (o.kind == Obstacle.KIND_SPIKE_RIGHT || o.kind == Obstacle.KIND_SPIKE_LEFT)) {
        spikes++;
        assertTrue(o.harmful && o.depth == 500 && o.posX > -160 && o.posX < 160);
      }
    }
    assertEquals(1, spikes);
    assertTrue(Obstacle.spikeTimers[1] > 600 && Obstacle.spikeTimers[1] < 1200);
    assertEquals(1, count(Obstacle.KIND_BALL, -75, 500));
    assertEquals(1, count(Obstacle.KIND_BALL, 0, 500));
    assertEquals(1, count(Obstacle.KIND_BALL, 75, 500));
    assertTrue(Obstacle.ballTimers[0] > 1700 && Obstacle.ballTimers[0] < 2300);
  }

  @Test
  public void roundLengthBringsTheBannerThatEndsTheRace() {
    RaceCanvas.roundLength = 100;
    RaceCanvas.roundTimer = 0;
    RaceState.progress = 10;
    // Ten calls at progress 10 bring the timer to the round length of 100 without a banner. The
    // flag appears at depth 600 only on the eleventh call, which also resets roundTimer to 0.
    for (int i = 0; i < 10; i++) {
      RaceCanvas.updateRoundTimer();
    }
    assertEquals(0, count(Obstacle.KIND_FLAG, 0, -1));
    RaceCanvas.updateRoundTimer();
    assertEquals(1, count(Obstacle.KIND_FLAG, 0, 600));
    assertEquals(0, RaceCanvas.roundTimer);

    RaceState.progress = 0;
    // A banner 21 ahead of the player leaves the race running. One step closer, at 20, update sets
    // exitRequested and zeroes exitTimer.
    Obstacle banner = place(Obstacle.KIND_FLAG, 0, RaceState.distance + 21);
    Obstacle.update();
    assertFalse(RaceCanvas.exitRequested);
    banner.depth--;
    RaceCanvas.exitTimer = 7;
    Obstacle.update();
    assertTrue(RaceCanvas.exitRequested);
    assertEquals(0, RaceCanvas.exitTimer);
  }

  @Test
  public void newRaceStartsOnAFreshPool() {
    place(Obstacle.KIND_FLAG, 0, 0);
    RaceCanvas.exitRequested = true;
    // resetGame clears the finish state and the old banner and refills the pool. It also sets
    // roundLength and the level, and gives the rivals the two kinds the player did not take.
    Race40MIDlet.gameScreen.resetGame(2, 500);
    assertEquals(0, count(Obstacle.KIND_FLAG, 0, -1));
    assertEquals(5, count(Obstacle.KIND_GATE, 0, -1));
    assertFalse(RaceCanvas.exitRequested);
    assertEquals(500, RaceCanvas.roundLength);
    assertEquals(2, RaceState.level);
    assertEquals(0, RaceCanvas.rivals[0].kind);
    assertEquals(1, RaceCanvas.rivals[1].kind);
  }
}
