package com.belvovio.parser.data;

/**
 * A metadata property: its name and its value.
 */
public final class MetadataItem {
    private final String name;
    private final String value;

    public MetadataItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
