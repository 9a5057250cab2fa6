/*
 * Detects camera raw image files and decodes them into a cached raster image. isRawFormat runs
 * parseRawHeader in non-throwing mode on fresh holders. readRawImage runs the same parse in
 * throwing mode and publishes the parsed metadata, info and frame info into the frame's buffers.
 * decodeRawImage then allocates sample storage, unpacks strips with the unpacker chosen during the
 * parse, and normalizes the levels; loadPixels and convertToPixels post-process the samples and
 * map them to packed ARGB ints. These static steps pass state through one-element arrays of
 * RawComponent, ImageFrame and RawBuffer used as in/out references, so they depend on that call
 * order.
 */
package com.belvovio.parser.internal.c.a.p.internal.rawimage;

import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.rawio.BitReader;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.rawio.ImageDataLoader;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.rawio.RawFileInfo;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.rawdecode.DecodeFlags;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.rawdecode.Glyph;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.rawdecode.ImageBuffers;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.rawdecode.MakerDecoder;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.rawdecode.MakerInfo;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.rawdecode.OffsetDecoder;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.rawdecode.PixelTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rawunpack.PixelWriter;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.rawdecode.PredictorFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rawunpack.RawBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rawunpack.RawComponent;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rawunpack.RawInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rawunpack.RawMetadata;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rawunpack.RawUnpacker;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.rawdecode.SegmentReader;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.rawdecode.StreamAligner;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rawunpack.TileDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rawunpack.UnpackStrategy;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.streams.ByteStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams2.WrappedStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.buffers.ComponentBlocks;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ArrayUtil;
import com.belvovio.parser.internal.bundled.media.raster.internal.imaging.internal.numerics.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.CachedRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.bundled.media.raster.internal.rawmodel.ExposureInfo;
import com.belvovio.parser.internal.bundled.media.raster.internal.rawmodel.FrameInfo;
import com.belvovio.parser.internal.bundled.media.raster.internal.rawmodel.ImageFrame;
import com.belvovio.parser.internal.bundled.media.raster.internal.pixelcache.PixelCache;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

import java.io.OutputStream;

/**
 * The raw image loader class.
 */
public class RawImageLoader extends CachedRasterImage
{
    /**
     * Maker-name fragments matched case-insensitively, as substrings of the parsed make, in array
     * order by parseRawHeader.
     */
    private static final String[] makerNames = { "AgfaPhoto", "Canon", "Casio", "Epson", "", "", "Minolta", "Motorola", "Kodak", "Konica", "Leica", "Nikon", "Nokia", "Olympus", "Pentax", "Phase One", "Ricoh", "Samsung", "Sigma", "Sinar", "Sony" };
    /**
     * Component whose glyph histogram table loadPixels creates when it is absent; set by
     * initialize and cleared on release.
     */
    private RawComponent rawData;
    /**
     * Frame that the dimension getters and updateDimensions read and write; disposed in
     * releaseManagedResources.
     */
    private ImageFrame rawImage;
    /**
     * Raw buffer holder kept by initialize; cleared on release.
     */
    private RawBuffer metadata;
    private boolean rawFlag;
    private boolean dataFlag;

    /**
     * Checks whether the stream of the data loader holds a raw image.
     * 
     * @param dataLoader Data loader.
     * @param options Options.
     * @return true if the stream holds a raw image, otherwise false
     */
    public static boolean isRawFormat(DwgOutputStream dataLoader, ImageSource options)
    {
        // Locking the loader's sync root keeps the probe's seeks and reads from interleaving with
        // other users of the same data stream.
        synchronized (dataLoader.getSyncRoot())
        {
            try
            {
                DataStream source = dataLoader.getDataStream();
                WrappedStream stream = new WrappedStream(source);
                // Fresh holders ensure the probe reads and writes no state belonging to an image
                // that is already loaded.
                RawComponent pState = new RawComponent();
                pState.getStream().setStream(stream);
                ImageFrame info = new ImageFrame();
                RawBuffer buffer = new RawBuffer();
                // With false, the short-input, not-raw and exception exits of parseRawHeader
                // return false rather than throwing ImageFormatException.
                boolean result = parseRawHeader(new RawComponent[] { pState }, new ImageFrame[] { info }, new RawBuffer[] { buffer }, false);

                // Rewinds to byte 0 so the next reader starts at the beginning, however far the
                // header parse read; this runs only when the parse returns normally.
                source.seek(0L, 0);

                return result;
            }
            catch (RuntimeException e)
            {
                // Any runtime failure, including one from the stream, counts as not raw; on this
                // path the stream is not rewound.
                return false;
            }
        }
    }

    /**
     * Reads the raw image.
     * 
     * @param source the source
     * @param options the load options
     * @param pState the raw component holder
     * @param info the image frame holder
     * @param buffer the raw buffer holder
     * @return true if success
     */
    public static boolean readRawImage(DwgOutputStream source, ImageSource options, RawComponent[] pState, ImageFrame[] info, RawBuffer[] buffer)
    {
        // The caller's data stream is wrapped into the component's stream, which parseRawHeader
        // reads through.
        pState[0].getStream().setStream(new WrappedStream(source.getDataStream()));
        // Rewinding first makes the header read at byte 0 even if the loader's stream was left
        // elsewhere.
        source.getDataStream().seek(0L, 0);
        // Throwing mode turns short input, a zero format, an empty make or a runtime failure
        // during detection into ImageFormatException.
        parseRawHeader(pState, info, buffer, true);
        if (info[0].getMetadata().getProfileSize() > 0)
        {
            throw new ImageFormatException("Profiles are not supported");
        }

        FrameInfo frameInfo = info[0].getFrameInfo();
        if (frameInfo.getFormat() < 1)
        {
            throw new ImageFormatException("Format not supported");
        }

        RawInfo rawInfo = info[0].getInfo();
        // Seeds the row stride from getCropLeft and the bit depth from getSaturation; as the width
        // and height setters below show, saturation acts as the column count and cropLeft as the
        // row count.
        rawInfo.setRowStride(rawInfo.getCropLeft());
        rawInfo.setBitDepth(rawInfo.getSaturation());
        // Publishing the same metadata, info, frame info and pass state into the buffers lets the
        // later decode stages share these instances.
        info[0].getBuffers().setMetadata(info[0].getMetadata());
        info[0].getBuffers().setInfo(rawInfo);
        info[0].getBuffers().setFrameInfo(frameInfo);
        info[0].getBuffers().setBuffer(pState[0].getPassState());
        // Both dimensions are kept to 16 unsigned bits; for example, a saturation of 70000 would
        // give a width of 4464.
        info[0].setWidth(rawInfo.getSaturation() & 0xFFFF);
        info[0].setHeight(rawInfo.getCropLeft() & 0xFFFF);
        return true;
    }

