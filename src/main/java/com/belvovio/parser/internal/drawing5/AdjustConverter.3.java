package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.BiDictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.records.NormalViewSetBarStates;
import com.belvovio.parser.internal.records2.SlideFlagsAtom;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Conversion helpers between PPT record values and presentation model values:
 * slide and notes sizes, shape adjust values, date/time formats and view settings.
 */
class AdjustConverter {

	private static final BiDictionary<Integer, Byte> intToByteTableA2;

	private static final BiDictionary<Byte, Integer> byteToIntTableA;

	private static final BiDictionary<Byte, Integer> byteToIntTableB;

	private static final BiDictionary<Byte, Integer> byteToIntTableC;

	private static final BiDictionary<Byte, Integer> byteToIntTableD;

	private static final BiDictionary<Byte, Integer> byteToIntTableE;

	private static final BiDictionary<Integer, Integer> intToIntTableA;

	private static final BiDictionary<Integer, Integer> codePageMap;

	private static final BiDictionary<Integer, Byte> intToByteTableA;

	private static final BiDictionary<Byte, Integer> byteToIntMap;

	static final BiDictionary<Byte, Integer> byteToIndex;

	static final BiDictionary<Integer, Byte> intToByte;

	static final BiDictionary<Byte, Integer> byteToCount;

	static final BiDictionary<Integer, Byte> intToByteTable;

	static final BiDictionary<Byte, Integer> byteToIntTable;

	private static final BiDictionary<Integer, Byte> intToByteLookup;

	private static final BiDictionary<Integer, Byte> intToByteTableE;

	private static final BiDictionary<Byte, Integer> byteToIntTableJ;

	private static final BiDictionary<Byte, Integer> byteToFieldIndex;

	private static final int[] monthDayCounts = new int[203];

	private static final int[] calendarTypes = new int[]
	{
		0, 1, 2, 3, 4, 5, 10, 11
	};

	private static final SortedList<Integer, Integer> indexByCode = new SortedList<Integer, Integer>();

	private static final Dictionary<Integer, AdjustWriter> lcidToPathFiller;

	private static final Dictionary<Integer, AdjustReader> domToPptConverters;

	private abstract static class AdjustReader extends DelegateBase
	{
		public abstract int[] convert(float shapeWidth, float shapeHeight, AdjustValueEntry[] values);
	}
	private abstract static class AdjustWriter extends DelegateBase
	{
		public abstract void convert(float width, float height, AdjustValueEntry[] adjustValues, int[] guides);
	}

	static void fillCodeFlags(int code, byte[] codeBytes, byte[] flagBytes)
	{
		codeBytes[0] = intToByteTableA2.getSecond(code);
		// Only codes 17 and 18 set the flag. Both arrays are out-parameters and need at least one
		// element.
		switch (code) {
			case 17:
			case 18:
				flagBytes[0] = 1;
				break;
			default:
				flagBytes[0] = 0;
				break;
		}
	}

	static int decodeFlagA(byte code)
	{
		return byteToIntTableA.getSecondOrDefault(code, 0);
	}

	static int decodeFlagB(byte code)
	{
		return byteToIntTableB.getSecondOrDefault(code, 0);
	}

	static int decodeFlagC(byte code)
	{
		return byteToIntTableC.getSecondOrDefault(code, 0);
	}

	static int decodeFlagD(byte a, byte b)
	{
		// A zero second argument selects table D, and any other value selects table E; unknown
		// keys give 0.
		return b == 0
				? byteToIntTableD.getSecondOrDefault(a, 0)
				: byteToIntTableE.getSecondOrDefault(a, 0);
	}

	static int lookupValue(int index)
	{
		// Indices outside 0..202 return -1 rather than throwing.
		return index < 0 || index >= monthDayCounts.length ? -1 : monthDayCounts[index];
	}

	static byte codeForType(int type)
	{
		// The listed types return 0, and all other types return 2.
		switch (type) {
			case 0:
			case 82:
			case 92:
			case 93:
			case 95:
			case 122:
			case 123:
			case 124:
			case 125:
			case 129:
			case 130:
				return 0;
			default:
				return 2;
		}
	}

