package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.MaxiCodeEncodeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.regex.RegexMatch;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.regex.RegexPattern;
import com.belvovio.parser.internal.barcode.options.MaxiCodeOptions;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.qr.encoder.EciEncoder;
import com.belvovio.parser.internal.barcode.qr.encoder.Segment2;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BitConversion;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.codeset.CodesetEncoder;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.validation.CharClassUtils;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.layout.SymbolLayout;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.ecc.GaloisField;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.ecc.ReedSolomonEncoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/*
 * MaxiCode symbol structure, as produced here:
 * primary message: 10 codewords (6 bits each) followed by 10 Reed-Solomon error-correction codewords.
 * secondary message: 84 codewords (68 for mode 5) followed by Reed-Solomon error-correction codewords,
 *    computed separately for the even and the odd codewords.
 * Modes 4, 5 and 6 encode all data after the mode codeword; the other modes take a postal code,
 * a country code and a class of service from the start of the input, each ended by GS.
 */

/**
 * Implements MaxiCode encoding.
 */
public class MaxiCodeCodec extends SymbologyBase
{
    /**
     * Escape code.
     */
    private final static byte escapeCode = 27;

    /**
     * Default MaxiCode mode.
     */
    private final static int defaultMode = 3;

    /**
     * MaxiCode Mode.
     */
    private final int mode;
    
    /**
     * Message ID used in structured append mode.
     */
    private final int messageNumber;
    
    /**
     * Messages count used in structured append mode.
     */
    private final int messageCount;

    /**
     * Encode mode.
     */
    private final MaxiCodeEncodeMode encodeMode;
    
    /**
     * Extended Channel Interpretation field.
     */
    private final int eci;

    /**
     * Initializes a new instance.
     *
     * @param options Options used for encoding.
     */
    public MaxiCodeCodec(MaxiCodeOptions options)
    {
        // The options fields are reused here: symbol number holds the MaxiCode mode, max width the
        // message ID, height the message count and min width the ECI.
        super(options);

        mode = options.getSymbolNumber();
        messageNumber = options.getMaxWidth();
        messageCount = options.getHeight();
        encodeMode = options.getEncodeMode();
        eci = options.getMinWidth();
    }

    /**
     * Encodes the specified string.
     *
     * @param text String data.
     * @return String representation of the encoded data.
     */
    @Override
    public String encode(String text)
    {
        List<Integer> bcw = new ArrayList<Integer>();

        // Modes 4, 5 and 6 have no postal fields, so the mode itself is the first codeword and all
        // text goes after it.
        if (mode == 4 || mode == 5 || mode == 6)
        {
            bcw.add(mode);

            // A message count of -1 means structured append is off and no header is written.
            if (messageCount != -1)
                bcw.addAll(structuredAppendHeader());

            int segmentMode = encodeByMode(text, bcw);

            padToSize(bcw, segmentMode);
        }
        else
            bcw = encodeStructuredAppend(text);

        // Adds a primary ECC codewords.
        ReedSolomonEncoder encoder = new ReedSolomonEncoder(GaloisField.getInstance());
        // The first 10 codewords form the primary message; addSecondaryEcc reads its data from
        // index 10 on, so the list must be padded to full size before this point.
        Integer[] primaryBcw = addPrimaryEcc(bcw, encoder);

        // Adds a secondary ECC codewords.
        Integer[] secondaryBcw = addSecondaryEcc(bcw, encoder);

        // Joins the primary and secondary codewords.
        List<Integer> output = new ArrayList<Integer>(Arrays.asList(primaryBcw));
        output.addAll(Arrays.asList(secondaryBcw));

        // Re-maps a bits into MaxiCode symbol structure.
        return toSymbolString(toBytes(output));
    }

    /**
     * Writes a structured append header to the output bcw list.
     *
     * @return The output bcw list.
     */
    private List<Integer> structuredAppendHeader()
    {
        if (messageCount > 8 || messageCount < 2)
            throw new BarCodeException(
                    "Incorrect messages count. MaxiCode messages count must be from 2 to 8 or -1 (if structered append mode is not used).");

        if (messageNumber < 1 || messageNumber > messageCount)
            throw new BarCodeException("Incorrect message ID. MaxiCode message ID must be from 1 to MaxiCodeMessagesCount if structered append mode is used.");

        int structuredAppendIndicator = 33;
        // Message ID minus 1 goes in bits 3 to 5 and count minus 1 in bits 0 to 2, so it fits one
        // 6-bit codeword; message 2 of 4 gives (1 << 3) + 3 = 11.
        int structuredAppendHeader = ((messageNumber - 1) << 3) + (messageCount - 1);

        return Arrays.asList(structuredAppendIndicator, structuredAppendHeader);
    }

