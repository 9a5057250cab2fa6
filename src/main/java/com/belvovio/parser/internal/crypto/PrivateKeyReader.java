/*
 * Reads a DER-encoded private key container in the constructor, taking its version, algorithm
 * identifier, raw key bytes and optional attribute nodes. On request, toRsaKey parses the stored
 * key bytes as a second DER sequence of at least nine values and sizes each one. The modulus and
 * public exponent lose a leading zero byte, d is sized to the modulus length, and the
 * prime-related values are sized to half of it.
 */
package com.belvovio.parser.internal.crypto;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.RsaAlgorithm;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.RsaParameters;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

class PrivateKeyReader
{
    private int version;
    private String algorithm;
    private GenericList<DerNode> attributes;
    private byte[] keyBytes;

    public int getVersion() {
        return version;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public GenericList<DerNode> getAttributes() {
        return attributes;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    /**
     * Removes one leading zero byte, e.g. a 129-byte value starting with 0x00 becomes 128 bytes.
     * The input needs at least one byte.
     */
    private byte[] stripLeadingZero(byte[] buff)
    {
        final int zeroFlag = buff[0] == 0 ? 1 : 0;
        byte[] resBuff = new byte[buff.length - zeroFlag];
        SystemArray.copyRange(SystemArray.wrap(buff), zeroFlag, SystemArray.wrap(resBuff), 0,
                resBuff.length);
        return resBuff;
    }

    private byte[] padToLength(byte[] b, int len)
    {
        if(b.length == len)
        {
            return b;
        }
        else if (b.length > len)
        {
            return stripLeadingZero(b);
        }

        // padding
        final byte[] result = new byte[len];

        SystemArray.copyRange(SystemArray.wrap(b), 0, SystemArray.wrap(result),
                len - b.length, len - (len - b.length));

        return result;
    }

    public RsaAlgorithm toRsaKey()
    {
        DerNode node = new DerNode(getKeyBytes());

        if(node.getChildCount() < 9)
        {
            throw new PdfEncryptionException("Invalid private key, too less parameters");
        }

        // fields of the PKCS#1 private key sequence
        RsaParameters p = new RsaParameters();

        p.modulus = stripLeadingZero(node.getChild(1).getValue());
        // Example: a modulus stored as 257 bytes with a leading zero gives keySize 256 and
        // halfSize 128.
        int keySize = p.modulus.length;
        int halfSize = keySize >> 1;
        p.d = padToLength(node.getChild(3).getValue(), keySize);

        p.dp = padToLength(node.getChild(6).getValue(), halfSize);
        p.dq = padToLength(node.getChild(7).getValue(), halfSize);

        p.exponent = stripLeadingZero(node.getChild(2).getValue());

        p.inverseQ = padToLength(node.getChild(8).getValue(), halfSize);
        p.p = padToLength(node.getChild(4).getValue(), halfSize);
        p.q = padToLength(node.getChild(5).getValue(), halfSize);

        RsaAlgorithm res = RsaAlgorithm.create();
        res.importParameters(p.copy());

        return res;
    }
    public PrivateKeyReader(byte[] buff)
    {
        attributes = new GenericList<DerNode>();
        DerNode root = new DerNode(buff);
        // Only the first content byte is read, masked to an unsigned value from 0 to 255.
        version = root.getChild(0).getValue()[0] & 0xFF;

        algorithm = root.getChild(1).getChild(0).getValueAsString();

        keyBytes = root.getChild(2).getValue();
        // The fourth child is optional, and when it is absent the attribute list stays empty
        // rather than null.
        if(root.getChildCount() > 3)
        {
            final DerNode attrs = root.getChild(3);

            for(int i = 0; i < attrs.getChildCount(); i++)
            {
                attributes.addItem(attrs.getChild(i));
            }
        }
    }
}
