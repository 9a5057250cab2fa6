/*
 * Translates filter effects between an integer type and subtype pair and the text filter of an
 * animEffect element, written as a type name optionally followed by a direction name in
 * parentheses, such as "wipe(fromLeft)". Two static sorted tables map codes to names. copyToTarget
 * looks names up by code to build the text, and copyFromSource parses it back through
 * parseTypeIndex and parseSubtypeIndex, which look codes up by name. Both directions also copy the
 * reveal value and the property list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.Transition2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NodeFactory;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Converts filter effects to and from their "animEffect" filter strings.
 */
class TransitionEffects {
    /**
     * Codes run contiguously from 0 and every name in a table is distinct, so a name found by
     * indexOfValue maps back to a single code; code 0 maps to the empty string in both tables.
     */
    private final static SortedList<Integer, String> typeNames;
    private final static SortedList<Integer, String> directionNames;

    static {
        typeNames = new SortedList<Integer, String>();
        typeNames.addItem(Integer.valueOf(0), "");
        typeNames.addItem(Integer.valueOf(1), "barn");
        typeNames.addItem(Integer.valueOf(2), "blinds");
        typeNames.addItem(Integer.valueOf(3), "box");
        typeNames.addItem(Integer.valueOf(4), "checkerboard");
        typeNames.addItem(Integer.valueOf(5), "circle");
        typeNames.addItem(Integer.valueOf(6), "diamond");
        typeNames.addItem(Integer.valueOf(7), "dissolve");
        typeNames.addItem(Integer.valueOf(8), "fade");
        typeNames.addItem(Integer.valueOf(9), "image");
        typeNames.addItem(Integer.valueOf(10), "pixelate");
        typeNames.addItem(Integer.valueOf(11), "plus");
        typeNames.addItem(Integer.valueOf(12), "randombar");
        typeNames.addItem(Integer.valueOf(13), "slide");
        typeNames.addItem(Integer.valueOf(14), "stretch");
        typeNames.addItem(Integer.valueOf(15), "strips");
        typeNames.addItem(Integer.valueOf(16), "wedge");
        typeNames.addItem(Integer.valueOf(17), "wheel");
        typeNames.addItem(Integer.valueOf(18), "wipe");

        directionNames = new SortedList<Integer, String>();
        directionNames.addItem(Integer.valueOf(0), "");
        directionNames.addItem(Integer.valueOf(1), "across");
        directionNames.addItem(Integer.valueOf(2), "down");
        directionNames.addItem(Integer.valueOf(3), "downLeft");
        directionNames.addItem(Integer.valueOf(4), "downRight");
        directionNames.addItem(Integer.valueOf(5), "fromBottom");
        directionNames.addItem(Integer.valueOf(6), "fromLeft");
        directionNames.addItem(Integer.valueOf(7), "fromRight");
        directionNames.addItem(Integer.valueOf(8), "fromTop");
        directionNames.addItem(Integer.valueOf(9), "horizontal");
        directionNames.addItem(Integer.valueOf(10), "in");
        directionNames.addItem(Integer.valueOf(11), "inHorizontal");
        directionNames.addItem(Integer.valueOf(12), "inVertical");
        directionNames.addItem(Integer.valueOf(13), "left");
        directionNames.addItem(Integer.valueOf(14), "out");
        directionNames.addItem(Integer.valueOf(15), "outHorizontal");
        directionNames.addItem(Integer.valueOf(16), "outVertical");
        directionNames.addItem(Integer.valueOf(17), "right");
        directionNames.addItem(Integer.valueOf(18), "1");
        directionNames.addItem(Integer.valueOf(19), "2");
        directionNames.addItem(Integer.valueOf(20), "3");
        directionNames.addItem(Integer.valueOf(21), "4");
        directionNames.addItem(Integer.valueOf(22), "8");
        directionNames.addItem(Integer.valueOf(23), "up");
        directionNames.addItem(Integer.valueOf(24), "upLeft");
        directionNames.addItem(Integer.valueOf(25), "upRight");
        directionNames.addItem(Integer.valueOf(26), "vertical");
    }

    public static void copyFromSource(IFilterEffect target, Transition2 source) {
        // The target must be a FilterEffect, because ky() is reached only through that class; any
        // other implementation fails the cast.
        EffectProperties effiectParams = ((FilterEffect) target).ky();
        target.setReveal(source.getTransitionType());
        effiectParams.setPropertyList(source.getPropertyList());
        // Type and subtype are both parsed from the same filter text; a null or unrecognised
        // filter yields 0 for each.
        target.setType(parseTypeIndex(source.getFilter()));
        target.setSubtype(parseSubtypeIndex(source.getFilter()));
    }

    public static void copyToTarget(IFilterEffect source, NodeFactory animFactory, AnimationBehavior[] buf) {
        EffectProperties effiectParams = ((FilterEffect) source).ky();
        Transition2 animEffect = (Transition2) animFactory.create("animEffect").getElement();

        // Only buf[0] is written, so buf needs at least one slot; it hands the new element's
        // behavior back to the caller.
        buf[0] = animEffect.getBehavior();
        // The byte cast keeps only the low eight bits of the reveal value.
        animEffect.setTransitionType((byte) source.getReveal());
        animEffect.setPropertyList(effiectParams.getPropertyList());

        String filter = "";
        // Subtype 0 writes the bare type name; otherwise the text is the type name, '(', the
        // direction name and ')', e.g. type 18 with subtype 6 gives "wipe(fromLeft)".
        if (source.getSubtype() == 0)
            filter = typeNames.get_Item(Integer.valueOf(source.getType()));
        else
            filter = StringHelper.concat(new Object[] { typeNames.get_Item(Integer.valueOf(source.getType()))
                    , Character.valueOf('(')
                    , directionNames.get_Item(Integer.valueOf(source.getSubtype())), Character.valueOf(')') });
        animEffect.setFilter(filter);
    }

    private static int parseTypeIndex(String productName) {
        if (productName == null)
            return 0;

        // Whitespace at both ends is trimmed and everything from '(' on is dropped, so "
        // wipe(fromLeft) " is looked up as "wipe".
        productName = StringHelper.trim(productName);
        int index = StringHelper.indexOf(productName, '(');
        if (index != -1)
            productName = StringHelper.substring(productName, 0, index);

        // indexOfValue gives a position in the sorted list, and the key at that position is
        // returned, e.g. 18 for "wipe"; an unknown name gives 0, the same as an empty filter.
        index = typeNames.indexOfValue(productName);
        if (index == -1)
            return 0;
        return (Integer) typeNames.getKeys().get_Item(index);
    }

    private static int parseSubtypeIndex(String productName) {
        if (productName == null)
            return 0;

        productName = StringHelper.trim(productName);
        int index = StringHelper.indexOf(productName, '(');

        // Text without '(' carries no subtype.
        if (index == -1)
            return 0;

        // The third argument is the number of characters between the parentheses: for
        // "wipe(fromLeft)", '(' is at 4 and ')' at 13, giving 8, the length of "fromLeft".
        productName = StringHelper.substring(productName, index + 1, StringHelper.indexOf(productName, ')') - index - 1);

        // A literal "null" between the parentheses counts as no subtype.
        if ("null".equals(productName))
            return 0;

        // As for types, the key at the found position is returned, and an unknown direction gives
        // 0.
        index = directionNames.indexOfValue(productName);
        if (index == -1)
            return 0;
        return (Integer) directionNames.getKeys().get_Item(index);
    }
}