    /**
     * Encodes the primary message fields (postal code, country code, class of service)
     * followed by the secondary message.
     *
     * @param input Input string.
     * @return List of barcode codewords.
     */
    private List<Integer> encodeStructuredAppend(String input)
    {
        // AS and GS hold the same value, so every field below ends at a Group Separator.
        char AS = 0x1D;  // Group Separator
        char GS = 0x1D;  // Group Separator
        char RS = 0x1E;  // Record Separator
        String structuredAppendBeginning = "[)>" + RS + "01" + GS;
        int bcwOffset = 0;
        char[] substringArray = input.toCharArray();

        if (input.startsWith(structuredAppendBeginning))
        {
            // The header "[)>" RS "01" GS is 7 characters; the 9 taken here also include the next
            // two characters, and all 9 are put back in front of the secondary message.
            bcwOffset = 9;
            structuredAppendBeginning = StringHelper.substring(substringArray, 0, bcwOffset);
        }
        else
            structuredAppendBeginning = "";

        // Postal code, country code and class of service must each end with a separator, otherwise
        // the input is rejected.
        int endIndex1 = StringHelper.indexOf(input, AS, bcwOffset);

        if (endIndex1 < 0)
            throw new BarCodeException("Incorrect encoded text for this MaxiCode encode mode.");

        String postCode = StringHelper.substring(substringArray, bcwOffset, (endIndex1 - bcwOffset));
        bcwOffset = endIndex1 + 1;
        int endIndex2 = StringHelper.indexOf(input, AS, bcwOffset);

        if (endIndex2 < 0)
            throw new BarCodeException("Incorrect encoded text for this MaxiCode encode mode.");

        String countryCode = StringHelper.substring(substringArray, bcwOffset, (endIndex2 - bcwOffset));
        bcwOffset = endIndex2 + 1;
        int endIndex3 = StringHelper.indexOf(input, AS, bcwOffset);
        
        if (endIndex3 < 0)
            throw new BarCodeException("Incorrect encoded text for this MaxiCode encode mode.");
        
        String clsOfService = StringHelper.substring(substringArray, bcwOffset, (endIndex3 - bcwOffset));
        bcwOffset = endIndex3 + 1;
        // The primary fields give 60 bits, which unpack below into 10 codewords of 6 bits each.
        byte[] primaryMessage = buildPrimaryBytes(postCode, countryCode, clsOfService);

        // Secondary message
        String secondaryMessage = structuredAppendBeginning + new String(substringArray, bcwOffset, substringArray.length - bcwOffset);
        List<Integer> secondaryMessageBytes = new ArrayList<Integer>();

        if (messageCount != -1)
            secondaryMessageBytes.addAll(structuredAppendHeader());

        int segmentMode = encodeByMode(secondaryMessage, secondaryMessageBytes);

        // Output
        ObjectList<Integer> output = BitConversion.unpackIntBits(primaryMessage, 6);

        secondaryMessageBytes.forEach((Consumer<Integer>) output::add);

        // Padding counts the 10 primary codewords too, so the total is 94, or 78 in mode 5.
        padToSize(output, segmentMode);
        
        return output;
    }

    /**
     * Encodes data using selected encode mode.
     *
     * @param text string data to be encoded.
     * @param output List of barcode codewords.
     * @return Codeset mode after encoding.
     */
    private int encodeByMode(String text, List<Integer> output)
    {
        int segmentMode;

        switch (encodeMode)
        {
            case AUTO:
                // ECI 3 is the default, so no designator is written for it.
                if (eci != 3)
                    writeEci(eci, output);

                // The text is turned into bytes for the ECI charset, and each byte becomes one
                // char from 0 to 255.
                segmentMode = encodeText(encodeWithCharset(eci, text), output);
                break;

            case BYTES:
                segmentMode = encodeBytes(text, output);
                break;

            case EXTENDED_CODETEXT:
                segmentMode = encodeExtended(text, output);
                break;

            default:
                throw new BarCodeException("Unknown MaxiCode encode mode.");
        }
        
        return segmentMode;
    }
    
