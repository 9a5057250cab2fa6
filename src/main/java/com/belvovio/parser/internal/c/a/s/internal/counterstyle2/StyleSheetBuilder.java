/*
 * Builds a CSS object model from parser callbacks. Each call that creates a rule asks
 * nodeFactory's factory for it with a numeric type code, the current context and the innermost
 * open rule as parent, then pushes it on nodeStack. endBlock pops the rule and attaches it to the
 * top-level rule list or to an enclosing code-4 media rule. currentDeclaration tracks the block
 * that applyProperty writes into. beginDocument has to run first, since it creates the context
 * that every later call passes to the factory.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.counters.CounterNode;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssContext;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssCounterStyleRule;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssDeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssFontFaceRule;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssMediaRule;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssPageRule;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssRuleList;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counters.ImportRule;
import com.belvovio.parser.internal.c.a.s.internal.counters.MediaQueryList;
import com.belvovio.parser.internal.c.a.s.internal.cssom.CssBlockRule;
import com.belvovio.parser.internal.c.a.s.internal.cssom.CssCharsetRule;
import com.belvovio.parser.internal.c.a.s.internal.cssom.CssGenericRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRuleSet;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.DomFeatureProvider;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.media.MediaQuery;
import com.belvovio.parser.internal.c.a.s.internal.properties.PropertyParser;
import com.belvovio.parser.internal.c.a.s.internal.properties.ShorthandPropertyParser;
import com.belvovio.parser.internal.c.a.s.internal.selectors.Selector2;
import com.belvovio.parser.internal.c.a.s.internal.selectors.SelectorBase2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class StyleSheetBuilder implements StyleSheetHandler {

    /**
     * Holds the rules opened but not yet closed by endBlock; the top of the stack is the parent of
     * each new rule.
     */
    private Stack<CssRule> nodeStack;
    private CssContext currentNode;
    /**
     * Besides collecting errors, this sheet is the property registry that applyProperty looks up
     * by index.
     */
    private CssStyleSheet errorSink;
    /**
     * Stays null until a style, font-face or page block begins; applyProperty writes longhand
     * declarations here.
     */
    private CssDeclarationBlock currentDeclaration;
    private Cell2 nodeFactory;
    private Element2 context;

    public StyleSheetBuilder(Cell2 nodeFactory, CssStyleSheet errorSink, Element2 context) {
        this.nodeFactory = nodeFactory;
        this.errorSink = errorSink;
        this.context = context;
        this.nodeStack = new Stack<CssRule>();
    }

    public final CssRuleSet getCurrentNode() {
        return currentNode;
    }

    public final CssRule peekNode() {
        // An empty stack yields null, so rules created at top level get a null parent.
        if (this.nodeStack.size() == 0) {
            return null;
        }
        return nodeStack.peek();
    }

    public final void pushNode(CssRule p) {
        nodeStack.push(p);
    }

    @Override
    public final void beginDocument() {
        if (context != null) {
            // With a context element, the CssContext is the feature named "all" taken from its
            // owner's path provider; without one, a standalone context is created. Both cases are
            // initialised with the same error sheet and context.
            currentNode = (CssContext) ((DomFeatureProvider) context.getOwner().getPath()).getFeature(StringHelper.EMPTY, "all");
        } else {
            currentNode = new CssContext();
        }
        currentNode.init(errorSink, context);
    }

    @Override
    public final void endDocument() {
    }

    @Override
    public final void beginStyleSheet() {
        pushNode(nodeFactory.getFactory().create((short) 1, currentNode, peekNode()));
        // The new block's attributes become the current declaration block, so properties that
        // follow land in this rule.
        currentDeclaration = (CssDeclarationBlock) ((CounterNode) peekNode()).getAttributes();
    }

    @Override
    public final void endBlock() {
        CssRule p = nodeStack.pop();
        // An empty stack after popping means the rule was top-level, so it joins the context's own
        // rule list.
        if (nodeStack.size() == 0) {
            ((CssRuleList) currentNode.getRuleListWriter()).addRule(p);
        } else {
            CssRule peek = peekNode();
            // Only a code-4 parent receives the child in its rule list; under any other parent the
            // popped rule is not attached here.
            switch (peek.getTypeCode()) {
                case 4:
                    ((CssRuleList) ((CssMediaRule) peek).getRuleList()).addRule(p);
                    break;
                default:
                    break;
            }
        }

        // Only closing a code-1 rule clears currentDeclaration; after a font-face or page block it
        // still refers to that block.
        if (p.getTypeCode() == 1) {
            currentDeclaration = null;
        }
    }

    @Override
    public final void addMedia(IGenericList<MediaQuery> set) {
        CssMediaRule mediaQueryList = (CssMediaRule) nodeFactory.getFactory().create((short) 4, currentNode, peekNode());
        MediaQueryList ruleCollection = mediaQueryList.getMediaList();
        // Each query is copied into the new rule's media list, and the finally block disposes the
        // iterator when it is disposable, even if an add fails.
        Iterator iterator = set.iterator();
        try {
            while (iterator.hasNext()) {
                MediaQuery next = (MediaQuery) iterator.next();
                ruleCollection.add(next);
            }

        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        pushNode(mediaQueryList);
    }

    @Override
    public final void beginFontFace() {
        CssRule node = nodeFactory.getFactory().create((short) 5, currentNode, peekNode());
        // The declaration block is set before the rule is pushed, so the font-face properties go
        // into this rule's own block.
        currentDeclaration = (CssDeclarationBlock) ((CssFontFaceRule) node).getDeclarationBlock();
        pushNode(node);
    }

    @Override
    public final void addAttribute(String name, String value) {
        // The pair goes onto the context's style sheet, not into any declaration block, and
        // nothing is pushed.
        currentNode.getStyleSheet().setProperty(name, value);
    }

    @Override
    public final void addCharset(String charset) {
        // The code-11 rule takes the given string as its name and stays open until endBlock.
        CssCounterStyleRule rule = (CssCounterStyleRule) nodeFactory.getFactory().create((short) 11, currentNode, peekNode());
        rule.setName(charset);
        pushNode(rule);
    }

    @Override
    public final void addImport(String sheet) {
        CssCharsetRule rule = (CssCharsetRule) nodeFactory.getFactory().create((short) 2, currentNode, peekNode());
        rule.setEncoding(sheet);
        pushNode(rule);
    }

    @Override
    public final void addSelectorGroup(String sheet, IGenericList<MediaQuery> set) {
        // The code-3 rule takes the string as its URL and a copy of each media query, with the
        // same iterator disposal as addMedia.
        ImportRule rule = (ImportRule) nodeFactory.getFactory().create((short) 3, currentNode, peekNode());
        rule.setUrl(sheet);
        MediaQueryList ruleCollection = rule.getMediaList();
        Iterator iterator = set.iterator();
        try {
            while (iterator.hasNext()) {
                MediaQuery next = (MediaQuery) iterator.next();
                ruleCollection.add(next);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        pushNode(rule);
    }

    @Override
    public final void beginPageRule() {
        CssBlockRule node = (CssBlockRule) nodeFactory.getFactory().create((short) 6, currentNode, peekNode());
        currentDeclaration = (CssDeclarationBlock) node.getAttributes();
        pushNode(node);
    }

    @Override
    public final void addIdentifier(String name) {
        CssGenericRule styleRule = (CssGenericRule) nodeFactory.getFactory().create((short) 0, currentNode, peekNode());
        styleRule.setCssText(name);
        pushNode(styleRule);
    }

    @Override
    public final void addNode(CssRuleSet node) {
        // Nested rule sets are accepted only while the innermost open rule is an ImportRule.
        ImportRule p = ObjectCasts.castTo(peekNode(), ImportRule.class);

        ((CssContext) node).setParent(currentNode);
        if (p == null) {
            // A rejection is recorded in the error sheet with the open rule's type code and is not
            // thrown.
            errorSink.getErrors().add(new CssException(StringHelper.format("CSS Rule '{0}' is not supported embedded stylesheets.",
                    new Object[]{Short.valueOf(peekNode().getTypeCode())})));
        } else {
            ((CssContext) node).setParentRule(peekNode());
            p.addRule(node);
        }
    }

    @Override
    public final void addChildren(Selector2[] selectorList) {
        CssRule p = peekNode();
        // Selectors go into the content of a code-1 or code-6 rule and are dropped for any other
        // open rule; an empty array changes nothing.
        for (Selector2 s : selectorList) {
            if (p.getTypeCode() == 1) {
                ((CounterNode) p).getContent().add((SelectorBase2) s);
            } else if (p.getTypeCode() == 6) {
                ((CssPageRule) p).getContent().add((SelectorBase2) s);
            }
        }
    }

    @Override
    public final void applyProperty(String name, ComponentValue value, boolean important) {
        // Names are normalised before lookup; -1 means the name is unknown, which is reported
        // through the error sheet and not thrown.
        int nameIndex = errorSink.indexOf(StringHelper.normalize(name));
        if (nameIndex != -1) {
            PropertyParser parser = errorSink.getParser(nameIndex);
            if (!errorSink.isShorthand(nameIndex)) {
                // A longhand is parsed against the registry and added by index with its important
                // flag.
                Value v = parser.parse(value, errorSink);
                // Only a value list may span more than one component value
                if (v.getCssValueType() != 2 && value.getNext() != null) {
                    throw ErrorFactory.propertyNotAllowed(name);
                }
                currentDeclaration.addDeclaration(nameIndex, v, important);
            } else {
                // Shorthand handling is delegated to the ShorthandPropertyParser, which is handed
                // the error sheet, this builder, the value and the important flag.
                ObjectCasts.castTo(parser, ShorthandPropertyParser.class).writeProperty(errorSink, this, value, important);
            }
        } else {
            errorSink.getErrors().add(new CssException(StringHelper.format("Invalid property name '{0}'.", new Object[]{name})));
        }
    }
}
