/*
 * Describes a callable function: its argument count bounds, optional argument count and argument
 * type codes, plus invoking it with an engine, argument array and context segment.
 */
package com.belvovio.parser.internal.xslt.runtime;

import com.belvovio.parser.internal.engine.core.framework.internal.xpath.Segment;

public interface XsltFunction {

    public abstract int getMinArgs();

    public abstract int getMaxArgs();

    public abstract int getOptionalCount();

    public abstract int[] getArgTypes();

    public abstract Object invoke(XsltEngineBase engine, Object[] args, Segment context);
}