	static void readSlideSize(SlideFlagsAtom value, SlideSize size)
	{
		size.sizeType = intToIntTableA.getSecond(value.getLevel());
		Size2 extent = value.getPoint1().toSize();
		// Record units are scaled by 12700/8 = 1587.5 and rounded, so a stored width of 5760
		// becomes 9144000 in the model.
		size.width = ObjectCasts.toLong(MathHelper.round(extent.getWidth() * 12700L / 8f), 14);
		size.height = ObjectCasts.toLong(MathHelper.round(extent.getHeight() * 12700L / 8f), 14);
	}

	static void readNotesSize(SlideFlagsAtom value, NotesSize size)
	{
		Size2 extent = value.getPoint2().toSize();
		size.width = ObjectCasts.toLong(MathHelper.round(extent.getWidth() * 12700L / 8f), 14);
		size.height = ObjectCasts.toLong(MathHelper.round(extent.getHeight() * 12700L / 8f), 14);
	}

	static void writeSlideSize(SlideSize size, SlideFlagsAtom value)
	{
		value.setLevel(codePageMap.getFirst(size.sizeType));
		// Inverse of readSlideSize: the model value is divided by 1587.5 and rounded, so 9144000
		// goes back to 5760; values that are not multiples of 1587.5 lose precision.
		value.setPoint1(new Size2(
				ObjectCasts.toInt(Double.valueOf(MathHelper.round(size.width * 8f / 12700f)), 14),
				ObjectCasts.toInt(Double.valueOf(MathHelper.round(size.height * 8f / 12700f)), 14)));
	}

	static void writeNotesSize(NotesSize val, SlideFlagsAtom size)
	{
		size.setPoint2(new Size2(
				ObjectCasts.toInt(Double.valueOf(MathHelper.round(val.width * 8f / 12700f)), 14),
				ObjectCasts.toInt(Double.valueOf(MathHelper.round(val.height * 8f / 12700f)), 14)));
	}

	static byte encodeFlagA(int val)
	{
		// Unknown values encode as 11.
		return intToByteTableA.getSecondOrDefault(val, (byte)11);
	}

	static int decodeFlagE(byte val)
	{
		// Unknown codes decode as 16.
		return byteToIntMap.getSecondOrDefault(val, 16);
	}

	/**
	 * Clamp the index to 0..7 and look up the matching calendar type.
	 */
	public static int dateTimeFormatType(int dateTimeFormatType)
	{
		// For example, 9 is clamped to 7 and returns 11, and -3 is clamped to 0 and returns 0.
		int idx = dateTimeFormatType < 0
				? 0
				: dateTimeFormatType > 7
					? 7
					: dateTimeFormatType;
		return calendarTypes[idx];
	}

	static byte encodeFlagB(int val)
	{
		return intToByte.getSecond(val);
	}

	static int decodeFlagF(byte val)
	{
		return byteToIndex.getSecond(val);
	}

	static byte encodeFlagC(int val)
	{
		return byteToCount.getFirst(val);
	}

	static int decodeFlagG(byte val)
	{
		return intToByteTable.getFirst(val);
	}

	static byte encodeFlagD(int val)
	{
		// The cast keeps only the low 8 bits, so 256 is looked up as 0; byteValue() truncates the
		// result the same way.
		return byteToIntTable.getSecond((byte)val).byteValue();
	}

	static int decodeFlagH(byte val)
	{
		return byteToIntTable.getSecond(val);
	}

	static byte encodeFlagE(int val)
	{
		return intToByteLookup.getSecond(val);
	}

	static byte encodeFlagF(int val)
	{
		return intToByteTableE.getSecond(val);
	}

	/**
	 * Map a text anchor type and its anchor-center flag to a code.
	 */
	static int getTextAnchorCode(byte byteValue0, byte byteValue1)
	{
		// Only the value 1 selects the anchor-center table, and every other value uses the plain
		// table. A pair found in neither table throws PptException.
		if (byteValue1 == 1)
		{
			if (byteToFieldIndex.containsFirst(byteValue0))
				return byteToFieldIndex.getSecond(byteValue0);
		}
		else
		{
			if (byteToIntTableJ.containsFirst(byteValue0))
				return byteToIntTableJ.getSecond(byteValue0);
		}

		throw new PptException(StringHelper.concat(new String[] { "Wrong TextAnchorType, AnchorCenter values: ", EnumHelper.format(TextAnchorType.class, byteValue0), ", ", EnumHelper.format(NullableBool.class, byteValue1) }));
	}

