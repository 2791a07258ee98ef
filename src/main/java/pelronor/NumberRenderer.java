/*
 * Draws a three-digit score and a minutes-and-seconds timer from two glyph strips that are loaded
 * once, when the class loads. To show one glyph, the code clips to that glyph's cell at the target
 * position. It then draws the whole strip shifted up by the glyph's row offset, so only that row
 * shows through the clip. Both draw methods use the static position, offset and digit fields as
 * shared scratch state. Each method ends by restoring a 176 by 208 clip at the origin.
 */
package pelronor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 数字和计时器渲染器
// 使用位图字体绘制分数和时间

class NumberRenderer
{
	// 数字渲染的变量
	private static Image digitImage;    // 0-9数字的位图
	/**
	 * Cell size of the score strip. Digit d occupies rows d*9 to d*9+8, so the strip is read as
	 * ten 8-by-9 cells stacked vertically.
	 */
	private static int digitWidth = 8;  // 单个数字的宽度（像素）
	private static int digitHeight = 9; // 单个数字的高度（像素）
	/**
	 * Added to every row offset in both methods. At 0, glyph row 0 starts at the top edge of the
	 * strip.
	 */
	private static int digitBaseY = 0;  // 位图中绘制的Y偏移量
	/**
	 * These two bounds are used twice. A glyph whose top-left corner is at or past either bound is
	 * skipped, and after drawing the clip is reset to the rectangle from 0,0 with these sizes.
	 */
	private static int clipRight = 176; // 右边界的裁剪范围
	private static int clipBottom = 208;// 下边界的裁剪范围
	/**
	 * Scratch fields overwritten on each call to either draw method. On return from drawTime,
	 * drawX is left one cell past the last glyph.
	 */
	private static int drawX;                // 当前绘制X位置
	private static int drawY;                // 当前绘制Y位置
	private static int digitOffset;          // 源图片中要绘制的字形偏移量
	/**
	 * drawScore and drawTime each give the digit fields their own meaning, and drawScore never
	 * writes fourthDigit.
	 */
	private static int leadDigit;            // 分数百位 / 分钟十位
	private static int secondDigit;          // 分数十位 / 分钟个位
	private static int thirdDigit;           // 分数个位 / 秒十位
	private static int fourthDigit;          // 秒个位
	
	private static long noValue = -1;               // 未使用
	private static Image textImage;	                 // 计时字形的位图
	/**
	 * Timer strip cells are 7 wide and 12 tall. drawTime reads rows 0 to 9 by digit value, and
	 * reads row 10, at offset 120, as the separator.
	 */
	private static int labelWidth = 7;	              // 单个字形宽度
	private static int labelHeight = 12;	            // 单个字形高度
	
	// 静态初始化器：从JAR中加载位图
	static
	{
		// If the first load throws, the second load is skipped as well. The exception is
		// swallowed, and any image not yet assigned stays null.
		try {
			digitImage   = Image.createImage("/shuzi.png");
			textImage   = Image.createImage("/t.png");
		} catch(Exception e) { /* ignore */ }
	}
	
	// 在屏幕上绘制三位数分数（百/十/个）
	// 分数被分解为数字并使用裁剪矩形分别绘制
	public static void drawScore(Graphics g,int x,int y,long score)
	{
		// 将分数分解为百/十/个数字
		leadDigit   = (int) score / 100;
		// score is cast to int before the division. For 257: the lead digit is 2, then
		// (257-200)/10 gives 5, then 257-200-50 gives 7.
		secondDigit = (int)(score - leadDigit * 100) / 10;
		thirdDigit  = (int)(score - leadDigit * 100 - secondDigit * 10);
		
		// 设置绘制位置
		drawY = y;
		drawX = x;
		
		// 绘制百位数字（如果在裁剪区域内）
		digitOffset = leadDigit * digitHeight + digitBaseY;  // 在位图中查找对应数字
		if(drawX < clipRight && drawY < clipBottom) {
			g.setClip(drawX, drawY, digitWidth, digitHeight);
			// For digit 5 the offset is 45. The strip is drawn 45 px above drawY, and the 8x9 clip
			// exposes strip rows 45 to 53, the cell for 5.
			g.drawImage(digitImage, drawX, drawY - digitOffset, Graphics.TOP | Graphics.LEFT);
		}
		
		// 移动到下一个数字位置并绘制十位
		drawX = drawX + digitWidth;
		digitOffset = secondDigit * digitHeight + digitBaseY;
		if(drawX < clipRight && drawY < clipBottom) {
			g.setClip(drawX, drawY, digitWidth, digitHeight);
			g.drawImage(digitImage, drawX, drawY - digitOffset, Graphics.TOP | Graphics.LEFT);
		}
		
		// 绘制个位数字
		drawX = drawX + digitWidth;
		digitOffset = thirdDigit * digitHeight + digitBaseY;
		if(drawX < clipRight && drawY < clipBottom) {
			g.setClip(drawX, drawY, digitWidth, digitHeight);
			g.drawImage(digitImage, drawX, drawY - digitOffset, Graphics.TOP | Graphics.LEFT);
		}
		
		// 重置裁剪区域，供其他渲染使用
		g.setClip(0,0,clipRight,clipBottom);
	}
	
