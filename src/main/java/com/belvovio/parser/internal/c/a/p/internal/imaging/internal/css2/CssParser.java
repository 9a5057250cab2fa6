/*
 * Turns CSS text or a byte stream into a stylesheet, or a declaration list into a standalone
 * declaration set. Source passes through CssLexer, TokenStream and CssGrammarParser into a
 * SyntaxTree. buildStylesheet walks the top-level nodes, and parseToken dispatches each one by
 * node type to a per-rule method that sends start, set and end events to handler, while each
 * property declaration goes to declarationHandler, which some rules swap for another target and
 * then restore. Selectors are built bottom-up with SelectorFactory and ConditionFactory, and
 * values are folded left to right into a ValueToken chain through AsciiString. Problems are
 * written to the resolver's logger; a failure inside a public parse method returns a fallback
 * stylesheet or a new declaration rather than throwing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.DxfRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.StyleDeclaration;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.StylesheetFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cssom.IRule;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cssom.IRuleList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cssom.IStyleDeclaration;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cssom.IStyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cssom.IStyleSheetCreator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cssom.LoadResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cssom.LoadSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.grammar.CssGrammarParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.grammar.CssLexer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.grammar.IdentNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.nth.NthExpression;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.parsing.StreamInputSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.parsing.StringInputSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.parsing.SyntaxNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.parsing.TokenStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.AliasOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.PropertyAliases;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.queries.BooleanItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.ResourceLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.selectors.Condition;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.selectors.ConditionFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.selectors.ConditionalSelector;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.selectors.NegationCondition;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.selectors.Selector;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.selectors.SelectorFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.selectors.SimpleSelector;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tree.NodeSyntaxTree;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tree.SyntaxTree;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementList;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

/**
 * Holds two event targets: handler for rule structure and declarationHandler for properties. Both
 * start as one DescriptorItem, and some methods replace declarationHandler for a while, so its
 * value depends on the parse in progress.
 */
public class CssParser implements ICssParser {
    /**
     * StringUtils.format fills {0}, usually with a type name from CssGrammarParser.getTypeNames()
     * and in parseDeclarations with the raw text of a child.
     */
    private static final String UNEXPECTED_TOKEN_MESSAGE = "Unexpected token type '{0}'.";

    /**
     * Receives every structural event. buildStylesheet and parsePage cast it to DescriptorItem, so
     * a handler installed through setHandler must be a DescriptorItem for those paths to work.
     */
    private ListItem handler;
    /**
     * Target of setProperty for each declaration. buildSelectors points it at a DoubleItem and
     * parseCharset at a StyleDeclarationHandler, each only for the length of one call.
     */
    private DoubleArrayItem declarationHandler;
    /**
     * Taken from the resolver's logger; the report helpers add errors or warnings here instead of
     * throwing to the caller.
     */
    private final UnicodeStringItem errors;
    private final SelectorFactory selectorFactory = SelectorFactory.getInstance();
    private final ConditionFactory valueFactory = ConditionFactory.getInstance();
    private final StylesheetFactory stylesheetFactory = StylesheetFactory.getInstance();
    /**
     * The resolver is passed on to fallback sheets, new declarations, resource loading and the
     * nested parser that parsePage creates.
     */
    private final StyleResolver sourceContext;
    private final ResourceLoader resourceLoader;

    /**
     * parseSimpleSelector switches on the position indexOf returns, so the order of entries here
     * is part of the logic: first-child is 0 and each later entry is one higher, up to empty at
     * 27, and entries from target onward share the pseudo-element default. Functional entries
     * carry their opening parenthesis. Inserting or reordering names would shift every case label.
     */
    private static final KeyIndex pseudoClassNames = new KeyIndex(
            "first-child",
            "last-child",
            "only-child",

            "first-of-type",
            "last-of-type",
            "only-of-type",

            "root",

            "link",
            "nth-child(",
            "nth-last-child(",
            "nth-of-type(",
            "nth-last-of-type(",

            "lang(",

            "not(",

            "enabled",
            "disabled",
            "checked",
            "indeterminate",

            "valid",
            "invalid",
            "required",
            "optional",

            "in-range",
            "out-of-range",

            "read-only",
            "read-write",

            "dir(",
            "empty",
            "target",

            "selection",
            "hover",
            "focus",

            "first-line",
            "first-letter",
            "before",
            "after"
    );

    public CssParser(StyleResolver context) {
        // Delegates with a null ResourceLoader.
        this(context, null);
    }

    public CssParser(StyleResolver context, ResourceLoader resourceLoader) {
        this.errors = context.getLogger();
        this.sourceContext = context;
        this.resourceLoader = resourceLoader;
        // Create the stylesheet and handler
        DescriptorItem handler = new DescriptorItem(this, context, resourceLoader);
        // Both fields get the same object, so by default structural events and declarations go to
        // one place.
        this.handler = handler;
        this.declarationHandler = handler;
    }

    @Override
    public void setHandler(ListItem handler) {
        // Replaces only the structural target. declarationHandler keeps the constructor's
        // DescriptorItem until parseCharset resets it to whatever handler is at that moment.
        this.handler = handler;
    }

