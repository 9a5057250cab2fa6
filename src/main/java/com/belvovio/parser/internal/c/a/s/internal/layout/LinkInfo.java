/*
 * Holds one link area: its rectangle, a title with a leading prefix character removed, a key, and
 * three integers set by the chosen constructor. The title constructor gives category 0, style 0
 * and index -1. The style constructor gives category 1 with the given style, and the index
 * constructor gives category 1, style 7 and the given index; these two leave title null and set
 * prefixed. equals and hashCode compare and mix the same seven fields, so equal objects hash
 * alike.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.util.TextUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.BooleanHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class LinkInfo
{

	/**
	 * Never replaced: constructors copy the argument into it, and getBounds returns this very
	 * object, so changing it alters the results of equals and hashCode.
	 */
	private final RectangleF2 bounds = RectangleF2.EMPTY.cloneValue();

	public final RectangleF2 getBounds()
	{
		return bounds;
	}
	private final boolean prefixed;

	public final boolean isPrefixed()
	{
		return prefixed;
	}
	private String title;

	public final String getTitle()
	{
		return title;
	}
	private final int category;

	public final int getCategory()
	{
		return category;
	}
	private final int style;

	public final int getStyle()
	{
		return style;
	}
	private final int index;

	public final int getIndex()
	{
		return index;
	}
	private final String key;

	public final String getKey()
	{
		return key;
	}


	protected final boolean matches(LinkInfo other)
	{
		new LinkInfo(new RectangleF2(0, 0, 20, 20), "test", "test");
		return this.bounds.equals(other.bounds.cloneValue()) && BooleanHelper.areEqual(this.prefixed, other.prefixed) && StringHelper.areEqual(this.title, other.title) && this.category == other.category && this.style == other.style && this.index == other.index && StringHelper.areEqual(this.key, other.key);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectHelper.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(this, obj))
		{
			return true;
		}
		// Requires identical runtime types, so a subclass instance never equals a plain LinkInfo.
		if (ObjectHelper.getType(obj) != ObjectHelper.getType(this))
		{
			return false;
		}

		return matches((LinkInfo) obj);
	}

	@Override
	public int hashCode()
	{
		int hcBounds = bounds.hashCode();
		int hcPrefixed = BooleanHelper.hashCodeOf(prefixed);
		int hcTitle = title != null ? title.hashCode() : 0;
		int hcKey = key != null ? key.hashCode() : 0;
		int hcCategory = category;
		int hcStyle = style;
		int hcIndex = index;

		// Multiply-by-397-then-xor chaining; the field order is part of the result, so reordering
		// it changes every hash.
		int hash = hcBounds;
		hash = (hash * 397) ^ hcPrefixed;
		hash = (hash * 397) ^ hcTitle;
		hash = (hash * 397) ^ hcKey;
		hash = (hash * 397) ^ hcCategory;
		hash = (hash * 397) ^ hcStyle;
		hash = (hash * 397) ^ hcIndex;

		return hash;
	}


	public LinkInfo(RectangleF2 bounds, String title, String key)
	{
		bounds.copyTo(this.bounds);
		this.key = key;
		// Only one leading character is removed; for example, a prefixed title of length 5 is
		// stored as its last 4 characters.
		if (TextUtils.isPrefixed(title))
		{
			this.prefixed = true;
			this.title = StringHelper.substring(title, 1);
		}
		else
		{
			this.prefixed = false;
			this.title = title;
		}
		this.category = 0;
		this.style = 0;
		this.index = -1;
	}


	public LinkInfo(int style, RectangleF2 bounds, String key)
	{
		this.key = key;
		this.category = 1;
		this.style = style;
		bounds.copyTo(this.bounds);
		this.prefixed = true;
		this.index = -1;
	}


	public LinkInfo(RectangleF2 bounds, int index, String key)
	{
		this.key = key;
		this.category = 1;
		this.style = 7;
		bounds.copyTo(this.bounds);
		this.prefixed = true;
		this.index = index;
	}
}
