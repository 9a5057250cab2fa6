package com.belvovio.parser;

import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Queue;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;

/**
 * 
 * Reads FictionBook body content as a queue of content tokens
 * (token kind 0 is a standalone token, 1 opens an element and 2 closes it)
 * 
 */
final class StreamPageReader implements ContentReader
{
	/**
	 * 
	 * Defines an finalizer (destructor)
	 * 
	 * @throws Throwable 
	 * 
	 */
	@Override
	protected void finalize() throws Throwable 
	{
		// dispose(false) releases nothing, so the finalizer neither closes the XML reader nor
		// drops the stream; only dispose() does that.
		try
		{
			dispose(false);
		}
		finally
		{
			super.finalize();
		}
	}

	/**
	 * 
	 * Releases the resources used by this instance
	 * 
	 */
	@Override
	public final void dispose() 
	{
		dispose(true);
		// Called after dispose(true) so the finalizer does not run a second time for an already
		// released instance.
		GC.suppressFinalize(this);
	}

	/**
	 * 
	 * Initializes a new instance of the StreamPageReader class for the specified document
	 * 
	 * @param document The document to read text from
	 * 
	 */
	public StreamPageReader(Stream document)
	{
		if (document == null)
		{
			throw new IllegalArgumentException("document");
		}

		this.stream = document;
		this.elementQueue = new Queue<ContentToken>();
	}

	/**
	 * 
	 * Returns the next content token
	 * 
	 * @return Returns next ContentToken instance or null
	 * 
	 */
	@Override
	public final ContentToken getContent()
	{
		// Queued tokens are drained before any more XML is read, so one processElement call can
		// hand out several tokens across calls.
		if (this.elementQueue.size() > 0)
		{
			return this.elementQueue.dequeue();
		}

		// On the first call, or the first after reset, the reader is positioned inside body and
		// the document open token is queued ahead of any body content.
		if (this.xmlReader == null)
		{
			this.seekBody();
			this.elementQueue.enqueue(new ContentToken(1, "document"));
		}

		if (this.xmlReader.getEOF())
		{
			return null;
		}

		this.processElement();
		// Recurses until a token is queued or the reader is at end of input.
		return this.getContent();    
	}

	/**
	 * 
	 * Resets the page reader
	 * 
	 */
	@Override
	public final void reset()
	{
		if (this.xmlReader != null)
		{
			// Closing and dropping the reader makes the next getContent rewind and seek body
			// again; clearing the queue keeps old tokens from leaking into the new pass.
			this.xmlReader.close();
			this.xmlReader = null;
		}
		this.elementQueue.clear();    
	}

	/**
	 * 
	 * Releases unmanaged and managed resources
	 * 
	 * @param disposing True if managed resources should be disposed; otherwise, false
	 * 
	 */
	private void dispose(boolean disposing)
	{
		if (disposing)
		{
			if (this.xmlReader != null)
			{
				this.xmlReader.close();
				this.xmlReader = null;
			}
			this.stream = null;
		}
	}

	/**
	 * 
	 * Seeks to FB2 body
	 * 
	 */
	private void seekBody()
	{
		// Rewinds the stream so the reader always starts at the beginning, whatever was read from
		// it before.
		this.stream.setPosition(0L);
		this.xmlReader = XmlReader.create(new LeaveOpenStream(this.stream, true));
		// If no body start element exists, the reader is left at end of input and getContent then
		// returns null.
		while (this.xmlReader.read())
		{
			if (this.xmlReader.isStartElement() && "body".equals(this.xmlReader.getName()))
			{
				return;
			}
		}
	}

