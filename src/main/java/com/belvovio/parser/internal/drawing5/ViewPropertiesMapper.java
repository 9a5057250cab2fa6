/*
 * Copies normal-view settings between the markup model and the public view properties in both
 * directions, translating the two bar-state values with a pair of mirrored lookups.
 */
package com.belvovio.parser.internal.drawing5;

class ViewPropertiesMapper
{
    public static void loadViewProperties(INormalViewProperties dst, com.belvovio.parser.internal.c.a.s.internal.markup.NormalViewProperties src)
    {
        dst.setShowOutlineIcons(src.getShowOutlineIcons());
        dst.setSnapVerticalSplitter(src.getSnapVerticalSplitter());
        dst.setVerticalBarState(toViewBarState(src.getVerticalBarState()));
        dst.setHorizontalBarState(toViewBarState(src.getHorizontalBarState()));
        dst.setPreferSingleView(src.getPreferSingleView());

        // The restored left and top settings copy both the dimension size and the auto-adjust
        // flag.
        dst.getRestoredLeft().setDimensionSize(src.getRestoredLeft().getDimensionSize());
        dst.getRestoredLeft().setAutoAdjust(src.getRestoredLeft().getAutoAdjust());

        dst.getRestoredTop().setDimensionSize(src.getRestoredTop().getDimensionSize());
        dst.getRestoredTop().setAutoAdjust(src.getRestoredTop().getAutoAdjust());
    }

    /**
     * Despite the parameter names, save writes into src, the markup object, and reads from dst.
     */
    public static void saveViewProperties(INormalViewProperties dst, com.belvovio.parser.internal.c.a.s.internal.markup.NormalViewProperties src)
    {
        src.setShowOutlineIcons(dst.getShowOutlineIcons());
        src.setSnapVerticalSplitter(dst.getSnapVerticalSplitter());
        src.setVerticalBarState(toInternalBarState(dst.getVerticalBarState()));
        src.setHorizontalBarState(toInternalBarState(dst.getHorizontalBarState()));
        src.setPreferSingleView(dst.getPreferSingleView());

        src.getRestoredLeft().setDimensionSize(dst.getRestoredLeft().getDimensionSize());
        src.getRestoredLeft().setAutoAdjust(dst.getRestoredLeft().getAutoAdjust());

        src.getRestoredTop().setDimensionSize(dst.getRestoredTop().getDimensionSize());
        src.getRestoredTop().setAutoAdjust(dst.getRestoredTop().getAutoAdjust());
    }

    /**
     * Markup values 1, 2 and 3 become 0, 1 and 2; any other value becomes 2.
     */
    private static int toViewBarState(int state)
    {
        switch (state)
        {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 2;
        }
    }

    /**
     * The inverse adds one: 0, 1 and 2 become 1, 2 and 3, and anything else becomes 3. An unknown
     * markup value such as 7 therefore loads as 2 and saves back as 3.
     */
    private static int toInternalBarState(int state)
    {
        switch (state)
        {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 3;
        }
    }
}
