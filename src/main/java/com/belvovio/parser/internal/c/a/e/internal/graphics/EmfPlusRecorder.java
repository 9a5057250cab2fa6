/*
 * Renderer variant that, during construction, applies a fresh identity to the device matrix and
 * then sets the device matrix from the base transform.
 */
package com.belvovio.parser.internal.c.a.e.internal.graphics;

import com.belvovio.parser.internal.bitmap.Graphics2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;

public class EmfPlusRecorder extends GraphicsRenderer
{		
	public EmfPlusRecorder(Graphics2 canvas, Matrix2 baseMatrix)
	{
		super(canvas, baseMatrix);
		device.applyMatrix(Matrix2.IDENTITY.copy());
		device.setMatrix(Matrix2.of(baseTransform));
	}		
}
