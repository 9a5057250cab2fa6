/*
 * Writes a WebP RIFF container to a DataStream, starting at the position the stream had at
 * construction. The chunk type is chosen from the ImageHeader flags and kept in frameInfo's
 * frameX. Callers run writeContainer to emit the file header and, for the extended layout, the
 * VP8X fields, ICC chunk and animation data. They then run writeImage to emit image data for the
 * chunk type frameX names, and finally updateRiffSize to rewrite the size word at startPosition +
 * 4 once the stream's final length is known.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.vp8writer.TextRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.vp8lwriter.PngFilterWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.vp8x.AnimationWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.vp8x.PixelEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.TileSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

public class WebpImageWriter {

    private final MemoryManager sink;
    private final DataStream stream;
    private final BinaryWriter writer;
    /**
     * Fixed offsets, including the size word that updateRiffSize rewrites, are taken relative to
     * this position.
     */
    private final long startPosition;
    private ImageHeader frameInfo;

    public WebpImageWriter(DataStream target, ImageHeader frameInfo, MemoryManager sink)
    {
        this.stream = target;
        this.startPosition = target.getPosition();
        this.writer = new BinaryWriter(this.stream);
        this.frameInfo = frameInfo;
        this.sink = sink;
    }

    public final MemoryManager getSink() {
        return sink;
    }

    public final ImageHeader getFrameInfo() {
        return frameInfo;
    }

    public final void setFrameInfo(ImageHeader frameInfo) {
        this.frameInfo = frameInfo;
    }

    public final void writeContainer()
    {
        // hasImageData selects VP8L and otherwise VP8; animation or an ICC profile overrides
        // either choice with VP8X.
        if (frameInfo.getHasImageData()) {
            frameInfo.setFrameX(1448097868); // "VP8L"
        } else {
            frameInfo.setFrameX(1448097824); // "VP8 "
        }
        if (frameInfo.getHasAnimation() || frameInfo.getHasIccProfile()) {
            frameInfo.setFrameX(1448097880); // "VP8X"
        }

        stream.setPosition(startPosition);
        writer.writeInt32(1179011410); // "RIFF" tag
        // The size written here is the stream length at this moment; updateRiffSize later
        // overwrites these same four bytes.
        writer.writeInt32(ByteUtils.reverseInt32((int)stream.getLength()));
        writer.writeInt32(1346520407); // "WEBP" tag

        if (frameInfo.getFrameX() == 1448097880) {
            writer.writeInt32(ByteUtils.reverseInt32(frameInfo.getFrameX()));
            // 10 is the size of the fields writeVp8lHeader writes next: 1 flags byte, 3 zero bytes
            // and two 3-byte dimensions.
            writer.writeInt32(10);
            writeVp8lHeader();
            writeAlphaChunk();

            // Animated output keeps frameX at VP8X so writeImage hands frames to AnimationWriter;
            // otherwise frameX is reset to the simple id so writeImage emits a plain image chunk
            // after the extended header.
            if (frameInfo.getHasAnimation()) {
                final AnimationWriter aw = new AnimationWriter(stream);
                aw.writeAnimation(frameInfo);
            } else if (frameInfo.getHasImageData()) {
                frameInfo.setFrameX(1448097868);
            } else {
                frameInfo.setFrameX(1448097824);
            }
        }
    }

    public final void writeImage(TileSource img)
    {
        switch (frameInfo.getFrameX()) {
            case 1448097824: // "VP8 "
                // The VP8 path uses the non-lossy clamp, which caps quality at 80.
                TextRenderer losslessWriter = new TextRenderer(stream, frameInfo.getClampedQuality(false), getSink());
                try {
                    losslessWriter.write(img.getSource(), frameInfo.getFrameWidth(), frameInfo.getFrameHeight());
                } finally {
                    losslessWriter.close();
                }
                break;
            case 1448097868: // "VP8L"
                // The VP8L path is configured as lossy, so quality may go up to 100.
                PixelEncoder result = new PixelEncoder(0);
                result.setLossy(true);
                result.setQuality(frameInfo.getClampedQuality(true));
                // Effort drops to 0 above 10,000,000 pixels, e.g. 4000 x 3000 = 12,000,000.
                final int area = frameInfo.getFrameHeight() * frameInfo.getFrameWidth();
                if (area > 10000000) {
                    // optimize for large files
                    result.setEffort(0);
                }
                PngFilterWriter lossyWriter = new PngFilterWriter(stream, result.getOutput(), getSink());
                try {
                    lossyWriter.write(img, frameInfo.getFrameWidth(), frameInfo.getFrameHeight());
                } finally {
                    lossyWriter.close();
                }
                break;
            case 1448097880: // "VP8X"
                AnimationWriter animationPart = new AnimationWriter(stream);
                animationPart.writeFrame(img, frameInfo);
                break;
            // Any other id writes nothing.
            default:
                break;
        }
    }

    public final void updateRiffSize()
    {
        stream.setPosition(startPosition + 4);
        // Subtracts the 8 bytes of the RIFF tag and size word, so a 1000-byte stream stores 992.
        writer.writeInt32((int)stream.getLength() - 8);
        // Leaves the stream at its end so further writes append.
        stream.setPosition(stream.getLength());
    }

    private void writeVp8lHeader()
    {
        // Mirrors readVp8xHeader: the flags byte comes first, then three zero bytes to fill the
        // 4-byte flags field.
        writer.writeBytes(new byte[]{frameInfo.getFlagsByte()});
        writer.writeBytes(new byte[]{0, 0, 0});
        // Dimensions are stored minus one, so a width of 100 writes 99; readVp8xHeader adds the
        // one back.
        final byte[] widthArr = IntBytes.toBytes24LE(frameInfo.getFrameWidth() - 1);
        writer.writeBytes(widthArr, 0, 3);
        final byte[] heightArr = IntBytes.toBytes24LE(frameInfo.getFrameHeight() - 1);
        writer.writeBytes(heightArr, 0, 3);
    }

    private void writeAlphaChunk()
    {
        byte[] buffer = frameInfo.getRawChunkData();
        // The ICC chunk is written only when the flag is set and profile bytes exist; its length
        // word and byte count both come from dataLength.
        if (frameInfo.getHasIccProfile() && buffer != null && buffer.length > 0) {
            writer.writeBytes(ByteUtils.toBytesBE(1229144912), 0, 4); // "ICCP"
            writer.writeInt32(frameInfo.getDataLength());
            writer.writeBytes(buffer, 0, frameInfo.getDataLength());
        }
    }
}
