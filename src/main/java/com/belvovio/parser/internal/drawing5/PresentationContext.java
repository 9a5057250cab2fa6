/*
 * Holds a set of markup elements together with three collections created along with the object.
 * Each markup slot starts null and is a plain get/set pair that stores the given reference without
 * copying, checking or notifying anything. The three collections have getters only, so callers
 * fill them in place and always get the same instance back.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class PresentationContext extends ThemeStyleBase
{
	/**
	 * Holds an AppProperties element and reads as null until setFillProps stores one.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.AppProperties fillProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.AppProperties getFillProps()
	{
		return fillProps;
	}

	public final void setFillProps(com.belvovio.parser.internal.c.a.s.internal.markup.AppProperties value)
	{
		fillProps = value;
	}
	/**
	 * Holds a FileSharing element and reads as null until setLineProps stores one.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.FileSharing lineProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.FileSharing getLineProps()
	{
		return lineProps;
	}

	public final void setLineProps(com.belvovio.parser.internal.c.a.s.internal.markup.FileSharing value)
	{
		lineProps = value;
	}
	/**
	 * Holds a WorkbookProperties element and may be null when read, like every markup slot here.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.WorkbookProperties effectProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.WorkbookProperties getEffectProps()
	{
		return effectProps;
	}

	public final void setEffectProps(com.belvovio.parser.internal.c.a.s.internal.markup.WorkbookProperties value)
	{
		effectProps = value;
	}
	/**
	 * Holds a WorkbookProtection element; assigning null clears it again.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.WorkbookProtection geometryProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.WorkbookProtection getGeometryProps()
	{
		return geometryProps;
	}

	public final void setGeometryProps(com.belvovio.parser.internal.c.a.s.internal.markup.WorkbookProtection value)
	{
		geometryProps = value;
	}
	/**
	 * Holds a BookViews element, stored by reference, so changes made through the caller's object
	 * show here.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.BookViews textProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.BookViews getTextProps()
	{
		return textProps;
	}

	public final void setTextProps(com.belvovio.parser.internal.c.a.s.internal.markup.BookViews value)
	{
		textProps = value;
	}
	/**
	 * Holds a FunctionGroups element and is replaced outright by each setter call.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.FunctionGroups bodyProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.FunctionGroups getBodyProps()
	{
		return bodyProps;
	}

	public final void setBodyProps(com.belvovio.parser.internal.c.a.s.internal.markup.FunctionGroups value)
	{
		bodyProps = value;
	}
	/**
	 * Holds an ExternalReferenceList element and reads as null until set.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.ExternalReferenceList shadowProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.ExternalReferenceList getShadowProps()
	{
		return shadowProps;
	}

	public final void setShadowProps(com.belvovio.parser.internal.c.a.s.internal.markup.ExternalReferenceList value)
	{
		shadowProps = value;
	}
	/**
	 * Holds a DefinedNameList element and reads as null until set.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.DefinedNameList glowProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.DefinedNameList getGlowProps()
	{
		return glowProps;
	}

	public final void setGlowProps(com.belvovio.parser.internal.c.a.s.internal.markup.DefinedNameList value)
	{
		glowProps = value;
	}
	/**
	 * Holds a CalcProperties2 element and reads as null until set.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.CalcProperties2 sceneProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.CalcProperties2 getSceneProps()
	{
		return sceneProps;
	}

	public final void setSceneProps(com.belvovio.parser.internal.c.a.s.internal.markup.CalcProperties2 value)
	{
		sceneProps = value;
	}
	/**
	 * Holds a ReferenceElement2 element and reads as null until set.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.ReferenceElement2 bevelProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.ReferenceElement2 getBevelProps()
	{
		return bevelProps;
	}

	public final void setBevelProps(com.belvovio.parser.internal.c.a.s.internal.markup.ReferenceElement2 value)
	{
		bevelProps = value;
	}
	/**
	 * Holds a CustomWorkbookViews element and reads as null until set.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.CustomWorkbookViews reflectProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.CustomWorkbookViews getReflectProps()
	{
		return reflectProps;
	}

	public final void setReflectProps(com.belvovio.parser.internal.c.a.s.internal.markup.CustomWorkbookViews value)
	{
		reflectProps = value;
	}
	/**
	 * Holds a PivotCaches element and reads as null until set.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.PivotCaches outlineProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.PivotCaches getOutlineProps()
	{
		return outlineProps;
	}

	public final void setOutlineProps(com.belvovio.parser.internal.c.a.s.internal.markup.PivotCaches value)
	{
		outlineProps = value;
	}
	/**
	 * Holds an OleObject2 element and reads as null until set.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.OleObject2 tableProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.OleObject2 getTableProps()
	{
		return tableProps;
	}

	public final void setTableProps(com.belvovio.parser.internal.c.a.s.internal.markup.OleObject2 value)
	{
		tableProps = value;
	}
	/**
	 * Holds a SmartTagList element and reads as null until set.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.SmartTagList chartProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.SmartTagList getChartProps()
	{
		return chartProps;
	}

	public final void setChartProps(com.belvovio.parser.internal.c.a.s.internal.markup.SmartTagList value)
	{
		chartProps = value;
	}
	/**
	 * Holds an ExportSettingsElement and reads as null until set.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.ExportSettingsElement imageProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.ExportSettingsElement getImageProps()
	{
		return imageProps;
	}

	public final void setImageProps(com.belvovio.parser.internal.c.a.s.internal.markup.ExportSettingsElement value)
	{
		imageProps = value;
	}
	/**
	 * The setter keeps the caller's array itself, so later edits to that array show through
	 * getTabStops, and the getter hands out that same array.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.RecoverySettings[] tabStops;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.RecoverySettings[] getTabStops()
	{
		return tabStops;
	}

	public final void setTabStops(com.belvovio.parser.internal.c.a.s.internal.markup.RecoverySettings[] value)
	{
		tabStops = value;
	}
	/**
	 * Holds a WebPublishList element and reads as null until set.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.WebPublishList hyperlinks;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.WebPublishList getHyperlinks()
	{
		return hyperlinks;
	}

	public final void setHyperlinks(com.belvovio.parser.internal.c.a.s.internal.markup.WebPublishList value)
	{
		hyperlinks = value;
	}
	/**
	 * Holds an ExtListElement and reads as null until set; setting null clears it.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.ExtListElement layoutProps;

	public final com.belvovio.parser.internal.c.a.s.internal.markup.ExtListElement getLayoutProps()
	{
		return layoutProps;
	}

	public final void setLayoutProps(com.belvovio.parser.internal.c.a.s.internal.markup.ExtListElement value)
	{
		layoutProps = value;
	}


    /**
     * Created with the object and never replaced, because no setter exists, so getContext returns
     * this same instance every time.
     */
    private ResourceCollection context = new ResourceCollection();

    public final ResourceCollection getContext()
	{
		return context;
	}

    /**
     * Callers add and remove entries through the returned list; the list reference itself stays
     * fixed.
     */
    private List<TextDescriptor> items = new List<TextDescriptor>();

    public final List<TextDescriptor> getItems()
	{
		return items;
	}

    /**
     * Stored as the concrete DocumentProperties but exposed only through the IDocumentProperties
     * interface.
     */
    private DocumentProperties documentProps = new DocumentProperties();

    public final IDocumentProperties getDocumentProps()
	{
		return documentProps;
	}
}
