/*
 * Container whose getChildRecord looks up the child of type 11011, passed through
 * ObjectCasts.toUInt16, and casts it to ExtensionHolder.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ChildRecordHolder extends OfficeArtContainer {
    public ExtensionHolder getChildRecord() {
        return (ExtensionHolder) getChildByType(ObjectCasts.toUInt16(Integer.valueOf(11011), 9));
    }
}
