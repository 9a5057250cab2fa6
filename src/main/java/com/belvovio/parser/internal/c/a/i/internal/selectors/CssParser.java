/*
 * Turns CSS text or a byte stream into a style sheet or a standalone declaration block. The text
 * goes through a Lexer, TokenStream and GrammarParser to a ParseNode tree, whose top-level nodes
 * dispatchToken routes by kind to per-rule parsers. Each rule parser brackets its work with start
 * and endRule calls on the DocumentHandler, which builds the sheet. Declarations instead go to
 * currentHandler, a property handler swapped per context. Selectors are assembled through
 * SelectorFactory and ConditionFactory, value terms are chained through TermFactory, and problems
 * go to the engine's ErrorHandler; on a thrown failure the public methods return an empty sheet or
 * declaration.
 */
package com.belvovio.parser.internal.c.a.i.internal.selectors;

import com.belvovio.parser.internal.html.rendering.engine.internal.stylesheets.CSSRule;
import com.belvovio.parser.internal.html.rendering.engine.internal.stylesheets.CSSRuleList;
import com.belvovio.parser.internal.html.rendering.engine.internal.stylesheets.CSSStyleDeclaration;
import com.belvovio.parser.internal.html.rendering.engine.internal.stylesheets.CSSStyleSheet;
import com.belvovio.parser.internal.html.rendering.engine.internal.stylesheets.DOMImplementationCSS;
import com.belvovio.parser.internal.html.rendering.engine.internal.stylesheets.ResourceRequest;
import com.belvovio.parser.internal.html.rendering.engine.internal.stylesheets.ResourceResponse;
import com.belvovio.parser.internal.html.rendering.engine.internal.browsing.BrowsingContext;
import com.belvovio.parser.internal.html.rendering.engine.internal.selectormodel.Condition;
import com.belvovio.parser.internal.html.rendering.engine.internal.selectormodel.ConditionalSelector;
import com.belvovio.parser.internal.html.rendering.engine.internal.selectormodel.NegativeCondition;
import com.belvovio.parser.internal.html.rendering.engine.internal.selectormodel.Selector;
import com.belvovio.parser.internal.html.rendering.engine.internal.selectormodel.SelectorFactory;
import com.belvovio.parser.internal.html.rendering.engine.internal.selectormodel.SimpleSelector;
import com.belvovio.parser.internal.html.rendering.engine.internal.text.TextBuilder;
import com.belvovio.parser.internal.html.rendering.engine.internal.input.StreamInput;
import com.belvovio.parser.internal.html.rendering.engine.internal.input.TokenStream;
import com.belvovio.parser.internal.html.rendering.engine.internal.utils.ObjectHelper;
import com.belvovio.parser.internal.html.rendering.engine.internal.utils.Strings;
import com.belvovio.parser.internal.html.rendering.engine.internal.properties.AliasMode;
import com.belvovio.parser.internal.html.rendering.engine.internal.properties.PropertyAliases;
import com.belvovio.parser.internal.html.rendering.engine.internal.model.CSSNamedRuleImpl;
import com.belvovio.parser.internal.html.rendering.engine.internal.model.CSSStyleDeclarationImpl;
import com.belvovio.parser.internal.html.rendering.engine.internal.model.CSSStyleSheetImpl;
import com.belvovio.parser.internal.html.rendering.engine.internal.model.RuleFactory;
import com.belvovio.parser.internal.html.rendering.engine.internal.model.StyleEngine;
import com.belvovio.parser.internal.html.rendering.engine.internal.grammar.GrammarParser;
import com.belvovio.parser.internal.html.rendering.engine.internal.grammar.Lexer;
import com.belvovio.parser.internal.html.rendering.engine.internal.runtime.TypeOps;
import com.belvovio.parser.internal.html.rendering.engine.internal.media.MediaQuery;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.List;
import com.belvovio.parser.internal.c.a.i.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;

import java.util.Iterator;

/**
 * Implementation of a CSS parser. Create an instance of this class and call parse to create a style sheet.
 */
public class CssParser implements ICssParser {

    /**
     * Receives the document events (startDocument, start and end of each rule, setSelectors).
     * parseStylesheet, parseNamespace and parseImport cast it to DefaultDocumentHandler, so a
     * handler passed to setHandler must be of that type for those paths to work.
     */
    private DocumentHandler handler;
    /**
     * Target of every property call made by parseDeclaration. It starts as the same object as
     * handler; parseSelectors and parseNamespace swap it for the duration of one block and restore
     * it in a finally clause.
     */
    private PropertyHandler currentHandler;
    /**
     * Taken from the engine in the constructor; every report method routes through it, with
     * fatalError for thrown failures and error for recoverable ones.
     */
    private final ErrorHandler errorReporter;
    private final SelectorFactory selectorFactory = SelectorFactory.getInstance();
    private final com.belvovio.parser.internal.html.rendering.engine.internal.selectormodel.ConditionFactory pseudoClassFactory = com.belvovio.parser.internal.html.rendering.engine.internal.selectormodel.ConditionFactory.getInstance();
    private final RuleFactory ruleFactory = RuleFactory.getInstance();
    /**
     * Passed on to the declaration handler, to nested parsers created for imports, and to the
     * fallback empty sheet, so all of them share one engine.
     */
    private final StyleEngine context;
    /**
     * May be null when the one-argument constructor is used; the empty-sheet fallback in both
     * parse methods dereferences it, so that path needs a browsing context.
     */
    private final BrowsingContext environment;

    /**
     * Initializes a new instance of the class.
     * 
     * @param engine The style engine.
     */
    public CssParser(StyleEngine engine) {
        // Delegates with a null browsing context.
        this(engine, null);
    }

    /**
     * Initializes a new instance of the class.
     * 
     * @param engine The style engine.
     * @param environment The browsing context.
     */
    public CssParser(StyleEngine engine, BrowsingContext environment) {
        // Error reporting is bound to the engine's handler here and is not changed later.
        this.errorReporter = engine.getErrorHandler();
        this.context = engine;
        this.environment = environment;
        // One DefaultDocumentHandler object serves as both the event handler and the property
        // handler, so declarations land in the rule that the document handler currently has open
        // until a parse method swaps currentHandler.
        DefaultDocumentHandler h = new DefaultDocumentHandler(this, engine, environment);
        this.handler = h;
        this.currentHandler = h;
    }    

