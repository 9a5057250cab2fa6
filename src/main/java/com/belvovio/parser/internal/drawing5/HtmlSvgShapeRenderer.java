/*
 * Renders shapes as SVG wrapped in HTML from a formatting controller. For each shape, the HTML
 * start markup is written and flushed, then a styled SvgShape is opened and the base class draws
 * the shape. The shape is then closed and the HTML end markup is flushed. Portions become tspans
 * only when the SVG controller also formats text.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.cache.TimestampedCache;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageHeaderInfo;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class HtmlSvgShapeRenderer extends RenderOptions {
	private final IHtmlFormattingController htmlController;
	private final ISvgShapeFormattingController svgController;
	private final HtmlGenerator htmlGenerator;

	public HtmlSvgShapeRenderer(IBaseSlide slide, TimestampedCache<ImageHeaderInfo, ImageDecodedEvent> imageManager,
			RenderSettings2 settings, HtmlGenerator htmlGenerator, IHtmlFormattingController htmlController,
			ISvgShapeFormattingController svgController) {
		super(slide, imageManager, settings);
		this.htmlGenerator = htmlGenerator;
		this.htmlController = htmlController;
		// An HTML controller that also implements the SVG interface serves as the SVG controller
		// when none is passed.
		if (svgController == null && ObjectCasts.isInstanceOf(htmlController, ISvgShapeFormattingController.class)) {
			this.svgController = (ISvgShapeFormattingController) htmlController;
		} else {
			this.svgController = svgController;
		}
	}

	@Override
	public void renderShape(PageRenderer renderer, Shape shape, InterruptionToken token) {
		SvgSlideRenderer svgRenderer = (SvgSlideRenderer) renderer;

		this.htmlController.writeShapeStart(htmlGenerator, shape);
		flushHtml((SvgSlideRenderer) renderer);

		SvgShape svgShape = new SvgShape();
		// Without an SVG controller, the shape is opened with a default SvgShape.
		if (svgController != null) {
			this.svgController.formatShape(svgShape, shape);
		}
		svgRenderer.beginShape(shape, svgShape);

		super.renderShape(renderer, shape, token);

		svgRenderer.endShape(shape);

		this.htmlController.writeShapeEnd(htmlGenerator, shape);
		flushHtml((SvgSlideRenderer) renderer);
	}

	@Override
	public void renderPortion(SvgSlideRenderer renderer, Portion portion, TextFrame textFrame) {
		if (svgController != null
				&& ObjectCasts.isInstanceOf(svgController, ISvgShapeAndTextFormattingController.class)) {
			SvgTSpan span = new SvgTSpan();
			((ISvgShapeAndTextFormattingController) svgController).formatText(span, portion, textFrame);
			renderer.addTspan(span);
		}
	}

	/**
	 * When HTML is pending, any SVG already rendered is first written into the HTML writer and the
	 * renderer is reset, so the output follows draw order. The HTML is flushed after that, and
	 * nothing happens when no HTML is pending.
	 */
	private void flushHtml(SvgSlideRenderer renderer) {
		if (htmlGenerator.hasContent()) {
			if (renderer.isRendered()) {
				renderer.writeDocument(htmlGenerator.getWriter(), false);
				renderer.reset();
			}

			htmlGenerator.flush();
		}
	}
}
