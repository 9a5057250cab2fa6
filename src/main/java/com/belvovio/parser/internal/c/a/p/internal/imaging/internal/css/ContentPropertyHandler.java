/*
 * Parses and resolves the content property. parseValue returns the initial value's DEFAULT for a
 * type-0x0C token and returns a lone leading none or normal directly. Otherwise it walks the token
 * chain into a ValueList of keywords, strings, and attr, counter and counters items, checking each
 * function's arguments. resolveContent turns such a list into concrete items for a node. Type 24
 * items are resolved as URLs through an ImageRule. Type 25 items become counter text built from
 * the parent's resolved index and a property converter, and counters items also walk ancestors to
 * prepend outer values. Values that are not lists go to the base handler.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.DomElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors2.PropertyHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css2.TokenErrors;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css2.ValueToken;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dom.DomNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dom.ImageRule;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lookup.KeyedCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.model.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.model.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.model.CssNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.model.FunctionNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.model.ValueList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.model.ValueNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rules.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rules.PropertyInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.CountersValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.CounterValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StyleOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.ValueItem;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;

import java.util.Iterator;

public class ContentPropertyHandler extends PropertyHandler {

    /**
     * Maps the six content keywords. The same map serves the lone none/normal shortcut, the list
     * loop, and getKeywordMap.
     */
    private static final KeyedCollection<Color2> keywordMap;
    /**
     * The position of each prefix is the case number in parseValue: 0 is attr, 1 is counter, 2 is
     * counters. Reordering these entries changes which branch handles each function.
     */
    private static final KeyIndex functionPrefixes;

    static {
        keywordMap = new KeyedCollection<Color2>();
        keywordMap.put("normal", ColorPalette2.Keywords.NORMAL);
        keywordMap.put("none", ColorPalette2.Keywords.NONE);
        keywordMap.put("open-quote", ColorPalette2.Keywords.OPEN_QUOTE);
        keywordMap.put("close-quote", ColorPalette2.Keywords.CLOSE_QUOTE);
        keywordMap.put("no-open-quote", ColorPalette2.Keywords.NO_OPEN_QUOTE);
        keywordMap.put("no-close-quote", ColorPalette2.Keywords.NO_CLOSE_QUOTE);
        functionPrefixes = new KeyIndex("attr(", "counter(", "counters(");
    }

    public ContentPropertyHandler() {
    }

    @Override
    public String getName() {
        return "content";
    }

    @Override
    public PropertyId getValueType() {
        return PropertyId.CONTENT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Color2 getInitialValue() {
        return ColorPalette2.Keywords.NORMAL;
    }

    @Override
    public KeyedCollection<Color2> getKeywordMap() {
        return keywordMap;
    }

    @Override
    public Color2 parseValue(ValueToken token, StyleResolver resolver) {
        // Only the first token is inspected here. A first token of none or normal returns at once,
        // ignoring any tokens after it. Other keywords, such as open-quote, fall through to build
        // a list.
        switch (token.getType()) {
            case 0x0C:
                return ColorPalette2.Keywords.DEFAULT;

            case 0x23 /* TokenType.Ident */:
                Color2 color = keywordMap.get(StringUtils.normalize(token.getStringValue()));
                if (color == ColorPalette2.Keywords.NONE || color == ColorPalette2.Keywords.NORMAL) {
                    return color;
                }
                break;
        }

        ValueList list = new ValueList();
        // Each token in the getNext chain adds exactly one entry to the list, or throws. Parsing
        // stops at the first invalid token, so no partial list is returned.
        while (token != null) {
            switch (token.getType()) {
                case 0x23 /* TokenType.Ident */:
                    // Inside the list, none and normal are accepted like any other keyword.
                    // "open-quote none" therefore yields a two-entry list. Only names absent from
                    // keywordMap throw.
                    Color2 color = keywordMap.get(StringUtils.normalize(token.getStringValue()));
                    if (color == null) {
                        throw invalidValue(token.getStringValue());
                    }

                    list.add(color);
                    break;

                // Type 0x18 tokens become StringValue entries, while type 0x24 tokens become plain
                // ValueItem entries.
                case 0x18:
                    list.add(new StringValue(token.getStringValue()));
                    break;

                case 0x24 /* TokenType.String */:
                    list.add(new ValueItem(token.getStringValue()));
                    break;

                case 0x29 /* TokenType.Function */:
                    // The function name is normalized before it is matched against the three
                    // prefixes.
                    switch (functionPrefixes.indexOf(StringUtils.normalize(token.getFunctionName()))) {
                        case 0:
                            // attr takes exactly one argument token. It is stored with type 24,
                            // which resolveContent later resolves through an ImageRule.
                            if (token.getArguments() == null || token.getArguments().getNext() != null)
                                throw invalidFunction(token.getFunctionName());

                            list.add(new ValueItem(token.getArguments().getStringValue(), (short) 24));
                            break;

                        case 1:
                            // counter needs an Ident name, then optionally a Delim and an Ident
                            // style. Anything beyond that throws invalidValue.
                            ValueToken argument = token.getArguments();
                            if (argument == null)
                                throw invalidFunction(token.getFunctionName());

                            if (argument.getType() != 0x23 /* TokenType.Ident */)
                                throw invalidFunction(token.getFunctionName());

                            ValueItem name = ValueItem.ofIdent(argument.getStringValue());
                            ValueItem style = null;

                            argument = argument.getNext();
                            if (argument != null) {
                                if (argument.getType() != 0x00 /* TokenType.Delim */)
                                    throw invalidFunction(token.getFunctionName());

                                argument = argument.getNext();
                                if (argument.getType() != 0x23 /* TokenType.Ident */)
                                    throw invalidFunction(token.getFunctionName());

                                style = ValueItem.ofIdent(argument.getStringValue());

                                argument = argument.getNext();
                                if (argument != null) {
                                    // A stray Ident or String is reported by its text. Any other
                                    // stray token is reported by the outer function token's type.
                                    switch (argument.getType()) {
                                        case 0x23 /* TokenType.Ident */:
                                        case 0x24 /* TokenType.String */:
                                            throw invalidValue(argument.getStringValue());

                                        default:
                                            throw invalidValue(token.getType());
                                    }
                                }
                            }

                            list.add(new CounterValue(name, style));
                            break;

                        // counters() needs a name, a Delim and a string separator, plus an
                        // optional style after one more Delim. A missing Delim or separator is
                        // rejected, so "counters(c)" fails with invalidFunction.
                        case 2:
                            argument = token.getArguments();
                            if (argument == null)
                                throw invalidFunction(token.getFunctionName());

                            if (argument.getType() != 0x23 /* TokenType.Ident */)
                                throw invalidFunction(token.getFunctionName());

                            name = ValueItem.ofIdent(argument.getStringValue());
                            argument = argument.getNext();
                            if (argument == null || argument.getType() != 0x00 /* TokenType.Delim */)
                                throw invalidFunction(token.getFunctionName());

                            argument = argument.getNext();
                            if (argument == null || argument.getType() != 0x24 /* TokenType.String */)
                                throw invalidFunction(token.getFunctionName());

                            // The string argument becomes the separator. Note that CountersValue
                            // takes it last, after the style, although it comes before the style
                            // in the source.
                            ValueItem separator = ValueItem.ofIdent(argument.getStringValue());
                            style = null;

                            argument = argument.getNext();
                            if (argument != null) {
                                if (argument.getType() != 0x00 /* TokenType.Delim */)
                                    throw invalidFunction(token.getFunctionName());

                                argument = argument.getNext();
                                if (argument.getType() != 0x23 /* TokenType.Ident */)
                                    throw invalidFunction(token.getFunctionName());

                                style = ValueItem.ofIdent(argument.getStringValue());

                                argument = argument.getNext();
                                if (argument != null) {
                                    switch (argument.getType()) {
                                        case 0x23 /* TokenType.Ident */:
                                        case 0x24 /* TokenType.String */:
                                            throw invalidValue(argument.getStringValue());

                                        default:
                                            throw invalidValue(token.getType());
                                    }
                                }
                            }

                            list.add(new CountersValue(name, style, separator));
                            break;

                        // Any function name other than the three prefixes is rejected with the
                        // function token's type.
                        default:
                            throw invalidValue(token.getType());
                    }
                    break;

                default:
                    // Token types not handled above, such as numbers, make the whole value
                    // invalid.
                    throw TokenErrors.unexpectedToken(token.getType());
            }

            token = token.getNext();
        }

        return list;
    }

    @Override
    public Color2 resolveContent(CssNode node, StyleResolver styleResolver, String layout, StyleOptions styleOptions, Color2 value, int fontSize) {
        ValueList origin = TypeUtils.as(value, ValueList.class);
        if (origin != null) {
            ValueList list = new ValueList();
            Iterator iterator = origin.iterator();
            try {
                while (iterator.hasNext()) {
                    ValueNode v = (ValueNode) iterator.next();
                    // For an attr item on a node that is not an ImageRule, the whole result
                    // becomes a single empty string, discarding items already gathered. A null URL
                    // is kept as an empty string instead.
                    if (v.getType() == 24) {
                        ImageRule image = TypeUtils.as(node, ImageRule.class);
                        if (image == null) {
                            return ValueItem.ofString(StringUtils.EMPTY);
                        }

                        String url = image.resolveUrl(v.getValue());
                        if (url == null) {
                            url = StringUtils.EMPTY;
                        }

                        list.add(new ValueItem(url, (short) 24));
                    } else if (v.getType() == 25) {
                        // A single counter is the parent's resolved index for the counter's
                        // function index and layout. It is turned into text by the converter of
                        // the property named by the function.
                        if (TypeUtils.is(v, CounterValue.class)) {
                            FunctionNode function = v.getFunction();

                            int index = node.getParent().resolveIndex(function.getIndex(), layout);

                            PropertyInfo property = styleResolver.getRules().getPropertyInfo(function.getName());
                            list.add(new ValueItem(property.getConverter().convert(index), (short) 25));
                        } else {
                            // counters builds its text from the innermost value outward. Each
                            // matching enclosing scope prepends the separator and then its own
                            // converted index. With indexes 1 outside and 2 inside, separator ".",
                            // and a converter yielding digits, the text is "1.2".
                            FunctionNode function = v.getFunction();
                            PropertyInfo property = styleResolver.getRules().getPropertyInfo(function.getName());

                            StringAccumulator builder = new StringAccumulator();

                            int index = node.getParent().resolveIndex(function.getIndex(), layout);

                            builder.insert(0, property.getConverter().convert(index));

                            DomElement container = (DomElement)node.getParent();
                            DomElement parent = container.getAncestor(function.getIndex());

                            // walk up to the root, prepending the value of each enclosing counter scope
                            DomNode element;
                            // A do-while loop, so it runs at least once. It stops right after
                            // processing an element whose tag name is "html", which makes the walk
                            // depend on reaching that element.
                            do {
                                element = parent.getChildren().next();
                                parent = (DomElement) TypeUtils.as(element, CssNode.class).getParent();

                                // The one-element array lets matches write an updated index back,
                                // which the next converter call then uses.
                                int[] indexRef = {index};
                                boolean matched = parent.matches(function.getIndex(), indexRef);
                                index = indexRef[0];
                                if (matched) {
                                    builder.insert(0, function.getArgument());

                                    builder.insert(0, property.getConverter().convert(index));
                                    // After a match, the walk jumps to the next ancestor for the
                                    // same counter index, skipping unrelated levels.
                                    parent = parent.getAncestor(function.getIndex());
                                }
                            } while (!"html".equals(element.getTagName()));

                            list.add(new ValueItem(builder.toString(), (short) 25));
                        }
                    } else if (v.getType() == 21) {
                        // Type 21 items with a null or empty value are dropped. All other item
                        // types are copied through unchanged.
                        if (!StringUtils.isNullOrEmpty(v.getValue())) {
                            list.add(v);
                        }
                    } else {
                        list.add(v);
                    }
                }

                return list;
            } finally {
                // Runs on every exit, including the early empty-string return and exceptions,
                // disposing the iterator when it supports that.
                if (TypeUtils.isInstance(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
        }

        return super.resolveContent(node, styleResolver, layout, styleOptions, value, fontSize);
    }
}
