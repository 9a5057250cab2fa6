package com.belvovio.parser.legacy;

/**
 * Provides functionality to format extracted document part to formatted text.
 * 
 * @param <T> Extracted document part.
 */
public abstract class DocumentPartFormatter<T>
{
	
	/**
	 * Remembers the last formatted item and its options so a subclass can continue numbering or
	 * layout across calls.
	 */
	private T previousItem;
	private DocumentPartOptions previousOptions;
	
	/**
 * Initializes a new instance of the DocumentPartFormatter class.
 */
	protected DocumentPartFormatter()
	{
	}
	
	/**
 * Gets a value indicating whether document part formatter is empty.
 */
	public boolean isEmpty()
	{
		return previousItem == null;
	}
	
	/**
 * Gets previous item formatted with help of current formatter object.
 */
	protected T getPreviousItem()
	{
		return previousItem;
	}
	
	/**
 * Gets document part options of the previous formatted item.
 */
	protected DocumentPartOptions getPreviousDocumentPartOptions()
	{
		return previousOptions;
	}
	
	/**
 * Gets a value indicating whether the next formatted item is the first one.
 */
	protected boolean isFirstItem()
	{
		// getText rejects a null item, so this stays true only until the first successful getText
		// or reset.
		return previousItem == null && previousOptions == null;
	}
	
	/**
 * Resets internal state of formatter. You need to call this method when you want start formatting of new part without using of previous formatting state.
 */
	public void reset()
	{
		previousItem = null;
		previousOptions = null;
	}
	
	/**
 * Returns formatted document part text. You need use returned value to accumulate formatted text from all formatted document parts.
 * @param item Extracted document part.
 * @param options Document part options.
 */
	public String getText(T item, DocumentPartOptions options)
	{
		if (item == null)
			throw new ArgumentNullException("item");
		
		// formatText runs before the state update, so during it getPreviousItem returns the item
		// before this one. If formatText throws, the state is unchanged.
		String res = formatText(item, options);
		previousItem = item;
		// Options are stored as given, including null.
		previousOptions = options;
		return res;
	}
	
	/**
 * Returns formatted document part text. You need use returned value to accumulate formatted text from all formatted document parts.
 * @param item Extracted document part.
 */
	public String getText(T item)
	{
		return getText(item, DocumentPartOptions.EMPTY);
	}
	
	/**
 * Returns formatted document part text. MUST be overridden by an inherited class.
 * @param item Extracted document part.
 * @param options Document part options.
 */
	protected abstract String formatText(T item, DocumentPartOptions options);
}
