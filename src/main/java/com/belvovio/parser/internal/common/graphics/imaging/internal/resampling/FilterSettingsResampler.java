/*
 * Adds an optional pre-filter step to resamplers. When the resize settings name a filter type that
 * the factory can build, filterPixels runs that filter over a rectangle of pixels. It then writes
 * the filtered blocks back into the same array before a subclass resamples it. Subclasses call
 * filterPixels at the start of processing, and settings must be set beforehand for any filtering
 * to happen.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.resampling;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.ImageResizeSettings;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.common.graphics.imaging.internal.imagedata.PixelBlock;
import com.belvovio.parser.internal.c.a.i.internal.imagefilter.ImageFilterBase;
import com.belvovio.parser.internal.common.graphics.imaging.internal.imagefilter.ImageFilterFactory;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.common.graphics.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.common.graphics.imaging.system.IDisposable;
import com.belvovio.parser.internal.common.graphics.imaging.system.collections.Generic.IGenericEnumerable;

import java.util.Iterator;

public abstract class FilterSettingsResampler extends ResamplerBase {
    /**
     * Null until setSettings is called; while null, filterPixels returns the pixels untouched.
     */
    private ImageResizeSettings settings;

    public FilterSettingsResampler(int width, int height, int resizeWidth, int resizeHeight, IPartialArgb32PixelLoader iPartialArgb32PixelLoader, MemoryScope memoryScope) {
        super(width, height, resizeWidth, resizeHeight, iPartialArgb32PixelLoader, memoryScope);
    }

    public final ImageResizeSettings getSettings() {
        return this.settings;
    }

    public final void setSettings(ImageResizeSettings imageResizeSettings) {
        this.settings = imageResizeSettings;
    }

    protected final int[] filterPixels(Rectangle rectangle, int[] pixels, Point point, Point point2) {
        ImageFilterBase imageFilterBase;
        ImageResizeSettings imageResizeSettings = this.settings;
        // Filtering is skipped when there are no settings or when the factory returns null for the
        // filter type.
        if (imageResizeSettings != null && (imageFilterBase = (ImageFilterBase) ImageFilterFactory.create(imageResizeSettings.getFilterType())) != null) {
            try {
                imageFilterBase.setBounds(rectangle);
                imageFilterBase.initialize();
                IGenericEnumerable blocks = imageFilterBase.apply(rectangle, pixels);
                // A null result from apply means no blocks yet, so the blocks flushed from the
                // filter are used instead.
                if (blocks == null) {
                    blocks = imageFilterBase.flush();
                }
                Iterator iterator = blocks.iterator();
                try {
                    // Copies each filtered block back into its place in the source pixels
                    while (iterator.hasNext()) {
                        PixelBlock block = (PixelBlock) iterator.next();
                        int[] blockPixels = block.getPixels();
                        Rectangle bounds = block.getBounds();
                        int height = bounds.getHeight();
                        int width = bounds.getWidth();
                        int top = bounds.getTop();
                        int top2 = rectangle.getTop();
                        int width2 = rectangle.getWidth();
                        int left = bounds.getLeft();
                        int left2 = rectangle.getLeft();
                        // A block aligned with the rectangle and as wide as it is contiguous in
                        // the array. One copy suffices, starting at row offset (block top minus
                        // rectangle top) times the width.
                        if (left == left2 && width == width2) {
                            System.arraycopy(blockPixels, 0, pixels, (top - top2) * width2, width * height);
                        } else {
                            for (int row = 0; row < height; row++) {
                                // Otherwise each row is copied separately. For example, a
                                // rectangle at left 0, top 10, width 100 and a block at left 20,
                                // top 14, width 30 place rows at 420, 520 and so on.
                                System.arraycopy(blockPixels, row * width, pixels, ((top - top2) + row) * width2 + left - left2, width);
                            }
                        }
                    }
                } finally {
                    // The iterator is disposed when it supports it, and the outer finally closes
                    // the filter even if copying throws.
                    if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            } finally {
                imageFilterBase.close();
            }
        }
        // The same array instance is returned, either filtered in place or untouched.
        return pixels;
    }
}