	static void applyGuides(AdjustValueEntry[] adjustValues, int type, int[] guides, float w, float h)
	{
		AdjustWriter filler = null;
		// Shape types without a registered filler use the plain 21600-to-100000 conversion.
		if (lcidToPathFiller.containsKey(type))
			filler = lcidToPathFiller.get_Item(type);

		if (filler != null)
		{
			filler.convert(w, h, adjustValues, guides);
		}
		else
		{
			fillAbsoluteGuides(w, h, adjustValues, guides);
		}

		FormatTable formatTable = FormatTableRegistry.find(type);
		if (formatTable != null && formatTable.getAdjustValues() != null)
		{
			// adjustValues must be at least as long as the table's adjust list, or this loop
			// indexes past its end. The names are set after the values, so a filler cannot
			// overwrite them.
			for (int i = 0; i < formatTable.getAdjustValues().length; i++)
			{
				adjustValues[i].setName(formatTable.getAdjustValues()[i].getName());
			}
		}
	}

	static int[] calculateGuides(AdjustValueEntry[] adjustValues, int type, float w, float h)
	{
		AdjustReader reader = null;
		// Shape types without a registered reader use the plain 100000-to-21600 conversion.
		if (domToPptConverters.containsKey(type))
			reader = domToPptConverters.get_Item(type);

		if (reader != null)
		{
			return reader.convert(w, h, adjustValues);
		}
		return readAbsoluteGuides(w, h, adjustValues);
	}

	static byte flagFromLong(long flags)
	{
		// The result is 1 only when the low 32 bits are nonzero and bit value 2 is clear: 1 gives
		// 1, while 3, 2 and 0 give 0. Bits above the low 32 are ignored, so 0x100000000L gives 0.
		if ((flags & 0xffffffffL) != 0L && (flags & 2L & 0xffffffffL) == 0L)
		{
			if ((flags & 0xffffffffL) != 1L && (flags & 2L & 0xffffffffL) == 1L)
				return 1;
			return 1;
		}
		return 0;
	}

	static long longFromFlag(byte flag)
	{
		// Byte is signed, so any value from 0x80 up is negative and maps to 2, just like 0.
		// flagFromLong(longFromFlag(f)) returns 1 for f >= 1 and 0 otherwise.
		return flag >= 1 ? 1L : 2L;
	}

	static String getFieldFormat(int index, Nullable<Integer> culture)
	{
		int cultureIdx = 0;
		// A missing culture, or a culture code without an entry, falls back to the first culture
		// block.
		if (culture.getHasValue() && indexByCode.containsKey(culture.getValue()))
			cultureIdx = indexByCode.get_Item(culture.getValue());

		// each culture takes 14 entries; the formats start after the first one
		Object value = cultureDateTimeData[cultureIdx * 14 + 1 + index];

		if (ObjectCasts.isInstanceOf(value, String.class))
			return (String) value;

		int code = ObjectCasts.getInitialized(value, int.class).intValue();
		return dateFormatName(code);
	}

	static byte findFormatIndex(String culFormat, Nullable<Integer> culture)
	{
		int cultureIdx = 0;
		if (culture.getHasValue() && indexByCode.containsKey(culture.getValue()))
			cultureIdx = indexByCode.get_Item(culture.getValue());

		// An unrecognised format string yields code 4, so the search then looks for the plain
		// DateTime slot.
		int date = dateFormatCode(culFormat);
		int offset = cultureIdx * 14 + 1;
		// Only numeric slots are compared, and string entries are skipped. The first matching slot
		// wins, and 0 is returned when nothing matches.
		for (byte i = 0; (i & 255) < 13; i++)
		{
			Object o = cultureDateTimeData[offset + (i & 255)];
			if (!ObjectCasts.isInstanceOf(o, String.class))
			{
				int code = ObjectCasts.getInitialized(o, int.class).intValue();
				if (date == code) return i;
			}
		}

		return 0;
	}

