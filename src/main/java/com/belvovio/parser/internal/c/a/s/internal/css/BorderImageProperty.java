/*
 * Expands the border-image shorthand into five longhand declarations. writeProperty first takes
 * keyword tables from four other parsers held by the style sheet. It then walks the split tokens
 * once and sorts each into per-longhand lists by token type, by which table an identifier appears
 * in, and by how many type-4 tokens have been seen. After the walk, each list is written with
 * setLonghand in a fixed order, all with the same important flag. A token that fits no list throws
 * invalidType.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

// Shorthand that splits its value into border-image-source, border-image-slice, border-image-width,
// border-image-outset and border-image-repeat.
public class BorderImageProperty extends ReadOnlyValueParser {
    @Override
    public String getName() {
        return "border-image";
    }

    @Override
    public int getPriority() {
        return 41;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void writeProperty(CssStyleSheet sheet, DeclarationBlock decl, ComponentValue values, boolean important) {
        // The parsers are fetched from the sheet by index and cast. Only their keyword tables are
        // used, to classify identifier tokens in the loop below. If an index held a parser of
        // another class, the cast would throw ClassCastException.
        ParserBase imageParser = (ParserBase) sheet.getParser(45);
        KeywordMap<Value> imageTable = imageParser.getValueTable();

        KeywordValueParser sliceParser = (KeywordValueParser) sheet.getParser(44);
        KeywordMap<Value> sliceTable = sliceParser.getValueTable();

        KeywordValueParser widthParser = (KeywordValueParser) sheet.getParser(46);
        KeywordMap<Value> widthTable = widthParser.getValueTable();

        ParserBase repeatParser = (ParserBase) sheet.getParser(43);
        KeywordMap<Value> repeatTable = repeatParser.getValueTable();

        // There is one list per longhand. A list that stays empty is still passed to setLonghand.
        List<ComponentValue> imageValues = new List<ComponentValue>();
        List<ComponentValue> sliceValues = new List<ComponentValue>();
        List<ComponentValue> widthValues = new List<ComponentValue>();
        List<ComponentValue> outsetValues = new List<ComponentValue>();
        List<ComponentValue> repeatValues = new List<ComponentValue>();

        // Numeric tokens are assigned to a longhand by the number of slashes before them
        int numOfSlashes = 1;
        // Tokens come from ComponentValueSplitter.split, not from following getNext. The
        // enumerator is also advanced by hand inside the loop when a type-4 token takes its
        // successor.
        IGenericEnumerator<ComponentValue> it = ComponentValueSplitter.split(values).iterator();
        while (it.hasNext()) {
            ComponentValue el = it.next();
            switch (el.getType()) {
                // Any token type not named in the cases below aborts the whole shorthand.
                default:
                    throw invalidType(el.getType());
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
                    // The counter starts at 1. Numerics before any type-4 token go to slice,
                    // numerics after one go to width, and numerics after two go to outset. Once
                    // the counter passes 3, further numerics join no list. For example, with the
                    // tokens numeric, type-4, numeric, numeric: the first goes to slice, the
                    // second is taken by the type-4 branch into width, and the counter becomes 2,
                    // so the third also goes to width.
                    if (numOfSlashes == 1) {
                        sliceValues.addItem(el);
                    } else if (numOfSlashes == 2) {
                        widthValues.addItem(el);
                    } else if (numOfSlashes == 3) {
                        outsetValues.addItem(el);
                    }
                    break;
                case 4:
                    // The token after this one is a border image width
                    if (!it.hasNext()) {
                        throw invalidType(el.getType());
                    }

                    // The successor is consumed here, so the outer loop never sees it. It must be
                    // one of types 13 to 23, and it goes to width whatever the counter holds.
                    el = it.next();
                    switch (el.getType()) {
                        default:
                            throw invalidType(el.getType());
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
                            widthValues.addItem(el);
                            break;
                    }
                    // The counter is raised only after the successor is stored, so only the
                    // numerics that follow use the new count.
                    numOfSlashes++;
                    break;
                case 35:
                    // Identifiers are lower-cased with invariant rules and tested against the four
                    // tables in order. The first table that contains the word wins, so a word
                    // found in several tables goes only to the earliest. A word found in none
                    // throws.
                    String str = StringHelper.toLowerInvariant(el.getText());
                    if (imageTable.get(str) != null) {
                        imageValues.addItem(el);
                    } else if (sliceTable.get(str) != null) {
                        sliceValues.addItem(el);
                    } else if (widthTable.get(str) != null) {
                        widthValues.addItem(el);
                    } else if (repeatTable.get(str) != null) {
                        repeatValues.addItem(el);
                    } else {
                        throw invalidType(el.getType());
                    }
                    break;
                case 24:
                    imageValues.addItem(el);
                    break;
                // This token type is copied into all five lists, so every longhand receives it.
                case 12:
                    imageValues.addItem(el);
                    sliceValues.addItem(el);
                    widthValues.addItem(el);
                    outsetValues.addItem(el);
                    repeatValues.addItem(el);
                    break;
                case 27:
                    imageValues.addItem(el);
                    break;
            }
        }

        // The longhands are written only after every token has been classified. An exception in
        // the loop therefore leaves decl without any of these five entries from this call.
        setLonghand(decl, "border-image-source", imageValues, important);
        setLonghand(decl, "border-image-slice", sliceValues, important);
        setLonghand(decl, "border-image-width", widthValues, important);
        setLonghand(decl, "border-image-outset", outsetValues, important);
        setLonghand(decl, "border-image-repeat", repeatValues, important);
    }
}
