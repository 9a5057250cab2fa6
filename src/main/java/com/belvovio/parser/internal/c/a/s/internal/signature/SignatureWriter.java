/*
 * Signs, in place, a PDF that has already been written to a seekable stream. sign finds the
 * /Contents placeholder of the signature object, writes the real /ByteRange into its padded slot,
 * gathers every byte outside the placeholder, builds a CMS signature over them and writes it as
 * hex into the placeholder. A RectangleF2 carries the four byte-range numbers between these steps:
 * left is the start of the first region, top its length, bottom the start of the second region and
 * right its length. Each helper restores the stream position it found.
 */
package com.belvovio.parser.internal.c.a.s.internal.signature;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ArrayUtil;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.crypto.DigestAlgorithm;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.signing.CmsSignatureBuilder;
import com.belvovio.parser.internal.c.a.s.internal.signing.CmsSigner;
import com.belvovio.parser.internal.c.a.s.internal.signing.ContentInfo;
import com.belvovio.parser.internal.c.a.s.internal.certificates.SigningCertificate;

public class SignatureWriter {
    /**
     * The byte range must be written before the regions are read, since its slot lies inside the
     * first signed region and the signature has to cover the final value.
     */
    public static void sign(SeekableStream outputStream, int contentsObjectId, SigningCertificate certificate, int hashAlgorithm) {
        RectangleF2 placeholderArea = locateContentsPlaceholder(outputStream, contentsObjectId).copy();
        writeByteRange(outputStream, placeholderArea.copy());
        SeekableStream signedRegions = readSignedRegions(outputStream, placeholderArea.copy());
        byte[] signature = computeSignature(signedRegions, certificate, hashAlgorithm);
        writeContents(outputStream, signature, placeholderArea.copy());
    }

    /**
     * Returns left = 0, top = start of the /Contents hex string, bottom = its end offset, right =
     * length of the trailing region. If no match is found, top stays 0.
     */
    private static RectangleF2 locateContentsPlaceholder(SeekableStream outputStream, int contentsObjectId) {
        RectangleF2 placeholderArea = RectangleF2.DEFAULT.copy();
        long lastPosition = outputStream.getPosition();
        outputStream.setPosition(0);
        int contentsOffset = 0;
        // The header is matched with CRLF on both sides, so an object written with other line
        // endings is not found and the offset stays 0.
        String prefix = StringHelper.format("\r\n{0} 0 obj\r\n", contentsObjectId);
        byte[] contentsKeyBuffer = new byte[8];
        byte[] contentsKeyBytes = AsciiEncoding.getInstance().getBytes("Contents");
        byte[] prefixBytes = AsciiEncoding.getInstance().getBytes(prefix);
        byte[] prefixBuffer = new byte[prefixBytes.length];
        // Scan for the signature object header, then check that its /Contents key follows the /ByteRange placeholder
        for (int offset = 0; offset < outputStream.getLength() - prefixBuffer.length; offset++) {
            outputStream.setPosition(offset);
            outputStream.read(prefixBuffer, 0, prefixBuffer.length);
            if (ArrayUtil.prefixEquals(prefixBytes, prefixBuffer, prefixBytes.length)) {
                // The key is expected right after the header, the 13 characters of "
                // <</ByteRange", the 30-character padded value and a slash; for object 5, whose
                // header is 11 bytes, a match at offset 100 puts the candidate at 100 + 11 + 13 +
                // 30 + 1 = 155.
                int candidateOffset = offset + prefixBuffer.length + StringHelper.format(" <</ByteRange").length() + 30 + 1;
                outputStream.setPosition(candidateOffset);
                outputStream.read(contentsKeyBuffer, 0, contentsKeyBuffer.length);
                if (ArrayUtil.prefixEquals(contentsKeyBytes, contentsKeyBuffer, contentsKeyBytes.length)) {
                    // Skipping the 8 bytes of Contents and one more byte gives the top offset, 164
                    // in that example, where the hex string starts; writeContents leaves that
                    // first byte in place and fills from top plus 1.
                    candidateOffset += 9;
                    contentsOffset = candidateOffset;
                    break;
                }
                outputStream.setPosition(offset);
            }
        }

        placeholderArea.setLeft(0);
        placeholderArea.setTop(contentsOffset);
        // 16000 signature bytes become 32000 hex digits, plus the two angle brackets; e.g. top
        // 1000 gives bottom 33002.
        placeholderArea.setBottom(contentsOffset + 16000 * 2 + 2);
        // Right is the length of the region after the /Contents string.
        placeholderArea.setRight(outputStream.getLength() - placeholderArea.getBottom());
        outputStream.setPosition(lastPosition);
        return placeholderArea;
    }

