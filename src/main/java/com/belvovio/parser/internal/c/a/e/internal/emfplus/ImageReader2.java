package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.PaletteRecord;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

/**
 Reads palette data.

*/

public class ImageReader2
{

    /**
     Reads emf+ palette data.

     @param reader Stream reader.
     @return Emf+ palette data.*/

    public static PaletteRecord read(StreamReader2 reader)
    {
        PaletteRecord palette = new PaletteRecord();
        palette.setPaletteFlags(reader.readInt());
        palette.setPaletteCount(reader.readInt());
        // The entry count is the count just read; 0 gives an empty array.
        palette.setPaletteEntries(IntReader.readInts(palette.getPaletteCount(), reader));
        return palette;
    }
}
