/*
 * Resolves a font-weight keyword for an element node. "inherit" goes to the base keyword resolver.
 * Any other text passes through resolveAlias and findNamedValue; when that finds nothing,
 * ValueLookup is tried with a DrawContext built for this resolver and node. Kinds 167 and 168 are
 * relative: the result is the node's inherited value for property 108 moved one step along the
 * 100–900 scale. Any non-null result finally goes through transformValue.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.parsing.DrawContext;
import com.belvovio.parser.internal.c.a.s.internal.parsing.ValueLookup;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FontWeightResolver extends KeywordValue.Resolver {
    public FontWeightResolver(int propertyId) {
        super(propertyId);
    }

    @Override
    public PropertyValue resolveKeyword(ElementNode node, String text, LayoutKey layoutKey) {
        if (StringHelper.equals(text, "inherit")) {
            return super.resolveKeyword(node, text, layoutKey);
        } else {
            String alias = this.resolveAlias(text);
            PropertyValue value = this.findNamedValue(alias);
            // -1 stands for "no named value found" and selects the ValueLookup path.
            int kind = value != null ? value.getKind() : -1;
            // A named value of any kind other than 167, 168 or none is kept as found.
            if (kind != 167 && kind != 168) {
                if (kind == -1) {
                    DrawContext context = new DrawContext(this, node);
                    value = ValueLookup.lookup(text, context);
                }
            } else {
                // The inherited value is dereferenced below, so getInheritedValue must not return
                // null here.
                PropertyValue inherited = node.getInheritedValue(108);
                // 167 makes the inherited weight one step heavier, 168 one step lighter
                if (kind == 167) {
                    // Kinds 169 to 177 pair, in order, with the weights "100" to "900". For
                    // example, an inherited kind 172 ("400") becomes kind 173 ("500"), and 900
                    // stays 900. An inherited kind outside 169–177 leaves the 167 keyword found
                    // above as the value.
                    switch(inherited.getKind()) {
                        case 169:
                            value = KeywordValue.of(170, "200");
                            break;
                        case 170:
                            value = KeywordValue.of(171, "300");
                            break;
                        case 171:
                            value = KeywordValue.of(172, "400");
                            break;
                        case 172:
                            value = KeywordValue.of(173, "500");
                            break;
                        case 173:
                            value = KeywordValue.of(174, "600");
                            break;
                        case 174:
                            value = KeywordValue.of(175, "700");
                            break;
                        case 175:
                            value = KeywordValue.of(176, "800");
                            break;
                        case 176:
                        case 177:
                            value = KeywordValue.of(177, "900");
                            break;
                        default:
                            break;
                    }
                } else {
                    // The lighter table mirrors the heavier one: 172 ("400") becomes 171 ("300").
                    // 100 stays 100 because 169 and 170 both map to kind 169.
                    switch(inherited.getKind()) {
                        case 169:
                        case 170:
                            value = KeywordValue.of(169, "100");
                            break;
                        case 171:
                            value = KeywordValue.of(170, "200");
                            break;
                        case 172:
                            value = KeywordValue.of(171, "300");
                            break;
                        case 173:
                            value = KeywordValue.of(172, "400");
                            break;
                        case 174:
                            value = KeywordValue.of(173, "500");
                            break;
                        case 175:
                            value = KeywordValue.of(174, "600");
                            break;
                        case 176:
                            value = KeywordValue.of(175, "700");
                            break;
                        case 177:
                            value = KeywordValue.of(176, "800");
                            break;
                        default:
                            break;
                    }
                }
            }

            // A null value, which occurs when ValueLookup finds nothing, is returned without being
            // transformed.
            if (value != null) {
                value = this.transformValue(value, node, layoutKey);
            }

            return value;
        }
    }
}
