/*
 * Decodes VP8 frames from a BitReader into ImageMatrix frames, and keeps the reference frames and
 * probability state that later frames rely on. decodeFrame first runs readFrameHeader. That reads
 * the frame tag and builds the bool-coded header decoder, then from it the segmentation, filter,
 * partition, dimension, quantizer and probability settings, and sizes the per-frame buffers and
 * the predictor. decodeFrame then picks the output frame, wires the last, golden and alt-ref
 * references, and walks the macroblock rows. decodeMbRow reads modes (or uses those read earlier
 * by reconstructFrame when there are several partitions), coefficient tokens, prediction and
 * residuals, and reconstructRow then filters that row. Rows share rowState, the motion vector
 * bounds, the sub-mode context arrays and the nonzero flags, so they must be decoded in order from
 * row 0.
 */
package com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.vp8;

import com.belvovio.parser.internal.shaded.engine.core.internal.exceptions.DecodeException;
import com.belvovio.parser.internal.shaded.engine.core.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.buffers.ItemBuffer;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.buffers.ItemBufferFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.numerics.BitMath;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteCachedBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.HexConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.vp8common.ImageMatrix;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.vp8common.LookupTables;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp.BitReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp.ByteUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp.ImageHeader;
import com.belvovio.parser.internal.shaded.engine.core.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.shaded.engine.core.internal.threading.PoolHelper;
import com.belvovio.parser.internal.shaded.engine.core.internal.threading.ResourceHandle;

import java.util.Arrays;

/**
 * Holds one decoder's cross-frame state; each decodeFrame call overwrites the per-frame fields and
 * reads only from the reader given at construction.
 */
public class Vp8Decoder implements Disposable {
    private final MemoryManager memoryManager;
    private final TextStyle blockTransform;
    /**
     * Token partitions; readPartitions fills only the first partitionCount entries, and row r
     * reads its tokens from entry r & (partitionCount - 1).
     */
    private final BoolDecoder[] partitions;
    private final FilterParams filterParams;
    /**
     * Frame slots indexed like a macroblock's reference value: slot 0 takes the output frame when
     * no target is given, and slots 1 to 3 receive the last, golden and alt-ref references copied
     * from references at the end of decodeFrame.
     */
    private final ImageMatrix[] frames;
    /**
     * Frames that findFreeFrame hands out; there is one more of them than there are frame slots.
     */
    private final ImageMatrix[] framePool;
    private final byte[] leftSubModes;
    private final UnicodeStringItem filterDeltas;
    /**
     * Rebuilt on each decoded frame from frames and the refresh settings, then copied back into
     * frames[1..3].
     */
    private final ImageMatrix[] references;
    /**
     * Entry 0 is the live set that every read uses; when a frame header says not to refresh, entry
     * 1 is pointed at the same object as entry 0.
     */
    private final TextRenderer[] probabilities;
    private final DequantFactors[] dequantFactors;
    /**
     * Counts inter macroblocks per reference, indexed by reference value minus one; copyRefBlock
     * compares these counts with the macroblock position.
     */
    private final int[] refFrameCounts;
    private final SegmentParams segmentation;
    /**
     * Only slots 2 and 3 are read, and only from inter frame headers.
     */
    private final byte[] signBias;
    private BitReader reader;
    private byte colorSpace;
    private ImageMatrix currentFrame;
    private boolean filterEnabled;
    private int height;
    private ImageHeader frameInfo;
    private byte[] topSubModes;
    private boolean keyFrame;
    private int lumaStride;
    /**
     * View of macroblocks starting at its element 1, used for indexing when there is a single
     * partition.
     */
    private ItemBuffer<DoubleArrayItem> macroblockView;
    /**
     * Per-macroblock mode data; with several partitions it is indexed in rows of mbCols + 1, so
     * index - 1 is the left neighbour, index - mbCols - 1 the one above and index - mbCols - 2 the
     * one above-left.
     */
    private ItemBuffer<DoubleArrayItem> macroblocks;
    private short mbRows;
    private boolean multiplePartitions;
    private boolean skipProbEnabled;
    private short mbCols;
    /**
     * Upper motion vector bound in quarter-pixel units, relative to the current macroblock: 64
     * units are one 16-pixel macroblock, so the bound starts one macroblock past the frame edge
     * and drops by 64 for each column or row stepped.
     */
    private final MotionVector mvMax;
    /**
     * Lower bound counterpart; it starts at -64, one macroblock before the frame edge.
     */
    private final MotionVector mvMin;
    private int partitionCount;
    private TextLine predictor;
    private ImageMatrix previousFrame;
    private byte profile;
    private BoolDecoder headerDecoder;
    /**
     * One 32-byte buffer per column plus one: bytes 0-15 hold a macroblock's unfiltered bottom
     * luma row and 16-31 its bottom U and V rows, saved by reconstructRow into slot column + 1.
     */
    private byte[][] edgeBuffers;
    /**
     * Nine nonzero flags per column carried down from the row above: 0-3 for the luma columns, 4-5
     * for U, 6-7 for V and 8 for the Y2 block.
     */
    private byte[][] topNonZero;
    /**
     * Frame slot the alt-ref reference is taken from, or -1 to keep frames[3]; key frames set it
     * to 0.
     */
    private int altRefSource;
    /**
     * Frame slot the golden reference is taken from, or -1 to keep frames[2]; key frames set it to
     * 0.
     */
    private int goldenSource;
    /**
     * Nonzero when the decoded frame becomes the new last reference; key frames set it without
     * reading a bit.
     */
    private int refreshLast;
    private int refreshProbs;
    private int chromaStride;
    private int width;
    /**
     * Row-level scratch (position, coefficients, nonzero counts and flags, filter modes),
     * recreated by setDimensions for each frame.
     */
    private MacroblockBuffer rowState;

    /**
     * Allocates the fixed-size tables, then lets setup create the frames and probability sets;
     * buffers that depend on frame size are made later, by readFrameHeader on each decodeFrame
     * call.
     */
    public Vp8Decoder(BitReader reader, ImageHeader frameInfo, MemoryManager memoryManager) {
        this.partitions = new BoolDecoder[8];
        this.filterParams = new FilterParams();
        this.frames = new ImageMatrix[4];
        this.framePool = new ImageMatrix[5];
        this.leftSubModes = new byte[4];
        this.filterDeltas = new UnicodeStringItem();
        this.references = new ImageMatrix[4];
        this.probabilities = new TextRenderer[2];
        this.dequantFactors = new DequantFactors[4];
        this.refFrameCounts = new int[3];
        this.segmentation = new SegmentParams();
        this.signBias = new byte[4];
        this.mvMax = MotionVector.zero();
        this.mvMin = MotionVector.zero();
        this.memoryManager = memoryManager;
        this.blockTransform = new TextStyle(memoryManager);
        this.currentFrame = new ImageMatrix(memoryManager);
        setup(frameInfo, reader);
    }

    /**
     * Packs a vector into one int: bytes 0 and 1 of x's encoding stay in place and bytes 0 and 1
     * of y's go to slots 2 and 3. A zero vector therefore packs to 0, and two vectors can be
     * compared by comparing their ints.
     */
    public static int packVector(MotionVector v) {
        byte[] x = IntBytes.toBytes(v.x);
        byte[] y = IntBytes.toBytes(v.y);
        x[2] = y[0];
        x[3] = y[1];
        return IntBytes.fromBytes(x, 0);
    }

    /**
     * Releases the macroblock buffers when they are disposable, plus the header and partition
     * decoders of the last decoded frame; before any frame is decoded partitionCount is 0, so no
     * partition is touched.
     */
    @Override
    public final void dispose() {
        if (TypeUtils.isInstance(this.macroblockView, Disposable.class)) {
            ((Disposable) this.macroblockView).dispose();
        }
        if (TypeUtils.isInstance(this.macroblocks, Disposable.class)) {
            ((Disposable) this.macroblocks).dispose();
        }
        if (this.headerDecoder != null) {
            this.headerDecoder.dispose();
        }
        for (int i = 0; i < this.partitionCount; i++) {
            this.partitions[i].dispose();
        }
    }

