/*
 * Builds a PathInfo from a 32-bit flags value followed by path data parsed by PathReader.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.PathInfo;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;

/// <summary>
/// Content Reader
/// </summary>
class ContentReader {

    public static PathInfo read(StreamReader2 reader) {
        PathInfo pathInfo = new PathInfo();
        pathInfo.setPathFlags(reader.readInt32());
        // Must run after the flags are read, because the shared reader has to be past them first.
        pathInfo.setPathData(PathReader.read(reader));

        return pathInfo;
    }
}
