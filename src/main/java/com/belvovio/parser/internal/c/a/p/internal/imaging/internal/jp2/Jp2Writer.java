/*
 * Writes the JP2 wrapper around a codestream. create makes an instance with a fresh frame header
 * and empty coding parameters, and initialize derives image size, component depths, type and
 * colour space from an ImageHeader. write emits the signature, file type and JP2 header boxes,
 * then an 8-byte placeholder for the codestream box, then the frame header. finish writes the
 * frame trailer and patches that placeholder. The calls must run in this order, because
 * writeJp2HeaderBox reads the tile header and compression mode set by initialize, and finish needs
 * the boxStart recorded during write.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jp2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binary.BoxWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binary.BoxWriterFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codestream.Jp2FrameHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.boxes.BoxPart;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.boxes.ColourBoxPart;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.boxes.ResolutionBoxPart;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.boxes.SignatureBoxPart;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.boxes.XmlBoxPart;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.model.ImageHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.model.TileComponent;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.model.TileHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.model.TileRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

public class Jp2Writer {
    // 'ftyp'
    public static final int FILE_TYPE_BOX_TYPE = 0x66747970;
    // 'ihdr'
    public static final int IMAGE_HEADER_BOX_TYPE = 0x69686472;
    // 'bpcc'
    public static final int BITS_PER_COMPONENT_BOX_TYPE = 0x62706363;
    // 'colr'
    public static final int COLOUR_SPEC_BOX_TYPE = 0x636F6C72;
    // 'jp2h'
    public static final int JP2_HEADER_BOX_TYPE = 0x6A703268;
    // 'jp2c'
    public static final int CODESTREAM_BOX_TYPE = 0x6A703263;

    /**
     * Stream position where the codestream box placeholder starts. beginCodestreamBox sets it and
     * finishCodestreamBox reads it.
     */
    private long boxStart;
    private long codestreamType;
    private long flags;
    private long layerCount;
    private long[] layerIds;

    private final Jp2Boxes.CodingParams m_tileParams = new Jp2Boxes.CodingParams();

    private TileHeader m_tileHeader;
    private Jp2FrameHeader m_header;

    private long m_imageWidth;
    private long m_imageHeight;
    private long m_componentCount;
    private long m_precision;
    private TileRecord[] m_components;
    private long m_type;

    private long m_reserved1;
    private long m_reserved2;
    private long m_colourSpace;
    private long m_compressionMode;
    private long m_reserved3;
    private long m_reserved4;

    public Jp2FrameHeader getHeader() {
        return this.m_header;
    }

    public long getImageWidth() {
        return this.m_imageWidth;
    }

    public void setImageWidth(long value) {
        this.m_imageWidth = value;
    }

    public long getImageHeight() {
        return this.m_imageHeight;
    }

    public void setImageHeight(long value) {
        this.m_imageHeight = value;
    }

    public long getComponentCount() {
        return this.m_componentCount;
    }

    public void setComponentCount(long value) {
        this.m_componentCount = value;
    }

    public long getPrecision() {
        return this.m_precision;
    }

    public void setPrecision(long value) {
        this.m_precision = value;
    }

    public TileRecord[] getComponents() {
        return this.m_components;
    }

    public void setComponents(TileRecord[] value) {
        this.m_components = value;
    }

    public TileHeader getTileHeader() {
        return this.m_tileHeader;
    }

    public void setTileHeader(TileHeader value) {
        this.m_tileHeader = value;
    }

    public final Jp2Boxes.CodingParams getTileParams() {
        return this.m_tileParams;
    }

    public final long getType() {
        return this.m_type;
    }

    public final long getReserved1() {
        return this.m_reserved1;
    }

    public final long getReserved2() {
        return this.m_reserved2;
    }

    public final long getColourSpace() {
        return this.m_colourSpace;
    }

    public final long getCompressionMode() {
        return this.m_compressionMode;
    }

    public final long getReserved3() {
        return this.m_reserved3;
    }

    public final long getReserved4() {
        return this.m_reserved4;
    }

    public static Jp2Writer create() {
        Jp2Writer z = new Jp2Writer();
        z.m_header = Jp2FrameHeader.create();
        z.m_tileParams.data = null;
        z.m_tileParams.length = 0L;
        z.m_tileParams.resolutions = null;
        z.m_tileParams.tiles = null;
        z.m_tileParams.enabled = false;
        return z;
    }

    public static void initialize(Jp2Writer z, TileHeader tileHeader, ImageHeader imageHeader) {
        // Returns quietly on null input, leaving the writer as create left it.
        if ((z == null) || (tileHeader == null) || (imageHeader == null)) {
            return;
        }
        // The mask reads the count as unsigned 32-bit, so a negative int such as -1 becomes
        // 4294967295 and fails the upper bound of 16384.
        long num1 = (imageHeader.getComponentCount() & 4294967295L);
        if ((num1 < 1L) || (num1 > 16384L)) {
            return;
        }
        Jp2FrameHeader.initialize(z.m_header, tileHeader, imageHeader);
        z.codestreamType = 0x6A703220;
        z.flags = 0L;
        z.layerCount = 1L;
        z.layerIds = new long[(int) z.layerCount];
        z.layerIds[0] = 0x6A703220;
        z.m_componentCount = imageHeader.getComponentCount();
        z.m_components = new TileRecord[(int) z.m_componentCount];
        // Width and height are size minus origin offset, wrapped to 32 bits. For example, YSiz
        // 1000 with YOSiz 10 gives 990, while an offset larger than the size wraps to a large
        // unsigned value.
        z.m_imageHeight = ((imageHeader.getYSiz() & 4294967295L) - (imageHeader.getYOSiz() & 4294967295L)) & 4294967295L;
        z.m_imageWidth = ((imageHeader.getXSiz() & 4294967295L) - (imageHeader.getXOSiz() & 4294967295L)) & 4294967295L;
        long num2 = (imageHeader.getFlags() & 4294967295L);
        TileComponent[] components = imageHeader.getComponents();
        // Depth code of the first component, Ssiz - 1, which the loop below uses as its reference.
        long num3 = (((components[0].getSsiz() & 4294967295L) - 1L) & 4294967295L);
        // Adds the first component's subsampling shifted left by 7 to its depth code. For example,
        // Ssiz 8 and subsampling 1 give 7 + 128 = 135.
        z.m_compressionMode = ((num3 & 4294967295L) + (((components[0].getSubsampling() & 4294967295L) << 7) & 4294967295L)) & 4294967295L;
        // components of differing depth are marked with 255
        for (int i = 0; i < num1; i++) {
            // Only depth codes are compared, so components that differ just in subsampling keep
            // the combined value. At i = 0 the first component matches itself.
            if ((num3 & 4294967295L) != ((((components[i].getSsiz() & 4294967295L) - 1L) & 4294967295L) & 4294967295L)) {
                z.m_compressionMode = 0xff;
                break;
            }
        }
        z.m_precision = 7L;
        z.m_reserved3 = 0L;
        z.m_reserved4 = 0L;
        TileRecord[] tileRecords = z.m_components;
        for (int i = 0; i < num1; i++) {
            tileRecords[i] = new TileRecord();
            // Each record combines its own depth code with the first component's subsampling, not
            // its own. For example, Ssiz 12 on one component with component 0 subsampling 1 gives
            // 11 + 128 = 139.
            tileRecords[i].setTileStart(((((components[i].getSsiz() & 4294967295L) - 1L) & 4294967295L) + (((components[0].getSubsampling() & 4294967295L) << 7) & 4294967295L)) & 4294967295L);
        }
        // Any nonzero flags choose type 2 with colour space 0. Otherwise the type is 1 and the
        // colour space is mapped from the header.
        if ((num2 & 4294967295L) > 0L) {
            z.m_type = 2L;
            z.m_colourSpace = 0L;
        } else {
            z.m_type = 1L;
            // Colour spaces 1, 2 and 3 map to 16, 17 and 18. Any other value leaves m_colourSpace
            // unchanged, which is 0 on a fresh writer.
            if (imageHeader.getColourSpace() == 1) {
                z.m_colourSpace = 16L;
            } else if (imageHeader.getColourSpace() == 2) {
                z.m_colourSpace = 17L;
            } else if (imageHeader.getColourSpace() == 3) {
                z.m_colourSpace = 18L;
            }
        }
        z.m_reserved1 = 0L;
        z.m_reserved2 = 0L;
        // Stored last. writeJp2HeaderBox calls hasXmlBox on it, so write needs a completed
        // initialize first.
        z.m_tileHeader = tileHeader;
    }

    public static boolean write(Jp2Writer z, ImageHeader imageHeader, DataStream stream, MemoryManager memory) {
        if ((z == null) || (imageHeader == null)) {
            return false;
        }
        // Headers go first, so the frame header lands inside the codestream box that
        // beginCodestreamBox opens.
        writeHeaders(z, stream);
        Jp2FrameHeader.write(z.m_header, imageHeader, stream, memory);
        return true;
    }

    public static void finish(Jp2Writer z, DataStream stream) {
        // The trailer is written before the patch, so its bytes fall inside the length computed
        // from the current position.
        Jp2FrameHeader.writeTrailer(z.m_header, stream);
        finishCodestreamBox(z, stream);
    }

    private static void writeHeaders(Jp2Writer z, DataStream stream) {
        if (z == null) {
            return;
        }
        writeSignatureBox(stream);
        writeFileTypeBox(z, stream);
        writeJp2HeaderBox(z, stream);
        beginCodestreamBox(z, stream);
    }

    // Goes back to the placeholder written by beginCodestreamBox and fills in the box length and type
    private static void finishCodestreamBox(Jp2Writer z, DataStream stream) {
        long offset = stream.getPosition();
        stream.seek(z.boxStart, 0);
        BoxWriter writer = new BoxWriter(BoxWriterFactory.create(), stream, false);
        try {
            // The length runs from the placeholder's start to the current end, including the 8
            // placeholder bytes, and is cut to 32 bits. For example, boxStart 100 and end 5100
            // give 5000.
            long num2 = (offset - z.boxStart) & 4294967295L;
            writer.writeLong(num2);
            writer.writeInt(CODESTREAM_BOX_TYPE);
        } finally {
            writer.dispose();
        }
        // Returns to the end, so later writes append instead of overwriting bytes after the
        // patched prefix.
        stream.seek(offset, 0);
    }

    private static void beginCodestreamBox(Jp2Writer z, DataStream stream) {
        // Eight zero bytes reserve room for the length and type that finishCodestreamBox fills in
        // once the size is known.
        byte[] buffer = new byte[8];
        z.boxStart = stream.getPosition();
        stream.write(buffer, 0, buffer.length);
    }

    // JP2 signature box: length, 'jP  ' and <CR><LF><0x87><LF>
    private static void writeSignatureBox(DataStream stream) {
        BoxWriter writer = new BoxWriter(BoxWriterFactory.create(), stream, false);
        try {
            writer.writeInt(12);
            writer.writeInt(1783636000);
            writer.writeInt(218793738);
        } finally {
            writer.dispose();
        }
    }

    private static void writeFileTypeBox(Jp2Writer z, DataStream stream) {
        // The length is 16 plus 4 per layer id, so the single layer set by initialize gives 20.
        // Without initialize, layerCount is 0, giving 16 and no ids.
        long length = (16L + ((4L * (z.layerCount & 4294967295L)) & 4294967295L)) & 4294967295L;
        BoxWriter writer = new BoxWriter(BoxWriterFactory.create(), stream, false);
        try {
            writer.writeLong(length);
            writer.writeInt(FILE_TYPE_BOX_TYPE);
            writer.writeLong(z.codestreamType);
            writer.writeLong(z.flags);
            for (int i = 0; i < (z.layerCount & 4294967295L); i++) {
                writer.writeLong(z.layerIds[i]);
            }
        } finally {
            writer.dispose();
        }
    }

    private static void writeJp2HeaderBox(Jp2Writer z, DataStream stream) {
        // Mixed depths, marked by mode 0xff, add ColourBoxPart as a third part, and an XML box
        // adds one more, so count ranges from 2 to 4.
        int count = (z.m_compressionMode & 4294967295L) == 0xffL ? 3 : 2;
        if (z.m_tileHeader.hasXmlBox()) {
            count++;
        }
        BoxPart[] parts = new BoxPart[count];
        if ((z.m_compressionMode & 4294967295L) == 0xffL) {
            parts[0] = new SignatureBoxPart(z);
            parts[1] = new ColourBoxPart(z);
            parts[2] = new ResolutionBoxPart(z);
        } else {
            parts[0] = new SignatureBoxPart(z);
            parts[1] = new ResolutionBoxPart(z);
        }

        if (z.m_tileHeader.hasXmlBox()) {
            // The XML part always takes the last slot, after the two or three fixed parts.
            parts[count - 1] = new XmlBoxPart(z);
        }

        // The total starts at 8 and must be known before any part is written, because it precedes
        // the contents. For example, parts of 22 and 15 bytes give 8 + 22 + 15 = 45.
        long num2 = 8L;
        BoxWriter writer = new BoxWriter(BoxWriterFactory.create(), stream, false);
        try {
            for (int i = 0; i < count; i++) {
                num2 = ((num2 & 4294967295L) + (parts[i].getLength() & 4294967295L)) & 4294967295L;
            }
            writer.writeLong(num2);
            writer.writeInt(JP2_HEADER_BOX_TYPE);
            for (int i = 0; i < count; i++) {
                parts[i].write(writer);
            }
        } finally {
            writer.dispose();
        }
    }
}
