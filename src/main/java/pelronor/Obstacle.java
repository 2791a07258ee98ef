/*
 * Keeps a fixed pool of 30 roadside and track obstacles in a pseudo-3D view, where depth is the
 * distance ahead. Every frame, update moves all active obstacles nearer by RaceState.progress. It
 * recycles the ones that have passed, spawning gates, posts and cars again far ahead, and uses
 * countdown timers to add spikes and ball groups. updateFrames projects each active obstacle to
 * screen coordinates and picks a near, middle or far sprite frame. drawAll paints in four kind
 * layers around the screen centre, using the values updateFrames computed. collideWithPlayer and
 * collideWithRivals compare obstacle depth and lateral position against RaceState and
 * RaceCanvas.rivals.
 */
package pelronor;

import javax.microedition.lcdui.Graphics;

public class Obstacle
{
	// 障碍类型常量
	final static int KIND_POST = 1;     // 赛道两侧立柱
	final static int KIND_GATE = 2;     // 拱门
	final static int KIND_CAR = 3;      // 停车
	final static int KIND_CAR_ALT = 4;  // 对称停车（使用镜像列）
	/**
	 * Kinds 5 and 6 are adjacent because the spike timer picks its kind as KIND_SPIKE_RIGHT plus 0
	 * or 1.
	 */
	final static int KIND_SPIKE_RIGHT = 5; // 箭头墙（右）
	final static int KIND_SPIKE_LEFT = 6;  // 箭头墙（左）
	final static int KIND_BALL = 7;     // 球体（道具）
	final static int KIND_FLAG = 8;     // 终点线横幅
	
	// 球体组生成定时器（只使用第 0 个）
	static int ballTimerCount = 3;
	static int[] ballTimers = new int[ballTimerCount];
	
	// 球体 3 帧绘制裁剪区
	// 格式：{裁剪X, 裁剪Y, 宽度, 高度, 绘制X, 绘制Y}
	static int[][] ballBounds = {
		{-10, -11, 11, 12, -10, 0},
		{-8, -11, 8, 12, -19, 0},
		{-5, -11, 5, 12, -24, 0}
	};
	
	// 箭头墙生成定时器
	static int spikeTimerCount = 3;
	static int[] spikeTimers = new int[spikeTimerCount];
	
	// 箭头墙：{裁剪X, 裁剪Y, 宽度, 高度, 绘制X, 绘制Y, 镜像裁剪X, 镜像绘制X}
	// 用于右侧(right)和左侧(left)两种
	static int[][] spikeBounds = {
		{-26, -20, 30, 22, -26, 0, -4, -96},   // 第0帧（近距离）
		{-19, -20, 19, 22, -49, 0, 0, -73},   // 第1帧（中距离）
		{-12, -20, 12, 22, -61, 0, 0, -61}      // 第2帧（远距离）
	};

	/**
	 * spawn sets this for spikes and balls. A hit clears it or deactivates the object, so each one
	 * registers at most one hit.
	 */
	boolean harmful = false;  // 可碰撞标记（箭头墙/球体）
	/**
	 * Only spawn assigns this, and only for the two car kinds. Other kinds keep whatever value the
	 * slot last held.
	 */
	int imageId = 0;           // 停车使用的图片编号
	// 停车 3 帧绘制裁剪区（宽度从近到远逐渐收窄，模拟透视）
	// 格式：{裁剪X, 裁剪Y, 宽度, 高度, 绘制X, 绘制Y, 镜像裁剪X, 镜像绘制X}
	static int[][] carBounds = {
		{-12, -28, 16, 28, -12, 0, -4, -60},
		{-11, -28, 13, 28, -27, 0, -2, -45},
		{-6, -28, 7, 28, -35, 0, -1, -37}
	};
	// 立柱 3 帧绘制裁剪区
	static int[][] postBounds = {
		{-16, -24, 26, 26, -16, 0},
		{-9, -24, 14, 26, -35, 0},
		{-4, -24, 8, 26, -44, 0}
	};

	// 渲染投影参数（与视角/摄像机相关）
	final static int TRACK_LIMIT = 100;
	/**
	 * Every projection divides by depth - CAMERA_DEPTH, which is depth + 100. A point at depth 0
	 * is scaled by 70/100, and a point at depth 600 by 70/700.
	 */
	final static int PROJECTION_SCALE = 70;
	final static int VIEW_OFFSET_X = -15;
	final static int CAMERA_DEPTH = -100;
	final static int CAMERA_DEPTH_BASE = -100;
	
