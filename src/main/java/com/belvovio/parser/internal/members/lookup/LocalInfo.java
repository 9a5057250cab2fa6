/*
 * Describes one local variable, giving its type, whether it is pinned and its slot index. The
 * fields are filled in by code in the same package and are exposed read-only.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.core.api.base.internal.system.StringHelper;
import com.belvovio.parser.internal.core.api.base.internal.system.Type2;

public class LocalInfo {
    Type2 localType;
    boolean pinned;
    int index;

    LocalInfo() {
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public int getIndex() {
        // Only the low 16 bits count as the index, so a stored -1 reads as 65535 here, while
        // toString prints the unmasked field.
        return this.index & 0xFFFF;
    }

    public Type2 getLocalType() {
        return this.localType;
    }

    @Override
    public String toString() {
        if (this.pinned) {
            return StringHelper.format("{0} ({1}) (pinned)", new Object[]{this.localType, Integer.valueOf(this.index)});
        }
        return StringHelper.format("{0} ({1})", new Object[]{this.localType, Integer.valueOf(this.index)});
    }
}
