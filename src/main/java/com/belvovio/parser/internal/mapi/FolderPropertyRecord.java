/*
 * Holds an array of PropertyEntry2 items; setItems stores the reference it is given.
 */
package com.belvovio.parser.internal.mapi;

class FolderPropertyRecord {
    final PropertyEntry2[] getItems() {
        return items;
    }

    final void setItems(PropertyEntry2[] value) {
        items = value;
    }

    private PropertyEntry2[] items;
}
