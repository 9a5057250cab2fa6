/*
 * Walks a sequence of markup start, end and text events, keeps a stack of the open elements and
 * calls overridable hooks for each event. addElement fires onElementStart, then for an element not
 * marked open a typed hook chosen by its type code, then onGenericElement; endElement fires
 * onElementEnd and pops. An element still marked open after its hooks is not pushed; it starts a
 * skip region, counted by skipDepth, in which later events fire no hooks until its matching end.
 * Text reaches onText only when isTextAllowed accepts it, and that check depends on the license
 * state read once at construction.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

class ElementWalker {
    public ElementWalker() {
        elements = new List<MarkupElement>();
        charCount = 0;
        licensed = LicenseChecker.isLicensed();
    }

    /**
     * Stack of entered elements with the innermost at index 0, because addElement inserts at the
     * front and endElement removes from the front.
     */
    private final List<MarkupElement> elements;

    public final int getDepth() {
        return elements.size();
    }

    public final MarkupElement elementAt(int level) {
        return elements.size() <= 0 ? null : elements.get_Item(level);
    }

    public final void addElement(MarkupElement element) {
        if (!skipDepth.hasValue()) {
            onElementStart(element);
            // A hook may mark the element open, which stops the later hooks and sends the element
            // into the skip branch below.
            if (!element.isOpen()) {
                dispatchElement(element);
                if (!element.isOpen()) onGenericElement(element);
            }
        }
        // Empty elements such as LineBreakElement get no endElement call, so they neither go onto
        // the stack nor change the skip depth.
        if (element.isEmptyElement()) return;
        // Skip example: an open element A sets the depth to 1, a child B inside it raises it to 2,
        // B's end lowers it to 1, and A's end clears it.
        if (!skipDepth.hasValue() && !element.isOpen()) elements.insertItem(0, element);
        else {
            // Inside a skipped element only the nesting depth is tracked.
            (!skipDepth.hasValue() ? new com.belvovio.parser.internal.c.a.ms.System.Nullable<Integer>(0) : skipDepth).CloneTo(skipDepth);
            (skipDepth.hasValue() ? new com.belvovio.parser.internal.c.a.ms.System.Nullable<Integer>(skipDepth.getValueOrDefault(int.class) + 1) : new com.belvovio.parser.internal.c.a.ms.System.Nullable<Integer>()).CloneTo(skipDepth);
        }
    }

    /**
     * Call this once per non-empty element passed to addElement, in nesting order. Outside a skip
     * region onElementEnd runs before the pop, so the hook still sees the ending element at
     * elementAt(0).
     */
    public final void endElement() {
        if (!skipDepth.hasValue()) {
            onElementEnd();
            if (elements.size() > 0) elements.removeAt(0);
        } else {
            (skipDepth.hasValue() ? new com.belvovio.parser.internal.c.a.ms.System.Nullable<Integer>(skipDepth.getValueOrDefault(int.class) - 1) : new com.belvovio.parser.internal.c.a.ms.System.Nullable<Integer>()).CloneTo(skipDepth);
            // Ending the outermost skipped element clears skipDepth, so hooks fire again for later
            // events; that skipped element never gets onElementEnd.
            if (skipDepth.hasValue() && skipDepth.getValueOrDefault(int.class) == 0) skipDepth = new com.belvovio.parser.internal.c.a.ms.System.Nullable<Integer>();
        }
    }

    public final void addText(TextNode node, String text) {
        if (isTextAllowed(text)) onText(node, text);
    }

    protected void onElementStart(MarkupElement element) {
    }

    protected void onElementEnd() {
    }

    protected void onGenericElement(MarkupElement element) {
    }

    protected void onDocumentElement(DocumentElement2 element) {
    }

    protected void onSectionElement(DocumentEndHandler element) {
    }

    protected void onParagraphElement(ParagraphElement2 element) {
    }

    protected void onListItemElement(ListItemElement element) {
    }

    protected void onQuoteElement(QuoteElement2 element) {
    }

    protected void onCodeElement(CodeElement2 element) {
    }

    protected void onLinkElement(LinkElement2 element) {
    }

    protected void onImageElement(ImageElement element) {
    }

    protected void onFormulaElement(FormulaElement2 element) {
    }

    protected void onFootnoteElement(FootnoteElement element) {
    }

    protected void onLineBreakElement(LineBreakElement element) {
    }

    protected void onStyleElement(StyleElement element) {
    }

    protected void onChartElement(ChartElement element) {
    }

    protected void onText(TextNode node, String text) {
    }

    private final boolean licensed;

    /**
     * When licensed, text passes only outside a skip region. Otherwise each call first adds the
     * text length to the running total, with null counting as 0, and then checks that total
     * against the limit. Example: a total of 95 and a 10-character text are checked as 105. Text
     * equal to the watermark passes regardless, but its length is still counted.
     */
    private boolean isTextAllowed(String text) {
        if (licensed) return !skipDepth.hasValue();
        String counted = text;
        if (counted == null) counted = StringExtensions.Empty;
        this.charCount += counted.length();
        return StringExtensions.equals(text, WatermarkProvider.getWatermark()) || LicenseChecker.isWithinCharacterLimit(this.charCount);
    }

    /**
     * Has no value when not skipping; otherwise holds how many skipped elements are still open.
     */
    private Nullable<Integer> skipDepth = new Nullable<Integer>();

    private int charCount = 0;

    /**
     * The type codes match those set by the element constructors, for example 13 for
     * LineBreakElement and 11 for StyleElement. A code with no case, such as 10, throws out of
     * addElement before onGenericElement runs and before the element is pushed.
     */
    private void dispatchElement(MarkupElement element) {
        switch (element.getElementType()) {
            case 0:
                onDocumentElement(Operators.as(element, DocumentElement2.class));
                break;
            case 1:
                onSectionElement(Operators.as(element, DocumentEndHandler.class));
                break;
            case 6:
                onParagraphElement(Operators.as(element, ParagraphElement2.class));
                break;
            case 5:
                onListItemElement(Operators.as(element, ListItemElement.class));
                break;
            case 2:
                onQuoteElement(Operators.as(element, QuoteElement2.class));
                break;
            case 3:
                onCodeElement(Operators.as(element, CodeElement2.class));
                break;
            case 4:
                onLinkElement(Operators.as(element, LinkElement2.class));
                break;
            case 7:
                onImageElement(Operators.as(element, ImageElement.class));
                break;
            case 9:
                onFootnoteElement(Operators.as(element, FootnoteElement.class));
                break;
            case 11:
                onStyleElement(Operators.as(element, StyleElement.class));
                break;
            case 13:
                onLineBreakElement(Operators.as(element, LineBreakElement.class));
                break;
            case 8:
                onFormulaElement(Operators.as(element, FormulaElement2.class));
                break;
            case 12:
                onChartElement(Operators.as(element, ChartElement.class));
                break;
            default:
                throw new NotSupportedException("Element isn't supported");
        }
    }
}