    /**
     * Decode raw image.
     *
     * @param pState  the raw component holder
     * @param info  the image frame holder
     * @param buffer  the raw buffer holder
     */
    public static void decodeRawImage(RawComponent[] pState, ImageFrame[] info, RawBuffer[] buffer)
    {
        // The unpacker is chosen from the compression tag in parseRawHeader, and null means that
        // tag had no supported strategy.
        if (buffer[0].getUnpacker() == null)
        {
            throw new ImageFormatException("Can not decode image");
        }

        // Four shorts per pixel in the sparse layout, matching the four components of each
        // ComponentBlocks entry allocated below.
        int bpc = 4;
        boolean small = false;
        // Blocks and samples left by an earlier decode are dropped so a repeated decode starts
        // from empty storage.
        if (info[0].getBlocks() != null)
        {
            info[0].setBlocks((ComponentBlocks) null);
        }

        ImageBuffers buff = info[0].getBuffers();
        if (buff.getSamples() != null)
        {
            buff.setSamples((short[]) null);
        }

        RawInfo i = info[0].getInfo();
        // All sizes are read as unsigned 16-bit values, because the fields hold them in wider
        // signed types.
        int bitDepth = i.getSaturation() & 0xFFFF;
        int rowStride = i.getRowStride() & 0xFFFF;
        int channels = pState[0].getPassState().getChannels() & 0xFFFF;
        int width = i.getWidth() & 0xFFFF;
        int height = i.getHeight() & 0xFFFF;
        // With no pass options, the width and height grow so the active area plus the top and left
        // margins fit; for example, saturation 4000, marginTop 16 and width 3990 give a width of
        // 4016.
        if ((pState[0].getPassState().getOptions() & 0xFFFF) == 0)
        {
            if (width < bitDepth + (i.getMarginTop() & 0xFFFF))
            {
                width = bitDepth + (i.getMarginTop() & 0xFFFF);
            }

            if (height < (i.getCropLeft() & 0xFFFF) + (i.getMarginLeft() & 0xFFFF))
            {
                height = (i.getCropLeft() & 0xFFFF) + (i.getMarginLeft() & 0xFFFF);
            }
        }

        buff.setPixelBuffer((PixelBuffer)null);
        buff.setTable((int[][]) null);
        buff.setBlocks((ComponentBlocks) null);
        // Bit 0x200 of these flags and, in one branch, bit 0x400 choose the storage layout and the
        // default data offset below.
        DecodeFlags flags = BitReader.readFlags(pState, info, buffer);


        FrameInfo fi = info[0].getFrameInfo();
        short[] dataBlock;
        // Dense layout, used when the size field is positive or there is one plane: a single short
        // array of width*(height+8)*2 entries, for example 100*58*2 = 11600 for width 100 and
        // height 50.
        if (fi.getSizeField() > 0 || fi.getPlanes() == 1)
        {
            dataBlock = (short[]) ArrayFactory.getAllocator(1).allocate(short.class, width * (height + 8L) * 2L);
            buff.setSamples(dataBlock);
            buff.setPixelBuffer(new PixelBuffer(dataBlock));
            // An unset data offset defaults to width*2.
            if (i.getDataOffset() == 0)
            {
                i.setDataOffset((width & 0xFFFFL) * 2L);
            }
        }
        else
        {
            // Sparse layout: with flag 0x200 the offset is 8*width; otherwise the bit depth and
            // row stride are restored, the pass is reset, and an unset offset becomes 8*width or
            // 8*bitDepth depending on flag 0x400.
            if ((flags.getFlags() & 0xFFFFFFFFL & 0x200L) > 0L)
            {
                i.setDataOffset(8 * width & 0xFFFFFFFFL);
            }
            else
            {
                i.setBitDepth(bitDepth);
                i.setRowStride(i.getCropLeft());
                pState[0].getPassState().setPass(0);
                if ((i.getDataOffset() & 0xFFFFFFFFL) == 0L)
                {
                    i.setDataOffset((flags.getFlags() & 0xFFFFFFFFL & 0x400L) > 0L ? 8 * width & 0xFFFFFFFFL : 8 * bitDepth & 0xFFFFFFFFL);
                }
            }

            info[0].getBuffers().setSamples((short[]) null);
            // One four-component block per pixel of the bitDepth*rowStride active area receives
            // the unpacked data.
            info[0].setBlocks(new ComponentBlocks(bitDepth * rowStride, 4));
            // Without flag 0x200, a temporary four-shorts-per-pixel buffer is also given to the
            // unpacker; `small` marks it for release after unpacking.
            if ((flags.getFlags() & 0xFFFFFFFFL & 0x200L) <= 0L)
            {
                dataBlock = (short[]) ArrayFactory.getAllocator(1).allocate(short.class, bitDepth * rowStride * (long) bpc);
                buff.setPixelBuffer(new PixelBuffer(dataBlock));
                small = true;
            }
        }

        // The unpacker reads from the data offset stored in the file info, so the stream is
        // positioned there before unpacking.
        pState[0].getStream().getStream().seek(pState[0].getFileInfo().getOffset(), 0L);
        // The maximum value read before unpacking is kept; for UNPACK_RAW, unless the lowercased
        // model equals one fixed name, the kept value is replaced by 0xFFFF.
        long black = info[0].getMetadata().getMaxValue();
        if (buffer[0].getUnpacker().equals(RawUnpacker.UNPACK_RAW) && !StringUtils.sameText(StringUtils.toLower(fi.getModel()), "nikon"))
        {
            black = 0xFFFF;
        }

        buffer[0].getUnpacker().unpackStrips(pState, info, buffer);

        // Dropping the temporary buffer means applyPixelBuffer below runs only for the dense
        // layout.
        if (small)
        {
            buff.setPixelBuffer((PixelBuffer)null);
        }

        // For UNPACK_LINEAR, with the same model test, the maximum value is set back to the value
        // read before unpacking.
        if (buffer[0].getUnpacker().equals(RawUnpacker.UNPACK_LINEAR) && !StringUtils.sameText(StringUtils.toLower(fi.getModel()), "nikon"))
        {
            info[0].getMetadata().setMaxValue(black);
        }

        // Sparse result: each block's four components are copied both into a flat sample array,
        // with pixel j at indexes 4j to 4j+3, and into new blocks owned by the buffers. The
        // frame's blocks are then dropped, so the data stays only in the buffers; for example, two
        // pixels give eight shorts.
        if ((fi.getSizeField() & 0xFFFFFFFFL) <= 0L && fi.getPlanes() != 1)
        {
            int j;
            int k = 0;
            int count = bitDepth * rowStride;
            buff.setSamples((short[]) ArrayFactory.getAllocator(1).allocate(short.class, (count * 4L)));
            buff.setBlocks(new ComponentBlocks(count, 4));
            for (j = 0; j < count; j++)
            {
                short[] data = buff.getSamples();
                ComponentBlocks blocks = info[0].getBlocks();
                int r = blocks.get(j, 0);
                int g = blocks.get(j, 1);
                int b = blocks.get(j, 2);
                int q = blocks.get(j, 3);
                data[k++] = (short)r;
                data[k++] = (short)g;
                data[k++] = (short)b;
                data[k++] = (short)q;
                blocks = buff.getBlocks();
                blocks.set(j, 0, r);
                blocks.set(j, 1, g);
                blocks.set(j, 2, b);
                blocks.set(j, 3, q);
            }

            info[0].setBlocks((ComponentBlocks)null);
        }

        if (buff.getPixelBuffer() != null)
        {
            BitReader.applyPixelBuffer(pState, info, buffer);
        }

        // Restores the bit depth, row stride and pass captured at entry, so the frame leaves with
        // the values it had before the unpacking steps.
        i.setBitDepth(bitDepth & 0xFFFF);
        i.setRowStride(rowStride & 0xFFFF);
        pState[0].getPassState().setPass(channels & 0xFFFF);
        // Levels are made relative to their smallest entry, compared on the low 16 bits; for
        // example, {512, 520, 510, 515} gives min 510 and then {2, 10, 0, 5}.
        long[] metadata = info[0].getMetadata().getLevels();
        long min = metadata[3];
        for (int m = 0; m < 3; m++)
        {
            if ((min & 0xFFFF) > (metadata[m] & 0xFFFF))
            {
                min = metadata[m];
            }
        }

        for (int m = 0; m < 4; m++)
        {
            metadata[m] = (metadata[m] - min) & 0xFFFFFFFFL;
        }


        // The buffers are pointed again at the frame's current metadata, info, frame info and pass
        // state for the following stages.
        buff.setMetadata(info[0].getMetadata());
        buff.setInfo(i);
        buff.setFrameInfo(fi);
        buff.setBuffer(pState[0].getPassState());
    }

