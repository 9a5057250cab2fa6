/*
 * Holds one conditional override of a table style, keyed by an override index, as five lazily
 * created attribute maps for run, paragraph, table, cell and border settings. Reads resolve in
 * layers: this instance's own map, then the same override in each ancestor table style, then the
 * owning table style or document defaults. Every inherited fetch dereferences parentStyle, so it
 * must be set before attributes are read or the format and font wrappers are built. This is done
 * by the two-argument constructor or by setParentStyle.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AttrKeyMap;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final public class ConditionalStyle implements IStyleAttributeAccessor, IParagraphAttributeAccessor, IRunAttributeAccessor, AttrResettable, Cloneable {
    /**
     * Override index, 1 to 12 for the twelve ConditionalStyleType values as mapped by the
     * collection; it is the key looked up in ancestor collections and the first term of equality
     * and hashing.
     */
    private int overrideType;
    
    /**
     * Null until a setter or getter needs the map; readers treat null as holding no attributes.
     */
    private ParagraphProperties paraAttrs;

    private RunAttributes runAttrs;

    private TableProperties cellAttrs;

    private TableProperties tableAttrs;

    /**
     * Holds the cell-level values read by the padding and shading accessors and selected by
     * getAttrCollection type 2.
     */
    private CellMergeInfo borderAttrs;

    /**
     * Owning table style; findConditionalAttr starts from its parent, and every inherited fetch
     * falls back to it.
     */
    private TableStyle parentStyle;

    /**
     * Cached wrapper built with this instance as its attribute source.
     */
    private ParagraphFormat paragraphFormat;

    private Font font;

    private BorderCollection borders;

    /**
     * Leaves parentStyle null; the collection's add method assigns it afterwards.
     */
    ConditionalStyle(int overrideType) {
        this(overrideType, null);
    }

    ConditionalStyle(int overrideType, TableStyle parentStyle) {
        this.overrideType = overrideType;
        this.parentStyle = parentStyle;
    }

    /**
     Removes all paragraph, run, table, cell and border parameters.
    */
    public final void clearFormatting() {
        // Maps are emptied rather than dropped, so the has* checks turn false while the getters
        // keep returning the same objects; cached wrappers stay as they are.
        if (paraAttrs != null)
            paraAttrs.clear();
        if (runAttrs != null)
            runAttrs.clear();
        if (cellAttrs != null)
            cellAttrs.clear();
        if (tableAttrs != null)
            tableAttrs.clear();
        if (borderAttrs != null)
            borderAttrs.clear();
    }

    /**
     * Starts from a shallow clone, so parentStyle stays shared with this instance; the cached
     * paragraphFormat, font and borders are reset so the copy creates its own on first access.
     * Only the five attribute maps are deep-copied, and null maps stay null.
     */
    final ConditionalStyle copyStyle() {
        ConditionalStyle style = (ConditionalStyle) memberwiseClone();
        style.paragraphFormat = null;
        style.font = null;
        style.borders = null;
        if (this.paraAttrs != null)
            style.paraAttrs = (com.belvovio.parser.internal.core.document.words.ParagraphProperties) this.paraAttrs.deepClone();
        if (this.runAttrs != null)
            style.runAttrs = (com.belvovio.parser.internal.rendering2.RunAttributes) this.runAttrs.deepClone();
        if (this.cellAttrs != null)
            style.cellAttrs = (com.belvovio.parser.internal.rendering2.TableProperties) this.cellAttrs.deepClone();
        if (this.tableAttrs != null)
            style.tableAttrs = (com.belvovio.parser.internal.rendering2.TableProperties) this.tableAttrs.deepClone();
        if (this.borderAttrs != null)
            style.borderAttrs = (com.belvovio.parser.internal.rendering2.CellMergeInfo) this.borderAttrs.deepClone();
        return style;
    }

    @Override
    public final boolean equals(Object obj) {
        if (NodeUtils.refEquals(null, obj))
            return false;
        if (NodeUtils.refEquals(this, obj))
            return true;
        // Exact class comparison; the class is final, so this only rejects other types, null being
        // handled above.
        if (ConditionalStyle.class != obj.getClass())
            return false;
        return equalsStyle((ConditionalStyle) obj);
    }

    final boolean equalsStyle(ConditionalStyle style) {
        if (style == null)
            return false;
        // Each getter creates a missing map, so comparing can allocate empty maps on both
        // instances; every map is compared through Style.comparer.
        return this.overrideType == style.overrideType && getRunAttrs().equalsWith(style.getRunAttrs(), Style.comparer) && getParaAttrs().equalsWith(style.getParaAttrs(), Style.comparer) && getBorderAttrs().equalsWith(style.getBorderAttrs(), Style.comparer) && getTableAttrs().equalsWith(style.getTableAttrs(), Style.comparer) && getCellAttrs().equalsWith(style.getCellAttrs(), Style.comparer);
    }

    @Override
    public final int hashCode() {
        // Null and empty maps both contribute 0 through the has* checks, so hashing never creates
        // maps. Each step multiplies by 397 and XORs the next map hash, letting int overflow wrap;
        // with all maps empty and index 1 the result is 397 to the fifth power, wrapped.
        int result = this.overrideType;
        result = (result * 397) ^ (hasRunAttrs() ? runAttrs.hashWith(Style.comparer) : 0);
        result = (result * 397) ^ (hasParaAttrs() ? paraAttrs.hashWith(Style.comparer) : 0);
        result = (result * 397) ^ (hasBorderAttrs() ? borderAttrs.hashWith(Style.comparer) : 0);
        result = (result * 397) ^ (hasTableAttrs() ? tableAttrs.hashWith(Style.comparer) : 0);
        result = (result * 397) ^ (hasCellAttrs() ? cellAttrs.hashWith(Style.comparer) : 0);
        return result;
    }

    /**
     * Called by ConditionalStyleCollection.add so an added style inherits from that collection's
     * table style.
     */
    final void setParentStyle(TableStyle value) {
        parentStyle = value;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final Object getDirectBorderAttr(int name) {
        // Own value only, with no inheritance; null when the border map was never created.
        return this.borderAttrs != null ? this.borderAttrs.get(name) : null;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final Object fetchInheritedBorderAttr(int name) {
        // Type 2 selects each ancestor's border map. Unlike the shading path, the fallback is
        // CellMergeInfo's default rather than the parent table style.
        Object val = findConditionalAttr(2, name);
        if (val != null)
            return val;
        return CellMergeInfo.getDefault(name);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setBorderAttr(int name, Object value) {
        // Creates the border map on first write.
        getBorderAttrs().set(name, value);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final AttrKeyMap<Integer, Integer> getPossibleBorderKeys() {
        return CellMergeInfo.possibleKeys;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final Object fetchInheritedShadingAttr(int key) {
        // Shading keys take the cell path: ancestor overrides, then the parent style's cell
        // attribute.
        return fetchInheritedCellAttr(key);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setParaAttr(int name, Object value) {
        getParaAttrs().set(name, value);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void removeParaAttr(int name) {
        // No-op when the map was never created, so removing does not allocate.
        if (paraAttrs != null)
            paraAttrs.remove(name);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void clearParaAttrs() {
        if (paraAttrs != null)
            paraAttrs.clear();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final Object fetchInheritedParaAttr(int name) {
        // Resolution order: same override in ancestor styles, then the parent style's inherited
        // paragraph value with revisions view 0, then the default paragraph attributes of the
        // parent's style collection.
        Object val = findConditionalAttr(1, name);
        if (val != null)
            return val;
        val = parentStyle.getInheritedParaAttr(name, 0);
        if (val != null)
            return val;
        return parentStyle.getStyles().getDefaultParaAttrs().getAttr(name);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final Object getDirectParaAttr(int name) {
        // Reads the stored value directly, while the overload below goes through a revisions view.
        return paraAttrs != null ? paraAttrs.getDirectAttr(name) : null;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final Object getDirectParaAttr(int name, int revisionsView) {
        return paraAttrs != null ? paraAttrs.getRevisedAttr(name, revisionsView) : null;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final Object fetchParaAttr(int name) {
        // Own value first; only a null falls through to the inherited chain, so a stored value
        // always wins.
        Object val = paraAttrs != null ? paraAttrs.get(name) : null;
        if (val != null)
            return val;
        return fetchInheritedParaAttr(name);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final Object getDirectRunAttr(int name) {
        // Uses revisions view 0, the same view the paragraph inheritance path passes to the parent
        // style.
        return getDirectRunAttr(name, 0);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final Object getDirectRunAttr(int name, int revisionsView) {
        return runAttrs != null ? runAttrs.getRevisedAttr(name, revisionsView) : null;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final Object fetchInheritedRunAttr(int name) {
        // Ancestor overrides first, then the parent table style's run value.
        Object val = findConditionalAttr(0, name);
        if (val != null)
            return val;
        return parentStyle.getRunAttr(name, true);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setRunAttr(int name, Object value) {
        getRunAttrs().set(name, value);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void removeRunAttr(int name) {
        if (runAttrs != null)
            runAttrs.remove(name);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void clearRunAttrs() {
        if (runAttrs != null)
            runAttrs.clear();
    }

    // Walks up the parent table styles looking for the same conditional override that defines the attribute.
    private Object findConditionalAttr(int collectionType, int key) {
        TableStyle style0 = parentStyle;
        // The loop assigns the parent before testing, so parentStyle itself is skipped and the
        // walk starts at its parent; it ends at the first ancestor for which castTo yields null.
        for (TableStyle style = style0; (style = NodeUtils.castTo(style.getParent(), TableStyle.class)) != null; ) {
            // hasStyleAt is checked first so the getOrCreate below only fetches and never adds an
            // override to an ancestor.
            if (!style.getConditionalStyles().hasStyleAt(overrideType))
                continue;
            AttributeMap collection = style.getConditionalStyles().getOrCreate(overrideType).getAttrCollection(collectionType);
            // getAttrCollection returns the raw field, which is null when that ancestor never
            // created the map.
            if (collection != null) {
                Object val = collection.get(key);
                if (val != null)
                    return val;
            }
        }
        return null;
    }

    private Object fetchInheritedCellAttr(int name) {
        // Same first step as fetchInheritedBorderAttr, but falling back to the parent style's cell
        // value instead of a static default.
        Object val = findConditionalAttr(2, name);
        if (val != null)
            return val;
        return parentStyle.fetchCellAttr(name);
    }

    private Object getCellAttrValue(int key) {
        // Own border map, then ancestors, then parent style; the padding getters cast whatever
        // this returns to Integer.
        Object val = this.borderAttrs != null ? this.borderAttrs.get(key) : null;
        if (val != null)
            return val;
        return fetchInheritedCellAttr(key);
    }

    public final ParagraphFormat getParagraphFormat() {
        if (paragraphFormat == null) {
            // Built once and reused; copyStyle resets it so a copy builds one bound to itself.
            paragraphFormat = new ParagraphFormat(this, parentStyle.getStyles());
        }
        return paragraphFormat;
    }

    public final Font getFont() {
        if (font == null) {
            font = new Font(this, parentStyle.getDocument());
        }

        return font;
    }

    public final Shading getShading() {
        // A new Shading is stored under the same key on first access, so later calls return that
        // object; this also creates the border map.
        Shading shading = (Shading) getBorderAttrs().get(3170);
        if (shading == null) {
            shading = new Shading(this, 3170);
            getBorderAttrs().set(3170, shading);
        }

        return shading;
    }

    public final BorderCollection getBorders() {
        if (borders == null) {
            borders = new com.belvovio.parser.internal.core.document.words.BorderCollection(this);
        }

        return borders;
    }

    public final double getLeftPadding() {
        // Stored values are integers divided by 20 when read; e.g. a stored 108 reads back as 5.4.
        // The setter stores NodeUtils.toInt(value * 20), so the setter and getter use the same
        // scale.
        return ((Integer) getCellAttrValue(3090)) / 20.0;
    }

    public final void setLeftPadding(double value) {
        // Writes only this instance's border map; ancestors and the parent style are unchanged,
        // and the value set here shadows theirs in the getter.
        getBorderAttrs().set(3090, (Integer) NodeUtils.toInt(value * 20));
    }

    public final double getRightPadding() {
        // Same twentieths scale and lookup chain as the left padding, under its own key.
        return ((Integer) getCellAttrValue(3100)) / 20.0;
    }

    public final void setRightPadding(double value) {
        getBorderAttrs().set(3100, (Integer) NodeUtils.toInt(value * 20));
    }

    public final double getTopPadding() {
        return ((Integer) getCellAttrValue(3070)) / 20.0;
    }

    public final void setTopPadding(double value) {
        getBorderAttrs().set(3070, (Integer) NodeUtils.toInt(value * 20));
    }

    public final double getBottomPadding() {
        return ((Integer) getCellAttrValue(3080)) / 20.0;
    }

    public final void setBottomPadding(double value) {
        getBorderAttrs().set(3080, (Integer) NodeUtils.toInt(value * 20));
    }

    public final int getType() {
        // Inverse of ConditionalStyleCollection.toStyleIndex: index 1 gives FIRST_ROW (0) up to 12
        // giving BOTTOM_RIGHT_CELL (11). Any other index, such as 0 or 13, also reports FIRST_ROW.
        switch (overrideType) {
            case 1:
                return ConditionalStyleType.FIRST_ROW;

            case 2:
                return ConditionalStyleType.FIRST_COLUMN;

            case 3:
                return ConditionalStyleType.LAST_ROW;

            case 4:
                return ConditionalStyleType.LAST_COLUMN;

            case 5:
                return ConditionalStyleType.ODD_ROW_BANDING;

            case 6:
                return ConditionalStyleType.ODD_COLUMN_BANDING;

            case 7:
                return ConditionalStyleType.EVEN_ROW_BANDING;

            case 8:
                return ConditionalStyleType.EVEN_COLUMN_BANDING;

            case 9:
                return ConditionalStyleType.TOP_LEFT_CELL;

            case 10:
                return ConditionalStyleType.TOP_RIGHT_CELL;

            case 11:
                return ConditionalStyleType.BOTTOM_LEFT_CELL;

            case 12:
                return ConditionalStyleType.BOTTOM_RIGHT_CELL;

            default:
                return ConditionalStyleType.FIRST_ROW;
        }
    }

    final int getOverrideType() {
        return overrideType;
    }

    final ParagraphProperties getParaAttrs() {
        // Created on first call and kept, so after any getter call the has* check depends on the
        // count rather than on null.
        if (paraAttrs == null) {
            paraAttrs = new com.belvovio.parser.internal.core.document.words.ParagraphProperties();
        }

        return paraAttrs;
    }

    final void setParaAttrs(ParagraphProperties value) {
        paraAttrs = value;
    }

    final boolean hasParaAttrs() {
        // True only for a map holding at least one entry; an allocated but empty map counts as
        // absent.
        return paraAttrs != null && paraAttrs.getCount() > 0;
    }

    final RunAttributes getRunAttrs() {
        if (runAttrs == null) {
            runAttrs = new com.belvovio.parser.internal.rendering2.RunAttributes();
        }

        return runAttrs;
    }

    final void setRunAttrs(RunAttributes value) {
        runAttrs = value;
    }

    final boolean hasRunAttrs() {
        return runAttrs != null && runAttrs.getCount() > 0;
    }

    final TableProperties getCellAttrs() {
        if (cellAttrs == null) {
            cellAttrs = new TableProperties();
        }

        return cellAttrs;
    }

    final void setCellAttrs(TableProperties value) {
        cellAttrs = value;
    }

    final boolean hasCellAttrs() {
        return cellAttrs != null && cellAttrs.getCount() > 0;
    }

    final TableProperties getTableAttrs() {
        if (tableAttrs == null) {
            tableAttrs = new TableProperties();
        }

        return tableAttrs;
    }

    final void setTableAttrs(TableProperties value) {
        tableAttrs = value;
    }

    final boolean hasTableAttrs() {
        return tableAttrs != null && tableAttrs.getCount() > 0;
    }

    final CellMergeInfo getBorderAttrs() {
        if (borderAttrs == null) {
            borderAttrs = new com.belvovio.parser.internal.rendering2.CellMergeInfo();
        }

        return borderAttrs;
    }

    final void setBorderAttrs(CellMergeInfo value) {
        borderAttrs = value;
    }

    final boolean hasBorderAttrs() {
        return borderAttrs != null && borderAttrs.getCount() > 0;
    }

    final boolean hasAnyAttrs() {
        // False when every map is null or empty.
        return hasCellAttrs() || hasTableAttrs() || hasBorderAttrs() || hasParaAttrs() || hasRunAttrs();
    }

    // 0 = run attributes, 1 = paragraph attributes, 2 = cell attributes.
    final WordAttrCollection getAttrCollection(int type) {
        // Returns the field without creating it, so the result may be null; tableAttrs and
        // cellAttrs cannot be selected, and any other type throws.
        switch (type) {
            case 0:
                return runAttrs;
            case 1:
                return paraAttrs;
            case 2:
                return borderAttrs;
            default:
                throw new IllegalStateException("Unexpected AttrCollectionType value.");
        }
    }
    protected final Object memberwiseClone() {
        try {
            // The class implements Cloneable, so the checked exception is only rethrown unchecked.
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