    /**
     * Encodes text as bytes; characters above 255 are written as two bytes.
     *
     * @param text string data to be encoded.
     * @param output List of barcode codewords.
     * @return Codeset mode after encoding.
     */
    public int encodeBytes(String text, List<Integer> output)
    {
        StringBuilder str = new StringBuilder();
        
        for (int i = 0; i < text.length(); i++)
        {
            char character = text.charAt(i);

            // A char above 255 is split into its low byte and then its high byte; U+0416 becomes
            // 0x16, 0x04.
            if (character <= 255)
                str.append((char)character);
            else
            {
                str.append((char)(character & 255));
                str.append((char)(character >> 8));
            }
        }
        
        return encodeText(str.toString(), output);
    }
    
    /**
     * Encodes text split into ECI segments marked by backslash escapes.
     *
     * @param text string data to be encoded.
     * @param output List of barcode codewords.
     * @return Codeset mode after encoding.
     */
    private int encodeExtended(String text, List<Integer> output)
    {
        List<Segment2> segments = splitEciSegments(text);
        int postCodec = 0;

        for (int i = 0; i < segments.size(); i++)
        {
            // A segment with index -1 has no ECI marker before it; it is encoded as ECI 3 without
            // a designator.
            if (segments.get(i).index == -1)
                segments.get(i).index = 3;
            else
                writeEci(segments.get(i).index, output);

            // The codeset mode left by one segment is where the next segment starts, so segment
            // order matters.
            postCodec = encodeSegments(encodeWithCharset(segments.get(i).index, segments.get(i).text), output, postCodec);
        }
        
        return postCodec;
    }
    
    private String encodeWithCharset(int encodingId, String text)
    {
        return bytesToString(EciEncoder.encodeForEci(encodingId, text).toArray(new Byte[0]));
    }
    
    /**
     * Encode text data.
     *
     * @param text string data to be encoded.
     * @param output List of barcode codewords.
     * @return Codeset mode after encoding.
     */
    private int encodeText(String text, List<Integer> output)
    {
        int startMode = 0;
        
        // Mode 0 makes encodeSegments choose the starting codeset from the text itself.
        return encodeSegments(text, output, startMode);
    }
    
    /**
     * Encodes text starting from the given codeset mode.
     * @param text string data to be encoded.
     * @param output List of barcode codewords.
     * @param postMode post codeset mode
     * @return Codeset mode after encoding.
     */
    private int encodeSegments(String text, List<Integer> output, int postMode)
    {
        final int codeSetA = 1;
        final int codeSetC = 3;
        final int numeric = 2;
        final int posSodeSetD = 4;

        int mode = postMode;
        int[] indexPtr;
        indexPtr = new int[] { 0 };
        
        while (indexPtr[0] < text.length())
        {
            if (mode == 0)
                mode = CodesetEncoder.startMode(text, output, indexPtr);
            
            if (mode == codeSetA)
                mode = CodesetEncoder.encodeNumeric(text, output, indexPtr);

            else if (mode == numeric || mode == codeSetC || mode == posSodeSetD)
            {
                int newMode;
                int[] newModePtr = new int[] { 0 };
                
                // When no shift can be made, the current mode is returned right away, even if text
                // remains.
                if (CodesetEncoder.encodeShift(text, mode, output, indexPtr, newModePtr))
                    newMode = newModePtr[0];
                else
                    return mode;
                
                mode = newMode;
            }
        }

        return mode;
    }

    private static String bytesToString(Byte[] bytes)
    {
        StringBuilder str = new StringBuilder();
        
        for (int i = 0; i < bytes.length; i++)
            str.append((char)(bytes[i] & 255));
        
        return str.toString();
    }
    
