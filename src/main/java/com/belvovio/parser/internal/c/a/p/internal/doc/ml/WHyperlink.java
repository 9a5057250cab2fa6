/*
 * Models a WordprocessingML hyperlink that holds an anchor, a viewed-state flag and the text runs
 * it covers. It gives them to a writer through IXmlWordProperties: getAttributes writes anchor and
 * history, and getElements writes one "r" child per run. The nested WWHyperlinkHistoryType
 * supplies the two history values.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.common.EnumBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class WHyperlink  implements IXmlWordProperties 
{
	/**
	 * Codes 0 and 1 mark a link as not viewed or viewed; unlike other enums in this package it has
	 * no NullValue member.
	 */
	@SuppressWarnings("serial")
	public final static class WWHyperlinkHistoryType extends EnumBase<WWHyperlinkHistoryType>
	{
		/** 
		 Specifies that a given hyperlink has not been viewed
		*/
		public static final int _NonViewedlink = 0;
		/** 
		 Specifies that a given hyperlink has not been viewed
		*/
		public static final WWHyperlinkHistoryType NonViewedlink = new WWHyperlinkHistoryType(_NonViewedlink);
		/** 
		 Specifies that a given hyperlink has been viewed
		*/
		public static final int _Viewedlink = 1;
		/** 
		 Specifies that a given hyperlink has been viewed
		*/
		public static final WWHyperlinkHistoryType Viewedlink = new WWHyperlinkHistoryType(_Viewedlink);

		static
		{
			register(WWHyperlinkHistoryType.class);
		}

		public WWHyperlinkHistoryType()
		{
		}

		public WWHyperlinkHistoryType(int value)
		{
			super(value);
		}
	}

	/**
	 * Package-private and created empty, so runs can be added directly. setRuns swaps in another
	 * list; if that list is null, getElements throws as soon as it starts iterating.
	 */
	List<Wr> runs = new ArrayList<Wr>();
	private String anchor = "testAnchor";
	private WWHyperlinkHistoryType history;

	public WHyperlink()
	{
	}

	public List<Wr> getRuns()
	{
		return this.runs;
	}
	public void setRuns(List<Wr> value)
	{
		this.runs = value;
	}

	public String getAnchor()
	{
		return this.anchor;
	}
	public void setAnchor(String value)
	{
		this.anchor = value;
	}

	public WWHyperlinkHistoryType getHistory()
	{
		return this.history;
	}
	public void setHistory(WWHyperlinkHistoryType value)
	{
		this.history = value;
	}

	public XmlWordAttribute[] getAttributes()
	{
		List<XmlWordAttribute> attrs = new ArrayList<XmlWordAttribute>();
		attrs.add(new XmlWordAttribute("anchor",this.anchor));
		// history stays null until setHistory is called, and it is passed to enumToString as it
		// is.
		attrs.add(new XmlWordAttribute("history",XmlWordAttribute.enumToString(this.history)));
		return attrs.toArray(new XmlWordAttribute[0]);
	}
	public XmlWordElement[] getElements()
	{

		List<XmlWordElement> elementsList = new ArrayList<XmlWordElement>();
		Iterator<Wr> i = runs.iterator();
		while(i.hasNext())
		{
			Wr r = i.next();
			// Runs turn into "r" children in list order, one element per run.
			elementsList.add(new XmlWordElement("r",r));
		}
		XmlWordElement wrElements[] = elementsList.toArray(new XmlWordElement[0]);
		return wrElements;
	}
}
