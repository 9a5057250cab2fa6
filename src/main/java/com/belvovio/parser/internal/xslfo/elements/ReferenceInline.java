/*
 * Abstract base for inline elements that refer to other content by a ref-id. applyProperties
 * caches font, color, border, margin and text-state values along with the ref-id string from the
 * element node. processElement then checks that the ref-id is present, which relies on
 * applyProperties having set it. buildContent places a single object replacement character into
 * layout for the referenced content.
 */
package com.belvovio.parser.internal.xslfo.elements;

import com.belvovio.parser.internal.shaded.port.core.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.properties.StyleContext;
import com.belvovio.parser.internal.shaded.port.core.ms.System.StringHelper;

public abstract class ReferenceInline extends
        com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey implements
        com.belvovio.parser.internal.shaded.port.core.internal.properties.FontPropertiesOwner {
    private com.belvovio.parser.internal.shaded.port.core.internal.properties.FontProperties fontProperties;
    private com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure fontFamily;
    private com.belvovio.parser.internal.c.a.s.internal.properties.FontDescriptor fontStyle;
    private com.belvovio.parser.internal.shaded.port.core.internal.colors.ColorValue foreground;
    private int lineHeight;
    private com.belvovio.parser.internal.shaded.port.core.internal.colors.ColorValue background;
    private int fontWeight;
    private com.belvovio.parser.internal.shaded.port.core.internal.paging.PageContext pageContext;
    private StyleContext border;
    /**
     * Null until applyProperties runs. processElement treats null and empty alike as missing.
     */
    private String refId;
    private com.belvovio.parser.internal.shaded.port.core.internal.properties.MarginProperties margin;
    private com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 textState = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2();

    public ReferenceInline(com.belvovio.parser.internal.c.a.s.internal.position.TreeNode parent) {
        super(parent);
    }

    @Override
    public void applyProperties(
            com.belvovio.parser.internal.c.a.s.internal.position.ElementNode targetNode) {
        super.applyProperties(targetNode);

        fontProperties = com.belvovio.parser.internal.shaded.port.core.internal.properties.FontProperties
                .from(targetNode);
        fontFamily = targetNode.getBoxMeasure();
        fontStyle = targetNode.getFontDescriptor();
        foreground = targetNode.getPropertyValue(3)
                .asColor();
        lineHeight = targetNode.getPropertyValue(4)
                .asInt();
        background = targetNode.getPropertyValue(15)
                .asColor();
        fontWeight = targetNode.getPropertyValue(88)
                .asInt();
        border = targetNode.getPropertyValue(144)
                .asStyleContext();
        // The value is kept as a plain string. An absent or empty value is not rejected here but
        // in processElement.
        refId = targetNode.getPropertyValue(198)
                .asString();
        margin = targetNode.getMarginProperties();
        targetNode
                .getPropertyValue(72)
                .resolve(this.getResolutionContext()).applyTo(textState);
    }

    @Override
    public void processElement(
            String localName,
            com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition position,
            com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlAttributeList attributes,
            com.belvovio.parser.internal.c.a.s.internal.position.ElementNode targetNode) {
        super.processElement(localName, position, attributes, targetNode);

        // The check is skipped entirely when validation is disabled, so such an element can keep a
        // null or empty refId and still reach layout.
        if (!isValidationDisabled() && StringHelper
                .isNullOrEmpty(refId)) {
            // The problem is reported under the name ref-id rather than the numeric key used when
            // the value was read.
            reportMissingProperty("ref-id");
        }
    }

    @Override
    public void validateChild(
            com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition position,
            String namespaceUri, String localName) {
        if (StringHelper.areEqual("http://www.w3.org/1999/XSL/Format", namespaceUri)) {
            reportInvalidChild(position, namespaceUri, localName);
        }
    }

    @Override
    public final com.belvovio.parser.internal.shaded.port.core.internal.properties.FontProperties getFontProperties() {
        return fontProperties;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.properties.FontDescriptor getFontStyle() {
        return fontStyle;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 getTextState() {
        return textState;
    }

    /**
     * Returns the margin properties read in applyProperties, the same source PageNumber and
     * Character expose through getMargin.
     */
    public final com.belvovio.parser.internal.shaded.port.core.internal.properties.MarginProperties getLinkState() {
        return margin;
    }

    @Override
    public void setPageContext(
            com.belvovio.parser.internal.shaded.port.core.internal.paging.PageContext pageContext) {
        // The context is stored as given, null included, and returned unchanged by getPageContext.
        this.pageContext = pageContext;
    }

    public final com.belvovio.parser.internal.shaded.port.core.internal.paging.PageContext getPageContext() {
        return pageContext;
    }

    public final com.belvovio.parser.internal.shaded.port.core.internal.colors.ColorValue getForeground() {
        return foreground;
    }

    public final int getLineHeight() {
        return lineHeight;
    }

    public final com.belvovio.parser.internal.shaded.port.core.internal.colors.ColorValue getBackground() {
        return background;
    }

    public final int getFontWeight() {
        return fontWeight;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure getFontFamily() {
        return fontFamily;
    }

    public final StyleContext getBorder() {
        return border;
    }

    public final String getRefId() {
        return refId;
    }

    @Override
    public boolean hasFlag(int flags) {
        // No flag is reported for any input.
        return false;
    }

    @Override
    protected Stack<com.belvovio.parser.internal.shaded.port.core.internal.layout4.LayoutContext> buildContent(
            Stack<com.belvovio.parser.internal.shaded.port.core.internal.layout4.LayoutContext> stack,
            com.belvovio.parser.internal.shaded.port.core.internal.layout4.LayoutContext layoutContext) {
        // One placeholder character is appended per element, whatever refId holds. A null context
        // appends nothing, and the stack is returned as passed in.
        if (layoutContext != null) {
            // U+FFFC object replacement character stands in for the referenced content
            layoutContext.appendChar('\ufffc', this);
        }

        return stack;
    }
}
