/*
 * Abstract base for records that pair a Guid key with a raw byte array and a public offset,
 * leaving size and serialization to subclasses.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.conversion.GuidBytes;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

public abstract class CryptoRecord extends VersionedRecord
{
	/**
	 * Never reassigned: both key setters write into this instance with copyTo, so the Guid
	 * returned by getEncryptionKey stays the same object.
	 */
	private Guid encryptionKey = new Guid();
	private byte[] data;
	public long offset = 0;

	public CryptoRecord(int rt, byte ref)
	{
		super(rt, ref);
	}

	public final Guid getEncryptionKey()
	{
		return encryptionKey;
	}

	public final void setEncryptionKey(Guid value)
	{
		value.copyTo(encryptionKey);
	}

	public final byte[] getData()
	{
		return data;
	}

	public final void setData(byte[] value)
	{
		data = value;
	}

	public final int getBlipIndex()
	{
		// record types start at 0xF018
		return (getHeader().getType() & 0xFFFF) - 0xF018;
	}

	@Override
	public abstract int size();

	public abstract byte[] toBytes();

	protected static Guid readGuid(StreamReader2 streamReader)
	{
		return new Guid(streamReader.readBytes(16));
	}

	protected final void setEncryptionKeyBytes(byte[] value)
	{
		GuidBytes.fromBytes(value).copyTo(encryptionKey);
	}
}