	// 终点线横幅尺寸
	final static int FLAG_HALF_WIDTH = 150;
	// 拱门尺寸
	final static int GATE_HALF_WIDTH = 8;
	/**
	 * For gates and flags, corners 2 and 3 are projected at depth minus this value, so they lie
	 * that many units nearer than corners 0 and 1.
	 */
	final static int GATE_DEPTH = 60;        // 拱门纵深
	final static int FLAG_DEPTH = 20;

	/**
	 * Corner buffers used only by gates and flags. The other kinds use screenXBase and screenYBase
	 * instead.
	 */
	int[] screenXs = new int[4];
	int[] screenYs = new int[4];

	int posX;               // 赛道横向位置
	int posY;               // 垂直位置
	int depth;              // 纵深位置（距离车的距离，越小越近）
	int screenXBase;        // 投影屏幕 X
	int screenYBase;        // 投影屏幕 Y
	int kind;               // 障碍类型（KIND_* 常量之一）
	int frameIndex = 0;     // 当前使用的帧索引（0=近/大, 1=中, 2=远/小）

	boolean  active = false;  // 是否在池中激活（true=显示并更新）
	boolean bouncing = false; // 退回状态（碰撞后向后退出视口）

	// ============== 对象池相关 ==============
	final static int POOL_SIZE = 30;
	/**
	 * Slots are never searched for a free one. spawn overwrites the slot at nextSlot whether or
	 * not it is active, so with more than 30 live obstacles the next allocation replaces a live
	 * one.
	 */
	static Obstacle[] pool = new Obstacle[POOL_SIZE];
	static int nextSlot = 0;              // 循环分配槽位索引
	static int[] lifeTimers = new int[31];
	static int progress = 0;

	static {
		// 初始化池
		for (int i = 0; i < POOL_SIZE; i++) {
			pool[i] = new Obstacle();
		}
		// resetPool writes active and bouncing on every slot, so all 30 objects must already be
		// constructed.
		resetPool();
	}

	// -------------------- 池管理 --------------------

	static void resetPool()
	{
		nextSlot = 0;
		for (int i = 0; i < POOL_SIZE; i++) {
			pool[i].active = false;
			pool[i].bouncing = false;
		}
		// 初始化后续障碍物定时器（随机间隔）
		for (int i = 0; i < spikeTimerCount; i++) {
			// Java % keeps the sign of the dividend. A negative draw gives 301 to 799 and a
			// non-negative draw gives 800 to 1299.
			spikeTimers[i] = ImageCache.random.nextInt() % 500 + 800;
		}
		for (int i = 0; i < ballTimerCount; i++) {
			ballTimers[i] = ImageCache.random.nextInt() % 500 + 800;
		}
		// 初始生成：5 个拱门
		spawn(KIND_GATE, 0, 0, 540);
		spawn(KIND_GATE, 0, 0, 420);
		spawn(KIND_GATE, 0, 0, 300);
		spawn(KIND_GATE, 0, 0, 180);
		spawn(KIND_GATE, 0, 0, 60);
		// 初始生成：4 对立柱（左右两侧）
		spawn(KIND_POST, -200, 0, 490);
		spawn(KIND_POST, -200, 0, 350);
		spawn(KIND_POST, -200, 0, 210);
		spawn(KIND_POST, -200, 0, 70);
		spawn(KIND_POST, 200, 0, 490);
		spawn(KIND_POST, 200, 0, 350);
		spawn(KIND_POST, 200, 0, 210);
		spawn(KIND_POST, 200, 0, 70);
		// 初始生成：1 停车 + 1 对称车
		spawn(KIND_CAR, -180, 0, 400);
		spawn(KIND_CAR_ALT, 180, 0, 200);
	}

