/*
 * Shared static store for the game: one Image array plus key codes, help text and a Random. The
 * *_IMG constants and the *_SLOT numbers both index that same array. allocateImages must run
 * first, because images is null until then; after that, loadImage, setImage and getImage read and
 * write entries by index. A failed load stores null instead of throwing.
 */
package pelronor;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class ImageCache {

  public static final int BEIJING_IMG = 0;
  public static final int BIAN_IMG = 1;
  public static final int PAODAO_IMG = 2;
  public static final int FENGCHE_IMG = 3;
  public static final int SHU_IMG = 4;
  public static final int ZI1_IMG = 5;
  public static final int ZI2_IMG = 6;
  public static final int NIU_IMG = 7;
  public static final int XIANGZI_IMG = 8;
  public static final int P1_IMG = 9;
  public static final int P2_IMG = 10;
  public static final int P3_IMG = 11;
  public static final int HEAD_IMG = 12;
  public static final int HK_IMG = 13;
  public static final int YUN_IMG = 14;
  public static final int SPARE_IMG1 = 15;
  public static final int ITEM_IMG = 16;
  public static final int YAN_IMG = 17;
  public static final int K_IMG = 18;
  public static final int MINGCI_IMG = 19;
  public static final int S1_IMG = 20;
  public static final int S2_IMG = 21;
  public static final int S3_IMG = 22;
  public static final int SUDU_IMG = 23;
  public static final int OK_IMG = 24;
  public static final int CANCEL_IMG = 25;
  public static final int BACK_IMG = 26;
  public static final int DI_IMG = 27;
  public static final int SK_IMG = 28;
  public static final int SPARE_IMG2 = 29;
  public static final int SPARE_IMG3 = 30;
  public static final int SPARE_IMG4 = 31;
  public static final int SPARE_IMG5 = 32;
  public static final int PLAYERS_IMG = 33;
  public static final int TIAO_IMG = 34;
  public static final int NUM123_IMG = 35;
  public static final int ZHI_IMG = 36;
  public static final int BIAN2_IMG = 37;
  public static final int PAODAO2_IMG = 38;
  /**
   * Slot numbers for menu images. They index the same images array as the *_IMG constants, so
   * slots 0-12 share entries with BEIJING_IMG through HEAD_IMG, and loading one set replaces the
   * other's images at those indices.
   */
  static int MENU_LOGO_SLOT = 0;
  static int GROUND_SLOT = 1;
  static int SPARE_SLOT = 2;
  static int TITLE_SLOT = 3;
  static int CURSOR_SLOT = 4;
  static int MENU_BAN_SLOT = 5;
  static int MENU_FRAME_SLOT = 6;
  static int MENU_ZI_SLOT = 7;
  static int JT_SLOT = 8;
  static int ZHI_SLOT = 9;
  static int TIAO_SLOT = 10;
  static int PLAYERS_SLOT = 11;
  static int BACK_SLOT = 12;
  static String introText =
      "  &&              游戏描述&" +
      "《霹雳斗车族》为一款&赛车游戏，游戏中玩家&" +
      "可以从 3 个主角熊猫阿&福，野猪乔治，和公主&" +
      "罗斯中任选其一来比赛&。他们各有自己的特长&" +
      "，公主速度很快，野猪&乔治力量很大，阿福发&" +
      "挥稳定。在比赛中，要&躲避障碍物奶牛，并可&" +
      "以捡到赛道上的道具箱&，当捡到道具箱时，屏&" +
      "幕左上角道具框开始滚&动，随机停在某个道具&" +
      "上。   “超人标志”  可以&提高力量，撞到障碍物&" +
      "不会减速；   “秒表”  可&以提高速度，赶超对手&" +
      "；   “导弹”  可以攻击在&你前面的对手；   “药瓶&”  " +
      "会使自己的速度减慢&。游戏中玩家可以选择&使用道具的时机，想尽&" +
      "办法，战胜另外 2个对&手。            &&操作说明:&" +
      "玩家向左移动:左键&玩家向右移动:右键&使用道具:数字2键&" +
      "返回菜单：左功能键&";
  /**
   * Negative key codes, which keyName matches. The digit, star and pound cases there use the
   * Canvas constants, which are the character codes of those keys.
   */
  static final byte KEY_UP = -1;
  static final byte KEY_DOWN = -2;
  static final byte KEY_LEFT = -3;
  static final byte KEY_RIGHT = -4;
  static final byte KEY_FIRE = -5;
  static final byte KEY_SOFT_LEFT = -6;
  static final byte KEY_SOFT_RIGHT = -7;
  static int speedLevel = 3;
  static final int MAX_LEVEL = 3;
  /**
   * Three entries in the same order as keyCodes: left, right, then the 2 key.
   */
  static String[] helpLines = {
      "玩家向左移动:",
      "玩家向右移动:",
      "使用道具："
  };
  static boolean helpVisible = true;
  public static Random random = new Random();
  static int imageCount = 0;
  static Image[] images;
  static byte[] keyCodes = {KEY_LEFT, KEY_RIGHT, Canvas.KEY_NUM2};

  /**
   * Must run before any load, set or get call, since images stays null until then. Calling it
   * again discards every image already held.
   */
  public static void allocateImages(int n) {
    imageCount = n;
    images = new Image[imageCount];
  }

  public static void loadImage(int idx, String filename) {
    images[idx] = createImage(filename);
  }

  public static void setImage(int idx, Image img) {
    images[idx] = img;
  }

  public static Image getImage(int idx) {
    return images[idx];
  }

  /**
   * Clears only the first imageCount entries and then asks the VM to collect; System.gc is only a
   * hint.
   */
  public static void releaseAll() {
    for (int i = 0; i < imageCount; i++) {
      images[i] = null;
    }

    System.gc();
  }

  public static void releaseImage(int idx) {
    images[idx] = null;
    System.gc();
  }

  /**
   * Loads a resource image by path. Any exception is printed together with the path and null is
   * returned, so a missing file leaves a null entry that getImage later hands back.
   */
  private static Image createImage(String path) {
    Image img = null;
    try {
      img = Image.createImage(path);
    }
    catch (Exception e) {
      System.out.println("Error: " + e.getMessage() + " - " + path);
    }
    return img;
  }

  /**
   * Maps a key code to a one-character label. Any code not listed, including the two soft keys,
   * yields a single space.
   */
  public static String keyName(int keyCode) {
    switch (keyCode) {
      case KEY_UP:
        return "上";
      case KEY_DOWN:
        return "下";
      case KEY_LEFT:
        return "左";
      case KEY_RIGHT:
        return "右";
      case KEY_FIRE:
        return "中";
      case Canvas.KEY_NUM0:
        return "0";
      case Canvas.KEY_NUM1:
        return "1";
      case Canvas.KEY_NUM2:
        return "2";
      case Canvas.KEY_NUM3:
        return "3";
      case Canvas.KEY_NUM4:
        return "4";
      case Canvas.KEY_NUM5:
        return "5";
      case Canvas.KEY_NUM6:
        return "6";
      case Canvas.KEY_NUM7:
        return "7";
      case Canvas.KEY_NUM8:
        return "8";
      case Canvas.KEY_NUM9:
        return "9";
      case Canvas.KEY_STAR:
        return "*";
      case Canvas.KEY_POUND:
        return "#";
      default:
        return " ";
    }
  }
}
