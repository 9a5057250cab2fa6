/*
 * Reads one 16-bit value and passes it to the renderer's state restore when played. Its read
 * matches ShortValueRecord's, but the class extends Record directly and keeps its own value field.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import java.io.IOException;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Value record that restores a saved renderer state.
 */
public final class SetMiterLimitRecord extends Record
{
	/**
	 * Zero until read runs, because this class has no constructor that sets it.
	 */
	short value;

	public SetMiterLimitRecord()
	{
	}

	@Override
	public void read(byte[] data, int recordOff, int dataLength) throws ParseException2, IOException
	{
		// Only the first two bytes from recordOff are used.
		this.value = ByteReader.readShort(data, recordOff);
	}

	@Override
	public int getType()
	{
		return 295;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		// The value read from the record is handed to restoreState as is, before the base
		// playback; how it selects a saved state is up to the renderer.
		renderer.restoreState(value);
		super.play(renderer, metafile, dataLength);
	}
}