    @Override
    public IStyleSheet parseStylesheet(String source) {
        // The whole pipeline from lexer to tree sits inside the try, so any Throwable raised while
        // lexing, building the grammar tree or handling events is logged as an error and turned
        // into a fallback sheet.
        try {
            return buildStylesheet(
                    new CssGrammarParser(new TokenStream(new CssLexer(new StringInputSource(source)))).parseStylesheetTree());
        } catch (Throwable e) {
            reportError(e);
            // The fallback comes from the stylesheet creator in resourceLoader's configuration,
            // with media "all". It gets the same resolver and loader as a normal result, so
            // callers always receive a usable sheet.
            DxfRecord fallback = (DxfRecord)
                    ((IStyleSheetCreator) resourceLoader.getConfiguration().getStyleSheetCreator()).createStyleSheet(StringUtils.EMPTY, "all");
            fallback.setContext(sourceContext, resourceLoader);
            return fallback;
        }
    }

    @Override
    public IStyleSheet parseStylesheetFromStream(DataStream source) {
        // Runs the same pipeline as parseStylesheet but reads bytes through StreamInputSource.
        // parsePage uses it for the content it loads.
        try {
            return buildStylesheet(
                    new CssGrammarParser(new TokenStream(new CssLexer(new StreamInputSource(source)))).parseStylesheetTree());
        } catch (Throwable e) {
            reportError(e);
            DxfRecord fallback = (DxfRecord)
                    ((IStyleSheetCreator) resourceLoader.getConfiguration().getStyleSheetCreator()).createStyleSheet(StringUtils.EMPTY, "all");
            fallback.setContext(sourceContext, resourceLoader);
            return fallback;
        }
    }

    @Override
    public IStyleDeclaration parseSelectors(String source) {
        try {
            // Uses the declaration-tree entry point of the grammar rather than the stylesheet one,
            // so the input is treated as a list of declarations.
            return buildSelectors(new CssGrammarParser(new TokenStream(new CssLexer(new StringInputSource(source)))).parseDeclarationTree());
        } catch (Throwable e) {
            reportError(e);
            // On any failure the caller gets a new StyleDeclaration tied to the resolver instead
            // of an exception.
            return new StyleDeclaration(sourceContext);
        }
    }

    @Override
    public StylesheetFactory getStylesheetFactory() {
        return stylesheetFactory;
    }

    private void reportError(Throwable e) {
        // Logged as an error, with the throwable kept as the cause.
        errors.addError(new CssParseException(e.getMessage(), e));
    }

    private void reportError(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception e) {
        // Logged only as a warning, with the message alone. Overload resolution picks this method
        // whenever the argument's static type is this Exception type or a subtype of it.
        errors.addWarning(new CssParseException(e.getMessage()));
    }

    private void reportMessage(String message) {
        errors.addWarning(new CssParseException(message));
    }

    /**
     * Called by isCharsetRule when the root node is of the rejected type; the token text is quoted
     * in the message.
     */
    private void reportInvalidCharacter(String token) {
        errors.addWarning(
                new CssParseException(StringUtils.format(
                        "The character '{0}' is not valid in the current state.", new Object[]{token})));
    }

    /**
     * Brackets all top-level rules between startStylesheet and endStylesheet, then returns the
     * sheet held by the DescriptorItem handler.
     */
    IStyleSheet buildStylesheet(SyntaxTree rule) {
        // signal the start of the stylesheet
        handler.startStylesheet();
        // When the root is of the rejected type, no child rule is processed, but the start and end
        // events are still sent and the sheet is still returned.
        if (!isCharsetRule(rule)) {
            int count = rule.getChildCount();
            for (int i = 0; i < count; i++) {
                // Each top-level rule has its own try, so a TextRenderer or SelectorException from
                // one rule is logged and the rules after it are still parsed. Other exception
                // types leave this method; parseStylesheet catches them and returns its fallback.
                try {
                    SyntaxTree child = rule.getChild(i);
                    parseToken(child);
                } catch (TextRenderer e) {
                    reportError(e);
                } catch (SelectorException e) {
                    reportError(e);
                }
            }
        }
        handler.endStylesheet();
        // This cast requires the current handler to be a DescriptorItem.
        return ((DescriptorItem) handler).getStyleSheet();
    }

    IStyleDeclaration buildSelectors(SyntaxTree source) {
        // Remembers the current target so the finally block can put it back once the declarations
        // have been collected into a fresh DoubleItem.
        DoubleArrayItem old = declarationHandler;
        try {
            DoubleItem doubleItem = new DoubleItem(sourceContext, resourceLoader);
            declarationHandler = doubleItem;
            // Only children of type 101 are read as declaration blocks. Every other top-level node
            // is skipped without a warning.
            for (int i = 0; i < source.getChildCount(); ) {
                SyntaxTree child =
                        source.getChild(i++);
                if (101 == child.getType()) {
                    parseDeclarations(child);
                }
            }
            return doubleItem.getResult();
        } finally {
            if (!ObjectUtils.equals(declarationHandler, old)) {
                declarationHandler = old;
            }
        }
    }

    /**
     * Dispatches one rule node by its type; any type without a case is ignored. Type 0 returns at
     * once, and types 0, 53 and 56 only log the node text as a warning.
     */
    void parseToken(SyntaxTree rule) {
        switch (rule.getType()) {
            case 0:
                reportMessage(rule.getText());
                return;
            case 10:
                parseRawText(rule);
                break;
            case 18:
                parseImport(rule);
                break;
            case 25:
                parseCharset(rule);
                break;
            case 41:
                parseMedia(rule);
                break;
            case 47:
                parsePage(rule);
                break;
            case 53:
            case 56:
                reportMessage(rule.getText());
                break;
            case 67:
                parseSupports(rule);
                break;
            case 74:
                parseFontFace(rule);
                break;
            case 84:
                parseComment(rule);
                break;
            case 97:
                parseSelectorGroup(rule);
                break;
            default:
                break;
        }
    }

