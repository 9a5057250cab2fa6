/*
 * Parses an iCCP chunk into the profile name, the compression method byte and the still-compressed
 * profile bytes, rejecting any method other than 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.png5;

import com.belvovio.parser.internal.c.a.s.internal.imaging3.ByteConverter;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.ImageInfo;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.PngException;

public class PngIccProfileChunk extends PngStandardChunk
{
	private String profileName;
	private byte[] profileData;
	private int compressionMethod;

	public PngIccProfileChunk(ImageInfo info)
	{
		super("iCCP", info);
	}

	@Override
	public void parse(PngRawChunk c)
	{
		// assumes "iCCP" has at least one byte of data other than the profile name.
		int nullIndex = PngChunks.indexOfZero(c.data);
		// The name spans the bytes before the first zero byte, which separates it from the method
		// byte.
		profileName = ByteConverter.ascii.getString(c.data, 0, nullIndex);
		compressionMethod = c.data[nullIndex + 1] & 0xff;
		if (compressionMethod != 0)
		{
			throw new PngException("bad compression for ChunkTypeICCP");
		}
		// compressed data length = len - profilename.length - null - compression_method(1byte)
		int compressedByteCount = c.data.length - (nullIndex + 2);
		// For example, a 20-byte chunk with the zero at index 5 leaves 20 - 7 = 13 compressed
		// bytes starting at index 7.
		profileData = new byte[compressedByteCount];
		System.arraycopy(c.data, nullIndex + 2, profileData, 0, compressedByteCount);
	}

	public String getProfileName()
	{
		return profileName;
	}

	public byte[] getProfileData()
	{
		return profileData;
	}

	public int getCompressionMethod()
	{
		return compressionMethod;
	}

}
