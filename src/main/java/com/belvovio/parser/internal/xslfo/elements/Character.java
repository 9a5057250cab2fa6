/*
 * Represents a single-character element that caches its font, color, spacing and related property
 * values from the element node, and feeds one character into layout. applyProperties fills the
 * fields and attach registers the element. buildContent then hands the layout context a fresh
 * CharacterCursor. The cursor yields the stored character once, and lets the layout side replace
 * that character or remove the element from its parent.
 */
package com.belvovio.parser.internal.xslfo.elements;

import com.belvovio.parser.internal.shaded.port.core.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.properties.PropertyValue;
import com.belvovio.parser.internal.c.a.s.internal.properties.StyleContext;
import com.belvovio.parser.internal.shaded.port.core.ms.System.StringHelper;

public class Character extends
        com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey {
    private com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure fontProperties;
    private com.belvovio.parser.internal.c.a.s.internal.properties.FontDescriptor fontStyle;
    private com.belvovio.parser.internal.c.a.s.internal.properties.FontInfo textProperties;
    private com.belvovio.parser.internal.shaded.port.core.internal.colors.ColorValue foreground;
    private int lineHeight;
    private com.belvovio.parser.internal.shaded.port.core.internal.colors.ColorValue background;
    private char character;
    /**
     * This object is allocated at construction because applyProperties writes into it rather than
     * replacing it. The getter therefore returns the same object across repeated property
     * applications.
     */
    private com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 textState = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2();
    private int fontWeight;
    private com.belvovio.parser.internal.shaded.port.core.internal.properties.MarginValue leftMargin;
    private com.belvovio.parser.internal.shaded.port.core.internal.properties.MarginValue rightMargin;
    private PropertyValue leftBidi;
    private StyleContext border;
    private com.belvovio.parser.internal.shaded.port.core.internal.properties.MarginProperties margin;
    private PropertyValue rightBidi;
    private com.belvovio.parser.internal.shaded.port.core.internal.paging.PageContext pageContext;

    public Character(com.belvovio.parser.internal.c.a.s.internal.position.TreeNode parent) {
        super(parent);
    }

    @Override
    public void applyProperties(
            com.belvovio.parser.internal.c.a.s.internal.position.ElementNode targetNode) {
        super.applyProperties(targetNode);

        fontProperties = targetNode.getBoxMeasure();
        fontStyle = targetNode.getFontDescriptor();
        textProperties = targetNode.getFontInfo();
        foreground = targetNode.getPropertyValue(3)
                .asColor();
        lineHeight = targetNode
                .getPropertyValue(4)
                .asInt();
        background = targetNode.getPropertyValue(15)
                .asColor();
        character = targetNode.getPropertyValue(69)
                .asChar();
        // The value is resolved against this element's own resolution context and then applied
        // into the existing textState, instead of being assigned to a field.
        targetNode.getPropertyValue(72)
                .resolve(this.getResolutionContext()).applyTo(textState);
        fontWeight = targetNode.getPropertyValue(88)
                .asInt();
        leftMargin = targetNode.getPropertyValue(132).asMarginValue();
        rightMargin = targetNode.getPropertyValue(133).asMarginValue();
        leftBidi = targetNode
                .getPropertyValue(141);
        border = targetNode.getPropertyValue(144)
                .asStyleContext();
        margin = targetNode.getMarginProperties();
        rightBidi = targetNode
                .getPropertyValue(265);
    }

    @Override
    public void attach() {
        super.attach();
        getRegistry().register(this);
    }

    @Override
    public void validateChild(
            com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition position,
            String namespaceUri, String localName) {
        // Only the namespace URI is compared. Any child in the XSL-FO namespace is reported
        // whatever its local name, and children in other namespaces are accepted silently.
        if (StringHelper.areEqual("http://www.w3.org/1999/XSL/Format", namespaceUri)) {
            reportInvalidChild(position, namespaceUri, localName);
        }
    }

    @Override
    public com.belvovio.parser.internal.c.a.s.internal.position.NodeVisitorFactory createVisitor() {
        // Each call builds a new cursor with its own availability flag, so every caller sees the
        // character again from the start.
        return new CharacterCursor(this);
    }

    public final com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure getFontProperties() {
        return fontProperties;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.properties.FontDescriptor getFontStyle() {
        return fontStyle;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.properties.FontInfo getTextProperties() {
        return textProperties;
    }

    public final char getCharacter() {
        return character;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 getTextState() {
        return textState;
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

    public final PropertyValue getLeftBidi() {
        return leftBidi;
    }

    public final com.belvovio.parser.internal.shaded.port.core.internal.properties.MarginProperties getMargin() {
        return margin;
    }

    @Override
    public void setPageContext(
            com.belvovio.parser.internal.shaded.port.core.internal.paging.PageContext pageContext) {
        // The context is stored as given, null included, and getPageContext returns it unchanged.
        this.pageContext = pageContext;
    }

    public final com.belvovio.parser.internal.shaded.port.core.internal.paging.PageContext getPageContext() {
        return pageContext;
    }

    @Override
    public String getLocalName() {
        return "character";
    }

    @Override
    public int getElementId() {
        return 10;
    }

    @Override
    public boolean hasFlag(int flags) {
        // No flag is reported for any bits asked about.
        return false;
    }

    @Override
    protected Stack<com.belvovio.parser.internal.shaded.port.core.internal.layout4.LayoutContext> buildContent(
            Stack<com.belvovio.parser.internal.shaded.port.core.internal.layout4.LayoutContext> stack,
            com.belvovio.parser.internal.shaded.port.core.internal.layout4.LayoutContext layoutContext) {
        if (layoutContext != null) {
            // The character goes in through a cursor rather than appendChar, which lets the layout
            // side replace or remove it. With a null context nothing is appended.
            layoutContext.appendFrom(createVisitor(), this);
        }

        return stack;
    }



    /**
     * One-shot cursor over the owner's single character. It reads and writes the owner's field
     * directly, so a replacement shows up in getCharacter and in any later cursor.
     */
    private static class CharacterCursor extends com.belvovio.parser.internal.c.a.s.internal.position.NodeVisitorFactory {
        /**
         * Starts true and flips to false on the first nextChar, so hasNextChar reports true for
         * only one character per cursor.
         */
        private boolean available = true;
        private Character owner;

        public CharacterCursor(Character owner) {
            this.owner = owner;
        }

        @Override
        public boolean hasNextChar() {
            return available;
        }

        @Override
        public char nextChar() {
            // A second call on the same cursor throws instead of returning the character again.
            if (!available) {
                throw new com.belvovio.parser.internal.shaded.port.core.exceptions.Exception(
                        "The character element not found");
            }

            available = false;
            return owner.character;
        }

        @Override
        public void removeNode() {
            // Detaches the owner from its parent's children. The cursor's own flag is untouched,
            // so hasNextChar still answers as before.
            owner.parent.removeChild(owner);
        }

        @Override
        public void replaceChar(char ch) {
            // This overwrites the owner's character even after nextChar has consumed it, so later
            // cursors return the new value.
            owner.character = ch;
        }
    }
}