	// 在对象池中新获得一个槽位并初始化
	static void spawn(int kind, int posX, int posY, int depth)
	{
		pool[nextSlot].kind = kind;
		pool[nextSlot].posX = posX;
		pool[nextSlot].posY = posY;
		pool[nextSlot].depth = depth;
		pool[nextSlot].active = true;
		// Cleared first on every spawn, so a reused slot does not keep the flag from its previous
		// kind.
		pool[nextSlot].harmful = false;
		if (kind == KIND_SPIKE_RIGHT || kind == KIND_SPIKE_LEFT || kind == KIND_BALL) {
			pool[nextSlot].harmful = true;
		}
		if (kind == KIND_CAR || kind == KIND_CAR_ALT) {
			// 随机选择不同的停车图片
			if (Math.abs(ImageCache.random.nextInt() % 2) == 0) {
				pool[nextSlot].imageId = ImageCache.ZI1_IMG;
			} else {
				pool[nextSlot].imageId = ImageCache.ZI2_IMG;
			}
		}
		// 循环分配下一个槽位
		nextSlot++;
		// Wrap-around that makes allocation a round-robin over the 30 slots.
		if (nextSlot >= POOL_SIZE) {
			nextSlot = 0;
		}
	}

	// -------------------- 按帧更新 --------------------

	// 每帧调用：移动所有障碍（深度减小），处理定时器，触发生成
	static void update()
	{
		for (int i = 0; i < POOL_SIZE; i++) {
			if (!pool[i].active) {
				// Parks inactive slots at screen X 1000. updateFrames still assigns them a frame.
				pool[i].screenXBase = 1000;  // 隐藏不可见对象
			}
			if (!pool[i].active) {
				continue;
			}

			// 按前进量减小深度
			pool[i].depth -= RaceState.progress;

			// 退回动画处理
			if (pool[i].bouncing) {
				// Each bouncing frame nets 100 minus progress in depth. The obstacle recedes until
				// its depth passes 700, and then its slot is freed.
				pool[i].depth += 100;       // 加速退出
				if (pool[i].depth > 700) {  // 退出视口
					pool[i].bouncing = false;
					pool[i].active = false;
				}
			}

			// 拱门经过后在远处重新生成
			if (pool[i].depth <= -40 && pool[i].kind == KIND_GATE) {
				pool[i].active = false;
				// The new depth is 540 + depth + 100 - 60, that is 580 + depth. A gate recycled at
				// exactly -40 reappears at 540, and one recycled at -45 reappears at 535, so the
				// overshoot carries over. The new gate may land in a different slot.
				spawn(KIND_GATE, 0, 0, 540 + pool[i].depth - CAMERA_DEPTH - GATE_DEPTH);
			}

			// 终点横幅到达：进入结算页
			if (pool[i].depth <= RaceState.distance + 20 && pool[i].kind == KIND_FLAG) {
				// This fires on every frame while the banner stays active and within 20 of
				// RaceState.distance.
				RaceCanvas.requestExit();
			}

			// 已驶过 - 回收槽位
			if (pool[i].depth <= -70) {
				// Gates already went inactive at -40. Of the kinds handled here, only balls, posts
				// and cars trigger further work.
				pool[i].active = false;

				// 球体驶过：已驶过的 NPC 各有 1/3 概率触发随机事件
				if (pool[i].kind == KIND_BALL) {
					for (int j = 0; j < 2; j++) {
						// Checks each of the two rivals. A rival that is also past -70 gets
						// randomEvent when the absolute remainder by 3 is 0.
						if (RaceCanvas.rivals[j].distance <= -70 && Math.abs(ImageCache.random.nextInt() % 3) == 0) {
							RaceCanvas.rivals[j].randomEvent();
						}
					}
				}

				// 立柱刷新在相同侧
				if (pool[i].kind == KIND_POST) {
					// The post keeps its side because posX is copied from the slot being recycled.
					spawn(KIND_POST, pool[i].posX, 0, 490);
				}

				// 停车在相同侧退出后继续刷新
				if (pool[i].kind == KIND_CAR || pool[i].kind == KIND_CAR_ALT) {
					spawn(pool[i].kind, pool[i].posX, 0, 540);
				}
			}
		}

		// 箭头墙定时生成（3 个定时器 - 左右两侧随机）
		for (int i = 0; i < spikeTimerCount; i++) {
			spikeTimers[i] -= RaceState.progress;
			if (spikeTimers[i] < 0) {
				// Kind 5 or 6 is chosen from the absolute remainder by 2. The lateral position is
				// a remainder by 160, so it ranges from -159 to 159. After a spawn the timer
				// restarts at 601 to 1199.
				spawn(KIND_SPIKE_RIGHT + Math.abs(ImageCache.random.nextInt() % 2),
				      ImageCache.random.nextInt() % 160, 0, 500);
				spikeTimers[i] = ImageCache.random.nextInt() % 300 + 900;
			}
		}

		// 球体定时生成（整组 3 个球）
		ballTimers[0] -= RaceState.progress;
		if (ballTimers[0] < 0) {
			// The three balls share depth 500 and sit at lateral -75, 0 and 75, using three
			// consecutive slots.
			spawn(KIND_BALL, -75, 0, 500);
			spawn(KIND_BALL, 0, 0, 500);
			spawn(KIND_BALL, 75, 0, 500);
			// The restart range is 1701 to 2299, chosen the same way as the other timers.
			ballTimers[0] = ImageCache.random.nextInt() % 300 + 2000;
		}
	}

