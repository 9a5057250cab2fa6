package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.RgbColor;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;

/// <summary>
/// Vector3 Reader
/// </summary>
public class Vector3Reader {

    /// <summary>
    /// Reads next 3 values and transforms it into RGBColor.
    /// </summary>
    /// <param name="reader">StreamReader where bytes are stored.</param>
    public static RgbColor read(StreamReader2 reader) {
        // Consumes twelve bytes: three 32-bit integers taken in red, green, blue order.
        RgbColor color = new RgbColor();
        color.setRed(reader.readInt32());
        // Each component is a full 32-bit value, so no range is enforced here.
        color.setGreen(reader.readInt32());
        color.setBlue(reader.readInt32());

        return color;
    }
}
