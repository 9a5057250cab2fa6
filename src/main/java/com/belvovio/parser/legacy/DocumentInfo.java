package com.belvovio.parser.legacy;

/**
 * Represents information about a type of content that can be extracted from the document.
 * 
 */
public final class DocumentInfo
{
	
	/**
	 * All four flags are final and set only here.
	 */
	private final boolean textAvailable;
	private final boolean formattedTextAvailable;
	private final boolean metadataAvailable;
	private final boolean container;
	
	/**
 * Initializes a new instance of the DocumentInfo class.
 * @param hasText Indicates whether Text can be extracted from the document.
 * @param hasFormattedText Indicates whether formatted text can be extracted from the document.
 * @param hasMetadata Indicates whether Metadata can be extracted from the document.
 * @param isContainer Indicates whether the document is a container.
 */
	public DocumentInfo(boolean hasText, boolean hasFormattedText, boolean hasMetadata, boolean isContainer)
	{
		// The four booleans are easy to swap, so callers must keep the order: text, formatted
		// text, metadata, container.
		textAvailable = hasText;
		formattedTextAvailable = hasFormattedText;
		metadataAvailable = hasMetadata;
		container = isContainer;
	}
	
	/**
 * Gets Indicates whether Text can be extracted from the document.
 */
    public boolean hasText()
	{
		return textAvailable;
	}
	
	/**
 * Gets Indicates whether formatted text can be extracted from the document.
 */
    public boolean hasFormattedText()
	{
		return formattedTextAvailable;
	}
	
	/**
 * Indicates whether Metadata can be extracted from the document.
 */
    public boolean hasMetadata()
	{
		return metadataAvailable;
	}
	
	/**
 * Indicates whether the document is a container.
 */
    public boolean isContainer()
	{
		return container;
	}
}
