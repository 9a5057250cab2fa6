/*
 * Renders an element into a renderer by building element lists from that renderer's root node and
 * the output's current render state. The result is appended to the renderer's collected elements.
 * visit does nothing.
 */
package com.belvovio.parser.internal.core.engine.pdf.internal.encoding;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.FilterChain;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.FontOptions;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.FontSource;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.FontState;
import com.belvovio.parser.internal.c.a.s.internal.settings.RenderSettings;
import com.belvovio.parser.internal.c.a.s.internal.visiting.Child;
import com.belvovio.parser.internal.c.a.s.internal.visiting.Visitor;

public class ElementRenderer2 extends BaseElement implements Visitor, RenderVisitor {

    public ElementRenderer2(RenderSettings document) {
        super(document);
    }

    @Override
    public final void renderElement(RenderElement renderer) {
        // A null result from resolveElement ends the call before the cast, so a renderer that does
        // not resolve can be of any type.
        if (resolveElement(renderer) == null)
        {
            return;
        }

        // Any renderer that resolves must be a BaseRenderer, or this cast throws
        // ClassCastException.
        BaseRenderer pdfRenderer = (BaseRenderer) renderer;
        final FontState state = new FontState(renderer.getOutput().getRenderState());
        final List<Object> elements = buildElements(pdfRenderer.getRootNode(), state);
        pdfRenderer.addElements(elements);
    }

    protected final List<Object> buildElements(FontSource fontSource, FontOptions gs) {
        if (fontSource == null) {
            FilterChain.createBoolean(context.isStrict());
        }
        throw new NotImplementedException();
    }

    @Override
    public final void visit(Child child) {
    }

}
