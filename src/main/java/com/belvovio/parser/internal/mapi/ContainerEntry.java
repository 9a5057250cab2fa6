/*
 * Holds a nullable key and label with a list of ListEntry items; the list is created empty in the
 * constructor, so getItems never returns null.
 */
package com.belvovio.parser.internal.mapi;

import java.util.ArrayList;
import java.util.List;

class ContainerEntry
{
    private Long key;
    private String label;
    private List<ListEntry> items;
    
    public ContainerEntry() {
        this.items = new ArrayList<ListEntry>();
    }
    
    public Long getKey() {
        return this.key;
    }
    
    public void setKey(final Long key) {
        this.key = key;
    }
    
    public String getLabel() {
        return this.label;
    }
    
    public void setLabel(final String label) {
        this.label = label;
    }
    
    /**
     * Returns the live list, so callers add or remove items on it directly; there is no setter to
     * replace it.
     */
    public List<ListEntry> getItems() {
        return this.items;
    }
}
