package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;

public class AdjustValueEntry extends PredictionBase {

	public AdjustValueEntry(CoderBase coder, PaletteData palette, BitSource source) {
		super(coder, palette, source);
	}

	/**
	 * Processes pixels for encoding.
	 *
	 * @param startX
	 *            Index of pixel group.
	 * @param value
	 *            Pixel value.
	 * @param prediction
	 *            Prediction of current pixel.
	 * @return Encoded pixel
	 */
	@Override
	protected int encodeSample(int startX, int value, int prediction) {
		// The context is chosen from startX, and mapIndex may flip the sign depending on the
		// index.
		int index = ContextHelper.getContextIndex(startX);
		ArithmeticContext context = contexts[mapIndex(startX, index)];
		int shift = context.getNormalizationShift();
		prediction = this.getFormat().encode(prediction + mapIndex(context.getState(), index));
		int er = this.getFormat().decode(mapIndex(value - prediction, index));
		// Mixing the context's bias into er keeps the error mapping matched with the decoder's.
		int emErrVal = context.getPrediction(shift | this.getFormat().getComponents()) ^ er;
		this.writeGolombCode(shift, foldError(emErrVal), this.getFormat().getSamplingY());
		// The context is updated only after the code is written, because the decoder updates in
		// the same order.
		context.update(er, this.getFormat().getComponents(), this.getFormat().getStride());
		// The encoder works on the reconstructed value, not the source value, so its predictions
		// stay the same as the decoder's.
		int reconstructed = this.getFormat().predict(prediction, mapIndex(er, index));
		Debug.assertTrueWithMessage(this.getFormat().isValid(reconstructed, value),
				"The reconstructed pixel is not equal to actual pixel.");
		return reconstructed;

	}

	/**
	 * Processes run encoding and continuous pixel encoding.
	 *
	 * @param lineNumber
	 *            Index into the run limits.
	 * @param output
	 *            Line of pixel values.
	 * @param startX
	 *            Start position of the run.
	 * @return Number of processed pixels.
	 */
	@Override
	protected int decodeRun(int lineNumber, byte[] output, int startX) {
		int maxX = coder.getRunLimits()[lineNumber] - startX;
		int index = getCurrentStart() + startX;
		int upperLine = getAboveStart() + startX;
		byte lastPixel = output[index - 1];
		int runIndex = 0;

		// In near-lossless mode, samples within n of the previous one join the run and are
		// replaced by it.
		while (this.getFormat().isValid(output[index + runIndex] & 0xff, lastPixel & 0xff)) {
			output[index + runIndex] = lastPixel;
			runIndex++;
			if (runIndex == maxX) {
				break;
			}
		}

		// A run that reaches the limit ends the line and needs no interruption pixel.
		this.writeRun(runIndex, runIndex == maxX);
		if (runIndex == maxX) {
			return runIndex;
		}
		// The pixel that broke the run is coded on its own and stored as reconstructed.
		output[index + runIndex] = (byte) this.decodePixel(output[index + runIndex] & 0xff, lastPixel & 0xff,
				output[upperLine + runIndex] & 0xff);

		this.updateContexts();

		return runIndex + 1;
	}

	/**
	 * Processes run encoding over multiple planes.
	 *
	 * @param output
	 *            Pixel data.
	 * @param index
	 *            Start position of the run.
	 * @return Number of processed pixels.
	 */
	@Override
	protected int decodeRunPlanes(byte[][] output, int index) {
		// A run over several components continues only while every component stays within n of its
		// left neighbour.
		int maxIndex = coder.getWidth() - index;

		int currentIndex = this.getCurrentStart() + index;
		int aboveIndex = this.getAboveStart() + index;
		int runIndex = 0;
		boolean isValuable;
		do {
			isValuable = true;
			for (int component = 0; component < coder.getSamplingX(); component++) {
				byte[] currentComponent = output[component];
				byte currentPixel = currentComponent[currentIndex - 1];
				if (!this.getFormat().isValid(currentComponent[currentIndex + runIndex] & 0xff, currentPixel & 0xff)) {
					isValuable = false;
					break;
				}
			}
			if (!isValuable) {
				break;
			}

			for (int component = 0; component < coder.getSamplingX(); component++) {
				byte[] currentComponent = output[component];
				currentComponent[currentIndex + runIndex] = currentComponent[currentIndex - 1];
			}
			runIndex++;
		} while (runIndex != maxIndex);
		this.writeRun(runIndex, runIndex == maxIndex);
		if (runIndex == maxIndex) {
			return runIndex;
		}

		for (int component = 0; component < coder.getSamplingX(); component++) {
			byte[] currentComponent = output[component];
			byte currentPixel = currentComponent[currentIndex - 1];
			currentComponent[currentIndex + runIndex] = (byte) this.decodePixel(
					currentComponent[currentIndex + runIndex] & 0xff, currentPixel & 0xff,
					currentComponent[aboveIndex + runIndex] & 0xff);
		}

		this.updateContexts();
		return runIndex + 1;
	}

