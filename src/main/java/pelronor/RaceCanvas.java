/*
 * Runs a 128x128 racing game on its own thread and draws it centred on the phone screen inside
 * black borders. Each tick, run advances the player (RaceState), obstacles, two rival Player
 * objects, collisions, ranking and obstacle spawning, then requests a repaint that paint turns
 * into road, background, racers, HUD and overlays. Key callbacks on the event thread set static
 * input and pause flags that the loop reads on its next tick. The fullRedraw flag is cleared while
 * paint runs, so screen projections and new repaint requests wait until the last paint has
 * finished. The constructor must call initRivals before resetGame, and the loop stops once
 * gameThread no longer refers to it.
 */
package pelronor;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class RaceCanvas extends FullCanvas implements Runnable {
    
    /**
     * Set by keyPressed and hideNotify, cleared by keyPressed and showNotify. run checks it first
     * each tick, so while it is set nothing advances.
     */
    static boolean paused = false; //游戏是否暂停
    /**
     * Counts only running race ticks, not intro, pause or exit ticks. drawHud shows it divided by
     * 20.
     */
    static long elapsedTicks = 0L; //游戏总帧数
    /**
     * paint sets this false as it starts and true just before its letterbox. run recomputes screen
     * positions and requests a repaint only while it is true, so positions never change under a
     * paint in progress.
     */
    boolean fullRedraw = true; //当前未在绘制，可以更新屏幕位置并重绘
    
    //开始动画
    static boolean introPhase = true; //是否开始动画
    /**
     * Incremented once per intro tick. drawIntro picks its stage from it, and the intro ends on
     * the tick it passes 50.
     */
    static int introTick = 0; //开场动画计时器
    
    //退出游戏
    static boolean exitRequested = false; //是否退出游戏
    /**
     * Counts ticks after an exit request while the game is not paused. Past 40 the results screen
     * is drawn, and past 100 the loop returns to the menu.
     */
    static int exitTimer = 0; //退出动画计时器
    /**
     * roundTimer adds RaceState.progress every tick and spawns a flag obstacle when it goes past
     * this value. resetGame replaces it with its length argument.
     */
    static int roundLength = 20000; //生成障碍物的阈值
    static int roundTimer = 0; //障碍物计数器
    
    //排名，每项为 {类型, 距离}
    static int[][] rankOrder = new int[3][2];
    
    //虚拟赛车，0左边，1右边
    static Player[] rivals;
    
    
    // Input flags 输入标志
    static boolean leftHeld; //左移
    static boolean rightHeld; //右移
    /**
     * Unlike the two steering flags, which stay set until keyReleased, this one is cleared at the
     * end of every loop tick, so one press counts for one tick only.
     */
    static boolean actionHeld; //动作
    
    
    // Track/world state  赛道/世界状态
    int cloudX = 4500; //云朵的水平距离
    int cloudY = 30; //云朵的垂直距离 
    /**
     * Road scroll counter kept in 0..10 by updateRoad. roadSway and roadDepth are derived from it.
     */
    int scrollPhase = 0;
    int roadSway; //路边水平偏移
    int roadDepth; //路边垂直偏移
    
    
    //结果画面赛车裁剪区域 {宽, 高, x偏移}
    int[][] carBoxes = {
        {0x26, 0x2f, -0x1f},
        {0x26, 0x2f, -0x45},
        {0x1f, 0x2f, 0x0}
    };
    
     // Animation counters
    int frameIndex = 0;
    /**
     * Cycles 0..14. updateAnimation maps each block of 5 ticks to one row of frameRects.
     */
    int animTick = 0;
    
    // Track sprite animation frames
    // fmt: {clipX, clipY, clipWidth, clipHeight, dstX, dstY}
    int[][] frameRects = {
        {0x57, 0x13, 0x22, 0x25, 0x57, 0x13},
        {0x55, 0x15, 0x27, 0x25, 0x33, 0x15},
        {0x59, 0x16, 0x1f, 0x25, 0x10, 0x16},
    };
    
    // 未使用的布局数据
    int[] lanePositions = {0x41, 0x4b, 0x0, 0x0};
    int[] slotTops = {0x50, 0x50, 0x96, 0x8f}; 
    int[] slotBottoms = {0x60, 0x65, 0xb0, 0xb0}; 
    int[] slotLefts = {0x5a, 0x5a, 0x8f, 0x96}; 
    
    // Game timing 游戏计时
    final int sleepMillis = 10;
    
    // Screen/viewport //屏幕/视口
    final int screenWidth;
    final int screenHeight;
    int viewWidth;
    int viewHeight;
    /**
     * Centres the 128x128 view. A 176-wide screen gives (176-128)/2 = 24; a screen narrower than
     * 128 gives a negative offset.
     */
    int viewOffsetX;
    int viewOffsetY;
    static int centerX = 64; //128/2
    static int centerY = 60;
    
    // Threading 线程
    Thread gameThread;
    
    // State flags
    boolean loaded;
    boolean restartPending;
    
    boolean resetDone;

    /**
     * Screen size is read once, so both offsets stay fixed for the canvas's life.
     */
    public RaceCanvas() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        viewWidth = 128;
        viewHeight = 128;
        viewOffsetX = (screenWidth - viewWidth) / 2;
        viewOffsetY = (screenHeight - viewHeight) / 2;
        loaded = false;
        restartPending = false;
        resetDone = false;
        // Must come first: resetGame writes offsets and kinds into rivals and would fail on a null
        // array.
        this.initRivals();
        resetGame(1, 20000);
    }
    
    

    /**
     * Places one rival 50 to the left and one 50 to the right of centre. resetGame later reassigns
     * both kinds from the player level.
     */
    public void initRivals() {
        rivals = new Player[2];
        rivals[0] = new Player();
        rivals[1] = new Player();
        rivals[0].offsetX = -50;
        rivals[1].offsetX = 50;
        rivals[0].setKind(1);
        rivals[1].setKind(2);
    }

    
    //主要进行主线程内的状态变更
    //然后请求重绘
    public void run() {
        // Four cases per tick: racing, intro, exit countdown, and paused. Assigning null or a new
        // thread to gameThread ends this loop after its current tick.
        fullRedraw = true;
        while (Thread.currentThread() == gameThread) {
            if (!paused) {
                if (!exitRequested) {
                     if (!introPhase) {
                         elapsedTicks++;//总帧数
                         
                         // The player moves first, so obstacles, rivals and collisions this tick
                         // see its new position.
                         RaceState.update(); //玩家状态更新
                         
                         this.updateAnimation(); //背景环境更新
                         this.updateRoad();//背景道路更新 
                         
                         Obstacle.update();//障碍物更新
                         
                         rivals[0].update();//虚拟赛车更新
                         rivals[1].update();
                         // Runs after both rivals have moved, so pushes are judged on this tick's
                         // positions.
                         this.checkRivalCollisions();

                         Obstacle.collideWithPlayer(); //玩家碰撞检查
                         Obstacle.collideWithRivals(); //虚拟赛车碰撞检查
                         
                         // Sorted after every collision push, so the rankOrder read by paint and
                         // drawLanes holds this tick's final distances.
                         this.sortRacers();
                         
                         this.updateRoundTimer();  //更新计数器(超过阈值后产生障碍物) 
                         if (fullRedraw) {
                             Obstacle.updateFrames();//障碍物
                             RaceState.projectScreen();//更新玩家的屏幕位置
                             rivals[0].updateScreenPosition();//更新虚拟赛车对应在屏幕上的位置
                             rivals[1].updateScreenPosition();
                         }
                     } else {
                         // During the intro only obstacles advance. Player and rivals stay where
                         // resetGame left them, and elapsedTicks does not count.
                         ++introTick;
                         Obstacle.update(); //更新障碍物状态
                         Obstacle.updateFrames();//更新障碍物位置
                         // introTick reaches 51 on the 51st intro tick, which ends the intro. At
                         // 50, drawIntro draws nothing but the phase is still on.
                         if (introTick > 50) {
                             introPhase = false;
                         }
                     }
                } else {
                   // The loop keeps ticking and repainting, so the results overlay from paint
                   // shows from tick 41 until the exit at tick 101.
                   ++exitTimer;
                    if (exitTimer > 100) { //自动退出，
                      // gameThread is cleared first so the loop condition fails. serviceRepaints
                      // waits for any pending paint to finish before the cached images it uses are
                      // released.
                      gameThread = null;
                      serviceRepaints();
                      ImageCache.releaseAll();
                      Race40MIDlet.showScreen(Race40MIDlet.SCREEN_MENU);
                      return;
                    }
                }
            } else{
                // Pressing soft-left twice (pause, then confirm) leaves straight to the menu
                // without the countdown or the results screen.
                if (exitRequested) {
                    gameThread = null;
                    serviceRepaints();
                    ImageCache.releaseAll();
                    Race40MIDlet.showScreen(Race40MIDlet.SCREEN_MENU);
                    return;
                 }
            }

            // Cleared even while paused, so an action press during the dialog has no effect after
            // resuming.
            actionHeld = false;
            if (fullRedraw) {
                if (paused) {
                    // While paused, only the 128x60 band starting at view y 40 is requested; the
                    // exit dialog sits inside it.
                    repaint(viewOffsetX, viewOffsetY + 0x28, 0x80, 0x3c);//弹出退出界面
                } else {
                    repaint();
                }
            }
            // The tick period is the update and repaint work plus 10 ms, so game speed depends on
            // the device.
            this.sleep(sleepMillis);
        }
    }

    protected void paint(Graphics graphics) {
        // Draw black letterbox border
        graphics.setColor(0x0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // After this, every drawing call uses view coordinates 0..127. The letterbox code reaches
        // the screen edges with negative coordinates.
        graphics.translate(viewOffsetX, viewOffsetY);

        graphics.setClip(0, 0, viewWidth, viewHeight);
        graphics.fillRect(0, 0, viewWidth, viewHeight);
        fullRedraw = false;

        // Draw road
        this.drawRoad(graphics);
        // The sky fill covers y 0..70 and the road starts at y 71, so drawing order between the
        // two does not matter.
        this.drawBackground(graphics);
        graphics.setClip(0, 0, 0x80, 0x80);
        // Draw obstacles
        Obstacle.drawAll(graphics);

        // Draw racers in rank order
        for (int i = 0; i < 3; i++) {
            // Racers are drawn from the one farthest ahead to the one farthest back, so nearer
            // cars paint over farther ones. The player is matched by RaceState.level, which
            // resetGame keeps distinct from both rival kinds.
            if (rankOrder[i][0] == RaceState.level) {
                RaceState.paint(graphics);
            }
            if (rankOrder[i][0] == rivals[0].kind) {
                rivals[0].draw(graphics);
            }
            if (rankOrder[i][0] == rivals[1].kind) {
                rivals[1].draw(graphics);
            }
        }

        this.drawLanes(graphics);
        this.drawHud(graphics);
        if (introPhase) {
            this.drawIntro(graphics);
        }
        if (paused) {
            this.drawExitDialog(graphics);
        }
        // The image's bottom edge sits on y 127.
        graphics.drawImage(ImageCache.getImage(ImageCache.BACK_IMG), 0, 0x7f, Graphics.BOTTOM | Graphics.LEFT);
        // Drawn over the whole frame once an exit has run for more than 40 ticks.
        if (exitRequested && exitTimer > 40) {
            this.drawResults(graphics);
        }

        fullRedraw = true;
        // Drawn last so that nothing drawn beyond the 128x128 view is left on the border area.
        this.drawLetterbox(graphics);
    }

    void drawHud(Graphics g) {
        // Draw HUD background
        g.drawImage(ImageCache.getImage(ImageCache.DI_IMG), 102, 115, Graphics.TOP | Graphics.LEFT);

        // Draw score
        NumberRenderer.drawScore(g, 101, 117, RaceState.progress * 12);

        // Calculate progress indicator position
        int speedGap =
                RaceState.maxSpeed / RaceState.gearRatio - RaceState.progress;
        g.setClip(0, 0, 128, 128);

        // Draw progress bar background
        g.drawImage(ImageCache.getImage(ImageCache.SK_IMG), 87, 108, Graphics.TOP | Graphics.LEFT);

        // Draw progress car indicator
        g.setClip(87,
                0x74 + speedGap * 9 / (RaceState.maxSpeed / RaceState.gearRatio) - 2,
                60, 60);
        g.drawImage(ImageCache.getImage(ImageCache.SUDU_IMG), 87, 108, Graphics.TOP | Graphics.LEFT);

        // Draw elapsed time
        NumberRenderer.drawTime(g, 72, 10, elapsedTicks / 20L);
    }

    /**
     * Each band gets its own clip because paint left the clip on the view. The coordinates are
     * negative or start at 128 because the graphics are still translated to the view origin.
     */
    void drawLetterbox(Graphics g) {
        g.setColor(0x0);
        // Top
        g.setClip(-viewOffsetX, -viewOffsetY, screenWidth, screenHeight);
        g.fillRect(-viewOffsetX, -viewOffsetY, screenWidth + viewOffsetX, viewOffsetY);
        // Left
        g.fillRect(-viewOffsetX, -viewOffsetY, viewOffsetX, screenHeight);
        // Bottom
        g.setClip(-viewOffsetX, 0x80, screenWidth, screenHeight);
        g.fillRect(-viewOffsetX, 0x80, screenWidth + viewOffsetX, viewOffsetY);
        // Right
        g.setClip(0x80, -viewOffsetY, screenWidth, screenHeight);
        g.fillRect(0x80, -viewOffsetY, viewOffsetX, screenHeight);
    }

    /**
     * The anchor value 20 is Graphics.TOP | Graphics.LEFT. Between stages, S2_IMG and S3_IMG are
     * shown through small clip windows, and moving the image under a fixed window changes which
     * part of the strip shows.
     */
    void drawIntro(Graphics g) {
        // Intro animation, staged by introTick (0-49)
        
        g.setClip(0, 0, 128, 128);

        // x = 128 - introTick * 20, so x runs 128, 108, 88, 68, 48 over ticks 0..4.
        if (introTick < 5) {
            // Stage 0-4: S1_IMG slides in from the right
            g.drawImage(
                    ImageCache.getImage(ImageCache.S1_IMG), //显示资源
                    0x80 - introTick * 20, //x,y轴位置
                    15,
                    20);
        } else if (introTick < 15) {
            // Stage 5-14
            g.drawImage(
                    ImageCache.getImage(ImageCache.S1_IMG), //显示资源
                    70, //x轴位置 
                    15, //y轴位置，上
                    20);
            g.setClip(0x49, 30, 6, 6);//X,Y,Width,Height
            g.drawImage(ImageCache.getImage(ImageCache.S2_IMG),
                    0x49, //X
                    29, //Y
                    20);
            
            g.setClip(60, 60, 18, 35);
            g.drawImage(ImageCache.getImage(ImageCache.S3_IMG),
                    25,//x轴位置
                    60,//Y轴位置
                    20);
            
        } else if (introTick < 25) {
            // Stage 15-24
            g.drawImage(ImageCache.getImage(ImageCache.S1_IMG),
                70,
                15,
                20);
            g.setClip(0x49, 35, 6, 6);
            g.drawImage(ImageCache.getImage(ImageCache.S2_IMG),
                0x49, //X
                35,   //Y
                20);
            
            g.setClip(60, //x轴位置
                    60, //Y轴位置
                    17, //Width
                    35);//Height
            g.drawImage(ImageCache.getImage(ImageCache.S3_IMG), 
                    42, 
                    60, 
                    20);
            
        } else if (introTick < 35) {
            // Stage 25-34
            g.drawImage(ImageCache.getImage(ImageCache.S1_IMG),
                70,
                15,
                20);
            
            g.setClip(0x49, 41, 6, 6);
            g.drawImage(ImageCache.getImage(ImageCache.S2_IMG),
                    0x43,
                    41,
                    20);
            
            g.setClip(60, 60, 17, 35);
            g.drawImage(ImageCache.getImage(ImageCache.S3_IMG), 
                    60, 
                    60, 
                    20); 
        } else if (introTick < 45) {
            // Stage 35-44
            g.drawImage(ImageCache.getImage(ImageCache.S1_IMG),
                70,
                15,
                20);
            
            g.setClip(0x49, 41, 6, 6);
            g.drawImage(ImageCache.getImage(ImageCache.S2_IMG),
                    0x43,
                    41,
                    20);
            // The clip here is 60 wide instead of 17, and the image starts left of it, so a wider
            // span of S3_IMG shows than in earlier stages.
            g.setClip(0x28, 60, 60, 35);
            g.drawImage(ImageCache.getImage(ImageCache.S3_IMG),
                    -13,
                    60,
                    20);
            
        } else if (introTick < 50) {
            // Stage 45-49: S1_IMG moves up and out
            int topY = 0xf - (introTick - 45) * 20;
            g.drawImage(ImageCache.getImage(ImageCache.S1_IMG),
                    70,
                    topY,
                    20);
        }

        g.setClip(0, 0, 128, 128);
    }

    void drawLanes(Graphics g) {
        for (int i = 0; i < 3; ++i) {
            // Draw racer icon for this rank 绘制该名次的赛车图标
            g.setClip(6, 0x1e + i * 24, 0x14, 20);//x,y轴,宽和高
            // Each racer kind uses a 20-pixel column of HEAD_IMG. For kind 2 the image starts at 6
            // - 40 = -34, so columns 40..59 fall inside the 20x20 clip.
            g.drawImage(ImageCache.getImage(ImageCache.HEAD_IMG), 6 - rankOrder[i][0] * 20, 0x1e + i * 24, Graphics.TOP | Graphics.LEFT);

            // Draw icon frame
            g.setClip(0, 0, 128, 128);
            g.drawImage(ImageCache.getImage(ImageCache.K_IMG), 4, 0x1c + i * 24, Graphics.TOP | Graphics.LEFT);

            // Draw rank indicator
            g.setClip(0x17, 0x20 + i * 24, 7, 7);
            // Shifting the image left by 7 per rank shows the i-th 7x7 cell of MINGCI_IMG.
            g.drawImage(ImageCache.getImage(ImageCache.MINGCI_IMG), 0x17 - i * 7, 0x20 + i * 24, Graphics.TOP | Graphics.LEFT);
        }
        // Reset clip
        g.setClip(0, 0, 128, 128);
    }

    void drawBackground(Graphics g) {

        // Draw sky
        g.setColor(0, 0x7a, 0xff);
        g.fillRect(0, 0, 0x80, 71);
        // Bottom-left anchor at y 71 puts the image's bottom edge on the road's top edge.
        g.drawImage(ImageCache.getImage(ImageCache.BEIJING_IMG), 0, 0x47, Graphics.BOTTOM | Graphics.LEFT);//左下角锚点
        
        //动画精灵
        int[] frame = this.frameRects[this.frameIndex];
        g.setClip(frame[0], frame[1], frame[2], frame[3]);
        g.drawImage(ImageCache.getImage(ImageCache.FENGCHE_IMG), frame[4], frame[5], Graphics.TOP | Graphics.LEFT);

        g.setClip(0, 0, 128, 128);

        // Draw clouds
        g.drawImage(ImageCache.getImage(ImageCache.YUN_IMG),
                this.cloudX / 50, //X轴
                this.cloudY, //y轴
                20);
    }

    void updateAnimation() {
        // Cycle animation frame every 5 ticks
        ++this.animTick;
        // animTick runs 1..14 then 0, giving frames 0, 1, 2 for five ticks each.
        if (this.animTick >= 15) {
            this.animTick = 0;
        }
        if (this.animTick < 5) {
            this.frameIndex = 0x0;
        } else if (this.animTick < 10) {
            this.frameIndex = 0x1;
        } else if (this.animTick < 15) {
            this.frameIndex = 0x2;
        }

        // Move clouds
        //背景环境
        --this.cloudX;
        // Below -1000 (pixel x -20) the cloud wraps to 8800 (pixel x 176). Java's % keeps the sign
        // of nextInt, so cloudY lands in 1..19.
        if (this.cloudX < -1000) {
            this.cloudX = 8800;
            // Randomize cloud position
            this.cloudY = 10 + ImageCache.random.nextInt() % 10;
        }
    }

    void updateRoad() {
        // Scroll road texture - speed based on progress
        this.scrollPhase += RaceState.progress % 10;
        if (this.scrollPhase > 10) {
            this.scrollPhase -= 10;
        }

        // Update roadside offsets
        this.roadDepth = this.scrollPhase / 3;
        // roadDepth is 0..3, which gives roadSway 0, 1, 3, 4 (3 * 76 / 47 = 4). The rails move
        // down and outward together in small steps.
        this.roadSway = this.roadDepth * 76 / 47;
    }

    void drawRoad(Graphics g) {
        // Draw road background
        g.setColor(0xae, 0x81, 0x0e); // Road color
        // Larger than the view, so the 128x128 clip set by paint trims it.
        g.fillRect(0, 71, 176, 118);

        // Draw road texture
        g.drawImage(ImageCache.getImage(ImageCache.BIAN_IMG), -10, 71, Graphics.TOP | Graphics.LEFT);
        g.drawImage(ImageCache.getImage(ImageCache.BIAN2_IMG), 150, 71, Graphics.RIGHT | Graphics.TOP);

        // Draw side rails
        g.drawImage(ImageCache.getImage(ImageCache.PAODAO_IMG), -15 - this.roadSway, 71 + this.roadDepth, Graphics.TOP | Graphics.LEFT);
        g.drawImage(ImageCache.getImage(ImageCache.PAODAO2_IMG), 150 + this.roadSway, 71 + this.roadDepth, Graphics.RIGHT | Graphics.TOP);
    }

    protected void keyPressed(int keyCode) {
        // Soft key -6: pause or request back-to-menu when paused
        if (keyCode == ImageCache.KEY_SOFT_LEFT && !paused) {
            paused = true;
            return;
        }
        if (keyCode == ImageCache.KEY_SOFT_LEFT && paused) {
            // exitTimer is not reset here as it is in requestExit, but run leaves at once through
            // its paused branch.
            exitRequested = true;
            return;
        }
        if (keyCode == ImageCache.KEY_SOFT_RIGHT && paused) {
            paused = false;
        }

        // Directional inputs
        if (keyCode == ImageCache.keyCodes[0]) {
            leftHeld = true;
        }
        if (keyCode == ImageCache.keyCodes[1]) {
            rightHeld = true;
        }

        // Boost/action key
        if (keyCode == ImageCache.keyCodes[2]) {
            actionHeld = true;
        }
    }

    protected void keyReleased(int keyCode) {
        // actionHeld has no release handling because run clears it every tick.
        if (keyCode == ImageCache.keyCodes[0]) {
            leftHeld = false;
        }
        if (keyCode == ImageCache.keyCodes[1]) {
            rightHeld = false;
        }
    }

    protected void hideNotify() {
        // Steering flags are cleared because a key released while hidden would never reach
        // keyReleased and would stay held.
        paused = true;
        leftHeld = false;
        rightHeld = false;
    }

    protected void showNotify() {
        // Resume from pause on show
        paused = false;
    }

    /**
     * Any older loop thread ends on its next check, because gameThread no longer refers to it.
     */
    public void startGame() {
        this.restartPending = false;
        this.loaded = false;
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    /**
     * An interrupt only shortens that tick's pause.
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    void checkRivalCollisions() {
        // A hit means within 12 in distance and 30 in lateral offset. The racer with the lower
        // boostLimit is pushed away, and on a tie the rival is pushed.
        for (int i = 0; i < 2; ++i) {
            // Check collision with player
            if (rivals[i].distance > RaceState.distance - 12 &&
                    rivals[i].distance < RaceState.distance + 12 &&
                    rivals[i].offsetX > RaceState.lateralPos - 30 &&
                    rivals[i].offsetX < RaceState.lateralPos + 30) {
                if (rivals[i].boostLimit > RaceState.currentLimit) {
                    // Each side is pushed away from the other's lateral position.
                    RaceState.pushAwayFrom(rivals[i].offsetX);
                } else {
                    rivals[i].pushAwayFrom(RaceState.lateralPos);
                }
            }
        }

        // Rival-to-rival collision
        if (rivals[0].distance > rivals[1].distance - 12 &&
                rivals[0].distance < rivals[1].distance + 12 &&
                rivals[0].offsetX > rivals[1].offsetX - 30 &&
                rivals[0].offsetX < rivals[1].offsetX + 30) {
            // On a tie, rivals[0] is the one pushed.
            if (rivals[0].boostLimit > rivals[1].boostLimit) {
                rivals[1].pushAwayFrom(rivals[0].offsetX);
            } else {
                rivals[0].pushAwayFrom(rivals[1].offsetX);
            }
        }
    }

    /**
     * Sorts race participants by distance.
     * Updates rankOrder array with current positions (kind, distance).
     */
    void sortRacers() {
        // Store current player info
        rankOrder[0][0] = RaceState.level;
        rankOrder[0][1] = RaceState.distance;

        // Store rival info
        rankOrder[1][0] = rivals[0].kind;
        rankOrder[1][1] = rivals[0].distance;
        rankOrder[2][0] = rivals[1].kind;
        rankOrder[2][1] = rivals[1].distance;

        // Bubble sort by distance
        int tempLevel;
        int tempDistance;

        if (rankOrder[1][1] > rankOrder[0][1]) {
            tempLevel = rankOrder[0][0];
            tempDistance = rankOrder[0][1];
            rankOrder[0][0] = rankOrder[1][0];
            rankOrder[0][1] = rankOrder[1][1];
            rankOrder[1][0] = tempLevel;
            rankOrder[1][1] = tempDistance;
        }
        if (rankOrder[2][1] > rankOrder[1][1]) {
            tempLevel = rankOrder[1][0];
            tempDistance = rankOrder[1][1];
            rankOrder[1][0] = rankOrder[2][0];
            rankOrder[1][1] = rankOrder[2][1];
            rankOrder[2][0] = tempLevel;
            rankOrder[2][1] = tempDistance;
        }
        if (rankOrder[1][1] > rankOrder[0][1]) {
            tempLevel = rankOrder[0][0];
            tempDistance = rankOrder[0][1];
            rankOrder[0][0] = rankOrder[1][0];
            rankOrder[0][1] = rankOrder[1][1];
            rankOrder[1][0] = tempLevel;
            rankOrder[1][1] = tempDistance;
        }
    }

    static void updateRoundTimer() {
        // With progress 100 per tick and the default 20000, a flag spawns every 201 ticks, since
        // the sum must exceed the threshold. Resetting to 0 drops any excess.
        roundTimer += RaceState.progress;
        if (roundTimer > roundLength) {
            roundTimer = 0;
            Obstacle.spawn(Obstacle.KIND_FLAG, 0, 0, 600);
        }
    }

    static void requestExit() {
        // The timer is reset so the results screen and the return to the menu are timed from this
        // call.
        exitRequested = true;
        exitTimer = 0;
    }

    /**
     * Resets the game for the given player level.
     */
    void resetGame(int level, int length) {
        // Force garbage collection
        System.gc();

        // Reset basic flags
        this.restartPending = false;
        this.loaded = false;
        introTick = 0;
        // Restores the intro, so every reset replays the 51-tick start sequence.
        introPhase = true;
        this.resetDone = false;
        paused = false;
        roundLength = length;

        // Initialize player level
        RaceState.setLevel(level);

        // Setup rivals
        rivals[0].offsetX = -50;
        rivals[1].offsetX = 50;

        // Gives the rivals, in ascending order, the two kinds from 0..2 that differ from the
        // player's level: level 1 gives 0 and 2, level 0 gives 1 and 2.
        int rivalIndex = 0;
        for (int loop = 0; loop < 3; loop++) {
            if (loop != level) {
                rivals[rivalIndex].setKind(loop);
                rivalIndex++;
            }
        }

        // Cleared before the pre-ticks so these ticks do not move obstacles left from the last
        // race.
        Obstacle.resetPool();

        // Reset exit flags
        exitRequested = false;
        exitTimer = 0;

        // Reset round timer
        roundTimer = 0;

        // Reset input
        leftHeld = false;
        rightHeld = false;

        // Reset rendering state
        this.cloudX = 4500;
        this.cloudY = 30;
        this.scrollPhase = 0;
        this.roadSway = 0;
        this.roadDepth = 0;

        // Pre-tick the simulation three times
        for (int i = 0; i < 3; ++i) {
            RaceState.update();
            this.updateAnimation(); // 背景环境
            this.updateRoad(); //背景道路
            Obstacle.update(); //障碍物

            rivals[0].update();
            rivals[1].update();

            Obstacle.updateFrames();
            RaceState.projectScreen(); //玩家的屏幕位置
            
            rivals[0].updateScreenPosition(); //虚拟赛车对应在屏幕上的位置
            rivals[1].updateScreenPosition();

            this.sortRacers(); //赛车排序
        }

        // Reset timing
        elapsedTicks = 0L;
        fullRedraw = true;

        // Force another GC cycle to clean up temporary objects
        System.gc();
    }

    /**
     * Draws the exit confirmation dialog.
     */
    private void drawExitDialog(Graphics g) {
        g.setClip(0, 0, 128, 128);
        
        /**
         * 四个角的小方块，宽和高为：10
         */
        g.setColor(255, 138, 0);
        // Each corner square is drawn 10x10 in orange, then overdrawn 8x8 in cream one pixel
        // inside, which leaves a 1-pixel border.
        g.fillRoundRect(1, 47, 10, 10, 3, 3);  // top-left
        g.fillRoundRect(1, 73, 10, 10, 3, 3);  // bottom-left
        g.fillRoundRect(118, 47, 10, 10, 3, 3); // top-right
        g.fillRoundRect(118, 73, 10, 10, 3, 3); // bottom-right
        
        /**
         * 上面是边线，中间为填色，宽和高各减去2
         */
        g.setColor(255, 239, 205);
        g.fillRoundRect(2, 48, 8, 8, 3, 3);
        g.fillRoundRect(2, 74, 8, 8, 3, 3);
        g.fillRoundRect(119, 48, 8, 8, 3, 3);
        g.fillRoundRect(119, 74, 8, 8, 3, 3);
        
        /**
         * 中间为：dialog box background，1px border
         */
        g.setColor(255, 138, 0);
        g.fillRoundRect(3, 49, 123, 32, 5, 5);
        
        /**
         * 中间框内填色
         */
        g.setColor(255, 239, 205);
        g.fillRoundRect(4, 50, 121, 30, 5, 5);

        /**
         * 中间框内：白色横条
         */
        g.setColor(0xffffff);
        for (int i = 0; i < 4; i++) {
            // Four white bars 4 high at y 52, 60, 68 and 76, spaced 8 apart.
            g.fillRect(5, 52 + i * 4 * 2, 119, 4);
        }

        g.setColor(0, 0, 0);
        // Draw "Return to menu?" text
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString("返回菜单，退出游戏？",  68, 52, Graphics.HCENTER | Graphics.TOP);

        // Draw soft key images
        g.drawImage(ImageCache.getImage(ImageCache.OK_IMG), 6, 0x4e, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(ImageCache.getImage(ImageCache.CANCEL_IMG), 124, 0x4e, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Draws the race results screen.
     * Shows the final rankings.
     */
    void drawResults(Graphics g) {
        // Clear screen
        g.setColor(0xfd, 0xe8, 0x84);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setClip(0, 0, this.viewWidth, this.viewHeight);
        g.fillRect(0, 0, this.viewWidth, this.viewHeight);

        // Draw checker pattern borders
        int xOffset;
        for (xOffset = 0; xOffset < 8; ++xOffset) {
            // Eight 17-wide images cover 136 pixels, enough to span the 128 width. The rows end at
            // y 47 and y 94.
            g.drawImage(ImageCache.getImage(ImageCache.TIAO_IMG), xOffset * 17, 0x2f, Graphics.LEFT | Graphics.BOTTOM);
        }
        for (xOffset = 0; xOffset < 8; ++xOffset) {
            g.drawImage(ImageCache.getImage(ImageCache.TIAO_IMG), xOffset * 17, 0x5e, Graphics.LEFT | Graphics.BOTTOM);
        }

        // Draw standings background
        g.setClip(4, 9, 15, 0x1a);
        g.drawImage(ImageCache.getImage(ImageCache.NUM123_IMG), 4, 9, Graphics.TOP | Graphics.LEFT);
        // Each clip window shows a different column range of NUM123_IMG, because the image is
        // moved left by 0, 15 and 37 relative to its clip.
        g.setClip(4, 0x37, 22, 0x1a);
        g.drawImage(ImageCache.getImage(ImageCache.NUM123_IMG), -11, 0x37, Graphics.TOP | Graphics.LEFT);
        g.setClip(4, 0x65, 21, 0x1a);
        g.drawImage(ImageCache.getImage(ImageCache.NUM123_IMG), -33, 0x65, Graphics.TOP | Graphics.LEFT);

        // Draw three car slots 三辆跑车
        for (int i = 0; i < 3; i++) {
            // Slot 0 holds the racer farthest ahead, so results follow the final rankOrder.
            this.drawCar(g, rankOrder[i][0], i);
        }

        this.drawLetterbox(g);
    }

    /**
     * Draws a car in the results screen.
     * @param g Graphics context
     * @param level Car type (0-2)
     * @param slot Slot number (0-2)
     */
    void drawCar(Graphics g, int level, int slot) {
        int slotX = 0;
        int slotY = 0;
        int displayWidth = 0;
        int displayHeight = 0;
        int decalX = 0;
        int decalY = 0;

        // Determine slot position based on slot number
        if (slot == 0) {
            slotX = 0x18;
            slotY = -10;
            displayWidth = 2;
            displayHeight = 2;
            decalX = 0x3c;
            decalY = 6;
        }
        if (slot == 1) {
            slotX = 0x18;
            slotY = 40;
            displayWidth = 3;
            displayHeight = 1;
            decalX = 0x3c;
            decalY = 0x35;
        }
        if (slot == 2) {
            slotX = 0x18;
            slotY = 0x57;
            displayWidth = 1;
            displayHeight = 3;
            decalX = 0x3c;
            decalY = 0x64;
        }

        // Adjust counts based on car level
        if (level == 0) {
            displayWidth = 2;
            displayHeight = 2;
        }
        if (level == 1) {
            displayWidth = 3;
            displayHeight = 1;
        }
        if (level == 2) {
            displayWidth = 1;
            displayHeight = 3;
        }

        // Draw car image
        g.setClip(slotX, slotY, this.carBoxes[level][0], this.carBoxes[level][1]);
        g.drawImage(ImageCache.getImage(ImageCache.PLAYERS_IMG),
                slotX + this.carBoxes[level][2],
                slotY, 20);

        // Draw repeated icons (upper and lower halves of ZHI_IMG)
        g.setClip(0, 0, 128, 128);
        g.drawImage(ImageCache.getImage(ImageCache.ZHI_IMG), decalX, decalY, Graphics.TOP | Graphics.LEFT);
        // Extra copies step 20 to the right. This loop clips from 13 below decalY and the next
        // clips from decalY, so each copy shows only the lower or the upper 15 rows. Level 1 adds
        // two lower copies and none upper; level 2 adds none lower and two upper.
        for (int i = 1; i < displayWidth; i++) {
            g.setClip(decalX + i * 20 + 0x1c,
                    decalY + 13,
                    30, 15);
            g.drawImage(ImageCache.getImage(ImageCache.ZHI_IMG), decalX + i * 20, decalY, Graphics.TOP | Graphics.LEFT);
        }
        for (int j = 1; j < displayHeight; j++) {
            g.setClip(decalX + j * 20 + 0x1c, decalY, 30, 15);
            g.drawImage(ImageCache.getImage(ImageCache.ZHI_IMG), decalX + j * 20, decalY, Graphics.TOP | Graphics.LEFT);
        }
    }
}
