/*
 * Appends op records to a growable array held in a shared TextContext, keeping in position the
 * text offset where the last op ended. The emit methods write one op and move position to the
 * given end, and advanceTo covers any gap with an all-zero op. The writes index the array without
 * checks, so callers reserve slots first with hasRoom or advanceWithRoom. beginWrite, the status
 * setters and resetTo raise state, and flush then reinitialises the context page.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.mapi.system.Array;

class OpcodeWriter
{
	protected TextContext	context;
	protected byte			state;
	protected boolean		modified;
	protected int			limit;
	protected int			position;

	/**
	 * The context's op array starts with 64 slots; any later growth goes through ensureCapacity.
	 */
	public OpcodeWriter(TextContext context, char[] buffer, int limit)
	{
		this.limit = limit;
		this.context = context;
		this.context.buffer = buffer;
		this.context.ops = (TextContext.Op[]) Array.unboxing(Array.createInstance(TypeHelper.getType(TextContext.Op.class), 64));
	}

	public final void emitRecord(long code, int start, int end, int argument)
	{
		emitFull(3221225472L, code, 16777216L, start, end, argument);
	}

	public void emitPair(long key, int end, int argument)
	{
		emitFull(1073741824L, 0L, key, position, end, argument);
	}

	public final void emitFlagged(long flags, int start, int end)
	{
		emitFull(2147483648L, flags, 16777216L, start, end, 0);
	}

	/**
	 * The stored length is end minus start, not end minus position. The slot at writeCursor.count
	 * is written unchecked, so room must already be reserved.
	 */
	final void emitFull(long opCode, long code, long extra, int start, int end, int argument)
	{
		context.ops[context.writeCursor.count++].set(
			opCode, code, extra, (end - start), argument);
		position = end;
	}

	/**
	 * The gap op's length is the distance from position, e.g. position 10 and end 14 give a length
	 * of 4.
	 */
	final void advanceTo(int end)
	{
		context.ops[context.writeCursor.count++].set(
			0L, 0L, 0L, (end - position), 0);
		position = end;
	}

	public final void setBuffer(char[] buffer, int count)
	{
		if (buffer != context.buffer || count != context.writeCursor.position)
		{
			context.buffer = buffer;
			if (count != context.writeCursor.position)
				advance(count - context.writeCursor.position);
		}
	}

	public final void beginWrite()
	{
		state = 5;
		modified = true;
		context.readCursor.setPosition(context.writeCursor.getPosition());
	}

	/**
	 * Doubles the array, or grows it to count plus more if that is larger, while it is at most
	 * half of limit; otherwise it jumps straight to limit. E.g. 64 slots, limit 1000, count 60 and
	 * more 10 give 128. It returns false without copying when fewer than more slots would be free.
	 */
	private boolean ensureCapacity(int more)
	{
		int newLength;
		if (context.ops.length <= (limit / 2))
		{
			newLength = MathHelper.max((context.ops.length * 2), (context.writeCursor.count + more));
		}
		else
		{
			newLength = limit;
		}

		if ((newLength - context.writeCursor.count) < more)
			return false;

		TextContext.Op[] newOps = (TextContext.Op[]) Array.unboxing(Array.createInstance(TypeHelper.getType(TextContext.Op.class), newLength));
		Array.copy(Array.boxing(context.ops), 0, Array.boxing(newOps), 0, context.writeCursor.count);
		context.ops = newOps;
		return true;
	}

	public byte setStatus(byte status)
	{
		context.status = status;
		state = 5;
		modified = true;
		return status;
	}

	public final byte setStatusAndCount(byte status, int count)
	{
		context.status = status;
		context.argument = count;
		state = 5;
		modified = true;
		return status;
	}

	public final boolean hasRoom(int more)
	{
		if ((context.writeCursor.count + more) > context.ops.length)
			return ensureCapacity(more);
		else
			return true;
	}

	/**
	 * Reserves one extra slot when offset differs from position, because advanceTo writes a gap op
	 * before the method returns true.
	 */
	public final boolean advanceWithRoom(int length, int offset)
	{
		if (offset != position)
			length++;
		if ((context.writeCursor.count + length) <= context.ops.length || ensureCapacity(length))
		{
			if (offset != position)
				advanceTo(offset);
			return true;
		}
		else
			return false;
	}

	/**
	 * Shifts the write cursor's position, the read cursor's count and position by the same delta
	 * so that all three stay aligned.
	 */
	protected void advance(int delta)
	{
		context.writeCursor.position += delta;
		context.readCursor.count += delta;
		position += delta;
	}

	/**
	 * State is read as unsigned. It is nonzero after beginWrite, either status setter or resetTo,
	 * and only then is the page reinitialised.
	 */
	public void flush()
	{
		if ((state & 0xFF) > 0)
		{
			context.initPage();
			state = 0;
			position = 0;
			modified = false;
		}
	}

	public final void resetTo(int offset)
	{
		context.status = 2;
		state = 10;
		context.writeCursor.position = offset;
		position = offset;
	}

	public final boolean hasState()
	{
		return state != 0;
	}

	public final TextContext getContext()
	{
		return context;
	}

	public final boolean isModified()
	{
		return modified;
	}
}
