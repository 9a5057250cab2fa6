/*
 * Reads the binary EPS container, whose 30-byte header holds a signature, offset and length pairs
 * for a PostScript section, a WMF preview and a TIFF preview, and a checksum. readFromBytes
 * validates each section range and the checksum, then copies the three sections out. It parses DSC
 * comments from the PostScript text through parsePostScript and the inherited parseLine, and
 * stores both previews plus the serialized Photoshop lines on an EpsImage. toPostScript goes the
 * other way, writing stored title, creator, creation date text, bounding box and page values back
 * as DSC comment lines.
 */
package com.belvovio.parser.internal.imaging.internal.eps;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dsc.DscDocumentParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textio.StringLineReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.postscript.EpsImage;
import com.belvovio.parser.internal.c.a.p.internal.postscript.byteWriter;

/**
 * EPS Binary(EPS with preview) reader.
 */
public class EpsBinaryReader extends PostScriptMetadataReader {
    /**
     * Four signature bytes, six 32-bit offset and length fields at offsets 4 to 24, and a 16-bit
     * checksum at offset 28 add up to 30 bytes.
     */
    private static final long HEADER_SIZE = 30L;

    /**
     * Compared byte by byte against the start of the input by the inherited matchesSignature.
     */
    public static final byte[] EPS_SIGNATURE = new byte[]{(byte) 0xC5, (byte) 0xd0, (byte) 0xd3, (byte) 0xc6};

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getSignature() {
        return EPS_SIGNATURE;
    }

    /**
     * Parses PostScript DSC comments, stores the values to EPS binary object and returns it.
     *
     * @param strPostScript PostScript string, cannot be null.
     * @param image         EPS to store parsed values.
     * @return Parsed PostScript metadata representation, or null if no PostScript version was found.
     */
    public EpsImage parsePostScript(String strPostScript, EpsImage image) {
        StringLineReader lineReader = new StringLineReader(strPostScript);

        try {
            String strLine;
            // parseLine returns true on every path, so in practice the loop runs until readLine
            // reports the end of the text.
            while ((strLine = lineReader.readLine()) != null && parseLine(strLine, image)) {
                // lines are going to be parsed
            }

            // The image is returned only if some line supplied a PostScript version, so text
            // without a "%!" line yields null.
            return StringUtils.isNullOrEmpty(image.getPostScriptVersion()) ? null : image;
        } finally {
            lineReader.dispose();
        }
    }

