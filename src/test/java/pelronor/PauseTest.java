/*
 * Starts a race, pauses it with the left soft key and resumes it with the right one, then checks
 * that more than 5 ticks run. Two left soft presses then go back to the menu, and the race's
 * gameThread must be cleared.
 */
package pelronor;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest extends Harness {

  @Test
  public void leftSoftPausesRightResumesLeftTwiceGoesToMenu() {
    RaceCanvas race = startRace(1);
    press(SOFT_LEFT);
    waitFor("the pause", 2000, () -> RaceCanvas.paused);
    press(SOFT_RIGHT);
    waitFor("the race to resume", 2000, () -> !RaceCanvas.paused);
    long ticks = RaceCanvas.elapsedTicks;
    waitFor("the race to run on", 2000, () -> RaceCanvas.elapsedTicks > ticks + 5);
    press(SOFT_LEFT);
    press(SOFT_LEFT);
    menu();
    assertTrue(race.gameThread == null);
  }
}
