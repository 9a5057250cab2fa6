/*
 * Parses and rebuilds a reference-like entry body made of a name part and a target part, each a
 * length-prefixed string in the code page. An optional PieceEntry may come first, and an optional
 * ProjectNameRecord sits between the two parts. The reader checks fixed markers and zero fields
 * and throws FormatException2 on any mismatch or on a length larger than the bytes left. The
 * writer emits the same layout, filling fixed and skipped fields with constants.
 */
package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

public class ExtendedRecord extends BaseRecord
{
	private final int codePage;
	/**
	 * Present only when the body starts with 0x33; EntryRecord sends both 0x33 and 0x2F here.
	 */
	private PieceEntry signature;
	private int flags;
	private long nameOffset;
	private String name;
	/**
	 * Byte length of the name that follows, not a position.
	 */
	private long valueOffset;
	private ProjectNameRecord extra;
	private long index; // uint
	/**
	 * Byte length of targetName.
	 */
	private long target; // uint
	private String targetName;
	private Guid digest = new Guid();
	private long size; // uint

	/** Initializes a new instance of the {@link ExtendedRecord} class.
	  * @param codePage*/
	ExtendedRecord(int codePage)
	{
		this.codePage = codePage;
	}

	/** Reads the specified reader.
	  * @param reader*/
	@Override
	void read(StreamReader2 reader)
	{
		// Peeks, so the 0x2F check below still sees its marker when no signature is present.
		if ((BinaryReaderHelper.peekUShort(reader) & 0xFFFF) == 51)
		{
			this.signature = new PieceEntry();
			this.signature.read(reader);
		}

		this.flags = reader.readUInt16();
		if ((this.flags & 0xFFFF) != 0x2F)
		{
			throw new FormatException2();
		}

		this.nameOffset = reader.readUInt32();
		this.valueOffset = reader.readUInt32();
		// Length must fit in the remaining bytes; e.g. 10 with 6 left throws.
		if ((this.valueOffset & 0xffffffffL) > reader.getBaseStream().getLength() - reader.getBaseStream().getPosition())
		{
			throw new FormatException2();
		}

		this.name = ByteStrings.decode(reader.readBytes((int) this.valueOffset), this.codePage);
		// A zero uint32 and a zero uint16 must follow the name.
		if ((reader.readUInt32() & 0xffffffffL) != 0)
		{
			throw new FormatException2();
		}

		if ((reader.readUInt16() & 0xFFFF) != 0)
		{
			throw new FormatException2();
		}

		// Optional part, detected by peeking its 0x16 tag.
		if ((BinaryReaderHelper.peekUShort(reader) & 0xFFFF) == 0x16)
		{
			this.extra = new ProjectNameRecord(this.codePage);
			this.extra.read(reader);
		}


		// The target part must open with 0x30.
		if ((reader.readUInt16() & 0xFFFF) != 0x30)
		{
			throw new FormatException2();
		}

		this.index = reader.readUInt32();
		this.target = reader.readUInt32();
		if ((this.target & 0xffffffffL) > reader.getBaseStream().getLength() - reader.getBaseStream().getPosition())
		{
			throw new FormatException2();
		}

		this.targetName = ByteStrings.decode(reader.readBytes((int) this.target), this.codePage);
		// These six bytes are read without checks, and write emits zeros for them.
		reader.readUInt32();
		reader.readUInt16();
		// Sixteen raw bytes form the digest Guid.
		byte[] bytes = reader.readBytes(16);
		this.digest = new Guid(bytes);
		this.size = reader.readUInt32();
	}
                
	/** Writes the specified writer.
	  * @param writer*/
	@Override
	void write(StreamWriter2 writer)
	{
		if (this.signature != null)
		{
			this.signature.write(writer);
		}

		// Emits the marker constant rather than the flags read earlier.
		writer.writeUInt16(0x2F);
		writer.writeUInt32(this.nameOffset & 0xffffffffL);

		// The string length comes from the name string, not from valueOffset.
		BiffStringWriter.writeSizedStringCp(writer, this.name, this.codePage);

		writer.writeUInt32(0L);
		writer.writeUInt16(0);
		if (this.extra != null)
		{
			this.extra.write(writer);
		}

		writer.writeUInt16(0x30);
		writer.writeUInt32(this.index & 0xffffffffL);

		BiffStringWriter.writeSizedStringCp(writer, this.targetName, this.codePage);

		writer.writeUInt32(0L);
		writer.writeUInt16(0);
		writer.writeBytes(this.digest.toByteArray());
		writer.writeUInt32(this.size & 0xffffffffL);
	}
}
