/*
 * Splash screen on its own thread. startSplash() starts run(), which shows the title and footer
 * logos for 2s, then a frame of two clipped parts of the intro logo for 50ms. finishSplash() then
 * drops the images and switches to the menu screen.
 */
package pelronor;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the title logos for 2s, then a second frame for 50ms, then hands over to the menu.
 */
public class SplashCanvas extends FullCanvas implements Runnable {

  int tick;
  Image footerLogo;
  Image titleLogo;
  Image introLogo;
  final int stateTitle = 0;
  final int stateIntro = 1;
  /**
   * Starts at 2, which matches neither case, so a paint before run() sets the stage shows only
   * white.
   */
  int stage = 2;
  int reserved;
  Thread thread;
  int screenWidth = this.getWidth();
  int screenHeight = this.getHeight();
  final int areaWidth = 128;
  final int areaHeight = 128;
  int offsetX = (this.screenWidth - this.areaWidth) / 2;
  int offsetY = (this.screenHeight - this.areaHeight) / 2;

  /**
   * Load failures are ignored, which leaves the images null.
   */
  public SplashCanvas() {
    try {
      this.footerLogo = Image.createImage("/logo1.png");
      this.titleLogo = Image.createImage("/logo2.png");
      this.introLogo = Image.createImage("/logo3.png");
    } catch (Exception ignored) {
    }

  }

  public void run() {
    try {
      this.stage = this.stateTitle;
      this.repaint();
      this.serviceRepaints();
      Thread.sleep(2000L);
      this.stage = this.stateIntro;
      this.repaint();
      this.serviceRepaints();
      Thread.sleep(50L);
      this.finishSplash();
    } catch (InterruptedException ignored) {
    }

  }

  public void paint(Graphics g) {
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    g.translate(this.offsetX, this.offsetY);
    g.setClip(0, 0, this.areaWidth, this.areaHeight);
    switch (this.stage) {
      case stateTitle:
        g.drawImage(this.titleLogo, 3, 22, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.footerLogo, 8, 86, Graphics.TOP | Graphics.LEFT);
        break;
      case stateIntro:
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.areaWidth, this.areaHeight);
        // Two clipped views of one image: columns 54 to 101 at the top left, and the image from
        // row 55 down, placed at y 73.
        g.setClip(0, 0, 48, 49);
        g.drawImage(this.introLogo, -54, 0, Graphics.TOP | Graphics.LEFT);
        g.setClip(14, 73, 105, 105);
        g.drawImage(this.introLogo, 14, 18, Graphics.TOP | Graphics.LEFT);
    }

  }

  public void startSplash() {
    (new Thread(this)).start();
  }

  public void onResume() {
  }

  /**
   * Drops the logo references and requests garbage collection before the menu screen is shown.
   */
  public void finishSplash() {
    this.serviceRepaints();
    this.footerLogo = null;
    this.titleLogo = null;
    this.introLogo = null;
    this.thread = null;
    System.gc();   
    Race40MIDlet.showScreen(Race40MIDlet.SCREEN_MENU); //把当前屏幕切换到菜单屏幕
  }
}
