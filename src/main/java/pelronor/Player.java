/*
 * Models one car in a pseudo-3D race. Each update raises its speed, moves its distance relative to
 * the shared RaceState.progress, sways it sideways toward random targets and runs its status
 * timers. crash, explode, hitObstacle, pushAwayFrom and randomEvent start effects by setting a
 * flag and zeroing its timer, and updateTimers ends each one; haste and stun change the speed
 * divisor limit while they last. updateScreenPosition projects the car and replaces the animation
 * frame, and draw uses the projected screenX and screenY, so projection has to run before drawing
 * for the two to match. setKind chooses the sprite and tuning and resets all race state.
 */
package pelronor;

import javax.microedition.lcdui.Graphics;

public class Player
{
    /**
     * Sideways offset in world units. Sway, the hurt shake and pushAwayFrom move it, and the
     * projection adds 15 to it.
     */
    int offsetX;
    int baseY;
    /**
     * Position ahead of the viewer, kept relative by subtracting RaceState.progress on each
     * update. updateScale clamps it to -400..500.
     */
    int distance;
    int lateralSpeed;
    /**
     * Distance gained per update, equal to speed / limit.
     */
    int frameSpeed;
    int speed;
    int accel;
    int maxSpeed;
    int baseLimit;
    /**
     * Current speed divisor; a larger value means a slower car. updateScale sets it from baseLimit
     * and distance, then haste or stun may replace it.
     */
    int limit;
    int screenX;
    int screenY;
    /**
     * Selects the image and the row of RaceState.carFrames; setKind tunes only values 0 to 2.
     */
    int kind;
    int frame;
    int imageId;
    int tick;
    int maxBoost;
    /**
     * Holds maxBoost, except while boosting, when updateTimers sets it to 1000.
     */
    int boostLimit;
    int lane;
    /**
     * Sway target for offsetX. targetTimer counts updates since the last pick, and a new target is
     * drawn once it passes targetInterval.
     */
    int targetX;
    int targetTimer;
    int targetInterval;
    boolean visible;
    boolean hurt;
    int hurtTimer;
    boolean hasted;
    int hasteTimer;
    boolean boosting;
    int boostTimer;
    boolean stunned;
    int stunTimer;
    boolean pending;
    int pendingCount;
    boolean exploding;
    int explodeTimer;
    boolean wobbling;
    int wobbleTimer;
    
    /**
     * setKind(1) at the end overwrites most of these values, including accel (set to 2) and
     * baseLimit (set to 22). Only lateralSpeed, maxSpeed and tick keep what is set here.
     */
    public Player()
    {
        this.distance = -30;
        this.lateralSpeed = 4;
        this.frameSpeed = 0;
        this.speed = 0;
        this.accel = 1;
        this.maxSpeed = 200;
        this.baseLimit = 20;
        this.limit = this.baseLimit;
        this.frame = 0;
        this.tick = 0;
        this.hurt = false;
        this.hurtTimer = 0;
        this.hasted = false;
        this.hasteTimer = 0;
        this.boosting = false;
        this.boostTimer = 0;
        this.stunned = false;
        this.stunTimer = 0;
        this.pending = false;
        this.pendingCount = 0;
        this.exploding = false;
        this.explodeTimer = 0;
        this.wobbling = false;
        this.wobbleTimer = 0;
        this.setKind(1);
    }
    
    /**
     * Ignored while boosting. It does not check hurt, so it restarts a running shake. Example:
     * speed 120 drops to 0 after the floor.
     */
    void crash() {
        if (!this.boosting) {
            this.hurt = true;
            this.hurtTimer = 0;
            this.speed = this.speed - 150;
            if (this.speed < 0) {
                this.speed = 0;
            }
        }
    }
    
    /**
     * Starts a 31-update sequence. updateTimers calls crash once explodeTimer passes 30.
     */
    void explode() {
        this.exploding = true;
        this.explodeTimer = 0;
    }
    
    /**
     * The division uses whatever limit the previous update's timers left in place. updateScale and
     * updateTimers only change limit after it. Example: speed 200 with limit 20 gives frameSpeed
     * 10; with progress 8, distance grows by 2.
     */
    void update() {
        this.speed = this.speed + this.accel;
        if (this.speed > this.maxSpeed) {
            this.speed = this.maxSpeed;
        }
        this.frameSpeed = this.speed / this.limit;
        this.distance = this.distance + this.frameSpeed - RaceState.progress;
        this.updateScale();
        // The lower bound -70 keeps the projection divisor distance + 100 at 30 or more.
        if (this.distance >= -70 && this.distance < 350) {
            this.visible = true;
        }
        else {
            this.visible = false;
        }
        // Toggles only between frames 0 and 1. Ticks 1 to 5 show 0 and ticks 6 to 11 show 1, then
        // tick resets, for a cycle of 11 updates. A frame of 6 or 7 left by updateScreenPosition
        // is not changed here.
        ++this.tick;
        if (this.tick > 5) {
            if (this.frame == 0) {
                this.frame = 1;
            }
        }
        else if (this.frame == 1) {
            this.frame = 0;
        }
        if (this.tick > 10) {
            this.tick = 0;
        }
        this.updateSway();
        this.updateTimers();
    }
    
