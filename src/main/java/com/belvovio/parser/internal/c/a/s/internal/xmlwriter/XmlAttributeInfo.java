package com.belvovio.parser.internal.c.a.s.internal.xmlwriter;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectExt;

/**
 * Attribute record holding key, prefix, value, namespace URI and local name; equality compares all
 * five fields.
 */
public class XmlAttributeInfo extends com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase
{
	public String key;
	public String prefix;
	public String value;
	public String namespaceUri;
	public String localName;

	/**
	 * Copies field references only, so the target shares the same strings.
	 */
	public void copyTo(XmlAttributeInfo tmp)
	{
		tmp.key = this.key;
		tmp.prefix = this.prefix;
		tmp.value = this.value;
		tmp.namespaceUri = this.namespaceUri;
		tmp.localName = this.localName;
	}

	public XmlAttributeInfo copy()
	{
		XmlAttributeInfo tmp = new XmlAttributeInfo();
		this.copyTo(tmp);
		return tmp;
	}

	/** 
	 Creates a new object that is a copy of the current instance.
	 
	 @return A new object that is a copy of this instance.
	*/
	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean equalsToCore(XmlAttributeInfo o)
	{
		// Every field must match, with two nulls counting as equal.
		return ObjectExt.referenceOrEquals(o.key, this.key) && ObjectExt.referenceOrEquals(o.prefix, this.prefix) && ObjectExt.referenceOrEquals(o.value, this.value) && ObjectExt.referenceOrEquals(o.namespaceUri, this.namespaceUri) && ObjectExt.referenceOrEquals(o.localName, this.localName);
	}

	/** 
	 Returns a value that indicates whether this instance is equal to a specified <see cref="T:System.Object" /> value.
	 
	 @param obj An <see cref="T:System.Object" /> value to compare to this instance.
	 
	 @return true if obj has the same value as this instance; otherwise, false.
	*/
	@Override
	public boolean equals(Object obj)
	{
		// A null argument is never equal, even to an instance whose fields are all null.
		if (ObjectExt.isSameReference(null, obj))
		{
			return false;
		}
		if (ObjectExt.isSameReference(this, obj))
		{
			return true;
		}
		if (!(obj instanceof XmlAttributeInfo))
		{
			return false;
		}

		return equalsToCore((XmlAttributeInfo)obj);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object o)
	{
		copyTo((XmlAttributeInfo)o);
	}

}
