/*
 * Small helpers shared by the color transform code: float clamping and near-one tests, grouping
 * and channel counts for color space signatures, in-place inversion of a 3x3 matrix, and readable
 * names for tag type and profile class signatures used in error messages. The signature lookups
 * throw NotSupportedException for any value they do not list.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class ColorMath {
    /**
     * True only inside the open interval (0.9999999, 1.0000001); exactly 1.0F passes, and NaN
     * fails both comparisons.
     */
    public static boolean isApproximatelyOne(float val) {
        return val > 0.9999999F && val < 1.0000001F;
    }

    public static float clampNonNegative(float val) {
        return val < 0.0F ? 0.0F : val;
    }

    /**
     * Values below 0 become 0 and values above 1 become 1; NaN fails both tests and is returned
     * unchanged.
     */
    public static float clamp01(float val) {
        return val < 0.0F ? 0.0F : (val > 1.0F ? 1.0F : val);
    }

    /**
     * Clamps only the first three entries, so the array needs at least three elements and any
     * fourth channel is left alone.
     */
    public static void clamp01(float[] val) {
        for(int i = 0; i < 3; ++i) {
            val[i] = clamp01(val[i]);
        }

    }

    /**
     * Two spaces are compatible when they are equal, when both are Xyz or Lab, or when both are in
     * the CMYK-like pair; ColorTransform2 uses this to check that consecutive profiles can be
     * chained.
     */
    public static boolean isSameSpaceGroup(int spaceA, int spaceB) {
        return spaceA == spaceB || isXyzOrLab(spaceA) && isXyzOrLab(spaceB) || isCmykLike(spaceA) && isCmykLike(spaceB);
    }

    public static boolean isXyzOrLab(int space) {
        return space == 1482250784 || space == 1281450528;
    }

    public static boolean isCmykLike(int space) {
        return space == 1129142603 || space == 876825682;
    }

    /**
     * Returns 1, 3 or 4 channels for the listed spaces; any other signature, including the second
     * CMYK-like value, throws NotSupportedException.
     */
    public static byte channelCount(int space) {

        switch (space) {
            case 1196573017: // Gray
                return 1;
            case 1281450528: // Lab
            case 1482250784: // Xyz
            case 1380401696: // RGB
                return 3;
            case 1129142603: // CMYK
                return 4;
        }
        throw new NotSupportedException(
                StringHelper.format(
                        "Not supported ColorSpace: {0}",
                        new Object[]{ObjectCasts.boxInt32(space)}));
    }



    /**
     * Inverts a row-major 3x3 matrix in place as the transposed cofactor matrix divided by the
     * determinant. All nine cofactors are computed before any element is overwritten, because each
     * one reads the original entries. Returns false and leaves the matrix untouched only when the
     * determinant is exactly zero. Example: diag(2, 4, 8) has det 64 and c00 = 32, giving 0.5,
     * 0.25 and 0.125 on the diagonal.
     */
    public static boolean invertMatrix3x3(float[] matrix) {
        float c00 = matrix[4] * matrix[8] - matrix[7] * matrix[5];
        float c10 = - (matrix[3] * matrix[8] - matrix[6] * matrix[5]);
        float c20 = matrix[3] * matrix[7] - matrix[6] * matrix[4];

        // Determinant expanded along the first row, using the three cofactors already computed.
        float det = matrix[0] * c00 + matrix[1] * c10 + matrix[2] * c20;
        if (det == 0.0f)
            return false;

        float c01 = - (matrix[1] * matrix[8] - matrix[7] * matrix[2]);
        float c11 = matrix[0] * matrix[8] - matrix[6] * matrix[2];
        float c21 = - (matrix[0] * matrix[7] - matrix[6] * matrix[1]);

        float c02 = matrix[1] * matrix[5] - matrix[4] * matrix[2];
        float c12 = - (matrix[0] * matrix[5] - matrix[3] * matrix[2]);
        float c22 = matrix[0] * matrix[4] - matrix[3] * matrix[1];

        matrix[0] = c00 / det;
        matrix[1] = c01 / det;
        matrix[2] = c02 / det;
        matrix[3] = c10 / det;
        matrix[4] = c11 / det;
        matrix[5] = c12 / det;
        matrix[6] = c20 / det;
        matrix[7] = c21 / det;
        matrix[8] = c22 / det;

        return true;
    }


    /**
     * Maps a tag type signature to a readable name for messages; an unknown signature throws
     * instead of returning a fallback name.
     */
    public static String tagTypeName(int signature) {
        switch(signature) {
            case 1482250784:
                return "XyzType (XyzArrayType)";
            case 1650877472:
                return "UcrBgType";
            case 1667789421:
                return "ChromaticityType";
            case 1668441193:
                return "CrdInfoType";
            case 1668641398:
                return "CurveType";
            case 1668051567:
                return "ColorantOrderType";
            case 1668051572:
                return "ColorantTableType";
            case 1684108385:
                return "DataType";
            case 1684370275:
                return "TextDescriptionType";
            case 1684628340:
                return "DictType";
            case 1684371059:
                return "DeviceSettingsType";
            case 1685350765:
                return "DateTimeType";
            case 1832993312:
                return "LutAtoBType";
            case 1833058592:
                return "LutBtoAType";
            case 1835360627:
                return "MeasurementType";
            case 1836082548:
                return "MultiProcessElementType";
            case 1835430961:
                return "Lut8Type";
            case 1835430962:
                return "Lut16Type";
            case 1835824483:
                return "MultiLocalizedUnicodeType";
            case 1852009522:
                return "NamedColor2Type";
            case 1885434465:
                return "ParametricCurveType";
            case 1886611812:
                return "ProfileSequceIdType";
            case 1886610801:
                return "ProfileSequenceDescType";
            case 1919120178:
                return "ResponseCurveSet16Type";
            case 1935897198:
                return "ScreeningType";
            case 1969827896:
                return "UInt8ArrayType";
            case 1969828150:
                return "UInt16ArrayType";
            case 1969828658:
                return "UInt32ArrayType";
            case 1969829428:
                return "UInt64ArrayType";
            case 1936077618:
                return "S15Fixed16ArrayType";
            case 1969632050:
                return "U16Fixed16ArrayType";
            case 1986618743:
                return "ViewingConditionsType";
            case 1936287520:
                return "SignatureType";
            case 1952807028:
                return "TextType";
            default:
                throw new NotSupportedException("Invalid TagTypeSignature");
        }
    }


    /**
     * Only the seven listed profile classes have names; any other value throws
     * NotSupportedException.
     */
    public static String profileClassName(int signature) {
        switch(signature) {
            case 1633842036:
                return "AbstractClass";
            case 1852662636:
                return "NamedColorClass";
            case 1818848875:
                return "LinkClass";
            case 1935896178:
                return "InputClass";
            case 1886549106:
                return "OutputClass";
            case 1936744803:
                return "ColorSpaceClass";
            case 1835955314:
                return "DisplayClass";
            default:
                throw new NotSupportedException("Invalid ProfileClassSignature");
        }
    }
}
