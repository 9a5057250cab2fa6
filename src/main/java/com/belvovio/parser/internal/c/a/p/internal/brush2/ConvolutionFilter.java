/*
 * Replaces each pixel of a layer with the per-channel maximum (dilation) or minimum (erosion) over
 * a rectangular window centred on it. renderLighting turns the configured radii into device-pixel
 * half-sizes and fetches the named input layer for the free region. It then runs a per-column job
 * in parallel across the region's x range. Each job walks its column from top to bottom and writes
 * its results into the shared output.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Action1;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncCallback2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncOperation;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IAsyncResult2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.threading.AsyncCall;
import com.belvovio.parser.internal.c.a.p.internal.threading.AsyncInvoker;

public class ConvolutionFilter extends BaseFilter {
    /**
     * Half-sizes of the window before scaling; once converted to device pixels, the sampled window
     * spans 2 * half-size + 1 pixels on each axis.
     */
    private int radiusX;
    private int radiusY;
    /**
     * True selects the maximum over the window, false the minimum.
     */
    private boolean useMax;
    private String layerName;

    public ConvolutionFilter(String layerName, String name, int radiusX, int radiusY, boolean useMax, boolean dualLayer) {
        super(name, dualLayer);
        this.layerName = layerName;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.useMax = useMax;
    }

    @Override
    protected void renderLighting(FilterContext ctx, final Rectangle2 freeRegion, final RenderResult output)
    {
        final int[] sampleSizeX = new int[1];
        // The half-size follows both the transform's X scale element and the context's X scale,
        // and is then made an int. For example, radiusX 2 with element 1.5 and scale 1 gives 3.0,
        // so the window reaches 3 pixels to each side.
        sampleSizeX[0] = TypeHelper.castToInt(radiusX * ctx.getTransform().getElements()[0] * ctx.getScaleX(), 13);

        final int[] sampleSizeY = new int[1];
        sampleSizeY[0] = TypeHelper.castToInt(radiusY * ctx.getTransform().getElements()[3] * ctx.getScaleY(), 13);

        // The job reads these values, so they are kept in final one-element arrays; a Java inner
        // class can only read final or effectively final locals.
        final RenderResult[] inputs = new RenderResult[1];
        inputs[0] = ctx.getInput(freeRegion.copy(), layerName);
        inputs[0].setSampler(new PixelSampler());
        inputs[0].setKernel(kernel());
        final int[] sx = new int[1];
        // The window is 2 * size + 1 wide, from x - size to x + size, so it is centred: with
        // size 2 it covers offsets -2..2.
        sx[0] = sampleSizeX[0] * 2 + 1;
        final int[] sy = new int[1];
        sy[0] = sampleSizeY[0] * 2 + 1;

        // Each invocation handles one column x and every row of the region, so jobs running in
        // parallel write to separate columns of the output.
        Action1<Integer> job = new Action1<Integer>() {
            @Override
            public void invoke(Integer x) {
                float Rx = 0;
                float Gx = 0;
                float Bx = 0;
                float Ax = 0;

                float A = 0.0f;
                float R = 0.0f;
                float G = 0.0f;
                float B = 0.0f;
                int yEnd = freeRegion.getBottom();
                for (int y = freeRegion.getTop(); y < yEnd; y++)
                {
                    float[] r0 = {R};
                    float[] g0 = {G};
                    float[] b0 = {B};
                    float[] a0 = {A};
                    // The accumulator starts at the centre pixel, not at zero, because in min mode
                    // a zero start would force every channel to zero. The centre also lies inside
                    // the window, so this start does not change the max result.
                    inputs[0].getPixel(x, y, r0, g0, b0, a0);
                    R = r0[0];
                    G = g0[0];
                    B = b0[0];
                    A = a0[0];

                    // take the maximum or minimum over the neighbourhood window
                    for (int v = 0; v < sy[0]; v++)
                    {
                        for (int u = 0; u < sx[0]; u++)
                        {
                            float[] r1 = {Rx};
                            float[] g1 = {Gx};
                            float[] b1 = {Bx};
                            float[] a1 = {Ax};
                            // The offsets u and v step from -size to +size around (x, y), so
                            // samples near the edge of the free region reach up to size pixels
                            // beyond it.
                            inputs[0].getPixel(x - sampleSizeX[0] + u, y - sampleSizeY[0] + v,
                                    r1, g1, b1, a1);
                            Rx = r1[0];
                            Gx = g1[0];
                            Bx = b1[0];
                            Ax = a1[0];

                            // Each channel is compared on its own, so one output pixel can take R
                            // from one neighbour and A from another.
                            if (useMax)
                            {
                                R = MathHelper.max(R, Rx);
                                G = MathHelper.max(G, Gx);
                                B = MathHelper.max(B, Bx);
                                A = MathHelper.max(A, Ax);
                            }
                            else
                            {
                                R = MathHelper.min(R, Rx);
                                G = MathHelper.min(G, Gx);
                                B = MathHelper.min(B, Bx);
                                A = MathHelper.min(A, Ax);
                            }
                        }
                    }

                    output.setPixel(x, y, R, G, B, A);
                }

            }
        };

        // The workload estimate is the region's area times the window's area. A 100 by 50 region
        // with a 3 by 3 window gives 45,000 sample reads, and that figure is what forWorkload
        // receives.
        int iterations = freeRegion.getWidth() * freeRegion.getHeight() * sy[0] * sx[0];
        ParallelExecutor.forWorkload(iterations)
            .forRange((int)freeRegion.getLeft(), (int)freeRegion.getRight(), job);
    }

    private static abstract class PixelOperation extends AsyncOperation {
        public abstract float[] transform(float[] col, float[] kernel);

        public IAsyncResult2 beginOperation(final float[] pSrc, final float[] kernel, AsyncCallback2 callback, Object state) {
            return AsyncInvoker.begin(new AsyncCall(this, callback, state) {
                @Override
                public void run() {
                    PixelOperation.this.pushResult(PixelOperation.this.transform(pSrc, kernel));
                }
            });
        }

        public float[] endOperation(IAsyncResult2 result) {
            AsyncInvoker.end(this, result);
            return (float[])peekResult();
        }
    }
}
