/*
 * Decodes Code 128 symbol values into text. decode calls decodeData, which turns the element array
 * into a symbol string, checks the checksum through checkChecksum unless validation is OFF, and
 * passes the rest to decodeSymbols. decodeSymbols walks the symbols with a CodeSetState that holds
 * the active code set and the FNC4 shift and upper flags, and hands each data symbol to
 * decodeSymbol. FNC1 to FNC3 go into the text as in-band marker characters, which applyFncMarkers
 * then removes or spells out as "<FNCn>" tags. canDecode runs only the checksum test and never
 * decodes.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;

/**
 * Barcode reader class.
 */
class Code128Reader extends BarcodeDecoder
{
    protected static final int SET_A = 1;
    protected static final int SET_B = 2;
    protected static final int SET_C = 3;

    /**
     * Written into the decoded text in place of FNC1, FNC2 and FNC3 symbols, and found again by
     * applyFncMarkers through these exact values (207, 202, 201).
     */
    protected static final char FNC1_CHAR = 207; // FNC1 marker
    protected static final char FNC2_CHAR = 202; // FNC2 marker
    protected static final char FNC3_CHAR = 201; // FNC3 marker

    protected static final char FNC1_SYMBOL = 'f';
    protected static final char FNC2_SYMBOL = 'a';
    protected static final char FNC3_SYMBOL = '`';

    /**
     * In set A, 'e' (101) toggles the FNC4 shift and 'd' (100) switches to set B. In set B the two
     * swap roles: 'd' toggles the shift and 'e' switches to set A. In set C both only switch sets.
     */
    private static final char SHIFT_SYMBOL = 'e';
    private static final char CODE_SET_SYMBOL = 'd';

    @Override
    public BarcodeDecoder newInstance()
    {
        return new Code128Reader();
    }

    /**
     * Returns null when decodeData fails. Otherwise the result carries the checksum fields from
     * decodeData and its text after the FNC marker handling that options.removeFnc selects.
     */
    @Override
    public BarcodeDecoder.DecodeResult decode( Integer[] elements, BaseDecodeType decodeType, DecodeOptions2 options )
    {
        BarcodeDecoder.DecodeResult result = new BarcodeDecoder.DecodeResult( DecodeType.CODE_128, elements );

        BarcodeDecoder.ChecksumResult data = decodeData( elements, options );

        if ( null == data )
        {
            return null;
        }

        result.checksum = data.checksum;
        result.checkLength = data.checkLength;
        String text = data.text;

        result.text = applyFncMarkers( options.removeFnc, text );

        return result;
    }

    /**
     * Needs at least three elements and builds the same symbol string as decodeData. It is true
     * only when checkChecksum accepts that string, whether or not the symbols would decode.
     */
    public boolean canDecode( Integer[] elements )
    {
        if ( elements.length < 3 )
            return false;

        String code = IntegerArrayUtils.toPrefixString( elements, elements.length - 1 );

        if ( StringUtils.isNullOrEmpty( code ) )
        {
            return false;
        }

        BarcodeDecoder.ChecksumResult check = checkChecksum( code, DecodeType.CODE_128, 1 );

        return null != check;
    }

    protected BarcodeDecoder.ChecksumResult decodeData( Integer[] elements, DecodeOptions2 options )
    {
        BarcodeDecoder.ChecksumResult result = new BarcodeDecoder.ChecksumResult();
        String code = IntegerArrayUtils.toPrefixString( elements, elements.length - 1 );

        if ( StringUtils.isNullOrEmpty( code ) )
        {
            return null;
        }

        // check checksum
        String text;
        // A failed check returns null for the whole barcode. On success the text comes from the
        // check result and checkLength is set to 3.
        if ( ChecksumValidation.OFF != options.checksum )
        {
            BarcodeDecoder.ChecksumResult check = checkChecksum( code, DecodeType.CODE_128, 1 );

            if ( null == check )
            {
                return null;
            }

            result.checksum = check.checksum;
            text = check.text;
            result.checkLength = 3;
        }
        else
        {
            // With validation OFF the final symbol is cut off without any check, and the result's
            // checksum fields are left unset.
            text = StringUtils.removeRange( code, code.length() - 1, 1 );
        }

        // decode
        String decodedText = decodeSymbols( text );

        if ( StringUtils.isNullOrEmpty( decodedText ) )
        {
            return null;
        }

        result.text = decodedText;

        return result;
    }

