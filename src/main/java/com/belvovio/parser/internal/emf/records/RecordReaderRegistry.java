/*
 * Maps record types to the reader that parses each type's body. getReader falls back to a shared
 * SeekHandler for any type not listed. All readers are created once in the static initializer, and
 * each instance is reused for every record of its type. The class is package-private, so only code
 * in this package can look readers up.
 */
package com.belvovio.parser.internal.emf.records;

import com.belvovio.parser.internal.c.a.e.internal.handlers.AlphaFilter;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ArrayBlockHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ArrayWrapper;
import com.belvovio.parser.internal.c.a.e.internal.handlers.BlockValueHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.BlockWrapHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.BooleanWrapper;
import com.belvovio.parser.internal.c.a.e.internal.handlers.BoxedArrayHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ChannelFilter;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ColorFilter;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ColorTableHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.CompositeBlockHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.DictionaryValueReader;
import com.belvovio.parser.internal.c.a.e.internal.handlers.EncryptionWrapper;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ExtendedBlockHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.FilterReader;
import com.belvovio.parser.internal.c.a.e.internal.handlers.FlagHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.GrayFilter;
import com.belvovio.parser.internal.c.a.e.internal.handlers.GuidObjectReader;
import com.belvovio.parser.internal.c.a.e.internal.handlers.HeaderFilter;
import com.belvovio.parser.internal.c.a.e.internal.handlers.HeaderHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ImageHeaderFilter;
import com.belvovio.parser.internal.c.a.e.internal.handlers.IndexedArrayHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.IndexedFilter;
import com.belvovio.parser.internal.c.a.e.internal.handlers.IndexedPaletteFilter;
import com.belvovio.parser.internal.c.a.e.internal.handlers.IndirectObjectReader;
import com.belvovio.parser.internal.c.a.e.internal.handlers.IntValueReader;
import com.belvovio.parser.internal.c.a.e.internal.handlers.LayerFilter;
import com.belvovio.parser.internal.c.a.e.internal.handlers.LengthReader;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ListBlockHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.MaskFilter;
import com.belvovio.parser.internal.c.a.e.internal.handlers.NameWrapper;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ObjectKeyReader;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ObjectStreamHeaderReader;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ObjectStreamReader;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ObjectWrapper;
import com.belvovio.parser.internal.c.a.e.internal.handlers.OffsetReader;
import com.belvovio.parser.internal.c.a.e.internal.handlers.OptionalValueReader;
import com.belvovio.parser.internal.c.a.e.internal.handlers.PairBlockHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.PairFlagHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.PairValueHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.PaletteFilter;
import com.belvovio.parser.internal.c.a.e.internal.handlers.RangeReader;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ReferenceWrapper;
import com.belvovio.parser.internal.c.a.e.internal.handlers.RowFilter;
import com.belvovio.parser.internal.c.a.e.internal.handlers.SeekHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.SeekWrapHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ShortValueHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.StreamDataWrapper;
import com.belvovio.parser.internal.c.a.e.internal.handlers.StringWrapper;
import com.belvovio.parser.internal.c.a.e.internal.handlers.SubBlockHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.TileFilter;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ValueHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ValuePairHandler;
import com.belvovio.parser.internal.c.a.e.internal.handlers.ValueWrapper;
import com.belvovio.parser.internal.c.a.e.internal.handlers.XRefTableReader;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.Dictionary;

/// <summary>
/// Registry of content object readers.
/// </summary>
class RecordReaderRegistry {
	/**
	 * Keys are boxed Short values, and getReader's short argument is autoboxed to match them. This
	 * field is declared above the static block, so it is already set when the block runs.
	 */
	private static Dictionary<Short, RecordReader> recordReaders = new Dictionary<Short, RecordReader>();
	/**
	 * A single instance is returned for every type that has no entry in recordReaders.
	 */
	private static SeekHandler defaultReader = new SeekHandler();

