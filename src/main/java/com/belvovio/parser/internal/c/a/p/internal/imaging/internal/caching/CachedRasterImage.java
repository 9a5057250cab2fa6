/*
 * Presents a fixed-size 32-bit raster image whose pixels come from a PixelStorage created through
 * ObjectItem.createSource and registered as the image's data loader. Construction builds that
 * storage from the source image and then copies a tag found in the source's header. Each tag
 * change rebuilds the storage from this image itself. Pixel saves and palette changes are
 * forwarded to the current storage, and the dimensions come from the constructor, not from the
 * storage.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.caching;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p485.ImageHeaderReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelStorage;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;

public final class CachedRasterImage extends RasterImage4 {
    private PixelStorage pixelSource;
    private final int width;
    private final int height;

    public CachedRasterImage(RasterImage4 src, int width, int height) {
        this.width = width;
        this.height = height;
        // Width and height must be assigned first because the ObjectItem built in initPixelSource
        // is sized from them.
        initPixelSource(src);
    }

    private void initPixelSource(RasterImage4 src) {
        // instance always refers to the newest object created here: the ObjectItem until
        // createSource returns, then the created storage. The finally block therefore disposes
        // whichever one is live when an exception escapes.
        PixelStorage instance = null;
        boolean disposeOnError = true;
        try {
            instance = new ObjectItem(width, height, getPalette(), getOptions());
            ObjectItem item = (ObjectItem) instance;
            instance = item.createSource(src);
            pixelSource = instance;
            setDataLoader(pixelSource);
            // With a non-null source this reaches setTag, which replaces the storage just
            // installed with one built from this image.
            if (src != null) {
                initFromImage(src);
            }
            disposeOnError = false;
        } finally {
            if (disposeOnError) {
                if (instance instanceof Disposable) {
                    Disposable d = (Disposable) instance;
                    d.dispose();
                }
            }
        }
    }

    private void initFromImage(Image2 src) {
        setTag(ImageHeaderReader.findRootValue(src));
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBitsPerPixel() {
        // Matches the ARGB32 format in which the storage reads and saves pixels.
        return 32;
    }

    @Override
    public boolean isCached() {
        throw new NotImplementedException();
    }

    @Override
    public void dither(int bitsPerPixel, int algorithm, Palette customPalette) {
        throw new NotImplementedException();
    }

    @Override
    public void cacheData() {
        throw new NotImplementedException();
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new NotImplementedException();
    }

    @Override
    public void rotate(float angle, boolean resizeAuto, Color2 background) {
        throw new NotImplementedException();
    }

    @Override
    public void rotate(float angle) {
        throw new NotImplementedException();
    }

    @Override
    public final void crop(Rectangle2 rect) {
        throw new NotImplementedException();
    }

    @Override
    public void crop(int left, int top, int right, int bottom) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(DataStream stream) {
        throw new NotImplementedException();
    }

    @Override
    protected void savePixelsInternal(Rectangle2 rect, int[] values) {
        pixelSource.saveArgb32Pixels(rect, values);
    }

    @Override
    protected void onPaletteChanged(Palette oldPalette, Palette newPalette) {
        // The storage is updated first, so the base handling runs with the storage already holding
        // the new palette.
        pixelSource.setPalette(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    @Override
    public void setTag(Object tag) {
        // An ImageSource wrapper is replaced by what unwrap returns, so the stored tag is the
        // inner object.
        if (TypeUtils.isOfType(tag, ImageSource.class)) {
            tag = ((ImageSource)tag).unwrap();
        }
        
        super.setTag(tag);
        boolean disposeOnError = true;
        PixelStorage instance = null;
        try {
            instance = new ObjectItem(width, height, getPalette(), getOptions());
            ObjectItem item = (ObjectItem) instance;
            // Built from this image after the tag is stored. If createSource throws, pixelSource
            // keeps its previous value and the ObjectItem is disposed when it is Disposable.
            instance = item.createSource(this);
            pixelSource = instance;
            setDataLoader(pixelSource);
            disposeOnError = false;
        } finally {
            if (disposeOnError && instance instanceof Disposable) {
                ((Disposable) instance).dispose();
            }
        }
    }
}
