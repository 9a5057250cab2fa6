/*
 * Parses CSS text into style sheets, rules, selectors and property values, working over token
 * streams produced by ParserContext. readRuleList splits the input into at-rules and qualified
 * rules. Style, page, margin, font-face and counter-style blocks go through parseDeclarationBlock,
 * which turns each declaration into a chain of lexical units and stores it through setProperty or
 * a CssDeclarationList. Selectors are built bottom-up: qualified names and simple selectors form
 * compound selectors, combinators join those, and comma lists collect them. Top-level @import
 * rules are fetched over the browsing context's network and parsed by a child parser whose
 * importChain carries the hrefs already being imported, while currentStyle is shared state that
 * applyDeclaration sets just before setProperty writes into it.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssparser;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSMarginRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSRuleList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSUnknownRule;
import com.belvovio.parser.internal.c.a.p.internal.html.net.RequestMessage;
import com.belvovio.parser.internal.c.a.p.internal.html.net.ResponseMessage;
import com.belvovio.parser.internal.c.a.p.internal.xml.Pair;
import com.belvovio.parser.internal.c.a.p.internal.handlers.CssValueProperty;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.selectors.SelectorPart;
import com.belvovio.parser.internal.c.a.p.internal.selectors.SelectorFactory;
import com.belvovio.parser.internal.c.a.p.internal.selectors.SimpleSelector;
import com.belvovio.parser.internal.c.a.p.internal.selectors.CompoundSelector;
import com.belvovio.parser.internal.c.a.p.internal.selectors.Condition;
import com.belvovio.parser.internal.c.a.p.internal.selectors.ValueSource;
import com.belvovio.parser.internal.c.a.p.internal.selectors.Selector;
import com.belvovio.parser.internal.c.a.p.internal.selectors.TypeNameSelector;
import com.belvovio.parser.internal.c.a.p.internal.lexer.Token;
import com.belvovio.parser.internal.c.a.p.internal.lexer.TokenStream;
import com.belvovio.parser.internal.c.a.p.internal.lexer.Tokens;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.cascade.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ElementComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleSheetImpl;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleRuleImpl;
import com.belvovio.parser.internal.c.a.p.internal.cascade.RuleListImpl;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ImportRuleImpl;
import com.belvovio.parser.internal.c.a.p.internal.cascade.CharsetRuleImpl;
import com.belvovio.parser.internal.c.a.p.internal.cascade.MediaRuleImpl;
import com.belvovio.parser.internal.c.a.p.internal.cascade.FontFaceRuleImpl;
import com.belvovio.parser.internal.c.a.p.internal.cascade.KeyframesRuleImpl;
import com.belvovio.parser.internal.c.a.p.internal.cascade.MarginRuleImpl;
import com.belvovio.parser.internal.c.a.p.internal.cascade.PageRuleImpl;
import com.belvovio.parser.internal.c.a.p.internal.cascade.CounterStyleRuleImpl;
import com.belvovio.parser.internal.c.a.p.internal.cascade.RuleFactory;
import com.belvovio.parser.internal.c.a.p.internal.cascade.MediaList;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.media.MediaQuery;
import com.belvovio.parser.internal.c.a.p.internal.nth.AnPlusB;
import com.belvovio.parser.internal.c.a.p.internal.diagnostics.Check;
import com.belvovio.parser.internal.c.a.p.internal.primitives.IntRef;
import com.belvovio.parser.internal.c.a.p.internal.names.NameSplitter;
import com.belvovio.parser.internal.c.a.p.internal.errors.ErrorFactory;
import com.belvovio.parser.internal.c.a.p.internal.input.CssInput;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ListNode;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericIterator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class StyleSheetParser implements CssDeclarationList, CssSource {
    private static final AttributeNames KEYWORDS = new AttributeNames("import", "charset", "namespace", "top-left-corner", "top-left", "top-center", "top-right", "top-right-corner", "bottom-left-corner", "bottom-left",
            "bottom-center", "bottom-right", "bottom-right-corner", "left-top", "left-middle", "left-bottom", "right-top", "right-middle", "right-bottom", "page", "media", "font-face", "counter-style", "keyframes",
            "first-child", "last-child", "only-child", "no-substantial-before", "no-substantial-after", "first-of-type", "last-of-type", "only-of-type", "root", "link", "enabled", "disabled", "checked", "indeterminate",
            "valid", "invalid", "required", "optional", "in-range", "out-of-range", "read-only", "read-write", "empty", "blank", "target", "selection", "hover", "focus", "lang", "first-line", "first-letter", "before",
            "after", "nth-child", "nth-last-child", "nth-of-type", "nth-last-of-type", "not", "dir");
    /**
     * Supplies property ids, descriptors, the error handler and the URL context. The public
     * constructor dereferences it, although several paths still test it for null before reporting.
     */
    private final StyleResolver environment;
    private BrowsingContext baseLocation;
    /**
     * Owning element: createStyleSheet reads its title and media attributes, and parseDeclarations
     * uses it to choose ElementComputationState. Child parsers for imports pass null.
     */
    private Element element;
    /**
     * Target of setProperty. applyDeclaration assigns it from the declaration being filled right
     * before calling setProperty, and setProperty writes longhand values here, so it depends on
     * that assignment having happened first.
     */
    private ComputationState currentStyle;
    /**
     * Combines selectors: descendant, child, adjacent, sibling, conditional and pseudo-element
     * wrappers, plus the universal and element selectors.
     */
    private ValueSource valueFactory = ValueSource.create();
    /**
     * Creates the individual conditions: id, class, attribute tests and the pseudo-classes.
     */
    private SelectorFactory selectorFactory = SelectorFactory.create();
    /**
     * Hrefs of the sheets being imported above this parser. Each child parser copies its parent's
     * set and adds its own href, and parseRules skips an import whose href is already present. The
     * top-level parser starts empty, so for a.css importing b.css importing a.css, a.css is parsed
     * once more as an import. Parsing then stops when b.css is found in the chain {b, a}.
     */
    private Set<String> importChain = new HashSet<String>();

    /**
     * Public entry point. The base location for imports comes from the environment's URL context,
     * so environment must be non-null here.
     */
    public StyleSheetParser(StyleResolver environment, Element element) {
        this(environment, environment.getUrlContext(), element);
    }

    /**
     * Used for imported sheets, where the base location is the imported sheet's own resolved
     * location.
     */
    private StyleSheetParser(StyleResolver environment, BrowsingContext baseLocation, Element element) {
        this.environment = environment;
        this.baseLocation = baseLocation;
        this.element = element;
    }

    private static String readUrl(TokenStream tokens) {
        Token token = tokens.peek();
        if (token.getKind() == 2 || token.getKind() == 17) {
            return tokens.advance().getText();
        }
        if (token.getKind() == 15 && StringHelper.regionMatches("url", token.getText(), (short) 0)) {
            TokenStream inner = tokens.consumeBlock();
            Token innerToken = inner.advance();
            if (innerToken.getKind() != 3) {
                if (inner.peek() == Tokens.EOF) {
                    return innerToken.getText();
                }
            }
        }
        return StringHelper.EMPTY;
    }

    /**
     * Fills the given sheet in place and returns that same sheet.
     */
    public ICSSStyleSheet parseStyleSheet(ICSSStyleSheet sheet, CssInput input) {
        return parseRules(input, sheet);
    }

    private ICSSStyleSheet parseRules(CssInput input, ICSSStyleSheet sheet) {
        // Stays true while only rules of type 3 (@import) or type 2 (@charset) have been seen. For
        // @charset, @import, a style rule, @import, the final @import is reported and dropped.
        boolean leading = true;
        // readRuleList is called in its top-level form, so kind 19 and 20 tokens are skipped
        // instead of failing the list. Its only failure return is in the nested form, so get()
        // always has a list here.
        Iterator iterator = ((ICSSRuleList) readRuleList(tokenize(input), true, sheet).get()).iterator();
        try {
            while (iterator.hasNext()) {
                ICSSRule rule = (ICSSRule) iterator.next();
                if (3 == rule.getType()) {
                    // @import is only accepted while no rule other than @charset or @import came before it
                    if (!(leading)) {
                        if (environment != null) {
                            environment.getErrorHandler().report(new ParseError("Invalid at-rule."));
                        }
                        // A rejected @import is never added to the sheet, because continue skips
                        // the append below.
                        continue;
                    }
                    ImportRuleImpl importRule = (ImportRuleImpl) rule;
                    // The href is resolved against this parser's base location, which for a nested
                    // import is the importing sheet's location.
                    BrowsingContext location = baseLocation.resolve(importRule.getHref());
                    RequestMessage request = new RequestMessage(location.getUrl());
                    try {
                        // The fetch is synchronous. The finally blocks dispose the request and the
                        // response even when sending or parsing throws.
                        ResponseMessage response = location.getConfiguration().getNetwork().send(request);
                        try {
                            String href = location.getUrl().getHref();
                            // A failed response, or an href already in the import chain, leaves
                            // the rule without a style sheet; the rule itself is still appended
                            // below.
                            if (response.isSuccess() && !importChain.contains(href)) {
                                // The child parser has a null element, so createStyleSheet gives
                                // the imported sheet no title or media from an element.
                                StyleSheetParser parser = new StyleSheetParser(environment, location, null);
                                // The child's chain is the parent's chain plus this href, set up
                                // before parsing so that any nested import of this href is
                                // skipped.
                                parser.importChain.addAll(importChain);
                                parser.importChain.add(href);
                                // The sheet is attached before parsing because the next line reads
                                // it back from the rule as the parse target.
                                importRule.setStyleSheet(createStyleSheet());
                                parser.parseStyleSheet(importRule.getStyleSheet(), response.getContent().readAsString());
                                ((StyleSheetImpl) importRule.getStyleSheet()).setHref(href);
                                ((StyleSheetImpl) importRule.getStyleSheet()).setOwner(sheet);
                                ((StyleSheetImpl) importRule.getStyleSheet()).setOwnerRule(rule);
                            }
                        } finally {
                            if (response != null) {
                                response.dispose();
                            }
                        }
                    } finally {
                        if (request != null) {
                            request.dispose();
                        }
                    }
                }
                // Once any rule other than @import or @charset appears, leading stays false for
                // the rest of the sheet.
                if (leading) {
                    leading = 3 == rule.getType() || 2 == rule.getType();
                }
                ((RuleListImpl) sheet.getCSSRules()).add(rule);
            }
        } finally {
            // Iterators that hold resources are disposed whether or not the loop completes. The
            // same pattern closes the other rule and selector loops here.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return sheet;
    }

    public ICSSRuleList parseRuleList(CssInput input) {
        readRuleList(tokenize(input), false, null);
        return null;
    }

    /**
     * Wraps the text in a CssInput and parses it as one qualified rule.
     */
    public ICSSRule parseRule(String text) {
        return parseStyleRule(new CssInput(text));
    }

    /**
     * Parses one qualified rule against a fresh sheet from createStyleSheet. Leading whitespace is
     * skipped first because readRule takes every token up to the block as the selector prelude.
     * Returns null instead of throwing when the selectors or the declaration block fail.
     */
    public ICSSRule parseStyleRule(CssInput input) {
        TokenStream tokens = tokenize(input);
        StyleSheetImpl styleSheet = (StyleSheetImpl) createStyleSheet();
        tokens.skipWhitespace();
        ParseResult<ICSSRule> result = readRule(tokens, styleSheet);
        return result.isFailure() ? null : result.get();
    }

    public PendingDeclaration consumeRules(CssInput input) {
        parseDeclarationBlock(tokenize(input), (ICSSRule) null, (ICSSStyleDeclaration) null);
        return null;
    }

    /**
     * Splits a single "name: value" declaration and returns it unapplied as a PendingDeclaration.
     * Throws ErrorFactory.syntaxError() when the first token is not kind 14 or when
     * parseDeclarationValue fails.
     */
    public PendingDeclaration parseValue(CssInput input) {
        TokenStream tokens = tokenize(input);
        Token token = tokens.peek();
        tokens.skipWhitespace();
        if (token.getKind() != 14) {
            throw ErrorFactory.syntaxError();
        }
        ParseResult<ValueNode> result = parseDeclarationValue(tokens);
        if (result.isFailure()) {
            throw ErrorFactory.syntaxError();
        }
        return (PendingDeclaration) result.get();
    }

    /**
     * Collects rules until a kind -1 token. Whitespace is skipped, kind 16 starts an at-rule and
     * any other token starts a qualified rule. A rule that fails to parse is simply left out; its
     * tokens are already consumed, so one bad rule never stops the list. Kind 19 and 20 tokens are
     * skipped when topLevel is true and fail the whole list otherwise.
     */
    private ParseResult<ICSSRuleList> readRuleList(TokenStream tokens, boolean topLevel, ICSSStyleSheet sheet) {
        RuleListImpl rules = new RuleListImpl();
        while (true) {
            switch (tokens.peek().getKind()) {
                case -1: {
                    return success(rules);
                }
                case 1: {
                    tokens.skipWhitespace();
                    continue;
                }
                case 16: {
                    ParseResult<ICSSRule> result = readAtRule(tokens, sheet);
                    if (!(result.isFailure())) {
                        rules.add(result.get());
                    }
                    continue;
                }
                case 19:
                case 20: {
                    if (topLevel) {
                        tokens.next();
                    } else {
                        return failure();
                    }
                    break;
                }
                default: {
                    ParseResult<ICSSRule> result = readRule(tokens, sheet);
                    if (!(result.isFailure())) {
                        rules.add(result.get());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Reads one qualified rule. Every token before the first kind 28 token forms the selector
     * prelude, and consumeBlock then takes the block. Both are consumed before anything is
     * validated, so a rule with bad selectors or a failing block still leaves the stream after its
     * block. An empty selector list fails the whole rule; parseSelectorList also returns one for
     * any malformed selector.
     */
    private ParseResult<ICSSRule> readRule(TokenStream tokens, ICSSStyleSheet sheet) {
        // The rule is created up front so its style declaration can receive values while the block
        // is parsed.
        StyleRuleImpl rule = (StyleRuleImpl) getRuleFactory().create((short) 1, (StyleSheetImpl) sheet, null);
        Token start = tokens.peek();
        Token token;
        while ((token = tokens.peek()) != Tokens.EOF && token.getKind() != 28) {
            tokens.skip();
        }
        TokenStream selectorTokens = tokens.slice(start, tokens.current());
        TokenStream body = tokens.consumeBlock();
        IGenericList selectors = parseSelectorList(selectorTokens);
        if (selectors.size() == 0) {
            return failure();
        }
        Iterator iterator = selectors.iterator();
        try {
            while (iterator.hasNext()) {
                Selector selector = (Selector) iterator.next();
                rule.getSelectors().add(selector);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (parseDeclarationBlock(body, rule, rule.getStyle()).isFailure()) {
            return failure();
        }
        return success((ICSSRule) rule);
    }

    /**
     * Dispatches an at-rule on its lowercased name. The prelude is every token after the name up
     * to a kind 28 or kind 23 token; it is null when no tokens lie between, so handlers that allow
     * an empty prelude must test for null. Statement forms accept only import, charset and
     * namespace. Block forms accept page, the sixteen margin boxes, media, font-face,
     * counter-style and keyframes. Any other name becomes an unknown rule when bit 1 of the URL
     * context flags is set; otherwise it is reported and dropped.
     */
    private ParseResult<ICSSRule> readAtRule(TokenStream tokens, ICSSStyleSheet sheet) {
        // Callers invoke this only with the stream at a kind 16 token.
        Check.isTrue(tokens.peek().getKind() == 16);
        Token nameToken = tokens.advance();
        Token start = tokens.peek();
        Token token;
        while ((token = tokens.peek()) != Tokens.EOF && token.getKind() != 28) {
            if (token.getKind() != 23) {
                tokens.skip();
            } else {
                break;
            }
        }
        TokenStream prelude = null;
        if (start != tokens.peek()) {
            prelude = tokens.slice(start, tokens.current());
        }
        String name = nameToken.getText();
        // NameSplitter.split may replace the name held in f2. f2 starts out as the raw name, so
        // lname is the raw name when nothing is written.
        IntRef[] f1 = new IntRef[]{new IntRef(0)};
        String[] f2 = new String[]{name};
        NameSplitter.split(f2[0], f1, f2);
        IntRef index = f1[0];
        String lname = f2[0];
        // A kind 23 token here means the at-rule has no block. The token is consumed and only the
        // three statement at-rules are accepted.
        if (tokens.peek().getKind() == 23) {
            tokens.next();
            switch (KEYWORDS.indexOf(StringHelper.toLowerCase(lname))) {
                case 0: {
                    return parseImportRule(prelude, sheet);
                }
                case 1: {
                    return parseCharsetRule(prelude, sheet);
                }
                case 2: {
                    return parseNamespaceRule(prelude, sheet);
                }
                default: {
                    if ((environment.getUrlContext().getFlags() & 1) == 1) {
                        ICSSUnknownRule rule = (ICSSUnknownRule) getRuleFactory().create((short) 0, (StyleSheetImpl) sheet, null);
                        rule.setCSSText(lname);
                        return success((ICSSRule) rule);
                    }
                    if (environment != null) {
                        environment.getErrorHandler().report(new ParseError("Invalid at-rule."));
                    }
                    return failure();
                }
            }
        }
        // Otherwise the stream sits at a block. It is consumed whole, so the stream moves past it
        // even when the rule is then rejected.
        TokenStream body = tokens.consumeBlock();
        String key = StringHelper.toLowerCase(lname);
        switch (KEYWORDS.indexOf(key)) {
            case 19: {
                return parsePageRule(prelude, body, sheet);
            }
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18: {
                // The lowercased keyword itself, for example "top-left", becomes the margin rule's
                // name.
                return parseMarginRule(prelude, body, sheet, key);
            }
            case 20: {
                return parseMediaRule(prelude, body, sheet);
            }
            case 21: {
                return parseFontFaceRule(prelude, body, sheet);
            }
            case 22: {
                return parseCounterStyleRule(prelude, body, sheet);
            }
            case 23: {
                return parseKeyframesRule(prelude, body, sheet);
            }
            default: {
                if ((environment.getUrlContext().getFlags() & 1) == 1) {
                    ICSSUnknownRule rule = (ICSSUnknownRule) getRuleFactory().create((short) 0, (StyleSheetImpl) sheet, null);
                    rule.setCSSText(lname);
                    return success((ICSSRule) rule);
                }
                if (environment != null) {
                    environment.getErrorHandler().report(new ParseError("Invalid at-rule."));
                }
                return failure();
            }
        }
    }

    /**
     * An optional prelude is parsed as a selector list. A malformed prelude gives an empty list,
     * which yields a page rule without selectors rather than a failure. The block is parsed with
     * page.getMarginRules() as the rule list, so nested margin at-rules are collected there and
     * other nested at-rules are discarded.
     */
    private ParseResult<ICSSRule> parsePageRule(TokenStream prelude, TokenStream body, ICSSStyleSheet sheet) {
        PageRuleImpl page = (PageRuleImpl) getRuleFactory().create((short) 6, (StyleSheetImpl) sheet, null);
        if (prelude != null) {
            Iterator iterator = parseSelectorList(prelude).iterator();
            try {
                while (iterator.hasNext()) {
                    Selector selector = (Selector) iterator.next();
                    page.getSelectors().add(selector);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        if (parseDeclarationBlock(body, page, page.getStyle(), null, page.getMarginRules()).isFailure()) {
            return failure();
        }
        return success((ICSSRule) page);
    }

    /**
     * Only the block is read; the prelude is ignored. The name is set after the block parses, so a
     * failed block produces no rule.
     */
    private ParseResult<ICSSRule> parseMarginRule(TokenStream prelude, TokenStream body, ICSSStyleSheet sheet, String name) {
        MarginRuleImpl margin = (MarginRuleImpl) getRuleFactory().create((short) 9, (StyleSheetImpl) sheet, null);
        if (parseDeclarationBlock(body, margin, margin.getStyle()).isFailure()) {
            return failure();
        }
        margin.setName(name);
        return success((ICSSRule) margin);
    }

    /**
     * The prelude must be absent or empty; any token before the block rejects the rule.
     */
    private ParseResult<ICSSRule> parseFontFaceRule(TokenStream prelude, TokenStream body, ICSSStyleSheet sheet) {
        FontFaceRuleImpl fontFace = (FontFaceRuleImpl) getRuleFactory().create((short) 5, (StyleSheetImpl) sheet, null);
        if (prelude != null) {
            if (prelude.peek() != Tokens.EOF) {
                return failure();
            }
        }
        if (parseDeclarationBlock(body, fontFace, fontFace.getStyle()).isFailure()) {
            return failure();
        }
        return success((ICSSRule) fontFace);
    }

    /**
     * The first prelude token must be kind 14 and becomes the rule's name. Declarations bypass a
     * style declaration: a CssDeclarationList built around the rule is passed in, so
     * applyDeclaration hands each value to that list's setProperty. The rule succeeds whatever the
     * block contains.
     */
    private ParseResult<ICSSRule> parseCounterStyleRule(TokenStream prelude, TokenStream body, ICSSStyleSheet sheet) {
        Token nameToken = prelude.advance();
        if (nameToken.getKind() != 14) {
            return failure();
        }
        CounterStyleRuleImpl counter = (CounterStyleRuleImpl) getRuleFactory().create((short) 11, (StyleSheetImpl) sheet, null);
        counter.setName(nameToken.getText());
        parseDeclarationBlock(body, counter, null, new KeyframeDeclarations(counter), null);
        return success((ICSSRule) counter);
    }

    /**
     * The prelude must be exactly one kind 14 or kind 2 token, which becomes the name. A prelude
     * of two tokens fails even when the first one is valid.
     */
    private ParseResult<ICSSRule> parseKeyframesRule(TokenStream prelude, TokenStream body, ICSSStyleSheet sheet) {
        Token nameToken = prelude.advance();
        if (prelude.peek() != Tokens.EOF) {
            return failure();
        }
        if (nameToken.getKind() != 14 && nameToken.getKind() != 2) {
            return failure();
        }
        KeyframesRuleImpl keyframes = (KeyframesRuleImpl) getRuleFactory().create((short) 7, (StyleSheetImpl) sheet, null);
        keyframes.setName(nameToken.getText());
        return success((ICSSRule) keyframes);
    }

    private ParseResult<ICSSRule> parseMediaRule(TokenStream prelude, TokenStream body, ICSSStyleSheet sheet) {
        MediaRuleImpl media = (MediaRuleImpl) getRuleFactory().create((short) 4, (StyleSheetImpl) sheet, null);
        while (prelude.peek() != Tokens.EOF) {
            MediaQuery query = new MediaQueryParser().parse(prelude);
            if (query != null) {
                media.getMediaQueries().add(query);
            }
        }
        Iterator iterator = ((ICSSRuleList) readRuleList(body, true, sheet).get()).iterator();
        try {
            while (iterator.hasNext()) {
                ICSSRule rule = (ICSSRule) iterator.next();
                ((RuleListImpl) media.getCSSRules()).add(rule);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return success((ICSSRule) media);
    }

    /**
     * A missing or unreadable URL is reported and fails the rule. Tokens after the URL are read as
     * media queries for the import, and fetching happens later in parseRules.
     */
    private ParseResult<ICSSRule> parseImportRule(TokenStream tokens, ICSSStyleSheet sheet) {
        String url = readUrl(tokens);
        if (StringHelper.isNullOrEmpty(url)) {
            if (environment != null) {
                environment.getErrorHandler().report(new ParseError("Invalid @import."));
            }
            return failure();
        }
        ImportRuleImpl importRule = (ImportRuleImpl) getRuleFactory().create((short) 3, (StyleSheetImpl) sheet, null);
        importRule.setHref(url);
        while (tokens.peek() != Tokens.EOF) {
            MediaQuery medium = new MediaQueryParser().parse(tokens);
            if (medium != null) {
                importRule.getMediaQueries().add(medium);
            }
        }
        return success((ICSSRule) importRule);
    }

    /**
     * Accepts only a prelude of exactly one kind 2 token, whose text becomes the encoding; an
     * absent prelude fails.
     */
    private ParseResult<ICSSRule> parseCharsetRule(TokenStream tokens, ICSSStyleSheet sheet) {
        if (tokens == null) {
            return failure();
        }
        Token token = tokens.advance();
        if (token.getKind() == 2 && tokens.peek() == Tokens.EOF) {
            CharsetRuleImpl charset = (CharsetRuleImpl) getRuleFactory().create((short) 2, (StyleSheetImpl) sheet, null);
            charset.setEncoding(token.getText());
            return success((ICSSRule) charset);
        }
        return failure();
    }

    /**
     * An optional kind 14 token before the URL becomes the prefix; without one the prefix is
     * StringHelper.EMPTY. The mapping is stored directly in the sheet's namespace map. The
     * returned result is a failure, so no rule object joins the list for it.
     */
    private ParseResult<ICSSRule> parseNamespaceRule(TokenStream tokens, ICSSStyleSheet sheet) {
        String prefix = StringHelper.EMPTY;
        if (tokens.peek().getKind() == 14) {
            prefix = tokens.advance().getText();
        }
        String uri = readUrl(tokens);
        if (StringHelper.isNullOrEmpty(uri)) {
            return failure();
        }
        ((StyleSheetImpl) sheet).getNamespaces().put(prefix, uri);
        return failure();
    }

    /**
     * Splits one declaration's tokens into name, value and importance. The stream must start with
     * a kind 14 name followed directly by a kind 24 token with nothing between, or parsing fails.
     * The value is the slice from the next token to the last token, minus a trailing '!'
     * 'important' pair and the whitespace around it. For "color: red ! important" the name is
     * color and important is set. The value runs from the whitespace after the colon to the
     * whitespace before '!', and applyDeclaration later skips that whitespace.
     */
    private ParseResult<ValueNode> parseDeclarationValue(TokenStream tokens) {
        Check.isTrue(tokens.peek().getKind() == 14);
        DeclarationValue declaration = new DeclarationValue(tokens.peek());
        tokens.advance();
        if (tokens.advance().getKind() != 24) {
            return failure();
        }
        // Walk back from the last token over whitespace to detect a trailing "! important".
        ListNode node;
        for (node = tokens.findNode(tokens.last()); ((Token) node.getValue()).getKind() == 1; node = node.getPrevious()) {
        }
        if (((Token) node.getValue()).getKind() == 14 && StringHelper.regionMatches("important",
                ((Token) node.getValue()).getText(), (short) 5)) {
            ListNode bang;
            for (bang = node.getPrevious(); ((Token) bang.getValue()).getKind() == 1; bang = bang.getPrevious()) {
            }
            if (((Token) bang.getValue()).getKind() == 5
                    && StringHelper.areEqual("!", ((Token) bang.getValue()).getText())) {
                node = bang.getPrevious();
                declaration.setImportant(true);
            }
        }
        declaration.setStream(tokens.slice(tokens.peek(), (Token) node.getValue()));
        return success((ValueNode) declaration);
    }

    /**
     * Overload for blocks whose declarations go straight into a style declaration and whose nested
     * at-rules are discarded.
     */
    private ParseResult<DeclarationValueList> parseDeclarationBlock(TokenStream tokens, ICSSRule rule, ICSSStyleDeclaration declaration) {
        return parseDeclarationBlock(tokens, rule, declaration, null, null);
    }

    /**
     * Walks a block's tokens. Whitespace and kind 23 tokens are skipped, a kind 14 token starts a
     * declaration running to the next kind 23 token, and kind 16 starts a nested at-rule. Any
     * other token discards everything up to the next kind 23, so a stray token costs only that one
     * declaration. A declaration that fails to split is dropped silently. The block succeeds once
     * kind -1 is reached.
     */
    private ParseResult<DeclarationValueList> parseDeclarationBlock(TokenStream tokens, ICSSRule rule, ICSSStyleDeclaration declaration, CssDeclarationList list, ICSSRuleList ruleList) {
        DeclarationValueList values = new DeclarationValueList(tokens.current());
        while (true) {
            Token token = tokens.peek();
            switch (token.getKind()) {
                case 1:
                case 23: {
                    tokens.next();
                    continue;
                }
                case -1: {
                    tokens.next();
                    return success(values);
                }
                case 14: {
                    Token startToken = token;
                    while ((token = tokens.peek()) != Tokens.EOF && token.getKind() != 23) {
                        tokens.skip();
                    }
                    // The slice covers exactly this declaration, so the backward search for
                    // '!important' in parseDeclarationValue starts at the declaration's end, not
                    // the block's.
                    ParseResult<ValueNode> declResult = parseDeclarationValue(tokens.slice(startToken, tokens.current()));
                    if (!(declResult.isFailure())) {
                        applyDeclaration(declaration, (DeclarationValue) declResult.get(), list);
                    }
                    break;
                }
                case 16: {
                    // Nested at-rules go through readAtRule like top-level ones. Only margin rules
                    // are kept, and only when a ruleList was supplied, as parsePageRule does.
                    ICSSRule rule1 = (ICSSRule) readAtRule(tokens, rule.getParentStyleSheet()).get();
                    if (ruleList != null) {
                        if (rule1 != null) {
                            if (TypeHelper.isInstance(rule1, ICSSMarginRule.class)) {
                                ((RuleListImpl) ruleList).add(rule1);
                            }
                        }
                    }
                    break;
                }
                default: {
                    while ((token = tokens.peek()) != Tokens.EOF && token.getKind() != 23) {
                        tokens.skip();
                    }
                    break;
                }
            }
        }
    }

    private void applyDeclaration(ICSSStyleDeclaration declaration, DeclarationValue value) {
        applyDeclaration(declaration, value, null);
    }

    /**
     * Turns a declaration's value tokens into a chain of lexical units and stores it. Whitespace
     * between terms is skipped. Every other token goes through parseTerm, which receives the
     * previous unit, so getHead later returns the first unit of the chain. An empty value is
     * reported. A term parseTerm can't handle ends the declaration after parseTerm has reported
     * it. ParseErrors thrown while parsing or storing are caught and reported, so one bad
     * declaration doesn't abort the block.
     */
    private void applyDeclaration(ICSSStyleDeclaration declaration, DeclarationValue value, CssDeclarationList list) {
        try {
            String name = value.getToken().getText();
            boolean important = value.isImportant();
            TokenStream stream = value.getStream();
            if (stream.peek() == Tokens.EOF) {
                environment.getErrorHandler().report(new ParseError("Invalid property declaration."));
                return;
            }
            LexicalValue term = null;
            Token token;
            while ((token = stream.peek()) != Tokens.EOF) {
                if (token.getKind() == 1) {
                    stream.next();
                } else {
                    term = parseTerm(stream, term);
                    if (term == null) {
                        return;
                    }
                }
            }
            // NameSplitter.split may supply a replacement name, which is used only when the call
            // returns true.
            IntRef[] f3 = new IntRef[]{new IntRef(0)};
            String[] f4 = new String[]{null};
            boolean fb = NameSplitter.split(name, f3, f4);
            IntRef index = f3[0];
            String fixed = f4[0];
            if (fb) {
                name = fixed;
            }
            if (term == null) {
                return;
            }
            LexicalValue value2 = term.getHead();
            // A supplied CssDeclarationList takes the value instead of the style declaration, as
            // for @counter-style.
            if (list != null) {
                list.setProperty(name, value2, important);
                return;
            }
            // currentStyle must be set before setProperty, which writes into it. The cast requires
            // the declaration to be a ComputationState.
            currentStyle = (ComputationState) declaration;
            setProperty(name, value2, important);
        } catch (ParseError error) {
            if (environment.getErrorHandler() != null) {
                environment.getErrorHandler().report(new ParseError(error.getMessage()));
            }
        }
    }

    /**
     * Converts the token at the head of the stream into one lexical unit appended after value, and
     * consumes that token. Kind 15 is the exception: it is left for parseFunction, which consumes
     * the whole argument block. The identifiers inherit and initial become keyword units of types
     * 12 and 51, which setProperty maps to INHERIT and INITIAL. Kind 13 becomes a "," keyword, and
     * kind 5 tokens starting with '/', '+' or '-' become keyword units of types 4, 1 and 2. Any
     * other token is consumed and reported with its text, and null is returned.
     */
    private LexicalValue parseTerm(TokenStream tokens, LexicalValue value) {
        Token token = tokens.peek();
        switch (token.getKind()) {
            case 2: {
                tokens.next();
                return LexicalUnit.newString(value, token.getText());
            }
            case 17: {
                tokens.next();
                return LexicalUnit.newUri(value, token);
            }
            case 4: {
                tokens.next();
                return LexicalUnit.newHash(value, token);
            }
            case 13: {
                tokens.next();
                return LexicalUnit.newKeyword(value, (short) 0, ",", null);
            }
            case 14: {
                tokens.next();
                // Both keywords are seven characters long, so the length test lets every other
                // identifier skip the two string comparisons.
                if (token.getText().length() == 7) {
                    if ("inherit".equals(token.getText())) {
                        return LexicalUnit.newKeyword(value, (short) 12, "inherit", null);
                    }
                    if ("initial".equals(token.getText())) {
                        return LexicalUnit.newKeyword(value, (short) 51, "initial", null);
                    }
                }
                return LexicalUnit.newIdentifier(value, token.getText(), null);
            }
            case 12:
            case 10:
            case 11: {
                tokens.next();
                // Kinds 10, 11 and 12 are cast to NumericToken, so tokens of these kinds must be
                // NumericToken instances.
                return LexicalUnit.newNumber(value, (NumericToken) token);
            }
            case 15: {
                return parseFunction(tokens, value);
            }
            case 5: {
                tokens.next();
                switch (token.getText().charAt(0)) {
                    case '/': {
                        return LexicalUnit.newKeyword(value, (short) 4, token.getText(), null);
                    }
                    case '+': {
                        return LexicalUnit.newKeyword(value, (short) 1, token.getText(), null);
                    }
                    case '-': {
                        return LexicalUnit.newKeyword(value, (short) 2, token.getText(), null);
                    }
                    default: {
                        break;
                    }
                }
                // Delimiters other than '/', '+' and '-' fall out of both switches into the error
                // report below.
                break;
            }
            default: {
                tokens.next();
                break;
            }
        }
        if (environment.getErrorHandler() != null) {
            environment.getErrorHandler().report(new ParseError(token.getText()));
        }
        return null;
    }

    /**
     * Consumes the function token and its argument block, then builds one unit for the whole call.
     * For linear-gradient, a first argument starting with "to" is gathered as text up to the next
     * comma into a direction unit of type 47. Later non-comma, non-whitespace arguments become
     * terms passed to newLinearGradient. Other functions turn every non-whitespace argument token,
     * commas included, into terms. rgb, rgba and rect get function types 27, 50 and 38, and any
     * other name becomes a counter unit carrying the function name.
     */
    private LexicalValue parseFunction(TokenStream tokens, LexicalValue value) {
        Token token = tokens.peek();
        TokenStream argTokens = tokens.consumeBlock();
        LexicalValue lexicalUnit = null;
        if (StringHelper.areEqual("linear-gradient", token.getText())) {
            boolean first = true;
            Token argToken;
            while ((argToken = argTokens.peek()) != Tokens.EOF) {
                // Only the very first argument token is tested for "to". For "to right, red,
                // blue", the texts of all tokens before the first comma, whitespace tokens
                // included, become the direction text.
                if (first && "to".equals(argToken.getText())) {
                    // Collect the "to <side>" direction text up to the next comma
                    TextBuilder2 builder = new TextBuilder2();
                    Token innerToken;
                    while ((innerToken = argTokens.peek()) != Tokens.EOF) {
                        if (innerToken.getKind() == 13) {
                            lexicalUnit = LexicalUnit.newDirection(value, (short) 47, builder.toString());
                            break;
                        }
                        builder.append(innerToken.getText());
                        argTokens.next();
                    }
                } else {
                    if (argToken.getKind() != 13) {
                        if (argToken.getKind() != 1) {
                            lexicalUnit = parseTerm(argTokens, lexicalUnit);
                        }
                    }
                }
                // Each iteration ends by consuming one more token. After the direction text, that
                // is the comma that stopped it; after a term, it is the token following the term.
                first = false;
                argTokens.advance();
            }
            if (lexicalUnit != null) {
                lexicalUnit = lexicalUnit.getHead();
            }
            return LexicalUnit.newLinearGradient(value, null, lexicalUnit);
        }
        String functionName = token.getText();
        Token argToken;
        while ((argToken = argTokens.peek()) != Tokens.EOF) {
            if (argToken.getKind() == 1) {
                argTokens.next();
            } else {
                lexicalUnit = parseTerm(argTokens, lexicalUnit);
            }
        }
        if (lexicalUnit != null) {
            lexicalUnit = lexicalUnit.getHead();
        }
        if (StringHelper.regionMatches("rgb", functionName, (short) 5)) {
            return LexicalUnit.newFunction(value, (short) 27, lexicalUnit, null);
        }
        if (StringHelper.regionMatches("rgba", functionName, (short) 5)) {
            return LexicalUnit.newFunction(value, (short) 50, lexicalUnit, null);
        }
        if (StringHelper.regionMatches("rect", functionName, (short) 5)) {
            return LexicalUnit.newFunction(value, (short) 38, lexicalUnit, null);
        }
        return LexicalUnit.newCounter(value, functionName, lexicalUnit, null);
    }

    /**
     * Stores one property value into currentStyle. The lowercased name is looked up in the
     * environment. A longhand gets INHERIT or INITIAL for unit types 12 and 51 and is otherwise
     * parsed by its descriptor. A shorthand's descriptor applies the value itself and receives
     * this parser. Unknown names are parsed by the custom property parser and stored under the id
     * -1 from the lookup when bit 1 of the URL context flags is set; without that bit they are
     * only reported.
     */
    @Override
    public void setProperty(String name, LexicalValue value, boolean important) {
        int id = environment.getPropertyId(StringHelper.toLowerCase(name));
        if (id != -1) {
            CssValueProperty descriptor = environment.getPropertyDescriptor(id);
            if (!environment.isShorthand(id)) {
                CSSValue parsedValue;
                if (value.getType() == 12) {
                    parsedValue = CssValues.Keywords.INHERIT;
                } else {
                    if (value.getType() == 51) {
                        parsedValue = CssValues.Keywords.INITIAL;
                    } else {
                        parsedValue = descriptor.parse(value, environment);
                    }
                }
                // Units after the first are allowed only when the parsed value's type, taken from
                // the low 16 bits of getCSSValueType, is 2. For any other type, a following unit
                // throws invalidValue.
                if ((parsedValue.getCSSValueType() & 0xffff) != 2) {
                    if (value.getNext() != null) {
                        throw CssErrors.invalidValue(name);
                    }
                }
                currentStyle.setValue(id, parsedValue, important);
            } else {
                ((ShorthandProperty) descriptor).apply(environment, this, value, important);
            }
        } else if ((environment.getUrlContext().getFlags() & 1) == 1) {
            CSSValue extendedValue = environment.getCustomPropertyParser().parse(value, environment);
            currentStyle.setValue(id, extendedValue, important);
        } else if (environment.getErrorHandler() != null) {
            environment.getErrorHandler().report(new ParseError(StringHelper.format("Invalid property name '{0}'.", new Object[]{name})));
        }
    }

    /**
     * Parses comma-separated selectors all or nothing. If any selector fails, or tokens remain
     * after the last one, an empty list comes back, which callers treat as no selectors. "a,b"
     * yields two selectors, while "a," yields none because nothing follows the comma.
     */
    private IGenericList<Selector> parseSelectorList(TokenStream tokens) {
        IGenericList<Selector> selectors = new GenericList<Selector>();
        Selector selector = parseSelector(tokens);
        if (selector == null) {
            return new GenericList<Selector>();
        }
        selectors.addItem(selector);
        Token token;
        while ((token = tokens.peek()) != Tokens.EOF && token.getKind() == 13) {
            tokens.advance();
            selector = parseSelector(tokens);
            if (selector == null) {
                return new GenericList<Selector>();
            }
            selectors.addItem(selector);
        }
        if (tokens.peek() != Tokens.EOF) {
            return new GenericList<Selector>();
        }
        return selectors;
    }

    /**
     * Parses compound selectors joined by combinators and folds them from the left, so "a b>c"
     * becomes child(descendant(a, b), c). When no compound follows a combinator, the selector ends
     * there only if the combinator was plain whitespace and the stream is at its end or at a
     * comma. That accepts trailing whitespace and "a ,b"; every other such case returns null.
     */
    private Selector parseSelector(TokenStream tokens) {
        Selector selector = parseCompoundSelector(tokens);
        if (selector == null) {
            return null;
        }
        char combinator;
        while ((combinator = readCombinator(tokens)) != (char) 0) {
            Selector temp = parseCompoundSelector(tokens);
            if (temp == null) {
                if (tokens.peek() != Tokens.EOF && tokens.peek().getKind() != 13) {
                    return null;
                }
                if (combinator == ' ') {
                    return selector;
                }
                return null;
            }
            switch (combinator) {
                case ' ': {
                    selector = valueFactory.descendant((CompoundSelector) selector, (CompoundSelector) temp);
                    break;
                }
                case '>': {
                    selector = valueFactory.child(selector, temp);
                    break;
                }
                case '+': {
                    selector = valueFactory.adjacent((CompoundSelector) selector, (CompoundSelector) temp);
                    break;
                }
                case '~': {
                    selector = valueFactory.sibling(selector, temp);
                    break;
                }
            }
        }
        return selector;
    }

    /**
     * Builds one compound selector: an optional type or universal selector from readQualifiedName,
     * then simple selectors until parseSimpleSelector returns null. Each condition wraps the
     * selector, with anyNode standing in when there was no type selector; a pseudo-element either
     * wraps the selector or becomes it. Returns null when nothing parsed, or when a simple
     * selector yields a pair with both sides null, such as a '.' not followed by a kind 14 token
     * or a bad attribute block. A caught ParseError, as from a bad An+B expression or a rejected
     * :not argument, also returns null.
     */
    private Selector parseCompoundSelector(TokenStream tokens) {
        Pair any;
        Selector selector = null;
        String[] f1 = new String[]{null};
        String[] f2 = new String[]{null};
        boolean fb = readQualifiedName(tokens, f1, f2);
        String localName = f1[0];
        String prefix = f2[0];
        if (fb) {
            // A single '*' is the universal selector; "svg|*" gives any("svg").
            if (localName.length() == 1 && localName.charAt(0) == '*') {
                selector = valueFactory.any(prefix);
            } else {
                selector = valueFactory.element(prefix, localName);
            }
        }
        try {
            while ((any = parseSimpleSelector(tokens)) != null) {
                if (any.getFirst() == null && any.getSecond() == null) {
                    return null;
                }
                if (any.getFirst() != null) {
                    if (selector == null) {
                        selector = valueFactory.anyNode();
                    }
                    selector = valueFactory.conditional(selector, (Condition) any.getFirst());
                    continue;
                }
                if (any.getSecond() != null) {
                    if (selector != null) {
                        selector = valueFactory.withPseudoElement(selector, (Selector) any.getSecond());
                    } else {
                        selector = (Selector) any.getSecond();
                    }
                }
            }
        } catch (ParseError e) {
            return null;
        }
        return selector;
    }

    /**
     * Chooses a simple selector by its first token: kind 4 for an id, a kind 5 '.' for a class,
     * kind 25 for an attribute block and kind 24 for a pseudo. Id, class and attribute results
     * fill only the first side of the pair. Any other token gives null, which ends the compound
     * selector, and parsePseudoSelector may also return null.
     */
    private Pair<Condition, Selector> parseSimpleSelector(TokenStream tokens) {
        Token token = tokens.peek();
        Pair any = null;
        if (token.getKind() == 4) {
            any = new Pair<>(parseIdSelector(tokens), null);
        } else if (token.getKind() == 5 && token.getText().charAt(0) == '.') {
            any = new Pair<>(parseClassSelector(tokens), null);
        } else if (token.getKind() == 25) {
            any = new Pair<>(parseAttributeSelector(tokens), null);
        } else if (token.getKind() == 24) {
            any = parsePseudoSelector(tokens);
        }
        return any;
    }

    private SelectorPart parseIdSelector(TokenStream tokens) {
        Check.isTrue(tokens.peek().getKind() == 4);
        return selectorFactory.id(null, tokens.next().getText());
    }

    /**
     * Consumes the '.' and then requires a kind 14 token as the class name. Otherwise it returns
     * null with the dot already consumed, and parseCompoundSelector turns that into a failed
     * compound.
     */
    private SelectorPart parseClassSelector(TokenStream tokens) {
        Check.isTrue(tokens.peek().getKind() == 5);
        Check.isTrue(tokens.peek().getText().charAt(0) == '.');
        tokens.next();
        if (tokens.peek().getKind() != 14) {
            return null;
        }
        return selectorFactory.className(null, tokens.next().getText());
    }

    /**
     * Parses the contents of an attribute block taken whole by consumeBlock. A qualified name
     * comes first, then one whitespace token is skipped; if the block ends there, the result is an
     * existence test. Otherwise the operator token chooses the factory method: kind 5 '=' for
     * equality, and kinds 6, 9, 27, 31 and 32 for the includes, dash, starts, ends and contains
     * tests. The next token must be kind 14 or kind 2 and supplies the value; every other shape
     * yields null.
     */
    private SelectorPart parseAttributeSelector(final TokenStream tokens) {
        final TokenStream inner = tokens.consumeBlock();
        final String[] f1 = new String[1];
        final String[] f2 = new String[1];
        final boolean fb = readQualifiedName(inner, f1, f2);
        if (!fb) {
            return null;
        }
        Token token = inner.advance();
        if (token.getKind() == 1) {
            token = inner.advance();
        }
        if (token == Tokens.EOF) {
            return selectorFactory.attributeExists(f2[0], f1[0]);
        }
        // The factory call is deferred in a ValueGetter until the value token has been read. f1
        // and f2 are final arrays, so the anonymous classes can capture the name and prefix. Each
        // call passes the prefix first and the local name second.
        ValueGetter<String, ? extends SelectorPart> contents = null;
        switch (token.getKind()) {
            case 5: {
                if (token.getText().charAt(0) == '=') {
                    contents = new ValueGetter<String, SelectorPart>() {
                        @Override
                        public SelectorPart get(String s) {
                            return StyleSheetParser.this.selectorFactory.attributeEquals(f2[0], f1[0], s);
                        }
                    };
                }
                break;
            }
            case 6: {
                contents = new ValueGetter<String, SelectorPart>() {
                    @Override
                    public SelectorPart get(String s) {
                        return StyleSheetParser.this.selectorFactory.attributeIncludes(f2[0], f1[0], s);
                    }
                };
                break;
            }
            case 9: {
                contents = new ValueGetter<String, SelectorPart>() {
                    @Override
                    public SelectorPart get(String s) {
                        return StyleSheetParser.this.selectorFactory.attributeDash(f2[0], f1[0], s);
                    }
                };
                break;
            }
            case 27: {
                contents = new ValueGetter<String, SelectorPart>() {
                    @Override
                    public SelectorPart get(String s) {
                        return StyleSheetParser.this.selectorFactory.attributeStarts(f2[0], f1[0], s);
                    }
                };
                break;
            }
            case 31: {
                contents = new ValueGetter<String, SelectorPart>() {
                    @Override
                    public SelectorPart get(String s) {
                        return StyleSheetParser.this.selectorFactory.attributeEnds(f2[0], f1[0], s);
                    }
                };
                break;
            }
            case 32: {
                contents = new ValueGetter<String, SelectorPart>() {
                    @Override
                    public SelectorPart get(String s) {
                        return StyleSheetParser.this.selectorFactory.attributeContains(f2[0], f1[0], s);
                    }
                };
                break;
            }
            default: {
                return null;
            }
        }
        if (contents == null) {
            return null;
        }
        token = inner.advance();
        if (token == Tokens.EOF) {
            return null;
        }

        if (token.getKind() != 14) {
            if (token.getKind() != 2) {
                return null;
            }
        }
        return contents.get(token.getText());
    }

    /**
     * Handles a pseudo after parseSimpleSelector has seen a kind 24 token, which is consumed here;
     * a second kind 24 raises depth to 2. The name token must be kind 14 or kind 15. It is
     * lowercased and may be replaced by NameSplitter before the KEYWORDS lookup. Kind 14 names
     * return at once from one of the depth switches, while kind 15 names continue to the argument
     * switch at the end.
     */
    private Pair<Condition, Selector> parsePseudoSelector(TokenStream tokens) {

        if (tokens.next().getKind() != 24) {
            return null;
        }
        // One colon for a pseudo-class, two for a pseudo-element
        int depth = 1;
        Token token = tokens.peek();
        if (token.getKind() == 24) {
            tokens.next();
            token = tokens.peek();
            depth++;
        }
        if (token.getKind() != 14) {
            if (token.getKind() != 15) {
                return null;
            }
        }
        String name = StringHelper.toLowerCase(token.getText());
        IntRef[] f1 = new IntRef[]{new IntRef(0)};
        String[] f2 = new String[]{null};
        boolean fb = NameSplitter.split(name, f1, f2);
        IntRef index = f1[0];
        String fixed = f2[0];
        if (fb) {
            name = fixed;
        }
        if (token.getKind() == 14) {
            token = tokens.next();
            switch (depth) {
                case 1: {
                    // With one colon, indexes 24 to 47 give structural and state conditions;
                    // "first-child" at 24 gives firstChild(). Indexes 48 to 51 (target, selection,
                    // hover, focus) and every unlisted name, including before and after, become
                    // pseudo-elements under that name. "lang" without arguments throws
                    // CssException.
                    switch (KEYWORDS.indexOf(name)) {
                        case 24: {
                            return new Pair<>(selectorFactory.firstChild(), null);
                        }
                        case 25: {
                            return new Pair<>(selectorFactory.lastChild(), null);
                        }
                        case 26: {
                            return new Pair<>(selectorFactory.onlyChild(), null);
                        }
                        case 27: {
                            return new Pair<>(selectorFactory.noSubstantialBefore(), null);
                        }
                        case 28: {
                            return new Pair<>(selectorFactory.noSubstantialAfter(), null);
                        }
                        case 29: {
                            return new Pair<>(selectorFactory.firstOfType(), null);
                        }
                        case 30: {
                            return new Pair<>(selectorFactory.lastOfType(), null);
                        }
                        case 31: {
                            return new Pair<>(selectorFactory.onlyOfType(), null);
                        }
                        case 32: {
                            return new Pair<>(selectorFactory.root(), null);
                        }
                        case 33: {
                            return new Pair<>(selectorFactory.link(), null);
                        }
                        case 34: {
                            return new Pair<>(selectorFactory.enabled(), null);
                        }
                        case 35: {
                            return new Pair<>(selectorFactory.disabled(), null);
                        }
                        case 36: {
                            return new Pair<>(selectorFactory.checked(), null);
                        }
                        case 37: {
                            return new Pair<>(selectorFactory.indeterminate(), null);
                        }
                        case 38: {
                            return new Pair<>(selectorFactory.valid(), null);
                        }
                        case 39: {
                            return new Pair<>(selectorFactory.invalid(), null);
                        }
                        case 40: {
                            return new Pair<>(selectorFactory.required(), null);
                        }
                        case 41: {
                            return new Pair<>(selectorFactory.optional(), null);
                        }
                        case 42: {
                            return new Pair<>(selectorFactory.inRange(), null);
                        }
                        case 43: {
                            return new Pair<>(selectorFactory.outOfRange(), null);
                        }
                        case 44: {
                            return new Pair<>(selectorFactory.readOnly(), null);
                        }
                        case 45: {
                            return new Pair<>(selectorFactory.readWrite(), null);
                        }
                        case 46: {
                            return new Pair<>(selectorFactory.empty(), null);
                        }
                        case 47: {
                            return new Pair<>(selectorFactory.blank(), null);
                        }
                        case 48:
                        case 49:
                        case 50:
                        case 51: {
                            return new Pair<>(null, valueFactory.pseudoElement(null, name));
                        }
                        case 52: {
                            throw new CssException(name);
                        }
                        default: {
                            return new Pair<>(null, valueFactory.pseudoElement(null, name));
                        }
                    }

                }
                case 2: {
                    // With two colons every name becomes a pseudo-element, including the names
                    // listed explicitly, except "lang", which throws CssException.
                    switch (KEYWORDS.indexOf(name)) {
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 53:
                        case 54:
                        case 55:
                        case 56: {
                            return new Pair<>(null, valueFactory.pseudoElement(null, name));
                        }
                        case 52: {
                            throw new CssException(name);
                        }
                        default: {
                            return new Pair<>(null, valueFactory.pseudoElement(null, name));
                        }
                    }
                }
                default: {
                    break;
                }
            }
        }
        // Only kind 15 names get here. The argument block is consumed whole, so the outer stream
        // is past the block whatever the arguments contain.
        if (token.getKind() != 15) {
            return null;
        }
        final TokenStream inner = tokens.consumeBlock();
        switch (KEYWORDS.indexOf(name)) {
            // Collects kind 14 or kind 2 arguments separated by commas, allowing one whitespace
            // token after each comma, so "(en,fr)" gives [en, fr]. The loop stops at the first
            // token that fits neither, and an empty list makes the pseudo-class invalid.
            case 52: {
                Token argToken = inner.advance();
                IGenericList<String> list = new GenericList<String>();
                while (argToken.getKind() == 14 || argToken.getKind() == 2) {
                    list.addItem(inner.current().getText());
                    if (inner.advance().getKind() != 13) {
                        break;
                    }
                    argToken = inner.advance();
                    if (argToken.getKind() == 1) {
                        argToken = inner.advance();
                    }
                }
                if (list.size() == 0) {
                    return null;
                }
                return new Pair<>(selectorFactory.lang(list), null);
            }
            // The four nth- forms share parseAnPlusB, which reports a bad expression and throws
            // ParseError. parseCompoundSelector catches that and drops the compound.
            case 57: {
                return new Pair<>(selectorFactory.nthChild(parseAnPlusB(inner)), null);
            }
            case 58: {
                return new Pair<>(selectorFactory.nthLastChild(parseAnPlusB(inner)), null);
            }
            case 59: {
                return new Pair<>(selectorFactory.nthOfType(parseAnPlusB(inner)), null);
            }
            case 60: {
                return new Pair<>(selectorFactory.nthLastOfType(parseAnPlusB(inner)), null);
            }
            // :not takes one selector parsed from its arguments. A selector of kind 9, or of kind
            // 0 whose part is a TypeNameSelector, is rejected with a ParseError, which
            // parseCompoundSelector turns into a null compound.
            case 61: {
                final Selector selector = parseSelector(inner);
                if (selector.getKind() != 9) {
                    if (selector.getKind() != 0 || !(TypeHelper.isInstance(((SimpleSelector) selector).getPart(), TypeNameSelector.class))) {
                        return new Pair<>(selectorFactory.not(selector), null);
                    }
                }
                throw new ParseError("");
            }
            // Collects arguments much as the lang case does, but only the first entry is used, so
            // "(ltr)" gives dir("ltr"). The loop ends at the first token after an argument that is
            // not a comma.
            case 62: {
                IGenericList<String> list = new GenericList<String>();
                Token argToken = inner.advance();
                while (argToken != Tokens.EOF) {
                    if (argToken.getKind() == 14 || argToken.getKind() == 2) {
                        list.addItem(inner.current().getText());
                        argToken = inner.advance();
                    }
                    if (argToken.getKind() != 13) {
                        break;
                    }
                    argToken = inner.advance();
                }
                if (list.size() == 0) {
                    return null;
                }
                return new Pair<>(selectorFactory.dir(list.get_Item(0)), null);
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Consumes whitespace and at most one '+', '>' or '~', then reports the combinator. It returns
     * 0 when neither was present, ' ' for whitespace alone, and the symbol when one is found, so
     * "a >b" reports '>' rather than ' '. Whitespace after the symbol stays in the stream.
     */
    private char readCombinator(TokenStream tokens) {
        char result = 0;
        while (tokens.peek().getKind() == 1) {
            tokens.next();
            result = ' ';
        }
        if (tokens.peek().getKind() != 5) {
            return result;
        }
        char symbol = tokens.peek().getText().charAt(0);
        if ('+' == symbol || '>' == symbol || '~' == symbol) {
            tokens.advance();
            result = symbol;
        }
        return result;
    }

    /**
     * Reads an optional namespace-qualified name into names[0] and prefixes[0]. It returns false
     * with both null when no name starts here. The first part is a kind 14 token or '*'; a leading
     * '|' sets the name to StringHelper.EMPTY without consuming anything, so "|a" gives prefix
     * EMPTY and name "a". When '|' follows, the first part moves to the prefix and the next token
     * must be kind 14 or '*'. "svg|rect" gives prefix "svg" and name "rect".
     */
    private boolean readQualifiedName(TokenStream tokens, String[] names, String[] prefixes) {
        names[0] = null;
        prefixes[0] = null;
        Token token = tokens.peek();
        if (token.getKind() == 14) {
            names[0] = token.getText();
            tokens.next();
        } else {
            if (token.getKind() == 5 && token.getText().charAt(0) == '*') {
                names[0] = token.getText();
                tokens.next();
            } else {
                if (token.getKind() == 5) {
                    if (token.getText().charAt(0) == '|') {
                        names[0] = StringHelper.EMPTY;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        Token token2 = tokens.peek();
        if (token2.getKind() == 5 && token2.getText().charAt(0) == '|') {
            tokens.next();
            prefixes[0] = names[0];
            Token nameToken = tokens.next();
            if (nameToken.getKind() == 14) {
                names[0] = nameToken.getText();
            } else {
                if (nameToken.getKind() == 5 && nameToken.getText().charAt(0) == '*') {
                    names[0] = nameToken.getText();
                } else {
                    names[0] = null;
                    prefixes[0] = null;
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * A null result is reported and then thrown as ParseError, so selector parsing unwinds to the
     * catch in parseCompoundSelector.
     */
    private AnPlusB parseAnPlusB(TokenStream tokens) {
        AnPlusB expression = AnPlusB.parse(tokens);
        if (expression == null) {
            if (environment.getErrorHandler() != null) {
                environment.getErrorHandler().report(new ParseError("Invalid An+B expression."));
            }
            throw new ParseError("Invalid An+B expression.");
        }
        return expression;
    }

    /**
     * Tokenizes through a ParserContext, bound to the environment when there is one.
     */
    private TokenStream tokenize(CssInput input) {
        return (environment != null ? new ParserContext(input, environment) : new ParserContext(input)).getTokens();
    }

    private <T> ParseResult<T> success(T value) {
        return new ParseResult<T>(value);
    }

    /**
     * The syntax error is carried inside the result rather than thrown; callers check isFailure
     * before calling get.
     */
    private <T> ParseResult<T> failure() {
        return new ParseResult<T>(ErrorFactory.syntaxError());
    }

    /**
     * Creates an empty sheet for the environment and owning element. When there is an element, its
     * title attribute becomes the sheet title, and its media attribute is tokenized and parsed
     * into the sheet's media list, dropping queries that parse to null. Imported sheets get
     * neither, since their parsers have no element.
     */
    @Override
    public ICSSStyleSheet createStyleSheet() {
        StyleSheetImpl sheet = new StyleSheetImpl(environment, element);
        if (element != null) {
            String title = element.getAttribute("title");
            if (title != null) {
                sheet.setTitle(title);
            }
            String media = element.getAttribute("media");
            if (media != null) {
                MediaQueryParser mediaParser = new MediaQueryParser();
                TokenStream tokens = tokenize(new CssInput(media));
                while (tokens.peek() != Tokens.EOF) {
                    MediaQuery query = mediaParser.parse(tokens);
                    if (query != null) {
                        ((MediaList) sheet.getMedia()).add(query);
                    }
                }
            }
        }
        return sheet;
    }

    /**
     * Used by parseRules to fill an imported sheet from the fetched response text.
     */
    @Override
    public void parseStyleSheet(ICSSStyleSheet sheet, String text) {
        parseStyleSheet(sheet, new CssInput(text));
    }

    /**
     * Parses comma-separated selector text and copies the result into a new GenericList. A
     * malformed list gives an empty list rather than an error.
     */
    @Override
    public GenericList<CompoundSelector> parseSelectors(String text) {
        IGenericList list = parseSelectorList(tokenize(new CssInput(text)));
        GenericList r = new GenericList<>();
        Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                r.addItem((Selector) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return r;
    }

    /**
     * Parses bare declaration text into a new computation state, bound to the element when this
     * parser has one. The block is read with no declaration list, so values go through setProperty
     * into that state.
     */
    @Override
    public ICSSStyleDeclaration parseDeclarations(String text) {
        TokenStream tokens = tokenize(new CssInput(text));
        ComputationState style;
        if (element != null) {
            style = new ElementComputationState(element);
        } else {
            style = new ComputationState(environment);
        }
        parseDeclarationBlock(tokens, null, style, null, null);
        return style;
    }

    /**
     * Rules are created through the shared RuleFactory instance, and the short type code passed to
     * create selects the kind of rule.
     */
    @Override
    public RuleFactory getRuleFactory() {
        return RuleFactory.getInstance();
    }

    /**
     * Base of the intermediate values built while splitting declarations: the token the value
     * starts at plus one of the TYPE_ codes. toString shows that token.
     */
    private static abstract class ValueNode {
        public static final byte TYPE_SIMPLE = 1;
        public static final byte TYPE_STRING = 2;
        public static final byte TYPE_NUMBER = 3;
        public static final byte TYPE_EXPRESSION = 4;
        public static final byte TYPE_FUNCTION = 5;
        public static final byte TYPE_SELECTOR = 6;
        public static final byte TYPE_RULE = 7;
        public static final byte TYPE_LIST = 8;
        private Token token;
        private byte type;

        protected ValueNode(Token token, byte type) {
            setToken(token);
            setType(type);
        }

        public Token getToken() {
            return token;
        }

        private void setToken(Token value) {
            this.token = value;
        }

        public byte getType() {
            return type;
        }

        private void setType(byte value) {
            this.type = value;
        }

        @Override
        public String toString() {
            return getToken().toString();
        }
    }

    /**
     * A declaration that has been split but not yet applied. The token is the property name, the
     * stream holds the value tokens without the '!important' suffix, and important records whether
     * that suffix was present. parseValue returns it as a PendingDeclaration.
     */
    private static class DeclarationValue extends ValueNode implements PendingDeclaration {
        private TokenStream stream;
        private boolean important;

        public DeclarationValue(Token token) {
            super(token, TYPE_EXPRESSION);
        }

        public TokenStream getStream() {
            return stream;
        }

        public void setStream(TokenStream value) {
            this.stream = value;
        }

        @Override
        public String getName() {
            return getToken().getText();
        }

        @Override
        public String getText() {
            // The text is the value stream's string form, not the whole declaration.
            return getStream().toString();
        }

        @Override
        public boolean isImportant() {
            return important;
        }

        @Override
        public void setImportant(boolean value) {
            this.important = value;
        }

    }

    /**
     * Typed list of value nodes behind the untyped GenericCollection interface. The Object-taking
     * methods cast to ValueNode, so an argument of any other type fails with ClassCastException.
     * The further cast to T is unchecked because of erasure.
     */
    private static class ValueList<T extends ValueNode> extends ValueNode implements GenericCollection {
        private IGenericList<T> items = new GenericList<T>();

        public ValueList(Token token, byte type) {
            super(token, type);
        }

        @Override
        public GenericIterator<T> iterator() {
            return items.iterator();
        }

        public void add(T item) {
            items.addItem(item);
        }

        @Override
        public void clear() {
            items.clear();
        }

        public boolean contains(T item) {
            return items.containsItem(item);
        }

        public void copyTo(T[] array, int arrayIndex) {
            items.copyToTArray(array, arrayIndex);
        }

        public boolean remove(T item) {
            return items.removeItem(item);
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public boolean isReadOnly() {
            return items.isReadOnly();
        }

        @Override
        public boolean removeItem(Object item) {
            return remove((T) (ValueNode) item);
        }

        @Override
        public void copyToTArray(Object[] array, int arrayIndex) {
            copyTo((T[]) (ValueNode[]) array, arrayIndex);
        }

        @Override
        public boolean containsItem(Object item) {
            return contains((T) (ValueNode) item);
        }

        @Override
        public void addItem(Object item) {
            add((T) (ValueNode) item);
        }

    }

    /**
     * Node of type TYPE_LIST; parseDeclarationBlock creates one per block, anchored at the block's
     * current token.
     */
    private static class DeclarationValueList extends ValueList<ValueNode> {
        public DeclarationValueList(Token token) {
            super(token, TYPE_LIST);
        }
    }

}