    /**
     * Effect lengths in updates: wobble 7, explode 31, haste 101, stun 101, boost 201, hurt 16.
     */
    void updateTimers() {
        if (this.wobbling) {
            ++this.wobbleTimer;
            if (this.wobbleTimer >= 7) {
                this.wobbling = false;
            }
        }
        if (this.exploding) {
            ++this.explodeTimer;
            if (this.explodeTimer > 30) {
                this.crash();
                this.exploding = false;
            }
        }
        if (this.hasted) {
            ++this.hasteTimer;
            // This is reapplied on every update because updateScale has just reset limit.
            this.limit = this.baseLimit * 2 / 3;
            if (this.hasteTimer > 100) {
                this.limit = this.baseLimit;
                this.hasted = false;
            }
        }
        if (this.stunned) {
            ++this.stunTimer;
            // Stun is checked after haste, so it wins when both are active. With baseLimit 20, haste
            // gives limit 13 and stun gives 30. At speed 200 that is 15 or 6 units per update.
            this.limit = this.baseLimit * 3 / 2;
            if (this.stunTimer > 100) {
                this.limit = this.baseLimit;
                this.stunned = false;
            }
        }
        if (this.boosting) {
            ++this.boostTimer;
            // Restored to maxBoost after 201 updates.
            this.boostLimit = 1000;
            if (this.boostTimer > 200) {
                this.boostLimit = this.maxBoost;
                this.boosting = false;
            }
        }
        if (this.hurt) {
            ++this.hurtTimer;
            if (this.hurtTimer > 15) {
                this.hurt = false;
            }
            // For hurtTimer 1 to 11 the offset moves +4, −4, −4, +4, +4 and so on in pairs. This
            // shakes the car, and updateSway then pulls it back toward targetX.
            if (this.hurtTimer < 12) {
                if (this.hurtTimer % 4 < 2) {
                    this.offsetX += 4;
                }
                else {
                    this.offsetX -= 4;
                }
            }
        }
    }
    
    /**
     * Far cars get a larger divisor so they gain distance more slowly. Example: baseLimit 22 at
     * distance 150 gives limit 27, so speed 200 advances 7 per update instead of 9.
     */
    void updateScale() {
        if (this.distance < -400) {
            this.distance = -400;
        }
        if (this.distance > 500) {
            this.distance = 500;
        }
        if (this.distance > 300) {
            this.limit = this.baseLimit + 10;
        }
        else if (this.distance > 100) {
            this.limit = this.baseLimit + 5;
        }
        else {
            this.limit = this.baseLimit;
        }
    }
    
    /**
     * Moves lateralSpeed per update toward targetX and stops exactly on it instead of
     * overshooting.
     */
    void updateSway() {
        ++this.targetTimer;
        if (this.offsetX > this.targetX) {
            this.offsetX -= this.lateralSpeed;
            if (this.offsetX < this.targetX) {
                this.offsetX = this.targetX;
            }
        }
        else if (this.offsetX < this.targetX) {
            this.offsetX += this.lateralSpeed;
            if (this.offsetX > this.targetX) {
                this.offsetX = this.targetX;
            }
        }
        if (this.targetTimer > this.targetInterval) {
            this.targetTimer = 0;
            // % keeps the sign of nextInt, so targetX falls in −99..99. Math.abs brings the
            // interval into 0..99.
            this.targetX = ImageCache.random.nextInt() % 100;
            this.targetInterval = Math.abs(ImageCache.random.nextInt() % 100);
        }
    }
    
    /**
     * Perspective divide with a fixed factor of 70. Example: distance 40, offsetX 25, baseY 0 give
     * zv 140, so screenX = 70·40/140 = 20 and screenY = 70·65/140 = 32.
     */
    void updateScreenPosition() {
        if (this.visible) {
            final int fv = 70;
            final int zv = this.distance + 100;
            int dx = this.offsetX + 15;
            int dy = this.baseY + 100 - 35;
            this.screenX = fv * dx / zv;
            this.screenY = fv * dy / zv;
            // Picks the frame by screen row, so a car projected lower on the screen (nearer) uses
            // frame 0, and higher rows use 6 or 7.
            if (this.screenY + RaceCanvas.centerY > 93) {
                this.frame = 0;
            }
            else if (this.screenY + RaceCanvas.centerY > 73) {
                this.frame = 6;
            }
            else {
                this.frame = 7;
            }
        }
    }
    
