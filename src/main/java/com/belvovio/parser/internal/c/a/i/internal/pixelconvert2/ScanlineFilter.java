/*
 * Receives raw sample bytes, has a subclass convert them to ARGB, and forwards the result to an
 * ARGB pixel loader. When the header's bit depth is 16 and the loader also implements the 64-bit
 * interface, the output of toArgb64 goes to process64. Otherwise the output of toArgb3 goes to the
 * 32-bit process. The overload taking LoadOptions routes through the WithOptions hooks, which by
 * default do the same as the plain converters.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialArgb64PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.internal.er.PngHeader;

public abstract class ScanlineFilter implements IPartialRawDataLoader {
    /**
     * Target of every converted block; its runtime type decides whether the 64-bit path can be
     * taken.
     */
    private final IPartialArgb32PixelLoader argbLoader;
    /**
     * Only its bit depth is read, to choose between the 64-bit and 32-bit paths.
     */
    private final PngHeader depthInfo;

    public ScanlineFilter(IPartialArgb32PixelLoader argbLoader, PngHeader depthInfo) {
        this.argbLoader = argbLoader;
        this.depthInfo = depthInfo;
    }

    @Override
    public void process(Rectangle pixelsRectangle, byte[] srcData, Point startLocation, Point pixelPos) {
        // 16-bit data goes to a 64-bit loader when one is available
        if(this.argbLoader instanceof IPartialArgb64PixelLoader && this.depthInfo.getBitDepth() == 16) {
            long[] argb64Values = this.toArgb64(srcData);
            IPartialArgb64PixelLoader targetLoader = (IPartialArgb64PixelLoader)this.argbLoader;
            targetLoader.process64(pixelsRectangle, argb64Values, startLocation, pixelPos);
        }
        else {
            // Taken for any bit depth other than 16, or when the loader lacks the 64-bit
            // interface, so toArgb3 also receives 16-bit sample bytes in that second case.
            int[] argbValues = this.toArgb3(srcData);
            this.argbLoader.process(pixelsRectangle, argbValues, startLocation, pixelPos);
        }
    }

    @Override
    public void process(Rectangle pixelsRectangle, byte[] srcData, Point startLocation, Point pixelPos, LoadOptions loadOptions) {
        if(this.argbLoader instanceof IPartialArgb64PixelLoader && this.depthInfo.getBitDepth() == 16) {
            long[] argb64Values = null;
            // A null options object gives the same result as the four-argument process.
            if(loadOptions == null) {
                argb64Values = this.toArgb64(srcData);
            }
            else {
                argb64Values = this.toArgb64WithOptions(srcData, loadOptions);
            }
            IPartialArgb64PixelLoader targetLoader = (IPartialArgb64PixelLoader)this.argbLoader;
            targetLoader.process64(pixelsRectangle, argb64Values, startLocation, pixelPos);
        }
        else {
            int[] argbValues = null;
            if(loadOptions == null) {
                argbValues = this.toArgb3(srcData);
            }
            else {
                argbValues = this.toArgbWithOptions(srcData, loadOptions);
            }
            this.argbLoader.process(pixelsRectangle, argbValues, startLocation, pixelPos);
        }
    }

    protected abstract int[] toArgb3(byte[] values);

    /**
     * Hook for option-aware conversion; unless a subclass overrides it, the options are ignored.
     */
    protected int[] toArgbWithOptions(byte[] values, LoadOptions loadOptions) {
        return toArgb3(values);
    }

    protected abstract long[] toArgb64(byte[] values);

    /**
     * Same default as toArgbWithOptions: the options are ignored unless a subclass overrides this.
     */
    protected long[] toArgb64WithOptions(byte[] values, LoadOptions loadOptions) {
        return toArgb64(values);
    }
}
