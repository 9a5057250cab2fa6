/*
 * Contract for anything that hands out a Stream.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

interface StreamProvider {
    Stream getStream();
}