	// -------------------- 按帧绘图 --------------------

	// 投影所有激活的障碍，并按屏幕 Y 选择帧
	static void updateFrames()
	{
		for (int i = 0; i < POOL_SIZE; i++) {
			if (pool[i].active) {
				// Only active slots are reprojected, but every slot's frame is then picked from
				// its last screenYBase.
				pool[i].project();
			}
			// 根据屏幕 Y 坐标选择帧（距离：近=大，远=小）
			if (pool[i].screenYBase + RaceCanvas.centerY > 93) {
				pool[i].frameIndex = 0;
			} else if (pool[i].screenYBase + RaceCanvas.centerY > 73) {
				pool[i].frameIndex = 1;
			} else {
				pool[i].frameIndex = 2;
			}
		}
	}

	// 按层绘制：拱门/终点线 → 两侧立柱 → 停车 → 球体/箭头
	static void drawAll(Graphics g)
	{
		// Projected coordinates are centred on 0,0, so shifting by the screen centre puts them on
		// screen. The matching translate at the end keeps later drawing from being offset.
		g.translate(RaceCanvas.centerX, RaceCanvas.centerY);
		// 第 1 层：拱门和终点横幅
		for (int i = POOL_SIZE - 1; i >= 0; i--) {
			if (pool[i].active) {
				if (pool[i].kind == KIND_GATE || pool[i].kind == KIND_FLAG) {
					pool[i].draw(g);
				}
			}
		}
		// 第 2 层：两侧立柱
		for (int i = POOL_SIZE - 1; i >= 0; i--) {
			if (pool[i].active) {
				if (pool[i].kind == KIND_POST) {
					pool[i].draw(g);
				}
			}
		}
		// 第 3 层：停车
		for (int i = POOL_SIZE - 1; i >= 0; i--) {
			if (pool[i].active) {
				if (pool[i].kind == KIND_CAR || pool[i].kind == KIND_CAR_ALT) {
					pool[i].draw(g);
				}
			}
		}
		// 第 4 层：球体和箭头
		for (int i = POOL_SIZE - 1; i >= 0; i--) {
			if (pool[i].active) {
				if (pool[i].kind == KIND_SPIKE_RIGHT || pool[i].kind == KIND_SPIKE_LEFT || pool[i].kind == KIND_BALL) {
					pool[i].draw(g);
				}
			}
		}
		g.translate(-RaceCanvas.centerX, -RaceCanvas.centerY);
	}

	// -------------------- 内部方法 --------------------