    /**
     * For any other kind, the previous imageId, baseLimit and maxBoost stay. targetX copies the
     * current offset, so the car holds still until the first retarget after 200 updates.
     */
    void setKind(final int kind) {
        this.targetX = this.offsetX;
        this.targetInterval = 200;
        this.kind = kind;
        if (this.kind == 0) {
            this.imageId = ImageCache.P1_IMG;
            this.baseLimit = 20;
            this.maxBoost = 50;
        }
        if (this.kind == 1) {
            this.imageId = ImageCache.P2_IMG;
            this.baseLimit = 22;
            this.maxBoost = 80;
        }
        if (this.kind == 2) {
            this.imageId = ImageCache.P3_IMG;
            this.baseLimit = 18;
            this.maxBoost = 10;
        }
        this.boostLimit = this.maxBoost;
        this.limit = this.baseLimit;
        this.baseY = 0;
        this.distance = -30;
        this.frameSpeed = 0;
        this.speed = 0;
        this.accel = 2;
        this.frame = 0;
        this.visible = true;
        this.hurt = false;
        this.hurtTimer = 0;
        this.hasted = false;
        this.hasteTimer = 0;
        this.boosting = false;
        this.boostTimer = 0;
        this.stunned = false;
        this.stunTimer = 0;
        this.pending = false;
        this.pendingCount = 0;
        this.exploding = false;
        this.explodeTimer = 0;
        this.wobbling = false;
        this.wobbleTimer = 0;
    }
    
