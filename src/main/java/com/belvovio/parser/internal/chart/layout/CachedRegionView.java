/*
 * Presents another ArrayRange with every cell passed through a CellTransform. Reads go to the
 * inner range and come back converted. The one cell the inner range reports as cached is converted
 * only once and stored as a shared read-only item. That item is then returned for every later hit,
 * so isCached can recognise it by identity. Sub-rows, sub-columns and segments are new views that
 * share the stored item, while a separate memo for getCachedRow is dropped whenever setPixel,
 * setLine or isDirty is called.
 */
package com.belvovio.parser.internal.chart.layout;

class CachedRegionView extends DelegatingRange {
    /**
     * Region used when this view is copied; setRegion updates the base class and the transform but
     * leaves this field unchanged.
     */
    private final EvalContext region;
    /**
     * Transform applied to every cell read; views built by getSubRow and its siblings share this
     * same instance, while wrap, duplicate and withRegion take one from forContext.
     */
    private final CellTransform cache;
    /**
     * Converted, non-editable form of the inner range's cached cell, created lazily on the first
     * hit and handed to every view built from this one, so all of them return the identical
     * object.
     */
    private CellState cachedItem;
    /**
     * Memo for getCachedRow; cleared by setPixel, setLine and isDirty so that a row read after the
     * cursor moves is converted afresh.
     */
    private CellState lastItem;

    public CachedRegionView(ArrayRange arrayRange, CellTransform transform, EvalContext evalContext) {
        super(arrayRange);
        this.region = evalContext;
        this.cache = transform;
    }

