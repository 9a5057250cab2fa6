/*
 * Builds a QR payload from GS1 input. It parses the elements, writes a leading <FNC1> token, then
 * each application identifier followed by its value. A 0x1d group separator follows every element
 * that is variable-length or requires one, except the last. The joined string goes to the QR base
 * encoder in extended codetext mode.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QREncodeMode;
import com.belvovio.parser.internal.barcode.options.QrEncodeOptions;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Decoder;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Element;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public class Gs1QrEncoder extends QrCodeSymbology
{
    public Gs1QrEncoder( QrEncodeOptions settings )
    {
        super( settings );
        encodeMode = QREncodeMode.EXTENDED_CODETEXT;
    }

    @Override
    public String encode( String data )
    {
        ObjectList<Gs1Element> elements = Gs1Decoder.decode( data, "Wrong format of GS1 QR input string" );
        BitStringBuilder bitStringBuilder = new BitStringBuilder();

        bitStringBuilder.append( "<FNC1>" );

        for ( int i = 0; i < elements.size(); i++ )
        {
            Gs1Element gs1Element = (Gs1Element) elements.getItem( i );
            bitStringBuilder.append( StringUtils.concat( new String[]{ gs1Element.getApplicationId(), gs1Element.getValue() } ) );

            // Example: fixed (01), variable (10), variable (21) gives <FNC1>01…10…<GS>21…, with no
            // separator after the last element.
            if (
                    ( gs1Element.getInfo().separatorRequired || !gs1Element.getInfo().isFixedLength() ) &&
                            ( i != elements.size() - 1 )
                    )
            {
                bitStringBuilder.append( (char) 0x1d );
            }
        }

        String r = super.encode( bitStringBuilder.toString() );
        // Set after the base call so the stored text is the original GS1 input, not the assembled
        // payload.
        setText( data );
        return r;
    }
}
