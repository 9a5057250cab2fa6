/*
 * Collects request options and builds a TimestampRequest from an algorithm OID, a digest and an
 * optional nonce. The certificate request flag and extensions are kept between builds. The policy
 * field is final and null, so built requests never carry a policy.
 */
package com.belvovio.parser.internal.c.a.p.internal.timestamp.request;

import com.belvovio.parser.internal.crypto.DerNode;
import com.belvovio.parser.internal.core.engine.pdf.internal.crypto.OidEncoder;
import com.belvovio.parser.internal.core.engine.pdf.internal.timestampclient.TimestampException;
import com.belvovio.parser.internal.c.a.p.internal.timestamp.asn1.MessageImprint;
import com.belvovio.parser.internal.core.engine.pdf.internal.asn1.Asn1List;
import com.belvovio.parser.internal.core.engine.pdf.internal.asn1.EncodedItem;
import com.belvovio.parser.internal.core.engine.pdf.internal.requestasn1.TimestampReq;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/// <summary>
/// Generator for time-stamp request objects.
/// </summary>
public class TimestampRequestBuilder {

    private final DerNode policy = null;
    private DerNode certReq;
    /**
     * The same list instance is handed to every request this builder creates.
     */
    private final Asn1List extensions = new Asn1List();

    public void setCertReq(boolean certReq) {

        // DER encodes true as 0xff and false as 0x00; certReq stays null until this is called.
        int ch = certReq ? 0xff : 0;
        this.certReq = new DerNode(1, new byte[]{(byte) ch});
    }

    public void addExtension(String oid, boolean critical, DerNode value) {

        // The node's full encoding, tag and length included, becomes the OCTET STRING content.
        addExtension(oid, critical, value.getEncoded());
    }

    /**
     * Stores the extension as a SEQUENCE of OID, critical flag (only when true) and the value as an OCTET STRING.
     */
    public void addExtension(String oid, boolean critical, byte[] value) {

        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] id = new DerNode(6, OidEncoder.encode(oid)).getEncoded();
        content.write(id, 0, id.length);
        if (critical) {
            byte[] flag = new DerNode(1, new byte[]{(byte) 0xff}).getEncoded();
            content.write(flag, 0, flag.length);
        }
        byte[] octets = new DerNode(4, value).getEncoded();
        content.write(octets, 0, octets.length);
        extensions.add((Object) new EncodedItem(encodeSequence(content.toByteArray())));
    }

    /**
     * Writes tag 0x30 and a DER length: short form below 128, otherwise 0x80 plus the byte count
     * followed by big-endian length bytes. For 300 bytes the loop counts n = 2 and writes 30 82 01
     * 2C; write(int) keeps only the low 8 bits of each shifted value.
     */
    private static byte[] encodeSequence(byte[] content) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x30);
        int len = content.length;
        if (len < 0x80) {
            out.write(len);
        } else {
            int n = 0;
            for (int t = len; t > 0; t >>>= 8) {
                n++;
            }
            out.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--) {
                out.write(len >>> (i * 8));
            }
        }
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    public TimestampRequest build(String algorithmOid, byte[] digest) {

        return this.build(algorithmOid, digest, null);
    }

    public TimestampRequest build(String algorithmOid, byte[] digest,
                                  BigInteger nonce) {

        if (algorithmOid == null) {

            throw new TimestampException("No digest algorithm specified.");
        }

        // Only a null OID is rejected; the string is encoded as an OBJECT IDENTIFIER (tag 6).
        DerNode algorithm = new DerNode(6, OidEncoder.encode(algorithmOid));

        DerNode sequence = new DerNode(algorithm);

        MessageImprint imprint = new MessageImprint(sequence, digest);

        // BigInteger.toByteArray gives minimal two's-complement bytes, matching DER INTEGER
        // content: 100 becomes 0x64, and 200 becomes 0x00 0xC8 so it stays positive.
        DerNode nonceInteger = nonce == null ? null : new DerNode(
                2, nonce.toByteArray());

        return new TimestampRequest(new TimestampReq(
                imprint, policy, nonceInteger, certReq, extensions));
    }
}
