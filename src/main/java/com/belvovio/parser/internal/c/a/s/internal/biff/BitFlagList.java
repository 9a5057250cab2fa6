/*
 * Reads and writes one flag byte followed by up to eight compression tokens, where each bit of the
 * flag byte picks the token type in order from the least significant bit. Reading needs the flags
 * first, because they decide the token types. Writing emits the stored flags and then the stored
 * tokens as they are, so the two must be kept in step by the caller for the output to read back
 * the same.
 */
package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class BitFlagList extends BaseRecord
{
	/**
	 * Live list returned by getItems; token order must match the flag bits, lowest bit first.
	 */
	private final List<CompressionToken> items = new List<CompressionToken>();
	private byte flags;

	@Override
	void read(StreamReader2 reader)
	{
		// The flag byte must come before the tokens, since readItems decodes each token's type
		// from it.
		this.flags = reader.readByte();
		this.readItems(reader);
	}

	@Override
	void write(StreamWriter2 writer)
	{
		writer.writeByte(this.flags);
		this.writeItems(writer);
	}

	/** Gets the flags.
	  * @return*/
	public final byte getFlags()
	{
		return this.flags;
	}

	/** Sets the flags.
	  * @param flags*/
	public final void setFlags(byte flags)
	{
		this.flags = flags;
	}

	/** Gets the items.
	  * @return*/
	public final List<CompressionToken> getItems()
	{
		return this.items;
	}

	/** Reads the items.
	  * @param reader A {@link StreamReader2} containing the data.*/
	private void readItems(StreamReader2 reader)
	{
		boolean mask;
		// At most eight tokens, one per flag bit; stops early at end of stream, so a final group
		// can be shorter.
		for (int i = 0; i < 8 && reader.getBaseStream().getPosition() != reader.getBaseStream().getLength(); i++)
		{
			// A clear bit means a literal and a set bit an LZ token; e.g. flags 0x05 gives LZ,
			// literal, LZ, then literals.
			mask = ((this.flags & 0xff) >> i & 1) == 0;
			if (mask)
			{
				LiteralToken literal = new LiteralToken();
				literal.read(reader);
				this.items.addItem(literal);
			}
			else
			{
				LzDecompressor lz = new LzDecompressor();
				lz.read(reader);
				this.items.addItem(lz);
			}
		}
	}

	/** Writes the items.
	  * @param writer*/
	private void writeItems(StreamWriter2 writer)
	{
		Iterator iterator = this.items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((CompressionToken) iterator.next()).write(writer);
			}
		}
		finally
		{
			// Disposes the iterator only when it implements IDisposable, even if a write throws.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}
}
