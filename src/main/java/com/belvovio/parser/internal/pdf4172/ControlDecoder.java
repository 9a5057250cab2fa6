/*
 * Reads the control fields that follow a selector codeword and stores them on a Metadata passed in
 * a one-element array. dispatch looks at the selector at pos[0] and hands off to a reader for
 * text, an encoding number, a date or an integer. decodePair handles two leading codewords
 * followed by a run of three-digit groups. Each reader steps over the selector, runs a
 * NumericDecoder, TextDecoder or ByteDecoder from the next codeword, and moves pos[0] back by one
 * before returning.
 */
package com.belvovio.parser.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.LongHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.ext.engine.core.internal.encoding.EncodingConverter;

import java.math.BigInteger;
import java.util.Date;

public class ControlDecoder
{
    /**
     * Selectors 0, 3 and 4 all read text, and 5 and 6 read integers. Any other selector skips
     * forward, starting with the selector itself, until it reaches a codeword above 899.
     */
    public static void dispatch(IntList codes, int[] pos, Metadata[] handler)
    {
        switch ((Integer)codes.get(pos[0])) {
            case 0: {
                handler[0].setLabel(ControlDecoder.readText(codes, pos));
                break;
            }
            case 1: {
                handler[0].setIndex(ControlDecoder.readEci(codes, pos));
                break;
            }
            case 2: {
                handler[0].setTimestamp(ControlDecoder.readDate(codes, pos));
                break;
            }
            case 3: {
                handler[0].setPrefix(ControlDecoder.readText(codes, pos));
                break;
            }
            case 4: {
                handler[0].setSuffix(ControlDecoder.readText(codes, pos));
                break;
            }
            case 5: {
                handler[0].setColumns(ControlDecoder.readInt(codes, pos));
                break;
            }
            case 6: {
                handler[0].setRows(ControlDecoder.readInt(codes, pos));
                break;
            }
            default: {
                while ((Integer) codes.get(pos[0]) <= 899)
                {
                    int[] nArray = pos;
                    nArray[0] = nArray[0] + 1;
                }
            }
        }
    }

    /**
     * Example: codewords 1 and 7 give 1*900+7 = 907. Its decimal digits 9, 0, 7 lose the leading 9
     * and leave "07", so the count is 7.
     */
    public static void decodePair(IntList codes, int[] pos, Metadata[] handler)
    {
        BigInteger number = BigInteger.ZERO.multiply(BigInteger.valueOf(900)).add(BigInteger.valueOf((Integer)codes.get(pos[0]++))).multiply(BigInteger.valueOf(900));
        number = number.add(BigInteger.valueOf((Integer)codes.get(pos[0]++)));
        StringBuilder numberBuilder = new StringBuilder();
        IntList bytes = new IntList();
        while (number.compareTo(BigInteger.ZERO) > 0)
        {
            BigInteger mod = number.mod(BigInteger.valueOf(10));
            numberBuilder.append(mod);
            number = number.divide(BigInteger.valueOf(10));
        }
        String text = "";
        String num = numberBuilder.toString();
        // Digits were gathered least significant first, so reading back from the second-to-last
        // character reverses them and drops the most significant digit.
        for (int j = num.length() - 2; j > -1; j--)
        {
            bytes.add((int) num.charAt(j));
        }
        for (int i = 0; i < bytes.size(); i++)
        {
            text = text + (char)((int)((Integer)bytes.get(i)));
        }
        StringBuilder secondStringBuilder = new StringBuilder();
        IntList secondCodes = new IntList();
        // Takes every following codeword below 900, stopping at the end of the list or at the
        // first codeword of 900 or more.
        while (codes.size() - pos[0] > 0 && (Integer)codes.get(pos[0]) < 900)
        {
            secondCodes.add(codes.get(pos[0]++));
        }
        // Each codeword becomes three zero-padded digits, so 12 and 5 give "012005" and a flag of
        // 12005. A codeword of 899 that is not the last is instead added to the next one, and the
        // sum is appended unpadded.
        for (int i = 0; i < secondCodes.size(); i++)
        {
            int code = (Integer)secondCodes.get(i);
            if (code >= 899 && i != secondCodes.size() - 1)
            {
                secondStringBuilder.append(code + (Integer)secondCodes.get(++i));
                continue;
            }
            secondStringBuilder.append(StringUtils.padLeft(String.valueOf(code), 3, '0'));
        }
        handler[0].setCount(Integer.parseInt(text));
        handler[0].setFlag(Integer.parseInt(secondStringBuilder.toString()));
        // If the run stopped on a codeword of 900 or more, pos[0] moves back onto the last
        // codeword consumed; at the list end it stays equal to the size.
        if (pos[0] < codes.size() && (Integer) codes.getItem(pos[0]) >= 900)
        {
            int[] nArray = pos;
            nArray[0] = nArray[0] - 1;
        }
    }

