/*
 * Typed list of NameRecord objects with no behaviour of its own.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.List;

class NameRecordList extends List<NameRecord> {
    public NameRecordList() {
    }
}