    /**
     * Replaces every occurrence of each marker, not just the first. A decoded character whose code
     * equals a marker value is treated as that marker too, e.g. symbol 47 in set B under an FNC4
     * shift gives 47 + 32 + 128 = 207.
     */
    protected static String applyFncMarkers( boolean removeFncChars, String text )
    {
        if ( removeFncChars )
        {
            return text
                    .replace( CharHelper.toString( FNC3_CHAR ), "" )
                    .replace( CharHelper.toString( FNC2_CHAR ), "" )
                    .replace( CharHelper.toString( FNC1_CHAR ), "" );
        }
        else
        {
            return text
                    .replace( CharHelper.toString( FNC3_CHAR ), "<FNC3>" )
                    .replace( CharHelper.toString( FNC2_CHAR ), "<FNC2>" )
                    .replace( CharHelper.toString( FNC1_CHAR ), "<FNC1>" );
        }
    }

    protected static String decodeSymbols( String code )
    {
        if ( StringUtils.isNullOrEmpty( code ) )
        {
            return null;
        }

        // The first symbol picks the starting set: 'g' (103) gives A, 'h' (104) gives B and 'i'
        // (105) gives C. Any other value returns null, as does null or empty input.
        char arrSymbol = code.charAt( 0 );

        // skip the start symbol
        code = StringUtils.substring( code, 1, code.length() - 1 );

        char[] arrSymbols = code.toCharArray();

        StringBuilder sb = new StringBuilder();

        CodeSetState codeSet = new CodeSetState();
        // Marks a one-symbol shift ('b', 98) between sets A and B. The next symbol is read in the
        // other set and then the loop switches back.
        boolean setCSet = false;
        switch ( arrSymbol )
        {
            case 'g':
                codeSet.setCodeSet( SET_A );
                break;
            case 'h':
                codeSet.setCodeSet( SET_B );
                break;
            case 'i':
                codeSet.setCodeSet( SET_C );
                break;
            default:
                return null;
        }

        for ( int i = 0; i < arrSymbols.length; i++ )
        {
            char symbol = arrSymbols[ i ];

            switch ( codeSet.getCodeSet() )
            {
                case SET_A:
                    // Values 0 to 95 are data in sets A and B. Values from 96 up are control
                    // symbols and append nothing here.
                    if ( symbol < '`' )
                    {
                        sb.append( decodeSymbol( symbol, codeSet ) );
                    }

                    // returns from SHIFT CODE
                    if ( setCSet )
                    {
                        codeSet.setCodeSet( SET_B );
                        setCSet = false;
                    }

                    if ( symbol == FNC1_SYMBOL )
                    {
                        sb.append( FNC1_CHAR );
                    }
                    if ( symbol == FNC2_SYMBOL )
                    {
                        sb.append( FNC2_CHAR );
                    }
                    if ( symbol == FNC3_SYMBOL )
                    {
                        sb.append( FNC3_CHAR );
                    }

                    // shift SELECTOR
                    if ( symbol == SHIFT_SYMBOL )
                    {
                        if ( codeSet.isShifted() )
                        {
                            codeSet.setUpper( !codeSet.isUpper() );
                        }
                        codeSet.setShifted( !codeSet.isShifted() );
                    }

                    // set C
                    if ( 'c' == symbol )
                    {
                        codeSet.setCodeSet( SET_C );
                    }

                    // set B
                    if ( CODE_SET_SYMBOL == symbol )
                    {
                        codeSet.setCodeSet( SET_B );
                    }

                    // set SHIFT CODE
                    if ( 'b' == symbol )
                    {
                        codeSet.setCodeSet( SET_B );
                        setCSet = true;
                    }
                    break;
                case SET_B:
                    if ( symbol < '`' )
                    {
                        sb.append( decodeSymbol( symbol, codeSet ) );
                    }

                    // returns from SHIFT CODE
                    if ( setCSet )
                    {
                        codeSet.setCodeSet( SET_A );
                        setCSet = false;
                    }

                    if ( symbol == FNC1_SYMBOL )
                    {
                        sb.append( FNC1_CHAR );
                    }
                    if ( symbol == FNC2_SYMBOL )
                    {
                        sb.append( FNC2_CHAR );
                    }
                    if ( symbol == FNC3_SYMBOL )
                    {
                        sb.append( FNC3_CHAR );
                    }

                    // shift SELECTOR
                    if ( symbol == CODE_SET_SYMBOL )
                    {
                        if ( codeSet.isShifted() )
                        {
                            codeSet.setUpper( !codeSet.isUpper() );
                        }
                        codeSet.setShifted( !codeSet.isShifted() );
                    }

                    // set C
                    if ( 'c' == symbol )
                    {
                        codeSet.setCodeSet( SET_C );
                    }

                    // set A
                    if ( SHIFT_SYMBOL == symbol )
                    {
                        codeSet.setCodeSet( SET_A );
                    }

                    // set SHIFT CODE
                    if ( 'b' == symbol )
                    {
                        codeSet.setCodeSet( SET_A );
                        setCSet = true;
                    }
                    break;
                case SET_C:
                    // In set C every value below 100 is a two-digit pair, including 96 to 99,
                    // which are control symbols in sets A and B.
                    if ( symbol < 'd' )
                    {
                        sb.append( decodeSymbol( symbol, codeSet ) );
                    }

                    // set B
                    if ( CODE_SET_SYMBOL == symbol )
                    {
                        codeSet.setCodeSet( SET_B );
                    }
                    // set A
                    if ( SHIFT_SYMBOL == symbol )
                    {
                        codeSet.setCodeSet( SET_A );
                    }
                    // FNC1
                    if ( symbol == FNC1_SYMBOL )
                    {
                        sb.append( FNC1_CHAR );
                    }
                    break;
                default:
                    return null;
            }
        }

        return sb.toString();
    }

