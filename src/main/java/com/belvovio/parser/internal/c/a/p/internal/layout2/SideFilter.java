/*
 * Picks one entry of a multi-valued alignment list according to which side the property name
 * mentions, checking top, right, bottom and left in that order so the first match wins, and passes
 * the chosen entry to the resolver.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout2;

import com.belvovio.parser.internal.c.a.p.internal.style.AlignmentInfo;
import com.belvovio.parser.internal.c.a.p.internal.style.FilterBase;
import com.belvovio.parser.internal.c.a.p.internal.style.ValueResolver;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class SideFilter extends FilterBase {

    // picks the entry for the side named by the property, falling back to earlier entries when there are fewer
    @Override
    protected AlignmentInfo selectSide(int fromUnit, AlignmentInfo alignment, ValueResolver resolver,
                                       PropertyReader reader) {
        String name = PropertyNames.nameOf(fromUnit);
        AlignmentInfo side = null;
        int count = alignment.getItems().size();

        if (StringHelper.indexOf(name, "-top") >= 0) {
            side = getItem(alignment, 0);
        } else if (StringHelper.indexOf(name, "-right") >= 0) {
            side = getItem(alignment, count > 1 ? 1 : 0);
        } else if (StringHelper.indexOf(name, "-bottom") >= 0) {
            side = getItem(alignment, count > 2 ? 2 : 0);
        } else if (StringHelper.indexOf(name, "-left") >= 0) {
            // Left takes the fourth entry, else the second, else the first: with three entries it
            // takes index 1, with one entry index 0.
            side = getItem(alignment, count > 3 ? 3 : count > 1 ? 1 : 0);
        }

        // A name that mentions no side returns null without calling the resolver.
        return (side != null) ? resolver.resolve(reader, side, null) : side;
    }
}
