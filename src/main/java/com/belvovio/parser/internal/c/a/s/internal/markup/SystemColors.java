/*
 * Maps system color names to indexes and back through a fixed table. Each color's index comes from
 * its position in the list, and both static methods delegate to the same StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/// System Colors.
/// 
public class SystemColors {

    /**
     * The order of this list defines every index, so inserting or reordering a name changes the
     * index of each later name.
     */
    private static final StringIndexTable colorNames = new StringIndexTable(new String[]{
            "scrollBar",
            "background",
            "activeCaption",
            "inactiveCaption",
            "menu",
            "window",
            "windowFrame",
            "menuText",
            "windowText",
            "captionText",
            "activeBorder",
            "inactiveBorder",
            "appWorkspace",
            "highlight",
            "highlightText",
            "btnFace",
            "btnShadow",
            "grayText",
            "btnText",
            "inactiveCaptionText",
            "btnHighlight",
            "3dDkShadow",
            "3dLight",
            "infoText",
            "infoBk",
            "hotLight",
            "gradientActiveCaption",
            "gradientInactiveCaption",
            "menuHighlight",
            "menuBar"
    });

    /**
     * The result for an unknown name is whatever StringIndexTable.indexOf returns.
     */
    public static int indexOfName(String name) {
        return colorNames.indexOf(name);
    }

    /**
     * The reverse of indexOfName for the same table, so an index from indexOfName returns the same
     * name.
     */
    public static String nameOf(int index) {
        return colorNames.nameAt(index);
    }

}
