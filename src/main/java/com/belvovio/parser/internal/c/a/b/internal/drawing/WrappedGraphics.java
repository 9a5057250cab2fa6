/*
 * Binds AbstractGraphics to a Bitmap2: each native context is built from the bitmap on demand, and
 * the reported bounds are the bitmap's width and height.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.vendor.shaded.graphics.internal.gdi.GraphicsContext;
import com.belvovio.parser.internal.text.sst.Size2;

public class WrappedGraphics extends AbstractGraphics implements Canvas, RegionRenderer {
    /**
     * Must be non-null; both constructors check this with a debug assertion.
     */
    private final Bitmap2 target;

    public WrappedGraphics(Bitmap2 target, RenderOptions style) {
        super(style);
        Debug.assertTrue(target != null);
        this.target = target;
    }

    public WrappedGraphics(Bitmap2 target) {
        // Without explicit options the flag is off, so contexts get text quality 1 and
        // interpolation 5.
        super(new RenderOptions(false));
        Debug.assertTrue(target != null);

        this.target = target;
    }

    @Override
    protected GraphicsContext createNative() {
        // Called again after dispose, which yields a new context over the same bitmap.
        return GraphicsContext.fromBitmap(target);
    }

    @Override
    public Size2 getBounds() {
        // The size is not affected by setScale.
        return new Size2(target.getWidth(), target.getHeight());
    }
}
