/*
 * Draws a front end inside a 128x128 area centred on the display and advances it from a worker
 * thread. startGame() starts run(), which on each 50ms pass steps the current state's counters
 * (intro title drop, menu slide, racer panel) and then repaints. keyPressed() on the event thread
 * moves the menu cursor, confirms choices, scrolls help or picks a level, and it changes the same
 * fields run() reads. paint() draws every screen in layers: each draw method returns early unless
 * its state is active, and the margins are masked last. Choosing a level releases the cached
 * images and hands control to the race screen.
 */
package pelronor;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Runs the intro, menu, racer-choice, about and help screens on a fixed 128x128 area centred on
 * the display; run() drives the animation and keyPressed() changes state.
 */
public class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Height of the yellow band on the racer-choice screen; the flipped row of stripes is drawn at
     * this y.
     */
    static final int rowHeight = 50;
    final int screenWidth = this.getWidth();
    final int screenHeight = this.getHeight();             
    final int areaWidth = 128;
    final int areaHeight = 128;
    /**
     * Margins that centre the area, e.g. a 176x208 screen gives 24 and 40; on a screen smaller
     * than 128 they become negative.
     */
    final int offsetX = (this.screenWidth - this.areaWidth) / 2;
    final int offsetY = (this.screenHeight - this.areaHeight) / 2;
    
    Thread thread;
    /**
     * The flags are static and shared by every instance; run() loops only while they are false,
     * and stopGame() and stateStartRace set them to end the loop.
     */
    static boolean terminated = false;
    static boolean paused = false;
    static boolean muted = false;
    
    /**
     * keyPressed treats any state below stateMenu as the intro, so the numeric order of these
     * codes matters.
     */
    final int stateIntro = 1;
    final int stateMenu = 2;
    final int stateRacerChoice = 3;
    final int stateHelp = 4;
    final int stateAbout = 6;
    final int stateStartRace = 7;
    
    int state = stateIntro;
    DirectGraphics directGraphics = null;
    /**
     * Counts loop passes; the intro, menu and racer states advance only when it exceeds 1, so
     * roughly every second pass.
     */
    int frameTick = 0;
    //初始时候的内容
    int[] introYs = {-5, 17, 102, 85, 89, 100, 29, -5};
    int introStep = 0;
    //方块的坐标
    int[] menuYs = {24, 104, 96, 98, 98, 102, 42, 0};
    int scrollIndex = 0;
    /**
     * 0 to 3 select race, about, help and exit, in the order of the switch in run().
     */
    int selectedOption = 0;
    /**
     * Stays 0 until run() opens the racer panel, then 1; racer-choice keys are ignored while it is
     * 0.
     */
    int levelPanelOpen = 0;
    /**
     * Index 0 to 2 into the preview slices and levelModes; it starts on the middle entry.
     */
    int selectedLevel = 1;

    boolean exitPending = false;
    /**
     * Top y of the help text, moved 15px per key.
     */
    int scrollOffset = 0;
    /**
     * Help scroll offset stays between minScroll and 0.
     */
    int minScroll = -450;
    int spare = 0;
    boolean unusedFlag = false;
    String[] infoLines = {"示例数码工作室", "Sample Digital Studio", "客服电话：", "010-55501234 ", "客服信箱：",
        "support@sampledigital.example", "内容提供：样例游戏"};

    /**
     * Image load failures are only printed, so the canvas is built even when menu images are
     * missing.
     */
    public GameCanvas() {
        try {
            loadImages();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadImages() throws Exception {
        Race40MIDlet.loadMenuImages();
    }

    /**
     * Clears the shared flags that stopGame() or a race start leave set, then starts a new thread
     * at the intro; scrollIndex, selection and level keep their values.
     */
    public void startGame() {
        this.exitPending = false;
        this.state = this.stateIntro;
        paused = false;
        terminated = false;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Paints black over everything outside the 128x128 area, which hides images that overhang it,
     * such as the 24px checker squares. Coordinates are relative to the translated area: the top
     * band, the left band, the bottom band from y 128 and the right band from x 128 each get their
     * own clip, because paint() left the clip on the area.
     */
    void drawBorders(Graphics g) {
        g.setColor(0);
        g.setClip(-this.offsetX, -this.offsetY, this.screenWidth, this.screenHeight);
        g.fillRect(-this.offsetX, -this.offsetY, this.screenWidth + this.offsetX, this.offsetY);
        g.fillRect(-this.offsetX, -this.offsetY, this.offsetX, this.screenHeight);
        g.setClip(-this.offsetX, 128, this.screenWidth, this.screenHeight);
        g.fillRect(-this.offsetX, 128, this.screenWidth + this.offsetX, this.offsetY);
        g.setClip(128, -this.offsetY, this.screenWidth, this.screenHeight);
        g.fillRect(128, -this.offsetY, this.offsetX, this.screenHeight);
    }

    /**
     * About screen: the seven infoLines at x 4, 14px apart starting at y 14.
     */
    public void drawInfoText(Graphics g) {
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(this.infoLines[0], 4, 14, Graphics.TOP | Graphics.LEFT);
        g.drawString(this.infoLines[1], 4, 28, Graphics.TOP | Graphics.LEFT);
        g.drawString(this.infoLines[2], 4, 42, Graphics.TOP | Graphics.LEFT);
        g.drawString(this.infoLines[3], 4, 56, Graphics.TOP | Graphics.LEFT);
        g.drawString(this.infoLines[4], 4, 70, Graphics.TOP | Graphics.LEFT);
        g.drawString(this.infoLines[5], 4, 84, Graphics.TOP | Graphics.LEFT);
        g.drawString(this.infoLines[6], 4, 98, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Layers are drawn in a fixed order. The checkerboard and ground always show, and the
     * help/about fill or the racer band covers them when their state is active; borders come last.
     */
    protected void paint(Graphics g) {       
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.translate(this.offsetX, this.offsetY);
        g.setClip(0, 0, this.areaWidth, this.areaHeight);
        this.directGraphics = DirectUtils.getDirectGraphics(g);
        this.drawBackground(g, this.directGraphics); //黑白背景
        this.drawIntroBar(g);
        this.drawSky(g, this.directGraphics); //上下的分割线
        g.setClip(0, 0, this.areaWidth, this.areaHeight);
        g.drawImage(ImageCache.getImage(ImageCache.GROUND_SLOT), 0, 128, Graphics.LEFT | Graphics.BOTTOM); //底部图片
        this.drawMenu(g);
        this.drawInfoScreen(g);
        this.drawLevelPanel(g);
        this.drawBorders(g);
    }

    /**
     * Eight by eight squares of 24px, starting at (-8,-6), cover -8..184 by -6..186, which is more
     * than the area; an even col+row gives white. The logo goes at the bottom right and a mirrored
     * copy at the bottom left.
     */
    private void drawBackground(Graphics g, DirectGraphics dg) {
        for (int col = 0; col < 8; ++col) {
            for (int row = 0; row < 8; ++row) {
                if ((col + row) % 2 == 0) {
                    g.setColor(16777215);
                } else {
                    g.setColor(0);
                }
                g.fillRect(-8 + 24 * col, -6 + 24 * row, 24, 24);
            }
        }
        g.drawImage(ImageCache.getImage(ImageCache.MENU_LOGO_SLOT), 128, 128, Graphics.RIGHT | Graphics.BOTTOM);
        dg.drawImage(ImageCache.getImage(ImageCache.MENU_LOGO_SLOT), 0, 128, Graphics.LEFT | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
    }

    private void drawIntroBar(Graphics g) {
        // run() takes introStep up to 9; the test below 8 keeps the index inside introYs.
        if (this.state == this.stateIntro && this.introStep < 8) {
            g.drawImage(ImageCache.getImage(ImageCache.TITLE_SLOT), 64, introYs[this.introStep] - 28, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    private void drawMenu(Graphics g) {
        // Index 7 is the end of the slide-out, so nothing is drawn there, and the menuYs index
        // stays in range.
        if (this.state != this.stateMenu || this.scrollIndex >= 7) {
            return;
        }
        // Four banners 23px apart going up from the baseline, each paired with a mirrored copy at
        // x 65.
        for (int col = 0; col < 4; col++) {
            g.drawImage(ImageCache.getImage(ImageCache.MENU_BAN_SLOT), 20, menuYs[this.scrollIndex] - 23 * col, Graphics.BOTTOM | Graphics.LEFT);
            this.directGraphics.drawImage(ImageCache.getImage(ImageCache.MENU_BAN_SLOT), 65, menuYs[this.scrollIndex] - 23 * col, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        }
        g.setClip(0, 0, this.areaWidth, this.areaHeight);
        g.drawImage(ImageCache.getImage(ImageCache.MENU_FRAME_SLOT), 16, menuYs[this.scrollIndex] - 10, Graphics.BOTTOM | Graphics.LEFT);
        this.directGraphics.drawImage(ImageCache.getImage(ImageCache.MENU_FRAME_SLOT), 108, menuYs[this.scrollIndex] - 10, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        // The cursor shows from the resting index 3 onward; at baseline 98, option 0 puts it at y
        // 98-69-19=10 and option 3 at y 79.
        if (this.scrollIndex >= 3) {
            g.drawImage(ImageCache.getImage(ImageCache.CURSOR_SLOT), 34, menuYs[this.scrollIndex] - 23* (3 - this.selectedOption) - 19, Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(0, 0, this.areaWidth, this.areaHeight);
        // MENU_ZI holds four 12px labels stacked. Row r clips a 42x12 window and shifts the image
        // up by 12*(3-r), so the top row (r=3) shows the first label, which lines up with option
        // 0's cursor.
        for (int row = 0; row < 4; row++) {
            g.setClip(44, menuYs[this.scrollIndex] - 23 * row - 17, 42, 12);
            g.drawImage(ImageCache.getImage(ImageCache.MENU_ZI_SLOT), 44, menuYs[this.scrollIndex] - 23 * row - 17 - 12* (3- row), Graphics.LEFT | Graphics.TOP);
        }
    }

    private void drawSky(Graphics g, DirectGraphics dg) {
        // Racer-choice backdrop: a 50px yellow band with 16 stripe images 12px apart (17 minus a
        // 5px overlap), with flipped copies at y 50.
        if (this.state == this.stateRacerChoice) {
            int startX = 0;
            g.setClip(0, 0, this.areaWidth, this.areaHeight);
            g.setColor(253, 232, 132);
            g.fillRect(startX, 0, 128 - startX, rowHeight);
            for (int col = 0; col < (128 - startX) / 17 + 9; ++col) {
                g.drawImage(ImageCache.getImage(ImageCache.TIAO_SLOT), startX + col * 17 - col * 5, 0, Graphics.LEFT | Graphics.TOP);
                dg.drawImage(ImageCache.getImage(ImageCache.TIAO_SLOT), startX + col * 17 - col * 5, rowHeight, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_VERTICAL);
            }
        }
    }

    private void drawLevelPanel(Graphics g) {
        // Drawn only after run() has set levelPanelOpen to 1.
        if (this.levelPanelOpen == 1 && this.state == this.stateRacerChoice) {
            int cursorX = 0;
            int cursorY = 0;
            int previewX = 31;
            int previewY = 40;
            int topCount = 0;
            int bottomCount = 0;
            // selectedLevel 0 to 2 picks a slice of players.png by shifting it left by 69,
            // 31 or 0 behind the clip window. topCount plus bottomCount is always 4.
            switch (this.selectedLevel) {
                case 0:
                    cursorX = 5;
                    cursorY = 93;
                    g.setClip(previewX - 30, previewY - 37, 38, 47);
                    g.drawImage(ImageCache.getImage(ImageCache.PLAYERS_SLOT), previewX - 30 - 69, previewY - 37, Graphics.LEFT | Graphics.TOP);
                    topCount = 1;
                    bottomCount = 3;
                    break;
                case 1:
                    cursorX = 51;
                    cursorY = 100;
                    g.setClip(previewX - 30, previewY - 37, 38, 47);
                    g.drawImage(ImageCache.getImage(ImageCache.PLAYERS_SLOT), previewX - 30 - 31, previewY - 37, Graphics.LEFT | Graphics.TOP);
                    topCount = 2;
                    bottomCount = 2;
                    break;
                case 2:
                    cursorX = 100;
                    cursorY = 92;
                    g.setClip(previewX - 30, previewY - 37, 31, 47);
                    g.drawImage(ImageCache.getImage(ImageCache.PLAYERS_SLOT), previewX - 30, previewY - 37, Graphics.LEFT | Graphics.TOP);
                    topCount = 3;
                    bottomCount = 1;
            }

            // The ZHI image holds two 13px rows, each a 27px label followed by a 20px mark at
            // columns 27 to 46. Each mark clip starts at x 68+20n and the image is shifted by the
            // same amount less 27, so every mark shows columns 27 to 46.
            g.setClip(40, 12, 27, 13);
            g.drawImage(ImageCache.getImage(ImageCache.ZHI_SLOT), 40, 12, Graphics.LEFT | Graphics.TOP);

            int n;
            for (n = 0; n < topCount; ++n) {
                g.setClip(69 + n * 20 - 1, 12, 20, 13);
                g.drawImage(ImageCache.getImage(ImageCache.ZHI_SLOT), 69 + n * 20 - 1 - 27, 12, Graphics.LEFT | Graphics.TOP);
            }

            // The second label reuses the image at y 12 under a clip at y 25, which exposes image
            // rows 13 to 25.
            g.setClip(40, 25, 27, 13);
            g.drawImage(ImageCache.getImage(ImageCache.ZHI_SLOT), 40, 12, Graphics.LEFT | Graphics.TOP);

            // Bottom marks sit one pixel lower (clip y 26), but with the image placed at y 13 they
            // show the same rows 13 to 25.
            for (n = 0; n < bottomCount; ++n) {
                g.setClip(69 + n * 20 - 1, 26, 20, 13);
                g.drawImage(ImageCache.getImage(ImageCache.ZHI_SLOT), 69 + n * 20 - 1 - 27, 13, Graphics.LEFT | Graphics.TOP);
            }

            g.setClip(0, 0, this.areaWidth, this.areaHeight);
            // The arrow marks the chosen racer at the position set in the switch.
            g.drawImage(ImageCache.getImage(ImageCache.JT_SLOT), cursorX, cursorY, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * The inner loop does one state step, a repaint and a 50ms sleep per pass. stopGame() and
     * stateStartRace set both flags, so the current pass finishes and both loops end.
     */
    public void run() {
        while (!terminated) {
            while (!paused) {
                switch (this.state) {
                    case stateIntro: //初始画面
                        ++this.frameTick;
                        // On every second pass the title moves to the next introYs entry; after
                        // step 8, control passes to the menu.
                        if (this.frameTick > 1) {
                            ++this.introStep;
                            this.frameTick = 0;
                            // Holds the title for 1.2s at step 4, with its bottom at y 61.
                            if (this.introStep == 4) {
                                this.pauseFrame(1200L);
                            }

                            if (this.introStep > 8) {
                                this.introStep = 0;
                                this.state = this.stateMenu;
                            }
                        }
                        break;
                    case stateMenu: //菜单画面
                        ++this.frameTick;
                        if (this.frameTick > 1) {
                            // Index 3 is the resting menu, and only keyPressed moves it on to 4.
                            // This branch then plays the slide-out and, past 7, acts on
                            // selectedOption.
                            if (this.scrollIndex == 3) {
                                this.scrollIndex = 3;
                            } else {
                                ++this.scrollIndex;
                                this.frameTick = 0;
                                if (this.scrollIndex > 7) {
                                    this.scrollIndex = 0;
                                    switch (this.selectedOption) {
                                        case 0:
                                            this.state = this.stateRacerChoice;
                                            break;
                                        case 1:
                                            this.state = this.stateAbout;
                                            break;
                                        case 2:
                                            this.state = this.stateHelp;
                                            // Help always opens scrolled to the top.
                                            this.scrollOffset = 0;
                                            break;
                                        case 3:
                                            // Flushes pending paints, stops the loops and leaves
                                            // the app; the return skips the final repaint and
                                            // sleep.
                                            this.serviceRepaints();
                                            this.stopGame();
                                            Race40MIDlet.exitGame();
                                            return;
                                    }
                                }
                            }
                        }
                        break;
                    case stateRacerChoice: //选择赛车界面
                        ++this.frameTick;
                        if (this.frameTick > 1) {
                            this.frameTick = 0;
                            // Opens the level panel about two passes after entering this state,
                            // clamped at 1.
                            ++this.levelPanelOpen;
                            if (this.levelPanelOpen > 1) {
                                this.levelPanelOpen = 1;
                            }
                        }
                        break;
                    case stateStartRace: //开始游戏
                        // Both flags are set here, so the loop ends after this pass's repaint and
                        // sleep; images are released before the race screen is reset and shown.
                        this.exitPending = false;
                        paused = true;
                        terminated = true;
                        this.thread = null; //关闭本游戏框
                        ImageCache.releaseAll(); //释放之前的图片资源
                        // Maps selectedLevel 0, 1, 2 to modes 1, 0, 2, so the default middle
                        // choice passes 0 to resetGame.
                        int[] levelModes = {1, 0, 2};
                        Race40MIDlet.gameScreen.resetGame(levelModes[this.selectedLevel], 20000); //启动游戏
                        Race40MIDlet.showScreen(Race40MIDlet.SCREEN_GAME);
                }
                this.repaint();
                this.pauseFrame(50L);
            }
        }
    }

    /**
     * An interrupt only cuts the wait short; the loop carries on.
     */
    private void pauseFrame(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Runs on the event thread and changes the fields run() steps, without locking. Any key during
     * the intro skips to the menu. The blocks below are tested one after another against the
     * current state, so a state set by an earlier block is seen by the later tests.
     */
    public void keyPressed(int key) {        
        if (this.state < this.stateMenu) {
            this.state = this.stateMenu;
        }
        // Menu keys count only once the slide-in rests at index 3.
        if (this.state == this.stateMenu && this.scrollIndex == 3) {
            switch (key) {
                case ImageCache.KEY_SOFT_LEFT:
                    // Exit leaves at once; any other option bumps scrollIndex to 4, so run() plays
                    // the slide-out and then switches state.
                    if (this.selectedOption == 3) {
                        this.stopGame();
                        Race40MIDlet.exitGame();
                    } else {
                        this.scrollIndex++;
                    }
                    return;
                case ImageCache.KEY_FIRE:
                    if (this.selectedOption == 3) {
                        this.stopGame();
                        Race40MIDlet.exitGame();
                    } else {
                        this.scrollIndex++;
                    }
                    return;
                case ImageCache.KEY_RIGHT:
                case ImageCache.KEY_LEFT:
                default:
                    break;
                case ImageCache.KEY_DOWN:
                    ++this.selectedOption;
                    // Down wraps from 3 to 0, and Up wraps from 0 to 3.
                    this.selectedOption %= 4;
                    break;
                case ImageCache.KEY_UP:
                    --this.selectedOption;
                    if (this.selectedOption < 0) {
                        this.selectedOption = 3;
                    }
                    break;
            }
        }

        // exitPending blocks further keys from re-triggering stateStartRace before run() handles it.
        if (this.state == this.stateRacerChoice && this.levelPanelOpen == 1 && !this.exitPending) {
            switch (key) {
                case ImageCache.KEY_SOFT_LEFT:
                    this.exitPending = true;
                    this.state = this.stateStartRace;
                    break;
                case ImageCache.KEY_FIRE:
                    this.exitPending = true;
                    this.state = this.stateStartRace;
                    break;
                case ImageCache.KEY_RIGHT:
                    // Left and right clamp the level to 0..2 rather than wrapping.
                    ++this.selectedLevel;
                    if (this.selectedLevel > 2) {
                        this.selectedLevel = 2;
                    }
                    break;
                case ImageCache.KEY_LEFT:
                    --this.selectedLevel;
                    if (this.selectedLevel < 0) {
                        this.selectedLevel = 0;
                    }
            }
        }

        if (this.state == this.stateAbout && key == ImageCache.KEY_SOFT_RIGHT) {
            // The right soft key returns to the menu, which replays its slide-in because run()
            // reset scrollIndex to 0 when leaving it.
            this.serviceRepaints();
            this.state = this.stateMenu;
            this.repaint();
        }

        if (this.state == this.stateHelp) {
            if (key == ImageCache.KEY_SOFT_RIGHT) {
                this.state = this.stateMenu;
            }
            switch (key) {
                case ImageCache.KEY_DOWN:
                    // Each press moves 15px, clamped to minScroll..0, so 30 Down presses reach
                    // -450.
                    this.scrollOffset -= 15;
                    if (this.scrollOffset < this.minScroll) {
                        this.scrollOffset = this.minScroll;
                    }
                    break;
                case ImageCache.KEY_UP:
                    this.scrollOffset += 15;
                    if (this.scrollOffset > 0) {
                        this.scrollOffset = 0;
                    }
            }
        }
    }

    /**
     * Shared frame for help and about: a yellow fill over the area, 16 stripes 12px apart along
     * the top with flipped copies at y 110, and the back image in the bottom-right corner.
     */
    private void drawInfoScreen(Graphics g) {
        if (this.state != this.stateHelp && this.state != this.stateAbout) {
            return;
        }
        g.setClip(0, 0, this.areaWidth, this.areaHeight);
        g.setColor(253, 232, 132);
        g.fillRect(0, 0, this.areaWidth, this.areaHeight);
        for (int col = 0; col < 16; ++col) {
            g.drawImage(ImageCache.getImage(ImageCache.TIAO_SLOT), col * 17 - col * 5, 0, Graphics.TOP | Graphics.LEFT);
            this.directGraphics.drawImage(ImageCache.getImage(ImageCache.TIAO_SLOT), col * 17 - col * 5, 110, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);
        }

        g.drawImage(ImageCache.getImage(ImageCache.BACK_SLOT), 127, 127, Graphics.BOTTOM | Graphics.RIGHT);
        if (this.state == this.stateHelp) {
            // Help text goes through a 128x100 window at y 10, at 20 characters per line and
            // 14px per line, starting at scrollOffset.
            drawWrappedText(0, 10, 128, 100, 20, this.scrollOffset, 0, ImageCache.introText, g);
        } else if (this.state == this.stateAbout) {
            this.drawInfoText(g);
        }

    }

    /**
     * Each line is drawn at x, topY+14*index, so topY is an absolute position and the x, y, width,
     * height box only clips. For null text only the font is set.
     */
    public static void drawWrappedText(int x, int y, int width, int height, int charCount, int topY, int color, String text, Graphics g) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        if (text == null) {
            return;
        }
        g.setClip(x, y, width, height);
        g.setColor(0);
        int start = 0;
        int offset =0;
        int index = 0;
        int length = text.length();
        // '&' marks a line break; longer lines are cut every charCount characters
        while (true) {
            int i = text.indexOf("&", start);
            if (i < 0) {
                i = length;
            }
            // A segment longer than charCount is cut: "ab&cdef" with charCount 2 draws "ab", then
            // "cd" (cut at 5), then "ef".
            if (i - start > charCount) {
                i = start + charCount;
                if (i > length) {
                    i = length;
                }
            }
            g.drawString(text.substring(start, i), x, topY + 14 * index, Graphics.TOP | Graphics.LEFT);
            index++;
            // Steps past the '&' itself, while a cut line resumes at the cut; an empty text or a
            // trailing '&' ends with one empty drawString.
            if (i < length && text.charAt(i) == '&') {
                start = i + 1;
            } else {
                start = i;
            }
            if (i >= length) {
                return;
            }
        }
    }

    /**
     * Only sets the flags, so run() exits after its current pass; the thread reference is dropped
     * so that startGame() can create a new one.
     */
    void stopGame() {
        paused = true;
        terminated = true;
        thread = null;
    }
}
