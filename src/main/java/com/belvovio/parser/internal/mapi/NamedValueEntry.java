/*
 * Mutable name/value pair; the value is a boxed Long, so it is null until set.
 */
package com.belvovio.parser.internal.mapi;

class NamedValueEntry {
    private String name;

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    private Long value;

    public Long getValue() {
        return this.value;
    }

    public void setValue(Long value) {
        this.value = value;
    }
}