    /**
     * Makes two passes over one index. The first collects query items from type 68 children and
     * stops at the first type 97 child; the second starts at that child and sends every type 97
     * child through parseToken as a nested rule.
     */
    void parseSupports(SyntaxTree rule) {
        try {
            int i;
            ObjectList queries = new ObjectList<>();
            for (i = 0; i < rule.getChildCount(); i++) {
                SyntaxTree child = rule.getChild(i);
                if (child.getType() == 68) {
                    BooleanItem item = new QueryParser().parse(child);
                    // When QueryParser returns null for a query node, that node is dropped from
                    // the list.
                    if (item != null) {
                        queries.addItem(item);
                    }
                } else if (child.getType() == 97) {
                    // Breaking here leaves i at this child, so the second loop starts with it
                    // instead of skipping it.
                    break;
                }
            }
            // startSupports runs before any nested rule, so the nested events land inside this
            // block, which endBlock below closes.
            handler.startSupports(queries);
            for (; i < rule.getChildCount(); i++) {
                SyntaxTree child = rule.getChild(i);

                if (child.getType() == 97) {
                    parseToken(child);
                }
            }

            handler.endBlock();
        } catch (CssParseException e) {
            reportError(e);
        }
    }

    /**
     * Expects child 0 to be the value token and child 1 a declaration block. A type mismatch on
     * either is logged, and processing continues regardless.
     */
    void parseCharset(SyntaxTree rule) {
        if (rule.getChildCount() != 0) {
            SyntaxTree token = rule.getChild(0);
            if (token.getType() != 45) {
                reportMessage(StringUtils.format(
                        UNEXPECTED_TOKEN_MESSAGE,
                        new Object[]{CssGrammarParser.getTypeNames()[rule.getType()]}));
            }
            String charset = token.getSourceText();
            SyntaxTree block = rule.getChild(1);
            if (block.getType() != 101) {
                reportMessage(StringUtils.format(
                        UNEXPECTED_TOKEN_MESSAGE,
                        new Object[]{CssGrammarParser.getTypeNames()[rule.getType()]}));
            }
            try {
                // The source text of child 0 is passed to setCharset unchanged.
                handler.setCharset(charset);
                TextStyle style = (TextStyle) ((DescriptorItem) handler).getStyle();
                // For the length of this block, declarations go to a StyleDeclarationHandler that
                // wraps the handler's current style, not to the stylesheet's rule list.
                declarationHandler = new StyleDeclarationHandler(style);
                parseDeclarations(block);
                handler.endBlock();
            } finally {
                // The finally block resets declarationHandler to handler, not to the value it held
                // before, so it also undoes any earlier swap.
                if (!ObjectUtils.equals(declarationHandler, handler)) {
                    declarationHandler = handler;
                }
            }
        }
    }

    void parseMedia(SyntaxTree rule) {
        // startPage comes first and endBlock last, even when the rule has no children, so every
        // startPage is matched by an endBlock.
        handler.startPage();
        if (rule.getChildCount() != 0) {
            SyntaxTree block = rule.getChild(0);
            if (block.getType() != 101) {
                reportMessage(StringUtils.format(
                        UNEXPECTED_TOKEN_MESSAGE,
                        new Object[]{CssGrammarParser.getTypeNames()[rule.getType()]}));
            }
            parseDeclarations(block);
        }
        handler.endBlock();
    }

    void parseFontFace(SyntaxTree rule) {
        String family;
        SyntaxTree value;
        // With one child there is no family name: family is StringUtils.EMPTY and child 0 is the
        // value. With more children, the text of child 0 is the family and child 1 is the value.
        if (rule.getChildCount() == 1) {
            family = StringUtils.EMPTY;
            value = rule.getChild(0);
        } else {
            family = rule.getChild(0).getText();

            value = rule.getChild(1);
        }

        String source;
        // A type 113 value is written through appendFunction on the node, and any other value
        // through appendString on its text. In both cases getString yields the text passed to
        // setFontFace.
        if (value.getType() == 113) {
            source = AsciiString.appendFunction(null, value).getString();
        } else {
            source = AsciiString
                    .appendString(null, value.getText()).getString();
        }

        handler.setFontFace(family, source);
    }

    void parseImport(SyntaxTree rule) {
        // Drops a fixed 10 characters from the start and 12 from the end of the rule text. For
        // text shorter than 22 characters, the result depends on how StringUtils.substring treats
        // an end before the start.
        String content = StringUtils
                .substring(rule.getText(), 10, rule.getText().length()
                        - 12);
        handler.setImport(content);
        handler.endBlock();
    }

