/*
 * Turns numeric record tags into new, empty record objects of the matching model type. Each
 * instance keeps its own tag table: the constructor builds it for version 1700, and registerTypes
 * rebuilds it for another version. createObject then creates the type registered for a tag, or
 * returns null for an unknown tag. A caller reading an older version must call registerTypes with
 * that version before createObject. The types it creates are the keys that ConverterRegistry and
 * FallbackConverterRegistry look up.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.registry;

import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.collections.ResourceMap;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.records.GroupRecord;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.records.LayoutRecord;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.reflection.Activator;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.reflection.EnumTagValue;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.core.common.graphics.internal.model.BrushItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ArrayItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.BitmapItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.BoundsShape;
import com.belvovio.parser.internal.core.common.graphics.internal.model.CharacterStyle;
import com.belvovio.parser.internal.core.common.graphics.internal.model.CircleItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ClipItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ColorItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ColorRefItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.CurveItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.FillStyle;
import com.belvovio.parser.internal.core.common.graphics.internal.model.FontItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.FrameItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.HeaderItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.IndexHolder;
import com.belvovio.parser.internal.core.common.graphics.internal.model.MaskItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.MatrixItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ObjectGroup;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ObjectRecord;
import com.belvovio.parser.internal.core.common.graphics.internal.model.PathData;
import com.belvovio.parser.internal.core.common.graphics.internal.model.PathShape;
import com.belvovio.parser.internal.core.common.graphics.internal.model.PatternItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.PenItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.PointItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.PolyShape;
import com.belvovio.parser.internal.core.common.graphics.internal.model.RasterItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.SequenceItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ShapeGroup;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ShapeStyle;
import com.belvovio.parser.internal.core.common.graphics.internal.model.SolidItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.StarItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.StringItem;

public class ObjectFactory2 {

	/**
	 * Each instance has its own table, so two factories set up for different versions do not
	 * affect each other.
	 */
	private final ResourceMap<EnumTagValue> types;

	public ObjectFactory2() {
		types = new ResourceMap<EnumTagValue>();
		// 1700 is at least 0x190 (400), so a new factory uses the layout in which tags 1 to 6 are
		// mapped and tag 0 is not.
		registerTypes(1700);
	}

	// Maps record tags to record types; the small numeric tags shift by one from version 400 on.
	public final void registerTypes(int version) {
		// Clearing first makes the table depend only on this version. Without it, switching from
		// 1700 to 300 would leave tag 6 mapped to FrameItem from the earlier call.
		types.clear();
		// Several types have more than one tag: FillStyle has two, StringItem two and PointItem
		// three. Each tag is put only once, so within one call no later line overrides an earlier
		// one.
		types.put(1853059702, TypeUtils.typeOf(HeaderItem.class));
		types.put(1734763373, TypeUtils.typeOf(ArrayItem.class));
		types.put(1684826470, TypeUtils.typeOf(FillStyle.class));
		types.put(1819044198, TypeUtils.typeOf(FillStyle.class));
		types.put(1819571567, TypeUtils.typeOf(BrushItem.class));
		types.put(1953657441, TypeUtils.typeOf(PointItem.class));
		types.put(2003989089, TypeUtils.typeOf(PointItem.class));
		types.put(2020766305, TypeUtils.typeOf(PointItem.class));
		types.put(2020565602, TypeUtils.typeOf(SolidItem.class));
		types.put(1633972076, TypeUtils.typeOf(StringItem.class));
		types.put(1784835948, TypeUtils.typeOf(StringItem.class));
		types.put(1952739440, TypeUtils.typeOf(PolyShape.class));
		types.put(1684435572, TypeUtils.typeOf(PathShape.class));
		types.put(544238946, TypeUtils.typeOf(PenItem.class));
		types.put(1818850406, TypeUtils.typeOf(MatrixItem.class));
		types.put(1953394534, TypeUtils.typeOf(ColorItem.class));
		types.put(1684959347, TypeUtils.typeOf(IndexHolder.class));
		types.put(1953264755, TypeUtils.typeOf(CharacterStyle.class));
		types.put(1836284020, TypeUtils.typeOf(ObjectGroup.class));
		types.put(1952542838, TypeUtils.typeOf(ShapeGroup.class));
		types.put(1718644066, TypeUtils.typeOf(CurveItem.class));
		types.put(11000, TypeUtils.typeOf(BoundsShape.class));
		types.put(1347635524, TypeUtils.typeOf(SequenceItem.class));
		types.put(1936157798, TypeUtils.typeOf(PatternItem.class));
		types.put(1684235113, TypeUtils.typeOf(FontItem.class));
		types.put(1685681267, TypeUtils.typeOf(StarItem.class));
		types.put(1635017845, TypeUtils.typeOf(RasterItem.class));
		types.put(1919183221, TypeUtils.typeOf(MaskItem.class));
		types.put(1786017908, TypeUtils.typeOf(GroupRecord.class));

		// For example, version 400 maps tag 1 to ShapeStyle and tag 6 to FrameItem. Version 399
		// maps tag 0 to ShapeStyle and tag 1 to BitmapItem, and leaves tag 6 unmapped.
		if (version >= 0x190) {
			types.put(1, TypeUtils.typeOf(ShapeStyle.class));
			types.put(2, TypeUtils.typeOf(BitmapItem.class));
			types.put(3, TypeUtils.typeOf(ClipItem.class));
			types.put(4, TypeUtils.typeOf(ColorRefItem.class));
			types.put(5, TypeUtils.typeOf(LayoutRecord.class));
			types.put(6, TypeUtils.typeOf(FrameItem.class));
		} else {
			types.put(0, TypeUtils.typeOf(ShapeStyle.class));
			types.put(1, TypeUtils.typeOf(BitmapItem.class));
			types.put(2, TypeUtils.typeOf(ClipItem.class));
			types.put(3, TypeUtils.typeOf(ColorRefItem.class));
			types.put(4, TypeUtils.typeOf(LayoutRecord.class));
			types.put(5, TypeUtils.typeOf(FrameItem.class));
		}

		// These two are registered after the branch and lie outside the range 0 to 6, so they mean
		// the same type for every version.
		types.put(0x25, TypeUtils.typeOf(CircleItem.class));
		types.put(0x14, TypeUtils.typeOf(PathData.class));
	}

	/**
	 * Returns null for an unregistered tag, including tag 0 for versions from 400 on and tag 6
	 * below 400. Otherwise each call creates a new instance through Activator with no constructor
	 * arguments, so every registered type needs a parameterless constructor and must be an
	 * ObjectRecord to pass the cast.
	 */
	public final ObjectRecord createObject(int tag) {
		if (!types.containsKey(tag)) {
			return null;
		}

		return (ObjectRecord) Activator.createInstance(types.get(tag), new Object[0]);
	}

}
