/*
 * Exposes a table's formatting: an owned fill format, a lazily built effective-data view, a
 * version stamp tied to the table's versioned parent, and a cached lookup of the table's nearest
 * presentation-component ancestor.
 */
package com.belvovio.parser.internal.drawing5;

public class TableFormat extends DomObject<Table> implements ITableFormat, Versioned {
    private IPresentationComponent parent;
    private long version;
    final private FillFormat fillFormat = new FillFormat(this);
    private TableFormatEffective effectiveData;

    TableFormat(Table table) {
        super(table);
    }

    @Override
    final public IFillFormat getFillFormat() {
        return this.fillFormat;
    }

    @Override
    final public ITableFormatEffectiveData getEffective() {
        return getEffectiveData();
    }

    final Table getTable() {
        return this.table;
    }

    @Override
    final public long getVersion() {
        // Adds both 32-bit values and wraps to 32 bits, so an own version of 0xFFFFFFFF plus a
        // parent version of 1 gives 0.
        return (0xffffffffL & this.version) + (0xffffffffL & this.table.getVersionedParent().getVersion()) & 0xffffffffL;
    }

    final TableFormatEffective getEffectiveData() {
        // The view is created once but refreshed on every call, so callers see current data.
        if (this.effectiveData == null) {
            this.effectiveData = new TableFormatEffective(this);
        }
        this.effectiveData.refresh(TableFormatEffective.class);

        return this.effectiveData;
    }

    @Override
    final public IPresentationComponent getParent_IPresentationComponent() {
        // If the lookup finds nothing, parent stays null and the search runs again on the next
        // call.
        if (this.parent == null) {
            final IPresentationComponent[] tmp = new IPresentationComponent[]{this.parent};
            AncestorFinder.findAncestor(IPresentationComponent.class, this.table, tmp);
            this.parent = tmp[0];
        }
        return this.parent;
    }
}
