/*
 * Holds shared static lookup values: tag names parsed once into CssName objects, two string groups
 * of element names, and a default encoding and culture. Everything is created when the class is
 * first loaded, so each CssName.parse call runs only once and later code compares against the same
 * instances. The nested classes only group the constants and hold no instance state.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;

public class HtmlConstants {

    public static class TagNames {

        public static final CssName htmlTag = CssName.parse("html");
        public static final CssName scriptTag = CssName.parse("script");
        public static final CssName optionTag = CssName.parse("option");
        public static final CssName optgroupTag = CssName.parse("optgroup");
        public static final CssName bodyTag = CssName.parse("body");
        public static final CssName framesetTag = CssName.parse("frameset");
        public static final CssName noframesTag = CssName.parse("noframes");
        public static final CssName fontTag = CssName.parse("font");
        public static final CssName templateTag = CssName.parse("template");
        public static final CssName tableTag = CssName.parse("table");
        public static final CssName formTag = CssName.parse("form");
    }

    public static class ElementSets {

        public static class ElementGroups {

            /**
             * Every name in formControls also appears in this group, which adds button, fieldset,
             * label, object and img to them.
             */
            public static final String[] blockElements = {
                "button",
                "fieldset",
                "input",
                "keygen",
                "label",
                "object",
                "output",
                "select",
                "textarea",
                "img"
            };

            public static final String[] formControls = {
                "input",
                "keygen",
                "output",
                "select",
                "textarea"
            };
        }
    }

    public static final AsciiEncoding defaultContext = AsciiEncoding.getInstance();
    /**
     * A single shared instance constructed with the en-US tag, created at class load along with
     * the encoding above.
     */
    public static final InvariantCulture defaultCulture = new InvariantCulture("en-US");
}
