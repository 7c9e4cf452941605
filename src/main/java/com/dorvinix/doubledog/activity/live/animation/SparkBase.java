package com.dorvinix.doubledog.activity.live.animation;

import android.graphics.Canvas;
import android.graphics.PointF;

/**
 * Base class for bouncing spark.
 *
 */
public abstract class SparkBase {
    /**
     * Current position of spark.
     */
    protected PointF mPosition;
    /**
     * Velocity vector of spark.
     */
    protected PointF mVelocity;
    /**
     * Vertical acceleration that PhysicsEngine.move adds to the y velocity, scaled by elapsed
     * seconds.
     */
    protected float gravity;
    protected float drag;
    /**
     * Stamp of creating time.
     */
    protected final long startTime = System.currentTimeMillis();

    /**
     * Copies the coordinates into new points, so the caller's PointF objects can change later
     * without moving this spark.
     */
    public SparkBase(PointF initPos, PointF initVelocity) {
        mPosition = new PointF(initPos.x, initPos.y);
        mVelocity = new PointF(initVelocity.x, initVelocity.y);
    }

    /**
     * Draw spark in canvas.
     *
     * @param canvas  canvas to draw on.
     * @param left    left x position of canvas to draw corner bitmap.
     * @param top     top y position of canvas to draw corner bitmap.
     * @param zoom    percentage of zoom canvas.
     * @param infEdge whether is spark shooting from infinity edge.
     */
    public abstract void draw(Canvas canvas, float left, float top, float zoom, boolean infEdge);

    /**
     * Whether showing exploding effect or not.
     */
    public abstract boolean isExploding();
}