	// 从世界 3D 深度投影到屏幕坐标
	// 投影：screenX = (posX - VIEW_OFFSET_X) * PROJECTION_SCALE / (depth - CAMERA_DEPTH)
	void project()
	{
		if (kind == KIND_GATE) {
			// 拱门投影（四角坐标）
			screenXs[0] = PROJECTION_SCALE * (posX - GATE_HALF_WIDTH - VIEW_OFFSET_X) / (depth - CAMERA_DEPTH);
			screenXs[1] = PROJECTION_SCALE * (posX + GATE_HALF_WIDTH - VIEW_OFFSET_X) / (depth - CAMERA_DEPTH);
			screenXs[2] = PROJECTION_SCALE * (posX + GATE_HALF_WIDTH - VIEW_OFFSET_X) / (depth - GATE_DEPTH - CAMERA_DEPTH);
			screenXs[3] = PROJECTION_SCALE * (posX - GATE_HALF_WIDTH - VIEW_OFFSET_X) / (depth - GATE_DEPTH - CAMERA_DEPTH);
			screenYs[0] = PROJECTION_SCALE * (posY - CAMERA_DEPTH_BASE) / (depth - CAMERA_DEPTH);
			screenYs[1] = screenYs[0];
			screenYs[2] = PROJECTION_SCALE * (posY - CAMERA_DEPTH_BASE) / (depth - GATE_DEPTH - CAMERA_DEPTH);
			screenYs[3] = screenYs[2];
		} else if (kind == KIND_FLAG) {
			// 终点横幅（四角坐标）
			screenXs[0] = PROJECTION_SCALE * (posX - FLAG_HALF_WIDTH - VIEW_OFFSET_X) / (depth - CAMERA_DEPTH);
			screenXs[1] = PROJECTION_SCALE * (posX + FLAG_HALF_WIDTH - VIEW_OFFSET_X) / (depth - CAMERA_DEPTH);
			screenXs[2] = PROJECTION_SCALE * (posX + FLAG_HALF_WIDTH - VIEW_OFFSET_X) / (depth - FLAG_DEPTH - CAMERA_DEPTH);
			screenXs[3] = PROJECTION_SCALE * (posX - FLAG_HALF_WIDTH - VIEW_OFFSET_X) / (depth - FLAG_DEPTH - CAMERA_DEPTH);
			screenYs[0] = PROJECTION_SCALE * (posY - CAMERA_DEPTH_BASE) / (depth - CAMERA_DEPTH);
			screenYs[1] = screenYs[0];
			screenYs[2] = PROJECTION_SCALE * (posY - CAMERA_DEPTH_BASE) / (depth - FLAG_DEPTH - CAMERA_DEPTH);
			screenYs[3] = screenYs[2];
		} else {
			// 其他所有类型使用（屏幕坐标）基础计算
			screenXBase = PROJECTION_SCALE * (posX - VIEW_OFFSET_X) / (depth - CAMERA_DEPTH);
			screenYBase = PROJECTION_SCALE * (posY - CAMERA_DEPTH_BASE) / (depth - CAMERA_DEPTH);
		}
	}

