/*
 * Abstract TableRow renderer that owns one SpanMap for its lifetime; getColumnWidths returns that
 * same instance.
 */
package com.belvovio.parser;

abstract class TableLayout extends AbstractRenderer<TableRow> {
    private final SpanMap spanMap = new SpanMap();

    protected TableLayout() {
    }

    public final SpanMap getColumnWidths() {
        return this.spanMap;
    }

    public abstract String getDescription();
}
