/*
 * Implements the Tw command: it holds one real word-spacing value and, when executed, writes it
 * into the renderer's current text state.
 */
package com.belvovio.parser.internal.c.a.p.internal.textstate;

import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.internal.command.CommandParameter;
import com.belvovio.parser.internal.c.a.p.internal.command.ParameterizedCommand;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderer;
import com.belvovio.parser.internal.c.a.p.operators.SetWordSpacing;

public class WordSpacingOperator extends ParameterizedCommand {
  public WordSpacingOperator() {
    super("Tw", false);
  }

  public WordSpacingOperator(double space) {
    this();
    addParameter(new CommandParameter("space", PdfObjectFactory.createReal(space)));
  }

  /**
   * Executable only with exactly one parameter.
   */
  @Override
  protected boolean isExecutable() {
    return getParameterCount() == 1;
  }

  @Override
  protected void execute(PageRenderer renderer) {
    // The parameter read here is the real value that the second constructor stores under the name
    // space.
    GlyphEntry entry = (GlyphEntry) getParameter(0).getValue();
    renderer.getPainter().getTextState().setWordSpacing(entry.toDouble());
  }

  /**
   * Returns a SetWordSpacing operator that points back to this command.
   */
  @Override
  public Operator createOperator(int index) {
      return new SetWordSpacing(index,this);
  }
}
