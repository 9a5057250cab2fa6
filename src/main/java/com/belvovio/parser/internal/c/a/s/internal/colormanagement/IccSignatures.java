/*
 * Static helpers for ICC color data, with no shared state. They cover clamping and near-one tests
 * for floats, grouping color space signatures into the XYZ/Lab pair and a device pair, per-space
 * channel counts, in-place 3x3 inversion and cofactor-based 4x4 inversion, and name lookups for
 * tag type and profile class signatures. ColorConverter uses clampUnitArray and isPcsSpace in its
 * per-pixel steps. Unknown signatures in the lookups throw NotSupportedException instead of
 * returning a default.
 */
package com.belvovio.parser.internal.c.a.s.internal.colormanagement;

import com.belvovio.parser.internal.core.imaging.svg.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.icc.ColorDataType;
import com.belvovio.parser.internal.core.imaging.svg.internal.errors.MatrixException;
import com.belvovio.parser.internal.core.imaging.svg.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.imaging.svg.ms.System.EnumExtensions;
import com.belvovio.parser.internal.core.imaging.svg.ms.System.FloatExtensions;
import com.belvovio.parser.internal.core.imaging.svg.ms.System.StringExtensions;

public class IccSignatures
{
	public static boolean isNearlyOne(float f)
	{
		// Both bounds are exclusive. Exactly 1.0 passes, while NaN fails both comparisons and
		// returns false.
		return (f > 0.9999999f && f < 1.0000001f);
	}

	public static float clampNonNegative(float value)
	{
		// NaN fails the comparison and is returned unchanged, and so is -0.0, since it is not less
		// than 0.0.
		return value < 0.0f ? 0.0f : value;
	}

	public static float clampUnit(float value)
	{
		// Negatives and negative infinity map to 0; values above 1, NaN and remaining infinities
		// map to 1. For example, -3 gives 0, NaN gives 1, and 0.4 stays 0.4.
		return value < 0.0f || FloatExtensions.isNegativeInfinity(value) ? 0.0f : (value > 1.0f || FloatExtensions.isNaN(value) ||
				 FloatExtensions.isPositiveInfinity(value) || FloatExtensions.isInfinity(value) ? 1.0f : value);
	}

	public static void clampUnitArray(float[] array)
	{
		// Clamps only indices 0 to 2; any further elements are left as they are.
		for (int i = 0; i < 3; i++)
		{
		array[i] = clampUnit(array[i]);
		}
	}

	public static boolean isEquivalentSpace(long a, long b)
	{
		// Example: XYZ and Lab count as equivalent because isPcsSpace accepts both, while XYZ
		// paired with a device space does not.
		return (a == b) || (isPcsSpace(a) && isPcsSpace(b)) || (isDeviceSpace(a) && isDeviceSpace(b));
	}

	public static boolean isPcsSpace(long value)
	{
		return value == 1482250784L || value == 1281450528L;
	}

	public static boolean isDeviceSpace(long value)
	{
		return value == 1129142603L || value == 876825682L;
	}

	public static byte getChannelCount(long colorSpace)
	{
		// The long is narrowed to int before matching, so values beyond int range wrap first.
		// Every listed case fits in an int.
		switch (Long.valueOf(colorSpace).intValue())
		{
		case 1196573017:
			return 1;

		case 1380401696:
		// XYZ and Lab both report three channels.
		case 1482250784:
		case 1281450528:
			return 3;

		case 1129142603:
			return 4;

		default:
			// The message names the signature through ColorDataType rather than printing the raw
			// number.
			throw new NotSupportedException(StringExtensions.format("Not supported ColorSpace: {0}",
					new Object[]{EnumExtensions.getName(ColorDataType.class, colorSpace)}));
		}
	}

	public static boolean invertMatrix3x3(float[] matrix)
	{
		// Row-major 3x3 layout. The determinant is the cofactor expansion along the first row.
		float determinant = matrix[0] * (matrix[4] * matrix[8] - matrix[7] * matrix[5]) - matrix[1] * (matrix[3] * matrix[8] - matrix[6] * matrix[5]) +
				 matrix[2] * (matrix[3] * matrix[7] - matrix[6] * matrix[4]);

		// Only an exact zero is rejected, leaving the matrix unchanged; a tiny nonzero determinant
		// is still divided through.
		if (determinant == 0.0f)
		{
		return false;
		}

		float[] adjugate = new float[9];
		adjugate[0] = (matrix[4] * matrix[8] - matrix[7] * matrix[5]);
		adjugate[1] = -(matrix[3] * matrix[8] - matrix[6] * matrix[5]);
		adjugate[2] = (matrix[3] * matrix[7] - matrix[6] * matrix[4]);

		adjugate[3] = -(matrix[1] * matrix[8] - matrix[7] * matrix[2]);
		adjugate[4] = (matrix[0] * matrix[8] - matrix[6] * matrix[2]);
		adjugate[5] = -(matrix[0] * matrix[7] - matrix[6] * matrix[1]);

		adjugate[6] = (matrix[1] * matrix[5] - matrix[4] * matrix[2]);
		adjugate[7] = -(matrix[0] * matrix[5] - matrix[3] * matrix[2]);
		adjugate[8] = (matrix[0] * matrix[4] - matrix[3] * matrix[1]);

		matrix[0] = adjugate[0] / determinant;
		// The adjugate holds cofactors in row order, so reading index 3 here transposes it.
		// Example: diag(2,2,2) has determinant 8 and cofactor 4, giving entries of 0.5.
		matrix[1] = adjugate[3] / determinant;
		matrix[2] = adjugate[6] / determinant;

		matrix[3] = adjugate[1] / determinant;
		matrix[4] = adjugate[4] / determinant;
		matrix[5] = adjugate[7] / determinant;

		matrix[6] = adjugate[2] / determinant;
		matrix[7] = adjugate[5] / determinant;
		matrix[8] = adjugate[8] / determinant;

		return true;
	}

