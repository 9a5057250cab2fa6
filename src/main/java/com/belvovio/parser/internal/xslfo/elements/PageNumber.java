/*
 * Models a page-number element that caches font, color, border, margin and text-state values for
 * later use, and keeps the page context it is handed. Its numbered properties are read with
 * getPropertyValueFully rather than getPropertyValue. It registers with the registry on attach and
 * unregisters on detach, so each attach is meant to be paired with a detach. Any child in the
 * XSL-FO namespace is reported as invalid.
 */
package com.belvovio.parser.internal.xslfo.elements;

import com.belvovio.parser.internal.c.a.s.internal.properties.StyleContext;
import com.belvovio.parser.internal.shaded.port.core.ms.System.StringHelper;

public class PageNumber extends
        com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey implements com.belvovio.parser.internal.shaded.port.core.internal.properties.FontPropertiesOwner {
    private com.belvovio.parser.internal.shaded.port.core.internal.properties.FontProperties fontProperties;
    private com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure fontFamily;
    private com.belvovio.parser.internal.c.a.s.internal.properties.FontDescriptor fontStyle;
    private com.belvovio.parser.internal.shaded.port.core.internal.colors.ColorValue foreground;
    private int lineHeight;
    private com.belvovio.parser.internal.shaded.port.core.internal.colors.ColorValue background;
    private int fontWeight;
    private com.belvovio.parser.internal.shaded.port.core.internal.paging.PageContext pageContext;
    private StyleContext border;
    private com.belvovio.parser.internal.shaded.port.core.internal.properties.MarginProperties margin;
    private com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 textState = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2();

    public PageNumber(com.belvovio.parser.internal.c.a.s.internal.position.TreeNode parent) {
        super(parent);
    }

    @Override
    public void applyProperties(
            com.belvovio.parser.internal.c.a.s.internal.position.ElementNode targetNode) {
        super.applyProperties(targetNode);

        // Font properties are built from the whole element node and exposed through the
        // FontPropertiesOwner interface. The separate fontFamily field is filled from
        // getBoxMeasure.
        fontProperties = com.belvovio.parser.internal.shaded.port.core.internal.properties.FontProperties
                .from(targetNode);
        fontFamily = targetNode.getBoxMeasure();
        fontStyle = targetNode.getFontDescriptor();
        foreground = targetNode.getPropertyValueFully(3)
                .asColor();
        lineHeight = targetNode.getPropertyValueFully(4)
                .asInt();
        background = targetNode.getPropertyValueFully(15)
                .asColor();
        fontWeight = targetNode.getPropertyValueFully(88)
                .asInt();
        border = targetNode.getPropertyValueFully(144)
                .asStyleContext();
        margin = targetNode.getMarginProperties();
        // The text-state value is resolved and applied last, into the Color2 allocated at
        // construction, so repeated calls update the same object.
        targetNode
                .getPropertyValueFully(72)
                .resolve(this.getResolutionContext()).applyTo(textState);
    }

    @Override
    public void attach() {
        super.attach();
        getRegistry().register(this);
    }

    @Override
    public void detach() {
        // This removes the registration that attach adds.
        getRegistry().unregister(this);
    }

    @Override
    public void validateChild(
            com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition position,
            String namespaceUri, String localName) {
        // Only the namespace is checked. Every XSL-FO child is reported, and children from other
        // namespaces pass without a report.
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

    public final com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure getFontFamily() {
        return fontFamily;
    }

    public final com.belvovio.parser.internal.shaded.port.core.internal.properties.MarginProperties getMargin() {
        return margin;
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

    public final StyleContext getBorder() {
        return border;
    }

    @Override
    public void setPageContext(
            com.belvovio.parser.internal.shaded.port.core.internal.paging.PageContext pageContext) {
        // The context is kept as given for getPageContext; property application does not read it.
        this.pageContext = pageContext;
    }

    public final com.belvovio.parser.internal.shaded.port.core.internal.paging.PageContext getPageContext() {
        return pageContext;
    }

    @Override
    public String getLocalName() {
        return "page-number";
    }

    @Override
    public int getElementId() {
        return 50;
    }

    @Override
    public boolean hasFlag(int flags) {
        // No flag is reported for any argument.
        return false;
    }
}
