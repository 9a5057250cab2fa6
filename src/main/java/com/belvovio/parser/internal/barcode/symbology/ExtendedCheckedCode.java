package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.core.api.barcode.BarCodeException;
import com.belvovio.parser.internal.barcode.options.DataMatrixOptions;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.checksum.HibcLicGenerator;

/**
 * Barcode symbology that prefixes the data with "+/" and appends a checksum.
 */
public class ExtendedCheckedCode extends CheckedSymbologyBase {
    public ExtendedCheckedCode(DataMatrixOptions settings) {
        super(settings);
    }

    @Override
    public String encode(String data) {
        if (StringUtils.isNullOrEmpty(data)) {
            return null;
        }
        int shift = 0;
        int len = data.length();
        boolean hasApplicationIdentifierGS1 = StringUtils.startsWith(data, "[)>\u001e06\u001d") && StringUtils.endsWith(data, "\u001e\u0004");
        if (hasApplicationIdentifierGS1) {
            shift += 7;
            len -= 9;
        }
        if ("+/".equals(StringUtils.substring(data, shift, 2))) {
            HibcLicGenerator generator = new HibcLicGenerator(StringUtils.substring(data, shift, len - 1));
            String checksum = generator.generate();
            if (checksum == null || checksum.charAt(0) != data.charAt(shift + len - 1)) {
                if (getSettings().isHumanReadable()) {
                    throw new BarCodeException("Incorrect checksum.");
                }
            }
        }
        else {
            data = StringUtils.insert(data, shift, "+/");
            len += 2;
            HibcLicGenerator generator = new HibcLicGenerator(StringUtils.substring(data, shift, len));
            String checksum = generator.generate();
            if (checksum == null && getSettings().isHumanReadable()) {
                throw new BarCodeException("Incorrect checksum.");
            }
            data = StringUtils.insert(data, shift + len, checksum);
        }

        String result = super.encode(data);
        setText(StringUtils.concat(new String[] { "*", data, "*" }));
        return result;
    }
}
