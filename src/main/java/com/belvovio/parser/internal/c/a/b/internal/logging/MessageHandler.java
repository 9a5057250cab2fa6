/*
 * Declares one callback that takes a ConsumerTask and an argument array.
 */
package com.belvovio.parser.internal.c.a.b.internal.logging;

import com.belvovio.parser.internal.barcode.core.ConsumerTask;

public interface MessageHandler
{
    void handle(ConsumerTask task, Object[] arg);
}
