package com.belvovio.parser.internal.imagecodec.decoders;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageSourceProvider;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DataChunk;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeResult;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.fax.TableReader;
import com.belvovio.parser.internal.tiff.TiffOptions2;

/// <summary>
/// Class to read TIFF PackBits compressed stream
/// </summary>
public class TiffPackBitsDecoder extends WorkerRange
{
	/**
	 * The stream
	 */
	private PackBitsStream packBitsDecoder;

	/**
	 * Initializes a new instance of the {@link TiffPackBitsDecoder} class.
	 *
	 * @param options The options.
	 * @param width   The width.
	 * @param height  The height.
	 * @param image   The image.
	 */
	public TiffPackBitsDecoder(TiffOptions2 options, int width, int height, FrameData image)
	{
		super(options, width, height, image);
	}

	/**
	 * Initializes the decoder.
	 *
	 * @param reader The reader.
	 */
	@Override
	protected void initDecoder(TableReader reader)
	{
		// One stream per strip; decodeStrip ignores its length argument and fills as much of the
		// buffer as the strip data allows.
		this.packBitsDecoder = new PackBitsStream(reader);
	}

	/**
	 * Decodes the strip.
	 *
	 * @param pixels The pixels.
	 * @param offset The offset.
	 * @return The decompression operation result.
	 */
	@Override
	protected DecodeResult decodeStrip(byte[] pixels, int offset)
	{
		return this.packBitsDecoder.decode(pixels);
	}

	/**
	 * PackBits stream.
	 */
	private static class PackBitsStream
	{
		/*
		 * The stream.
		 */

		private ImageSourceProvider stream;

		/**
		 * ctor
		 */
		public PackBitsStream(ImageSourceProvider stream)
		{
			this.stream = stream;
		}

		public DecodeResult decode(byte[] pixels)
		{
			new DecodeResult();

			// get all data from the source
			DataChunk resp = this.stream.getSource().readAll();
			if (resp.errorCode != 0)
			{
				DecodeResult result = new DecodeResult();
				result.success = false;
				result.errorMessage = resp.errorMessage;
				return result;
			}

			// uncompress data
			int count = unpackBits(resp.data, 0, pixels, 0);

			DecodeResult result = new DecodeResult();
			result.success = true;
			result.count = count;
			return result;
		}

		/**
		 * Uncompress the packed bits.
		 *
		 * @param inBuffer    input
		 * @param inOffset    input offset
		 * @param outBuffer   output
		 * @param outOffset   output offset
		 */
		private static int unpackBits(byte[] inBuffer, int inOffset, byte[] outBuffer, int outOffset)
		{
			int bIn = inOffset;
			int bOut = outOffset;

			int maxOutputLength = outBuffer.length;
			int maxInputLength = inBuffer.length;

			// Stops when either buffer is full, so truncated or oversized input never overruns an
			// array.
			while (bOut < maxOutputLength && bIn < maxInputLength)
			{
				byte headerByte = inBuffer[bIn++];

				if (headerByte >= 0 && headerByte <= 0x7f)
				{
					// (0 to 127): The next header + 1 bytes are treated as normal bytes
					for (int n = 0; n < headerByte + 1 && bOut < maxOutputLength && bIn < maxInputLength; n++)
					{
						outBuffer[bOut++] = inBuffer[bIn++];
					}
				}
				else if (headerByte <= -1 && headerByte >= -127)
				{
					// (-1 to -127): One byte of data, repeated 1 - header times.
					if (bIn >= maxInputLength)
					{
						break;
					}
					byte oneDataValue = inBuffer[bIn++];

					// Header -3 gives 4 copies; copying stops early if the output fills.
					for (int n = 0; n < -headerByte + 1 && bOut < maxOutputLength; n++)
					{
						outBuffer[bOut++] = oneDataValue;
					}
				}
				// else header value -128: the next input byte is skipped
				else
				{
					// Header -128 is a no-op in PackBits.
					bIn++;
				}
			}
			return bOut - outOffset;
		}
	}
}
