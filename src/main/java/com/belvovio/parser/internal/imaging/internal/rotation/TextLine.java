/*
 * Composites one layer's pixels into a caller's buffer inside its own bounds, using a blender
 * chosen from the flags and a fixed opacity. Built from a PixelDataProvider, it renders through a
 * FilterExecutor into a RasterSource; built from a PixelProcessor, it asks that processor directly
 * on each request. process intersects the request with the layer bounds, prepares source pixels in
 * document coordinates, then blends them pixel by pixel through one of the two BlendFunctions.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.core.modules.psd.internal.imaging.internal.results.PixelResult;
import com.belvovio.parser.internal.core.modules.psd.internal.imaging.internal.blending.BlenderFactory;
import com.belvovio.parser.internal.core.modules.psd.internal.imaging.internal.blending.ColorBlender;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterExecutor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.core.modules.psd.internal.graphics.PixelDataProvider;
import com.belvovio.parser.internal.core.modules.psd.internal.graphics.PixelProcessor;
import com.belvovio.parser.internal.core.modules.psd.internal.graphics.Rectangle;
import com.belvovio.parser.internal.core.modules.psd.internal.graphics.Point;

public class TextLine implements PixelProcessor {
	private final BlendFunction blendFunction;
	private final Rectangle bounds = new Rectangle();
	private final PixelProcessor source;
	private FilterExecutor renderCache;
	private final long flags;
	private final byte opacity;
	private final boolean preserveAlpha;
	private boolean usesCachedSource;
	private final Point offset = new Point();

	// BlendFunction used when the blend mode should preserve the background alpha.
	public static BlendFunction alphaPreservingBlend = new BlendFunction() {

		@Override
		public int blend(ColorBlender blender, int dest, int src, byte opacity) {
			// Keeps the destination's alpha byte and takes only colour from overwriteBlend: dest
			// 0x80112233 with a result of 0xFF445566 gives 0x80445566. The reference to
			// overwriteBlend is resolved when blend runs, so its later declaration is fine.
			return (dest & 0xFF000000) | (overwriteBlend.blend(blender, dest, src, opacity) & 0x00FFFFFF);
		}

	};

	// BlendFunction used when the blend mode should overwrite the background
	// alpha.
	public static BlendFunction overwriteBlend = new BlendFunction() {

		@Override
		public int blend(ColorBlender blender, int dest, int src, byte opacity) {
			// A source pixel with alpha byte 0 leaves the destination untouched; any other goes to
			// the blender with the opacity.
			if ((src & 0xFF000000) == 0) {
				return dest;
			} else {
				return blender.blend(dest, src, opacity);
			}
		}

	};

	public TextLine(PixelDataProvider factory, Rectangle textBounds, long flags, byte opacity) {
		this(factory, textBounds, flags, opacity, new Point(), true);
	}

	public TextLine(PixelDataProvider factory, Rectangle textBounds, long flags, byte opacity, Point offset) {
		this(factory, textBounds, flags, opacity, offset, true);
	}

	public TextLine(PixelDataProvider factory, Rectangle textBounds, long flags, byte opacity, Point offset, boolean preserveAlpha) {
		textBounds.CloneTo(this.bounds);
		offset.CloneTo(this.offset);
		this.preserveAlpha = preserveAlpha;
		this.flags = flags;
		this.opacity = opacity;
		// Only this constructor sets the cached flag, so the PixelProcessor constructors leave it
		// false and renderCache null, taking the direct path in prepareSource.
		usesCachedSource = true;
		source = new RasterSource();
		renderCache = new FilterExecutor(factory, source);
		// preserveAlpha true selects overwriteBlend, whose alpha comes from the blender; false
		// selects alphaPreservingBlend, which keeps the destination alpha.
		blendFunction = preserveAlpha ? overwriteBlend : alphaPreservingBlend;
	}

	public TextLine(PixelProcessor source, Rectangle textBounds, long flags, byte opacity) {
		this(source, textBounds, flags, opacity, new Point(), true);
	}

	public TextLine(PixelProcessor source, Rectangle textBounds, long flags, byte opacity, Point offset) {
		this(source, textBounds, flags, opacity, offset, true);
	}

	public TextLine(PixelProcessor source, Rectangle textBounds, long flags, byte opacity, Point offset, boolean preserveAlpha) {
		textBounds.CloneTo(this.bounds);
		this.preserveAlpha = preserveAlpha;
		this.flags = flags;
		blendFunction = preserveAlpha ? overwriteBlend : alphaPreservingBlend;
		this.opacity = opacity;
		offset.CloneTo(this.offset);
		this.source = source;

	}

	@Override
	public final void process(Rectangle bounds, int[] pixels, Point viewPortFrom, Point viewPortTo) {
		Rectangle renderRegion = Rectangle.intersect(bounds, this.bounds);
		PixelResult<int[], Rectangle> result = this.prepareSource(bounds);
		if (!renderRegion.isEmpty()) {
			compositeInto(pixels, bounds, result.getPixels(), result.getBounds(), flags, opacity,
				blendFunction);
		}
	}

	private PixelResult<int[], Rectangle> prepareSource(Rectangle renderBounds) {
		Rectangle sourceRegion = Rectangle.intersect(renderBounds, this.bounds);
		// The cache region is the intersection moved into layer-local coordinates plus the offset:
		// layer left 100, request left 120 and offset x 5 give cache left 25.
		Rectangle cacheRegion = new Rectangle(sourceRegion.getLeft() - this.bounds.getLeft() + offset.getX(), sourceRegion.getTop() - this.bounds.getTop() + offset.getY(), sourceRegion.getWidth(),
			sourceRegion.getHeight());
		Rectangle targetRegion = new Rectangle(sourceRegion.getLeft(), sourceRegion.getTop(), sourceRegion.getWidth(),
			sourceRegion.getHeight());
		// The cached path fills the RasterSource through the filter and pairs its pixels with the
		// intersection in document coordinates.
		if (usesCachedSource) {
			ImageProcessor.applyFilter(cacheRegion, this.renderCache);
			return new PixelResult<int[], Rectangle>(((RasterSource) this.source).getPixels(), targetRegion);
		} else {
			// The direct path renders the whole request, not only the intersection, into a fresh
			// buffer, with the viewport shifted by the offset.
			int[] outPixels = new int[renderBounds.getWidth() * renderBounds.getHeight()];
			Point from = new Point(renderBounds.getLeft() + offset.getX(), renderBounds.getTop() + offset.getY());
			Point to = new Point(renderBounds.getRight() + offset.getX(),
				renderBounds.getBottom() + offset.getY());
			source.process(renderBounds, outPixels, from, to);
			return new PixelResult<int[], Rectangle>(outPixels, renderBounds);
		}
	}

	private static void compositeInto(int[] dest, Rectangle destBounds, int[] src, Rectangle srcBounds, long flags,
                                      byte opacity, BlendFunction blendFunction) {
		ColorBlender blender = BlenderFactory.create(flags);
		int right = srcBounds.getRight();
		int bottom = srcBounds.getBottom();
		int top = srcBounds.getTop();
		for (int x = srcBounds.getLeft(); x < right; x++) {
			for (int y = top; y < bottom; y++) {
				// Both indexes are row-major relative to their own bounds: dest at (0,0) width 200
				// and src at (10,5) width 50 map pixel (12,7) to 1412 and 102. srcBounds must lie
				// inside destBounds.
				int index = x - destBounds.getLeft() + (y - destBounds.getTop()) * destBounds.getWidth();
				int index2 = x - srcBounds.getLeft() + (y - top) * srcBounds.getWidth();
				dest[index] = blendFunction.blend(blender, dest[index], src[index2], opacity);
			}
		}
	}

	/**
	 * Combines a destination and source pixel with the blender and opacity, returning the new
	 * destination value.
	 */
	private interface BlendFunction {
		int blend(ColorBlender blender, int dest, int src, byte opacity);
	}
}
