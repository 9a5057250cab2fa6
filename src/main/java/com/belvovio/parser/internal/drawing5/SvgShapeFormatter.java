/*
 * Extends RenderOptions for SVG output. Each shape's base formatting is wrapped in beginShape and
 * endShape calls on an SvgSlideRenderer. An optional controller may fill an SvgShape for each
 * shape, and, when it also implements the text interface, an SvgTSpan for each text portion.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.cache.TimestampedCache;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageHeaderInfo;
import com.belvovio.parser.internal.drawing5.internal.operators.Operators;

/// SVG Shape formatter
class SvgShapeFormatter extends RenderOptions {

    /**
     * May be null; every use checks it first.
     */
    private final ISvgShapeFormattingController formattingController;

    public SvgShapeFormatter
            (IBaseSlide slide, TimestampedCache<ImageHeaderInfo, ImageDecodedEvent> imagesCache,
             RenderSettings2 settings, ISvgShapeFormattingController formattingController) {
        super(slide, imagesCache, settings);

        this.formattingController = formattingController;
    }

    @Override
    public void formatShape(PageRenderer renderer, Shape shape, InterruptionToken interruptionToken) {
        // The cast throws ClassCastException for any other renderer type.
        SvgSlideRenderer svgRenderer = (SvgSlideRenderer) renderer;
        SvgShape svgShape = new SvgShape();
        if (formattingController != null) {
            formattingController.formatShape(svgShape, shape);
        }

        // beginShape receives the SvgShape after the controller has filled it, and the base
        // formatting runs between beginShape and endShape.
        svgRenderer.beginShape(shape, svgShape);
        super.formatShape(renderer, shape, interruptionToken);
        svgRenderer.endShape(shape);
    }

    @Override
    public void formatPortion(SvgSlideRenderer svgRenderer, Portion portion, TextFrame textFrame) {
        // Without a text-capable controller, no tspan is added for the portion.
        if (formattingController != null &&
                Operators.isInstanceOf(formattingController, ISvgShapeAndTextFormattingController.class)) {
            // A fresh tspan is made for each portion, so no formatting carries over between
            // portions.
            SvgTSpan tspan = new SvgTSpan();
            ((ISvgShapeAndTextFormattingController) formattingController).formatText(tspan, portion, textFrame);
            svgRenderer.addTspan(tspan);
        }
    }
}