    private static int readInt(IntList codes, int[] pos)
    {
        // Skip the selector so numeric decoding starts at the first data codeword.
        int[] nArray = pos;
        nArray[0] = nArray[0] + 1;
        StringBuilder[] str = new StringBuilder[]{new StringBuilder()};
        NumericDecoder decoder = new NumericDecoder(LatchMode.Latch, null);
        decoder.decode(codes, pos, str);
        nArray = pos;
        nArray[0] = nArray[0] - 1;
        // The decoded digit string must fit an int; an empty or longer result makes
        // Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(str[0].toString());
    }

    private static Date readDate(IntList codes, int[] pos)
    {
        int[] nArray = pos;
        nArray[0] = nArray[0] + 1;
        StringBuilder[] str = new StringBuilder[]{new StringBuilder()};
        NumericDecoder decoder = new NumericDecoder(LatchMode.Latch, null);
        decoder.decode(codes, pos, str);
        long diff = LongHelper.parse(str[0].toString());
        nArray = pos;
        nArray[0] = nArray[0] - 1;
        // The decoded number plus one is added as seconds to new DateTime2(1970L), and the result
        // is converted to a Date.
        return DateTime2.toDate(new DateTime2(1970L).addSeconds((double)(1L + diff)));
    }

    private static String readText(IntList codes, int[] pos)
    {
        int[] nArray = pos;
        nArray[0] = nArray[0] + 1;
        StringBuilder[] text = new StringBuilder[]{new StringBuilder()};
        // When readEncoding returns -1, the text is read by a TextDecoder alone, with no
        // conversion.
        int eci = Pdf417Decoder.readEncoding(codes, pos);
        if (eci != -1)
        {
            // Codeword 901 selects byte decoding with terminatorLatch false, so a final group of
            // five codewords comes out as five raw bytes. Any other codeword here is stepped over
            // and text decoding follows.
            if ((Integer) codes.getItem(pos[0]) == 901)
            {
                nArray = pos;
                nArray[0] = nArray[0] + 1;
                ByteDecoder decoder = new ByteDecoder(LatchMode.Latch, null, false);
                decoder.decode(codes, pos, text);
            }
            else
            {
                nArray = pos;
                nArray[0] = nArray[0] + 1;
                TextDecoder decoder = new TextDecoder(LatchMode.Latch, null);
                decoder.decode(codes, pos, text);
            }
            nArray = pos;
            nArray[0] = nArray[0] - 1;
            // The raw characters are reinterpreted through EncodingConverter using the encoding
            // number read above.
            return EncodingConverter.decodeString(eci, text[0].toString());
        }

        TextDecoder textDecoder = new TextDecoder(LatchMode.Latch, null);
        textDecoder.decode(codes, pos, text);
        nArray = pos;
        nArray[0] = nArray[0] - 1;
        return text[0].toString();
    }

    /**
     * Example: codewords 1 and 3 give 903, and dropping the leading digit leaves "03" for
     * IntFormatter.parse. At most two codewords are read, stopping early at one above 899.
     */
    private static int readEci(IntList codes, int[] pos)
    {
        BigInteger number = BigInteger.ZERO;
        int[] nArray = pos;
        nArray[0] = nArray[0] + 1;
        for (int i = 0; i < 2 && (Integer) codes.getItem(pos[0]) <= 899; ++i)
        {
            number = number.multiply(BigInteger.valueOf(900));
            number = number.add(BigInteger.valueOf((Integer)codes.get(pos[0]++)));
        }
        StringBuilder str = new StringBuilder();
        IntList bytes = new IntList();
        while (number.compareTo(BigInteger.ZERO) > 0)
        {
            BigInteger mod = number.mod(BigInteger.valueOf(10));
            str.append(mod);
            number = number.divide(BigInteger.valueOf(10));
        }
        String digit = "";
        String num = str.toString();
        for (int j = num.length() - 2; j > -1; j--)
        {
            bytes.add((int) num.charAt(j));
        }
        for (int i = 0; i < bytes.size(); i++)
        {
            digit = digit + (char)((int)((Integer)bytes.get(i)));
        }
        nArray = pos;
        nArray[0] = nArray[0] - 1;
        return IntFormatter.parse(digit);
    }
}
