/*
 * Stores one byte per pixel for a single channel with origin-based bounds, and replaces that data
 * by bilinearly resampling another buffer to its own size; bounds are cloned on read and write.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.core.modules.psd.internal.graphics.Rectangle;
import com.belvovio.parser.internal.core.modules.psd.internal.imaging.internal.runtime.Operators;

public final class ChannelBuffer {
	private Rectangle bounds = new Rectangle();
	private byte[] data;

	/**
	 * Data is row-major, width times height bytes.
	 */
	public ChannelBuffer(int width, int height) {
		this.setBounds(new Rectangle(0, 0, width, height));
		this.setData(new byte[this.getBounds().getWidth() * this.getBounds().getHeight()]);
	}

	public final byte[] getData() {
		return data;
	}

	public final void setData(byte[] value) {
		data = value;
	}

	public final Rectangle getBounds() {
		return bounds.Clone();
	}

	private void setBounds(Rectangle value) {
		bounds = value.Clone();
	}

	private static byte[] resampleData(byte[] data, int sourceWidth, int sourceHeight, int targetWidth,
                                       int targetHeight) {
		byte[] resampledData = new byte[targetWidth * targetHeight];
		// Using size minus one keeps the sampled positions inside the source: source 5 wide and
		// target 2 wide give xFactor 4 / 2 = 2.0, so target columns 0 and 1 read source columns 0
		// and 2.
		float xFactor = (sourceWidth - 1) / (float)targetWidth;
		float yFactor = (sourceHeight - 1) / (float)targetHeight;
		int counter = 0;
		for (int y = 0; y < targetHeight; y++) {
			for (int x = 0; x < targetWidth; x++) {
				int xStart = Operators.toInt(xFactor * x);
				int yStart = Operators.toInt(yFactor * y);
				float xFraction = (xFactor * x) - xStart;
				float yFraction = (yFactor * y) - yStart;
				int sourceIndex = yStart * sourceWidth + xStart;
				// Neighbours are centred to -0.5..0.5 and bilinearly weighted; the next line adds
				// 0.5 back, rescales to 0..255 and clamps before narrowing.
				double value = ((data[sourceIndex] & 0xFF) / 255.0 - 0.5) * (1 - xFraction) * (1 - yFraction) +
					((data[sourceIndex + 1] & 0xFF) / 255.0 - 0.5) * xFraction * (1 - yFraction) +
					((data[sourceIndex + sourceWidth] & 0xFF) / 255.0 - 0.5) * yFraction * (1 - xFraction) +
					((data[sourceIndex + sourceWidth + 1] & 0xFF) / 255.0 - 0.5) * (xFraction * yFraction);
				resampledData[counter++] = Operators.toByte(MathUtils.max(0.0, MathUtils.min(255.0, (value + 0.5) * 255.0)));
			}
		}

		return resampledData;
	}

	/**
	 * Bounds stay unchanged; only the data is swapped for the resampled array.
	 */
	public final void resizeData(Rectangle originalBounds, byte[] originalData) {
		Rectangle targetBounds = this.getBounds();
		this.setData(resampleData(originalData, originalBounds.getWidth(), originalBounds.getHeight(), targetBounds.getWidth(),
			targetBounds.getHeight()));
	}
}
