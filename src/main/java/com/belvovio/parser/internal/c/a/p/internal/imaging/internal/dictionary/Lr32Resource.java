/*
 * Holds a list of channel layers and a raw data array for the resource identified by
 * SIGNATURE_32BIT, and reports the same block signature value, fixed flags of 5 and a data length
 * taken from the channel count given at construction. Channels and data are plain fields set
 * through their setters, with no checks, while save throws, so an instance can carry this
 * resource's content but cannot write it to a stream.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

/// Resource holding 32-bit channel data.
/// 
public class Lr32Resource extends ResourceBlock implements EmbeddedResourceBase
{
	/// Lr32 resource signature.
	/// 
	public static final int SIGNATURE_32BIT = 0x4C723332;
	/**
	 * Set once in the constructor and returned by getLength, so the reported data length is this
	 * count rather than the size of data or of channels.
	 */
	private final int channelCount;
	
	private PsdLayer[] channels;
	
	@Override
	public PsdLayer[] getChannels()	
	{
		return channels;
	}
	
	@Override
	public void setChannels(PsdLayer[] value)	
	{
		channels = value;
	}
	
	@Override
	public int getLength()
	{
		return channelCount;
	}
	
	@Override
	public int getFlags()
	{
		return 5;
	}
	
	/// "8BIM" signature.
	@Override
	public int getSignature()
	{
		return 943868237;
	}
	
	public Lr32Resource(int channelCount)
	{
		this.channelCount = channelCount;
	}
	
	@Override
	public int getId()
	{
		return SIGNATURE_32BIT;
	}
	
	private byte[] data;
	
	@Override
	@com.belvovio.parser.internal.c.a.p.internal.imaging.internal.annotations.DataAccessor
	public final byte[] getData()
	{
		return data;
	}
	
	@Override
	@com.belvovio.parser.internal.c.a.p.internal.imaging.internal.annotations.DataAccessor
	public final void setData(byte[] value)
	{
		data = value;
	}
	
	@Override
	public void save(DwgOutputStream stream, int rootVersion)
	{
		// Thrown on every call, whatever the stream or rootVersion, and before anything is
		// written.
		throw new NotImplementedException("Saving of 32 bit channels is not implemented");
	}
}
