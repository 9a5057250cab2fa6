/*
 * Extracts PostScript metadata by reading DSC comment lines one at a time and storing the first
 * value found for each field in a byteWriter. It also round-trips embedded Photoshop resource data
 * written as hex comment lines. Subclasses supply the signature and the byte or stream parsing;
 * readMetadata resets state, checks the signature and delegates to them, and they feed lines to
 * parseLine. A BeginPhotoshop line opens a block whose hex lines accumulate into resourceBlock,
 * and EndPhotoshop checks the collected size and decodes the resources into the image, while
 * serializeMetadata with getPhotoshopLines writes such a block back. The Photoshop fields are
 * state shared across parseLine calls and are cleared by reset.
 */
package com.belvovio.parser.internal.imaging.internal.eps;

import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.photoshop.PhotoshopResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.photoshop.PhotoshopResourceParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.PhotoshopImageData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.ByteStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.HexFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.DateFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.JpegImage2;
import com.belvovio.parser.internal.c.a.p.internal.postscript.byteWriter;

import java.text.DateFormat;
import java.text.ParseException;

/**
 * Reads PostScript (PS and EPS) metadata, parsing Adobe PostScript DSC comments.
 */
public abstract class PostScriptMetadataReader {
    public static final int MaxHexLength = 255;
    /**
     * Every DSC keyword below is built on this prefix, and parsePhotoshopLine never treats lines
     * starting with it as hex data.
     */
    public static final String DscPrefix = "%%";
    public static final String PostScriptPrefix = "%!";
    public static final String DscTitle = DscPrefix + "Title:";
    public static final String DscCreator = DscPrefix + "Creator:";
    public static final String DscCreationDate = DscPrefix + "CreationDate:";
    public static final String DscBoundingBox = DscPrefix + "BoundingBox:";
    public static final String DscPages = DscPrefix + "Pages:";
    public static final String DscPage = DscPrefix + "Page:";
    /**
     * The single percent is the plain comment marker; the Photoshop markers start with it too, so
     * they are checked before a line is taken as hex.
     */
    public static final String CommentPrefix = "%";
    public static final String DscEndComments = DscPrefix + "EndComments";
    public static final String DscBeginProlog = DscPrefix + "BeginProlog";
    public static final String DscEndProlog = DscPrefix + "EndProlog";
    public static final String DscBeginSetup = DscPrefix + "BeginSetup";
    public static final String DscEndSetup = DscPrefix + "EndSetup";
    public static final String DscEof = DscPrefix + "EOF";
    public static final String PhotoshopBegin = CommentPrefix + "BeginPhotoshop:";
    public static final String PhotoshopEnd = CommentPrefix + "EndPhotoshop";

    /**
     * Bytes decoded from the hex lines of the current Photoshop block; cleared by reset and at
     * each BeginPhotoshop.
     */
    private final ByteStream resourceBlock = new ByteStream();
    /**
     * photoshopStarted and photoshopEnded track the block: both are false before it, started
     * becomes true at BeginPhotoshop and ended at EndPhotoshop, and a repeat of either marker
     * throws.
     */
    private boolean photoshopStarted = false;
    private boolean photoshopEnded = false;
    /**
     * Byte count declared on the BeginPhotoshop line, compared with resourceBlock's size when the
     * block ends.
     */
    private int photoshopSize = 0;

    /**
     * Gets signature by which type of a ps metadata is recognized.
     *
     * @return signature.
     */
    public abstract byte[] getSignature();

    /**
     * Resets reader to its initial state.
     */
    public void reset() {
        clearState();
    }