	// 绘制单个障碍（投影后调用）
	void draw(Graphics g)
	{
		// 拱门和终点横幅 - 以四个投影角（0、1 近边，2、3 远边）填充白色四边形
		if (kind == KIND_GATE || kind == KIND_FLAG) {
			g.setColor(0xffffff);
			// The two triangles share the diagonal from corner 0 to corner 2, so together they
			// cover the quadrilateral.
			g.fillTriangle(screenXs[0], screenYs[0], screenXs[1], screenYs[1], screenXs[2], screenYs[2]);
			g.fillTriangle(screenXs[0], screenYs[0], screenXs[2], screenYs[2], screenXs[3], screenYs[3]);
		}
		// 立柱 - 仅当裁剪区左边缘在屏幕内时绘制（x + center < 128）
		if (kind == KIND_POST && screenXBase + postBounds[frameIndex][0] + RaceCanvas.centerX < 128) {
			// The sprite sheet holds the frames side by side. Clip X minus draw X gives the first
			// visible image column: post frames show columns 0-25, 26-39 and 40-47.
			g.setClip(screenXBase + postBounds[frameIndex][0], screenYBase + postBounds[frameIndex][1], postBounds[frameIndex][2], postBounds[frameIndex][3]);
			g.drawImage(ImageCache.getImage(ImageCache.SHU_IMG), screenXBase + postBounds[frameIndex][4], screenYBase + postBounds[frameIndex][5],
				Graphics.LEFT | Graphics.BOTTOM);
			// The screen has been translated, so this clip covers screen pixels 0 to 127 in both
			// directions.
			g.setClip(-RaceCanvas.centerX, -RaceCanvas.centerY, 128, 128);
		}
		// 停车
		if (kind == KIND_CAR) {
			// The same rule gives car frames 0, 1 and 2 the columns 0-15, 16-28 and 29-35.
			g.setClip(screenXBase + carBounds[frameIndex][0], screenYBase + carBounds[frameIndex][1], carBounds[frameIndex][2], carBounds[frameIndex][3]);
			g.drawImage(ImageCache.getImage(imageId), screenXBase + carBounds[frameIndex][4], screenYBase + carBounds[frameIndex][5],
				Graphics.LEFT | Graphics.BOTTOM);
			g.setClip(-RaceCanvas.centerX, -RaceCanvas.centerY, 128, 128);
		}
		// 对称停车 - 使用镜像列，仅当裁剪区左边缘在屏幕内时（x + center < 125）
		if (kind == KIND_CAR_ALT && screenXBase + carBounds[frameIndex][6] + RaceCanvas.centerX < 125) {
			// The mirror columns select car frames 0, 1 and 2 from columns 56-71, 43-55 and 36-42.
			g.setClip(screenXBase + carBounds[frameIndex][6], screenYBase + carBounds[frameIndex][1], carBounds[frameIndex][2], carBounds[frameIndex][3]);
			g.drawImage(ImageCache.getImage(imageId), screenXBase + carBounds[frameIndex][7], screenYBase + carBounds[frameIndex][5],
				Graphics.LEFT | Graphics.BOTTOM);
			g.setClip(-RaceCanvas.centerX, -RaceCanvas.centerY, 128, 128);
		}
		// 左侧箭头墙 - 使用常规列
		if (kind == KIND_SPIKE_LEFT) {
			// Spike frames 0, 1 and 2 use columns 0-29, 30-48 and 49-60.
			g.setClip(screenXBase + spikeBounds[frameIndex][0], screenYBase + spikeBounds[frameIndex][1], spikeBounds[frameIndex][2], spikeBounds[frameIndex][3]);
			g.drawImage(ImageCache.getImage(ImageCache.NIU_IMG), screenXBase + spikeBounds[frameIndex][4], screenYBase + spikeBounds[frameIndex][5],
				Graphics.LEFT | Graphics.BOTTOM);
			g.setClip(-RaceCanvas.centerX, -RaceCanvas.centerY, 128, 128);
		}
		// 右侧箭头墙 - 使用镜像列
		// 仅当裁剪区左边缘在屏幕内时（x + center < 125）
		if (kind == KIND_SPIKE_RIGHT && screenXBase + spikeBounds[frameIndex][6] + RaceCanvas.centerX < 125) {
			// The mirror columns select spike frames 0, 1 and 2 from columns 92-121, 73-91 and
			// 61-72.
			g.setClip(screenXBase + spikeBounds[frameIndex][6], screenYBase + spikeBounds[frameIndex][1], spikeBounds[frameIndex][2], spikeBounds[frameIndex][3]);
			g.drawImage(ImageCache.getImage(ImageCache.NIU_IMG), screenXBase + spikeBounds[frameIndex][7], screenYBase + spikeBounds[frameIndex][5],
				Graphics.LEFT | Graphics.BOTTOM);
			g.setClip(-RaceCanvas.centerX, -RaceCanvas.centerY, 128, 128);
		}
		// 球体
		if (kind == KIND_BALL) {
			// Ball frames 0, 1 and 2 use columns 0-10, 11-18 and 19-23.
			g.setClip(screenXBase + ballBounds[frameIndex][0], screenYBase + ballBounds[frameIndex][1], ballBounds[frameIndex][2], ballBounds[frameIndex][3]);
			g.drawImage(ImageCache.getImage(ImageCache.XIANGZI_IMG), screenXBase + ballBounds[frameIndex][4], screenYBase + ballBounds[frameIndex][5],
				Graphics.LEFT | Graphics.BOTTOM);
			g.setClip(-RaceCanvas.centerX, -RaceCanvas.centerY, 128, 128);
		}
	}

	// ============== 碰撞检测 ==============

