/*
 * A RasterImage2 base that writes pixel rows either straight into a NativeSurface source holder or
 * through a PixelStreamer-built saver. On the saver path, processRows may first apply an 8-bit
 * palette built from the pixels. writeIntPixels then writes the rows and calls renderRegion, which
 * assigns the saver as source, runs the applyRange and initialize hooks, and sets the rendering
 * flag. Settings changes are forwarded to a SettingsAware source holder, and end disposes
 * everything under the lock.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.palette.PaletteBuilder;
import com.belvovio.parser.internal.c.a.s.internal.pixels.PixelStreamer;
import com.belvovio.parser.internal.ported.imaging.runtime.internal.rendering.BrushStyle;
import com.belvovio.parser.internal.ported.imaging.runtime.internal.rendering.ImageTagSet;
import com.belvovio.parser.internal.ported.imaging.runtime.internal.rendering.NativeSurface;
import com.belvovio.parser.internal.ported.imaging.runtime.internal.rendering.PixelSaver;
import com.belvovio.parser.internal.ported.imaging.runtime.internal.rendering.SettingsAware;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.ported.imaging.runtime.ms.System.IDisposable;

public abstract class RenderingBase extends RasterImage2 {
    protected RenderingBase() {
    }

    @Override
    public final boolean isNativeSurface() {
        return ObjectCasts.isInstanceOf(this.getSourceHolder(), NativeSurface.class);
    }

    @Override
    public final void end() {
        synchronized(this.lock) {
            try {
                this.disposeInternal(true);
                this.releaseSource();
            } finally {
                this.setDisposed(true);
            }

        }
    }

    /**
     * This hook is called from renderRegion with the default width and height, only when a brush
     * style was assigned.
     */
    protected abstract void applyRange(int width, int height);

    /**
     * This hook runs after every renderRegion, including when no brush style was assigned. The
     * default does nothing.
     */
    protected void initialize() {
    }

    @Override
    public final void processRows(Rectangle2 sourceRect, int[] indexImage) {
        if (!ObjectCasts.isInstanceOf(this.getSourceHolder(), NativeSurface.class)) {
            // A palette is built only when the rectangle fits the pixel format and a processor is
            // present.
            if (Rectangle2.isCompatible(sourceRect, this.getPixelFormat()) && this.hasProcessor()) {
                int depth = 8;
                this.applyPalette(PaletteBuilder.createPalette(indexImage, sourceRect.getRect(), depth));
            }

            this.writeIntPixels(sourceRect.getRect(), indexImage);
        } else if (indexImage != null) {
            NativeSurface nativeSurface = (NativeSurface)this.getSourceHolder();
            nativeSurface.writeIntPixels(sourceRect.getRect(), indexImage);
        }

    }

    private void writeIntPixels(Rectangle2 sourceRect, int[] indexImage) {
        PixelSaver saver = null;

        try {
            saver = (new PixelStreamer(this.getSettings())).withColorMapper(this);
            // Both branches write the same pixels into the saver. The incompatible case goes
            // through renderNative, which receives the saver as a NativeSurface.
            if (Rectangle2.isCompatible(sourceRect, this.getPixelFormat())) {
                saver.writeIntPixels(sourceRect.getRect(), indexImage);
            } else {
                this.renderNative(saver, sourceRect.getRect(), indexImage);
            }

            this.renderRegion(saver, this.getDefaultWidth(), this.getDefaultHeight());
        } catch (RuntimeException e) {
            if (ObjectCasts.isInstanceOf(saver, IDisposable.class)) {
                ((IDisposable)saver).dispose();
            }

            throw e;
        }
    }

    private void renderNative(NativeSurface nativeSurface, Rectangle2 sourceRect, int[] indexImage) {
        nativeSurface.writeIntPixels(sourceRect, indexImage);
    }

    @Override
    protected void onSettingsChanged(ImageTagSet oldSettings, ImageTagSet newSettings) {
        // castTo yields null when the holder is not SettingsAware, which skips the forwarding. The
        // holder is updated before the base class handles the change.
        SettingsAware settingsAware = (SettingsAware)ObjectCasts.castTo(this.getSourceHolder(), SettingsAware.class);
        if (settingsAware != null) {
            settingsAware.applySettings(newSettings);
        }

        super.onSettingsChanged(oldSettings, newSettings);
    }

    private void releaseSource() {
    }

    private void renderRegion(BrushStyle brushStyle, int defaultWidth, int defaultHeight) {
        // setRendering(true) runs in finally, so the flag is set even if assigning the source or
        // the hooks throw.
        try {
            this.assignSource(brushStyle);
            if (brushStyle != null) {
                this.applyRange(defaultWidth, defaultHeight);
            }

            this.initialize();
        } finally {
            this.setRendering(true);
        }

    }
}
