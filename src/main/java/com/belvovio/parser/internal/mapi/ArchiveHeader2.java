package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.io.BinaryWriter;
import com.belvovio.parser.internal.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotSupportedException;

/**
* Compound file header.
*/
class ArchiveHeader2
{
	int minorVersion = 0x0021;
	int majorVersion = 0x0003; // 3 = 512-byte sectors, 4 = 4096-byte sectors

	/** Sector size as a power of two: 9 = 512 bytes. */
	int sectorShift = 9;

	/** Mini sector size as a power of two: 6 = 64 bytes. */
	int miniSectorShift = 6;
	int fatSectorCount;
	int directorySectorStart;
	/**
	* Streams of at least this size are large streams.
	*/
	long miniStreamCutoff = 0x001000L;
	long miniFatSectorStart;
	long miniFatSectorCount;
	long difatSectorStart;
	int difatSectorCount;
	int difatCount;
	private final BlockLayout sectorSizes = new BlockLayout();

	ArchiveHeader2()
	{
	}

	void write(BinaryWriter w)
	{
		// document entity signature
		w.writeLong(-2226271756974174256L);

		// CLSID is left zero
		w.writeBytes(new byte[16]);

		w.writeUInt16(minorVersion & 0xFFFF);
		w.writeUInt16(majorVersion & 0xFFFF);

		// byte order mark
		w.writeUInt16(0xFFFE);

		w.writeUInt16(sectorShift & 0xFFFF);

		w.writeUInt16(miniSectorShift & 0xFFFF);

		// 6 reserved bytes
		w.writeInt16((short)0);
		w.writeInt32(0);

		w.writeInt32(directorySectorStart);

		w.writeInt32(fatSectorCount);

		w.writeUInt32(miniFatSectorStart & 0xFFFFFFFFL);

		// transSigNum
		w.writeInt32(0);

		w.writeUInt32(miniStreamCutoff & 0xFFFFFFFFL);

		w.writeUInt32(difatSectorStart & 0xFFFFFFFFL);

		w.writeInt32(difatSectorCount);

		w.writeUInt32(miniFatSectorCount & 0xFFFFFFFFL);

		w.writeInt32(difatCount);
	}

	ArchiveHeader2(StreamReader2 sr)
	{
		// document entity signature
		if (sr.readLong() != -2226271756974174256L)
			throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));

		// skip CLSID, not use
		sr.skip(16);

		minorVersion = sr.readUInt16();
		majorVersion = sr.readUInt16();

		if ((majorVersion & 0xFFFF) == 0x0004) // 4096 bytes per sector
			sectorSizes.setBlockSize(4096);
		else
			if ((majorVersion & 0xFFFF) == 0x0003) // 512 bytes per sector
				sectorSizes.setBlockSize(512);
			else
				throw new NotSupportedException(StringDecoder.decode(new byte[]{}));

		// skip byte order mark
		sr.readUInt16();

		sectorShift = sr.readUInt16();
		miniSectorShift = sr.readUInt16();

		// skip 6 reserved bytes
		sr.readUInt16();
		sr.readUInt32();

		directorySectorStart = sr.readInt32();

		fatSectorCount = sr.readInt32();

		miniFatSectorStart = sr.readUInt32();

		// skip transSigNum
		sr.readUInt32();

		miniStreamCutoff = sr.readUInt32();

		difatSectorStart = sr.readUInt32();

		difatSectorCount = sr.readInt32();

		miniFatSectorCount = sr.readUInt32();

		difatCount = sr.readInt32();
	}

	final boolean isLargeStream(long value)
	{
		return value >= (miniStreamCutoff & 0xFFFFFFFFL);
	}

	final int getDifatBytes()
	{
		return difatSectorCount * sectorSizes.getBlockSize();
	}

	final BlockLayout getSectorSizes()
	{
		return sectorSizes;
	}
}
