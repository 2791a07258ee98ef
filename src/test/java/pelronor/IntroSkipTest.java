package pelronor;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class IntroSkipTest extends Harness {

  @Test
  public void anyKeySkipsTheIntro() {
    GameCanvas m = menu();
    waitFor("the intro to play", 3000, () -> m.state == 1 && m.introStep >= 1);
    press(Canvas.KEY_NUM5);
    waitFor("the menu", 1000, () -> m.state == 2);
    // An intro that plays out resets introStep to 0; a skipped one leaves it where it was.
    assertTrue(m.introStep > 0);
  }
}
