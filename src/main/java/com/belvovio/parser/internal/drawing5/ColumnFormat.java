/*
 * Formatting for one table column. It exposes effective data built lazily from this object and
 * refreshed on every request, a version number that also changes with the table's border version,
 * and the nearest presentation-component ancestor, which is looked up once and then cached.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Represents formatting of {@link IColumn} object.
 */
public class ColumnFormat extends DomObject<Column> implements IColumnFormat, Versioned {

    private IPresentationComponent parentComponent;
    private long version = 1;
    private ColumnFormatData effectiveData;

    ColumnFormat(Column column) {
        super(column);
    }

    @Override
    public final IColumnFormatEffectiveData getEffective() {
        return getEffectiveData();
    }

    final Column getColumn() {
        return parent;
    }

    final Table getTable() {
        return getColumn().getTable();
    }

    @Override
    public final long getVersion() {
        // Both versions are added as unsigned 32-bit values and the sum wraps to 32 bits; for
        // example 0xFFFFFFFF plus 2 gives 1.
        return (version & 0xFFFFFFFFL) + (getTable().getBorders().getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    //internal
    final ColumnFormatData getEffectiveData() {
        // The effective data object is created once and reused, but update runs on every call.
        if (effectiveData == null) {
            effectiveData = new ColumnFormatData(this);
        }
        effectiveData.update(ColumnFormatData.class);
        return effectiveData;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        // If no ancestor is found the field stays null, so the search runs again on the next call.
        if (parentComponent == null) {
            IPresentationComponent[] components = {parentComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, parent, components);
            parentComponent = components[0];
        }
        return parentComponent;
    }
}
