package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.checksum.HibcLicGenerator;
import com.belvovio.parser.internal.barcode.options.Code128Options;

public class HibcCode128PasCodec extends Code128Codec {

	public HibcCode128PasCodec(Code128Options options) {
		super(options);
	}

	@Override
	public String encode(String barcode) {
		if (StringHelper.isEmpty(barcode))
			return null;

		int dataOffset = 0;
		int dataLength = barcode.length();

		// [)>[ascii 30]06[ascii 29]
		// ...data...
		// [ascii 30][ascii 04]
		if (StringHelper.startsWith(barcode, "[)>\u001E06\u001D")
				&& StringHelper.endsWith(barcode, "\u001E\u0004")) {
			dataOffset += 7;
			dataLength -= 7 + 2;
		}

		// Calculate checksum
		String data;
		String checksum;
		if ("+/".equals(StringHelper.substring(barcode, dataOffset, 2))) {
			data = StringHelper.substring(barcode, dataOffset, dataLength - 1);
			HibcLicGenerator gen = new HibcLicGenerator(data);
			checksum = gen.generate();
			if ((checksum == null || checksum.charAt(0) != barcode
					.charAt(dataOffset + dataLength - 1))
					&& getSettings().isStrictChecksum())
				throw new BarCodeException("Incorrect checksum.");
		} else {
			barcode = StringHelper.insertAt(barcode, dataOffset, "+/");
			dataLength += 2;

			data = StringHelper.substring(barcode, dataOffset, dataLength);
			HibcLicGenerator gen = new HibcLicGenerator(data);
			checksum = gen.generate();
			if (checksum == null && getSettings().isStrictChecksum())
				throw new BarCodeException("Incorrect checksum.");

			barcode = StringHelper.insertAt(barcode, dataOffset + dataLength,
					checksum);
		}

		String encoded = super.encode(barcode);

		setText(StringHelper.concat(new String[] { "*", barcode, "*" }));

		return encoded;
	}
}
