/*
 * Wraps a content token stream for unlicensed use. It passes tokens through while capping run
 * characters, rows per table and top-level sections, and it appends a watermark section before the
 * closing document token. Type 0 tokens are text runs, type 1 opens an element and type 2 closes
 * one. trackElement mirrors the open elements on a stack, so the limiters can skip to a matching
 * close or close whatever is still open. Tokens in pendingElements are handed out only once the
 * source returns null, so each limiter that stops early first drains the source.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Queue;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

final class LimitedElementReader implements ContentReader
{
	private final int maxRows;
	private final int maxSections;
	private final int maxCharacters;
	private final Queue<ContentToken> pendingElements;
	private final Stack<String> elementStack;
	private ContentReader source;
	/**
	 * rowCount restarts at every table start, while sectionCount and characterCount run across the
	 * whole stream until reset.
	 */
	private int rowCount;
	private int sectionCount;
	private int characterCount;

	public LimitedElementReader(ContentReader source)
	{
		// With the current scale in LicenseChecker these caps are 20 rows, 5 sections and 1600
		// characters.
		this(source, LicenseChecker.getMaxRows(), LicenseChecker.getMaxPages(), LicenseChecker.getMaxCharacters());
	}

	public LimitedElementReader(ContentReader source, int maxRows, int maxSections, int maxCharacters)
	{
		if (source == null)
		{
			throw new IllegalArgumentException("source");
		}

		this.source = source;
		this.maxRows = maxRows;
		this.maxSections = maxSections;
		this.maxCharacters = maxCharacters;
		this.pendingElements = new Queue<ContentToken>();
		// The watermark is queued from the start and waits there until the source is exhausted.
		this.enqueueWatermark();
		this.elementStack = new Stack<String>();
		this.rowCount = 0;
		this.sectionCount = 0;
		this.characterCount = 0;
	}

	//
	// <summary>
	// <para>
	// Release unmanaged resources and perform other cleanup operations before the instance of
	// the {see cref="LimitedElementReader"/> is reclaimed by garbage collection.</para>
	// </summary>
	//
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			this.dispose(false);
		}
		finally
		{
			super.finalize();
		}
	}

	public static ContentReader wrap(ContentReader source)
	{
		// Only unlicensed readers are wrapped; a null source, or any source in a licensed run,
		// comes back unchanged.
		return ((source != null) && !LicenseChecker.isLicensed()) ? new LimitedElementReader(source) : source;
	}

	//
	// <summary>
	// Release the managed and unmanaged resources associated with current instance.</summary>
	//
	@Override
	public final void dispose()
	{
		this.dispose(true);
		GC.suppressFinalize(this);
	}

	@Override
	public final ContentToken getContent()
	{
		ContentToken token = this.source.getContent();

		if (token == null)
		{
			// Once the source is exhausted, queued tokens come out one per call, and then null.
			return (this.pendingElements.size() > 0) ?
					this.pendingElements.dequeue() :
					(ContentToken)null;
		}

		// The source's own document close is dropped, so the queued watermark section, which ends
		// with its own document close, still lands inside the document.
		if (token.getType() == 2 && "document".equals(token.getName()))
		{
			return this.getContent();
		}

		List<MetadataItem> metadata = new List<MetadataItem>();

		if (this.limitRun(token, metadata))
		{
			// Keep only what was left before this run was counted. With a max of 1600, a count of
			// 1590 and a 30-character run, the count becomes 1620, and 1600 - (1620 - 30) = 10
			// characters are kept.
			String value = StringExtensions.substring(
					token.getValue(),
					0,
					this.maxCharacters - (this.characterCount - token.getValue().length()));
			return new ContentToken(0, "run", value, metadata);
		}

		if (token.getType() == 1 && "table".equals(token.getName()))
		{
			this.rowCount = 0;
		}

		this.trackElement(token);

		if (this.skipExcessSections(token))
		{
			return this.getContent();
		}

		if (this.skipExcessRows(token))
		{
			// The rest of the table has been consumed, so a synthetic table close takes the place
			// of the skipped one.
			return new ContentToken(2, "table");
		}

		return token;
	}

	private boolean skipExcessRows(ContentToken token)
	{
		if (token.getType() == 1 && "tr".equals(token.getName()))
		{
			this.rowCount++;

			if (this.rowCount > this.maxRows)
			{
				this.skipToTableEnd();
				return true;
			}
		}

		return false;
	}

	private boolean skipExcessSections(ContentToken token)
	{
		// A stack size of 2 after the push means the section sits directly under the root element,
		// so nested sections are not counted.
		if (token.getType() == 1 && "section".equals(token.getName()) && this.elementStack.size() == 2)
		{
			this.sectionCount++;

			if (this.sectionCount > this.maxSections)
			{
				// Dropping the rest makes the caller's recursive getContent see null and return
				// the queued watermark.
				this.drainSource();
				return true;
			}
		}

		return false;
	}

	private boolean limitRun(ContentToken token, IGenericList<MetadataItem> metadata)
	{
		if ((token.getType() == 0) && "run".equals(token.getName()) &&
				!StringExtensions.isNullOrEmpty(token.getValue()))
		{
			this.characterCount += token.getValue().length();

			if (this.characterCount > this.maxCharacters)
			{
				// The queue is rebuilt as closes for every open element except the root, innermost
				// first, followed by the watermark. For example, a stack of document, section, p
				// yields closes for p and section, then the watermark section and the document
				// close.
				this.drainSource();
				this.pendingElements.clear();

				while (this.elementStack.size() > 1)
				{
					this.pendingElements.enqueue(new ContentToken(
							2,
							this.elementStack.pop()));
				}

				this.enqueueWatermark();

				// The truncated run keeps the metadata items of the original token.
				for (int i = 0; i < token.getItemCount(); i++)
				{
					metadata.addItem(token.getItem(i));
				}

				return true;
			}
		}

		return false;
	}

	private void skipToTableEnd()
	{
		// The table and this tr are already pushed, so two below the current size is the depth
		// before the table start; returning to it marks the matching table close.
		int skipLevel = this.elementStack.size() - 2;

		ContentToken token = this.source.getContent();

		while (token != null)
		{
			this.trackElement(token);

			if (token.getType() == 2 &&
					"table".equals(token.getName()) &&
					this.elementStack.size() == skipLevel)
			{
				break;
			}

			token = this.source.getContent();
		}
	}

	private void drainSource()
	{
		ContentToken token = this.source.getContent();

		while (token != null)
		{
			token = this.source.getContent();
		}
	}


	@Override
	public final void reset()
	{
		this.rowCount = 0;
		this.sectionCount = 0;
		this.characterCount = 0;
		this.elementStack.clear();
		this.source.reset();
	}

	private void trackElement(ContentToken token)
	{
		if (token.getType() == 1)
		{
			this.elementStack.push(token.getName());
		}

		if (token.getType() == 2)
		{
			this.elementStack.pop();
		}
	}

	private void enqueueWatermark()
	{
		this.pendingElements.enqueue(new ContentToken(1, "section"));
		this.pendingElements.enqueue(new ContentToken(1, "p"));
		this.pendingElements.enqueue(new ContentToken(
				0,
				"run",
				WatermarkProvider.getWatermark()));
		this.pendingElements.enqueue(new ContentToken(2, "p"));
		this.pendingElements.enqueue(new ContentToken(2, "section"));
		this.pendingElements.enqueue(new ContentToken(2, "document"));
	}

	private void dispose(boolean disposing)
	{
		// Only an explicit dispose releases the source; the finalizer passes false and leaves it
		// alone.
		if (disposing && (this.source != null))
		{
			this.source.dispose();
			this.source = null;
		}
	}
}
