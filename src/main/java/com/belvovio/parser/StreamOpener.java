/*
 * Opens a Stream for a name given as a string.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

interface StreamOpener {
    Stream openStream(String name);
}
