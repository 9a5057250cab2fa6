package com.belvovio.parser.internal.c.a.s.internal.markup;

/**
 * Maps icon set names to their indexes in ICON_SET_NAMES and back. The table order fixes each
 * index, so entries must not be reordered.
 */
public class IconSetNames {
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable ICON_SET_NAMES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(1, new String[]{"3Arrows", "3ArrowsGray", "3Flags", "3TrafficLights1", "3TrafficLights2", "3Signs", "3Symbols", "3Symbols2", "4Arrows", "4ArrowsGray", "4RedToBlack", "4Rating", "4TrafficLights", "5Arrows", "5ArrowsGray", "5Rating", "5Quarters"});


    /**
     * Gets the index of the icon set with the specified name.
     *
     * @param iconSetName The icon set name.
     * @return Index of the icon set.
     */
    public static int getIconSetIndex(String iconSetName)
    {
        // The contains check stops unknown or misspelled names before they reach indexOf; such
        // names map to 0.
        return ICON_SET_NAMES.contains(iconSetName) ? ICON_SET_NAMES.indexOf(iconSetName) : 0;
    }

    /**
     * Gets the name of the icon set at the specified index.
     *
     * @param index Index of the icon set.
     * @return Name of the icon set.
     */
    public static String getIconSetName(int index)
    {
        return ICON_SET_NAMES.nameAt(index);
    }
}
