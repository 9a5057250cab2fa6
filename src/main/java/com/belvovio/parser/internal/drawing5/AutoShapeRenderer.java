/*
 * Draws an auto shape on a page and keeps its text frame laid out and sized to the text.
 * renderContent wraps Footer and Header placeholders in a named element. It may autofit the text
 * and draw against a frame taken from the text frame's change tracker, has the base renderer draw
 * the shape, then tries a chain of text renderers that ends in renderFallback. autofitText lays
 * the text out, resizes the frame to fit it, and shifts the shape so that a chosen anchor point
 * stays in place. After each render, the text frame's cached layout is cleared and its paragraphs
 * are released.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

final class AutoShapeRenderer extends ShapeRenderBase
{
	public AutoShapeRenderer(AutoShape shape)
	{
		super(shape);
	}

	public final AutoShape getAutoShape()
	{
		return (AutoShape) super.getShape();
	}


	/**
	 * Set while autofitText is resizing the shape, so a nested autofitText call returns at once.
	 * Both normal exit paths of a started autofit clear it again.
	 */
	private boolean autofitInProgress = false;

	/**
	 * Lays the text out again in the shape's current bounds minus the text frame margins, without
	 * resizing. Example: bounds of 300 by 100 with 7.2 on every side give a layout area of 285.6
	 * by 85.6.
	 */
	final void layoutTextFrame()
	{
		TextFrame textFrame = this.getAutoShape().getTextFrameInternal();
		CropMargins margins = textFrame.computeMargins(this.getAutoShape()).toCropMargins();
		ShapeGeometry2 geom = getAutoShape().getGeometry();
		TextFormatState state = this.getStateHolder().snapshot();
		ShapeBounds2 bounds = geom.computeBounds(state.fillFormat.copy(), state.lineFormat.copy());
		RectangleF2 boundsRect = bounds.getRectangle();

		FrameRefresher.refresh(
			textFrame.changeTracker,
			boundsRect.getWidth() - margins.left - margins.right,
			boundsRect.getHeight() - margins.top - margins.bottom,
			null
		);
	}

	@Override
	FillOptions renderFill(PageRenderer r, ShapeFrame frame, GraphicsPath2 shapePath, FillOptions[] options, byte mode, IFillParamSource s, RenderOptions renderOptions)
	{
		// A shape marked to use the background fill that has no fill of its own is drawn with the
		// fill source's frame and background as the parameter source, instead of the frame and
		// source passed in.
		if (this.getAutoShape().getUseBackgroundFill() && this.getAutoShape().getFillFormat().getFillType() == FillType.NotDefined)
		{
			return super.renderFill(r, getFillSource().getShapeFrame(), shapePath, options, mode, getFillSource().getBackground(), renderOptions);
		}
		else
			return super.renderFill(r, frame, shapePath, options, mode, s, renderOptions);
	}

	@Override
	void renderContent(PageRenderer renderer, RenderOptions options, InterruptionToken token)
	{
		try {
			// The Footer or Header element opened here is closed in the outer finally under the
			// same test, so element nesting stays balanced even when rendering throws.
			if (getShape().getPlaceholder() != null)
			{
				if (getShape().getPlaceholder().getType() == PlaceholderType.Footer)
				{
					renderer.beginElement("Footer");
				}
				else if (getShape().getPlaceholder().getType() == PlaceholderType.Header)
				{
					renderer.beginElement("Header");
				}
			}
			if (options != null) options.setHyperlink(this.getShape().getHyperlinkClick());

			boolean canRenderTextUsingFrame = false;
			ShapeFrame oldFrame = null;
			TextFrame textFrame = this.getAutoShape().getTextFrameInternal();
			// Single-element array that acts as an out parameter through which isRefreshable may
			// return a frame. It is read back into oldFrame right after the test.
			ShapeFrame[] oldFrameRef = new ShapeFrame[]{oldFrame};
			// Frame-based rendering is chosen only when the text is non-blank after trimming, the
			// presentation has at least one font substitution rule, and isRefreshable reports
			// false.
			if (textFrame != null && textFrame.getText() != null && !"".equals(StringHelper.trim(textFrame.getText()))
				&& getShape().getContainer().getPresentation().getFontsManager().getFontSubstRuleList().size() != 0
				&& !FrameRefresher.isRefreshable(textFrame.changeTracker, oldFrameRef, options))
			{
				canRenderTextUsingFrame = true;
			}
			oldFrame = oldFrameRef[0];

			if (canRenderTextUsingFrame)
			{
				// Autofits and snapshots the format state, then sets the geometry bounds from the
				// frame's position, size, rotation and flips. After the base render, a deep copy
				// of the snapshot taken before the bounds change is reapplied.
				this.autofitText();
				final TextFormatState state = this.getFormatHolder().snapshot();
				FrameFlags frameFlags = new FrameFlags();
				frameFlags.opacity = oldFrame.getRotation();
				frameFlags.reversed = oldFrame.getFlipH() == 1;
				frameFlags.enabled = oldFrame.getFlipV() == 1;
				getShape().setGeometryBounds(
					new PointD2(oldFrame.getX(), oldFrame.getY()),
					new PointD2(oldFrame.getWidth(), oldFrame.getHeight()),
					frameFlags);
				super.renderContent(renderer, options, token);
				getShape().applyState(state.deepCopy());
			}
			else
			{
				super.renderContent(renderer, options, token);
			}
			if (!getShape().getHidden())
			{
				if (textFrame != null)
				{
					ShapeAdjuster shapeAdjuster = null;
					// With wrap flag 2 the adjuster may replace the renderer, which is handed back
					// through the array; the finally block restores it the same way.
					if (ObjectCasts.castTo(textFrame.getTextFrameFormat(), TextFrameFormat.class).getWrapTextFlag() == 2)
					{
						shapeAdjuster = new ShapeAdjuster();
						final PageRenderer[] newRendererRef = new PageRenderer[] { renderer };
						shapeAdjuster.adjust(newRendererRef, ((ShapeFrame)this.getShape().getFrame()).getBounds().getRectangle());
						renderer = newRendererRef[0];
					}
					// One transform from the change tracker serves whichever of the later text
					// paths runs.
					final Matrix2 transform = FrameRefresher.createTransform(textFrame.changeTracker, options);
					try {
						// Each later text path runs only if the one before it returns false: the
						// text-shape helper, then FallbackShapeRenderer, then a TextFrameRenderer
						// for frames with pixels, otherwise the frame or change-tracker render and
						// finally renderFallback.
						if (!ShapeRenderHelper.renderTextShape(renderer, options, this.getAutoShape(), textFrame))
						{
							if (!FallbackShapeRenderer.render(renderer, options, this.getAutoShape(), textFrame))
							{
								if (textFrame.hasPixels())
								{
									TextFrameRenderer textFrameRenderer = new TextFrameRenderer(null);
									try
									{
										textFrameRenderer.render(renderer, options, this.getAutoShape(), textFrame, transform);
									}
									finally
									{
										textFrameRenderer.dispose();
									}
								}
								else
								{
									boolean hasFallBack = false;
									boolean useTextRendering = true;
									// A frame holding only math portions, with no refreshable
									// frame and with an override fill, keeps text rendering only
									// when that fill's picture is the presentation's no-image.
									// Otherwise hasFallBack stays false and renderFallback draws
									// the override fill.
									if (textFrame.hasMathPortions() && !FrameRefresher.hasFrame(textFrame) && !textFrame.hasMixedMathPortions())
									{
										IFillFormat fillFormat = this.getAutoShape().getOverrideFillFormat();
										if (fillFormat != null)
										{
											Presentation presentation = (Presentation) this.getAutoShape().getOwnerSlide().getPresentation();
											useTextRendering = (fillFormat.getPictureFillFormat().getPicture().getImage() == ((ImageCollection) presentation.getImages()).getNoImage());
										}
									}
									if (useTextRendering)
									{
										if (options != null)
										{
											// Clips to the shape's own width and height from the
											// origin before the options render the frame.
											options.setClipBounds(new RectangleF2(
												0.0f, 0.0f, this.getShape().getWidth(), this.getShape().getHeight() ));
											hasFallBack = options.renderFrame(renderer, textFrame, transform);
										}
										else
										{
											// Without options, the renderer is given the transform
											// directly and its content is ended after the change
											// tracker draws.
											renderer.setTransform(transform);
											hasFallBack = textFrame.changeTracker.render(renderer, options);
											renderer.endContent();
										}
									}
									if (!hasFallBack)
									{
										renderFallback(renderer, options, token);
									}
								}
							}
						}
					}
					finally
					{
						// Ends the hyperlink only if one is still set, matching the one taken from
						// the shape before rendering.
						if (options != null)
						{
							if (options.getHyperlink() != null)
							{
								options.setHyperlink((IHyperlink) null);
								renderer.endHyperlink();
							}
						}
						if (shapeAdjuster != null)
						{
							final PageRenderer[] newRendererRef = new PageRenderer[] { renderer };
							shapeAdjuster.restore(newRendererRef);
							renderer = newRendererRef[0];
						}
					}
				}
			}

		}
		finally
		{
			if (options != null) options.setHyperlink((IHyperlink) null);
			if (getShape().getPlaceholder() != null && (getShape().getPlaceholder().getType() == PlaceholderType.Footer || getShape().getPlaceholder().getType() == PlaceholderType.Header))
			{
				renderer.endElement();
			}
		}

		// Drops the per-render text layout: clears the cached layout, refreshes the tracker layout
		// and releases every paragraph, disposing the iterator if it is disposable.
		if (this.getAutoShape().getTextFrameInternal() != null)
		{
			if (this.getAutoShape().getTextFrameInternal().cachedLayout != null)
			{
				this.getAutoShape().getTextFrameInternal().cachedLayout.clear();
			}
			this.getAutoShape().getTextFrameInternal().changeTracker.refreshLayout();
			Iterator iterator = this.getAutoShape().getTextFrameInternal().getParagraphs().iterator();
			try
			{
				while (iterator.hasNext())
				{
					Paragraph paragraph = (Paragraph) iterator.next();
					paragraph.release();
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

	@Override
	void autofitText()
	{
		TextFrame textFrame = this.getAutoShape().getTextFrameInternal();
		if (textFrame == null) return;

		TextAutofitInfo autofitInfo = ((TextFrameFormat) textFrame.getTextFrameFormat()).getAutofitInfo();
		// Autofit runs only for autofit type 2 with at least one paragraph. It also requires that
		// no autofit is already running, that textVersion differs from the frame version, that the
		// shape type is not excluded, that rendering is not suppressed and that the shape is not a
		// placeholder frame.
		if (textFrame.getParagraphs().getCount() == 0 || autofitInfo.getAutofitType() != 2 || autofitInProgress
			|| getShape().textVersion == getShape().getFrameVersion() || Connector.excludedShapeTypes.containsKey(getAutoShape().getShapeType())
			|| getRenderState().isSuppressed() || getShape().isPlaceholderFrame())
		{
			return;
		}
		autofitInProgress = true;
		float anchorX = 0.0f;
		float anchorY = 0.0f;
		// relative anchor point of the text, taken from the first paragraph's alignment
		switch (textFrame.getParagraphs().get_Item(0).getParagraphFormat().getEffective().getAlignment())
		{
			// Alignment 1, 3 or 4 anchors at the horizontal middle, 2 at the far edge, and any
			// other value at 0.
			case 1:
			case 3:
			case 4:
				anchorX = 0.5f;
				break;
			case 2:
				anchorX = 1.0f;
				break;
		}
		// Anchoring type 1 or 4 anchors at the vertical middle, 2 at the far edge, and any other
		// value at 0. Example: alignment 2 with anchoring 1 on a 200 by 80 box gives the point
		// (200, 40) before transforming.
		switch (autofitInfo.getAnchoringType())
		{
			case 1:
			case 4:
				anchorY = 0.5f;
				break;
			case 2:
				anchorY = 1.0f;
				break;
		}

		final TextFormatState state = getStateHolder().snapshot();
		// The sum is only tested for NaN. If either vector has a NaN component, the autofit is
		// abandoned and the flag is cleared.
		Vector2F anchorPoint = Vector2F.add(state.fillFormat, Vector2F.divide(state.lineFormat, 2)).copy();
		if (FloatHelper.isNaN(anchorPoint.x + anchorPoint.y))
		{
			this.autofitInProgress = false;
			return;
		}
		boolean wrapText = autofitInfo.getWrapText();
		boolean anchored = autofitInfo.isAnchored();
		CropMargins cropMargins = textFrame.computeMargins(getAutoShape()).toCropMargins();
		ShapeGeometry2 geom = getAutoShape().getGeometry();
		ShapeBounds2 bounds = geom.computeBounds(state.fillFormat.copy(), state.lineFormat.copy());
		RectangleF2 roundingRect = bounds.getRectangle();
		// Maps the relative anchor from bounds coordinates through the aligned text transform;
		// anchorBefore keeps the result to compare with after resizing.
		Matrix2 matrix = FrameRefresher.createAlignedTransform(
			state.getTransformSource().getEffectiveData(), roundingRect.getMatrixSource(), cropMargins.toMargins(), (byte) 0,
			0.0f, (byte)(wrapText ? 1 : 0), (byte)(anchored ? 1 : 0));
		PointF2[] points = new PointF2[]{new PointF2(anchorX * roundingRect.getWidth(), anchorY * roundingRect.getHeight())};
		matrix.transformPoints(points);
		PointF2 anchorBefore = points[0].copy();

		// Adds a 1% allowance when the text neither wraps nor is anchored.
		float anchor = (!wrapText && !anchored) ? 1.01f : 1.0f;
		// Lays the text out in the current bounds minus margins, so the tracker's bounds then give
		// the space the text needs.
		FrameRefresher.refresh(
			textFrame.changeTracker,
			roundingRect.getWidth() - cropMargins.left - cropMargins.right,
			roundingRect.getHeight() - cropMargins.top - cropMargins.bottom,
			null
		);
		Vector2F textBounds = textFrame.changeTracker.getBounds().copy();
		// The new size is the text bounds plus margins, times the factor. Example: text of 200 by
		// 40 with margins of 10 on every side, unwrapped and unanchored, gives 220 * 1.01 = 222.2
		// by 60 * 1.01 = 60.6.
		this.setShapeSize((textBounds.x + cropMargins.left + cropMargins.right) * anchor, (textBounds.y + cropMargins.top + cropMargins.bottom) * anchor);
		// After the snapshot is restored, the bounds and transform are rebuilt and the same
		// relative anchor is mapped again.
		getStateHolder().restore(state);
		roundingRect = getAutoShape().getGeometry().computeBounds(state.fillFormat.copy(), state.lineFormat.copy()).getRectangle();
		Matrix2 matrix2 = FrameRefresher.createAlignedTransform(
			state.getTransformSource().getEffectiveData(), roundingRect.getMatrixSource(), cropMargins.toMargins(), (byte) 0,
			0.0f, (byte)(wrapText ? 1 : 0), (byte)(anchored ? 1 : 0));
		points[0].setX(anchorX * roundingRect.getWidth());
		points[0].setY(anchorY * roundingRect.getHeight());
		// Example: an anchor at (150, 60) before and (160, 60) after shifts the state's x by -10
		// and leaves y unchanged.
		matrix2.transformPoints(points);
		// shift the shape so that the anchor point stays where it was before resizing
		state.fillFormat.x += (anchorBefore.getX() - points[0].getX());
		state.fillFormat.y += (anchorBefore.getY() - points[0].getY());
		// Commits a deep copy of the adjusted state and lays the text out again; only then is the
		// re-entry flag cleared.
		getShape().commitState(state.deepCopy());
		textFrame.changeTracker.refreshLayout();
		autofitInProgress = false;
		getShape().resetFlags();
		return;
	}

	/**
	 * Passes the requested size through the layout geometry's wrapper, then replaces the frame
	 * while keeping its position, flips and rotation. Does nothing when there is no text frame.
	 */
	private void setShapeSize(float width, float height)
	{
		if (getAutoShape().getTextFrameInternal() == null) return;
		SizeF2 size = getAutoShape().getLayoutGeometry().getWrapper().computeSize(new SizeF2(width, height)).copy();

		ShapeFrame oldFrame = (ShapeFrame)this.getShape().getFrame();
		this.getShape().setFrame(new ShapeFrame(oldFrame.getX(), oldFrame.getY(),
			size.getWidth(), size.getHeight(), oldFrame.getFlipH(), oldFrame.getFlipV(), oldFrame.getRotation() ));
	}

	/**
	 * Draws the shape again with a substitute fill when its text was not drawn. Mixed math content
	 * sends a warning and uses a stretched no-image picture, an override fill is copied into the
	 * shape fill, and otherwise the base content is drawn unchanged. In the first two cases the
	 * fill is cloned first and copied back in a finally block.
	 */
	private void renderFallback(PageRenderer renderer, RenderOptions options, InterruptionToken token)
	{
		if (getAutoShape().getTextFrameInternal() != null && getAutoShape().getTextFrameInternal().hasMixedMathPortions())
		{
			ObjectCasts.castTo(getShape().getParentComponent().getPresentation(), Presentation.class).getWarnings()
				.sendWarning("Rasterization of the current OMML content (mathematical data) is not supported", 1);
			FillFormat shapeFill = (FillFormat) this.getShape().getFillFormat();
			FillFormat oldFill = shapeFill.deepClone();
			try
			{
				this.getShape().getFillFormat().setFillType(FillType.Picture);
				this.getShape().getFillFormat().getPictureFillFormat().getPicture().setImage(((ImageCollection)(ImageCollection)getRenderState().getImages()).getNoImage());
				this.getShape().getFillFormat().getPictureFillFormat().setPictureFillMode(PictureFillMode.Stretch);
				super.renderContent(renderer, options, token);
			}
			finally
			{
				shapeFill.copyFrom(oldFill);
			}
		}
		else if (getAutoShape().getOverrideFillFormat() != null)
		{
			FillFormat shapeFill = (FillFormat) this.getShape().getFillFormat();
			FillFormat oldFill = shapeFill.deepClone();
			boolean isFlippedV = false;
			// A vertical flag of 1 is set to -1 for the override draw and put back to 1
			// afterwards.
			if (this.getShape().getFlags().getVerticalFlag() == 1)
			{
				isFlippedV = true;
				this.getShape().getFlags().setVerticalFlag((byte)-1);
			}
			try
			{
				shapeFill.copyFrom(this.getAutoShape().getOverrideFillFormat());
				super.renderContent(renderer, options, token);
			}
			finally
			{
				shapeFill.copyFrom(oldFill);
				if (isFlippedV)
				{
					this.getShape().getFlags().setVerticalFlag((byte)1);
				}
			}
		}
		else
		{
			super.renderContent(renderer, options, token);
		}
	}
}
