/*
 * Gives a subset of record types a substitute ItemBase type and creates a fresh instance of it for
 * a given record. The static block fills the shared map once, at class initialization.
 * createConverter derives the record's type with ObjectUtils.typeOf; where no entry exists it
 * returns a new TextLine. Unlike ConverterRegistry, it never answers null for an unmapped type.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.registry;

import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.AsciiString;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.BooleanItem;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.ClassAndKeyItem;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.DescriptorItem;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.DoubleArrayItem;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.DoubleItem;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.Glyph;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.ItemBase;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.ListItem;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.NamedClassItem;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.ObjectItem;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.RawBytesItem;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.TextLine;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.UnicodeStringItem;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.BlockItem;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.items.TextRunItem;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.records.GroupRecord;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.records.LayoutRecord;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.reflection.Activator;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.reflection.ObjectUtils;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.reflection.EnumTagValue;
import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ObjectRecord;
import com.belvovio.parser.internal.core.common.graphics.internal.model.PathData;
import com.belvovio.parser.internal.core.common.graphics.internal.model.CircleItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ArrayItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.FrameItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.HatchItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.PolyShape;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ShapeStyle;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ClipItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.ColorRefItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.BitmapItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.SolidItem;
import com.belvovio.parser.internal.core.common.graphics.internal.model.StringItem;
import com.belvovio.parser.internal.core.common.graphics.internal.generics.DictionaryMap;

/**
 * Static holder only; the private constructor blocks instances.
 */
public final class FallbackConverterRegistry {

	/**
	 * Holds 14 entries. Its keys are record types that ObjectFactory2 can create, plus HatchItem,
	 * for which ObjectFactory2 registers no tag.
	 */
	public final static DictionaryMap<EnumTagValue, EnumTagValue> converters = new DictionaryMap<EnumTagValue, EnumTagValue>();

	// Maps each record type to the type of its fallback item.
	static {
		// Every value must be an ItemBase subtype with a parameterless constructor; otherwise the
		// cast or the reflective creation in createConverter fails when that record type is first
		// looked up, not at registration.
		converters.addItem(TypeUtils.typeOf(ArrayItem.class),
				TypeUtils.typeOf(BlockItem.class));
		converters.addItem(TypeUtils.typeOf(SolidItem.class),
				TypeUtils.typeOf(BooleanItem.class));
		converters.addItem(TypeUtils.typeOf(BitmapItem.class),
				TypeUtils.typeOf(DoubleItem.class));
		converters.addItem(TypeUtils.typeOf(ShapeStyle.class),
				TypeUtils.typeOf(DoubleArrayItem.class));
		// HatchItem is the one key here that has no reader in ConverterRegistry and no tag in
		// ObjectFactory2.
		converters.addItem(TypeUtils.typeOf(HatchItem.class),
				TypeUtils.typeOf(NamedClassItem.class));

		converters.addItem(TypeUtils.typeOf(ClipItem.class),
				TypeUtils.typeOf(DescriptorItem.class));

		converters.addItem(TypeUtils.typeOf(CircleItem.class),
				TypeUtils.typeOf(RawBytesItem.class));
		converters.addItem(TypeUtils.typeOf(PathData.class),
				TypeUtils.typeOf(ListItem.class));
		converters.addItem(TypeUtils.typeOf(LayoutRecord.class),
				TypeUtils.typeOf(ObjectItem.class));

		converters.addItem(TypeUtils.typeOf(ColorRefItem.class),
				TypeUtils.typeOf(AsciiString.class));

		converters.addItem(TypeUtils.typeOf(PolyShape.class),
				TypeUtils.typeOf(UnicodeStringItem.class));
		converters.addItem(TypeUtils.typeOf(StringItem.class),
				TypeUtils.typeOf(TextRunItem.class));
		converters.addItem(TypeUtils.typeOf(FrameItem.class),
				TypeUtils.typeOf(ClassAndKeyItem.class));
		converters.addItem(TypeUtils.typeOf(GroupRecord.class),
				TypeUtils.typeOf(Glyph.class));
	}

	private FallbackConverterRegistry() {
	}

	/**
	 * Record types without an entry, such as HeaderItem or PenItem, get a new TextLine rather than
	 * null, so callers need no null check for the unmapped case.
	 */
	public static ItemBase createConverter(ObjectRecord record) {
		if (!converters.containsKey(ObjectUtils.typeOf(record))) {
			// A new TextLine is made on each call, so a caller may modify the returned item
			// without affecting other callers.
			return new TextLine();
		}

		// The lookup repeats ObjectUtils.typeOf on the same record, so the key found by
		// containsKey above is the one fetched here.
		return (ItemBase) Activator.createInstance(converters
				.get_Item(ObjectUtils.typeOf(record)), new Object[0]);
	}
}
