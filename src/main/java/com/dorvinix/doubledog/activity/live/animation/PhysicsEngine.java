package com.dorvinix.doubledog.activity.live.animation;

/**
 * Class for moving sparks within real time physics environment.
 *
 */
public class PhysicsEngine {
    private static final float WIND = -0.1f;

    /**
     * Move spark to new position at specific moment
     *
     * @param spark       spark to move
     * @param elapsedTime spec millisecond
     */
    static void move(SparkBase spark, long elapsedTime) {
        // Velocity is updated before position, so the offset already includes this frame's wind
        // and gravity. For example, 16 ms gives 0.016 s and an x velocity change of -0.0016.
        float secondFraction = elapsedTime / 1000f;
        float xVelocityDiff = WIND * secondFraction;
        float yVelocityDiff = spark.gravity * secondFraction;

        spark.mVelocity.x += xVelocityDiff;
        spark.mVelocity.y += yVelocityDiff;

        float xOffset = spark.mVelocity.x * secondFraction;
        float yOffset = spark.mVelocity.y * secondFraction;

        spark.mPosition.offset(xOffset, yOffset);
    }
}
