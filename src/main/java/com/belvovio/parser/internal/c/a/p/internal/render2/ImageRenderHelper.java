/*
 * Builds bitmaps, image results and encoded image bytes from measured render items, brushes and
 * SVG content. The page-based methods size an ImageRenderingOptions page through
 * createRenderOptions, render into a MemoryStream through an image render context, and then either
 * reopen the stream as a Bitmap or read its bytes. Pixel bounds become device pixels through a
 * scale matrix of hRes/96 and vRes/96, so 96 is the base resolution throughout. renderLayer reuses
 * the bitmap an existing context already holds when it can, and otherwise falls back to
 * renderLayerWithRecreating, which paints the whole SVG root into a fresh context before cropping.
 * Streams, documents, canvases and bitmaps are released in nested finally blocks, innermost first.
 */
package com.belvovio.parser.internal.c.a.p.internal.render2;

import com.belvovio.parser.internal.c.a.p.internal.brush2.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.brush2.RenderResult;
import com.belvovio.parser.internal.c.a.p.internal.html.Url;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.IBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Page;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Resolution;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Size;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Unit;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.UnitType;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.PageSetup;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.ImageRenderingOptions;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.drawing.caps.LinearGradientBrush;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.bitmaps.PaintFactory;
import com.belvovio.parser.internal.c.a.p.internal.gradient.GradientDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.svgstyle.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.geometry2.LengthConverter;
import com.belvovio.parser.internal.c.a.p.internal.reader.DocumentReader;
import com.belvovio.parser.internal.c.a.p.internal.svgrender.LayoutNode;
import com.belvovio.parser.internal.c.a.p.internal.svgrender.RenderDocument;
import com.belvovio.parser.internal.c.a.p.internal.svgrender.RenderScope;
import com.belvovio.parser.internal.c.a.p.internal.svgrender.SvgRenderer;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;

import java.util.Iterator;

/// <summary>
/// Helps rendering an image.
/// </summary>
public class ImageRenderHelper
{
	/**
	 * Upper bound in device pixels used by limitResolution; for example 2000 px at 192 dpi would
	 * come to 4000 px, which is over this cap.
	 */
	public static final int MAX_DIMENSION = 3000;

	/// <summary>
	/// Creates a render options object by specified parameters.
	/// </summary>
	/// <param name="rect">Page size.</param>
	/// <param name="hRes">Horizontal resolution.</param>
	/// <param name="vRes">Vertical resolution.</param>
	/// <returns>Render options.</returns>
	public static ImageRenderingOptions createRenderOptions(Rectangle2 rect, float hRes, float vRes)
	{
		// The rectangle's width and height are converted from pixels to points before the page is
		// built, so under CSS units a 96 px side becomes 72 pt.
		Page page = new Page();
		page.setSize(new Size(
			Unit.fromPoints(Unit.fromPixels(rect.getWidth()).getValue(UnitType.PT)),
			Unit.fromPoints(Unit.fromPixels(rect.getHeight()).getValue(UnitType.PT))));
		PageSetup pageSetup = new PageSetup();
		// The same page size is set for any page, so every page the options produce has the
		// rectangle's size.
		pageSetup.setAnyPage(page);
		ImageRenderingOptions options = new ImageRenderingOptions();
		options.setPageSetup(pageSetup);
		// Resolutions are converted to Resolution values directly; the rectangle itself is not
		// rescaled here.
		options.setHorizontalResolution(Resolution.to_Resolution(hRes));
		options.setVerticalResolution(Resolution.to_Resolution(vRes));
		return options;
	}

	/// <summary>
	/// Creates page rectangle.
	/// </summary>
	/// <param name="renderer">A render document.</param>
	/// <returns>Page rectangle.</returns>
	public static Rectangle2 createPageRect(RenderDocument renderer)
	{
		// Reads the page size of the renderer's document back in pixels, rounds it with
		// TypeHelper.round and places it at the origin, so the result always starts at 0,0.
		return new Rectangle2(0, 0,
			TypeHelper.round(Double.valueOf(renderer.getDocument().dg_().getPageSetup().getAnyPage().getSize().getWidth().getValue(UnitType.PX)), 14),
			TypeHelper.round(Double.valueOf(renderer.getDocument().dg_().getPageSetup().getAnyPage().getSize().getHeight().getValue(UnitType.PX)), 14));
	}

