/*
 * Holds the shared state that rules of one style sheet are built against: a rule list, a value
 * collection, a record stream with a writer on top of it, and references to the owning style sheet
 * and element. The constructor builds the owned objects. initialize and the setters bind the
 * outside references afterwards, so getStyleSheet returns null until initialize runs. Indentation
 * and text output are delegated to the rule list.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRuleSet;
import com.belvovio.parser.internal.c.a.s.internal.css.RuleList;
import com.belvovio.parser.internal.c.a.s.internal.css.ValueRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.DocumentRecordStream;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.RecordBase;

/**
 * Acts as a rule set itself, which is why CssNodeFactory and the rule constructors receive a
 * CssContext as their context argument.
 */
public class CssContext
        implements CssRuleSet {
    private CssRuleSet parentRule;

    private String selector;

    private CssStyleSheet styleSheet;

    private String ownerText;

    private Element2 styleSheetParent;

    private CssRule nextRule;

    public CssContext() {
        // The no-argument form is the same as an indent level of zero.
        this(0);
    }

    public CssContext(int indentLevel) {
        // The rule list is given this context, so rules it holds can reach the style sheet through
        // it.
        this.ruleList = new CssRuleList(this);
        this.valueRecords = new RuleCollection();
        // The stream must exist before the text writer, because the writer is constructed over it.
        this.documentStream = new DocumentRecordStream();
        this.textWriter = new RecordBase(this.documentStream);
        this.indentLevel = indentLevel;
    }

    private int indentLevel;
    private CssRuleList ruleList;
    private ValueRecordBase valueRecords;

    private DocumentRecordStream documentStream;
    private RecordBase textWriter;

    /**
     * Must run before anything asks for the style sheet, since the constructor leaves it unset.
     */
    public final void initialize(CssStyleSheet styleSheet, Element2 styleSheetParent) {
        this.styleSheet = styleSheet;
        this.styleSheetParent = styleSheetParent;
    }

    public final void setParentRule(CssRuleSet value) {
        parentRule = value;
    }

    @Override
    public final String getSelector() {
        return selector;
    }

    public final void setSelector(String value) {
        selector = value;
    }

    public final void setOwnerText(String value) {
        ownerText = value;
    }

    @Override
    public final CssRule getNextRule() {
        return nextRule;
    }

    public final void setNextRule(CssRule value) {
        nextRule = value;
    }

    @Override
    public final RuleList getRuleListWriter() {
        // Returns the rule list itself; writes through it change what toString produces.
        return ruleList;
    }

    public final CssStyleSheet getStyleSheet() {
        return styleSheet;
    }

    public final RecordBase getTextWriter() {
        return this.textWriter;
    }

    @Override
    public final long getNumberProperty(String name, int type) {
        throw new NotImplementedException();
    }

    @Override
    public final void setIndent(int indent) {
        // Only forwarded to the rule list; the indent level given to the constructor is not
        // changed here.
        ruleList.setIndent(indent);
    }

    @Override
    public String toString() {
        // The context has no text of its own, so its string form is exactly the rule list's text.
        return ruleList.toString();
    }
}
