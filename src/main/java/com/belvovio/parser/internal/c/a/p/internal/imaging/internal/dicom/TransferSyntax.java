/*
 * Chooses the transfer syntax UID string for the compression settings in an ImageContext.
 * Compression type 1 defers to the JPEG compression type of the compression's indexed color model,
 * and any type without a case throws NotSupportedException naming the enum value.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dicom;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.dicom.CompressionType;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.JpegCompressionType;
import com.belvovio.parser.internal.c.a.p.internal.imageoptions.IndexedColorModel;
import com.belvovio.parser.internal.c.a.p.internal.imageoptions.ImageContext;
import com.belvovio.parser.internal.c.a.p.internal.lang.EnumNames;

public final class TransferSyntax
{
	public static String getTransferSyntaxUid(ImageContext options)
	{
		if (options == null)
			throw new ArgumentNullException("options");

		// Types 0, 2 and 3 map straight to a fixed UID; only type 1 needs a second lookup.
		switch (options.getCompression().getCompressionType())
		{
			case 0: // uncompressed, explicit VR little endian
				return "1.2.840.10008.1.2.1";
			case 1: // JPEG
				return getJpegTransferSyntaxUid(options.getCompression().getIndexedColorModel());
			case 2: // JPEG 2000
				return "1.2.840.10008.1.2.4.91";
			case 3: // RLE lossless
				return "1.2.840.10008.1.2.5";
			default:
				// The message shows the enum name for the unsupported numeric type, not the
				// number.
				throw new NotSupportedException(StringUtils.format("Compression type '{0}' is not supported", new Object[]{EnumNames.getName(CompressionType.class, options.getCompression().getCompressionType())}));
		}
	}

	private static String getJpegTransferSyntaxUid(IndexedColorModel colorModel)
	{
		switch (colorModel.getCompressionType())
		{
			case 0: // JPEG baseline
				return "1.2.840.10008.1.2.4.50";
			// Types 1 and 2 fall through to the same UID.
			case 1:
			case 2: // JPEG lossless, first-order prediction
				return "1.2.840.10008.1.2.4.70";
			case 3: // JPEG-LS near-lossless
				return "1.2.840.10008.1.2.4.81";
			default:
				throw new NotSupportedException(StringUtils.format("Compression type '{0}' is not supported", new Object[]{EnumNames.getName(JpegCompressionType.class, colorModel.getCompressionType())}));
		}
	}

	/**
	 * The private constructor keeps this a static-only holder.
	 */
	private TransferSyntax()
	{

    }
}
