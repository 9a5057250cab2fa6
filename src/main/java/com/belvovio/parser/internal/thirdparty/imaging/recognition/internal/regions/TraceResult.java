/*
 * Output of one flood fill: path lists the filled pixels, seed first, and border lists the
 * neighbours that stopped it. Both stay null when nothing was traced.
 */
package com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.regions;

import com.belvovio.parser.internal.image.engine.core.internal.geometry.ShortSize;

import java.util.List;

@SuppressWarnings({"PMD", "MagicNumber", "JavadocVariable", "PMD", "MagicNumber", "JavadocVariable"})
public class TraceResult {
    public List<ShortSize> path;
    public List<ShortSize> border;
}
