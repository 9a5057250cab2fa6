package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.s.ck;
import com.belvovio.parser.internal.c.a.s.dn;
import com.belvovio.parser.internal.c.a.s.gV;
import com.belvovio.parser.internal.c.a.s.gY;
import com.belvovio.parser.internal.c.a.s.hG;
import com.belvovio.parser.internal.c.a.s.hT;
import com.belvovio.parser.internal.c.a.s.hZ;
import com.belvovio.parser.internal.c.a.s.iC;
import com.belvovio.parser.internal.c.a.s.kT;
import com.belvovio.parser.internal.c.a.s.kj;
import com.belvovio.parser.internal.c.a.s.mp;

import java.io.InputStream;

/**
* Implements text extraction from slides.
* This class cannot be inherited.
*/
public final class SlidesFormattedTextExtractor extends SlidesTextExtractorBase implements IHighlightExtractor, IPageTextExtractor, ITextExtractorWithFormatter
{
	/**
	* Initializes a new instance of the SlidesFormattedTextExtractor class.
	* @param fileName The filename of the document.
	*/
	public SlidesFormattedTextExtractor(String fileName)
	{
		this(((com.belvovio.parser.internal.c.a.ms.System.IO.m)com.belvovio.parser.internal.c.a.ms.System.IO.d.nL(fileName)), null);
	}

	/**
	* Initializes a new instance of the SlidesFormattedTextExtractor class with load options.
	* @param fileName The filename of the document.
	* @param loadOptions The load options.
	*/
	public SlidesFormattedTextExtractor(String fileName, LoadOptions loadOptions)
	{
		this(((com.belvovio.parser.internal.c.a.ms.System.IO.m)com.belvovio.parser.internal.c.a.ms.System.IO.d.nL(fileName)), loadOptions);
	}

	/**
	* Initializes a new instance of the SlidesFormattedTextExtractor class.
	* @param stream Document stream.
	*/
	SlidesFormattedTextExtractor(com.belvovio.parser.internal.c.a.ms.System.IO.m stream)
	{
		this(stream, null);
	}

