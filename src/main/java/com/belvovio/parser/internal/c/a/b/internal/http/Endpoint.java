/*
 * Abstract base for content holders whose length and content accessors all throw
 * NotImplementedException2 unless a subclass overrides them. The protected constructor leaves
 * creation to subclasses.
 */
package com.belvovio.parser.internal.c.a.b.internal.http;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.barcode.core.Marker;

@Marker
public abstract class Endpoint {
    public int getLength() {
        throw notSupported();
    }

    public Endpoint setContent(EndpointData value) {
        throw notSupported();
    }

    public EndpointData getContent() {
        throw notSupported();
    }

    protected Endpoint() {
    }

    static SystemException3 notSupported() {
        return new NotImplementedException2();
    }
}
