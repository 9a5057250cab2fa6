/*
 * Paints a rectangle of the given size with a black-and-white linear gradient whose seven color
 * stops move with an animation stage. The constructor fixes the colors, optionally swapped and
 * ordered by the reversed flag, and builds two stop buffers over one shared offsets array. Each
 * paint call rewrites the four inner offsets for the stage, hands both buffers to the brush and
 * fills the bounds.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

class LinearGradientPaint2 implements IRenderable {
    /**
     * Seven stops; entries 0, 3 and 6 stay at 0, 0.5 and 1, while computeOffsets rewrites entries
     * 1, 2, 4 and 5.
     */
    private final float[] offsets;
    private final ArrayBuffer startGradient;
    private final ArrayBuffer endGradient;
    private Rectangle2 bounds =new Rectangle2();
    private final LinearGradientBrush brush;
    public final boolean reversed;

    public LinearGradientPaint2(Size2 size, boolean deep, int depth, boolean drawShaderOnTop) {
        this.reversed = deep;

        Color2 leftColor = Color2.getBlack().copy();
        Color2 rightColor = Color2.getWhite().copy();

        // One-element arrays let the swap helper hand back colors, which are then copied into the
        // original objects the brush uses.
        if (drawShaderOnTop) {
            // swap the two colors through one-element holders and write the results back
            Color2[] c0 = new Color2[]{ leftColor };
            Color2[] c6 = new Color2[]{ rightColor };
            MiscUtils.swapFirstColor(c0, c6);

            c0[0].copyTo(leftColor);
            c6[0].copyTo(rightColor);
        }

        Color2[] shaderColors;
        // Reversed puts the left color at both ends and the right color in the middle three stops;
        // the other order swaps these roles.
        if (this.reversed) {
            shaderColors = new Color2[]{
                    leftColor, leftColor,
                    rightColor, rightColor, rightColor,
                    leftColor, leftColor
            };
        } else {
            shaderColors = new Color2[]{
                    rightColor, rightColor,
                    leftColor, leftColor, leftColor,
                    rightColor, rightColor
            };
        }

        offsets = new float[]{0, 0, 0, 0.5f, 1, 1, 1};
        // Stage 0 gives the starting layout before any paint call.
        computeOffsets(this.reversed, 0, offsets);

        startGradient = new ArrayBuffer(4);
        startGradient.setItems(shaderColors);
        startGradient.setValues(offsets);

        endGradient = new ArrayBuffer(4);
        endGradient.setItems(shaderColors);
        endGradient.setValues(offsets);

        bounds = new Rectangle2(0, 0, size.getWidth(), size.getHeight());
        brush = LinearGradientBrush.create(bounds, leftColor, rightColor, depth);
    }

    @Override
    public final void dispose() {
        brush.dispose();
    }

    @Override
    public final void paint(float stage, GraphicsContext ctx) {
        computeOffsets(this.reversed, stage, offsets);

        brush.setColorBlend(endGradient);
        // The start buffer is set last, so it is the blend the brush holds when the fill runs.
        brush.setColorBlend(startGradient);

        ctx.fillRectangle(brush, bounds.toRectangleF());
    }

    /**
     * With deep false the stage is inverted first. Example, deep and stage 0.5: off0 0.25, off1
     * 0.75, off2 0.125, off3 0.875, so offsets become {0, 0.125, 0.25, 0.5, 0.75, 0.875, 1}. Stage
     * 0 puts all four at 0.5; stage 1 pushes them to 0, 0, 1, 1.
     */
    private static void computeOffsets(boolean deep, float stage, float[] offsets) {
        if (!deep) {
            stage = 1 - stage;
        }

        float off0 = 0.5f * (1 - stage);
        float off1 = 0.5f * (1 + stage);

        float off2 = off0 * (1 - stage);
        float off3 = off1 * (1 - stage) + stage;

        offsets[1] = off2;
        offsets[2] = off0;
        offsets[4] = off1;
        offsets[5] = off3;
    }
}