    /**
     * Decodes one frame whose data ends size bytes past the current position, or at the stream end
     * when size is 0; position 100 and size 500 put the end at 600. With a target the frame is
     * decoded into it; otherwise a free pool frame is taken and stored in slot 0.
     */
    public final ImageMatrix decodeFrame(long size, ImageMatrix target) {
        ImageMatrix frame;
        long length = this.reader.getStream().getLength();
        if (size != 0) {
            length = this.reader.getStream().getPosition() + size;
        }
        // Must run first: it reads every header field and sizes the buffers and strides used
        // below.
        readFrameHeader(length);
        // Kept so that after decoding it becomes previousFrame, the source of segment ids when the
        // segment map is not updated.
        ImageMatrix lastFrame = this.frames[0];
        if (target != null) {
            frame = target;
        } else {
            frame = findFreeFrame();
            this.frames[0] = frame;
        }
        // Strides are read only after setup, so they match the current dimensions.
        frame.setup(this.width, this.height, 1);
        this.lumaStride = frame.getStrides()[0];
        this.chromaStride = frame.getStrides()[1];
        // Inter frames need all three reference slots; otherwise the frame is rejected below.
        if (this.keyFrame || (this.frames[1] != null && this.frames[2] != null && this.frames[3] != null)) {
            // One byte per macroblock; 40 x 30 macroblocks give 1200 bytes.
            byte[] data = new byte[this.mbCols * this.mbRows];
            frame.setData(data);
            // A source of -1 keeps the existing slot; any other value takes the reference from
            // that frame slot.
            if (this.altRefSource != -1) {
                this.references[3] = this.frames[this.altRefSource];
            } else {
                this.references[3] = this.frames[3];
            }
            if (this.goldenSource != -1) {
                this.references[2] = this.frames[this.goldenSource];
            } else {
                this.references[2] = this.frames[2];
            }
            // When the new frame refreshes the last reference, it is used as slot 1 directly.
            if (this.refreshLast != 0) {
                this.references[1] = frame;
            } else {
                this.references[1] = this.frames[1];
            }
            // currentFrame still holds the previously decoded frame here; it is replaced below.
            this.references[0] = this.currentFrame;
            // Single-partition decoding reuses macroblockView, so its entries are filled with a
            // new DoubleArrayItem before each frame.
            if (!this.multiplePartitions) {
                BitMath.fill(this.macroblockView, new DoubleArrayItem(), true, this.mbRows * 2 - 1, this.mbCols);
            }
            // Key frames start every above sub-mode context at 2.
            if (!this.multiplePartitions && this.keyFrame) {
                Arrays.fill(this.topSubModes, (byte) 2);
            }
            // With several partitions decodeMbRow does not read modes, so they are all read here
            // with pass 1 before row decoding starts.
            if (this.multiplePartitions) {
                reconstructFrame(frame, this.previousFrame);
            }
            this.currentFrame = frame;
            this.previousFrame = lastFrame;
            // Vertical bounds restart for row 0; with 30 macroblock rows the upper bound is 29 *
            // 64 + 64 = 1920.
            this.mvMin.y = -64;
            this.mvMax.y = (this.mbRows - 1 << 6) + 64;
            decodeAllRows();
            // Publishes the new last, golden and alt-ref references for the next frame.
            System.arraycopy(this.references, 1, this.frames, 1, 3);
            return this.currentFrame;
        }
        throw new DecodeException("Discarding interframe without a prior keyframe!");
    }

    /**
     * Chooses where a golden or alt-ref reference comes from. A set flag gives slot 0. Otherwise a
     * 2-bit literal of 1 gives slot 1, 2 gives the other reference slot (3 when copyTarget is 2,
     * else 2), and any other value gives -1, which decodeFrame reads as keeping the current slot.
     */
    private int readPredictionMode(int flag, int copyTarget) {
        if (flag != 0) {
            return 0;
        }
        switch (this.headerDecoder.readLiteral(2)) {
            case 1:
                return 1;
            case 2:
                return copyTarget == 2 ? 3 : 2;
            default:
                return -1;
        }
    }

    /**
     * Saves the bottom pixel row of a macroblock: luma row 15 into bytes 0-15 and, unless
     * lumaOnly, chroma row 7 of U into 16-23 and of V into 24-31; the chroma offsets are not used
     * when lumaOnly is set.
     */
    private void copyNeighborPixels(byte[] buffer, int lumaOffset, int uOffset, int vOffset, boolean lumaOnly) {
        ByteCachedBuffer.copyBytes(this.currentFrame.getPlanes()[0], lumaOffset + 15L * this.lumaStride, buffer, 0L, 16L);
        if (!lumaOnly) {
            ByteCachedBuffer.copyBytes(this.currentFrame.getPlanes()[1], uOffset + 7L * this.chromaStride, buffer, 16L, 8L);
            ByteCachedBuffer.copyBytes(this.currentFrame.getPlanes()[2], vOffset + 7L * this.chromaStride, buffer, 24L, 8L);
        }
    }

    /**
     * Clamps each component into the current per-macroblock bounds; outVector is the macroblock's
     * own vector and inVector a candidate from a neighbour.
     */
    private void clampMv(MotionVector outVector, MotionVector inVector) {
        outVector.x = BitMath.clamp(inVector.x, this.mvMin.x, this.mvMax.x);
        outVector.y = BitMath.clamp(inVector.y, this.mvMin.y, this.mvMax.y);
    }

    /**
     * Reads the first end-of-block decision with slot 0 of the given position and context; a zero
     * bit means the block has no coefficients, so it returns 0 and leaves coeffs untouched.
     * Otherwise it returns the position after the last coefficient written, which callers use as
     * the block's count.
     */
    private static int decodeBlockTokens(BoolDecoder boolDecoder, short[] coeffs, byte[][][] probs, int start, int context,
            short[] dequant, byte[] zigzag) {
        byte[] contextProbs = probs[start][context];
        return boolDecoder.readBool(contextProbs[0] & 255) == 0 ? 0
                : decodeTokenSequence(boolDecoder, coeffs, probs, start, contextProbs, dequant, zigzag);
    }

    /**
     * Loops over coefficient positions until position 16, an end-of-block bit, or a zero run that
     * reaches 16. The first step skips the end-of-block read because decodeBlockTokens already
     * made it. Single-element arrays let decodeTokenStep move both the position and the
     * probability row. Coefficients at positions 0 and 2 followed by end-of-block return 3.
     */
    private static int decodeTokenSequence(BoolDecoder boolDecoder, short[] coeffs, byte[][][] probs, int index,
            byte[] currentProbs, short[] dequant, byte[] zigzag) {
        boolean first = true;
        do {
            if (first) {
                first = false;
                int[] indexRef = {index};
                byte[][] probsRef = {currentProbs};
                boolean decoded = decodeTokenStep(boolDecoder, coeffs, probs, indexRef, probsRef, dequant, zigzag);
                index = indexRef[0];
                currentProbs = probsRef[0];
                if (!decoded) {
                    break;
                }
            } else if (boolDecoder.readBool(currentProbs[0] & 255) == 0) {
                break;
            } else {
                int[] indexRef = {index};
                byte[][] probsRef = {currentProbs};
                boolean decoded = decodeTokenStep(boolDecoder, coeffs, probs, indexRef, probsRef, dequant, zigzag);
                index = indexRef[0];
                currentProbs = probsRef[0];
                if (!decoded) {
                    break;
                }
            }
            // Moves past the coefficient just stored; decodeTokenStep has already chosen that next
            // position's probability row.
            index++;
        } while (index < 16);
        return index;
    }

    /**
     * Decodes one nonzero coefficient. Each zero bit at slot 1 advances the position and switches
     * to context 0 of the next position; reaching 16 returns false with nothing written. The
     * magnitude tree then yields 1, 2-4, 5-6, 7-10 or a category value. The next context becomes 1
     * after a 1 and 2 after anything larger. The tables hold one row per position rather than per
     * band, so the position indexes them directly.
     */
    private static boolean decodeTokenStep(BoolDecoder boolDecoder, short[] coeffs, byte[][][] probs, int[] indexRef,
            byte[][] probsRef, short[] dequant, byte[] zigzag) {
        while (boolDecoder.readBool(probsRef[0][1] & 255) == 0) {
            indexRef[0] = indexRef[0] + 1;
            if (indexRef[0] == 16) {
                return false;
            }
            probsRef[0] = probs[indexRef[0]][0];
        }
        int value;
        if (boolDecoder.readBool(probsRef[0][2] & 255) == 0) {
            value = 1;
            // Position 15 has no following row, so the context switch is skipped there.
            if (indexRef[0] < probs.length - 1) {
                probsRef[0] = probs[indexRef[0] + 1][1];
            }
        } else {
            if (boolDecoder.readBool(probsRef[0][3] & 255) == 0) {
                value = boolDecoder.readBool(probsRef[0][4] & 255);
                if (value != 0) {
                    value += boolDecoder.readBit(probsRef[0][5] & 255) & 255;
                }
                // A zero bit at slot 4 gives 2; otherwise slot 5 adds 0 or 1 to give 3 or 4.
                value += 2;
            } else if (boolDecoder.readBool(probsRef[0][6] & 255) == 0) {
                if (boolDecoder.readBool(probsRef[0][7] & 255) == 0) {
                    value = 5 + (boolDecoder.readBit(LookupTables.CAT1_PROBS[0] & 255) & 255);
                } else {
                    value = 7 + ((boolDecoder.readBit(LookupTables.CAT2_PROBS[0] & 255) & 255) << 1)
                            + (boolDecoder.readBit(LookupTables.CAT2_PROBS[1] & 255) & 255);
                }
            } else {
                // Two bits select categories 0-3 with bases 3 + (8 << category), that is 11, 19,
                // 35 and 67, plus the extra bits read with that category's table.
                int high = boolDecoder.readBit(probsRef[0][8] & 255) & 255;
                int category = (high << 1) + (boolDecoder.readBit(probsRef[0][9 + high] & 255) & 255);
                value = 3 + (8 << category) + boolDecoder.readExtraBits(LookupTables.CAT3_TO_6_PROBS[category]);
            }
            if (indexRef[0] < probs.length - 1) {
                probsRef[0] = probs[indexRef[0] + 1][2];
            }
        }
        // The sign bit negates the magnitude; position 0 uses dequant[0] and later positions
        // dequant[1], and the result is stored at the zigzag-mapped index. Magnitude 2 with the
        // sign set at position 3 stores -2 * dequant[1] at coeffs[zigzag[3]].
        coeffs[zigzag[indexRef[0]] & 255] = (short) (((boolDecoder.readFlag() & 255) != 0 ? -value : value)
                * dequant[Base64.booleanToIndex(Boolean.valueOf(indexRef[0] != 0))]);
        return true;
    }

