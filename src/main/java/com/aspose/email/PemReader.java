/*
 * Reads an RSA private key from PEM text into an a_2 holding its parameters. Both getPrivateKey
 * overloads pass a stream to parsePrivateKey. It reads the whole text, removes two strings and all
 * CR, LF and space characters, and decodes the rest with K.dz. It then walks the resulting bytes
 * with readDerLength, taking eight integers in a fixed order.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.K;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.n.b;
import com.belvovio.parser.internal.c.a.e.i.y.G;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.exceptions.y;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.io.f;
import com.belvovio.parser.internal.c.a.e.s.security.a_2;

import java.io.InputStream;

public class PemReader {
    public static a_2 getPrivateKey(InputStream pem) {
        return parsePrivateKey(e.fromJava(pem));
    }

    /**
     * A null stream or a zero-length stream throws. If either header check or the zero-byte check
     * fails, the method returns null rather than throwing.
     */
    static a_2 parsePrivateKey(e pem) {
        if (pem == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
        }
        if (pem.getLength() == 0) {
            throw new d(StringDecoder.decode(new byte[]{}));
        }
        
        f reader = new f(pem);
        String pemValue = reader.readToEnd();
        String removedFirst = StringDecoder.decode(new byte[]{});
        String removedSecond = StringDecoder.decode(new byte[]{});
        String s = r.a(r.a(pemValue, removedFirst, ""), removedSecond, "");
        byte[] privateKeyDer = K.dz(r.c(s, new char[]{'\r', '\n', ' '}));

        b rdr = new b(new com.belvovio.parser.internal.c.a.e.s.io.d(privateKeyDer));
        try {
            // Expect an ASN.1 SEQUENCE header
            int shortValue = rdr.k();
            if ((shortValue & 0xFFFF) == 33072) {
                rdr.d(); // skip one-byte length
            } else if ((shortValue & 0xFFFF) == 33328) {
                rdr.g(); // skip two-byte length
            } else return null;

            shortValue = rdr.k();
            if ((shortValue & 0xFFFF) != 258)
                return null;

            byte b = rdr.d();
            if ((b & 0xFF) != 0)
                return null;

            byte[] modulus, e, d, p, q, dP, dQ, inverseQ;
            // Each call consumes one INTEGER, so the eight arrays are filled in the order the
            // integers appear; reordering these lines would shift every later value.
            modulus = rdr.b(readDerLength(rdr));
            e = rdr.b(readDerLength(rdr));
            d = rdr.b(readDerLength(rdr));
            p = rdr.b(readDerLength(rdr));
            q = rdr.b(readDerLength(rdr));
            dP = rdr.b(readDerLength(rdr));
            dQ = rdr.b(readDerLength(rdr));
            inverseQ = rdr.b(readDerLength(rdr));


            a_2 csp = new a_2();

            // RSA key parameters
            G rsaParameter = new G();
            rsaParameter.g_3 = modulus;
            rsaParameter.h = e;
            rsaParameter.c = d;
            rsaParameter.a = p;
            rsaParameter.b = q;
            rsaParameter.d = dP;
            rsaParameter.e = dQ;
            rsaParameter.f = inverseQ;
            csp.a(rsaParameter.boG());

            return csp;
        } finally {
            // The finally block disposes the reader on every path, including the early null
            // returns inside the try.
            if (rdr != null)
                rdr.dispose();
        }
    }

    public static a_2 getPrivateKey(String pemFileName) {
        if (pemFileName == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
        }
        if (!com.belvovio.parser.internal.c.a.e.i.n.f.c(pemFileName)) {
            throw new y(StringDecoder.decode(new byte[]{}));
        }

        // The finally block disposes the stream even when parsePrivateKey throws or returns null.
        c streamReader = new c(pemFileName, 3);
        try {
            return parsePrivateKey(streamReader);
        } finally {
            if (streamReader != null)
                streamReader.dispose();
        }
    }

    /**
     * Reads one INTEGER header and returns its content length, leaving the reader at the first
     * nonzero content byte. A tag other than 2 returns 0 after consuming only the tag byte.
     */
    private static int readDerLength(b binr) {
        int len;
        byte bt;
        // Expect an INTEGER tag (0x02)
        if ((binr.d() & 0xFF) != 2)
            return 0;

        // Long-form lengths: 0x81 is followed by one byte, 0x82 by two bytes
        bt = binr.d();
        // For example, bytes 0x81 0x80 give a length of 128. Any byte other than 0x81 or 0x82 is
        // taken as the length itself.
        if ((bt & 0xFF) == 0x81)
            len = binr.d() & 0xFF;
        else if ((bt & 0xFF) == 0x82) {
            byte highbyte = binr.d();
            byte lowbyte = binr.d();
            // The two length bytes are placed low byte first in a zero-padded four-byte buffer
            // before am converts them.
            byte[] modint = {lowbyte, highbyte, 0x00, 0x00};
            len = com.belvovio.parser.internal.c.a.e.s.d.am(modint, 0);
        } else {
            len = bt & 0xFF;
        }

        // Skip leading zero bytes
        while ((binr.d() & 0xFF) == 0)
            len -= 1;

        // The zero-skipping loop also consumes the first nonzero byte, so the position moves back
        // by one. For example, a length of 129 with one leading 0x00 returns 128, and the next
        // read starts just after that zero.
        binr.a().seek(-1, 1);
        return len;
    }
}
