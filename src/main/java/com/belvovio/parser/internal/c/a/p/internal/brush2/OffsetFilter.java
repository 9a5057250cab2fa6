/*
 * Copies a layer shifted by a fixed offset: each output pixel (x, y) takes the input pixel at (x -
 * ox, y - oy). The offset is first converted to device pixels through the context. prepareRegion
 * makes the output buffer span both the render region and the free region.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush2;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class OffsetFilter extends BaseFilter {

    private float offsetX;
    private float offsetY;
    private String layerName;

    public OffsetFilter(String layerName, String name, float offsetX, float offsetY, boolean forward) {
        super(name, false);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.layerName = layerName;
    }

    @Override
    protected RenderResult prepareRegion(FilterContext ctx, Rectangle2 renderRegion, Rectangle2 freeRegion) {
        Rectangle2 extended = Rectangle2.union(renderRegion.copy(), freeRegion.copy());
        return new BufferedRegion(renderRegion.copy(), extended.copy());
    }

    @Override
    protected void renderLighting(FilterContext ctx, Rectangle2 freeRegion, RenderResult output) {
        // The offset is mapped into device units and then converted to whole pixels, so fractional
        // shifts are not interpolated.
        PointF2 offs = ctx.toDeviceOffset(offsetX, offsetY).toPointF();

        int ox = TypeHelper.castToInt(offs.getX(), 13);
        int oy = TypeHelper.castToInt(offs.getY(), 13);

        RenderResult input = ctx.getInput(freeRegion.copy(), layerName);
        float A = 0;
        float R = 0;
        float G = 0;
        float B = 0;
        for (int x = freeRegion.getLeft(); x < freeRegion.getRight(); x++)
        {
            for (int y = freeRegion.getTop(); y < freeRegion.getBottom(); y++)
            {
                float[] r1 = {R};
                float[] g1 = {G};
                float[] b1 = {B};
                float[] a1 = {A};
                // Subtracting moves the content by the offset. With ox 5, output x 10 reads input
                // x 5, so a positive offset shifts the image right, and down for oy.
                input.getPixel(x - ox, y - oy, r1, g1, b1, a1);
                R = r1[0];
                G = g1[0];
                B = b1[0];
                A = a1[0];
                output.setPixel(x, y, R, G, B, A);
            }
        }
    }
}
