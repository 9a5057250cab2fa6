/*
 * A `MathContainer` variant that takes no children, reports a fixed page limit together with
 * offsets and page height taken from static values converted by `NodeUtils.toInt`, and reads its
 * font, width and line count from the content of the root node. Every font lookup starts again
 * from the root, so the root must be a `RootNode` whenever these methods run.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class TextLayout2 extends MathContainer
{
    /**
     * These values are converted once when the class loads. The top and left offsets both return
     * `lineSpacingA`, and the bottom and right offsets both return `lineSpacingB`.
     */
    private static int lineSpacingA = NodeUtils.toInt(4.0);
    private static int lineSpacingB = NodeUtils.toInt(1.5);
    static int lineHeightScale = NodeUtils.toInt(1.2000000476837158);
    private static int pageHeight = NodeUtils.toInt(229.8800048828125);
    static int topOffset = NodeUtils.toInt(7.599999904632568);
    static int bottomOffset = NodeUtils.toInt(23.520000457763672);
    static int leftOffset = NodeUtils.toInt(3.440000057220459);
    static int MARGIN = NodeUtils.toInt(256.1700134277344);
    private LayoutNode2 owner;

    @Override
    final int getPageLimit() {
        return 4096;
    }

    @Override
    final boolean allowsChildren() {
        return false;
    }

    /**
     * The content's override is used when it is non-null; otherwise the content itself supplies
     * the charset.
     */
    @Override
    final CharsetConverter getDefaultFont() {
        TextLayout2 self = this;

        FontHolder content;
        FontHolder override;

        return ((override = (content = ((RootNode) this.getRoot()).getContent()).getOverride()) != null ? override : content).getCharset();
    }

    @Override
    final int getPageHeight() {
        return TextLayout2.pageHeight;
    }

    @Override
    final int getTopOffset() {
        return TextLayout2.lineSpacingA;
    }

    @Override
    final int getBottomOffset() {
        return TextLayout2.lineSpacingB;
    }

    @Override
    final int getLeftOffset() {
        return TextLayout2.lineSpacingA;
    }

    @Override
    final int getRightOffset() {
        return TextLayout2.lineSpacingB;
    }

    @Override
    final void remove() { }

    final LayoutNode2 getOwner() { return this.owner; }
    final void setOwner(LayoutNode2 value) { this.owner = value; }

    /**
     * When a font holder is present, its font, which must be a `FontFace`, supplies the size;
     * otherwise the metrics do. The right shift is arithmetic, and the cast keeps only those upper
     * bits.
     */
    final int getTextWidth() throws Exception {
        // The width is kept in the upper 32 bits of the packed size.
        if (this.getFontData().getFontHolder() == null) {
            long size;

            return (int) ((size = this.getFontData().getMetrics().getSize()) >> 32);
        }
        else {
            FontHolder holder;

            long size;

            return (int) ((size = ((FontFace) (holder = this.getFontData().getFontHolder()).getFont()).getSize()) >> 32);
        }
    }

    final int getLineCount() {
        return this.getFontData().getMetrics().getLineCount();
    }

    /**
     * Nothing is cached, so a change to the root's content shows up on the next call.
     */
    private FontMetricsInfo getFontData() {
        return ((RootNode) this.getRoot()).getContent().getFontMetrics();
    }
}