    /**
     * Reads the uncompressed frame tag and key-frame fields from the reader, then the bool-coded
     * first partition, storing every setting that row decoding needs; end is the stream position
     * where this frame's data stops.
     */
    private void readFrameHeader(long end) {
        // Bit 0 of the first tag value clear marks a key frame; bits 1-3 give the profile.
        this.keyFrame = (this.reader.peekBitValue(8, true) & 1) == 0;
        this.profile = (byte) (this.reader.peekBitValue(8, true) >> 1 & 7);
        this.reader.peekBitValue(8, true);
        short frameWidth = (short) this.frameInfo.getFrameWidth();
        short frameHeight = (short) this.frameInfo.getFrameHeight();
        // The 24-bit little-endian value shifted right by 5 is the header partition size; bytes
        // 0x00 0x10 0x00 give 4096 >> 5 = 128.
        int headerSize = ByteUtils.readUInt24LE(this.reader.readBytes(3)) >> 5;
        if ((this.profile & 255) > 3) {
            throw new DecodeException(StringUtils.concat(new String[]{"Unknown profile ", HexConverter.toHex(this.profile)}));
        }
        // Rejects a header that claims more bytes than remain before end.
        if (headerSize > end - this.reader.getStream().getPosition()) {
            throw new DecodeException("Header size larger than data provided");
        }
        if (this.keyFrame) {
            int startCode = ByteUtils.readUInt24LE(this.reader.readBytes(3));
            // key frame start code 0x9d 0x01 0x2a
            if (startCode != 2752925) {
                throw new DecodeException(StringUtils.concat(new String[]{"Invalid start code: ", GroupCodeFactory.toHex(startCode)}));
            }
            byte[] readBytes = this.reader.readBytes(4);
            // Only the low 14 bits of each field form the size; bytes 0x80 0x02 give a width of
            // 640.
            frameWidth = (short) (ByteUtils.readUInt16LE(new byte[]{readBytes[0], readBytes[1]}) & 0x3fff);
            frameHeight = (short) (ByteUtils.readUInt16LE(new byte[]{readBytes[2], readBytes[3]}) & 0x3fff);
            // Key frames reset both reference sources, the mode, sub-mode and token probabilities,
            // the segmentation update flags and the filter deltas.
            this.goldenSource = 0;
            this.altRefSource = 0;
            loadDefaultProbs();
            // Tables are cloned, so later header updates change only this decoder's copies and
            // never LookupTables.
            this.probabilities[0].setYModeProbs((byte[]) LookupTables.DEFAULT_YMODE_PROBS.clone());
            this.probabilities[0].setUvModeProbs((byte[]) LookupTables.DEFAULT_UV_MODE_PROBS.clone());
            byte[][] bModeProbs = new byte[LookupTables.KF_BMODE_PROBS.length][];
            this.probabilities[0].setBModeProbs(bModeProbs);
            for (int i = 0; i < LookupTables.KF_BMODE_PROBS.length; i++) {
                bModeProbs[i] = (byte[]) LookupTables.KF_BMODE_PROBS[i].clone();
            }
            this.segmentation.setUpdateMap(false);
            this.segmentation.setAbsoluteDelta(false);
            this.filterDeltas.setEnabled(false);
        }
        // Everything below, and all per-macroblock modes, is read from this header decoder.
        byte[] headerBytes = this.reader.readBytes(headerSize);
        this.headerDecoder = new BoolDecoder(headerBytes);
        if (this.keyFrame) {
            this.colorSpace = this.headerDecoder.readFlag();
            if ((this.colorSpace & 255) != 0) {
                throw new DecodeException("Unspecified colorspace");
            }
            // A second key-frame flag is read and not kept.
            this.headerDecoder.readFlag();
        }
        this.segmentation.setEnabled((this.headerDecoder.readFlag() & 255) != 0);
        if (this.segmentation.isEnabled()) {
            readSegmentation();
        } else {
            this.segmentation.setUpdateMap(false);
        }
        this.filterParams.setSimple((this.headerDecoder.readFlag() & 255) != 0);
        this.filterParams.setLevel((byte) this.headerDecoder.readLiteral(6));
        this.filterParams.setSharpness((byte) this.headerDecoder.readLiteral(3));
        this.filterDeltas.setEnabled((this.headerDecoder.readFlag() & 255) != 0);
        // Deltas are read only when both the enable flag and the update flag are set; otherwise
        // the earlier values stay.
        if (this.filterDeltas.isEnabled() && (this.headerDecoder.readFlag() & 255) != 0) {
            readFilterDeltas();
        }
        // The partition sizes follow the header partition in the stream, so this must come after
        // it has been read; it also sets partitionCount, which setDimensions uses.
        readPartitions(end);
        setDimensions(frameWidth, frameHeight);
        // Uses the segmentation values read above.
        readQuantizers();
        if (!this.keyFrame) {
            readRefIndices();
            this.signBias[2] = this.headerDecoder.readFlag();
            this.signBias[3] = this.headerDecoder.readFlag();
        }
        this.refreshProbs = this.headerDecoder.readFlag() & 255;
        // When probabilities are not refreshed, entry 1 is pointed at entry 0.
        if (this.refreshProbs == 0) {
            this.probabilities[1] = this.probabilities[0];
        }
        // The || short-circuits, so no bit is read on key frames.
        this.refreshLast = Base64.booleanToInt(Boolean.valueOf(this.keyFrame
                || (this.headerDecoder.readFlag() & 255) != 0));
        readCoeffProbs();
        this.skipProbEnabled = (this.headerDecoder.readFlag() & 255) != 0;
        if (this.skipProbEnabled) {
            this.probabilities[0].setProbSkip((byte) this.headerDecoder.readLiteral(8));
        }
        if (!this.keyFrame) {
            this.probabilities[0].setProbIntra((byte) this.headerDecoder.readLiteral(8));
            this.probabilities[0].setProbLast((byte) this.headerDecoder.readLiteral(8));
            this.probabilities[0].setProbGolden((byte) this.headerDecoder.readLiteral(8));
            // Reads 19 motion vector probabilities per component, the slots readMvComponent uses.
            readModeProbs(19);
        }
        // A zero level turns off filtering and the per-macroblock filter setup.
        this.filterEnabled = (this.filterParams.getLevel() & 255) != 0;
        // Rebuilt every frame because it takes the grid size, edge buffers and rowState created in
        // this frame's setDimensions.
        this.predictor = new TextLine(this.mbCols, this.mbRows, this.filterEnabled, this.frames, this.filterParams,
                this.profile & 255, this.edgeBuffers, this.blockTransform, this.rowState);
    }

