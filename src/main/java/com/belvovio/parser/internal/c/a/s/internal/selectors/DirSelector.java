/*
 * Implements dir(): the constructor accepts only ltr, rtl or auto and throws ChartModel for
 * anything else. Matching compares the stored direction with the one resolved for the element from
 * its own dir attribute or its parents' attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ChartModel;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class DirSelector extends ControlPseudoSelector {
    private String direction;

    public DirSelector(String direction) {
        super("dir(");
        if ("ltr".equals(direction) || "rtl".equals(direction) || "auto".equals(direction)) {
            this.direction = direction;
            return;
        }
        throw new ChartModel(direction);
    }

    @Override
    public boolean matches(Property element, String text) {
        String resolved = resolveDirection(element);
        if (StringHelper.equals(resolved, this.direction)) {
            return true;
        }
        // An element that resolves to auto also matches dir(ltr). With no dir attribute anywhere
        // up the chain, dir(ltr) and dir(auto) match while dir(rtl) does not.
        return StringHelper.equals(resolved, "auto") && StringHelper.equals(this.direction, "ltr");
    }

    // Uses the element's own valid dir attribute, otherwise inherits from the parent element.
    private static String resolveDirection(Property property) {
        if (property.hasAttribute("dir")) {
            String value = property.getAttribute("dir");
            if ("ltr".equals(value) || "rtl".equals(value) || "auto".equals(value)) {
                return value;
            }
        }
        // Recursion ends, yielding auto, at a node that has no parent or whose parent's flags are
        // not 1.
        if (property.getParent() == null || property.getParent().getFlags() != 1) {
            return "auto";
        }
        return resolveDirection(ObjectCasts.castTo(property.getParent(), Property.class));
    }

    @Override
    public String toCss() {
        // Example: a direction of rtl renders as :dir(rtl).
        return StringHelper.format(":{0}{1})", new Object[]{"dir(", this.direction});
    }
}
