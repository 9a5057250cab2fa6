/*
 * Computes the effective data for a table format. applyFormat copies the table's own fill and then
 * the fill from the table's style context when one exists. A single sealed instance with no format
 * is shared as the static empty value. hasBorders reports whether the style context supplies a
 * fill, a border or a style fill.
 */
package com.belvovio.parser.internal.drawing5;

class TableFormatEffective extends EffectiveBase<TableFormat, TableFormatEffective> implements ITableFormatEffectiveData {
    /**
     * Built once via createEmpty and sealed, so this one instance is shared.
     */
    private static final TableFormatEffective EMPTY = createEmpty();

    TableFormatEffective(TableFormat format) {
        super(format);
    }

    private static TableFormatEffective createEmpty() {
        TableFormatEffective result = new TableFormatEffective((TableFormat) null);
        EffectiveBase.seal(result);
        return result;
    }

    static TableFormatEffective ofFormat(TableFormat format) {
        // Returns the shared sealed instance for any argument, including null.
        return EMPTY;
    }

    @Override
    void applyFormat(Copyable o, TableFormat format) {
        // prepare runs before the effective target is used.
        prepare(o);

        getEffectiveTarget().setFillFormat((FillFormat) format.getTable().getTableFormat().getFillFormat());

        TableStyleContext styleContext = format.getTable().getStyleContext();
        if (styleContext != null) {
            if (!isEmpty(styleContext.getFillSource())) {
                // The version update uses the border source's value, but only when the fill source
                // is not empty.
                updateVersion((Versioned) getOwner(), getEffectiveTarget(), styleContext.getBorderSource().getValue());
            }

            applyFillSource(styleContext.getFillSource());
        }
    }

    static boolean hasBorders(TableFormat format) {
        TableStyleContext styleContext = format.getTable().getStyleContext();
        if (styleContext != null) {
            // The border source is consulted only when the fill source gives no fill, and
            // hasStyleFill is evaluated in either case. Without a style context the result is
            // false.
            boolean enabled = hasFillFrom(format, styleContext.getFillSource());
            if (!enabled) {
                enabled = hasBorderFrom(format, styleContext.getBorderSource().getValue());
            }

            boolean styleFill = hasStyleFill(format, styleContext.getFillSource());
            return enabled || styleFill;
        }

        return false;
    }
}
