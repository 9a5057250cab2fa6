/*
 * Recognizes raw camera images in this container format and decodes them into 32-bit ARGB pixels
 * for the cached raster image base. parse reads header signatures, sends the stream to the
 * matching header parser, fills in default sizes and colors, and picks a decoder from the
 * compression tag. isDng runs parse without throwing, and load runs it in throwing mode and sets
 * up the image buffer. decode reads the raw samples, process applies black level, scaling,
 * interpolation and RGB conversion, and fillPixels builds a gamma curve from the histogram and
 * writes ARGB values. State passes between these calls in one-element arrays of DecodeContext,
 * RawData and pendingAttrs: decode needs the decoder that parse chose, and fillPixels reads the
 * histogram that process allocates.
 */
package com.belvovio.parser.internal.c.a.i.fileformats.dng;

import com.belvovio.parser.internal.c.a.i.IRasterImageArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.RasterCachedImage;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.external.graphics.imaging.fileformats.dng.decoder.ImageOtherParameters;
import com.belvovio.parser.internal.external.graphics.imaging.fileformats.dng.decoder.ImageParameters;
import com.belvovio.parser.internal.external.graphics.imaging.fileformats.dng.decoder.RawData;
import com.belvovio.parser.internal.external.graphics.imaging.imageloadoptions.DngLoadOptions;
import com.belvovio.parser.internal.external.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.external.graphics.imaging.internal.arrays.closeDocument;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.DecodeContext;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.DngDecodeInfo;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.ImageBuffer;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.ImageRenderer;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.Interpolator;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.Filter;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.Corrector;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.Variant;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.elementCount;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.flushPendingText;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.getNamespace;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.getPageResources;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.NumberFormatInfo;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.pendingAttrs;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.releaseOutput;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.writeInlineStyles;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawdecoder.assignPageIds;
import com.belvovio.parser.internal.external.graphics.imaging.internal.dnghelpers.DngDataLoader;
import com.belvovio.parser.internal.external.graphics.imaging.internal.dnghelpers.RawHelper;
import com.belvovio.parser.internal.external.graphics.imaging.internal.dnghelpers.TagSet;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawio.ByteReader;
import com.belvovio.parser.internal.external.graphics.imaging.internal.rawio.StreamReader;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.text.CssParser;
import com.belvovio.parser.internal.external.graphics.imaging.internal.buffers.nestedMode;
import com.belvovio.parser.internal.external.graphics.imaging.internal.buffers.closeAll;
import com.belvovio.parser.internal.c.a.i.internal.memory.ArrayAllocator;
import com.belvovio.parser.internal.external.graphics.imaging.internal.math.TypeUtils;
import com.belvovio.parser.internal.external.graphics.imaging.internal.strings.StringUtils;
import com.belvovio.parser.internal.primitives.Int32Formatter;
import com.belvovio.parser.internal.external.graphics.imaging.system.io.Stream;

import java.io.OutputStream;

/**
 * Holds the decode state set by initialize; getHeight, getWidth and getBitsPerPixel read rawData,
 * so they need initialize to have run first.
 */
