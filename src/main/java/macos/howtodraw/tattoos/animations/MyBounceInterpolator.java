package macos.howtodraw.tattoos.animations;

import android.view.animation.Interpolator;

/**
 * A damped bounce: the value overshoots 1 and settles on it. A larger amplitude keeps the bounce
 * longer; a larger frequency makes it swing faster.
 */
public class MyBounceInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