    /**
     * Identifies the container, fills the frame's info, metadata and frame info, and chooses the
     * unpacker. When skipOnError is true, the short-input, not-raw and caught-exception exits
     * throw ImageFormatException, while the later sanity and empty-header exits return false in
     * either mode.
     */
    private static boolean parseRawHeader(RawComponent[] pState, ImageFrame[] info, RawBuffer[] buffer, boolean skipOnError)
    {
        int i;
        int j;
        ByteStream dataIn = pState[0].getStream().getStream();
        // Inputs under 200 bytes cannot hold a supported header and are rejected before any state
        // is reset.
        if (dataIn.getSize() < 200)
        {
            if (skipOnError)
            {
                throw new ImageFormatException("Not raw");
            }

            return false;
        }

        // encTrue is 1; it seeds the model offset and the length passed to readSegment.
        long encTrue = 1;
        // The scan limit and compression type start at Integer.MAX_VALUE as an unset marker, which
        // the end of this method resolves.
        pState[0].getScanLimit().setLimit(Integer.MAX_VALUE);
        RawInfo imInfo = info[0].getInfo();
        imInfo.setCompressionType(Integer.MAX_VALUE);
        FrameInfo rawInfo = info[0].getFrameInfo();
        rawInfo.setMakeOffset(0xFFFFFFFFL);
        imInfo.setGain(1.0);
        rawInfo.setModelOffset(encTrue);
        pState[0].getPassState().setMode(1);
        RawMetadata metadata = info[0].getMetadata();
        float[] factors = metadata.getFactors();
        float[] bias = metadata.getBias();
        float[][] coefs = metadata.getMatrix();
        float[][] inverse = metadata.getInverseMatrix();
        // Defaults: factors become {0, 1, 0, 0} and bias becomes {1, 1, 1, 0}; the matrix is
        // zeroed and the 3x4 inverse matrix becomes an identity on its leading 3x3 part.
        for (i = 0; i < 4; i++)
        {
            factors[i] = (i == 1) ? 1.0f : 0.0f;
            bias[i] = (i < 3) ? 1.0f : 0.0f;
            for (j = 0; j < 3; j++)
            {
                coefs[j][i] = 0.0f;
                inverse[j][i] = (j == i) ? 1.0f : 0.0f;
            }
        }

        rawInfo.setComponentCount(3);
        // Identity lookup over every 16-bit value, so lu[v] == v unless a profile replaces it;
        // convertToPixels keeps the high byte of each lookup.
        int[] rgb = new int[65536];
        metadata.setLookup(rgb);
        for (i = 0; i < 65536; i++)
        {
            rgb[i] = i;
        }

        RawFileInfo pInfo = pState[0].getFileInfo();
        // The word read here selects among the detection cases in the switch below.
        pInfo.setWord((short)BitReader.readOffset(pState));
        long fsize = BitReader.readSize(pState);
        // The first 32 bytes are kept in head for the marker searches that follow.
        byte[] head = new byte[32];
        dataIn.seek(0, 0);
        byte[][] headRef = new byte[][]{head};
        dataIn.readChunk(headRef, 1, 32);
        head = headRef[0];
        dataIn.seek(0, 2);
        int matchIndex = -1;
        try
        {
            int[] output = new int[1];
            // A four-byte marker anywhere in head takes the offset-decoder path. A second
            // decodeTiles call, using the overload without a base, runs only when a first pass
            // with base 0 returns a positive count.
            boolean b = findBytes(head, 0, Encoding2.getAscii().getBytes("MMMM"), output)
                    || findBytes(head, 0, Encoding2.getAscii().getBytes("IIII"), output);
            int matchStream = output[0];
            if (b)
            {
                OffsetDecoder.decode(matchStream, pState, info, buffer);

                if (TileDecoder.decodeTiles(pState, info, buffer, 0) > 0)
                {
                    TileDecoder.decodeTiles(pState, info, buffer);
                }
            }
            else
            {
                MakerDecoder dum = info[0].getDecoder();
                int timestamp = pInfo.getWord();
                MakerInfo pr = dum.getInfo();

                // Two word values lead to a check of the eight bytes at head offset 6 against the
                // "HEAPCCDR" text; any other value tries the Exif and fixed-signature formats.
                switch (timestamp)
                {
                    case 0x4D4D:
                    case 0x4949:

                        byte[] chunk = Encoding2.getAscii().getBytes("HEAPCCDR");
                        byte[] bal = new byte[chunk.length];
                        System.arraycopy(head, 6, bal, 0, chunk.length);
                        // Heap layout: the data offset becomes fsize, code and kind are set to 99,
                        // a segment is read starting at fsize, and the matching unpacker is
                        // chosen.
                        if (ArrayUtil.arraysEqual(bal, chunk))
                        {
                            pInfo.setOffset(fsize);
                            pr.setCode(99);
                            pr.setKind(99);
                            SegmentReader.readSegment(pState, info, fsize, encTrue - fsize, 0);
                            buffer[0].setUnpacker(RawUnpacker.UNPACK_CANON);
                        }
                        else if (TileDecoder.decodeTiles(pState, info, buffer, 0) > 0)
                        {
                            TileDecoder.decodeTiles(pState, info, buffer);
                        }

                        break;

                    default:

                        output[0] = matchStream;
                        /* Identify other Exif maker formats */
                        b = head[0] == (byte) 0xFF && head[1] == (byte) 0xD8 && head[2] == (byte) 0xFF && head[3] == (byte) 0xE1
                                && findBytes(head, 6, Encoding2.getAscii().getBytes("Exif"), output);
                        matchStream = output[0];
                        if (b)
                        {
                            // The offset read at byte 4, plus 4, locates the next structure; tiles
                            // are decoded with base 12 only when the byte there is not 0xff.
                            dataIn.seek(4, 0);
                            pInfo.setOffset(4 + BitReader.readOffset(pState));
                            dataIn.seek(pInfo.getOffset(), 0);

                            if (dataIn.readByte() != 0xff)
                            {
                                TileDecoder.decodeTiles(pState, info, buffer, 12);
                            }

                            pState[0].getStream().setOffset(0);
                        }
                        else
                        {
                            // The signature from byte 25 onward selects a fixed model and label,
                            // with capture fields read from fixed offsets.
                            b = findBytes(head, 25, Encoding2.getAscii().getBytes("ARECOYK"), output);
                            matchStream = output[0];

                            if (b)
                            {
                                rawInfo.setModel("Contax");
                                rawInfo.setLabel("N Digital");
                                dataIn.seek(0x21, 0);
                                BitReader.readHeaderField(1, pState, info);
                                dataIn.seek(0x34, 0);
                                ExposureInfo capRes = info[0].getExposure();
                                // Codes 7 to 19 map onto the ISO steps below, so code 13 gives 100
                                // and code 19 gives 400; any other code leaves the ISO unchanged.
                                switch ((int)BitReader.readSize(pState))
                                {
                                    case 7:
                                        capRes.setIso(25);
                                        break;

                                    case 8:
                                        capRes.setIso(32);
                                        break;

                                    case 9:
                                        capRes.setIso(40);
                                        break;

                                    case 10:
                                        capRes.setIso(50);
                                        break;

                                    case 11:
                                        capRes.setIso(64);
                                        break;

                                    case 12:
                                        capRes.setIso(80);
                                        break;

                                    case 13:
                                        capRes.setIso(100);
                                        break;

                                    case 14:
                                        capRes.setIso(125);
                                        break;

                                    case 15:
                                        capRes.setIso(160);
                                        break;

                                    case 16:
                                        capRes.setIso(200);
                                        break;

                                    case 17:
                                        capRes.setIso(250);
                                        break;

                                    case 18:
                                        capRes.setIso(320);
                                        break;

                                    case 19:
                                        capRes.setIso(400);
                                        break;
                                }
                                // Shutter speed is 2^(v/8)/16000; for example, v = 8 gives 2/16000
                                // = 0.000125.
                                capRes.setShutterSpeed(BitReader.power(2.0f, BitReader.readSize(pState) / 8.0f) / 16000.0f);
                                for (i = 0; i < 4; i++)
                                {
                                    // The index i ^ (i >> 1) maps 0, 1, 2, 3 to 0, 1, 3, 2, so the
                                    // third and fourth values are stored swapped.
                                    factors[(i ^ (i >> 1))] = BitReader.readSize(pState);
                                }
                                dataIn.seek(0x58, 0);
                                // Aperture is 2^v/16; for example, v = 4 gives 1.
                                capRes.setAperture(BitReader.power(2.0f, BitReader.readSize(pState)) / 16.0f);
                                dataIn.seek(0x70, 0);
                                capRes.setFocalLength(BitReader.readSize(pState));
                                dataIn.seek(0x68, 0);
                                pr.setFocusDistance(BitReader.power(2.0f, BitReader.readSize(pState) / 16.0f));
                                dataIn.seek(0x7c, 0);
                                byte[]b1 = new byte[32];
                                byte[][] b1Ref = new byte[][]{b1};
                                dataIn.readChunk(b1Ref, 1, 32);
                                b1 = b1Ref[0];
                                // The 32 bytes are decoded with Encoding2's Unicode encoding into
                                // the name; kind 21 is set only when the maker info's text is
                                // non-empty.
                                pr.setName(Encoding2.getUnicode().getString(b1, 0, b1.length));
                                pr.setCode(21);
                                if (pr.getText().length() > 0)
                                {
                                    pr.setKind(21);
                                }
                            }
                            else
                            {
                                b = findBytes(head, 0, Encoding2.getAscii().getBytes(""), output);
                                matchStream = output[0];
                                if (!b)
                                {
                                    return false;
                                }

                                rawInfo.setModel("Logitech");
                                rawInfo.setLabel("Fotoman Pixtura");
                            }
                        }

                        break;
                }

                // When no make was found, the stream is realigned and its end offset is read; only
                // when it reaches a fixed threshold is a seek there tried and its result recorded.
                // The 32 bytes are then read again, and the test below can clear the model offset.
                String makerPtr = rawInfo.getMake();
                if (makerPtr == null || makerPtr.length() == 0 || makerPtr.charAt(0) == '\0')
                {
                    StreamAligner.alignStream(0, encTrue, pState);
                    StreamAligner.alignStream(0L, pState);
                    dataIn.seek(0, 2);
                    long zero = dataIn.getOffset();
                    long top = 6404096L;
                    boolean dummyb = false;
                    if (zero >= top)
                    {
                        dummyb = dataIn.seek(top, 0) == 0;
                    }

                    headRef[0] = head;
                    dataIn.readChunk(headRef, 1, 32);
                    head = headRef[0];

                    output[0] = matchStream;

                    makerPtr = rawInfo.getModel();
                    if (!(makerPtr != null && (!StringUtils.sameText(StringUtils.substring(makerPtr, 0, 2), "") || !StringUtils.sameText(StringUtils.substring(makerPtr, 0, 4), ""))
                            && dummyb && !findBytes(head, 0, Encoding2.getAscii().getBytes(""), output)))
                    {
                        rawInfo.setModelOffset(0);
                    }
                }
            }
        }
        catch (RuntimeException retdummy)
        {
            if (skipOnError)
            {
                throw new ImageFormatException(retdummy.getMessage());
            }

            return false;
        }

        // A zero format or an empty make means no detection step recognized the file.
        if (rawInfo.getFormat() == 0)
        {
            if (skipOnError)
            {
                throw new ImageFormatException("Not raw");
            }

            return false;
        }

        if (StringUtils.isNullOrEmpty(rawInfo.getMake()))
        {
            if (skipOnError)
            {
                throw new ImageFormatException("Not raw");
            }

            return false;
        }

        for (int k = 0; k < makerNames.length; k++)
        {
            if (StringUtils.indexOf(StringUtils.toLower(rawInfo.getMake()), StringUtils.toLower(makerNames[k])) != -1)
            {
                rawInfo.setModel(makerNames[k]);
            }
        }


        // The model becomes the trimmed make, and the label becomes the trimmed copy of that
        // model.
        rawInfo.setModel(StringUtils.trim(rawInfo.getMake()));
        rawInfo.setLabel(StringUtils.trim(rawInfo.getModel()));
        // A zero cropLeft or saturation falls back to the height or width, giving the active area
        // a size for the checks below.
        if (imInfo.getCropLeft() == 0)
        {
            imInfo.setCropLeft(imInfo.getHeight());
        }

        if (imInfo.getSaturation() == 0)
        {
            imInfo.setSaturation(imInfo.getWidth());
        }

        // The component count was set to 3 at the start, so this branch runs unless a decoder set
        // it to zero or below.
        if (rawInfo.getComponentCount() > 0)
        {
            if (rawInfo.getSizeField() == 0xFFFFFFFFL)
            {
                rawInfo.setMakeOffset(0);
            }

            // A positive size field stores the sample count as the model offset; otherwise the
            // sample count becomes the component count.
            if (rawInfo.getSizeField() > 0)
            {
                rawInfo.setModelOffset(pInfo.getSampleCount());
            }
            else
            {
                rawInfo.setComponentCount((int)pInfo.getSampleCount());
            }

            // The compression tag chooses the strip unpacker: 0 and 1 are linear, 7 is tiled and
            // 34892 is lossy; any other tag leaves null, which decodeRawImage rejects.
            switch ((int)pInfo.getTag())
            {
                case 0:
                case 1:
                    buffer[0].setUnpacker(RawUnpacker.UNPACK_LINEAR);
                    break;

                case 7:
                    buffer[0].setUnpacker(RawUnpacker.UNPACK_TILED);
                    break;

                case 34892:
                    buffer[0].setUnpacker(RawUnpacker.UNPACK_LOSSY);
                    break;

                default:
                    buffer[0].setUnpacker((UnpackStrategy) null);
                    break;
            }

            UnpackStrategy unpacker = buffer[0].getUnpacker();
            // Because && binds tighter than ||, the null-unpacker test combines only with the
            // height test. The other limits (width under 22, bit depth over 16, more than 4
            // samples, planes outside 1 to 4) reject in both modes.
            if ((unpacker == null && imInfo.getCropLeft() < 22) || imInfo.getSaturation() < 22 || pInfo.getBitDepth() > 16 || pInfo.getSampleCount() > 4
                    || rawInfo.getPlanes() > 4 || rawInfo.getPlanes() < 1)
            {
                rawInfo.setModelOffset(0);
                return false;
            }


            // System.arraycopy on float[][] copies row references, so the inverse rows become the
            // same arrays as the matrix rows rather than copies.
            if (coefs[0][0] > 0.125)
            {
                System.arraycopy(coefs, 0, inverse, 0, coefs.length);
                pState[0].getPassState().setMode(0);
            }

            // A positive pass applies camera profile variant 0; otherwise variant 1 is applied
            // only when the first coefficient is below 0.01.
            int ln = pState[0].getPassState().getPass();
            if (ln > 0)
            {
                PixelWriter.applyCameraProfile(rawInfo.getMake(), rawInfo.getModel(), 0, pState, info);
            }
            else if (metadata.getCoefficients()[0][0] < 0.01)
            {
                PixelWriter.applyCameraProfile(rawInfo.getMake(), rawInfo.getModel(), 1, pState, info);
            }

            // With pass options set, the shift is saturation halved unless the order is positive.
            // Saturation then becomes (cropLeft >> order) + options, and cropLeft becomes that
            // value minus 1; for example, cropLeft 3000, order 1 and options 2 give 1502 and 1501.
            if (pState[0].getPassState().getOptions() > 0)
            {
                int shift = (info[0].getInfo().getSaturation() >> ((pState[0].getFileInfo().getOrder() > 0) ? 0 : 1)) & 0xFFFF;
                pState[0].getPassState().setShift(shift);

                rawInfo.setMakeOffset(((pState[0].getPassState().getOptions() & 1) > 0) ? -1802201964L : 1229539657L);

                shift = imInfo.getCropLeft() >> ((int)pInfo.getOrder());
                shift += pState[0].getPassState().getOptions();
                imInfo.setSaturation(shift & 0xFFFF);
                shift = (imInfo.getSaturation() & 0xFFFF) - 1;
                imInfo.setCropLeft(shift & 0xFFFF);
                imInfo.setGain(1.0);
            }
            else
            {
                // Without options, height and width grow to cover the cropLeft and saturation
                // values.
                if (imInfo.getHeight() < imInfo.getCropLeft())
                {
                    imInfo.setHeight(imInfo.getCropLeft());
                }

                if (imInfo.getWidth() < imInfo.getSaturation())
                {
                    imInfo.setWidth(imInfo.getSaturation());
                }
            }

            if (pInfo.getBitDepth() == 0)
            {
                pInfo.setSampleCount(12);
            }

            // An unset maximum becomes (1 << bitDepth) - 1; for example, a bit depth of 12 gives
            // 4095.
            if (metadata.getMaxValue() == 0)
            {
                info[0].getMetadata().setMaxValue(((1L << (int) pState[0].getFileInfo().getBitDepth() & 0xFFFFFFFFL) - 1L) & 0xFFFFFFFFL);
            }

            // This second check allows up to 6 samples and does not return; it only clears the
            // model offset, so the method can still return true.
            if (buffer[0].getUnpacker() == null || (info[0].getInfo().getCropLeft() & 0xFFFF) < 22 || (info[0].getInfo().getSaturation() & 0xFFFF) < 22
                    || (pState[0].getFileInfo().getBitDepth() & 0xFFFFFFFFL) > 16L || (pState[0].getFileInfo().getSampleCount() & 0xFFFFFFFFL) > 6L
                    || rawInfo.getPlanes() > 4)
            {
                rawInfo.setModelOffset(0);
            }

            if (unpacker == RawUnpacker.UNPACK_LOSSY)
            {
                rawInfo.setModelOffset(0);
            }


            if (StringUtils.isNullOrEmpty(rawInfo.getLabel()))
            {
                rawInfo.setDescription((rawInfo.getPlanes() == 3) ? "" : "");
                if (imInfo.getHeight() == 0)
                {
                    imInfo.setHeight(imInfo.getCropLeft());
                }

                if (imInfo.getWidth() == 0)
                {
                    imInfo.setWidth(imInfo.getSaturation());
                }

                if (rawInfo.getSizeField() > 999 && rawInfo.getPlanes() == 3)
                {
                    rawInfo.setMakeOffset((rawInfo.getSizeField() | ((rawInfo.getSizeField() & 0xFFFFFFFFL) >> 2 & 0xFFFFFFFFL & 0x22222222L
                            | (rawInfo.getSizeField() & 0xFFFFFFFFL) << 2 & 0x88888888L) & (rawInfo.getSizeField() & 0xFFFFFFFFL) << 1)
                            & 0xFFFFFFFFL);
                }

                // The unset compression type is resolved first from the scan limit; since that
                // limit also starts at Integer.MAX_VALUE, an untouched limit leads to 0.
                if (imInfo.getCompressionType() == Integer.MAX_VALUE)
                {
                    imInfo.setCompressionType(pState[0].getScanLimit().getLimit());
                }

                if (imInfo.getCompressionType() == Integer.MAX_VALUE)
                {
                    imInfo.setCompressionType(0);
                }
            }

            return true;
        }

        // A non-positive component count rejects in both modes.
        return false;
    }

