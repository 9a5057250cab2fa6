/*
 * Adapts a ValueResolver to the ValueFormatter interface. format wraps the format cell's value in
 * a TextValue, asks the resolver for EncodedBytes, and repackages the data, encoding, exception
 * and text into a RenderedBytes. The resolver is fixed at construction and shared by every call.
 */
package com.belvovio.parser.internal.c.a.s.internal.adapters;

import com.belvovio.parser.internal.c.a.s.internal.rendering.Cell2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RenderedBytes;
import com.belvovio.parser.internal.c.a.s.internal.rendering.ValueFormatter;
import com.belvovio.parser.internal.c.a.s.internal.style.EncodedBytes;
import com.belvovio.parser.internal.c.a.s.internal.style.TextValue;
import com.belvovio.parser.internal.c.a.s.internal.style.ValueResolver;

public class ObjectAdapter implements ValueFormatter {
    private ValueResolver source;

    public ObjectAdapter(ValueResolver source) {
        this.source = source;
    }

    @Override
    public final RenderedBytes format(Object value, Cell2 format) {
        // The steps run inside out: the cell is converted to a TextValue first, then resolved, and
        // only then turned into the returned RenderedBytes.
        return toRenderedBytes(this.source.resolve(value, toTextValue(format)));
    }

    private static TextValue toTextValue(Cell2 format) {
        return new TextValue(format.getValue());
    }

    /**
     * The resolver's exception is copied into the result's error field instead of being thrown, so
     * a failed resolution still returns a RenderedBytes. The resolver's text becomes the result's
     * name.
     */
    private static RenderedBytes toRenderedBytes(EncodedBytes value) {
        RenderedBytes result = new RenderedBytes(value.getData(), value.getEncoding());
        result.setError(value.getException());
        result.setName(value.getText());
        return result;
    }
}
