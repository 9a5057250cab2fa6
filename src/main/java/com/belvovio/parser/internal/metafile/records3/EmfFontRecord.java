/*
 * Holds a font record's index and LogFont description on top of BrushBaseRecord. It adds text
 * output and value equality that check the parent's data first, then the index, then the
 * description.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.emf.LogFont;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.ObjectUtils;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.StringHelper;

/// <summary>
/// Represents the EMR_EXTCREATEFONTINDIRECTW and EMR_EXTCREATEFONTINDIRECT record.
/// </summary>
public class EmfFontRecord extends BrushBaseRecord
{
	/**
	 * Kept as a long, but hashCode uses only its low 32 bits.
	 */
	private long ihFonts;

	/// <summary>
	/// Gets the font index.
	/// </summary>
	public final long getIhFonts()
	{
		return ihFonts;
	}

	public final void setIhFonts(long value)
	{
		ihFonts = value;
	}

	private LogFont elw;

	/// <summary>
	/// Gets the font description.
	/// </summary>
	public final LogFont getElw()
	{
		return elw;
	}

	public final void setElw(LogFont value)
	{
		elw = value;
	}


	public EmfFontRecord(EmfRecord2 record)
	{
		super(record);
	}

	@Override
	public String toString()
	{
		return StringHelper.format("{0}, IhFonts: {1}, Elw: {2}", super.toString(), getIhFonts(), getElw());
	}

	protected final boolean matchesFont(EmfFontRecord other)
	{
		return super.matchesBrushBase(other) && getIhFonts() == other.getIhFonts() && ObjectUtils.referenceOrEquals(getElw(), other.getElw());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) return false;
		if (ObjectUtils.isSameReference(this, obj)) return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) return false;
		return matchesFont((EmfFontRecord)obj);
	}

	@Override
	public int hashCode()
	{
		// Folds the index, cast to int, and the description's hash, or 0 when it is null, into the
		// parent hash with the same multiply-by-397-and-XOR step used across these records.
		return ((super.hashCode() * 397) ^ (int)getIhFonts()) * 397 ^ (getElw() != null ? getElw().hashCode() : 0);
	}
}
