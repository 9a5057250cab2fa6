package com.belvovio.parser.options;

import com.belvovio.parser.templates.TemplateTableLayout;

/**
 * Options of table extraction: the layout of the table's columns and rows.
 */
public final class PageTableAreaOptions {
    private final TemplateTableLayout tableLayout;

    public PageTableAreaOptions(TemplateTableLayout tableLayout) {
        // Stored as given; the separator lists of the layout are already unmodifiable copies.
        this.tableLayout = tableLayout;
    }

    public TemplateTableLayout getTableLayout() {
        return tableLayout;
    }
}
