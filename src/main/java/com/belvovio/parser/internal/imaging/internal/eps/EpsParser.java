/*
 * Reads and writes the text form of EPS headers, with an optional hex-encoded preview image,
 * through a BrowsingContext. Reading splits the text into lines and offers each line first to
 * parseLine, which handles the preview section, and then to the inherited parseHeaderLine. The
 * first line that neither accepts ends the read, and that counts as a failure unless a preview was
 * seen. Preview state lives in three instance fields that parseBeginPreview, parseHexLine and the
 * EndPreview branch advance in that order; reset clears them after each read and on release to the
 * pool. Writing goes the other way: toLines emits DSC comment lines, hexPreviewLines encodes the
 * preview, and parseResources joins the lines.
 */
package com.belvovio.parser.internal.imaging.internal.eps;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.casting.SafeCast;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dsc.DscDocumentParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.HexUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.LineReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.epsformat.byteWriter;
import com.belvovio.parser.internal.c.a.p.internal.epsformat.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.imageoptions.JpegEncoder;
import com.belvovio.parser.internal.c.a.p.internal.sources.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffImage;

public class EpsParser extends PostScriptMetadataReader {
    public static final byte[] headerBytes = new byte[]{0x25, 0x21}; /*%!*/
    /**
     * Both preview tags are matched as line prefixes, so the arguments that follow BeginPreview on
     * the same line are allowed.
     */
    public static final String beginPreviewTag = "%%BeginPreview:";
    public static final String endPreviewTag = "%%EndPreview";

    /**
     * Number of hex lines stored so far for the current preview; parseHexLine uses it to find
     * where the next line's bytes go, and the EndPreview branch compares it with the declared line
     * count.
     */
    private int previewLineCount = 0;
    /**
     * Set once a valid BeginPreview line is parsed and cleared only by reset; while it is set and
     * previewEnded is not, lines starting with a single % are read as hex data.
     */
    private boolean previewStarted = false;
    /**
     * Set at EndPreview; once either flag is set, an unrecognised line stops the read instead of
     * rejecting the document.
     */
    private boolean previewEnded = false;

    @Override
    public byte[] getSignature() {
        return headerBytes;
    }

    @Override
    public void reset() {
        // Clears the inherited state and the preview flags so a pooled parser starts the next
        // document fresh; the read methods also call this before returning a context or throwing
        // from a preview check.
        super.reset();
        previewLineCount = 0;
        previewStarted = false;
        previewEnded = false;
    }

    //======================================================================
    // Serialization section

    // parseResources
    public String parseResources(byteWriter source) {
        // Null and any object that is not a BrowsingContext are rejected before any line is built;
        // toLines repeats the check for direct callers.
        if (SafeCast.isInstance(source, BrowsingContext.class) == false) {
            throw new ArgumentException(
                    "Can't get lines from null or wrong typed EPS Interchange object");
        }

        TextStyle text = new TextStyle();
        String[] lines = toLines(source);
        // Each line is appended with appendLine, so the result holds one DSC line per text line,
        // in toLines order.
        for (String line : lines) {
            text.appendLine(line);
        }

        return text.toString();
    }

