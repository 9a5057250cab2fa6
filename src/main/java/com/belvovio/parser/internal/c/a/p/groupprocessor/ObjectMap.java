/*
 * Holds a serializable dictionary from String keys to PdfFontEncodingInfo values, with helpers
 * that snapshot its keys or values into arrays and a deepCopy that round-trips the whole map
 * through a SeriesRangeTracker formatter in memory.
 */
package com.belvovio.parser.internal.c.a.p.groupprocessor;

import com.belvovio.parser.internal.c.a.p.internal.enums.SeriesRangeTracker;
import com.belvovio.parser.internal.c.a.p.internal.serialization.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.serialization.StreamingContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Serializable2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;

@Serializable2
class ObjectMap extends Dictionary2<String, PdfFontEncodingInfo> {
	public ObjectMap() {
	}

	/**
	 * Both arguments are ignored, so the map starts empty just as with the no-argument
	 * constructor.
	 */
	public ObjectMap(RasterImageBase rasterImage, StreamingContext options) {
	}

	/**
	 * Fills an array sized by size() in the order getKeys() iterates.
	 */
	public String[] resize() {
		String[] keys = new String[size()];
		int i = 0;
		for (String key : getKeys()) {
			keys[i++] = key;
		}
		return keys;
	}

	public PdfFontEncodingInfo[] getValueArray() {
		PdfFontEncodingInfo[] values = new PdfFontEncodingInfo[size()];
		int i = 0;
		for (PdfFontEncodingInfo value : getValues()) {
			values[i++] = value;
		}
		return values;
	}

	// copies the map by serializing it into memory and reading it back
	public ObjectMap deepCopy() {
		MemoryStream2 stream = null;
		try {
			stream = new MemoryStream2();

			SeriesRangeTracker formatter = new SeriesRangeTracker();
			formatter.serialize(stream, this);
			// Rewinds to the first written byte so deserialize reads from the start and not from
			// where writing stopped.
			stream.setPosition(0);
			stream.flush();
			return (ObjectMap) formatter.deserialize(stream);
		}
		finally {
			if (stream != null) {
				stream.dispose();
			}
		}

	}
}
