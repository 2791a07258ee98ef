/*
 * Opens the racer choice from menu option 0, where the cursor starts on racer 1. LEFT and RIGHT
 * must stop at racers 0 and 2. Selecting racer 0 then starts a race with the level and rival kinds
 * checked at the end.
 */
package pelronor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RacerChoiceTest extends Harness {

  static void expectLevel(GameCanvas m, int level) {
    waitFor("racer " + level, 2000, () -> m.selectedLevel == level);
  }

  @Test
  public void leftAndRightStopAtTheEndsAndSelectStartsTheRace() {
    GameCanvas m = choose(0);
    waitFor("the racer choice", 5000, () -> m.state == 3 && m.levelPanelOpen == 1);
    assertEquals(1, m.selectedLevel);
    press(LEFT);
    expectLevel(m, 0);
    // The extra LEFT at racer 0 must be ignored: a single RIGHT afterwards lands on 1, not on 0.
    press(LEFT);
    press(RIGHT);
    expectLevel(m, 1);
    press(RIGHT);
    expectLevel(m, 2);
    // The same holds at racer 2: RIGHT is ignored, and one LEFT lands on 1.
    press(RIGHT);
    press(LEFT);
    expectLevel(m, 1);
    press(LEFT);
    expectLevel(m, 0);
    press(SELECT);
    waitFor("the race", 8000, () -> shown() instanceof RaceCanvas);
    // levelModes maps racer 0 to level 1; the rivals take the other two.
    assertEquals(1, RaceState.level);
    assertEquals(0, RaceCanvas.rivals[0].kind);
    assertEquals(2, RaceCanvas.rivals[1].kind);
  }
}
