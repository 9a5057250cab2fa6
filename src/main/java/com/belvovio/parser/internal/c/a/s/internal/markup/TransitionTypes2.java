/*
 * Maps transition names to integer indexes and back through one static StringIndexTable; the class
 * keeps no instance state.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class TransitionTypes2
{
    /**
     * Known transition type names.
     */
    private static final StringIndexTable transitions = new StringIndexTable(1, new String[] {
        "none", "fade-from-left", "fade-from-top", "fade-from-right", "fade-from-bottom",
        "fade-from-upperleft", "fade-from-upperright", "fade-from-lowerleft",
        "fade-from-lowerright", "move-from-left", "move-from-top", "move-from-right",
        "move-from-bottom", "move-from-upperleft", "move-from-upperright", "move-from-lowerleft",
        "move-from-lowerright", "uncover-to-left", "uncover-to-top", "uncover-to-right",
        "uncover-to-bottom", "uncover-to-upperleft", "uncover-to-upperright",
        "uncover-to-lowerleft", "uncover-to-lowerright", "fade-to-center", "fade-from-center",
        "vertical-stripes", "horizontal-stripes", "clockwise", "counterclockwise", "open-vertical",
        "open-horizontal", "close-vertical", "close-horizontal", "wavyline-from-left",
        "wavyline-from-top", "wavyline-from-right", "wavyline-from-bottom", "spiralin-left",
        "spiralin-right", "spiralout-left", "spiralout-right", "roll-from-top", "roll-from-left",
        "roll-from-right", "roll-from-bottom", "stretch-from-left", "stretch-from-top",
        "stretch-from-right", "stretch-from-bottom", "vertical-lines", "horizontal-lines",
        "dissolve", "random", "vertical-checkerboard", "horizontal-checkerboard",
        "interlocking-horizontal-left", "interlocking-horizontal-right",
        "interlocking-vertical-top", "interlocking-vertical-bottom", "fly-away", "open", "close",
        "melt"
    });

    /** parses transition name, returns 0 for unknown names */
    public static int indexOfTransition(String text)
    {
        // contains is checked first, so a name not in the list returns 0 instead of whatever
        // indexOf would give for a miss. Only names spelled as listed, such as fade-from-left, get
        // their own index.
        return (transitions.contains(text)) ? transitions.indexOf(text) : 0;
    }

    /** returns transition name for the index */
    public static String transitionName(int index)
    {
        // The index goes straight to nameAt with no range check here, so an out-of-range index is
        // handled however nameAt handles it.
        return transitions.nameAt(index);
    }
}
