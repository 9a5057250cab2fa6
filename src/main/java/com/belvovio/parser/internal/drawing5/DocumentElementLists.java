/*
 * Holds eleven typed lists that group document elements by kind, and each getter returns the held
 * list itself rather than a copy, so changes made through a returned list are seen by every later
 * call. Each list is created when the object is built, eight by field initializers and three in
 * the constructor, so no getter returns null on a fresh instance.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class DocumentElementLists
{
	private List<Brush2> paragraphs = new List<Brush2>();

	public final List<Brush2> getParagraphs()
	{
		return paragraphs;
	}

	private List<AxisFormat> lines = new List<AxisFormat>();

	public final List<AxisFormat> getLines()
	{
		return lines;
	}

	private List<CanvasTransform> shapes = new List<CanvasTransform>();

	public final List<CanvasTransform> getShapes()
	{
		return shapes;
	}

	private List<ChartElement3> pictures = new List<ChartElement3>();

	public final List<ChartElement3> getPictures()
	{
		return pictures;
	}

	private List<SceneShape> hyperlinks = new List<SceneShape>();

	public final List<SceneShape> getHyperlinks()
	{
		return hyperlinks;
	}

	private List<Mapping> bookmarks = new List<Mapping>();

	public final List<Mapping> getBookmarks()
	{
		return bookmarks;
	}

	private List<ElementAttributes> comments = new List<ElementAttributes>();

	public final List<ElementAttributes> getComments()
	{
		return comments;
	}

	private List<InkPath> sections;

	public final List<InkPath> getSections()
	{
		return sections;
	}

	private List<LabelFormat> footnotes = new List<LabelFormat>();

	public final List<LabelFormat> getFootnotes()
	{
		return footnotes;
	}

	private List<DocumentElement2> endnotes;

	public final List<DocumentElement2> getEndnotes()
	{
		return endnotes;
	}

	private List<TraceView> notes;

	public final List<TraceView> getNotes()
	{
		return notes;
	}

	/**
	 * Package-private, so only code in this package creates instances; it fills the three list
	 * fields that have no initializer.
	 */
	DocumentElementLists()
	{
		sections = new List<InkPath>();
		endnotes = new List<DocumentElement2>();
		notes = new List<TraceView>();
	}
}
