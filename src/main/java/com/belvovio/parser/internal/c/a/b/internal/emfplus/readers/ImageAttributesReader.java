/*
 * Reads a fixed-length page-setup record: three floats, four ints, two floats and two float
 * points, in exactly that stream order, with no optional fields.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.PageSetupRecord;
import com.belvovio.parser.internal.io.streams.ContextReader;

class ImageAttributesReader
{
    // <summary>
    // Reads the image attributes from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The image attributes.</returns>
    public static PageSetupRecord read(ContextReader reader)
    {
        PageSetupRecord props = new PageSetupRecord();
        props.setWidth(reader.readFloat());
        props.setHeight(reader.readFloat());
        props.setScale(reader.readFloat());
        // Any positive int sets landscape to true; zero and negative values set it to false.
        props.setLandscape(reader.readInt() > 0);
        props.setPaperSize(reader.readInt());
        props.setCopies(reader.readInt());
        props.setQuality(reader.readInt());
        props.setHeaderMargin(reader.readFloat());
        props.setFooterMargin(reader.readFloat());
        // The primary point is read before the secondary one, so swapping these two calls would
        // swap the two regions.
        props.copyPrimaryRegion(PointFReader.readPoint(reader).copy());
        props.copySecondaryRegion(PointFReader.readPoint(reader).copy());
        return props;
    }
}
