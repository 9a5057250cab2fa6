/*
 * Signs a PDF stream that already holds a signature dictionary with placeholder /ByteRange and
 * /Contents values, patching the stream in place. signDocument finds the placeholder from the
 * signature object's header and overwrites the padded /ByteRange with the two ranges around the
 * /Contents hex. It then reads those ranges back, builds a CMS signature over them with the chosen
 * digest, and writes the signature's hex into /Contents. Every helper that moves the stream
 * restores the position it found. The stream must therefore support reading, seeking and writing.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfsignature;

import com.belvovio.parser.internal.c.a.p.internal.certificates.Certificate;
import com.belvovio.parser.internal.c.a.p.internal.cms.CmsContent;
import com.belvovio.parser.internal.c.a.p.internal.cms.CmsSigner;
import com.belvovio.parser.internal.c.a.p.internal.cms.SignedMessage;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.DigestAlgorithm;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.pcl.Pcl6PdfComposer;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.ByteArrayHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;

public class SignatureWriter {

    /**
     * Number of hex characters reserved in /Contents. It is twice MAX_SIGNATURE_SIZE because each
     * signature byte becomes two hex digits.
     */
    public static final int SIGNATURE_PLACEHOLDER_SIZE = 32000;
    public static final int DEFAULT_BUFFER_SIZE = 8000;
    public static final int MAX_SIGNATURE_SIZE = 16000;
    /**
     * Width of the /ByteRange value, shared with SignatureDictionary so that the range can be
     * overwritten without shifting later bytes.
     */
    public static final int BYTE_RANGE_PADDING = 30;
    /**
     * Length of the word Contents, which is the number of bytes compared after the /ByteRange
     * value.
     */
    public static final int FILTER_READ_SIZE = 8;

    public static void signDocument(Stream documentStream, int signatureObjectNumber, Certificate certificate, int hashAlgorithm) {
        RectangleF placeholder = findSignaturePlaceholder(documentStream, signatureObjectNumber).copy();
        // The range must be written before the signed bytes are read, because the /ByteRange value
        // lies inside the first signed range; the signature has to cover its final text.
        writeByteRange(documentStream, placeholder.copy());
        byte[] signedBytes = computeSignature(getSignedBytes(documentStream, placeholder.copy()), certificate, hashAlgorithm);
        writeSignature(documentStream, signedBytes, placeholder.copy());
    }

    /**
     * Tries every start position in turn for the object header and, at each match, checks for
     * Contents just past the padded /ByteRange value. The rectangle's fields carry the byte range:
     * length1 ends just past Contents and one more byte, and offset2 skips the reserved hex plus
     * two bytes. offset1 keeps the value copied from RectangleF.EMPTY. If no header matches,
     * contentPos stays 0, which gives a length1 of 0 and an offset2 of SIGNATURE_PLACEHOLDER_SIZE
     * + 2.
     */
    private static RectangleF findSignaturePlaceholder(Stream content, int signatureObjectNumber) {
        RectangleF result = RectangleF.EMPTY.copy();
        long curPos = content.getPosition();
        content.setPosition(0);
        String objHeader = StringHelper.format("\r\n{0} 0 obj\r\n", new Object[]{signatureObjectNumber});
        int contentPos = 0;
        byte[] contentsKeyword = new byte[FILTER_READ_SIZE];

        String contentsText = "Contents";
        byte[] readData = EncodingHelper.getAscii().getBytes(contentsText);

        byte[] textToBytes = EncodingHelper.getAscii().getBytes(objHeader);
        byte[] buffer = new byte[textToBytes.length];
        for (int pos = 0; pos < content.getLength() - buffer.length; pos++) {
            content.setPosition(pos);
            content.read(buffer, 0, buffer.length);
            if (textToBytes.length == buffer.length) {
                if (ByteArrayHelper.areEqual(textToBytes, buffer, textToBytes.length)) {
                    // Adds the header, the 13 characters of " <</ByteRange", the padded value and
                    // one more byte to land where the word Contents should begin.
                    int candidatePos = pos + buffer.length + StringHelper.format(" <</ByteRange", new Object[0]).length() + SignatureWriter.BYTE_RANGE_PADDING + 1;
                    content.setPosition(candidatePos);
                    content.read(contentsKeyword, 0, FILTER_READ_SIZE);

                    if (readData.length == contentsKeyword.length) {
                        if (ByteArrayHelper.areEqual(readData, contentsKeyword, readData.length)) {
                            candidatePos += FILTER_READ_SIZE + 1;
                            contentPos = candidatePos;
                            break;
                        }
                    }

                    //return to current position
                    content.setPosition(pos);
                }
            }
        }

        result.setLength1(contentPos);
        // For example, a contentPos of 1000 in a 40000-byte stream gives offset2 = 1000 + 32000 +
        // 2 = 33002 and length2 = 40000 - 33002 = 6998.
        result.setOffset2(contentPos + SIGNATURE_PLACEHOLDER_SIZE + 2);
        result.setLength2(content.getLength() - result.getOffset2());

        content.setPosition(curPos);
        return result;
    }

    private static void writeByteRange(Stream content, RectangleF placeholder) {
        // Subtracting 40 (30 for the padding, 9 for /Contents and 1) moves back from length1 to
        // the start of the padded /ByteRange value; with a length1 of 1000 the range text is
        // written at 960.
        int contentsOffset = TypeHelper.round(placeholder.getLength1(), 13);
        contentsOffset -= BYTE_RANGE_PADDING + "/Contents".length() + 1;
        long position = content.getPosition();
        String contents = StringHelper.padRight(
                StringHelper.format("[{0} {1} {2} {3}]", new Object[]{placeholder.getOffset1(), placeholder.getLength1(), placeholder.getOffset2(), placeholder.getLength2()}),
                SignatureWriter.BYTE_RANGE_PADDING);
        byte[] result = new byte[contents.length()];

        for (int i = 0; i < contents.length(); i++) {
            // Each char is narrowed to one byte, which leaves the ASCII digits, spaces and
            // brackets of the range text unchanged.
            result[i] = (byte) contents.charAt(i);
        }

        content.setPosition(contentsOffset);
        content.write(result, 0, result.length);
        content.setPosition(position);
    }

    /**
     * Concatenates the bytes before the /Contents hex with the bytes after it, leaving out the
     * gap, and returns them as a new in-memory stream. Each range value is rounded to an int
     * before use.
     */
    private static Stream getSignedBytes(Stream content, RectangleF placeholder) {
        long position = content.getPosition();
        byte[] beforeSign = new byte[TypeHelper.round(placeholder.getLength1(), 13)];
        byte[] afterSign = new byte[TypeHelper.round(placeholder.getLength2(), 13)];
        content.setPosition(TypeHelper.round(placeholder.getOffset1(), 13));
        content.read(beforeSign, 0, beforeSign.length);
        content.setPosition(TypeHelper.round(placeholder.getOffset2(), 13));
        content.read(afterSign, 0, afterSign.length);

        byte[] contentBytes = new byte[beforeSign.length + afterSign.length];
        SystemArray.wrap(beforeSign).copyTo(SystemArray.wrap(contentBytes), 0);
        SystemArray.wrap(afterSign).copyTo(SystemArray.wrap(contentBytes), beforeSign.length);

        Stream result = new MemoryStream(contentBytes);
        content.setPosition(position);
        return result;
    }

    private static byte[] computeSignature(Stream content, Certificate certificate, int hashAlgorithm) {
        Pcl6PdfComposer pcl6PdfComposer = new Pcl6PdfComposer();
        byte[] decoded = pcl6PdfComposer.compose(FontNameChecker.toByteArray(content));
        CmsContent cmsContent = new CmsContent(decoded);
        SignedMessage signedMessage = new SignedMessage(cmsContent, false);

        CmsSigner signer = new CmsSigner(certificate);
        signer.setVersion(2);
        signer.setDigestAlgorithm(getHashAlgorithm(hashAlgorithm));
        signedMessage.computeSignature(signer, false);
        byte[] signature = signedMessage.getEncoded();
        // A signature longer than MAX_SIGNATURE_SIZE bytes cannot fit the reserved hex, so it is
        // rejected before anything is written into /Contents.
        if (signature.length > SignatureWriter.MAX_SIGNATURE_SIZE) {
            throw new ArgumentException2("Can't insert digital signature to the PDF document. The size of the digital signature exceeds allocated space.");
        }

        // Smaller signatures are zero-filled up to MAX_SIGNATURE_SIZE bytes, so the hex written
        // later always has exactly SIGNATURE_PLACEHOLDER_SIZE characters.
        byte[] result = new byte[SignatureWriter.MAX_SIGNATURE_SIZE];
        SystemArray.copyRange(SystemArray.wrap(signature), 0, SystemArray.wrap(result), 0, signature.length);
        return result;
    }

    private static void writeSignature(Stream content, byte[] signatureBytes, RectangleF placeholder) {
        //get signature as string
        String contentsValue = ByteConverter2.toHexString(signatureBytes);
        // Removing dashes leaves exactly two hex digits per byte even if toHexString separates
        // bytes with them.
        contentsValue = StringHelper.replace(contentsValue, "-", StringHelper.EMPTY);
        byte[] result = new byte[SIGNATURE_PLACEHOLDER_SIZE];
        // 16000 input bytes give 32000 hex characters, which fill result exactly.
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) contentsValue.charAt(i);
        }

        long position = content.getPosition();
        // The write covers length1 + 1 up to length1 + 32000, all inside the gap that ends at
        // offset2 = length1 + 32002, so neither signed range changes after hashing.
        content.setPosition(TypeHelper.round(placeholder.getLength1(), 13) + 1);
        content.write(result, 0, result.length);
        content.setPosition(position);
    }

    private static DigestAlgorithm getHashAlgorithm(int alg) {
        // The int code passed to signDocument selects the digest; any code outside 0 to 4 throws
        // ArgumentException3 before any signature is computed.
        switch (alg) {
            case 0:
                return new DigestAlgorithm("SHA1");
            case 1:
                return new DigestAlgorithm("SHA256");
            case 2:
                return new DigestAlgorithm("SHA384");
            case 3:
                return new DigestAlgorithm("SHA512");
            case 4:
                return new DigestAlgorithm("MD5");

            default:
                throw new ArgumentException3("Invalid hash algorithm.");
        }
    }
}
