/*
 * Runs a real race with a shortened round until the finish flag enters the pool, then waits for
 * the finish and the results. It paints the canvas into an offscreen image to check the results
 * colour inside the centred view and black outside it. Finally it waits for the menu to come back.
 */
package pelronor;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class FinishTest extends Harness {

  static boolean bannerOnRoad() {
    for (int i = 0; i < Obstacle.POOL_SIZE; i++) {
      if (Obstacle.pool[i].active && Obstacle.pool[i].kind == Obstacle.KIND_FLAG) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void bannerThenResultsThenMenu() {
    RaceCanvas race = startRace(1);
    // The round is shortened after the race starts, so the banner comes within the test's waits.
    RaceCanvas.roundLength = 300;
    waitFor("the finish banner", 5000, FinishTest::bannerOnRoad);
    waitFor("the finish", 10000, () -> RaceCanvas.exitRequested);
    // An exitTimer past 40 is taken as the results screen being up.
    waitFor("the results screen", 5000, () -> RaceCanvas.exitTimer > 40);
    // Drawn as the emulator draws it: the results fill the centred view, the rest stays black.
    Image screen = Image.createImage(race.getWidth(), race.getHeight());
    race.paint(screen.getGraphics());
    int[] px = new int[1];
    // viewOffsetX and viewOffsetY place the game view inside the larger canvas, and +64 samples a
    // pixel well inside it.
    screen.getRGB(px, 0, 1, race.viewOffsetX + 64, race.viewOffsetY + 64, 1, 1);
    assertEquals(0xfde884, px[0] & 0xffffff);
    screen.getRGB(px, 0, 1, 0, 0, 1, 1);
    assertEquals(0, px[0] & 0xffffff);
    menu();
  }
}
