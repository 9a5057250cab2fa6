/*
 * Record type 575 holding a flag word, with getters and setters for bits 0x20000, 0x10000 and 0x2.
 */
package com.belvovio.parser.internal.records2;

public class DocumentFlagsAtom extends FlagsRecord
{
	public DocumentFlagsAtom(long flags)
	{
		super(575, false, flags);
	}

	public DocumentFlagsAtom()
	{
		// Starts with every bit clear.
		this(0);
	}

	public final boolean isCompressed()
	{
		return (getFlags() & 0x00020000 & 0xffffffffL) == 0x00020000;
	}
	public final void setFlag20000(boolean value)
	{
		// Masking keeps the result in 32 bits: clearing 0x20000 from 0xFFFFFFFF gives 0xFFFDFFFF.
		setFlags(value ? (getFlags() | 0x00020000) & 0xffffffffL : getFlags() & ~0x00020000 & 0xffffffffL);
	}

	public final void setFlag10000(boolean value)
	{
		setFlags(value ? (getFlags() | 0x00010000) & 0xffffffffL : getFlags() & ~0x00010000 & 0xffffffffL);
	}

	public final boolean isFlag2()
	{
		return (getFlags() & 2 & 0xffffffffL) == 2;
	}
	public final void setFlag2(boolean value)
	{
		setFlags(value ? (getFlags() | 2) & 0xffffffffL : getFlags() & ~2 & 0xffffffffL);
	}
}
