/*
 * Turns CSS text into a rule tree. Each public entry point runs the source through a CssLexer, a
 * TokenStream and a CssTokenParser, then walks the resulting token tree and drives a
 * StyleSheetBuilder through begin, add and end calls. Top-level tokens are routed by numeric type
 * to handlers for style rules, media blocks, counter styles, font faces, namespaces, charsets,
 * page rules, imports and unknown at-rules, which build selectors and values through the
 * factories. Declarations go to whichever DeclarationBlock the state field holds at the time. A
 * DrawParams or ChartModel thrown inside one top-level token abandons only that token, while any
 * other failure makes the public method return an empty fallback.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssContext;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssCounterStyleRule;
import com.belvovio.parser.internal.c.a.s.internal.css.CssDeclaration;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssNodeFactory;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.dom.CssImplementation;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRuleSet;
import com.belvovio.parser.internal.c.a.s.internal.dom.CssStyleDeclaration;
import com.belvovio.parser.internal.c.a.s.internal.dom.ResourceRequest;
import com.belvovio.parser.internal.c.a.s.internal.dom.ResourceResponse;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.input.StreamSource;
import com.belvovio.parser.internal.c.a.s.internal.input.StringSource;
import com.belvovio.parser.internal.c.a.s.internal.input.TokenStream;
import com.belvovio.parser.internal.c.a.s.internal.input.TokenValue;
import com.belvovio.parser.internal.imaging.io.MemoryStream;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.imaging.io.StreamReader;
import com.belvovio.parser.internal.c.a.s.internal.media.MediaQuery;
import com.belvovio.parser.internal.c.a.s.internal.nth.NthExpression;
import com.belvovio.parser.internal.c.a.s.internal.parser.CssLexer;
import com.belvovio.parser.internal.c.a.s.internal.parser.CssTokenParser;
import com.belvovio.parser.internal.c.a.s.internal.parser.CssTokenValue;
import com.belvovio.parser.internal.c.a.s.internal.selectors.CompoundSelector;
import com.belvovio.parser.internal.c.a.s.internal.selectors.NotSelector;
import com.belvovio.parser.internal.c.a.s.internal.selectors.Selector2;
import com.belvovio.parser.internal.c.a.s.internal.selectors.SelectorBase2;
import com.belvovio.parser.internal.c.a.s.internal.selectors.SelectorBuilder;
import com.belvovio.parser.internal.c.a.s.internal.selectors.SelectorFactory;
import com.belvovio.parser.internal.c.a.s.internal.selectors.SelectorTail;
import com.belvovio.parser.internal.c.a.s.internal.tokens.CssDataToken;
import com.belvovio.parser.internal.c.a.s.internal.tokens.CssToken;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

/**
 * Class responsible for parsing the content of a CSS stylesheet.
 */
public class CssStyleParser implements ICssParser {

    /**
     * Receives the structural begin, add and end calls. It is the same StyleSheetBuilder object as
     * state, and parseRules and parseImport cast it back to StyleSheetBuilder to read the node
     * being built, so it has to stay a StyleSheetBuilder.
     */
    private StyleSheetHandler rules;
    /**
     * Target of every parsed declaration through setProperty. It starts as the builder.
     * parseInlineStyle and parseSelectorScope temporarily replace it with a PropertySetter or
     * NumberingPropertySetter and reset it in a finally block, so a throwing parse does not leave
     * the replacement in place.
     */
    private DeclarationBlock state;
    /**
     * Error list taken from the document in the constructor; the report methods add to it instead
     * of throwing.
     */
    private Notifier errors;
    /**
     * Builds the selector nodes (type, universal, pseudo, compound and combinator forms) that
     * parseSimpleSelector and parseCompoundSelector chain together.
     */
    private SelectorBuilder valueFactory = SelectorBuilder.getInstance();
    /**
     * Builds the tail parts (pseudo-classes, attribute tests, class and id) that
     * parseSimpleSelector attaches to a selector through valueFactory.withTail.
     */
    private SelectorFactory unitFactory = SelectorFactory.create();
    private CssNodeFactory styles = CssNodeFactory.create();
    private CssStyleSheet document;
    private Element2 resources;

    /**
     * parseSimpleSelector switches on the position that indexOf returns from this table, so the
     * order of the names matters: inserting or reordering an entry shifts every case after it.
     * Entries ending in an opening parenthesis match the function forms, for example nth-child( at
     * position 7 and not( at position 12.
     */
    private static final NameTable pseudoClassNames = new NameTable("first-child", "last-child", "only-child",
            "first-of-type", "last-of-type", "only-of-type", "root", "nth-child(", "nth-last-child(", "nth-of-type(",
            "nth-last-of-type(", "lang(", "not(", "enabled", "disabled", "checked", "indeterminate", "valid", "invalid",
            "required", "optional", "in-range", "out-of-range", "read-only", "read-write", "dir(", "empty", "link",
            "target", "selection", "hover", "focus", "first-line", "first-letter", "before", "after");

    /**
     * Creates a new instance of the {@link CssStyleParser} class.
     *
     * @param document The document that contains rules.
     */
    public CssStyleParser(CssStyleSheet document) {
        this(document, null);
    }

    /**
     * Creates a new instance of the {@link CssStyleParser} class.
     *
     * @param document The document that contains rules.
     * @param resources The element whose owner creates the fallback style sheet when parsing fails.
     */
    public CssStyleParser(CssStyleSheet document, Element2 resources) {
        // Fetched once, so every report from this parser goes to the document's own error list.
        errors = document.getErrors();
        this.document = document;
        this.resources = resources;
        // A single builder plays both roles: it takes rule structure through rules and
        // declarations through state, so the two fields start out as the same object.
        StyleSheetBuilder builder = new StyleSheetBuilder(this, document, resources);
        rules = builder;
        state = builder;
    }

