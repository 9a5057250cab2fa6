/*
 * Opens a stream for a given container item and exposes the parser context.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

interface ContainerStreamProvider {
    Stream openItemStream(ContainerItem item);

    ParserContext getInfo();
}
