package pelronor;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Text wrapping, the HUD's digit strips and the road's gates, as they reach the Graphics. */
public class DrawingRulesTest extends Harness {

  /** Writes down what is drawn, as "text@x,y" or "image@x,y". */
  static class Recorder extends Graphics {
    Vector drawn = new Vector();

    public void setFont(Font font) {
    }

    public void setColor(int rgb) {
    }

    public void setClip(int x, int y, int width, int height) {
    }

    public void drawString(String s, int x, int y, int anchor) {
      drawn.addElement(s + "@" + x + "," + y);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
      drawn.addElement("image@" + x + "," + y);
    }

    String lines() {
      StringBuffer b = new StringBuffer();
      for (int i = 0; i < drawn.size(); i++) {
        b.append(i == 0 ? "" : " ").append(drawn.elementAt(i));
      }
      return b.toString();
    }
  }

  static String wrapped(String text, int charCount) {
    Recorder g = new Recorder();
    GameCanvas.drawWrappedText(2, 10, 128, 100, charCount, 5, 0, text, g);
    return g.lines();
  }

  @Test
  public void wrappedTextBreaksAtAmpersandsAndEveryCharCount() {
    assertEquals("ABC@2,5 DEF@2,19 GH@2,33", wrapped("ABC&DEFGH", 3));
    assertEquals("AB@2,5 CD@2,19 @2,33", wrapped("AB&CD&", 3));
    assertEquals("@2,5", wrapped("", 3));
    assertEquals("", wrapped(null, 3));
    assertEquals("ABC@2,5 @2,19 D@2,33", wrapped("ABC&&D", 3));
  }

  @Test
  public void digitStripsPickTheRowOfEachDigit() {
    Recorder g = new Recorder();
    NumberRenderer.drawScore(g, 0, 0, 345);
    // Score glyphs are 9 high and 8 wide: row n is shown by drawing n*9 higher.
    assertEquals("image@0,-27 image@8,-36 image@16,-45", g.lines());
    g = new Recorder();
    NumberRenderer.drawTime(g, 0, 0, 125);
    // 125 s is 02:05; time glyphs are 12 high and 7 wide, row 10 the separator.
    assertEquals("image@0,0 image@7,0 image@14,-120 image@21,0 image@28,-24 image@35,-120"
        + " image@42,0 image@49,-60", g.lines());
  }

  static int pixel(Image img, int x, int y) {
    int[] px = new int[1];
    img.getRGB(px, 0, 1, x, y, 1, 1);
    return px[0] & 0xffffff;
  }

  @Test
  public void gatesAndTheFinishBannerAreFilledWhite() {
    for (int i = 0; i < Obstacle.POOL_SIZE; i++) {
      Obstacle.pool[i].active = false;
    }
    Obstacle.spawn(Obstacle.KIND_GATE, 0, 0, 60);
    Obstacle.spawn(Obstacle.KIND_FLAG, 0, 0, 100);
    Obstacle.updateFrames();
    Image view = Image.createImage(128, 128);
    Graphics g = view.getGraphics();
    g.setColor(0);
    g.fillRect(0, 0, 128, 128);
    Obstacle.drawAll(g);
    // The gate's corners project to x 67-74 at y 103 and x 68-80 at y 130.
    assertEquals(0xffffff, pixel(view, 72, 115));
    assertEquals(0, pixel(view, 72, 100));
    // The banner spans x 17-121 from y 95 to 98.
    assertEquals(0xffffff, pixel(view, 30, 97));
    assertEquals(0, pixel(view, 30, 93));
  }
}