	// Maps a date/time format index to the matching FieldType string
	static String dateFormatName(int index)
	{
		// Codes 6 to 8 have no case and, like any unknown code, fall back to the same string as
		// code 4.
		switch (index) {
			case 0:
				return FieldType.getDateTime1().getInternalString();
			case 1:
				return FieldType.getDateTime2().getInternalString();
			case 2:
				return FieldType.getDateTime3().getInternalString();
			case 3:
				return FieldType.getDateTime4().getInternalString();
			case 4:
				return FieldType.getDateTime().getInternalString();
			case 5:
				return FieldType.getDateTime5().getInternalString();
			case 9:
				return FieldType.getDateTime6().getInternalString();
			case 10:
				return FieldType.getDateTime7().getInternalString();
			case 11:
				return FieldType.getDateTime8().getInternalString();
			case 12:
				return FieldType.getDateTime9().getInternalString();
			case 13:
				return FieldType.getDateTime12().getInternalString();
			case 14:
				return FieldType.getDateTime13().getInternalString();
			case 15:
				return FieldType.getDateTime10().getInternalString();
			case 16:
				return FieldType.getDateTime11().getInternalString();
			default:
				return FieldType.getDateTime().getInternalString();
		}
	}

	// Reverse of dateFormatName
	static int dateFormatCode(String dateTime)
	{

		// DateTime is tested first, so it keeps code 4 even though the default also returns 4.
		if (StringHelper.equals(FieldType.getDateTime().getInternalString(), dateTime)) return 4;

		if (StringHelper.equals(FieldType.getDateTime1().getInternalString(), dateTime)) return 0;

		if (StringHelper.equals(FieldType.getDateTime2().getInternalString(), dateTime)) return 1;

		if (StringHelper.equals(FieldType.getDateTime3().getInternalString(), dateTime)) return 2;

		if (StringHelper.equals(FieldType.getDateTime4().getInternalString(), dateTime)) return 3;

		if (StringHelper.equals(FieldType.getDateTime5().getInternalString(), dateTime)) return 5;

		if (StringHelper.equals(FieldType.getDateTime6().getInternalString(), dateTime)) return 9;

		if (StringHelper.equals(FieldType.getDateTime7().getInternalString(), dateTime)) return 10;

		if (StringHelper.equals(FieldType.getDateTime8().getInternalString(), dateTime)) return 11;

		if (StringHelper.equals(FieldType.getDateTime9().getInternalString(), dateTime)) return 12;

		if (StringHelper.equals(FieldType.getDateTime10().getInternalString(), dateTime)) return 15;

		if (StringHelper.equals(FieldType.getDateTime11().getInternalString(), dateTime)) return 16;

		if (StringHelper.equals(FieldType.getDateTime12().getInternalString(), dateTime)) return 13;

		if (StringHelper.equals(FieldType.getDateTime13().getInternalString(), dateTime)) return 14;

		return 4;
	}

	static int viewTypeToCode(int viewType)
	{
		switch (viewType) {
			// View types 0 and 1 both map to 1, so normalViewCode turns code 1 back into 1, never
			// 0.
			case 0:
				return 1;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 7;
			case 7:
				return 8;
			case 8:
				return 15;
			default:
				throw new PptEditException(StringHelper.concat(new String[] { "Unknown view type: ", EnumHelper.format(ViewType.class, viewType) }));
		}
	}

	// Reverse of viewTypeToCode; unknown codes map to 1
	static int normalViewCode(int value)
	{
		switch (value) {
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 7:
				return 6;
			case 8:
				return 7;
			case 15:
				return 8;
		}

		return 1;
	}

