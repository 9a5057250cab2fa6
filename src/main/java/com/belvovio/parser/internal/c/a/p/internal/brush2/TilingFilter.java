/*
 * Fills the output by repeating the named input layer as tiles: each output coordinate outside the
 * input's bounds is wrapped back inside them, and the pixel found there is copied. The bounds are
 * the BufferedRegion's own bounds when the input is one; otherwise they come from the input's
 * position and size.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush2;

import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class TilingFilter extends BaseFilter {
    private String layerName;

    @Override
    protected void renderLighting(FilterContext ctx, Rectangle2 freeRegion, RenderResult output)
    {
        RenderResult input = ctx.getInput(freeRegion.copy(), layerName);
        float A = 0f;
        float R = 0f;
        float G = 0f;
        float B = 0f;
        Rectangle2 bounds;
        if (TypeHelper.isInstance(input, BufferedRegion.class))
        {
            bounds = ((BufferedRegion)input).getBounds();
        }
        else
        {
            bounds = new Rectangle2(input.getX(),
                input.getY(), input.getWidth(), input.getHeight());
        }
        bounds = bounds.copy();
        int tx = 0;
        int ty = 0;

        // coordinates outside the input bounds wrap around, repeating the input as tiles
        for (int x = freeRegion.getLeft(); x < freeRegion.getRight(); x++)
        {
            if (x < bounds.getLeft())
            {
                // Left of the bounds, counting back from the right edge keeps the period. With
                // left 10 and width 4, x 8 maps to 13 - (1 % 4) = 12, which matches x 16 on the
                // other side. A zero width makes the % throw ArithmeticException.
                tx = bounds.getRight() - 1 - (bounds.getLeft() - x - 1) % bounds.getWidth();
            }
            else if (x >= bounds.getRight())
            {
                // Right of the bounds, with left 10 and width 4 (so right is 14), x 16 maps to 10
                // + 2 % 4 = 12.
                tx = bounds.getLeft() + (x - bounds.getRight()) % bounds.getWidth();
            }
            else
            {
                tx = x;
            }

            // tx depends only on x, so it is worked out once per column; rows wrap in the same
            // way, using top and height.
            for (int y = freeRegion.getTop(); y < freeRegion.getBottom(); y++)
            {
                if (y < bounds.getTop())
                {
                    ty = bounds.getBottom() - 1 - (bounds.getTop() - y - 1) % bounds.getHeight();
                }
                else if (y >= bounds.getBottom())
                {
                    ty = bounds.getTop() + (y - bounds.getBottom()) % bounds.getHeight();
                }
                else
                {
                    ty = y;
                }

                float[] r = {R};
                float[] g = {G};
                float[] b = {B};
                float[] a = {A};

                input.getPixel(tx, ty, r, g, b, a);
                R = r[0];
                G = g[0];
                B = b[0];
                A = a[0];
                output.setPixel(x, y, R, G, B, A);
            }
        }
    }

    public TilingFilter(String layerName, String name, boolean forward) {
        super(name, false);
        this.layerName = layerName;
    }
}
