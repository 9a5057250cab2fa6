/*
 * Wraps the field and slot taken from an existing RuntimeFieldInfo and reports the field's name
 * with a fixed prefix in front; everything else comes from the parent class.
 */
package com.belvovio.parser.internal.c.a.b.internal.conversion;

import com.belvovio.parser.internal.members.lookup.RuntimeFieldInfo;

class PrefixedText extends RuntimeFieldInfo {
    private String prefix;

    public PrefixedText(RuntimeFieldInfo runtimeFieldInfo, String prefix) {
        super(runtimeFieldInfo.getField(), runtimeFieldInfo.getSlot());
        this.prefix = prefix;
    }

    @Override
    public String getName() {
        return prefix + super.getName();
    }
}
