/*
 * Collects sequence-decl child elements as OutlineNumbering objects in reading order. writeTo
 * writes them back in the same order as text:sequence-decl children of one wrapper element, and an
 * empty list still writes the wrapper.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

@SuppressWarnings("unused")
public class SequenceDeclList extends OoxmlHelper
{
	/**
	 * initList creates this list in both constructors, so it is never null.
	 */
	private List<OutlineNumbering> sequenceDecls;

	public SequenceDeclList(final XmlReader2 reader)
	{
		initList();

		readChildren(reader, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 element)
			{
				// Only sequence-decl, at position 0 in ELEMENTS, is taken. Any other child returns
				// false and is left to readChildren.
				switch (ELEMENTS.get(reader.getLocalName()))
				{
					case 0:
						OutlineNumbering outlineNumbering = new OutlineNumbering(reader);
						SequenceDeclList.this.sequenceDecls.addItem(outlineNumbering);
						return true;
					default:
						return false;
				}
			}
		});
	}

	public SequenceDeclList()
	{
		initList();
	}

	private void initList()
	{
		sequenceDecls = new List<OutlineNumbering>();
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String localName)
	{
		writer.writeStart(ns, localName, null);

		// Each entry is written under the "text" prefix whatever ns is passed for the wrapper. The
		// iterator is disposed afterwards only if it implements IDisposable.
		Iterator iterator = sequenceDecls.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((OutlineNumbering) iterator.next()).writeTo("text", writer, "sequence-decl");
			}
		}
		finally
		{
			if (ObjectCasts.isInstance(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		writer.writeEnd();
	}

	private static final NameTable ELEMENTS = new NameTable(
		"sequence-decl"
	);
}
