/*
 * Holds a name, a text, an optional kind and an index, and lets the index and the owning node be
 * set after construction.
 */
package com.belvovio.parser.internal.chart.layout;

class NameValuePair
{
	private String name;
	String getName()
	{
		return name;
	}

	private String text;
	String getText()
	{
		return text;
	}

	private String kind;
	String getKind()
	{
		return kind;
	}

	private int index;
	int getIndex()
	{
		return this.index;
	}
	void setIndex(int value)
	{
		this.index = value;
	}

	private OwnerNode parent = null;
	OwnerNode getParent()
	{	
		return parent;
	}
	void setParent(OwnerNode value)
	{
		parent = value;
	}

	/**
	 * The short form leaves the kind null and sets the index to -1.
	 */
	NameValuePair(String name, String text)
	{
		this(name, text, null, -1);
	}

	NameValuePair(String name, String text, String kind, int index)
	{
		this.name = name;
		this.text = text;
		this.kind = kind;
		this.index = index;
	}
}
