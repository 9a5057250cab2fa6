/*
 * Resamples an image through a 7x7 windowed-sinc kernel and hands each resampled row to the
 * processing options. A whole-image call filters the caller's array directly. Partial rectangles
 * push rows into a seven-row ring buffer held in an int array, or in an image stream if that
 * allocation runs out of memory. Rows are resampled three rows behind the newest pushed row, so
 * each kernel window is complete, and the final rectangle flushes the remaining rows.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ArrayFill;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.DoubleChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.ProcessingOptions;

import java.awt.Color;

class SincDithering extends ImageProcessor {
	/**
	 * The kernel reaches three pixels each way, which gives a 7x7 window and a 7-row ring buffer.
	 */
	private static final int KERNEL_RADIUS = 3;

	private final int imageWidth;
	private final int imageHeight;
	private final double[][] kernel;
	/**
	 * Created on the first partial-rectangle call and kept for later calls, so row history carries
	 * over between rectangles.
	 */
	private ErrorBuffer errorBuffer;

	public SincDithering(int width, int height, int offsetX, int offsetY, ProcessingOptions processingOptions) {
		super(width, height, offsetX, offsetY, processingOptions);
		this.imageWidth = width;
		this.imageHeight = height;
		this.kernel = createSincKernel(getKernelScaleX(), getKernelScaleY());
	}

	@Override
	public void process(Rectangle2 rectangle, int[] pixels, Point2 xIncs, Point2 yIncs) {
		// A rectangle covering the whole image at the origin is filtered straight from the
		// caller's array, without a ring buffer.
		if (rectangle.getWidth() == this.imageWidth && rectangle.getHeight() == this.imageHeight && rectangle.getLeft() == 0 & rectangle.getTop() == 0) {
			ArrayErrorBuffer arrayErrorBuffer = new ArrayErrorBuffer(this.imageWidth, this.imageHeight, this.kernel);
			arrayErrorBuffer.setPixels(pixels);
			for (int y = 0; y < rectangle.getHeight(); ++y) {
				this.processRow(arrayErrorBuffer, y);
			}
		} else {
			if (errorBuffer == null) {
				// A buffer shorter than seven rows would let pushed rows overwrite rows still
				// inside a kernel window.
				final int rowBufferSize = 7 * imageWidth; // bufferHeight = 2 * radius + 1
				boolean arrayAllocated = true;

				this.errorBuffer = new ArrayErrorBuffer(this.imageWidth, this.imageHeight, this.kernel);
				try {
					this.errorBuffer.allocate(rowBufferSize);
				}
				catch (OutOfMemoryError e) {
					arrayAllocated = false;
				}

				// fall back to a stream-backed buffer when the array cannot be allocated
				if (!arrayAllocated) {
					this.errorBuffer = new StreamErrorBuffer(this.imageWidth, this.imageHeight, this.kernel);
					this.errorBuffer.allocate(rowBufferSize);
				}
			}

			for (int i = 0; i < rectangle.getHeight(); ++i) {
				this.errorBuffer.pushPixels(pixels, i * rectangle.getWidth(), rectangle.getWidth(), rectangle.getTop() + i);
				// Rows are resampled only when the pushed rectangle ends at a right edge that is a
				// multiple of the image width.
				if (rectangle.getRight() % this.imageWidth == 0) {
					// On the final image row, rows i-3 through i are resampled. For a 10-row image
					// ending at row 9, this processes rows 6, 7, 8 and 9, which earlier pushes
					// could not yet finish.
					boolean isLastRow = rectangle.getBottom() == this.imageHeight && i == rectangle.getHeight() - 1;
					if (isLastRow) {
						for (int p = 0; p <= SincDithering.KERNEL_RADIUS; ++p) {
							this.processRow(this.errorBuffer, rectangle.getTop() + i + p - SincDithering.KERNEL_RADIUS);
						}
					} else {
						// Resamples the row three above the one just pushed, whose window below is
						// now buffered; pushing row 3 resamples row 0. Early pushes give negative
						// rows, which processRow skips.
						this.processRow(this.errorBuffer, rectangle.getTop() + i - SincDithering.KERNEL_RADIUS);
					}
				}
			}
		}
	}

	@Override
	protected void onDispose() {
		if (errorBuffer != null) {
			this.errorBuffer.dispose();
		}
		super.onDispose();
	}

	/**
	 * Each weight is the product of two 1-D factors a*sin(pi*x)*sin(pi*x/a)/(pi^2*x^2) with a = 3,
	 * where x is the tap offset times the increment. At the centre, 0/0 gives NaN, which is
	 * replaced by its limit 1. With increment 0.5, offset 1 gives about 0.608 and offset 3 (x =
	 * 1.5) gives about -0.135, so some weights are negative.
	 */
	private static double[][] createSincKernel(double xInc, double yInc) {
		double[][] matrix = new double[2 * KERNEL_RADIUS + 1][2 * KERNEL_RADIUS + 1];

		for (int i = -KERNEL_RADIUS; i <= KERNEL_RADIUS; ++i) {
			double yVal = i * yInc;
			double yPi = yVal * Math.PI;
			double kernelResultY = KERNEL_RADIUS * MathUtils.sin(yPi) * MathUtils.sin(yPi / KERNEL_RADIUS) / (Math.PI * Math.PI * yVal * yVal);
			if (DoubleChecks.isNaN(kernelResultY)) {
				kernelResultY = 1.0;
			}

			for (int j = -KERNEL_RADIUS; j <= KERNEL_RADIUS; ++j) {
				double xVal = j * xInc;
				double xPi = xVal * Math.PI;
				double kernelResultX = KERNEL_RADIUS * MathUtils.sin(xPi) * MathUtils.sin(xPi / KERNEL_RADIUS) / (Math.PI * Math.PI * xVal * xVal);
				if (DoubleChecks.isNaN(kernelResultX)) {
					kernelResultX = 1.0;
				}

				// Stored as [x][y], which matches the [column][row] lookup in getFilteredColor.
				matrix[j + KERNEL_RADIUS][i + KERNEL_RADIUS] = kernelResultX * kernelResultY;
			}
		}

		return matrix;
	}

	/**
	 * Negative rows come from the three-row lag in process and are skipped.
	 */
	private void processRow(ErrorBuffer errorBuffer, int rowIndex) {
		if (rowIndex >= 0) {
			Rectangle2 originalRowRect = this.intersectWithBounds(new Rectangle2(0, rowIndex, this.imageWidth, 1));
			if (originalRowRect.getWidth() > 0 && originalRowRect.getHeight() > 0) {
				int x = originalRowRect.getLeft();
				int y = originalRowRect.getTop();
				PixelBuffer pixelBuffer = ColorConverter.createPixelBuffer(originalRowRect.copy());
				int stride = pixelBuffer.getBounds().getWidth();
				int index = 0;
				int totalPixelCount = originalRowRect.getWidth() * originalRowRect.getHeight();
				int boxLeft = 0;
				int boxTop = 0;
				int boxWidth = pixelBuffer.getBounds().getWidth();
				int boxHeight = pixelBuffer.getBounds().getHeight();
				double xInc = this.getScaleX();
				double yInc = this.getScaleY();
				ProcessingOptions processingOptions = getProcessingOptions();

				// Walks the row in boxes sized by the pixel buffer. Each box is clipped to the row
				// rectangle, filled from the error buffer and passed on. index counts the pixels
				// delivered, so the loop ends once the whole row is covered.
				while (index < totalPixelCount) {
					int boxRight = x + boxLeft + boxWidth;
					if (boxRight > originalRowRect.getRight()) {
						boxWidth -= boxRight - originalRowRect.getRight();
					}

					int boxBottom = y + boxTop + boxHeight;
					if (boxBottom > originalRowRect.getBottom()) {
						boxHeight -= boxBottom - originalRowRect.getBottom();
					}

					for (int row = 0; row < boxHeight; ++row) {
						for (int col = 0; col < boxWidth; ++col) {
							// Samples at pixel centres scaled into source coordinates and
							// truncated. With xInc 2, x 0 and column 0, this reads source column
							// (int)(2*0.5) = 1.
							Color filteredColor = errorBuffer.getFilteredColor((int) (xInc * (col + x + boxLeft + 0.5)), (int) (yInc * (row + y + boxTop + 0.5)));
							pixelBuffer.getPixels()[col + row * stride] = ColorConverter.toArgb(filteredColor);
						}
					}

					Rectangle2 boxedPart = new Rectangle2(x + boxLeft, y + boxTop, boxWidth, boxHeight);

					processingOptions.process(boxedPart.copy(), pixelBuffer.getPixels(), boxedPart.getLocation().copy(), new Point2(boxedPart.getRight(), boxedPart.getBottom()));
					index += boxWidth * boxHeight;
					// Boxes taller than one row advance downward. Single-row boxes advance right,
					// then wrap to the next line at full buffer width once they pass the row's
					// width.
					if (boxHeight > 1) {
						boxTop += boxHeight;
					} else {
						boxLeft += boxWidth;
						if (boxLeft >= originalRowRect.getWidth()) {
							boxLeft = 0;
							boxTop += 1;
							boxWidth = pixelBuffer.getBounds().getWidth();
						}
					}
				}
			}
		}
	}

	/**
	 * Ring buffer kept in an ImageStream at four bytes per pixel in A, R, G, B order; position
	 * counts pixels, not bytes.
	 */
	private static class StreamErrorBuffer extends ErrorBuffer {
		private ImageStream stream;
		private int position;
		private int rowStride;

		public StreamErrorBuffer(int width, int height, double[][] kernel) {
			super(width, height, kernel);
		}

		@Override
		public void allocate(int bufferSize) {
			this.stream = StreamFactory.create((long) (bufferSize * 4));
		}

		@Override
		public void pushPixels(int[] pixels, int index, int count, int rowStride) {
			// Wrapping is checked only at the start of a call, so rows pushed as whole units must
			// fill the buffer exactly.
			if (this.position * 4L == this.stream.getLength()) {
				this.position = 0;
			}

			this.stream.seek(this.position * 4, 0);
			byte[] bytes = new byte[4];

			for (int i = 0; i < count; ++i) {
				int pixel = pixels[index++];
				bytes[0] = (byte) (pixel >> 24);
				bytes[1] = (byte) (pixel >> 16 & 255);
				bytes[2] = (byte) (pixel >> 8 & 255);
				bytes[3] = (byte) (pixel & 255);

				this.stream.write(bytes);
				this.position++;
			}

			// The last argument receives the absolute index of the row just pushed, and
			// getFilteredColor uses it to locate rows in the ring.
			this.rowStride = rowStride;
		}

		@Override
		public Color getFilteredColor(int xIndex, int yIndex) {
			int leftIndex = MathUtils.max(0, xIndex - SincDithering.KERNEL_RADIUS);
			int rightIndex = MathUtils.min(this.width - 1, xIndex + SincDithering.KERNEL_RADIUS);
			int topIndex = MathUtils.max(0, yIndex - SincDithering.KERNEL_RADIUS);
			int bottomIndex = MathUtils.min(this.height - 1, yIndex + SincDithering.KERNEL_RADIUS);
			// Same arithmetic as ArrayErrorBuffer, in pixel units: it starts at the end of row
			// bottomIndex and each loop step moves back one row, wrapping to the last slot below
			// zero. The stream is then seeked once per row.
			long ringBufferOffset = (long) (this.position - (this.rowStride - bottomIndex) * this.width);
			double alpha = 0.0D;
			double red = 0.0D;
			double green = 0.0D;
			double blue = 0.0D;
			double coeff = 0.0D;

			for (int currentRowIndex = bottomIndex; currentRowIndex >= topIndex; --currentRowIndex) {
				ringBufferOffset -= this.width;
				if (ringBufferOffset < 0L) {
					ringBufferOffset = this.stream.getLength() / 4L - this.width;
				}

				this.stream.seek((ringBufferOffset + leftIndex) * 4L, 0);
				byte[] bytes = new byte[4];

				for (int currentColIndex = leftIndex; currentColIndex <= rightIndex; ++currentColIndex) {
					double factor = this.kernel[currentColIndex - xIndex + SincDithering.KERNEL_RADIUS][currentRowIndex - yIndex + SincDithering.KERNEL_RADIUS];
					this.stream.read(bytes);
					byte alphaTemp = bytes[0];
					byte redTemp = bytes[1];
					byte greenTemp = bytes[2];
					byte blueTemp = bytes[3];
					alpha += factor * (alphaTemp & 255);
					red += factor * (redTemp & 255);
					green += factor * (greenTemp & 255);
					blue += factor * (blueTemp & 255);
					coeff += factor;
				}
			}
			int finalRed = (int) (red / coeff + 0.5D);
			int finalGreen = (int) (green / coeff + 0.5D);
			int finalBlue = (int) (blue / coeff + 0.5D);
			int finalAlpha = (int) (alpha / coeff + 0.5D);
			if (finalRed < 0) {
				finalRed = 0;
			}

			if (finalGreen < 0) {
				finalGreen = 0;
			}

			if (finalBlue < 0) {
				finalBlue = 0;
			}

			if (finalAlpha < 0) {
				finalAlpha = 0;
			}

			if (finalRed > 255) {
				finalRed = 255;
			}

			if (finalGreen > 255) {
				finalGreen = 255;
			}

			if (finalBlue > 255) {
				finalBlue = 255;
			}

			if (finalAlpha > 255) {
				finalAlpha = 255;
			}

			return ColorConverter.fromArgb(finalAlpha, finalRed, finalGreen, finalBlue);
		}

		@Override
		protected void onDispose() {
			this.stream.dispose();
			super.onDispose();
		}
	}

	/**
	 * Ring buffer held in an int array; for whole-image runs it is the caller's pixel array
	 * itself.
	 */
	private static class ArrayErrorBuffer extends ErrorBuffer {
		private int[] pixels;
		private int writeIndex;
		private int rowStride;

		public ArrayErrorBuffer(int width, int height, double[][] kernel) {
			super(width, height, kernel);
		}

		public void setPixels(int[] pixels) {
			this.pixels = pixels;
			// For a whole image, the newest row is the last one and the write index sits at the
			// end. For example, 12 pixels at width 4 give rowStride 2 and writeIndex 12.
			this.rowStride = pixels.length / this.width - 1;
			this.writeIndex = this.pixels.length;
		}

		@Override
		public void allocate(int bufferSize) {
			this.pixels = ArrayFill.newIntArray(bufferSize);
		}

		@Override
		public void pushPixels(int[] pixels, int index, int count, int rowStride) {
			// Wrapping happens only at the start of a call, so the offset arithmetic relies on the
			// buffer holding a whole number of width-sized rows.
			if (this.writeIndex == this.pixels.length) {
				this.writeIndex = 0;
			}

			for (int i = 0; i < count; ++i) {
				int pixel = pixels[index++];
				this.pixels[this.writeIndex++] = pixel;
			}

			this.rowStride = rowStride;
		}

		@Override
		public Color getFilteredColor(int xIndex, int yIndex) {
			int leftIndex = MathUtils.max(0, xIndex - SincDithering.KERNEL_RADIUS);
			int rightIndex = MathUtils.min(this.width - 1, xIndex + SincDithering.KERNEL_RADIUS);
			int topIndex = MathUtils.max(0, yIndex - SincDithering.KERNEL_RADIUS);
			int bottomIndex = MathUtils.min(this.height - 1, yIndex + SincDithering.KERNEL_RADIUS);
			// Counting whole rows back from the newest row gives the end of row bottomIndex, and
			// stepping back one width reaches its start. With the 12-pixel example and bottomIndex
			// 1, 12 - (2 - 1) * 4 = 8, and 8 - 4 = 4 is the start of row 1.
			int ringBufferOffset = this.writeIndex - (this.rowStride - bottomIndex) * this.width;
			double alpha = 0.0D;
			double red = 0.0D;
			double green = 0.0D;
			double blue = 0.0D;
			double coeff = 0.0D;

			for (int currentRowIndex = bottomIndex; currentRowIndex >= topIndex; --currentRowIndex) {
				ringBufferOffset -= width;
				if (ringBufferOffset < 0) {
					ringBufferOffset = this.pixels.length - this.width;
				}

				for (int currentColIndex = leftIndex; currentColIndex <= rightIndex; ++currentColIndex) {
					double factor = this.kernel[currentColIndex - xIndex + SincDithering.KERNEL_RADIUS][currentRowIndex - yIndex + SincDithering.KERNEL_RADIUS];
					int pixel = this.pixels[currentColIndex + ringBufferOffset];
					byte alphaTemp = (byte) (pixel >> 24);
					byte redTemp = (byte) (pixel >> 16 & 255);
					byte greenTemp = (byte) (pixel >> 8 & 255);
					byte blueTemp = (byte) (pixel & 255);
					alpha += factor * (alphaTemp & 255);
					red += factor * (redTemp & 255);
					green += factor * (greenTemp & 255);
					blue += factor * (blueTemp & 255);
					coeff += factor;
				}
			}

			// Dividing by the summed weights keeps edge windows, which are clipped to fewer taps,
			// at full brightness. Adding 0.5 rounds the result. Clamping is needed because
			// negative lobes can push a channel outside 0..255.
			int finalRed = (int) (red / coeff + 0.5D);
			int finalGreen = (int) (green / coeff + 0.5D);
			int finalBlue = (int) (blue / coeff + 0.5D);
			int finalAlpha = (int) (alpha / coeff + 0.5D);
			if (finalRed < 0) {
				finalRed = 0;
			}

			if (finalGreen < 0) {
				finalGreen = 0;
			}

			if (finalBlue < 0) {
				finalBlue = 0;
			}

			if (finalAlpha < 0) {
				finalAlpha = 0;
			}

			if (finalRed > 255) {
				finalRed = 255;
			}

			if (finalGreen > 255) {
				finalGreen = 255;
			}

			if (finalBlue > 255) {
				finalBlue = 255;
			}

			if (finalAlpha > 255) {
				finalAlpha = 255;
			}

			return ColorConverter.fromArgb(finalAlpha, finalRed, finalGreen, finalBlue);
		}
	}

	/**
	 * Common shape of both ring buffers. allocate sizes the storage in pixels, pushPixels appends
	 * a row, and getFilteredColor returns the kernel-weighted average around a source pixel.
	 * Kernel and dimensions are fixed at construction.
	 */
	private abstract static class ErrorBuffer extends DisposableObject2 {
		protected final double[][] kernel;
		protected final int width;
		protected final int height;

		protected ErrorBuffer(int width, int height, double[][] kernel) {
			this.kernel = kernel;
			this.width = width;
			this.height = height;
		}

		public abstract void allocate(int bufferSize);

		public abstract void pushPixels(int[] pixels, int index, int count, int rowStride);

		public abstract Color getFilteredColor(int xIndex, int yIndex);
	}
}
