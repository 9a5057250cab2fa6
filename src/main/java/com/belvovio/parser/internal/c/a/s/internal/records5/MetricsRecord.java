/*
 * Record holding eight 16-bit values: four bounds, horizontal and vertical resolution, and an x
 * and y offset, each with a plain getter and setter and no range checks.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

/**
 Record with bounds, resolution and offsets.
 
*/
public class MetricsRecord extends StructureBase
{
	private short left;
	
	public final short getLeft(){
		return left;
	}

	public final void setLeft(short value){
		left = value;			
	}

	private short top;
	
	public final short getTop(){
		return top;
	}

	public final void setTop(short value){
		top = value;			
	}

	private short right;
	
	public final short getRight(){
		return right;
	}

	public final void setRight(short value){
		right = value;			
	}

	private short bottom;
	
	public final short getBottom(){
		return bottom;
	}

	public final void setBottom(short value){
		bottom = value;			
	}

	/**
	 * As a short, a resolution above 32767 cannot be held without wrapping to a negative value.
	 */
	private short horizontalDpi;
	
	public final short getHorizontalDpi(){
		return horizontalDpi;
	}

	public final void setHorizontalDpi(short value){
		horizontalDpi = value;			
	}

	private short verticalDpi;
	
	public final short getVerticalDpi(){
		return verticalDpi;
	}

	public final void setVerticalDpi(short value){
		verticalDpi = value;			
	}

	private short xOffset;
	
	public final short getXOffset(){
		return xOffset;
	}

	public final void setXOffset(short value){
		xOffset = value;			
	}

	private short yOffset;
	
	public final short getYOffset(){
		return yOffset;
	}

	public final void setYOffset(short value){
		yOffset = value;			
	}

	/**
	 * Initializes a new instance of the {@link MetricsRecord} class.
	 * @param header Record header.
	 */
	public MetricsRecord(StructureBase header)
	{
		// The StructureBase copy constructor takes position, size and length from header; the
		// eight values here start at zero until set.
		super(header);
	}
}
