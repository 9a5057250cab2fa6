package com.belvovio.parser.internal.c.a.s.internal.tiff;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.imagedata.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.tiffenums.PhotometricInterpretation;
import com.belvovio.parser.internal.c.a.s.internal.tiffenums.TiffCompression;
import com.belvovio.parser.internal.c.a.s.internal.tiffenums.TiffStandard;
import com.belvovio.parser.internal.c.a.s.internal.tiffexceptions.TiffException;

public class TiffRgbDetailedValidator extends TiffValidator {
    public TiffRgbDetailedValidator(ImageDirectory directory) {
        super(directory);
        int standard = directory.getPhotometric();
        if (standard != 0) {
            throw new TiffException(StringHelper.format("Invalid photometric validator for {0} TIFF file standard.", new Object[] { EnumHelper.format(TiffStandard.class, standard) }));
        }
    }
    
    @Override
    public boolean validate(final boolean suppressExceptions) {
        final int photometric = this.photometric;
        final int compression = this.compression;
        final int[] bitsPerSample = this.bitsPerSample;
        boolean isValid = true;
        switch (this.photometric) {
            case 2: {
                if (bitsPerSample.length >= 3) {
                    if ((bitsPerSample[0] & 0xFFFF) == 0x8 && (bitsPerSample[1] & 0xFFFF) == 0x8 && (bitsPerSample[2] & 0xFFFF) == 0x8) {
                        if (compression != 1 && compression != 32773) {
                            if (!suppressExceptions) {
                                throw new TiffException(StringHelper.format("Invalid compression {0} for RGB full color images. The RGB full color images with RGB photometric could only support two compression schemes: {1} or {2}.", new Object[] { EnumHelper.format(TiffCompression.class, compression), EnumHelper.format(TiffCompression.class, 1L), EnumHelper.format(TiffCompression.class, 32773L) }), 4);
                            }
                            isValid = false;
                            break;
                        }
                        break;
                    }
                    else {
                        if (!suppressExceptions) {
                            throw new TiffException(StringHelper.format("Invalid bits per sample values for RGB full color images. For photometric {0} expected [{1}, {1}, {1}] bit per sample values.", new Object[] { EnumHelper.format(PhotometricInterpretation.class, this.photometric), 8 }), 7);
                        }
                        isValid = false;
                        break;
                    }
                }
                else {
                    if (!suppressExceptions) {
                        throw new TiffException("The RGB full color images with RGB photometric require 3 or more samples per pixels.", 5);
                    }
                    isValid = false;
                    break;
                }
            }
            case 0:
            case 1: {
                if (bitsPerSample.length == 1) {
                    if ((bitsPerSample[0] & 0xFFFF) == 0x1) {
                        if (compression != 1 && compression != 32773 && compression != 2) {
                            if (!suppressExceptions) {
                                throw new TiffException(StringHelper.format("Invalid compression {0} for bi-level images. The bi-level images with MinIsWhite or MinIsBlack photometric could only support three compression schemes: {1}, {2} or {3}.", new Object[] { EnumHelper.format(TiffCompression.class, compression), EnumHelper.format(TiffCompression.class, 1L), EnumHelper.format(TiffCompression.class, 2L), EnumHelper.format(TiffCompression.class, 32773L) }), 4);
                            }
                            isValid = false;
                            break;
                        }
                        break;
                    }
                    else if ((bitsPerSample[0] & 0xFFFF) == 0x4 || (bitsPerSample[0] & 0xFFFF) == 0x8) {
                        if (compression != 1 && compression != 32773) {
                            if (!suppressExceptions) {
                                throw new TiffException(StringHelper.format("Invalid compression {0} for grayscale images. The grayscale images with MinIsWhite or MinIsBlack photometric could only support two compression schemes: {1} or {2}.", new Object[] { EnumHelper.format(TiffCompression.class, compression), EnumHelper.format(TiffCompression.class, 1L), EnumHelper.format(TiffCompression.class, 32773L) }), 4);
                            }
                            isValid = false;
                            break;
                        }
                        break;
                    }
                    else {
                        if (!suppressExceptions) {
                            throw new TiffException(StringHelper.format("For photometric {0} expected 1, {1} or {2} bit per sample values.", new Object[] { EnumHelper.format(PhotometricInterpretation.class, photometric), 4, 8 }), 7);
                        }
                        isValid = false;
                        break;
                    }
                }
                else {
                    if (!suppressExceptions) {
                        throw new TiffException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
                    }
                    isValid = false;
                    break;
                }
            }
            case 3: {
                if (bitsPerSample.length != 1) {
                    if (!suppressExceptions) {
                        throw new TiffException("The palette-color images with Palette photometric require samples per pixels to be equal 1.", 5);
                    }
                    isValid = false;
                    break;
                }
                else if ((bitsPerSample[0] & 0xFFFF) == 0x4 || (bitsPerSample[0] & 0xFFFF) == 0x8) {
                    if (compression != 1 && compression != 32773) {
                        if (!suppressExceptions) {
                            throw new TiffException(StringHelper.format("Invalid compression {0} for palette-color images. The palette-color images with Palette photometric could only support two compression schemes: {1} or {2}.", new Object[] { EnumHelper.format(TiffCompression.class, compression), EnumHelper.format(TiffCompression.class, 1L), EnumHelper.format(TiffCompression.class, 32773L) }), 4);
                        }
                        isValid = false;
                        break;
                    }
                    break;
                }
                else {
                    if (!suppressExceptions) {
                        throw new TiffException(StringHelper.format("Invalid bits per sample values for palette-color images. For photometric {0} expected {1} or {2} bit per sample values.", new Object[] { EnumHelper.format(PhotometricInterpretation.class, photometric), 4, 8 }), 7);
                    }
                    isValid = false;
                    break;
                }
            }
            default: {
                if (!suppressExceptions) {
                    throw new TiffException(StringHelper.format("The TIFF options parameters: photometric {0}, compression {1}, bits per sample {2} don't conform to TIFF Baseline 6.0 standard.", new Object[] { EnumHelper.format(PhotometricInterpretation.class, photometric), EnumHelper.format(TiffCompression.class, compression), toArrayString(bitsPerSample) }), 8);
                }
                isValid = false;
                break;
            }
        }
        return isValid;
    }
}
