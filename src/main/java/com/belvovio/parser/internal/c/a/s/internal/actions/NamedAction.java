/*
 * Writes a PDF named action as an /A entry whose dictionary holds /Type /Action, /S /Named and /N
 * set to the stored name with a leading slash. PdfAction2.create gets these through the static
 * page-navigation factories.
 */
package com.belvovio.parser.internal.c.a.s.internal.actions;

import com.belvovio.parser.internal.pdf.content.PdfTokenWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class NamedAction extends PdfAction2
{
	private final String destination;

	public NamedAction(String destination)
	{
		this.destination = destination;
	}

	@Override
	public void write(PdfTokenWriter writer)
	{
		writer.writeString("/A");
		writer.beginDictionary();
		{
			writer.writeNameValue("/Type", "/Action");
			writer.writeNameValue("/S", "/Named");
			// The name is kept without its slash, so for example nextPage writes /N /NextPage.
			writer.writeNameValue("/N", StringHelper.concat(new String[]{ "/", destination }));
		}
		writer.endDictionary();
	}

	public static NamedAction nextPage()
	{
		return new NamedAction("NextPage");
	}

	public static NamedAction prevPage()
	{
		return new NamedAction("PrevPage");
	}

	public static NamedAction firstPage()
	{
		return new NamedAction("FirstPage");
	}

	public static NamedAction lastPage()
	{
		return new NamedAction("LastPage");
	}

	public static NamedAction goBack()
	{
		return new NamedAction("GoBack");
	}
}
