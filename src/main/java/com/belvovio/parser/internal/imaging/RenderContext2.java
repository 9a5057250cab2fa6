/*
 * Connects a TIFF image's clip callback to render targets. Each draw method runs a region pass
 * over a clip rectangle's bounds, one for an int-array renderer and one for a byte renderer.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class RenderContext2 {

    protected final ClipCallback content;
    protected final TiffImageData owner;

    public RenderContext2(TiffImageData image, ClipCallback content) {
        this.owner = image;
        this.content = content;
    }

    /**
     * Size and completion state come straight from the clip callback, not from the owning image.
     */
    public final ConversionSettings getSize() {
        return this.content.getState();
    }

    public final boolean isComplete() {
        return this.content.isVisible();
    }

    public final ClipCallback getContent() {
        return this.content;
    }

    /**
     * The finally block disposes the target when it implements Disposable, even if rendering
     * throws, so callers must not reuse the target afterwards.
     */
    void drawPage(Rectangle2 clipRect, IntArrayCallback target) {
        IntArrayCallback renderTarget = target;

        try {
            CallbackRegionAdapter cb = new CallbackRegionAdapter(this.content, renderTarget);
            AreaProcessor.processFullArea(clipRect.getBounds(), cb);
        } finally {
            if (TypeUtils.isInstanceOf(renderTarget, Disposable.class)) {
                ((Disposable) renderTarget).dispose();
            }

        }
    }

    /**
     * Follows the same flow as drawPage, except that the adapter also receives the conversion
     * settings.
     */
    void drawPageWith(Rectangle2 clipRect, ConversionSettings rate, ByteRenderer target) {
        ByteRenderer renderTarget = target;

        try {
            ByteRenderAdapter cb = new ByteRenderAdapter(this.content, renderTarget, rate);
            AreaProcessor.processFullArea(clipRect.getBounds(), cb);
        } finally {
            if (TypeUtils.isInstanceOf(renderTarget, Disposable.class)) {
                ((Disposable) renderTarget).dispose();
            }

        }
    }
}
