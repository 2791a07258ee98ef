package pelronor;

import static org.junit.Assert.fail;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test JVM in the headless emulator, as the README's test command
 * does, and drives it through the emulator's key path. Surefire gives every test class its own
 * JVM, since the game keeps its state in statics.
 */
public abstract class Harness {

  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6,
      SOFT_RIGHT = -7, KEY_2 = 50;

  interface Condition {
    boolean holds();
  }

  @BeforeClass
  public static void startMidlet() {
    if (!(MIDletBridge.getCurrentMIDlet() instanceof Race40MIDlet)) {
      Headless.main(new String[] {"--appclassloader", "system", "pelronor.Race40MIDlet"});
    }
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  static Displayable shown() {
    return display().getCurrent();
  }

  static void press(int key) {
    DisplayAccess d = display();
    d.keyPressed(key);
    d.keyReleased(key);
  }

  static void waitFor(String what, long millis, Condition c) {
    long end = System.currentTimeMillis() + millis;
    while (!c.holds()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  static GameCanvas menu() {
    waitFor("the menu canvas", 8000, () -> shown() instanceof GameCanvas);
    return (GameCanvas) shown();
  }

  /** Waits until the menu rests with its cursor shown, where it takes keys. */
  static GameCanvas restingMenu() {
    GameCanvas m = menu();
    waitFor("the menu at rest", 8000, () -> m.state == 2 && m.scrollIndex == 3);
    return m;
  }

  static void expectOption(GameCanvas m, int option) {
    waitFor("option " + option, 2000, () -> m.selectedOption == option);
  }

  /** Moves the resting menu's cursor down to option and selects it. */
  static GameCanvas choose(int option) {
    GameCanvas m = restingMenu();
    while (m.selectedOption != option) {
      int next = (m.selectedOption + 1) % 4;
      press(DOWN);
      expectOption(m, next);
    }
    press(SELECT);
    return m;
  }

  /** Picks racer selectedLevel from the menu's racer choice and waits for the race to run. */
  static RaceCanvas startRace(int selectedLevel) {
    GameCanvas m = choose(0);
    waitFor("the racer choice", 5000, () -> m.state == 3 && m.levelPanelOpen == 1);
    while (m.selectedLevel != selectedLevel) {
      press(m.selectedLevel < selectedLevel ? RIGHT : LEFT);
      int before = m.selectedLevel;
      waitFor("the racer cursor", 2000, () -> m.selectedLevel != before);
    }
    press(SELECT);
    waitFor("the race", 8000, () -> shown() instanceof RaceCanvas && !RaceCanvas.introPhase);
    return (RaceCanvas) shown();
  }
}
