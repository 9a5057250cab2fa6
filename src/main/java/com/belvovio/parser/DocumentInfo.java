/*
 * Immutable set of four flags describing a file, fixed at construction: whether it has text,
 * formatted text and metadata, and whether it is a container holding other files.
 */
package com.belvovio.parser;

public final class DocumentInfo
{
	private final boolean hasText;
	private final boolean hasFormattedText;
	private final boolean hasMetadata;
	private final boolean isContainer;
	
	public DocumentInfo(boolean hasText, boolean hasFormattedText, boolean hasMetadata, boolean isContainer)
	{
		this.hasText = hasText;
		this.hasFormattedText = hasFormattedText;
		this.hasMetadata = hasMetadata;
		this.isContainer = isContainer;
	}
	
	public boolean hasText()
	{
		return this.hasText;
	}
	
	public boolean hasFormattedText()
	{
		return this.hasFormattedText;
	}
	
	public boolean hasMetadata()
	{
		return this.hasMetadata;
	}
	
	/**
	  Indicates that file is archive and contains another files.
	 */
	public boolean isContainer()
	{
		return this.isContainer;
	}
}
