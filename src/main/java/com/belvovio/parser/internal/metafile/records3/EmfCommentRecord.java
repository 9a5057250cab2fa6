/*
 * Wraps a comment record with two numeric identifiers and adds text output and value equality. It
 * is built from an existing CommentRecord3. toString names both identifiers through EnumHelper
 * against the CommentType and PublicCommentIdentifiers enums. Equality requires the parent's
 * comment comparison to pass and both identifiers to match exactly.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.lib.graphics.core.internal.enums.PublicCommentIdentifiers;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.EnumHelper;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.ObjectUtils;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.StringHelper;

/// <summary>
/// Represents the EMR_COMMENT EMF metafile record.
/// </summary>
public class EmfCommentRecord extends CommentRecord3
{
	private long commentIdentifier;

	/// <summary>
	/// Gets the comment identifier.
	/// </summary>
	public final long getCommentIdentifier()
	{
		return commentIdentifier;
	}

	public final void setCommentIdentifier(long value)
	{
		commentIdentifier = value;
	}

	private long publicCommentIdentifier;

	/// <summary>
	/// Gets the public comment identifier.
	/// </summary>
	public final long getPublicCommentIdentifier()
	{
		return publicCommentIdentifier;
	}

	public final void setPublicCommentIdentifier(long value)
	{
		publicCommentIdentifier = value;
	}


	public EmfCommentRecord(CommentRecord3 record)
	{
		super(record);
		// The data size is taken explicitly from the source record after the parent constructor
		// has run.
		setDataSize(record.getDataSize());
	}

	@Override
	public String toString()
	{
		return StringHelper.format("{0}, CommentIdentifier: {1}, PublicCommentIdentifier: {2}", super.toString(), EnumHelper.format(CommentType.class, getCommentIdentifier()), EnumHelper.format(PublicCommentIdentifiers.class, getPublicCommentIdentifier()));
	}

	protected final boolean matchesComment(EmfCommentRecord other)
	{
		return super.matchesCommentRecord(other) && getCommentIdentifier() == other.getCommentIdentifier() && getPublicCommentIdentifier() == other.getPublicCommentIdentifier();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) return false;
		if (ObjectUtils.isSameReference(this, obj)) return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) return false;
		return matchesComment((EmfCommentRecord)obj);
	}

	@Override
	public int hashCode()
	{
		// Both identifiers are cast to int, so values that differ only above their low 32 bits
		// hash alike while equals still separates them. For example, an identifier of 2 and one of
		// 0x1_0000_0002 contribute the same amount.
		return (super.hashCode() * 397 ^ (int)getCommentIdentifier()) * 397 ^ (int)getPublicCommentIdentifier();
	}
}
