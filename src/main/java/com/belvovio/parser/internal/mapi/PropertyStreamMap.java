/*
 * A name-sorted map whose values are either byte streams or nested maps of the same kind, so a
 * tree of streams can be built and looked up by name. Writers add streams under tag-based names,
 * and loaders fetch them by key. Each map copies the given settings GUID into its own Guid through
 * copyTo.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.libs.email.mapi.system.collections.generic.SortedList;
import com.belvovio.parser.internal.libs.email.mapi.system.io.MemoryStream;

class PropertyStreamMap extends SortedList<String, Object> {
    private Guid settings;

    public PropertyStreamMap(Guid settings) {
        super(KeyComparer.getDefault());

        this.settings = new Guid();
        settings.copyTo(this.settings);
    }

    public PropertyStreamMap() {
        // With no argument, the settings start from a copy of the nil GUID.
        this(Guid.NIL.copy());
    }

    public final void addStream(String name, MemoryStream stream) {
        super.addItem(name, stream);
    }

    public final void addNested(String name, PropertyStreamMap nested) {
        super.addItem(name, nested);
    }

    /**
     * The value comes from the one-slot array that tryGetValue fills; the boolean it returns is
     * not consulted.
     */
    public final Object getValue(String key) {
        Object[] tempVar = new Object[]{null};
        boolean tempVar2 = tryGetValue(key, tempVar);
        Object result = tempVar[0];
        return result;
    }

    /**
     * A missing key gives null, and an existing value goes through TypeHelper.cast rather than a
     * plain cast.
     */
    public final MemoryStream getStream(String key) {
        if (!containsKey(key)) {
            return null;
        }
        return TypeHelper.cast(get_Item(key), MemoryStream.class);
    }

    public final PropertyStreamMap getNested(String key) {
        if (!containsKey(key)) {
            return null;
        }
        // This is a plain cast, so a key that holds a stream throws ClassCastException here.
        return (PropertyStreamMap) get_Item(key);
    }

    public final Guid getSettings() {
        return settings;
    }
}