	/**
	 * Writes the length of a run.
	 */
	private void writeRun(int runCount, boolean isLine) {
		GeometryRect writer = (GeometryRect) this.writer;
		// Each full block of 2^kTable[K] pixels costs one '1' bit and moves the run index forward.
		while (runCount >= (1 << kTable[this.getK()])) {
			writer.writeBit(1);
			runCount -= (1 << kTable[this.getK()]);
			this.advanceRunIndex();
		}
		if (isLine) {
			// At the end of a line, a leftover partial block is marked with one more '1' bit.
			if (runCount > 0) {
				writer.writeBit(1);
			}
		} else {
			// The rest is written as a '0' followed by kTable[K] bits of count.
			writer.writeBits(runCount, kTable[this.getK()] + 1);
		}
	}

	/**
	 * Processes the pixel that interrupts a run.
	 *
	 * @param value
	 *            Pixel value.
	 * @param lastPixel
	 *            Lastly processed pixel.
	 * @param upperPixel
	 *            Upper pixel.
	 * @return Reconstructed pixel.
	 */
	private int decodePixel(int value, int lastPixel, int upperPixel) {
		// Uses the pixel above as the prediction when it differs from the left pixel by more than
		// n or stride is 2; otherwise uses the left pixel.
		if (coder.getStride() == 2 || MathHelper.abs(lastPixel - upperPixel) > this.getFormat().getComponents()) {
			int errorValue = (value - upperPixel) * ContextHelper.getSign(upperPixel - lastPixel);
			errorValue = this.getFormat().decode(errorValue);
			this.encodeGolomb(golombCoders[0], errorValue);
			return this.getFormat().predict(upperPixel, errorValue * ContextHelper.getSign(upperPixel - lastPixel));
		} else {
			int errorValue = this.getFormat().decode(value - lastPixel);
			this.encodeGolomb(golombCoders[1], errorValue);
			return this.getFormat().predict(lastPixel, errorValue);
		}
	}

	/**
	 * Encodes the error of a run interruption pixel.
	 */
	private void encodeGolomb(AdaptiveGolombCoder coder, int value) {
		int k = coder.getK();
		int mappedError = coder.computeMap(value, k);
		// The error is folded to a non-negative code using this coder's scale and map bit.
		int errVal = 2 * MathHelper.abs(value) - coder.getScale() - mappedError;
		Debug.assertTrueWithMessage(value == coder.decodeMapped(errVal + coder.getScale(), k),
				"The condition errVal == ctx.ComputeErrVal(emErrVal + ctx.RItype, k) is violated.");
		// The limit is cut by kTable[K] + 1 bits, which the run code already spent.
		this.writeGolombCode(k, errVal, this.getFormat().getSamplingY() - kTable[this.getK()] - 1);
		coder.update(value, errVal);
	}

	/**
	 * Writes Golomb code to bit stream.
	 */
	private void writeGolombCode(int k, int errVal, int limit) {
		GeometryRect writer = (GeometryRect) this.writer;
		int i; // most significant bits
		// Short codes are written as unary then k low bits; longer ones as an escape then the
		// value in Precision bits.
		if ((i = (errVal >> k)) < (limit - this.getFormat().getPrecision() - 1)) {
			// Unary prefixes longer than 31 bits are split into two writes, each within the 31-bit
			// write size.
			if (i + 1 > 0x1F) {
				writer.writeBits(0, i / 2);
				i -= i / 2;
			}
			// unary code of the most significant bits
			writer.writeBits(1, i + 1);
			// lsb bits of m(errVal) in binary
			writer.writeBits(errVal & ((1 << k) - 1), k);
		} else {

			if ((limit - this.getFormat().getPrecision()) > 0x1F) {
				writer.writeBits((0), 0x1F);
				writer.writeBits((1), (limit - this.getFormat().getPrecision() - 0x1F));
			} else {
				writer.writeBits((1), (limit - this.getFormat().getPrecision()));
			}
			// mapped error value
			writer.writeBits((errVal - 1) & ((1 << this.getFormat().getPrecision()) - 1), this.getFormat().getPrecision());
		}

	}

}