	// 检查玩家与障碍的碰撞
	// 箭头墙：深度 ±32，侧向命中盒左右不对称
	// 球体：深度 ±32，侧向 ±25
	static void collideWithPlayer()
	{
		for (int i = 0; i < POOL_SIZE; i++) {
			if (!pool[i].active || !pool[i].harmful) continue;

			// 右侧箭头墙碰撞
			if (pool[i].kind == KIND_SPIKE_RIGHT) {
				// Both windows are strict. Depth must be within 32 either side of
				// RaceState.distance. The lateral window is posX - 15 to posX + 35 here and posX
				// - 35 to posX + 25 for the left kind.
				if (pool[i].depth < RaceState.distance + 32 && pool[i].depth > RaceState.distance - 32 &&
				    RaceState.lateralPos > pool[i].posX - 15 && RaceState.lateralPos < pool[i].posX + 35) {
					// For example, with distance 0 and lateralPos 10, a right spike at posX 0 and
					// depth 20 hits. Setting bouncing makes update push it back, and clearing
					// harmful stops a second hit.
					RaceState.startSpin(pool[i].posX);
					pool[i].bouncing = true;
					pool[i].harmful = false;
				}
			}
			// 左侧箭头墙碰撞
			if (pool[i].kind == KIND_SPIKE_LEFT) {
				if (pool[i].depth < RaceState.distance + 32 && pool[i].depth > RaceState.distance - 32 &&
				    RaceState.lateralPos > pool[i].posX - 35 && RaceState.lateralPos < pool[i].posX + 25) {
					RaceState.startSpin(pool[i].posX);
					pool[i].bouncing = true;
					pool[i].harmful = false;
				}
			}
			// 球体（收集）
			if (pool[i].kind == KIND_BALL) {
				if (pool[i].depth < RaceState.distance + 32 && pool[i].depth > RaceState.distance - 32 &&
				    RaceState.lateralPos > pool[i].posX - 25 && RaceState.lateralPos < pool[i].posX + 25) {
					// The ball is collected only once, because it is deactivated immediately. The
					// other balls of the group stay active.
					RaceState.rollItem();
					pool[i].active = false;
				}
			}
		}
	}

	// 检查 NPC 与障碍的碰撞
	// 箭头墙：深度 ±42，侧向 -25/+35 或 -35/+25 命中盒
	// 球体：深度 ±32，侧向 ±25
	static void collideWithRivals()
	{
		for (int i = 0; i < POOL_SIZE; i++) {
			for (int j = 0; j < 2; j++) {
				// continue skips only the current rival. Once rival 0 clears harmful or active on
				// an obstacle, rival 1 skips that obstacle in the same pass.
				if (!pool[i].active || !pool[i].harmful) continue;
				// 右侧箭头墙对 NPC
				if (pool[i].kind == KIND_SPIKE_RIGHT) {
					// Rivals get a wider depth window than the player, 42 against 32. For example,
					// a rival at distance 100 is hit by a spike at depth 130 when its offsetX lies
					// strictly between posX-25 and posX+35.
					if (pool[i].depth < RaceCanvas.rivals[j].distance + 42 && pool[i].depth > RaceCanvas.rivals[j].distance - 42 &&
					    RaceCanvas.rivals[j].offsetX > pool[i].posX - 25 && RaceCanvas.rivals[j].offsetX < pool[i].posX + 35) {
						RaceCanvas.rivals[j].hitObstacle(pool[i].posX);
						pool[i].bouncing = true;
						pool[i].harmful = false;
					}
				}
				// 左侧箭头墙对 NPC
				if (pool[i].kind == KIND_SPIKE_LEFT) {
					if (pool[i].depth < RaceCanvas.rivals[j].distance + 42 && pool[i].depth > RaceCanvas.rivals[j].distance - 42 &&
					    RaceCanvas.rivals[j].offsetX > pool[i].posX - 35 && RaceCanvas.rivals[j].offsetX < pool[i].posX + 25) {
						RaceCanvas.rivals[j].hitObstacle(pool[i].posX);
						pool[i].bouncing = true;
						pool[i].harmful = false;
					}
				}
				// 球体对 NPC
				if (pool[i].kind == KIND_BALL) {
					if (pool[i].depth < RaceCanvas.rivals[j].distance + 32 && pool[i].depth > RaceCanvas.rivals[j].distance - 32 &&
					    RaceCanvas.rivals[j].offsetX > pool[i].posX - 25 && RaceCanvas.rivals[j].offsetX < pool[i].posX + 25) {
						// The ball gives the rival a random event instead of an item, and then
						// leaves the pool.
						RaceCanvas.rivals[j].randomEvent();
						pool[i].active = false;
					}
				}
			}
		}
	}
}
