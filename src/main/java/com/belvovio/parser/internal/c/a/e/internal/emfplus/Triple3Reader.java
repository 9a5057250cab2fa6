/*
 * Reads three 32-bit integers into a vector in x, y, z order, consuming 12 bytes.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.Vector3;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;

/// <summary>
/// Triple3 Reader
/// </summary>
public class Triple3Reader {
    public static Vector3 read(StreamReader2 reader) {
        Vector3 vector3 = new Vector3();
        vector3.setX(reader.readInt32());
        vector3.setY(reader.readInt32());
        vector3.setZ(reader.readInt32());
        return vector3;
    }
}