	static int splitterStateCode(int value)
	{
		// The values 0 to 2 pass through unchanged, and any other value throws.
		switch (value) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			default:
				throw new PptEditException(StringHelper.concat(new String[] { "Unknown view type: ", EnumHelper.format(SplitterBarStateType.class, value) }));
		}
	}

	static int normalViewSetBarCode(int value)
	{
		// The values 0 to 2 pass through unchanged, and any other value throws.
		switch (value) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			default:
				throw new PptEditException(StringHelper.concat(new String[] { "Unknown NormalViewSetBarStates enum item: ", EnumHelper.format(NormalViewSetBarStates.class, value) }));
		}
	}

	// Guides use a 21600-unit range, adjust values a 100000-unit range.

	private static void fillAbsoluteGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values, int[] guides) {
		// Only the shorter of the two lengths is converted, and extra adjust values keep their old
		// value. For example, guide 10800 becomes 50000.
		int guidesCount = MathHelper.min(values.length, guides.length);
		for (int i = 0; i < guidesCount; i++) {
			values[i].setValue(ObjectCasts.toLong(Double.valueOf(MathHelper.round(guides[i] * 1000.0 / 216.0)), 14));
		}
	}

	private static int[] readAbsoluteGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values) {
		// At most 8 guides are produced. For example, 50000 becomes 50000 * 216 / 1000 = 10800.
		int[] guides = new int[MathHelper.min(values.length, 8)];
		for (int i = 0; i < guides.length; i++) {
			guides[i] = ObjectCasts.toInt(Double.valueOf(MathHelper.round(values[i].getValue() * 216L / 1000.0F)), 14);
		}

		return guides;
	}

	// Same conversion, measured from the far end of the range (21600 - guide).

	private static void fillInvertedGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values, int[] guides) {
		int guidesCount = MathHelper.min(values.length, guides.length);
		for (int i = 0; i < guidesCount; i++) {
			// For example, guide 5400 becomes (21600 - 5400) * 1000 / 216 = 75000.
			values[i].setValue(ObjectCasts.toLong(Double.valueOf(MathHelper.round((21600 - guides[i]) * 1000.0 / 216.0)), 14));
		}
	}

	private static int[] readInvertedGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values) {
		int guidesCount = MathHelper.min(values.length, 8);
		int[] guides = new int[guidesCount];
		for (int i = 0; i < guidesCount; i++) {
			// For example, 75000 becomes 21600 - 16200 = 5400.
			guides[i] = ObjectCasts.toInt(Double.valueOf(MathHelper.round(21600F - values[i].getValue() * 216F / 1000F)), 14);
		}

		return guides;
	}

	// Same conversion, scaled by the shape height relative to the smaller side.

	private static void fillScaledGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values, int[] guides) {
		int guidesCount = MathHelper.min(values.length, guides.length);
		for (int i = 0; i < guidesCount; i++) {
			// For example, with width 100 and height 200, guide 10800 becomes 50000 * 200 / 100 =
			// 100000. When the height is the smaller side, the factor is 1. A zero side makes the
			// divisor zero, so both sides must be nonzero.
			values[i].setValue(ObjectCasts.toLong(Double.valueOf(MathHelper.round((guides[i] * 1000.0 / 216.0 * shapeHeight) / MathHelper.min(shapeHeight, shapeWidth))), 14));
		}
	}

	private static int[] readScaledGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values) {
		int guidesCount = MathHelper.min(values.length, 8);
		int[] guides = new int[guidesCount];
		for (int i = 0; i < guidesCount; i++) {
			// This is the inverse of fillScaledGuides: with width 100 and height 200, 100000
			// becomes 10800.
			guides[i] = ObjectCasts.toInt(Double.valueOf(MathHelper.round((values[i].getValue() / 1000F * 216F / shapeHeight) * MathHelper.min(shapeHeight, shapeWidth))), 14);
		}

		return guides;
	}

	// Same conversion, scaled by the shape width relative to the smaller side.

	private static void fillRatioGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values, int[] guides) {
		int guidesCount = MathHelper.min(values.length, guides.length);
		for (int i = 0; i < guidesCount; i++) {
			// For example, with width 200 and height 100, guide 10800 becomes 100000. When the
			// width is the smaller side, the factor is 1.
			values[i].setValue(ObjectCasts.toLong(Double.valueOf(MathHelper.round((guides[i] * 1000.0 / 216.0 * shapeWidth) / MathHelper.min(shapeHeight, shapeWidth))), 14));
		}
	}

	private static int[] readRatioGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values) {
		int guidesCount = MathHelper.min(values.length, 8);
		int[] guides = new int[guidesCount];
		for (int i = 0; i < guidesCount; i++) {
			// This is the inverse of fillRatioGuides and divides by the width, so the width must
			// be nonzero.
			guides[i] = ObjectCasts.toInt(Double.valueOf(MathHelper.round((values[i].getValue() / 1000F * 216F / shapeWidth) * MathHelper.min(shapeHeight, shapeWidth))), 14);
		}

		return guides;
	}
}
