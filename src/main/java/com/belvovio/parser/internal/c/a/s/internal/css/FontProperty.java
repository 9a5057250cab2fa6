/*
 * Expands a font shorthand into font-style, font-variant, font-weight, font-stretch, font-size,
 * font-family and, when present, line-height. Each split token is routed by its type and, for
 * keyword tokens, by which of eleven value tables borrowed from other parsers holds its normalized
 * text. A type 4 token pulls the following token in as the line height. A word naming an entry in
 * the stylesheet's font map expands into a family id and a size. After the loop, a weight of
 * normal is supplied when both size and family are present but no weight is, and the declarations
 * are then written in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FontProperty extends ReadOnlyValueParser {
    @Override
    public String getName() {
        return "font";
    }

    @Override
    public int getId() {
        return 113;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public void writeProperty(CssStyleSheet cssStyleSheet, DeclarationBlock declarationBlock, ComponentValue componentValue, boolean important) {
        // Table roles: 119 decides style, 126 and 121 through 125 decide variant, 127 weight, 118
        // stretch, 116 size, and 153 keyword line heights.
        KeywordMap valueTable = ((ParserBase) cssStyleSheet.getParser(119)).getValueTable();
        KeywordMap valueTable2 = ((ParserBase) cssStyleSheet.getParser(126)).getValueTable();
        KeywordMap valueTable3 = ((ParserBase) cssStyleSheet.getParser(121)).getValueTable();
        KeywordMap valueTable4 = ((ParserBase) cssStyleSheet.getParser(122)).getValueTable();
        KeywordMap valueTable5 = ((ParserBase) cssStyleSheet.getParser(123)).getValueTable();
        KeywordMap valueTable6 = ((ParserBase) cssStyleSheet.getParser(124)).getValueTable();
        KeywordMap valueTable7 = ((ParserBase) cssStyleSheet.getParser(125)).getValueTable();
        KeywordMap valueTable8 = ((KeywordValueParser) cssStyleSheet.getParser(127)).getValueTable();
        KeywordMap valueTable9 = ((ParserBase) cssStyleSheet.getParser(118)).getValueTable();
        KeywordMap valueTable10 = ((KeywordValueParser) cssStyleSheet.getParser(116)).getValueTable();
        KeywordMap valueTable11 = ((KeywordValueParser) cssStyleSheet.getParser(153)).getValueTable();
        // The lists, in order, collect style, variant, weight, stretch, size, family and
        // line-height tokens.
        List<ComponentValue> componentValues = new List<ComponentValue>();
        List<ComponentValue> componentValues2 = new List<ComponentValue>();
        List<ComponentValue> componentValues3 = new List<ComponentValue>();
        List<ComponentValue> componentValues4 = new List<ComponentValue>();
        List<ComponentValue> componentValues5 = new List<ComponentValue>();
        List<ComponentValue> componentValues6 = new List<ComponentValue>();
        List<ComponentValue> componentValues7 = new List<ComponentValue>();
        IGenericEnumerator<ComponentValue> it = ComponentValueSplitter.toList(componentValue).iterator();
        // Inside the switch, continue and break both return to this loop, so every case either
        // stores the token, drops it, or throws.
        while (it.hasNext()) {
            ComponentValue next = it.next();
            switch (next.getType()) {
                // Types 0 and 36 go straight to the family list without any table lookup.
                case 0:
                case 36:
                    componentValues6.addItem(next);
                    continue;
                case 4:
                    // the value following this token is the line height
                    if (it.hasNext()) {
                        // This token is consumed here, so the outer loop never sees it. Types 12
                        // and 13 through 23, or a keyword in table 153, become line-height. Any
                        // other keyword throws, and any other type is skipped silently.
                        ComponentValue next2 = it.next();
                        switch (next2.getType()) {
                            case 12:
                                componentValues7.addItem(next2);
                                continue;
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                            case 23:
                                componentValues7.addItem(next2);
                                continue;
                            case 35:
                                if (valueTable11.get(StringHelper.normalize(next2.getStringValue())) != null) {
                                    componentValues7.addItem(next2);
                                    continue;
                                } else {
                                    throw unexpectedTokenError(next2.getType());
                                }
                            default:
                                continue;
                        }
                    } else {
                        // A type 4 token that is the last token has nothing to pair with, so it
                        // throws.
                        throw unexpectedTokenError(next.getType());
                    }
                // Type 12 is offered to style, variant, weight, stretch and size, but not to
                // family.
                case 12:
                    componentValues.addItem(next);
                    componentValues2.addItem(next);
                    componentValues3.addItem(next);
                    componentValues4.addItem(next);
                    componentValues5.addItem(next);
                    break;
                case 13:
                    // Only exact hundreds from 100 to 900 are kept, as weight. For example, 700
                    // becomes a weight, while 650 or 50 is dropped silently. Every branch here
                    // continues the loop, so control never falls into the type 14 case.
                    switch (next.getInt()) {
                        case 100:
                        case 200:
                        case 300:
                        case 400:
                        case 500:
                        case 600:
                        case 700:
                        case 800:
                        case 900:
                            componentValues3.addItem(next);
                            continue;
                        default:
                            continue;
                    }
                // Types 14 through 23 are taken as size.
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    componentValues5.addItem(next);
                    break;
                case 35:
                    String normalize = StringHelper.normalize(next.getStringValue());
                    // A style keyword is accepted only while the style list is empty. A second
                    // word from the style table is therefore tried against the remaining tables in
                    // turn and, if none matches, is treated as a family name.
                    if (componentValues.size() != 0 || valueTable.get(normalize) == null) {
                        // A match in any one of the six variant tables is enough. The check order
                        // gives priority to variant, then weight, stretch and size, then family.
                        if (!(valueTable2.get(normalize) == null && valueTable3.get(normalize) == null && valueTable4.get(normalize) == null && valueTable5.get(normalize) == null && valueTable6.get(normalize) == null && valueTable7.get(normalize) == null)) {
                            componentValues2.addItem(next);
                            break;
                        } else if (valueTable8.get(normalize) != null) {
                            componentValues3.addItem(next);
                            break;
                        } else if (valueTable9.get(normalize) != null) {
                            componentValues4.addItem(next);
                            break;
                        } else if (valueTable10.get(normalize) != null) {
                            componentValues5.addItem(next);
                            break;
                        } else {
                            // a named font expands into a family and a size
                            if (cssStyleSheet.getFonts().containsKey(normalize)) {
                                // The family is added as an integer token holding the family id,
                                // and the size as a float-unit token built with unit code 21 from
                                // the spec's size.
                                FontSpec fontSpec = cssStyleSheet.getFonts().get(normalize);
                                componentValues6.addItem(ComponentValueSplitter.createInteger(null, fontSpec.getFamily().getFamilyId()));
                                componentValues5.addItem(ComponentValueSplitter.createFloatUnit(null, (short) 21, fontSpec.getSizeInUnit()));
                            } else {
                                // A word not in the font map becomes a family token as written.
                                componentValues6.addItem(next);
                            }
                            break;
                        }
                    } else {
                        componentValues.addItem(next);
                        continue;
                    }
                default:
                    // Any type not handled above ends parsing with an error naming that type, so a
                    // type 27 token accepted by border-bottom fails here.
                    throw unexpectedTokenError(next.getType());
            }
        }
        // Unlike border-bottom, no "initial" fallback is added, so longhands are written even when
        // their lists are empty. The only exception is line-height.
        writeDeclaration(declarationBlock, "font-style", componentValues, important);
        writeDeclaration(declarationBlock, "font-variant", componentValues2, important);
        // Example: a size token plus a family word with no weight gives weight a single "normal".
        // With 700 present, or with no family, nothing is added.
        if (!(componentValues5.size() == 0 || componentValues6.size() == 0 || componentValues3.size() != 0)) {
            componentValues3.addItem(ComponentValueSplitter.createString(null, "normal"));
        }
        writeDeclaration(declarationBlock, "font-weight", componentValues3, important);
        writeDeclaration(declarationBlock, "font-stretch", componentValues4, important);
        writeDeclaration(declarationBlock, "font-size", componentValues5, important);
        writeDeclaration(declarationBlock, "font-family", componentValues6, important);
        if (componentValues7.size() != 0) {
            writeDeclaration(declarationBlock, "line-height", componentValues7, important);
        }
    }
}