    /**
     * Reads a name and a query list from the children and refuses the rule unless every earlier
     * rule in the sheet has type 2 or 3. It then registers the rule through setPage and loads the
     * named resource; non-empty content is parsed as a separate stylesheet and added as a child
     * rule.
     */
    void parsePage(SyntaxTree rule) {
        String name = null;
        ObjectList selectors = new ObjectList<>();
        // ArgumentIterator is built with StyleOptions created from types 22, 98 and 100, and
        // yields the children that nextToken returns below.
        ArgumentIterator iterator = new ArgumentIterator(rule,
                StyleOptions.create(
                        22,
                        98,
                        100));
        while (iterator.hasNext()) {
            SyntaxTree child = iterator.nextToken();
            switch (child.getType()) {
                // A type 0 child logs an error and leaves the method before setPage or endBlock is
                // sent.
                case 0:
                    reportError(ErrorFormatter.createError(rule.getText()));
                    return;
                case 68:
                    selectors.addItem(new QueryParser().parse(child));
                    break;
                // String children and function children both set name. If there are several, the
                // last one wins, and without any of them name stays null.
                case 105:
                    name = AsciiString
                            .appendString(null, child.getText()).getString();
                    break;
                case 113:
                    name = AsciiString.appendFunction(null, child).getString();
                    break;
            }
        }

        IRuleList pageChildren =
                ((DxfRecord) ((DescriptorItem) handler).getStyleSheet())
                        .getChildren();
        // Walks the rules already in the sheet. The first one whose type is neither 2 nor 3 logs
        // "Invalid @import position" with this rule's line number and returns, so nothing is
        // registered or loaded.
        if (pageChildren.getLength() != 0L) {
            for (Iterator it = pageChildren.iterator(); it.hasNext(); ) {
                IRule item =
                        (IRule) it.next();
                if (3 != item.getType()
                        && 2 != item.getType()) {
                    reportError(ErrorFormatter.createError(
                            StringUtils.format("Invalid @import position at line {0}.", new Object[]{Integer.valueOf(rule.getLine())})));
                    return;
                }
            }
        }

        handler.setPage(name, selectors);
        // name is handed to the cascader's loadResource as a LoadSource, together with the
        // resolver.
        LoadResult contentResult =
                sourceContext.getStyleContext().getCascader().loadResource(sourceContext,
                        new LoadSource(name));

        // Null or zero-length data skips the nested parse, but setPage has already run and
        // endBlock still follows.
        if (contentResult.getData() != null && contentResult.getData().length != 0) {
            MemoryStream2 stream = new MemoryStream2(contentResult.getData());
            try {
                // A new CssParser with its own DescriptorItem parses the loaded bytes, so its
                // events stay out of this parser's handler. Its sheet is attached through addRule,
                // with name as its href.
                DxfRecord contentResultSheet =
                        (DxfRecord)
                                new CssParser(sourceContext, resourceLoader)
                                        .parseStylesheetFromStream(stream);
                contentResultSheet.setHref(name);
                handler.addRule(contentResultSheet);
            } finally {
                // The stream is disposed even when parsing or addRule throws.
                stream.dispose();
            }
        }
        handler.endBlock();
    }

    void parseComment(SyntaxTree rule) {
        // Wraps the children between startComment and endBlock. Declaration blocks are parsed as
        // they appear, while type 45 and type 90 nodes are folded in order into a single
        // SimpleSelector.
        handler.startComment();
        int i = 0;
        SimpleSelector selectors = null;

        while (i < rule.getChildCount()) {
            SyntaxTree child = rule.getChild(i++);
            switch (child.getType()) {
                case 101:
                    parseDeclarations(child);
                    break;
                case 45:
                case 90:
                    selectors = parseSimpleSelector(child, selectors);
                    break;
                default:
                    // Any other child is logged, naming the type of the rule rather than of the
                    // child, and skipped.
                    reportMessage(StringUtils.format(UNEXPECTED_TOKEN_MESSAGE,
                            new Object[]{CssGrammarParser.getTypeNames()[rule.getType()]}));
                    break;
            }
        }
        // setSelectors is called only when at least one selector child appeared, and then with a
        // one-element array.
        if (null != selectors) {
            handler.setSelectors(new Selector[]{selectors});
        }

        handler.endBlock();
    }

    // Joins the source text of the rule (or of each of its children) and passes it to the handler
    void parseRawText(SyntaxTree rule) {
        StringAccumulator text = new StringAccumulator();
        if (rule.getChildCount() == 0) {
            text.append(rule.getSourceText());
        } else {
            int i = 0;
            while (i < rule.getChildCount()) {
                text.append(rule.getChild(i++).getSourceText());
            }
        }
        // The joined text becomes its own block, which is closed straight away.
        handler.setRawText(text.toString());
        handler.endBlock();
    }

    /**
     * Child 0 is the first selector chain. Later children can be a combinator followed by the
     * chain it joins, a type 99 node that closes the current selector and is itself parsed as the
     * next one, or the type 101 declaration block that ends the loop.
     */
    void parseSelectorGroup(SyntaxTree rule) {
        ObjectList list = new ObjectList<>();
        SimpleSelector selector = parseSelectorChain(rule.getChild(0));
        int i = 1;
        SyntaxTree block = null;
        boolean stop = false;

        do {
            SyntaxTree item = rule.getChild(i);
            switch (item.getType()) {
                case 0:
                case 56:
                    // Types 0 and 56 abandon the whole rule with a TextRenderer, which
                    // buildStylesheet catches and logs.
                    throw new TextRenderer(item.getText());
                case 5:
                    // Each combinator consumes the next child through ++i and folds it with the
                    // selector built so far, left to right. For children [a, 30, b, 19, c, 101],
                    // i=1 gives descendant(a, b) and i moves to 3; then child(descendant(a, b), c)
                    // with i at 5; then the block stops the loop.
                    selector = selectorFactory.createDirectAdjacentSelector((Selector) selector,
                            (Selector) parseSelectorChain(rule.getChild(++i)));
                    break;
                case 19:
                    selector = selectorFactory.createChildSelector(selector, parseSelectorChain(rule.getChild(++i)));
                    break;
                case 30:
                    selector = selectorFactory.createDescendantSelector((Selector) selector,
                            (Selector) parseSelectorChain(rule.getChild(++i)));
                    break;
                case 89:
                    selector = selectorFactory.createGeneralSiblingSelector(selector, parseSelectorChain(rule.getChild(++i)));
                    break;
                case 99:
                    // The finished selector is stored, and the type 99 node itself becomes the
                    // start of the next selector.
                    list.addItem(selector);
                    selector = parseSelectorChain(item);
                    break;
                case 101:
                    block = item;
                    stop = true;
                    break;
                default:
                    break;
            }

            i++;
        } while (i < rule.getChildCount() && !stop);

        // startSelectorGroup is sent only after every selector has been parsed, so a selector
        // error throws before this rule sends any event.
        handler.startSelectorGroup();
        // The last selector joins the list only here, so the array has exactly one entry per
        // selector found.
        list.addItem(selector);
        handler.setSelectors((Selector[]) list.toArray(new Selector[0]));
        if (null != block) {
            parseDeclarations(block);
        }
        handler.endBlock();
    }

