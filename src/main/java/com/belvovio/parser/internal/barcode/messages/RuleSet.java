package com.belvovio.parser.internal.barcode.messages;

import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.barcode.core.SeededRandom;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Hashing;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.refs.Pair;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.refs.Ref2;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.codes.Codes;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.generic.ObjectList;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.generic.ObjectMap;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.ms.System.Text.Encoding2;

import java.util.Iterator;

/**
 * Stores names only as hashed byte keys taken from a generated table. The table is built from a
 * seeded random source whose seed is Environment2.getDefaultValue().
 */
public class RuleSet
{
    /** Parameters of table generation .*/
    private int[] params = null;
    /** Pseudo-random table of bytes.*/
    private byte[] table = null;
    /** Rule names cache.*/
    private ObjectMap<Integer, ObjectList<byte[]>> cache = null;


    RuleSet()
    {
        this(42, 182, (byte)10, (byte)254);
    }


    /** This method creates table parameters.
     * @param sizeMin - minimum size table;
     * @param sizeMax - maximum size table;
     * @param valueMin - minimal value of elements;
     * @param valueMax - maximum value of elements.
     */
    RuleSet(int sizeMin, int sizeMax, byte valueMin, byte valueMax)
    {
        // Masks with 0xFF so that byte arguments above 127 become 0 to 255 and do not turn
        // negative.
        params = new int[]{ sizeMin, sizeMax, (int)valueMin & 0xFF, (int)valueMax & 0xFF };
        initTable();
    }

    void reset()
    {
        initTable();
    }

    boolean isCode39Name(String name)
    {
        Ref2<Integer> num = new Ref2(0);
        classify(new Ref2(name), num);
        // Any nonzero result counts as a match.
        return 0 != num.value;
    }

    /** Sets the result to 1 for the Code 39 standard type names, otherwise to the value of Codes.evaluate().
     * @param name - reference to string name.
     * @param result - reference to result.
     */
    public void classify(Ref2<String> name, Ref2<Integer> result)
    {
        // Only the two Code 39 standard names are compared here, case-sensitively, and the
        // registered rules are not consulted. Any other name gets whatever Codes.evaluate returns.
        result.value =
            (name.value.equals("gen" + EncodeTypes.CODE_39_STANDARD.getTypeName())
                || name.value.equals("rec" + DecodeType.CODE_39_STANDARD.getTypeName())) ? (Integer) 1 : (Integer) Codes.evaluate();
    }

    void addAll(Ref2<String[]> names)
    {
        for(String name : names.value)
        {
            addRule(new Ref2(name));
        }
    }

    /** Add rule to RuleSet.
     *
     * @param codeName Name of rule to add.
     */
    public void addRule(Ref2<String> codeName)
    {
        // Filled in by encodeKeys with a hash for the bucket and the bytes to compare within it.
        Pair<Integer, byte[]> key = new Pair(0, null);

        this.encodeKeys(codeName, key);

        ObjectList[] keyList = new ObjectList[1];
        boolean found = false;

        if (cache.tryGetValue(key.first, keyList))
        {
            Iterator iterator = keyList[0].enumerate();
            while (iterator.hasNext())
            {
                byte[] taskKey = (byte[]) iterator.next();
                // Arrays of a different length cannot be equal, so they are skipped before the
                // byte loop.
                if (key.second.length != taskKey.length) {
                    continue;
                }

                found = true;
                for (int i = 0; i < taskKey.length; i++)
                {
                    if (taskKey[i] != key.second[i])
                    {
                        found = false;
                        break;
                    }
                }

                if (found) {
                    break;
                }
            }
        }
        else
        {
            // The lookup may have written into the out array, so it is cleared to make the null
            // check below create a new bucket.
            keyList[0] = null;
        }
        if (null == keyList[0])
        {
            keyList[0] = new ObjectList<byte[]>();
            cache.addEntry(key.first, keyList[0]);
        }

        // Keeps each bucket free of duplicates, so adding the same name twice stores it once.
        if (!found)
        {
            keyList[0].add(key.second);
        }
    }

    /**
     * Each call draws the table again with the same seed and drops every registered rule.
     */
    protected void initTable()
    {
        SeededRandom r = new SeededRandom(Environment2.getDefaultValue());
        table = new byte[r.next(params[0], params[1])];
        for(int i = 0; i < table.length; ++i)
            table[i] = (byte)r.next(params[2], params[3]);
        cache = new ObjectMap();
    }

    /** This method encodes keys.
     * @param codeName - reference to code name.
     * @param key - reference to key.
     */
    private void encodeKeys(Ref2<String> codeName, Pair<Integer, byte[]> key)
    {
        // Names are lower-cased before encoding, so rules are matched without regard to case.
        byte[] bytes = Encoding2.getUTF8().getBytes(codeName.value.toLowerCase());
        byte[] second = new byte[bytes.length];
        byte[] first = new byte[bytes.length];
        for (int i = 0; i < first.length; i++)
        {
            // The two arrays use the table shifted by one position, so the bytes stored for
            // comparison differ from the bytes that are hashed.
            first[i] = (byte) (bytes[i] ^ table[i % table.length]);
            second[i] = (byte) (bytes[i] ^ table[(i + 1) % table.length]);
        }
        key.first = (int)Hashing.hashBytes(first); //base hash code
        key.second = second; //bytes compared when hashes match
    }
}
