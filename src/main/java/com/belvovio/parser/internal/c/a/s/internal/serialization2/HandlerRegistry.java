/*
 * Maps integer record ids to the RecordHandler that serializes that record, with a
 * SeekRecordWriter returned for any id not in the table. The table is a static Dictionary filled
 * once in the static initializer with seventy entries, each a single handler instance. getHandler
 * only reads it, so every caller asking for the same id receives the same shared object, and any
 * state that object keeps is shared too. No key appears twice in the table.
 */
package com.belvovio.parser.internal.c.a.s.internal.serialization2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.AdjustValueEntry;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.AlternateRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ArcRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ArrayRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.BitmapData2;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.BlockRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.BufferRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ByteCodec;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.CompactRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.Contour;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.CountedRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.DispatchRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.Dimensions;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.EdgeRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.EjectRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ElementBase;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.EllipseRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.EmbedRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.EventQueue;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ExtendedAlternateRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ExtendedRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ExtensionHolder;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.FixedFieldsRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.FormatEntry;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.GeometryRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.GeometryRect;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.GroupRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.HatchRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.JumpRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.LabelRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.LongExtendedRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ListRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.NamedRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.NoteRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.NullRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.PaddedRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.PathRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.PieceEntry;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.PlainRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.PlaneRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.PointRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.PolylineRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.PolyRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.QuadRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.QuadraticRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.QueueRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.RectRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.RegionRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.RenderContext2;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ScanlineList;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.SeekRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ShortRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.SimpleRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.SizeRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.SplineRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.StreamRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.StrokeRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.Token;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.Triangle;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.TypedRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ValueReaderBase;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ValueRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ValueRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.VectorRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.VersionRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.VertexRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.ZebraPatternTable;

public class HandlerRegistry
{
	/**
	 * Keys are record ids and values are handler instances created once here; the map is written
	 * only during class initialization, which the JVM finishes before any other thread can call
	 * getHandler, so later reads see the complete table.
	 */
	private static final Dictionary<Integer, RecordHandler> handlers = new Dictionary<Integer, RecordHandler>();
	/**
	 * Returned for every id that has no entry, including any negative id and gaps between the
	 * registered ids, such as 1 or 1047.
	 */
	private static final SeekRecordWriter defaultHandler = new SeekRecordWriter();

