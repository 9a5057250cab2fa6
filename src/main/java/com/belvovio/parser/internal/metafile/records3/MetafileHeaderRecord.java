/*
 * Mutable header record built from an existing EmfCommentRecord that carries a version, a reserved
 * short, a checksum, flags, a size and a MetafileImage. The reserved and flags setters reject any
 * nonzero value with ArgumentOutOfRangeException, and since both fields are private and start at
 * 0, they only ever hold 0. toString shows the version through EnumHelper against MetafileVersion,
 * while equals and hashCode extend the base result with all six fields.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.c.a.s.internal.metafile.MetafileVersion;

public class MetafileHeaderRecord extends EmfCommentRecord {
	private int version;
	private short reserved;
	private long checksum;
	private int flags;
	private long winMetafileSize;
	private MetafileImage winMetafile;

	/**
	 * Copies both comment identifiers from the source record, as DibBitsRecord and TextRecord do.
	 */
	public MetafileHeaderRecord(EmfCommentRecord p) {
		super(p);
		// This runs after super(p), so these values replace any identifiers the base constructor
		// assigned.
		setCommentIdentifier(p.getCommentIdentifier());
		setPublicCommentIdentifier(p.getPublicCommentIdentifier());
	}

	public final int getVersion() {
		return this.version;
	}

	public final void setVersion(int value) {
		this.version = value;
	}

	public final short getReserved() {
		return this.reserved;
	}

	public final void setReserved(short value) {
		// only zero is accepted
		if (value != 0) {
			throw new ArgumentOutOfRangeException("value");
		}
		// The throw comes before the assignment, so a rejected call leaves the field unchanged.
		this.reserved = value;
	}

	public final long getChecksum() {
		return this.checksum;
	}

	public final void setChecksum(long value) {
		this.checksum = value;
	}

	public final int getFlags() {
		return this.flags;
	}

	/**
	 * Any nonzero value throws, so flags can only ever hold 0.
	 */
	public final void setFlags(int value) {
		// only zero is accepted
		if (value != 0) {
			throw new ArgumentOutOfRangeException("value");
		}
		this.flags = value;
	}

	public final long getWinMetafileSize() {
		return this.winMetafileSize;
	}

	public final void setWinMetafileSize(long value) {
		this.winMetafileSize = value;
	}

	public final MetafileImage getWinMetafile() {
		return this.winMetafile;
	}

	public final void setWinMetafile(MetafileImage value) {
		this.winMetafile = value;
	}

	@Override
	public String toString() {
		// {0} is the base class text, and the primitive fields are boxed to fit the Object[]
		// argument list.
		return StringHelper.format("{0}, Version: {1}, Reserved: {2}, Checksum: {3}, Flags: {4}, WinMetafileSize: {5}, WinMetafile: {6}", new Object[] { super.toString(), EnumHelper.format(MetafileVersion.class, getVersion()), Short.valueOf(getReserved()), Long.valueOf(getChecksum()), Integer.valueOf(getFlags()), Long.valueOf(getWinMetafileSize()), getWinMetafile() });
	}

	protected final boolean equalsFields(MetafileHeaderRecord obj) {
		// Primitive fields are compared with == and the image through referenceOrEquals; because
		// reserved and flags are always 0, those two checks pass for any pair.
		return super.equalsFields(obj) && this.version == obj.version && this.reserved == obj.reserved && this.checksum == obj.checksum && this.flags == obj.flags && this.winMetafileSize == obj.winMetafileSize && ObjectUtils.referenceOrEquals((Object) this.winMetafile, (Object) obj.winMetafile);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
			return false;
		}
		return equalsFields((MetafileHeaderRecord) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// & binds tighter than ^, so only the low 16 bits of version are mixed in: version 0x10001
		// contributes 1, the same as version 1, while equals still separates them.
		result = result * 397 ^ (int) this.version & 0xFFFF;
		result = result * 397 ^ ShortHexFormatter.hashValue(this.reserved);
		// The long fields are cast to int here and below, so only their low 32 bits are kept.
		result = result * 397 ^ (int) this.checksum;
		result = result * 397 ^ this.flags;
		result = result * 397 ^ (int) this.winMetafileSize;
		result = result * 397 ^ ((this.winMetafile != null) ? this.winMetafile.hashCode() : 0);
		return result;
	}
}
