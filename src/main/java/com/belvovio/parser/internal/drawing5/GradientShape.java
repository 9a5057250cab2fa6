/*
 * Byte constants for the gradient shape, registered with EnumBase under matching names and values;
 * NotDefined (-1) is also what GradientFormat.getGradientShape returns when it has no gradient
 * data.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

final public class GradientShape extends EnumBase {
  public static final byte NotDefined = -1;
  public static final byte Linear = 0;
  public static final byte Rectangle = 1;
  public static final byte Radial = 2;
  public static final byte Path = 3;

  static {
    EnumBase.register(new EnumBase.PlainEnumInfo(GradientShape.class, Byte.class) {
      {
        addConstant("NotDefined", -1L);
        addConstant("Linear", 0L);
        addConstant("Rectangle", 1L);
        addConstant("Radial", 2L);
        addConstant("Path", 3L);
      }
    });
  }

  private GradientShape() {
  }
}