    /**
     * Linear search that stores the first matching start index in result[0], or -1 when there is
     * none; a copy of the window is made at each position.
     */
    private static boolean findBytes(byte[] array, int startIndex, byte[] bytesToFind, int[] result)
    {
        result[0] = -1;
        for (int i = startIndex; i < array.length - bytesToFind.length; i++)
        {
            byte[] tmp = new byte[bytesToFind.length];
            System.arraycopy(array, i, tmp, 0, bytesToFind.length);
            if (ArrayUtil.arraysEqual(tmp, bytesToFind))
            {
                result[0] = i;
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the bits per pixel of this image.
     */
    @Override
    public int getBitsPerPixel()
    {
        // One byte per plane; for example, three planes give 24 bits per pixel.
        return rawImage.getFrameInfo().getPlanes() * 8;
    }

    /**
     * Gets a Height in Pixels of this image.
     */
    @Override
    public int getHeight()
    {
        return rawImage.getFrameHeight();
    }

    /**
     * Gets a Width in Pixels of this image.
     */
    @Override
    public int getWidth()
    {
        return rawImage.getFrameWidth();
    }

    /**
     * Gets a raw file format
     */
    @Override
    public long getFileFormat()
    {
        return 65536L;
    }

    public ImageFrame getRawImage()
    {
        return rawImage;
    }

    public void setRawImage(ImageFrame value)
    {
        rawImage = value;
    }

    /**
     * Data of the raw file
     *
     * @return {@link RawComponent}
     */
    public RawComponent getRawData()
    {
        return rawData;
    }

    public void setRawData(RawComponent value)
    {
        rawData = value;
    }

    /**
     * Metadata of raw image file
     *
     * @return {@link RawBuffer}
     */
    public RawBuffer getMetadata()
    {
        return metadata;
    }

    public void setMetadata(RawBuffer value)
    {
        metadata = value;
    }

    public boolean isRawFlag()
    {
        return rawFlag;
    }

    public void setRawFlag(boolean value)
    {
        rawFlag = value;
    }

    public boolean isDataFlag()
    {
        return dataFlag;
    }

    public void setDataFlag(boolean value)
    {
        dataFlag = value;
    }

    /**
     * Initializes the specified raw data.
     *
     * @param rawData
     *            The raw component data.
     * @param rawImage
     *            The raw image.
     * @param metadata
     *            The metadata.
     * @param loader
     *            The loader.
     */
    public void initialize(RawComponent rawData, ImageFrame rawImage, RawBuffer metadata, DataLoader loader)
    {
        // References are stored as given; loadPixels later uses rawData's glyph and casts the
        // loader to ImageDataLoader, so initialize must run before loadPixels.
        this.rawData = rawData;
        this.rawImage = rawImage;
        this.metadata = metadata;
        setDataLoader(loader);
    }

    /**
     * Converts to pixels.
     *
     * @param pState the raw component holder
     * @param info the image frame holder
     * @param immin the target rectangle
     * @param piVect receives the pixel array
     */
    public static void convertToPixels(RawComponent[] pState, ImageFrame[] info, Rectangle2 immin, int[][] piVect)
    {
        ImageFrame im = info[0];
        RawInfo d = im.getInfo();
        // The count limit is 1% of the active area; for example, 4000 x 3000 gives 120000.
        int countLimit = TypeUtils.round(((d.getSaturation() & 0xFFFF) * (d.getCropLeft() & 0xFFFF)) * (0.01f));
        int planes = im.getFrameInfo().getPlanes();
        int[][] counts = pState[0].getGlyph().getTable();
        int bonus1 = 0;
        int histo = 0;
        // For each plane, histogram bins from 8191 down to 33 are summed until the sum exceeds the
        // limit; histo ends at that bin, or at 32 if the limit is never exceeded. The highest such
        // bin across all planes is kept.
        for (int plane = 0; plane < planes; plane++)
        {
            int[] freq = counts[plane];
            int bonus = 0;
            for (histo = 8192; --histo > 32;)
            {
                bonus += freq[histo];
                if (bonus > countLimit)
                {
                    break;
                }
            }

            if (bonus1 < histo)
            {
                bonus1 = histo;
            }
        }

        // The chosen bin is multiplied by 8; for example, bin 500 becomes 4000, which is passed to
        // scaleSamples with the first two profile coefficients.
        histo = bonus1 << 3;
        double[] coefs = im.getColorProfile().getCoefficients();
        PixelWriter.scaleSamples(coefs[0], coefs[1], 2, histo, info);
        d.setRowStride(d.getCropLeft());
        d.setBitDepth(d.getSaturation());
        int w = d.getSaturation() & 0xFFFF;
        // When bit 4 of the compression type is set, saturation and cropLeft are swapped, using w
        // captured before the swap.
        if ((d.getCompressionType() & 4) == 4)
        {
            long t = (w & 0xFFFFFFFFL);
            d.setSaturation((int)(d.getCropLeft() & 0xFFFFFFFFL & 0xFFFFL));
            d.setCropLeft((int)(t & 0xFFFFL));
        }

        byte[] rgb;
        // stepX is the index distance between neighbouring columns, and stepY is the distance from
        // one past the row's last column to the next row's start. When pixelIndex is linear along
        // a row, after w steps of stepX, adding stepY lands on pixelIndex(1, 0).
        int dataOffset = BitReader.pixelIndex(0, 0, im);
        int stepX = BitReader.pixelIndex(0, 1, im) - dataOffset;
        int stepY = BitReader.pixelIndex(1, 0, im) - BitReader.pixelIndex(0, w, im);
        int[] dataArray;
        int y = immin.getHeight();
        int stride = immin.getWidth();
        // The output holds width*height ints of the target rectangle and is returned through
        // piVect[0].
        dataArray = (int[])(ArrayFactory.getAllocator(1).allocate(int.class, stride * (long)y));
        piVect[0] = dataArray;
        int c = info[0].getFrameInfo().getPlanes();
        if (c > 3)
        {
            throw new ImageFormatException("Can not process 4 component color dng images");
        }

        int x = immin.getWidth();
        rgb = new byte[c];
        int r;
        int[] lu = info[0].getMetadata().getLookup();
        ComponentBlocks blocks = info[0].getBlocks();
        int dx1 = dataOffset;
        int result;
        for (r = 0; r < y; r++)
        {
            int idx = r * stride;
            int g1;
            for (g1 = 0; g1 < x; g1++)
            {
                for (int channel = 0; channel < c; channel++)
                {
                    // Each sample passes through the lookup table, and only its top 8 bits are
                    // kept; for example, 0xABCD becomes 0xAB.
                    rgb[channel] = (byte)((lu[blocks.get(dx1, channel)] & 0xFFFF) >> 8);
                }

                if (c == 3)
                {
                    // Fully opaque ARGB; a single channel is replicated into red, green and blue
                    // to give gray.
                    result = 0xFF << 24 | ((rgb[0] & 0xFF) << 16) | ((rgb[1] & 0xFF) << 8) | (rgb[2] & 0xFF);
                    dataArray[idx + g1] = result;
                }
                else if (c == 1)
                {
                    result = 0xFF << 24 | ((rgb[0] & 0xFF) << 16) | ((rgb[0] & 0xFF) << 8) | (rgb[0] & 0xFF);
                    dataArray[idx + g1] = result;
                }

                dx1 += stepX;
            }

            // Skips the source columns beyond the target width, so dx1 reaches the row end before
            // stepY is added.
            if (g1 < w)
            {
                dx1 += (w - g1) * stepX;
            }

            dx1 += stepY;
        }
    }

    /**
     * releases managed resources.
     */
    @Override
    protected void releaseManagedResources()
    {
        // The frame is disposed before its reference is cleared, and the base release runs last.
        if (rawImage != null)
        {
            rawImage.dispose();
            rawImage = null;
        }

        metadata = null;
        rawData = null;

        super.releaseManagedResources();
    }

    /**
     * Loads the pixels.
     *
     * @param pState
     *            the raw component holder
     * @param info
     *            the image frame holder
     * @param buffer
     *            the raw buffer holder
     * @param rectangle
     *            the rectangle
     */
    public void loadPixels(RawComponent[] pState, ImageFrame[] info, RawBuffer[] buffer, Rectangle2 rectangle)
    {
        // The cache entry count decides below whether transformTiles runs; the loader must be an
        // ImageDataLoader, or the cast throws.
        PixelCache cache = ((ImageDataLoader) getDataLoader()).getCache();
        int bundle = 0;
        if (cache != null)
        {
            bundle = cache.getCount();
        }

        DecodeFlags flags = BitReader.readFlags(pState, info, buffer);
        FrameInfo finfo = info[0].getFrameInfo();
        int planes = finfo.getPlanes();
        // Same dense-layout test as decodeRawImage: a positive size field or a single plane.
        boolean dense = ((finfo.getSizeField() & 0xFFFFFFFFL) > 0L || planes == 1);
        // quality is 3 when there are no pass options and 2 otherwise, so with a positive size
        // field and at most three planes, filterColumns runs only with no options.
        int quality = 2 + (((pState[0].getPassState().getOptions() & 0xFFFF) == 0) ? 1 : 0);
        // The transform is prepared for the dense layout, or when the black level is zero.
        if (dense || (info[0].getMetadata().getBlackLevel() & 0xFFFFFFFFL) == 0L)
        {
            PixelTransform.prepareTransform(pState, info, buffer);
        }

        // Frames are adjusted only when flag bit 0x100 is clear; finishFrames and filterRows
        // always run after it, in that order.
        if ((flags.getFlags() & 0xFFFFFFFFL & 0x100L) == 0L)
        {
            BitReader.adjustFrames(info);
        }

        PixelWriter.finishFrames(info);
        PredictorFilter.filterRows(pState, info, buffer);
        if ((finfo.getSizeField() & 0xFFFFFFFFL) > 0L)
        {
            // Tile transforms need a non-empty cache and exactly three planes.
            if (bundle > 0 && planes == 3)
            {
                PixelTransform.transformTiles(bundle, pState, info, buffer);
            }

            if (quality == 0)
            {
                PixelTransform.transform(pState, info, buffer);
            }
            else if (quality != 1 && planes <= 3)
            {
                if (quality == 3)
                {
                    PredictorFilter.filterColumns(pState, info, buffer);
                }
                else
                {
                    throw new NotImplementedException(StringUtils.concat(new String[] { "Not implemented refiltering for presented quality - ", GroupCodeFactory.formatQuality(quality) }));
                }
            }
            else
            {
                applyGradients(pState, info, buffer);
            }
        }

        // The table has 4 x 8192 bins, matching the 8192-bin walk in convertToPixels, which reads
        // the table from pState[0]'s glyph; it is the table created here only when pState[0] is
        // the rawData set by initialize.
        Glyph gl = rawData.getGlyph();
        if (gl.getTable() == null)
        {
            gl.setTable(new int[4][1 << 13]);
        }

        PixelWriter.finishPixels(pState, info);

        // A four-plane frame whose color profile has components is reported as three components.
        if (planes == 4)
        {
            if (info[0].getColorProfile().getComponentCount() > 0)
            {
                finfo.setComponentCount(3);
            }
        }
    }

    private static void applyGradients(RawComponent[] ppState, ImageFrame[] pim, RawBuffer[] pInfo)
    {
        throw new NotImplementedException("variable number of gradients is not already implemented");
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight)
    {
        // Saturation and cropLeft hold the column and row counts, as in readRawImage, so they
        // change together with the frame width and height, kept to 16 bits.
        rawImage.getInfo().setSaturation(newWidth & 0xFFFF);
        rawImage.getInfo().setCropLeft(newHeight & 0xFFFF);
        rawImage.setWidth(newWidth & 0xFFFF);
        rawImage.setHeight(newHeight & 0xFFFF);
    }

    @Override
    protected void saveData(OutputStream stream)
    {
        throw new NotImplementedException("Save not supported");
    }

    @Override
    protected void saveData(DataStream dataStream)
    {
        throw new NotImplementedException("Save not supported");
    }

    @Override
    protected boolean doUseRecursion(int arg0)
    {
        // True only for the arguments 1, 2 and 3.
        return arg0 == 1 || arg0 == 2 || arg0 == 3;
    }
}
