/*
 * Collects RowData rules from "rule" child elements and writes each one back as dgm:rule inside an
 * element that the caller names. The reading constructor fills the list through readChildren, and
 * the no-argument constructor starts empty. getRules exposes the collected rules.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class RuleCollection extends ElementBase
{
	private List<RowData> rules;

	/**
	 * A single-entry table, so case 0 is the only child this class keeps.
	 */
	private static final NameTable ruleKeys = new NameTable("rule");

	public RuleCollection(final XmlReader2 reader)
	{
		this.initRules();
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(final XmlReader2 child)
			{
				// The name comes from the constructor's reader. Any other element returns false
				// and is left to readChildren.
				switch (ruleKeys.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						RowData rule = new RowData(reader);
						rules.addItem(rule);
						return true;
					}
					default:
						return false;
				}
			}
		});
	}

	public RuleCollection()
	{
		this.initRules();
	}

	private void initRules()
	{
		this.rules = new List<RowData>();
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// Rules are written in list order. The finally block disposes the iterator if it is
		// IDisposable, even when a rule's write throws.
		Iterator iterator = this.rules.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((RowData) iterator.next()).writeElement("dgm", writer, "rule");
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	/**
	 * Returns the current rules as an array, which is empty when none were read or added.
	 */
	public final RowData[] getRules()
	{
		return this.rules.toArray(new RowData[0]);
	}
}
