/*
 * Exposes document information from a handler. Page count, raw page count, page list and charset
 * are fetched on first request and cached for later calls. File type and size are read from the
 * handler's document source on every call.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.PageInfo;
import com.belvovio.parser.options.TextDocumentInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TextDocumentInfoImpl extends TextDocumentInfo
{
	// private fields
	private final AbstractDocumentHandler formatParser;
	/**
	 * Null means not yet fetched; the boxed types allow that.
	 */
	private Integer pageCount = null;
	private Integer rawPageCount = null;
	private List<PageInfo> pages = null;
	private Charset charset = null;


	//public constructors

	public TextDocumentInfoImpl(AbstractDocumentHandler formatParser)
	{
		this.formatParser = formatParser;
	}


	@Override
	public FileType getFileType()
	{
		return formatParser.getDocumentSource().getFileType();
	}

	@Override
	public int getPageCount()
	{
		if (pageCount == null)
		{
			pageCount = formatParser.getPageCount();
		}

		return pageCount;
	}

	@Override
	public int getRawPageCount()
	{
		if (rawPageCount == null)
		{
			rawPageCount = formatParser.getRawPageCount();
		}

		return rawPageCount;
	}

	@Override
	public long getSize()
	{
		return formatParser.getDocumentSource().getLength();
	}

	@Override
	public List<PageInfo> getPages()
	{
		if (pages == null)
		{
			// The handler's page infos are copied into this list once, and later calls return the
			// same list.
			pages = new ArrayList<PageInfo>();

			Iterator iterator = formatParser.getPageInfos().iterator();
			while (iterator.hasNext())
			{
				PageInfo pageInfo = (PageInfo) iterator.next();
				pages.add(pageInfo);
			}
		}

		return pages;
	}

	@Override
	public Charset getCharset()
	{
		if (charset == null)
		{
			// The handler's encoding is converted to a Java Charset on first use.
			charset = Encoding.toJava(formatParser.getEncoding());
		}

		return charset;
	}
}
