/*
 * Reads the op at the shared context's readCursor index, exposing its code, flags, length,
 * argument and extra. Characters come from the context buffer at readCursor.count, except for
 * end-mark ops, whose characters and count TextContext unpacks from the argument. Duplicates share
 * the context, and equality compares only the context.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.mapi.system.Struct;

class TextCursor extends Struct
{
	private TextContext context;

	public TextCursor()
	{
		// For Clone() method
	}

	TextCursor(TextContext context)
	{
		this.context = context;
	}

	public final long getCode()
	{
		return context.ops[context.readCursor.index].getCode();
	}

	/**
	 * The flag values compared here and in isEndMark are the ones OpcodeWriter passes first in
	 * emitFlagged and emitRecord.
	 */
	public final boolean isFirstMark()
	{
		return context.ops[context.readCursor.index].getFlags() == 2147483648L;
	}

	public final boolean isEndMark()
	{
		return context.ops[context.readCursor.index].getFlags() == 3221225472L;
	}

	public final char[] getText()
	{
		return context.buffer;
	}

	public final int getOffset()
	{
		return context.readCursor.count;
	}

	public final int getLength()
	{
		return context.ops[context.readCursor.index].getLength();
	}

	public final int getArgument()
	{
		return context.ops[context.readCursor.index].getArgument();
	}

	public final long getExtra()
	{
		return context.ops[context.readCursor.index].getExtra();
	}

	public final int getCodeValue()
	{
		return getArgument();
	}

	/**
	 * A first mark reports its length, an end mark a count unpacked from its argument, and any
	 * other op reports 0.
	 */
	public final int getCount()
	{
		if (isFirstMark())
			return getLength();
		if (!isEndMark())
			return 0;
		return TextContext.countOf(getCodeValue());
	}

	/**
	 * Ordinary ops index the shared buffer at the read offset, so the buffer must still cover that
	 * offset.
	 */
	public final char getChar()
	{
		if (!isEndMark())
			return getText()[getOffset()];
		return TextContext.firstCharOf(getCodeValue());
	}

	public final char getLastChar()
	{
		if (!isEndMark())
			return getText()[getOffset() + getLength() - 1];
		return TextContext.lastCharOf(getCodeValue());
	}

	public final boolean isShort()
	{
		return getCode() <= 536870912L;
	}

	/**
	 * The read cursor goes through a one-element array so that read can hand back a cursor. It is
	 * synced with assign, and position then advances by the count returned.
	 */
	public final int readInto(char[] buffer, int offset, int count)
	{
		TextContext.Cursor[] cursor = new TextContext.Cursor[]
		{
			context.readCursor
		};
		count = context.read(cursor, buffer, offset, count);
		cursor[0].assign(context.readCursor);
		context.readCursor.position += count;
		return count;
	}

	public void copyTo(TextCursor clone)
	{
		clone.context = this.context;
	}

	public TextCursor duplicate()
	{
		TextCursor clone = new TextCursor();
		copyTo(clone);
		return clone;
	}

	/**
	 * Two cursors over one context are equal, and the hash is likewise derived from the context
	 * alone.
	 */
	private boolean sameOwner(TextCursor другой)
	{
		return ObjectHelper.areEqual(другой.context, this.context);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((context == null) ? 0 : context.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		assert (obj != null);
		if (ObjectHelper.referenceEquals(null, obj))
			return false;
		if (ObjectHelper.referenceEquals(this, obj))
			return true;
		if (!(obj instanceof TextCursor))
			return false;
		return sameOwner((TextCursor) obj);
	}

	@Override
	public Object clone()
	{
		return duplicate();
	}

	@Override
	public Object Clone()
	{
		return duplicate();
	}

	@Override
	public void CloneTo(Object clone)
	{
		copyTo((TextCursor) clone);
	}
}