    /**
     * Checks if the byte array matches signature.
     *
     * @param bytes Bytes to check.
     * @return true if the passed bytes match signature.
     */
    public boolean matchesSignature(byte[] bytes) {
        // Bytes are compared as unsigned values through & 0xff; input shorter than the signature
        // fails at once, and any bytes after the signature are ignored.
        byte[] signature = getSignature();

        int impLastIndex = signature.length;
        int byteLength = bytes.length;

        if (byteLength < impLastIndex) {
            return false;
        }

        for (int i = 0; i < impLastIndex; i++) {
            if ((signature[i] & 0xff) != (bytes[i] & 0xff)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if the byte array matches signature.
     *
     * @param stream Stream to check.
     * @return true if the passed bytes match signature.
     */
    public boolean matchesSignature(DataStream stream) {
        long initPosition = stream.getPosition();
        byte[] signature = getSignature();

        int signatureLength = signature.length;

        // A stream without enough bytes left is rejected without reading, so its position is
        // untouched.
        if (stream.getPosition() + signatureLength > stream.getLength()) {
            return false;
        }

        for (int i = 0; i < signatureLength; i++) {
            if ((signature[i] & 0xff) != stream.readByte()) {
                // The start position is restored on both the failing and the matching path, so
                // callers read from the same point afterwards.
                stream.setPosition(initPosition);
                return false;
            }
        }
        stream.setPosition(initPosition);
        return true;
    }

    /**
     * Reads metadata from the passed bytes. <br>
     * If the passed bytes does not match signature, returns null.
     *
     * @param bytes Bytes to read metadata from
     * @return PostScript metadata representation(byteWriter)
     */
    public byteWriter readMetadata(byte[] bytes) {
        // Reset first so Photoshop state from an earlier call cannot leak into this one.
        reset();

        byteWriter result = null;
        if (matchesSignature(bytes)) {
            result = readFromBytes(bytes);
        }

        return result;
    }

    /**
     * Reads metadata from the passed stream. <br>
     * If the stream does not match signature, returns null.
     *
     * @param stream Stream to read metadata from.
     * @return PostScript metadata representation (byteWriter).
     */
    public byteWriter readMetadata(DataStream stream) {
        reset();
        // The stream is rewound so the signature is checked at the start of the data.
        stream.setPosition(0);

        byteWriter result = null;
        if (matchesSignature(stream)) {
            result = readFromStream(stream);
        }

        return result;
    }

    /**
     * Parse line of PostScript and store values to the image.
     *
     * @param strLine Line to parse
     * @param image   PostScript object where values will be stored
     * @return always true.
     */
    public boolean parseLine(String strLine, byteWriter image) {
        // Photoshop markers and hex lines are consumed first; only other lines reach the DSC field
        // checks below, and at most one field is set per line.
        if (parsePhotoshopLine(strLine, image)) {
            return true;
        }
        // Each field is filled only while it is still empty, so the first occurrence wins; a value
        // of "(atend)" is skipped, leaving the field empty for a later line to supply. For example
        // "%!PS-3.0" stores "PS-3.0" as the version.
        if (StringUtils.isNullOrEmpty(image.getPostScriptVersion()) && StringUtils.startsWith(strLine, PostScriptPrefix)) {
            String version = StringUtils.trim(StringUtils.substringAfter(strLine, PostScriptPrefix, StringUtils.ORDINAL));
            if (!isAtEnd(version)) {
                image.setPostScriptVersion(version);
            }
        } else if (StringUtils.isNullOrEmpty(image.getCreationDateText()) && StringUtils.startsWith(strLine, DscCreationDate)) {
            String creationDate = StringUtils.trim(StringUtils.substringAfter(strLine, DscCreationDate, StringUtils.ORDINAL));

            if (!isAtEnd(creationDate)) {
                image.setCreationDateText(creationDate);

                // The text after "(" and before ")" is what gets parsed as a date; when a
                // bracket is missing the string is used as it stands.
                creationDate = StringUtils.substringAfter(creationDate, "(", StringUtils.ORDINAL);
                // For the value "(abc) x", the text after "(" is "abc) x", and cutting at ")"
                // leaves "abc" to parse.
                creationDate = creationDate.indexOf(')') >= 0 ? creationDate.substring(0, creationDate.indexOf(')')) : creationDate;

                DateFormatter date = DateFormatter.createEmpty();
                try {
                    // Parsing uses the default locale's date format; when it fails, the empty
                    // DateFormatter replaces both the parsed date and the text stored just above.
                    image.setCreationDate(DateFormatter.format(DateFormat.getDateInstance().parse(creationDate)));
                } catch (FormatException | ParseException exception) {
                    image.setCreationDate(date);
                    image.setCreationDateText(date.toString());
                }
            }
        } else if (StringUtils.isNullOrEmpty(image.getTitle()) && StringUtils.startsWith(strLine, DscTitle)) {
            String title = StringUtils.trim(StringUtils.substringAfter(strLine, DscTitle, StringUtils.ORDINAL));
            if (!isAtEnd(title)) {
                image.setTitle(title);
            }
        } else if (StringUtils.isNullOrEmpty(image.getCreator()) && StringUtils.startsWith(strLine, DscCreator)) {
            String creator = StringUtils.trim(StringUtils.substringAfter(strLine, DscCreator, StringUtils.ORDINAL));
            if (!isAtEnd(creator)) {
                image.setCreator(creator);
            }
        } else if (image.getPages() == null && StringUtils.startsWith(strLine, DscPages)) {
            String pages = StringUtils.trim(StringUtils.substringAfter(strLine, DscPages, StringUtils.ORDINAL));
            if (!isAtEnd(pages)) {
                // The page count is stored boxed, so a null getPages means no Pages line has been
                // accepted yet.
                image.setPages(Integer.valueOf(GroupCodeFactory.parseInt(pages)));
            }
        } else if (image.getBoundingBoxMin().isEmpty() && image.getBoundingBoxMax().isEmpty() && StringUtils.startsWith(strLine, DscBoundingBox)) {
            parseBoundingBox(strLine, image);
        }
        // Returning true on every path keeps the line loop in parsePostScript going to the end of
        // the text.
        return true;
    }

    protected abstract byteWriter readFromBytes(byte[] bytes);

    protected abstract byteWriter readFromStream(DataStream stream);

    /**
     * Serializes metadata to string for PostScript. Saves Photoshop section only.
     *
     * @param metadata Values to serialize.
     * @return Serialized data
     */
    protected byte[] serializeMetadata(byteWriter metadata) {
        StringAccumulator result = new StringAccumulator();
        String[] photoshopLines = getPhotoshopLines(metadata);

        // Each line is followed by a line feed.
        for (String str : photoshopLines) {
            result.append(str);
            result.append("\n");
        }

        // The joined lines are encoded with the default encoding; an image without raw data gives
        // no lines and so an empty string.
        return Encoding2.getDefault().getBytes(result.toString());
    }

    /**
     * Saves photoshop image to text lines. Photoshop image data is represented as hex lines.
     *
     * @param image Values to parse.
     * @return Image data which saved as hex lines.
     */
    protected String[] getPhotoshopLines(byteWriter image) {
        ObjectList lines = new ObjectList();
        // Without raw data no Photoshop block is written and an empty array is returned.
        if (image.getRawData() != null) {

            PhotoshopImageData imageData = new PhotoshopImageData(image.getRawData());
            // The image data is wrapped as resource id 1036, one of the two ids parseResources
            // looks for, so the output can be read back.
            byte[] bytes = PhotoshopResourceParser.parse(new PhotoshopResource((short) 1036, imageData.getData()));
            int byteLength = bytes.length;
            // The Begin line carries the serialized byte count, which parseResources later checks
            // against the bytes decoded from the hex lines.
            lines.addItem(StringUtils.concat(new String[]{PhotoshopBegin,
                " ",
                GroupCodeFactory.toText(byteLength)}));
            String line;
            int i = 0;
            for (int i2 = 0; i2 < byteLength; i2 += 1) {
                String hexStr = HexFormatter.formatHex(bytes[i2], "X2");

                // Every 32nd byte starts a new "% " line and later bytes are appended to it; i
                // tracks that newest line, index 0 being the Begin line. For 40 bytes, bytes 0 to
                // 31 fill one line and bytes 32 to 39 a second one.
                if (i2 % 32 == 0) {
                    line = "% ";

                    line = StringUtils.concat(new String[]{line, hexStr});
                    lines.addItem(line);
                    i++;
                } else {
                    line = (String) lines.get_Item(i);

                    line += hexStr;
                    lines.set_Item(i, line);
                }
            }
            lines.addItem(PhotoshopEnd);
        }
        return (String[]) lines.toArray(new String[0]);
    }

    private void parseBoundingBox(String strLine, byteWriter imageInfo) {
        String boundingBox = StringUtils.trim(StringUtils.substringAfter(strLine, DscBoundingBox, StringUtils.ORDINAL));

        // An "(atend)" bounding box is deferred like the other fields, so a later line can set it.
        if (isAtEnd(boundingBox)) {
            return;
        }

        imageInfo.setBoundingBoxText(boundingBox);
        // Splitting on single spaces leaves empty parts where spaces repeat; these are skipped, so
        // "0  0 612 792" still gives the four values 0, 0, 612 and 792.
        String[] parts = StringUtils.split(boundingBox, ' ');
        String[] data = new String[4];
        int index = 0;

        for (String str : parts) {
            if (!StringUtils.isNullOrEmpty(str)) {
                data[index++] = str;
            }
        }

        // The first two numbers become the minimum point and the next two the maximum, giving
        // (0,0) and (612,792) in the example above.
        if (index >= 4) {
            imageInfo.setBoundingBoxMin(new Point2(GroupCodeFactory.parseInt(data[0]), GroupCodeFactory.parseInt(data[1])));
            imageInfo.setBoundingBoxMax(new Point2(GroupCodeFactory.parseInt(data[2]), GroupCodeFactory.parseInt(data[3])));
        } else {
            // With fewer than four numbers, the reader is reset before the exception, as before
            // every throw in this class.
            reset();
            throw new ArgumentException(StringUtils.concat(new String[]{"BoundingBox arguments are not valid. BoundingBox line: ", strLine}));
        }
    }

    private boolean isAtEnd(String value) {
        // The match is exact and case-sensitive, and callers pass trimmed values, so only the bare
        // "(atend)" counts.
        return "(atend)".equals(value);
    }

    /**
     * Returns true when the line belongs to the Photoshop block and has been consumed, and false
     * to let parseLine check DSC fields; the Begin and End markers also start with "%", so they
     * are tested before the hex-line branch.
     */
    private boolean parsePhotoshopLine(String strLine, byteWriter image) {
        // begin photoshop bytes
        if (StringUtils.startsWith(strLine, PhotoshopBegin)) {
            return beginPhotoshop(strLine);
        } else if (StringUtils.startsWith(strLine, PhotoshopEnd)) {
            // An End marker is rejected when no Begin was seen, when it repeats, or when no hex
            // bytes were collected in between.
            if (!photoshopStarted) {
                reset();
                throw new ArgumentException("EndPhotoshop DSC comment appeared, but BeginPhotoshop hadn't");
            } else if (photoshopEnded) {
                reset();
                throw new ArgumentException("EndPhotoshop DSC comment appears more than once");
            }

            photoshopEnded = true;
            if (resourceBlock.size() == 0) {
                reset();
                throw new ArgumentException("Begin(End)Photoshop DSC comments appeared, but Image resource block is invalid");
            }
            parseResources(image);
            return true;
        } else if (photoshopStarted && !photoshopEnded
            && StringUtils.startsWith(strLine, CommentPrefix)
            && !StringUtils.startsWith(strLine, PostScriptPrefix)
            && !StringUtils.startsWith(strLine, DscPrefix)) {
            // Hex lines are only taken between the markers, and only if they start with "%" but
            // not with "%!" or "%%", so DSC comments inside the block still reach parseLine's
            // field checks.
            return parseHexLine(strLine, image);
        } else {
            return false;
        }
    }

    /**
     * Returns the Photoshop tracking to its start: no block opened or closed, declared size 0 and
     * no collected bytes.
     */
    private void clearState() {
        photoshopSize = 0;
        photoshopStarted = false;
        photoshopEnded = false;
        resourceBlock.clear();
    }

    private boolean beginPhotoshop(String strLine) {
        if (photoshopStarted) {
            reset();
            throw new ArgumentException("BeginPhotoshop DSC comment appears more than once");
        }

        // The declared size is the number after the marker, so "%BeginPhotoshop: 40" gives 40.
        photoshopSize = GroupCodeFactory.parseInt(StringUtils.trim(StringUtils.substringAfter(strLine, PhotoshopBegin, StringUtils.ORDINAL)));
        resourceBlock.clear();
        photoshopStarted = true;
        return true;
    }

    private boolean parseHexLine(String strLine, byteWriter image) {
        // we suppose that line contains hex only, remove comment prefix
        String hexString = StringUtils.trim(StringUtils.substringAfter(strLine, CommentPrefix, StringUtils.ORDINAL));
        int length = hexString.length();

        // hex string cannot have more than 0xff characters
        if (length > 0xff) {
            reset();
            throw new ArgumentOutOfRangeException(
                StringUtils.concat(new String[]{"Hex string length max value is 255, actual is ",
                    GroupCodeFactory.toText(length)}));
        }

        //parse two symbols at once
        for (int i = 0; i < length; i += 2) {
            // Each pair of characters is read as one base-16 byte and appended to resourceBlock in
            // order.
            String hexCodeSubstring = StringUtils.substring(hexString, i, 2);
            this.resourceBlock.writeByte(Base64.parseRadix(hexCodeSubstring, 16));
        }

        return true;
    }

    private void parseResources(byteWriter image) {
        // The collected byte count must equal the size declared on the Begin line; a Begin of 40
        // with 38 decoded bytes throws.
        if (resourceBlock.size() != photoshopSize) {
            reset();
            throw new ArgumentException(StringUtils.format("BeginPhotoshop metadata size argument was {0}, but actual size is {1}",
                new Object[]{Integer.valueOf(photoshopSize), Integer.valueOf(resourceBlock.size())}));
        }

        ObjectList photoshopResources = PhotoshopResourceParser.parse(resourceBlock.toArray());
        for (int i = 0, count = photoshopResources.size(); i < count; i++) {
            PhotoshopResource resource = (PhotoshopResource) photoshopResources.get_Item(i);
            // Only the first resource with id 1033 or 1036 is used; later resources are ignored
            // because of the break.
            if (resource.getId() == 1033 || resource.getId() == 1036) {
                PhotoshopImageData data = PhotoshopImageData.read(resource.getData());
                image.setPhotoshopImage(data);
                // The thumbnail is loaded from the start of the thumbnail bytes and cast to
                // JpegImage2.
                image.setThumbnail(TypeUtils.cast(Image2.loadFromDataStart(
                    new MemoryStream2(data.getThumbnailData())), JpegImage2.class));
                // The Photoshop data is then regenerated through serializeMetadata, so it holds
                // the hex-line bytes built from the image's raw data.
                image.setPhotoshopData(serializeMetadata(image));
                break;
            }
        }
    }
}