    /**
     * Parses all the rules of the provided source text.
     *
     * @param source The source text of a stylesheet.
     * @return Returns the parsed rule set; if parsing fails, an empty style sheet for all media.
     */
    public final CssRuleSet parseRuleSet(String source) {
        // Builds the whole pipeline on each call: the string is wrapped as a source, lexed,
        // buffered as a token stream and parsed into one root token, which parseRules then walks.
        try {
            return parseRules(
                    new CssTokenParser(
                            new TokenStream(
                                    new CssLexer(
                                            new StringSource(source)))).parseStyleSheet());
        } catch (Throwable e) {
            // Any Throwable that parseRules did not catch itself is recorded with its cause. It is
            // replaced by an empty style sheet for media all, which is created by the
            // implementation of the owner of resources and initialized with this document, so the
            // caller still receives a CssRuleSet.
            reportError(e);
            CssContext context = (CssContext) ((CssImplementation) resources.getOwner().getImplementation())
                    .createStyleSheet(StringHelper.EMPTY, "all");
            context.initialize(document, resources);
            return context;
        }
    }

    /**
     * Parses all the rules of the provided source stream.
     *
     * @param stream The source stream of a stylesheet.
     * @return Returns the parsed rule set; if parsing fails, an empty style sheet for all media.
     */
    public final CssRuleSet parseRuleSet(Stream stream) {
        try {
            // Decodes the whole stream with the ASCII encoding and closes the reader before
            // lexing. The lexer then reads that text again as UTF-8 bytes, so it sees the
            // ASCII-decoded text, not the raw bytes of the stream.
            StreamReader reader = new StreamReader(stream, AsciiEncoding.getInstance());
            String text = reader.readToEnd();
            reader.close();

            StreamSource textStream = new StreamSource(new ByteArrayInputStream(text.getBytes("UTF-8")));
            return parseRules(new CssTokenParser(new TokenStream(new CssLexer(textStream))).parseStyleSheet());
        } catch (Throwable e) {
            // Failures while decoding, lexing or parsing all land here and get the same empty
            // sheet for all media as the string overload.
            reportError(e);
            CssContext context = (CssContext) ((CssImplementation) resources.getOwner().getImplementation())
                    .createStyleSheet(StringHelper.EMPTY, "all");
            context.initialize(document, resources);
            return context;
        }
    }

    /**
     * Parses the declarations of an inline style.
     *
     * @param source The source text of the declarations.
     * @return Returns a style declaration.
     */
    public final CssStyleDeclaration parseInlineStyle(String source) {
        // Parses only a declaration list, with no selectors or at-rules, and passes the root token
        // to the private overload, which swaps in a PropertySetter.
        try {
            return parseInlineStyle(
                    new CssTokenParser(
                            new TokenStream(
                                    new CssLexer(
                                            new StringSource(source)))).parseDeclarations());
        } catch (Throwable e) {
            // On any failure the caller gets an empty declaration bound to the document instead of
            // an exception.
            reportError(e);
            return new CssDeclaration(document);
        }
    }

    /**
     * Gets the node factory that can be used to create nodes for the parsed style rules.
     *
     * @return Returns the {@link CssNodeFactory} of this parser.
     */
    @Override
    public final CssNodeFactory getStyles() {
        return styles;
    }

    /**
     * Wraps an arbitrary Throwable, keeps it as the cause and records it through addException.
     */
    private void reportError(Throwable e) {
        errors.addException(new CssException(e.getMessage(), e));
    }

    /**
     * Records only the message of the library's own exception type, through addError and without a
     * cause.
     */
    private void reportError(com.belvovio.parser.internal.c.a.s.exceptions.Exception e) {
        errors.addError(new CssException(e.getMessage()));
    }

    /**
     * Used for recoverable problems; parsing continues after the message is added.
     */
    private void reportMessage(String message) {
        errors.addError(new CssException(message));
    }

    /**
     * Formats the offending text into a fixed message; isEmptyBlock calls it when the root token
     * has type 90.
     */
    private void reportInvalidCharacter(String character) {
        errors.addError(new CssException(StringHelper.format("The character '{0}' is not valid in the current state.", new Object[] { character })));
    }

    /**
     * beginDocument and endDocument bracket the walk, and a root rejected by isEmptyBlock still
     * gets both calls, so an empty document node is returned in that case.
     */
    private CssRuleSet parseRules(CssToken rootBlock) {
        rules.beginDocument();
        if (!isEmptyBlock(rootBlock)) {
            int i = 0;
            int count = rootBlock.getCount();
            while (i < count) {
                try {
                    // Each child is dispatched on its own. A DrawParams or ChartModel raised while
                    // handling it is recorded and the loop moves on to the next child, so one bad
                    // rule does not end the sheet. Other exception types pass up to the public
                    // method.
                    dispatchToken(rootBlock.getChild(i++));
                } catch (DrawParams e) {
                    reportError(e);
                } catch (ChartModel e) {
                    reportError(e);
                }
            }
        }
        rules.endDocument();

        // The result is the builder's current node after endDocument. This cast relies on rules
        // being the StyleSheetBuilder made in the constructor.
        return ((StyleSheetBuilder) rules).getCurrentNode();
    }

