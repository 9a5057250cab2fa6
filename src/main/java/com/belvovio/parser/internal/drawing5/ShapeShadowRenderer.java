/*
 * Draws a shadow for a shape or a text path. The path is cloned, scaled and shifted by the matrix
 * from createShadowMatrix, and its bounds are taken. Fill and outline are then painted into an
 * off-screen bitmap sized to those bounds plus the blur margin, faded with an alpha ramp,
 * optionally blurred, and drawn back through the page renderer. Every scale, distance, blur and
 * rotation setting comes from the effectiveData given to the constructor.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.converters.MatrixConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.GraphicsPath;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.Matrix;
import com.belvovio.parser.internal.c.a.s.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class ShapeShadowRenderer
{
	/// An object with effect parameters.
	private IReflectionEffectiveData effectiveData;
	
	// <param name="reflectionEffectiveData">An object with effect parameters.</param>
	public ShapeShadowRenderer(IReflectionEffectiveData reflectionEffectiveData)
	{
		// A null parameter object is rejected at once, so later calls on effectiveData need no
		// null checks.
		if (reflectionEffectiveData == null)
		{
			throw new ArgumentNullException("reflectionEffectiveData is null.");
		}
		this.effectiveData = reflectionEffectiveData;
	}

	///
	/// Draws shadow to a graphics context.
	/// 
	/// <param name="shapeRenderer">The shape renderer.</param>
	/// <param name="path">Path representing the shape.</param>
	/// <param name="style">The text style, affecting shadow appearance.</param>
	/// <param name="origin">The origin of the shadow.</param>
	public final void drawShadow(PageRenderer shapeRenderer, GraphicsPath path, TextRunStyle style, PointF2 origin)
	{
		if (path == null)
		{
			throw new ArgumentNullException("path is null.");
		}
		// An empty path, or a zero horizontal or vertical scale that would flatten the shadow,
		// draws nothing.
		if (path.getPointCount() == 0)
		{
			return;
		}
		if (effectiveData.getScaleHorizontal() == 0 || effectiveData.getScaleVertical() == 0)
		{
			return; 
		}

		// The caller's path is never transformed; only this clone is, and it is disposed in the
		// outermost finally.
		GraphicsPath shadowPath = (GraphicsPath)ObjectCasts.castTo(path.deepClone(), GraphicsPath.class);
		RectangleF2 shadowBounds = new RectangleF2();
		boolean isText = false;
		float fontHeight = style.getFontSize();
		boolean rotateWithShape = effectiveData.getRotateShadowWithShape();
		boolean isShape = style.hasShape;
		if (isShape){
			
			ShapeFrame shapeFrame = style.shapeFrame;
			RectangleF2 bounds = shapeFrame.getGeometry().getRectangle();

			// When the shadow does not rotate with the shape, a flip matrix about the frame centre
			// is built; a horizontal flip maps x to 2*centerX - x, so with centerX 50 a point at x
			// 10 lands at 90. The rotation is negated when exactly one axis is flipped, because a
			// single mirror reverses the turning direction.
			if (!rotateWithShape)
			{
				Matrix2 transformMatrix = new Matrix2(
					((shapeFrame.getFlipH() == (byte)1) ? (float)-1: (float)1), 0, 0, ((shapeFrame.getFlipV() == (byte)1) ? (float)-1:(float)1),
					(shapeFrame.getFlipH() == (byte)1) ? shapeFrame.getCenterX() * 2 : 0,
					(shapeFrame.getFlipV() == (byte)1) ? shapeFrame.getCenterY() * 2 : 0);
				if (!FloatHelper.isZero(shapeFrame.getRotation()))
				{
					transformMatrix.rotateAround(
						((shapeFrame.getFlipH() == (byte)1) ^ (shapeFrame.getFlipV() == (byte)1)) == true ? -shapeFrame.getRotation() : shapeFrame.getRotation(), 
						new PointF2(shapeFrame.getCenterX(), shapeFrame.getCenterY()), 0);
				}

				
				Matrix graphicsMatrix = MatrixConverter.toGraphicsMatrix(transformMatrix);
				
				GraphicsPath graphicsPath = new GraphicsPath();
				try
				{
					graphicsPath.addClosedRectangle(bounds.clone());
					graphicsPath.transform(graphicsMatrix);

					// Store the new bounds.
					graphicsPath.getBounds().setBounds(bounds); 
				}
				finally
				{
					if (graphicsPath != null)
					{
						graphicsPath.dispose();
					}
				}
			}
			
			// The shadow is anchored at the bottom-left corner of the frame rectangle, with factor
			// 1 so the distance is used unscaled.
			Matrix matrix = createShadowMatrix(new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight()), 1.0f);
			GraphicsPath shadowBoundsPath = new GraphicsPath();
			try
			{
				shadowBoundsPath.addClosedRectangle(shapeFrame.getGeometry().getRectangle());
				// Unless the shadow rotates with the shape, the renderer transform is appended
				// before the bounds are taken, so they are in the same space as the shadow path.
				if (!rotateWithShape)
				{
					matrix.multiply(
						MatrixConverter.toGraphicsMatrix(shapeRenderer.getTransform()), 0);
				}
				shadowBoundsPath.transform(matrix);
				shadowBoundsPath.getBounds().setBounds(shadowBounds);
			}
			finally
			{
				if (shadowBoundsPath != null)
				{
					shadowBoundsPath.dispose();
				}
			}

			// This single transform puts the shadow path in the same space as its bounds: target
			// coordinates, or shape space when the shadow rotates with the shape.
			shadowPath.transform(matrix);
		}
		else
		{
			//text
			isText = true;
			// calc SizeFactor
			float sizeFactor = ColorPalette.interpolate(fontHeight, 1, 18, (float)2);

			//scale
			shadowPath.transform(createShadowMatrix(origin.getLocation(), sizeFactor));
			
			RectangleF2 bound = shadowPath.getBounds().getRectangle();
			
			float boundScale = 1.5f;
			if (origin.getY() - bound.getY() > 2.0f*boundScale)
			{
				shadowBounds = new RectangleF2(bound.getX(), origin.getY(), bound.getWidth()*boundScale, bound.getHeight()*boundScale);
			}
			else
			{
				shadowBounds = new RectangleF2(bound.getX(), bound.getY(), bound.getWidth()*boundScale, bound.getHeight()*boundScale);
			}
		}
		
		boolean textFillAlphaBiggerThanPointSix = false;
		float alphaValue = (float)1;
		double blurRadius = effectiveData.getBlurRadius();
		// The bitmap is widened by the blur radius on every side so the blur is not clipped;
		// bounds 100 wide with radius 4 give a bitmap ceiling(108) = 108 pixels wide, starting 4
		// units left of the bounds.
		PointF2 topLeft = new PointF2((shadowBounds.getX() - (float) blurRadius),(shadowBounds.getY() - (float) blurRadius));
		try
		{
			Bitmap shadowBmp = new Bitmap(
				ObjectCasts.toInt32(MathHelper.ceiling(shadowBounds.getWidth() + 2 * blurRadius), 14), 
				ObjectCasts.toInt32(MathHelper.ceiling(shadowBounds.getHeight() + 2 * blurRadius), 14),
				2498570);
			try
			{
				// Shifts the path so that topLeft falls on the bitmap's origin.
				shadowPath.transform(new Matrix(
					1, 0, 0, 1,
					-topLeft.getX(), 
					-topLeft.getY()));
				//begin drawer
				GraphicsContext targetGr = TextLayoutHelper.copyTextStyle(shadowBmp, shapeRenderer);
				try
				{
					// Fill type 0 paints no fill. For type 1 the alpha is derived: a solid
					// background with alpha 0.5 gives alphaTf 1.0, and a fill alpha of 0.8 then
					// gives alphaValue 1.6 and sets the 0.6 flag. Both values reach only the shape
					// branch of the alpha step.
					if (style.getTextFill() != null && 
						style.getTextFill().getFillType() != 0)
					{
						if (style.getTextFill().getFillType() == 1)
						{
							float alphaTf = 1f;
							IBackgroundEffectiveData backgroundData = 
								style.baseSlide.getBackground().getEffective();
							if (backgroundData.getFillFormat().getFillType() == 1)
							{
								alphaTf = ((ColorSource)backgroundData.getFillFormat()).getColorHolder().getAlpha() * 2.0f;
							}
							float fillAlpha = style.getTextFill().getColorModel().getAlpha();
							textFillAlphaBiggerThanPointSix = fillAlpha >= 0.6;
							alphaValue = alphaTf*fillAlpha*2;
						}

						Paint paintFill = StyleResolver.toPaint(style.getTextFill());
						try
						{
							targetGr.drawPathAt(paintFill, shadowPath);
						}
						finally
						{
							if (paintFill != null)
							{
								paintFill.dispose();
							}
						}
					}

					if (style.getOutline() != null && style.getOutline().hasLine())
					{
						Pen penOutline = style.getOutline().createPen();
						try
						{
							targetGr.drawPath(penOutline, shadowPath);
						}
						finally
						{
							if (penOutline != null)
							{
								penOutline.dispose();
							}
						}
					}

				}
				finally
				{
					if (targetGr != null)
					{
						targetGr.dispose();
					}
				}
				
				//Apply alpha
				if (isShape)
				{
					ReflectionEffectRenderer.applyReflectionAlpha(shadowBmp, shadowBmp.getHeight18(),
						effectiveData, textFillAlphaBiggerThanPointSix, alphaValue);
				}
				else
				{
					ReflectionEffectRenderer.applyReflectionAlphaSimple(shadowBmp, shadowBmp.getHeight18(), effectiveData);
				}

				// applying blur
				if (blurRadius >= (float)2)
				{
					if (isShape)
					{
						GaussianBlur.blurBitmap(shadowBmp, blurRadius / 3, 3);
					}
					else
					{
						GaussianBlur.blurBitmap(shadowBmp, blurRadius / 6, 3);
					}
				}

				// For a shape whose shadow does not rotate, the path and bounds already carry the
				// renderer transform, appended at the bounds step. That transform is therefore
				// reset while the bitmap is drawn and multiplied back afterwards, so it is not
				// applied twice.
				if (rotateWithShape == false && isText == false)
				{
					Matrix2 savedMatrix = shapeRenderer.getTransform();
					shapeRenderer.restoreTransform();
					shapeRenderer.drawEllipse(shadowBmp, topLeft.getX(), 
						topLeft.getY(), shadowBmp.getWidth24(), shadowBmp.getHeight18());
					shapeRenderer.multiplyTransform(savedMatrix);
				}
				else
				{
					shapeRenderer.drawEllipse(shadowBmp, topLeft.getX(), 
						topLeft.getY(), shadowBmp.getWidth24(), shadowBmp.getHeight18());
				}
			}
			finally
			{
				if (shadowBmp != null)
				{
					shadowBmp.dispose();
				}
			}
		}
		finally 
		{
			if (shadowPath != null)
			{
				shadowPath.dispose();
			}
		}
	}

	/// 
	/// Transformation matrix of the shadow.
	/// 
	/// <param name="origin">The origin of the shadow.</param>
	/// <param name="alphaTransformFactor">Multiplier applied to the shadow distance.</param>
	/// <returns>The matrix.</returns>
	private Matrix createShadowMatrix(PointF2 origin, float alphaTransformFactor)
	{
		// scale
		float scaleX = (float)effectiveData.getScaleHorizontal() / 100;
		float scaleY = (float)effectiveData.getScaleVertical() / 100;
		// The matrix scales are rounded up: a horizontal scale of 150 gives scaleX 1.5 and
		// matrixScaleX 2, and a vertical scale of 150 gives matrixScaleY 2.
		float matrixScaleX = MathHelper.round(MathHelper.ceilingSingle(scaleX));
		float matrixScaleY = MathHelper.ceilingSingle(scaleY);
		float moveY = 2.0f*origin.getY();
		Matrix scale = new Matrix(matrixScaleX, 0, 0, matrixScaleY, 0, moveY);

		// Translating to origin, scaling and translating back keeps origin fixed: with origin
		// (10,20) and scale 0.5, the point (30,20) maps to (20,20).
		Matrix scaleFixed = new Matrix();
		scaleFixed.translate10(origin.getX(), origin.getY());
		scaleFixed.scale(scaleX, 
			scaleY);
		scaleFixed.translate10(-origin.getX(), -origin.getY());

		// shift
		Matrix shadowShift = new Matrix(1, 0, 0, 1, 0, (float)effectiveData.getDistance() * alphaTransformFactor);

		// combine
		Matrix shadowMatrix = new Matrix(1, 0, 0, 1, 0, 0);
		// The three matrices are combined in the order scale, shift, scale about origin. The shift
		// is the distance times the factor, so distance 4 with factor 2 moves the shadow 8 units
		// down.
		shadowMatrix.multiply(scale, 1);
		shadowMatrix.multiply(shadowShift, 1); 
		shadowMatrix.multiply(scaleFixed, 1);
		return shadowMatrix;
	}
}
