/*
 * Walks a rendered element tree as a visitor and turns each element into PDF content on the
 * current page of a PdfDocument. render starts the walk. The page callbacks open and close pages,
 * and every other callback writes into whichever page is open, so elements must arrive between a
 * page start and its end. The path callbacks share the pathAllowed flag, which is set when a path
 * starts, so a rejected path also drops its figures and segments. Glyphs are either emitted
 * directly, with their origin folded into the transform for the moment of the add, or turned into
 * a path plus transparent text; flush closes the document after the walk.
 */
package com.belvovio.parser.internal.pdf.writer2;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.Bookmark;
import com.belvovio.parser.internal.foundation.rendering.CheckBoxField;
import com.belvovio.parser.internal.foundation.rendering.ComboBoxField;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.OutlineItem;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PixelFormats;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.RenderCanvas;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.foundation.rendering.TextFormField;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.PaintableElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.caching.ImageCache;
import com.belvovio.parser.internal.imaging4.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

public class ContentFilter extends ElementVisitor {
	/**
	 * Incremented before each page is started, so the first page gets number 1.
	 */
	private int pageNumber = 0;
	private final PdfDocument output;
	/**
	 * One cache is passed to every image render call for the lifetime of this filter.
	 */
	private final ImageCache imageCache = new ImageCache();
	/**
	 * False only while a path rejected by isPathAllowed is open; the figure and segment callbacks
	 * check it, and visitPathEnd sets it back to true.
	 */
	private boolean pathAllowed = true;

	public ContentFilter(Stream stream) {
		this(stream, new PdfSaveOptions());
	}

	public ContentFilter(Stream stream, PdfSaveOptions config) {
		this(new PdfDocument(stream, config));
	}

	public ContentFilter(PdfDocument doc) {
		this.output = doc;
	}

	public void render(ApsNode root) {
		try {
			// accept dispatches each node of the tree to the matching visit method of this class.
			root.accept(this);
		} catch (PixelFormats e) {
			// Rendering stops quietly on this exception.
		}
	}

	public void flush() {
		// Closes the underlying document; call it only after render has finished.
		output.close();
	}

	// //////////////////////////////////////////////////////////
	// Pages
	// //////////////////////////////////////////////////////////

	@Override
	public void visitPageStart(Page2 page) {
		// The page takes its size from the element's bounds, and the pre-increment numbers pages
		// from 1.
		output.startPageWithSize(page.getBounds().getSize(), ++pageNumber);
	}

	@Override
	public void visitPageEnd(Page2 page) {
		output.endPage();
	}

	@Override
	public void visitCanvasStart(RenderNodeList canvas) {
		// The cast requires the canvas at start to be a RenderCanvas; any other node type fails
		// here with ClassCastException.
		output.getCurrentPage().add((RenderCanvas) canvas);
	}

	@Override
	public void visitCanvasEnd(RenderNodeList canvas) {
		output.getCurrentPage().add(canvas);
	}

	// //////////////////////////////////////////////////////////
	// Glyphs
	// //////////////////////////////////////////////////////////

