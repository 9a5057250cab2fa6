package com.belvovio.parser;

import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.util.Iterator;

/** 
 <p>Represents an element of the document.</p>
*/
final class ContentToken
{
	/**
	 * Type 0 renders as a self-closing tag, 1 as an opening tag and 2 as a closing tag.
	 */
	private final int type;
	private final String name;
	private final String value;
	private final IGenericList<MetadataItem> items;
	private final Dictionary<String, MetadataItem> itemsByName;
	/** 
	 <p>Initializes new instance of <tt>ContentToken</tt>.</p>
	 
	 @param type Type of the element.
	 @param name Name of the element.
	*/
	public ContentToken(int type, String name)
	{
		this(type, name, null, (IGenericList<MetadataItem>)Operators.as(null, IGenericList.class));
	}

	/** 
	 <p>Initializes new instance of <tt>ContentToken</tt>.</p>
	 
	 @param type Type of the element.
	 @param name Name of the element.
	 @param value Value of the element.
	*/
	public ContentToken(int type, String name, String value)
	{
		this(type, name, value, (IGenericList<MetadataItem>)Operators.as(null, IGenericList.class));
	}

	/** 
	 <p>Initializes new instance of <tt>ContentToken</tt>.</p>
	 
	 @param type Type of the element.
	 @param name Name of the element.
	 @param items Items of the element.
	*/
	public ContentToken(int type, String name, MetadataItem... items)
	{
		this(type, name, null, (IGenericList<MetadataItem>)Operators.as(Array.toGenericList(items), IGenericList.class));
	}

	/** 
	 <p>Initializes new instance of <tt>ContentToken</tt>.</p>
	 
	 @param type Type of the element.
	 @param name Name of the element.
	 @param value Value of the element.
	 @param items Items of the element.
	*/
	public ContentToken(int type, String name, String value, IGenericList<MetadataItem> items)
	{
		this.type = type;
		// A null name becomes empty, while value may stay null.
		this.name = name == null ? StringExtensions.Empty : name;
		this.value = value;
		// Items are copied into this token's own list, so later changes to the passed list are not
		// seen.
		this.items = new List<MetadataItem>();
		this.itemsByName = new Dictionary<String, MetadataItem>();
		if (items == null)
		{
			return;
		}
		Iterator<MetadataItem> iterator = items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				MetadataItem item = iterator.next();
				// Null items are skipped.
				if (item == null)
				{
					continue;
				}
				this.items.addItem(item);
				// Lookup keys are upper-cased invariantly. With duplicate names both items stay in
				// the list, but findItem returns the later one.
				this.itemsByName.set_Item(StringExtensions.toUpperInvariant(item.getName()), item);
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	/** 
	 <p>Gets type of the token.</p>
	*/
	public final int getType()
	{
		return type;
	}

	/** 
	 <p>Gets name of the token.</p>
	*/
	public final String getName()
	{
		return name;
	}

	/** 
	 <p>Gets value of the token.</p>
	*/
	public final String getValue()
	{
		return value;
	}

	/** 
	 <p>Gets number of metadata items in the token.</p>
	*/
	public final int getItemCount()
	{
		return items.size();
	}

	/** 
	 <p>Returns metadata item by index.</p>
	 
	 @param propertyIndex Metadata item index.
	 @return The metadata item.
	*/
	public final MetadataItem getItem(int propertyIndex)
	{
		// An out-of-range index throws IllegalArgumentException, not an index exception.
		if (propertyIndex < 0 || propertyIndex >= this.getItemCount())
		{
			throw new IllegalArgumentException("propertyIndex");
		}
		return items.get_Item(propertyIndex);
	}

	/** 
	 <p>Searches for metadata item by name.</p>
	 
	 @param metadataName Metadata item name.
	 @return The metadata item.
	*/
	public final MetadataItem findItem(String metadataName)
	{
		// The lookup is case-insensitive, and an unknown name gives null.
		String propertyName = StringExtensions.toUpperInvariant(metadataName);
		return itemsByName.containsKey(propertyName) ? itemsByName.get_Item(propertyName) : null;
	}

	/** 
	 <p>Returns a string that represents the current object.</p>
	 
	 @return A string that represents the current object.
	*/
	@Override
	public String toString()
	{
		switch (this.getType())
		{
			case 0:
				// For example, name "p" with value "x" gives "<p x/>", and an empty value gives
				// "<p/>".
				return StringExtensions.isNullOrEmpty(this.getValue()) ? StringExtensions.format("<{0}/>", this.getName()) : StringExtensions.format("<{0} {1}/>", this.getName(), this.getValue());
			case 1:
				return StringExtensions.isNullOrEmpty(this.getValue()) ? StringExtensions.format("<{0}>", this.getName()) : StringExtensions.format("<{0} {1}>", this.getName(), this.getValue());
			case 2:
				return StringExtensions.format("</{0}>", this.getName());
			// Unknown types render as an empty string.
			default:
				return StringExtensions.Empty;
		}
	}
}
