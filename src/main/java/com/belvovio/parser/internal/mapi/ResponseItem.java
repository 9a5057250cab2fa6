/*
 * Holds one response entry: a label, a folder, a position, a length, a path string and a list of
 * byte-array chunks, each kept in a volatile field. The copy constructor takes every value from
 * the other item after a null check. It stores the other item's content list reference itself, so
 * both items share that list. createTokenizer tokenizes the path, and toString returns the label.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

class ResponseItem
{
	private volatile String label;

	private volatile int length;

	private volatile TextEncoding formatter = TextEncoding.getDefault();

	private volatile List<byte[]> content = new List<byte[]>();

	private volatile String folder;

	private volatile int position;

	private volatile String path;

	/**
	 * Here the string fields stay null, the int fields stay zero and the content list starts
	 * empty.
	 */
	ResponseItem()
	{
	}

	ResponseItem(final ResponseItem other)
	{
		this(ArgumentChecks.notNull(other, StringDecoder.decode(new byte[]{})).getFolder(), other.getPosition(), other.getLength(), other.getLabel(), other.getPath(), other.getContent());
	}

	ResponseItem(final String folder, final int position, final int length, final String label, final String path, final List<byte[]> content)
	{
		this.folder = folder;
		this.position = position;
		this.length = length;
		this.label = label;
		this.path = path;
		this.content = content;
	}

	final String getLabel()
	{
		return this.label;
	}

	final String getPath()
	{
		return this.path;
	}

	final int getLength()
	{
		return this.length;
	}

	final String getFolder()
	{
		return this.folder;
	}

	final int getPosition()
	{
		return this.position;
	}

	public final List<byte[]> getContent()
	{
		return this.content;
	}

	final ImapTokenizer createTokenizer()
	{
		// A new tokenizer is created on each call, so every caller starts reading from the
		// beginning of the path.
		return new ImapTokenizer(this.getPath());
	}

	@Override
	public String toString()
	{
		return this.getLabel();
	}
}
