/*
 * Checks that startup shows the splash, then, with no input, reaches the menu canvas in state 2
 * and displays it.
 */
package pelronor;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends Harness {

  @Test
  public void splashThenMenuByItself() {
    waitFor("the splash", 3000, () -> shown() instanceof SplashCanvas);
    GameCanvas m = menu();
    waitFor("the intro to end in the menu", 8000, () -> m.state == 2);
    assertTrue(shown() == m);
  }
}
