/*
 * Links each model record type to the reader type that parses it, and creates a fresh reader for a
 * given record. The static block fills the shared map once, when the class is initialized.
 * createConverter then derives the record's type with ObjectUtils.typeOf, looks it up, and creates
 * the mapped reader reflectively with no constructor arguments. It works alongside ObjectFactory2,
 * which builds the empty records from tags, and FallbackConverterRegistry, which supplies a
 * substitute item type for a subset of records. Record types with no entry here yield null.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.registry;

import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.ArrayReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.BitmapReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.BrushReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.CircleReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.ClipReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ColorIndexReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.ColorReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.CurveReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.CurvePathReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.FillStyleReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.FrameReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.GroupRecordReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.HeaderReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.LayoutRecordReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.MatrixReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.NumberReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ObjectTableReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PathDataReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.PenReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.PointReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PolyDataReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.RecordParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ShapeBoundsReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.ShapeGroupReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ShapeStyleReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.SolidReader;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.readers.StringReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.TextBlockParser;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.records.GroupRecord;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.records.LayoutRecord;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.reflection.Activator;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.reflection.ObjectUtils;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.reflection.EnumTagValue;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.core.common.graphics.internal.model.PathData;
import com.belvovio.parser.internal.core.common.graphics.internal.model.BrushItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.CircleItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.CurveItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ObjectRecord;
import com.belvovio.parser.internal.core.common.graphics.internal.model.StringItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ArrayItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.FrameItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.HeaderItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.PathShape;
import com.belvovio.parser.internal.core.common.graphics.internal.model.BoundsShape;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ObjectGroup;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ShapeGroup;
import com.belvovio.parser.internal.core.common.graphics.internal.model.PointItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.PolyShape;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ShapeStyle;
import com.belvovio.parser.internal.core.common.graphics.internal.model.CharacterStyle;
import com.belvovio.parser.internal.core.common.graphics.internal.model.IndexHolder;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ClipItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ColorRefItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.BitmapItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.SolidItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.FillStyle;
import com.belvovio.parser.internal.core.common.graphics.internal.model.PenItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.MatrixItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ColorItem;
import com.belvovio.parser.internal.core.common.graphics.internal.generics.DictionaryMap;

/**
 * Has no instances, because the constructor is private; all state lives in the static map.
 */
public final class ConverterRegistry {

	/**
	 * Both keys and values are the EnumTagValue that TypeUtils.typeOf returns. A lookup in
	 * createConverter succeeds only when ObjectUtils.typeOf yields a key equal to one registered
	 * here. The map is public and mutable, so an entry added elsewhere changes what
	 * createConverter returns for every caller.
	 */
	public final static DictionaryMap<EnumTagValue, EnumTagValue> converters = new DictionaryMap<EnumTagValue, EnumTagValue>();

