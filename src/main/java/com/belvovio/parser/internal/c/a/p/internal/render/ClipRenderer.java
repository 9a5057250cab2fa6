package com.belvovio.parser.internal.c.a.p.internal.render;

import com.belvovio.parser.internal.c.a.p.internal.adapters.MatrixConverter;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LineLayout;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathElement;

/// <summary>
/// Represents a renderer to get a clip region.
/// </summary>
public class ClipRenderer extends BaseRenderer {
	/**
	 * Holds the enclosing path's canvas while a nested path builds its own; endPath pops it back
	 * so outer geometry is not lost.
	 */
	private final Stack<GraphicsPath2> savedStates = new Stack<GraphicsPath2>();

	/**
	 Get the clip region.
	*/
	public LineLayout getClip() {
		return clip;
	}

	private LineLayout clip;

	/** 
	 Handles a start of a clipping path rendering of an element.
	 
	 @param pathElement The path element.
	*/
	@Override
	public void beginPath(PathElement pathElement) {
		// Push must come before super.beginPath, which replaces the canvas with a new empty path.
		if (getCanvas() != null) {
			savedStates.push(getCanvas());
		}

		super.beginPath((PathElement)pathElement);
	}

	/** 
	 Handles a finalization of a clipping path rendering of an element.
	 
	 @param pathElement The path element.
	*/
	@Override
	public void endPath(PathElement pathElement) {
		// The element transform is applied to the path itself, not to a graphics state, because
		// the clip geometry is collected, not drawn.
		if (pathElement.getTransform() != null) {
			Matrix2 transform = MatrixConverter.toMatrix(pathElement.getTransform());
			try {
				getCanvas().transform(transform);
			} finally {
				if (transform != null) {
					transform.dispose();
				}
			}
		}

		// The first finished path seeds the clip; later paths are unioned in, so the clip covers
		// every path visited by this renderer.
		if (clip == null) {
			clip = new LineLayout(getCanvas());
		} else {
			clip.union(getCanvas());
		}

		// A top-level path pushed nothing, so the pop is skipped and its canvas stays current.
		if (savedStates.size() != 0)
			setCanvas(savedStates.pop());
	}
}
