/*
 * Represents a unary math function applied to another shape expression. The function is chosen by
 * name from a table of seven names. Evaluation computes the operand first, then applies the
 * matching MathHelper function and narrows the double result to float.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

class MathFunctionNode implements ShapeExpression {
  
  public final String functionName;
  public final ShapeExpression operand;
  
  public MathFunctionNode(String functionName, ShapeExpression operand)
  {
    this.functionName = functionName;
    this.operand = operand;
  }

  private static final NameTable functionNames = new NameTable("sin", "cos", "tan", "asin", "acos", "atan", "ln");

  public static boolean isSupportedFunction(String s)
  {
    // Indexes 0 to 6 are the seven table entries; any other index returns false.
    switch (functionNames.indexOf(s))
    {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        return true;

      default:
        return false;
    }
  }

  @Override
  public final float evaluate(ShapeBounds arg)
  {
    float x = operand.evaluate(arg);

    switch (functionNames.indexOf(functionName))
    {
      case 0:
        return (float)MathHelper.sin(x);

      case 1:
        return (float)MathHelper.cos(x);

      case 2:
        return (float)MathHelper.tan(x);

      case 3:
        return (float)MathHelper.asin(x);

      case 4:
        return (float)MathHelper.acos(x);

      case 5:
        return (float)MathHelper.atan(x);

      case 6:
        return (float)MathHelper.ln(x);

      default:
        break;
    }

    // Reached for a name outside the table, after the operand has already been evaluated.
    throw new NotImplementedException();
  }
}
