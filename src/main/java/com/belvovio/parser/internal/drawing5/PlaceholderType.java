/*
 * Byte kinds of placeholder, numbered 0 to 15 without gaps and registered with EnumBase under
 * their names when the class loads.
 */
package com.belvovio.parser.internal.drawing5;

public final class PlaceholderType extends com.belvovio.parser.internal.drawing5.ms.System.EnumBase {

    public static final byte Title = 0;

    public static final byte Body = 1;

    public static final byte CenteredTitle = 2;

    public static final byte Subtitle = 3;

    public static final byte DateAndTime = 4;

    public static final byte SlideNumber = 5;

    public static final byte Footer = 6;

    public static final byte Header = 7;

    /**
     * Inside this class, the simple name Object in an expression means this constant; where a type
     * is expected, it still means java.lang.Object.
     */
    public static final byte Object = 8;

    public static final byte Chart = 9;

    public static final byte Table = 10;

    public static final byte ClipArt = 11;

    public static final byte Diagram = 12;

    public static final byte Media = 13;

    public static final byte SlideImage = 14;

    public static final byte Picture = 15;

    static {
        // Byte is given as the value type to match the byte constants, and all sixteen constants
        // are registered.
        com.belvovio.parser.internal.drawing5.ms.System.EnumBase.register(new com.belvovio.parser.internal.drawing5.ms.System.EnumBase.PlainEnumInfo(PlaceholderType.class, Byte.class) {
            {
                addConstant("Title", Title);
                addConstant("Body", Body);
                addConstant("CenteredTitle", CenteredTitle);
                addConstant("Subtitle", Subtitle);
                addConstant("DateAndTime", DateAndTime);
                addConstant("SlideNumber", SlideNumber);
                addConstant("Footer", Footer);
                addConstant("Header", Header);
                addConstant("Object", Object);
                addConstant("Chart", Chart);
                addConstant("Table", Table);
                addConstant("ClipArt", ClipArt);
                addConstant("Diagram", Diagram);
                addConstant("Media", Media);
                addConstant("SlideImage", SlideImage);
                addConstant("Picture", Picture);
            }
        });
    }

    /**
     * Private constructor: the class only carries constants.
     */
    private PlaceholderType() {
    }

}