    /**
     * The first type 0 child logs its text and ends the whole block, so the declarations after it
     * are lost. Children of any other type besides 29 are logged by type name and skipped one at a
     * time.
     */
    void parseDeclarations(SyntaxTree block) {
        int count = block.getChildCount();
        for (int i = 0; i < count; i++) {
            SyntaxTree child = block.getChild(i);
            if (child.getType() == 0) {
                reportMessage(StringUtils.format(UNEXPECTED_TOKEN_MESSAGE, new Object[]{child.getText()}));
                break;
            }
            if (child.getType() != 29) {
                reportMessage(StringUtils.format(UNEXPECTED_TOKEN_MESSAGE,
                        new Object[]{CssGrammarParser.getTypeNames()[child.getType()]}));
                continue;
            }

            parseDeclaration(child);
        }
    }

    /**
     * Expected child layout: an optional type 117 node, then an optional type 39 node whose first
     * child must read "important" in any case, then the type 45 property name, then the type 116
     * value list. For [39(IMPORTANT), 45 color, 116(...)], important becomes true, the name is
     * read at i=1 and the value at i=2.
     */
    void parseDeclaration(SyntaxTree declaration) {
        // Fewer than two children cannot hold both a name and a value, so the declaration is
        // dropped with a warning.
        if (declaration.getChildCount() <= 1) {
            reportMessage("Invalid property declaration.");
            return;
        }
        ValueToken expr = null;
        boolean important = false;
        int i = 0;
        SyntaxTree token = declaration.getChild(i);
        if (token.getType() == 117) {
            token = declaration.getChild(++i);
        }
        if (token.getType() == 39) {
            String name = token.getChild(0).getText();
            if ("important".equals(StringUtils.toLowerCase(name))) {
                important = true;
                token = declaration.getChild(++i);
            } else {
                // Any other word in the type 39 node drops the whole declaration instead of
                // ignoring the flag.
                reportMessage(StringUtils.format("Undefined rule !'{0}'", new Object[]{name}));
                return;
            }
        }
        if (token.getType() != 45) {
            reportMessage(StringUtils.format(
                    UNEXPECTED_TOKEN_MESSAGE,
                    new Object[]{CssGrammarParser.getTypeNames()[token.getType()]}));
            return;
        }
        // The name is the IdentNode value of the token, not its raw text.
        String name = ((IdentNode) ((NodeSyntaxTree) token).getNode()).getValue();
        // property value
        token = declaration.getChild(++i);
        if (token.getType() != 116) {
            reportMessage(StringUtils.format(
                    UNEXPECTED_TOKEN_MESSAGE,
                    new Object[]{CssGrammarParser.getTypeNames()[declaration.getType()]}));
            return;
        }
        try {
            int count = token.getChildCount();
            // Each value child is appended onto the chain built so far; parseExpression returns
            // the extended token, which becomes the target of the next child.
            for (int j = 0; j < count; j++) {
                expr = parseExpression(token.getChild(j), expr);
            }
            // A chain whose getFunctionName is not null is resolved before it is stored; a plain
            // value chain is passed on as built.
            if (null != expr && null != expr.getFunctionName()) {
                expr = expr.resolve();
            }
            AliasOptions[] styleFlag = new AliasOptions[]{AliasOptions.DEFAULT};
            String[] styleKey = new String[]{null};
            // tryGetAlias fills the one-element arrays as out parameters. When it reports a known
            // alias, the property is stored under styleKey[0] instead of the parsed name.
            boolean styleKnown = PropertyAliases.tryGetAlias(name, styleFlag, styleKey);
            if (styleKnown) {
                name = styleKey[0];
            }
            declarationHandler.setProperty(name, expr, important);
        } catch (TextRenderer e) {
            throw e;
        } catch (CssParseException e) {
            reportError(e);
        }
    }

