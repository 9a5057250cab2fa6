/*
 * Implements the Tr command: one integer rendering mode is stored as a parameter and, on
 * execution, set on the renderer's current text state.
 */
package com.belvovio.parser.internal.c.a.p.internal.textstate;

import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.internal.command.CommandParameter;
import com.belvovio.parser.internal.c.a.p.internal.command.ParameterizedCommand;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderer;
import com.belvovio.parser.internal.c.a.p.operators.SetTextRenderingMode;

public class TextRenderingModeOperator extends ParameterizedCommand {
    public TextRenderingModeOperator() {
        super("Tr", false);
    }

    public TextRenderingModeOperator(int rendering) {
        this();
        addParameter(new CommandParameter("RenderingMode", PdfObjectFactory.createInteger(rendering)));
    }

    /**
     * Requires exactly one parameter.
     */
    @Override
    protected boolean isExecutable() {
        return getParameterCount() == 1;
    }

    @Override
    protected void execute(PageRenderer renderer) {
        GlyphEntry entry = (GlyphEntry) getParameter(0).getValue();
        renderer.getPainter().getTextState().setRenderingMode(entry.toInt());
    }

    /**
     * Returns a SetTextRenderingMode operator bound to this command and index.
     */
    @Override
    public Operator createOperator(int index) {
        return new SetTextRenderingMode(index, this);
    }
}
