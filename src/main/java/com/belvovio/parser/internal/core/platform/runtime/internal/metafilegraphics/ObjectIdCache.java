/*
 * Maps objects to byte ids and back through two dictionaries kept as inverses. At most 64 objects
 * are held at once. After that, each new object takes id nextId % 64 and evicts whatever object
 * held that id, cycling round from 0.
 */
package com.belvovio.parser.internal.core.platform.runtime.internal.metafilegraphics;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;

public class ObjectIdCache {
    /**
     * This counter keeps growing past 64; the modulo picks which id to reuse.
     */
    private int nextId = 0;
    private Object lock = new Object();
    private Dictionary<Object, Byte> idByObject = new Dictionary<Object, Byte>(64);
    private Dictionary<Byte, Object> objectById = new Dictionary<Byte, Object>(64);

    public final boolean containsObject(Object o) {
        return idByObject.containsKey(o);
    }

    public final byte getId(Object o) {
        if(containsObject(o)) {
            return idByObject.get_Item(o);
        } else {
            // An unknown object yields 0, which cannot be told apart from a real id of 0.
            return 0;
        }
    }

    public final byte getOrAddId(Object o) {
        if (!containsObject(o)) {
            if (idByObject.size() < 64) {
                synchronized (lock) {
                    idByObject.addItem(o, (byte)nextId);
                    objectById.addItem(((byte)nextId), o);
                    nextId += 1;
                }
            } else {
                // Cache is full: reuse the oldest id
                synchronized(lock) {
                    // For example, nextId 64 reuses id 0 and evicts the first object; nextId 65
                    // reuses id 1.
                    byte id = (byte)(nextId % 64);
                    Object oldObject = objectById.get_Item(id);
                    idByObject.removeItemByKey(oldObject);
                    objectById.removeItemByKey(id);
                    idByObject.addItem(o, id);
                    objectById.addItem(id, o);
                    nextId += 1;
                }
            }
        }
        return getId(o);
    }
}
