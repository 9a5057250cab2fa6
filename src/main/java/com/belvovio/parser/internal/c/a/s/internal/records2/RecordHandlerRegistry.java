/*
 * Maps record-type codes to the single RecordHandler instance that writes that record's data, and
 * falls back to one shared DefaultValueWriter for any code not in the table. The table is filled
 * once, in the static initializer, and after that getHandler only reads it. RecordStreamWriter
 * calls getHandler for each record after it writes the header. One instance serves every record of
 * its type, and the default instance serves all unknown types, so any state a handler keeps in
 * fields carries over between records.
 */
package com.belvovio.parser.internal.c.a.s.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.AdjustValueEntry;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.BitmapData2;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.BinaryRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ByteArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ByteValueWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.Cell2;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ChartModelWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ColorValueWriter;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.ConditionalValueWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.CharValueWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.DecimalWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.DefaultValueWriter;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.DictionaryObjectWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.DoubleValueWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.DrawParams;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ElementBase;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.EmptyArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.EmptyNameWriter;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.EmptyNullWriter;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.EmptyStreamWriter;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.EmptyValueWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.EndContainerWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.EventQueue;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.FormatEntry;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.GraphicsVersionWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.IntValueWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ListValueWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.MatrixWriter;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.ObjectDispatchWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ObjectRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.RecordHandleWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ShortRectWriter;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.SimpleValueWriter;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.StreamObjectWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.StringArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.StringWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ShortValueWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.Triangle;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.TypedArrayRefWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.UShortValueWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ValueBuffer;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ValueReaderBase;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ValueRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.GeometryRect;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.DrawContext;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.Contour;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ExtensionHolder;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.LongValueWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.PointerWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ObjectRefWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.CharArrayWriter;

public class RecordHandlerRegistry {
	/**
	 * Keys are boxed Short values. The map is private and is written only in the static block
	 * below.
	 */
	private final static Dictionary<Short, RecordHandler> handlers = new Dictionary<Short, RecordHandler>();
	/**
	 * Returned for every code without an entry, so getHandler never returns null; every registered
	 * value is also a newly built object.
	 */
	private final static DefaultValueWriter defaultHandler = new DefaultValueWriter();
	static {
		// Insertion order here does not follow code order and does not matter, since getHandler
		// only looks keys up. Every literal lies between 16385 and 16442, well within the short
		// range, so the casts leave the values unchanged.
		handlers.addItem((short) 16437, new ByteValueWriter());
		handlers.addItem((short) 16433, new ValueRecordBase());
		// Handlers come from two packages, recordhandlers and objectwriters. Both kinds are stored
		// as RecordHandler, so each class must be assignable to it.
		handlers.addItem((short) 16435, new ObjectDispatchWriter());
		handlers.addItem((short) 16434, new ErrorLogger());
		handlers.addItem((short) 16436, new EmptyNullWriter());
		handlers.addItem((short) 16387, new SimpleValueWriter());
		handlers.addItem((short) 16386, new IntValueWriter());
		handlers.addItem((short) 16388, new FormatEntry());
		// Codes 16385 to 16388 are registered, but 16389, 16390 and 16391 have no entry and
		// resolve to defaultHandler.
		handlers.addItem((short) 16385, new AdjustValueEntry());
		handlers.addItem((short) 16393, new CharArrayWriter());
		handlers.addItem((short) 16402, new ShortValueWriter());
		handlers.addItem((short) 16409, new LayoutRecordBase());
		handlers.addItem((short) 16407, new TypedArrayRefWriter());
		handlers.addItem((short) 16408, new UShortValueWriter());
		handlers.addItem((short) 16438, new DecimalWriter());
		handlers.addItem((short) 16399, new ConditionalValueWriter());
		handlers.addItem((short) 16410, new StringWriter());
		handlers.addItem((short) 16411, new ExtensionHolder());
		handlers.addItem((short) 16397, new ColorValueWriter());
		handlers.addItem((short) 16405, new Cell2());
		handlers.addItem((short) 16401, new ValueBuffer());
		handlers.addItem((short) 16395, new ListValueWriter());
		handlers.addItem((short) 16412, new StreamObjectWriter());
		handlers.addItem((short) 16406, new ChartModelWriter());
		handlers.addItem((short) 16398, new DoubleValueWriter());
		handlers.addItem((short) 16404, new DrawParams());
		handlers.addItem((short) 16400, new CharValueWriter());
		handlers.addItem((short) 16396, new DrawContext());
		handlers.addItem((short) 16394, new ZebraPatternTable());
		handlers.addItem((short) 16403, new ColorPalette2());
		handlers.addItem((short) 16392, new ObjectRecordWriter());
		// 16440 is registered while 16439 is not, so 16439 gets defaultHandler.
		handlers.addItem((short) 16440, new ElementBase());
		handlers.addItem((short) 16414, new ShortRectWriter());
		handlers.addItem((short) 16419, new EmptyValueWriter());
		handlers.addItem((short) 16420, new Triangle());
		handlers.addItem((short) 16417, new EmptyArrayWriter());
		handlers.addItem((short) 16418, new EmptyNameWriter());
		handlers.addItem((short) 16413, new ValueReaderBase());
		handlers.addItem((short) 16416, new EventQueue());
		handlers.addItem((short) 16415, new EmptyStreamWriter());
		handlers.addItem((short) 16423, new ObjectRefWriter());
		handlers.addItem((short) 16424, new LongValueWriter());
		handlers.addItem((short) 16425, new EndContainerWriter());
		handlers.addItem((short) 16422, new Contour());
		handlers.addItem((short) 16421, new GraphicsVersionWriter());
		handlers.addItem((short) 16442, new StringArrayWriter());
		handlers.addItem((short) 16441, new DictionaryObjectWriter());
		handlers.addItem((short) 16428, new GeometryRect());
		handlers.addItem((short) 16427, new RecordHandleWriter());
		handlers.addItem((short) 16431, new BinaryRecordBase());
		handlers.addItem((short) 16430, new BitmapData2());
		handlers.addItem((short) 16432, new ByteArrayWriter());
		handlers.addItem((short) 16426, new MatrixWriter());
		// There are 54 entries, one per code: every value from 16392 to 16438, plus 16385 to 16388
		// and 16440 to 16442.
		handlers.addItem((short) 16429, new PointerWriter());

	}

	/**
	 * Looks the code up with containsKey and then get_Item, and returns the registered handler or
	 * defaultHandler. For example, getHandler((short) 16402) returns the ShortValueWriter
	 * instance, and getHandler((short) 16439) returns defaultHandler. Each call for a given code
	 * returns the same object.
	 */
	public static RecordHandler getHandler(short recordType) {
		RecordHandler handler = defaultHandler;
		// The short argument is boxed to Short for containsKey and get_Item, which matches the
		// type of the stored keys.
		if (handlers.containsKey(recordType)) {
			handler = handlers.get_Item(recordType);
		}
		return handler;
	}
}
