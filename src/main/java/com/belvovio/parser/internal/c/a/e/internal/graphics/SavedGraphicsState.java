package com.belvovio.parser.internal.c.a.e.internal.graphics;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

class SavedGraphicsState
{
	private AffineTransform transform;

    private AffineTransform clipTransform;

    private Shape clip;

    private Stroke stroke;

    private Paint paint;

    private Font font;

    private Composite composite;

    private RenderingHints renderingHints; 
	
    /**
     * The clip and other attributes are read under contentToView, so the stored clip is in that
     * coordinate space, while the stored transform is the one in place before the call.
     */
    public SavedGraphicsState(Graphics2D graphics, AffineTransform contentToView)
    {
		transform = graphics.getTransform();
		clipTransform = new AffineTransform(contentToView);
		// The finally block restores the caller's transform even if a getter throws, so building
		// this object leaves the graphics transform unchanged.
		try 
		{ 
			// read the state as seen under the given transform, then put the original back
			graphics.setTransform(contentToView); 
			clip = graphics.getClip();
			stroke = graphics.getStroke();
			paint = graphics.getPaint();
			font = graphics.getFont();
			composite = graphics.getComposite();
			renderingHints = graphics.getRenderingHints();		
		} 
		finally { graphics.setTransform(transform); }
	}
    
	public void restore(Graphics2D graphics)
	{
		// The clip is applied under the transform it was read with, then the saved transform
		// is put back.
		graphics.setTransform(clipTransform);
		graphics.setClip(clip);
		graphics.setTransform(transform);
		graphics.setStroke(stroke);
		graphics.setPaint(paint);
		graphics.setFont(font);
		graphics.setComposite(composite);
		graphics.setRenderingHints(renderingHints);
	}
	
	/**
	 * Returns the stored reference, not a copy.
	 */
	public Shape getClip()
	{
		return clip;
	}	
}