	// 将秒数按 "首格 首格 分隔 分 分 分隔 秒 秒" 的顺序绘制
	// 每个字形都被单独裁剪绘制
	public static void drawTime(Graphics g,int x,int y,long score)
	{
		// 将秒分解为分/秒，再各自分解为十/个
		leadDigit   = (int)(score /60) /10;     // 十分位
		// For 754 seconds: 754/60 = 12 minutes, giving 1 and 2; 754%60 = 34, giving 3 and 4. The
		// drawn sequence is row 0, row 0, separator, 1, 2, separator, 3, 4.
		secondDigit = (int)(score /60) %10;     // 个分位
		thirdDigit  = (int)(score %  60) /10;  // 十秒位
		fourthDigit = (int)(score %  60) %10;  // 个秒位
		
		// 设置绘制位置
		drawY = y;
		drawX = x;
		
		// 绘制第一个固定字形（位图首格）
		digitOffset = 0 + digitBaseY;
		if(drawX < clipRight && drawY < clipBottom) {
			g.setClip(drawX, drawY, labelWidth, labelHeight);
			// Row 0 is drawn here with a fixed offset. It is the same row the digit 0 uses further
			// on.
			g.drawImage(textImage, drawX, drawY - digitOffset, Graphics.TOP | Graphics.LEFT);
		}
		
		// 绘制第二个固定字形（位图首格）
		drawX = drawX + labelWidth;
		digitOffset = 0 + digitBaseY;
		if(drawX < clipRight && drawY < clipBottom) {
			g.setClip(drawX, drawY, labelWidth, labelHeight);
			g.drawImage(textImage, drawX, drawY - digitOffset, Graphics.TOP | Graphics.LEFT);
		}
		
		// 绘制分隔符（位图第 10 格）
		drawX = drawX + labelWidth;
		// An offset of 120 selects row 10, just past the ten digit rows 0 to 9.
		digitOffset = labelHeight * 10 + digitBaseY;
		if(drawX < clipRight && drawY < clipBottom) {
			g.setClip(drawX, drawY, labelWidth, labelHeight);
			g.drawImage(textImage, drawX, drawY - digitOffset, Graphics.TOP | Graphics.LEFT);
		}
		
		// 绘制十分位
		drawX = drawX + labelWidth;
		digitOffset = leadDigit * labelHeight + digitBaseY;
		if(drawX < clipRight && drawY < clipBottom) {
			g.setClip(drawX, drawY, labelWidth, labelHeight);
			g.drawImage(textImage, drawX, drawY - digitOffset, Graphics.TOP | Graphics.LEFT);
		}
		
		// 绘制个分位
		drawX = drawX + labelWidth;
		digitOffset = secondDigit * labelHeight + digitBaseY;
		if(drawX < clipRight && drawY < clipBottom) {
			g.setClip(drawX, drawY, labelWidth, labelHeight);
			g.drawImage(textImage, drawX, drawY - digitOffset, Graphics.TOP | Graphics.LEFT);
		}
		
		// 绘制第二个分隔符
		drawX = drawX + labelWidth;
		digitOffset = labelHeight * 10 + digitBaseY;
		if(drawX < clipRight && drawY < clipBottom) {
			g.setClip(drawX, drawY, labelWidth, labelHeight);
			g.drawImage(textImage, drawX, drawY - digitOffset, Graphics.TOP | Graphics.LEFT);
		}
		
		// 绘制十秒位
		drawX = drawX + labelWidth;
		digitOffset = thirdDigit * labelHeight + digitBaseY;
		if(drawX < clipRight && drawY < clipBottom) {
			g.setClip(drawX, drawY, labelWidth, labelHeight);
			g.drawImage(textImage, drawX, drawY - digitOffset, Graphics.TOP | Graphics.LEFT);
		}
		
		// 绘制个秒位
		drawX = drawX + labelWidth;
		digitOffset = fourthDigit * labelHeight + digitBaseY;
		if(drawX < clipRight && drawY < clipBottom) {
			g.setClip(drawX, drawY, labelWidth, labelHeight);
			g.drawImage(textImage, drawX, drawY - digitOffset, Graphics.TOP | Graphics.LEFT);
		}
		
		// 移动到下一位置，重置裁剪
		drawX = drawX + labelWidth;
		// The eight cells span 56 px, so drawX ends at x+56.
		g.setClip(0,0,clipRight,clipBottom);
	}
	
	// 释放数字位图引用
	public static void releaseImage()
	{
		// Only the score strip reference is dropped. textImage is left as it was.
		digitImage = null;
	}
}
