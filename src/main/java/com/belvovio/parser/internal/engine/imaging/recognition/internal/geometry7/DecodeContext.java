/*
 * Tracks which bitmaps and byte arrays have already been seen, so repeats can be reported. addKey
 * records a bitmap's Hashing.compute hash with its byte length, while addData first trims the
 * input through stripAndHash and records the trimmed bytes with their hash. Both adds search their
 * list linearly and append only when no match is found; clear empties both lists so the instance
 * can start over.
 */
package com.belvovio.parser.internal.engine.imaging.recognition.internal.geometry7;

import com.belvovio.parser.internal.c.a.b.internal.barcode.Hashing;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.engine.imaging.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.engine.imaging.recognition.internal.util.TypeUtils;

public class DecodeContext {
    /**
     * Keys keep only hash and length, never the bitmap bytes, so two bitmaps count as equal
     * whenever both values match.
     */
    protected ObjectList<KeyPair2> keyList = new ObjectList<KeyPair2>();
    protected ObjectList<DataEntry> dataList = new ObjectList<DataEntry>();
    protected int findKey(KeyPair2 key) {
        // Linear scan that returns the first index whose hash and length both match, with both
        // sides converted by the same TypeUtils.convert call, or -1 if none does.
        for (int x = 0; x < keyList.size(); x = x + 1)
        {
            if (TypeUtils.convert(keyList.getItem(x).hash, (int)(10)) == TypeUtils.convert(key.hash, (int)(10)) &&
                TypeUtils.convert(keyList.getItem(x).length, (int)(10)) == TypeUtils.convert(key.length, (int)(10)))
                return x;
        }
        return -1;
    }

    protected int findData(DataEntry data) {
        for (int x = 0; x < dataList.size(); x = x + 1)
        {
            DataEntry d = dataList.getItem(x);
            // The cheap hash and length checks run first, so RenderContext2.compare is only called
            // on candidates of the same size.
            if (TypeUtils.convert(d.hash, (int)(10)) != TypeUtils.convert(data.hash, (int)(10)))
            {
                continue;
            }
            if (d.data.length != data.data.length)
            {
                continue;
            }
            // A candidate is accepted whenever compare returns zero or less.
            if (RenderContext2.compare(d.data, data.data) <= 0)
            {
                return x;
            }
        }
        return -1;
    }

    public void clear() {
        keyList.clear();
        dataList.clear();
    }

    // returns true when an equal key was already present
    public boolean addKey(ByteBitmap2 bmp) {
        boolean added = false;
        long hash = Hashing.compute(bmp);
        KeyPair2 key = new KeyPair2(hash, TypeUtils.convert(Integer.valueOf(bmp.data.length), (int)(9)));
        int index = findKey(key);
        if (index < 0)
        {
            keyList.addItem(key);
        }
        else
        {
            added = true;
        }
        return added;
    }

    // returns true when equal data was already present
    public boolean addData(byte[] data) {
        boolean added = false;
        // One-element arrays act as out-parameters that stripAndHash fills with the hash and the
        // trimmed bytes.
        long[] hash = new long[] { 0 };
        byte[][] dataNext = new byte[][] { null };
        stripAndHash(data, hash, dataNext);
        DataEntry d = new DataEntry(hash[0], dataNext[0]);
        int dataIndex = findData(d);
        if (dataIndex < 0)
        {
            dataList.addItem(d);
        }
        else
        {
            added = true;
        }
        return added;
    }
    // cuts the middle part between the leading and trailing non-zero runs and hashes it
    public static void stripAndHash(byte[] src, long[] hash, byte[][] dataNext) {
        // l and r start at -1, so after the loops l + 1 and r + 1 are the lengths of the leading
        // and trailing non-zero runs.
        int l = -1;
        int r = -1;
        for (int x = 0; x < src.length; x++)
        {
            if ((src[x] & 0xFF) == 0)
            {
                break;
            }
            l = l + 1;
        }
        for (int x = src.length - 1; 0 <= x; x--)
        {
            if ((src[x] & 0xFF) == 0)
            {
                break;
            }
            r = r + 1;
        }
        // Example: {5, 7, 0, 0, 0, 9} gives l = 1 and r = 0, so len = 6 - 1 - 1 - 0 - 1 = 3 and
        // the three bytes from index 2 are copied.
        int len = src.length - l - 1 - r - 1;
        byte[] data;
        // If every byte is non-zero, len goes negative; if both ends are zero, len equals
        // src.length. Both cases, and a middle of two bytes or fewer, fall back to a full copy.
        if (len > 2 && src.length > len)
        {
            data = new byte[len];
            System.arraycopy(src, l + 1, data, 0, len);
        }
        else
        {
            data = (byte[])(src.clone());
        }
        hash[0] = Hashing.compute(data);
        dataNext[0] = data;
    }

    protected static class KeyPair2
    {
        public long hash;
        public long length;

        public KeyPair2()
        {
        }

        public KeyPair2(long hash, long length)
        {
            this.hash = hash;
            this.length = length;
        }
    }

    protected static class DataEntry
    {
        public long hash;
        public byte[] data;

        public DataEntry()
        {
        }

        public DataEntry(long hash, byte[] data)
        {
            this.hash = hash;
            this.data = data;
        }
    }
}
