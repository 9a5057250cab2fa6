/*
 * Holds a table style's table-level, row-level and cell-level attribute collections, plus a set of
 * conditional styles keyed by an override type, and resolves attribute values for a given cell.
 * Lookups go from this style up the base-style chain and end at the collection defaults.
 * Conditional styles are checked first, in attrLookupOrder, and only when
 * isConditionalStyleApplicable accepts the cell's position and the owning table's style-option
 * bits. The apply and collect methods build a result from the bottom up: the base chain is merged
 * first, then this style, then the applicable conditional styles in styleApplyOrder. Row getters
 * read rowAttrs before tableAttrs, so many setters write one set and remove the key from the
 * other.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AttrKeyMap;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

public class TableStyle extends Style
        implements BorderAttrHolder, RowAttrHolder, AttrHolder, CellAttrHolder {
    /**
     * Table-level values. getDirectRowAttr reads these when rowAttrs has no value, and the border
     * accessors read and write only this collection.
     */
    private TableProperties tableAttrs = new TableProperties();
    /**
     * Row-level values. getDirectRowAttr reads them before tableAttrs, so a key present here hides
     * the same key in tableAttrs.
     */
    private TableProperties rowAttrs = new TableProperties();
    private CellMergeInfo cellAttrs = new CellMergeInfo();
    private BorderCollection borders;
    /**
     * Created lazily by getConditionalStyles. It stays null until something asks for it, and the
     * null checks in copy and clear depend on that.
     */
    private ConditionalStyleCollection conditionalStyles;
    /**
     * Priority used by getAttrForCell: the first applicable conditional style that has a value
     * wins, so types 12, 11, 10 and 9 beat types 3, 1, 4 and 2, which beat the stripe types.
     */
    private static int[] attrLookupOrder = {12, 11, 10, 9, 3, 1, 4, 2, 5, 7, 6, 8};
    /**
     * Exactly the reverse of attrLookupOrder, so the apply methods merge the highest-priority type
     * last. Keep the two arrays reversed if either one changes.
     */
    private static int[] styleApplyOrder = {8, 6, 7, 5, 2, 4, 1, 3, 9, 10, 11, 12};

    TableStyle() {
        super(3);
    }

    @Override
    final Style copy() {
        // super.copy produces the clone. copyAttrsTo then gives it deep copies of the three
        // collections and its own conditional styles.
        TableStyle style = (TableStyle) super.copy();
        copyAttrsTo(this, style);
        return style;
    }

    /**
     * Copies from style to style1. Each collection that is non-null on the source is deep-copied
     * onto the target. A null source collection leaves the target's value in place.
     */
    static void copyAttrsTo(TableStyle style, TableStyle style1) {
        TableStyle style2 = style;
        if (style.tableAttrs != null) {
            TableStyle style3 = style;
            TableProperties srcTable;
            TableProperties props = (TableProperties) (srcTable = style.tableAttrs).deepCopy();
            TableStyle style4 = style1;
            style1.tableAttrs = props;
        }
        TableStyle style3 = style;
        if (style.rowAttrs != null) {
            TableStyle style4 = style;
            TableProperties srcRow;
            TableProperties props = (TableProperties) (srcRow = style.rowAttrs).deepCopy();
            TableStyle style5 = style1;
            style1.rowAttrs = props;
        }
        TableStyle style4 = style;
        if (style.cellAttrs != null) {
            TableStyle style5 = style;
            CellMergeInfo srcCell;
            CellMergeInfo cellMerge = (CellMergeInfo) (srcCell = style.cellAttrs).deepCopy();
            TableStyle style6 = style1;
            style1.cellAttrs = cellMerge;
        }
        if (style.conditionalStyles != null) {
            // The new collection is owned by the target style, and each conditional style is
            // copied with copyStyle, so editing the clone never touches the source's conditional
            // styles.
            style1.conditionalStyles = new ConditionalStyleCollection(style1);
            for (ConditionalStyle style5 : style.conditionalStyles.getStyleValues()) {
                style1.getConditionalStyles().add(style5.copyStyle());
            }
        }
    }

    /**
     * Adds only when no style is stored for that override type yet. A second style with the same
     * type is silently dropped, and the existing one is kept.
     */
    final void addConditionalStyle(ConditionalStyle style) {
        if (!getConditionalStyles().hasStyleAt(style.getOverrideType())) {
            getConditionalStyles().add(style);
        }
    }

    final void clearConditionalStyles() {
        if (conditionalStyles != null) {
            conditionalStyles.clear();
        }
    }

    /**
     * Returns a fresh collection with the base chain's table attributes merged first and this
     * style's merged after them.
     */
    final TableProperties collectTableAttrs() {
        TableProperties props = new TableProperties();
        collectTableAttrsInto(props);
        return props;
    }

    /**
     * Recurses to the root base style first, so the merge order is: root's paragraph properties,
     * then its applicable conditional styles, then each derived style in turn, ending with this
     * one.
     */
    final void applyRowAttrs(Cell cell, ParagraphProperties paraProps) {
        TableStyle style;
        if ((style = (TableStyle) getBaseStyle()) != null) {
            style.applyRowAttrs(cell, paraProps);
        }
        getParaProps().mergeFrom(paraProps);
        // Visits this style's conditional styles in styleApplyOrder and merges only those whose
        // paragraph attributes exist and whose type applies to the cell.
        for (ConditionalStyle style1 = nextStyleInApplyOrder(null); style1 != null; style1 = nextStyleInApplyOrder(style1)) {
            if (style1.getParaAttrs() != null && isConditionalStyleApplicable(cell, style1)) {
                style1.getParaAttrs().mergeFrom(paraProps);
            }
        }
    }

    /**
     * Same layering as applyRowAttrs, but for run attributes: base chain first, then this style's
     * run properties, then applicable conditional run attributes in styleApplyOrder.
     */
    final void applyConditionalAttrs(Cell cell, RunAttributes runAttrs) {
        TableStyle style;
        if ((style = (TableStyle) getBaseStyle()) != null) {
            style.applyConditionalAttrs(cell, runAttrs);
        }
        getRunProps().mergeFrom(runAttrs);
        for (ConditionalStyle style1 = nextStyleInApplyOrder(null); style1 != null; style1 = nextStyleInApplyOrder(style1)) {
            if (style1.getRunAttrs() != null && isConditionalStyleApplicable(cell, style1)) {
                style1.getRunAttrs().mergeFrom(runAttrs);
            }
        }
    }

    /**
     * Iterator over styleApplyOrder. It starts just after the given style's type, or at index 0
     * for null, and returns the next type that has a stored style, or null when none remain. For
     * example, with types 5 and 1 stored, null gives 5, 5 gives 1, and 1 gives null.
     */
    private ConditionalStyle nextStyleInApplyOrder(ConditionalStyle style) {
        int i;
        for (int i1 = i = style == null ? 0
                : com.belvovio.parser.internal.chart.render.internal.ArrayHelper2.indexOf(styleApplyOrder, style.getOverrideType(), 0, styleApplyOrder.length) + 1; i1
                < styleApplyOrder.length; i1++) {
            if (getConditionalStyles().hasStyleAt(styleApplyOrder[i1])) {
                return getConditionalStyles().getOrCreate(styleApplyOrder[i1]);
            }
        }
        return null;
    }

    /**
     * Depth-first through the base chain, so the root's table attributes reach props before those
     * of any derived style.
     */
    private void collectTableAttrsInto(TableProperties props) {
        TableStyle style;
        if ((style = (TableStyle) getBaseStyle()) != null) {
            style.collectTableAttrsInto(props);
        }
        if (tableAttrs != null)
            tableAttrs.mergeFrom(props);
    }

    final TableProperties collectRowAttrs() {
        TableProperties props = new TableProperties();
        collectRowAttrsInto(props);
        return props;
    }

    /**
     * Same base-first recursion as collectTableAttrsInto, applied to rowAttrs.
     */
    private void collectRowAttrsInto(TableProperties props) {
        TableStyle style;
        if ((style = (TableStyle) getBaseStyle()) != null) {
            style.collectRowAttrsInto(props);
        }
        if (rowAttrs != null) {
            rowAttrs.mergeFrom(props);
        }
    }

    final CellMergeInfo collectCellAttrs() {
        CellMergeInfo cellMerge = new CellMergeInfo();
        collectCellAttrsInto(cellMerge);
        return cellMerge;
    }

    /**
     * Builds a merged conditional style for type i. The base chain's result comes first, or a new
     * empty style when there is no base. Then each attribute group this style stores for i is
     * merged into it. The result is never null, and it is a separate object from the stored
     * styles.
     */
    final ConditionalStyle getOrCreateConditionalStyle(int i) {
        TableStyle style = (TableStyle) getBaseStyle();
        ConditionalStyle style1 = null;
        if (style != null) {
            style1 = style.getOrCreateConditionalStyle(i);
        }
        if (style1 == null) {
            style1 = new ConditionalStyle(i);
        }
        // Only groups that this level actually has are merged, so a level that defines only run
        // attributes leaves the inherited paragraph, border, cell and table groups as they were.
        if (getConditionalStyles().hasStyleAt(i)) {
            ConditionalStyle style2;
            if ((style2 = getConditionalStyles().getOrCreate(i)).hasRunAttrs()) {
                style2.getRunAttrs().mergeFrom(style1.getRunAttrs());
                // Besides the values, the run flags of this level's run attributes are copied onto
                // the result.
                style2.getRunAttrs().copyRunFlagsTo(style1.getRunAttrs());
            }
            if (style2.hasBorderAttrs()) {
                style2.getBorderAttrs().mergeFrom((CellAttrSource) style1.getBorderAttrs());
            }
            if (style2.hasParaAttrs()) {
                style2.getParaAttrs().mergeFrom(style1.getParaAttrs());
            }
            if (style2.hasCellAttrs()) {
                style2.getCellAttrs().mergeFrom(style1.getCellAttrs());
            }
            if (style2.hasTableAttrs()) {
                style2.getTableAttrs().mergeFrom(style1.getTableAttrs());
            }
        }
        return style1;
    }

    /**
     * Fills cellMerge with the base chain's cell attributes and this style's, then merges the
     * border attributes of each applicable conditional style in styleApplyOrder.
     */
    final void applyCellAttrsTo(Cell cell, CellMergeInfo cellMerge) {
        collectCellAttrsInto(cellMerge);
        for (ConditionalStyle style = nextStyleInApplyOrder(null); style != null; style = nextStyleInApplyOrder(style)) {
            if (style.getBorderAttrs() != null && isConditionalStyleApplicable(cell, style)) {
                style.getBorderAttrs().mergeFrom((CellAttrSource) cellMerge);
            }
        }
    }

    /**
     * Base-first recursion over cellAttrs, matching collectTableAttrsInto.
     */
    private void collectCellAttrsInto(CellMergeInfo cellMerge) {
        TableStyle style;
        if ((style = (TableStyle) getBaseStyle()) != null) {
            style.collectCellAttrsInto(cellMerge);
        }
        if (cellAttrs != null) {
            cellAttrs.mergeFrom((CellAttrSource) cellMerge);
        }
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public Object getDirectCellAttr(int key) {
        // Keys that CellMergeInfo.possibleKeys reports as unset return null without touching
        // cellAttrs.
        if (CellMergeInfo.possibleKeys.isUnset(key)) {
            return null;
        } else {
            return cellAttrs.get(key);
        }
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public Object fetchCellAttr(int key) {
        // Own cell value first. Only a null falls through to the base chain and then to the
        // CellMergeInfo default.
        Object o;
        if ((o = cellAttrs.get(key)) != null) {
            return o;
        } else {
            return fetchInheritedCellAttr(key);
        }
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public Object fetchInheritedCellAttr(int key) {
        CellAttrHolder holder;
        // When the base style is not a TableStyle, NodeUtils.as yields null and the default is
        // returned.
        if ((holder = (TableStyle) NodeUtils.as(getBaseStyle(), TableStyle.class)) != null) {
            return holder.fetchCellAttr(key);
        } else {
            return CellMergeInfo.getDefaultAttr(key);
        }
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public void setCellAttr(int key, Object value) {
        cellAttrs.put(key, value);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public void clearCellAttrs() {
        cellAttrs.clear();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public Object getDirectRowAttr(int key) {
        // Row-level value first, then the table-level value for the same key. The base chain is
        // not consulted here.
        Object o;
        if ((o = rowAttrs.get(key)) != null) {
            return o;
        } else {
            return tableAttrs.get(key);
        }
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public Object fetchRowAttr(int key) {
        Object directRowAttr;
        // A null from both local collections falls through to fetchInheritedRowAttr, which walks
        // the base chain and ends at the TableProperties default.
        if ((directRowAttr = getDirectRowAttr(key)) != null) {
            return directRowAttr;
        } else {
            return fetchInheritedRowAttr(key);
        }
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public Object fetchInheritedRowAttr(int key) {
        RowAttrHolder holder;
        if ((holder = (TableStyle) NodeUtils.as(getBaseStyle(), TableStyle.class)) != null) {
            return holder.fetchRowAttr(key);
        } else {
            return TableProperties.getDefaultAttr(key);
        }
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public void setRowAttr(int key, Object value) {
        // Writes to tableAttrs and removes the key from rowAttrs. Without the removal, an older
        // row-level value would keep hiding the new one in getDirectRowAttr.
        tableAttrs.set(key, value);
        rowAttrs.remove(key);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public void clearRowAttrs() {
        // Clears both collections because getDirectRowAttr reads from both. resetToDefaultAttrs
        // below does the same.
        rowAttrs.clear();
        tableAttrs.clear();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public void resetToDefaultAttrs() {
        rowAttrs.clear();
        tableAttrs.clear();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public Object getDirectBorderAttr(int key) {
        // Reads only tableAttrs, so a row-level override does not show through this method.
        return tableAttrs.get(key);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public Object fetchInheritedBorderAttr(int key) {
        BorderAttrHolder holder;
        // Walks the base chain: the base's own tableAttrs value first, then the base's own
        // inherited lookup, ending at the TableProperties default once no TableStyle base remains.
        if ((holder = (TableStyle) NodeUtils.as(getBaseStyle(), TableStyle.class)) != null) {
            Object directBorderAttr;
            if ((directBorderAttr = holder.getDirectBorderAttr(key)) != null) {
                return directBorderAttr;
            } else {
                return holder.fetchInheritedBorderAttr(key);
            }
        } else {
            return TableProperties.getDefaultAttr(key);
        }
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public void setBorderAttr(int key, Object value) {
        tableAttrs.put(key, value);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public AttrKeyMap<Integer, Integer> getPossibleBorderKeys() {
        return TableProperties.possibleKeys;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public Object fetchInheritedShadingAttr(int key) {
        TableStyle style;
        // Reads the base style's cellAttrs directly rather than calling its fetchCellAttr, then
        // recurses further up, ending at the CellMergeInfo default.
        if ((style = NodeUtils.as(getBaseStyle(), TableStyle.class)) != null) {
            TableStyle style1 = style;
            Object o;
            if ((o = style.cellAttrs.get(key)) != null) {
                return o;
            } else {
                return style.fetchInheritedShadingAttr(key);
            }
        } else {
            return CellMergeInfo.getDefaultAttr(key);
        }
    }

    public boolean getAllowBreakAcrossPages() {
        // Resolves through fetchRowAttr, so the value can come from this style, a base style or
        // the default.
        return (Boolean) fetchRowAttr(4360);
    }

    public void setAllowBreakAcrossPages(boolean value) {
        // The opposite direction to setRowAttr: the value goes into rowAttrs and the table-level
        // copy is removed.
        rowAttrs.put(4360, value);
        tableAttrs.remove(4360);
    }

    public BorderCollection getBorders() {
        // Created on first access with this style as owner, and the same instance is returned
        // after that.
        if (borders == null) {
            borders = new BorderCollection(this);
        }
        return borders;
    }

    public double getLeftPadding() {
        // Two keys are passed: a row-level key that is tried first, and a cell-level fallback key.
        return getPaddingValue(4020, 3090);
    }

    public void setLeftPadding(double value) {
        // Stored in twips, and the getter divides by 20 to return points.
        tableAttrs.put(4020, com.belvovio.parser.internal.chart.render.internal.NodeUtils.toTwips(value));
    }

    public double getRightPadding() {
        return getPaddingValue(4320, 3100);
    }

    public void setRightPadding(double value) {
        tableAttrs.put(4320, com.belvovio.parser.internal.chart.render.internal.NodeUtils.toTwips(value));
    }

    public double getTopPadding() {
        return getPaddingValue(4300, 3070);
    }

    public void setTopPadding(double value) {
        tableAttrs.put(4300, com.belvovio.parser.internal.chart.render.internal.NodeUtils.toTwips(value));
    }

    public double getBottomPadding() {
        return getPaddingValue(4310, 3080);
    }

    public void setBottomPadding(double value) {
        tableAttrs.put(4310, com.belvovio.parser.internal.chart.render.internal.NodeUtils.toTwips(value));
    }

    /**
     * Uses the row-level value i when it is non-zero, and otherwise the cell-level value i1, both
     * converted from twips to points. For example, a row value of 0 and a cell value of 108 give
     * 5.4. A non-zero row value of 240 gives 12.0 whatever the cell value is.
     */
    private double getPaddingValue(int i, int i1) {
        if (((Integer) fetchRowAttr(i)).intValue() != 0) {
            int intValue;
            return (intValue = (Integer) fetchRowAttr(i)) / 20.0;
        } else {
            int intValue;
            return (intValue = (Integer) fetchCellAttr(i1)) / 20.0;
        }
    }

    public int getAlignment() {
        return (Integer) fetchRowAttr(4010);
    }

    public void setAlignment(int value) {
        // Written to both collections, so either local lookup path sees the same alignment.
        rowAttrs.put(4010, value);
        tableAttrs.put(4010, value);
    }

    public double getCellSpacing() {
        PreferredWidth width;
        int twips;
        // The preferred width's twips value divided by 20 gives points, so 300 twips gives 15.0.
        return (twips = (width = (PreferredWidth) fetchRowAttr(4290)).getValueTwips()) / 20.0;
    }

    public void setCellSpacing(double value) {
        // Two separate PreferredWidth objects are created, so the row and table collections never
        // share one instance.
        rowAttrs.put(4290, PreferredWidth.createFromPoints(value));
        tableAttrs.put(4290, PreferredWidth.createFromPoints(value));
    }

    public boolean getBidi() {
        return (Boolean) fetchRowAttr(4380);
    }

    public void setBidi(boolean value) {
        tableAttrs.put(4380, value);
        rowAttrs.remove(4380);
    }

    public double getLeftIndent() {
        int intValue;
        return (intValue = (Integer) fetchRowAttr(4340)) / 20.0;
    }

    public void setLeftIndent(double value) {
        tableAttrs.put(4340, com.belvovio.parser.internal.chart.render.internal.NodeUtils.toTwips(value));
        rowAttrs.remove(4340);
    }

    public Shading getShading() {
        Shading shading;
        // Created on first access, bound to this style and the key, and stored in cellAttrs. Later
        // calls return the stored object, and later reads through fetchCellAttr find it as an own
        // value.
        if ((shading = (Shading) cellAttrs.get(3170)) == null) {
            Shading shading1;
            shading = shading1 = new Shading(this, 3170);
            cellAttrs.put(3170, shading);
        }
        return shading;
    }

    public int getVerticalAlignment() {
        return (Integer) fetchCellAttr(3060);
    }

    public void setVerticalAlignment(int value) {
        cellAttrs.put(3060, value);
    }

    public int getRowStripe() {
        return (Integer) fetchRowAttr(4500);
    }

    public void setRowStripe(int value) {
        tableAttrs.put(4500, value);
        rowAttrs.remove(4500);
    }

    public int getColumnStripe() {
        return (Integer) fetchRowAttr(4510);
    }

    public void setColumnStripe(int value) {
        tableAttrs.put(4510, value);
        rowAttrs.remove(4510);
    }

    public ConditionalStyleCollection getConditionalStyles() {
        if (conditionalStyles == null) {
            conditionalStyles = new ConditionalStyleCollection(this);
        }
        return conditionalStyles;
    }

    final TableProperties getTableAttrs() {
        return tableAttrs;
    }

    final void setTableAttrs(TableProperties tableAttrs) {
        this.tableAttrs = tableAttrs;
    }

    final TableProperties getRowAttrs() {
        return rowAttrs;
    }

    final void setRowAttrs(TableProperties rowAttrs) {
        this.rowAttrs = rowAttrs;
    }

    final CellMergeInfo getCellAttrs() {
        return cellAttrs;
    }

    final void setCellAttrs(CellMergeInfo cellAttrs) {
        this.cellAttrs = cellAttrs;
    }

    final WordAttrCollection getConditionalAttrCollection(int i, int i1) {
        // getOrCreate creates an empty conditional style for type i if none exists, so calling
        // this adds a slot as a side effect.
        ConditionalStyle style = getConditionalStyles().getOrCreate(i);
        // i1 selects the group: 0 for run, 1 for paragraph, 2 for border. Any other value throws.
        switch (i1) {
            case 0:
                return style.getRunAttrs();

            case 1:
                return style.getParaAttrs();

            case 2:
                return style.getBorderAttrs();
        }
        throw new IllegalStateException("Unknown AttrCollectionType value.");
    }

    @Override
    final boolean hasParaOrRunAttrs() {
        // True when any local source holds something: the base style's own check, a non-empty
        // table, row or cell collection, or a conditional style with attributes. Empty conditional
        // slots created by getOrCreate do not count.
        if (super.hasParaOrRunAttrs()) {
            return true;
        }
        if (tableAttrs.getCount() > 0) {
            return true;
        }
        if (rowAttrs.getCount() > 0) {
            return true;
        }
        if (cellAttrs.getCount() > 0) {
            return true;
        }
        if (hasNonEmptyConditionalStyle()) {
            return true;
        }
        return false;
    }

    final Object getCellAttrForCell(int i, Cell cell) {
        // Collection type 2 makes getAttrCollection return cellAttrs for the non-conditional step.
        return getAttrForCell(i, cell, 2);
    }

    final Object getParagraphAttrForCell(int i, Cell cell) {
        return getAttrForCell(i, cell, 0);
    }

    final Object getRowAttrForCell(int i, Cell cell) {
        return getAttrForCell(i, cell, 1);
    }

    /**
     * Resolution order: applicable conditional styles in attrLookupOrder, reading the key as
     * adjusted by adjustAttrForCell; then this style's own collection for type i1 (0 run
     * properties, 1 paragraph properties, 2 cellAttrs); then the same search on the base style.
     * Returns null when nothing is found.
     */
    private Object getAttrForCell(int i, Cell cell, int i1) {
        Object o = null;
        // Skipped entirely when no conditional style has attributes, which also avoids position
        // checks against the cell's row and table.
        if (hasNonEmptyConditionalStyle()) {
            for (ConditionalStyle style = nextStyleInAttrOrder(null); style != null; style = nextStyleInAttrOrder(style)) {
                WordAttrCollection collection;
                if ((collection = style.getAttrCollection(i1)) != null && isConditionalStyleApplicable(cell, style) && (o = collection.get(adjustAttrForCell(style.getOverrideType(), cell, i))) != null) {
                    return o;
                }
            }

        }
        WordAttrCollection collection;
        if ((collection = getAttrCollection(i1)) != null) {
            o = collection.get(i);
        }
        if (o != null) {
            return o;
        }
        TableStyle style;
        if ((style = com.belvovio.parser.internal.chart.render.internal.NodeUtils.as(getBaseStyle(), TableStyle.class)) != null) {
            return style.getAttrForCell(i, cell, i1);
        } else {
            return null;
        }
    }

    /**
     * Same iterator as nextStyleInApplyOrder, but over attrLookupOrder.
     */
    private ConditionalStyle nextStyleInAttrOrder(ConditionalStyle style) {
        int i;
        for (int i1 = i = style == null ? 0
                : com.belvovio.parser.internal.chart.render.internal.ArrayHelper2.indexOf(attrLookupOrder, style.getOverrideType(), 0, attrLookupOrder.length) + 1; i1
                < attrLookupOrder.length; i1++) {
            if (getConditionalStyles().hasStyleAt(attrLookupOrder[i1])) {
                return getConditionalStyles().getOrCreate(attrLookupOrder[i1]);
            }
        }

        return null;
    }

    /**
     * Decides from the cell's row position, its cell position and bits of the owning table's style
     * options whether a conditional style of the given type applies. A cell without a parent row,
     * or a row without an owner table, never matches. Types outside 1 to 12 throw.
     */
    final boolean isConditionalStyleApplicable(Cell cell, ConditionalStyle style) {
        Row parentRow;
        if ((parentRow = cell.getParentRow()) == null || parentRow.getOwnerTable() == null) {
            return false;
        }
        // flag counts header rows as first rows. flag4 is true only when the table's first row is
        // a header row.
        boolean flag = (parentRow.isFirstRow() || parentRow.isHeaderRow());
        boolean flag1 = parentRow.isLastRow();
        boolean flag2 = (cell.isFirstCell());
        boolean flag3 = (cell.isLastCell());
        boolean flag4 = parentRow.getParentTable().getFirstRow().isHeaderRow();
        int i;
        // Each of flag5 to flag10 is one bit of the owning table's style options. Which bits each
        // type needs can be read from the second switch below.
        boolean flag5 = ((i = parentRow.getOwnerTable().getStyleOptions()) & 0x20) != 0;
        boolean flag6 = (i & 0x40) != 0;
        boolean flag7 = (i & 0x80) != 0;
        boolean flag8 = (i & 0x100) != 0;
        boolean flag9 = (i & 0x200) != 0;
        boolean flag10 = (i & 0x400) != 0;
        // Stripe sizes of zero or less are treated as 1, which keeps the divisions below from
        // dividing by zero.
        int j = tableAttrs.getRowStripeSize() > 0 ? tableAttrs.getRowStripeSize() : 1;
        int k = tableAttrs.getColumnStripeSize() > 0 ? tableAttrs.getColumnStripeSize() : 1;
        // When type 1 is in effect, or type 2 for columns below, the first row or cell belongs to
        // that type, so striping starts counting at index 0 instead of 1.
        boolean flag13 = (flag5 || flag4) && getConditionalStyles().hasStyleAt(1);
        boolean flag15 = flag7 && getConditionalStyles().hasStyleAt(2);
        boolean flag12 = false;
        boolean flag16 = false;
        int l;
        switch (l = style.getOverrideType()) {
            case 5:
            case 7:
                flag12 = com.belvovio.parser.internal.chart.render.internal.FloatUtil
                        .isOdd((parentRow.getRowIndex() + (flag13 ? 0 : 1)) / j);
                break;

            case 6:
            case 8:
                flag16 = com.belvovio.parser.internal.chart.render.internal.FloatUtil
                        .isOdd((cell.getCellIndex() + (flag15 ? 0 : 1)) / k);
                break;
        }
        switch (l) {
            case 1:
                if (flag5 && flag) {
                    return true;
                } else {
                    return false;
                }

            case 2:
                if (flag7 && flag2) {
                    return true;
                } else {
                    return false;
                }

            case 3:
                if (flag6 && flag1) {
                    return true;
                } else {
                    return false;
                }

            case 4:
                if (flag8 && flag3) {
                    return true;
                } else {
                    return false;
                }

            case 5:
                // Row-stripe types 5 and 7 are both rejected on the last row when bit 0x40 is set,
                // so type 3 alone styles that row.
                if (flag9 && flag12 && (!flag1 || !flag6)) {
                    return true;
                } else {
                    return false;
                }

            case 7:
                if (flag9 && !flag12 && (!flag1 || !flag6)) {
                    return true;
                } else {
                    return false;
                }

            case 6:
                if (flag10 && flag16) {
                    return true;
                } else {
                    return false;
                }

            case 8:
                if (flag10 && !flag16) {
                    return true;
                } else {
                    return false;
                }

            case 9:
                // Types 9 to 12 need both the row condition and the cell condition, together with
                // both of their option bits.
                if (flag5 && flag7 && flag && flag2) {
                    return true;
                } else {
                    return false;
                }

            case 10:
                if (flag5 && flag8 && flag && flag3) {
                    return true;
                } else {
                    return false;
                }

            case 11:
                if (flag6 && flag7 && flag1 && flag2) {
                    return true;
                } else {
                    return false;
                }

            case 12:
                if (flag6 && flag8 && flag1 && flag3) {
                    return true;
                } else {
                    return false;
                }
        }
        throw new IllegalStateException("Unexpected TableStyleOverrideType value.");
    }

    final boolean hasNonEmptyConditionalStyle() {
        // A null collection means no conditional styles were ever created, so the result is false
        // without allocating one.
        if (conditionalStyles != null) {
            for (ConditionalStyle style : conditionalStyles.getStyleValues()) {
                ConditionalStyle style1;
                if ((style1 = style).hasAnyAttrs()) {
                    return true;
                }
            }
        }
        return false;
    }

    // Outer border keys of cells not on the matching table edge map to the inner border keys.
    private static int adjustAttrForCell(int i, Cell cell, int i1) {
        // For example, with type 1 and key 3140 on a cell that is not the last in its row, the
        // lookup uses 3200. Types 9 to 12, and keys other than the four checked, pass through
        // unchanged.
        int i2 = i1;
        switch (i) {
            case 1:
            case 3:
            case 5:
            case 7:
                if (i1 == 3140 && !cell.isLastCell()) {
                    i2 = 3200;
                    break;
                }
                if (i1 == 3120 && !cell.isFirstCell()) {
                    i2 = 3200;
                }
                break;

            case 2:
            case 4:
            case 6:
            case 8:
                // Calls cell.getParentRow() without a null check, so the cell must belong to a
                // row.
                if (i1 == 3130 && !cell.getParentRow().isLastRow()) {
                    i2 = 3210;
                    break;
                }
                if (i1 == 3110 && !cell.getParentRow().isFirstRow()) {
                    i2 = 3210;
                }
                break;
        }
        return i2;
    }

    /**
     * Maps a collection type to this style's own collection: 0 returns run properties, 1 paragraph
     * properties, 2 cellAttrs. Other values throw, and tableAttrs and rowAttrs are never returned.
     */
    private WordAttrCollection getAttrCollection(int i) {
        switch (i) {
            case 0:
                return getRunProps();

            case 1:
                return getParaProps();

            case 2:
                TableStyle style = this;
                return cellAttrs;
        }
        throw new IllegalStateException("Unexpected AttrCollectionType value.");
    }
}