	// Maps each record type to the type of its reader.
	static {
		// Every value must name a RecordParser subtype with a parameterless constructor; otherwise
		// the cast or the reflective creation in createConverter fails at run time, not here.
		converters.addItem(TypeUtils.typeOf(HeaderItem.class),
				TypeUtils.typeOf(HeaderReader.class));
		converters.addItem(TypeUtils.typeOf(ArrayItem.class),
				TypeUtils.typeOf(ArrayReader.class));
		converters.addItem(TypeUtils.typeOf(FillStyle.class),
				TypeUtils.typeOf(FillStyleReader.class));
		converters.addItem(TypeUtils.typeOf(BrushItem.class),
				TypeUtils.typeOf(BrushReader.class));
		// The readers for CharacterStyle, PolyShape, PathShape, ShapeStyle, PathData, ObjectGroup,
		// IndexHolder and BoundsShape come from this module's records package; the remaining
		// readers come from the shared core readers package.
		converters.addItem(TypeUtils.typeOf(CharacterStyle.class),
				TypeUtils.typeOf(ObjectTableReader.class));
		converters.addItem(TypeUtils.typeOf(PointItem.class),
				TypeUtils.typeOf(PointReader.class));
		converters.addItem(TypeUtils.typeOf(SolidItem.class),
				TypeUtils.typeOf(SolidReader.class));
		converters.addItem(TypeUtils.typeOf(StringItem.class),
				TypeUtils.typeOf(StringReader.class));
		converters.addItem(TypeUtils.typeOf(PolyShape.class),
				TypeUtils.typeOf(PolyDataReader.class));
		converters.addItem(TypeUtils.typeOf(PathShape.class),
				TypeUtils.typeOf(CurvePathReader.class));
		converters.addItem(TypeUtils.typeOf(BitmapItem.class),
				TypeUtils.typeOf(BitmapReader.class));
		converters.addItem(TypeUtils.typeOf(ShapeStyle.class),
				TypeUtils.typeOf(ShapeStyleReader.class));
		converters.addItem(TypeUtils.typeOf(ClipItem.class),
				TypeUtils.typeOf(ClipReader.class));
		converters.addItem(TypeUtils.typeOf(CircleItem.class),
				TypeUtils.typeOf(CircleReader.class));
		converters.addItem(TypeUtils.typeOf(PathData.class),
				TypeUtils.typeOf(PathDataReader.class));
		converters.addItem(TypeUtils.typeOf(PenItem.class),
				TypeUtils.typeOf(PenReader.class));
		// LayoutRecord and, below, GroupRecord are the only keys taken from the imaging records
		// package rather than the model package.
		converters.addItem(TypeUtils.typeOf(LayoutRecord.class),
				TypeUtils.typeOf(LayoutRecordReader.class));
		converters.addItem(TypeUtils.typeOf(ObjectGroup.class),
				TypeUtils.typeOf(TextBlockParser.class));
		converters.addItem(TypeUtils.typeOf(ColorRefItem.class),
				TypeUtils.typeOf(NumberReader.class));
		converters.addItem(TypeUtils.typeOf(FrameItem.class),
				TypeUtils.typeOf(FrameReader.class));
		converters.addItem(TypeUtils.typeOf(ColorItem.class),
				TypeUtils.typeOf(ColorReader.class));
		converters.addItem(TypeUtils.typeOf(IndexHolder.class),
				TypeUtils.typeOf(ColorIndexReader.class));
		converters.addItem(TypeUtils.typeOf(MatrixItem.class),
				TypeUtils.typeOf(MatrixReader.class));
		converters.addItem(TypeUtils.typeOf(CurveItem.class),
				TypeUtils.typeOf(CurveReader.class));
		converters.addItem(TypeUtils.typeOf(ShapeGroup.class),
				TypeUtils.typeOf(ShapeGroupReader.class));
		converters.addItem(TypeUtils.typeOf(BoundsShape.class),
				TypeUtils.typeOf(ShapeBoundsReader.class));

		// Each record type appears as a key exactly once in this block, 27 entries in all.
		// SequenceItem, PatternItem, FontItem, StarItem, RasterItem and MaskItem, which
		// ObjectFactory2 can create, have no entry, so createConverter returns null for them.
		converters.addItem(TypeUtils.typeOf(GroupRecord.class),
				TypeUtils.typeOf(GroupRecordReader.class));
	}

	private ConverterRegistry() {
	}

	/**
	 * Each call goes through Activator.createInstance again instead of caching a reader. When the
	 * record's type has no entry it returns null, and callers must check for that before parsing.
	 */
	public static RecordParser createConverter(ObjectRecord record) {
		// Checking containsKey first keeps unmapped types away from get_Item and the reflective
		// creation; for example, a SequenceItem record from ObjectFactory2 stops here with null.
		if (!converters.containsKey(ObjectUtils.typeOf(record))) {
			return null;
		}

		// The empty Object array passes no constructor arguments. The result is cast to
		// RecordParser, so a mapped type that is not a RecordParser throws ClassCastException
		// here.
		return (RecordParser) Activator.createInstance(converters
				.get_Item(ObjectUtils.typeOf(record)), new Object[0]);
	}
}