    // toLines
    public String[] toLines(byteWriter source) {
        BrowsingContext context = SafeCast.castOrNull(source, BrowsingContext.class);

        if (context == null) {
            throw new ArgumentException("Can't get EPS Interchange lines from null or wrong typed value");
        }

        ObjectList<String> lines = new ObjectList<String>();

        // Each header comment is written only when its value is non-empty; the %! line puts the
        // stored header text directly after the marker, with no space.
        if (StringUtils.isNullOrEmpty(context.getHeader()) == false) {
            lines.addItem(StringUtils.concat(new String[]{"%!", context.getHeader()}));
        }

        if (StringUtils.isNullOrEmpty(context.getTitle()) == false) {
            lines.addItem(StringUtils.concat(new String[]{"%%Title:", " ", context.getTitle()}));
        }

        if (StringUtils.isNullOrEmpty(context.getCreator()) == false) {
            lines.addItem(StringUtils.concat(new String[]{"%%Creator:", " ", context.getCreator()}));
        }

        if (StringUtils.isNullOrEmpty(context.getCreationDate()) == false) {
            lines.addItem(StringUtils.concat(new String[]{"%%CreationDate:", " ", context.getCreationDate()}));
        }

        // The bounding box is rebuilt from the two corner points and stored back into the context
        // before it is written, so any earlier BoundingBox string is replaced. For lowerLeft (10,
        // 20) and upperRight (300, 400) the line is %%BoundingBox: 10 20 300 400.
        if (context.getUpperRight() != null && context.getLowerLeft() != null) {
            String rectStr = StringUtils.format("{0} {1} {2} {3}",
                    new Object[]{Integer.valueOf(context.getLowerLeft().getX()), Integer.valueOf(context.getLowerLeft().getY()),
                    Integer.valueOf(context.getUpperRight().getX()), Integer.valueOf(context.getUpperRight().getY())});
            context.setBoundingBox(rectStr);

            lines.addItem(StringUtils.concat(new String[]{"%%BoundingBox:", " ", context.getBoundingBox()}));
        }

        if (context.getPages() != null) {
            lines.addItem(StringUtils.concatObjects(new Object[]{"%%Pages:", " ", context.getPages()}));
        }

        // EndComments is always emitted, even when no header field was set.
        lines.addItem("%%EndComments");

        // The preview is written only when there is preview data. Depth is written as 1, which
        // matches previewData once decodePreviewData has packed it to one bit per pixel; the last
        // argument is the number of hex lines that hexPreviewLines then produces.
        if (context.getPreviewData() != null && context.getPreviewData().length > 0) {
            lines.addItem(StringUtils.format(StringUtils.concat(new String[]{beginPreviewTag, " {0} {1} {2} {3}"}),
                    new Object[]{Integer.valueOf(context.getWidth()), Integer.valueOf(context.getHeight()), Integer.valueOf(1),
                    Integer.valueOf(context.getLineCount())}));

            lines.addRange(ArrayHelper2.toList(hexPreviewLines(context)));

            lines.addItem(endPreviewTag);
        }

        // Empty prolog and setup sections are always written between the preview and the page
        // content.
        lines.addItem("%%BeginProlog");

        lines.addItem("%%EndProlog");

        lines.addItem("%%BeginSetup");

        lines.addItem("%%EndSetup");

        if (context.getPage() != null) {
            lines.addItem(StringUtils.concatObjects(new Object[]{"%%Page:", " ", context.getPage()}));
        }

        // Page content lines from the inherited getContentLines come last.
        lines.addRange(getContentLines((byteWriter) context));

        return lines.toArray(new String[0]);
    }

