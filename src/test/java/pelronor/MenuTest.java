/*
 * Drives the menu only through emulator key presses. Four DOWN and then four UP presses must walk
 * the cursor through all four options, wrapping both ways. Options 1 and 2 open the about screen
 * (state 6) and the help screen (state 4), and the right soft key returns to a resting menu.
 */
package pelronor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest extends Harness {

  @Test
  public void downAndUpMoveTheCursorAndWrap() {
    GameCanvas m = restingMenu();
    int start = m.selectedOption;
    for (int i = 1; i <= 4; i++) {
      press(DOWN);
      expectOption(m, (start + i) % 4);
    }
    for (int i = 1; i <= 4; i++) {
      press(UP);
      expectOption(m, (start + 4 - i) % 4);
    }
  }

  @Test
  public void aboutShowsAndRightSoftKeyGoesBack() {
    GameCanvas m = choose(1);
    waitFor("the about screen", 3000, () -> m.state == 6);
    press(SOFT_RIGHT);
    restingMenu();
  }

  @Test
  public void helpScrollsWithinItsBoundsAndGoesBack() {
    GameCanvas m = choose(2);
    waitFor("the help screen", 3000, () -> m.state == 4);
    assertEquals(0, m.scrollOffset);
    // UP at offset 0 must be ignored, so UP then DOWN nets exactly one step of 15 downward.
    press(UP);
    press(DOWN);
    waitFor("held at 0, then one step down", 2000, () -> m.scrollOffset == -15);
    // Forty DOWN presses are more than the help text can scroll, so the offset pins at minScroll.
    // One UP then lands 15 above it.
    for (int i = 0; i < 40; i++) {
      press(DOWN);
    }
    press(UP);
    waitFor("held at minScroll, then one step up", 2000, () -> m.scrollOffset == m.minScroll + 15);
    press(SOFT_RIGHT);
    restingMenu();
  }
}
