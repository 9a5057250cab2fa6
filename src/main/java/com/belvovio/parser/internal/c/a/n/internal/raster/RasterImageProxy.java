/*
 * Exposes a RasterImage3 through the ArrayHandler interface by passing each call to it and
 * normalizing areas on the way. The image is bound once by the constructors, and when ownership
 * was requested releaseResources disposes it before the base cleanup.
 */
package com.belvovio.parser.internal.c.a.n.internal.raster;

import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.ArrayHandler;
import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.PixelSink;
import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.RawPixelSink;
import com.belvovio.parser.internal.vendor.imaging.core.internal.util.ElementCaster;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.ArgumentException;

public class RasterImageProxy extends ImageWrapperBase implements ArrayHandler {
    /**
     * When true, releaseResources disposes the wrapped image.
     */
    private boolean ownsSource;
    private RasterImage3 source;


   public RasterImageProxy(RasterImage3 source) {
		this(source, false);
	}

	public RasterImageProxy(RasterImage3 source, boolean ownImage) {
		 attachImage(source, ownImage);
	}

	public RasterImage3 getSource() {
		return source;
	}

	@Override
	public boolean isReady() {
		return this.source.isReady();
	}

	@Override
	public RawDataSettings2 createSettings() {
		return this.source.createSettings();
	}

	@Override
	public void loadRawRegion(Rectangle2 area,
			RawDataSettings2 rawDataSettings, RawPixelSink callback) {
		this.source.loadRawRegion(area.normalize(), rawDataSettings,   callback);
	}

	@Override
	public void loadRegionPixels(Rectangle2 area, PixelSink callback) {
		this.source.loadRegionPixels(area.normalize(), callback);
	}

	@Override
	protected void releaseResources() {
		if (this.ownsSource) {
			this.source.dispose();
		}
		super.releaseResources();
	}

	private void attachImage(ImageBase image, boolean ownImage) {
		// A null image is rejected outside the try, so nothing is disposed in that case.
		if (image == null) {
			throw new ArgumentException("image");
		}
		try {
			RasterImage3 raster = ElementCaster.cast(image, RasterImage3.class);
			if (raster == null) {
				throw new ArgumentException(
						"The image is not a RasterImage type.");
			}
			this.source = raster;
			this.ownsSource = ownImage;
		} catch (RuntimeException exception) {
			if (ownImage) {
				image.dispose();
			}
			throw exception;
		}

	}
}
