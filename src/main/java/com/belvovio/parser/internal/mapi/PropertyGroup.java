/*
 * Groups NamedValueEntry items with a label, a count and an offset; the entry list starts empty,
 * and getEntries returns the list itself, so callers add to it directly.
 */
package com.belvovio.parser.internal.mapi;

import java.util.ArrayList;
import java.util.List;

class PropertyGroup {
    private List<NamedValueEntry> entries = new ArrayList<NamedValueEntry>();
    public List<NamedValueEntry> getEntries() { return this.entries; }
    public void setLabel(String label) { this.label = label; }

    /**
     * count is a boxed Long that stays null until set, while offset defaults to 0.
     */
    public Long getCount() { return this.count; }
    public void setCount(Long value) { this.count = value; }

    public long getOffset() { return this.offset; }
    public void setOffset(long value) { this.offset = value; }

    private String label;
    private Long count;
    private long offset;
}
