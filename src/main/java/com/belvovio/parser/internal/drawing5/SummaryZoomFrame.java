/*
 * Holds a summary zoom frame's picture fill, an int layout value and its collection of summary
 * zoom sections. The constructor creates each of these parts with the frame as their parent.
 */
package com.belvovio.parser.internal.drawing5;

public class SummaryZoomFrame extends GraphicalObject implements ISummaryZoomFrame
{
	final PictureFillFormat getPictureFillFormat()
	{
		return pictureFillFormat;
	}
	private void setPictureFillFormat(PictureFillFormat value)
	{
		pictureFillFormat = value;
	}
	private PictureFillFormat pictureFillFormat;

	public final int getLayout()
	{
		return layout;
	}
	final void setLayout(int value)
	{
		layout = value;
	}
	private int layout;

	public final ISummaryZoomSectionCollection getSummaryZoomCollection()
	{
		return summaryZoomCollection;
	}
	private ISummaryZoomSectionCollection summaryZoomCollection;

	SummaryZoomFrame(ShapeCollection parentImmediate)
	{
		super(parentImmediate);
		summaryZoomCollection = new SummaryZoomSectionCollection(this);
		setPictureFillFormat(new PictureFillFormat(this));
	
		// The mode is set right after the fill is created, so every new frame starts with picture
		// fill mode 1.
		getPictureFillFormat().setPictureFillMode(1);
		lineFormat = new LineFormat(this);
		setPlaceholder(new SummaryZoomPlaceholder(this));
	}
}
