/*
 * Walks a layout element tree as a visitor and turns each element into calls on the current page
 * or the catalog of a PdfDocumentWriter. visitHook and endHook begin and end pages, so a page must
 * be begun before any element visit. Frames share two fields: rendering says whether content goes
 * to the page, and suppressedDepth counts frames nested inside a skipped one, so only the matching
 * close turns rendering back on. When the document allows rasterizing, frames and images may pass
 * through a RasterizeVisitor before being drawn.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.c.a.s.internal.layout.AnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.ConditionElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ElementVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.LinkElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ListElement2;
import com.belvovio.parser.internal.c.a.s.internal.layout.PolylinePath;
import com.belvovio.parser.internal.c.a.s.internal.layout.Shaped;
import com.belvovio.parser.internal.c.a.s.internal.layout.StrokedShape;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.render.ImageDecoder;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RenderingException;
import com.belvovio.parser.internal.c.a.s.internal.textio.TextSink;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.RenderCache;

/// Provides graphics command handling to draw vector graphics
public class PdfGraphicsHandler extends ElementVisitor
{
	private final PdfDocumentWriter state;
	private final RenderCache stateStack = new RenderCache();
	/**
	 * Cleared when a frame is skipped; notes, groups and shapes are dropped while it is false.
	 */
	private boolean rendering = true;
	/** Number of frames entered while rendering was already suppressed and not yet closed. */
	private int suppressedDepth;

	/// Initializes a new instance that writes to the given streams.
	public PdfGraphicsHandler(SeekableStream outer, PdfStream imageResources)
	{
		this(new PdfDocumentWriter(outer, imageResources));
	}

	/// Initializes a new instance with the given encoder state.
	public PdfGraphicsHandler(PdfDocumentWriter state)
	{
		this.state = state;
	}

	/**
	 * Stops at the first RenderingException without reporting it. Output written before the
	 * failure stays, and other exceptions still propagate.
	 */
	public final void renderQuietly(BaseItem item, TextSink source)
	{

		try
		{
			visit(item, source);
		}
		catch (RenderingException ignored)
		{
		}

	}

	public final void flush()
	{
		state.close();
	}

	@Override
	public void visitHook(AnchoredPoint hook)
	{
		// Each hook starts a page for the parent of its location, and that page stays current for
		// element visits until endHook.
		state.beginPage(hook.getLocation().getParent());
	}

	@Override
	public void endHook(AnchoredPoint hook)
	{
		state.endPage();
	}

	/// Visits a block element.
	@Override
	public void visitBlock(BlockElement group)
	{
		getState().getCurrentPage().visitShaped((Shaped) group);
	}

	@Override
	public void endBlock(BlockElement group)
	{
		state.getCurrentPage().endBlock(group);
	}

	/// Visits a condition element.
	@Override
	public boolean visitCondition(ConditionElement group)
	{
		state.getCurrentPage().visitCondition(group);
		return true;
	}

	@Override
	public void endCondition(ConditionElement group)
	{
		state.getCurrentPage().endCondition(group);
	}

	/// Visits a text run; runs with a special fill or stroke paint are turned into a frame and visited as such.
	@Override
	public void visitRun(TextRun run)
	{
		// A run whose fill paint type or stroke brush type is nonzero is not sent straight to the
		// page. Instead it is rebuilt as a TextPath carrying the run's position, size, outline,
		// link and transform, and passed to accept, which brings it through the frame handling
		// below.
		if ((run.getFillPaint() != null && (run.getFillPaint().getType() != 0)) || (run.getStrokePaint() != null && (run.getStrokePaint().getBrush() != null && (run.getStrokePaint().getBrush().getType() != 0))))
		{
			state.getPageStream().flush();
			TextPath frame = TextPath.fromRun(run);
			frame.setPosition(run.getAnchor());
			frame.setMatrix(new Matrix2());
			frame.getExtent().setBounds(run.getExtent().getWidth(), run.getExtent().getHeight(), 1);

			if (run.getOutline() != null)
			{
				frame.getExtent().setOutline(run.getOutline(), 1);
			}

			frame.setLinkInfo(run.getLinkInfo());
			frame.setTransform(run.getTransform());
			this.accept((BaseItem) frame);
		}
		else
		{
			state.getCurrentPage().visitRun(run);
		}
	}

	/// Renders a frame unless it would draw nothing visible.
	@Override
	public void endFrame(TextPath frame)
	{
		// endFrame opens a frame and visitFrame closes it. Trace: outer frame A is skipped, so
		// rendering is false. Nested frame B then raises suppressedDepth to 1 here. B's visitFrame
		// lowers it to 0 and keeps rendering false, and A's visitFrame sets it back to true.
		if (!rendering)
		{
			suppressedDepth++;
			return;
		}
		rendering = (this.isRenderable(frame));
		if (rendering)
		{
			// With rasterizing on, a stroke or fill whose brush is type 0 and wraps an image with
			// no frames is removed first. The fill is examined only when the frame had no stroke
			// to begin with.
			if (state.getDocument().isRasterizeEnabled())
			{
				Pen2 DrPen = frame.getStroke();
				if (DrPen != null)
				{
					switch (DrPen.getBrush().getType())
					{
						case 0:
							{
								if (((ImageObject)DrPen.getBrush()).getImage().getFrameCount() == 0)
								{
									frame.setStroke(null);
								}
								break;
							}
						default:
							break;
					}
				}
				Brush2 fillBrush = frame.getFill();
				if (DrPen == null && (fillBrush != null))
				{
					switch (fillBrush.getType())
					{
						case 0:
							{
								if (((ImageObject)fillBrush).getImage().getFrameCount() == 0)
								{
									frame.setFill(null);
								}
								break;
							}
						default:
							break;
					}
				}
				new RasterizeVisitor(getState().getDocument()).processItem(frame);
				// If rasterizing left neither fill nor stroke, only the clip is applied and the
				// frame counts as skipped, so its contents are dropped until the matching
				// visitFrame.
				if (frame.getFill() == null && frame.getStroke() == null)
				{
					if (frame.getClipping() != null)
					{
						state.getCurrentPage().visitClip(frame.getClipping());
					}
					rendering = false;
				}
				else
				{
					state.getCurrentPage().visitFrame(frame);
				}
			}
			else
			{
				state.getCurrentPage().visitFrame(frame);
			}
		}
	}

	/// Closes the frame on the page if it was rendered and re-enables rendering.
	@Override
	public void visitFrame(TextPath frame)
	{
		// A skipped frame with the depth counter at zero is the one that turned rendering off, so
		// reaching the end restores it.
		if (rendering)
		{
			state.getCurrentPage().endFrame(frame);
		}
		else if (suppressedDepth > 0)
		{
			suppressedDepth--;
			return;
		}
		rendering = true;
	}

	/// Forwards the group to the current page while rendering.
	@Override
	public void visitNote(GraphicsPath2 group)
	{
		if (rendering)
		{
			state.getCurrentPage().visitNote(group);
		}
	}

	/// Forwards the end of the group to the current page while rendering.
	@Override
	public void endNote(GraphicsPath2 group)
	{
		if (rendering)
		{
			state.getCurrentPage().endNote(group);
		}
	}

	/// Forwards the group to the current page while rendering.
	@Override
	public void visitGroup(PolylinePath group)
	{
		if (rendering)
		{
			state.getCurrentPage().visitGroup(group);
		}
	}

	/// Forwards the shape to the current page while rendering.
	@Override
	public void visitShape(BezierPath sideObject)
	{
		if (rendering)
		{
			state.getCurrentPage().visitShape(sideObject);
		}
	}

	/// Draws the specified raster image.
	@Override
	public void visitImage(GraphicsState2 operation)
	{
		// Rasterizing is tried only when the document allows it and the image passes
		// shouldRasterize. In addition, either the data length must be neither 1 nor 2, or the
		// options must ask to rasterize images.
		if (getState().getDocument().isRasterizeEnabled() && (operation.getDataLength() != 1 && operation.getDataLength() != 2 || getState().getDocument().getOptions().isRasterizeImages()) && shouldRasterize(operation))
		{
			operation = new RasterizeVisitor(getState().getDocument()).drawOperation(operation);
		}
		// apply may return null, and then nothing is drawn for this image.
		operation = operation.apply(this, stateStack, false, getState().getDocument().getOptions().isRasterizeImages());
		if (operation != null)
		{
			state.getCurrentPage().visitImage(operation);
		}
	}

	private static boolean shouldRasterize(GraphicsState2 operation)
	{
		// Images without an alpha pixel format return false before analysis; otherwise the result
		// is whether analysis finds transparency. The decoder is disposed on both paths and also
		// when analysis throws.
		ImageDecoder decoder = new ImageDecoder(operation.getData());

		try
		{
			if (!RasterImage2.hasAlphaFormat(decoder.getImage().getPixelFormat()))
			{
				return false;
			}

			return ImageDecoder.analyze(decoder.getImage(), false, false).hasTransparency();
		}
		finally
		{
			if (decoder != null)
			{
				decoder.dispose();
			}
		}
	}

	@Override
	public void visitAnchor(AnchorElement frame)
	{
		state.getCurrentPage().visitAnchor(frame);
	}

	@Override
	public void visitLink(LinkElement link)
	{
		state.getCurrentPage().visitLink(link);
	}

	@Override
	public void visitText(TextElement text)
	{
		// Text, lists and borders go to the catalog together with the current page, not to the
		// page alone.
		state.getCatalog().visitText(text, state.getCurrentPage());
	}

	@Override
	public void visitList(ListElement2 list)
	{
		state.getCatalog().visitList(list, state.getCurrentPage());
	}

	@Override
	public void visitBorder(StrokedShape border)
	{
		state.getCatalog().visitBorder(border, state.getCurrentPage());
	}

	private boolean isRenderable(TextPath frame)
	{
		// A frame can be rejected only with rasterizing on and mode value 1. In that case a
		// stroke-only frame is rejected if its pen scale is 0, or if its type-0 brush wraps an
		// image with no frames. Every other frame is renderable.
		if (state.getDocument().isRasterizeEnabled() && state.getDocument().getOptions().getMode().getValue() == 1)
		{
			if (frame.getStroke() != null && frame.getFill() == null)
			{
				Pen2 pen = frame.getStroke();
				if (pen.getScale() == 0)
				{
					return false;
				}
				switch (pen.getBrush().getType())
				{
					case 0:
						{
							if (((ImageObject)pen.getBrush()).getImage().getFrameCount() == 0)
							{
								return false;
							}
							break;
						}
					default:
						break;
				}
			}
		}
		return true;
	}

	/// Gets the encoder state.
	public final PdfDocumentWriter getState()
	{
		return state;
	}
}