    /**
     * Converts EPS binary DSC comments information to a PostScript string.
     *
     * @param image EPS binary object to get values from
     * @return PostScript string
     */
    public String toPostScript(EpsImage image) {
        if (image == null) {
            // State is reset before throwing so a failed call leaves no Photoshop parsing state
            // behind.
            reset();
            throw new ArgumentNullException("Can't get PostScript string from null EPS binary object");
        }

        StringAccumulator stringBuilder = new StringAccumulator();

        if (!StringUtils.isNullOrEmpty(image.getPostScriptVersion())) {
            stringBuilder.append(StringUtils.concat(new String[]{PostScriptPrefix, image.getPostScriptVersion()}));
        }

        if (!StringUtils.isNullOrEmpty(image.getTitle())) {
            stringBuilder.append(StringUtils.concat(new String[]{DscTitle, " ", image.getTitle()}));
        }

        if (!StringUtils.isNullOrEmpty(image.getCreator())) {
            stringBuilder.append(StringUtils.concat(new String[]{DscCreator, " ", image.getCreator()}));
        }

        if (!StringUtils.isNullOrEmpty(image.getCreationDateText())) {
            stringBuilder.append(StringUtils.concat(new String[]{DscCreationDate, " ", image.getCreationDateText()}));
        }

        // The bounding box text is rebuilt from the points rather than taken as stored, and is
        // written back into the image; min (0,0) and max (612,792) become "0 0 612 792".
        if (image.getBoundingBoxMax() != null && image.getBoundingBoxMin() != null) {
            image.setBoundingBoxText(
                StringUtils.format(
                    "{0} {1} {2} {3}",
                    new Object[]{
                        Integer.valueOf(image.getBoundingBoxMin().getX()),
                        Integer.valueOf(image.getBoundingBoxMin().getY()),
                        Integer.valueOf(image.getBoundingBoxMax().getX()),
                        Integer.valueOf(image.getBoundingBoxMax().getY())
                    }
                )
            );
            stringBuilder.append(StringUtils.concat(new String[]{DscBoundingBox, " ", image.getBoundingBoxText()}));
        }

        if (image.getPages() != null) {
            stringBuilder.append(StringUtils.concat(new Object[]{DscPages, " ", image.getPages()}));
        }
        // These five section markers are always written, whether or not any field was present.
        stringBuilder.append(DscEndComments);
        stringBuilder.append(DscBeginProlog);
        stringBuilder.append(DscEndProlog);
        stringBuilder.append(DscBeginSetup);
        stringBuilder.append(DscEndSetup);
        if (image.getPage() != null) {
            stringBuilder.append(StringUtils.concat(new Object[]{DscPage, " ", image.getPage()}));
        }
        return stringBuilder.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected byteWriter readFromBytes(byte[] bytes) {
        reset();

        // A buffer shorter than the header cannot hold the fields read below, so it is rejected
        // before any offset is read.
        if (bytes.length < HEADER_SIZE) {
            throw new ArgumentException("EPS Binary byte array size is less than header size");
        }

        // read PostScript section properties
        long psStart = readPsOffset(bytes);
        // The PostScript section must start after the 30-byte header; only this section's offset
        // gets that check.
        if (( psStart & 0xffffffffl )< HEADER_SIZE) {
            throw new ArgumentException("EPS Binary PostScript offset is less than header size");
        }

        long psLength = readPsLength(bytes);
        // Offsets and lengths are unsigned 32-bit values held in a long, and adding them masked in
        // long arithmetic cannot wrap; offset 0xFFFFFFF0 with length 0x20 gives a sum larger than
        // any array and is rejected.
        if (bytes.length < ((psStart & 0xffffffffl) + (psLength & 0xffffffffl))) {
            throw new ArgumentException("EPS Binary byte array size is less than needed for passed PostScript section size and offset");
        }

        // read WMF section properties
        long wmfStart = readWmfOffset(bytes);
        long wmfLength = readWmfLength(bytes);
        if (bytes.length < ((wmfStart & 0xffffffffl) + (wmfLength & 0xffffffffl))) {
            throw new ArgumentException("EPS Binary byte array size is less than needed for passed WMF section size and offset");
        }

        // read TIFF section properties
        long tiffStart = readTiffOffset(bytes);
        long tiffLength = readTiffLength(bytes);
        if (bytes.length < ((tiffStart & 0xffffffffl) + (tiffLength & 0xffffffffl))) {
            throw new ArgumentException("EPS Binary byte array size is less than needed for passed TIFF section size and offset");
        }

        // confirm header checksum
        int checksum = readChecksum(bytes);
        int headerChecksum = computeChecksum(bytes);
        // The stored checksum is accepted when it equals the computed one, and also whenever it is
        // 0 or 0xFFFF.
        if (( checksum & 0xffff )!=( headerChecksum & 0xffff)&&( checksum & 0xffff )!=0xffff && (checksum & 0xffff)!=0) {
            throw new ArgumentException("EPS Binary header checksum is invalid");
        }

        // now read values
        EpsImage epsImage = null;
        // Each buffer has its section's length, so a zero-length section yields an empty array
        // that is still passed to setPreview below.
        byte[] epsData = new byte[(int) ( psLength & 0xffffffffl )];
        byte[] wmfData = new byte[(int) ( wmfLength & 0xffffffffl )];
        byte[] tiffData = new byte[(int) ( tiffLength & 0xffffffffl)];

        if ((psLength & 0xffffffffl) > 0l) {
            System.arraycopy(bytes, Base64.toInt(psStart) , epsData, 0, Base64.toInt(psLength));
            // store PostScript comments
            String postScript = Encoding2.getDefault().getString(epsData, 0, epsData.length);
            // The DSC text is decoded with the default encoding and parsed into a fresh EpsImage;
            // when it carries no "%!" version, the whole read returns null.
            epsImage = parsePostScript(postScript, EpsImage.create(false));
            // we have to invalidate metadata in this case
            if (epsImage == null) {
                return null;
            }

            // After clear, the version is set again from DscDocumentParser, so the stored version
            // comes from that parser rather than from the line parsing.
            epsImage.clear();
            epsImage.setPostScriptVersion(DscDocumentParser.parse(postScript));
        }

        if ((wmfLength & 0xffffffffl) > 0l) {
            System.arraycopy(bytes, Base64.toInt(wmfStart), wmfData, 0, Base64.toInt(wmfLength));
        }

        if (( tiffLength & 0xffffffffl)> 0l) {
            System.arraycopy(bytes, Base64.toInt(tiffStart), tiffData, 0, Base64.toInt(tiffLength));
        }

        if (epsImage == null) {
            // Input with no PostScript section still produces a result, created through the other
            // EpsImage.create variant.
            epsImage = EpsImage.create(true);
        }

        // serializeMetadata turns the image's raw data, if any, into Photoshop hex-comment bytes,
        // which are stored alongside the two previews.
        epsImage.setPreview(serializeMetadata(epsImage), wmfData, tiffData);

        return epsImage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected byteWriter readFromStream(DataStream stream) {
        // readMetadata rewinds the stream to 0 and matchesSignature restores that position, so
        // through readMetadata this buffer is read from the first byte.
        byte[] bytes = new byte[(int) stream.getLength()];
        stream.read(bytes, 0, bytes.length);

        return readFromBytes(bytes);
    }

    private static long readPsOffset(byte[] epsBinaryBytes) {
        return (long)IntBytes.readUInt32(epsBinaryBytes, 4);
    }

    private static long readPsLength(byte[] epsBinaryBytes) {
        return (long)IntBytes.readUInt32(epsBinaryBytes, 8);
    }

    private static long readWmfOffset(byte[] epsBinaryBytes) {
        return (long)IntBytes.readUInt32(epsBinaryBytes, 12);
    }

    private static long readWmfLength(byte[] epsBinaryBytes) {
        return (long)IntBytes.readUInt32(epsBinaryBytes, 16);
    }

    private static long readTiffOffset(byte[] epsBinaryBytes) {
        return (long)IntBytes.readUInt32(epsBinaryBytes, 20);
    }

    private static long readTiffLength(byte[] epsBinaryBytes) {
        return (long)IntBytes.readUInt32(epsBinaryBytes, 24);
    }

    private static int readChecksum(byte[] epsBinaryBytes) {
        return IntBytes.readUInt16(epsBinaryBytes, 28);
    }

    // XOR of all 16-bit words of the header that precede the stored checksum
    private static int computeChecksum(byte[] epsBinaryBytes) {
        int checksum = 0;
        // The loop stops at HEADER_SIZE - 2 = 28, so it folds 14 words covering bytes 0 through
        // 27; words 0x1234 and 0x00FF, for instance, combine to 0x12CB.
        for (int i = 0, impLastIndex = (int) HEADER_SIZE - 2; i < impLastIndex; i += 2) {

            checksum = (checksum & 0xffff ^ IntBytes.readUInt16(epsBinaryBytes, i) & 0xffff) & 0xffff;
        }
        return checksum & 0xffff;
    }


}
