/*
 * Fills rasters with a repeating 8-by-8 two-colour pattern, where subclasses decide through
 * isForeground and isBorder which cells of the tile are foreground or border. The constructor
 * reads the paint's foreground and background once and precomputes three RGBA colours. getRaster
 * then maps each pixel, by its coordinates modulo period, to one of them. With antialias off, the
 * border colour equals the background and is never chosen.
 */
package com.belvovio.parser.internal.graphics.path;

import com.belvovio.parser.internal.drawing3.Color2;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

abstract class PatternPaintContext implements PaintContext {

	protected final static int period = 8;

	private int foregroundRed;
	private int foregroundGreen;
	private int foregroundBlue;
	private int foregroundAlpha;

	private int backgroundRed;
	private int backgroundGreen;
	private int backgroundBlue;
	private int backgroundAlpha;

	private int borderRed;
	private int borderGreen;
	private int borderBlue;
	private int borderAlpha;

	private boolean antialias;

	protected PatternPaintContext(PatternPaint paint, boolean antialias) {
		this.antialias = antialias;

		Color2 foreground = paint.getForeground();
		Color2 background = paint.getBackground();

		// At 0.92, a foreground red of 255 over a background red of 0 gives (int) 234.6 = 234;
		// without antialias the foreground is copied unchanged.
		float foregroundAlphaValue = antialias ? 0.92f : 1f;
		foregroundRed = mixChannel(foreground.getR(), background.getR(), foregroundAlphaValue);
		foregroundGreen = mixChannel(foreground.getG(), background.getG(), foregroundAlphaValue);
		foregroundBlue = mixChannel(foreground.getB(), background.getB(), foregroundAlphaValue);
		foregroundAlpha = mixChannel(foreground.getA(), background.getA(), foregroundAlphaValue);

		backgroundRed = background.getR() & 0xff;
		backgroundGreen = background.getG() & 0xff;
		backgroundBlue = background.getB() & 0xff;
		backgroundAlpha = background.getA() & 0xff;

		// A ratio of 0 makes every border channel equal to the background's, matching the
		// background branch used when antialias is off.
		float borderAlphaValue = antialias ? 0.25f : 0f;
		borderRed = mixChannel(foreground.getR(), background.getR(), borderAlphaValue);
		borderGreen = mixChannel(foreground.getG(), background.getG(), borderAlphaValue);
		borderBlue = mixChannel(foreground.getB(), background.getB(), borderAlphaValue);
		borderAlpha = mixChannel(foreground.getA(), background.getA(), borderAlphaValue);
	}

	@Override
	public void dispose() {
	}

	@Override
	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}

	@Override
	public Raster getRaster(int x, int y, int width, int height) {
		ColorModel cm = this.getColorModel();
		WritableRaster raster = cm.createCompatibleWritableRaster(width, height);

		// Four ints per pixel in red, green, blue, alpha order, the band order of the default RGB
		// model's raster.
		int[] data = new int[width * height * 4];

		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int base = (i * width + j) * 4;

				// Offsetting by x and y keeps the tile aligned to device space, so adjacent raster
				// requests join seamlessly.
				int xx = (x + j) % period;
				int yy = (y + i) % period;

				if (isForeground(xx, yy)) {

					data[base + 0] = foregroundRed;
					data[base + 1] = foregroundGreen;
					data[base + 2] = foregroundBlue;
					data[base + 3] = foregroundAlpha;

				} else if (antialias && isNearEdge(xx, yy)) {

					data[base + 0] = borderRed;
					data[base + 1] = borderGreen;
					data[base + 2] = borderBlue;
					data[base + 3] = borderAlpha;

				}

				else {
					data[base + 0] = backgroundRed;
					data[base + 1] = backgroundGreen;
					data[base + 2] = backgroundBlue;
					data[base + 3] = backgroundAlpha;
				}
			}
		}

		raster.setPixels(0, 0, width, height, data);

		return raster;
	}

	protected abstract boolean isForeground(int x, int y);

	/**
	 * Checks the four neighbours, so a subclass's isForeground can receive coordinates one step
	 * outside the tile, such as -1 or period.
	 */
	protected boolean isNearEdge(int x, int y) {
		return isForeground(x + 1, y) || isForeground(x - 1, y) || isForeground(x, y + 1) || isForeground(x, y - 1) || isBorder(x, y);
	}

	protected abstract boolean isBorder(int x, int y);

	/**
	 * Weighted sum then truncation: ratio 0.25 with channels 200 and 100 gives 50 + 75 = 125;
	 * out-of-range ratios are clamped first.
	 */
	protected int mixChannel(int channel1, int channel2, double ratio) {
		if (ratio < 0d) {
			ratio = 0d;
		}

		if (ratio > 1d) {
			ratio = 1d;
		}

		return clampChannel((int) (((channel1 & 0xff) * ratio) + (channel2 & 0xff) * (1d - ratio)));
	}

	protected int clampChannel(int channel) {
		return Math.min(255, Math.max(0, channel));
	}

}
