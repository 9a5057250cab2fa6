/*
 * Signs a mail message by adding a signature header whose value is built from signatureInfo and
 * finished with an RSA signature of selected headers. sign works on the result of deepClone and
 * drops any old header of that name, then computeSignature runs. computeSignature first calls
 * buildSignatureHeader, which also hashes the body and may update the message's boundaries. It
 * then adds the header, serializes the listed headers through HeaderSerializer, signs them with
 * rsaProvider and sets the header to its value plus the Base64 signature. The signed clone's MIME
 * data, boundaries, views, attachments and linked resources are then copied into a
 * ReadOnlyMailMessage.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.vendor.email.mapi.internal.digest.AlternateDigest;
import com.belvovio.parser.internal.vendor.email.mapi.internal.digest.Hasher;
import com.belvovio.parser.internal.c.a.e.internal.digest.Sha256Digest;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.vendor.email.mapi.system.Array;
import com.belvovio.parser.internal.vendor.email.mapi.system.DateTime;
import com.belvovio.parser.internal.vendor.email.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.vendor.email.mapi.system.TimeSpan;
import com.belvovio.parser.internal.vendor.email.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.vendor.email.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.email.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.email.mapi.system.security.RSACryptoServiceProvider;

class DkimSigner {


    private DkimSigner() {
    }

    public DkimSigner(RSACryptoServiceProvider rsaProvider, DKIMSignatureInfo signatureInfo) {
        this.rsaProvider = rsaProvider;
        this.signatureInfo = signatureInfo;
    }

    /**
     * Signs the serialized header bytes in signHash; signatureInfo supplies every tag value, the
     * header list, the algorithm code and both canonicalization codes.
     */
    private RSACryptoServiceProvider rsaProvider;
    private DKIMSignatureInfo signatureInfo;

    /**
     * Used to remove a stale header, add the unsigned or placeholder value, and finally overwrite
     * it with the signed value.
     */
    public static final String signatureHeaderName = StringDecoder.decode(new byte[]{});

    public final MailMessage sign(MailMessage mailMessage) {
        // All header changes go to this clone, not to mailMessage.
        MailMessage clone = mailMessage.deepClone();

        // Remove stale signature header, if any
        clone.getHeaders().remove(signatureHeaderName);

        //Compute signature and add it to the headers
        computeSignature(clone);

        // Load signed mail message
        ReadOnlyMailMessage roMailMessage = new ReadOnlyMailMessage();
        // Boundaries are copied after computeSignature, so they are the ones saveAsMhtml handed
        // back while hashing the body.
        roMailMessage.boundaries = clone.boundaries;
        // Read after computeSignature, so this data is taken once the final signature header has
        // been set.
        roMailMessage.setMimeBody(clone.getMessageData());

        // And create signed object
        for (AlternateView alternateView : clone.getAlternateViews()) {
            // Views, attachments and linked resources are added one by one to the read-only
            // message's own collections.
            roMailMessage.getAlternateViews().addItem(alternateView);
        }

        for (Attachment attachment : clone.getAttachments()) {
            roMailMessage.getAttachments().addItem(attachment);
        }

        for (LinkedResource linkedResource : clone.getLinkedResources()) {
            roMailMessage.getLinkedResources().addItem(linkedResource);
        }

        // Return signed object
        return roMailMessage;
    }

    private void computeSignature(MailMessage mailMessage) {
        // Build signature header
        String signatureHeader = buildSignatureHeader(mailMessage);
        String finalSignatureHeader;

        // For header canonicalization 0, a 78-character run of '0' stands in for the signature.
        // This lets the header be present when serialize runs, since serialize throws on any
        // listed name missing from the headers.
        if (signatureInfo.getHeaderCanonicalization() == 0) {
            String placeholder = StringHelper.repeat('0', 78);

            // Add placeholder to the headers
            String ph = StringHelper.concat(signatureHeader, placeholder);
            mailMessage.getHeaders().add(signatureHeaderName, ph);

            // Get header collection data
            byte[] headerData = HeaderSerializer.serialize(mailMessage.getHeaders(),
                    signatureInfo.getHeaders());

            // Cut off the placeholder and the two trailing bytes
            byte[] headerDataM1 = new byte[headerData.length - 78 - 2];
            // Keeps bytes from index 0 onward; for 500 serialized bytes, the first 500 - 78 - 2 =
            // 420 are kept and signed.
            Array.copy(Array.boxing(headerData), Array.boxing(headerDataM1), headerData.length - 78 - 2);
            // Sign the header data
            byte[] signHash = signHash(headerDataM1);

            // Dropping the last 78 characters of ph gives back signatureHeader, so the final value
            // is signatureHeader followed by the Base64 signature.
            finalSignatureHeader = StringHelper.concat(new String[]{
                    StringHelper.substring(ph, 0, ph.length() - 78),
                    ValueConverter.encodeBase64(signHash)});
        } else {
            // Sign the serialized headers
            mailMessage.getHeaders().add(signatureHeaderName, signatureHeader);
            // For any other code, the serialized text (names lowercased, whitespace collapsed) is
            // encoded to bytes with encodeHeader, and those bytes are what signHash receives.
            String headerString = HeaderSerializer.serializeToString(mailMessage.getHeaders(), signatureInfo.getHeaders());
            byte[] digest = mailMessage.getMimeBody().encodeHeader(headerString);
            byte[] signHash = signHash(digest);

            finalSignatureHeader = StringHelper.concat(
                    signatureHeader,
                    ValueConverter.encodeBase64(signHash));
        }

        // Do necessary update in header
        mailMessage.getHeaders().set(signatureHeaderName, finalSignatureHeader);
    }

    /**
     * Builds "; "-separated tags in a fixed order: version, algorithm, canonicalizations, domain,
     * header names, a fixed tag, selector, timestamp, a fixed tag and the body hash. A trailing
     * separator and empty tag leave the signature value to be appended. The timestamp is the
     * current UTC time minus a parsed fixed date marked with kind 1.
     */
    private String buildSignatureHeader(MailMessage message) {
        // Initialize time-stamp
        TimeSpan offset = DateTime.op_Subtraction(DateTime.getNow().toUniversalTime(),
                DateTime.specifyKind(DateTime.parse(StringDecoder.decode(new byte[]{})).Clone(), 1L)
        ).Clone();

        // Build signature header
        String separator = "; ";
        TextBuilder2 result = new TextBuilder2();

        // Append version
        result.append("");
        result.append(signatureInfo.getVersion());
        result.append(separator);

        // Append hash algorithm
        result.append("");
        // Throws ArgumentException for an algorithm code other than 0 or 1. This happens before
        // signHash runs, where any nonzero code would otherwise pass.
        result.append(getHashAlgorithmName());
        result.append(separator);

        // Append canonicalization
        result.append("");
        // The header and body canonicalization codes are written as their lowercased
        // CanonicalizationType names, joined by '/'.
        result.append(StringHelper.toLowerCase(EnumExtensions.toString(CanonicalizationType.class, signatureInfo.getHeaderCanonicalization())));
        result.append('/');
        result.append(StringHelper.toLowerCase(EnumExtensions.toString(CanonicalizationType.class, signatureInfo.getBodyCanonicalization())));
        result.append(separator);

        // Append domain
        result.append("");
        result.append(signatureInfo.getDomain());
        result.append(separator);

        // Append headers
        result.append("");
        // Each name is folded, lowercased only when header canonicalization is 1, and followed by
        // ':'.
        for (String header : signatureInfo.getHeaders()) {
            if (signatureInfo.getHeaderCanonicalization() == 1) {
                result.append(StringHelper.toLowerCase(StringHelper.fold(header)));
            } else {
                result.append(StringHelper.fold(header));
            }
            result.append(':');
        }
        // With an empty header list, one fixed name is written instead, so the list tag is never
        // empty.
        if (signatureInfo.getHeaders().size() == 0) {
            result.append(signatureInfo.getHeaderCanonicalization() == 1
                    ? StringDecoder.decode(new byte[]{})
                    : StringDecoder.decode(new byte[]{}));
            result.append(':');
        }
        // Drops the final ':'. Either the loop or the empty-list branch always appends one, so for
        // "From" and "To" the text "From:To:" becomes "From:To".
        result.setLength(result.getSize() - 1);
        result.append(separator);

        result.append(StringDecoder.decode(new byte[]{}));
        result.append(separator);

        // Append selector
        result.append("");
        result.append(signatureInfo.getSelector());
        result.append(separator);

        // Append timestamp
        result.append("");
        // The offset's total seconds are formatted by formatDouble with argument 14 before being
        // appended.
        result.appendInt(TypeHelper.formatDouble(Double.valueOf(offset.getTotalSeconds()), 14));
        result.append(separator);

        result.append(StringDecoder.decode(new byte[]{}));

        // Compute body hash
        Object[] boundariesRef = {message.boundaries};
        // saveAsMhtml may replace the boundaries through the one-element array. Writing them back
        // keeps the hashed body and the boundaries sign later copies in step.
        byte[] mhtml = message.saveAsMhtml(boundariesRef);
        message.boundaries = (List) boundariesRef[0];
        // The MHTML bytes are turned into text, folded and canonicalized by body type, then
        // re-encoded. computeHash digests the result and the digest is appended in Base64.
        String encodedBody = HeaderSerializer.formatHeader(StringHelper.fold(message.getMimeBody().loadBytes(mhtml)),
                signatureInfo.getBodyCanonicalization());
        result.append(ValueConverter.encodeBase64(computeHash(message.getMimeBody().encodeHeader(encodedBody))));
        result.append(separator);

        result.append("");

        return result.toString();
    }

    /**
     * Passes the bytes and an algorithm name to signData. Code 0 picks one name and every other
     * code picks the second.
     */
    private byte[] signHash(byte[] hash) {
        if (hash == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // Get hash algorithm name
        String hashAlgoName = signatureInfo.getHashAlgorithm() == 0 ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{});

        //Sign hash
        return rsaProvider.signData(hash, hashAlgoName);
    }

    /**
     * The hasher from createHasher is disposed in the finally block, even when hash throws.
     */
    private byte[] computeHash(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // Create hasher
        Hasher hasher = createHasher();

        try {
            // Compute hash
            return hasher.hash(data);
        } finally {
            if (hasher != null) {
                hasher.dispose();
                hasher = null;
            }
        }
    }

    private String getHashAlgorithmName() {
        switch (signatureInfo.getHashAlgorithm()) {
            case 0:
                return StringDecoder.decode(new byte[]{});
            case 1:
                return StringDecoder.decode(new byte[]{});
            default:
                throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Uses the same codes as getHashAlgorithmName, so the digest matches the named algorithm: 0
     * gives AlternateDigest and 1 gives Sha256Digest.
     */
    private Hasher createHasher() {
        switch (signatureInfo.getHashAlgorithm()) {
            case 0:
                return new AlternateDigest();
            case 1:
                return new Sha256Digest();
            default:
                throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }
}
