/*
 * Typed list of BinaryRecord values with only a no-argument constructor added.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.List;

class BinaryRecordList extends List<BinaryRecord> {
    public BinaryRecordList() {
    }
}
