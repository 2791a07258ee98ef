/*
 * Tests a rival Player's own rules by calling its methods and its updateTimers directly. Before
 * each test the level and both rival kinds are reset, rivals[0] becomes the subject, and
 * ImageCache.random is saved. roll swaps in a Random whose nextInt always returns one value, so
 * randomEvent takes a known branch. The saved generator is restored after each test, so the fixed
 * value never leaks into other tests.
 */
package pelronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rivals' own rules, and the standings they race for. */
public class RivalRulesTest extends Harness {

  Player rival;
  Random random;

  @Before
  public void freshRivals() {
    RaceState.setLevel(0);
    RaceCanvas.rivals[0].setKind(1);
    RaceCanvas.rivals[1].setKind(2);
    rival = RaceCanvas.rivals[0];
    random = ImageCache.random;
  }

  @After
  public void restoreRandom() {
    ImageCache.random = random;
  }

  static void ticks(Player p, int n) {
    for (int i = 0; i < n; i++) {
      p.updateTimers();
    }
  }

  @Test
  public void hitCountsOnceAndNotWhileBoosting() {
    rival.speed = 200;
    // A first hit cuts speed from 200 to 130 and takes lane 5. A second hit three ticks later
    // changes neither hurtTimer nor lane. Hurt is over by tick 16, and a boosting rival is not
    // hurt at all.
    rival.hitObstacle(5);
    assertTrue(rival.hurt);
    // Kind 1 loses 150 less its maxBoost of 80.
    assertEquals(130, rival.speed);
    ticks(rival, 3);
    rival.hitObstacle(7);
    assertEquals(3, rival.hurtTimer);
    assertEquals(5, rival.lane);
    ticks(rival, 13);
    assertFalse(rival.hurt);
    rival.boosting = true;
    rival.hitObstacle(7);
    assertFalse(rival.hurt);
  }

  @Test
  public void explosionCrashesAfter31TicksUnlessBoosting() {
    rival.speed = 100;
    // Speed holds through 30 ticks of exploding. On the 31st the rival is hurt and stopped.
    // Boosting, even when set after the explosion starts, prevents the crash.
    rival.explode();
    ticks(rival, 30);
    assertEquals(100, rival.speed);
    ticks(rival, 1);
    assertFalse(rival.exploding);
    assertTrue(rival.hurt);
    assertEquals(0, rival.speed);
    Player other = RaceCanvas.rivals[1];
    other.speed = 100;
    other.explode();
    other.boosting = true;
    ticks(other, 31);
    assertFalse(other.hurt);
    assertEquals(100, other.speed);
  }

  @Test
  public void stunWinsOverHasteAndBothEndAfter101Ticks() {
    // Kind 1 gets limit 33 while stunned, even with haste on, and 14 with haste alone. After 101
    // ticks in all, haste ends and the limit returns to 22.
    rival.hasted = true;
    rival.stunned = true;
    ticks(rival, 1);
    assertEquals(33, rival.limit);
    rival.stunned = false;
    ticks(rival, 1);
    assertEquals(14, rival.limit);
    ticks(rival, 99);
    assertFalse(rival.hasted);
    assertEquals(22, rival.limit);
  }

  @Test
  public void fartherCarsGetALargerLimitWithinTheTrack() {
    // updateScale clamps distance to 500 ahead and -400 behind. The limit grows with distance: 22
    // at -400, 27 at 200 and 32 at 500.
    rival.distance = 900;
    rival.updateScale();
    assertEquals(500, rival.distance);
    assertEquals(32, rival.limit);
    rival.distance = 200;
    rival.updateScale();
    assertEquals(27, rival.limit);
    rival.distance = -900;
    rival.updateScale();
    assertEquals(-400, rival.distance);
    assertEquals(22, rival.limit);
  }

  static void roll(final int value) {
    ImageCache.random = new Random() {
      public int nextInt() {
        return value;
      }
    };
  }

  @Test
  public void ballEventsHitTheRacerAheadOrChangeTheRival() {
    // Roll 0: the player, when ahead, crashes; else the rival ahead explodes (rivals[1] first).
    roll(0);
    // With rival 0 at -50 and roll 0, the player crashes and the rival that rolled wobbles.
    rival.distance = -50;
    rival.randomEvent();
    assertTrue(RaceState.crashed);
    assertTrue(rival.wobbling);
    Player other = RaceCanvas.rivals[1];
    // With rivals[1] 100 ahead of rival 0 and roll 0, it is rivals[1] that explodes.
    other.distance = 100;
    rival.distance = 0;
    rival.randomEvent();
    assertTrue(other.exploding);
    // Rolls 1, 2 and 3 give the rolling rival a boost, a stun and a haste.
    roll(1);
    rival.randomEvent();
    assertTrue(rival.boosting);
    roll(2);
    rival.randomEvent();
    assertTrue(rival.stunned);
    roll(3);
    rival.randomEvent();
    assertTrue(rival.hasted);
  }

  @Test
  public void standingsSortByDistanceAndTiesKeepThePlayerFirst() {
    // {player, rivals[0] (kind 1), rivals[1] (kind 2)} distances, then the kinds by rank.
    int[][][] cases = {{{0, 10, 20}, {2, 1, 0}}, {{-30, 100, -50}, {1, 0, 2}},
        {{40, 40, 40}, {0, 1, 2}}};
    for (int c = 0; c < cases.length; c++) {
      RaceState.distance = cases[c][0][0];
      rival.distance = cases[c][0][1];
      RaceCanvas.rivals[1].distance = cases[c][0][2];
      Race40MIDlet.gameScreen.sortRacers();
      for (int i = 0; i < 3; i++) {
        assertEquals(cases[c][1][i], RaceCanvas.rankOrder[i][0]);
        // rankOrder holds a kind and a distance for each rank. The player's kind is the level, 0
        // here, so with all three tied at 40 the player ranks first.
        assertEquals(cases[c][0][cases[c][1][i]], RaceCanvas.rankOrder[i][1]);
      }
    }
    RaceState.distance = -30;
  }
}
