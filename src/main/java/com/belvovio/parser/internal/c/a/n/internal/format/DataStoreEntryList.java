/*
 * A list of DataStoreEntry objects with element-wise equality: equals routes DataStoreEntryList
 * arguments to isEqual and falls back to the base equals for anything else.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.core.engine.document.internal.unsigned.Equatable;
import com.belvovio.parser.internal.core.engine.document.system.collections.Generic.List;

public class DataStoreEntryList extends List<DataStoreEntry> implements Equatable<DataStoreEntryList> {

    public boolean isEqual(DataStoreEntryList other) {
        if (AnnotationTypes.referenceEquals(other, null)) {
            return false;
        }
        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }
        // Lists of different runtime types are never equal, even with the same contents.
        if (!AnnotationTypes.getType(this).isEquivalentTo(AnnotationTypes.getType(other))) {
            return false;
        }
        if (size() == other.size()) {
            for (int i = 0; i < this.size(); i++) {
                // Elements are compared by reference, so equal but distinct entries make the lists
                // unequal.
                if (this.get_Item(i) != other.get_Item(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DataStoreEntryList) {
            return isEqual((DataStoreEntryList)obj);
        }

        return super.equals(obj);
    }
}
