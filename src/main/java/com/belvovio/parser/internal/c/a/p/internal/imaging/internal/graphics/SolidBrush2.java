package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;

import java.awt.Paint;

public final class SolidBrush2 extends Brush2 {

	
	/**
	 * Cleared only by SystemBrushes for its shared brushes; while false, setColor throws and an
	 * explicit dispose throws.
	 */
	boolean modifiable = true;

	
	/**
	 * The brush owns this instance; the constructor and setColor copy into it, so later changes to
	 * the caller's color do not reach the brush.
	 */
	private final ArgbColor color = new ArgbColor();
	@Override
	protected Paint getPaint() {
		return this.color.toPaint();
	}
	
	public SolidBrush2(ArgbColor color) {
		color.copyTo(this.color);
	}

	
	/**
	 * Gets the color of this {@link SolidBrush2} object.
	 * 
	 * @return The {@link ArgbColor} structure that represents the color of this
	 *         {@link SolidBrush2} object.
	 */
	public ArgbColor getColor() {
		// Returns the owned instance itself, so changes made through it bypass the modifiable
		// check in setColor.
		return color;
	}

	/**
	 * Sets the color of this {@link SolidBrush2} object.
	 * 
	 * @param value
	 *            The {@link ArgbColor} structure that represents the color of this
	 *            {@link SolidBrush2} object.
	 */
	public void setColor(ArgbColor value) {
		if (this.modifiable) 
			value.copyTo(color);
		else
			throw new ArgumentException("This SolidBrush object can't be modified.");
	}

	@Override
	public Object deepClone() {		
		if (this.isDisposed())
			throw new ArgumentException("Parameter is invalid.");
		ArgbColor clonedColor = this.color.deepCopy();
		// The clone's name is set to the ARGB value formatted as hex; copy() keeps the copied name
		// unchanged.
		clonedColor.name = StringUtils.format("{0:x}", new Object[] { clonedColor.toArgb() });
		return new SolidBrush2(clonedColor);	
	}

	public SolidBrush2 copy() {		
		if (this.isDisposed())
			throw new ArgumentException("Parameter is invalid.");
		return new SolidBrush2(color.deepCopy());
	}

	@Override
	protected void dispose(boolean disposing) {
		// Unmodifiable brushes must not be disposed explicitly
		if (!this.modifiable && disposing)
			throw new ArgumentException("This SolidBrush object can't be modified.");
		this.markDisposed();
	}

};