    /**
     * Writes an ECI designator.
     *
     * @param eciValue ECI-number that is written to the first field.
     * @param output List of barcode codewords.
     */
    private void writeEci(int eciValue, List<Integer> output)
    {
        // A negative ECI value writes nothing, not even the escape codeword.
        if (eciValue < 0)
            return;
        
        output.add((int)escapeCode);
        
        List<Integer> eciListOutput = new ArrayList<Integer>();
        int highNibble = 0;
        int eciListValue = eciValue;
        
        // Splits the value into 6-bit groups, least significant first; they are reversed below so
        // the most significant group is written first. ECI 26 fits one group and is written as 27,
        // 26.
        while (eciListValue > 0)
        {
            eciListOutput.add(eciListValue & 63);
            eciListValue >>= 6;
            highNibble = (eciListOutput.get(eciListOutput.size() - 1) >> (6 - eciListOutput.size())) != 0 ? 1 : 0;
        }
        
        if (highNibble == 1)
            eciListOutput.add(0);
        
        for (int i = 0; i < eciListOutput.size() - 1; i++)
            eciListOutput.set(eciListOutput.size() - 1, eciListOutput.get(eciListOutput.size() - 1) | 1 << (5 - i));
        
        Collections.reverse(eciListOutput);
        output.addAll(eciListOutput);
    }

    /**
     * Builds a primary message bytes from given field.
     *
     * @param postalCode Postal/ZipCode.
     * @param countryCode Country code.
     * @param serviceCode Class of service.
     * @return Primary message converted to bytes.
     */
    private byte[] buildPrimaryBytes(String postalCode, String countryCode, String serviceCode)
    {
        // Class of service and country code hold up to 3 digits each, stored in 10 bits, since 999
        // fits below 1024.
        if (serviceCode.length() > 3)
            throw new BarCodeException("Incorrect data for the primary message.");
        
        byte[] binaryServiceCode = BitConversion.toBitArray(IntFormatter.parseDigits(serviceCode), 10);
        
        if (countryCode.length() > 3)
            throw new BarCodeException("Incorrect data for the primary message.");
        
        byte[] binaryCountryCode = BitConversion.toBitArray(IntFormatter.parseDigits(countryCode), 10);
        // Stays 36 zero bits in any mode other than 2 and 3.
        byte[] binaryPostalCode = new byte[36];
        
        if (mode == 2)
        {
            if (postalCode.length() > 9 || !CharClassUtils.isDigits(postalCode))
                throw new BarCodeException("Incorrect data for the primary message: postal code for mode 2 must be 9 digits.");
            
            // Up to 9 digits fit in 30 bits, since 999,999,999 is below 2^30; the 6 bits before
            // them hold the digit count.
            byte[] postalCodeInBinary = BitConversion.toBitArray(IntFormatter.parseDigits(postalCode), 30);

            System.arraycopy(BitConversion.toBitArray(postalCode.length(), 6), 0, binaryPostalCode, 0, 6);
            System.arraycopy(postalCodeInBinary, 0, binaryPostalCode, 6, 30);
        }
        else if (mode == 3)
        {
            if (postalCode.length() > 6 || !CodesetEncoder.isValidCodesetA(postalCode))
                throw new BarCodeException(
                        "Incorrect data for the primary message: postal code for mode 3 must be up to 6 symbols A..Z, 1..9 and punctuation (from codeset A).");

            // Short codes are padded with spaces to 6 characters so they give exactly 6 codewords,
            // that is 36 bits.
            if (postalCode.length() < 6)
                postalCode = StringHelper.concat(postalCode, StringHelper.repeat(' ', 6 - postalCode.length()));
            
            int[] bcwOffset = new int[] { 0 };
            List<Integer> postCodeBytes = new ArrayList<Integer>();
            CodesetEncoder.startMode(postalCode, postCodeBytes, bcwOffset);
            binaryPostalCode = toBytes(postCodeBytes);
        }
        
        byte[] binaryModeCode = BitConversion.toBitArray(mode, 6);
        byte[] primaryMessageBytes = new byte[60];

        // Codeword k uses bits 6k to 6k+5. Codeword 0 holds postal bits 34-35 and the low 4 mode
        // bits; codewords 1 to 5 hold postal bits 28 back to 4; codeword 6 holds country bits 8-9
        // and postal bits 0-3; codeword 7 holds country bits 2-7; codeword 8 holds service bits
        // 6-9 and country bits 0-1; codeword 9 holds service bits 0-5.
        System.arraycopy(binaryModeCode, 2, primaryMessageBytes, 2, 4);
        System.arraycopy(binaryServiceCode, 0, primaryMessageBytes, 54, 6);
        System.arraycopy(binaryServiceCode, 6, primaryMessageBytes, 48, 4);
        System.arraycopy(binaryCountryCode, 0, primaryMessageBytes, 52, 2);
        System.arraycopy(binaryCountryCode, 2, primaryMessageBytes, 42, 6);
        System.arraycopy(binaryCountryCode, 8, primaryMessageBytes, 36, 2);
        System.arraycopy(binaryPostalCode, 0, primaryMessageBytes, 38, 4);
        System.arraycopy(binaryPostalCode, 4, primaryMessageBytes, 30, 6);
        System.arraycopy(binaryPostalCode, 10, primaryMessageBytes, 24, 6);
        System.arraycopy(binaryPostalCode, 16, primaryMessageBytes, 18, 6);
        System.arraycopy(binaryPostalCode, 22, primaryMessageBytes, 12, 6);
        System.arraycopy(binaryPostalCode, 28, primaryMessageBytes, 6, 6);
        System.arraycopy(binaryPostalCode, 34, primaryMessageBytes, 0, 2);

        return primaryMessageBytes;
    }

