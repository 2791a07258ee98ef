/*
 * Entry point that owns the display and switches between the splash, menu and race screens. The
 * constructor sizes the shared image array and stores the instance in a static field, so the
 * static showScreen and exitGame can reach the Display. startApp shows the splash only on its
 * first call, so resuming after a pause leaves the current screen in place. The splash and menu
 * canvases are rebuilt on every switch, while the race canvas is reused and its images are
 * reloaded first.
 */
package pelronor;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Race40MIDlet extends MIDlet {
  private static Race40MIDlet midlet;
  /**
   * Created once when the class loads and reused for every race. The splash and menu screens are
   * built new on each showScreen call.
   */
  public static RaceCanvas gameScreen = new RaceCanvas();
  static final int SCREEN_SPLASH = 1;
  static final int SCREEN_MENU = 2;
  static final int SCREEN_GAME = 3;
  private boolean firstStart = true;

  public Race40MIDlet() {
    // 40 entries cover the highest game index, PAODAO2_IMG at 38.
    ImageCache.allocateImages(40);
    // showScreen and exitGame need this field set, so they can run only after construction and
    // before exitGame clears it.
    midlet = this;
  }

  /**
   * Fills every *_IMG index except the five SPARE ones, which keep whatever they held.
   */
  static void loadGameImages() {
    ImageCache.loadImage(ImageCache.BEIJING_IMG, "/beijing.png");
    ImageCache.loadImage(ImageCache.BIAN_IMG, "/bian.png");
    ImageCache.loadImage(ImageCache.PAODAO_IMG, "/paodao.png");
    ImageCache.loadImage(ImageCache.FENGCHE_IMG, "/fengche.png");
    ImageCache.loadImage(ImageCache.SHU_IMG, "/shu.png");
    ImageCache.loadImage(ImageCache.ZI1_IMG, "/zi1.png");
    ImageCache.loadImage(ImageCache.ZI2_IMG, "/zi2.png");
    ImageCache.loadImage(ImageCache.NIU_IMG, "/niu.png");
    ImageCache.loadImage(ImageCache.XIANGZI_IMG, "/xiangzi.png");
    ImageCache.loadImage(ImageCache.P1_IMG, "/p1.png");
    ImageCache.loadImage(ImageCache.HEAD_IMG, "/head.png");
    ImageCache.loadImage(ImageCache.HK_IMG, "/hk.png");
    ImageCache.loadImage(ImageCache.YUN_IMG, "/yun.png");
    ImageCache.loadImage(ImageCache.ITEM_IMG, "/item.png");
    ImageCache.loadImage(ImageCache.P2_IMG, "/p2.png");
    ImageCache.loadImage(ImageCache.P3_IMG, "/p3.png");
    ImageCache.loadImage(ImageCache.YAN_IMG, "/yan.png");
    ImageCache.loadImage(ImageCache.K_IMG, "/k.png");
    ImageCache.loadImage(ImageCache.MINGCI_IMG, "/mingci.png");
    ImageCache.loadImage(ImageCache.S1_IMG, "/s1.png");
    ImageCache.loadImage(ImageCache.S2_IMG, "/s2.png");
    ImageCache.loadImage(ImageCache.S3_IMG, "/s3.png");
    ImageCache.loadImage(ImageCache.SUDU_IMG, "/sudu.png");
    ImageCache.loadImage(ImageCache.OK_IMG, "/ok.png");
    ImageCache.loadImage(ImageCache.CANCEL_IMG, "/cancel.png");
    ImageCache.loadImage(ImageCache.BACK_IMG, "/back.png");
    ImageCache.loadImage(ImageCache.DI_IMG, "/di.png");
    ImageCache.loadImage(ImageCache.SK_IMG, "/sk.png");
    ImageCache.loadImage(ImageCache.PLAYERS_IMG, "/players.png");
    ImageCache.loadImage(ImageCache.TIAO_IMG, "/tiao.png");
    ImageCache.loadImage(ImageCache.NUM123_IMG, "/123.png");
    ImageCache.loadImage(ImageCache.ZHI_IMG, "/zhi.png");
    ImageCache.loadImage(ImageCache.BIAN2_IMG, "/bian2.png");
    ImageCache.loadImage(ImageCache.PAODAO2_IMG, "/paodao2.png");
  }

  /**
   * Uses indices 0-12 apart from SPARE_SLOT 2. These are the same entries as the first game
   * images, so the two loaders overwrite each other.
   */
  static void loadMenuImages() {
    ImageCache.loadImage(ImageCache.MENU_LOGO_SLOT, "/menulogo.png");
    ImageCache.loadImage(ImageCache.GROUND_SLOT, "/ground.png");
    ImageCache.loadImage(ImageCache.TITLE_SLOT, "/title.png");
    ImageCache.loadImage(ImageCache.CURSOR_SLOT, "/cur.png");
    ImageCache.loadImage(ImageCache.MENU_BAN_SLOT, "/menu_ban.png");
    ImageCache.loadImage(ImageCache.MENU_FRAME_SLOT, "/menu_frame.png");
    ImageCache.loadImage(ImageCache.MENU_ZI_SLOT, "/menu_zi.png");
    ImageCache.loadImage(ImageCache.JT_SLOT, "/jt.png");
    ImageCache.loadImage(ImageCache.ZHI_SLOT, "/zhi.png");
    ImageCache.loadImage(ImageCache.TIAO_SLOT, "/tiao.png");
    ImageCache.loadImage(ImageCache.PLAYERS_SLOT, "/players.png");
    ImageCache.loadImage(ImageCache.BACK_SLOT, "/back.png");
  }

  static void showScreen(int which) {
    switch (which) {
      case SCREEN_SPLASH:
        SplashCanvas splashScreen = new SplashCanvas();
        splashScreen.startSplash();
        Display.getDisplay(midlet).setCurrent(splashScreen);
        break;

      case SCREEN_MENU:
        GameCanvas menuScreen = new GameCanvas();
        menuScreen.startGame();
        Display.getDisplay(midlet).setCurrent(menuScreen);
        break;

      case SCREEN_GAME:
        // Reloading here restores indices 0-12, which loadMenuImages writes over.
        loadGameImages();
        gameScreen.startGame();
        Display.getDisplay(midlet).setCurrent(gameScreen);
        break;

      default:
        break;
    }
  }

  public void startApp() {
    // startApp runs again on each resume; the flag keeps the splash from restarting.
    if (firstStart) {
      showScreen(SCREEN_SPLASH);
      firstStart = false;
    }
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }

  /**
   * destroyApp is called directly because the platform does not call it after notifyDestroyed. The
   * field is then cleared, so no later call can reach the MIDlet.
   */
  public static void exitGame() {
    midlet.destroyApp(true);
    midlet.notifyDestroyed();
    midlet = null;
  }
}
