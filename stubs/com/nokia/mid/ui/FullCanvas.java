/*
 * Stand-in for com.nokia.mid.ui.FullCanvas of the Nokia UI API, which the phone provides and no
 * registry serves. Written from this game's callers: a Canvas that fills the whole screen, so the
 * soft keys reach keyPressed as raw key codes (-6 left, -7 right).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

  protected FullCanvas() {
    setFullScreenMode(true);
  }
}
