/*
 * The three kinds of cell value: text, list item or number.
 */
package com.belvovio.parser.internal.layout.table;

public enum ValueKind {
    Text,
    ListItem,
    Number;

    public static ValueKind[] getValues() {
        return values().clone();
    }

    public static ValueKind getValue(String name) {
        // Throws IllegalArgumentException for an unknown or differently cased name.
        return Enum.valueOf(ValueKind.class, name);
    }
}
