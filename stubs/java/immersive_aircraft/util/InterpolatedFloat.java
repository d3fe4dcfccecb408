// Stand-in for Immersive Aircraft's interpolated float: a value eased toward a target each tick, readable between ticks.
package immersive_aircraft.util;

public class InterpolatedFloat {
    private float previous;
    private float value;

    /** Moves 1/steps of the way to the target (steps below 1 count as 1). */
    public void update(float target, float steps) {
        previous = value;
        value += (target - value) / Math.max(1f, steps);
    }

    /** The value after the last update. */
    public float getSmooth() {
        return value;
    }

    /** Between the previous and the current value. */
    public float get(float tickDelta) {
        return previous + (value - previous) * tickDelta;
    }
}
