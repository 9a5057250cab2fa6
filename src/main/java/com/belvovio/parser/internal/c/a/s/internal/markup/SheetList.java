/*
 * Holds an ordered list of sheet entries, filled either from "sheet" child elements of an XML
 * reader or through addSheet. writeTo emits them as "sheet" elements with the "ssml" prefix inside
 * one wrapper element. getSheets returns the contents as an array in insertion order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class SheetList extends OoxmlHelper
{
	private List<Sheet> sheets;

	/**
	 * Single-name table: "sheet" maps to index 0, and any other child name falls to the default
	 * case and is not handled here.
	 */
	private static final NameTable sheetName = new NameTable("sheet");

	public SheetList(XmlReader2 reader)
	{
		this.initSheets();

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				switch (sheetName.indexOf(reader.it()))
				{
				case 0:
					Sheet sheet = new Sheet(reader);
					sheets.addItem(sheet);
					return true;
				default:
					return false;
				}
			}
		});
	}

	public SheetList()
	{
		this.initSheets();

	}

	private void initSheets()
	{
		sheets = new List<Sheet>();
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		Iterator iterator = sheets.iterator();

		try
		{
			while (iterator.hasNext())
			{
				Sheet sheet = (Sheet)iterator.next();
				// Each sheet is written under the fixed name "sheet" with prefix "ssml", whatever
				// prefix was passed for the wrapper.
				sheet.writeTo("ssml", writer, "sheet");
			}
		}
		finally
		{
			// Disposes the iterator if it is IDisposable, even when a sheet's writeTo throws.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	/**
	 * Appends a blank sheet at the end and returns it for the caller to fill in; it is written
	 * last.
	 */
	public final Sheet addSheet()
	{
		Sheet sheet = new Sheet();
		sheets.addItem(sheet);
		return sheet;
	}

	public final Sheet[] getSheets()
	{
		return sheets.toArray(new Sheet[0]);
	}

}
