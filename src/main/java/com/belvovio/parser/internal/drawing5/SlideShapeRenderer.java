/*
 * Extends the base slide renderer so that shapes and paragraphs can carry a RenderEffect and
 * shapes can carry a scale factor, all recorded through the package-level setters before drawing.
 * A shape or text frame with an effect is drawn into an offscreen ARGB bitmap sized to the
 * renderer's dimensions, the effect is applied there, and the bitmap is then drawn over the target
 * canvas at 0,0; everything else goes straight to the base renderer. It also hands out one
 * ShapeHandle per shape and moves that handle when this class changes a shape's location or size.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.cache.TimestampedCache;
import com.belvovio.parser.internal.c.a.s.internal.comparison.DrawingHelper;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.imagedata.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.imagedata.ImageHeaderInfo;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Random2;

import java.util.Iterator;

final class SlideShapeRenderer extends SlideRendererBase
{
	/**
	 * Holds the dimensions passed to create; ensureBitmap sizes both offscreen bitmaps from it.
	 */
	private final Size2 shapeRegistry = new Size2();
	private final Dictionary<IShape, RenderEffect> shapeStates;
	private final Dictionary<Paragraph, RenderEffect> paragraphStates;
	private final Dictionary<IShape, PointF2> shapeTransforms;
	private final Dictionary<IShape, ShapeHandle> shapeHandles;
	/**
	 * Allocated on first use and reused for every later shape with an effect, which is why each
	 * use clears it first.
	 */
	private Bitmap2 shapeBitmap = null;
	private Bitmap2 textBitmap = null;
	private final Random2 depthCounter;

	public static SlideShapeRenderer create(IBaseSlide slide, Size2 dimensions)
	{
		RenderSettings2 settings = new RenderSettings2();
		settings.pointsPerInch = RenderSettings2.convertToPixels(dimensions.copy());
		// Each renderer gets its own new image cache.
		TimestampedCache<ImageHeaderInfo, ImageDecodedEvent> cache = new TimestampedCache(ImageHeaderInfo.class, ImageDecodedEvent.class);
		return new SlideShapeRenderer(slide, cache, settings, dimensions.copy());
	}

	private SlideShapeRenderer(IBaseSlide slide, TimestampedCache<ImageHeaderInfo, ImageDecodedEvent> cache, RenderSettings2 settings, Size2 dimensions)
	{
		super(slide, cache, settings);
		dimensions.copyTo(this.shapeRegistry);
		this.shapeStates = new Dictionary();
		this.paragraphStates = new Dictionary();
		this.shapeTransforms = new Dictionary();
		this.shapeHandles = new Dictionary();
		this.depthCounter = new Random2(0);
	}

	@Override
	public void renderShape(PageRenderer canvas, Shape shape, InterruptionToken interruptionToken)
	{
		boolean effect = false;
		RenderEffect[] stateRef = new RenderEffect[]{null};
		// tryGetValue fills stateRef through a one-element array, the same out-parameter pattern
		// used throughout this class.
		effect = this.shapeStates.tryGetValue(shape, stateRef);
		RenderEffect state = stateRef[0];

		if (effect)
		{
			Bitmap2[] bitmapRef = new Bitmap2[]{this.shapeBitmap};
			ensureBitmap(bitmapRef);
			this.shapeBitmap = bitmapRef[0];
			SizeF2 size = ((SlideSize) this.getSlide().getPresentation().getSlideSize()).toInternalSize().getSize();
			ScaledCanvas scaledCanvas = new ScaledCanvas(this.shapeBitmap, size.getWidth(), size.getHeight());
			try
			{
				// Clearing to ARGB 0 makes the reused bitmap fully transparent, so pixels left by
				// an earlier shape cannot show through when the bitmap is drawn over the canvas.
				scaledCanvas.getGraphics().clear(Color2.fromArgb(0).copy());
				this.renderTransformedShape(scaledCanvas, shape, interruptionToken);
				// The effect is applied to the canvas that already holds the drawn shape.
				state.apply(scaledCanvas);
				DrawingHelper.noOp(scaledCanvas.getResult());
			}
			finally
			{
				if (scaledCanvas != null)
				{
					scaledCanvas.dispose();
				}
			}

			// The whole bitmap is drawn at the canvas origin, after the scaled canvas has been
			// disposed.
			canvas.drawImage(this.shapeBitmap, 0, 0);
		}
		else
		{
			this.renderTransformedShape(canvas, shape, interruptionToken);
		}
	}

	@Override
	public boolean renderTextFrame(PageRenderer canvas, TextFrame textFrame, Matrix2 transform)
	{
		boolean foundFancyFormattingEffect = false;
		// The scan runs only when some paragraph has an effect, and it stops at the first
		// paragraph of this frame that has one.
		if (this.paragraphStates.size() > 0)
		{
			Iterator paragraphIterator = textFrame.getParagraphs().iterator();

			try
			{
				while (paragraphIterator.hasNext())
				{
					Paragraph paragraph = (Paragraph) paragraphIterator.next();
					if (this.paragraphStates.containsKey(paragraph))
					{
						foundFancyFormattingEffect = true;
						break;
					}
				}
			}
			finally
			{
				// A disposable iterator is disposed even when the loop ends early through break.
				if (ObjectCasts.isDisposable(paragraphIterator, IDisposable.class))
				{
					((IDisposable) paragraphIterator).dispose();
				}
			}
		}

		if (foundFancyFormattingEffect)
		{
			Bitmap2[] bitmapRef = new Bitmap2[]{this.textBitmap};
			ensureBitmap(bitmapRef);
			this.textBitmap = bitmapRef[0];
			SizeF2 size = ((SlideSize) this.getSlide().getPresentation().getSlideSize()).toInternalSize().getSize();
			boolean success = false;
			ScaledCanvas canvasBmp = new ScaledCanvas(this.textBitmap, size.getWidth(), size.getHeight());
			try
			{
				canvasBmp.getGraphics().clear(Color2.fromArgb(0).copy());

				// The base renderer draws the text into the bitmap, and its result decides whether
				// effects are applied and whether the bitmap reaches the canvas.
				success = super.renderTextFrame(canvasBmp, textFrame, transform);
				if (success)
				{
					Iterator iterator = textFrame.getParagraphs().iterator();

					try
					{
						while (iterator.hasNext())
						{
							Paragraph paragraph = (Paragraph) iterator.next();
							RenderEffect[] stateRef = new RenderEffect[]{null};
							boolean stateFound = this.paragraphStates.tryGetValue(paragraph, stateRef);
							RenderEffect state = stateRef[0];
							// Effects are applied in paragraph order, all to the same bitmap, so
							// later effects are applied on top of earlier ones.
							if (stateFound)
							{
								state.apply(canvasBmp);
							}
						}
					}
					finally
					{
						if (ObjectCasts.isDisposable(iterator, IDisposable.class))
						{
							((IDisposable) iterator).dispose();
						}
					}
				}

			}
			finally
			{
				if (canvasBmp != null)
				{
					canvasBmp.dispose();
				}
			}

			if (success)
			{
				canvas.drawImage(this.textBitmap, 0, 0);
			}

			// A failed render draws nothing and returns false to the caller.
			return success;
		}
		else
		{
			return super.renderTextFrame(canvas, textFrame, transform);
		}
	}

	private void renderTransformedShape(PageRenderer canvas, Shape shape, InterruptionToken interruption)
	{
		PointF2 translation = new PointF2();
		PointF2[] translationRef = new PointF2[]{translation};
		boolean effect = this.shapeTransforms.tryGetValue(shape, translationRef);
		translationRef[0].copyTo(translation);

		if (effect)
		{
			// Scale the shape around its own position
			IShapeFrame frame = shape.getFrame();
			Matrix2 transform = new Matrix2();
			transform.translate(frame.getX(), frame.getY());
			// The stored point serves as scale factors: with frame x at 100 and an x factor of 2,
			// a point at 100 stays at 100 and a point at 150 moves to 200.
			transform.scale(translation.x, translation.y);
			transform.translate(-frame.getX(), -frame.getY());
			canvas.multiplyTransform(transform);
			try
			{
				super.renderShape(canvas, shape, interruption);
			}
			finally
			{
				// Restoring in finally keeps the canvas transform balanced even if the base
				// renderer throws.
				canvas.restoreTransform();
			}
		}
		else
		{
			super.renderShape(canvas, shape, interruption);
		}
	}

	private void ensureBitmap(Bitmap2[] bitmap)
	{
		if (bitmap[0] == null)
		{
			bitmap[0] = new Bitmap2(this.shapeRegistry.getWidth(), this.shapeRegistry.getHeight(), 2498570 /* 32bpp ARGB pixel format */);
			// Both bitmaps are set to 96 dpi on both axes.
			float resolution = 96.0F;
			bitmap[0].setResolution(resolution, resolution);
		}
	}

	final void clearCaches()
	{
		// Shape handles are not cleared here; they stay registered until removeShapeHandle.
		this.shapeStates.clear();
		this.paragraphStates.clear();
		this.shapeTransforms.clear();
	}

	final Random2 getDepthCounter()
	{
		return this.depthCounter;
	}

	final void setShapeState(IShape shape, RenderEffect state)
	{
		this.shapeStates.set_Item(shape, state);
	}

	final void setParagraphState(Paragraph paragraph, RenderEffect state)
	{
		this.paragraphStates.set_Item(paragraph, state);
	}

	final void setShapeTransform(IShape shape, PointF2 transform)
	{
		this.shapeTransforms.set_Item(shape, transform.copy());
	}

	final boolean tryGetShapeTransform(IShape shape, PointF2[] transform)
	{
		return this.shapeTransforms.tryGetValue(shape, transform);
	}

	final void updateShapeTransform(IShape shape, PointF2 transform)
	{
		// The handle is moved only when updateLocation reports a change.
		if (((Shape) shape).updateLocation(transform.copy()))
		{
			this.refreshShapeHandle(shape, transform.copy());
		}
	}

	final void setShapeCoordinate(IShape shape, boolean isHorizontal, float coordinate)
	{
		if (isHorizontal)
		{
			shape.setX(coordinate);
		}
		else
		{
			shape.setY(coordinate);
		}

		// The handle gets the frame's x and y read after the change, so the other axis keeps its
		// current value.
		IShapeFrame frame = shape.getFrame();
		PointF2 center = new PointF2(frame.getX(), frame.getY());
		this.refreshShapeHandle(shape, center);
	}

	final void resizeShape(Shape shape, boolean isHorizontal, float sizeParameter)
	{
		// A negative size is mirrored, so -60 is treated as 60.
		if (sizeParameter < 0)
		{
			sizeParameter = -sizeParameter;
		}

		IShapeFrame frame = shape.getFrame();
		PointF2 center = new PointF2(frame.getX(), frame.getY());
		PointF2 size = new PointF2(frame.getWidth(), frame.getHeight());
		// The position moves by half of the size change. For width 100 resized to 60, delta
		// is 20 and x shifts right by 20.
		float delta = ((isHorizontal ? size.x : size.y) - sizeParameter) / 2;
		if (isHorizontal)
		{
			size.x = sizeParameter;
			center.x += delta;
		}
		else
		{
			size.y = sizeParameter;
			center.y += delta;
		}

		// Size is updated before location, and the handle receives the same new position as the
		// shape.
		shape.updateSize(size.copy());
		shape.updateLocation(center.copy());
		this.refreshShapeHandle(shape, center.copy());
	}

	// Accessor for IShape handle in shapeHandles dictionary
	public final ShapeHandle getShapeHandle(Shape shape)
	{
		ShapeHandle handle = null;
		ShapeHandle[] handleRef = new ShapeHandle[]{null};
		boolean exists = this.shapeHandles.tryGetValue(shape, handleRef);
		handle = handleRef[0];

		// An existing handle is retained and returned again, so all callers share one handle per
		// shape; otherwise a new handle is created and registered.
		if (exists)
		{
			handle.retain();
		}
		else
		{
			handle = new ShapeHandle(shape, this);
			this.shapeHandles.addItem(shape, handle);
		}

		return handle;
	}

	// Remove IShape handle from shapeHandles dictionary
	final void removeShapeHandle(ShapeHandle handle)
	{
		// Removal is keyed by the handle's shape, so whichever handle is registered for that shape
		// is the one removed.
		this.shapeHandles.removeItemByKey(handle.shape);
	}

	// Update existing handle for the specified IShape
	private void refreshShapeHandle(IShape shape, PointF2 position)
	{
		ShapeHandle[] handleRef = new ShapeHandle[]{null};
		boolean exists = this.shapeHandles.tryGetValue(shape, handleRef);
		ShapeHandle handle = handleRef[0];

		// Shapes that never had a handle requested are moved without any handle update.
		if (exists)
		{
			handle.setPosition(position.copy());
		}
	}
}