	@Override
	public void visitGlyphs(Glyphs glyphs) {
		// Such text is drawn as a path, followed by invisible text.
		if ((glyphs.getFontSource() != null && glyphs.getFontSource().getKind() != 0) ||
			(glyphs.getFontDescriptor() != null && glyphs.getFontDescriptor().getBrush() != null && glyphs.getFontDescriptor().getBrush().getKind() != 0) ||
			glyphs.isClipped()
			) {
			// The flag is true when the requested style has bit 2 or bit 1 set but the font's own
			// style flags lack that bit; for example, style 3 with font flags 1 gives true through
			// bit 2.
			AnnotationNode path = glyphs.rasterizeWith((glyphs.getFont().getStyle() & 2) == 2 && (glyphs.getFont().getFont().getStyleFlags() & 2) != 2 || (glyphs.getFont().getStyle() & 1) == 1 && (glyphs.getFont().getFont().getStyleFlags() & 1) != 1);
			// The path gets its own copy of the clip, so baking the transform into it below leaves
			// the glyphs' clip unchanged.
			path.setClipPath(glyphs.getClipPath() == null ? null : glyphs.getClipPath().copy());
			if (glyphs.getTransform() != null && !glyphs.getTransform().isIdentity()) {
				path.setTransform(glyphs.getTransform());
				if (path.getClipPath() != null) {
					// The clip's transform (identity if absent) is combined with the glyph
					// transform, applied to the clip geometry and then cleared, so the clip's
					// coordinates already include the transform.
					path.getClipPath().setTransform(path.getClipPath().getTransform() != null ? path.getClipPath().getTransform() : new Matrix2());
					path.getClipPath().getTransform().multiply(glyphs.getTransform(), 1);
					path.getClipPath().applyTransform(path.getClipPath().getTransform());
					path.getClipPath().setTransform((Matrix2) null);
				}
				// The font source and descriptor brush edges are multiplied by the glyph transform
				// in place; GlyphState is not used on this branch, so these changes stay on the
				// glyphs' objects.
				if (glyphs.getFontSource() instanceof PaintableElement) {
					PaintableElement pe = (PaintableElement) glyphs.getFontSource();
					pe.setEdges(pe.getEdges() != null ? pe.getEdges() : new Matrix2());
					pe.getEdges().multiply(glyphs.getTransform(), 1);
				}
				if (glyphs.getFontDescriptor() != null &&
					glyphs.getFontDescriptor().getBrush() instanceof PaintableElement) {
					PaintableElement pe = (PaintableElement) glyphs.getFontDescriptor().getBrush();
					pe.setEdges(pe.getEdges() != null ? pe.getEdges() : new Matrix2());
					pe.getEdges().multiply(glyphs.getTransform(), 1);
				}
			}
			path.setBrush(glyphs.getBrush());
			path.setId(glyphs.getId());
			// Sends the path through visitPathStart and the figure and segment callbacks, so
			// isPathAllowed and the rewrite apply to it as to any other path.
			path.accept(this);

			// We also need to keep text for retrieval, so we emit it as invisible text.
			Glyphs temp = new Glyphs(
				glyphs.getFont(),
				new ValueWrapper(Color2.Transparent),
				null,
				glyphs.getOrigin(),
				glyphs.getText(),
				glyphs.getSize(),
				glyphs.getAscent());
			temp.setState(glyphs.getState());
			temp.setClipPath(glyphs.getClipPath() == null ? null : glyphs.getClipPath().copy());
			temp.setBrush(glyphs.getBrush());
			temp.setId(glyphs.getId());
			// If the source glyphs have no transform, a fixed matrix is used instead of null;
			// otherwise a copy keeps the new node independent of the original.
			temp.setTransform(glyphs.getTransform() == null ? new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.1F) : glyphs.getTransform().copy());

			output.getCurrentPage().add(temp);

			// Skips the direct emission below, which would otherwise draw the text a second time.
			return;
		}

		// Store original transformation matrices and deal points for future
		// restore:
		GlyphState state = new GlyphState(glyphs);

		// Moves the origin into the transform.
		glyphs.setTransform((glyphs.getTransform() != null) ? glyphs.getTransform() : new Matrix2());
		// translate changes the transform object itself; for origin (10, 20) the transform gains a
		// translation of (10, 20), and restore later puts back the saved copy or null.
		glyphs.getTransform().translate(glyphs.getOrigin().getX(), glyphs.getOrigin().getY(), 0);

		if (glyphs.getClipPath() != null) {
			glyphs.getClipPath().setTransform(
				(glyphs.getClipPath().getTransform() != null) ? glyphs.getClipPath().getTransform()
					: new Matrix2());
			// The clip is counter-translated to offset the translation just added to the glyph
			// transform; for origin (10, 20) it gets (-10, -20).
			glyphs.getClipPath().getTransform().translate(-glyphs.getOrigin().getX(), -glyphs.getOrigin().getY(), 0);
		}

