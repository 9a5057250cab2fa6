/*
 * Mutable pair of a string key and a nullable Long value, both null until set.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

class ValueEntry {

    private String key;
    private Long value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }
}
