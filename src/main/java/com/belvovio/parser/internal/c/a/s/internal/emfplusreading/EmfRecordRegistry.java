/*
 * Maps EMF+ record type codes to the parser objects that read them, filled once in a static block
 * when the class loads. Lookups return the one shared instance per type, so every reader that
 * meets a given type uses the same parser object. Any code without an entry, including the
 * unlisted 16389 to 16391 and 16439 and anything outside 16385 to 16442, falls back to the default
 * parser.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusreading;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.AdjustValueReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.ArcOperation;
import com.belvovio.parser.internal.c.a.s.internal.filters.ArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.AttributeReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.BlockReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.BorderOperation;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.BrushReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.BrushSetupOperation;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.CellReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.CodeSetFilter;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.ColorTableReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.ConditionalTransformFilter;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.ContourReader;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.DeviceReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.FlagFilter;
import com.belvovio.parser.internal.c.a.s.internal.filters.FlagReader;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.FontReader;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.FormatReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.GuidReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.HeaderReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.ImageCropOperation;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.IteratorReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.LineStyleOperation;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.ListReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.MatrixOperation;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.MiscReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.NodeReader;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.NotifierReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.ObjectGuidReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.ObjectReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.OffsetFilter;
import com.belvovio.parser.internal.c.a.s.internal.filters.PairReader;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.PaletteReader;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.PathReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.PenOperation;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.PointReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.PropertyReader;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.RecordStreamReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.ReferenceWrapFilter;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.RegionReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.SeekToOffsetOperation;
import com.belvovio.parser.internal.c.a.s.internal.filters.ShapeFillOperation;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.StreamRecordParser;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.StringReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.TimestampReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.TransformFilter;
import com.belvovio.parser.internal.c.a.s.internal.filters.TransformOperation;
import com.belvovio.parser.internal.c.a.s.internal.filters.TypeWrapperReader;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.ValueBufferReader;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.ValueListReader;
import com.belvovio.parser.internal.c.a.s.internal.emfplusparsers.ValueRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.filters.ValueSetOperation;
import com.belvovio.parser.internal.c.a.s.internal.filters.WrapOperation;
import com.belvovio.parser.internal.c.a.s.internal.filters.WrapperFilter;
import com.belvovio.parser.internal.c.a.s.internal.filters.WrapperReader;

class EmfRecordRegistry 
{
	/**
	 * Used for every unmapped type; also a single instance shared by all lookups.
	 */
	private static SeekToOffsetOperation defaultParser = new SeekToOffsetOperation();
	// parsers by record type; types not listed get the default parser
	private static Dictionary<Short, EmfRecordParser> recordParsers = new Dictionary<Short, EmfRecordParser>();

	/**
	 * Entries are added only here, so after class loading the map is only read.
	 */
	static
	{
		// Each of the 54 keys is distinct, so no entry replaces another.
		recordParsers.addItem((short) 16437, new PairReader());
		recordParsers.addItem((short) 16433, new ValueRecordReader());
		recordParsers.addItem((short) 16435, new WrapOperation());
		recordParsers.addItem((short) 16434, new CodeSetFilter());
		recordParsers.addItem((short) 16436, new BrushReader());
		recordParsers.addItem((short) 16387, new DeviceReader());
		recordParsers.addItem((short) 16386, new IteratorReader());
		recordParsers.addItem((short) 16388, new FormatReader());
		recordParsers.addItem((short) 16385, new AdjustValueReader());
		recordParsers.addItem((short) 16393, new BlockReader());
		recordParsers.addItem((short) 16402, new GuidReader());
		recordParsers.addItem((short) 16409, new PropertyReader());
		recordParsers.addItem((short) 16407, new LineStyleOperation());
		recordParsers.addItem((short) 16408, new ConditionalTransformFilter());
		recordParsers.addItem((short) 16438, new HeaderReader());
		recordParsers.addItem((short) 16399, new RegionReader());
		recordParsers.addItem((short) 16410, new PathReader());
		recordParsers.addItem((short) 16411, new PenOperation());
		recordParsers.addItem((short) 16397, new ArcOperation());
		recordParsers.addItem((short) 16405, new CellReader());
		recordParsers.addItem((short) 16401, new ValueBufferReader());
		recordParsers.addItem((short) 16395, new NotifierReader());
		recordParsers.addItem((short) 16412, new StreamRecordParser());
		recordParsers.addItem((short) 16406, new ShapeFillOperation());
		recordParsers.addItem((short) 16398, new BrushSetupOperation());
		recordParsers.addItem((short) 16404, new TransformFilter());
		recordParsers.addItem((short) 16400, new TimestampReader());
		recordParsers.addItem((short) 16396, new BorderOperation());
		recordParsers.addItem((short) 16394, new ImageCropOperation());
		recordParsers.addItem((short) 16403, new PaletteReader());
		recordParsers.addItem((short) 16392, new ObjectReader());
		recordParsers.addItem((short) 16440, new ObjectGuidReader());
		recordParsers.addItem((short) 16414, new WrapperReader());
		recordParsers.addItem((short) 16419, new ColorTableReader());
		recordParsers.addItem((short) 16420, new TypeWrapperReader());
		recordParsers.addItem((short) 16417, new PointReader());
		recordParsers.addItem((short) 16418, new StringReader());
		recordParsers.addItem((short) 16413, new ValueListReader());
		recordParsers.addItem((short) 16416, new NodeReader());
		recordParsers.addItem((short) 16415, new ListReader());
		recordParsers.addItem((short) 16423, new MiscReader());
		recordParsers.addItem((short) 16424, new FlagReader());
		recordParsers.addItem((short) 16425, new ValueSetOperation());
		recordParsers.addItem((short) 16422, new ContourReader());
		recordParsers.addItem((short) 16421, new OffsetFilter());
		recordParsers.addItem((short) 16442, new ArrayReader());
		recordParsers.addItem((short) 16441, new RecordStreamReader());
		recordParsers.addItem((short) 16428, new MatrixOperation());
		recordParsers.addItem((short) 16427, new WrapperFilter());
		recordParsers.addItem((short) 16431, new FlagFilter());
		recordParsers.addItem((short) 16430, new TransformOperation());
		recordParsers.addItem((short) 16432, new FontReader());
		recordParsers.addItem((short) 16426, new ReferenceWrapFilter());
		recordParsers.addItem((short) 16429, new AttributeReader());
	}

	/**
	 * The short is boxed to a Short key; the two lookups return the mapped parser or the default,
	 * never null.
	 */
	public static EmfRecordParser getParser(short recordType)
	{
		return recordParsers.containsKey(recordType)
			? recordParsers.get_Item(recordType)
			: defaultParser;
	}
}
