/*
 * Implements the Ts command, keeping one real rise value and setting it as the text rise of the
 * renderer's current text state when executed.
 */
package com.belvovio.parser.internal.c.a.p.internal.textstate;

import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.internal.command.CommandParameter;
import com.belvovio.parser.internal.c.a.p.internal.command.ParameterizedCommand;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderer;
import com.belvovio.parser.internal.c.a.p.operators.SetTextRise;

public class TextRiseOperator extends ParameterizedCommand {
  public TextRiseOperator() {
    super("Ts", false);
  }

  public TextRiseOperator(double rise) {
    this();
    addParameter(new CommandParameter("Rise", PdfObjectFactory.createReal(rise)));
  }


  /**
   * Only a single parameter makes the command executable.
   */
  @Override
  protected boolean isExecutable() {
    return getParameterCount() == 1;
  }

  @Override
  protected void execute(PageRenderer renderer) {
    // Reads parameter 0 as a GlyphEntry and passes its double value on unchanged.
    GlyphEntry entry = (GlyphEntry) getParameter(0).getValue();
    renderer.getPainter().getTextState().setTextRise(entry.toDouble());
  }

  /**
   * Wraps the command in a SetTextRise operator with the given index.
   */
  @Override
  public Operator createOperator(int index){
      return new SetTextRise(index,this);
  };
}
