/*
 * Comment record that adds a single dataSize value to an EmfRecord and includes it in toString,
 * equality and hashing. The nested CommentType registers three named long constants with the
 * EnumBase registry when it is initialized.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.api.shared.ms.System.EnumBase;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper;

public class CommentRecord3 extends EmfRecord
{

	private long dataSize;

	/**
	 * The no-argument form leaves dataSize at 0.
	 */
	public CommentRecord3()
	{
	}

	public CommentRecord3(EmfRecord old)
	{
		super(old);
	}

	public final long getDataSize()
	{
		return this.dataSize;
	}

	public final void setDataSize(long value)
	{
		this.dataSize = value;
	}

	@Override
	public String toString()
	{
		// Appends the size to the base text. For example, a size of 12 yields the base string
		// followed by ", DataSize: 12".
		return StringHelper.format("{0}, DataSize: {1}", new Object[]{super.toString(), Long.valueOf(this.dataSize)});
	}

	protected final boolean equalsFields(CommentRecord3 other)
	{
		// The base comparison goes through matchesRecord, not through an equalsFields method.
		return super.matchesRecord(other) && this.dataSize == other.dataSize;
	}

	@Override
	public boolean equals(Object other)
	{
		if (ObjectUtils.isSameReference(null, other))
			return false;
		if (ObjectUtils.isSameReference(this, other))
			return true;
		if (ObjectUtils.getType(other) != ObjectUtils.getType(this))
			return false;
		return equalsFields((CommentRecord3) other);
	}

	@Override
	public int hashCode()
	{
		int hashCode = super.hashCode();
		// The long size is cast to int, so sizes that differ only above bit 31 hash alike.
		hashCode = (hashCode * 397) ^ (int) this.dataSize;
		return hashCode;
	}

	/**
	 * Comment identifiers, registered as long-valued enum constants.
	 */
	public static final class CommentType extends EnumBase
	{
		static
		{
			// Registration sits in a static initializer, so it runs once, when CommentType is
			// first initialized.
			EnumBase.register(new EnumBase.PlainEnumInfo(CommentRecord3.CommentType.class, Long.class) {{ addConstant("EMR_COMMENT_EMFSPOOL", 0L);
addConstant("EMR_COMMENT_EMFPLUS", 726027589L);
addConstant("EMR_COMMENT_PUBLIC", 1128875079L); } });
		}

		/**
		 * The private constructor stops instances being created outside the class.
		 */
		private CommentType()
		{
		}
	}
}
