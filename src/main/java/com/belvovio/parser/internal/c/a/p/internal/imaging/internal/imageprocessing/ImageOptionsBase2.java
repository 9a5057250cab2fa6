/*
 * Holds mutable options for image processing: a palette, codec options, compression options, a
 * colour transform and a strict-mode flag. Subclasses build it empty or from another instance, and
 * callers then adjust it through plain getters and setters.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.ColorTransform;

public abstract class ImageOptionsBase2 {
	private ColorMapData palette;
	private boolean strictMode;
	private CodecOptions codecOptions;
	private Chromaticity2 compressionOptions;
	private ColorTransform colorTransform;

	protected ImageOptionsBase2() {
	}

	/**
	 * Copies only the strict-mode flag and the palette reference from the source, so codec,
	 * compression and colour transform options start null. A null source throws
	 * ArgumentNullException.
	 */
	protected ImageOptionsBase2(ImageOptionsBase2 imageOptions) {
		if (imageOptions == null) {
			throw new ArgumentNullException("imageOptions");
		}
		this.strictMode = imageOptions.strictMode;
		this.palette = imageOptions.palette;
	}

	public CodecOptions getCodecOptions() {
		return this.codecOptions;
	}

	public void setCodecOptions(CodecOptions codecOptions) {
		this.codecOptions = codecOptions;
	}

	public ColorMapData getPalette() {
		return this.palette;
	}

	public void setPalette(ColorMapData palette) {
		this.palette = palette;
	}

	public Chromaticity2 getCompressionOptions() {
		return this.compressionOptions;
	}

	public void setCompressionOptions(Chromaticity2 compressionOptions) {
		this.compressionOptions = compressionOptions;
	}

	public ColorTransform getColorTransform() {
		return this.colorTransform;
	}

	public void setColorTransform(ColorTransform colorTransform) {
		this.colorTransform = colorTransform;
	}
}