    /**
     * Creates string in symbol structure.
     *
     * @param bcwData List of barcode codewords in bits format.
     * @return Symbol structure.
     */
    private static String toSymbolString(byte[] bcwData)
    {
        int[][] layout = SymbolLayout.LAYOUT;
        StringBuilder builder = new StringBuilder(layout.length * (layout[0].length + 1));

        for (int row = 0; row < layout.length; row++)
        {
            // Odd rows begin with ':' and every row ends with ';'.
            if (row % 2 == 1)
                builder.append(":");

            for (int col = 0; col < layout[0].length; col++)
            {
                int bcwIndex = layout[row][col];
                int mappedChar = 0xffff;

                // Positive layout entries are 1-based bit indices: a 1 bit gives '^' and a 0 bit
                // gives ','. Other entries that are neither code are written as U+FFFF.
                if (bcwIndex > 0)
                    mappedChar = (bcwData[bcwIndex - 1] & 0xFF) == 1 ? '^' : ',';
                else if (bcwIndex == SymbolLayout.CARET_CODE)
                    mappedChar = '^';
                else if (bcwIndex == SymbolLayout.COMMA_CODE)
                    mappedChar = ',';

                // This cell is always written as '@', whatever the layout holds there.
                if (row == 16 && col == 14)
                    mappedChar = '@';

                builder.append(((char)mappedChar));
            }

            builder.append(";");
        }

        return builder.toString();
    }

    /**
     * Converts list of integers to bytes array.
     *
     * @param binaryPostalCode Integer list in bits format.
     * @return Bytes array.
     */
    public static byte[] toBytes(List<Integer> binaryPostalCode)
    {
        // Each codeword becomes 6 bits, most significant first; the 144 codewords of a full symbol
        // give 864 bits.
        List<Byte> binaryData = new ArrayList<Byte>(binaryPostalCode.size() * 6);

        for (int i = 0; i < binaryPostalCode.size(); i++)
        {
            byte[] bytes = BitConversion.toBitArray((int)binaryPostalCode.get(i), 6);

            for (byte element : bytes)
                binaryData.add(element);
        }

        byte[] uncompactedBytes = new byte[binaryData.size()];

        for (int i = 0; i < uncompactedBytes.length; i++)
            uncompactedBytes[i] = binaryData.get(i);

        return uncompactedBytes;
    }

    /**
     * Calculates and returns the primary ECC.
     *
     * @param src List of barcode codewords.
     * @param encoder ECC encoder.
     * @return Primary message with ECC.
     */
    private static Integer[] addPrimaryEcc(List<Integer> src, ReedSolomonEncoder encoder)
    {
        Integer[] checksum = new Integer[20];

        // Primary message goes uncoded, but is followed by 10 error check symbols
        System.arraycopy(src.toArray(new Integer[0]), 0, checksum, 0, 10);
        
        encoder.encode(checksum, 10);

        return checksum;
    }

