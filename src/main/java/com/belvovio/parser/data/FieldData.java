package com.belvovio.parser.data;

/**
 * A field found by a template or in a form: its name and the page area that holds its value.
 */
public final class FieldData {
    private final String name;
    private final PageArea pageArea;
    private final FieldData linkedField;

    public FieldData(String name, PageArea pageArea) {
        this(name, pageArea, null, false);
    }

    public FieldData(String name, PageArea pageArea, boolean useUpperCaseName) {
        this(name, pageArea, null, useUpperCaseName);
    }

    /**
     * @param linkedField The field this field's position was found from, or null.
     * @param useUpperCaseName Whether the name is kept upper-cased.
     */
    public FieldData(String name, PageArea pageArea, FieldData linkedField, boolean useUpperCaseName) {
        this.name = useUpperCaseName && name != null ? name.toUpperCase(java.util.Locale.ROOT) : name;
        this.pageArea = pageArea;
        this.linkedField = linkedField;
    }

    public String getName() {
        return name;
    }

    public PageArea getPageArea() {
        return pageArea;
    }

    /**
     * The index of the page that holds the field; -1 when the area has no page.
     */
    public int getPageIndex() {
        return pageArea == null || pageArea.getPage() == null ? -1 : pageArea.getPage().getIndex();
    }

    public FieldData getLinkedField() {
        return linkedField;
    }

    /**
     * The text of the value when the page area is a text area; otherwise null.
     */
    public String getText() {
        return pageArea instanceof PageTextArea ? ((PageTextArea) pageArea).getText() : null;
    }
}