	/// <summary>
	/// Renders page from the document.
	/// </summary>
	/// <param name="rect">Page rectangle.</param>
	/// <param name="renderItems">Array of render items.</param>
	/// <param name="renderer">A render document.</param>
	/// <param name="hRes">Horizontal resolution.</param>
	/// <param name="vRes">Vertical resolution.</param>
	/// <param name="generate">Flag for generating.</param>
	/// <param name="matrix">Transformation matrix.</param>
	/// <returns>Render result.</returns>
	public static RenderResult renderPage(Rectangle2 rect, RenderItemList renderItems, RenderDocument renderer, float hRes, float vRes, boolean generate, Matrix2 matrix)
	{
		// A one-element array acts as the out parameter that the full overload requires.
		boolean[] hasErrorsRef = {false};
		// Only the integer bounds of rect are passed on, so any fractional part of the caller's
		// rectangle is not seen by the full overload.
		RenderResult result = renderPage(rect.getBounds(), renderItems, renderer, hRes, vRes, generate, hasErrorsRef, matrix);
		boolean _hasErrors = hasErrorsRef[0];
		return result;
	}

	/// <summary>
	/// Renders page from the document.
	/// </summary>
	/// <param name="rect">Page rectangle.</param>
	/// <param name="renderItems">Array of render items.</param>
	/// <param name="renderer">A render document.</param>
	/// <param name="hRes">Horizontal resolution.</param>
	/// <param name="vRes">Vertical resolution.</param>
	/// <param name="generate">Flag for generating.</param>
	/// <param name="hasErrors">Flag to indicate that some errors were occurred.</param>
	/// <param name="matrix">Transformation matrix.</param>
	/// <returns>Render result.</returns>
	public static RenderResult renderPage(Rectangle2 rect, RenderItemList renderItems, RenderDocument renderer, float hRes, float vRes, boolean generate, boolean[] hasErrors, Matrix2 matrix)
	{
		// The matrix is copied because translateBy below changes it in place, and the caller's
		// matrix must stay untouched.
		Matrix2 transform = matrix.copy();
		// The error flag is cleared first, so a value left over from an earlier call never leaks
		// into this result.
		hasErrors[0] = false;
		// Scales from the 96 dpi base to the target resolution; for example hRes 192 gives a
		// factor of 2, so an item 100 px wide becomes 200 device pixels.
		Matrix2 matrixCtm = new Matrix2(hRes / 96, 0, 0, vRes / 96, 0, 0);

		Rectangle2 renderBounds = new Rectangle2(renderItems.measure(renderer).getRectangle());
		// The measured bounds go through the document transform first and the resolution scale
		// second; the bounding box of the result sizes the output page.
		Rectangle2 pageBounds = renderBounds.transform(transform).transform(matrixCtm).getBounds();

		// The page is sized to the transformed bounds, so the output image covers exactly the area
		// the items occupy in device pixels.
		ImageRenderingOptions options = createRenderOptions(pageBounds.getBounds(), hRes, vRes);
		MemoryStream stream = new MemoryStream();
		try
		{
			// The new context writes into the local stream and is linked to the renderer's
			// document cast to the same context type.
			com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.lI ctx = new com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.lI(options, stream,
				TypeHelper.cast(renderer.getDocument(), com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.lI.class));
			// The flag is true only when both diagonal elements of the transform equal 1, and it
			// is read before the translation below is added.
			ctx.lf(transform.getElements()[0] == 1 && transform.getElements()[3] == 1);
			// Shifts the measured top-left corner of the items to the origin, so for example items
			// at x=50 land at x=0 on the page; this has to happen before the transform is applied
			// at the document step below.
			transform.translateBy(LengthConverter.toUnits(-renderBounds.getX()), LengthConverter.toUnits(-renderBounds.getY()));
			RenderDocument renderDocument = renderer.create(ctx);
			try
			{
				renderDocument.getDocument().lI(renderer.getResources());
				// The page size is handed to the document in points, taken from the options built
				// above.
				renderDocument.getDocument().lI(new SizeF2((float)options.getPageSetup().getAnyPage().getSize().getWidth().getValue(UnitType.PT), (float)options.getPageSetup().getAnyPage().getSize().getHeight().getValue(UnitType.PT)));
				renderDocument.getDocument().bO_().transform(transform);
				try
				{
					// Items render in list order; a caught error stops the loop at the first
					// failing item, so any later items are not drawn.
					for (RenderItem renderItem : renderItems)
					{
						renderItem.render(renderDocument);
					}
				}
				catch (com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.lf e)
				{
					hasErrors[0] = true;
				}
				// These three calls run after rendering, including after a caught error, and
				// before the stream is read back as an image.
				renderDocument.getDocument().ld();
				renderDocument.getDocument().lt();

				renderDocument.getDocument().lk();

				// The whole stream is decoded as one image, and the result is cast to Bitmap.
				Bitmap bitmap = (Bitmap)ImageBase.open(stream);
				try
				{
					// The result carries the caller's rectangle and the device-pixel page bounds;
					// the bitmap is disposed once this constructor returns or throws.
					return new RenderResult(rect.getBounds(), pageBounds.getBounds(), bitmap, generate);
				}
				finally
				{
					if (bitmap != null)
					{
						bitmap.dispose();
					}
				}
			}
			finally
			{
				if (renderDocument != null)
				{
					renderDocument.dispose();
				}
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	/// <summary>
	/// Limits resolution and return new value.
	/// </summary>
	/// <param name="res">Resolution.</param>
	/// <param name="size">Size.</param>
	/// <returns>New resolution.</returns>
	public static int limitResolution(int res, int size)
	{
		// Keeps res unless the scaled size would reach MAX_DIMENSION; for example res 300 with
		// size 1200 gives 3750 px, so the result is round(3000/1200*96) = 240. A size of 0 always
		// keeps res, and an exact hit of 3000 recomputes roughly the same value.
		float scale = (res / 96.0F);
		return size * scale < MAX_DIMENSION ? res : TypeHelper.round(MAX_DIMENSION / (float)size * 96, 13);
	}

	/// <summary>
	/// Renders layer from the document.
	/// </summary>
	/// <param name="rect">Layer rectangle.</param>
	/// <param name="renderItems">Array of render items.</param>
	/// <param name="renderer">A render document.</param>
	/// <param name="hRes">Horizontal resolution.</param>
	/// <param name="vRes">Vertical resolution.</param>
	/// <param name="generate">Flag for generating.</param>
	/// <returns>Render result.</returns>
	public static RenderResult renderLayer(Rectangle2 rect, RenderItemList renderItems, RenderDocument renderer, float hRes, float vRes, boolean generate)
	{
		// When the document is already an image context whose lc() holds, its existing bitmap is
		// cropped and nothing is re-rendered.
		com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.lI renderContext = TypeHelper.cast(renderer.getDocument(), com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.lI.class);
		if ((renderContext != null) && renderContext.lc())
		{
			Matrix2 matrixCtm = new Matrix2(hRes / 96, 0, 0, vRes / 96, 0, 0);
			Matrix2 renderTransform = new Matrix2();
			// The context's transformation matrix rebuilds the render transform; translation
			// elements 4 and 5 are converted back from internal units to pixels with
			// LengthConverter.fromUnits.
			if (renderContext.bO_().getTransformationMatrix() != null)
			{
				float[] ma = renderContext.bO_().getTransformationMatrix().lI();
				renderTransform = new Matrix2(ma[0], ma[1], ma[2], ma[3], LengthConverter.fromUnits(ma[4]), LengthConverter.fromUnits(ma[5]));
			}
			// Transformed and scaled, these bounds give the area of the context's bitmap that
			// holds the measured items.
			Rectangle2 renderBounds = new Rectangle2(renderItems.getMeasurement().getRectangle()).transform(renderTransform).transform(matrixCtm).getBounds();
			Bitmap bitmap = createBitmap(rect.getBounds(), renderBounds.getBounds(), renderContext.ly());
			try
			{
				// Both rectangles of the result are the layer rectangle, because the cropped
				// bitmap already has exactly its size.
				return new RenderResult(rect.getBounds(), rect.getBounds(), bitmap, generate);
			}
			finally
			{
				if (bitmap != null)
				{
					bitmap.dispose();
				}
			}
		}
		// Without a usable context, the layer is rendered again from scratch.
		return renderLayerWithRecreating(rect, renderItems, renderer, hRes, vRes, generate);
	}

	/// <summary>
	/// Copies the given area of the source bitmap into a new bitmap of the rectangle's size.
	/// </summary>
	private static Bitmap createBitmap(Rectangle2 rect, Rectangle2 renderBounds, Bitmap srcImage)
	{
		// The new bitmap has the target rectangle's size and is returned to the caller without
		// being disposed, so the caller owns it.
		Bitmap bitmap = new Bitmap(rect.getWidth(), rect.getHeight(), 2498570);
		Canvas canvas = Canvas.createCanvas(bitmap);
		try
		{
			// The whole destination bitmap is filled from the renderBounds area of the source;
			// when the two sizes differ, the source area is scaled to fit.
			canvas.drawImage(
				srcImage,
				new com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2(0, 0, rect.getWidth(), rect.getHeight()),
				new com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2(renderBounds.getX(), renderBounds.getY(), renderBounds.getWidth(), renderBounds.getHeight()),
				2);
			return bitmap;
		}
		finally
		{
			if (canvas != null)
			{
				canvas.dispose();
			}
		}
	}

	/**
	 * Maps the brush type code to a paint: 0 builds a solid paint, while 1 and 2 build linear
	 * paints from the gradient descriptors of two different brush classes; any other type yields
	 * null.
	 */
	private static Brush2 createPaint(IBrush brush) {
		switch (brush.getType()) {
			case 0:
				return PaintFactory.createSolid(((com.belvovio.parser.internal.c.a.p.internal.html.rendering.lu)brush).lI());
			case 1:
				return PaintFactory.createLinear((GradientDescriptor)((com.belvovio.parser.internal.c.a.p.internal.html.rendering.le)brush).lI());
			case 2:
				return PaintFactory.createLinear((GradientDescriptor)((com.belvovio.parser.internal.c.a.p.internal.html.rendering.ld)brush).lI());
			default:
				return null;
		}
	}

	/// <summary>
	/// Fills a bitmap of the rectangle's size with the given brush.
	/// </summary>
	public static RenderResult renderBrush(Rectangle2 rect, IBrush brush, float hRes, float vRes)
	{
		// The bitmap gets the rectangle's size, and the requested resolution is set on it below.
		Bitmap bitmap = new Bitmap(rect.getWidth(), rect.getHeight(), 2498570);
		try
		{
			bitmap.setResolution(hRes, vRes);

			Canvas canvas = Canvas.createCanvas(bitmap);
			try
			{
				canvas.setInterpolationMode(3);
				canvas.setLineWidth(1);

				Brush2 paint = createPaint(brush);
				try
				{
					// The cast gives null for paints that are not linear gradients, such as solid
					// ones, and those are filled unchanged.
					LinearGradientBrush linearBrush = TypeHelper.cast(paint, LinearGradientBrush.class);
					if (linearBrush != null)
					{
						// Move the gradient so that it starts at the bitmap origin.
						Matrix2 moveMatrix = new Matrix2(1, 0, 0, 1, -linearBrush.getRectangle().getX(), -linearBrush.getRectangle().getY());
						// When the brush already has a transform, it is combined into the move
						// matrix so both the brush's own transform and the shift take effect.
						if (linearBrush.getTransform() != null)
						{
							moveMatrix.multiply(linearBrush.getTransform());
						}
						linearBrush.setTransform(moveMatrix);
					}

					// The paint fills the whole bitmap, from 0,0 to its full width and height.
					canvas.fill(paint, new com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2(0, 0, rect.getWidth(), rect.getHeight()));
				}
				finally
				{
					if (paint != null)
					{
						paint.dispose();
					}
				}
				// The result is built before the canvas and the bitmap are disposed, and its
				// generate flag is always false.
				return new RenderResult(rect.getBounds(), rect.getBounds(), bitmap, false);
			}
			finally
			{
				if (canvas != null)
				{
					canvas.dispose();
				}
			}
		}
		finally
		{
			if (bitmap != null)
			{
				bitmap.dispose();
			}
		}
	}

	/**
	 * Sizes a fresh page from the renderer's page rectangle, renders into a new stream with the
	 * render items' resources, paints the SVG root element, and then crops the measured area as
	 * renderLayer does.
	 */
	private static RenderResult renderLayerWithRecreating(Rectangle2 rect, RenderItemList renderItems, RenderDocument renderer, float hRes, float vRes, boolean generate)
	{
		ImageRenderingOptions options = createRenderOptions(createPageRect(renderer).getBounds(), hRes, vRes);
		MemoryStream stream = new MemoryStream();
		try
		{
			RenderDocument renderedDocument = renderer.create(new com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.lI(options, stream, renderItems.getResources()));
			try
			{
				// The scope joins the new context's document with the original renderer's
				// resources.
				RenderScope renderScope = RenderScope.create(renderedDocument.getDocument().dg_(), renderer.getResources());
				try
				{
					// The painter is built for the document's root element, so the entire SVG
					// document is painted, not just the listed items.
					SvgPainter painter = new SvgRenderer(renderScope).createPainter(((SVGDocument)renderScope.getDocument()).getRootElement());
					LayoutNode root = LayoutNode.create(renderedDocument.getDocument(), renderer.getResources());
					try
					{
						// Painting finishes, and the layout root is disposed, before the transform
						// is read back from the context.
						painter.paint(root);
					}
					catch (com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.lf e)
					{
						// Rendering errors of the layer are ignored.
					}
					finally
					{
						if (root != null)
						{
							root.dispose();
						}
					}
					// Same resolution scale and unit conversion as in renderLayer, read this time
					// from the freshly rendered context.
					Matrix2 matrixCtm = new Matrix2(hRes / 96, 0, 0, vRes / 96, 0, 0);
					Matrix2 renderTransform = new Matrix2();
					if (renderedDocument.getDocument().bO_().getTransformationMatrix() != null)
					{
						float[] ma = renderedDocument.getDocument().bO_().getTransformationMatrix().lI();
						renderTransform = new Matrix2(ma[0], ma[1], ma[2], ma[3], LengthConverter.fromUnits(ma[4]), LengthConverter.fromUnits(ma[5]));
					}
					Rectangle2 renderBounds = new Rectangle2(renderItems.getMeasurement().getRectangle()).transform(renderTransform).transform(matrixCtm).getBounds();
					// The source bitmap comes from the freshly rendered context, whose document is
					// cast to the image context type to reach it.
					Bitmap bitmap = createBitmap(rect.getBounds(), renderBounds.getBounds(), ((com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.lI)renderedDocument.getDocument()).ly());
					try
					{
						return new RenderResult(rect.getBounds(), rect.getBounds(), bitmap, generate);
					}
					finally
					{
						if (bitmap != null)
						{
							bitmap.dispose();
						}
					}
				}
				finally
				{
					if (renderScope != null)
					{
						renderScope.dispose();
					}
				}
			}
			finally
			{
				if (renderedDocument != null)
				{
					renderedDocument.dispose();
				}
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	/// <summary>
	/// Renders SVG document to byte array.
	/// </summary>
	/// <param name="svg">SVG document URL.</param>
	/// <param name="renderContext">Render context.</param>
	/// <returns>Resulting byte array.</returns>
	public static byte[] renderSvgToBytes(Url svg, RenderContext2 renderContext)
	{
		// The page size is taken from the render context in points and rounded; both resolutions
		// are copied unchanged.
		Page page = new Page();
		page.setSize(new Size(TypeHelper.round(Double.valueOf(renderContext.getSize().getWidth().getValue(UnitType.PT)), 14), TypeHelper.round(Double.valueOf(renderContext.getSize().getHeight().getValue(UnitType.PT)), 14)));
		PageSetup pageSetup = new PageSetup();
		pageSetup.setAnyPage(page);
		ImageRenderingOptions options = new ImageRenderingOptions();
		options.setPageSetup(pageSetup);
		options.setHorizontalResolution(renderContext.getHorizontalResolution());
		options.setVerticalResolution(renderContext.getVerticalResolution());
		SVGDocument document = new SVGDocument(svg);
		try
		{
			// Readers are opened over the SVG document and the engine, and they are disposed in
			// reverse order of creation.
			IDisposable reader = new DocumentReader(document.nodeDocument);
			try
			{
				com.belvovio.parser.internal.c.a.p.internal.html.rendering.l1j engine = new com.belvovio.parser.internal.c.a.p.internal.html.rendering.l1j();
				try
				{
					IDisposable sourceReader = new DocumentReader(engine);
					try
					{
						MemoryStream stream = new MemoryStream();
						try
						{
							com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.lj renderer = new com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.lj(options, stream);
							try
							{
								// The engine renders the whole document through the image renderer
								// into the stream.
								engine.lI(renderer, document);
								// The bytes are taken while the renderer and the stream are still
								// open, because the return value is evaluated before the finally
								// blocks run.
								return stream.lj();
							}
							finally
							{
								if (renderer != null)
								{
									renderer.dispose();
								}
							}
						}
						finally
						{
							if (stream != null)
							{
								stream.dispose();
							}
						}
					}
					finally
					{
						if (sourceReader != null)
						{
							sourceReader.dispose();
						}
					}
				}
				finally
				{
					if (engine != null)
					{
						engine.dispose();
					}
				}
			}
			finally
			{
				if (reader != null)
				{
					reader.dispose();
				}
			}
		}
		finally
		{
			if (document != null)
			{
				document.dispose();
			}
		}
	}

	/// <summary>
	/// Renders set of SVG elements to a bitmap.
	/// </summary>
	/// <param name="svgDocument">SVG document</param>
	/// <param name="svgElements">SVG elements</param>
	/// <param name="renderDocument">Render context</param>
	/// <param name="renderContext">Parameters of rendering</param>
	/// <param name="hRes">Horizontal resolution</param>
	/// <param name="vRes">Vertical resolution</param>
	/// <param name="matrix">Document transform</param>
	/// <returns>Rendered bitmap.</returns>
	public static Bitmap renderSvgElements(SVGDocument svgDocument, List<SVGElement> svgElements, RenderDocument renderDocument, RenderContext2 renderContext, float hRes, float vRes, Matrix2 matrix)
	{
		// The page is sized from the render document's page rectangle, and the context is linked
		// to that document's image context.
		ImageRenderingOptions options = createRenderOptions(createPageRect(renderDocument).getBounds(), hRes, vRes);
		MemoryStream stream = new MemoryStream();
		try
		{
			com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.lI imageRenderContext = new com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.lI(options, stream,
				TypeHelper.cast(renderDocument.getDocument(), com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.lI.class));
			try
			{
				// The scope pairs the new context's document with the given SVG document.
				RenderScope renderScope = RenderScope.create(imageRenderContext.dg_(), svgDocument);
				try
				{
					// The document transform is set on the context before any painting starts.
					imageRenderContext.lI(matrix);
					// The painter covers only the given elements, and the render context's size is
					// passed both as is and as a new Size copy.
					SvgPainter renderer = new SvgRenderer(renderScope).createPainterForElements(svgElements, renderContext.getSize(), new Size(renderContext.getSize().getWidth(), renderContext.getSize().getHeight()));
					LayoutNode root = LayoutNode.create(imageRenderContext, svgDocument);
					try
					{
						renderer.paint(root);
					}
					finally
					{
						if (root != null)
						{
							root.dispose();
						}
					}
					// The stream is opened as a bitmap after painting and after the layout root is
					// disposed, but while the scope and the context are still open; the caller
					// owns the returned bitmap.
					return (Bitmap)ImageBase.open(stream);
				}
				finally
				{
					if (renderScope != null)
					{
						renderScope.dispose();
					}
				}
			}
			finally
			{
				if (imageRenderContext != null)
				{
					imageRenderContext.dispose();
				}
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	/// <summary>
	/// Collects available primitive values.
	/// </summary>
	public static List<CSSPrimitiveValue> collectPrimitiveValues(CSSValueList value)
	{
		// Each value is cast to CSSPrimitiveValue, so any value of another kind throws
		// ClassCastException; duplicates in the source list are kept.
		List<CSSPrimitiveValue> list = new List<CSSPrimitiveValue>();

		Iterator<CSSValue> iterator = value.iterator();
		try
		{
			while (iterator.hasNext())
			{
				CSSValue tmp = iterator.next();
				list.addItem((CSSPrimitiveValue)tmp);
			}
		}
		finally
		{
			// The iterator is disposed only when it implements IDisposable.
			if (TypeHelper.isInstance(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		// Make sure the default values are always present.
		if (!list.containsItem(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l3n))
		{
			// Missing defaults are appended after the source values, so an empty list yields just
			// the three constants in this order.
			list.addItem(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l3n);
		}

		if (!list.containsItem(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l63if))
		{
			list.addItem(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l63if);
		}

		if (!list.containsItem(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l64l))
		{
			list.addItem(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l64l);
		}

		// Each default appears once here unless the source list already held it more than once.
		return list;
	}
}
