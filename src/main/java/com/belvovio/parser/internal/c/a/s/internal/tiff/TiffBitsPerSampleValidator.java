/*
 * Adds one rule in front of the general TIFF checks: with compression code 6 or 7 the image must
 * have exactly one sample of 2 to 8 bits. A failing image gives false when exceptions are
 * suppressed, and otherwise a TiffException with code 7 that names the bad values. A passing
 * image, or one with another compression, goes on to TiffValidator.validate.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiff;

import com.belvovio.parser.internal.bundled.runtime.core.internal.tiffenums.PhotometricInterpretation;
import com.belvovio.parser.internal.bundled.runtime.core.internal.tiffexceptions.TiffException;
import com.belvovio.parser.internal.bundled.runtime.core.internal.tiffoptions.ImageDirectory;
import com.belvovio.parser.internal.bundled.runtime.core.ms.System.EnumHelper;
import com.belvovio.parser.internal.bundled.runtime.core.ms.System.StringHelper;

public class TiffBitsPerSampleValidator extends TiffValidator {
    public TiffBitsPerSampleValidator(ImageDirectory options) {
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
            // The value is masked to an unsigned 16-bit number, so 8 passes while 1, 12 or -1
            // (read as 65535) fail; two samples fail on the length test before any range test.
            if (!((this.bitsPerSample.length == 1) && ((bitsPerSample[0] & 0xffff) >= 2) && ((bitsPerSample[0] & 0xffff) <= 8))) {
                if (suppressExceptions) {
                    return false;
                }

                String errorMessage = StringHelper.format(
                        "Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. The bits per sample should be [{3}-{4}]",
                        new Object[]{TiffBitsPerSampleValidator.toArrayString(this.bitsPerSample),
                        EnumHelper.format(PhotometricInterpretation.class, this.photometric),
                        EnumHelper.format(com.belvovio.parser.internal.bundled.runtime.core.internal.tiffenums.TiffCompression.class, this.compression),
                        Integer.valueOf(2),
                        Integer.valueOf(8)});
                throw new TiffException(errorMessage, 7);
            }
        }

        return super.validate(suppressExceptions);
    }
}
