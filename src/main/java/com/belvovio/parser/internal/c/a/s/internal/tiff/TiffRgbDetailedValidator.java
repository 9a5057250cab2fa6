/*
 * Before the general TIFF checks, requires an image with compression code 6 or 7 to have exactly
 * three samples of equal width, each between 2 and 8 bits. A failure returns false when
 * suppressExceptions is true, and otherwise throws TiffException with code 5 listing the actual
 * widths and the allowed triples. Other images, and passing ones, are handed to
 * TiffValidator.validate.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiff;

import com.belvovio.parser.internal.bundled.runtime.core.internal.tiffenums.PhotometricInterpretation;
import com.belvovio.parser.internal.bundled.runtime.core.internal.tiffexceptions.TiffException;
import com.belvovio.parser.internal.bundled.runtime.core.internal.tiffoptions.ImageDirectory;
import com.belvovio.parser.internal.bundled.runtime.core.ms.System.EnumHelper;
import com.belvovio.parser.internal.bundled.runtime.core.ms.System.StringHelper;

public class TiffRgbDetailedValidator extends TiffValidator {
    public TiffRgbDetailedValidator(ImageDirectory options) {
        super(options);
    }

	/// <summary>
    /// Validates TIFF file options.
    /// </summary>
    /// <param name="suppressExceptions">determines whether an exception should be thrown for invalid combinations.</param>
    /// <returns>true - if an image is correct; otherwise false.</returns>
    @Override
    public boolean validate(boolean suppressExceptions) {
        if ((this.compression == 7) || (this.compression == 6)) {
            // Equality is tested on the raw ints and the range on the first value masked to 16
            // bits, which covers all three once they match: [8,8,8] passes, [5,5,6] and [8,8]
            // fail, and [1,1,1] fails the range.
            if (!((this.bitsPerSample.length == 3) && (bitsPerSample[0] == bitsPerSample[1]) && (bitsPerSample[0] == bitsPerSample[2]) &&
                    ((bitsPerSample[0] & 0xffff) >= 2) && ((bitsPerSample[0] & 0xffff) <= 8))) {
                if (suppressExceptions) {
                    return false;
                }
                String errorMessage = StringHelper.format(StringHelper.concat(new String[]{"Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. ",
                                "The bits per sample should be [8,8,8], [7,7,7], [6,6,6], [5,5,5], [4,4,4], [3,3,3] or [2,2,2]"}),
                        new Object[]{TiffValidator.toArrayString((this.bitsPerSample)),
                        EnumHelper.format(PhotometricInterpretation.class, this.photometric),
                        EnumHelper.format(com.belvovio.parser.internal.bundled.runtime.core.internal.tiffenums.TiffCompression.class, this.compression)});
                throw new TiffException(errorMessage, 5);
            }
        }
        return super.validate(suppressExceptions);
    }
}
