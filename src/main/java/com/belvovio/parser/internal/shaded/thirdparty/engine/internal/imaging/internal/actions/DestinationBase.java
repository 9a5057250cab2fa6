/*
 * Base for destinations whose target must be looked up through an ObjectResolver before writing.
 */
package com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.actions;

import com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.navigation.ObjectResolver;
import com.belvovio.parser.internal.imaging.internal.rendering.Destination2;
import com.belvovio.parser.internal.imaging.internal.rendering.PdfWriter;

public abstract class DestinationBase extends Action2 {

    /**
     * Stays null until resolve finds a match, and write then emits nothing, so resolve must run
     * before write.
     */
    protected Destination2 dest;

    public abstract void resolve(ObjectResolver resolver);

    @Override
    public void write(PdfWriter writer) {
        if (dest != null) { writer.writeKey("/Dest"); dest.write(writer); }
    }
}