	/**
	* Initializes a new instance of the SlidesFormattedTextExtractor class.
	* @param stream Document stream.
	*/
	public SlidesFormattedTextExtractor(InputStream stream)
	{
		this((com.belvovio.parser.internal.c.a.ms.System.IO.m)com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream));
	}

	/**
	* Initializes a new instance of the SlidesFormattedTextExtractor class with load options.
	* @param stream Document stream.
	* @param loadOptions The load options.
	*/
	SlidesFormattedTextExtractor(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions)
	{
		super(stream, loadOptions);
		getQuotas().a("ExtractHighlights", getQuotas().QK("ExtractAll"));
		this.trailerEmitted = false;
	}

	/**
	* Initializes a new instance of the SlidesFormattedTextExtractor class with load options.
	* @param stream Document stream.
	* @param loadOptions The load options.
	*/
	public SlidesFormattedTextExtractor(InputStream stream, LoadOptions loadOptions)
	{
		this((com.belvovio.parser.internal.c.a.ms.System.IO.m)com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
	}

	/**
	* Gets the document formatter.
	* @return The document formatter.
	*/
	@Override
	public DocumentFormatter getDocumentFormatter()
	{
		if (this.documentFormatter == null)
			this.documentFormatter = new PlainDocumentFormatter();

		return this.documentFormatter;
	}

	/**
	* Sets the document formatter.
	* @param value The document formatter.
	*/
	@Override
	public void setDocumentFormatter(DocumentFormatter value)
	{
		DocumentFormatter formatter = value;
		if (formatter == null)
			formatter = new PlainDocumentFormatter();

		this.documentFormatter = formatter;
		setTextFormatter(null);
		reset();
	}

	/**
	* Gets the number of pages.
	* @return The number of pages. Zero if there is no data available for the document.
	*/
	@Override
	public int getPageCount()
	{
		return getSlideCount();
	}

	/**
	* Creates text formatter if needed and returns it.
	* @return Text formatter related to the current document formatter.
	*/
	private TextFormatter getTextFormatter()
	{
		if (this.textFormatter == null)
			this.textFormatter = getDocumentFormatter().createTextFormatter();
		return this.textFormatter;
	}

	/**
	* Sets text formatter related to the current document formatter.
	* @param textFormatter Text formatter related to the current document formatter.
	*/
	private void setTextFormatter(TextFormatter textFormatter)
	{
		this.textFormatter = textFormatter;
	}

	/**
	* Gets highlights in the document.
	* @return Highlights in the document.
	* @param highlightOptions Highlight options.
	*/
	@Override
	public java.util.List<String> extractHighlights(HighlightOptions... highlightOptions)
	{
		getQuotas().j("ExtractHighlights", 1);
		LoadOptions options = new LoadOptions(this.getMediaType(), this.getEncodingSetting(), getPassword());
		return HighlightCollector.collect(new StructuredStreamExtractor(getStream2(), options), getDocumentFormatter(), highlightOptions);
	}

	/**
	* Resets the text extractor state to initial.
	* If a password provider was set, it remains set until a new one is set.
	* If a media type was set, it remains set until a new one is set.
	*/
	@Override
	public void reset()
	{
		super.reset();
		this.trailerEmitted = false;
	}

	/**
	* Extracts text by page.
	* @param pageIndex Page index in the document to get text.
	* @return Text from the page.
	*/
	@Override
	public String extractPage(int pageIndex)
	{
		return extractSlide(pageIndex);
	}

	/**
	* Returns a text reader for a specified slide.
	* @param slideIndex Zero-based slide index.
	*/
	@Override
	com.belvovio.parser.internal.c.a.ms.System.IO.r loadSlideReader(int slideIndex)
	{
		if (!Licensing.isPageAvailable(getStream2(), slideIndex))
			throw new BelvoVioParserException(Licensing.PAGE_UNAVAILABLE_MESSAGE);

		try
		{
			hZ slide = getSlides().alu(slideIndex);

			com.belvovio.parser.internal.c.a.ms.System.IO.n ms = new com.belvovio.parser.internal.c.a.ms.System.IO.n(new com.belvovio.parser.internal.c.a.ms.System.IO.j());
			com.belvovio.parser.internal.c.a.ms.System.IO.m stream = (com.belvovio.parser.internal.c.a.ms.System.IO.m) com.belvovio.parser.internal.c.a.ms.lang.c.as(ms,com.belvovio.parser.internal.c.a.ms.System.IO.n.class).bRu();

			com.belvovio.parser.internal.c.a.ms.System.Text.w builder = new com.belvovio.parser.internal.c.a.ms.System.Text.w();
			appendDocumentParts(builder, slide.dGJ(), DocumentPartOptions.EMPTY);

			LineWriter writer = new LineWriter(stream, true);
			try
			{
				writer.write(builder.toString());
			}
			finally
			{
				if (writer != null)
					writer.dispose();
			}

			// reset stream position to allow read data from it.
			stream.seek(0L, 0);
			return ms;
		}
		catch (kj ex)
		{
			throw new BelvoVioParserException(ex.getMessage());
		}
		catch (kT ex)
		{
			throw new BelvoVioParserException(ex.getMessage());
		}
	}

	/**
	* Extracts text from the document.
	* @return Document text.
	*/
	@Override
	protected String extractText()
	{
		checkDisposed();

		com.belvovio.parser.internal.c.a.ms.System.Text.w builder = new com.belvovio.parser.internal.c.a.ms.System.Text.w();

		String lineText = prepareLine();
		while (lineText != null)
		{
			if (builder.getLength() > 0)
				builder.bSU();

			builder.og(lineText);
			lineText = prepareLine();
		}

		if (!Licensing.isLicensed())
			builder.oh(com.belvovio.parser.internal.c.a.ms.System.V.trim(getTextFormatter().getText(new String[]{Licensing.EVALUATION_MESSAGE})));

		return builder.toString();

	}

	/**
	* Extracts line of text or returns null if there is no text in the document.
	* @return A line of text. Null if there is no text in the document.
	*/
	@Override
	protected String extractTextLine()
	{
		String lineText = prepareLine();
		if (lineText == null && !Licensing.isLicensed())
		{
			lineText = this.trailerEmitted ? null : com.belvovio.parser.internal.c.a.ms.System.V.trim(getTextFormatter().getText(new String[]{Licensing.EVALUATION_MESSAGE}));
			this.trailerEmitted = true;
		}
		return lineText;
	}

	private static ListItemOptions createListItemOptions(gY listInfo)
	{
		switch (listInfo.dQr().getType())
		{
			case 0:
				return null;

			case 1:
			case 3:
				return new ListItemOptions(0, listInfo.getDepth());

			case 2:
				return new ListItemOptions(1, listInfo.getDepth());
		}

		return null;
	}

	private static String normalizeLineBreaks(String text)
	{
		if (text == null) return com.belvovio.parser.internal.c.a.ms.System.V.Empty;
		return com.belvovio.parser.internal.c.a.ms.System.V.replace(text, "\u000B", com.belvovio.parser.internal.c.a.ms.System.u.get_NewLine());
	}

	private void appendDocumentParts(com.belvovio.parser.internal.c.a.ms.System.Text.w builder, hT parts, DocumentPartOptions options)
	{
		if (parts == null) return;

		for (int i = 0; i < parts.size(); i++)
		{
			if (com.belvovio.parser.internal.c.a.ms.lang.c.is(parts.Fh(i),com.belvovio.parser.internal.c.a.s.v.class))
				appendTextItems(builder, ((com.belvovio.parser.internal.c.a.s.v)com.belvovio.parser.internal.c.a.ms.lang.c.as(parts.Fh(i),com.belvovio.parser.internal.c.a.s.v.class)).dFp(), DocumentPartOptions.EMPTY);
			else if (com.belvovio.parser.internal.c.a.ms.lang.c.is(parts.Fh(i),mp.class))
				appendTable(builder, (mp)com.belvovio.parser.internal.c.a.ms.lang.c.as(parts.Fh(i),mp.class), null);
			else if (com.belvovio.parser.internal.c.a.ms.lang.c.is(parts.Fh(i),ck.class))
				appendDocumentParts(builder, ((ck)com.belvovio.parser.internal.c.a.ms.lang.c.as(parts.Fh(i),ck.class)).dGJ(), options);
		}
	}

	private void appendTextItems(com.belvovio.parser.internal.c.a.ms.System.Text.w builder, iC textItems, DocumentPartOptions options)
	{
		if (textItems == null) return;
		ListFormatter formatter = getDocumentFormatter().createListFormatter();
		for (int i = 0; i < textItems.dRx().getCount(); i++)
		{
			gV textItem = textItems.dRx().Fc(i);
			String text = normalizeLineBreaks(textItem.getText());
			if (!com.belvovio.parser.internal.c.a.ms.System.V.isNullOrEmpty(text))
			{
				gY listInfo = textItem.dQo();
				if (listInfo == null || listInfo.dQr().getType() == 0)
				{
					if (!formatter.isEmpty())
						builder.og(formatter.closeList());
					builder.og(getTextFormatter().getText(text, options));
				}
				else
				{
					ListItemOptions listItemOptions = createListItemOptions(listInfo);
					Integer textWidth = formatter.getItemMaxWidth(listItemOptions, options);

					DocumentPartOptions itemTextOptions = new DocumentPartOptions(textWidth, null, null, true);
					String itemText = getTextFormatter().getText(text, itemTextOptions);
					builder.og(formatter.getText(new ListItem(itemText, listItemOptions), options));
				}
			}
		}
		if (!formatter.isEmpty())
			builder.og(formatter.closeList());
	}

	private void appendTable(com.belvovio.parser.internal.c.a.ms.System.Text.w builder, mp table, Integer maxWidth)
	{
		if (table == null) return;
		TableFormatter formatter = getDocumentFormatter().createTableFormatter();

		for (int j = 0; j < table.dRw().size(); j++)
			formatter.getColumnWidthCollection().set_Item(j, com.belvovio.parser.internal.c.a.ms.lang.c.castToInt32(table.dRw().EO(j).getWidth(), 14) / 10);

		int rowIndex = 0;
		for (hG row : (Iterable<hG>) table.dRv())
		{
			TableRow tableRow = new TableRow(rowIndex);
			int columnIndex = 0;

			for (int j = 0; j < table.dRw().size(); j++)
			{
				dn column = row.ED(j);

				com.belvovio.parser.internal.c.a.ms.System.Text.w cellText = new com.belvovio.parser.internal.c.a.ms.System.Text.w();
				DocumentPartOptions cellOptions = new DocumentPartOptions(formatter.getColumnWidthCollection().get_Item(j), null, null, false);
				appendTextItems(cellText, column.dFp(), cellOptions);

				TableCell cell = new TableCell(rowIndex, columnIndex++, com.belvovio.parser.internal.c.a.ms.System.V.trimEnd(cellText.toString()), TableCellBorders.EMPTY);
				tableRow.add(cell);
			}

			builder.og(formatter.getText(tableRow, new DocumentPartOptions(maxWidth)));
			rowIndex++;
		}
		builder.og(formatter.closeTable());
	}

	private static final class StructuredStreamExtractor implements IStructuredExtractor
	{
		private final com.belvovio.parser.internal.c.a.ms.System.IO.m stream;
		private final LoadOptions loadOptions;

		public StructuredStreamExtractor(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions)
		{
			this.stream = stream;
			this.loadOptions = loadOptions;
		}

		@Override
		public void extractStructured(StructuredHandler handler)
		{
			StructuredExtractor.extract(stream, handler, loadOptions);
		}
	}

	private DocumentFormatter documentFormatter;
	private TextFormatter textFormatter;
	private boolean trailerEmitted;
}
