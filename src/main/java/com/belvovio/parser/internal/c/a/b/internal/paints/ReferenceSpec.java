/*
 * Wraps a DataStream and an enabled flag, false by default, as an image source. openStream builds
 * a new BaseStream from the reference held at that moment, so setReference changes what later
 * calls open.
 */
package com.belvovio.parser.internal.c.a.b.internal.paints;

import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ImageSource;
import com.belvovio.parser.internal.metafile.awt.render.internal.streams.DataStream;

public final class ReferenceSpec extends ImageSource {

    public ReferenceSpec(DataStream value) {
        this(value, false);
    }

    private DataStream reference;

    /**
     * Passed unchanged to each BaseStream that openStream creates.
     */
    private final boolean enabled;

    public ReferenceSpec(DataStream reference, boolean enabled) {
        this.reference = reference;
        this.enabled = enabled;
    }

    public final DataStream getReference() {
        return reference;
    }

    public final void setReference(DataStream reference) {
        this.reference = reference;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public BaseStream openStream() {
        return new BaseStream(reference, enabled);
    }
}
