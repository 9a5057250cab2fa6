/*
 * Presents a structured document tag's run properties through the BreakNode inline interface, so
 * code written for inline nodes can read and change the tag's formatting. Direct reads, writes,
 * removal and clearing go straight to the tag's RunAttributes, while inherited lookups and
 * expansion are delegated to NumberListParser with this adapter standing in as the node.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class StructuredTagRunProperties implements BreakNode {

    private StructuredDocumentTag tag;

    StructuredTagRunProperties(StructuredDocumentTag tag) {
        this.tag = tag;
    }

    @Override
    public final Object getDirectRunAttr(int property) {
        // The one-argument form reads with revisions view 0.
        return this.getDirectRunAttr(property, 0);
    }

    @Override
    public final Object getDirectRunAttr(int property, int revisionsView) {
        return this.tag.getRunProperties().getRevisedAttr(property, revisionsView);
    }

    @Override
    public final Object fetchInheritedRunAttr(int property) {
        return NumberListParser.fetchInherited(this, property);
    }

    @Override
    public final void setRunAttr(int property, Object value) {
        this.tag.getRunProperties().setAttr(property, value);
    }

    @Override
    public final void removeRunAttr(int property) {
        this.tag.getRunProperties().remove(property);
    }

    @Override
    public final void clearRunAttrs() {
        this.tag.getRunProperties().clear();
    }

    @Override
    public final Paragraph getParentParagraph_IInline() {
        // The search starts at the tag's parent node and takes the nearest Paragraph ancestor.
        return NodeUtils.getAncestorOfType(this.tag.getParentNode(), Paragraph.class);
    }

    @Override
    public final DocumentBase getDocument_IInline() {
        return this.tag.getDocument();
    }

    @Override
    public final RunAttributes getExpandedRunPr_IInline(int flags) {
        return NumberListParser.expandRunPr(this, flags);
    }

    @Override
    public final RunAttributes getRunPr_IInline() {
        return this.tag.getRunProperties();
    }

    @Override
    public final void setRunPr_IInline(RunAttributes value) {
    }
}
