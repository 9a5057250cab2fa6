/*
 * Mutable holder for a list of ValueEntry pairs plus a name, a nullable Long id and a long
 * position that starts at 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import java.util.ArrayList;
import java.util.List;

class ValueReaderBase {

    private List<ValueEntry> entries = new ArrayList<ValueEntry>();
    private String name;
    private Long id;
    private long position;

    /**
     * Returns the live list, so callers add entries to it directly.
     */
    public List<ValueEntry> getEntries() {
        return entries;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
