/*
 * Holds one object, given at construction and read back by getValue; DeferredHandler takes it as
 * its event argument.
 */
package com.belvovio.parser.internal.ppt.core;

import com.belvovio.parser.internal.shared.platform.runtime.internal.core.DecoderOne;

public class ObjectHolder extends DecoderOne
{
    Object value;

    public ObjectHolder(final Object value)
    {
        this.value = value;
    }

    public Object getValue() { return value; }

}
