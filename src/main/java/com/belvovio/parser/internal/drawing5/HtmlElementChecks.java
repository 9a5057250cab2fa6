/*
 * Provides stateless predicates that classify a parsed element, either by its tag name or by the
 * numeric kind of its layout style. Most tag checks go through StringHelper.equalsName. The
 * heading check instead lowercases the name and looks it up in a fixed list. Kind checks cast the
 * element to LayoutElement and then read its context, style and kind in turn, so they need a
 * layout element.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.drawing5.internal.layout.LayoutElement;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class HtmlElementChecks {

    /**
     * Filled once in the static initializer with the six lowercase names h1 to h6, and read only
     * by isHeadingTag.
     */
    private static final List<String> headingTags = new List<String>();

    static {
        headingTags.addItem("h1");
        headingTags.addItem("h2");
        headingTags.addItem("h3");
        headingTags.addItem("h4");
        headingTags.addItem("h5");
        headingTags.addItem("h6");
    }

    public static boolean isImageOrVector(ElementAttributes element) {
        return StringHelper.equalsName(element.getTagName(), "img", (short) 3)
                || StringHelper.equalsName(element.getTagName(), "svg", (short) 3)
                || StringHelper.equalsName(element.getTagName(), "canvas", (short) 3);
    }

    public static boolean isKind6(ElementAttributes element) {
        // The cast throws ClassCastException when the element is not a LayoutElement, and the same
        // holds for every kind check below.
        return ((LayoutElement) element).getContext().getStyle().getKind() == 6;
    }

    public static boolean isKind14(ElementAttributes element) {
        return ((LayoutElement) element).getContext().getStyle().getKind() == 14;
    }

    public static boolean isKind0(ElementAttributes element) {
        return ((LayoutElement) element).getContext().getStyle().getKind() == 0;
    }

    public static boolean isKind1Or2Or14(ElementAttributes element) {
        int kind = ((LayoutElement) element).getContext().getStyle().getKind();
        return kind == 1 || kind == 14 || kind == 2;
    }

    public static boolean isBody(ElementAttributes element) {
        return StringHelper.equalsName(element.getTagName(), "body", (short) 3);
    }

    public static boolean isCenter(ElementAttributes element) {
        return StringHelper.equalsName(element.getTagName(), "center", (short) 3);
    }

    public static boolean isHeadingTag(ElementAttributes element) {
        // Lowercasing first lets a name such as H2 match the lowercase entries in the list.
        final String name = StringHelper.toLowerInvariant(element.getTagName());
        return headingTags.containsItem(name);
    }

    public static boolean isKind1Or2(ElementAttributes element) {
        int kind = ((LayoutElement) element).getContext().getStyle().getKind();
        return kind == 1 || kind == 2;
    }
}
