/*
 * Copies an interleaved 8-bit sample buffer for one rectangle into the context's per-channel short
 * row arrays. It then fills the space beyond the rectangle by repeating each row's last sample out
 * to midtileWidth columns and the last row out to mcuHeight rows. After that it writes the frame
 * header, only when the options' frame index is 0 or 1, and then the image data from the context,
 * both to the shared output writer.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.document.ExtendedImageOptions;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.PngEncoder;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;
import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.GraphicsState2;

public class BlockDecoder implements ByteRenderer {
	private final ScanBitWriter output;
	private final ColorModel2 scan;
	private PngEncoder context;

	public BlockDecoder(ScanBitWriter output, ColorModel2 scan,
			PngEncoder context) {
		this.output = output;
		this.scan = scan;
		this.context = context;
	}

	public final void renderWithOptions(Rectangle2 rect, byte[] buffer,
			IntPoint size, IntPoint offset, GraphicsState2 options) {
		throw new NotImplementedException2();
	}

	public final void render(Rectangle2 rect, byte[] buffer, IntPoint size,
			IntPoint offset) {
		// When the buffer holds exactly the rectangle's samples, the rectangle is moved to the
		// origin, so writing starts at offset 0 of each channel array.
		if (buffer.length == rect.getWidth() * rect.getHeight()
				* scan.getChannelCount()) {
			rect = new Rectangle2(0, 0, rect.getWidth(), rect.getHeight());
		}

		boolean midtileSupport = scan.getChannelCount() > 1;

		// row width and row count, aligned when there are several channels
		int midtileWidth = midtileSupport ? IntMath.alignUp(context.getInfo()
				.getFrameHeader().getVerticalSampling() & 0xFFFF, context
				.getInfo().getFrameHeader().getHeight())
				: (context.getInfo().getFrameHeader().getVerticalSampling()
						& 0xFFFF);
		int mcuHeight = midtileSupport ? IntMath.alignUp(context.getInfo()
				.getFrameHeader().getRestartInterval() & 0xFFFF, context
				.getInfo().getFrameHeader().getHorizontalSampling())
				: (context.getInfo().getFrameHeader().getRestartInterval() & 0xFFFF);
		int decodeOffset = rect.getTop() * midtileWidth;
		int idx = 0;
		// Padding 0 keeps a sample's top bits and 1 keeps its low bits. Any other value throws,
		// but only once a channel narrower than 8 bits is met.
		int padding = context.getInfo().getOptions().getPadding();

		for (int row = rect.getTop(); row < rect.getBottom(); row++) {

			for (int col = rect.getLeft(); col < rect.getRight(); col++) {

				for (int i = 0; i < scan.getChannelCount(); i++) {
					int channelBits = scan.getChannelBits()[i];

					short[] samples = context.getRows()[i];

					// One index walks the whole buffer: the samples of one pixel sit together, one
					// per channel, and each goes to its own channel array.
					byte value = buffer[idx];

					// Example with 4 channel bits and byte 0xB7: padding 0 gives 0xB7 >> 4 = 0x0B,
					// and padding 1 gives 0xB7 & 0x0F = 0x07.
					if (channelBits < 8) {
						switch (padding) {
						case 0:
							// keep the top bits
							value = (byte) ((value & 0xFF) >> (8 - channelBits));
							break;

						case 1:
							// keep the low bits
							value = (byte) (value & 0xFF & ((1 << channelBits) - 1));
							break;

						default:
							throw new ArgumentOutOfRangeException2();
						}
					}

					samples[decodeOffset + col] = (short) (value & 0xFF);
					idx++;
				}
			}

			// right: repeat the last sample up to the aligned width
			int lastSample = decodeOffset + (rect.getRight() - 1);

			// Example: left 0, right 5 and width 8 fill columns 5 to 7 with column 4's sample in
			// every channel.
			for (int col = rect.getRight(); col < rect.getLeft() + midtileWidth; col++) {

				for (int i = 0; i < scan.getChannelCount(); i++) {
					short[] samples = context.getRows()[i];
					samples[decodeOffset + col] = samples[lastSample];
				}
			}

			decodeOffset += midtileWidth;
		}

		// bottom: repeat the last row up to the aligned height
		int srcOffset = (rect.getBottom() - 1) * midtileWidth;
		int destOffset = rect.getBottom() * midtileWidth;

		// Each copy starts at the row's first index and spans a whole stride. With top 0, bottom 6
		// and mcuHeight 8, rows 6 and 7 become copies of row 5.
		for (int row = rect.getBottom(); row < rect.getTop() + mcuHeight; row++) {

			for (int i = 0; i < scan.getChannelCount(); i++) {
				short[] samples = context.getRows()[i];
				System.arraycopy(samples, srcOffset, samples, destOffset,
						midtileWidth);
			}

			destOffset += midtileWidth;
		}

		flushFrame();
	}

	/**
	 * The header must go out before the data from context.writeImage, so the two writes keep this
	 * order.
	 */
	private void flushFrame() {
		ExtendedImageOptions options = context.getInfo().getOptions();

		if ((options.getFrameIndex() == 0) || (options.getFrameIndex() == 1)) {
			FrameHeader3.write(output, context.getInfo().getFrameHeader());
		}

		context.writeImage(output);
	}
}
