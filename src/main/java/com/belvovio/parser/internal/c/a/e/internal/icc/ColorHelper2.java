/*
 * Holds stateless numeric helpers shared by the transforms: tolerance tests, clamping, and
 * grouping of color-space codes. It also gives channel counts per color-space code and an in-place
 * 3x3 matrix inverse. The last two helpers map tag-type and profile-class codes to display names.
 * Any unlisted code makes channelCount, tagTypeName and profileClassName throw
 * NotSupportedException rather than return a default.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.shared.engine.system.exceptions.NotSupportedException;

class ColorHelper2
{
    public static boolean isNearOne(float val)
    {
        // Both bounds are strict, so the accepted band is about 1e-7 either side of 1.
        return val > 0.9999999f && val < 1.0000001f;
    }

    public static float clampNonNegative(float val)
    {
        if (val < 0)
        {
            val = 0;
        }
        return val;
    }

    public static float clamp01(float val)
    {
        if (val < 0)
        {
            val = 0;
        }
        if (val > 1)
        {
            val = 1;
        }
        return val;
    }

    /**
     * Only indices 0 to 2 are clamped; extra entries are left as they are, and an array shorter
     * than 3 throws.
     */
    public static void clampAll(float[] comp)
    {
        for (int i = 0; i < 3; i++)
        {
            comp[i] = clamp01(comp[i]);
        }
    }

    public static boolean sameSpace(int s1, int s2)
    {
        // Two codes count as the same space when equal, when both belong to the pair checked by
        // isXyzOrLab, or when both belong to the pair checked by isGrayScale.
        return s1 == s2 || isXyzOrLab(s1) && isXyzOrLab(s2) || isGrayScale(s1) && isGrayScale(s2);
    }

    public static boolean isXyzOrLab(int space)
    {
        return space == 1482250784 || space == 1281450528;
    }

    public static boolean isGrayScale(int space)
    {
        return space == 1129142603 || space == 876825682;
    }

    public static byte channelCount(int space)
    {
        switch (space)
        {
            case 1196573017:
                return 1;
            case 1129142603:
                return 4;
            case 1380401696:
            case 1281450528:
            case 1482250784:
                return 3;
            default:
                throw new NotSupportedException(StringHelper.format("Not supported ColorSpace: {0}", new Object[]{TypeHelper.boxInt(space)}));
        }
    }

    /**
     * Inverts a row-major 3x3 matrix in place using cofactors divided by the determinant. It
     * returns false and leaves m untouched only when the determinant is exactly zero, so nearly
     * singular matrices still invert. For example, with 2 on the diagonal, b00 is 4, det is 2*4 =
     * 8, and m[0] becomes 0.5.
     */
    public static boolean invert3x3(float[] m)
    {
        float b00 = m[4] * m[8] - m[7] * m[5];
        float b10 = m[3] * m[8] - m[6] * m[5];
        float b20 = m[3] * m[7] - m[6] * m[4];

        // Expands the determinant along the first row, reusing the three cofactors already
        // computed.
        float det = m[0] * b00 - m[1] * b10 + m[2] * b20;

        if (det == 0)
        {
            return false; // matrix is not invertible
        }

        // All nine cofactors are computed before any entry of m is written, because each one reads
        // the original entries.
        float b01 = m[1] * m[8] - m[7] * m[2];
        float b11 = m[0] * m[8] - m[6] * m[2];
        float b21 = m[0] * m[7] - m[6] * m[1];
        float b02 = m[1] * m[5] - m[4] * m[2];
        float b12 = m[0] * m[5] - m[3] * m[2];
        float b22 = m[0] * m[4] - m[3] * m[1];

        m[0] = b00 / det;
        m[1] = -b01 / det;
        m[2] = b02 / det;
        m[3] = -b10 / det;
        m[4] = b11 / det;
        m[5] = -b12 / det;
        m[6] = b20 / det;
        m[7] = -b21 / det;
        m[8] = b22 / det;
        return true;
    }

    /**
     * Returns a readable name for a tag-type code; any code not listed throws instead of returning
     * null.
     */
    public static String tagTypeName(int signature)
    {
        switch (signature)
        {
        case 1667789421:
            return "ChromaticityType";
        case 1668051567:
            return "ColorantOrderType";
        case 1668051572:
            return "ColorantTableType";
        case 1668441193:
            return "CrdInfoType";
        case 1668641398:
            return "CurveType";
        case 1684108385:
            return "DataType";
        case 1685350765:
            return "DateTimeType";
        case 1684371059:
            return "DeviceSettingsType";
        case 1684628340:
            return "DictType";
        case 1835430961:
            return "Lut8Type";
        case 1835430962:
            return "Lut16Type";
        case 1832993312:
            return "LutAtoBType";
        case 1833058592:
            return "LutBtoAType";
        case 1835360627:
            return "MeasurementType";
        case 1835824483:
            return "MultiLocalizedUnicodeType";
        case 1836082548:
            return "MultiProcessElementType";
        case 1852009522:
            return "NamedColor2Type";
        case 1885434465:
            return "ParametricCurveType";
        case 1886610801:
            return "ProfileSequenceDescType";
        case 1886611812:
            return "ProfileSequceIdType";
        case 1919120178:
            return "ResponseCurveSet16Type";
        case 1936077618:
            return "S15Fixed16ArrayType";
        case 1935897198:
            return "ScreeningType";
        case 1936287520:
            return "SignatureType";
        case 1952807028:
            return "TextType";
        case 1684370275:
            return "TextDescriptionType";
        case 1969632050:
            return "U16Fixed16ArrayType";
        case 1650877472:
            return "UcrBgType";
        case 1969828150:
            return "UInt16ArrayType";
        case 1969828658:
            return "UInt32ArrayType";
        case 1969829428:
            return "UInt64ArrayType";
        case 1969827896:
            return "UInt8ArrayType";
        case 1986618743:
            return "ViewingConditionsType";
        case 1482250784:
            return "XyzType (XyzArrayType)";
        }
        throw new NotSupportedException("Invalid TagTypeSignature");
    }

    /**
     * Same pattern for profile-class codes; an unknown code throws.
     */
    public static String profileClassName(int value)
    {
        switch (value)
        {
        case 1935896178:
            return "InputClass";
        case 1835955314:
            return "DisplayClass";
        case 1886549106:
            return "OutputClass";
        case 1936744803:
            return "ColorSpaceClass";
        case 1818848875:
            return "LinkClass";
        case 1633842036:
            return "AbstractClass";
        case 1852662636:
            return "NamedColorClass";
        }
        throw new NotSupportedException("Invalid ProfileClassSignature");
    }
}
