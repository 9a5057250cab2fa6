/*
 * Keeps a 54-byte buffer that loadFromSource fills from the start of a source table's data.
 * getTable returns that same buffer, which TableWriter stores as one of its entries.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression2;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;

public class TableHolder
{
	private com.belvovio.parser.internal.c.a.s.internal.binary.BinaryWriter table;

	public TableHolder()
	{
		this.table = com.belvovio.parser.internal.c.a.s.internal.binary.BinaryWriter.create(54);
	}

	public final void loadFromSource(com.belvovio.parser.internal.c.a.s.internal.glyphtables.SourceTable source)
	{
		if (source == null)
		{
			// Fails before touching the buffer, so a null source leaves the earlier contents in
			// place.
			throw new InvalidOperationException("source table must not be null");
		}

		// Matches the capacity allocated in the constructor.
		int length = 54;
		((com.belvovio.parser.internal.c.a.s.internal.binary.DataBlock2)source.getData().slice(0, length)).writeTo(this.table);
	}

	public final com.belvovio.parser.internal.c.a.s.internal.binary.DataBlock2 getTable()
	{
		return this.table;
	}
}
