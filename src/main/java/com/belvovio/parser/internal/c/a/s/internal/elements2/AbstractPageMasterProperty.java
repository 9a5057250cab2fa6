/*
 * Holds the page-numbering and number-format settings of a page-master-level layout key. bind
 * copies properties from the element node into fields, and finishSetup then combines the format
 * fields into a FormatSpec, so getFormatValue needs that step done first. updatePageIndex derives
 * the starting page index from the spacing number spec and the context's last page index.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.datatypes.NumberSpec;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.position.TreeNode;

public abstract class AbstractPageMasterProperty extends LayoutKey {
    protected int pageIndex = 0;
    protected NumberSpec spacing;
    protected int extent;
    private String masterName;
    private int mode;
    private char separator;
    private int columns;
    private NumberSpec padding;
    private String key;
    private String label;
    private String group;
    private FormatSpec format;

    public AbstractPageMasterProperty(TreeNode parent) {
        super(parent);
    }

    @Override
    public void bind(ElementNode elementNode) {
        super.bind(elementNode);
        spacing = elementNode.getPropertyValueFully(126).getNumberSpec();
        extent = elementNode.getPropertyValueFully(109).getEnum();
        masterName = elementNode.getPropertyValueFully(110).getString();
        mode = elementNode.getPropertyValueFully(142).getEnum();
        separator = elementNode.getPropertyValueFully(113).getCharacter();
        // The columns value is unboxed as an int and must not be null.
        columns = ObjectCasts.requireNonNull(elementNode.getPropertyValueFully(114).getObject(), int.class);
        padding = elementNode.getPropertyValueFully(197).getNumberSpec();
        key = elementNode.getPropertyValueFully(134).getString();
        label = elementNode.getPropertyValueFully(81).getString();
        group = elementNode.getPropertyValueFully(276).getString();
    }

    @Override
    public void finishSetup() {
        format = new FormatSpec(masterName, separator, columns, mode, group, key, label);
    }

    /// <summary>
    /// Kind 0 takes the given number; any other kind continues after the last page,
    /// kind 11 making the index odd and kind 10 making it even.
    /// </summary>
    public final void updatePageIndex() {
        // Needs bind to have run first, since spacing is unset until then. pageIndex stays 0 until
        // this method is called.
        if (spacing.getKind() != 0) {
            this.pageIndex = getContext().getLastPageIndex() + 1;
            switch (spacing.getKind()) {
                case 11:
                    // With last page 4, the index becomes 5; kind 11 keeps it and kind 10 raises
                    // it to 6. Any other nonzero kind keeps 5.
                    if (pageIndex % 2 == 0) this.pageIndex++;
                    break;
                case 10:
                    if (pageIndex % 2 == 1) this.pageIndex++;
                    break;
            }
        } else {
            int page = spacing.getValue();
            // A given number of zero or below is raised to 1, so on this branch the index is at
            // least 1.
            this.pageIndex = page > 0 ? page : 1;
        }
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final String getFormatValue(int groupIndex) {
        return format.format(groupIndex);
    }

    /// <summary>
    /// Gets layout context this LayoutKey belongs to.
    /// </summary>
    @Override
    public LayoutContext getContext() {
        // Casts the context node, so that node must be a LayoutContext.
        return (LayoutContext) getContextNode();
    }

    public final int getExtent() {
        return extent;
    }

    public final NumberSpec getSpacing() {
        return spacing;
    }
}
