/*
 * A sorted, name-keyed map holding child streams and nested storages, which together form a
 * storage tree. Names are ordered by NameComparer. getStream returns only MemoryStream2 values and
 * rewinds them, and requireStream turns a missing stream into an InvalidOperationException. Each
 * storage also carries a Guid reached through getGuid.
 */
package com.belvovio.parser.internal.c.a.s.internal.compound;

import com.belvovio.parser.internal.shared.runtime.port.Collections.Generic.SortedList;
import com.belvovio.parser.internal.shared.runtime.port.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.shared.runtime.port.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.shared.runtime.port.ms.System.Guid;
import com.belvovio.parser.internal.shared.runtime.port.ms.System.StringHelper;

public class StreamStorage extends SortedList<String, Object> {

    private Guid guid = Guid.generator.create();

    public StreamStorage() {
        this(Guid.generator.create());
    }

    public StreamStorage(Guid guid) {
        super(new NameComparer());
        guid.register(this.guid);
    }

    public final void addStream(String name, MemoryStream2 stream) {
        super.addItem(name, stream);
    }

    public final void addStorage(String name, StreamStorage storage) {
        super.addItem(name, storage);
    }

    public final MemoryStream2 getStream(String name) {
        // Single-element array that receives tryGetValue's result and stays null when the name is
        // absent.
        Object[] value = new Object[]{null};
        tryGetValue(name, value);
        // A nested storage under the name yields null, the same as a missing name.
        MemoryStream2 stream = ObjectCasts.asOrNull(value[0], MemoryStream2.class);
        if (stream != null) {
            // Rewinds the stored stream itself, so every caller starts at position 0 and position
            // changes are shared between callers.
            stream.setPosition(0);
        }
        return stream;
    }

    public final MemoryStream2 requireStream(String name) {
        MemoryStream2 stream = getStream(name);
        if (stream == null) {
            throw new InvalidOperationException(StringHelper.format("Cannot find stream '{0}' in the storage.", new Object[]{name}));
        }
        return stream;
    }

    public final Guid getGuid() {
        return guid;
    }

}
