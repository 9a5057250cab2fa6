/*
 * Int constants that choose which non-element nodes XmlReader2.readToElementWithFlags may stop at.
 * They are registered with EnumBase under display names. The three basic values are single bits
 * that combine with OR: TEXT_AND_SIGNIFICANT is 1|2 and TEXT_AND_SIGNIFICANT_AND_IGNORABLE is
 * 1|2|4.
 */
package com.belvovio.parser.internal.c.a.p.internal.xml;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumAttribute;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

@EnumAttribute
public final class XmlWhitespaceHandling extends EnumBase {

    /**
     * Private, so the type only carries constants and is never instantiated.
     */
    private XmlWhitespaceHandling() {
    }

    public static final int
            NONE = 0,
            TEXT = 1,
            SIGNIFICANT_WHITESPACE = 2,
            WHITESPACE = 4,
            TEXT_AND_SIGNIFICANT = 3,
            TEXT_AND_SIGNIFICANT_AND_IGNORABLE = 7;

    static {
        // Runs once when the class loads and pairs each display name with its value. Combined
        // values get their own entries, so 3 maps to TextAndSignificant and 7 to
        // TextAndSignificantAndIgnorable.
        EnumBase.register(new Info(XmlWhitespaceHandling.class, Integer.class) {
            {
                addValue("None", NONE);
                addValue("Text", TEXT);
                addValue("SignificantWhitespace", SIGNIFICANT_WHITESPACE);
                addValue("Whitespace", WHITESPACE);
                addValue("TextAndSignificant", TEXT_AND_SIGNIFICANT);
                addValue("TextAndSignificantAndIgnorable", TEXT_AND_SIGNIFICANT_AND_IGNORABLE);
            }
        });
    }
}
