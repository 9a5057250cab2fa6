package com.belvovio.parser.internal.rendering2;

abstract class NonVisualProps implements Cloneable{

	abstract int getKind();
	
	/**
	 * Makes a copy of this instance of existing properties.
	 */
	final NonVisualProps copyProps() {
		// The shallow clone shares references, so the mutable fill and text info are deep-copied
		// below, letting the copy be edited without changing the original.
		NonVisualProps props = (NonVisualProps)memberwiseClone();
		if (textInfo != null) {
			props.textInfo = textInfo.copy();
		}
		if (fill != null) {
			props.fill = fill.copy();
		}

		return props;
	}

	private ShapeFill fill;

	/**
	 * Gets fill properties.
	 */
	final ShapeFill getShapeFill() {
		return fill;
	}

	/**
	 * Sets fill properties.
	 * 
	 */
	final void setShapeFill(ShapeFill value) {
		fill = value;
	}

	private ShapeTextInfo textInfo;

	/**
	 * Gets text properties.
	 */
	final com.belvovio.parser.internal.rendering2.ShapeTextInfo getTextInfo() {
		return textInfo;
	}

	/**
	 * Sets text properties.
	 * 
	 */
	final void setTextInfo(ShapeTextInfo value) {
		textInfo = value;
	}

	private Object memberwiseClone() {
	        try {
	            return this.clone();
	        } catch (CloneNotSupportedException e) {
	             // Cannot happen while this class implements Cloneable; it is wrapped so that
	             // callers need no checked exception.
	             throw new IllegalStateException(e);
	        }
	    }
}
