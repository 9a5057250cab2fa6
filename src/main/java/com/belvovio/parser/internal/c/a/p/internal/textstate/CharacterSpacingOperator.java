/*
 * Implements the Tc text-state command, which holds a single real value and, when executed, writes
 * it as the character spacing of the renderer's current text state.
 */
package com.belvovio.parser.internal.c.a.p.internal.textstate;

import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.internal.command.CommandParameter;
import com.belvovio.parser.internal.c.a.p.internal.command.ParameterizedCommand;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderer;
import com.belvovio.parser.internal.c.a.p.operators.SetCharacterSpacing;

public class CharacterSpacingOperator extends ParameterizedCommand {

    public CharacterSpacingOperator() {
        super("Tc", false);
    }

    /**
     * Stores the spacing as a real parameter named charSpace, the only parameter this command
     * reads.
     */
    public CharacterSpacingOperator(double charSpace) {
        this();
        addParameter(new CommandParameter("charSpace", PdfObjectFactory.createReal(charSpace)));
    }

    /**
     * Reports the command runnable only with exactly one parameter; the no-argument constructor
     * adds none.
     */
    @Override
    protected boolean isExecutable() {
        return getParameterCount() == 1;
    }

    @Override
    protected void execute(PageRenderer renderer) {
        GlyphEntry entry = (GlyphEntry) getParameter(0).getValue();
        renderer.getPainter().getTextState().setCharacterSpacing(entry.toDouble());
    }

    /**
     * Wraps this command in a SetCharacterSpacing operator carrying the given index.
     */
    @Override
    public Operator createOperator(int index) {
        return new SetCharacterSpacing(index, this);
    }
}
