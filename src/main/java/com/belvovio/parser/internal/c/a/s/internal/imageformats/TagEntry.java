/*
 * Plain mutable record of a label, value and category plus an int start and length, all public and
 * filled by the constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

class TagEntry {
    public String label;
    public String value;
    public String category;
    public int start;
    public int length;

    public TagEntry(String label, String value, String category, int start, int length) {
        this.label = label;
        this.value = value;
        this.category = category;
        this.start = start;
        this.length = length;
    }
}
