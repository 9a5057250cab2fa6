/*
 * Implements the TL command, holding one real leading value that execution copies into the
 * renderer's current text state.
 */
package com.belvovio.parser.internal.c.a.p.internal.textstate;

import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.internal.command.CommandParameter;
import com.belvovio.parser.internal.c.a.p.internal.command.ParameterizedCommand;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderer;
import com.belvovio.parser.internal.c.a.p.operators.SetTextLeading;

public class TextLeadingOperator extends ParameterizedCommand {
  public TextLeadingOperator() {
    super("TL", false);
  }

  /**
   * Converts the glyph entry to a double and re-wraps it as a new real parameter through the
   * double constructor.
   */
  public TextLeadingOperator(GlyphEntry leading) {
    this(leading.toDouble());
  }

  public TextLeadingOperator(double leading) {
    this();
    addParameter(new CommandParameter("Leading", PdfObjectFactory.createReal(leading)));
  }

  /**
   * Executable only when exactly one parameter is present.
   */
  @Override
  protected boolean isExecutable() {
    return getParameterCount() == 1;
  }

  @Override
  protected void execute(PageRenderer renderer) {
    GlyphEntry entry = (GlyphEntry) getParameter(0).getValue();
    renderer.getPainter().getTextState().setLeading(entry.toDouble());
  }

  /**
   * Produces the matching SetTextLeading operator for the given index.
   */
  @Override
  public Operator createOperator(int index) {
      return new SetTextLeading(index,this);
  }
}
