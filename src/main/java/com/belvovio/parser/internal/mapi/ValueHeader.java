/*
 * Header item wrapping a JsonDateTimeNode: the default constructor starts it with a new
 * JsonDateTimeValue, one constructor takes a node directly, and the third sets it from text
 * through setText.
 */
package com.belvovio.parser.internal.mapi;

class ValueHeader extends ValueHeaderBase
{
	public ValueHeader()
	{
		super(getPageResources);
		setNode(new JsonDateTimeValue());
	}

	public ValueHeader(AttributeList attributes, String value)
	{
		super(getPageResources, attributes);
		setText(value);
	}

	public ValueHeader(JsonDateTimeNode node)
	{
		super(getPageResources);
		setNode(node);
	}
}
