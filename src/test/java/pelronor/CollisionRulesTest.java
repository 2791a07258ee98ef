/*
 * Checks the collision rules by placing obstacles straight into the shared static pool and calling
 * the collision passes, then reading flags on RaceState, on the obstacles and on both rivals.
 * Before each test, every pool slot is freed and both rivals are parked at distance 1000, so only
 * what a test places can collide. place finds the slot it just filled from nextSlot. playerHit
 * resets the level for each probe and frees its obstacle afterwards, so one probe never meets
 * another's leftovers.
 */
package pelronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The collision windows: the player and the rivals against spikes, balls and each other. */
public class CollisionRulesTest extends Harness {

  Player r0;
  Player r1;

  @Before
  public void emptyRoad() {
    RaceState.setLevel(0);
    r0 = RaceCanvas.rivals[0];
    r1 = RaceCanvas.rivals[1];
    r0.setKind(1);
    r1.setKind(2);
    // At 1000 the rivals sit far from anything placed near the player's distance, so they stay out
    // of the player probes.
    r0.distance = 1000;
    r1.distance = 1000;
    for (int i = 0; i < Obstacle.POOL_SIZE; i++) {
      Obstacle.pool[i].active = false;
    }
  }

  static Obstacle place(int kind, int posX, int depth) {
    Obstacle.spawn(kind, posX, 0, depth);
    // nextSlot names the slot the next spawn will use, so the one just filled is one before it.
    // Adding POOL_SIZE before subtracting keeps the index non-negative: with nextSlot 0 it gives
    // POOL_SIZE - 1.
    return Obstacle.pool[(Obstacle.nextSlot + Obstacle.POOL_SIZE - 1) % Obstacle.POOL_SIZE];
  }

  /** Whether the player at lateralPos, depth offset from the car, is hit by a fresh one. */
  static boolean playerHit(int kind, int lateralPos, int depthOffset) {
    RaceState.setLevel(0);
    RaceState.lateralPos = lateralPos;
    Obstacle o = place(kind, 0, RaceState.distance + depthOffset);
    Obstacle.collideWithPlayer();
    boolean hit = kind == Obstacle.KIND_BALL ? RaceState.itemRolling : RaceState.spinning;
    // Cross-checks the obstacle side of a hit: a ball is consumed, while a spike turns bouncing
    // and stops being harmful.
    assertEquals(hit, kind == Obstacle.KIND_BALL ? !o.active : o.bouncing && !o.harmful);
    o.active = false;
    return hit;
  }

  @Test
  public void playerWindowsAreStrictAndSkewedBySpikeSide() {
    // Both lateral edges are inclusive. The ball's window is ±24, the right spike's window is
    // shifted 10 to the right, and the left spike's window reaches 10 farther left.
    int[][] edges = { // kind, lowest lateral hit, highest lateral hit
        {Obstacle.KIND_SPIKE_RIGHT, -14, 34}, {Obstacle.KIND_SPIKE_LEFT, -34, 24},
        {Obstacle.KIND_BALL, -24, 24}};
    for (int i = 0; i < edges.length; i++) {
      int kind = edges[i][0];
      assertFalse(playerHit(kind, edges[i][1] - 1, 0));
      assertTrue(playerHit(kind, edges[i][1], 0));
      // A hit at 31 ahead on the upper edge, together with misses at ±32, puts the depth window
      // strictly inside 32 on either side.
      assertTrue(playerHit(kind, edges[i][2], 31));
      assertFalse(playerHit(kind, edges[i][2] + 1, 0));
      assertFalse(playerHit(kind, 0, 32));
      assertFalse(playerHit(kind, 0, -32));
    }
    // Posts, gates and parked cars never hit.
    assertFalse(playerHit(Obstacle.KIND_POST, 0, 0));
  }

  @Test
  public void spikeHitsOnceAndRivalsReachFartherForSpikes() {
    RaceState.lateralPos = 0;
    Obstacle spike = place(Obstacle.KIND_SPIKE_RIGHT, 0, RaceState.distance);
    Obstacle.collideWithPlayer();
    // With spinning cleared, a second pass over the same spike, now bouncing and harmless, must
    // not spin the car again.
    RaceState.spinning = false;
    Obstacle.collideWithPlayer();
    assertFalse(RaceState.spinning);

    r0.offsetX = 0;
    r1.offsetX = 0;
    r0.distance = 0;
    r1.distance = 0;
    // The spike at 41 reaches rival 0 at distance 0, which is farther than the player's 31. The
    // ball at 32 does not.
    spike = place(Obstacle.KIND_SPIKE_LEFT, 0, 41);
    Obstacle ball = place(Obstacle.KIND_BALL, 0, 32);
    Obstacle.collideWithRivals();
    // Rival 0 takes the spike; rival 1, beside it, is spared, and the ball 32 away stays.
    assertTrue(r0.hurt);
    assertFalse(r1.hurt);
    assertTrue(spike.bouncing && !spike.harmful);
    assertTrue(ball.active);
    // At 31 the ball is taken, so for balls the rivals keep the same depth window as the player.
    ball.depth = 31;
    Obstacle.collideWithRivals();
    assertFalse(ball.active);
    r0.distance = 1000;
    spike = place(Obstacle.KIND_SPIKE_RIGHT, 0, 42);
    // Rival 0 is moved away, so only rival 1 can meet this spike. At offset -25 it is missed even
    // once the depth matches, but -24 is hit.
    r1.offsetX = -25;
    Obstacle.collideWithRivals();
    assertFalse(r1.hurt);
    spike.depth = 0;
    Obstacle.collideWithRivals();
    assertFalse(r1.hurt);
    r1.offsetX = -24;
    Obstacle.collideWithRivals();
    assertTrue(r1.hurt);
  }

  @Test
  public void racersTouchingShoveTheOneWithTheLowerBoostLimit() {
    // Rival 0 is 11 ahead and 29 to the side, close enough to touch. The heavier rival stays put,
    // and the player moves 15 away from it.
    RaceCanvas race = Race40MIDlet.gameScreen;
    RaceState.lateralPos = 0;
    r0.distance = RaceState.distance + 11;
    r0.offsetX = 29;
    race.checkRivalCollisions();
    // Rival kind 1 (80) outweighs the player's limit (30): the player is shoved away.
    assertEquals(-15, RaceState.lateralPos);
    assertEquals(29, r0.offsetX);
    RaceState.lateralPos = 0;
    r0.distance = 1000;
    r1.distance = RaceState.distance - 11;
    r1.offsetX = -29;
    race.checkRivalCollisions();
    assertEquals(0, RaceState.lateralPos);
    // Rival 1 (kind 2) is the lighter one, so it moves from -29 to -44, 15 farther from the
    // player, and the player keeps 0.
    assertEquals(-44, r1.offsetX);
    // Rivals alike: on a tie rivals[0] gives way.
    r1.setKind(1);
    r0.distance = 0;
    r1.distance = 0;
    r0.offsetX = 10;
    r1.offsetX = 0;
    // Both rivals are kind 1, 10 apart, so rivals[0] is pushed from 10 to 25.
    race.checkRivalCollisions();
    assertEquals(25, r0.offsetX);
    assertEquals(0, r1.offsetX);
    r0.offsetX = 30;
    race.checkRivalCollisions();
    // A lateral gap of 30 no longer counts as touching, whereas 29 did for the player.
    assertEquals(30, r0.offsetX);
  }
}
