/*
 * Pairs an entry name with the stream holding its data; both are set once in the constructor and
 * exposed read-only.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.resources;

import com.belvovio.parser.internal.io.streams.AbstractStream;

public final class ResourceEntry {
    private String name;
    private AbstractStream stream;

    public ResourceEntry(String name, AbstractStream stream) {
        this.name = name;
        this.stream = stream;
    }

    public String getName() {
        return this.name;
    }

    public AbstractStream getStream() {
        return this.stream;
    }
}
