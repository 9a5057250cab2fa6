/*
 * Encodes GS1 data as DataMatrix: the input is parsed, its readable form becomes the display text,
 * and the parsed text goes to the checked base encoder.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.MacroCharacter;
import com.belvovio.parser.internal.c.a.b.internal.barcode.BarCodeData;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Decoder;
import com.belvovio.parser.internal.barcode.options.DataMatrixOptions;

public class Gs1DataMatrixEncoder extends CheckedSymbologyBase
{
    public Gs1DataMatrixEncoder( DataMatrixOptions settings )
    {
        super( settings );
        // Set after the base constructor, so the macro character is NONE whatever the options
        // held.
        macroCharacter = MacroCharacter.NONE;
    }

    @Override
    public String encode( String data )
    {
        BarCodeData barCodeData = Gs1Decoder.decodeToData( data, '\u00e8', "Wrong format of GS1 DataMatrix input string" ); // 0xe8 = FNC1

        setDisplayText( barCodeData.getHumanReadable() );
        return super.encode( barCodeData.getDecodedText() );
    }
}
