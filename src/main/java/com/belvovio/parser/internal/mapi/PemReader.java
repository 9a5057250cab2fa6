/*
 * Loads an RSA private key from PEM text, given as a Java InputStream or a file path, into an
 * RSACryptoServiceProvider. Both public entry points lead to readPrivateKey, which removes two
 * decoded strings from the text, Base64-decodes the rest and walks the resulting bytes with a
 * StreamReader2. readLength reads each INTEGER header and leaves the reader on the first
 * significant value byte, so readPrivateKey can pull the eight key components one after another.
 * An unexpected outer header, version header or version value makes readPrivateKey return null
 * instead of throwing.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.crypto.RsaKeyParameters;
import com.belvovio.parser.internal.mapi.internal.io.FileUtil;
import com.belvovio.parser.internal.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.mapi.system.io.FileStream;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;
import com.belvovio.parser.internal.mapi.system.security.RSACryptoServiceProvider;

import java.io.InputStream;

public class PemReader {
    /**
     * Reads an RSA private key from a PEM stream.
     *
     * @param is InputStream with PEM data
     * @return the RSA provider holding the key, or null if the key data has an unexpected layout
     */
    public static RSACryptoServiceProvider getPrivateKey(InputStream is) {
        // Nothing here closes is; the caller keeps ownership of the stream.
        Stream s = Stream.fromJava(is);
        return readPrivateKey(s);
    }

    static RSACryptoServiceProvider readPrivateKey(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // An empty stream is rejected before any reading starts.
        if (stream.getLength() == 0L) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }

        StreamReader streamReader = new StreamReader(stream);
        String readToEnd = streamReader.readToEnd();
        String s = StringDecoder.decode(new byte[]{});
        String s1 = StringDecoder.decode(new byte[]{});
        // Both decoded strings are removed wherever they occur, then the remainder is trimmed and
        // Base64-decoded into the key bytes.
        readToEnd = StringHelper.replace(readToEnd, s, "");
        readToEnd = StringHelper.replace(readToEnd, s1, "");

        byte[] pubkey = ValueConverter.decodeBase64(StringHelper.trim(readToEnd, new char[]{}));

        MemoryStream memoryStream = new MemoryStream(pubkey);


        StreamReader2 x509key = new StreamReader2(memoryStream);
        try {
            byte bt = 0;
            int twobytes = 0;

            // The first two bytes must be the outer sequence header: 0x8130 means one length byte
            // follows and 0x8230 means two. The length is skipped because each component carries
            // its own.
            twobytes = x509key.readUInt16();

            if ((twobytes & (long) 0xFFFF) == 0x8130) {
                x509key.readByte(); // sequence with a one-byte length: skip it
            } else {
                if ((twobytes & (long) 0xFFFF) == 0x8230) {
                    x509key.readInt16(); // sequence with a two-byte length: skip it
                } else {
                    return null;
                }
            }

            // The version must be an INTEGER of length 1 (0x0102 as read) holding 0; anything else
            // yields null.
            twobytes = x509key.readUInt16();
            if ((twobytes & (long) 0xFFFF) != 0x0102) { //version number
                return null;
            }
            bt = x509key.readByte();
            if ((bt & (long) 0xFF) != 0x00) {
                return null;
            }

            //all private key components are Integer sequences
            int elems = readLength(x509key);
            // Components are read strictly in this order, each sized by readLength; reordering
            // would put bytes into the wrong RSA field.
            byte[] MODULUS = x509key.readBytes(elems);

            elems = readLength(x509key);
            byte[] E = x509key.readBytes(elems);

            elems = readLength(x509key);
            byte[] D = x509key.readBytes(elems);

            elems = readLength(x509key);
            byte[] P = x509key.readBytes(elems);

            elems = readLength(x509key);
            byte[] Q = x509key.readBytes(elems);

            elems = readLength(x509key);
            byte[] DP = x509key.readBytes(elems);

            elems = readLength(x509key);
            byte[] DQ = x509key.readBytes(elems);

            elems = readLength(x509key);
            byte[] IQ = x509key.readBytes(elems);


            RSACryptoServiceProvider cryptoServiceProvider = new RSACryptoServiceProvider();
            RsaKeyParameters rsap = new RsaKeyParameters();
            rsap.modulus = MODULUS;
            rsap.publicExponent = E;
            rsap.privateExponent = D;
            rsap.prime1 = P;
            rsap.prime2 = Q;
            rsap.exponent1 = DP;
            rsap.exponent2 = DQ;
            rsap.coefficient = IQ;
            cryptoServiceProvider.importParameters(rsap.toParameters());
            return cryptoServiceProvider;
        } finally {
            if (x509key != null)
                x509key.dispose();
        }
    }


    public static RSACryptoServiceProvider getPrivateKey(String fileName) {
        if (fileName == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (!FileUtil.exists(fileName)) {
            throw new FileNotFoundException(StringDecoder.decode(new byte[]{}));
        }
        // The file stream is disposed in the finally block even when readPrivateKey throws or
        // returns null.
        FileStream pemFile = new FileStream(fileName, 3);
        try {
            return readPrivateKey(pemFile);
        } finally {
            if (pemFile != null)
                pemFile.dispose();
        }
    }

    /**
     * Reads one INTEGER tag and length and returns the count of value bytes left after leading
     * zeros, leaving the stream on the first non-zero byte. If the tag is not 0x02 it returns 0
     * after consuming only that tag byte.
     */
    private static int readLength(StreamReader2 binr) {
        byte bt = 0;
        byte lowbyte = 0x00;
        byte highbyte = 0x00;
        int count = 0;
        bt = binr.readByte();
        if ((bt & (long) 0xFF) != 0x02) { //expect integer
            return 0;
        }

        bt = binr.readByte();
        // Length forms: 0x81 takes the next byte (0x81 0x80 gives 128), 0x82 takes the next two
        // with the high byte first (0x82 0x01 0x00 gives 256, since the array puts the low byte
        // first for toInt32), and any other byte is the length itself.
        if ((bt & (long) 0xFF) == 0x81) {
            count = binr.readByte(); // data size in next byte
            count = count & 0xFF;
        } else {
            if ((bt & (long) 0xFF) == 0x82) {
                highbyte = binr.readByte(); // data size in next 2 bytes
                lowbyte = binr.readByte();
                byte[] modint = new byte[]{lowbyte, highbyte, 0x00, 0x00};
                count = BitConverter.toInt32(modint, 0);
            } else {
                count = bt & 0xFF;  //we already have the data size
            }
        }

        //remove high order zeros in data
        while ((binr.readByte() & (long) 0xFF) == 0x00) {
            count -= 1;
        }

        // Steps back over that non-zero byte so the caller's readBytes(count) begins with it.
        binr.getBaseStream().seek(((long) (-1)), 1);
        return count;
    }

}
