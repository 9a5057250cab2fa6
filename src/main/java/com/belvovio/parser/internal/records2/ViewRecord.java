/*
 * An indexed record bound to a container and tagged with header type 4056.
 */
package com.belvovio.parser.internal.records2;

public class ViewRecord extends IndexedRecord2 {
    public ViewRecord(ObjectContainer container) {
        super(container);
        getHeader().addItemByType(4056);
    }
}
