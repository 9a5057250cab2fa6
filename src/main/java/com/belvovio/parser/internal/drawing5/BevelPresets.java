/*
 * Builds an EdgeStyle from the top and bottom bevels of a ThreeDFormatData. A static table maps
 * bevel types 0 to 11 to a CurvePresets point list with its enabled flags. create looks up each
 * present bevel's type in that table and wraps the curve, width and height in a SurfaceExtruder. A
 * bevel that is null or whose type has no entry gives no extruder, and when neither side gives one
 * the result is null rather than an empty EdgeStyle.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.CurvePresets;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.EdgeStyle;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.SurfaceExtruder;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class BevelPresets {

    /**
     * Threshold for the top bevel's width (X) and height (Y) in create.
     */
    public static final Vector2F MIN_SIZE = new Vector2F(1, 1);
    public static final Vector2F DEFAULT_SIZE = new Vector2F(8, 8);
    private static final Dictionary<Integer, BevelPresets.BevelPreset> PRESETS = new Dictionary<>();

    // Bevel type index -> curve preset
    static {
        // The table runs in reverse letter order: type 0 gets PRESET_L and type 11 gets PRESET_A.
        PRESETS.addItem(Integer.valueOf(0), new BevelPresets.BevelPreset(CurvePresets.PRESET_L.getPoints(), CurvePresets.PRESET_L.getEnabledFlags()));
        PRESETS.addItem(Integer.valueOf(1), new BevelPresets.BevelPreset(CurvePresets.PRESET_K.getPoints(), CurvePresets.PRESET_K.getEnabledFlags()));
        PRESETS.addItem(Integer.valueOf(2), new BevelPresets.BevelPreset(CurvePresets.PRESET_J.getPoints(), CurvePresets.PRESET_J.getEnabledFlags()));
        PRESETS.addItem(Integer.valueOf(3), new BevelPresets.BevelPreset(CurvePresets.PRESET_I.getPoints(), CurvePresets.PRESET_I.getEnabledFlags()));
        PRESETS.addItem(Integer.valueOf(4), new BevelPresets.BevelPreset(CurvePresets.PRESET_H.getPoints(), CurvePresets.PRESET_H.getEnabledFlags()));
        PRESETS.addItem(Integer.valueOf(5), new BevelPresets.BevelPreset(CurvePresets.PRESET_G.getPoints(), CurvePresets.PRESET_G.getEnabledFlags()));
        PRESETS.addItem(Integer.valueOf(6), new BevelPresets.BevelPreset(CurvePresets.PRESET_F.getPoints(), CurvePresets.PRESET_F.getEnabledFlags()));
        PRESETS.addItem(Integer.valueOf(7), new BevelPresets.BevelPreset(CurvePresets.PRESET_E.getPoints(), CurvePresets.PRESET_E.getEnabledFlags()));
        PRESETS.addItem(Integer.valueOf(8), new BevelPresets.BevelPreset(CurvePresets.PRESET_D.getPoints(), CurvePresets.PRESET_D.getEnabledFlags()));
        PRESETS.addItem(Integer.valueOf(9), new BevelPresets.BevelPreset(CurvePresets.PRESET_C.getPoints(), CurvePresets.PRESET_C.getEnabledFlags()));
        PRESETS.addItem(Integer.valueOf(10), new BevelPresets.BevelPreset(CurvePresets.PRESET_B.getPoints(), CurvePresets.PRESET_B.getEnabledFlags()));
        PRESETS.addItem(Integer.valueOf(11), new BevelPresets.BevelPreset(CurvePresets.PRESET_A.getPoints(), CurvePresets.PRESET_A.getEnabledFlags()));
    }

    public static EdgeStyle create(ThreeDFormatData threeDFormat) {

        SurfaceExtruder top = null;
        SurfaceExtruder bottom = null;

        if (threeDFormat.getTopBevel() != null) {
            // Single-element array acting as an out parameter for tryGetValue; its slot is read
            // only when hasValue is true.
            BevelPresets.BevelPreset curverPreset[] = new BevelPresets.BevelPreset[]{null};
            boolean hasValue = PRESETS.tryGetValue(threeDFormat.getTopBevel().getBevelType(), curverPreset);
            if (hasValue) {
                // Top bevel values below MIN_SIZE (1) are replaced by their absolute value, so a
                // width of -3 becomes 3 and 0.5 stays 0.5, while 5 passes through unchanged.
                float width = (float) (threeDFormat.getTopBevel().getWidth() < BevelPresets.MIN_SIZE.getX() ? MathHelper.abs(threeDFormat.getTopBevel().getWidth()) : threeDFormat.getTopBevel().getWidth());
                float height = (float) (threeDFormat.getTopBevel().getHeight() < BevelPresets.MIN_SIZE.getY() ? MathHelper.abs(threeDFormat.getTopBevel().getHeight()) : threeDFormat.getTopBevel().getHeight());

                top = new SurfaceExtruder(width, height, curverPreset[0].getPoints(), curverPreset[0].getEnabledFlags());
            }
        }

        if (threeDFormat.getBottomBevel() != null) {
            BevelPresets.BevelPreset[] curverPreset = new BevelPresets.BevelPreset[]{null};

            boolean hasValue = PRESETS.tryGetValue(threeDFormat.getBottomBevel().getBevelType(), curverPreset);
            if (hasValue) {
                // The bottom bevel takes absolute values directly, with no threshold check.
                float width = (float) MathHelper.abs(threeDFormat.getBottomBevel().getWidth());
                float height = (float) MathHelper.abs(threeDFormat.getBottomBevel().getHeight());
                bottom = new SurfaceExtruder(width, height, curverPreset[0].getPoints(), curverPreset[0].getEnabledFlags());
            }
        }

        // Either side may be null in the returned EdgeStyle, but not both.
        return (top != null || bottom != null) ? new EdgeStyle(top, bottom) : null;
    }

    /**
     * Immutable-from-outside pair of curve points and per-point flags; the setters are private, so
     * only the constructor assigns them, and the arrays are stored by reference.
     */
    private static class BevelPreset {

        private Vector2F[] points;
        private boolean[] enabledFlags;

        public BevelPreset(Vector2F[] points, boolean[] enabledFlags) {
            this.setPoints(points);
            this.setEnabledFlags(enabledFlags);
        }

        public final Vector2F[] getPoints() {
            return points;
        }

        private void setPoints(Vector2F[] value) {
            points = value;
        }

        public final boolean[] getEnabledFlags() {
            return enabledFlags;
        }

        private void setEnabledFlags(boolean[] value) {
            enabledFlags = value;
        }

    }

}