    /**
     * Appends one value node to target and returns the resulting token. Literal-style types pass a
     * fixed short code to appendValue, and the other types have their own AsciiString helpers.
     */
    ValueToken parseExpression(SyntaxTree source,
                               ValueToken target) {
        SyntaxNode node = ((NodeSyntaxTree) source).getNode();
        // A node without an attached SyntaxNode cannot be serialized and is rejected with a type
        // error.
        if (node == null) {
            throw ErrorFormatter.createTypeError(source.getType(), source.getText());
        }
        IdentNode id = TypeUtils.castOrNull(node, IdentNode.class);
        // Identifier nodes contribute their IdentNode value and all other nodes their node text;
        // this is the value the cases below use.
        String value = id != null ? id.getValue() : node.getText();

        ValueToken result;
        switch (source.getType()) {
            // Type 22 contributes a literal comma, ignoring the node's own text.
            case 22:
                result = AsciiString.appendValue(target, (short) 0,
                        ",");
                break;
            case 31:
            case 79:
            case 87:
                result = AsciiString.appendNumeric(target, source);
                break;
            case 42:
                result = parseFunction(source, target);
                break;
            case 44:
                result = AsciiString.appendHash(target, source);
                break;
            case 45:
                // "inherit" gets code 12 only when the token text has exactly seven characters and
                // the identifier value equals "inherit". Any other identifier, including one whose
                // text length differs, is appended as a plain identifier.
                if (source.getText().length() == 7 && "inherit".equals(value)) {
                    result = AsciiString.appendValue(target, (short) 12,
                            "inherit");
                } else {
                    result = AsciiString.appendIdent(target, value);
                }
                break;
            case 63:
                result = AsciiString.appendLength(target, source);
                break;
            case 69:
                result = AsciiString.appendValue(target, (short) 2,
                        value);
                break;
            case 88:
                result = AsciiString.appendValue(target, (short) 1,
                        value);
                break;
            case 103:
                result = AsciiString.appendValue(target, (short) 4,
                        value);
                break;
            case 105:
                result = AsciiString.appendString(target, value);
                break;
            case 113:
                result = AsciiString.appendFunction(target, source);
                break;
            default:
                // For unknown types, type 0 raises a TextRenderer with the node text; any other
                // type raises a type error from ErrorFormatter.
                if (source.getType() == 0) {
                    throw new TextRenderer(source.getText());
                }
                throw ErrorFormatter.createTypeError(source.getType(), source.getText());
        }
        return result;
    }

    ValueToken parseFunction(SyntaxTree rule,
                             ValueToken target) {
        String functionName = rule.getText();
        ValueToken value = null;
        // Arguments come from child 0 when there is one. Otherwise value stays null, and the
        // builders below get no arguments.
        if (rule.getChildCount() != 0) {
            value = parseArgumentList(rule.getChild(0));
        }

        // Only names whose first character is r or R are inspected further: a second character of
        // g/G is tested against "rgb(" and e/E against "rect(" through StringUtils.startsWith. A
        // match becomes a typed function with code 27 or 38; every other name becomes a generic
        // call carrying its text.
        switch (functionName.charAt(0)) {
            case 'r':
            case 'R':
                switch (functionName.charAt(1)) {
                    case 'g':
                    case 'G':
                        if (!StringUtils.startsWith(functionName, "rgb(", (short) 3)) {
                            return AsciiString
                                    .appendFunctionCall(target, functionName, value);
                        } else {
                            return AsciiString
                                    .appendTypedFunction(target, (short) 27,
                                            value);
                        }

                    case 'e':
                    case 'E':

                        if (!StringUtils.startsWith(functionName, "rect(", (short) 3)) {
                            return AsciiString
                                    .appendFunctionCall(target, functionName, value);
                        } else {
                            return AsciiString
                                    .appendTypedFunction(target, (short) 38,
                                            value);
                        }
                    default:
                        return AsciiString
                                .appendFunctionCall(target, functionName, value);
                }
            default:
                return AsciiString.appendFunctionCall(target, functionName, value);
        }

    }

    ValueToken parseArgumentList(SyntaxTree container) {
        // An argument list must be a type 116 node; anything else raises a type error naming that
        // type and text.
        if (container.getType() != 116) {
            throw ErrorFormatter
                    .createTypeError(container.getType(), container.getText());
        }
        int i = 0;
        ValueToken result = null;
        while (i < container.getChildCount()) {
            result = parseExpression(container.getChild(i++), result);
        }

        // Non-empty lists are resolved into a single value. An empty list returns null, the same
        // as a function with no child.
        if (null != result) {
            return result.resolve();
        }
        return null;
    }

    /**
     * Folds the children from start to the end into one selector. start must be a valid child
     * index, because its child is read before the loop checks the count.
     */
    SimpleSelector parseSelectorSequence(SyntaxTree source, int start) {
        SimpleSelector result = parseSimpleSelector(source.getChild(start++), (SimpleSelector) null);
        while (start < source.getChildCount()) {
            result = parseSimpleSelector(source.getChild(start++), result);
        }
        return result;
    }

    SimpleSelector parseSelectorChain(SyntaxTree selector) {
        // A type 0 node marks a selector that failed to parse and aborts the rule with
        // SelectorException, which buildStylesheet logs.
        if (selector.getType() == 0) {
            throw new SelectorException(selector.getText());
        }

        SimpleSelector current = parseSimpleSelector(selector.getChild(0), (SimpleSelector) null);
        if (selector.getChildCount() == 1) {
            // if the chain is just a simple selector, we don't have to look into anything
            // deeper
            return current;
        }

        int i = 1;
        // Each later child is merged into the current selector by parseSimpleSelector, left to
        // right.
        while (i < selector.getChildCount()) {
            SyntaxTree child = selector.getChild(i++);
            current = parseSimpleSelector(child, current);
        }

        return current;
    }

