/*
 * Builds an arrowhead outline with its tip at the origin and its base at y = -height, storing it
 * in fillPath when closed and in strokePath when open. The width, height and tail-length setters
 * rebuild the outline through updatePath, and the width and height setters also reset strokeWidth
 * through updateRatio.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

public class ArrowShape extends FillStrokePath  implements IDisposable
{
	private boolean closed;
	
	private float height;
	
	private float tailLength;
	
	private float width;

	/**
	 * Arrow fields are copied through the setters, which rebuild only when a value differs from
	 * this object's current field.
	 */
	ArrowShape(FillStrokePath source) {
		FillStrokePath.copyState(source, this);
		if (source instanceof ArrowShape)
		{
			ArrowShape source2 = (ArrowShape) source;
			this.setWidth(source2.getWidth());
			this.setHeight(source2.getHeight());
			this.setClosed(source2.isClosed());
			this.setTailLength(source2.getTailLength());
		}

	}

	  public ArrowShape(float width, float height) {
		  this(width, height, true);
	}
	  
	  public ArrowShape(float width, float height, boolean closed) {
		// Runs first, since reset and the default assignments would overwrite the fields assigned
		// below.
		initDefaults();
		
		this.width = width;
		this.height = height;
		this.closed = closed;
		
		updateRatio();
		updatePath();
	}
	  
	private void updateRatio() {
		// Width 4 and height 2 give 0.5; width 0 gives infinity, or NaN when height is also 0.
		strokeWidth = height / width;
	}
	  
	public float getHeight() {
		return height;
	}
	
	public void setHeight(float value) {
		if (value != height)
		{
			height = value;
			
			updateRatio();
			updatePath();
		}
	}
	
	public boolean isClosed() {
		return closed;
	}
	
	public void setClosed(boolean value) {
		closed = value;
	}
	
	public float getTailLength() {
		return tailLength;
	}
	
	public void setTailLength(float value) {
		if (value != tailLength)
		{
			tailLength = value;
			
			updatePath();
		}
	}
	
	public float getWidth() {
		return width;
	}
	
	public void setWidth(float value) {
		if (value != width)
		{
			width = value;
			
			updateRatio();
			updatePath();
		}
	}
	
	void initDefaults() {
		reset();
		
		flatness = 1.0f;
		fillRule = 3;
		closed = true;
		tailLength = 0;
		width = 0;
		height = 0;
		strokeWidth = 1.0f;
	}
	
	@Override
	public Object deepClone() {
		ArrowShape clone = new ArrowShape(width, height, closed);
		FillStrokePath.copyState(this, clone);
		
		// Set on the field directly, so no updatePath runs for it here.
		clone.tailLength = tailLength;
		
		return clone;
	}
	
	private void updatePath() {
		// Only one path field is written; the other keeps its previous value.
		if (closed)
		{
			fillPath = buildClosedPath();
		}
		else
		{
			strokePath = buildOpenPath();
		}
	}
	
	private GraphicsPath2 buildClosedPath() {
		float width2 = width * 0.5f;
		float height2 = height;
		float height3 = tailLength;
		
		GraphicsPath2 path = new GraphicsPath2();
		// Width 4, height 3 and tail length 1 trace (-2,-3), (0,0), (2,-3), (0,-2), then close.
		path.addLine(-width2, -height2, 0, 0);
		path.addLine(0, 0, width2, -height2);
		if (height3 != 0.0)
			path.addLine(width2, -height2, 0, -height2 + height3);

		path.closeOpenFigure();
		
		return path;
	}
	
	private GraphicsPath2 buildOpenPath() {
		float width2 = width * 0.5f;
		float height2 = height;
		
		GraphicsPath2 path = new GraphicsPath2();
		path.addLine(-width2, -height2, 0, 0);
		path.addLine(0, 0, width2, -height2);
		
		return path;
	}

}
