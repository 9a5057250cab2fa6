/*
 * Renders a picture shape into a drawing tree. The shape's geometry is drawn into a group, and the
 * picture itself is rendered as SVG, as a bitmap or as a canvas with an image fill. That picture
 * is inserted among the geometry's canvases before fill, outline and effects are attached. The
 * shape frame stays on the request's render stack for the whole call, and any failure is reported
 * to diagnostics and yields an empty group. When the extrusion compares equal to null and the
 * group holds more than one element, the whole group is flattened into a single raster image.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.Bitmap3;
import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.ClipPath;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.Diagnostics;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.ElementScaler;
import com.belvovio.parser.internal.chart.render.internal.Fill2;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.GradientFormat;
import com.belvovio.parser.internal.chart.render.internal.ImageContext;
import com.belvovio.parser.internal.chart.render.internal.ImageElement;
import com.belvovio.parser.internal.chart.render.internal.ImageInfo;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;

final class PictureShapeRenderer extends RenderStepBase implements Renderer
{
	/**
	 * Picture parent renderer for rendering DrawingML pictures.
	 *
	 * @param context Picture shape used as context.
	 */
	public PictureShapeRenderer(ChartShape context)
	{
		super(context);
		m_context = context;
		m_extrusion = m_context.getExtrusion();
		zoneInfo = m_context.getZoneInfo();
	}

	private ChartShape m_context;

	@Override
	public final Drawable render(RenderRequest request) throws Exception
	{
		Diagnostics diagnostics = request.getDocumentContext() != null
			? request.getDocumentContext().getDiagnostics()
			: null;

		// Pushed before the try, so the finally block pops this frame also when rendering fails.
		request.getRenderStack().push(m_context.getShapeFrame());
		try
		{
			AnchorInfo anchor;
			(anchor = createAnchor(request)).setPictureMode(true);
			DrawingGroup group = renderGeometry(m_context.getGeometry(), anchor);

			Drawable image = renderImage(anchor, diagnostics);

			// A canvas may become a stretched image element; convertToPicture returns the canvas
			// unchanged when its fill is not the expected bitmap kind.
			if (shouldWrap(image))
			{
				image = convertToPicture(anchor, (Canvas)image);
			}

			// Position at which the image is inserted; stays -1 when there is no image
			int idx = -1;
			if (image != null)
			{
				// The image lands right after the fill copies that reorderShapes moved to the
				// front, so with two painted canvases idx is 2.
				idx = reorderShapes(group);
				group.insert(idx, image);
			}

			// When no image was inserted idx is still -1, which skips the canvas scaling in
			// wrapImageInGroup.
			if (GeometryUtils.areEqual(m_extrusion, (ExtrusionInfo)null) && (group.getCount() > 1))
			{
				wrapImageInGroup(group, idx, request);
			}

			registerGroup(request.getRenderStack(), group);
			return FillRenderer2.renderShape(
				m_context.getGeometryPaths(), group, request.getDocumentContext(),
				renderOutline(m_context, group, anchor),
				m_context.getFill().createRenderFill(),
				m_context.getEffectList());
		}
		catch (Exception ex)
		{
			if (diagnostics != null)
			{
				diagnostics.report(
					4, 2, MessageFormatter.format(
						"DrawingML picture rendering failed with exception:'{0}'",
						ex.getMessage()));
			}
			// An empty group lets the caller continue without this shape; the finally block still
			// pops the frame.
			return new DrawingGroup();
		}
		finally
		{
			request.getRenderStack().pop();
		}
	}

	/**
	 * Flattens the group into one raster image. When the image sits past position 0, each canvas
	 * from that position on is shrunk to 0.99 in x and y. The group is then rendered at 96 DPI on
	 * a transparent background. Its contents are replaced by two nested groups around one
	 * ImageElement sized from the rendered width and height in points.
	 */
	private static void wrapImageInGroup(DrawingGroup group, int idx,
		RenderRequest request) throws Exception
	{
		if (idx > 0)
		{
			for (int i = idx; i < group.getCount(); i++)
			{
				// scale down the canvases that follow the inserted image
				if ((group.get(i) instanceof Canvas))
				{
					Canvas c = (Canvas)group.get(i);
					if (c.getTransform() == null)
					{
						c.setTransform(new Matrix2());
					}
					// A missing transform is first set to a new matrix, so an existing transform
					// is scaled rather than replaced.
					c.getTransform().scale(0.99f, 0.99f, 1);
				}
			}
		}

		// rasterize the whole group and replace its content by the image
		byte[] bytes = NodeUtils.renderToImage(group, 96.0F, Color2.TRANSPARENT, 12700,
			request.getDocumentContext().getDocument().getFontSettings(),
			RectF.EMPTY);

		ImageInfo info = GradientFormat.readImageInfo(bytes);


		long size = AngleChecks.pack(
			NodeUtils.toDeviceUnits(info.getWidthPoints()),
			NodeUtils.toDeviceUnits(info.getHeightPoints()));

		ImageElement image = new ImageElement(
			FixedPoint.create(0.0F, 0.0F),
			size,
			bytes);

		DrawingGroup wrapper = new DrawingGroup();
		wrapper.add(image);
		DrawingGroup wrapper1 = new DrawingGroup();
		wrapper1.add(wrapper);
		// Cleared only after rendering, because the bytes were produced from the old contents.
		group.clear();
		group.add(wrapper1);
	}

	/**
	 * Non-canvas results are never converted. A canvas is converted when the shape has no geometry
	 * paths, when the extrusion compares equal to null, or when the preset name is "rect" ignoring
	 * case.
	 */
	private boolean shouldWrap(Drawable image)
	{
		if (!(image instanceof Canvas))
		{
			return false;
		}
		else if (m_context.getGeometryPaths() == null
			|| m_context.getGeometryPaths().getCount() == 0)
		{
			return true;
		}
		else if (GeometryUtils.areEqual(m_extrusion, (ExtrusionInfo)null))
		{
			return true;
		}
		else if (MessageFormatter.stringEquals(m_context.getGeometry().getPresetName(), "rect",
			StringComparison.ORDINAL_IGNORE_CASE))
		{
			return true;
		}
		return false;
	}

	/**
	 * Each canvas gets a border-less copy that keeps its fill, and the original loses its fill.
	 * Originals that hasNoText then reports as paint-free are removed. Copies with fill or outline
	 * paint are inserted at the front in group order. The count returned is the image's insertion
	 * index: one filled canvas gives one copy and a return value of 1.
	 */
	private static int reorderShapes(DrawingGroup group)
	{
		ArrayList<Canvas> canvases = new ArrayList<Canvas>();
		ArrayList<Canvas> canvases2 = new ArrayList<Canvas>();

		for (int i = 0; i < group.getCount(); i++)
		{
			Canvas c = NodeUtils.tryCast(group.get(i), Canvas.class);

			if (c != null)
			{
				Canvas getRidOfFill = c.copy();
				getRidOfFill.setBorder((BorderElement)null);

				c.setFill(Fill2.none());

				if (hasNoText(c))
				{
					ListHelper.addItem(canvases2, c);
				}

				if (!hasNoText(getRidOfFill))
				{
					ListHelper.addItem(canvases, getRidOfFill);
				}
			}
		}

		for (Canvas c : canvases2)
		{
			group.removeAt(group.indexOf(c));
		}
		group.insertRange(0, canvases);
		return canvases.size();
	}

	/**
	 * True when the fill is null or empty and, in addition, the outline is null, the fill is null
	 * or the outline's fill is empty.
	 */
	private static boolean hasNoText(Canvas canvas)
	{
		boolean noText = canvas.getOutline() == null
			|| canvas.getFill() == null
			|| canvas.getOutline().getFill().isEmpty();
		boolean noText2 = canvas.getFill() == null
			|| canvas.getFill().isEmpty();

		if (noText2 && noText)
		{
			return true;
		}
		return false;
	}

	@Override
	protected final void applyToGroup(Drawable base, EffectOptions effects)
	{
		if (!(base instanceof DrawingGroup))
		{
			return;
		}

		DrawingGroup group = (DrawingGroup)base;
		// Only a group holding exactly one nested group is changed. The overlay gets the same
		// treatment recursively, and the nested group's transform, created if missing, is combined
		// with the effect transform.
		if (group.getCount() == 1 && group.get(0) instanceof DrawingGroup)
		{
			if (group.getOverlay() != null)
			{
				applyToGroup(group.getOverlay(), effects);
			}

			DrawingGroup nested = (DrawingGroup)group.get(0);
			if (nested.getTransform() == null)
			{
				nested.setTransform(new Matrix2());
			}
			Matrix2 matrix = createEffectTransform(effects, true);
			nested.getTransform().multiply(matrix, 1);
		}
	}

	private Drawable renderImage(AnchorInfo anchor, Diagnostics diagnostics) throws Exception
	{
		// the SVG extension of the picture is used first when present
		SvgExtension svg;
		// The SVG extension is looked up by its key in the blip's extensions; a failed SVG render
		// is reported and falls through to the raster path instead of aborting.
		if ((svg = (m_context.getShapeNode().getBlip().hasExtensions()
			? (SvgExtension)m_context.getShapeNode().getBlip().getExtensions().get("{96DAC541-7B7A-43D3-8B79-37D633B846F1}")
			: null)) != null)
		{
			try
			{
				return renderSvg(svg);
			}
			catch (Exception ex)
			{
				if (diagnostics != null)
				{
					diagnostics.report(
						4, 7, MessageFormatter.format(
							"SVG extension of DrawingML image rendering failed with exception:'{0}'",
							ex.getMessage()));
				}
			}
		}

		// Image types 2 and 3 are drawn from the blip's bytes; any other type becomes a geometry
		// canvas filled with the picture.
		switch (m_context.getShapeNode().getBlip().getImageType())
		{
			case 2:
			case 3:
				return renderBitmap(anchor, m_context.getShapeNode().getBlip().getImageBytes());
			default:
				return createTextShape(anchor);
		}
	}

	/**
	 * Renders the SVG at the shape frame's size and scales the result with ElementScaler using
	 * factors 1 and 12700. The result's bounds, transformed by the image context, are mapped onto
	 * the frame bounds, and the group is wrapped in an isolated group clipped to the frame.
	 */
	private Drawable renderSvg(SvgExtension svg) throws Exception
	{
		Document document = svg.getSvgBlip().getDocument().getOwnerDocument();
		byte[] data = svg.getSvgBlip().getImageBytes();
		RectF bounds = new RectF(
			FixedPoint.create(0.0F, 0.0F),
			m_context.getShapeFrame().getBounds().getPackedSize());

		ImageRenderer renderer;
		ByteArrayStream imageStream = new ByteArrayStream(data);
		RenderedResult result;

		try
		{
			renderer = GeometryUtils.createImageRenderer(imageStream, document);

			result = renderer.render(new RenderBounds(
				bounds.getWidth(),
				bounds.getHeight()),
				null);
		}
		finally
		{
			// Closed in finally, so the stream is released even when creating or running the
			// renderer throws.
			imageStream.close();
		}

		DrawingGroup group = (DrawingGroup)result.getRoot();
		new ElementScaler().scale(
			group, 1, 12700);

		long size, newBoundLong;
		size = newBoundLong = NodeUtils.toPackedSize(result.getSize());
		ImageContext imageContext = createRenderContext();
		RectF translatedBounds = imageContext.transformBounds(
			new RectF(0.0F, 0.0F,
				Float.intBitsToFloat((int)newBoundLong),
				AngleChecks.unpackHeight(newBoundLong)));

		group.setTransform(Matrix2.fromRects(translatedBounds, bounds));

		DrawingGroup wrapper = new DrawingGroup();
		wrapper.setClip(ClipPath.fromRect(bounds));
		wrapper.add(group);
		wrapper.setIsolated(true);

		return wrapper;
	}

	private Drawable renderBitmap(AnchorInfo anchor, byte[] imageBytes) throws Exception
	{
		RectF size = m_context.getShapeFrame().getBounds();
		ImageElement imageElement = new ImageElement(
			FixedPoint.create(0.0F, 0.0F),
			size.getPackedSize(),
			imageBytes,
			createRenderContext());
		// Cropping runs before the clip is built, so the clip uses the element's bounds as
		// cropping left them.
		GeometryUtils.applyCropping(imageElement, m_context.getShapeNode().getBlip().getCropRect(),
			anchor.getLocation());

		return createPictureGroup(imageElement, ClipPath.fromRect(
			imageElement.getBounds()));
	}

	/**
	 * The inner group gets an identity transform, so applyToGroup finds a matrix it can combine
	 * with effect transforms.
	 */
	private static DrawingGroup createPictureGroup(ImageElement image, ClipPath clip)
	{
		DrawingGroup imageGroup = new DrawingGroup();
		imageGroup.add(image);
		imageGroup.setTransform(new Matrix2());

		DrawingGroup wrapper = new DrawingGroup();
		wrapper.setClip(clip);
		wrapper.add(imageGroup);

		return wrapper;
	}

	private Canvas createTextShape(AnchorInfo anchor) throws Exception
	{
		ShapeLocation location = anchor.getLocation();

		Canvas image = ShapeFactory.createCanvas(m_context.getGeometry(), anchor);
		// A null canvas leaves render with no image to insert.
		if (image == null)
		{
			return null;
		}

		boolean oldValue = m_context.getShapeNode().isImageFillMode();
		try
		{
			// Image fill mode is forced only while the fill is created, and the finally block
			// restores the previous mode even if createFill throws.
			m_context.getShapeNode().setImageFillMode(true);

			image.setFill(m_context.getShapeNode().createFill(location));
		}
		finally
		{
			m_context.getShapeNode().setImageFillMode(oldValue);
		}
		return image;
	}

	private Drawable convertToPicture(AnchorInfo anchor, Canvas image)
	{
		// Only a type 2 fill that is a Bitmap3 of image kind 4 is converted; the cast below relies
		// on the type check.
		if (image.getFill() == null || image.getFill().getFillType() != 2)
		{
			return image;
		}
		Bitmap3 bitmap = (Bitmap3)image.getFill();
		if (bitmap.getImageKind() != 4)
		{
			return image;
		}
		RectF bounds = anchor.getLocation().getBounds();
		ImageElement imageElement = new ImageElement(
			FixedPoint.create(0.0F, 0.0F),
			bounds.getPackedSize(),
			bitmap.getImageBytes(),
			createRenderContext());
		imageElement.setStretch(true);
		// The canvas fill is cleared because the picture now comes from the stretched image
		// element.
		image.setFill((Fill2)null);

		// This comparison is exact, unlike the case-insensitive one in shouldWrap; other presets
		// keep the canvas's own clip.
		ClipPath clip = "rect".equals(m_context.getGeometry().getPresetName()) ?
			null : image.getClip();
		return createPictureGroup(imageElement, clip);
	}

	private ImageContext createRenderContext()
	{
		return ((Shape)m_context.getNode()).getImageData().getImageContext();
	}
}
