/*
 * Holds one page's index, size and the text and image areas placed on it. Public getters return
 * unmodifiable views over internal lists, so callers can read but not change them, while additions
 * and removals made through the package-private methods show through at once. Each add links the
 * area back to this page with setPage(this), and each remove clears that link with setPage(null).
 */
package com.belvovio.parser;

/**
	Represents plain text and format text blocks on a document page.
 */
public final class DocumentPage
{
	private final java.util.List<TextArea> textAreas;
    /**
     * Created once over textAreas in the constructor, so every caller gets the same live view.
     */
    private final java.util.List<TextArea> textAreasView;
    private final java.util.List<ImageArea> imageAreas;
    private final java.util.List<ImageArea> imageAreasView;
    
    private int index;
    private double width;
    private double height;
    
    /**
      Gets the sequence number of a document page.
     */
    public int getIndex()
    {
        return this.index;
    }
    
    private void setIndex(int value)
    {
    	this.index = value;
    }

    /**
      Gets the width of the page.  
     */
    public double getWidth()
    {
        return this.width;
    }
    
    private void setWidth(double value)
    {
    	this.width = value;
    }

    /**
      Gets the height of the page.
     */
    public double getHeight()
    {
        return this.height;
    }
    
    private void setHeight(double value)
    {
    	this.height = value;
    }

    /**
      Gets text blocks on the page.
     */
    public java.util.List<TextArea> getTextAreas()
    {
        return this.textAreasView;
    }

    /**
      Gets image blocks on the page.
     */
    public java.util.List<ImageArea> getImageAreas()
    {
        return this.imageAreasView;
    }
    
    public DocumentPage(int index, double width, double height)
    {
        this.setIndex(index);
        this.setWidth(width);
        this.setHeight(height);
        
        this.textAreas = new java.util.ArrayList<TextArea>();
        this.textAreasView = java.util.Collections.unmodifiableList(this.textAreas);
        this.imageAreas = new java.util.ArrayList<ImageArea>();
        this.imageAreasView = java.util.Collections.unmodifiableList(this.imageAreas);
    }
        
    /**
     * A null area is skipped silently rather than added.
     */
    void addTextArea(TextArea area)
    {
    	if(area != null)
    	{
    		this.textAreas.add(area);
    		area.setPage(this);
    	}
    }
    
    void addTextAreas(com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.i<TextArea> areas)
    {
    	for(TextArea area : areas)
    	{
    		this.textAreas.add(area);
    		area.setPage(this);
    	}
    }
    
    void addImageArea(ImageArea area)
    {
    	if(area != null)
    	{
    		this.imageAreas.add(area);
    		area.setPage(this);
    	}
    }
    
    void addImageAreas(com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.i<ImageArea> areas)
    {
    	for(ImageArea area : areas)
    	{
    		this.imageAreas.add(area);
    		area.setPage(this);
    	}
    }
    
    /**
     * List.remove drops only the first equal entry, and the area's page link is cleared even if
     * the area was not on this page.
     */
    void removeTextArea(TextArea area)
    {
    	if(area != null)
    	{
    		this.textAreas.remove(area);
    		area.setPage(null);
    	}
    }
    
    void removeImageArea(ImageArea area)
    {
    	if(area != null)
    	{
    		this.imageAreas.remove(area);
    		area.setPage(null);
    	}
    }
}
