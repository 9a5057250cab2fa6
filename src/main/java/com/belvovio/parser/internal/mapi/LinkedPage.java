/*
 * Holds a linked page header made of first and last PackedIndex values and prev and next Pointers.
 * The page is built from raw bytes or from given values, and copy produces a new page from the
 * current fields.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.shared.email.mapi.system.BitConverter;

class LinkedPage implements PageBase
{

	private int format;

	public LinkedPage(byte[] data, int format)
	{
		this.format = format;
		this.first = new PackedIndex(BitConverter.toUInt32(data, 0));

		// Bytes 0-3 always hold first. Format 0 reads 64-bit pointers at offsets 8 and 16 and last
		// at 24, so it needs at least 28 bytes. Any other format reads 32-bit pointers at 4 and 8
		// and last at 12, so it needs at least 16 bytes.
		if (format == 0)
		{
			this.prev = new Pointer(BitConverter.toUInt64(data, 8));
			this.next = new Pointer(BitConverter.toUInt64(data, 16));
			this.last = new PackedIndex(BitConverter.toUInt32(data, 24));
		}
		else
		{
			this.prev = new Pointer(BitConverter.toUInt32(data, 4));
			this.next = new Pointer(BitConverter.toUInt32(data, 8));
			this.last = new PackedIndex(BitConverter.toUInt32(data, 12));
		}
	}

	public LinkedPage(PackedIndex first, Pointer prev, long next, PackedIndex last, int format)
	{
		this.first = first;
		this.prev = prev;
		this.next = Pointer.create(next, format);
		this.last = last;
	}

	public LinkedPage(long first, long prev, long next, long last, int format)
	{
		this.first = new PackedIndex(first);
		// A zero value gives an empty default Pointer instead of going through Pointer.create.
		this.prev = prev == 0L ? new Pointer()
						: Pointer.create(prev, format);
		this.next = next == 0L ? new Pointer()
						: Pointer.create(next, format);
		this.last = new PackedIndex(last);
	}

	private final PackedIndex last;
	public final PackedIndex getLast()
	{
		return last;
	}

    public final Pointer getNext()
    {
    	return next;
    }
    
    public final void setNext(Pointer value)
    {
    	next = value;
    }
    
    private Pointer next;

    public final Pointer getPrev()
    {
    	return prev;
    }
    
    public final void setPrev(Pointer value)
    {
    	prev = value;
    }
    
    private Pointer prev;
    public final PackedIndex getFirst()
    {
    	return first;
    }
    
    private PackedIndex first;

	private long position;
    
    @Override
    public final int getKind()
    {
    	return 1;
    }

	@Override
	public final long getFirstValue()
	{
		return getFirst().getPacked();
	}

	@Override
	public final void setFirst(long value)
	{
		this.first = new PackedIndex(value);
	}

	@Override
	public final PageBase copy()
	{
		// The new page shares the first, prev and last objects with this one, while next is
		// rebuilt from its raw value.
		return new LinkedPage(first, prev, next.getRaw(), last, format);
	}

	public final void setPosition(long value)
    {
    	position = value;
    }
}