    /**
     * Calculates and returns the secondary ECC.
     *
     * @param src List of barcode codewords.
     * @param encoder ECC encoder.
     * @return Secondary message with ECC.
     */
    private Integer[] addSecondaryEcc(List<Integer> src, ReedSolomonEncoder encoder)
    {
        // 124 secondary codewords: 84 data plus 40 ECC, or 68 data plus 56 ECC in mode 5. Each
        // half of 62 then holds 42 data and 20 ECC, or 34 and 28.
        Integer[] checksum = new Integer[124];
        Integer[] odd = new Integer[62];
        Integer[] even = new Integer[62];
        int length;

        if (mode == 5)
            length = 68;
        else
            length = 84;

        int ecclength = checksum.length - length;

        System.arraycopy(src.toArray(new Integer[0]), 10, checksum, 0, length);

        for (int i = 0; i < checksum.length / 2; i++)
        {
            even[i] = checksum[2 * i];
            odd[i] = checksum[2 * i + 1];
        }

        encoder.encode(even, ecclength / 2);
        encoder.encode(odd, ecclength / 2);

        // The ECC interleaves again: the i-th even check goes to length + 2i and the i-th odd
        // check right after it.
        for (int i = 0; i < ecclength / 2; i++)
        {
            checksum[length + (2 * i)] = (byte)even[length / 2 + i].intValue() & 0xFF;
            checksum[length + (2 * i) + 1] = (byte)odd[length / 2 + i].intValue() & 0xFF;
        }

        return checksum;
    }

    /**
     * Pad string to barcode size.
     *
     * @param output The output codewords.
     * @param segmentMode Codeset mode after encoding message.
     */
    private void padToSize(List<Integer> output, int segmentMode)
    {
        // 94 is 10 primary plus 84 secondary codewords; mode 5 has 10 plus 68.
        int symbolSize = 94;
        if (mode == 5)
            symbolSize = 78;

        // Add terminal sequence for the codeset modes 2, 3 and 4
        if (output.size() < symbolSize && (segmentMode == 2 || segmentMode == 3 || segmentMode == 4))
            output.add(TypeUtils.encodeValue((byte) 58, 6));

        // Add "filling" sequence
        while (output.size() < symbolSize)
            output.add(33);

        // Reached only when the data itself is too long, since padding never goes past symbolSize.
        if (output.size() > symbolSize)
            throw new BarCodeException("The input string is too long. Maximum data size is 93 alphabetic or 138 numeric characters");
    }

    /**
     * Splits text data into ECI segments findig the BACKSLASH pattern
     *
     * @param input Input string.
     * @return Resulting list of ECI segments.
     */
    private static List<Segment2> splitEciSegments(String input)
    {
        List<Segment2> eciSegments = new ArrayList<Segment2>();
        eciSegments.add(new Segment2());

        for (RegexMatch current : RegexPattern.findAll(input, "\\\\+\\d{6}"))
        {
            String value = current.getValue();
            int charsCount = 0;

            for (int i = 0; i < value.length(); i++)
            {
                // charsCount ends as the index of the last leading backslash, so charsCount + 1 is
                // the number of backslashes.
                if (value.charAt(i) == 0x5C)
                    charsCount = i;
                else break;
            }

            // An even number of backslashes is an escaped backslash, not a marker. With three, the
            // first two stay in the previous text and the six digits become the ECI, so \000026
            // gives ECI 26.
            if ((charsCount + 1) % 2 != 1)
                continue;

            // Creates a new segment.
            Segment2 currentSegment = new Segment2();
            currentSegment.offset = current.getIndex() + value.length();
            currentSegment.text = "";
            currentSegment.index = Convert2.toInt32(StringHelper.substring(value, charsCount + 1, 6));

            // Adds text to the previous segment.
            Segment2 previousSegment = eciSegments.get(eciSegments.size() - 1);
            previousSegment.text = StringHelper.substring(input, previousSegment.offset, (current.getIndex() + charsCount) - previousSegment.offset);
            eciSegments.add(currentSegment);
        }

        // Adds text to the last segment.
        Segment2 last = eciSegments.get(eciSegments.size() - 1);
        last.text = StringHelper.substring(input, last.offset, input.length() - last.offset);
        
        // Empty segments are dropped, so a marker with no text after it writes no designator;
        // empty input gives no segments.
        for (int i = 0; i < eciSegments.size();)
        {
            if (Objects.equals(eciSegments.get(i).text, ""))
                eciSegments.remove(i);
            else
                i++;
        }

        return eciSegments;
    }
}
