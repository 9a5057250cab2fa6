package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;

/**
 * Implements optional parameters used to configure viewer generation.
 */
public class ViewerOptions
{
    private boolean showText = true;

    /**
     * Gets a value indicating whether to show text.
     * 
     * @return {@code true} if text shown; otherwise, {@code false}.
     */
    public final boolean getShowText()
    {
        return this.showText;
    }

    /**
     * Sets a value indicating whether to show text.
     */
    public final void setShowText(boolean value)
    {
        this.showText = value;
    }

    private boolean showImages = true;

    /**
     * Gets a value indicating whether to show images.
     * 
     * @return {@code true} if images shown; otherwise, {@code false}.
     */
    public final boolean getShowImages()
    {
        return this.showImages;
    }

    /**
     * Sets a value indicating whether to show images.
     */
    public final void setShowImages(boolean value)
    {
        this.showImages = value;
    }

    /**
     * Page width, height, count and rotation have no setters here, so they keep their default of
     * zero.
     */
    private int pageWidth;

    /**
     * Gets the width of a page.
     */
    public final int getPageWidth()
    {
        return this.pageWidth;
    }

    private int pageHeight;

    /**
     * Gets the height of a page.
     */
    public final int getPageHeight()
    {
        return this.pageHeight;
    }

    private int pageCount;

    /**
     * Gets the number of pages.
     */
    public final int getPageCount()
    {
        return this.pageCount;
    }
	
    private boolean showBorders = true;

    /**
     * Gets a value indicating whether page borders are displayed.
     * 
     * @return {@code true} if page borders are displayed; otherwise, {@code false}.
     */
    public final boolean getShowBorders()
    {
        return this.showBorders;
    }

    /**
     * Sets a value indicating whether page borders are displayed.
     */
    public final void setShowBorders(boolean value)
    {
        this.showBorders = value;
    }	

    private boolean enableLinks = true;

    /**
     * Gets a value indicating whether to enable links.
     * 
     * @return {@code true} if links enabled; otherwise, {@code false}.
     */
    public final boolean getEnableLinks()
    {
        return this.enableLinks;
    }
	
    /**
     * Sets a value indicating whether to enable links.
     */
    public final void setEnableLinks(boolean value)
    {
        this.enableLinks = value;
    }

    private boolean showOutlines = true;
    
    /**
     * Gets a value indicating whether to show outline.
     * 
     * @return {@code true} if outline shown; otherwise, {@code false}.
     */
    public final boolean getShowOutlines()
    {
        return this.showOutlines;
    }
    
    /**
     * Sets a value indicating whether to show outline.
     */
    public final void setShowOutlines(boolean value)
    {
        this.showOutlines = value;
    }

    private boolean enableSearch = true;

    /**
     * Gets a value indicating whether to enable search.
     * 
     * @return {@code true} if search enabled; otherwise, {@code false}.
     */
    public final boolean getEnableSearch()
    {
        return this.enableSearch;
    }
   	
    /**
     * Sets a value indicating whether to enable search.
     */
    public final void setEnableSearch(boolean value)
    {
        this.enableSearch = value;
    }

    private boolean enableZoom = true;

    /**
     * Gets a value indicating whether to enable zoom.
     * 
     * @return {@code true} if zoom is enabled; otherwise, {@code false}.
     */		
    public final boolean getEnableZoom()
    {
        return this.enableZoom;
    }
	
    /**
     * Sets a value indicating whether to enable zoom.
     */	
    public final void setEnableZoom(boolean value)
    {
        this.enableZoom = value;
    }

    private boolean enableScroll = true;

    /**
     * Gets a value indicating whether to enable scrolling.
     * 
     * @return {@code true} if scrolling is enabled; otherwise, {@code false}.
     */		
    public final boolean getEnableScroll()
    {
        return this.enableScroll;
    }
	
    /**
     * Sets a value indicating whether to enable scrolling.
     */		
    public final void setEnableScroll(boolean value)
    {
        this.enableScroll = value;
    }

    private boolean enableSelection = true;

    /**
     * Gets a value indicating whether to enable text selection.
     * 
     * @return {@code true} if text selection is enabled; otherwise, {@code false}.
     */		
    public final boolean getEnableSelection()
    {
        return this.enableSelection;
    }
	
    /**
     * Sets a value indicating whether to enable text selection.
     */	
    public final void setEnableSelection(boolean value)
    {
        this.enableSelection = value;
    }
	
