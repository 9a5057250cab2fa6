/*
 * Exposes a RasterImage3 as an IPixelSource by forwarding each read to the image with a copied
 * rectangle. The image is checked once during construction. When disposeImage is true the wrapper
 * owns the image: releasing the wrapper disposes it, and so does a failed initialization.
 */
package com.belvovio.parser.internal.c.a.i.internal.geometry;

import com.belvovio.parser.internal.lib.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.pixels.IPixelSource;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.pixels.ImageProgressListener;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.pixels.PixelSaveOptions;

public class RasterImageWrapper extends DisposableObject implements IPixelSource {

    private RasterImage3 image;
    private boolean disposeImage;

    public RasterImageWrapper(RasterImage3 image) {
        this(image, false);
    }

    public RasterImageWrapper(RasterImage3 image, boolean disposeImage) {
        this.initialize(image, disposeImage);
    }

    public RasterImage3 getImage() {
        return image;
    }

    @Override
    public boolean isRepeatable() {
        return this.image.isRepeatable();
    }

    @Override
    public ParamList getRawDataSettings() {
        return this.image.getRawDataSettings();
    }

    @Override
    public void loadRawData(Rectangle2 bounds, ParamList rawDataSettings, PixelSaveOptions consumer) {
        this.image.loadRawData(bounds.copy(), rawDataSettings, consumer);
    }

    @Override
    public void loadPartialPixels(Rectangle2 bounds, ImageProgressListener consumer) {
        this.image.loadPartialPixels(bounds.copy(), consumer);
    }

    @Override
    protected void releaseManagedResources() {
        // Only an owned image is disposed; the base release always runs afterwards.
        if (disposeImage)
            this.image.dispose();

        super.releaseManagedResources();
    }

    private void initialize(ImageBase image, boolean disposeImage) {
        if (image == null) {
            throw new ArgumentException("image");
        }

        // If a RuntimeException escapes this block, an owned image is disposed before the
        // exception is rethrown. A null image is rejected before this point and never disposed.
        try {
            final RasterImage3 descent = TypeUtils.asType(image, RasterImage3.class);
            if (descent == null) {
                throw new ArgumentException("The image is not a RasterImage type.");
            }

            this.image = descent;
            this.disposeImage = disposeImage;
        } catch (RuntimeException e) {
            if (disposeImage)
                image.dispose();

            throw e;
        }
    }

}
