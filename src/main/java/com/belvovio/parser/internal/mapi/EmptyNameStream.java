/*
 * Task tied to a client context whose finish first runs the base finish and then calls the
 * context's onFinished.
 */
package com.belvovio.parser.internal.mapi;

class EmptyNameStream extends Task {
    public EmptyNameStream(ClientContext clientContext) {
        super(StringDecoder.decode(new byte[]{}), clientContext);
    }

    @Override
    public void finish() {
        super.finish();
        getContext().onFinished();
    }
}