    /**
     * Parses an inline declaration list into a fresh PropertySetter. Only children of type 19 are
     * read as declaration blocks; other children are skipped without a message.
     */
    private CssStyleDeclaration parseInlineStyle(CssToken rootBlock) {
        // Saved so that the finally block can put the outer target back even if parseProperties
        // throws.
        DeclarationBlock previousState = state;
        try {
            PropertySetter propertySetter = new PropertySetter(document, resources);
            state = propertySetter;
            int i = 0;
            while (i < rootBlock.getCount()) {
                CssToken child = rootBlock.getChild(i++);
                if (19 == child.getType()) {
                    parseProperties(child);
                }
            }
            // The declaration object is taken from the setter's handler after every block has been
            // applied.
            return propertySetter.getHandler();
        } finally {
            if (!ObjectUtils.isSameReference(state, previousState)) {
                state = previousState;
            }
        }
    }

    /**
     * Routes one top-level token by its numeric type to its handler. Types without a case are
     * dropped without a message, and types 0, 24 and 25 only add their text as an error message.
     */
    private void dispatchToken(CssToken value) {
        switch (value.getType()) {
            case 0:
                reportMessage(value.getText());
                return;
            case 10:
                parseCompoundSelector(value);
                break;
            case 24:
            case 25:
                reportMessage(value.getText());
                break;
            case 30:
                parseSelectorScope(value);
                break;
            case 32:
                parseNamespace(value);
                break;
            case 39:
                parseCharset(value);
                break;
            case 43:
                parseFontFace(value);
                break;
            case 45:
                parseSelectorBlock(value);
                break;
            case 46:
                parseUnknownAtRule(value);
                break;
            case 49:
                parsePageRule(value);
                break;
            case 52:
                parseImport(value);
                break;
            default:
                break;
        }
    }

    /**
     * Handles a block whose leading type 27 children are media queries. Each query is parsed and
     * non-null results are collected until the first type 10 child. The list is registered with
     * addMedia, and the remaining type 10 children are then dispatched as nested rules between
     * addMedia and endBlock.
     */
    private void parseSelectorBlock(CssToken value) {
        try {
            List list = new List<MediaQuery>();

            int i;
            for (i = 0; i < value.getCount(); i++) {
                CssToken child = value.getChild(i);
                if (child.getType() == 27) {
                    MediaQuery query = new MediaQueryParser().parseValue(child);
                    if (query != null) {
                        list.addItem(query);
                    }
                } else if (child.getType() == 10) {
                    break;
                }
            }

            rules.addMedia(list);

            // Continues from the index where the first loop stopped; only type 10 children from
            // that point on are dispatched, and any other child is skipped.
            for (; i < value.getCount(); i++) {
                CssToken child = value.getChild(i);

                if (child.getType() == 10) {
                    dispatchToken(child);
                }
            }

            rules.endBlock();
        } catch (CssException ex) {
            reportError(ex);
        }
    }

    /**
     * Builds a counter-style rule. Child 0 is expected to be the name token (type 44) and child 1
     * the declaration block (type 19). A mismatch only adds a message, and processing goes on with
     * the same children.
     */
    private void parseSelectorScope(CssToken value) {
        if (value.getCount() == 0) {
            return;
        }

        CssToken scope = value.getChild(0);
        if (scope.getType() != 44) {
            reportMessage(StringHelper.format("Unexpected token type '{0}'.", new Object[] { CssTokenParser.TOKEN_NAMES[value.getType()] }));
        }

        // The full text of the name token becomes the rule's name.
        String name = scope.getFullText();

        CssToken styleBlock = value.getChild(1);
        if (styleBlock.getType() != 19) {
            reportMessage(StringHelper.format("Unexpected token type '{0}'.", new Object[] { CssTokenParser.TOKEN_NAMES[value.getType()] }));
        }

        try {
            rules.beginCounterStyle(name);
            // The rule just opened by beginCounterStyle is read back from the builder so that its
            // declarations can be written straight into it.
            CssCounterStyleRule counterStyle = (CssCounterStyleRule) ((StyleSheetBuilder) rules).peekNode();
            // While the block is parsed, every setProperty call goes to the counter-style rule
            // instead of the builder.
            state = new NumberingPropertySetter(counterStyle);
            parseProperties(styleBlock);
            rules.endBlock();
        } finally {
            // State is reset to the builder itself, not to whatever it held before this method
            // ran; at top level the two are the same object.
            if (!ObjectUtils.isSameReference(state, rules)) {
                state = rules;
            }
        }
    }

    /**
     * Opens a font-face rule and, when the token has children, parses its first child as the
     * declaration block. The begin and end calls happen even for a token with no children.
     */
    private void parseFontFace(CssToken value) {
        rules.beginFontFace();
        if (value.getCount() != 0) {
            CssToken child = value.getChild(0);
            if (child.getType() != 19) {
                reportMessage(StringHelper.format("Unexpected token type '{0}'.", new Object[] { CssTokenParser.TOKEN_NAMES[value.getType()] }));
            }

            parseProperties(child);
        }
        rules.endBlock();
    }

    /**
     * With one child the namespace has an empty prefix. With more, child 0 is the prefix and child
     * 1 the URI. A type 54 child is read as a URI value and anything else as a string value, and
     * only the resulting text is kept.
     */
    private void parseNamespace(CssToken value) {
        String prefix;
        String uri;
        if (value.getCount() == 1) {
            prefix = StringHelper.EMPTY;
            CssToken child = value.getChild(0);
            if (child.getType() == 54) {
                uri = ComponentValueSplitter.createUri(null, child).getText();
            } else {
                uri = ComponentValueSplitter.createString(null, child.getText()).getText();
            }
        } else {
            prefix = value.getChild(0).getText();
            CssToken child = value.getChild(1);
            if (child.getType() == 54) {
                uri = ComponentValueSplitter.createUri(null, child).getText();
            } else {
                uri = ComponentValueSplitter.createString(null, child.getText()).getText();
            }
        }
        rules.addNamespace(prefix, uri);
    }

