/*
 * Declares one operation that maps a list of ImageProvider entries to a list.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import java.util.List;

public interface PathFilter
{
    List<ImageProvider> transform( List<ImageProvider> path );
}
