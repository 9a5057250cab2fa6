/*
 * A record of type 4063, created for an owning ObjectContainer, that carries a major and a minor
 * version as two signed 32-bit values, read and written major first, 8 bytes in all.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class VersionAtom extends ContainerBase {
	public final int getMajor() {
		return this.major;
	}

	public final void setMajor(int value) {
		this.major = value;
	}

	private int major;

	public final int getMinor() {
		return this.minor;
	}

	public final void setMinor(int value) {
		this.minor = value;
	}

	private int minor;

	public VersionAtom(ObjectContainer owner) {
		// The owner is passed to ContainerBase first, because the super call must come before the
		// header type is set.
		super(owner);
		getHeader().setType(4063);
	}

	@Override
	protected void read(StreamReader2 reader) {
		this.major = reader.readInt32();
		this.minor = reader.readInt32();
	}

	@Override
	public void write(StreamWriter2 writer) {
		writer.writeInt32(this.major);
		writer.writeInt32(this.minor);
	}

	@Override
	public int getSize() {
		return 8;
	}
}
