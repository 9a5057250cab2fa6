/*
 * Pairs a nullable position with an ItemValue; the position can be set but has no getter here.
 */
package com.belvovio.parser.internal.mapi;

class ListEntry
{
    private Long position;
    private ItemValue value;
    
    public void setPosition(final Long position) {
        this.position = position;
    }
    
    public ItemValue getValue() {
        return this.value;
    }
    
    public void setValue(final ItemValue value) {
        this.value = value;
    }
}
