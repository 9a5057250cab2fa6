/*
 * Base for parser contexts that pass state, stack, resources, options and segment processing
 * straight to a wrapped context, leaving only setName for subclasses to supply.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

abstract class ForwardingFontHandler implements ParserContext {
    private ParserContext inner;

    /**
     * Every delegating call uses the wrapped context, so it must not be null.
     */
    public ForwardingFontHandler(ParserContext inner) {
        this.inner = inner;
    }

    public abstract void setName(String name);

    @Override
    public final ParserState getState() {
        return this.inner.getState();
    }

    @Override
    public final PsStack getStack() {
        return this.inner.getStack();
    }

    @Override
    public final ParserResources getResources() {
        return this.inner.getResources();
    }

    @Override
    public final ParserOptions getOptions() {
        return this.inner.getOptions();
    }

    @Override
    public final void process(ByteSegmentStack segments) {
        this.inner.process(segments);
    }
}
