/*
 * Base for formatters that turn an item into text while remembering the last item and options they
 * formatted, so a subclass can format relative to what came before. getText calls formatText and
 * then records both; reset forgets them.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

public abstract class DocumentPartFormatter<T>
{
    private T previousItem;
    private DocumentPartOptions previousOptions;
    
    public boolean isEmpty()
    {
    	return this.previousItem == null;
    }

    protected T getPreviousItem()
    {
    	return this.previousItem;
    }

    protected DocumentPartOptions getPreviousDocumentPartOptions()
    {
    	return this.previousOptions;
    }

    protected boolean isFirstItem()
    {
        return this.previousItem == null && this.previousOptions == null;
    }

    protected DocumentPartFormatter()
	{
	}
    
	protected abstract String formatText(T item, DocumentPartOptions documentPartOptions);
    
    public void reset()
    {
        this.previousItem = null;
        this.previousOptions = null;
    }

    public String getText(T item, DocumentPartOptions documentPartOptions)
    {
    	if(item == null)
    	{
    		throw new ArgumentNullException("item");
    	}
    	
    	// formatText runs before the fields are updated, so inside it getPreviousItem returns the
    	// item from the earlier call, and isFirstItem is true only on the first call after
    	// construction or reset.
    	String value = this.formatText(item, documentPartOptions);
    	this.previousItem = item;
        this.previousOptions = documentPartOptions;
        return value;
    }
    
    public String getText(T item)
    {
    	return this.getText(item, DocumentPartOptions.EMPTY);
    }
}
