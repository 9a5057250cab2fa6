/*
 * Derives a KeyInfo, a key text and a salt, from fixed CipherTable data using a registry of ten
 * CharCipher providers. The constructor walks the keyword and, for each position, picks an unused
 * provider from the CipherTable row bytes. It stores a cipher made from the keyword under a byte
 * taken from row 2. deriveKey then encodes a second CipherTable text with those ciphers:
 * deriveKeyText collects distinct encoded chunks and trims them to length, and deriveSalt fills
 * the salt two bytes at a time. The provider list and Counter are static and shared by every
 * instance, and each construction resets Counter.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

/**
 * The class makes key information: keyword and salt.
 */

class KeyProvider
{
    /**
     * Order matters: indexes chosen in the constructor select providers by their position in this
     * list.
     */
    public static List<CharCipher> providers = new List<CharCipher>();
    
    static 
    {
        providers.addItem(new XorStringEncoderA("Aspose.Words"));
        providers.addItem(new XorStringEncoderB("Aspose.Cells"));
        providers.addItem(new XorStringEncoderC("Aspose.Pdf"));
        providers.addItem(new XorStringEncoderD("Aspose.Images"));
        providers.addItem(new XorStringEncoderE("Aspose.Emails"));
        providers.addItem(new ReverseXorCipher("Aspose.Slides"));
        providers.addItem(new OffsetXorCipher("Aspose.Diagram"));
        providers.addItem(new ScaledCipher("Aspose.Base"));
        providers.addItem(new ShiftOrCipher("Aspose.License"));
        providers.addItem(new MaskCipher ("Aspose.Barcode"));
    }

    public Dictionary<Byte, CharCipher> getBlocks() {
		return blocks;
	}

	public void setBlocks(Dictionary<Byte, CharCipher> blocks) {
		this.blocks = blocks;
	}

	private Dictionary<Byte, CharCipher> blocks;
    /**
     * Number of providers and the wrap limit for nextFreeIndex; set by each constructor.
     */
    private static int Counter = 0;
    /**
     * Provider indexes already taken by this instance.
     */
    private List<Integer> usedIndices = new List<Integer>();

    // Finds the next unused index, wrapping around at most once.
    private int nextFreeIndex(int index)
    {
        int value = index;
        boolean attemptCount = false;
        // Probes upward from index: with 3 and 4 taken, index 3 returns 5. If the scan wraps to 0
        // a second time, index itself is returned and recorded again, so once all ten are taken a
        // provider is reused.
        while (usedIndices.containsItem(value))
        {
            value += 1;
            if (value >= Counter)
            {
                value = 0;
                if (attemptCount)
                {
                    value = index;
                    break;
                }
                else
                {
                    attemptCount = true;
                }
            }

        }

        this.usedIndices.addItem(value);
        return value;
    }

    private KeyProvider (String keyword)
    {
        // Counter is static and is reset here because nextFreeIndex reads it.
        this.usedIndices.clear();
        Counter = providers.size();

        int keywordSize = keyword.length();
        this.setBlocks(new Dictionary<Byte, CharCipher>());
        // The keyword must be no longer than each CipherTable.rows row, or indexing throws.
        for (int blockIndex = 0; blockIndex < keywordSize; blockIndex++)
        {
            int aFirst = Operators.castToInt32(CipherTable.rows[0][blockIndex], 6);
            int aSecond = Operators.castToInt32(CipherTable.rows[1][blockIndex], 6);
            // Absolute difference of the two row bytes, so each p below lies in 0 through 9.
            int difference = aSecond > aFirst ? aSecond - aFirst : aFirst - aSecond;
            // The expression isolates the lowest set bit of difference, so the test is true
            // exactly when difference is odd: 5 gives 1 (true), 6 gives 2 (false), 0 gives 0
            // (false).
            boolean powerOfTwo = (difference & (~(difference & (difference - 1))))  == 1;

            if (powerOfTwo)
            {
                // Odd differences probe from difference mod Counter, e.g. 13 starts at 3; even
                // ones probe from 9 minus that value, e.g. 14 starts at 5.
                int p = difference % Counter;
                int qindex = nextFreeIndex(p);
                CharCipher qCipher = (CharCipher)providers.get_Item(qindex);
                this.getBlocks().addItem(CipherTable.rows[2][blockIndex], qCipher.createEncoder(keyword));
            }
            else
            {
                int p = 9 - (difference % Counter);
                int qindex = nextFreeIndex(p);
                CharCipher qCipher = (CharCipher)providers.get_Item(qindex);
                this.getBlocks().addItem(CipherTable.rows[2][blockIndex], qCipher.createEncoder(keyword));
            }
        }
    }

    public KeyProvider()
    {
        this(CipherTable.keyTextA);
    }

    private String deriveKeyText(String keyword, int keyLength)
    {
        String result = StringExtensions.Empty;

        String code = StringExtensions.Empty;

        // Each block cipher encodes the same keyword; encode must run before getBlockSize, since
        // it sets the chunk width.
        for (byte keyIndex : getBlocks().getKeys())
        {
            CharCipher cipher = (CharCipher)getBlocks().get_Item(keyIndex);

            code = cipher.encode(keyword);

            while (!StringExtensions.isNullOrEmpty(code))
            {
                String block = StringExtensions.substring(code, 0, cipher.getBlockSize());
                // A chunk already found anywhere in result is skipped, so repeated chunks add
                // nothing.
                if (!StringExtensions.contains(result, block))
                    result = StringExtensions.plusEqOperator(result, block);
                code = StringExtensions.remove(code, 0, cipher.getBlockSize());
            }
        }

        // Trims alternately from both ends: length 7 with keyLength 4 drops the last char (6),
        // then the first (5), then the last (4).
        while (result.length() > keyLength)
        {
            if (result.length() % 2 == 0)
                result = StringExtensions.remove(result, 0, 1);
            else
                result = StringExtensions.remove(result, result.length() - 1, 1);
        }

        return result;
    }

    private byte [] deriveSalt(String keyword, int freeText)
    {
        byte[] result = new byte[freeText];
        int charIndex = 0;
        int elementIndex = 0;
        do
        {
            for (byte blockIndex : this.getBlocks().getKeys())
            {
                CharCipher cipher = (CharCipher)getBlocks().get_Item(blockIndex);
                result[elementIndex + 0] = cipher.mixByte(keyword, charIndex);
                result[elementIndex + 1] = cipher.mixByteAlt(keyword, charIndex);

                // charIndex cycles 0 through keyword length minus 2: for a five-character keyword,
                // 0, 1, 2, 3, then back to 0.
                charIndex = charIndex + 1 < keyword.length() - 1 ? charIndex + 1 : 0;
                elementIndex += 2;
                // Stops once fewer than two slots remain: freeText 6 fills the pairs at 0, 2 and
                // 4.
                if (elementIndex >= freeText - 1)
                    break;
            }
        }
        while (elementIndex < freeText - 1);
        return result;
    }

	public KeyInfo deriveKey()
    {
        KeyInfo info = new KeyInfo();
        // The ciphers were built from keyTextA, but both the key text and the salt come from
        // encoding keyTextB.
        info.setKey(deriveKeyText(CipherTable.keyTextB, CipherTable.alphabetSize));
        info.setSalt(deriveSalt(CipherTable.keyTextB, CipherTable.SALT_SIZE));

        return info;
    }

    public static KeyInfo createDefaultKey()
    {
        // Builds a new provider on each call, so each call repeats the full derivation.
        return (new KeyProvider()).deriveKey();
    }
}