    private static String decodeSymbol( char symbol, CodeSetState codeSetState )
    {
        int codeSet = codeSetState.getCodeSet();
        // Adds 128 when exactly one of shifted and upper is set, so a single FNC4 inverts the
        // latched state for one character. Each call clears the shift. Set B maps value v to v +
        // 32, e.g. 33 gives 'A' (65), or 193 when shifted.
        int shiftState = codeSetState.isShifted() == codeSetState.isUpper() ? 0 : 128;

        codeSetState.setShifted( false );

        switch ( codeSet )
        {
            case SET_A:
                if ( symbol <= 63 )
                {
                    return CharHelper.toString( (char) ( symbol + 32 + shiftState ) );
                }
                else
                {
                    // Values 64 to 95 become control codes 0 to 31, e.g. 77 gives 13. Values 0 to
                    // 63 shift by 32 as in set B.
                    return CharHelper.toString( (char) ( symbol - 64 + shiftState ) );
                }
            case SET_B:
                return CharHelper.toString( (char) ( symbol + 32 + shiftState ) );
            case SET_C:
                {
                    char c = symbol;

                    // Pads to two digits: 7 becomes "07", while 42 stays "42".
                    if ( c < 10 )
                    {
                        return "0" + (int) c;
                    }
                    else
                    {
                        return IntFormatter.toDecimalString( c );
                    }
                }
        }

        return "";
    }

}