    /**
     * Replaces the handler of the parser.
     * 
     * @param newHandler The Handler.
     */
    @Override
    public void setHandler(DocumentHandler newHandler) {
        // Only the event handler is replaced; currentHandler still points at the handler created
        // in the constructor.
        this.handler = newHandler;
    }

    /**
     * Parses the contents of the given string.
     * 
     * @param text The CSS markup.
     * @return The style sheet.
     */
    @Override
    public CSSStyleSheet parse(String text) {
        // Any Throwable from lexing, grammar parsing or tree walking is caught, reported as fatal,
        // and replaced by an empty sheet, so callers never see an exception from this method.
        try {
            GrammarParser stream = new GrammarParser(new TokenStream(new Lexer(new com.belvovio.parser.internal.html.rendering.engine.internal.input.StringInput(text))));
            return parseStylesheet(stream.parseStyleSheet());
        } catch (Throwable ex) {
            reportThrowable(ex);
        }
        // Fallback when parsing threw: an empty sheet with an empty text and the media "all",
        // initialized with the same engine and browsing context as a parsed one would be.
        DOMImplementationCSS r = (DOMImplementationCSS) environment.getDocument().getImplementation();
        CSSStyleSheetImpl style = (CSSStyleSheetImpl) r.createCSSStyleSheet(Strings.EMPTY, "all");
        style.initialize(context, environment);
        return style;
    }

    /**
     * Parses the input stream.
     * 
     * @param stream The stream.
     * @return The style sheet.
     */
    @Override
    public CSSStyleSheet parse(Stream stream) {
        // Same pipeline as the string overload, with the lexer reading from the stream; the stream
        // is not disposed here, so the caller keeps ownership of it.
        try {
            GrammarParser s = new GrammarParser(new TokenStream(new Lexer(new StreamInput(stream))));
            return parseStylesheet(s.parseStyleSheet());
        } catch (Throwable ex) {
            reportThrowable(ex);
        }
        // Same empty-sheet fallback as the string overload.
        DOMImplementationCSS r = (DOMImplementationCSS) environment.getDocument().getImplementation();
        CSSStyleSheetImpl style = (CSSStyleSheetImpl) r.createCSSStyleSheet(Strings.EMPTY, "all");
        style.initialize(context, environment);
        return style;
    }

    /**
     * Parses the contents of the given string as a list of declarations.
     * 
     * @param text The string to parse.
     * @return The style declaration.
     */
    @Override
    public CSSStyleDeclaration parseSelectorList(String text) {
        // Parses the text as a bare declaration block, with no selector or braces around it, and
        // turns it into a standalone declaration object through parseSelectors.
        try {
            GrammarParser s = new GrammarParser(new TokenStream(new Lexer(new com.belvovio.parser.internal.html.rendering.engine.internal.input.StringInput(text))));
            com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode selector_token = s.parseDeclarationBlock();
            return parseSelectors(selector_token);
        } catch (Throwable ex) {            
            reportThrowable(ex);
        }
        // On failure, returns an empty declaration tied to the engine rather than null.
        return new CSSStyleDeclarationImpl(context);
    }

    /**
     * Returns the current RuleFactory instance.
     * 
     * @return the RuleFactory instance.
     */
    @Override
    public RuleFactory getRuleFactory() {
        // Returns the shared singleton obtained when the field was initialized.
        return ruleFactory;
    }

    //#region General Parse Methods
    private void reportThrowable(Throwable ex) {
        // Keeps the original Throwable as the cause, unlike the other report methods, which only
        // carry a message.
        errorReporter.fatalError(new CssException(ex.getMessage(), ex));
    }

    private void reportException(com.belvovio.parser.internal.html.rendering.engine.internal.Exceptions.Exception ex) {
        // Only the message is kept; the exception itself is not attached as a cause.
        errorReporter.error(new CssException(ex.getMessage()));
    }

    private void reportError(String message) {
        errorReporter.error(new CssException(message));
    }

    private void reportInvalidCharacter(String character) {
        // The offending text is substituted into the message through Strings.format placeholder
        // {0}.
        errorReporter.error(new CssException(Strings.format("The character '{0}' is not valid in the current state.", new Object[]{character})));
    }