	/**
	 * 
	 * Processes the current element and builds queue
	 * 
	 */
	private void processElement()
	{
		do
		{
			boolean isStart = this.xmlReader.isStartElement();
			// The closing FictionBook element ends the document; the reader steps past it so it is
			// not handled twice.
			if (!isStart && "FictionBook".equals(this.xmlReader.getName()))
			{
				this.elementQueue.enqueue(new ContentToken(2, "document"));
				this.xmlReader.read();
				return;
			}

			// Container starts and ends become section tokens and the loop moves on, so a run of
			// nested containers is queued in one call.
			if (com.belvovio.parser.ElementClassifier.isContainerElement(this.xmlReader.getName()))
			{
				this.enqueueSectionElement(isStart);
				continue;
			}

			if (com.belvovio.parser.ElementClassifier.isLineElement(this.xmlReader.getName()))
			{
				// A line element is consumed up to its own end tag, so control returns to let the
				// queue drain.
				this.readParagraph(this.xmlReader.getName());
				return;
			}

			if (!this.handleTableElement())
			{
				return;
			}
		}
		while (this.xmlReader.read());
	}

	/**
	 * 
	 * Enqueues a section token for the current element
	 * 
	 * @param isStart A value indicating whether the element is a start element
	 * 
	 */
	private void enqueueSectionElement(boolean isStart)
	{
		if (isStart)
		{
			// Any container other than section gets its upper-cased name as style, e.g. "epigraph"
			// gives "EPIGRAPH"; a plain section has no style.
			String style = "section".equals(this.xmlReader.getName()) ? null : StringExtensions.toUpperInvariant(this.xmlReader.getName());
			this.elementQueue.enqueue(new ContentToken(1, "section", StringExtensions.isNullOrEmpty(style) ? null : new MetadataItem("style", style)));
		}
		else
		{
			this.elementQueue.enqueue(new ContentToken(2, "section"));
		}
	}

	/**
	 * 
	 * Handles an empty-line or table-related element
	 * 
	 * @return True if processing should continue; otherwise, false
	 * 
	 */
	private boolean handleTableElement()
	{
		boolean isStart = this.xmlReader.isStartElement();
		// Case numbers follow the order given to elementSwitchMap: 0 empty-line, 1 table, 2 tr, 3
		// th, 4 td. Any other value falls through and the caller keeps reading.
		switch (elementSwitchMap.of(this.xmlReader.getName()))
		{
		case 0:
			// Queued for both start and end nodes, so an empty-line written with a separate end
			// tag yields two breaks.
			this.elementQueue.enqueue(new ContentToken(0, "br"));
			break;
		case 1:
			// Reset on both table start and end, so the first row of every table increments this
			// to 0.
			this.tableRow = -1;
			this.elementQueue.enqueue(new ContentToken(isStart ? 1 : 2, "table"));
			break;
		case 2:
			if (isStart)
			{
				this.tableRow++;
				// Columns restart with each row, e.g. the second cell of the first row gets
				// rowIndex 0 and columnIndex 1.
				this.cellIndex = -1;
			}

			this.elementQueue.enqueue(new ContentToken(isStart ? 1 : 2, "tr"));
			break;
		case 3:
		case 4:
			if (isStart)
			{
				this.cellIndex++;
			}

			IGenericList metadata = AttributeListFactory.addMetadata(AttributeListFactory.addMetadata(null, "rowIndex", Integer.valueOf(this.tableRow)), "columnIndex", Integer.valueOf(this.cellIndex));
			// A cell is always queued as td open, one paragraph, td close; false stops
			// processElement so the queue drains.
			this.elementQueue.enqueue(new ContentToken(1, "td", null, metadata));
			this.readParagraph(this.xmlReader.getName());
			this.elementQueue.enqueue(new ContentToken(2, "td"));
			return false;
		}

		return true;
	}