    // renderPreview
    public static RasterImage4 renderPreview(BrowsingContext context) {
        // Bits are read row-major at one bit per pixel, so pixel (x, y) uses bit x + y * width; in
        // a preview 4 pixels wide, pixel (1, 2) is bit 9. A set bit becomes black and a clear bit
        // becomes white.
        int width = context.getWidth();
        int height = context.getHeight();
        BitArray2 bits = new BitArray2(context.getPreviewBits());
        int[] array = new int[width * height];

        int pixelBlack = Color2.getBlack().toArgb();
        int pixelWhite = Color2.getWhite().toArgb();

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (bits.get(x + (y * width))) {
                    array[x + y * width] = pixelBlack;
                } else {
                    array[x + y * width] = pixelWhite;
                }
            }
        }

        ByteSource stream = new ByteSource();
        JpegEncoder coder = new JpegEncoder(0);
        coder.setSource(stream);

        RasterImage4 img = (TiffImage) Image2.create(coder, width, height);
        // The pixels are saved into the new image before the encoder is closed.
        img.saveArgb32Pixels(img.getBounds(), array);
        coder.close();

        return img;
    }

    //======================================================================
    // Metadata read section

    @Override
    protected byteWriter readFromBytes(byte[] data) {
        // The whole byte array is decoded to text with Encoding2's encoding before it is split
        // into lines.
        String epsText = Encoding2.getEncoding().getString(data, 0, data.length);

        LineReader lineReader = new LineReader(epsText);
        try {
            BrowsingContext context = BrowsingContext.create(false);
            // readCompleted stays false when the loop exits by return null or by an exception, and
            // the finally block then closes the context that will not be returned.
            boolean readCompleted = false;
            String line;

            try {
                while ((line = lineReader.readLine()) != null) {
                    // A line that neither parser accepts ends the read. After a BeginPreview or
                    // EndPreview the read stops and keeps what was collected; otherwise the text
                    // is not in this format and null is returned.
                    if (parseLine(line, context) || parseHeaderLine(line, (byteWriter) context)) {
                        continue;
                    }

                    if (previewStarted || previewEnded) {
                        break;
                    }

                    return null;
                }
                readCompleted = true;
            } finally {
                if (readCompleted == false) {
                    context.close();
                }
            }

            // Without a %! header the text was not recognised, so the context is closed and null
            // is returned.
            if (StringUtils.isNullOrEmpty(context.getHeader())) {
                context.close();
                return null;
            }

            // A preview that was opened but never closed reaches this point when the loop broke
            // inside it or the text ran out; that is reported as malformed.
            if (previewStarted != previewEnded) {
                reset();
                context.close();
                throw new ArgumentException("BeginPreview and EndPreview sections " +
                        "should correspond and contain valid info");
            }

            // The preview flags are cleared before the context is handed back, so the parser can
            // read another document.
            reset();
            return context;
        } finally {
            lineReader.dispose();
        }
    }

    @Override
    protected byteWriter readFromStream(DataStream stream) {
        // succeeded is set only just before the context is returned, so the outer finally closes
        // the context on every null return and on every exception.
        BrowsingContext context = BrowsingContext.create(false);
        boolean succeeded = false;
        try {
            StreamReader2 reader = new StreamReader2(stream);
            String dscText = reader.readToEnd();
            String line;

            // The full text is also parsed as a DSC document and kept on the context, in addition
            // to the line-by-line fields read below.
            context.setDscContent(DscDocumentParser.parse(dscText));

            LineReader lineReader = new LineReader(dscText);
            try {
                while ((line = lineReader.readLine()) != null) {
                    // Each line is accepted or rejected by the same rule as in readFromBytes.
                    if ((parseLine(line, context) || parseHeaderLine(line, (byteWriter) context)) == false) {
                        if (previewStarted || previewEnded) {
                            break;
                        }
                        return null;
                    }
                }
            } finally {
                lineReader.dispose();
            }

            if (StringUtils.isNullOrEmpty(context.getHeader())) {
                return null;
            }

            if (previewStarted != previewEnded) {
                reset();
                throw new ArgumentException("BeginPreview and EndPreview sections " +
                        "should correspond and contain valid info");
            }

            reset();
            succeeded = true;
            return context;
        } finally {
            if (succeeded == false) {
                context.close();
            }
        }
    }

    //======================================================================
    // Support

    private static String[] hexPreviewLines(BrowsingContext context) {
        byte[] previewData = context.getPreviewData();
        int previewSize = context.getLineCount();

        int length = previewData.length;
        // lineCount here is the number of bytes per hex line, and previewSize is the number of
        // lines. A remainder rounds the bytes per line up, so exactly previewSize lines are
        // written; lines past the end of the data are empty.
        int lineCount = length / previewSize;
        if (length % previewSize > 0) {
            lineCount++;
        }

        ObjectList<String> lines = new ObjectList<String>();

        TextStyle sb = new TextStyle();
        int end, i;
        // Example: 10 bytes over 3 lines gives 4 bytes per line, so the lines cover bytes 0-3, 4-7
        // and 8-9, each written as % followed by two hex digits per byte.
        for (int lineIndex = 0; lineIndex < previewSize; lineIndex++) {
            int start = lineIndex * lineCount;
            // The last line always ends at the data length, so no trailing bytes are dropped.
            if (lineIndex == previewSize - 1) {
                end = length;
            } else {
                end = Math.min((lineIndex + 1) * lineCount, length);
            }

            // One buffer is cleared and reused for each line.
            sb.remove(0, sb.length());
            sb.append("%");

            for (i = start; i < end; i++) {
                sb.append(HexUtils.format(previewData[i], "X2"));
            }

            lines.addItem(sb.toString());
        }

        return lines.toArray(new String[0]);
    }

    private boolean parseLine(String line, BrowsingContext context) {
        // The branches are tried in order, and a BeginPreview line is taken only before any
        // preview has started.
        if (previewStarted == false && StringUtils.startsWith(line, beginPreviewTag)) {
            return parseBeginPreview(line, context);
        } else if ((previewStarted && previewEnded == false)
                && !StringUtils.startsWith(line, "%!")
                && !StringUtils.startsWith(line, "%%")
                && StringUtils.startsWith(line, "%")) {
            // Inside an open preview, a line that starts with a single % (not %% or %!) is hex
            // data.
            return parseHexLine(line, context);
        } else if (StringUtils.startsWith(line, endPreviewTag)) {
            // EndPreview is accepted only when the number of hex lines read equals the count
            // declared in BeginPreview and a BeginPreview was seen; either mismatch resets the
            // parser and throws.
            if (previewLineCount != context.getLineCount()) {
                reset();
                throw new ArgumentException("Lines count provided for BeginPreview and " +
                        "actual lines count are not equal");
            }

            if (previewStarted == false) {
                reset();
                throw new ArgumentException("BeginPreview and EndPreview sections " +
                        "should correspond and contain valid info");
            }

            // Once the flag is set, the raw bytes are turned into the one-bit-per-pixel preview.
            // The branch still returns false, so the caller offers the line to parseHeaderLine
            // next; if that also declines, reading stops because a preview was seen.
            previewEnded = true;

            EpsParser.decodePreviewData(context);
        } else if (previewStarted && previewEnded == false) {
            if (StringUtils.startsWith(line, "%") == false || StringUtils.startsWith(line, "%%")) {
                return false;
            }
        }

        return false;
    }

    // decodePreviewData
    private static void decodePreviewData(BrowsingContext context) {
        if (context.getDepth() == 1) {
            // At depth 1 the raw bytes already hold one bit per pixel and are used directly.
            context.setPreviewData(context.getRawPreviewData());
            context.setPreviewBits(new BitArray2(context.getPreviewData()));
        } else {
            // For depth > 1, the code keeps the last bit of each depth-sized group as the bit of
            // the matching pixel in a shorter array.
            int channels = context.getDepth();
            int bit = channels - 1;
            BitArray2 compressedBits = new BitArray2(context.getRawPreviewData());

            // Example: depth 8 with 6 raw bytes gives 48 bits and 6 pixels, which take bits 7, 15,
            // 23, 31, 39 and 47.
            int colorArrayLength = compressedBits.length() / channels;
            boolean[] colorArray = new boolean[colorArrayLength];
            for (int i = 0; i < colorArray.length; i++) {
                colorArray[i] = compressedBits.get(i * channels + bit);
            }
            context.setPreviewBits(new BitArray2(colorArray));

            byte[] previewData;
            // Pixel bits are packed back into bytes, rounding up, so 6 pixels need 1 byte and 17
            // pixels need 3.
            int previewLength = colorArray.length / 8;
            if (colorArray.length % 8 > 0) {
                previewLength++;
            }

            previewData = new byte[previewLength];
            context.setPreviewData(previewData);
            context.getPreviewBits().copyTo(previewData, 0);
        }
    }

    // parseBeginPreview
    private boolean parseBeginPreview(String beginPreviewLine, BrowsingContext context) {
        // The tag is removed and the rest is split on spaces into width, height, depth and line
        // count; tokens past the fourth are ignored.
        String withoutTag = StringUtils.replace(beginPreviewLine, beginPreviewTag, "");
        String[] array = StringUtils.split(StringUtils.trim(withoutTag), ' ');
        int length = array.length;

        // Fewer than four arguments resets the parser and throws.
        if (length < 4) {
            reset();
            throw new ArgumentException(StringUtils.concat(new String[]{"BeginPreview arguments are not valid. BeginPreview line: ",
                    beginPreviewLine}));
        }

        for (int i = 0; i < length; i++) {
            switch (i) {
                case 0:
                    context.setWidth(GroupCodeFactory.parseInt(StringUtils.trim(array[i])));
                    break;
                case 1:
                    context.setHeight(GroupCodeFactory.parseInt(StringUtils.trim(array[i])));
                    break;
                case 2:
                    context.setDepth(GroupCodeFactory.parseInt(StringUtils.trim(array[i])));
                    break;
                case 3:
                    context.setLineCount(GroupCodeFactory.parseInt(StringUtils.trim(array[i])));
                    break;
                default:
                    break;
            }
        }

        // Depth must be at least 1, and width and height must not be negative.
        if (context.getDepth() < 1 || context.getHeight() < 0 || context.getWidth() < 0) {
            reset();
            throw new ArgumentException(StringUtils.concat(new String[]{"BeginPreview arguments are not valid. BeginPreview line: ",
                    beginPreviewLine}));
        }

        long bitLength = (long) context.getDepth() * (long) context.getHeight() * (long) context.getWidth();

        // Bits are rounded up to whole bytes: width 10, height 3 and depth 1 give 30 bits and 4
        // bytes.
        long byteLength = bitLength / 8;
        if (bitLength % 8 > 0) {
            byteLength++;
        }

        // Dividing back by depth detects a product that overflowed long, and the byte count must
        // fit an int-sized array; either case resets the parser and throws.
        if (bitLength / context.getDepth() != (long) context.getHeight() * (long) context.getWidth()
                || byteLength > Integer.MAX_VALUE) {
            reset();
            throw new ArgumentException(StringUtils.concat(new String[]{"BeginPreview arguments are not valid. BeginPreview line: ",
                    beginPreviewLine}));
        }
        // The raw buffer is sized once here; parseHexLine writes into it and refuses any data that
        // would run past its end.
        context.setRawPreviewData(new byte[(int) byteLength]);

        // The parser enters the preview only after every check has passed, so a rejected line
        // leaves no half-open preview.
        previewStarted = true;

        return true;
    }

    // parseHexLine
    private boolean parseHexLine(String hexLine, BrowsingContext context) {
        // Every % in the line is removed, not only the leading one, and surrounding whitespace is
        // trimmed.
        hexLine = StringUtils.trim(StringUtils.replace(hexLine, "%", StringUtils.EMPTY));

        int length = hexLine.length();
        // A data line may hold at most 255 hex digits; a longer line resets the parser and throws.
        if (length > 255) {
            reset();
            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{"Hex string length max value is 255, actual is ",
                    GroupCodeFactory.toText(length)}));
        }
        // The write offset assumes every earlier line had this line's length. For example, the
        // third line (previewLineCount 2) of 64 hex digits starts at byte 2 * 64 / 2 = 64. The
        // product is taken in long so it cannot overflow int.
        long startIndex = ((long) previewLineCount * (long) length) / 2;

        byte[] previewData = context.getRawPreviewData();
        // The line's bytes, rounded up for an odd digit count, must fit in the buffer sized by
        // BeginPreview; a missing buffer or an overrun resets the parser and throws.
        if (previewData == null || startIndex + (length + 1) / 2 > previewData.length) {
            reset();
            throw new ArgumentOutOfRangeException(
                    "Preview hex data exceeds the size declared in BeginPreview");
        }
        int previewStartIndex = (int) startIndex;
        // Each pair of hex digits becomes one byte.
        for (int i = 0; i < length; i += 2) {
            String hexToParse = StringUtils.substring(hexLine, i, 2);
            previewData[previewStartIndex + i / 2] = Base64.parseByte(hexToParse, 16);
        }

        // The count advances only after the line is stored, so EndPreview compares only lines that
        // were decoded.
        previewLineCount++;

        return true;
    }
}