	public static double[][] invertMatrix4x4(double[][] source)
	{
		// The result takes the source's dimensions, and entries not assigned below keep Java's
		// default of 0.0.
		double[][] result = new double[ArrayHelper2.toMultiArray(source, 2).getLength(0)][ArrayHelper2.toMultiArray(source, 2).getLength(1)];

		// Determinant of the 3x3 block at rows and columns 1..3, expanded along row 1; row 0 and
		// column 0 of the source never enter it.
		double determinant = source[1][1] * source[2][2] * source[3][3] - source[1][1] * source[2][3] * source[3][2] - source[1][2] * source[2][1] *
				source[3][3] + source[1][2] * source[2][3] * source[3][1] + source[1][3] * source[2][1] * source[3][2] - source[1][3] * source[2][2] *
				source[3][1];

		// Written this way so that a NaN determinant throws as well as a zero one.
		if (!(determinant > 0.0) && !(determinant < 0.0))
		{
			throw new MatrixException("Determinant of source matrix is 0.0");
		}

		// Cofactors of the 3x3 block at indices 1..3
		double a1 = source[2][2] * source[3][3] - source[2][3] * source[3][2];
		double a2 = -1.0 * (source[2][1] * source[3][3] - source[2][3] * source[3][1]);
		double a3 = source[2][1] * source[3][2] - source[2][2] * source[3][1];

		double b1 = -1.0 * (source[1][2] * source[3][3] - source[1][3] * source[3][2]);
		double b2 = source[1][1] * source[3][3] - source[1][3] * source[3][1];
		double b3 = -1.0 * (source[1][1] * source[3][2] - source[1][2] * source[3][1]);

		double c1 = source[1][2] * source[2][3] - source[1][3] * source[2][2];
		double c2 = -1.0 * (source[1][1] * source[2][3] - source[1][3] * source[2][1]);
		double c3 = source[1][1] * source[2][2] - source[1][2] * source[2][1];

		// Each letter group holds the cofactors of one block row. Writing b1 into result[1][2]
		// transposes them, giving the adjugate divided by the determinant.
		result[1][1] = a1 / determinant;
		result[1][2] = b1 / determinant;
		result[1][3] = c1 / determinant;

		result[2][1] = a2 / determinant;
		result[2][2] = b2 / determinant;
		result[2][3] = c2 / determinant;

		result[3][1] = a3 / determinant;
		result[3][2] = b3 / determinant;
		result[3][3] = c3 / determinant;

		return result;
	}

	public static String getTagTypeName(int tagTypeSignature)
	{
		// The XYZ color space signature also serves here as the XYZ tag type; any unmatched value
		// throws NotSupportedException.
		switch (tagTypeSignature)
		{
			case 1667789421:
				return "ChromaticityType";

			case 1668051572:
				return "ColorantTableType";

			case 1668051567:
				return "ColorantOrderType";

			case 1668441193:
				return "CrdInfoType";

			case 1668641398:
				return "CurveType";

			case 1936077618:
				return "S15Fixed16ArrayType";

			case 1969632050:
				return "U16Fixed16ArrayType";

			case 1969827896:
				return "UInt8ArrayType";

			case 1969828150:
				return "UInt16ArrayType";

			case 1969828658:
				return "UInt32ArrayType";

			case 1969829428:
				return "UInt64ArrayType";

			case 1482250784:
				return "XyzType (XyzArrayType)";

			case 1885434465:
				return "ParametricCurveType";

			case 1685350765:
				return "DateTimeType";

			case 1835430962:
				return "Lut16Type";

			case 1835430961:
				return "Lut8Type";

			case 1832993312:
				return "LutAtoBType";

			case 1833058592:
				return "LutBtoAType";

			case 1835360627:
				return "MeasurementType";

			case 1852009522:
				return "NamedColor2Type";

			case 1886610801:
				return "ProfileSequenceDescType";

			case 1886611812:
				return "ProfileSequceIdType";

			case 1919120178:
				return "ResponseCurveSet16Type";

			case 1684108385:
				return "DataType";

			case 1835824483:
				return "MultiLocalizedUnicodeType";

			case 1952807028:
				return "TextType";

			case 1684370275:
				return "TextDescriptionType";

			case 1936287520:
				return "SignatureType";

			case 1986618743:
				return "ViewingConditionsType";

			case 1650877472:
				return "UcrBgType";

			case 1836082548:
				return "MultiProcessElementType";

			case 1684628340:
				return "DictType";

			case 1684371059:
				return "DeviceSettingsType";

			case 1935897198:
				return "ScreeningType";

			default:
				throw new NotSupportedException("Invalid TagTypeSignature");
		}
	}

	public static String getProfileClassName(long profileClassSignature)
	{
		// Narrowed to int the same way as in getChannelCount; an unmatched value throws instead of
		// returning a name.
		switch (Long.valueOf(profileClassSignature).intValue())
		{
			case 1935896178:
				return "InputClass";

			case 1633842036:
				return "AbstractClass";

			case 1936744803:
				return "ColorSpaceClass";

			case 1835955314:
				return "DisplayClass";

			case 1886549106:
				return "OutputClass";

			case 1818848875:
				return "LinkClass";

			case 1852662636:
				return "NamedColorClass";

			default:
				throw new NotSupportedException("Invalid ProfileClassSignature");
		}
	}
}