	/**
	 * 
	 * Reads paragraph text into the queue
	 * 
	 * @param tagName The name of the paragraph element
	 * 
	 */
	private void readParagraph(String tagName)
	{
		// The end tag only closes this paragraph at the starting depth, so a nested element with
		// the same name does not end it early.
		int startDepth = this.xmlReader.getDepth();
		int beforeCount = this.elementQueue.size();
		if ("p".equals(tagName) || com.belvovio.parser.ElementClassifier.isCellElement(tagName))
		{
			this.elementQueue.enqueue(new ContentToken(1, "p"));
		}
		else
		{
			this.elementQueue.enqueue(new ContentToken(1, "p", new MetadataItem("style", StringExtensions.toUpperInvariant(tagName))));
		}

		boolean isItalic = false;
		boolean isBold = false;
		while (this.xmlReader.read())
		{
			boolean isStart = this.xmlReader.isStartElement();
			// Fewer than two tokens since entry means only the p open token is queued, e.g.
			// beforeCount 3 and size 4 gives 1.
			boolean isEmptyParagraph = this.elementQueue.size() - beforeCount < 2;
			if ("emphasis".equals(this.xmlReader.getName()))
			{
				// The flags follow the latest start or end of emphasis and strong; nesting depth
				// is not counted.
				isItalic = isStart;
			}

			if ("strong".equals(this.xmlReader.getName()))
			{
				isBold = isStart;
			}

			if (!isStart && StringExtensions.equals(this.xmlReader.getName(), tagName) && startDepth == this.xmlReader.getDepth())
			{
				if (isEmptyParagraph)
				{
					// An empty paragraph still gets one empty run, so every p pair holds at least
					// one run.
					this.elementQueue.enqueue(new ContentToken(0, "run", StringExtensions.Empty));
				}

				this.elementQueue.enqueue(new ContentToken(2, "p"));
				// Steps past the end tag so the next processElement call does not see it again.
				this.xmlReader.read();
				return;
			}

			// isEmptyParagraph is taken before this node is handled, so the first verse of a
			// stanza gets no break and each later verse gets one.
			this.addStanzaLineBreak(tagName, isStart, isEmptyParagraph);
			this.addTextRun(isItalic, isBold);
		}
	}

	/**
	 * 
	 * Adds a line break for stanza verse lines where needed
	 * 
	 * @param tagName The name of the paragraph element
	 * @param isStart A value indicating whether the element is a start element
	 * @param isEmptyParagraph A value indicating whether the paragraph is empty
	 * 
	 */
	private void addStanzaLineBreak(String tagName, boolean isStart, boolean isEmptyParagraph)
	{
		boolean isStanzaVerse = "stanza".equals(tagName) && "v".equals(this.xmlReader.getName());
		if (isStart && !isEmptyParagraph && isStanzaVerse)
		{
			this.elementQueue.enqueue(new ContentToken(0, "br"));
		}
	}

	/**
	 * 
	 * Adds a text run token if valid text exists
	 * 
	 * @param isItalic A value indicating whether the text is italic
	 * @param isBold A value indicating whether the text is bold
	 * 
	 */
	private void addTextRun(boolean isItalic, boolean isBold)
	{
		// Only nameless nodes with a non-empty value count as text; element nodes never produce
		// runs.
		if (StringExtensions.isNullOrEmpty(this.xmlReader.getName()) && !StringExtensions.isNullOrEmpty(this.xmlReader.getValue()))
		{
			IGenericList metadata = AttributeListFactory.addMetadata(AttributeListFactory.addMetadata(null, "isItalic", Boolean.valueOf(isItalic)), "isBold", Boolean.valueOf(isBold));
			this.elementQueue.enqueue(new ContentToken(0, "run", this.xmlReader.getValue(), metadata));
		}
	}

	/**
	 * 
	 * Defines the element queue
	 * 
	 */
	private final Queue<ContentToken> elementQueue;

	/**
	 * 
	 * Defines the document stream
	 * 
	 */
	private Stream stream;

	/**
	 * 
	 * Defines the XML reader
	 * 
	 */
	private XmlReader xmlReader;

	/**
	 * 
	 * Defines the current table row index
	 * 
	 */
	private int tableRow;

	/**
	 * 
	 * Defines the current table cell index
	 * 
	 */
	private int cellIndex;

	/**
	 * 
	 * Defines the string switch map
	 * 
	 */
	private static final StringSwitchMap elementSwitchMap = new StringSwitchMap("empty-line", "table", "tr", "th", "td");
}
