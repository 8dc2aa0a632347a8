/*
 * Maps animation progress through a viscous-fluid curve scaled by 8. The curve rises as x minus (1
 * - e^-x) at first, then eases exponentially toward its end.
 */
package com.talrevio.page.reader.readerpaper;

import android.view.animation.Interpolator;

public class ViscousFluidInterpolator implements Interpolator {
    private static final float VISCOUS_FLUID_SCALE = 8.0f;
    private static final float VISCOUS_FLUID_NORMALIZE;
    private static final float VISCOUS_FLUID_OFFSET;

    static {
        // Normalizes the curve so that input 1 maps to 1, which makes the offset about zero.
        VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(1.0f);
        VISCOUS_FLUID_OFFSET = 1.0f - VISCOUS_FLUID_NORMALIZE * viscousFluid(1.0f);
    }

    private static float viscousFluid(float x) {
        x *= VISCOUS_FLUID_SCALE;
        if (x < 1.0f) {
            x -= 1.0f - (float) Math.exp(-x);
        } else {
            // This is e^-1, the value the first branch reaches at scaled x 1, so the two branches
            // join without a jump.
            float start = 0.36787945f;
            x = start + (1.0f - start) * (1.0f - (float) Math.exp(1.0f - x));
        }
        return x;
    }

    @Override
    public float getInterpolation(float input) {
        final float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(input);
        if (interpolated > 0) {
            return interpolated + VISCOUS_FLUID_OFFSET;
        }
        return interpolated;
    }
}
