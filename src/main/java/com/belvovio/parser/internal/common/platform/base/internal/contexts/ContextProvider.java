/*
 * Supplies an ExpressionContext to callers through its single getContext method.
 */
package com.belvovio.parser.internal.common.platform.base.internal.contexts;

import com.belvovio.parser.internal.common.platform.base.internal.expressions.ExpressionContext;

public interface ContextProvider {
    ExpressionContext getContext();
}