    /**
     * Each block translates to the canvas centre and translates back afterwards. A sprite is
     * skipped when its left edge would fall past column 127.
     */
    void draw(final Graphics g) {
        if (this.visible) {
            if (this.screenX + RaceState.carFrames[this.kind][this.frame][0] + RaceCanvas.centerX < 127) {
                g.translate(RaceCanvas.centerX, RaceCanvas.centerY);
                // Clips to the frame rectangle given by carFrames columns 0 to 3. The whole image
                // is drawn at the offset in columns 4 and 5, so only that frame shows through the
                // clip.
                g.setClip(this.screenX + RaceState.carFrames[this.kind][this.frame][0], this.screenY + RaceState.carFrames[this.kind][this.frame][1], RaceState.carFrames[this.kind][this.frame][2], RaceState.carFrames[this.kind][this.frame][3]);
                g.drawImage(ImageCache.getImage(this.imageId), this.screenX + RaceState.carFrames[this.kind][this.frame][4], this.screenY + RaceState.carFrames[this.kind][this.frame][5], Graphics.BOTTOM | Graphics.LEFT);
                g.setClip(RaceCanvas.centerX, RaceCanvas.centerY, 128, 128);
                g.translate(-RaceCanvas.centerX, -RaceCanvas.centerY);
            }
            if (this.wobbling) {
                final int wobbleFrameIndex = this.wobbleTimer / 2;
                if (this.screenX + RaceState.itemFrames[wobbleFrameIndex][0] + RaceCanvas.centerX < 127) {
                    g.translate(RaceCanvas.centerX, RaceCanvas.centerY);
                    g.setClip(this.screenX + RaceState.itemFrames[wobbleFrameIndex][0], this.screenY + -10 + RaceState.itemFrames[wobbleFrameIndex][1], RaceState.itemFrames[wobbleFrameIndex][2], RaceState.itemFrames[wobbleFrameIndex][3]);
                    g.setClip(RaceCanvas.centerX, RaceCanvas.centerY, 128, 128);
                    g.translate(-RaceCanvas.centerX, -RaceCanvas.centerY);
                }
            }
            if (this.stunned) {
                g.translate(RaceCanvas.centerX, RaceCanvas.centerY);
                // Every two updates, switches between a 17-wide view of the image's left part and
                // a 14-wide view of the image shifted 17 to the left. Each view is drawn twice, on
                // both sides of the car and 10 above it.
                if (this.stunTimer % 4 < 2) {
                    g.setClip(this.screenX - 20, this.screenY - 10, 17, 11);
                    g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG), this.screenX - 20, this.screenY - 10, Graphics.TOP | Graphics.LEFT);
                    g.setClip(this.screenX + 3, this.screenY - 10, 17, 11);
                    g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG), this.screenX + 3, this.screenY - 10, Graphics.TOP | Graphics.LEFT);
                }
                else {
                    g.setClip(this.screenX - 20, this.screenY - 10, 14, 11);
                    g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG), this.screenX - 20 - 17, this.screenY - 10, Graphics.TOP | Graphics.LEFT);
                    g.setClip(this.screenX + 6, this.screenY - 10, 14, 11);
                    g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG), this.screenX + 6 - 17, this.screenY - 10, Graphics.TOP | Graphics.LEFT);
                }
                if (this.stunTimer < 8) {
                    // stunTimer below 8 gives index 0 to 3. The haste and shield blocks likewise
                    // need three and five rows.
                    final int stunFrameIndex = this.stunTimer / 2;
                    if (this.screenX + RaceState.stunFrames[stunFrameIndex][0] + RaceCanvas.centerX < 127) {
                        g.setClip(this.screenX + RaceState.stunFrames[stunFrameIndex][0], this.screenY + 10 + RaceState.stunFrames[stunFrameIndex][1], RaceState.stunFrames[stunFrameIndex][2], RaceState.stunFrames[stunFrameIndex][3]);
                        g.setClip(RaceCanvas.centerX, RaceCanvas.centerY, 128, 128);
                    }
                }
                g.translate(-RaceCanvas.centerX, -RaceCanvas.centerY);
            }
            if (this.hasted) {
                g.translate(RaceCanvas.centerX, RaceCanvas.centerY);
                if (this.hasteTimer < 6) {
                    final int hasteFrameIndex = this.hasteTimer / 2;
                    if (this.screenX + RaceState.hasteFrames[hasteFrameIndex][0] + RaceCanvas.centerX < 127) {
                        g.setClip(this.screenX + RaceState.hasteFrames[hasteFrameIndex][0], this.screenY + RaceState.hasteFrames[hasteFrameIndex][1], RaceState.hasteFrames[hasteFrameIndex][2], RaceState.hasteFrames[hasteFrameIndex][3]);
                        g.setClip(RaceCanvas.centerX, RaceCanvas.centerY, 128, 128);
                    }
                }
                g.translate(-RaceCanvas.centerX, -RaceCanvas.centerY);
            }
            if (this.boosting) {
                g.translate(RaceCanvas.centerX, RaceCanvas.centerY);
                if (this.boostTimer < 10) {
                    final int shieldFrameIndex = this.boostTimer / 2;
                    if (this.screenX + RaceState.shieldFrames[shieldFrameIndex][0] + RaceCanvas.centerX < 127) {
                        g.setClip(this.screenX + RaceState.shieldFrames[shieldFrameIndex][0], this.screenY + 30 + RaceState.shieldFrames[shieldFrameIndex][1], RaceState.shieldFrames[shieldFrameIndex][2], RaceState.shieldFrames[shieldFrameIndex][3]);
                        g.setClip(RaceCanvas.centerX, RaceCanvas.centerY, 128, 128);
                    }
                }
                g.translate(-RaceCanvas.centerX, -RaceCanvas.centerY);
            }
            if (this.hurt) {
                g.translate(RaceCanvas.centerX, RaceCanvas.centerY);
                // Uses the same two-view blink as the stun icons, drawn 30 above the car.
                if (this.hurtTimer % 4 < 2) {
                    g.setClip(this.screenX - 20, this.screenY - 30, 17, 11);
                    g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG), this.screenX - 20, this.screenY - 30, Graphics.TOP | Graphics.LEFT);
                    g.setClip(this.screenX + 3, this.screenY - 30, 17, 11);
                    g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG), this.screenX + 3, this.screenY - 30, Graphics.TOP | Graphics.LEFT);
                }
                else {
                    g.setClip(this.screenX - 20, this.screenY - 30, 14, 11);
                    g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG), this.screenX - 20 - 17, this.screenY - 30, Graphics.TOP | Graphics.LEFT);
                    g.setClip(this.screenX + 6, this.screenY - 30, 14, 11);
                    g.drawImage(ImageCache.getImage(ImageCache.YAN_IMG), this.screenX + 6 - 17, this.screenY - 30, Graphics.TOP | Graphics.LEFT);
                }
                g.translate(-RaceCanvas.centerX, -RaceCanvas.centerY);
            }
            if (this.exploding) {
                this.drawExplosion(g);
            }
        }
    }
    
    /**
     * Phases: timer 0 to 13 draws a ring and cross whose radius shrinks from 24 to 11. Timer 14 to
     * 23 draws a radius-10 ring that alternates colour each update. Timer 24 to 29 uses
     * crashFrames.
     */
    void drawExplosion(final Graphics g) {
        g.setClip(0, 0, 128, 128);
        g.translate(RaceCanvas.centerX, RaceCanvas.centerY);
        if (this.explodeTimer < 14) {
            g.setColor(183, 212, 255);
            final int radius = 24 - this.explodeTimer;
            // The ring is centred 20 above screenY, and the cross lines reach 3 past the ring.
            g.drawArc(this.screenX - radius, this.screenY - 20 - radius, 2 * radius, 2 * radius, 0, 360);
            g.drawLine(this.screenX - radius - 3, this.screenY - 20, this.screenX + radius + 3, this.screenY - 20);
            g.drawLine(this.screenX, this.screenY - 20 - radius - 3, this.screenX, this.screenY - 20 + radius + 3);
        }
        else if (this.explodeTimer < 24) {
            if (this.explodeTimer % 2 == 0) {
                g.setColor(183, 212, 255);
            }
            else {
                g.setColor(255, 0, 0);
            }
            final int radius = 10;
            g.drawArc(this.screenX - radius, this.screenY - 20 - radius, 2 * radius, 2 * radius, 0, 360);
            g.drawLine(this.screenX - radius - 3, this.screenY - 20, this.screenX + radius + 3, this.screenY - 20);
            g.drawLine(this.screenX, this.screenY - 20 - radius - 3, this.screenX, this.screenY - 20 + radius + 3);
        }
        else if (this.explodeTimer < 30) {
            // Timer 24 to 29 gives index 0 to 2. At timer 30 nothing is drawn before updateTimers
            // ends the explosion at 31.
            final int crashFrameIndex = (this.explodeTimer - 24) / 2;
            if (this.screenX + RaceState.crashFrames[crashFrameIndex][0] + RaceCanvas.centerX < 127) {
                g.setClip(this.screenX + RaceState.crashFrames[crashFrameIndex][0], this.screenY + RaceState.crashFrames[crashFrameIndex][1], RaceState.crashFrames[crashFrameIndex][2], RaceState.crashFrames[crashFrameIndex][3]);
                g.setClip(RaceCanvas.centerX, RaceCanvas.centerY, 128, 128);
            }
        }
        g.translate(-RaceCanvas.centerX, -RaceCanvas.centerY);
    }
    
    void randomEvent() {
        // nextInt() % 4 lies in −3..3, and Math.abs maps it to 0..3.
        final int roll = Math.abs(ImageCache.random.nextInt() % 4);
        if (roll == 0) {
            // Only the first case that applies fires: RaceState's crash animation if its distance
            // is ahead of this car; otherwise rival 1, then rival 0, if ahead and below 500. The
            // wobble starts in every case.
            if (RaceState.distance > this.distance) {
                RaceState.startCrashAnim();
            }
            else if (RaceCanvas.rivals[1].distance > this.distance && RaceCanvas.rivals[1].distance < 500) {
                RaceCanvas.rivals[1].explode();
            }
            else if (RaceCanvas.rivals[0].distance > this.distance && RaceCanvas.rivals[0].distance < 500) {
                RaceCanvas.rivals[0].explode();
            }
            this.wobbling = true;
            this.wobbleTimer = 0;
        }
        // A boost makes crash and hitObstacle do nothing for 201 updates.
        if (roll == 1) {
            this.boostTimer = 0;
            this.boosting = true;
        }
        if (roll == 2) {
            this.stunTimer = 0;
            this.stunned = true;
        }
        if (roll == 3) {
            this.hasteTimer = 0;
            this.hasted = true;
        }
    }
    
    /**
     * Moves 15 away from target on each side. Equal positions do not move. No lower bound is
     * applied to speed here.
     */
    void pushAwayFrom(final int target) {
        if (target > this.offsetX) {
            this.offsetX -= 15;
        }
        if (target < this.offsetX) {
            this.offsetX += 15;
        }
        this.speed -= 10;
    }
    
    void hitObstacle(final int lane) {
        if (!this.hurt && !this.boosting) {
            this.hurt = true;
            this.hurtTimer = 0;
            // The floor of 50 never lifts a car that was slower before the hit.
            int floor = this.speed < 50 ? this.speed : 50;
            // Example: kind 1 (maxBoost 80) at speed 200 drops to 130. Kind 2 (maxBoost 10) at
            // speed 100 would reach −40, so it is raised to the floor of 50.
            this.speed = this.speed - 150 + this.maxBoost;
            if (this.speed < floor) {
                this.speed = floor;
            }
            this.lane = lane;
        }
    }
}
