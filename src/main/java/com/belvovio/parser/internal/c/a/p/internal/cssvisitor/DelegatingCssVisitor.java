/*
 * Forwards every visit callback, with the same arguments, to a second visitor. A subclass can
 * override one hook, do its own work and call super so the wrapped visitor still sees the full
 * event stream. The wrapped visitor serves twice: passed to the base constructor it becomes the
 * character sink, and kept in delegate2 it receives the hooks. Characters written here therefore
 * reach that visitor's write, which in the base forwards on to its own writer, forming a chain.
 * All 29 base hooks are overridden, so none falls back to the empty base bodies.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssvisitor;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSCharsetRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSCounterStyleRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSFontFaceRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSImportRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSKeyframeRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSKeyframesRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSMediaRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSPageRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSRuleList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSStyleRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSUnknownRule;
import com.belvovio.parser.internal.c.a.p.internal.values.CssBlock;
import com.belvovio.parser.internal.c.a.p.internal.values.CssCustomIdentValue;
import com.belvovio.parser.internal.c.a.p.internal.values.CssGroup;
import com.belvovio.parser.internal.c.a.p.internal.values.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.context.VisitContext;

/**
 * Not abstract, so it can serve unchanged as a pure pass-through. Its protected constructor limits
 * creation to this package and to subclasses.
 */
public class DelegatingCssVisitor extends AbstractCssVisitor {
    /**
     * The same object as the base writer, kept under the visitor type so the hooks can be called
     * on it. The base field is private and typed as TextWriter, which has no hooks.
     */
    private final AbstractCssVisitor delegate2;

    /**
     * The delegate must not be null: the base stores it as the writer, and every hook here
     * dereferences it.
     */
    protected DelegatingCssVisitor(AbstractCssVisitor delegate) {
        super(delegate);
        this.delegate2 = delegate;
    }

    /**
     * An override that calls super keeps the wrapped visitor informed. One that skips super hides
     * this event from it and from everything further down the chain.
     */
    @Override
    public void enterStyleSheet(ICSSStyleSheet styleSheet, VisitContext context) {

        this.delegate2.enterStyleSheet(styleSheet, context);
    }

    /**
     * Where an override places its super call decides whether the wrapped visitor sees the leave
     * event before or after the override's own work.
     */
    @Override
    public void leaveStyleSheet(ICSSStyleSheet styleSheet, VisitContext context) {
        this.delegate2.leaveStyleSheet(styleSheet, context);
    }

    /**
     * The length is passed through untouched, so the wrapped visitor receives the same count the
     * caller supplied.
     */
    @Override
    public void enterRuleList(ICSSRuleList ruleList, int length, VisitContext context) {
        this.delegate2.enterRuleList(ruleList, length, context);
    }

    @Override
    public void leaveRuleList(ICSSRuleList ruleList, int length, VisitContext context) {
        this.delegate2.leaveRuleList(ruleList, length, context);
    }

    /**
     * Charset, counter-style, import and unknown rules each produce a single enter call, with no
     * closing event to pair it with.
     */
    @Override
    public void enterCharsetRule(ICSSCharsetRule charsetRule, VisitContext context) {
        this.delegate2.enterCharsetRule(charsetRule, context);
    }

    @Override
    public void enterCounterStyleRule(ICSSCounterStyleRule counterStyleRule, VisitContext context) {
        this.delegate2.enterCounterStyleRule(counterStyleRule, context);
    }

    @Override
    public void enterFontFaceRule(ICSSFontFaceRule fontFaceRule, VisitContext context) {
        this.delegate2.enterFontFaceRule(fontFaceRule, context);
    }

    @Override
    public void leaveFontFaceRule(ICSSFontFaceRule fontFaceRule, VisitContext context) {
        this.delegate2.leaveFontFaceRule(fontFaceRule, context);
    }

    @Override
    public void enterImportRule(ICSSImportRule importRule, VisitContext context) {
        this.delegate2.enterImportRule(importRule, context);
    }

    @Override
    public void enterKeyframesRule(ICSSKeyframesRule keyframesRule, VisitContext context) {
        this.delegate2.enterKeyframesRule(keyframesRule, context);
    }

    @Override
    public void leaveKeyframesRule(ICSSKeyframesRule keyframesRule, VisitContext context) {
        this.delegate2.leaveKeyframesRule(keyframesRule, context);
    }

    @Override
    public void enterKeyframeRule(ICSSKeyframeRule keyframeRule, VisitContext context) {
        this.delegate2.enterKeyframeRule(keyframeRule, context);
    }

    @Override
    public void leaveKeyframeRule(ICSSKeyframeRule keyframeRule, VisitContext context) {
        this.delegate2.leaveKeyframeRule(keyframeRule, context);
    }

    @Override
    public void enterMediaRule(ICSSMediaRule mediaRule, VisitContext context) {
        this.delegate2.enterMediaRule(mediaRule, context);
    }

    @Override
    public void leaveMediaRule(ICSSMediaRule mediaRule, VisitContext context) {
        this.delegate2.leaveMediaRule(mediaRule, context);
    }

    @Override
    public void enterPageRule(ICSSPageRule pageRule, VisitContext context) {
        this.delegate2.enterPageRule(pageRule, context);
    }

    @Override
    public void leavePageRule(ICSSPageRule pageRule, VisitContext context) {
        this.delegate2.leavePageRule(pageRule, context);
    }

    @Override
    public void enterStyleRule(ICSSStyleRule styleRule, VisitContext context) {
        this.delegate2.enterStyleRule(styleRule, context);
    }

    @Override
    public void leaveStyleRule(ICSSStyleRule styleRule, VisitContext context) {
        this.delegate2.leaveStyleRule(styleRule, context);
    }

    @Override
    public void enterUnknownRule(ICSSUnknownRule unknownRule, VisitContext context) {
        this.delegate2.enterUnknownRule(unknownRule, context);
    }

    /**
     * The int argument is forwarded as an opaque value; nothing here reads it.
     */
    @Override
    public void enterStyleDeclaration(ICSSStyleDeclaration styleDeclaration, int value, VisitContext context) {
        this.delegate2.enterStyleDeclaration(styleDeclaration, value, context);
    }

    @Override
    public void leaveStyleDeclaration(ICSSStyleDeclaration styleDeclaration, int value, VisitContext context) {
        this.delegate2.leaveStyleDeclaration(styleDeclaration, value, context);
    }

    @Override
    public void enterValueList(CSSValueList valueList, int length, VisitContext context) {
        this.delegate2.enterValueList(valueList, length, context);
    }

    @Override
    public void leaveValueList(CSSValueList valueList, int length, VisitContext context) {
        this.delegate2.leaveValueList(valueList, length, context);
    }

    /**
     * Items, blocks, groups and operators likewise arrive as a single enter call with no leave
     * counterpart.
     */
    @Override
    public void enterItem(DxfValueList item, VisitContext context) {
        this.delegate2.enterItem(item, context);
    }

    @Override
    public void enterBlock(CssBlock block, VisitContext context) {
        this.delegate2.enterBlock(block, context);
    }

    @Override
    public void enterGroup(CssGroup group, VisitContext context) {
        this.delegate2.enterGroup(group, context);
    }

    @Override
    public void enterOperator(CssCustomIdentValue symbol, VisitContext context) {
        this.delegate2.enterOperator(symbol, context);
    }

    /**
     * The string is forwarded as the same reference; nothing here copies or alters it.
     */
    @Override
    public void enterString(String string, VisitContext context) {
        this.delegate2.enterString(string, context);
    }
}
