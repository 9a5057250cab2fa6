/*
 * Wraps a parsed or built time-stamp request structure, exposing its fields as plain values and
 * checking it against caller-supplied lists. validate applies four checks in order (algorithm,
 * policy, extensions, then digest length) and throws on the first failure, with a numeric code
 * appended to the message. getEncoded serializes the wrapped structure.
 */
package com.belvovio.parser.internal.c.a.p.internal.timestamp.request;

import com.belvovio.parser.internal.core.engine.pdf.internal.timestampclient.TimestampException;
import com.belvovio.parser.internal.core.engine.pdf.internal.asn1.Asn1List;
import com.belvovio.parser.internal.core.engine.pdf.internal.asn1.Asn1Item;
import com.belvovio.parser.internal.core.engine.pdf.internal.requestasn1.TimestampReq;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IntParser;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.Collections.Generic.GenericList;

/// <summary>
/// The time-stamp request object.
/// </summary>
public class TimestampRequest {

    /**
     * Set once by either constructor; every getter reads through it, so a null passed to the first
     * constructor fails on first use.
     */
    private final TimestampReq request;

    /// <summary>
    /// Returns the version number.
    /// </summary>
    /// <returns>The version number.</returns>
    public int getVersion() {

        return request.getVersion().getIntValue();
    }

    /// <summary>
    /// Returns the digest algorithm identifier.
    /// </summary>
    /// <returns>The digest algorithm identifier.</returns>
    public String getHashAlgorithmOid() {

        return request.getMessageImprint().getHashAlgorithm().toString();
    }

    /// <summary>
    /// Returns the message imprint digest.
    /// </summary>
    /// <returns>The message imprint digest.</returns>
    public byte[] getHashedMessage() {

        return request.getMessageImprint().getHashedMessage();
    }

    /// <summary>
    /// Returns the requested policy ID.
    /// </summary>
    /// <returns>The requested policy ID.</returns>
    public String getPolicyOid() {

        return request.getReqPolicy() == null ? null : request.getReqPolicy().toString();
    }

    /// <summary>
    /// Returns the nonce, if one was provided. -1 if not.
    /// </summary>
    /// <returns>The nonce value, -1 if not available.</returns>
    public int getNonce() {

        return request.getNonce() == null ? -1 : request.getNonce().getIntValue();
    }

    /// <summary>
    /// Returns the cert_req flag.
    /// </summary>
    /// <returns>The cert_req flag.</returns>
    public boolean getCertReq() {

        // True needs all three: a present node, BOOLEAN tag 1 and nonzero content; the builder's
        // 0xff byte gives true and 0 gives false.
        if (request.getCertReq() != null && request.getCertReq().getTag() == 1
                && request.getCertReq().getIntValue() != 0) {

            return true;
        }

        return false;
    }

    /// <summary>
    /// Returns extensions.
    /// </summary>
    /// <returns>Extensions.</returns>
    public Asn1List getExtensions() {

        return request.getExtensions();
    }

    public TimestampRequest(TimestampReq tsReq) {

        this.request = tsReq;
    }

    public TimestampRequest(Stream in) {

        try {

            // Parse failures surfacing as ClassCastException or ArgumentException3 are both
            // wrapped as a TimestampException that keeps the cause.
            this.request = new TimestampReq(in);

        } catch (ClassCastException e) {

            throw new TimestampException("Malformed request", e);

        } catch (ArgumentException3 ex) {

            throw new TimestampException("Malformed request", ex);
        }
    }

    public void validate(GenericList<String> algorithms,
                         GenericList<String> policies, GenericList<Asn1Item> extensions) {

        // algorithms is required, since it is dereferenced without a null check, unlike policies
        // and extensions.
        if (!algorithms.containsItem(this.getHashAlgorithmOid())) {

            throw new TimestampException(StringHelper.concat(new String[]{"Request contains unknown algorithm. ", IntParser.toString(0x0080)}));
        }

        // The policy check is skipped when either the allowed list or the request's policy is
        // null, so a request without a policy passes.
        if (policies != null
                && this.getPolicyOid() != null
                && !policies.containsItem(this.getPolicyOid())) {

            throw new TimestampException(StringHelper.concat(new String[]{"Request contains unknown policy. ", IntParser.toString(0x0100)}));
        }

        // Every request extension must be in the allowed list; the check is skipped when either
        // side is null, and the first missing one throws.
        if (this.getExtensions() != null && extensions != null) {

            for (Asn1Item oid : (Iterable<Asn1Item>) this.getExtensions()) {

                if (!extensions.containsItem(oid)) {

                    throw new TimestampException(StringHelper.concat(new String[]{
                            "Request contains unknown extension. ", IntParser.toString(0x800000)}));
                }
            }
        }

        // The imprint length must match the digest size of the requested algorithm.
        if (expectedDigestLength(this.getHashAlgorithmOid()) != SystemArray.wrap(this.getHashedMessage()).getLength()) {

            // A SHA-256 request with a 20-byte imprint fails here, since 32 bytes are expected.
            throw new TimestampException(StringHelper.concat(new String[]{
                    "Imprint digest the wrong length. ", IntParser.toString(0x0004)}));
        }
    }

    public byte[] getEncoded() {

        return request.toAsn1().getEncoded();
    }

    /**
     * Maps the SHA-224, SHA-256, SHA-384 and SHA-512 OIDs to 28, 32, 48 and 64 bytes; any other
     * OID, SHA-1 included, gets 20, so an unlisted algorithm is checked as if it were SHA-1.
     */
    private static int expectedDigestLength(String oid) {

        if ("2.16.840.1.101.3.4.2.4".equals(oid)) {
            return 28;
        }
        if ("2.16.840.1.101.3.4.2.1".equals(oid)) {
            return 32;
        }
        if ("2.16.840.1.101.3.4.2.2".equals(oid)) {
            return 48;
        }
        if ("2.16.840.1.101.3.4.2.3".equals(oid)) {
            return 64;
        }
        return 20;
    }
}
