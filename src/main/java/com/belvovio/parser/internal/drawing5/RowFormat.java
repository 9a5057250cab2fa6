/*
 * A row's format object, which builds its effective data on demand and takes its version from the
 * table's format version. getEffectiveData creates the RowFormatEffectiveData once and refreshes
 * it on every call. The presentation ancestor is looked up once and then cached.
 */
package com.belvovio.parser.internal.drawing5;

public class RowFormat extends DomObject<Row> implements IRowFormat, Versioned {
    private IPresentationComponent presentationComponent;
    private final long ownVersion;
    private RowFormatEffectiveData effectiveData;

    RowFormat(Row row) {
        super(row);
        ownVersion = 1;
    }

    @Override
    public final IRowFormatEffectiveData getEffective() {
        return getEffectiveData();
    }

    final Row getRow() {
        return parent;
    }

    final Table getTable() {
        return getRow().getTable();
    }

    @Override
    public final long getVersion() {
        // ownVersion is fixed at 1, so the result is the table format version plus one, cut to 32
        // bits and read as unsigned. For example, a table version of 0xFFFFFFFF gives 0.
        return (long)(int)(ownVersion + getTable().getFormatInternal().getVersion()) & 0xffffffffL;
    }

    final RowFormatEffectiveData getEffectiveData() {
        if (effectiveData == null) {
            effectiveData = new RowFormatEffectiveData(this);
        }
        effectiveData.refresh(RowFormatEffectiveData.class);
        return effectiveData;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        if (presentationComponent == null) {
            // A one-element array serves as the out-parameter for findAncestor. If the result
            // stays null, the search runs again on the next call.
            IPresentationComponent[] result = new IPresentationComponent[]{presentationComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, parent, result);
            presentationComponent = result[0];
        }
        return presentationComponent;
    }
}
