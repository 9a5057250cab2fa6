package com.belvovio.parser.internal.external.codecs.barcode.internal.barcode;

import com.belvovio.parser.internal.external.codecs.barcode.BarCodeException;
import com.belvovio.parser.internal.external.codecs.barcode.internal.core.StringHelper;

import java.util.ArrayList;
import java.util.List;

/// <summary> An instance of this class scrambles the bit stream.</summary>
public class BitMaskScrambler
{
    private List<Byte> mask;

    /// <summary>
    /// Builds the mask and stores it as a list of bytes.
    /// </summary>
    public BitMaskScrambler()
    {
        this.mask = createMask();
    }

    private List<Byte> createMask()
    {
        String[] maskParts = new String[]{ "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "" };
        return toBitList(StringHelper.toBytes(maskParts));
    }

    /// <summary> Wraps the given bytes into a list.</summary>
    /// <param name="target">The bytes to wrap.</param>
    /// <returns> A list holding the same bytes in the same order.</returns>
    private static List<Byte> toBitList(byte[] target)
    {
        List<Byte> longBitList = new ArrayList<Byte>();
        for (byte x : target)
        {
            longBitList.add(x);
        }
        return longBitList;
    }

    /// <summary>
    /// Maps each hexadecimal character of the string to its byte pattern.
    /// </summary>
    /// <param name="target">
    /// A string containing hexadecimal characters
    /// .</param>
    /// <returns>The concatenated patterns.</returns>
    private List<Byte> expandBits(String target)
    {
        char[] bits = StringHelper.toCharArray(target);
        List<Byte> compressedBits = new ArrayList<Byte>();
        for (int i = 0; i < bits.length; i++)
        {
            if (bits[i] == '0')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
            if (bits[i] == '1')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
            if (bits[i] == '2')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
            if (bits[i] == '3')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
            if (bits[i] == '4')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
            if (bits[i] == '5')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
            if (bits[i] == '6')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
            if (bits[i] == '7')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
            if (bits[i] == '8')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
            if (bits[i] == '9')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
            if (bits[i] == 'a')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
            if (bits[i] == 'b')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
            if (bits[i] == 'c')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
            if (bits[i] == 'd')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
            if (bits[i] == 'e')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
            if (bits[i] == 'f')
            {
                compressedBits.addAll(toBitList(new byte[] { }));
            }
            
        }
        return compressedBits;
    }

    /// <summary>
    /// Performs a XOR with the given bit stream.
    /// </summary>
    /// <param name="bitStream">
    /// The bit stream.
    /// </param>
    public void applyMask(List<Byte> bitStream)
    {
        if (bitStream.size() > mask.size())
        {
            throw new BarCodeException("The bit stream is very large");
        }
        
        for (int i = 0; i < bitStream.size(); i++)
        {
            bitStream.set(i, (byte) (((bitStream.get(i) & 0xFF) + (mask.get(i) & 0xFF)) % 2));
        }
    }

    /// <summary>
    /// Removes the mask on a given bit stream.
    /// </summary>
    /// <param name="bitStream">
    /// The bit stream.
    /// </param>
    public void reapplyMask(List<Byte> bitStream)
    {
        for (int i = 0; i < bitStream.size(); i++)
        {
            bitStream.set(i, (byte) (((bitStream.get(i) & 0xFF) + (mask.get(i) & 0xFF)) % 2));
        }
    }
}
