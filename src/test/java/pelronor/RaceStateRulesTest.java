/*
 * Drives RaceState's static timers directly, with one updateTimers call per tick. Before each test
 * the level, the rival kinds and both steering flags are reset. use loads itemSlot, queues the
 * item and runs one tick. Each test then counts ticks up to the exact edge where an effect starts
 * or ends.
 */
package pelronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The player's car: items and their timers, spins and crashes, steering. */
public class RaceStateRulesTest extends Harness {

  @Before
  public void freshCar() {
    RaceState.setLevel(0);
    RaceCanvas.rivals[0].setKind(1);
    RaceCanvas.rivals[1].setKind(2);
    // The steering flags are shared statics, and a held flag would steer the car during update.
    RaceCanvas.leftHeld = false;
    RaceCanvas.rightHeld = false;
  }

  static void ticks(int n) {
    for (int i = 0; i < n; i++) {
      RaceState.updateTimers();
    }
  }

  static void use(int slot) {
    RaceState.itemSlot = slot;
    RaceState.queueItem();
    ticks(1);
  }

  @Test
  public void superItemLiftsTheLimitFor200Ticks() {
    // The super item holds the limit at 1000 through 200 further ticks. On the 201st, boosting
    // ends and the limit falls back to cruiseLimit.
    use(1);
    assertEquals(-1, RaceState.itemSlot);
    ticks(200);
    assertEquals(1000, RaceState.currentLimit);
    ticks(1);
    assertFalse(RaceState.boosting);
    assertEquals(RaceState.cruiseLimit, RaceState.currentLimit);
  }

  @Test
  public void hasteAndStunItemsChangeTheGearFor100TicksAndStunWinsWhileBoth() {
    use(3);
    ticks(1);
    assertEquals(13, RaceState.currentGear);
    // Haste gives gear 13. A stun started two ticks later wins with gear 30 and outlasts the haste
    // by two ticks, after which the gear returns to 20.
    use(2);
    ticks(1);
    assertEquals(30, RaceState.currentGear);
    ticks(98);
    assertFalse(RaceState.hasted);
    assertTrue(RaceState.stunned);
    assertEquals(30, RaceState.currentGear);
    ticks(2);
    assertFalse(RaceState.stunned);
    assertEquals(20, RaceState.currentGear);
  }

  @Test
  public void missileHitsTheNearestRivalAheadAfter15Ticks() {
    // Rival 0 is 100 ahead and rival 1 is 50 behind. Counting the tick inside use, the missile
    // strikes rival 0 on the 15th tick.
    RaceCanvas.rivals[0].distance = 100;
    RaceCanvas.rivals[1].distance = -50;
    use(0);
    ticks(13);
    assertFalse(RaceCanvas.rivals[0].exploding);
    ticks(1);
    assertTrue(RaceCanvas.rivals[0].exploding);
    assertFalse(RaceCanvas.rivals[1].exploding);
    assertEquals(-1, RaceState.itemSlot);
    // With no rival ahead within 500 the missile is spent all the same.
    RaceCanvas.rivals[0].exploding = false;
    // A rival exactly 500 ahead is out of range, yet the missile is still used up.
    RaceCanvas.rivals[0].distance = 500;
    use(0);
    ticks(14);
    assertFalse(RaceState.itemPending);
    assertFalse(RaceCanvas.rivals[0].exploding || RaceCanvas.rivals[1].exploding);
  }

  @Test
  public void itemRollsFor31TicksAndOnlyAHeldItemCanBeQueued() {
    // With no item held, queueItem leaves nothing pending. A roll keeps the slot empty for 30
    // ticks and fills it with 0..3 on the 31st.
    RaceState.queueItem();
    assertFalse(RaceState.itemPending);
    RaceState.rollItem();
    ticks(30);
    assertTrue(RaceState.itemRolling);
    assertEquals(-1, RaceState.itemSlot);
    ticks(1);
    assertFalse(RaceState.itemRolling);
    assertTrue(RaceState.itemSlot >= 0 && RaceState.itemSlot <= 3);
  }

  @Test
  public void spinSlowsTheCarOnceAndNotWhileBoosting() {
    // A spin cuts speed from 200 to 50. A second spin five ticks into the first costs nothing. The
    // spin ends by the 16th tick, leaving lateralPos at -4, and a boosting car cannot be spun at
    // all.
    RaceState.speed = 200;
    RaceState.lateralPos = 0;
    RaceState.startSpin(0);
    assertEquals(50, RaceState.speed);
    ticks(5);
    RaceState.speed = 200;
    RaceState.startSpin(0);
    assertEquals(200, RaceState.speed);
    ticks(11);
    assertFalse(RaceState.spinning);
    assertEquals(-4, RaceState.lateralPos);
    RaceState.boosting = true;
    RaceState.startSpin(0);
    assertFalse(RaceState.spinning);
  }

  @Test
  public void crashEndsInASpinAfter31Ticks() {
    // A crash runs 30 ticks with no spin, then on the 31st it clears and turns into a spin.
    RaceState.startCrashAnim();
    ticks(30);
    assertFalse(RaceState.spinning);
    ticks(1);
    assertFalse(RaceState.crashed);
    assertTrue(RaceState.spinning);
  }

  @Test
  public void steeringLeftWinsAndShovesAreClampedTo100() {
    // With both keys held, left wins, and one update moves the car a single step of 4.
    RaceCanvas.leftHeld = true;
    RaceCanvas.rightHeld = true;
    RaceState.update();
    assertEquals(-4, RaceState.lateralPos);
    assertEquals(RaceState.STEER_LEFT, RaceState.steerDir);
    RaceCanvas.leftHeld = false;
    RaceCanvas.rightHeld = false;
    // A shove moves the car 15 away from the other racer and costs 10 speed, with no floor.
    RaceState.speed = 0;
    // From -4, a shove away from 50 gives -19, and speed drops from 0 to -10.
    RaceState.pushAwayFrom(50);
    assertEquals(-19, RaceState.lateralPos);
    assertEquals(-10, RaceState.speed);
    RaceState.lateralPos = 110;
    // Clamping 110 gives 100 and sets steerDir to left, pointing the car back toward the middle.
    RaceState.clampLateral();
    assertEquals(100, RaceState.lateralPos);
    assertEquals(RaceState.STEER_LEFT, RaceState.steerDir);
  }
}
