/*
 * A single process-wide store, created on the first getInstance call, that carries context between
 * calls. It holds a string-keyed value map and an array of RuntimeEnvironment sources that callers
 * set and read.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.shaded.ported.core.internal.collections.ObjectMap;
import com.belvovio.parser.internal.embedded.engine.core.internal.stub.PaintContextStub;
import com.belvovio.parser.internal.members.lookup.RuntimeEnvironment;

/**
 * Encapsulation of the storage to pass a context between calls.
 */
public final class ContextStore {

    private final ObjectMap<String, Object> store = new ObjectMap<String, Object>();

    private RuntimeEnvironment[] sources;

    private static ContextStore instance;

    private ContextStore() {
    }

    public static ContextStore getInstance() {
        if (instance == null) {
            instance = new ContextStore();
        }
        return instance;
    }

    public RuntimeEnvironment[] getSources() {
        return sources;
    }

    public void setSources(RuntimeEnvironment[] sources) {
        this.sources = sources;
    }

    /**
     * tryGetValue fills the one-element array used as an out parameter. A missing key and a key
     * stored with null both return null.
     */
    public Object getValue(String key) {
        Object[] value = {null};
        store.tryGetValue(key, value);
        return value[0];
    }

    public void setValue(String key, Object value) {
        store.set(key, value);
    }

    /**
     * Returns a fresh stub on each call and does not touch the store or sources.
     */
    public PaintContextStub newState() {
        return new PaintContextStub();
    }
}