    /**
     * Parses the given stylesheet token.
     * 
     * @param token The stylesheet token.
     * @return The stylesheet build from the input.
     */
    CSSStyleSheet parseStylesheet(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {

        // startDocument and endDocument are always called, even when the root is an error token,
        // so the handler always finishes with a sheet to return, possibly empty.
        handler.startDocument();

        // A root of kind 57 is reported as an invalid character and its children are skipped,
        // which yields an empty sheet.
        if (!isErrorToken(token)) {
            for (int i = 0, n = token.getChildCount(); i < n; i++) {
                // Parse and selector exceptions from one top-level node are reported and the loop
                // moves to the next node, so one bad rule does not discard the rest of the sheet.
                try {
                    dispatchToken(token.getChild(i));
                } catch (CssParseException e) {
                    reportException(e);
                } catch (SelectorException cse) {
                    reportException(cse);
                }
            }
        }
        handler.endDocument();
        // The cast requires the handler to be a DefaultDocumentHandler; a handler installed
        // through setHandler of another type would fail here.
        return ((DefaultDocumentHandler) handler).getStyleSheet();
    }

    /**
     * Parses the given token as a list of declarations.
     * 
     * @param token The token of the list.
     * @return The parsed style declaration.
     */
    CSSStyleDeclaration parseSelectors(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {
        
        // The caller's property handler is remembered so that a nested or repeated call leaves
        // currentHandler as it found it.
        PropertyHandler previousHandler = this.currentHandler;
        
        try {
            
            // A fresh DeclarationHandler collects the properties, so the result is independent of
            // any style sheet being built.
            DeclarationHandler se = new DeclarationHandler(context, environment);
            this.currentHandler = se;            
            
            int index = 0;
            // Only kind 101 children are parsed as declaration lists; children of any other kind
            // are skipped without an error.
            while (index < token.getChildCount()) {
                com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode dc = token.getChild(index++);

                if (101 == dc.getKind()) {
                    parseDeclarations(dc);
                }
            }
            
            return se.getStyleDeclaration();
        } finally {
            // The finally clause restores the handler on both the normal path and the exception
            // path.
            if (!ObjectHelper.referenceEquals(this.currentHandler, previousHandler)) {                
                this.currentHandler = previousHandler;
            }
        }
    }

    /**
     * Parses the given token and dispatches it to parsers.
     * 
     * @param token The token.
     */
    void dispatchToken(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {
        
        // Routes each top-level node by kind: 67 to parseRules, 84 to parseFontFace, 18 to
        // parseCharset, 74 to parseAttribute, 25 to parseNamespace, 47 to parseImport, 41 to
        // parseMedia, 97 to parseSelector and 10 to parseComment. Kinds 56, 53 and 0 are reported
        // with their text, and any other kind is ignored silently.
        switch (token.getKind()) {
            case 67:
                parseRules(token);
                break;
            case 84:
                parseFontFace(token);
                break;
            case 18:
                parseCharset(token);
                break;
            case 74:
                parseAttribute(token);
                break;
            case 25:
                parseNamespace(token);
                break;
            case 47:
                parseImport(token);
                break;
            case 41:
                parseMedia(token);
                break;
            case 97:
                parseSelector(token);
                break;
            case 56:
            case 53:
                reportError(token.getText());
                break;
            case 10:
                parseComment(token);
                break;
            case 0: // Error
                reportError(token.getText());
                break;
        }
    }

    /**
     * Parses a rule with a list of media queries followed by nested rules.
     * 
     * @param token The token.
     */
    void parseRules(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {
        try {
            
            // Collects the media queries that precede the first nested selector rule.
            List rules = new List<>();
            int index;
            for (index = 0; index < token.getChildCount(); index++) {
                com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode c = token.getChild(index);

                // Kind 68 children are parsed by a fresh MediaQueryParser; null results are
                // dropped, so an unparseable query leaves the list shorter instead of failing the
                // rule.
                if (c.getKind() == 68) {
                    MediaQueryParser modifier = new MediaQueryParser();
                    MediaQuery rule = modifier.parse(c);
                    if (rule != null) {
                        rules.addItem(rule);
                    }
                } else if (c.getKind() == 97) {
                    // The loop stops at the first kind 97 child and leaves index pointing at it,
                    // so the second loop starts with that rule. For children [68, 68, 97, 97], two
                    // queries are collected and both rules are dispatched.
                    break;
                }
            }
            
            // startMedia is called even when the list is empty, so the nested rules are always
            // wrapped in a media rule.
            handler.startMedia(rules);

            while (index < token.getChildCount()) {
                com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode c = token.getChild(index++);
                // After the query list only kind 97 children are dispatched; any other kind is
                // skipped without a report.
                if (c.getKind() == 97) {
                    dispatchToken(c);
                }
            }
            // Closes the media rule opened above, after all nested rules have been dispatched and
            // closed.
            handler.endRule();
            
        } catch (CssException ex) {
            reportException(ex);
        }
    }

    /**
     * Parses a named rule followed by a declaration block.
     * 
     * @param token The token.
     */
    void parseNamespace(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {

        // An empty node produces no events at all, not even a start and end pair.
        if (token.getChildCount() == 0) 
            return;

        com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode rt = token.getChild(0);
        // A wrong kind for child 0 is reported but processing continues, and its text is still
        // used as the prefix.
        if (rt.getKind() != 45) {
            reportError(Strings.format("Unexpected token type '{0}'.", new Object[]{GrammarParser.getTokenNames()[token.getKind()]}));
        }

        String prefix = rt.getValue();
        // A non-empty node must have at least two children, since child 1 is read without a count
        // check.
        com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode ct = token.getChild(1);
        if (ct.getKind() != 101) {
            reportError(Strings.format("Unexpected token type '{0}'.", new Object[]{GrammarParser.getTokenNames()[token.getKind()]}));
        }
        
        try {
            // The named rule is opened first so that getCurrentRule returns it; the cast requires
            // the current rule to be a CSSNamedRuleImpl.
            handler.startNamedRule(prefix);
            CSSNamedRuleImpl rule = (CSSNamedRuleImpl) ((DefaultDocumentHandler) handler).getCurrentRule();
            // Installs a property handler bound to this rule, so the declarations that follow are
            // stored on it.
            currentHandler = new RulePropertyHandler(rule);

            parseDeclarations(ct);
            
            handler.endRule();
            
        } finally {
            // Afterwards currentHandler is set to the document handler object itself, not to
            // whatever property handler was active before this call.
            if (!ObjectHelper.referenceEquals(currentHandler, handler)) {
                currentHandler = handler;
            }
        }
        
    }

    /**
     * Parses a rule that consists of a single declaration block.
     * 
     * @param token The token.
     */
    void parseMedia(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {

        // The start event is sent before the children are inspected, so an empty node still yields
        // an opened and closed rule with no declarations.
        handler.startFontFace();

        if (token.getChildCount() != 0) {
            com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode pt = token.getChild(0);
            // If child 0 has the wrong kind, the error is reported but the child is still parsed
            // as a declaration list.
            if (pt.getKind() != 101) {
                reportError(Strings.format("Unexpected token type '{0}'.", new Object[]{GrammarParser.getTokenNames()[token.getKind()]}));
            }
            // Only child 0 is parsed; any further children are ignored. The declarations go to
            // currentHandler, that is, into the rule just started.
            parseDeclarations(pt);
        }

        handler.endRule();
    }

    /**
     * Parses a namespace declaration with an optional prefix.
     * 
     * @param token The token.
     */
    void parseAttribute(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {

        String name;
        com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode dt;

        // With one child the prefix is empty and that child holds the namespace; with two, child 0
        // supplies the prefix text and child 1 the namespace.
        if (token.getChildCount() == 1) {
            name = Strings.EMPTY;
            dt = token.getChild(0);
        } else {
            name = token.getChild(0).getText();
            dt = token.getChild(1);
        }

        String node;
        // A kind 113 child is converted by createUri from the node; any other kind is passed as
        // text to createString, and the string value of the resulting term is used either way.
        if (dt.getKind() == 113) {
            node = TermFactory.createUri(null, dt).getStringValue();
        } else {
            node = TermFactory.createString(null, dt.getText()).getStringValue();
        }

        // Unlike the other rule parsers, this method sends no start or end rule event around the
        // declaration.
        handler.namespaceDeclaration(name, node);
    }

    /**
     * Parses the charset token.
     * 
     * @param token The token.
     */
    void parseCharset(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {
         
        // The encoding is taken from the token's own text by cutting a fixed number of characters
        // from each end; the offsets assume the token text has that fixed framing.
        String encoding = Strings.substring(token.getText(), 10, token.getText().length() - 12);
        handler.charset(encoding);
        // endRule follows the charset call directly; no start event is sent for this rule.
        handler.endRule();    
    }

    /**
     * Parses the import.
     * 
     * @param token The token.
     */
    void parseImport(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {
        
        // url stays null if no string or uri child is found, and is then passed on as null.
        String url = null;
        List mediums = new List();
        // The iterator is given the kind set 22, 98 and 100 to control which children it yields;
        // the switch below acts only on kinds 105, 113, 68 and 0.
        TokenIterator iterator
                = new TokenIterator(token, TokenKindSet.of(22, 98, 100));
        
        while (iterator.hasNext()) {
            com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode dt = iterator.nextNode();
            switch (dt.getKind()) {
                // A kind 105 string and a kind 113 uri both set url; when both appear, the later
                // one wins.
                case 105:
                    url = TermFactory.createString(null, dt.getText()).getStringValue();
                    break;
                case 113:
                    url = TermFactory.createUri(null, dt).getStringValue();
                    break;
                case 68:
                    // Unlike parseRules, a null query result is added to the list as it is.
                    MediaQueryParser query = new MediaQueryParser();
                    MediaQuery qf = query.parse(dt);
                    mediums.addItem(qf);
                    break;
                case 0:
                    // An error child stops the import before any handler event is sent, so no rule
                    // is started or left open.
                    reportException(ExceptionFactory.create(token.getText()));
                    return;
            }
        }

        // An import is only allowed after charset and other import rules
        CSSRuleList sheetEntries = ((CSSStyleSheetImpl) ((DefaultDocumentHandler) handler).getStyleSheet()).getCssRules();
        // Each existing rule is checked and the first rule of another type rejects this import;
        // the import event is then never sent and nothing is loaded.
        if (sheetEntries.getLength() != 0) {
            Iterator ruleIterator = sheetEntries.iterator();
            while (ruleIterator.hasNext()) {
                CSSRule rule = (CSSRule) ruleIterator.next();
                if (3 != rule.getType() && 2 != rule.getType()) {
                    reportException(ExceptionFactory.create(Strings.format("Invalid @import position at line {0}.", new Object[]{token.getLine()})));
                    return;
                }
            }
        }

        // The import event is sent before loading, so the rule exists on the sheet even when the
        // resource comes back empty.
        handler.importStyle(url, mediums);
        // The resource is fetched synchronously through the engine's configured loader, using the
        // url as given.
        ResourceResponse response = context.getConfiguration().getResourceLoader().load(context, new ResourceRequest(url));

        // A null or zero-length body skips the nested parse, but endRule is still called below.
        if (response.getContent() != null && response.getContent().length != 0) {            
            MemoryStream stream = new MemoryStream(response.getContent());            
            try {                
                // The imported content is parsed by a separate parser built from the engine and the
                // same browsing context. Any imports inside it are handled recursively by that parser.
                CssParser parser = new CssParser(context, environment);
                // The nested parser has its own DefaultDocumentHandler, so the imported rules go
                // into a separate sheet and not into the one being built here.
                CSSStyleSheetImpl nestedSheet = (CSSStyleSheetImpl) parser.parse(stream);
                nestedSheet.setHref(url);
                handler.importStyleSheet(nestedSheet);
            } finally {
                // The memory stream is disposed even if nested parsing or attaching the sheet
                // throws.
                stream.dispose();
            }
        }

        handler.endRule();
    }

    /**
     * Parses a rule with an optional selector and declaration blocks.
     * 
     * @param token The token.
     */
    void parseFontFace(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {

        // startPage opens the rule before the children are read; the selector, if any, is attached
        // after the declarations have been parsed.
        handler.startPage();

        SimpleSelector selector = null;
        int i = 0;
        // getChildCount is read again on each pass because parseSimpleSelector can move later
        // siblings into a childless kind 90 child, which shortens this node.
        while (i < token.getChildCount()) {
            com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode dt = token.getChild(i++);
            switch (dt.getKind()) {
                case 45:
                case 90: {
                    // Kind 45 and kind 90 children fold into one selector, each one combined with
                    // what was built so far.
                    selector = parseSimpleSelector(dt, selector);
                    break;
                }
                case 101:
                    this.parseDeclarations(dt);
                    break;
                default:
                    reportError(Strings.format("Unexpected token type '{0}'.", new Object[]{GrammarParser.getTokenNames()[token.getKind()]}));
                    break;
            }
        }

        // setSelectors is called only when a selector was found; otherwise the rule keeps whatever
        // selector state the handler gives it by default.
        if (selector != null) {
            handler.setSelectors(new Selector[]{selector});
        }

        handler.endRule();   
    }

    /**
     * Parses the given token as a comment.
     * 
     * @param token The token.
     */
    void parseComment(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {
        
        TextBuilder sb = new TextBuilder();
        
        // A comment with no children uses its own value; otherwise the values of all children are
        // joined in order without separators.
        if (token.getChildCount() == 0) {
            String value = token.getValue();
            sb.append(value);
        } else {            
            int i = 0;
            while (i < token.getChildCount()) {
                com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode c = token.getChild(i++);
                String value = c.getValue();                
                sb.append(value);
            }
        }        
        handler.comment(sb.toString());
        // The comment is sent and closed at once; no start event precedes it.
        handler.endRule();    
    }

    /**
     * Parses a selector rule with its declaration block.
     * 
     * @param token The token.
     */
    void parseSelector(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {
        
        List selectors = new List();
        // Child 0 is always the first selector expression, and the loop starts at child 1, so the
        // node needs at least two children: child 1 is read before the loop condition is checked.
        SimpleSelector selector = parseSelectorExpression(token.getChild(0));
        com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode dt;
        com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode declarations = null;
        int i = 1;
       
        boolean hit = false;
        do {
            dt = token.getChild(i);
            // Combinator kinds 89, 30, 19 and 5 consume the next child as the right-hand
            // expression and wrap the current selector. For children [E0, 30, E1, 101], the loop
            // builds a descendant selector of E0 and E1, then stops at the declaration block.
            switch (dt.getKind()) {
                case 89: {
                    i++;
                    dt = token.getChild(i);
                    selector = selectorFactory.createDirectAdjacentSelector(selector, parseSelectorExpression(dt));
                    break;
                }
                case 30: {
                    i++;
                    dt = token.getChild(i);
                    selector = selectorFactory.createDescendantSelector(selector, parseSelectorExpression(dt));
                    break;
                }
                case 19: {
                    i++;
                    dt = token.getChild(i);
                    selector = selectorFactory.createChildSelector(selector, parseSelectorExpression(dt));
                    break;
                }
                case 5: {
                    i++;
                    dt = token.getChild(i);
                    selector = selectorFactory.createSiblingSelector(selector, parseSelectorExpression(dt));
                }
                break;
                // A kind 99 child closes the current selector, adds it to the list, and starts a
                // new one parsed from that same child, so each kind 99 adds one more selector to
                // the group.
                case 99:
                    selectors.addItem(selector);
                    selector = parseSelectorExpression(dt);
                    break;
                case 56:
                case 0:
                    // An error here propagates to parseStylesheet, which reports it; no handler
                    // event has been sent yet for this rule, so nothing is left open.
                    throw new CssParseException(dt.getText()); //Error
                // The first declaration block ends the loop; any children after it are ignored.
                case 101:
                    declarations = dt;
                    hit = true;
                    break;
            }

            // This also steps past the expression consumed by a combinator case, so the next pass
            // reads the next combinator or separator.
            i++;
        } while (i < token.getChildCount() && !hit);
        
        
        // The rule is started only after all selectors are built, so a selector failure above
        // never leaves a half-open rule.
        handler.startSelector();
        // The last selector in progress is never added inside the loop, so it is appended here
        // before the list is handed to the handler.
        selectors.addItem(selector);
        handler.setSelectors((Selector[]) selectors.toArray(new Selector[0]));

        // A rule without a declaration block is still opened and closed, with selectors but no
        // properties.
        if (declarations != null) {
            this.parseDeclarations(declarations);
        }

        handler.endRule();
    }

    /**
     * Parses the given token as a block of declarations.
     * 
     * @param token The token.
     */
    void parseDeclarations(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {

        for (int i = 0, n = token.getChildCount(); i < n; i++) {
            com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode c = token.getChild(i);
            // An error child ends the whole block after one report, so later declarations are
            // dropped. Children [29, 0, 29] yield one property, while [29, 5, 29] yield two
            // properties and one error.
            if (c.getKind() == 0) {
                reportError(Strings.format("Unexpected token type '{0}'.", new Object[]{c.getText()}));
                return;
            }
            // Any other unexpected kind is reported and skipped, and parsing continues with the
            // next child.
            if (c.getKind() != 29) {
                reportError(Strings.format("Unexpected token type '{0}'.", new Object[]{GrammarParser.getTokenNames()[c.getKind()]}));
            } else {
                parseDeclaration(c);
            }            
        }
    }

    /**
     * Parses the given token as a declaration token.
     * 
     * @param token The token.
     */
    void parseDeclaration(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {

        boolean important = false;
        ValueTerm value = null;

        // A declaration needs at least a name and a value list, so zero or one child is rejected.
        if (token.getChildCount() <= 1) {
            reportError("Invalid property declaration.");
            return;
        }

        int i = 0;
        com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode dt = token.getChild(i);
        
        // An optional leading kind 117 child is skipped before the priority and name are looked
        // for.
        if (dt.getKind() == 117) {
            dt = token.getChild(++i);
        }
        
        // A kind 39 child carries the priority word in its first child, compared
        // case-insensitively; any word other than important drops the whole declaration.
        if (dt.getKind() == 39) {
            if (!"important".equals(Strings.toLowerInvariant(dt.getChild(0).getText()))) {
                reportError(Strings.format("Undefined rule !'{0}'", new Object[]{dt.getChild(0).getText()}));
                return;
            }
            
            important = true;
            dt = token.getChild(++i);
        }
        
        if (dt.getKind() == 45) {
            
            // The name comes from the identifier token's value and not its raw text, and the cast
            // requires child i to be a TokenNode holding an IdentifierToken.
            String name = ((com.belvovio.parser.internal.html.rendering.engine.internal.grammar.IdentifierToken) ((com.belvovio.parser.internal.html.rendering.engine.internal.syntax.TokenNode) dt).getToken()).getValue();
            dt = token.getChild(++i);
            // The value list must be kind 116; otherwise the declaration is reported and dropped.
            if (dt.getKind() == 116) {
                try {
                    for (int j = 0, n = dt.getChildCount(); j < n; j++) {
                        com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode vc = dt.getChild(j);
                        // Each term is chained to the previous one, so after the loop value points
                        // at the last term; for "1px solid red", three linked terms result.
                        value = parseValueTerm(vc, value);
                    }

                    if (value != null) {
                        // Rewinds from the last term to the head of the chain; a single-term value
                        // has no previous term and is kept as it is.
                        if (value.getPrevious() != null) {
                            value = value.getFirst();
                        }
                    }

                    AliasMode specificity = AliasMode.DEFAULT;
                    String[] result = new String[1];
                    // An alias lookup may replace the property name before it reaches the handler;
                    // the one-element array carries the replacement out.
                    if (PropertyAliases.tryGetAlias(name, new AliasMode[]{specificity}, result)) {
                        name = result[0];
                    }

                    currentHandler.property(name, value, important);
                } catch (CssParseException e) {
                    // Parse exceptions are rethrown so that parseStylesheet reports them and skips
                    // the rest of the enclosing rule; other CSS exceptions only drop this one
                    // declaration.
                    throw e;
                } catch (CssException e) {
                    reportException(e);
                }
            } else {
                reportError(Strings.format("Unexpected token type '{0}'.", new Object[]{GrammarParser.getTokenNames()[token.getKind()]}));
            }
            
        } else {
            reportError(Strings.format("Unexpected token type '{0}'.", new Object[]{GrammarParser.getTokenNames()[dt.getKind()]}));
        }
    }

    /**
     * Parses the given token as a value term.
     * 
     * @param token The token.
     * @param previous The previous value term.
     * @return The value term if successfully parsed.
     */
    ValueTerm parseValueTerm(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token, ValueTerm previous) {

        // The cast requires every value child to be a TokenNode; a node without a token is
        // rejected as unexpected.
        com.belvovio.parser.internal.html.rendering.engine.internal.input.Token term = ((com.belvovio.parser.internal.html.rendering.engine.internal.syntax.TokenNode) token).getToken();
        if (term == null) {
            throw ExceptionFactory.unexpectedToken(token.getKind(), token.getText());
        }

        // For identifier tokens the decoded value is used; other tokens use their raw text.
        com.belvovio.parser.internal.html.rendering.engine.internal.grammar.IdentifierToken st = TypeOps.safeCast(term, com.belvovio.parser.internal.html.rendering.engine.internal.grammar.IdentifierToken.class);

        String str;
        if (st != null) {
            str = st.getValue();
        } else {
            str = term.getText();
        }

        // Each kind maps to one TermFactory call that links the new term after previous. Kind 22
        // always becomes a "," term, so separators stay in the chain in their positions.
        switch (token.getKind()) {
            case 22:
                return TermFactory.createTerm(previous, (short) 0, ",");
            case 87:
            case 31:
            case 79:
                return TermFactory.createNumber(previous, token);
            case 44:
                return TermFactory.createHash(previous, token);
            case 63:
                return TermFactory.createFromNode(previous, token);
            case 88:
                return TermFactory.createTerm(previous, (short) 1, str);
            case 103:
                return TermFactory.createTerm(previous, (short) 4, str);
            case 69:
                return TermFactory.createTerm(previous, (short) 2, str);
            case 45:
                // Both the raw text length and the value must match, so an identifier whose raw
                // text is longer than seven characters becomes a plain identifier even if its
                // value reads inherit.
                if (token.getText().length() == 7 && "inherit".equals(str)) {
                    return TermFactory.createTerm(previous, (short) 12, "inherit");
                }

                return TermFactory.createIdentifier(previous, str);
            case 42:
                // Function tokens recurse through parseFunctionValue, which parses the arguments
                // as their own chain before linking the function term after previous.
                return this.parseFunctionValue(token, previous);
            case 105:
                return TermFactory.createString(previous, str);
            case 113:
                return TermFactory.createUri(previous, token);
            case 0:
                // An error token raises a parse exception, which parseDeclaration rethrows instead
                // of dropping just the declaration.
                throw new CssParseException(token.getText());
            default:
                throw ExceptionFactory.unexpectedToken(token.getKind(), token.getText());
        }
    }

    /**
     * Parses the given token as a function value term.
     * 
     * @param token The token.
     * @param previous The previous value term.     
     * @return The function value term if successfully parsed.
     */
    ValueTerm parseFunctionValue(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token, ValueTerm previous) {
        
        // The function name is the token's full text; it must not be empty, and a name starting
        // with r needs at least two characters because charAt(1) is read.
        String funcName = token.getText();
        ValueTerm end = null;

        // Only child 0 is read as the argument list; a function with no children gets a null
        // argument chain.
        if (token.getChildCount() != 0) {
            com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode args = token.getChild(0);
            end = parseFunctionArguments(args);
        }

        // The first two characters narrow the candidates cheaply before the full comparison with
        // Strings.equals.
        switch (funcName.charAt(0)) {
            case 'r':
            case 'R':
                switch (funcName.charAt(1)) {
                    case 'g':
                    case 'G':
                        // A name that matches rgb( or rect( gets a dedicated function term type
                        // code; any other name falls through to a generic function term that keeps
                        // its name.
                        if (Strings.equals(funcName, "rgb(", (short) 3)) {
                            return TermFactory.createFunctionTerm(previous, (short) 27, end);
                        }
                        break;
                    case 'e':
                    case 'E':
                        if (Strings.equals(funcName, "rect(", (short) 3)) {
                            return TermFactory.createFunctionTerm(previous, (short) 38, end);
                        }
                        break;
                }
                break;
        }

        return TermFactory.createFunction(previous, funcName, end);

    }

    /**
     * Parses the given token as a single or a list of function arguments.
     * 
     * @param token The token.    
     * @return The created value of the arguments.
     */
    ValueTerm parseFunctionArguments(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {

        // The argument node must be a value list of kind 116; anything else throws.
        if (token.getKind() != 116) {
            throw ExceptionFactory.unexpectedToken(token.getKind(), token.getText());
        }

        ValueTerm result = null;
        int index = 0;

        // Arguments are chained like declaration values, with commas kept as "," terms; for
        // children [1, ",", 2], three linked terms result.
        while (index < token.getChildCount()) {
            com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode term = token.getChild(index++);
            result = parseValueTerm(term, result);
        }

        // Returns the head of the chain, or null for an empty list.
        return result != null ? result.getFirst() : null;
    }

    //End General Parse Methods
    //#region Selector Parse Methods
    /**
     * Parses the child tokens of the root, starting at the given offset, into one selector.
     * 
     * @param root The root token.
     * @param offset The offset to start.
     * @return The selector.
     */
    SimpleSelector parseSelectorTokens(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode root, int offset) {
        
        // The child at offset starts a new chain, and every later child is folded in by
        // parseSimpleSelector. getChildCount is read on each pass because a kind 90 child can
        // absorb the siblings that follow it.
        SimpleSelector sel = parseSimpleSelector(root.getChild(offset++), null);
        
        while (offset < root.getChildCount()) {
            com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode dt = root.getChild(offset++);
            sel = parseSimpleSelector(dt, sel);
        }
        
        return sel;
    }

    /**
     * Parses the child tokens of the root into one selector.
     * 
     * @param root The root token.
     * @return The selector chain.
     */
    SimpleSelector parseSelectorExpression(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode root) {

        // An error node is rejected before any child is read, as a SelectorException that
        // parseStylesheet reports.
        if (root.getKind() == 0) {
            throw new SelectorException(root.getText());
        }

        SimpleSelector primaryselector = parseSimpleSelector(root.getChild(0), null);

        // A single child is returned directly without entering the fold loop.
        if (root.getChildCount() == 1) {
            return primaryselector;
        }

        int i = 1;                
        // Each further child is combined with the selector built so far, so [E, .a, :hover]
        // becomes one compound chain.
        while (i < root.getChildCount()) {
            com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode dt = root.getChild(i++);       
            primaryselector = parseSimpleSelector(dt, primaryselector);
        }

        return primaryselector;
    }

    /**
     * Parses the token as a simple selector.
     * 
     * @param token The token.
     * @param previous The previous selector.
     * @return The selector.
     */
    SimpleSelector parseSimpleSelector(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token, SimpleSelector previous) {
        
        SimpleSelector item = null;
        Condition condition = null;

        // Each case sets either item, a selector to combine with previous, or condition, a test to
        // attach to previous; the tail of the method does the combining.
        switch (token.getKind()) {
            case 45:
                item = selectorFactory.createElementSelector(null, com.belvovio.parser.internal.html.rendering.engine.internal.grammar.IdentifierToken.getIdentifier(token));
                break;
            case 90:
                // Without own children, the following siblings become the children of this token
                if (token.getChildCount() == 0) {
                    // The siblings after this token are moved into it one by one; startIndex stays
                    // fixed because each removal shifts the next sibling into that slot. With
                    // parent [A, P, B, C] and P at index 1, the parent becomes [A, P] and P gets
                    // [B, C].
                    int startIndex = token.getIndex() + 1;
                    com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode root = token.getParent();
                    while (startIndex < root.getChildCount()) {
                        com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode amt = root.getChild(startIndex);
                        root.removeChildAt(startIndex);
                        token.addChild(amt);
                    }
                }

                // The name may be preceded by a token of kind 117
                int index = 0;
                if (token.getChild(index).getKind() == 117) index++;

                String name = token.getChild(index).getText();

                AliasMode specificity = AliasMode.DEFAULT;
                String[] result = new String[1];
                // The pseudo name goes through the same alias lookup as property names before it
                // is matched.
                if (PropertyAliases.tryGetAlias(name, new AliasMode[]{specificity}, result)) {
                    name = result[0];
                }

                // index now points at the first argument child, which the dir( and not( cases
                // read.
                index++;
                // The span between start and end is clamped: values above 2 or at most 0 become 1,
                // so only 1 or 2 reach the switch; a span of 5 is handled as 1.
                int arguments = token.getEnd() - token.getStart();
                if (arguments > 2 || arguments <= 0) {
                    arguments = 1;
                }

                switch (arguments) {
                    case 2:
                        // With a span of 2, every name becomes a pseudo-element selector, except
                        // the name at position 12 of the table, lang(, which throws.
                        switch (pseudoClassNames.indexOf(Strings.toLowerInvariant(name))) {
                            case 12:
                                throw new SelectorException(name);
                            default:
                                item = selectorFactory.createPseudoElementSelector(null, name);
                                break;
                        }
                        break;
                    case 1:
                        // The position of the lower-cased name in pseudoClassNames picks the case;
                        // function names include their opening parenthesis in the table, so the
                        // token text must include it too to match.
                        switch (pseudoClassNames.indexOf(Strings.toLowerInvariant(name))) {
                            case 0:
                                condition = pseudoClassFactory.createFirstChildCondition();
                                break;
                            case 1:
                                condition = pseudoClassFactory.createLastChildCondition();
                                break;
                            case 2:
                                condition = pseudoClassFactory.createOnlyChildCondition();
                                break;
                            case 3:
                                condition = pseudoClassFactory.createFirstOfTypeCondition();
                                break;
                            case 4:
                                condition = pseudoClassFactory.createLastOfTypeCondition();
                                break;
                            case 5:
                                condition = pseudoClassFactory.createOnlyOfTypeCondition();
                                break;
                            case 6:
                                condition = pseudoClassFactory.createRootCondition();
                                break;
                            case 7:
                                condition = pseudoClassFactory.createLinkCondition();
                                break;
                            case 8:
                                // The four nth cases share parseNthExpression, which reads the
                                // argument from the token's children after the name.
                                condition = pseudoClassFactory.createNthChildCondition(parseNthExpression(token));
                                break;
                            case 9:
                                condition = pseudoClassFactory.createNthLastChildCondition(parseNthExpression(token));
                                break;
                            case 10:
                                condition = pseudoClassFactory.createNthOfTypeCondition(parseNthExpression(token));
                                break;
                            case 11:
                                condition = pseudoClassFactory.createNthLastOfTypeCondition(parseNthExpression(token));
                                break;
                            case 12: {
                                IGenericList<String> langs = new List<String>();
                                // Language arguments start at child 1, which assumes the name is
                                // child 0 with no kind 117 prefix.
                                int i = 1;
                                while (i < token.getChildCount()) {
                                    com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode lt = token.getChild(i++);
                                    if (lt.getKind() == 22) {
                                        // Commas between the languages are skipped
                                        continue;
                                    }

                                    langs.addItem(lt.getText());
                                }

                                condition = pseudoClassFactory.createLangCondition(langs);
                            }
                            break;
                            case 13: {   
                                // The negated selector is built from the children after the name,
                                // and the condition is created before the checks so its CSS text
                                // can go into the exception message.
                                SimpleSelector notSelector = parseSelectorTokens(token, index);
                                condition = pseudoClassFactory.createNotCondition(notSelector);
                                // A negated selector of type 9 is rejected, and so is a
                                // conditional selector of type 0 whose condition is itself a
                                // NegativeCondition.
                                if (notSelector.getSelectorType() == 9) throw new SelectorException(condition.getCssText());
                                if (notSelector.getSelectorType() == 0 && TypeOps.isInstance(((ConditionalSelector) notSelector)
                                            .getCondition(), NegativeCondition.class))
                                    throw new SelectorException(condition.getCssText());                              
                            }
                            break;
                            case 14:
                                condition = pseudoClassFactory.createEnabledCondition();
                                break;
                            case 15:
                                condition = pseudoClassFactory.createDisabledCondition();
                                break;
                            case 16:
                                condition = pseudoClassFactory.createCheckedCondition();
                                break;
                            case 17:
                                condition = pseudoClassFactory.createIndeterminateCondition();
                                break;
                            case 18:
                                condition = pseudoClassFactory.createValidCondition();
                                break;
                            case 19:
                                condition = pseudoClassFactory.createInvalidCondition();
                                break;
                            case 20:
                                condition = pseudoClassFactory.createRequiredCondition();
                                break;
                            case 21:
                                condition = pseudoClassFactory.createOptionalCondition();
                                break;
                            case 22:
                                condition = pseudoClassFactory.createInRangeCondition();
                                break;
                            case 23:
                                condition = pseudoClassFactory.createOutOfRangeCondition();
                                break;
                            case 24:
                                condition = pseudoClassFactory.createReadOnlyCondition();
                                break;
                            case 25:
                                condition = pseudoClassFactory.createReadWriteCondition();
                                break;
                            case 26:
                                // The direction is the text of the first child after the name.
                                String d = token.getChild(index).getText();
                                condition = pseudoClassFactory.createDirCondition(d);
                                break;
                            case 27:
                                condition = pseudoClassFactory.createEmptyCondition();
                                break;
                            default:
                                // Names in the table without their own case, and names not in it,
                                // become pseudo-element selectors.
                                item = selectorFactory.createPseudoElementSelector(null, name);
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 11:
                // Attribute selectors are parsed by parseAttributeSelector and attached as a
                // condition.
                condition = parseAttributeSelector(token);
                break;
            case 20:
                condition = pseudoClassFactory.createClassCondition(null, com.belvovio.parser.internal.html.rendering.engine.internal.grammar.IdentifierToken.getClassName(token));
                break;
            case 44:
                condition = pseudoClassFactory.createIdCondition(null, com.belvovio.parser.internal.html.rendering.engine.internal.grammar.IdentifierToken.getHashName(token));
                break;

            case 33:
                // Type selector, optionally preceded by a namespace prefix
                {
                    int i = 0;
                    String ns = null;
                    com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode s = token.getChild(i);
                    // A kind 78 prefix sets the namespace: an empty string when the prefix node
                    // has no child, otherwise the identifier of its first child; the type name is
                    // then read from the next child.
                    if (s.getKind() == 78) {
                        ns = s.getChildCount() == 0 ? Strings.EMPTY
                                : com.belvovio.parser.internal.html.rendering.engine.internal.grammar.IdentifierToken.getIdentifier(s.getChild(0));
                        s = token.getChild(++i);
                    }
                    // Kind 8 gives a universal selector and any other kind an element selector,
                    // both carrying the namespace, which stays null when there is no prefix.
                    if (s.getKind() == 8) {
                        item = selectorFactory.createUniversalSelector(ns);                        
                    } else {
                        item = selectorFactory.createElementSelector(ns, com.belvovio.parser.internal.html.rendering.engine.internal.grammar.IdentifierToken.getIdentifier(s));                        
                    }
                }
                break;
        }

        // A new selector is combined with the chain so far; the first selector in a chain is
        // returned as it is.
        if (item != null) {
            if (previous == null) {
                return item;
            }
            return selectorFactory.createCompoundSelector(previous, item);           
        }

        if (condition != null) {
            // A condition with nothing before it is attached to an any-node selector, so a lone
            // ".a" still yields a complete selector.
            if (previous == null) {
                previous = selectorFactory.createAnyNodeSelector();
            }
            return selectorFactory.createConditionalSelector(previous, condition);            
        }

        // Kinds with no case leave the chain unchanged.
        return previous;

    }

    /**
     * Parses the given token as an attribute selector.
     * 
     * @param token The token.
     */
    Condition parseAttributeSelector(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {
        
        String ns = null;
        int i = 0;
        // An optional kind 78 prefix sets the namespace, which is empty when the prefix node has
        // no child; i then points at the attribute name.
        if (token.getChild(i).getKind() == 78) {
            ns = token.getChild(i).getChildCount() == 0 ? Strings.EMPTY
                    : token.getChild(i).getChild(0).getText();
            i++;
        }

        String key = token.getChild(i).getText();
        // Only a name after the optional prefix means a presence test; for [ns, key], count 2 and
        // i 1 take this path.
        if (i == token.getChildCount() - 1) {
            return pseudoClassFactory.createAttributeCondition(ns, key);
        }
        
        // Name, operator and value: for [key, op, value], i is 0 and the count is 3. The value
        // goes through createString like a declaration string before use.
        if (i == token.getChildCount() - 3) {
            String value = TermFactory.createString(null, token.getChild(i + 2).getText()).getStringValue();
            switch (token.getChild(i + 1).getKind()) {
                case 104:
                    return pseudoClassFactory.createPrefixAttributeCondition(ns, key, value);
                case 49:
                    return pseudoClassFactory.createIncludesAttributeCondition(ns, key, value);
                case 34:
                    return pseudoClassFactory.createSuffixAttributeCondition(ns, key, value);
                case 24:
                    return pseudoClassFactory.createSubstringAttributeCondition(ns, key, value);
                case 35:
                    return pseudoClassFactory.createAttributeValueCondition(ns, key, value);
                case 28:
                    return pseudoClassFactory.createDashMatchAttributeCondition(ns, key, value);
                default:
                    throw ExceptionFactory.unexpectedOperator(token.getChild(i + 1));
            }
        }

        // Any other child count is rejected, with the token's value as the message.
        throw new CssParseException(token.getValue());
    }

    //End Selector Parse Methods    
    private static com.belvovio.parser.internal.html.rendering.engine.internal.nth.NthExpression parseNthExpression(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {
       
        // With exactly two children, the text of child 1 is the whole expression; otherwise the
        // string forms of all children after the name are joined and parsed as one.
        if (token.getChildCount() == 2) {
            return com.belvovio.parser.internal.html.rendering.engine.internal.nth.NthExpression.parse(token.getChild(1).getText());            
        } else {
            int index = 1;
            TextBuilder sb = new TextBuilder();
            while (index < token.getChildCount()) {                
                com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode tokenStream = token.getChild(index++);
                sb.appendObject(tokenStream);
            }

            return com.belvovio.parser.internal.html.rendering.engine.internal.nth.NthExpression.parse(sb.toString());            
        }

    }

    boolean isErrorToken(com.belvovio.parser.internal.html.rendering.engine.internal.syntax.ParseNode token) {
        // Only a root of kind 57 counts as an error here; it is reported as an invalid character,
        // and parseStylesheet then skips the whole tree.
        if (token.getKind() == 57) {
            reportInvalidCharacter(token.getText());
            return true;
        }
        return false;
    }

    /**
     * Pseudo-class and pseudo-element names; the position of a name selects its case in parseSimpleSelector.
     */
    private final static com.belvovio.parser.internal.html.rendering.engine.internal.runtime.StringSwitchMap pseudoClassNames = new com.belvovio.parser.internal.html.rendering.engine.internal.runtime.StringSwitchMap(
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
}