    /**
     * Used for copies and sub-views so they reuse the parent's cachedItem instead of converting
     * the cached cell again.
     */
    private CachedRegionView(ArrayRange arrayRange, CellTransform transform, EvalContext evalContext, CellState cachedItem) {
        super(arrayRange);
        this.region = evalContext;
        this.cache = transform;
        this.cachedItem = cachedItem;
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    protected ArrayRange wrap(ArrayRange arrayRange) {
        // The new view gets a transform bound to this view's region and keeps the shared cached
        // item.
        return new CachedRegionView(arrayRange, (CellTransform) this.cache.forContext(this.region), this.region, this.cachedItem);
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public ArrayRange duplicate() {
        // The inner range and the transform are both re-derived for the current region; only the
        // cached item is carried over as is.
        return new CachedRegionView(inner.withRegion(this.region), (CellTransform) this.cache.forContext(this.region), this.region, this.cachedItem);
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public ArrayRange withRegion(EvalContext newRegion) {
        // The inner range and transform are rebound to newRegion, and the new view records
        // newRegion for its own later copies.
        return new CachedRegionView(inner.withRegion(newRegion), (CellTransform) this.cache.forContext(newRegion), newRegion, this.cachedItem);
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public int getBands() {
        return this.cache.getBands();
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public CellState getPixel(int row, int column) {
        // The inner range's cached cell takes the shared path: it is converted with
        // convertCell(cell, false) on the first hit, locked against edits, and returned as the
        // same object afterwards. Any other cell is converted on every read.
        CellState cell = inner.getPixel(row, column);
        if (inner.isCached(cell)) {
            if (this.cachedItem == null) {
                this.cachedItem = this.cache.convertCell(cell, false);
                this.cachedItem.setEditable(false);
            }
            return this.cachedItem;
        }
        return this.cache.convert(cell);
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public CellState getLine(int index) {
        // Same rule as getPixel, addressed by a single index.
        CellState cell = inner.getLine(index);
        if (inner.isCached(cell)) {
            if (this.cachedItem == null) {
                this.cachedItem = this.cache.convertCell(cell, false);
                this.cachedItem.setEditable(false);
            }
            return this.cachedItem;
        }
        return this.cache.convert(cell);
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public boolean setPixel(int row, int column) {
        // Moving the cursor invalidates the row memo; cachedItem is left as it is.
        this.lastItem = null;
        return inner.setPixel(row, column);
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public boolean setLine(int index) {
        this.lastItem = null;
        return inner.setLine(index);
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public boolean isDirty() {
        // Even this query clears the row memo, so getCachedRow converts again after any dirty
        // check.
        this.lastItem = null;
        return inner.isDirty();
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public CellState getCachedRow() {
        // Returns the memo until a cursor call clears it; the first call after that converts the
        // inner row and stores the result.
        if (this.lastItem != null) {
            return this.lastItem;
        }
        this.lastItem = this.cache.convert(inner.getCachedRow());
        return this.lastItem;
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public ArrayRange getSubRow(int row) {
        // A one-row range is its own only row, so this view is returned. A one-column range yields
        // a one-cell iterator over the converted cell at (row, 0), using the transform's band
        // count.
        if (inner.isSingleRow()) {
            return this;
        }
        if (inner.isSingleColumn()) {
            return new ContiguousCellIterator(getPixel(row, 0), this.cache.getBands());
        }
        return new CachedRegionView(inner.getSubRow(row), this.cache, this.region, this.cachedItem);
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public ArrayRange getSubRegion(int row, int start, int count, int end) {
        // Returns this only when the whole single row is asked for, i.e. start 0 and count equal
        // to the column count. For example, on a 1×5 range (row, 0, 5, …) returns this, while
        // (row, 1, 3, …) builds a row-segment view.
        if (inner.isSingleRow() && start == 0 && count == inner.getColumnCount()) {
            return this;
        }
        if (inner.isSingleColumn()) {
            return new ContiguousCellIterator(getPixel(row, 0), this.cache.getBands());
        }
        return new CachedRegionView(inner.getRowSegment(row, start, count), this.cache, this.region, this.cachedItem);
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public ArrayRange getSubColumn(int column) {
        // Column counterpart of getSubRow: a one-column range returns itself, and a one-row range
        // gives a one-cell iterator over the converted cell at (0, column).
        if (inner.isSingleColumn()) {
            return this;
        }
        if (inner.isSingleRow()) {
            return new ContiguousCellIterator(getPixel(0, column), this.cache.getBands());
        }
        return new CachedRegionView(inner.getSubColumn(column), this.cache, this.region, this.cachedItem);
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public ArrayRange getSubBlock(int column, int start, int count, int end) {
        // Returns this only for start 0 with count equal to the row count of a single column;
        // otherwise the rules match getSubRegion with rows and columns swapped.
        if (inner.isSingleColumn() && start == 0 && count == inner.getRowCount()) {
            return this;
        }
        if (inner.isSingleRow()) {
            return new ContiguousCellIterator(getPixel(0, column), this.cache.getBands());
        }
        return new CachedRegionView(inner.getColumnSegment(column, start, count), this.cache, this.region, this.cachedItem);
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public ArrayRange getClipped(EvalContext region) {
        CellMapper mapper;
        // Empty ranges and those reporting a negative count come back unclipped. Otherwise one-row
        // or one-column ranges use a LineCellMapper and blocks use a BlockCellMapper, both seeded
        // with the shared cached item. The result reads through a copy of this view bound to the
        // clip region.
        if (inner.isEmpty() || inner.getCount() < 0) {
            return this;
        }
        if (inner.isSingleRow() || inner.isSingleColumn()) {
            mapper = new LineCellMapper(this, this.cachedItem);
        } else {
            mapper = new BlockCellMapper(this, this.cachedItem);
        }
        return new MappedRange(withRegion(region), mapper, region);
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public CellState getCachedFirst() {
        // Converts the inner first cell once and stores it as cachedItem, so a later cached hit in
        // getPixel or getLine returns this same object.
        if (this.cachedItem == null) {
            this.cachedItem = this.cache.convertCell(inner.getCachedFirst(), false);
            this.cachedItem.setEditable(false);
        }
        return this.cachedItem;
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public CellState getCachedLast() {
        // An existing cachedItem is returned as the last item too, whether getPixel, getLine or
        // getCachedFirst made it.
        if (this.cachedItem != null) {
            return this.cachedItem;
        }
        CellState last = inner.getCachedLast();
        // When the inner range has no last cell, the result is null and cachedItem stays empty.
        // Here convertCell is called with true, and a null conversion is likewise left unlocked.
        if (last == null) {
            return null;
        }
        this.cachedItem = this.cache.convertCell(last, true);
        if (this.cachedItem != null) {
            this.cachedItem.setEditable(false);
        }
        return this.cachedItem;
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public boolean isCached(CellState expression) {
        // Identity comparison, so only the exact object stored in cachedItem matches; an
        // equal-looking converted cell does not.
        return expression == this.cachedItem;
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public boolean isFullyCovered() {
        // Coverage needs both the transform's flag and the inner range's coverage; setFlag sets
        // the two together.
        if (!this.cache.isFlagSet()) {
            return false;
        }
        return inner.isFullyCovered();
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public void setFlag(boolean flag) {
        this.cache.setFlag(flag);
        inner.setFlag(flag);
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public void setRegion(EvalContext region) {
        // Keeps the base class and the transform on the same region.
        super.setRegion(region);
        this.cache.setRegion(region);
    }

    @Override // com.belvovio.parser.internal.chart.render.layout.DelegatingRange
    public boolean isEditable() {
        // Always true, whatever the inner range reports.
        return true;
    }
}
