/*
 * Presents an array of content streams as a single stream. Dictionary lookups and the filter are
 * answered by the first stream in the array. decode joins every element's decoded data in array
 * order. The empty dictionary and memory stream handed to the superclass are not consulted by the
 * overridden methods.
 */
package com.belvovio.parser.internal.c.a.s.internal.pdf;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.content.ChainedStream;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

public class PdfContentArray extends PdfStream
{
	private final PdfArray items;
	/**
	 * Assigned only when the array has at least one element.
	 */
	private PdfStream first;

	public PdfContentArray(PdfArray stream)
	{
		super(new PdfDictionary(), new MemoryStream2());
		items = stream;
		if (items.size() > 0)
		{
			first = (PdfStream) items.get(0);
		}
	}

	@Override
	public PdfObject tryGet(PdfName key)
	{
		return first.tryGet(key);
	}

	@Override
	public PdfObject resolve(PdfName key)
	{
		return first.resolve(key);
	}

	@Override
	public SeekableStream decode()
	{
		List<SeekableStream> results = new List<SeekableStream>();
		byte[] newLine = AsciiEncoding.getEncoding("ISO-8859-1").getBytes("\n");
		for (int i = 0; i < items.size(); i++)
		{
			// Every element is cast to PdfStream, decoded, and followed by a newline byte, so
			// streams A and B yield A, newline, B, newline. The separator keeps the last token of
			// one stream from running into the first token of the next.
			results.addItem(((PdfStream) items.get(i)).decode());
			results.addItem(new MemoryStream2(newLine));
		}
		return new ChainedStream(results);
	}

	@Override
	public PdfObject getFilter()
	{
		return first.getFilter();
	}
}