    /**
     * Turns one node into either a selector (combinator) or a Condition and merges it with
     * current. Node types with no case return current unchanged.
     */
    SimpleSelector parseSimpleSelector(SyntaxTree source, SimpleSelector current) {
        SimpleSelector combinator = null;
        Condition condition = null;
        selection:
        switch (source.getType()) {
            case 11:
                // Type 11 builds an attribute condition through parseAttributeSelector.
                condition = parseAttributeSelector(source);
                break;
            case 20:
                condition = valueFactory.createClassCondition(null,
                        IdentNode.getClassName(source));
                break;
            case 33: {
                SyntaxTree rule = source.getChild(0);
                String prefix = null;
                // A leading type 78 node is a prefix: the empty string when it has no children,
                // otherwise the name of its first child. The element name then moves to child 1,
                // and type 8 there yields a universal selector.
                if (rule.getType() == 78) {
                    prefix = rule.getChildCount() == 0 ?
                            StringUtils.EMPTY : IdentNode
                            .getName(rule.getChild(0));
                    rule = source.getChild(1);
                }
                if (rule.getType() == 8) {
                    combinator = selectorFactory.createUniversalSelector(prefix);
                    break;
                }
                combinator = selectorFactory
                        .createElementSelector(prefix, IdentNode.getName(rule));
                break;
            }
            case 44:
                condition = valueFactory.createIdCondition(null,
                        IdentNode.getHashValue(source));
                break;
            case 45:
                combinator = selectorFactory.createElementSelector(null,
                        IdentNode.getName(source));
                break;
            case 90: {
                // without children the pseudo-class takes over the following siblings of its parent
                if (source.getChildCount() == 0) {
                    // next never changes inside the loop, because each removal shifts the
                    // remaining siblings down. The loop ends when the parent has no children after
                    // this node; all of them are now appended to source in their original order,
                    // so the tree is rewritten in place.
                    int next = source.getChildIndex() + 1;
                    SyntaxTree parent = source.getParent();
                    while (next < parent.getChildCount()) {
                        SyntaxTree sibling = parent.getChild(next);
                        parent.removeChild(next);
                        source.addChild(sibling);
                    }
                }
                int index = 0;
                // A leading type 117 child is skipped so that index points at the name.
                if (source.getChild(index).getType() == 117) {
                    index++;
                }
                String name = source.getChild(index).getText();

                AliasOptions[] styleFlag = new AliasOptions[]{AliasOptions.DEFAULT};
                String[] styleKey = new String[]{null};
                boolean styleKnown = PropertyAliases.tryGetAlias(name, styleFlag, styleKey);
                if (styleKnown) {
                    name = styleKey[0];
                }
                // index now points at the first argument child, which not() and dir() read.
                index++;

                // The token span picks the branch: a span of 2 takes the second case, and any
                // other value, whether zero, negative or above 2, is forced to 1. For start 5 and
                // stop 7 the span is 2; for stop 9 it is 4, which becomes 1.
                int style = source.getStopIndex() - source.getStartIndex();

                if (style > 2 || style <= 0) {
                    style = 1;
                }
                switch (style) {
                    case 1: {
                        // The name is lowercased before the lookup, and the result follows the
                        // order of pseudoClassNames. Names not in the table and positions 28 and
                        // up fall to the default, which creates a pseudo-element selector with the
                        // name as written.
                        int function = pseudoClassNames.indexOf(StringUtils.toLowerCase(name));
                        switch (function) {
                            case 0: // first-child
                                condition = valueFactory.createFirstChildCondition();
                                break;
                            case 1: // last-child
                                condition = valueFactory.createLastChildCondition();
                                break;
                            case 2: // only-child
                                condition = valueFactory.createOnlyChildCondition();
                                break;
                            case 3: // first-of-type
                                condition = valueFactory.createFirstOfTypeCondition();
                                break;
                            case 4: // last-of-type
                                condition = valueFactory.createLastOfTypeCondition();
                                break;
                            case 5: // only-of-type
                                condition = valueFactory.createOnlyOfTypeCondition();
                                break;
                            case 6: // root
                                condition = valueFactory.createRootCondition();
                                break;
                            case 7: // link
                                condition = valueFactory.createLinkCondition();
                                break;
                            case 8: // nth-child*
                                // The nth-style conditions get their expression from
                                // parseArguments, which reads the children after the name.
                                condition = valueFactory.createNthChildCondition(parseArguments(
                                        source));
                                break;
                            case 9: // nth-last-child*
                                condition = valueFactory.createNthLastChildCondition(parseArguments(source));
                                break;
                            case 10: // nth-of-type*
                                condition = valueFactory.createNthOfTypeCondition(parseArguments(source));
                                break;
                            case 11: // nth-last-of-type*
                                condition = valueFactory.createNthLastOfTypeCondition(parseArguments(source));
                                break;
                            case 12: { // lang*
                                ElementList buffer =
                                        new ObjectList<>();
                                // Collects the text of every child from index 1 on, skipping type
                                // 22 children, and passes the list to createLangCondition.
                                int i = 1;
                                while (i < source.getChildCount()) {
                                    SyntaxTree token =
                                            source.getChild(i++);
                                    if (token.getType() == 22) {
                                        continue;
                                    }
                                    buffer.addItem(token.getText());
                                }
                                condition = valueFactory.createLangCondition(buffer);
                                break;
                            }
                            case 13: { // not*
                                // Parses the argument children from index on as one selector.
                                // Selector type 9, and a type 0 conditional selector whose
                                // condition is already a NegationCondition, are both refused with
                                // a SelectorException, so a negation directly inside a negation is
                                // rejected.
                                SimpleSelector value = parseSelectorSequence(source, index);
                                condition = valueFactory.createNegationCondition(value);
                                if (value.getSelectorType() == 9) {
                                    // This selector is invalid.
                                    throw new SelectorException(condition.getText());
                                }
                                if (value.getSelectorType() == 0
                                        && TypeUtils.isInstanceOf(((ConditionalSelector) value).getCondition(),
                                        NegationCondition.class)) {
                                    // This selector is invalid.
                                    throw new SelectorException(condition.getText());
                                }
                                break;
                            }
                            case 14: // enabled
                                condition = valueFactory.createEnabledCondition();
                                break;
                            case 15: // disabled
                                condition = valueFactory.createDisabledCondition();
                                break;
                            case 16: // checked
                                condition = valueFactory.createCheckedCondition();
                                break;
                            case 17: // indeterminate
                                condition = valueFactory.createIndeterminateCondition();
                                break;
                            case 18: // valid
                                condition = valueFactory.createValidCondition();
                                break;
                            case 19: // invalid
                                condition = valueFactory.createInvalidCondition();
                                break;
                            case 20: // required
                                condition = valueFactory.createRequiredCondition();
                                break;
                            case 21: // optional
                                condition = valueFactory.createOptionalCondition();
                                break;
                            case 22: // in-range
                                condition = valueFactory.createInRangeCondition();
                                break;
                            case 23: // out-of-range
                                condition = valueFactory.createOutOfRangeCondition();
                                break;
                            case 24: // read-only
                                condition = valueFactory.createReadOnlyCondition();
                                break;
                            case 25: // read-write
                                condition = valueFactory.createReadWriteCondition();
                                break;
                            case 26: // dir*
                                // dir uses the text of the argument child at index.
                                condition = valueFactory.createDirCondition(source.getChild(
                                        index).getText());
                                break;
                            case 27: // empty
                                condition = valueFactory.createEmptyCondition();
                                break;
                            default: // target, selection, hover, focus, first-line,
                                // first-letter, before, after
                                combinator = selectorFactory.createPseudoElementSelector(null, name);
                                break;
                        }
                    }
                    break;
                    // In the span-2 form, lang raises a SelectorException carrying the name. Every
                    // other name becomes a pseudo-element selector, and break selection leaves the
                    // outer switch at once.
                    case 2: {
                        int function = pseudoClassNames.indexOf(StringUtils.toLowerCase(name));
                        switch (function) {
                            case 12: // lang*
                                throw new SelectorException(name);
                            default:
                                combinator = selectorFactory.createPseudoElementSelector(null, name);
                                break selection;
                        }
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        // A selector result is joined to current through a compound selector, or stands alone when
        // nothing came before it.
        if (combinator != null) {
            if (current == null) {
                return combinator;
            } else {
                return selectorFactory.createCompoundSelector(current, combinator);
            }
        }
        if (condition != null) {
            // A condition with no preceding selector applies to an any-node selector, so a class
            // on its own becomes a conditional selector over any node.
            if (current == null) {
                current = selectorFactory.createAnyNodeSelector();
            }
            return selectorFactory.createConditionalSelector(current, condition);
        }
        return current;
    }

    /**
     * Child layout: an optional type 78 namespace node, then the attribute name, then either
     * nothing (a presence test) or an operator followed by a value. For [href, 49, "a"], office is
     * 0 and there are three children, so the result is an equals condition with value "a".
     */
    Condition parseAttributeSelector(SyntaxTree attribute) {
        String namespace = null;
        int office = 0;
        // A namespace node without children gives the empty string, and one with children gives
        // its first child's text; office then moves past it.
        if (attribute.getChild(office).getType() == 78) {
            namespace = attribute.getChild(office).getChildCount() == 0 ?
                    StringUtils.EMPTY
                    : attribute.getChild(office).getChild(0).getText();
            office++;
        }
        String name = attribute.getChild(office).getText();

        if (office == attribute.getChildCount() - 1) {
            return valueFactory
                    .createAttributeCondition(namespace, name);
        }

        // Any count other than name alone or name, operator and value, such as two or four
        // remaining children, raises a TextRenderer with the source text.
        if (office != attribute.getChildCount() - 3) {
            throw new TextRenderer(attribute.getSourceText());
        }

        // The value is rewritten through appendString and getString before it reaches the
        // condition.
        String value = AsciiString.appendString(null,
                attribute.getChild(office + 2).getText()).getString();

        switch (attribute.getChild(office + 1).getType()) {
            case 24:
                return valueFactory.createPrefixMatchCondition(namespace, name, value);
            case 28:
                return valueFactory.createIncludesCondition(namespace, name,
                        value);
            case 34:
                return valueFactory.createSuffixMatchCondition(namespace, name, value);
            case 35:
                return valueFactory.createSubstringMatchCondition(namespace, name, value);
            case 49:
                return valueFactory.createEqualsCondition(namespace, name, value);
            case 104:
                return valueFactory.createDashMatchCondition(namespace, name, value);
            default:
                // Any operator type outside the six handled above raises a token error for that
                // child.
                throw ErrorFormatter.createTokenError(attribute.getChild(office + 1));
        }
    }

    /**
     * Child 0 is the function name. Exactly one argument child is parsed directly from its text;
     * otherwise the children from index 1 are appended one after another through
     * StringAccumulator, and the joined string goes to NthExpression.parse.
     */
    private static NthExpression parseArguments(SyntaxTree argumentList) {
        if (argumentList.getChildCount() == 2) {
            return NthExpression.parse(argumentList.getChild(1).getText());
        }
        int i = 1;
        StringAccumulator expr = new StringAccumulator();
        while (i < argumentList.getChildCount()) {
            expr.append(argumentList.getChild(i++));
        }
        return NthExpression.parse(expr.toString());
    }

    boolean isCharsetRule(SyntaxTree child) {
        // Only the type of the root node is checked. Type 57 logs its text as an invalid character
        // and makes buildStylesheet skip every child.
        if (child.getType() == 57) {
            reportInvalidCharacter(child.getText());
            return true;
        }
        return false;
    }
}
