package com.belvovio.parser.legacy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a document page, contains areas (e.g. text or image).
 * 
 */
public final class DocumentPage
{
	
	/**
	 * The views wrap these lists, so callers see later additions but cannot modify them.
	 */
	private final List<TextArea> textAreaList;
	private final List<TextArea> textAreasView;
	private final List<ImageArea> imageAreaList;
	private final List<ImageArea> imageAreasView;
	private int index;
	private double width;
	private double height;
	
	/**
 * Initializes a new instance of the DocumentPage class.
 * @param index The index of the page.
 * @param width The width of the page.
 * @param height The height of the page.
 */
	public DocumentPage(int index, double width, double height)
	{
		// Index and size cannot change after construction because the setters are private.
		setIndex(index);
		setWidth(width);
		setHeight(height);
		
		textAreaList = new ArrayList<TextArea>();
		textAreasView = Collections.unmodifiableList(textAreaList);
		imageAreaList = new ArrayList<ImageArea>();
		imageAreasView = Collections.unmodifiableList(imageAreaList);
	}
	
	/**
 * Gets the index of the page.
 */
    public int getIndex()
	{
		return index;
	}
    private void setIndex(int value)
	{
		index = value;
	}
	
	/**
 * Gets the width of the page.
 */
    public double getWidth()
	{
		return width;
	}
    private void setWidth(double value)
	{
		width = value;
	}
	
	/**
 * Gets the height of the page.
 */
    public double getHeight()
	{
		return height;
	}
    private void setHeight(double value)
	{
		height = value;
	}
	
	/**
 * Gets the list of text areas placed on this page.
 * @return A generic read-only list of text areas that exist on this page.
 */
	public List<TextArea> getTextAreas()
	{
		return textAreasView;
	}
	
	/**
 * Gets the list of image areas placed on this page.
 * @return A generic read-only list of image areas that exist on this page.
 */
	public List<ImageArea> getImageAreas()
	{
		return imageAreasView;
	}
	
	/**
 * Adds a text area to the page.
 * @param textArea An instance of TextArea to be added.
 */
	void addTextArea(TextArea textArea)
	{
		// A null area is ignored. Adding also sets the area's page back-reference to this page.
		if (textArea != null)
		{
			textAreaList.add(textArea);
			textArea.setPage(this);
		}
	}
	
	/**
 * Adds a range of text areas to the page.
 * @param textAreas A list of areas to be added.
 */
	void addTextAreas(com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.IEnumerable<TextArea> textAreas)
	{
		// Every element must be non-null, because setPage is called on each element.
		for (TextArea textArea : textAreas)
		{
			textAreaList.add(textArea);
			textArea.setPage(this);
		}
	}
	
	/**
 * Adds an image area to the page.
 * @param imageArea An instance of ImageArea to be added.
 */
	void addImageArea(ImageArea imageArea)
	{
		if (imageArea != null)
		{
			imageAreaList.add(imageArea);
			imageArea.setPage(this);
		}
	}
	
	/**
 * Adds a range of image areas to the page.
 * @param imageAreas A list of areas to be added.
 */
	void addImageAreas(com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.IEnumerable<ImageArea> imageAreas)
	{
		for (ImageArea imageArea : imageAreas)
		{
			imageAreaList.add(imageArea);
			imageArea.setPage(this);
		}
	}
	
	/**
 * Removes a text area from the page.
 * @param textArea An instance of TextArea to be removed.
 */
	void removeTextArea(TextArea textArea)
	{
		if (textArea != null)
		{
			// Removal also clears the area's page back-reference.
			textAreaList.remove(textArea);
			textArea.setPage(null);
		}
	}
	
	/**
 * Removes an image area from the page.
 * @param imageArea An instance of ImageArea to be removed.
 */
	void removeImageArea(ImageArea imageArea)
	{
		if (imageArea != null)
		{
			imageAreaList.remove(imageArea);
			imageArea.setPage(null);
		}
	}
}
