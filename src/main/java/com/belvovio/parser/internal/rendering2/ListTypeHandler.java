/*
 * Adds list-item display styles for a list element, then picks a list-style-type from its type
 * attribute in two passes. The first pass matches the raw attribute value, and the second matches
 * the normalized value.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;

///<summary>
///Maps the type attribute of a list element to CSS list styles.
///</summary>
final class ListTypeHandler extends AttributeStyleBase {
    // Fields
    private static final NameIndex LIST_TYPE_KEYWORDS = new NameIndex(
            new String[]{"1", "a", "A", "i", "I", "disc", "circle", "square"});

    @Override
    protected final void applyListStyle(HtmlElement2 element, DeclarationsBuilder styleBuilder) {
        // These two declarations are added for every element, before the type attribute is read,
        // even when no list-style-type follows.
        styleBuilder.add(new CssProperty("display", CssKeyword.listItem));
        styleBuilder.add(new CssProperty("text-align", CssKeyword.awMatchParent));


        // An element without a type attribute is matched as the empty string.
        String kind = element.getAttributeValue("type", "");

        // Cases 0 to 4 are positions in LIST_TYPE_KEYWORDS, and the raw value is used, so "a" and
        // "A" stay distinct: "A" gives index 2 and upper-alpha, while "i" gives index 3 and
        // lower-roman.
        switch (LIST_TYPE_KEYWORDS.indexOf(kind)) {
            case 0:
                styleBuilder.add(new CssProperty("list-style-type", CssKeyword.decimal));
                break;

            case 1:
                styleBuilder.add(new CssProperty("list-style-type", CssKeyword.lowerAlpha));
                break;

            case 2:
                styleBuilder.add(new CssProperty("list-style-type", CssKeyword.upperAlpha));
                break;

            case 3:
                styleBuilder.add(new CssProperty("list-style-type", CssKeyword.lowerRoman));
                break;

            case 4:
                styleBuilder.add(new CssProperty("list-style-type", CssKeyword.upperRoman));
                break;

            default:
                break;
        }

        // Bullet types are matched against the normalized attribute value.
        switch (LIST_TYPE_KEYWORDS.indexOf(MessageFormatter.normalize(kind))) {
            // Only positions 5 to 7 act in this pass. A raw value such as "disc" falls to the
            // default case in the first switch and is handled only here.
            case 5:
                styleBuilder.add(new CssProperty("list-style-type", CssKeyword.disc));
                break;

            case 6:
                styleBuilder.add(new CssProperty("list-style-type", CssKeyword.circle));
                break;

            case 7:
                styleBuilder.add(new CssProperty("list-style-type", CssKeyword.square));
                break;

            default:
                break;
        }
    }
}