	static {

		// There are 54 registrations, each with a distinct key, and every key lies between 0x4001
		// and 0x403a, so all of them fit a positive short. Within that span, 0x4005 to 0x4007 and
		// 0x4037 are not registered and go to defaultReader.
		recordReaders.addItem((short)0x4035, new ObjectStreamHeaderReader());
		recordReaders.addItem((short)0x4031, new EncryptionWrapper());
		recordReaders.addItem((short)0x4033, new ArrayWrapper());
		recordReaders.addItem((short)0x4032, new DictionaryValueReader());
		recordReaders.addItem((short)0x4034, new ValueWrapper());

		recordReaders.addItem((short)0x4003, new ShortValueHandler());
		recordReaders.addItem((short)0x4002, new MaskFilter());
		recordReaders.addItem((short)0x4004, new StreamDataWrapper());
		recordReaders.addItem((short)0x4001, new XRefTableReader());

		recordReaders.addItem((short)0x4009, new ValueHandler());
		recordReaders.addItem((short)0x4012, new ExtendedBlockHandler());
		recordReaders.addItem((short)0x4019, new BoxedArrayHandler());
		recordReaders.addItem((short)0x4017, new IndexedArrayHandler());
		recordReaders.addItem((short)0x4018, new ArrayBlockHandler());
		recordReaders.addItem((short)0x4036, new SubBlockHandler());
		recordReaders.addItem((short)0x400f, new FlagHandler());
		recordReaders.addItem((short)0x401a, new PairFlagHandler());
		recordReaders.addItem((short)0x401b, new CompositeBlockHandler());
		recordReaders.addItem((short)0x400d, new ListBlockHandler());
		recordReaders.addItem((short)0x4015, new PaletteFilter());
		recordReaders.addItem((short)0x4011, new HeaderFilter());
		recordReaders.addItem((short)0x400b, new IndexedPaletteFilter());
		recordReaders.addItem((short)0x401c, new ImageHeaderFilter());
		recordReaders.addItem((short)0x4016, new ChannelFilter());
		recordReaders.addItem((short)0x400e, new TileFilter());
		recordReaders.addItem((short)0x4014, new AlphaFilter());
		recordReaders.addItem((short)0x4010, new RowFilter());
		recordReaders.addItem((short)0x400c, new ColorFilter());
		recordReaders.addItem((short)0x400a, new GrayFilter());
		recordReaders.addItem((short)0x4013, new LayerFilter());
		recordReaders.addItem((short)0x4008, new IndirectObjectReader());
		recordReaders.addItem((short)0x4038, new GuidObjectReader());

		recordReaders.addItem((short)0x401e, new NameWrapper());
		recordReaders.addItem((short)0x4023, new RangeReader());
		recordReaders.addItem((short)0x4024, new StringWrapper());
		recordReaders.addItem((short)0x4021, new BooleanWrapper());
		recordReaders.addItem((short)0x4022, new ObjectWrapper());

		recordReaders.addItem((short)0x401d, new PairValueHandler());
		recordReaders.addItem((short)0x4020, new SeekWrapHandler());
		recordReaders.addItem((short)0x401f, new BlockWrapHandler());
		recordReaders.addItem((short)0x4027, new ValuePairHandler());
		recordReaders.addItem((short)0x4028, new IntValueReader());
		recordReaders.addItem((short)0x4029, new IndexedFilter());
		recordReaders.addItem((short)0x4026, new LengthReader());
		recordReaders.addItem((short)0x4025, new OffsetReader());

		recordReaders.addItem((short)0x403a, new ColorTableHandler());
		recordReaders.addItem((short)0x4039, new HeaderHandler());

		recordReaders.addItem((short)0x402c, new FilterReader());
		recordReaders.addItem((short)0x402b, new ReferenceWrapper());

		recordReaders.addItem((short)0x402f, new ObjectStreamReader());
		recordReaders.addItem((short)0x402e, new ObjectKeyReader());

		recordReaders.addItem((short)0x4030, new OptionalValueReader());

		recordReaders.addItem((short)0x402a, new BlockValueHandler());
		recordReaders.addItem((short)0x402d, new PairBlockHandler());

	}

	/**
	 * Checks containsKey before get_Item, so an unknown type never reaches the dictionary's
	 * indexer. For example, 0x4028 yields the IntValueReader instance and 0x4037 yields the
	 * SeekHandler.
	 */
	public static RecordReader getReader(short type) {
		RecordReader reader;
		if (recordReaders.containsKey(type)) {
			reader = recordReaders.get_Item(type);
		} else
			reader = defaultReader;
		return reader;
	}
}