    /**
     * Reads the 16 sub-block modes of a mode-4 macroblock. On key frames each mode is read with
     * the modes above and to the left as context, then becomes context for later blocks: block (1,
     * 2) sees top[2], set by block (0, 2), and left[1], set by block (1, 1). Pass 1 takes the
     * above context from the item above, which is copied in first; pass 0 uses topSubModes at 4 *
     * column. Inter frames read all 16 modes with fixed probabilities and update no context.
     */
    private void predictSubblocks(ItemBuffer<DoubleArrayItem> itemBuffer, int index, int column, int pass) {
        int subIndex = 0;
        if (pass == 1) {
            int aboveIndex = index - this.mbCols - 1;
            itemBuffer.get(index).copyFrom(itemBuffer.get(aboveIndex));
        }
        if (this.keyFrame) {
            byte[] left = this.leftSubModes;
            int topOffset = 0;
            byte[] top;
            if (pass == 1) {
                top = itemBuffer.get(index).getTopSubModes();
            } else {
                topOffset = 4 * column;
                top = this.topSubModes;
            }
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 4; col++) {
                    byte[] contextProbs = LookupTables.BMODE_CONTEXT_PROBS[top[topOffset + col] & 255][left[row] & 255];
                    itemBuffer.get(index).setSubMode(subIndex, (byte) this.headerDecoder.readTree(LookupTables.BMODE_TREE, contextProbs));
                    byte mode = itemBuffer.get(index).getSubModes()[subIndex];
                    top[topOffset + col] = mode;
                    left[row] = mode;
                    subIndex++;
                }
            }
        } else {
            for (int i = 0; i < 16; i++) {
                itemBuffer.get(index).setSubMode(i, (byte) this.headerDecoder.readTree(LookupTables.BMODE_TREE, LookupTables.BMODE_PROBS));
            }
        }
    }

    /**
     * Reads every coefficient block of one macroblock from its partition and records per-block
     * counts in rowState for addResiduals. topFlags are the column's flags from the row above and
     * leftFlags the row's running flags; both are updated in place.
     */
    private void readMbCoefficients(BoolDecoder boolDecoder, ItemBuffer<DoubleArrayItem> itemBuffer, int index,
            byte[] topFlags, byte[] leftFlags) {
        int firstCoeff = 0;
        int lumaType = 3;
        int total = 0;
        int segment = itemBuffer.get(index).getSegment() & 255;
        int dcOffset = 0;
        // Modes other than 4 and 7 carry a Y2 block, read first with type 1 and context from flag
        // 8. Its inverse transform fills the luma blocks, so luma tokens then start at position 1
        // with type 0; other modes read luma from position 0 with type 3.
        if (itemBuffer.get(index).getMode() != 4 && itemBuffer.get(index).getMode() != 7) {
            int context = (topFlags[8] & 255) + (leftFlags[8] & 255);
            int count = decodeBlockTokens(boolDecoder, this.rowState.getY2Coeffs(), this.probabilities[0].getCoeffProbs()[1], 0,
                    context, this.dequantFactors[segment].getY2(), LookupTables.ZIGZAG_ORDER);
            byte nonZero = Base64.booleanToByte(Boolean.valueOf(count != 0));
            topFlags[8] = nonZero;
            leftFlags[8] = nonZero;
            if (count != 0) {
                total += count;
                // With Y2 coefficients present, every luma count is raised by one, so a luma block
                // without tokens still gets its DC added as count 1.
                dcOffset = 1;
                if (count == 1) {
                    FilterParams.inverseTransformDcOnly(this.rowState.getBlockCoeffs(), this.rowState.getY2Coeffs());
                } else {
                    FilterParams.inverseTransform(this.rowState.getBlockCoeffs(), this.rowState.getY2Coeffs());
                }
            }
            firstCoeff = 1;
            lumaType = 0;
        }
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                // The context is the sum of the left and above flags, 0 to 2.
                int context = (leftFlags[row] & 255) + (topFlags[col] & 255);
                int count = decodeBlockTokens(boolDecoder, this.rowState.getBlockCoeffs()[row][col],
                        this.probabilities[0].getCoeffProbs()[lumaType], firstCoeff, context,
                        this.dequantFactors[segment].getY1(), this.probabilities[0].getZigzag());
                this.rowState.getNonZeroCounts()[row][col] = (byte) (count + dcOffset);
                leftFlags[row] = Base64.booleanToByte(Boolean.valueOf(count != 0));
                topFlags[col] = Base64.booleanToByte(Boolean.valueOf(count != 0));
                total += count;
            }
        }
        for (int block = 4; block < 6; block++) {
            for (int y = 0; y < 2; y++) {
                for (int x = 0; x < 2; x++) {
                    // Blocks 4 (U) and 5 (V) each have 2 x 2 sub-blocks, with flags at block + 2 *
                    // y and block + 2 * x; U uses flags 4-5 and V flags 6-7, so V with y = 1 uses
                    // left flag 7.
                    int context = (leftFlags[block + 2 * y] & 255) + (topFlags[block + 2 * x] & 255);
                    int count = decodeBlockTokens(boolDecoder, this.rowState.getBlockCoeffs()[block][(y << 1) + x],
                            this.probabilities[0].getCoeffProbs()[2], 0, context, this.dequantFactors[segment].getUv(),
                            this.probabilities[0].getZigzag());
                    this.rowState.getNonZeroCounts()[block][(y << 1) + x] = (byte) count;
                    topFlags[block + 2 * x] = Base64.booleanToByte(Boolean.valueOf(count != 0));
                    leftFlags[block + 2 * y] = Base64.booleanToByte(Boolean.valueOf(count != 0));
                    total += count;
                }
            }
        }
        // With no coefficient at all the macroblock is marked skipped, so decodeMbRow adds no
        // residual.
        if (total == 0) {
            itemBuffer.get(index).setSkipped(true);
        }
    }

    /**
     * Reads one macroblock's segment, skip flag, modes, reference and vectors from the header
     * decoder. mbIndex is the frame-wide macroblock number and previousIndex the matching index in
     * the previous frame, or -1 when there is none. pass is 0 when called per row and 1 when
     * called from reconstructFrame.
     */
    private void readMbPredictions(ImageMatrix imageMatrix, ItemBuffer<DoubleArrayItem> itemBuffer, int index, int column,
            int mbIndex, int previousIndex, int pass) {
        // When the map is updated, two bits give segment 2 * high + low, read with the three tree
        // probabilities that readSegmentation stored in yModeProbs; high 1 then low 0 gives
        // segment 2.
        if (this.segmentation.isUpdateMap()) {
            byte high = this.headerDecoder.readBit(this.probabilities[0].getYModeProbs()[0] & 255);
            imageMatrix.getSegmentIds()[mbIndex] = (byte) ((this.headerDecoder.readBit(
                    this.probabilities[0].getYModeProbs()[1 + (high & 255)] & 255) & 255) + 2 * (high & 255));
        } else if (this.segmentation.isEnabled()) {
            imageMatrix.getSegmentIds()[mbIndex] = previousIndex != -1 && this.previousFrame != null
                    && this.previousFrame.getSegmentIds() != null
                    ? this.previousFrame.getSegmentIds()[previousIndex]
                    : imageMatrix.getSegmentIds()[mbIndex];
        }
        itemBuffer.get(index).setSegment(imageMatrix.getSegmentIds()[mbIndex]);
        // Without a skip probability no bit is read, and the macroblock starts as not skipped.
        itemBuffer.get(index).setSkipped(((this.skipProbEnabled
                ? this.headerDecoder.readBit(this.probabilities[0].getProbSkip() & 255)
                : (byte) 0) & 255) != 0);
        if (this.keyFrame) {
            itemBuffer.get(index).setMode(this.headerDecoder.readTree(LookupTables.KF_YMODE_TREE, LookupTables.KF_YMODE_PROBS));
            if (itemBuffer.get(index).getMode() == 4) {
                predictSubblocks(itemBuffer, index, column, pass);
            } else {
                // replicate the implied sub-block mode into all four bytes
                int packedModes = (LookupTables.UV_PRED_FILL[itemBuffer.get(index).getMode()] & 255) * 16843009;
                // The implied mode is kept as the next row's above context: in the item when there
                // are several partitions, in topSubModes otherwise. All four bytes are equal, so
                // the byte order of the write does not matter.
                if (this.multiplePartitions) {
                    itemBuffer.get(index).setSubModes(packedModes);
                } else {
                    ByteUtils.writeInt32BE(this.topSubModes, packedModes, 4 * column);
                }
                ByteUtils.writeInt32BE(this.leftSubModes, packedModes, 0);
            }
            itemBuffer.get(index).setUvMode((byte) this.headerDecoder.readTree(LookupTables.KF_UV_MODE_TREE, LookupTables.UV_MODE_PROBS));
            itemBuffer.get(index).setRefFrame((byte) 0);
        } else if (this.headerDecoder.readBool(this.probabilities[0].getProbIntra() & 255) != 0) {
            if (this.headerDecoder.readBool(this.probabilities[0].getProbLast() & 255) != 0) {
                itemBuffer.get(index).setRefFrame((this.headerDecoder.readBit(this.probabilities[0].getProbGolden() & 255) & 255) != 0
                        ? (byte) 3 : (byte) 2);
            } else {
                itemBuffer.get(index).setRefFrame((byte) 1);
            }
            // Indexed by reference minus one and read by copyRefBlock.
            this.refFrameCounts[(itemBuffer.get(index).getRefFrame() & 255) - 1]++;
            readSplitMvs(itemBuffer, index, pass);
        } else {
            // Otherwise the macroblock is intra-coded in an inter frame, with reference 0,
            // partition 4 and a zero vector.
            itemBuffer.get(index).setMode(this.headerDecoder.readTree(LookupTables.INTER_MODE_TREE, this.probabilities[0].getInterModeProbs()));
            if (itemBuffer.get(index).getMode() == 4) {
                predictSubblocks(itemBuffer, index, column, pass);
            }
            itemBuffer.get(index).setUvMode((byte) this.headerDecoder.readTree(LookupTables.KF_UV_MODE_TREE,
                    this.probabilities[0].getInterUvModeProbs()));
            itemBuffer.get(index).setRefFrame((byte) 0);
            itemBuffer.get(index).setPartition(4);
            itemBuffer.get(index).setMv(0, MotionVector.zero());
        }
    }

    /**
     * Decodes one macroblock row, taking the row from rowState's position (row << 16). For each
     * column it reads modes when there is a single partition, then coefficients, prediction and
     * residuals, and computes the filter setup.
     */
    private void decodeMbRow() {
        int row = this.rowState.getPosition() >> 16;
        int mbIndex = row * this.mbCols;
        // partitionCount is a power of two, so rows cycle through the partitions; with 4
        // partitions row 6 uses partition 2.
        BoolDecoder boolDecoder = this.partitions[row & (this.partitionCount - 1)];
        // Start offsets of this row in the Y, U and V planes: 16 pixel rows of luma and 8 of
        // chroma per macroblock row.
        int[] offsets = new int[]{16 * row * this.lumaStride, 8 * row * this.chromaStride, 8 * row * this.chromaStride};
        ItemBuffer<DoubleArrayItem> itemBuffer;
        int index;
        if (this.multiplePartitions) {
            itemBuffer = this.macroblocks;
            index = (this.mbCols + 1) * (row + 1) + 1;
        } else {
            itemBuffer = this.macroblockView;
            // In the single-partition layout each row's slots are counted from the bottom, and the
            // slot before the first one is cleared so column 0 sees an empty left neighbour.
            index = (this.mbRows - row - 1) * 2;
            if (index > 0) {
                itemBuffer.set(index - 1, new DoubleArrayItem());
            }
            // every left sub-block mode starts as 2
            int packedModes = 33686018;
            this.leftSubModes[0] = (byte) (packedModes >> 24);
            this.leftSubModes[1] = (byte) (packedModes >> 16);
            this.leftSubModes[2] = (byte) (packedModes >> 8);
            this.leftSubModes[3] = (byte) packedModes;
        }
        // The left nonzero flags restart at each row.
        Arrays.fill(this.rowState.getNzFlags(), (byte) 0);
        // Horizontal bounds restart for column 0 and shift by 64 per column, so at column 3 the
        // lower bound is -256.
        this.mvMin.x = -64;
        this.mvMax.x = (this.mbCols - 1 << 6) + 64;
        int column = 0;
        while (column < this.mbCols) {
            MetricsHelper.copyBlock(this.currentFrame.getPlanes()[0], this.lumaStride, 4,
                    offsets[0] + (column & 3) * 4 * this.lumaStride + 64);
            MetricsHelper.copyBlock(this.currentFrame.getPlanes()[1], offsets[2] - offsets[1], 2,
                    offsets[1] + (column & 7) * this.chromaStride + 64);
            if (!this.multiplePartitions) {
                readMbPredictions(this.currentFrame, itemBuffer, index, column, mbIndex, mbIndex, 0);
            }
            copyRefBlock(itemBuffer, index, column, row, mbIndex, 1);
            // A skipped macroblock has no tokens in the partition, so nothing is read for it.
            if (!itemBuffer.get(index).isSkipped()) {
                readMbCoefficients(boolDecoder, itemBuffer, index, this.topNonZero[column], this.rowState.getNzFlags());
            }
            // Modes 0 to 4 are intra predictions; higher modes use a reference frame.
            if (itemBuffer.get(index).getMode() <= 4) {
                this.predictor.predictIntra(this.currentFrame, offsets, itemBuffer, index, column, row);
            } else {
                this.predictor.predictInter(this.currentFrame, offsets, itemBuffer, index, column, row);
            }
            copyRefBlock(itemBuffer, index, column, row, mbIndex, 2);
            if (!itemBuffer.get(index).isSkipped()) {
                addResiduals(offsets, itemBuffer, index);
            } else {
                BitMath.fill(this.rowState.getNzFlags(), (byte) 0, false, 0, 8);
                BitMath.fill(this.topNonZero[column], (byte) 0, false, 0, 8);
                if (itemBuffer.get(index).getMode() != 4 && itemBuffer.get(index).getMode() != 7) {
                    this.rowState.getNzFlags()[8] = 0;
                    this.topNonZero[column][8] = 0;
                }
            }
            // Filter parameters are computed per column here and applied by reconstructRow once
            // the whole row is decoded.
            if (this.filterEnabled) {
                readLumaMode(itemBuffer, index, this.rowState.getModes()[column]);
            }
            copyRefBlock(itemBuffer, index, column, row, mbIndex, 3);
            offsets[0] += 16;
            offsets[1] += 8;
            offsets[2] += 8;
            this.mvMin.x -= 64;
            this.mvMax.x -= 64;
            column++;
            mbIndex++;
            index++;
        }
    }

    /**
     * Decodes rows 0 to mbRows - 1 in order, filtering each row right after it is decoded and
     * before the next row starts.
     */
    private void decodeAllRows() {
        ResourceHandle current = PoolHelper.current();
        int row = 0;
        while (row < this.mbRows) {
            // Cancellation is checked on rows 0, 100, 200 and so on, and raises ImageException2.
            if (row % 100 == 0 && current.isCancelled()) {
                throw new ImageException2("The operation has been interrupted.");
            }
            this.rowState.setPosition(row << 16);
            decodeMbRow();
            if (this.filterEnabled) {
                reconstructRow();
            }
            // Vertical bounds shift by one macroblock per row, keeping them relative to the
            // current row.
            this.mvMin.y -= 64;
            this.mvMax.y -= 64;
            row++;
        }
    }

    /**
     * Reads the prediction data of every macroblock with pass 1 before any coefficients are
     * decoded; only modes are read here and no pixels are produced. It repeats the bound
     * bookkeeping of decodeAllRows because readSplitMvs clamps against those bounds.
     */
    private void reconstructFrame(ImageMatrix imageMatrix, ImageMatrix previous) {
        ResourceHandle current = PoolHelper.current();
        this.mvMin.y = -64;
        this.mvMax.y = (short) ((this.mbRows - 1 << 6) + 64);
        ItemBuffer<DoubleArrayItem> itemBuffer = this.macroblocks;
        for (int row = 0; row < this.mbRows; row++) {
            if (row % 100 == 0 && current.isCancelled()) {
                throw new ImageException2("The operation has been interrupted.");
            }
            // Bordered layout in rows of mbCols + 1, so index - 1 is the left item and index -
            // mbCols - 1 the item above.
            int index = (this.mbCols + 1) * (row + 1) + 1;
            int mbIndex = row * this.mbCols;
            // The left sub-mode context restarts at 2 for each row; all four bytes are equal, so
            // byte order does not matter.
            byte[] modeBytes = IntBytes.toBytes(33686018);
            this.leftSubModes[0] = modeBytes[0];
            this.leftSubModes[1] = modeBytes[1];
            this.leftSubModes[2] = modeBytes[2];
            this.leftSubModes[3] = modeBytes[3];
            this.mvMin.x = -64;
            this.mvMax.x = (this.mbCols - 1 << 6) + 64;
            int column = 0;
            while (column < this.mbCols) {
                // Items above row 0 are border slots; they get sub-modes of 2 to serve as context.
                if (row == 0) {
                    itemBuffer.get(index - this.mbCols - 1).setSubModes(33686018);
                }
                // The previous frame's segment ids are used only when a previous frame exists.
                readMbPredictions(imageMatrix, itemBuffer, index, column, mbIndex, previous != null ? mbIndex : -1, 1);
                this.mvMin.x -= 64;
                this.mvMax.x -= 64;
                column++;
                mbIndex++;
                index++;
            }
            this.mvMin.y -= 64;
            this.mvMax.y -= 64;
        }
    }

    /**
     * Reads an inter macroblock's mode and vector. Up to three distinct nonzero vectors from the
     * above, left and above-left neighbours are gathered with weights, and the weights choose the
     * probabilities for each decision. The result is mode 5 with a zero vector, mode 6 with the
     * nearest, next or best candidate, mode 6 with a delta added to the best one, or mode 7 with
     * split vectors.
     */
    private void readSplitMvs(ItemBuffer<DoubleArrayItem> itemBuffer, int index, int pass) {
        DoubleArrayItem[] neighbors = new DoubleArrayItem[]{null, itemBuffer.get(index - 1), null};
        int nearCount = 0;
        MotionVector[] nearVectors = (MotionVector[]) ArrayHelper2.toJavaArray(
                ArrayHelper2.newArray(TypeUtils.typeOf(MotionVector.class), 4));
        byte[] weights = new byte[4];
        // Pass 0 uses the single-partition layout, where the item above sits two slots after index
        // and the one above-left one slot after; pass 1 uses the bordered layout.
        if (pass == 0) {
            neighbors[0] = itemBuffer.get(index + 2);
            neighbors[2] = itemBuffer.get(index + 1);
        } else {
            neighbors[0] = itemBuffer.get(index - this.mbCols - 1);
            neighbors[2] = itemBuffer.get(index - this.mbCols - 2);
        }
        MotionVector.zero().copyTo(nearVectors[0]);
        MotionVector.zero().copyTo(nearVectors[1]);
        MotionVector.zero().copyTo(nearVectors[2]);
        // Neighbours are scanned above, left, then above-left. If above and left both hold (4, 0),
        // they form one candidate with weight 4.
        nearCount = updateNzContext(0, neighbors, nearVectors, nearCount, weights);
        nearCount = updateNzContext(1, neighbors, nearVectors, nearCount, weights);
        updateNzContext(2, neighbors, nearVectors, nearCount, weights);
        itemBuffer.get(index).setPartition(4);
        if (this.headerDecoder.readBool(LookupTables.MV_REF_PROBS[weights[0] & 255][0]) != 0) {
            itemBuffer.get(index).setMode(6);
            // A third candidate equal to the first adds one to the first's weight; then the
            // heavier of candidates 1 and 2 is moved into slot 1.
            if ((weights[3] & 255) != 0 && MotionVector.sameAs(nearVectors[1], nearVectors[3])) {
                weights[1] = (byte) ((weights[1] & 255) + 1);
            }
            if ((weights[2] & 255) > (weights[1] & 255)) {
                byte weight = weights[1];
                weights[1] = weights[2];
                weights[2] = weight;
                MotionVector motionVector = nearVectors[1];
                nearVectors[1] = nearVectors[2];
                nearVectors[2] = motionVector;
            }
            if (this.headerDecoder.readBool(LookupTables.MV_REF_PROBS[weights[1] & 255][1]) != 0) {
                if (this.headerDecoder.readBool(LookupTables.MV_REF_PROBS[weights[2] & 255][2]) != 0) {
                    // The best candidate is candidate 1 when its weight is at least weights[0],
                    // the zero-vector weight; otherwise it is the zero vector in slot 0. Either is
                    // clamped to the bounds.
                    clampMv(itemBuffer.get(index).getMv(),
                            nearVectors[0 + Base64.booleanToInt(Boolean.valueOf((weights[1] & 255) >= (weights[0] & 255)))]);
                    // Split context: left and above neighbours in mode 7 add 2 each and above-left
                    // adds 1, giving 0 to 5.
                    weights[3] = (byte) ((Base64.booleanToInt(Boolean.valueOf(neighbors[1].getMode() == 7))
                            + Base64.booleanToInt(Boolean.valueOf(neighbors[0].getMode() == 7))) * 2
                            + Base64.booleanToInt(Boolean.valueOf(neighbors[2].getMode() == 7)));
                    if (this.headerDecoder.readBool(LookupTables.MV_REF_PROBS[weights[3] & 255][3]) != 0) {
                        itemBuffer.get(index).setMode(7);
                        // In split mode the macroblock vector is that of the last partition;
                        // readSubblockModes returns the partition count.
                        itemBuffer.get(index).setMv(itemBuffer.get(index).getMvs()[readSubblockModes(itemBuffer, index, pass) - 1]);
                    } else {
                        // A new vector is the clamped best candidate plus a delta, row component
                        // first, then column.
                        int y = itemBuffer.get(index).getMv().y + readMvComponent(0);
                        int x = itemBuffer.get(index).getMv().x + readMvComponent(1);
                        itemBuffer.get(index).setMv(new MotionVector(x, y));
                        itemBuffer.get(index).setMv(0, itemBuffer.get(index).getMv());
                    }
                } else {
                    // Next candidate, clamped.
                    clampMv(itemBuffer.get(index).getMv(), nearVectors[2]);
                    itemBuffer.get(index).setMv(0, itemBuffer.get(index).getMv());
                }
            } else {
                // Nearest candidate, clamped.
                clampMv(itemBuffer.get(index).getMv(), nearVectors[1]);
                itemBuffer.get(index).setMv(0, itemBuffer.get(index).getMv());
            }
        } else {
            itemBuffer.get(index).setMode(5);
            itemBuffer.get(index).setMv(MotionVector.zero());
            itemBuffer.get(index).setMv(0, itemBuffer.get(index).getMv());
        }
    }

    /**
     * Reads a split macroblock's partitioning and one vector per partition, and returns the
     * partition count. Tree bits give partitioning 3, 2, or 0 or 1, and SPLIT_COUNTS gives the
     * number of partitions. For each partition, the packed vectors of its first block's left and
     * above neighbours choose the probabilities. Each vector then copies the left one, copies the
     * above one, is zero, or is the macroblock vector plus a delta.
     */
    private int readSubblockModes(ItemBuffer<DoubleArrayItem> itemBuffer, int index, int pass) {
        DoubleArrayItem leftItem = itemBuffer.get(index - 1);
        byte[] leftContext = LookupTables.SPLIT_CONTEXT[leftItem.getPartition()];
        MotionVector[] leftMvs = leftItem.getMvs();
        MotionVector[] mvs = itemBuffer.get(index).getMvs();
        DoubleArrayItem aboveItem = pass == 0 ? itemBuffer.get(index + 2) : itemBuffer.get(index - this.mbCols - 1);
        byte[] aboveContext = LookupTables.SPLIT_CONTEXT[aboveItem.getPartition()];
        MotionVector[] aboveMvs = aboveItem.getMvs();
        int partition;
        if (this.headerDecoder.readBool(LookupTables.SPLIT_PROBS[0] & 255) != 0) {
            if (this.headerDecoder.readBool(LookupTables.SPLIT_PROBS[1] & 255) != 0) {
                partition = 0 + (this.headerDecoder.readBit(LookupTables.SPLIT_PROBS[2] & 255) & 255);
            } else {
                partition = 2;
            }
        } else {
            partition = 3;
        }
        int count = LookupTables.SPLIT_COUNTS[partition] & 255;
        byte[] context = LookupTables.SPLIT_CONTEXT[partition];
        byte[] indices = LookupTables.SPLIT_INDICES[partition];
        itemBuffer.get(index).setPartition(partition);
        for (int i = 0; i < count; i++) {
            int block = indices[i] & 255;
            // A block in column 0 (block & 3 == 0) takes the left macroblock's block in the same
            // row, block + 3; other blocks take block - 1 of this macroblock.
            int leftPacked = packVector((block & 3) == 0 ? leftMvs[leftContext[block + 3] & 255] : mvs[context[block - 1] & 255]);
            // A block in the top row takes the above macroblock's bottom-row block, block + 12;
            // others take block - 4.
            int abovePacked = packVector(block <= 3 ? aboveMvs[aboveContext[block + 12] & 255] : mvs[context[block - 4] & 255]);
            byte[] probs = selectMvContext(leftPacked, abovePacked);
            if (this.headerDecoder.readBool(probs[0] & 255) != 0) {
                if (this.headerDecoder.readBool(probs[1] & 255) != 0) {
                    if (this.headerDecoder.readBool(probs[2] & 255) != 0) {
                        int y = itemBuffer.get(index).getMv().y + readMvComponent(0);
                        int x = itemBuffer.get(index).getMv().x + readMvComponent(1);
                        itemBuffer.get(index).setMv(i, new MotionVector(x, y));
                    } else {
                        itemBuffer.get(index).setMv(i, MotionVector.zero());
                    }
                } else {
                    unpackVector(itemBuffer.get(index).getMvs()[i], abovePacked);
                }
            } else {
                unpackVector(itemBuffer.get(index).getMvs()[i], leftPacked);
            }
        }
        return count;
    }

    /**
     * Computes one macroblock's loop filter level, interior limit and inner-edge flag into its
     * MacroblockMode.
     */
    private void readLumaMode(ItemBuffer<DoubleArrayItem> itemBuffer, int index, MacroblockMode macroblockMode) {
        int level;
        // With segmentation, the segment's level is used as is in absolute mode, or added to the
        // frame level in delta mode.
        if (this.segmentation.isEnabled()) {
            level = this.segmentation.getFilterLevels()[itemBuffer.get(index).getSegment() & 255];
            if (!this.segmentation.isAbsoluteDelta()) {
                level += this.filterParams.getLevel() & 255;
            }
        } else {
            level = this.filterParams.getLevel() & 255;
        }
        // Deltas are looked up directly by reference value and by macroblock mode.
        if (this.filterDeltas.isEnabled()) {
            level = level + this.filterDeltas.getRefDeltas()[itemBuffer.get(index).getRefFrame() & 255]
                    + this.filterDeltas.getModeDeltas()[itemBuffer.get(index).getMode()];
        }
        int clampedLevel = (int) ByteUtils.clampToBits(level, 6);
        int limit = clampedLevel;
        // Sharpness shifts the limit down by (sharpness + 3) >> 2: by 1 for sharpness 1 to 4, by 2
        // for 5 to 7.
        if ((this.filterParams.getSharpness() & 255) != 0) {
            limit = BitMath.clampBits(limit >> ((this.filterParams.getSharpness() & 255) + 3 >> 2),
                    9 - (this.filterParams.getSharpness() & 255));
        }
        int interiorLimit = BitMath.roundShift(limit, 1);
        macroblockMode.setLevel((byte) clampedLevel);
        macroblockMode.setLimit((byte) interiorLimit);
        // Inner edges are filtered when the macroblock has coefficients or has mode 4 or 7.
        macroblockMode.setFilterInner(Base64.booleanToByte(Boolean.valueOf(!itemBuffer.get(index).isSkipped()
                || itemBuffer.get(index).getMode() == 4 || itemBuffer.get(index).getMode() == 7)));
    }

    /**
     * Filters each macroblock of the row just decoded, first saving its unfiltered bottom pixels
     * into edgeBuffers[column + 1].
     */
    private void reconstructRow() {
        int row = this.rowState.getPosition() >> 16;
        int[] offsets = {16 * row * this.lumaStride, 8 * row * this.chromaStride, 8 * row * this.chromaStride};
        int index;
        if (this.multiplePartitions) {
            index = (this.mbCols + 1) * (row + 1) + 1;
        } else {
            index = (this.mbRows - row - 1) * 2;
        }
        int column = 0;
        while (column < this.mbCols) {
            MacroblockMode macroblockMode = this.rowState.getModes()[column];
            // The simple filter touches only luma, so only luma is saved.
            if (this.filterParams.isSimple()) {
                copyNeighborPixels(this.edgeBuffers[column + 1], offsets[0], -1, -1, true);
            } else {
                copyNeighborPixels(this.edgeBuffers[column + 1], offsets[0], offsets[1], offsets[2], false);
            }
            if (this.filterParams.isSimple()) {
                FilterParams.filterSimple(this.currentFrame, offsets[0], macroblockMode, column, row);
            } else {
                FilterParams.filterNormal(this.currentFrame, offsets, macroblockMode, column, row, this.keyFrame);
            }
            offsets[0] += 16;
            offsets[1] += 8;
            offsets[2] += 8;
            column++;
            index++;
        }
    }

    /**
     * Returns the first pool frame not held in any of the four frame slots; setup creates the five
     * pool frames as distinct objects, so at least one is free.
     */
    private ImageMatrix findFreeFrame() {
        ImageMatrix frame = null;
        int i;
        for (i = 0; i < 5; i++) {
            if (this.framePool[i] != this.frames[0] && this.framePool[i] != this.frames[1]
                    && this.framePool[i] != this.frames[2] && this.framePool[i] != this.frames[3]) {
                frame = this.framePool[i];
                break;
            }
        }
        if (i != 5 && frame != null) {
            return frame;
        }
        throw new DecodeException("Ran out of free frames!");
    }

    /**
     * Builds DC and AC dequantization factors for each of the four segments. Index 0 is the DC
     * factor used at coefficient position 0, and index 1 the AC factor for later positions. A
     * segment's index is its own value in absolute mode, or the base plus that value in delta
     * mode, and each table index is clamped to 7 bits before lookup.
     */
    private void readQuantizers() {
        int baseIndex = this.headerDecoder.readLiteral(7);
        int yDcDelta = this.headerDecoder.readSigned(4);
        int y2DcDelta = this.headerDecoder.readSigned(4);
        int y2AcDelta = this.headerDecoder.readSigned(4);
        int uvDcDelta = this.headerDecoder.readSigned(4);
        int uvAcDelta = this.headerDecoder.readSigned(4);
        for (int i = 0; i < 4; i++) {
            int quantIndex;
            if (this.segmentation.isEnabled()) {
                quantIndex = this.segmentation.getQuantizers()[i];
                if (!this.segmentation.isAbsoluteDelta()) {
                    quantIndex += baseIndex;
                }
            } else {
                quantIndex = baseIndex;
            }
            // A base of 50 and a luma DC delta of -3 give DC_QUANT[47].
            this.dequantFactors[i].getY1()[0] = (short) (LookupTables.DC_QUANT[(int) ByteUtils.clampToBits(quantIndex + yDcDelta, 7)] & 255);
            this.dequantFactors[i].getY1()[1] = LookupTables.AC_QUANT[(int) ByteUtils.clampToBits(quantIndex, 7)];
            // The Y2 DC factor is the table value doubled.
            this.dequantFactors[i].getY2()[0] = (short) ((LookupTables.DC_QUANT[(int) ByteUtils.clampToBits(quantIndex + y2DcDelta, 7)] & 255) * 2);
            this.dequantFactors[i].getY2()[1] = (short) (LookupTables.AC_QUANT[(int) ByteUtils.clampToBits(quantIndex + y2AcDelta, 7)] * 101581 >> 16);
            this.dequantFactors[i].getUv()[0] = (short) (LookupTables.DC_QUANT[(int) ByteUtils.clampToBits(quantIndex + uvDcDelta, 7)] & 255);
            this.dequantFactors[i].getUv()[1] = LookupTables.AC_QUANT[(int) ByteUtils.clampToBits(quantIndex + uvAcDelta, 7)];
            this.dequantFactors[i].getY2()[1] = (short) BitMath.roundShift(this.dequantFactors[i].getY2()[1], 8);
            this.dequantFactors[i].getUv()[0] = (short) BitMath.clampBits(this.dequantFactors[i].getUv()[0], 132);
        }
    }

    /**
     * Chooses the split-vector probabilities from the packed left and above vectors: 4 when they
     * are equal and zero, 3 when equal and nonzero, 2 when only above is zero, 1 when only left is
     * zero, and 0 when both are nonzero and differ.
     */
    private static byte[] selectMvContext(int left, int above) {
        int context;
        if (left == above) {
            context = 4 - Base64.booleanToInt(Boolean.valueOf(left != 0));
        } else if (above == 0) {
            context = 2;
        } else {
            context = 1 - Base64.booleanToInt(Boolean.valueOf(left != 0));
        }
        return LookupTables.SUB_MV_REF_PROBS[context];
    }

    /**
     * Adds the inverse-transformed residuals to the predicted pixels; luma is handled here only
     * for modes other than 4. Each group's four counts are read as one int, whose low byte is
     * taken as the current block and then shifted away. A count of 1 adds DC only, a count above 1
     * adds the full transform, 0 adds nothing, and the loop stops once the remaining counts are
     * zero.
     */
    private void addResiduals(int[] offsets, ItemBuffer<DoubleArrayItem> itemBuffer, int index) {
        if (itemBuffer.get(index).getMode() != 4) {
            int offset = offsets[0];
            for (int row = 0; row < 4; row++) {
                int counts = ByteUtils.toInt32(this.rowState.getNonZeroCounts()[row]);
                if (counts != 0) {
                    // some block of the row has more than a DC coefficient
                    if ((counts & 0xfefefefe) != 0) {
                        int col = 0;
                        while (true) {
                            if (col >= 4) {
                                break;
                            }
                            if (((byte) counts & 255) == 1) {
                                TextStyle.addDcOnly(this.currentFrame.getPlanes()[0], offset + 4 * col,
                                        this.rowState.getBlockCoeffs()[row][col], this.lumaStride);
                            } else if (((byte) counts & 255) > 1) {
                                TextStyle.addInverseTransform(this.currentFrame.getPlanes()[0], offset + 4 * col,
                                        this.rowState.getBlockCoeffs()[row][col], this.lumaStride);
                            }
                            counts >>= 8;
                            if (counts == 0) {
                                break;
                            }
                            col++;
                        }
                    } else {
                        // Every count here is 0 or 1, so the whole row of four blocks takes the
                        // DC-only path.
                        TextStyle.addDcOnlyRow(this.currentFrame.getPlanes()[0], offset, this.rowState.getBlockCoeffs()[row], this.lumaStride);
                    }
                }
                offset += 4 * this.lumaStride;
            }
        }
        // U, then V, each a 2 x 2 group of 4 x 4 blocks.
        for (int plane = 0; plane < 2; plane++) {
            int done = 0;
            int counts = ByteUtils.toInt32(this.rowState.getNonZeroCounts()[4 + plane]);
            if (counts != 0) {
                int offset = offsets[1 + plane];
                if ((counts & 0xfefefefe) != 0) {
                    for (int y = 0; y < 2; y++) {
                        for (int x = 0; x < 2; x++) {
                            if (((byte) counts & 255) == 1) {
                                TextStyle.addDcOnly(this.currentFrame.getPlanes()[1 + plane], offset + 4 * x,
                                        this.rowState.getBlockCoeffs()[4 + plane][(y << 1) + x], this.chromaStride);
                            } else if (((byte) counts & 255) > 1) {
                                TextStyle.addInverseTransform(this.currentFrame.getPlanes()[1 + plane], offset + 4 * x,
                                        this.rowState.getBlockCoeffs()[4 + plane][(y << 1) + x], this.chromaStride);
                            }
                            counts >>= 8;
                            if (counts == 0) {
                                done = 1;
                                break;
                            }
                        }
                        // done leaves both loops once no counts remain.
                        if (done != 0) {
                            break;
                        }
                        offset += 4 * this.chromaStride;
                    }
                    // Skips the DC-only quad path, which is meant for groups whose counts are all
                    // 0 or 1.
                    continue;
                }
                TextStyle.addDcOnlyQuad(this.currentFrame.getPlanes()[1 + plane], offset,
                        this.rowState.getBlockCoeffs()[4 + plane], this.chromaStride);
            }
        }
    }

    /**
     * Adds one neighbour to the candidate list for readSplitMvs and returns the new count. Intra
     * neighbours (reference 0) add nothing, and a zero vector adds to weights[0]. A nonzero vector
     * opens a new candidate when it comes from the first neighbour or differs from the latest
     * candidate; its weight grows by 2 for above and left, and by 1 for above-left.
     */
    private static int updateNzContext(int neighbor, DoubleArrayItem[] neighbors, MotionVector[] nearVectors, int count,
            byte[] weights) {
        DoubleArrayItem item = neighbors[neighbor];
        if ((item.getRefFrame() & 255) != 0) {
            MotionVector vector = item.getMv().copy();
            if (MotionVector.differs(vector, MotionVector.zero())) {
                if (neighbor == 0 || MotionVector.differs(vector, nearVectors[count])) {
                    count++;
                    vector.copyTo(nearVectors[count]);
                }
                weights[count] = (byte) ((weights[count] & 255)
                        + ((byte) (1 + (Base64.booleanToByte(Boolean.valueOf(neighbor != 2)) & 255)) & 255));
            } else {
                weights[0] = (byte) ((weights[0] & 255)
                        + ((byte) (1 + (Base64.booleanToByte(Boolean.valueOf(neighbor != 2)) & 255)) & 255));
            }
        }
        return count;
    }

    /**
     * Reads whether the segment map is updated and, when the data flag is set, absolute or delta
     * mode with four signed 7-bit quantizer values and four signed 6-bit filter levels.
     */
    private void readSegmentation() {
        this.segmentation.setUpdateMap((this.headerDecoder.readFlag() & 255) != 0);
        if ((this.headerDecoder.readFlag() & 255) != 0) {
            this.segmentation.setAbsoluteDelta((this.headerDecoder.readFlag() & 255) != 0);
            for (int i = 0; i < 4; i++) {
                this.segmentation.getQuantizers()[i] = (byte) this.headerDecoder.readSigned(7);
            }
            for (int i = 0; i < 4; i++) {
                this.segmentation.getFilterLevels()[i] = (byte) this.headerDecoder.readSigned(6);
            }
        }
        // The three segment-tree probabilities default to 255 when not sent; they are kept in
        // yModeProbs[0..2], where readMbPredictions reads them.
        if (this.segmentation.isUpdateMap()) {
            for (int i = 0; i < 3; i++) {
                this.probabilities[0].getYModeProbs()[i] = (byte) ((this.headerDecoder.readFlag() & 255) != 0
                        ? this.headerDecoder.readLiteral(8) : 255);
            }
        }
    }

    /**
     * Acts only while the count for this reference exceeds mbIndex >> 5, so macroblock 100 needs a
     * count above 3. The vector is turned from quarter pixels into pixels by >> 2 and placed at
     * the macroblock's position, with chroma at half that.
     */
    private void copyRefBlock(ItemBuffer<DoubleArrayItem> itemBuffer, int index, int column, int row, int mbIndex,
            int reference) {
        if (this.refFrameCounts[reference - 1] > mbIndex >> 5) {
            int blockX = column << 4;
            int blockY = row << 4;
            int x = (itemBuffer.get(index).getMv().x >> 2) + blockX + 8;
            int y = (itemBuffer.get(index).getMv().y >> 2) + blockY;
            ByteAccessor[] planes = this.frames[reference].getPlanes();
            int lumaOffset = x + (y + (column & 3) * 4) * this.lumaStride + 64;
            MetricsHelper.copyBlock(planes[0], this.lumaStride, 4, lumaOffset);
            int chromaOffset = (x >> 1) + ((y >> 1) + (column & 7)) * this.chromaStride + 64;
            MetricsHelper.copyBlock(planes[1], planes[2].getLength() - planes[1].getLength(), 2, chromaOffset);
        }
    }

    /**
     * Reads one vector component (0 row, 1 column) from its 19 probabilities. The short form is a
     * 3-bit tree giving 0 to 7. The long form reads bits 0 to 2, then bits 9 down to 4, then bit
     * 3; bit 3 is read only when a higher bit is set and is otherwise taken as 1, so the long form
     * never yields values below 8. A sign bit is read only for nonzero values.
     */
    private int readMvComponent(int component) {
        byte[] probs = this.probabilities[0].getMvProbs()[component];
        int value = 0;
        if (this.headerDecoder.readBool(probs[0] & 255) != 0) {
            for (int bit = 0; bit < 3; bit++) {
                value += (this.headerDecoder.readBit(probs[9 + bit] & 255) & 255) << bit;
            }
            for (int bit = 9; bit > 3; bit--) {
                value += (this.headerDecoder.readBit(probs[9 + bit] & 255) & 255) << bit;
            }
            if ((value & 0xfff0) == 0 || (this.headerDecoder.readBit(probs[12] & 255) & 255) != 0) {
                value += 8;
            }
        } else {
            int treeIndex = 2;
            int high = this.headerDecoder.readBit(probs[treeIndex] & 255) & 255;
            // high selects the subtree: slot 3 then 4 or 5, or slot 6 then 7 or 8. Bits 1, 0, 1
            // are read from slots 2, 6 and 7 and give 5.
            int nextIndex = treeIndex + (1 + 3 * high);
            int partial = value + 4 * high;
            int middle = this.headerDecoder.readBit(probs[nextIndex] & 255) & 255;
            value = partial + 2 * middle + (this.headerDecoder.readBit(probs[nextIndex + (1 + middle)] & 255) & 255);
        }
        return value != 0 && (this.headerDecoder.readBit(probs[1] & 255) & 255) != 0 ? -value : value;
    }

    /**
     * Expands the per-band default token probabilities into one row per coefficient position
     * through COEFF_BANDS; each row is cloned, so updates never write into LookupTables.
     */
    private void loadDefaultProbs() {
        for (int i = 0; i < 4; i++) {
            for (int band = 0; band < 16; band++) {
                for (int context = 0; context < 3; context++) {
                    this.probabilities[0].getCoeffProbs()[i][band][context] = (byte[]) LookupTables.DEFAULT_COEFF_PROBS[i][LookupTables.COEFF_BANDS[band]
                            & 255][context].clone();
                }
            }
        }
    }

    /**
     * Reads the partition count (1, 2, 4 or 8) and the 3-byte little-endian sizes of all
     * partitions but the last; 4 partitions take 9 size bytes. It then wraps each partition's
     * bytes in a BoolDecoder. Each size is checked against the bytes left before end, and the last
     * partition takes everything up to end.
     */
    private void readPartitions(long end) {
        this.partitionCount = 1 << this.headerDecoder.readLiteral(2);
        byte[] sizes = this.partitionCount > 1 ? this.reader.readBytes(3 * (this.partitionCount - 1)) : new byte[0];
        int i;
        for (i = 0; i < this.partitionCount - 1; i++) {
            int partitionSize = ByteUtils.readUInt24LE(sizes, 3 * i);
            if (partitionSize < 0 || partitionSize > end - this.reader.getStream().getPosition()) {
                throw new DecodeException("Partition size larger than data provided");
            }
            byte[] data = this.reader.readBytes(partitionSize);
            this.partitions[i] = new BoolDecoder(data);
        }
        long remaining = end - this.reader.getStream().getPosition();
        if (remaining < 0 || remaining > Integer.MAX_VALUE) {
            throw new DecodeException("Partition size larger than data provided");
        }
        this.partitions[i] = new BoolDecoder(this.reader.readBytes((int) remaining));
    }

    /**
     * Derives the macroblock grid and allocates every size-dependent buffer for the frame; sizes
     * round up, so 100 pixels give 7 macroblocks.
     */
    private void setDimensions(int width, int height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
        }
        this.mbCols = (short) ((width + 15) / 16);
        this.mbRows = (short) ((height + 15) / 16);
        this.multiplePartitions = BitMath.clampBits(this.partitionCount, 1) > 1;
        // The single-partition layout holds mbCols * (2 * mbRows + 1) items; the bordered layout
        // adds two to each dimension.
        if (!this.multiplePartitions) {
            this.macroblocks = createMacroblockBuffer(this.mbCols * (this.mbRows * 2 + 1), true);
            this.topSubModes = new byte[4 * this.mbCols];
        } else {
            this.macroblocks = createMacroblockBuffer((this.mbCols + 2) * (this.mbRows + 2), true);
        }
        this.topNonZero = new byte[this.mbCols][];
        for (int i = 0; i < this.topNonZero.length; i++) {
            this.topNonZero[i] = new byte[9];
        }
        this.edgeBuffers = new byte[this.mbCols + 1][];
        for (int i = 0; i < this.edgeBuffers.length; i++) {
            this.edgeBuffers[i] = new byte[32];
        }
        this.rowState = new MacroblockBuffer();
        this.rowState.setModes(new MacroblockMode[this.mbCols]);
        BitMath.fillArray(this.rowState.getModes(), null, true);
        // The view starts at element 1 of macroblocks, so it is one item shorter.
        this.macroblockView = createMacroblockBuffer(this.macroblocks.size() - 1, false);
        MemoryItemBuffer.copy(this.macroblocks, 1, this.macroblockView, 0, this.macroblocks.size() - 1);
    }

    /**
     * Returns a heap-array buffer unless the memory manager limits memory or the allocation fails
     * with OutOfMemoryError; in both cases it falls back to MemoryItemBuffer. initialize fills the
     * array's items.
     */
    private ItemBuffer<DoubleArrayItem> createMacroblockBuffer(int count, boolean initialize) {
        if (this.memoryManager.isMemoryLimited()) {
            return new MemoryItemBuffer(count, this.memoryManager);
        }
        try {
            DoubleArrayItem[] items = new DoubleArrayItem[count];
            if (initialize) {
                BitMath.fillArray(items, null, true);
            }
            return ItemBufferFactory.fromArray(items);
        } catch (OutOfMemoryError e) {
            return new MemoryItemBuffer(count, this.memoryManager);
        }
    }

    /**
     * Reads the four reference deltas, then the mode deltas for slots 4 to 7. Each has an update
     * flag, a 6-bit magnitude and a sign flag, so 5 with the sign set is stored as -5; entries
     * without an update keep their earlier value.
     */
    private void readFilterDeltas() {
        byte[] refDeltas = this.filterDeltas.getRefDeltas();
        int i = 0;
        while (i < 4) {
            if ((this.headerDecoder.readFlag() & 255) != 0) {
                refDeltas[i] = (byte) this.headerDecoder.readLiteral(6);
                if ((this.headerDecoder.readFlag() & 255) != 0) {
                    refDeltas[i] = (byte) (-(refDeltas[i] & 255));
                }
            }
            i++;
        }
        byte[] modeDeltas = this.filterDeltas.getModeDeltas();
        for (i = 4; i <= 7; i++) {
            if ((this.headerDecoder.readFlag() & 255) != 0) {
                modeDeltas[i] = (byte) this.headerDecoder.readLiteral(6);
                if ((this.headerDecoder.readFlag() & 255) != 0) {
                    modeDeltas[i] = (byte) (-(modeDeltas[i] & 255));
                }
            }
        }
    }

    /**
     * Optionally replaces the four intra-mode and three chroma-mode probabilities. It then updates
     * each of count motion vector probabilities per component whose update bit, read with
     * MV_UPDATE_PROBS, is set.
     */
    private void readModeProbs(int count) {
        if ((this.headerDecoder.readFlag() & 255) != 0) {
            byte[] interModeProbs = this.probabilities[0].getInterModeProbs();
            for (int i = 0; i < 4; i++) {
                interModeProbs[i] = (byte) this.headerDecoder.readLiteral(8);
            }
        }
        if ((this.headerDecoder.readFlag() & 255) != 0) {
            byte[] interUvModeProbs = this.probabilities[0].getInterUvModeProbs();
            for (int i = 0; i < 3; i++) {
                interUvModeProbs[i] = (byte) this.headerDecoder.readLiteral(8);
            }
        }
        byte[][] mvProbs = this.probabilities[0].getMvProbs();
        for (int component = 0; component < 2; component++) {
            for (int i = 0; i < count; i++) {
                if (this.headerDecoder.readBool(LookupTables.MV_UPDATE_PROBS[component][i] & 255) != 0) {
                    mvProbs[component][i] = (byte) this.headerDecoder.readMvProbValue();
                }
            }
        }
    }

    /**
     * For every type, band, context and token, an update bit may bring a new 8-bit probability.
     * That value is written to every position listed for the band in COEF_UPDATE_MAP, up to the
     * first negative entry.
     */
    private void readCoeffProbs() {
        for (int i = 0; i < 4; i++) {
            for (int band = 0; band < 8; band++) {
                for (int context = 0; context < 3; context++) {
                    for (int token = 0; token < 11; token++) {
                        if (this.headerDecoder.readBool(LookupTables.COEF_UPDATE_PROBS[i][band][context][token] & 255) != 0) {
                            int probability = this.headerDecoder.readLiteral(8);
                            for (int k = 0; LookupTables.COEF_UPDATE_MAP[band][k] >= 0; k++) {
                                this.probabilities[0].getCoeffProbs()[i][LookupTables.COEF_UPDATE_MAP[band][k]][context][token] = (byte) probability;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both flags are read before either 2-bit literal, and golden's literal is read first.
     */
    private void readRefIndices() {
        int goldenFlag = this.headerDecoder.readFlag() & 255;
        int altRefFlag = this.headerDecoder.readFlag() & 255;
        this.goldenSource = readPredictionMode(goldenFlag, 2);
        this.altRefSource = readPredictionMode(altRefFlag, 3);
    }

    /**
     * Stores the reader and frame header and creates the probability sets, dequantization factors,
     * frame slots, references and pool; the zigzag order is cloned into the live probability set.
     */
    private void setup(ImageHeader frameInfo, BitReader reader) {
        this.frameInfo = frameInfo;
        this.reader = reader;
        for (int i = 0; i < this.probabilities.length; i++) {
            this.probabilities[i] = new TextRenderer();
        }
        for (int i = 0; i < this.dequantFactors.length; i++) {
            this.dequantFactors[i] = new DequantFactors();
        }
        for (int i = 0; i < this.frames.length; i++) {
            this.frames[i] = new ImageMatrix(this.memoryManager);
            this.references[i] = new ImageMatrix(this.memoryManager);
        }
        for (int i = 0; i < this.framePool.length; i++) {
            this.framePool[i] = new ImageMatrix(this.memoryManager);
        }
        this.probabilities[0].setZigzag((byte[]) LookupTables.ZIGZAG_ORDER.clone());
    }

    /**
     * Inverse of packVector: byte 0 is the low byte and byte 1 the sign-extended high byte of x;
     * bytes 2 and 3 work the same way for y.
     */
    private static void unpackVector(MotionVector motionVector, int packed) {
        byte[] bytes = IntBytes.toBytes(packed);
        motionVector.x = (short) ((bytes[0] & 255) | (bytes[1] << 8));
        motionVector.y = (short) ((bytes[2] & 255) | (bytes[3] << 8));
    }
}