	/**
	 * Runs once when the class is first used; the grouping of entries below has no effect on
	 * lookup, since the dictionary is keyed by id rather than by insertion order.
	 */
	static
	{
		// The value type is RecordHandler, so every class registered in this block, whatever its
		// name, is usable wherever a RecordHandler is expected; adding an id means adding one
		// addItem line here.
		handlers.addItem(2338, new PlainRecordWriter());
		handlers.addItem(2368, new AlternateRecordWriter());
		handlers.addItem(2881, new ExtendedAlternateRecordWriter());

		handlers.addItem(3379, new FixedFieldsRecordWriter());
		handlers.addItem(2851, new LongExtendedRecordWriter());
		handlers.addItem(3907, new Token());

		// Id 0 is a real key, so getHandler(0) returns this NullRecordWriter rather than falling
		// through to the default handler.
		handlers.addItem(0, new NullRecordWriter());
		handlers.addItem(2071, new StreamRecordWriter());
		handlers.addItem(2096, new ArrayRecordWriter());

		handlers.addItem(1048, new ValueRecordWriter());
		handlers.addItem(1352, new PointRecordWriter());
		handlers.addItem(2610, new ExtendedRecordWriter());

		handlers.addItem(552, new RectRecordWriter());
		handlers.addItem(1049, new CountedRecordWriter());
		handlers.addItem(1065, new CompactRecordWriter());

		// Neighbouring ids are not grouped by the code: 298, 299, 300, 301 and 302 map to five
		// different handler classes registered at separate places in this block, so each entry
		// must be read on its own.
		handlers.addItem(298, new ColorPalette2());
		handlers.addItem(531, new FormatEntry());
		handlers.addItem(299, new ValueRecordBase());

		handlers.addItem(1565, new GeometryRecordWriter());
		handlers.addItem(2074, new Contour());
		handlers.addItem(805, new ElementBase());

		handlers.addItem(804, new BitmapData2());
		handlers.addItem(1336, new NamedRecordWriter());
		handlers.addItem(1051, new ListRecordWriter());

		handlers.addItem(1564, new BufferRecordWriter());
		handlers.addItem(1055, new EjectRecordWriter());
		handlers.addItem(1313, new QuadRecordWriter());
		handlers.addItem(764, new VectorRecordWriter());

		handlers.addItem(763, new LayoutRecordBase());
		handlers.addItem(247, new EmbedRecordWriter());
		handlers.addItem(505, new PaddedRecordWriter());
		handlers.addItem(762, new QueueRecordWriter());

		handlers.addItem(1791, new BlockRecordWriter());
		handlers.addItem(496, new ExtensionHolder());
		handlers.addItem(322, new TypedRecordWriter());
		handlers.addItem(300, new GroupRecordWriter());
		handlers.addItem(301, new ValueReaderBase());

		handlers.addItem(564, new EventQueue());
		handlers.addItem(1078, new SimpleRecordWriter());
		handlers.addItem(1045, new SizeRecordWriter());
		handlers.addItem(1046, new ZebraPatternTable());
		handlers.addItem(532, new AdjustValueEntry());
		handlers.addItem(544, new GeometryRect());

		// Ids from 258 to 264 and from 521 to 527 are each fully occupied, one handler per id, so
		// getHandler never returns the default inside those ranges.
		handlers.addItem(529, new PolyRecordWriter());
		handlers.addItem(527, new VertexRecordWriter());
		handlers.addItem(53, new RegionRecordWriter());
		handlers.addItem(313, new ErrorLogger());
		handlers.addItem(295, new HatchRecordWriter());
		handlers.addItem(30, new Triangle());
		handlers.addItem(1042, new EllipseRecordWriter());
		handlers.addItem(1040, new JumpRecordWriter());
		handlers.addItem(513, new EdgeRecordWriter());
		handlers.addItem(258, new StrokeRecordWriter());
		handlers.addItem(329, new ShortRecordWriter());
		handlers.addItem(259, new QuadraticRecordWriter());
		handlers.addItem(561, new NoteRecordWriter());
		handlers.addItem(55, new LabelRecordWriter());
		handlers.addItem(262, new PieceEntry());
		handlers.addItem(261, new Dimensions());
		handlers.addItem(260, new VersionRecordWriter());
		handlers.addItem(263, new Rgba());
		handlers.addItem(302, new ByteCodec());
		handlers.addItem(264, new ScanlineList());
		handlers.addItem(521, new PathRecordWriter());
		handlers.addItem(522, new PolylineRecordWriter());
		handlers.addItem(526, new PlaneRecordWriter());
		handlers.addItem(525, new ArcRecordWriter());
		handlers.addItem(524, new SplineRecordWriter());
		handlers.addItem(523, new RenderContext2());
		// Keep ids unique when adding entries: the table currently holds no duplicate key, so no
		// lookup depends on which of two handlers for one id wins.
		handlers.addItem(1574, new DispatchRecordWriter());
	}

	/**
	 * The result is never null, because every registered value and the default are created with
	 * new and nothing removes or replaces entries after initialization.
	 */
	public static RecordHandler getHandler(int id)
	{
		// ids without a registered handler fall back to the default one
		RecordHandler writer = defaultHandler;
		// The key is checked before reading so only ids known to be present reach get_Item; for
		// example, getHandler(552) finds the key and returns the RectRecordWriter, while
		// getHandler(553) skips this branch.
		if (handlers.containsKey(id))
		{
			// Replaces the default with the registered instance; the same object is returned on
			// every call for this id, since nothing creates new handlers after initialization.
			writer = handlers.get_Item(id);
		}

		// Either the registered handler or the shared SeekRecordWriter, so callers cannot tell
		// from the result alone whether the id was known.
		return writer;
	}
}
