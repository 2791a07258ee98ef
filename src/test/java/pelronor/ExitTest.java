/*
 * Choosing menu option 3 must end the MIDlet: the emulator stops reporting a Race40MIDlet as
 * current within three seconds.
 */
package pelronor;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Harness {

  @Test
  public void exitDestroysTheMidlet() {
    choose(3);
    waitFor("the MIDlet to be destroyed", 3000,
        () -> !(MIDletBridge.getCurrentMIDlet() instanceof Race40MIDlet));
  }
}