    private static void writeByteRange(SeekableStream outputStream, RectangleF2 placeholderArea) {
        int writingOffset = ObjectCasts.toInt32(placeholderArea.getTop(), 13);
        // The 30-char /ByteRange value is written 40 bytes before the start of the /Contents string.
        writingOffset -= 40;
        long lastPosition = outputStream.getPosition();
        // The slot holds exactly 30 bytes, so the bracketed list must format to at most 30
        // characters to stay inside it; the 40 subtracted above is the 9-byte skip, the slash and
        // this slot, so top 164 gives offset 124, right after " <</ByteRange" in the example from
        // locateContentsPlaceholder.
        String byteRange = StringHelper.padRight(StringHelper.format("[{0} {1} {2} {3}]", placeholderArea.getLeft(), placeholderArea.getTop(), placeholderArea.getBottom(), placeholderArea.getRight()), 30);
        byte[] byteRangeBytes = new byte[byteRange.length()];
        for (int index = 0; index < byteRange.length(); index++) {
            // Each char is cast straight to a byte, which keeps its value only for ASCII text.
            byteRangeBytes[index] = (byte) byteRange.charAt(index);
        }

        outputStream.setPosition(writingOffset);
        outputStream.write(byteRangeBytes, 0, byteRangeBytes.length);
        outputStream.setPosition(lastPosition);
    }

    private static SeekableStream readSignedRegions(SeekableStream outputStream, RectangleF2 placeholderArea) {
        long lastPosition = outputStream.getPosition();
        // The first region runs from offset 0 up to, but not including, top; the second starts at
        // bottom and runs right bytes to the end of the stream.
        byte[] firstRegion = new byte[ObjectCasts.toInt32(placeholderArea.getTop(), 13)];
        byte[] secondRegion = new byte[ObjectCasts.toInt32(placeholderArea.getRight(), 13)];

        outputStream.setPosition(ObjectCasts.toInt32(placeholderArea.getLeft(), 13));
        outputStream.read(firstRegion, 0, firstRegion.length);
        outputStream.setPosition(ObjectCasts.toInt32(placeholderArea.getBottom(), 13));
        outputStream.read(secondRegion, 0, secondRegion.length);

        // Joined in stream order, the regions are exactly the bytes the /ByteRange names, with the
        // placeholder and its brackets left out.
        byte[] signedRegions = new byte[firstRegion.length + secondRegion.length];
        ArrayHelper2.wrap(firstRegion).copyTo(ArrayHelper2.wrap(signedRegions), 0);
        ArrayHelper2.wrap(secondRegion).copyTo(ArrayHelper2.wrap(signedRegions), firstRegion.length);

        SeekableStream stream = new MemoryStream2(signedRegions);
        outputStream.setPosition(lastPosition);
        return stream;
    }

    private static byte[] computeSignature(SeekableStream signedRegionsStream, SigningCertificate certificate, int hashAlgorithm) {
        byte[] regionsBytes = ListHelper.readAll(signedRegionsStream);
        // The signed content is the raw regions, not the compressed bytes.
        ContentInfo contentInfo = new ContentInfo(regionsBytes);
        CmsSignatureBuilder signatureBuilder = new CmsSignatureBuilder(contentInfo, false);
        CmsSigner signer = new CmsSigner(certificate);
        signer.setMode(2);
        signer.setDigestAlgorithm(createHashAlgorithm(hashAlgorithm));
        signatureBuilder.computeSignatureWithMode(signer,false);

        byte[] encodedBytes = signatureBuilder.getEncoded();
        // The encoded CMS signature must fit the 16000 bytes reserved in the placeholder; a larger
        // one stops signing with an exception before /Contents is written.
        if (encodedBytes.length > 16000) {
            throw new InvalidOperationException(
                    "Can't insert digital signature to the PDF document. The size of the digital signature exceeds allocated space.");
        } else {
            // Zero-padding to exactly 16000 bytes makes the hex text exactly 32000 digits, so it
            // fills the placeholder; a 3500-byte signature is followed by 12500 zero bytes.
            byte[] signatureBytes = new byte[16000];
            ArrayHelper2.copy(ArrayHelper2.wrap(encodedBytes), 0, ArrayHelper2.wrap(signatureBytes), 0, encodedBytes.length);
            return signatureBytes;
        }
    }

    private static void writeContents(SeekableStream outputStream, byte[] signature, RectangleF2 placeholderArea) {
        // Removing the dashes leaves two hex digits per byte, so 16000 bytes give the 32000
        // characters copied below.
        String signatureHexString = StringHelper.replace(BitConverter2.ToHexString(signature), "-", StringHelper.EMPTY);
        byte[] signatureBuffer = new byte[32000];
        for (int index = 0; index < signatureBuffer.length; index++) {
            signatureBuffer[index] = (byte) signatureHexString.charAt(index);
        }

        long lastPosition = outputStream.getPosition();
        // Writing from top plus 1 skips the opening angle bracket and stops just before the
        // closing one at bottom minus 1.
        outputStream.setPosition((ObjectCasts.toInt32(placeholderArea.getTop(), 13)) + 1);
        outputStream.write(signatureBuffer, 0, signatureBuffer.length);
        outputStream.setPosition(lastPosition);
    }

    private static DigestAlgorithm createHashAlgorithm(int hashAlgorithm) {
        DigestAlgorithm instance;
        // A code outside 0 to 4 throws ArgumentException, so sign stops after the byte range has
        // been written but before /Contents is filled.
        switch (hashAlgorithm) {
            case 0:
                instance = new DigestAlgorithm("SHA1");
                break;
            case 1:
                instance = new DigestAlgorithm("SHA256");
                break;
            case 2:
                instance = new DigestAlgorithm("SHA384");
                break;
            case 3:
                instance = new DigestAlgorithm("SHA512");
                break;
            case 4:
                instance = new DigestAlgorithm("MD5");
                break;
            default:
                throw new ArgumentException("Invalid hash algorithm.");
        }
        return instance;
    }
}
