package com.belvovio.parser.internal.thirdparty.imaging.engine.internal.codecs;

import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.tth.ValueFactory01;
import com.belvovio.parser.internal.c.a.b.internal.tth.ValueFactory02;
import com.belvovio.parser.internal.c.a.b.internal.tth.ValueFactory03;
import com.belvovio.parser.internal.c.a.b.internal.tth.ValueFactory04;
import com.belvovio.parser.internal.c.a.b.internal.tth.ValueFactory05;
import com.belvovio.parser.internal.c.a.b.internal.tth.ValueFactory06;
import com.belvovio.parser.internal.c.a.b.internal.tth.ValueFactory07;
import com.belvovio.parser.internal.c.a.b.internal.tth.ValueFactory08;
import com.belvovio.parser.internal.c.a.b.internal.tth.ValueFactory09;
import com.belvovio.parser.internal.c.a.b.internal.tth.ValueFactory10;
import com.belvovio.parser.internal.c.a.b.internal.tth.ValueFactory11;
import com.belvovio.parser.internal.c.a.b.internal.tth.ValueFactory12;
import com.belvovio.parser.internal.c.a.b.internal.tth.ValueFactory13;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.collections.ObjectMap;

/**
 * Resolves factories by their type code.
 */
public class CodecRegistry
{
	/**
	 * Filled once in the static initializer; each type code maps to exactly one factory.
	 */
	private static final ObjectMap<Integer, EncoderFactory> codecs = new ObjectMap<>();

	static
	{
		// Registers the built-in factories.
		codecs.put(2, new ValueFactory07());
		// Codes 1 to 13 are each registered once; putting an existing code again would replace its
		// factory.
		codecs.put(1, new ValueFactory12());
		codecs.put(12, new ValueFactory03());
		codecs.put(11, new ValueFactory08());
		codecs.put(4, new ValueFactory13());
		codecs.put(5, new ValueFactory11());
		codecs.put(6, new ValueFactory04());
		codecs.put(3, new ValueFactory09());
		codecs.put(9, new ValueFactory05());
		codecs.put(10, new ValueFactory06());
		codecs.put(8, new ValueFactory01());
		codecs.put(7, new ValueFactory02());
		codecs.put(13, new ValueFactory10());
	}

	/**
	 * Creates an instance using the factory registered for the given code.
	 * @param codec The type code.
	 * @param subType The sub type.
	 * @return {@link TiffDataType2} The created instance, or null if no factory is registered for the code.
	 */
	public static TiffDataType2 createEncoder(int codec, int subType)
	{
		// An unregistered code yields null rather than an exception, so callers must check the
		// result.
		if (codecs.containsKey(codec))
			return codecs.get(codec).create(subType);
		return null;
	}
}
