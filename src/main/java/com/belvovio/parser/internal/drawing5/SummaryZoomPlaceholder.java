/*
 * Draws a summary-zoom frame by drawing each section's content in turn. Nothing is drawn when
 * interruption is requested, the shape is hidden or any frame coordinate is NaN. Otherwise it
 * multiplies in a matrix built from the frame's x and y, draws each section with the same
 * renderer, options and token, then restores the transform.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

class SummaryZoomPlaceholder extends BaseRenderer
{
	public SummaryZoomPlaceholder(SummaryZoomFrame frame)
	{
		super(frame);
	}
	
	@Override
	void drawContent(PageRenderer renderer, RenderOptions options, InterruptionToken token)
	{
		// Throws here, before any drawing, when interruption has been requested.
		token.throwIfInterruptionRequested();
		
		if (this.getShape().getHidden())
		{
			return;
		}
		
		ShapeFrame frame = this.getFrame2();
		float x = frame.getX();
		float y = frame.getY();
		float width = frame.getWidth();
		float height = frame.getHeight();
		
		// Check for invalid values.
		if(FloatHelper.isNaN(x) || FloatHelper.isNaN(y) || FloatHelper.isNaN(width) || FloatHelper.isNaN(height))
		return;
		
		// The hidden and NaN returns come before this push, so those paths owe no
		// restoreTransform.
		renderer.multiplyTransform(new Matrix2(1f, 0f, 0f, 1f, x, y));
		
		// The cast needs the shape to be a SummaryZoomFrame.
		Iterator iterator = ((SummaryZoomFrame)this.getShape()).getSummaryZoomCollection().iterator();
		
		try
		{
			while (iterator.hasNext())
			{
				SummaryZoomSection summaryZoomSection = (SummaryZoomSection)iterator.next();
				summaryZoomSection.getContent().drawContent(renderer, options, token);
			}
		}
		finally
		{
			// Runs even when drawing a section throws, but disposes the iterator only if it
			// implements IDisposable.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
			
		}
		
		renderer.restoreTransform();
	}
}
