package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;

final class ReadContext {
    private TextEncoding context;

    /**
     Gets the context.

     @return The context.
     */
    public final TextEncoding getContext() {
        return this.context;
    }

    /**
     Sets the context.

     @param value The value.
     */
    public final void setContext(TextEncoding value) {
        this.context = value;
    }

    public ReadContext() {
    }
}
