/*
 * Gives every CSS tree-walk callback an empty default and doubles as a character sink. A subclass
 * overrides only the events it needs, and the rest do nothing. Each character written and the
 * encoding query go straight to the wrapped writer, which is the only state the class holds.
 * Container nodes (style sheets, rule lists, rules, declarations and value lists) get paired enter
 * and leave hooks. Charset, counter-style, import and unknown rules, items, blocks, groups,
 * operators and strings get an enter hook only.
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
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.TextWriter;

/**
 * Extending TextWriter lets a visitor be passed wherever a writer is expected, so text produced
 * during a visit lands in the wrapped writer.
 */
public abstract class AbstractCssVisitor extends TextWriter {
    /**
     * Must not be null, since write and getEncoding dereference it without a check; it is set once
     * and never replaced.
     */
    private final TextWriter delegate;

    /**
     * Protected, so only subclasses or code in this package can build one.
     */
    protected AbstractCssVisitor(TextWriter delegate) {
        this.delegate = delegate;
    }

    /**
     * Each hook body is empty, so overriding it is optional and leaving it alone costs nothing.
     */
    public void enterStyleSheet(ICSSStyleSheet styleSheet, VisitContext context) {

    }

    public void leaveStyleSheet(ICSSStyleSheet styleSheet, VisitContext context) {

    }

    /**
     * The length arrives alongside the list; the base body ignores both.
     */
    public void enterRuleList(ICSSRuleList ruleList, int length, VisitContext context) {

    }

    public void leaveRuleList(ICSSRuleList ruleList, int length, VisitContext context) {

    }

    public void enterCharsetRule(ICSSCharsetRule charsetRule, VisitContext context) {

    }

    public void enterCounterStyleRule(ICSSCounterStyleRule counterStyleRule, VisitContext context) {

    }

    public void enterFontFaceRule(ICSSFontFaceRule fontFaceRule, VisitContext context) {

    }

    public void leaveFontFaceRule(ICSSFontFaceRule fontFaceRule, VisitContext context) {

    }

    public void enterImportRule(ICSSImportRule importRule, VisitContext context) {

    }

    public void enterKeyframesRule(ICSSKeyframesRule keyframesRule, VisitContext context) {

    }

    public void leaveKeyframesRule(ICSSKeyframesRule keyframesRule, VisitContext context) {

    }

    public void enterKeyframeRule(ICSSKeyframeRule keyframeRule, VisitContext context) {

    }

    public void leaveKeyframeRule(ICSSKeyframeRule keyframeRule, VisitContext context) {

    }

    public void enterMediaRule(ICSSMediaRule mediaRule, VisitContext context) {

    }

    public void leaveMediaRule(ICSSMediaRule mediaRule, VisitContext context) {

    }

    public void enterPageRule(ICSSPageRule pageRule, VisitContext context) {

    }

    public void leavePageRule(ICSSPageRule pageRule, VisitContext context) {

    }

    public void enterStyleRule(ICSSStyleRule styleRule, VisitContext context) {

    }

    public void leaveStyleRule(ICSSStyleRule styleRule, VisitContext context) {

    }

    public void enterUnknownRule(ICSSUnknownRule unknownRule, VisitContext context) {

    }

    /**
     * The int argument is passed in as is and not interpreted here.
     */
    public void enterStyleDeclaration(ICSSStyleDeclaration styleDeclaration, int value, VisitContext context) {

    }

    public void leaveStyleDeclaration(ICSSStyleDeclaration styleDeclaration, int value, VisitContext context) {

    }

    public void enterValueList(CSSValueList valueList, int length, VisitContext context) {

    }

    public void leaveValueList(CSSValueList valueList, int length, VisitContext context) {

    }

    public void enterItem(DxfValueList item, VisitContext context) {

    }

    public void enterBlock(CssBlock block, VisitContext context) {

    }

    public void enterGroup(CssGroup group, VisitContext context) {

    }

    public void enterOperator(CssCustomIdentValue symbol, VisitContext context) {

    }

    public void enterString(String string, VisitContext context) {

    }

    /**
     * Forwards each single character unchanged, so any buffering or encoding happens in the
     * delegate and not in the visitor.
     */
    @Override
    public void write(char c) {
        this.delegate.write(c);
    }

    /**
     * Reports the wrapped writer's encoding, so callers see the encoding of the place the
     * characters actually go.
     */
    @Override
    public EncodingHelper getEncoding() {
        return delegate.getEncoding();
    }
}