    private void parseCharset(CssToken value) {
        // The start index is the length of the @charset keyword, a space and a quote, which is 10
        // characters. For @charset "UTF-8"; (17 characters) the arguments are 10 and 5, which
        // covers exactly UTF-8 when the last argument is a count.
        String encoding = StringHelper.substring(value.getText(), "@charset \"".length(), value.getText().length() - 12);
        rules.addCharset(encoding);
        rules.endBlock();
    }

    /**
     * Handles an import in three stages. It collects the URL and the media queries from the token,
     * and it rejects the import if the sheet already holds a rule of a type other than 2 or 3.
     * Otherwise it registers the import, fetches the URL through the document's network and parses
     * the response as a nested sheet.
     */
    private void parseImport(CssToken value) {
        String baseUrl = null;
        List list = new List<MediaQuery>();
        // Walks the children through a FilteredTokenEnumerator configured with token types 51, 36
        // and 48. A type 0 child aborts the import before anything is added to the builder.
        FilteredTokenEnumerator enumerator = new FilteredTokenEnumerator(value,
                AdjustValueEntry.of(51, 36, 48));

        while (enumerator.hasNext()) {
            switch (enumerator.getCurrent().getType()) {
                case 0:
                    reportError(ErrorFactory.createError(value.getText()));
                    return;
                case 27:
                    list.addItem(new MediaQueryParser().parseValue(enumerator.getCurrent()));
                    break;
                case 53:
                    // A later string or URL child overwrites an earlier one, so the last one wins.
                    baseUrl = ComponentValueSplitter.createString(null, enumerator.getCurrent().getText()).getText();
                    break;
                case 54:
                    baseUrl = ComponentValueSplitter.createUri(null, enumerator.getCurrent()).getText();
                    break;
                default:
                    break;
            }
        }

        // The cast relies on the builder's current node being a CssContext while the document is
        // being walked.
        CssContext context = (CssContext) ((StyleSheetBuilder) rules).getCurrentNode();

        // Rules of types 2 and 3 may come before an import. The first rule of any other type
        // reports an invalid position with the token's line and ends the method without adding the
        // import. The iterator is disposed in finally when it implements IDisposable.
        if (context.getRuleListWriter().getCount() != 0L) {
            Iterator ruleIterator = context.getRuleListWriter().iterator();
            try {
                while (ruleIterator.hasNext()) {
                    CssRule rule = (CssRule) ruleIterator.next();
                    if (3 == rule.getType() || 2 == rule.getType()) {
                        continue;
                    }

                    reportError(ErrorFactory.createError(StringHelper.format("Invalid @import position at line {0}.",
                            new Object[] { Integer.valueOf(value.getLine()) })));

                    return;
                }
            } finally {
                if (ObjectCasts.isDisposable(ruleIterator, IDisposable.class)) {
                    ((IDisposable) ruleIterator).dispose();
                }
            }
        }

        // Registers the import with its URL and media list before fetching, so the builder holds
        // it even if the response turns out empty.
        rules.addSelectorGroup(baseUrl, list);

        // Only a response whose content array is non-null and non-empty is parsed; otherwise the
        // import stays without a nested sheet.
        ResourceResponse response = document.getContext().getNetwork().send(document, new ResourceRequest(baseUrl));
        if (response.getContent() != null && response.getContent().length != 0) {
            MemoryStream memoryStream = new MemoryStream(response.getContent());
            try {
                // A fresh parser on the same document and resources parses the response through
                // the stream overload, which returns an empty sheet on failure instead of
                // throwing. Its result is tagged with the URL and added as a node.
                CssContext rule = (CssContext) (new CssStyleParser(document, resources)).parseRuleSet(memoryStream);
                rule.setSelector(baseUrl);
                rules.addNode(rule);
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
        }

        // Ends the block for the import. Both early returns above leave before any call on the
        // builder, so they need no endBlock.
        rules.endBlock();
    }

    /**
     * Builds a page rule. Type 13 and 44 children are folded into one selector through
     * parseSimpleSelector, type 19 children are parsed as declarations, and other children add a
     * message. The selector is added after all declarations are parsed, and only when one was
     * found.
     */
    private void parsePageRule(CssToken value) {
        rules.beginPageRule();
        int i = 0;
        SelectorBase2 selector = null;

        while (i < value.getCount()) {
            CssToken child = value.getChild(i++);

            switch (child.getType()) {
                case 13:
                case 44:
                    selector = parseSimpleSelector(child, selector);
                    break;
                case 19:
                    parseProperties(child);
                    break;
                default:
                    reportMessage(StringHelper.format("Unexpected token type '{0}'.", new Object[] { CssTokenParser.TOKEN_NAMES[value.getType()] }));
                    break;
            }
        }

        if (selector != null) {
            rules.addChildren(new Selector2[] { (Selector2) selector });
        }

        rules.endBlock();
    }

    /**
     * Keeps an unrecognized at-rule as raw text. With no children that is the token's own full
     * text; otherwise the full texts of the children are joined with nothing between them.
     */
    private void parseUnknownAtRule(CssToken value) {
        TextBuilder2 identifier = new TextBuilder2();
        if (value.getCount() == 0) {
            identifier.append(value.getFullText());
        } else {
            int i = 0;
            int count = value.getCount();
            while (i < count) {
                identifier.append(value.getChild(i++).getFullText());
            }
        }

        rules.addIdentifier(identifier.toString());
        rules.endBlock();
    }

    /**
     * Builds a style rule from a selector list followed by a declaration block. Child 0 is the
     * first compound selector, and the loop reads from index 1 until it reaches the declaration
     * block (type 19) or the end of the children.
     */
    private void parseCompoundSelector(CssToken value) {
        List list = new List<Selector2>();
        SelectorBase2 selector = parseSelectorSequence(value.getChild(0));
        int i = 1;
        CssToken propertyBlock = null;
        boolean done = false;

        do {
            CssToken child = value.getChild(i);
            switch (child.getType()) {
                // Type 0 and 25 children abort the whole rule with a DrawParams, which parseRules
                // records before it moves to the next top-level token. Nothing has been added to
                // the builder at this point.
                case 0:
                case 25:
                    throw new DrawParams(child.getText());
                // Type 11 starts another selector of the list: the one built so far is stored and
                // a new sequence begins. For a list of two selectors the first is added here and
                // the second after the loop.
                case 11:
                    list.addItem(selector);
                    selector = parseSelectorSequence(child);
                    break;
                case 14:
                    // Combinator types 14 to 17 take the following child as their right-hand
                    // sequence by pre-incrementing i, so the loop does not visit that child again.
                    // The result replaces the current selector, so with three sequences the second
                    // combinator wraps the result of the first.
                    selector = valueFactory.adjacentSibling((Selector2) selector, (Selector2) parseSelectorSequence(value.getChild(++i)));
                    break;
                case 15:
                    selector = valueFactory.generalSibling(selector, parseSelectorSequence(value.getChild(++i)));
                    break;
                case 16:
                    selector = valueFactory.childOf(selector, parseSelectorSequence(value.getChild(++i)));
                    break;
                case 17:
                    selector = valueFactory.descendant((Selector2) selector, (Selector2) parseSelectorSequence(value.getChild(++i)));
                    break;
                // The declaration block is only remembered here, because the selectors have to be
                // added after beginStyleRule and before the declarations are parsed.
                case 19:
                    propertyBlock = child;
                    done = true;
                    break;
                default:
                    break;
            }
        } while (++i < value.getCount() && !done);

        // The rule structure is opened only after every selector has parsed without throwing.
        rules.beginStyleRule();
        list.addItem(selector);

        rules.addChildren((Selector2[]) list.toArray(new Selector2[0]));
        if (propertyBlock != null) {
            parseProperties(propertyBlock);
        }

        rules.endBlock();
    }

    /**
     * Reads the children of a declaration block in order. Type 20 items are declarations, and
     * other non-zero types add a message and are skipped. A type 0 item adds its text as a message
     * and stops the scan, so later items are left unread.
     */
    private void parseProperties(CssToken list) {
        int i = 0;
        int count = list.getCount();
        while (true) {
            if (i < count) {
                CssToken item = list.getChild(i++);
                if (item.getType() != 0) {
                    if (item.getType() == 20) {
                        parseProperty(item);
                        continue;
                    }
                    reportMessage(StringHelper.format("Unexpected token type '{0}'.", new Object[] { CssTokenParser.TOKEN_NAMES[item.getType()] }));
                    continue;
                }
                reportMessage(StringHelper.format("Unexpected token type '{0}'.", new Object[] { item.getText() }));
            } else {
                break;
            }

            // Reached only after a type 0 item; the continue statements above bypass it.
            break;
        }
    }

    /**
     * A declaration token needs at least two children. The layout read here is an optional type 59
     * child, an optional type 22 child holding important, a type 44 name and then a type 21 list
     * of value tokens. Any other layout adds a message and sets nothing.
     */
    private void parseProperty(CssToken value) {
        if (value.getCount() <= 1) {
            reportMessage("Invalid property declaration.");
            return;
        }

        ComponentValue componentValue = null;
        boolean important = false;
        int i = 0;
        CssToken child = value.getChild(i);

        if (child.getType() == 59) {
            child = value.getChild(++i);
        }

        // Any word other than important after the marker drops the whole declaration with a
        // message.
        if (child.getType() == 22) {
            if (!"important".equals(child.getChild(0).getText())) {
                reportMessage(StringHelper.format("Undefined rule !'{0}'", new Object[] { child.getChild(0).getText() }));
                return;
            }

            important = true;
            child = value.getChild(++i);
        }

        if (child.getType() == 44) {
            // The property name comes from the token's data value, not from its text.
            String name = ((CssTokenValue) ((CssDataToken) child).getData()).getValue();
            child = value.getChild(++i);

            if (child.getType() != 21) {
                reportMessage(StringHelper.format("Unexpected token type '{0}'.", new Object[] { CssTokenParser.TOKEN_NAMES[value.getType()] }));
                return;
            }

            // Each value token is linked onto the chain built so far. parseValueTerm returns the
            // newest link, so the chain is rewound with getFirst before it is stored. For the
            // three values 1px solid red, three links are created in order and the one made for
            // 1px is passed to setProperty.
            try {
                for (int i1 = 0; i1 < child.getCount(); i1++) {
                    componentValue = parseValueTerm(child.getChild(i1), componentValue);
                }

                if (componentValue != null && componentValue.getPrevious() != null) {
                    componentValue = componentValue.getFirst();
                }

                // An empty value list leaves componentValue null, and setProperty receives null.
                state.setProperty(name, componentValue, important);
            } catch (DrawParams ex) {
                // DrawParams is passed up, so the rest of the enclosing top-level token is
                // abandoned, while a CssException costs only this one declaration.
                throw ex;
            } catch (CssException ex) {
                reportError(ex);
            }

            return;
        }

        reportMessage(StringHelper.format("Unexpected token type '{0}'.", new Object[] { CssTokenParser.TOKEN_NAMES[child.getType()] }));
    }

    /**
     * Turns one value token into a ComponentValue linked to the value passed in. Its text is the
     * token data's value when the data is a CssTokenValue and the raw text otherwise. A token
     * without data is rejected.
     */
    private ComponentValue parseValueTerm(CssToken value, ComponentValue next) {
        TokenValue str = ((CssDataToken) value).getData();
        if (str == null) {
            throw ErrorFactory.createUnexpectedToken(value.getType(), value.getText());
        }

        CssTokenValue str2 = ObjectCasts.castTo(str, CssTokenValue.class);
        String valueString;

        if (str2 != null) {
            valueString = str2.getValue();
        } else {
            valueString = str.getRawText();
        }

        ComponentValue match = null;

        switch (value.getType()) {
            case 44:
                // Only an identifier whose text is exactly seven characters and whose value is
                // inherit becomes the typed inherit value; every other identifier is kept as a
                // plain identifier.
                if (value.getText().length() == 7 && "inherit".equals(valueString)) {
                    match = ComponentValueSplitter.createTypedValue(next, (short) 12, "inherit");
                } else {
                    match = ComponentValueSplitter.createIdentifier(next, valueString);
                }
                break;
            case 51:
                // A type 51 token becomes a typed value carrying a comma, so commas stay in the
                // value chain.
                match = ComponentValueSplitter.createTypedValue(next, (short) 0, ",");
                break;
            case 53:
                match = ComponentValueSplitter.createString(next, valueString);
                break;
            case 54:
                match = ComponentValueSplitter.createUri(next, value);
                break;
            case 61:
                match = ComponentValueSplitter.createTypedValue(next, (short) 4, valueString);
                break;
            case 64:
                match = ComponentValueSplitter.createTypedValue(next, (short) 2, valueString);
                break;
            case 65:
                // Function tokens return at once because parseFunction creates its own link on the
                // chain.
                return parseFunction(value, next);
            case 67:
            case 68:
            case 69:
                match = ComponentValueSplitter.createNumber(next, value);
                break;
            case 70:
                match = ComponentValueSplitter.createHash(next, value);
                break;
            case 76:
                match = ComponentValueSplitter.createFromToken(next, value);
                break;
            case 79:
                match = ComponentValueSplitter.createTypedValue(next, (short) 1, valueString);
                break;
            // Type 0 raises DrawParams, which parseProperty rethrows; every other type without a
            // case raises the unexpected-token error.
            default:
                if (value.getType() == 0) {
                    throw new DrawParams(value.getText());
                }
                throw ErrorFactory.createUnexpectedToken(value.getType(), value.getText());
        }

        return match;
    }

    /**
     * Builds a function value with its parsed arguments. Names starting with rg or re in either
     * case are checked for rgb( and rect( and become typed functions 27 and 38. Every other name
     * becomes a generic function that keeps its name, including rgba(, whose fourth character is a
     * rather than an opening parenthesis.
     */
    private ComponentValue parseFunction(CssToken value, ComponentValue parent) {
        String functionName = value.getText();
        ComponentValue params = null;
        // Only the first child is read as the argument list, and a function with no children gets
        // null arguments.
        if (value.getCount() != 0) {
            params = parseArguments(value.getChild(0));
        }

        switch (functionName.charAt(0)) {
            case 'r':
            case 'R':
                {
                    switch (functionName.charAt(1)) {
                        case 'g':
                        case 'G':
                            {
                                return !StringHelper.startsWith(functionName, "rgb(", (short) 3) ? ComponentValueSplitter.createFunction(
                                        parent, functionName, params) : ComponentValueSplitter.createTypedFunction(parent, (short) 27, params);
                            }
                        case 'e':
                        case 'E':
                            return !StringHelper.startsWith(functionName, "rect(", (short) 3) ? ComponentValueSplitter.createFunction(
                                    parent, functionName, params) : ComponentValueSplitter.createTypedFunction(parent, (short) 38, params);
                        default:
                            {
                                return ComponentValueSplitter.createFunction(parent, functionName, params);
                            }
                    }
                }
            default:
                return ComponentValueSplitter.createFunction(parent, functionName, params);
        }
    }

    /**
     * Requires a type 21 list token. Returns the first link of the chain built from its children,
     * or null when the list is empty.
     */
    private ComponentValue parseArguments(CssToken func) {
        if (func.getType() != 21) {
            throw ErrorFactory.createUnexpectedToken(func.getType(), func.getText());
        }

        int i = 0;
        CssToken token;
        ComponentValue result = null;

        while (i < func.getCount()) {
            token = func.getChild(i++);

            result = parseValueTerm(token, result);
        }

        if (result != null) {
            return result.getFirst();
        }

        return null;
    }

    /**
     * Folds the children from index i onward into one selector: the first starts a new chain and
     * each later one is attached to it. Used for the argument of not(.
     */
    private SelectorBase2 parseSelectorGroup(CssToken value, int i) {
        SelectorBase2 selector = parseSimpleSelector(value.getChild(i++), null);

        while (i < value.getCount()) {
            selector = parseSimpleSelector(value.getChild(i++), selector);
        }

        return selector;
    }

    /**
     * Parses one compound selector by folding its children from left to right. A type 0 token
     * raises ChartModel, which parseRules records before it moves on.
     */
    private SelectorBase2 parseSelectorSequence(CssToken value) {
        if (value.getType() == 0) {
            throw new ChartModel(value.getText());
        }

        SelectorBase2 selector = parseSimpleSelector(value.getChild(0), null);
        if (value.getCount() == 1) {
            return selector;
        }

        int i = 1;
        while (i < value.getCount()) {
            selector = parseSimpleSelector(value.getChild(i++), selector);
        }

        return selector;
    }

    /**
     * Parses one simple selector token and attaches it to context, the selector built so far.
     * Type-like parts (element names, universal, link and pseudo) are combined with context as a
     * compound. Tail parts (pseudo-classes, attribute tests, class and id) are attached with
     * withTail, using valueFactory.all() when there is no context. A token of an unhandled type
     * returns context unchanged.
     */
    private SelectorBase2 parseSimpleSelector(CssToken value, SelectorBase2 context) {
        SelectorBase2 selector = null;
        SelectorTail unit = null;

        switch (value.getType()) {
            case 12:
                {
                    CssToken child = value.getChild(0);
                    String ns = null;
                    // An optional type 31 child carries the namespace prefix, and with no children
                    // it stands for the empty prefix. The name then moves to child 1.
                    if (child.getType() == 31) {
                        ns = child.getCount() == 0 ? StringHelper.EMPTY : CssTokenValue.getIdentifier(child.getChild(0));
                        child = value.getChild(1);
                    }
                    // A type 80 name gives the universal selector in that namespace; anything else
                    // gives a type selector.
                    if (child.getType() == 80) {
                        selector = valueFactory.universal(ns);
                        break;
                    }
                    selector = valueFactory.type(ns, CssTokenValue.getIdentifier(child));
                    break;
                }
            case 13:
                {
                    if (value.getCount() == 0) {
                        // A pseudo-class token without children takes over the siblings that follow it.
                        int i = value.getIndex() + 1;
                        CssToken token = value.getParent();

                        // removeAt shifts the next sibling into position i, so i stays fixed and
                        // the loop ends once the parent has no children after this token.
                        while (i < token.getCount()) {
                            CssToken child = token.getChild(i);
                            token.removeAt(i);
                            value.add(child);
                        }
                    }

                    // A leading type 59 child is skipped so that i points at the name. After the
                    // name, i points at the first argument child.
                    int i = 0;

                    if (value.getChild(i).getType() == 59) {
                        i++;
                    }

                    String name = value.getChild(i).getText();
                    i++;

                    // Number of leading colons: 1 for a pseudo-class, 2 for a pseudo-element.
                    int nameCount = value.getNameOffset() - value.getOffset();
                    // A difference outside 1 to 2 counts as a single colon, so odd offsets fall
                    // back to pseudo-class handling. For ::before at offset 5, the name starts at
                    // offset 7, which gives 2.
                    if (nameCount > 2 || nameCount <= 0) {
                        nameCount = 1;
                    }

                    switch (nameCount) {
                        case 1:
                            // The lowercased name is looked up in pseudoClassNames and its
                            // position picks the factory call; a name that is not in the table
                            // becomes a generic pseudo selector.
                            switch (pseudoClassNames.indexOf(StringHelper.toLower(name))) {
                                case 0:
                                    unit = unitFactory.firstChild();
                                    break;
                                case 1:
                                    unit = unitFactory.lastChild();
                                    break;
                                case 2:
                                    unit = unitFactory.onlyChild();
                                    break;
                                case 3:
                                    unit = unitFactory.firstOfType();
                                    break;
                                case 4:
                                    unit = unitFactory.lastOfType();
                                    break;
                                case 5:
                                    unit = unitFactory.onlyOfType();
                                    break;
                                case 6:
                                    unit = unitFactory.root();
                                    break;
                                case 7:
                                    // Positions 7 to 10 parse the argument children into an
                                    // NthExpression for the nth- family.
                                    unit = unitFactory.nthChild(parseMediaTypeList(value));
                                    break;
                                case 8:
                                    unit = unitFactory.nthLastChild(parseMediaTypeList(value));
                                    break;
                                case 9:
                                    unit = unitFactory.nthOfType(parseMediaTypeList(value));
                                    break;
                                case 10:
                                    unit = unitFactory.nthLastOfType(parseMediaTypeList(value));
                                    break;
                                case 11:
                                    {
                                        // For lang( every child after the first is taken as a
                                        // language text, with type 51 separators skipped; the list
                                        // may end up empty.
                                        IGenericList<String> list = new List<String>();
                                        int k = 1;
                                        while (k < value.getCount()) {
                                            CssToken item = value.getChild(k++);
                                            if (item.getType() == 51) {
                                                continue;
                                            }

                                            list.addItem(item.getText());
                                        }
                                        unit = unitFactory.lang(list);
                                    }
                                    break;
                                case 12:
                                    {
                                        // The not( argument is parsed from position i onward. An
                                        // inner selector of type 9, or a compound whose second
                                        // part is itself a NotSelector, raises ChartModel with the
                                        // built text, so nested negation drops the rule.
                                        SelectorBase2 inner = parseSelectorGroup(value, i);
                                        unit = unitFactory.not(inner);

                                        if (inner.getSelectorType() == 9) {
                                            throw new ChartModel(unit.getText());
                                        }

                                        if (inner.getSelectorType() == 0
                                                && ObjectCasts.isInstanceOf(((CompoundSelector) inner).getSecond(),
                                                NotSelector.class)) {
                                            throw new ChartModel(unit.getText());
                                        }
                                    }
                                    break;
                                case 13:
                                    unit = unitFactory.enabled();
                                    break;
                                case 14:
                                    unit = unitFactory.disabled();
                                    break;
                                case 15:
                                    unit = unitFactory.checked();
                                    break;
                                case 16:
                                    unit = unitFactory.indeterminate();
                                    break;
                                case 17:
                                    unit = unitFactory.valid();
                                    break;
                                case 18:
                                    unit = unitFactory.invalid();
                                    break;
                                case 19:
                                    unit = unitFactory.required();
                                    break;
                                case 20:
                                    unit = unitFactory.optional();
                                    break;
                                case 21:
                                    unit = unitFactory.inRange();
                                    break;
                                case 22:
                                    unit = unitFactory.outOfRange();
                                    break;
                                case 23:
                                    unit = unitFactory.readOnly();
                                    break;
                                case 24:
                                    unit = unitFactory.readWrite();
                                    break;
                                case 25:
                                    unit = unitFactory.dir(value.getChild(i).getText());
                                    break;
                                case 26:
                                    unit = unitFactory.empty();
                                    break;
                                // link is built as a selector rather than a tail, so it is
                                // combined with context as a compound.
                                case 27:
                                    selector = valueFactory.link();
                                    break;
                                case 28:
                                case 29:
                                case 30:
                                case 31:
                                    // The names at positions 28 to 31 get the same treatment as
                                    // unknown names.
                                    selector = valueFactory.pseudo(null, name);
                                    break;
                                default:
                                    selector = valueFactory.pseudo(null, name);
                                    break;
                            }

                            break;
                        case 2:
                            // With two colons, lang( raises ChartModel, and every other name,
                            // known or not, becomes a pseudo selector carrying the name as
                            // written.
                            switch (pseudoClassNames.indexOf(StringHelper.toLower(name))) {
                                case 11:
                                    throw new ChartModel(name);
                                case 28:
                                case 29:
                                case 30:
                                case 31:
                                case 32:
                                case 33:
                                case 34:
                                case 35:
                                    selector = valueFactory.pseudo(null, name);
                                    break;
                                default:
                                    selector = valueFactory.pseudo(null, name);
                                    break;
                            }

                            break;
                        default:
                            break;
                    }
                    break;
                }
            case 18:
                unit = parseAttributeSelector(value);
                break;
            case 44:
                selector = valueFactory.type(null, CssTokenValue.getIdentifier(value));
                break;
            case 66:
                unit = unitFactory.className(null, CssTokenValue.getClassName(value));
                break;
            case 70:
                unit = unitFactory.id(null, CssTokenValue.getIdName(value));
                break;
            default:
                break;
        }

        // Example: for div.note the first call returns the type selector div because there is no
        // context yet, and the second attaches class note to it with withTail. For .note alone the
        // class is attached to valueFactory.all().
        if (selector != null) {
            if (context == null) {
                return selector;
            }

            return valueFactory.compound(context, selector);
        }

        if (unit != null) {
            if (context == null) {
                context = valueFactory.all();
            }

            return valueFactory.withTail(context, unit);
        }

        return context;
    }

    /**
     * Parses an attribute selector: an optional type 31 namespace child, the attribute name, and
     * then either nothing (an existence test) or exactly an operator and a value. Any other number
     * of children raises DrawParams with the full token text. A selector with name, operator and
     * value has i at 0 and a count of 3.
     */
    private SelectorTail parseAttributeSelector(CssToken value) {
        int i = 0;
        String ns = null;

        if (value.getChild(i).getType() == 31) {
            ns = value.getChild(i).getCount() == 0 ? StringHelper.EMPTY : value.getChild(i).getChild(0).getText();
            i++;
        }

        String name = value.getChild(i).getText();

        if (i == value.getCount() - 1) {
            return unitFactory.attributeExists(ns, name);
        }

        SelectorTail ret;

        if (i != value.getCount() - 3) {
            throw new DrawParams(value.getFullText());
        }

        // The value goes through the same string value constructor used for namespace and import
        // strings, and only its text is kept.
        String attvalue = ComponentValueSplitter.createString(null, value.getChild(i + 2).getText()).getText();

        // The operator token's type selects one of six attribute tests; any other type raises an
        // invalid-token error.
        switch (value.getChild(i + 1).getType()) {
            case 72: ret = unitFactory.attributeEquals(ns, name, attvalue); break;
            case 78: ret = unitFactory.attributeIncludes(ns, name, attvalue); break;
            case 81: ret = unitFactory.attributeDashMatch(ns, name, attvalue); break;
            case 85: ret = unitFactory.attributePrefix(ns, name, attvalue); break;
            case 86: ret = unitFactory.attributeSuffix(ns, name, attvalue); break;
            case 87: ret = unitFactory.attributeSubstring(ns, name, attvalue); break;
            default:
                throw ErrorFactory.createInvalidToken(value.getChild(i + 1));
        }

        return ret;
    }

    /**
     * Builds the nth expression from the argument children and skips child 0. With exactly one
     * argument child, its text is parsed directly. Otherwise every argument child is appended to
     * one TextBuilder2 and the joined text is parsed, so an argument split over several tokens is
     * read as one expression.
     */
    private static NthExpression parseMediaTypeList(CssToken value) {
        if (value.getCount() == 2) {
            return NthExpression.parse(value.getChild(1).getText());
        }

        int i = 1;
        TextBuilder2 builder = new TextBuilder2();

        while (i < value.getCount()) {
            builder.append(value.getChild(i++));
        }

        return NthExpression.parse(builder.toString());
    }

    /**
     * A root token of type 90 is reported as an invalid character and treated as empty, so
     * parseRules produces an empty document. A root of any other type is walked normally.
     */
    private boolean isEmptyBlock(CssToken value) {
        if (value.getType() == 90) {
            reportInvalidCharacter(value.getText());
            return true;
        }

        return false;
    }
}
