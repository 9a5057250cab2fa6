/*
 * Keeps an ordered list of opaque colors and turns it into a table of entry fields. Colors are
 * normalised as they enter: empty or fully transparent ones are dropped, and any partly
 * transparent one is made fully opaque, so every stored color has alpha 255. By default duplicates
 * are rejected through indexOf, which compares packed ARGB values; setUnique(false) lets repeats
 * in. serialize walks the list in insertion order and writes one red, green, blue group per color.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.collections.IEnumerable;
import com.belvovio.parser.internal.mapi.system.collections.IEnumerator;

import java.util.Iterator;

class ItemCollection implements IEnumerable
{

	private ArrayList items;
	private boolean unique;

	public ItemCollection()
	{
		items = new ArrayList();
		unique = true;
	}

	public final ArgbColor getItem(int index)
	{
		return TypeHelper.cast(items.get_Item(index), ArgbColor.class);
	}

	public final void setUnique(boolean value)
	{
		unique = value;
	}

	/**
	 * Normalises the caller's color in place before storing copies of it, so the argument itself
	 * changes: a color with alpha 128 and RGB 10,20,30 leaves here with alpha 255 and the same
	 * RGB.
	 */
	public final void add(ArgbColor value)
	{
		if (value.isEmpty())
		{
			return;
		}
		if (((value.getAlpha()) & 0xff) == 0)
		{
			return;
		}
		if (((value.getAlpha()) & 0xff) != 0xff)
		{
			ArgbColor.fromArgb(255, value.copy()).cloneTo(value);
		}

		// In unique mode a color whose ARGB value is already stored is silently ignored; otherwise
		// each call appends a fresh copy.
		if (unique)
		{
			if (indexOf(value.copy()) < 0)
			{
				items.addItem(value.copy());
			}
		}
		else
		{
			items.addItem(value.copy());
		}
	}

	/**
	 * Applies the same opacity rule as add and also mutates its argument, so a half-transparent
	 * query matches a stored opaque color with equal RGB; a fully transparent query always returns
	 * -1.
	 */
	public final int indexOf(ArgbColor color)
	{
		if (((color.getAlpha()) & 0xff) == 0)
		{
			return -1;
		}
		if (((color.getAlpha()) & 0xff) != 0xff)
		{
			ArgbColor.fromArgb(255, color.copy()).cloneTo(color);
		}

		for (int i = 0; i < items.size(); i++)
		{
			if (TypeHelper.cast(items.get_Item(i), ArgbColor.class).copy().toArgb() == color.toArgb())
			{
				return i;
			}
		}
		return -1;
	}

	public final void clear()
	{
		items.clear();
	}

	public final int getCount()
	{
		return items.size();
	}

	/**
	 * Output starts with a table header field and a separator, then holds three numeric fields and
	 * another separator for each color; an empty collection yields just the first two fields.
	 */
	public final EntryBuffer serialize()
	{
		EntryBuffer rv = new EntryBuffer();

		rv.add(new EntryField(1, EntryConstants.TABLE_HEADER));
		rv.add(new EntryField(4, ";"));

		Iterator iterator = items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				ArgbColor item = (ArgbColor) iterator.next();
				writeEntry(rv, StringDecoder.decode(new byte[]{}), (item.getRed()));
				writeEntry(rv, StringDecoder.decode(new byte[]{}), (item.getGreen()));
				writeEntry(rv, StringDecoder.decode(new byte[]{}), (item.getBlue()));

				rv.add(new EntryField(4, ";"));
			}
		}
		finally
		{
			if (TypeHelper.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		return rv;
	}

	private static void writeEntry(EntryBuffer parent, String label, byte value)
	{
		EntryField field = new EntryField(1, label);
		field.setParent(parent);
		// The channel byte is widened as unsigned, so a stored byte of -56 is written as 200.
		field.setValue((int) ((value) & 0xff));
		parent.add(field);
	}

	@Override
	public final IEnumerator iterator()
	{
		return items.iterator();
	}

}
