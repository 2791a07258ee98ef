/*
 * Stand-in for com.nokia.mid.ui.DirectGraphics of the Nokia UI API, which the phone provides and
 * no registry serves. Only what this game calls: drawing an image mirrored.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

  int FLIP_HORIZONTAL = 0x2000;
  int FLIP_VERTICAL = 0x4000;

  /**
   * Draws img like Graphics.drawImage, mirrored as manipulation says (0 or FLIP_ bits).
   */
  void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
