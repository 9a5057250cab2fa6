/*
 * Integer picture fill modes, registered with EnumBase under their names when the class loads.
 */
package com.belvovio.parser.internal.drawing5;

public final class PictureType extends com.belvovio.parser.internal.drawing5.ms.System.EnumBase {

    /**
     * The only negative value, set apart from the three modes numbered 0 to 2.
     */
    public static final int NotDefined = -1;

    public static final int Stack = 0;

    public static final int StackScale = 1;

    public static final int Stretch = 2;

    static {
        com.belvovio.parser.internal.drawing5.ms.System.EnumBase.register(new com.belvovio.parser.internal.drawing5.ms.System.EnumBase.PlainEnumInfo(PictureType.class, Integer.class) {
            {
                addConstant("NotDefined", NotDefined);
                addConstant("Stack", Stack);
                addConstant("StackScale", StackScale);
                addConstant("Stretch", Stretch);
            }
        });
    }

    /**
     * Private constructor: the class only carries constants.
     */
    private PictureType() {
    }

}
