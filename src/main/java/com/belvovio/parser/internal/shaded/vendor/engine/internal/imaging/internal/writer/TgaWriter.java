/*
 * Appends a RasterImage2 to a writable, seekable DataStream as a series of byte blocks with no
 * seeking: metadata is refreshed, the pixel-data block is written, then the image id, color map
 * and image data. Only when the image has a profile are the extras table, the extension block and
 * the profile bytes appended. The order of calls in write fixes the output layout, and each helper
 * only appends at the current position.
 */
package com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.writer;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.directory.BooleanItem;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.directory.BooleanItemList;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.extension.DescriptorItem;
import com.belvovio.parser.internal.imaging.internal.values.ImageData;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.header.ImageType2;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.metadata.ImageMetadata;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.util.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tgawriter.RunLengthCodec;
import com.belvovio.parser.internal.c.a.p.internal.raster.RasterImage2;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.stream.DataStream;

public final class TgaWriter {

	private TgaWriter() {
	}

	/**
	 * A null stream throws ArgumentNullException, and a stream that cannot write or seek throws
	 * NotSupportedException, both before anything is written.
	 */
	public static void write(RasterImage2 image, DataStream stream) {
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}
		if (!stream.canWrite() || !stream.canSeek()) {
			throw new NotSupportedException("Stream writing or seeking is not available.");
		}

		// The refresh runs before any data is read from the image, so each getter below sees its
		// result.
		image.refreshMetadata();

		byte[] pixelBytes = image.getPixelData().toBytes();
		stream.write(pixelBytes, 0, pixelBytes.length);

		writeImageData(image, stream);

		// Without a profile, output ends after the image data and none of the three
		// profile-dependent blocks are written.
		if (image.getProfile() != null) {
			writeColorMap(image, stream);
			writeExtensionArea(image, stream);			
			
			byte[] developerDirectoryBytes = image.getProfile().toBytes();
			stream.write(developerDirectoryBytes, 0, developerDirectoryBytes.length);
		}
	}

	private static void writeImageData(RasterImage2 image, DataStream stream) {
		ImageMetadata imageData = image.getColorData();

		// getImageIdText and getImageIdBytes are both null only when no id is set, so the bytes
		// read here are non-null.
		if (imageData.getImageIdText() != null) {
			byte[] imageIdData = imageData.getImageIdBytes();
			stream.write(imageIdData, 0, imageIdData.length);
		}
		// When this flag is set, the color map must be non-null, because its length is read to
		// write it.
		if (image.hasPixelFlag()) {
			byte[] colorMap = imageData.getColorMap();
			stream.write(colorMap, 0, colorMap.length);
		}

		byte colorType = image.getColorType();
		// Type 0 writes no data block; for example type 10 is row-encoded using the image width
		// and height, while type 2, or any code outside 9–11, is written raw.
		if (colorType != ImageType2.NO_IMAGE_DATA) {
			// run-length encoded types get their data encoded before writing
			if (colorType >= ImageType2.RLE_COLOR_MAPPED && colorType <= ImageType2.RLE_BLACK_WHITE) {
				byte[] developerArea = RunLengthCodec.encodeRows(imageData.getDeveloperArea(), image.getWidth(), image.getHeight());
				stream.write(developerArea, 0, developerArea.length);
			} else {
				byte[] developerArea = imageData.getDeveloperArea();
				stream.write(developerArea, 0, developerArea.length);
			}
		}
	}

	private static void writeColorMap(RasterImage2 image, DataStream stream) {
		// The extras block holds all item names first, then a count, then a tag, size and offset
		// for each item in the same order as the names.
		BooleanItemList imageExtras = image.getExtras();
		if (imageExtras != null) {
			int length = imageExtras.count();
			for (int i = 0; i < length; i++) {
				byte[] itemName = imageExtras.getItem(i).getNameBytes();
				stream.write(itemName, 0, itemName.length);
			}

			// The count is masked to its low 16 bits before conversion, so counts up to 65535 are
			// written unchanged.
			byte[] meta1 = IntBytes.toBytes(length & 0xFFFF);
			stream.write(meta1, 0, meta1.length);
			for (int i = 0; i < length; i++) {
				BooleanItem extraItem = imageExtras.getItem(i);

				byte[] meta2 = IntBytes.toBytes(extraItem.getTag());
				stream.write(meta2, 0, meta2.length);

				byte[] meta3 = IntBytes.toBytes(extraItem.getSize());
				stream.write(meta3, 0, meta3.length);

				// Unlike the tag and size, the offset is converted with toUnsignedBytes.
				byte[] meta4 = IntBytes.toUnsignedBytes(extraItem.getOffset());
				stream.write(meta4, 0, meta4.length);
			}
		}
	}

	private static void writeExtensionArea(RasterImage2 image, DataStream stream) {
		// The extension block holds the descriptor bytes, then the long values, then the image
		// data, then the int values, each optional part skipped when null.
		DescriptorItem metadata = image.getMetadata();
		if (metadata != null) {			
			byte[] developerAreaTag = metadata.getBytes();
			stream.write(developerAreaTag, 0, developerAreaTag.length);			
			
			long[] longValues = metadata.getLongValues();
			if (longValues != null) {
				for (long value : longValues) {
					// Each long goes through the long overload of IntBytes.toBytes, and each int
					// below through the int overload.
					byte[] developerAreaTagEntry = IntBytes.toBytes(value);
					stream.write(developerAreaTagEntry, 0, developerAreaTagEntry.length);
				}				
			}
			
			ImageData imageData = metadata.getImageData();
			if (imageData != null) {
				byte[] data = imageData.toBytes();
				stream.write(data, 0, data.length);
			}
			
			int[] intValues = metadata.getIntValues();
			if (intValues != null) {
				for (int value : intValues) {
					byte[] developerAreaTagEntry = IntBytes.toBytes(value);
					stream.write(developerAreaTagEntry, 0, developerAreaTagEntry.length);
				}				
			}
		}
	}
}
