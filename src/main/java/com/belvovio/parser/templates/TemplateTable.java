package com.belvovio.parser.templates;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

/**
 * A table of a template, given by its layout or found by detection parameters.
 */
public final class TemplateTable extends TemplateItem {
    private final TemplateTableLayout layout;
    private final TemplateTableParameters parameters;

    /**
     * Exactly one of layout and parameters is set. A literal null first argument is ambiguous
     * between the two constructors.
     */
    public TemplateTable(TemplateTableLayout layout, String name, Integer pageIndex, boolean useUpperCaseName) {
        super(name, pageIndex, useUpperCaseName);

        if (layout == null) {
            throw new ArgumentNullException("layout");
        }
        this.layout = layout;
        // Null marks this table as given by its layout.
        this.parameters = null;
    }

    public TemplateTable(TemplateTableParameters parameters, String name, Integer pageIndex, boolean useUpperCaseName) {
        super(name, pageIndex, useUpperCaseName);

        if (parameters == null) {
            throw new ArgumentNullException("parameters");
        }
        this.layout = null;
        this.parameters = parameters;
    }

    /**
     * The layout, or null when the table is found by its parameters.
     */
    public TemplateTableLayout getLayout() {
        return layout;
    }

    /**
     * The detection parameters, or null when the table is given by its layout.
     */
    public TemplateTableParameters getParameters() {
        return parameters;
    }
}