    private boolean readMode = false;

    /**
     * Gets the read mode state.
     * 
     * @return {@code true} if read mode is enabled; otherwise, {@code false}.
     */			
    public final boolean getReadMode()
    {
		return this.readMode;
    }

    /**
     * Sets the read mode state.
     */
    public final void setReadMode(boolean value)
    {
        this.readMode = value;
    }
	
    private boolean enableToolbar = true;

    /**
     * Gets a value indicating whether to enable the toolbar.
     * 
     * @return {@code true} if toolbar is enabled; otherwise, {@code false}.
     */		
    public final boolean getEnableToolbar()
    {
        return this.enableToolbar;
    }
	
    private boolean enableNavigation = true;

    /**
     * Gets a value indicating whether to enable document navigation.
     * 
     * @return {@code true} if document navigation is enabled; otherwise, {@code false}.
     */		
    public final boolean getEnableNavigation()
    {
        return this.enableNavigation;
    }
	
    /**
     * Sets a value indicating whether to enable document navigation.
     */		
    public final void setEnableNavigation(boolean value)
    {
        this.enableNavigation = value;		
    }
	
    /**
     * Default font size.
     */
    private int fontSize;
    			
    public final int getFontSize()
    {
        return this.fontSize;
    }
    
    /**
     * Sets default font size.
     */
    public final void setFontSize(int value)
    {
        this.fontSize = value;
    }
    
    private int rotation;
    
    /**
     * Gets the page rotation.
     * 
     * @return page rotation angle.
     */
    public final int getRotation()
    {
        return this.rotation;
    }

    private byte[] fontData;

    /**
     * Gets the font data.
     * 
     * @return the font data.
     */
    public final byte[] getFontData()
    {
        return this.fontData;
    }

    /**
     * Sets the font data.
     */
    public final void setFontData(byte[] value)
    {
        this.fontData = value;
    }

    private String title;

    /**
     * The text used as title of the viewer.
     * 
     * @return the viewer title.
     */
    public final String getTitle()
    {
		return this.title;
    }
    
    /**
     * Sets the text that will appear as title of the viewer.
     */
    public final void setTitle(String value)
    {
        this.title = value;
    }

    private String fontName = "Arial";

    /**
     * Gets font name used in document.
     * 
     * @return the font name.
     */
    public final String getFontName()
    {
        return this.fontName;
    }

    /**
     * Gets a collection of toolbar items.
     * 
     * @return a collection of toolbar items.
     */
    public final Dictionary<String, String> getToolbarItems()
    {
        return this.toolbarItems;
    }
    private Dictionary<String, String> toolbarItems = new Dictionary<String, String>();
	
    /**
     * Gets a collection of side panel buttons.
     * 
     * @return {@link Dictionary} represents side panel buttons where key is button id attribute and value - button title.
     */
    public final Dictionary<String, String> getSidePanelItems()
    {
        return this.sidePanelItems;
    }
    private Dictionary<String, String> sidePanelItems = new Dictionary<String, String>();
	
    /**
     * Gets a collection of menu items.
     * 
     * @return a collection of menu items.
     */
    public final Dictionary<String, String> getMenuItems()
    {		
        return this.menuItems;
    }
    private Dictionary<String, String>  menuItems = new Dictionary<String, String>();
 
    /**
     * Gets a collection of buttons for read mode.
     * 
     * @return a collection of buttons.
     */
    public final Dictionary<String, String>  getCloseItems()
    {		
        return this.closeItems;
    }
    private Dictionary<String, String> closeItems = new Dictionary<String, String>();

    /**
     * Gets a collection of link items.
     * 
     * @return a collection of link items.
     */
    public final Dictionary<String, String> getLinkItems()
    {		
        return this.linkItems;
    }
    private Dictionary<String, String> linkItems = new Dictionary<String, String>();
	   
    /**
     * The default zoom used in viewer.
     * 
     * @return the default zoom percent.
     */
    public final int getZoomPercent()
    {
        return this.zoomPercent;
    }

    /**
     * The setter accepts values from 0 to 100 inclusive and throws for anything else.
     */
    private int zoomPercent = 95;
	
    /**
     * Sets the default zoom used in viewer.
     */
    public final void setZoomPercent(int value)
    {
        // Out-of-range values throw and leave the current zoom unchanged.
        if (value < 0 || value > 100)
            throw new ArgumentException("value");

        this.zoomPercent = value;
    }
}
