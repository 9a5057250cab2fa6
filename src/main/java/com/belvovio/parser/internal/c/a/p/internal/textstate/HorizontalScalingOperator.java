/*
 * Implements the Tz command: it keeps one real scaling value and, when executed, copies it into
 * the horizontal scaling of the renderer's current text state.
 */
package com.belvovio.parser.internal.c.a.p.internal.textstate;

import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.internal.command.CommandParameter;
import com.belvovio.parser.internal.c.a.p.internal.command.ParameterizedCommand;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderer;
import com.belvovio.parser.internal.c.a.p.operators.SetHorizontalTextScaling;

public class HorizontalScalingOperator extends ParameterizedCommand {
  
  public HorizontalScalingOperator() {
    super("Tz", false);
  }

  /**
   * The value is stored as is; no range check or conversion happens here.
   */
  public HorizontalScalingOperator(double scale) {
    this();
    addParameter(new CommandParameter("Scale", PdfObjectFactory.createReal(scale)));
  }

  /**
   * Exactly one parameter is required; an instance built without arguments has none until one is
   * added.
   */
  @Override
  protected boolean isExecutable() {
    return getParameterCount() == 1;
  }

  @Override
  protected void execute(PageRenderer renderer) {
    GlyphEntry entry = (GlyphEntry) getParameter(0).getValue();
    renderer.getPainter().getTextState().setHorizontalScaling(entry.toDouble());
  }

  /**
   * Pairs this command with a SetHorizontalTextScaling operator at the given index.
   */
  @Override
  public Operator createOperator(int index) {
      return new SetHorizontalTextScaling(index,this);
  }
}
