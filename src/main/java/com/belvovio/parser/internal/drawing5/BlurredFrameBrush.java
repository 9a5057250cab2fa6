package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Defines blurred frame effect.
 */
final class BlurredFrameBrush extends FrameEffectBase implements IFrameEffect {
	/**
	 * Blur kernel.
	 */
	private final GeometryBuilder2 blurKernel;
	/**
	 * Current brush.
	 */
	private RasterImage2 brush;

	/**
	 * Initializes a new instance of the {@link BlurredFrameBrush} class.
	 * @param outputSize Output size.
	 * @param radius Radius.
	 */
	public BlurredFrameBrush(Size2 outputSize, int radius) {
		// The kernel is centred on half the output size and offset by the larger side. Example:
		// for 800x600 the centre is (400,300) and the offset is (800,800).
		super(outputSize.toSize());
		float maxValue = MathHelper.max(outputSize.getWidth(), outputSize.getHeight());
		PointF2 maxValueOffset = new PointF2(maxValue, maxValue);
		this.blurKernel = new GeometryBuilder2(radius);
		this.blurKernel.offsetPoints(PointF2.divide(new PointF2(outputSize.getWidth(), outputSize.getHeight()), 2).toPoint(),
				maxValueOffset.toPoint());
	}

	/**
	 * Gets the brush.
	 * @return The brush.
	 */
	public final RasterImage2 getBrush() {
		return this.brush;
	}

	/**
	 * Sets the brush.
	 * @param value The brush.
	 */
	public final void setBrush(RasterImage2 value) {
		this.brush = value;
	}

	@Override
	public final void drawFrame(float progress, GraphicsContext g) {
		// The kernel path is rebuilt for this progress value before anything is drawn, so the path
		// set below matches the current frame.
		this.blurKernel.buildPath(progress);

		// The background image is used if present, otherwise the frame is filled with black. The
		// brush is then painted after the kernel path is set, and the layer is ended.
		if (this.getBackground() != null) {
			g.fillPointOn(this.getBackground(), 0, 0);
		} else {
			g.drawBrush(Color.getBlackColor().copy());
		}

		g.setPathIndexed(this.blurKernel.path, 0);
		g.fillPointOn(this.getBrush(), 0, 0);
		g.endLayer();
	}
}
