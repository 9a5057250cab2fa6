/*
 * Walks a RIFF/WebP byte stream chunk by chunk and decodes image frames, one per successful
 * hasNext call. Whenever no image is held, hasNext first validates the RIFF and WEBP tags. It then
 * reads chunk headers, records each chunk's fields in the shared ImageHeader, dispatches on the
 * FourCC kept in frameX and pads to an even offset, stopping once a VP8 or VP8L payload has been
 * decoded into image. In animated files the decoders are given the existing image as the canvas
 * for later frames. next only returns that image, so each call to next must follow a hasNext that
 * returned true.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.ImageMatrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.riff.ChunkId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.vp8.Vp8Decoder;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.decoding.LosslessDecoder;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.context.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterator;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ErrorCause;

public class WebpChunkIterator implements ResettableIterator {

    private final DataStream source;
    private final BrowsingContext imageFactory;
    private final BitReader reader;
    private final ImageHeader frameInfo;
    /**
     * Stream position just after the scale byte of the last ALPH chunk; readVp8Frame seeks back
     * here to read a transform header when the scale byte is nonzero.
     */
    private long imageDataPosition;
    /**
     * Current decoded frame; it is null before the first frame and after reset, which makes the
     * next hasNext re-check the file header from offset 0.
     */
    private ImageMatrix image;
    /**
     * Set only by the two frame readers; hasNext clears it before scanning and returns as soon as
     * it turns true.
     */
    private boolean frameFound;
    /**
     * True only when an ImageSource is given and its data recovery mode is 0; then unknown chunk
     * ids abort iteration instead of being skipped.
     */
    private final boolean strictMode;

    public WebpChunkIterator(DataStream source, ImageSource imageSource)
    {
        // Leaves imageFactory null; the frame and ANMF readers call getMemoryManager on it, so
        // this constructor suits header checks such as isValidHeader.
        this(source, null, new ImageHeader(), imageSource);
    }

    public WebpChunkIterator(DataStream source, BrowsingContext imageFactory, ImageHeader frameInfo, ImageSource imageSource)
    {
        if (source == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception("Source is null");
        }

        this.source = source;
        this.imageFactory = imageFactory;
        this.reader = new BitReader(this.source);
        this.frameInfo = frameInfo;
        this.strictMode = imageSource != null && imageSource.getDataRecoveryMode() == 0;
    }

    public final ImageMatrix getImage()
    {
        return image;
    }

    /**
     * Seeks to offset 0 and checks the RIFF tag before the WEBP tag, short-circuiting on the
     * first; on success the stream sits just after the 12-byte file header and chunkOffset has
     * been updated.
     */
    public final boolean isValidHeader()
    {
        return readRiffHeader() &&
                readWebpSignature();
    }

    @Override
    public final boolean hasNext()
    {
        // An exhausted stream ends iteration without error, even before any header was read.
        if (source.getPosition() >= source.getLength())
            return false;

        // Only the first call after construction or reset re-reads the file header; later calls
        // resume at the current chunk boundary.
        if (image == null)
        {
            if (!readRiffHeader())
                throw new ErrorCause("Invalid RIFF header");
            if (!readWebpSignature())
                throw new ErrorCause("Invalid WEBP header");
        }

        frameFound = false;

        while (source.getPosition() < source.getLength())
        {
            // In strict mode an id outside ChunkId throws here; otherwise unrecognised ids fall
            // through to the default skip.
            if (!readChunkHeader(strictMode))
                throw new ErrorCause("Invalid VP8 header");

            // Only the VP8 and VP8L cases set frameFound; the ALPH, ANIM, ANMF and VP8X cases only
            // update frameInfo or image, and EXIF, XMP and unknown ids are skipped by their
            // declared size.
            switch (frameInfo.getFrameX())
            {
                case 1095520328: // "ALPH"
                    readAlphaChunk();
                    break;
                case 1095649613: // "ANIM"
                    readFrameHeaderChunk();
                    break;
                case 1095650630: // "ANMF"
                    readVp8lHeader();
                    break;
                case 1163413830: // "EXIF"
                    skipIgnoredChunk();
                    break;
                case 1229144912: // "ICCP"
                    readRawChunk();
                    break;
                case 1448097824: // "VP8 "
                    readVp8Frame();
                    break;
                case 1448097868: // "VP8L"
                    readVp8Chunk();
                    break;
                case 1448097880: // "VP8X"
                    readVp8xHeader();
                    break;
                case 1481461792: // "XMP "
                default:
                    skipUnknownChunk();
                    break;
            }

            // Chunks are padded to an even length, so an odd position after any handler is bumped
            // by one before the next header is read.
            alignChunk();

            if (frameFound)
            {
                return true;
            }
        }

        // Reached when the stream ends after only non-frame chunks.
        return false;
    }

    @Override
    public final void reset()
    {
        // Clearing image is enough to restart: the next hasNext sees null, and readRiffHeader
        // seeks back to 0.
        image = null;
    }

    @Override
    public final void dispose()
    {
    }

    private void clearImage()
    {
        image = null;
    }

    private boolean readRiffHeader()
    {
        // Always restarts at offset 0, whatever the current position is.
        source.setPosition(0);
        int tag = reader.readUInt32(true);
        if (tag != 1380533830) { // "RIFF"
            return false;
        }

        frameInfo.setChunkOffset((long) reader.readUInt32Alias());
        return true;
    }

    private boolean readChunkHeader(boolean strictMode)
    {
        int fourCC = reader.readUInt32(true);
        frameInfo.setFrameX(fourCC);

        if (strictMode) {
            if (!EnumBase.isDefined(TypeUtils.getTypeInfo(ChunkId.class), frameInfo.getFrameX())) {
                return false;
            }
        }

        // True only for the VP8L id and recomputed for every chunk, so it reflects the last header
        // read.
        frameInfo.setHasImageData(frameInfo.getFrameX() == 1448097868); // "VP8L"
        frameInfo.setChunkSize(reader.readUInt32Alias());
        return true;
    }

    private boolean readWebpSignature()
    {
        int fourCC = reader.readUInt32(true);
        return fourCC == 1464156752; // "WEBP"
    }

    private void readAlphaChunk()
    {
        // Pads the size to even: 7 becomes 8, and 8 stays 8.
        frameInfo.setChunkPayloadSize(frameInfo.getChunkSize() + (frameInfo.getChunkSize() & 1));
        byte[] scale = reader.readBytes(1);
        frameInfo.parseScaleByte(scale[0]);
        frameInfo.setHasAlpha(true);
        // Saves the position after the one-byte scale read, then skips the remaining payload minus
        // 1 bytes, e.g. 7 bytes for a padded size of 8, so the stream lands at the chunk end.
        imageDataPosition = reader.getStream().getPosition();
        reader.getStream().setPosition(reader.getStream().getPosition() + (frameInfo.getChunkPayloadSize() - 1));
    }

    private void readFrameHeaderChunk()
    {
        frameInfo.setDataOffset(frameInfo.getChunkSize());
        // Consumes six payload bytes: a 32-bit duration and then 16-bit flags.
        frameInfo.setFrameDuration(reader.readUInt32());
        frameInfo.setFrameFlags((short)reader.readUInt16());
    }

    private void readVp8lHeader()
    {
        frameInfo.setImageDataOffset(frameInfo.getChunkSize());
        // Builds a fresh canvas from a 16-byte layout of five 24-bit fields and one flags byte;
        // image is set without frameFound, so the following frame chunk draws onto it.
        clearImage();

        ImageMatrix internalImage = new ImageMatrix(imageFactory.getMemoryManager());
        // The first two fields are doubled to give the scaled size; the next two are stored minus
        // one, so a raw 99 gives a width of 100.
        internalImage.setScaledWidth(reader.readUInt24() * 2);
        internalImage.setScaledHeight(reader.readUInt24() * 2);
        internalImage.setWidth(reader.readUInt24() + 1);
        internalImage.setHeight(reader.readUInt24() + 1);
        internalImage.setFlags(reader.readUInt24());

        BitArray2 bits = reader.readBits(8);
        // Bit 1 clear means opaque; bit 0 marks alpha use.
        internalImage.setOpaque(!bits.get(1));
        internalImage.setAlphaUsed(bits.get(0));
        image = internalImage;
    }

    private void readVp8Frame()
    {
        // Non-animated files decode each frame from scratch; animated ones pass the previous image
        // so the decoder can compose onto it.
        if (!frameInfo.getHasAnimation()) {
            clearImage();
        }

        // Canvas size is saved first because the transform pass below overwrites frameWidth and
        // frameHeight with the decoded size.
        final int width = frameInfo.getFrameWidth();
        final int height = frameInfo.getFrameHeight();
        Vp8Decoder codecDecoder = new Vp8Decoder(reader, frameInfo, imageFactory.getMemoryManager());
        try {
            image = codecDecoder.decodeFrame(frameInfo.getChunkSize(), image);
            // A nonzero scale byte, whose factors come from an ALPH chunk, triggers a second pass:
            // seek to imageDataPosition, read the lossless transform header over the decoded
            // image, then return to the saved position so chunk walking continues.
            if ((frameInfo.getScaleByte() & 0xFF) != 0) {
                long memPos = source.getPosition();
                source.setPosition(imageDataPosition);
                LosslessDecoder decoder2 = new LosslessDecoder(reader, frameInfo, imageFactory.getMemoryManager());
                frameInfo.setFrameWidth(image.getWidth());
                frameInfo.setFrameHeight(image.getHeight());
                decoder2.readTransformHeader(image);
                source.setPosition(memPos);
            }

            // Still-image headers take the decoded size; animated ones get the saved canvas size
            // back.
            if (!frameInfo.getHasAnimation()) {
                frameInfo.setFrameWidth(image.getWidth());
                frameInfo.setFrameHeight(image.getHeight());
            } else {
                frameInfo.setFrameWidth(width);
                frameInfo.setFrameHeight(height);
            }
        } finally {
            // The decoder is disposed even when decoding throws.
            codecDecoder.dispose();
        }
        reader.reset();
        frameFound = true;
    }

    private void readVp8Chunk()
    {
        if (!frameInfo.getHasAnimation()) {
            clearImage();
        }

        // Pads the size to even and computes the chunk end before decoding, e.g. 101 bytes
        // starting at position 20 end at 122.
        frameInfo.setChunkSize(frameInfo.getChunkSize() + (frameInfo.getChunkSize() & 1));
        long imageDataPos = source.getPosition() + frameInfo.getChunkSize();
        // This decoder reads from source directly rather than through reader.
        image = new LosslessDecoder(source, frameInfo, imageFactory.getMemoryManager()).decodeImage(image);
        if (!frameInfo.getHasAnimation()) {
            frameInfo.setFrameWidth(image.getWidth());
            frameInfo.setFrameHeight(image.getHeight());
        }

        // Seeks to the computed end whatever the decoder consumed, so the next header read starts
        // at the chunk boundary.
        source.setPosition(imageDataPos);
        reader.reset();
        frameFound = true;
    }

    private void readVp8xHeader()
    {
        // Reads the 4-byte flags field but decodes only its first byte; canvas width and height
        // follow as 24-bit values plus one, 10 bytes in all.
        byte[] flags = reader.readBytes(4);
        frameInfo.parseFlagsByte(flags[0]);
        frameInfo.setFrameWidth(reader.readUInt24() + 1);
        frameInfo.setFrameHeight(reader.readUInt24() + 1);
    }

    private void skipUnknownChunk()
    {
        // Records the declared size and seeks past it; alignChunk in hasNext evens out an odd
        // size.
        frameInfo.setUnknownChunkLength(frameInfo.getChunkSize());
        source.setPosition(source.getPosition() + frameInfo.getUnknownChunkLength());
    }

    private void skipIgnoredChunk()
    {
        frameInfo.setSkippedChunkLength(frameInfo.getChunkSize());
        source.setPosition(source.getPosition() + frameInfo.getSkippedChunkLength());
    }

    private void alignChunk()
    {
        long position = source.getPosition();
        if ((position % 2) == 1) {
            source.setPosition(position + 1);
        }
    }

    private void readRawChunk()
    {
        int length = frameInfo.getChunkSize();
        // Rejects negative sizes and sizes that run past the stream end, so a size of 500 with 300
        // bytes left throws instead of reading.
        if (length < 0 || length > source.getLength() - source.getPosition())
            throw new ErrorCause("Invalid ICCP chunk size");
        frameInfo.setDataLength(length);
        // dataLength and rawChunkData are set together, and the writer's ICC chunk relies on that
        // pairing.
        frameInfo.setRawChunkData(reader.readBytes(frameInfo.getDataLength()));
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Does not advance; hasNext has already read the frame.
        return getImage();
    }
}
