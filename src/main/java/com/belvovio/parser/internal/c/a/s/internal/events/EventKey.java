/*
 * Value key that combines a name, an event handler and a boolean flag, for use where two keys must
 * match on all three parts. The typed equals compares field by field, and hashCode mixes the same
 * three fields, so keys that are equal also hash alike. Fields are only read here, through
 * getters.
 */
package com.belvovio.parser.internal.c.a.s.internal.events;

import com.belvovio.parser.internal.c.a.s.internal.eventmodel.EventHandler;
import com.belvovio.parser.internal.c.a.s.ms.System.BooleanHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Equatable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class EventKey implements Equatable<EventKey> {
    private String name;
    private EventHandler handler;
    private boolean flag;

    public final String getName() {
        return this.name;
    }

    public final EventHandler getOwner() {
        return this.handler;
    }

    public final boolean isFlag() {
        return this.flag;
    }

    @Override
    public int hashCode() {
        // Mixes the three fields with the multiplier 397: flag hash times 397, XOR name hash,
        // times 397 again, XOR handler hash; a null name or handler adds 0, so two keys with null
        // parts still hash the same.
        return (BooleanHelper.getHashCode(this.flag) * 397 ^ (this.name != null ? this.name.hashCode() : 0)) * 397 ^ (this.handler != null ? this.handler.hashCode() : 0);
    }

    public final boolean equals(EventKey other) {
        if (ObjectUtils.isSameReference(null, other)) {
            return false;
        } else if (ObjectUtils.isSameReference(this, other)) {
            return true;
        } else {
            // All three fields must match: the flag by value, the name through StringHelper, and
            // the handler through referenceOrEquals, so the same handler instance always matches.
            return BooleanHelper.equals(this.flag, other.flag) && StringHelper.equals(this.name, other.name) && ObjectUtils.referenceOrEquals(this.handler, other.handler);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        } else if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        } else if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        } else {
            return this.equals((EventKey)obj);
        }
    }
}