public class DngImage extends RasterCachedImage {
    /**
     * Canonical manufacturer spellings. parse replaces the manufacturer with any entry whose
     * lowercase form it contains, and later entries overwrite earlier matches.
     */
    private static final String KNOWN_MAKERS[] = new String[]
    {
            "AgfaPhoto"
            , "Canon"
            , "Casio"
            , "Epson"
            , "Fujifilm"
            , "Mamiya"
            , "Minolta"
            , "Motorola"
            , "Kodak"
            , "Konica"
            , "Leica"
            , "Nikon"
            , "Nokia"
            , "Olympus"
            , "Pentax"
            , "Phase One"
            , "Ricoh"
            , "Samsung"
            , "Sigma"
            , "Sinar"
            , "Sony"
    };
    /**
     * context, rawData and attrs are set together by initialize and cleared by
     * releaseManagedResources.
     */
    private DecodeContext context;
    private RawData rawData;
    private pendingAttrs attrs;
    public static boolean isDng(StreamContainer container, LoadOptions options)
    {
        // Locks on the container's sync root so that no other user moves the shared source stream
        // while the header is probed.
        synchronized (container.getSyncRoot())
        {
            try
            {
                Stream oldStream = container.getSourceStream();
                StreamReader sr = new StreamReader(oldStream);
                DecodeContext dc = new DecodeContext();
                dc.getInput().setReader(sr);
                RawData rd = new RawData();
                pendingAttrs attrs = new pendingAttrs();
                // Runs parse with fresh state and alwaysTrue false, so unrecognized input returns
                // false and does not throw. A RuntimeException from the probe is caught below and
                // also gives false.
                boolean result = parse(new DecodeContext[] {dc}, new RawData[] {rd}, new pendingAttrs[] {attrs}, false);
                // Rewinds the source stream so that a later load reads from the start.
                oldStream.seek(0, 0);
                return result;
            }
            catch (RuntimeException e)
            {
                return false;
            }
        }
    }
    /**
     * Each array argument must hold its object at index 0. The parsed results are written into
     * those objects, so the caller keeps them for decode and process.
     */
    public static boolean load(StreamContainer container, LoadOptions options, DecodeContext[] context, RawData[] rd, pendingAttrs[] attrs)
    {
        context[0].getInput().setReader(new StreamReader(container.getSourceStream()));
        // The stream is rewound before parse reads the byte order and offset from its current
        // position.
        container.getSourceStream().seek(0, 0);
        // alwaysTrue is true here, so a rejected header throws DngException instead of returning
        // false.
        parse(context, rd, attrs, true);
        if (rd[0].getColorInfo().getProfileLength() > 0)
        {
            throw new DngException("Profiles are not supported");
        }
        // parse sets the raw count to zero when its later checks fail (size under 22, more than 16
        // bits, too many samples, or the lossy decoder), and this check turns that into a load
        // failure.
        if (rd[0].getImageDataParameters().getRawCount() < 1)
        {
            throw new DngException("Format not supported");
        }
        writeInlineStyles info = rd[0].getSizes();
        // The I-sizes start equal to the full parsed sizes. decode later narrows them.
        info.setIHeight(info.getHeight());
        info.setIWidth(info.getWidth());
        rd[0].getImageBuffer().setColorInfo(rd[0].getColorInfo());
        rd[0].getImageBuffer().setSizes(info);
        rd[0].getImageBuffer().setParameters(rd[0].getImageDataParameters());
        rd[0].getImageBuffer().setOutputParams(context[0].getOutputParams());
        // Width and height are kept to their low 16 bits, for example 70000 becomes 4464.
        rd[0].setWidth((int)info.getWidth() & 0xffff);
        rd[0].setHeight((int)info.getHeight() & 0xffff);
        return true;
    }
    public static void decode(DecodeContext[] context, RawData[] rd, pendingAttrs[] attrs)
    {
        // The decoder comes from the compression switch in parse. A null decoder means the
        // compression was not one of the handled values.
        if (attrs[0].getDecoder() == null) throw new DngException("Can not decode image");
        // Drops buffers left from an earlier decode so this call starts from empty channel and
        // image data.
        if (rd[0].getPixelChannels() != null) { rd[0].setPixelChannels(null); }
        ImageBuffer img = rd[0].getImageBuffer();
        if (img.getImage() != null) { img.setImage((short[])null); }
        writeInlineStyles info = rd[0].getSizes();
        // fw is the visible width and fh the current I-height. flip holds the output shrink value,
        // which is zeroed below for multi-channel data and restored at the end.
        int fw = (info.getWidth() & 0xffff);
        int fh = (info.getIHeight() & 0xffff);
        int flip = (context[0].getOutputParams().getShrink() & 0xffff);
        // The local named height holds the raw width and width holds the raw height. They are used
        // only to size buffers and pitches.
        int height = (info.getRawWidth() & 0xffff);
        int width = (info.getRawHeight() & 0xffff);
        // When getFujiWidth is zero, the raw extents grow to cover the visible size plus margins.
        // For example, a visible width of 4000 with a left margin of 48 and a raw width of 4000
        // raises the local to 4048.
        if ((context[0].getOutputParams().getFujiWidth() & 0xffff) == 0)
        {
            if (height < fw + (info.getLeftMargin() & 0xffff)) { height = fw + (info.getLeftMargin() & 0xffff); }
            if (width < (info.getHeight() & 0xffff) + (info.getTopMargin() & 0xffff))
            {
                width = (info.getHeight() & 0xffff) + (info.getTopMargin() & 0xffff);
            }
        }
        boolean bar = false;
        img.setRawImage((closeAll)null);
        img.setPixelRows((int[][])null);
        img.setChannelImage((nestedMode)null);
        DngDecodeInfo dngInfo = RawHelper.getDecoderInfo(context, rd, attrs);
        // No filter pattern and more than one color means each pixel carries all channels, so
        // samples go into a per-pixel four-channel store and not a single plane.
        if ((rd[0].getImageDataParameters().getFilters() <= 0) && (rd[0].getImageDataParameters().getColorsCount() != 1))
        {
            // With decoder flag 0x200 the row pitch is eight units per raw column (four 16-bit
            // channels), for example 4048 columns give 32384.
            if ((dngInfo.getFlags() & 0xffffffffl & 0x200 & 0xffffffffl) > 0)
            {
                info.setRawPitch(((long)height * 8) & 0xffffffffl);
            }
            else
            {
                info.setIWidth(fw);
                info.setIHeight(info.getHeight());
                context[0].getOutputParams().setShrink(0);
                // A pitch already set by the header parser is kept. Otherwise flag 0x400 chooses
                // the raw width and its absence the visible width.
                if ((info.getRawPitch() & 0xffffffffl) == 0)
                {
                    info.setRawPitch(((dngInfo.getFlags() & 0xffffffffl & 0x400) > 0) ? ((long)height * 8) & 0xffffffffl : ((long)fw * 8) & 0xffffffffl);
                }
            }
            rd[0].getImageBuffer().setImage((short[])null);
            rd[0].setPixelChannels(new nestedMode(fw * fh, 4));
            if ((dngInfo.getFlags() & 0xffffffffl & 0x200 & 0xffffffffl) <= 0)
            {
                // Without flag 0x200, a temporary four-channel buffer of fw by fh is attached as
                // the raw image. bar marks it so it is detached once decodeRaw returns.
                short[] buffer = (short[])ArrayAllocator.getAllocator(1).allocate(short.class, fw * fh * 4L);
                img.setRawImage(new closeAll(buffer));
                bar = true;
            }
        }
        else
        {
            // Single-plane layout: raw width by (raw height plus 8) by 2 shorts, for example 4048
            // by 3032 by 2 gives 24,547,072 entries. The same array is both the image and the raw
            // image.
            short[] buffer = (short[])ArrayAllocator.getAllocator(1).allocate(short.class, height * (width + 8L) * 2L);
            img.setImage(buffer);
            img.setRawImage(new closeAll(buffer));
            // The default pitch is two units per raw column, one 16-bit sample each.
            if (info.getRawPitch() == 0) { info.setRawPitch((long)(height & 0xffff) * 2); }
        }
        // Raw data begins at the data offset found by the header parser, so the reader is placed
        // there before decodeRaw.
        context[0].getInput().getReader().seek(context[0].getTagSet().getDataOffset(), 0);
        // The color maximum is captured before decoding. For the unpacked decoder, when the
        // lowercased model is not the fixed string compared here, the saved value becomes 0xffff.
        long saveOff = rd[0].getColorInfo().getMaximum();
        if (attrs[0].getDecoder().equals(getNamespace.UNPACKED) && !StringUtils.isEqual(StringUtils.toLower(rd[0].getImageDataParameters().getModel()), "nikon"))
        {
            saveOff = 0xffff;
        }
        attrs[0].getDecoder().decodeRaw(context, rd, attrs);
        // Detaching the temporary buffer here also makes the processRawImage check below skip it.
        if (bar) { rd[0].getImageBuffer().setRawImage((closeAll)null); }
        // For the packed decoder with a model other than the fixed string, the maximum is set back
        // to the value captured before decodeRaw ran.
        if ((attrs[0].getDecoder().equals(getNamespace.PACKED_DNG)) && !StringUtils.isEqual(StringUtils.toLower(rd[0].getImageDataParameters().getModel()), "nikon"))
        {
            rd[0].getColorInfo().setMaximum(saveOff);
        }
        // Same multi-channel case as above. The decoded per-pixel channels are copied into an
        // interleaved short image where pixel i takes entries 4i to 4i+3, and into a second
        // four-channel store; the first store is then released.
        if ((rd[0].getImageDataParameters().getFilters() & 0xffffffffl) <= 0 && (rd[0].getImageDataParameters().getColorsCount() != 1))
        {
            int pixels = (fw * fh);
            short[] dst = (short[])ArrayAllocator.getAllocator(1).allocate(short.class, pixels * 4L);
            img.setImage(dst);
            img.setChannelImage(new nestedMode(pixels, 4));
            int index = 0;
            for (int i = 0; i < pixels; i++)
            {
                short[] channels = img.getImage();
                nestedMode cfa = rd[0].getPixelChannels();
                int t1 = cfa.get(i, 0);
                int t2 = cfa.get(i, 1);
                int t3 = cfa.get(i, 2);
                int t4 = cfa.get(i, 3);
                channels[index++] = (short)t1;
                channels[index++] = (short)t2;
                channels[index++] = (short)t3;
                channels[index++] = (short)t4;
                nestedMode cnew = img.getChannelImage();
                cnew.set(i, 0, t1);
                cnew.set(i, 1, t2);
                cnew.set(i, 2, t3);
                cnew.set(i, 3, t4);
            }
            rd[0].setPixelChannels((nestedMode)null);
        }
        // Only the single-plane path still has a raw image here, so only it gets processRawImage.
        if (img.getRawImage() != null)
        {
            RawHelper.processRawImage(context, rd, attrs);
        }
        // Restores the I-sizes and the shrink value saved before decoding.
        info.setIWidth(fw & 0xffff);
        info.setIHeight(fh & 0xffff);
        context[0].getOutputParams().setShrink(flip & 0xffff);
        long[] cblack = rd[0].getColorInfo().getChannelBlack();
        // Finds the smallest of the four channel black levels, compared on their low 16 bits, and
        // subtracts it from each. For example {512, 520, 512, 516} becomes {0, 8, 0, 4}.
        long black = cblack[3];
        for (int c = 0; c < 3; c++)
        {
            if ((black & 0xffff) > (cblack[c] & 0xffff)) { black = cblack[c]; }
        }
        for (int c = 0; c < 4; c++)
        {
            cblack[c] = (cblack[c] - black) & 0xffffffffL;
        }
        // The image buffer is given the final color info, sizes, parameters and output options for
        // the later process steps.
        img.setColorInfo(rd[0].getColorInfo());
        img.setSizes(info);
        img.setParameters(rd[0].getImageDataParameters());
        img.setOutputParams(context[0].getOutputParams());
    }
    /**
     * When alwaysTrue is set, most rejections throw DngException("Not raw") or wrap the caught
     * message. When it is clear, they return false. Only input with a nonzero DNG version reaches
     * the true return.
     */
    private static boolean parse(DecodeContext[] context, RawData[] rd, pendingAttrs[] attrs, boolean alwaysTrue)
    {
        ByteReader bts = context[0].getInput().getReader();
        // Streams shorter than 200 bytes are rejected before any header is read.
        if (bts.getLength() < 200)
        {
            if (alwaysTrue)
            {
                throw new DngException("Not raw");
            }
            else
            {
                return false;
            }
        }
        // sz is the constant 1, passed as the end argument to the CIFF and small-header parsers.
        final long sz = 1;
        int i;
        int c;
        boolean tiffSign;
        boolean ciffSign;
        // Integer.MAX_VALUE marks the flip as not yet known. The end of parse replaces it with the
        // TIFF flip or 0.
        context[0].getTiffState().setTiffFlip(Integer.MAX_VALUE);
        writeInlineStyles info = rd[0].getSizes();
        info.setFlip(Integer.MAX_VALUE);
        ImageParameters parameters = rd[0].getImageDataParameters();
        // All-ones filters mean no pattern has been read yet. The DNG branch turns the unchanged
        // marker into 0.
        parameters.setFilters(0xffffffffL);
        info.setPixelAspect(1.0);
        parameters.setRawCount(1);
        context[0].getOutputParams().setRawColor(1);
        NumberFormatInfo rgbInfo = rd[0].getColorInfo();
        float[] black = rgbInfo.getCameraMultipliers();
        float[] maxvalue = rgbInfo.getPreMultipliers();
        float[][] cam_mul = rgbInfo.getCameraMatrix();
        float[][] pre_mul = rgbInfo.getRgbCam();
        // Defaults before parsing: camera multipliers {0, 1, 0, 0}, pre-multipliers {1, 1, 1, 0},
        // a zero camera matrix and an identity 3-by-4 RGB camera matrix. Header parsers overwrite
        // any of these they find.
        for (i = 0; i < 4; i++)
        {
            black[i] = (i == 1) ? 1.0f : 0;
            maxvalue[i] = (i < 3) ? 1.0f : 0;
            for (c = 0; c < 3; c++)
            {
                cam_mul[c][i] = 0;
                pre_mul[c][i] = (c == i) ? 1.0f : 0;
            }
        }
        parameters.setColorsCount(3);
        // Identity curve with 65536 entries so that any 16-bit sample indexes it. fillPixels reads
        // samples through this table.
        int[] curve = new int[65536];
        rgbInfo.setCurve(curve);
        for (int k = 0; k < curve.length; k++)
        {
            curve[k] = k;
        }
        TagSet set = context[0].getTagSet();
        // The byte order and first offset are read from the reader's current position before it is
        // rewound to fetch the first 32 header bytes.
        set.setOrder((short)RawHelper.readUInt16(context));
        long offset = RawHelper.readUInt32(context);
        byte[] data = new byte[32];
        bts.seek(0, 0);
        byte[][] cdata = new byte[][] {data};
        bts.read(cdata, 1, 32);
        data = cdata[0];
        int[] tmp = new int[1];
        // Origin 2 puts the reader at the end, the same pattern used later to get the stream
        // length through getPosition.
        bts.seek(0, 2);
        try
        {
            tiffSign = (
                    findSignature(data, 0, CssParser.getAscii().getBytes("MMMM"), tmp)
                            || findSignature(data, 0, CssParser.getAscii().getBytes("IIII"), tmp));
            i = tmp[0];
            if (tiffSign)
            {
                assignPageIds.parsePhaseOne(i, context, rd, attrs);
                if (getPageResources.parseTiff(context, rd, attrs, 0) > 0)
                {
                    getPageResources.applyTiff(context, rd, attrs);
                }
            }
            else
            {
                short bo;
                flushPendingText dInfo;
                bo = set.getOrder();
                dInfo = rd[0].getLensInfo().getMakerNotes();
                if ((bo == 0x4949) || (bo == 0x4D4D))
                {
                    byte[] magic = CssParser.getAscii().getBytes("HEAPCCDR");
                    byte[] text = new byte[magic.length];
                    System.arraycopy(data, 6, text, 0, magic.length);
                    if (closeDocument.bytesEqual(text, magic))
                    {
                        // The data offset comes from the 32-bit value read right after the order,
                        // and both mount values are set to 99 before the heap is parsed.
                        set.setDataOffset(offset);
                        dInfo.setCameraMount(99);
                        dInfo.setLensMount(99);
                        Interpolator.parseCiff(context, rd, attrs, offset, sz - offset, 0);
                        attrs[0].setDecoder(getNamespace.CANON);
                    }
                    else if (getPageResources.parseTiff(context, rd, attrs, 0) > 0)
                    {
                        getPageResources.applyTiff(context, rd, attrs);
                    }
                }
                else
                {
                    // The bytes are sign-extended, so each 0xff... literal matches one specific
                    // byte value. The text Exif must also appear from offset 6.
                    tiffSign = (data[0] == 0xffffffff) && (data[1] == 0xffffffd8) && (data[2] == 0xffffffff) && (data[3] == 0xffffffe1) && findSignature(data, 6, CssParser.getAscii().getBytes("Exif"), tmp);
                    i = tmp[0];
                    if (tiffSign)
                    {
                        bts.seek(4, 0);
                        // The data offset is 4 plus the 16-bit length at offset 4, for example
                        // 0x1000 gives 4100. TIFF parsing then uses base 12.
                        set.setDataOffset(4L + RawHelper.readUInt16(context));
                        bts.seek(set.getDataOffset(), 0);
                        if (bts.readByte() != 0xff)
                        {
                            getPageResources.parseTiff(context, rd, attrs, 12);
                        }
                        context[0].getInput().setThumbOffset(0);
                    }
                    else
                    {
                        // Another fixed text from offset 25 selects a fixed manufacturer and
                        // model, and the remaining fields are read from fixed offsets.
                        ciffSign = findSignature(data, 25, CssParser.getAscii().getBytes("ARECOYK"), tmp);
                        i = tmp[0];
                        if (ciffSign)
                        {
                            parameters.setCameraManufacturer("Contax");
                            parameters.setModel("N Digital");
                            bts.seek(0x21, 0);
                            RawHelper.readTimestamp(1, context, rd);
                            bts.seek(0x34, 0);
                            ImageOtherParameters ofp = rd[0].getImageOtherParameters();
                            int index = (int) RawHelper.readUInt32(context);
                            // Index values 7 to 19 map to fixed ISO speeds from 25 to 400. Any
                            // other value leaves the speed unchanged.
                            switch (index)
                            {
                                case 7:
                                    ofp.setIsoSpeed(25);
                                    break;
                                case 8:
                                    ofp.setIsoSpeed(32);
                                    break;
                                case 9:
                                    ofp.setIsoSpeed(40);
                                    break;
                                case 10:
                                    ofp.setIsoSpeed(50);
                                    break;
                                case 11:
                                    ofp.setIsoSpeed(64);
                                    break;
                                case 12:
                                    ofp.setIsoSpeed(80);
                                    break;
                                case 13:
                                    ofp.setIsoSpeed(100);
                                    break;
                                case 14:
                                    ofp.setIsoSpeed(125);
                                    break;
                                case 15:
                                    ofp.setIsoSpeed(160);
                                    break;
                                case 16:
                                    ofp.setIsoSpeed(200);
                                    break;
                                case 17:
                                    ofp.setIsoSpeed(250);
                                    break;
                                case 18:
                                    ofp.setIsoSpeed(320);
                                    break;
                                case 19:
                                    ofp.setIsoSpeed(400);
                                    break;
                                default:
                                    break;
                            }
                            // Shutter is 2 to the power (value/8) divided by 16000, so a value of
                            // 0 gives 1/16000.
                            ofp.setShutterSpeed(RawHelper.pow(2.0f, RawHelper.readUInt32(context) / 8.0f) / 16000.0f);
                            for (c = 0; c < 4; c++)
                            {
                                // Fills the camera multipliers, named black here, in the order 0,
                                // 1, 3, 2, because c ^ (c >> 1) swaps the last two indices.
                                black[c ^ (c >> 1)] = RawHelper.readUInt32(context);
                            }
                            bts.seek(0x58, 0);
                            // Aperture is 2 to the power of the value, divided by 16. The maximum
                            // aperture below uses 2 to the power (value/16).
                            ofp.setAperture(RawHelper.pow(2.0f, RawHelper.readUInt32(context)) / 16.0f);
                            bts.seek(0x70, 0);
                            ofp.setFocalLength(RawHelper.readUInt32(context));
                            bts.seek(0x68, 0);
                            dInfo.setMaxApertureAtCurrentFocal(RawHelper.pow(2.0f, RawHelper.readUInt32(context) / 16.0f));
                            bts.seek(0x7c, 0);
                            byte[] text = new byte[32];
                            byte[][] tmpb = new byte[][] {text};
                            bts.read(tmpb, 1, 32);
                            text = tmpb[0];
                            String str = CssParser.getUtf8().getString(text, 0, text.length);
                            // The 32 lens bytes are decoded as UTF-8. The lens mount is set only
                            // when that text is not empty.
                            dInfo.setLens(str);
                            dInfo.setCameraMount(21);
                            if (dInfo.getLens().length() > 0)
                                dInfo.setLensMount(21);
                        }
                        else
                        {
                            ciffSign = findSignature(data, 0, CssParser.getAscii().getBytes("PXN"), tmp);
                            i = tmp[0];
                            if (ciffSign)
                            {
                                parameters.setCameraManufacturer("Logitech");
                                parameters.setModel("Fotoman Pixtura");
                            }
                            else
                                return false;
                        }
                    }
                }
                // An empty manufacturer, or one starting with a NUL character, means no parser
                // above found it, so the small-header parser is tried and then the JPEG parser.
                if ((rd[0].getImageDataParameters().getCameraManufacturer().length() == 0) || (rd[0].getImageDataParameters().getCameraManufacturer().charAt(0) == 0))
                {
                    Corrector.parseSmallHeader(0, sz, context, rd, attrs);
                }
                if ((rd[0].getImageDataParameters().getCameraManufacturer().length() == 0) || (rd[0].getImageDataParameters().getCameraManufacturer().charAt(0) == 0))
                {
                    Corrector.parseJpeg(0, context, rd, attrs);
                    // The reader is fetched again from the context, so the seeks below act on
                    // whatever reader the context holds after parseJpeg.
                    bts = context[0].getInput().getReader();
                    bts.seek(0, 2);
                    boolean moved = false;

                    // probe a fixed offset for a "BRCMn" marker when the file is long enough
                    long length = bts.getPosition();
                    if (length >= 0x61b800)
                    {
                        moved = (bts.seek(0x61b800, 0) == 0);
                    }

                    cdata[0] = data;
                    bts.read(cdata, 1, 32);
                    data = cdata[0];
                    // The raw count is set to zero, and parse then rejects the stream, when the
                    // model matches both prefixes, when the probe seek did not give 0 (including
                    // files shorter than the probe offset), or when the marker appears in the 32
                    // bytes read there.
                    if ((StringUtils.isEqual(StringUtils.substring(rd[0].getImageDataParameters().getModel(), 0, 2), "ov") && StringUtils.isEqual(StringUtils.substring(rd[0].getImageDataParameters().getModel(), 0, 4), "RP_OV"))
                            || !moved
                            || findSignature(data, 0, CssParser.getAscii().getBytes("BRCMn"), tmp))
                    {
                        rd[0].getImageDataParameters().setRawCount(0);
                    }
                }
            }
        }
        catch (RuntimeException e)
        {
            if (alwaysTrue)
            {
                throw new DngException(e.getMessage());
            }
            else
            {
                return false;
            }
        }
        if (parameters.getRawCount() == 0)
        {
            if (alwaysTrue)
            {
                throw new DngException("Not raw");
            }
            else
            {
                return false;
            }
        }
        if (StringUtils.isNullOrEmpty(parameters.getCameraManufacturer()))
        {
            if (alwaysTrue)
            {
                throw new DngException("Not raw");
            }
            else
            {
                return false;
            }
        }
        for (int l = 0; l < KNOWN_MAKERS.length; l++)
        {
            if (StringUtils.indexOf(StringUtils.toLower(parameters.getCameraManufacturer()), StringUtils.toLower(KNOWN_MAKERS[l])) != -1)
            {
                parameters.setCameraManufacturer(KNOWN_MAKERS[l]);
            }
        }
        parameters.setCameraManufacturer(StringUtils.trim(parameters.getCameraManufacturer()));
        parameters.setModel(StringUtils.trim(parameters.getModel()));
        // A zero visible size falls back to the raw size.
        if (info.getHeight() == 0)
        {
            info.setHeight(info.getRawHeight());
        }
        if (info.getWidth() == 0)
        {
            info.setWidth(info.getRawWidth());
        }
        if (parameters.getDngVersion() > 0)
        {
            if (parameters.getFilters() == 0xffffffffL)
            {
                parameters.setFilters(0);
            }
            // With a filter pattern, the sample count becomes the raw count. Without one, it
            // becomes the color count.
            if (parameters.getFilters() > 0)
            {
                parameters.setRawCount(set.getSamples());
            }
            else
            {
                parameters.setColorsCount((int)set.getSamples());
            }
            // Compression 0 or 1 selects the packed decoder, 7 the lossless decoder and 0x884c the
            // lossy decoder. Any other value leaves no decoder.
            switch ((int)set.getCompression())
            {
                case 0:
                case 1:
                    attrs[0].setDecoder(getNamespace.PACKED_DNG);
                    break;
                case 0x7:
                    attrs[0].setDecoder(getNamespace.LOSSLESS_DNG);
                    break;
                case 0x884c:
                    attrs[0].setDecoder(getNamespace.LOSSY_DNG);
                    break;
                default:
                    attrs[0].setDecoder(null);
                    break;
            }
            Variant vr = attrs[0].getDecoder();
            // Early rejection: raw count 0 and false. The width, bit-depth, sample and color
            // limits apply always; the height limit applies only when no decoder was chosen.
            if ((vr == null && info.getHeight() < 22) || info.getWidth() < 22
                    || (set.getBitsPerSample() > 16) || (set.getSamples() > 4)
                    || parameters.getColorsCount() > 4
                    || parameters.getColorsCount() < 1)
            {
                parameters.setRawCount(0);
                return false;
            }
            // A camera matrix whose first entry is above 0.125 replaces the RGB camera rows, as
            // shared row references, and turns off raw color. Otherwise built-in coefficients are
            // applied in mode 0, or in mode 1 when the DNG color matrix's first entry is below
            // 0.01.
            if (cam_mul[0][0] > 0.125)
            {
                System.arraycopy(cam_mul, 0, pre_mul, 0, cam_mul.length);
                context[0].getOutputParams().setRawColor(0);
            }
            if (context[0].getOutputParams().getRawColor() > 0)
            {
                elementCount.applyCameraCoefficients(parameters.getCameraManufacturer(), parameters.getModel(), 0, context, rd, attrs);
            }
            else if (rgbInfo.getDngColorMatrix()[0][0] < 0.01)
            {
                elementCount.applyCameraCoefficients(parameters.getCameraManufacturer(), parameters.getModel(), 1, context, rd, attrs);
            }
            if (context[0].getOutputParams().getFujiWidth() > 0)
            {
                // getFujiWidth becomes the width, or half the width when the layout is 0. An odd
                // result picks 0x94949494 as the filters and an even one picks 0x49494949. The
                // width becomes (height >> layout) plus that value and the height becomes width
                // minus one. For example, height 3000, layout 0 and a fuji width of 2000 give a
                // width of 5000 and a height of 4999.
                context[0].getOutputParams().setFujiWidth(0xffff & (rd[0].getSizes().getWidth() >> (((context[0].getTagSet().getFujiLayout() > 0) ? 0 : 1))));
                parameters.setFilters((context[0].getOutputParams().getFujiWidth() & 1) > 0 ? 0x94949494 : 0x49494949);
                info.setWidth((0xffff & ((info.getHeight() >> (int)set.getFujiLayout()) + context[0].getOutputParams().getFujiWidth())) & 0xffff);
                info.setHeight(0xffff & ((0xffff & info.getWidth()) - 1));
                info.setPixelAspect(1.0);
            }
            else
            {
                // Raw sizes are raised to at least the visible sizes so the buffers in decode
                // cover the picture.
                if (info.getRawHeight() < info.getHeight())
                {
                    info.setRawHeight(info.getHeight());
                }
                if (info.getRawWidth() < info.getWidth())
                {
                    info.setRawWidth(info.getWidth());
                }
            }
            // Missing bit depth defaults to 12. A zero maximum becomes 2 to that power minus 1,
            // for example 12 bits gives 4095.
            if (set.getBitsPerSample() == 0) set.setBitsPerSample(12);
            if (rgbInfo.getMaximum() == 0)
            {
                rgbInfo.setMaximum(((1 << (int)context[0].getTagSet().getBitsPerSample()) & 0xffffffffL) - 1L & 0xffffffffL);
            }
            // Unlike the check above, failures here only zero the raw count and parse still
            // returns true. load then throws "Format not supported".
            if (attrs[0].getDecoder() == null
                    || (rd[0].getSizes().getHeight() & 0xffff) < 22
                    || (rd[0].getSizes().getWidth() & 0xffff) < 22
                    || (context[0].getTagSet().getBitsPerSample() & 0xffffffffl) > 16
                    || (context[0].getTagSet().getSamples() & 0xffffffffl) > 6
                    || rd[0].getImageDataParameters().getColorsCount() > 4)
            {
                parameters.setRawCount(0);
            }
            if (vr == getNamespace.LOSSY_DNG)
                parameters.setRawCount(0);
            if (StringUtils.isNullOrEmpty(parameters.getDescription()))
            {
                parameters.setDescription((parameters.getColorsCount() == 3) ? "RGBG" : "GMCY");
                if (info.getRawHeight() == 0) info.setRawHeight(info.getHeight());
                if (info.getRawWidth() == 0) info.setRawWidth(info.getWidth());
                // For three-color patterns above 999, bits shifted right by two (mask 0x22222222)
                // and left by two (mask 0x88888888) are ANDed with the pattern shifted left by one
                // and ORed in. For example 0x94949494 becomes 0xB4B4B4B4.
                if (parameters.getFilters() > 999 && parameters.getColorsCount() == 3)
                    parameters.setFilters((parameters.getFilters() | ((parameters.getFilters() & 0xffffffffL) >> 2 & 0xffffffffL & 0x22222222L | (parameters.getFilters() & 0xffffffffL) << 2 & 0x88888888L) & (parameters.getFilters() & 0xffffffffL) << 1) & 0xffffffffL);
                if (info.getFlip() == Integer.MAX_VALUE)
                {
                    info.setFlip(context[0].getTiffState().getTiffFlip());
                }
                if (info.getFlip() == Integer.MAX_VALUE)
                {
                    info.setFlip(0);
                }
            }
            return true;
        }
        return false;
    }
    private static boolean findSignature(byte[] a, int start, byte[] b, int[] pos)
    {
        byte[] temp;
        pos[0] = -1;
        // Returns the first match at or after start and stores its position in pos[0], or leaves
        // -1. Matches are tried only at starts below a.length - b.length.
        for (int i = start; i < a.length - b.length; i++)
        {
            temp = new byte[b.length];
            System.arraycopy(a, i, temp, 0, b.length);
            if (closeDocument.bytesEqual(temp, b))
            {
                pos[0] = i;
                return true;
            }
        }
        return false;
    }
    @Override
    public int getBitsPerPixel()
    {
        // Eight bits per color, so three colors give 24.
        return rawData.getImageDataParameters().getColorsCount() * 8;
    }
    @Override public int getHeight() { return rawData.getHeight(); }
    @Override public int getWidth() { return rawData.getWidth(); }
    @Override public long getFileFormat()
    {
        return 0x10000;
    }
    public RawData getImgData() { return rawData; }
    public void setImgData(RawData value) { rawData = value; }
    public DecodeContext getImageContext() { return this.context; }
    public void setImageContext(DecodeContext value) { this.context = value; }
    public pendingAttrs getAttrs() { return this.attrs; }
    private boolean flag;
    public boolean isFlag()
    {
        return flag;
    }
    public void setFlag(boolean flag)
    {
        this.flag = flag;
    }
    private boolean extra;
    public boolean isExtra()
    {
        return extra;
    }
    public void setExtra(boolean extra)
    {
        this.extra = extra;
    }
    public void setAttrs(pendingAttrs value) { this.attrs = value; }
    /**
     * Must be called before the accessors or process run. process reads this.context for its
     * histogram, and the dimension getters read rawData.
     */
    public void initialize(DecodeContext dc, RawData rd, pendingAttrs attrs,
                           IRasterImageArgb32PixelLoader dataLoader)
    {
        this.context = dc;
        this.rawData = rd;
        this.attrs = attrs;
        super.setDataLoader(dataLoader);
    }
    public static void fillPixels(DecodeContext[] context, RawData[] rd, pendingAttrs[] attrs, Rectangle area, int[][] pixels)
    {
        // The threshold marks the brightest 1% of pixels as allowed to clip. For 4000 by 3000
        // pixels, total is 120000.
        float thold = 0.01f;
        RawData rData = rd[0];
        writeInlineStyles info = rData.getSizes();
        int height = info.getWidth() & 0xffff;
        int width = info.getHeight() & 0xffff;
        int total = TypeUtils.roundToInt(width * height * thold);
        int colors = rData.getImageDataParameters().getColorsCount();
        int max = 0;
        int[][] cSize = context[0].getOutputData().getHistogram();
        // highest histogram level whose cumulative count from the top stays within the threshold
        for (int c = 0; c < colors; c++)
        {
            int[] hist = cSize[c];
            int size = 8192;
            int total_size = 0;
            // The walk starts at bin 8191 and stops at the first bin where the running count
            // exceeds total, or at 32. max is the highest stop across colors.
            while (--size > 32
                    && (total_size = total_size + hist[size]) <= total);
            if (max < size) max = size;
        }
        double[] cam_mul = rData.getOutputOptions().getGamma();
        // The histogram level is scaled by 8 into the 16-bit range, so 8191 becomes 65528, and the
        // gamma curve is built from the two gamma values in the output options.
        elementCount.buildGammaCurve(cam_mul[0], cam_mul[1], 2, max << 3, rd);
        info.setIHeight(info.getHeight());
        info.setIWidth(info.getWidth());
        height = info.getWidth() & 0xffff;
        // Flip bit 4 means the picture is transposed, so the width and height are swapped before
        // indices are computed.
        if ((info.getFlip() & (1 << 2)) == (1 << 2))
        {
            int newWidth = (int)(height & 0xffffffffl);
            int newHeight = (int)(info.getHeight() & 0xffffffffl & 0xffff);
            info.setWidth(newHeight);
            info.setHeight(newWidth & 0xffff);
            height = info.getWidth() & 0xffff;
        }
        // step0 moves one column and step1 moves from the end of a row to the start of the next.
        // The walk always starts at the index of pixel (0, 0).
        int idx = RawHelper.pixelIndex(0, 0, rData);
        int step0 = RawHelper.pixelIndex(0, 1, rData) - idx;
        int step1 = RawHelper.pixelIndex(1, 0, rData) - RawHelper.pixelIndex(0, height, rData);
        int h = area.getHeight();
        long size = (long)area.getWidth() * h;
        // pixels[0] receives a new array of area width times area height. The rows and columns
        // written follow the area's size.
        int[] pix = (int[])ArrayAllocator.getAllocator(1).allocate(int.class, size);
        pixels[0] =  pix;
        int pixlen = h;
        int colCount = rData.getImageDataParameters().getColorsCount();
        // Only one or three colors get pixel values. Four colors are rejected here, so process
        // must have reduced them to three first.
        if (colCount > 3)
            throw new DngException("Can not process 4 component color dng images");
        int stride = area.getWidth();
        int off = 0;
        byte[] scans = new byte[colCount];
        int[] lut = rData.getColorInfo().getCurve();
        nestedMode cfa = rd[0].getPixelChannels();
        for (int y = 0; y < pixlen; y++)
        {
            off = y * stride;
            int col = 0;
            for (col = 0; col < stride; col++)
            {
                for (int c = 0; c < scans.length; c++)
                {
                    // Each channel value goes through the curve and keeps the high byte of the
                    // 16-bit result, so 0xABCD becomes 0xAB.
                    scans[c] = (byte)((lut[cfa.get(idx, c)] & 0xffff) >> 8);
                }
                if (colCount == 3)
                {
                    pix[off + col] = 0xff000000 | (scans[0] & 0xff) << 16 | (scans[1] & 0xff) << 8 | (scans[2] & 0xff);
                }
                else if (colCount == 1)
                {
                    // A single channel is copied into red, green and blue, giving an opaque gray.
                    pix[off + col] = 0xff000000 | ((scans[0] & 0xff) << 16) | (scans[0] & 0xff) << 8 | (scans[0] & 0xff);
                }
                idx = idx + step0;
            }
            // When the area is narrower than the image row, the index skips the unread columns
            // before moving to the next row.
            if (col < height)
                idx = idx + ( (height - col) * step0);
            idx = idx + step1;
        }
    }
    @Override
    protected void releaseManagedResources()
    {
        // The raw data is released and all three references are dropped before the base class
        // releases its own resources.
        if (rawData != null)
        {
            rawData.release();
            rawData = null;
        }
        attrs = null;
        context = null;

        super.releaseManagedResources();
    }
    public void process(DecodeContext[] context, RawData[] rd, pendingAttrs[] attrs, Rectangle area)
    {
        int uFLT = 0;
        DngLoadOptions loadOptions = ((DngDataLoader)getDataLoader()).getLoadOptions();
        if (loadOptions != null)
        {
            // A load options value above zero turns on noise reduction, but only for three-color
            // images with a filter pattern.
            uFLT = loadOptions.getFbdd();
        }
        boolean flag;
        DngDecodeInfo info = RawHelper.getDecoderInfo(context, rd, attrs);
        ImageParameters params = rd[0].getImageDataParameters();
        int colors = params.getColorsCount();
        // flag is true when a filter pattern is present or there is a single color.
        flag = !(((params.getFilters() & 0xffffffffl) <= 0) && (colors != 1));
        int conditions = 2;
        // conditions is 3 when getFujiWidth is zero and 2 otherwise. With a pattern and up to
        // three colors, 3 runs the standard interpolation and 2 throws NotImplementedException.
        if ((context[0].getOutputParams().getFujiWidth() & 0xffff) == 0) conditions++;
        // rawToImage runs for pattern or single-color data, or when the black level is zero.
        if (flag || ((rd[0].getColorInfo().getBlack() & 0xffffffffl) == 0))
        {
            Filter.rawToImage(context, rd, attrs);
        }
        // Decoder flag 0x100 skips the black-level pass.
        if ((info.getFlags() & 0xffffffffl & 0x100 & 0xffffffffl) == 0)
        {
            RawHelper.applyBlackLevel(context, rd, attrs);
        }
        elementCount.scaleColors(context, rd, attrs);
        ImageRenderer.preInterpolate(context, rd, attrs);
        if ((params.getFilters() & 0xffffffffl) > 0)
        {
            if (uFLT > 0 && colors == 3)
            {
                Filter.reduceNoise(uFLT, context, rd, attrs);
            }
            if (conditions == 0)
            {
                Filter.linearInterpolate(context, rd, attrs);
            }
            else if (conditions != 1 && colors <= 3)
            {
                if (conditions != 3)
                {
                    throw new NotImplementedException(StringUtils.concat(new String[] {"Not implemented refiltering for presented quality - ", Int32Formatter.format(conditions)}));
                }
                ImageRenderer.interpolate(context, rd, attrs);
            }
            else
            {
                unsupportedGradients(context, rd, attrs);
            }
        }
        // The histogram is taken from this.context, the instance set by initialize, and is created
        // as 4 by 8192 when missing. That is the bin count fillPixels walks.
        releaseOutput outputInfo = this.context.getOutputData();
        if (outputInfo.getHistogram() == null)
        {
            int rsHist[][] = new int[4][8192];
            outputInfo.setHistogram(rsHist);
        }
        elementCount.convertToRgb(context, rd, attrs);
        // Four-color images drop to three when an output color space is set, so fillPixels can
        // accept them.
        if (colors == 4)
        {
            if (rd[0].getOutputOptions().getOutputColor() > 0)
            {
                params.setColorsCount(3);
            }
        }
    }
    @Override protected void updateDimensions(int newWidth, int newHeight)
    {
        // New sizes are masked to 16 bits and written both to the sizes record and to the raw
        // data's own width and height.
        rawData.getSizes().setWidth(newWidth & 0xffff);
        rawData.getSizes().setHeight(newHeight & 0xffff);
        rawData.setWidth(newWidth & 0xffff);
        rawData.setHeight(newHeight & 0xffff);
    }
    /**
     * Saving is not supported for either stream type, and both overloads throw.
     */
    @Override protected void saveData(OutputStream stream)
    {
        throw new NotImplementedException("Save not supported");
    }
    @Override protected void saveData(Stream stream)
    {
        throw new NotImplementedException("Save not supported");
    }
    private static void unsupportedGradients(DecodeContext[] context, RawData[] rd, pendingAttrs[] attrs)
    {
        throw new NotImplementedException("variable number of gradients is not already implemented");
    }
    /**
     * Returns true for operations 1, 2 and 3 only.
     */
    @Override protected boolean doUseRecursion(int operation) { return (operation == 1) || (operation == 2) || (operation == 3); }
}
