/*
 * Maps a barcode symbology to the object that computes its check characters. There is one table
 * for decode types and one for encode types. Each public method returns null for a null or
 * whitespace-only value, then applies its exclusion test, then walks its private chain of equals
 * comparisons and wraps the value in the matching calculator. A type with no branch raises
 * ArgumentException. The class has no fields, so one instance can serve any number of calls. A
 * separate static predicate picks out a fixed set of encode types.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.thirdparty.barcode.api.internal.exceptions.ArgumentException;

public class ChecksumCalculatorFactory {

    /**
     * Callers must null-check the result: it is null for a blank value and for PHARMACODE. Any
     * other type without a branch makes createDecodeCalculatorFor throw. A null decodeType with a
     * non-blank value fails with NullPointerException at the pharmacode test, because equals is
     * called on it.
     */
    public ChecksumGenerator createDecodeCalculator(BaseDecodeType decodeType, String value) {
        // A null value is caught before trim is called. Whitespace-only strings also count as
        // blank, so "   " returns null just as "" does.
        if (value == null || "".equals(StringUtils.trim(value))) {
            return null;
        }
        // PHARMACODE has no branch in the decode table, so this early return is the only thing
        // that keeps it from reaching the ArgumentException.
        if (isPharmacodeType(decodeType)) {
            return null;
        }

        // The value is passed on untrimmed, with any surrounding spaces; only the blank test above
        // uses the trimmed copy.
        return createDecodeCalculatorFor(decodeType, value);
    }

    /**
     * Compares the type against each constant in turn and returns on the first match. Several
     * types share one computation. ISBN and ISSN get subclasses of Gs1Mod10ChecksumB that add
     * nothing, and Gs1Mod10ChecksumB is the class EAN_13 uses.
     */
    private static ChecksumGenerator createDecodeCalculatorFor(BaseDecodeType decodeType, String value) {
        // Repeated here so that this method returns null for blank input by itself, whatever calls
        // it.
        if (value == null || "".equals(StringUtils.trim(value))) {
            return null;
        }
        if (decodeType.equals(DecodeType.CODE_11)) {
            return new Code11Checksum(value);
        } else if (decodeType.equals(DecodeType.CODE_39_STANDARD)) {
            return new Code39Mod43Checksum(value);
        } else if (decodeType.equals(DecodeType.CODE_39_EXTENDED)) {
            return new Code39Checksum(value);
        } else if (decodeType.equals(DecodeType.CODE_93_STANDARD)) {
            return new Code93Generator(value);
        } else if (decodeType.equals(DecodeType.CODE_93_EXTENDED)) {
            return new Code93Checksum(value);
        } else if (decodeType.equals(DecodeType.CODE_128)) {
            return new Code128Checksum(value);
        } else if (decodeType.equals(DecodeType.GS_1_CODE_128)) {
            return new Code128ChecksumAlt(value);
        } else if (decodeType.equals(DecodeType.EAN_8)) {
            return new Gs1Mod10ChecksumC(value);
        } else if (decodeType.equals(DecodeType.EAN_13)) {
            return new Gs1Mod10ChecksumB(value);
        } else if (decodeType.equals(DecodeType.EAN_14)) {
            return new Code128ChecksumVariantM(value);
        } else if (decodeType.equals(DecodeType.SCC_14)) {
            return new Code128ChecksumVariantS(value);
        } else if (decodeType.equals(DecodeType.SSCC_18)) {
            return new Sscc18ChecksumCalculator(value);
        } else if (decodeType.equals(DecodeType.UPCA)) {
            return new UpcaChecksumCalculator(value);
        } else if (decodeType.equals(DecodeType.UPCE)) {
            return new Gs1Mod10ChecksumAlt(value);
        } else if (decodeType.equals(DecodeType.STANDARD_2_OF_5)) {
            // Ean13CheckGenerator is also the base class of the INTERLEAVED_2_OF_5 and IATA_2_OF_5
            // calculators below. Those subclasses add nothing, so all three symbologies compute
            // the same check.
            return new Ean13CheckGenerator(value);
        } else if (decodeType.equals(DecodeType.INTERLEAVED_2_OF_5)) {
            return new Interleaved25ChecksumCalculator(value);
        } else if (decodeType.equals(DecodeType.MATRIX_2_OF_5)) {
            return new ChecksumDerivedA(value);
        } else if (decodeType.equals(DecodeType.ITALIAN_POST_25)) {
            return new WeightedChecksumDerived(value);
        } else if (decodeType.equals(DecodeType.IATA_2_OF_5)) {
            return new Iata25ChecksumCalculator(value);
        } else if (decodeType.equals(DecodeType.ITF_14)) {
            return new ChecksumDerivedB(value);
        } else if (decodeType.equals(DecodeType.ITF_6)) {
            return new ChecksumDerivedC(value);
        } else if (decodeType.equals(DecodeType.MSI)) {
            return new MsiChecksumCalculator(value);
        } else if (decodeType.equals(DecodeType.VIN)) {
            return new VinChecksum(value);
        } else if (decodeType.equals(DecodeType.DEUTSCHE_POST_IDENTCODE)) {
            return new Mod10Weight49Checksum(value);
        } else if (decodeType.equals(DecodeType.DEUTSCHE_POST_LEITCODE)) {
            return new Mod10Weight49ChecksumAlt(value);
        } else if (decodeType.equals(DecodeType.OPC)) {
            return new Mod10Weight21Checksum(value);
        } else if (decodeType.equals(DecodeType.PZN)) {
            return new Modulo11Generator(value);
        } else if (decodeType.equals(DecodeType.ISSN)) {
            return new IssnChecksumCalculator(value);
        } else if (decodeType.equals(DecodeType.ISMN)) {
            return new Gs1Mod10ChecksumD(value);
        } else if (decodeType.equals(DecodeType.ISBN)) {
            return new IsbnChecksumCalculator(value);
        } else if (decodeType.equals(DecodeType.DATABAR_OMNI_DIRECTIONAL) || decodeType.equals(DecodeType.DATABAR_TRUNCATED)) {
            return new DataBarOmniDirectionalChecksumCalculator(value);
        } else if (decodeType.equals(DecodeType.DATABAR_LIMITED)) {
            return new DataBarLimitedChecksumCalculator(value);
        } else if (decodeType.equals(DecodeType.DATABAR_EXPANDED)) {
            return new Gs1Mod10ChecksumE(value);
        } else if (decodeType.equals(DecodeType.SWISS_POST_PARCEL)) {
            return new Modulo11WeightedGenerator(value);
        } else if (decodeType.equals(DecodeType.CODE_16_K)) {
            return new Code16KChecksumCalculator(value);
        } else if (decodeType.equals(DecodeType.CODE_32)) {
            return new LuhnChecksum(value);
        } else if (decodeType.equals(DecodeType.CODABAR)) {
            return new CodabarChecksumGenerator(value);
        }

        // Reached for any decode type without a branch above. A symbology must get a branch here
        // or it throws even for a valid value.
        throw new ArgumentException("Checksum calculator - unexpected symbology.");
    }

    /**
     * Only PHARMACODE makes this true, so it is the one decode type that yields null instead of a
     * calculator or an exception.
     */
    private static boolean isPharmacodeType(BaseDecodeType decodeType) {
        if (decodeType.equals(DecodeType.PHARMACODE)) {
            return true;
        }
        return false;
    }

    /**
     * Follows the same contract as createDecodeCalculator: null for a blank value, a calculator
     * for each listed encode type, and ArgumentException otherwise. isEncodeExcluded is false for
     * every type, so only blank input gives null here. A null encodeType with a non-blank value
     * fails with NullPointerException inside the table.
     */
    public ChecksumGenerator createEncodeCalculator(BaseEncodeType encodeType, String value) {
        if (value == null || "".equals(StringUtils.trim(value))) {
            return null;
        }
        if (isEncodeExcluded(encodeType)) {
            return null;
        }

        // The value is passed on unchanged, surrounding spaces included.
        return createEncodeCalculatorFor(encodeType, value);
    }

    /**
     * Unlike the decode table, this one also covers AUSTRALIAN_POSTE_PARCEL, the stacked DataBar
     * variants and the HIBC types.
     */
    private static ChecksumGenerator createEncodeCalculatorFor(BaseEncodeType encodeType, String value) {
        if (value == null || "".equals(StringUtils.trim(value))) {
            return null;
        }
        // Branch order matches the decode table for the shared types, and every decode branch has
        // a counterpart here. So a symbology that both decodes and encodes gets the same
        // calculator class either way.
        if (encodeType.equals(EncodeTypes.CODE_11)) {
            return new Code11Checksum(value);
        } else if (encodeType.equals(EncodeTypes.CODE_39_STANDARD)) {
            return new Code39Mod43Checksum(value);
        } else if (encodeType.equals(EncodeTypes.CODE_39_EXTENDED)) {
            return new Code39Checksum(value);
        } else if (encodeType.equals(EncodeTypes.CODE_93_STANDARD)) {
            return new Code93Generator(value);
        } else if (encodeType.equals(EncodeTypes.CODE_93_EXTENDED)) {
            return new Code93Checksum(value);
        } else if (encodeType.equals(EncodeTypes.CODE_128)) {
            return new Code128Checksum(value);
        } else if (encodeType.equals(EncodeTypes.GS_1_CODE_128)) {
            return new Code128ChecksumAlt(value);
        } else if (encodeType.equals(EncodeTypes.EAN_8)) {
            return new Gs1Mod10ChecksumC(value);
        } else if (encodeType.equals(EncodeTypes.EAN_13)) {
            return new Gs1Mod10ChecksumB(value);
        } else if (encodeType.equals(EncodeTypes.EAN_14)) {
            return new Code128ChecksumVariantM(value);
        } else if (encodeType.equals(EncodeTypes.SCC_14)) {
            return new Code128ChecksumVariantS(value);
        } else if (encodeType.equals(EncodeTypes.SSCC_18)) {
            return new Sscc18ChecksumCalculator(value);
        } else if (encodeType.equals(EncodeTypes.UPCA)) {
            return new UpcaChecksumCalculator(value);
        } else if (encodeType.equals(EncodeTypes.UPCE)) {
            return new Gs1Mod10ChecksumAlt(value);
        } else if (encodeType.equals(EncodeTypes.ISBN)) {
            return new IsbnChecksumCalculator(value);
        } else if (encodeType.equals(EncodeTypes.ISSN)) {
            return new IssnChecksumCalculator(value);
        } else if (encodeType.equals(EncodeTypes.ISMN)) {
            return new Gs1Mod10ChecksumD(value);
        } else if (encodeType.equals(EncodeTypes.STANDARD_2_OF_5)) {
            return new Ean13CheckGenerator(value);
        } else if (encodeType.equals(EncodeTypes.INTERLEAVED_2_OF_5)) {
            return new Interleaved25ChecksumCalculator(value);
        } else if (encodeType.equals(EncodeTypes.MATRIX_2_OF_5)) {
            return new ChecksumDerivedA(value);
        } else if (encodeType.equals(EncodeTypes.ITALIAN_POST_25)) {
            return new WeightedChecksumDerived(value);
        } else if (encodeType.equals(EncodeTypes.IATA_2_OF_5)) {
            return new Iata25ChecksumCalculator(value);
        } else if (encodeType.equals(EncodeTypes.ITF_14)) {
            return new ChecksumDerivedB(value);
        } else if (encodeType.equals(EncodeTypes.ITF_6)) {
            return new ChecksumDerivedC(value);
        } else if (encodeType.equals(EncodeTypes.MSI)) {
            return new MsiChecksumCalculator(value);
        } else if (encodeType.equals(EncodeTypes.VIN)) {
            return new VinChecksum(value);
        } else if (encodeType.equals(EncodeTypes.DEUTSCHE_POST_IDENTCODE)) {
            return new Mod10Weight49Checksum(value);
        } else if (encodeType.equals(EncodeTypes.DEUTSCHE_POST_LEITCODE)) {
            return new Mod10Weight49ChecksumAlt(value);
        } else if (encodeType.equals(EncodeTypes.OPC)) {
            return new Mod10Weight21Checksum(value);
        } else if (encodeType.equals(EncodeTypes.PZN)) {
            return new Modulo11Generator(value);
        } else if (encodeType.equals(EncodeTypes.AUSTRALIAN_POSTE_PARCEL)) {
            return new Code128ChecksumVariantQ(value);
        } else if (encodeType.equals(EncodeTypes.DATABAR_OMNI_DIRECTIONAL) || encodeType.equals(EncodeTypes.DATABAR_TRUNCATED)) {
            return new DataBarOmniDirectionalChecksumCalculator(value);
        } else if (encodeType.equals(EncodeTypes.DATABAR_LIMITED)) {
            return new DataBarLimitedChecksumCalculator(value);
        } else if (encodeType.equals(EncodeTypes.DATABAR_EXPANDED)) {
            return new Gs1Mod10ChecksumE(value);
        } else if (encodeType.equals(EncodeTypes.DATABAR_STACKED)) {
            return new DataBarStackedChecksumCalculator(value);
        } else if (encodeType.equals(EncodeTypes.DATABAR_STACKED_OMNI_DIRECTIONAL)) {
            return new DataBarStackedOmniDirectionalChecksumCalculator(value);
        } else if (encodeType.equals(EncodeTypes.SWISS_POST_PARCEL)) {
            return new Modulo11WeightedGenerator(value);
        } else if (encodeType.equals(EncodeTypes.CODE_16_K)) {
            return new Code16KChecksumCalculator(value);
        } else if (encodeType.equals(EncodeTypes.CODE_32)) {
            return new LuhnChecksum(value);
        } else if (encodeType.equals(EncodeTypes.CODABAR)) {
            return new CodabarChecksumGenerator(value);
        } else if (encodeType.equals(EncodeTypes.HIBC_CODE_39_LIC)) {
            return new Code39Mod43Checksum(value);
        } else if (encodeType.equals(EncodeTypes.HIBC_CODE_128_LIC)) {
            return new Code128Checksum(value);
        } else if (encodeType.equals(EncodeTypes.HIBC_CODE_39_PAS)) {
            return new Code39Mod43Checksum(value);
        } else if (encodeType.equals(EncodeTypes.HIBC_CODE_128_PAS)) {
            return new Code128Checksum(value);
        }

        // Reached for any encode type without a branch above, so a new encode type needs its own
        // branch here.
        throw new ArgumentException("Checksum calculator - unexpected symbology.");
    }

    /**
     * Returns false for every type, so nothing on the encode path matches the decode path's
     * PHARMACODE exclusion.
     */
    private static boolean isEncodeExcluded(BaseEncodeType encodeType) {
        return false;
    }

    /**
     * True for fourteen types: both Code 93 variants, CODE_128, GS_1_CODE_128, EAN_14, SCC_14,
     * SSCC_18, SWISS_POST_PARCEL, AUSTRALIAN_POSTE_PARCEL, EAN_8, EAN_13, UPCA, UPCE and ISBN.
     * Every other type gives false, for example ITF_14, ISSN or any DataBar type. The method is
     * static and reads no table above, so adding a calculator branch does not change it. A null
     * argument throws NullPointerException.
     */
    public static boolean isFixedLengthType(BaseEncodeType encodeType) {
        if (encodeType.equals(EncodeTypes.CODE_93_STANDARD) || encodeType.equals(EncodeTypes.CODE_93_EXTENDED)) {
            return true;
        }
        if (encodeType.equals(EncodeTypes.CODE_128) || encodeType.equals(EncodeTypes.GS_1_CODE_128)) {
            return true;
        }
        if (encodeType.equals(EncodeTypes.EAN_14) || encodeType.equals(EncodeTypes.SCC_14)) {
            return true;
        }
        if (encodeType.equals(EncodeTypes.SSCC_18) || encodeType.equals(EncodeTypes.SWISS_POST_PARCEL)) {
            return true;
        }
        if (encodeType.equals(EncodeTypes.AUSTRALIAN_POSTE_PARCEL)) {
            return true;
        }
        if (encodeType.equals(EncodeTypes.EAN_13) || encodeType.equals(EncodeTypes.EAN_8)) {
            return true;
        }
        if (encodeType.equals(EncodeTypes.EAN_13) || encodeType.equals(EncodeTypes.UPCA)) {
            return true;
        }
        if (encodeType.equals(EncodeTypes.UPCE) || encodeType.equals(EncodeTypes.ISBN)) {
            return true;
        }

        return false;
    }

}
