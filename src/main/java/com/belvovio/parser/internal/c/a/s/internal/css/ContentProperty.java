/*
 * Parses and resolves the content property. Parsing turns a token chain into a single keyword or a
 * ValueList of strings, keywords, attr() references and counter()/counters() references.
 * Resolution then turns each reference into text for a given node: attributes are read from the
 * node, and counters are read from its counter sets and formatted through the sheet's style
 * definitions. Plain items pass through unchanged, except type-19 items with empty text, which are
 * dropped. The static initializer fills the shared keyword table and the function-name table that
 * parse reads.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.counters.CounterSet;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.css.StyleDefinition;
import com.belvovio.parser.internal.c.a.s.internal.cssvalue.CountersValue;
import com.belvovio.parser.internal.cssvalue.CounterValue;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.cssvalue.KeywordValue;
import com.belvovio.parser.internal.c.a.s.internal.cssvalue.StringValue;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedName;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

import java.util.Iterator;

public class ContentProperty extends ParserBase {
    /**
     * Holds normal, none and the four quote keywords. Parse looks names up here after normalizing
     * them with StringHelper.normalize.
     */
    private static final KeywordMap<Value> keywords;
    /**
     * The position of each name sets the switch case in parse: attr( is 0, counter( is 1 and
     * counters( is 2. A function not in the table gives another index and is rejected.
     */
    private static final NameTable functionPrefixes;

    @Override
    public String getName() {
        return "content";
    }

    @Override
    public int getPriority() {
        return 83;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.NORMAL;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    /**
     * The first token decides whether the whole value is one keyword. Otherwise the chain is
     * walked from that same first token, and one list item is added per token.
     */
    @Override
    public Value parse(ComponentValue token, CssStyleSheet sheet) {
        Value result;
        ValueList list;
        switch (token.getType()) {
            // A type-12 token gives the shared empty value at once. No list is built.
            case 12:
                return CssKeywordConstants.EMPTY_VALUE;
            case 35:
                // Only none or normal return on their own. Any other keyword, or an unknown name,
                // falls through to default with no break, so list building starts again from the
                // same token.
                result = (Value)this.getValueTable().get(StringHelper.normalize(token.getText()));
                if (result != null && (result == CssKeywordConstants.NONE || result == CssKeywordConstants.NORMAL)) {
                    return result;
                }
            default:
                list = new ValueList();

                // The return after the inner loop leaves the method on its first pass, so the
                // outer loops never repeat.
                while(true) {
                    while(true) {
                        while(token != null) {
                            switch (token.getType()) {
                                // Each type-24 token becomes a StringValue holding the token text.
                                case 24:
                                    list.addItem(new StringValue(token.getText()));
                                    break;
                                case 35:
                                    // Inside a list, an unknown keyword throws. It is not skipped.
                                    result = (Value)this.getValueTable().get(StringHelper.normalize(token.getText()));
                                    if (result == null) {
                                        throw this.unexpectedValue(token.getText());
                                    }

                                    list.addItem(result);
                                    break;
                                case 36:
                                    // Type-36 tokens are wrapped in a plain KeywordValue built
                                    // from the token text.
                                    list.addItem(new KeywordValue(token.getText()));
                                    break;
                                case 41:
                                    // The function name is normalized before the lookup, so its
                                    // case does not affect the index.
                                    switch (functionPrefixes.indexOf(StringHelper.normalize(token.getFunctionName()))) {
                                        case 0:
                                            // attr() needs exactly one argument token. Zero
                                            // arguments or two or more arguments throw.
                                            if (token.getFirstChild() == null || token.getFirstChild().next() != null) {
                                                throw this.unexpectedFunction(token.getFunctionName());
                                            }

                                            // Type code 22 marks the item for resolveStyle, which
                                            // replaces it with the value of the named attribute.
                                            result = new KeywordValue(token.getFirstChild().getText(), (short) 22);
                                            list.addItem(result);
                                            break;
                                        case 1:
                                            KeywordValue type2;
                                            CounterValue counterValue;
                                            // counter() reads its arguments as a linked chain: a
                                            // type-35 name, then optionally a type-0 token
                                            // followed by a type-35 style name.
                                            ComponentValue param = token.getFirstChild();
                                            if (param == null) {
                                                throw this.unexpectedFunction(token.getFunctionName());
                                            }

                                            if (param.getType() != 35) {
                                                throw this.unexpectedFunction(token.getFunctionName());
                                            }

                                            KeywordValue name = KeywordValue.ofString(param.getText());
                                            type2 = null;
                                            // With no further argument, the style stays null.
                                            // CounterValue then gets only the counter name.
                                            param = param.next();
                                            if (param != null) {
                                                if (param.getType() != 0) {
                                                    throw this.unexpectedFunction(token.getFunctionName());
                                                }

                                                param = param.next();
                                                if (param.getType() != 35) {
                                                    throw this.unexpectedFunction(token.getFunctionName());
                                                }

                                                type2 = KeywordValue.ofString(param.getText());
                                                // The optional style must be the last argument. Any
                                                // token after it throws: a value error for types 35
                                                // and 36, a type error for anything else.
                                                ComponentValue next = param.next();
                                                if (next != null) {
                                                    switch (next.getType()) {
                                                        case 35:
                                                        case 36:
                                                            throw this.unexpectedValue(next.getText());
                                                        default:
                                                            throw this.unexpectedType(token.getType());
                                                    }
                                                }
                                            }

                                            counterValue = new CounterValue(name, type2);
                                            list.addItem(counterValue);
                                            break;
                                        case 2:
                                            KeywordValue type;
                                            CountersValue counterValue2;
                                            // counters() differs from counter() in needing a
                                            // second argument: a type-0 token followed by a
                                            // type-36 separator. The optional style can come only
                                            // after that separator.
                                            ComponentValue funcName = token.getFirstChild();
                                            if (funcName == null) {
                                                throw this.unexpectedFunction(token.getFunctionName());
                                            }

                                            if (funcName.getType() != 35) {
                                                throw this.unexpectedFunction(token.getFunctionName());
                                            }

                                            KeywordValue name2 = KeywordValue.ofString(funcName.getText());
                                            funcName = funcName.next();
                                            // A missing token and a token of the wrong type both
                                            // throw the same function error.
                                            if (funcName == null || funcName.getType() != 0) {
                                                throw this.unexpectedFunction(token.getFunctionName());
                                            }

                                            funcName = funcName.next();
                                            if (funcName == null || funcName.getType() != 36) {
                                                throw this.unexpectedFunction(token.getFunctionName());
                                            }

                                            KeywordValue separator = KeywordValue.ofString(funcName.getText());
                                            type = null;
                                            funcName = funcName.next();
                                            if (funcName != null) {
                                                if (funcName.getType() != 0) {
                                                    throw this.unexpectedFunction(token.getFunctionName());
                                                }

                                                funcName = funcName.next();
                                                if (funcName.getType() != 35) {
                                                    throw this.unexpectedFunction(token.getFunctionName());
                                                }

                                                type = KeywordValue.ofString(funcName.getText());
                                                ComponentValue next2 = funcName.next();
                                                if (next2 != null) {
                                                    switch (next2.getType()) {
                                                        case 35:
                                                        case 36:
                                                            throw this.unexpectedValue(next2.getText());
                                                        default:
                                                            throw this.unexpectedType(token.getType());
                                                    }
                                                }
                                            }

                                            // The constructor takes the name, then the style (null
                                            // if it was omitted), then the separator.
                                            counterValue2 = new CountersValue(name2, type, separator);
                                            list.addItem(counterValue2);
                                            break;
                                        // A function name not in functionPrefixes ends parsing
                                        // with a type error.
                                        default:
                                            throw this.unexpectedType(token.getType());
                                    }
                                    break;
                                default:
                                    // Any token type not handled above ends parsing. The whole
                                    // declaration fails, not just that one token.
                                    throw ErrorFactory.createUnexpected(token.getType());
                            }

                            // Advancing here visits every sibling token exactly once. The loop
                            // ends when next() gives null.
                            token = token.next();
                        }

                        return list;
                    }
                }
        }
    }

    /**
     * Only list values are rewritten, into a new list. Any other value is handed to the inherited
     * resolver unchanged.
     */
    @Override
    public Value resolveStyle(AttachedValue node, CssStyleSheet sheet, String pseudoElement, DeclarationBlock block, Value value, int propId) {
        ValueList list = ObjectCasts.castTo(value, ValueList.class);
        if (list != null) {
            ValueList v = new ValueList();
            Iterator iterator = list.iterator();

            try {
                while(iterator.hasNext()) {
                    Property prop;
                    String content;
                    TypedValue item = (TypedValue)iterator.next();
                    if (item.getTypeCode2() == 22) {
                        // The attribute is read from the node itself. If the node is not a
                        // Property, the method returns empty text at once, and every item gathered
                        // so far is discarded.
                        prop = ObjectCasts.castTo(node, Property.class);
                        if (prop == null) {
                            return KeywordValue.ofText(StringHelper.EMPTY);
                        }

                        String value2 = prop.getAttribute(item.getTextValue());
                        // A missing attribute becomes an empty string. The item is still added, so
                        // the list keeps its position.
                        if (value2 == null) {
                            value2 = StringHelper.EMPTY;
                        }

                        v.addItem(new KeywordValue(value2, (short) 22));
                    } else if (item.getTypeCode2() == 23) {
                        int item2;
                        // A single counter item is resolved by getting the counter's current value
                        // for this node and pseudo-element. That value is formatted by the style
                        // definition found under the item's format name.
                        if (ObjectCasts.isInstanceOf(item, CounterValue.class)) {
                            TypedName name = item.getFormat();
                            item2 = node.getCounters().getCounter(name.getName(), pseudoElement);
                            StyleDefinition style = sheet.getDefinitions().getDefinition(name.getFormat());
                            content = style.resolveValue().getValue(item2);
                            // Type code 23 marks the result as counter text that is already
                            // resolved.
                            v.addItem(new KeywordValue(content, (short) 23));
                        } else {
                            TypedName name = item.getFormat();
                            StyleDefinition style = sheet.getDefinitions().getDefinition(name.getFormat());
                            // For counters, the text is built from right to left. It starts with
                            // this node's value, and each enclosing value is then inserted at the
                            // front.
                            TextBuilder2 sb = new TextBuilder2();
                            item2 = node.getCounters().getCounter(name.getName(), pseudoElement);
                            sb.insert(0, style.resolveValue().getValue(item2));
                            // The walk starts from the counter set that owns the name, so the
                            // first node checked is the owner's parent.
                            CounterSet p = ((CounterSet) node.getCounters()).getOwnerOf(name.getName());

                            // Walk up the ancestors up to <html>, prepending each enclosing counter value
                            do {
                                // A parent that is not an AttachedValue ends the walk. The text
                                // built so far is then used.
                                Element2 parent = p.getNode().getParent();
                                AttachedValue parentNode = ObjectCasts.castTo(parent, AttachedValue.class);
                                if (parentNode == null) {
                                    break;
                                }
                                p = (CounterSet)parentNode.getCounters();
                                // The one-element array carries the counter value out of
                                // tryGetCounter.
                                int[] result = new int[]{item2};
                                boolean counterFound = p.tryGetCounter(name.getName(), result);
                                item2 = result[0];
                                // When an ancestor holds the counter, the unit is inserted first
                                // and its formatted value second, so the unit ends up between the
                                // two values. For example, an outer value 1 and an inner value 2
                                // with unit "." give "1.2". The walk then moves to the owner of
                                // that counter.
                                if (counterFound) {
                                    sb.insert(0, name.getUnit());
                                    sb.insert(0, style.resolveValue().getValue(item2));
                                    p = p.getOwnerOf(name.getName());
                                }

                                // The html element is checked after its own counter has been
                                // handled, so a value on html is still included.
                                if ("html".equals(parent.getLocalName())) {
                                    break;
                                }
                            } while(true);

                            v.addItem(new KeywordValue(sb.toString(), (short) 23));
                        }
                    } else if (item.getTypeCode2() == 19) {
                        // Type-19 items with null or empty text are dropped. Non-empty ones are
                        // kept unchanged.
                        if (!StringHelper.isNullOrEmpty(item.getTextValue())) {
                            v.addItem(item);
                        }
                    } else {
                        v.addItem(item);
                    }
                }

                return v;
            } finally {
                // The finally block runs on every exit, including the early return for a
                // non-Property node. A disposable iterator is released each time.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }
            }
        } else {
            return super.resolveStyle(node, sheet, pseudoElement, block, value, propId);
        }
    }

    static {
        // Every keyword a content list may hold is listed here. Parse accepts only none and normal
        // as a standalone value.
        keywords = new KeywordMap();
        keywords.put("normal", CssKeywordConstants.NORMAL);
        keywords.put("none", CssKeywordConstants.NONE);
        keywords.put("open-quote", CssKeywordConstants.OPEN_QUOTE);
        keywords.put("close-quote", CssKeywordConstants.CLOSE_QUOTE);
        keywords.put("no-open-quote", CssKeywordConstants.NO_OPEN_QUOTE);
        keywords.put("no-close-quote", CssKeywordConstants.NO_CLOSE_QUOTE);
        functionPrefixes = new NameTable("attr(", "counter(", "counters(");
    }
}
