/*
 * Base for Paint implementations that wrap a paint supplied by a subclass and keep their own
 * Matrix. When Java2D requests a paint context, an invertible matrix is combined with the device
 * transform before the base paint builds the context. The translate, rotate, scale and apply
 * methods change the matrix in place, getMatrix hands out only a clone, and copy clones it again.
 */
package com.belvovio.parser.internal.drawing3;

import com.belvovio.parser.internal.vendor.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.imaging.core.internal.util.DeepCloneable;
import com.belvovio.parser.internal.vendor.imaging.core.system.IDisposable;
import com.belvovio.parser.internal.vendor.imaging.core.internal.graphics.Matrix;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public abstract class TransformablePaint implements DeepCloneable, IDisposable, Paint, Cloneable
{
	/**
	 * setMatrix and applyMatrix reject non-invertible input, while translate, rotate and scale
	 * apply no such check.
	 */
	private Matrix matrix = new Matrix();

	protected boolean disposed = false;

	protected abstract Paint getBasePaint();

	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
	{
		return createPaintContext(cm, deviceBounds, userBounds, xform, hints);
	}

	protected PaintContext createPaintContext(ColorModel model, Rectangle rectangle, Rectangle2D userBounds, AffineTransform transform, RenderingHints hints)
	{
		// A matrix that is not invertible, such as one scaled by zero, is skipped and the base
		// paint gets the transform as passed.
		if (getMatrix().isInvertible())
		{
			Matrix.multiply(transform, matrix.getTransform(), 1);
		}
		return getBasePaint().createContext(model, rectangle, userBounds, transform, hints);
	}

	protected boolean isDisposed()
	{
		return disposed;
	}

	protected void markDisposed()
	{
		disposed = true;
	}

	@Override
	public int getTransparency()
	{
		// After markDisposed, transparency is reported as OPAQUE without touching the base paint.
		if (isDisposed())
			return Transparency.OPAQUE;
		return getBasePaint().getTransparency();
	}

	@Override
	public abstract Object deepClone();

	@Override
	public void dispose()
	{
		// Only forwards to the onDispose hook, which is empty here; the disposed flag is set by
		// markDisposed, not here.
		onDispose(true);
	}

	protected void onDispose(boolean disposing)
	{
	}

	protected TransformablePaint copy()
	{
		// Object.clone copies fields shallowly, so the matrix is replaced by its own clone to keep
		// the copy's transformations separate.
		TransformablePaint copied = (TransformablePaint) cloneObject();
		copied.matrix = this.matrix.cloneMatrix();
		return copied;
	}

	public Matrix getMatrix()
	{
		return matrix.cloneMatrix();
	}

	public void setMatrix(Matrix value)
	{
		if (value == null)
			throw new ArgumentNullException("Value cannot be null");
		if (!value.isInvertible())
			throw new ArgumentException("Value is not valid");

		// The field is not reassigned; copyTo writes value into the existing matrix.
		value.copyTo(matrix);
	}

	protected void translate(float dx, float dy)
	{
		translate(dx, dy, 0);
	}

	protected void translate(float dx, float dy, int order)
	{
		matrix.translate(dx, dy, order);
	}

	protected void resetMatrix()
	{
		matrix.reset();
	}

	protected void rotate(float angle)
	{
		rotate(angle, 0);
	}

	protected void rotate(float angle, int order)
	{
		matrix.rotate(angle, order);
	}

	protected void scale(float sx, float sy)
	{
		scale(sx, sy, 0);
	}

	protected void scale(float sx, float sy, int order)
	{
		matrix.scale(sx, sy, order);
	}

	protected void concatenateMatrix(Matrix value)
	{
		applyMatrix(value, 0);
	}

	// order 0 prepends the given matrix, any other value appends it
	protected void applyMatrix(Matrix value, int order)
	{
		if (value == null)
		{
			throw new ArgumentNullException("Value of 'matrix' cannot be null");
		}
		if (!value.isInvertible())
		{
			throw new ArgumentException("Value of 'matrix' is invalid");
		}

		Matrix valueCopy = value.cloneMatrix();
		// Example: with matrix a translation by (10, 0) and value a scale by 2, order 0 gives
		// value times matrix, so points are translated and then scaled; any other order gives
		// matrix times value, scaling first.
		if (order == 0)
		{
			valueCopy.getTransform().concatenate(matrix.getTransform()); // valueCopy = valueCopy * matrix
			matrix.getTransform().setTransform(valueCopy.getTransform()); // matrix = valueCopy
		}
		else
		{
			matrix.getTransform().concatenate(valueCopy.getTransform());
		}
	}

	protected Object cloneObject()
	{
		try
		{
			// CloneNotSupportedException is rethrown unchecked as IllegalStateException.
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