		// Shifts the anchor bounds by the origin.
		if (glyphs.getBrush() != null) {
			Anchor anchor = glyphs.getBrush();
			// A new Anchor is built rather than changing the old one, so GlyphState can restore
			// the original by reference; bounds x 50 with origin x 20 becomes 30.
			glyphs.setBrush(new Anchor(
				anchor,
				new RectangleF2(
					anchor.getBounds().getX() - glyphs.getOrigin().getX(),
					anchor.getBounds().getY() - glyphs.getOrigin().getY(),
					anchor.getBounds().getWidth(),
					anchor.getBounds().getHeight()

				)));
		}

		// The translation now lives in the transform, so the origin is reset; copying keeps the
		// shared EMPTY constant from being altered.
		glyphs.setOrigin(PointF2.EMPTY.copy());
		// The page receives the glyphs while the shifted values are in place; state.restore then
		// returns the node to the caller as it arrived.
		output.getCurrentPage().add(glyphs);

		// Restore values
		state.restore();
	}

	@Override
	public void visitPathStart(AnnotationNode path) {
		// Inside a rejected path nothing is checked or emitted until visitPathEnd resets the flag.
		if (!pathAllowed) {
			return;
		}

		pathAllowed = isPathAllowed(path);
		if (pathAllowed) {
			// In mode 1, isPathAllowed has already rejected text-less paths that would lose their
			// pen here, so this clearing takes effect only for other modes or for paths with text.
			if (output.getContext().isEnabled()) {
				Pen2 p = path.getBrush();
				if (p != null) {
					// A zero-width pen is removed; the switch below still runs on the local
					// reference p.
					if (p.getWidth() == 0) {
						path.setPen(null);
					}

					switch (p.getBrush().getKind()) {
					case 0:
						// Kind 0 is treated as a ValueWrapper; when its wrapped value also has
						// kind 0, the pen is dropped.
						if (((ValueWrapper) p.getBrush()).getValue().getKind() == 0) {
							path.setPen(null);
						}
						break;
					}
				}
				// The rewrite happens before the add, so the page receives the rewritten path.
				new ContentRewriter().rewrite(path);
			}

			output.getCurrentPage().add(path);
		}
	}

	@Override
	public void visitPathEnd(AnnotationNode path) {
		if (pathAllowed) {
			// Paired with the add in visitPathStart, and skipped when the path was never added.
			output.getCurrentPage().remove(path);
		}

		// Resets the flag so the next path is judged on its own.
		pathAllowed = true;
	}

	@Override
	public void visitPathFigureStart(PathFigure pathFigure) {
		if (pathAllowed) {
			output.getCurrentPage().add(pathFigure);
		}
	}

	@Override
	public void visitPathFigureEnd(PathFigure pathFigure) {
		if (pathAllowed) {
			output.getCurrentPage().remove(pathFigure);
		}
	}

	@Override
	public void visitPolyLineSegment(PolyLineSegment poly) {
		if (pathAllowed) {
			output.getCurrentPage().add(poly);
		}
	}

	@Override
	public void visitBezierSegment(BezierSegment bezier) {
		if (pathAllowed) {
			output.getCurrentPage().add(bezier);
		}
	}

	// ///////////////////////////////////////////////////////////
	// Images
	// ///////////////////////////////////////////////////////////

	/**
	 * Emits image source to the output stream.
	 */
	@Override
	public void visitImage(ImageSource image) {
		// Rewriting is tried only when the context is enabled, and that check also skips the
		// decode test otherwise; an image that cannot be decoded is still rendered below, just not
		// rewritten.
		if (output.getContext().isEnabled() && canDecodeImage(image))
			image = new ContentRewriter().rewrite(image);


		// The render call gets this filter, the shared cache and the configured output format; a
		// null result adds nothing to the page.
		image = image.render(this, imageCache, true, getOutput().getContext().getOptions().getFormat());
		if (image != null) {
			output.getCurrentPage().add(image);
		}
	}

	/**
	 * Checks whether the given image can be decoded.
	 */
	private static boolean canDecodeImage(ImageSource image) {
		// Decodes the image stream only to test it; the raster is disposed in every case,
		// including when a check throws.
		RasterImage2 raster = new RasterImage2(image.getStream());
		try {
			if (!ImageBase.isSupportedPixelFormat(raster.getBitmap().getPixelFormat()))
				return false;

			return raster.toRasterData(false, false).isValid();
		} finally {
			if (raster != null)
				raster.dispose();
		}
	}

	/**
	 * Emits bookmark to the output stream.
	 */
	@Override
	public void visitBookmark(Bookmark bookmark) {
		output.getCurrentPage().add(bookmark);
	}

	// ///////////////////////////////////////////////////////////
	// Bookmarks
	// ///////////////////////////////////////////////////////////

	/**
	 * Emits outline item to the output stream.
	 */
	@Override
	public void visitOutlineItem(OutlineItem item) {
		output.getCurrentPage().add(item);
	}

	// ///////////////////////////////////////////////////////////
	// Form fields
	// ///////////////////////////////////////////////////////////

	/**
	 * Processes text field information.
	 */
	@Override
	public void visitFormFieldText(TextFormField field) {
		// Form fields are registered with the page tree and tied to the page open at visit time,
		// rather than added to the page's content list.
		output.getPageTree().addField(field, output.getCurrentPage());
	}

	/**
	 * Processes combo box information.
	 */
	@Override
	public void visitFormComboBox(ComboBoxField combo) {
		output.getPageTree().addField(combo, output.getCurrentPage());
	}

	/**
	 * Processes check box information.
	 */
	@Override
	public void visitFormFieldCheckbox(CheckBoxField check) {
		output.getPageTree().addField(check, output.getCurrentPage());
	}

	// ///////////////////////////////////////////////////////////

	/**
	 * Keeps glyph properties so they can be restored after the glyph has been
	 * emitted.
	 */
	private class GlyphState {
		private Glyphs glyphs;
		/**
		 * Null when the glyphs had no transform, so restore puts null back instead of the identity
		 * matrix that visitGlyphs creates.
		 */
		private Matrix2 fontTransform;
		private Matrix2 clipTransform;
		private PointF2 origin;
		/**
		 * Holding a reference is enough because visitGlyphs replaces the anchor rather than
		 * changing it.
		 */
		private Anchor brush;

		GlyphState(Glyphs glyphs) {
			this.glyphs = glyphs;

			// Store original transformation matrices and deal points for future
			// restore:
			if (glyphs.getTransform() != null) {
				fontTransform = glyphs.getTransform().copy();
			}

			if (glyphs.getClipPath() != null && glyphs.getClipPath().getTransform() != null) {
				clipTransform = glyphs.getClipPath().getTransform().copy();
			}

			origin = glyphs.getOrigin().copy();
			brush = glyphs.getBrush();
		}

		void restore() {
			// Restore values
			glyphs.setTransform(fontTransform);

			// Only the clip's transform is reset; the clip is the same object before and after.
			if (glyphs.getClipPath() != null) {
				glyphs.getClipPath().setTransform(clipTransform);
			}

			glyphs.setOrigin(origin);
			glyphs.setBrush(brush);
		}
	}

	private boolean isPathAllowed(AnnotationNode path) {
		if (output.getContext().isEnabled()) {
			// Only mode value 1 rejects paths, and only paths that have a pen and no text; for
			// example, a pen of width 0 on a text-less path returns false.
			if ((output.getContext().getOptions().getMode().getValue() == 1) && (path.getBrush() != null) && (path.getText() == null)) {
				Pen2 p = path.getBrush();
				if (p.getWidth() == 0) {
					return false;
				}

				switch (p.getBrush().getKind()) {
				case 0:
					if (((ValueWrapper) p.getBrush()).getValue().getKind() == 0) {
						return false;
					}
					break;
				}
			}
		}

		// Every other case keeps the path, including a disabled context.
		return true;
	}

	public PdfDocument getOutput() {
		return output;
	}
}
