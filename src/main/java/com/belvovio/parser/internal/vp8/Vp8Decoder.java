/*
 * Decodes VP8 frames from a BitReader into FrameBuffer planes. decodeFrame first calls
 * readFrameHeader, which parses the three-byte frame tag and, on keyframes, the start code and
 * size. A BoolDecoder over the first partition then supplies segmentation, loop-filter, quantizer,
 * reference-update and probability updates; the token partitions are split off and a
 * FrameReconstructor is built. decodeFrame then picks a target buffer and resolves the prediction
 * frames, and decodeFrameRows walks macroblock rows: decodeRow reads modes, motion vectors and
 * residual tokens, predicts and adds residuals, and filterRow runs the loop filter. Probabilities,
 * segmentation, filter deltas and reference frames live in fields across calls, so frames must be
 * fed in stream order starting from a keyframe.
 */
package com.belvovio.parser.internal.vp8;

import com.belvovio.parser.internal.common.api.imaging.coreexceptions.CompressorException;
import com.belvovio.parser.internal.common.api.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.parser.internal.common.api.imaging.internal.bitstream.BitReader;
import com.belvovio.parser.internal.common.api.imaging.internal.bitstream.ImageHeader;
import com.belvovio.parser.internal.common.api.imaging.internal.bitstream.PixelOps;
import com.belvovio.parser.internal.buffer.internal.window.ByteBuffer2;
import com.belvovio.parser.internal.common.api.imaging.internal.buffers.PlaneBuffer;
import com.belvovio.parser.internal.common.api.imaging.internal.collections.ArrayLike;
import com.belvovio.parser.internal.common.api.imaging.internal.collections.ValueArrayCollection;
import com.belvovio.parser.internal.c.a.i.internal.frames.FrameBuffer;
import com.belvovio.parser.internal.common.api.imaging.internal.frames.Vp8Tables;
import com.belvovio.parser.internal.common.api.imaging.internal.lang.ArrayUtils;
import com.belvovio.parser.internal.common.api.imaging.internal.lang.BitConverter2;
import com.belvovio.parser.internal.common.api.imaging.internal.lang.BoolConvert;
import com.belvovio.parser.internal.common.api.imaging.internal.lang.ByteFormatter;
import com.belvovio.parser.internal.common.api.imaging.internal.lang.Int32Formatter;
import com.belvovio.parser.internal.common.api.imaging.internal.lang.StringUtils;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.common.api.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.common.api.imaging.internal.util.MathUtil;
import com.belvovio.parser.internal.common.api.imaging.multithreading.InterruptMonitor;
import com.belvovio.parser.internal.common.api.imaging.system.IDisposable;

import java.util.Arrays;

/**
 * VP8 图像解码器
 */
public class Vp8Decoder implements IDisposable
{
    /**
     * Shared with the BlockWriter, every FrameBuffer and the macroblock arrays; createMbArray
     * falls back to a ScopedArray on this scope when memory is limited or a plain array cannot be
     * allocated.
     */
    private final MemoryScope memoryScope;
    private final BlockWriter blockWriter;

    /**
     * Set in setDimensions by rounding the size up to whole 16-pixel macroblocks, so a
     * 100-pixel-wide frame gives (100 + 15) / 16 = 7 columns; mbRows comes from the height the
     * same way.
     */
    private short mbCols;                    // 宏块列数
    private short mbRows;                    // 宏块行数
    /**
     * Copy of macroblocksBorder shifted by one element; decodeRow uses it in the flat layout,
     * where a row starts at index (mbRows - mbY - 1) * 2.
     */
    private ArrayLike<MbInfo> macroblocks;
    /**
     * Larger array used in the bordered layout, where a macroblock sits at (mbCols + 1) * (row +
     * 1) + 1 so that its left, above and above-left neighbours exist even on the first row and
     * column.
     */
    private ArrayLike<MbInfo> macroblocksBorder;
    private boolean keyframe;
    private byte profile;
    /**
     * Bounds are in quarter-pixel units (prefetchReference shifts vectors right by 2 to get
     * pixels); each macroblock step moves them by 64, and clampMotion keeps predicted vectors
     * inside them.
     */
    private final MotionVector mvBoundsMax = MotionVector.zero();  // 运动矢量边界坐标
    private final MotionVector mvBoundsMin = MotionVector.zero();

    private int frameWidth, frameHeight;
    private ImageHeader frameInfo;
    private byte colorSpace;
    private BitReader bitReader;

    /**
     * Filled by readPartitions for the current frame; decodeRow picks the partition for a row with
     * mbY & (partitionCount - 1).
     */
    private final BoolDecoder[] tokenPartitions = new BoolDecoder[8];
    /**
     * Recreated for each frame over the first partition; it carries every header field and all
     * per-macroblock modes and motion vectors.
     */
    private BoolDecoder boolDecoder;
    private final LoopFilter loopFilter = new LoopFilter();
    private boolean filterEnabled;
    private boolean multiPartition;

    private FrameReconstructor reconstructor;
    private FrameBuffer currentFrame;
    /**
     * Slot 0 is replaced by a pool frame when decodeFrame gets no buffer; slots 1 to 3 are
     * overwritten from predFrames only after the whole frame is decoded.
     */
    private final FrameBuffer[] refFrames = new FrameBuffer[4];       // 当前帧，前一帧，黄金帧，备用参考帧
    private FrameBuffer prevFrame;
    /**
     * Pool of five buffers from which findFreeFrame takes one that no refFrames slot points to.
     */
    private final FrameBuffer[] spareFrames = new FrameBuffer[5];

    /**
     * aboveEdges holds mbCols + 1 arrays of 32 bytes (16 luma, 8 U, 8 V) copied by filterRow from
     * each macroblock's bottom rows; leftEdges holds, per column, 9 non-zero flags used as the
     * above context by decodeCoefficients.
     */
    private byte[][] aboveEdges, leftEdges;
    /**
     * Four sub-block modes per macroblock column from the row above, used as context by
     * decodeSubModes in the flat layout.
     */
    private byte[] aboveModes;
    private final byte[] leftModes = new byte[4];  // 辅助帧内预测模式的数据数组

    private final ModeProbs modeProbs = new ModeProbs();
    /**
     * Per-frame view of the references: 0 the previous output, 1 last, 2 golden, 3 alternate;
     * decodeFrame resolves it before decoding and copies slots 1 to 3 back into refFrames
     * afterwards.
     */
    private final FrameBuffer[] predFrames = new FrameBuffer[4];
    /**
     * Entry 0 holds the probabilities used while decoding; when the header's update flag is 0,
     * entry 1 is set to the same object.
     */
    private final FrameProbs[] frameProbs = new FrameProbs[2];
    /**
     * One set of dequantisation factors per segment id 0 to 3, filled by readQuantizers and
     * indexed by each macroblock's segment in decodeCoefficients.
     */
    private final ResidualState[] residualStates = new ResidualState[4];

    /**
     * Counts inter macroblocks per reference (reference 1 to 3 maps to index 0 to 2);
     * prefetchReference compares these counts with the macroblock index.
     */
    private final int[] modeCounts = new int[3];
    private final SegmentationParams segmentation = new SegmentationParams();

    /**
     * partitionCount is 1, 2, 4 or 8. goldenRefIdx and altRefIdx are refFrames indices from
     * chooseRef, with -1 meaning the reference is kept.
     */
    private int partitionCount, goldenRefIdx, altRefIdx;
    /**
     * signBias is forced to 1 on keyframes; when non-zero, decodeFrame makes the frame being
     * decoded the new last reference. probUpdateMode is the header bit that decides whether
     * frameProbs[1] aliases frameProbs[0].
     */
    private int signBias, probUpdateMode;
    private boolean hasSkipFlag;

    /**
     * Read from the target frame at the start of decodeFrame; every plane offset in this class is
     * computed from them.
     */
    private int yStride, uvStride;   // Y 和 UV 平面的行跨度
    /**
     * Interframe headers write entries 2 and 3 from two header flags; decodeMvs indexes the array
     * by reference frame, and entries 0 and 1 are never written here, so they stay zero.
     */
    private final byte[] savedProbs = new byte[4];
    /**
     * Recreated in setDimensions for each frame; its position field carries the current macroblock
     * row in its upper 16 bits.
     */
    private MacroblockBuffers mbBuffers;

    /**
     * 构造函数
     * @param bitReader 比特流读取器
     * @param info      图像头信息
     * @param scope     内存作用域
     */
    public Vp8Decoder(BitReader bitReader, ImageHeader info, MemoryScope scope) {
        // The BlockWriter and the initial currentFrame need the scope, so they are created before
        // initDecoder fills the probability, residual and frame pools.
        this.memoryScope = scope;
        this.blockWriter = new BlockWriter(scope);
        this.currentFrame = new FrameBuffer(scope);
        initDecoder(info, bitReader);
    }

    /**
     * 打包运动向量
     * @param p MotionVector
     * @return 打包后的整数
     */
    public static int packMotion(MotionVector p) {
        // The first two bytes of x's encoding go into bytes 0 and 1 and the first two bytes of y's
        // encoding into bytes 2 and 3, so two vectors can be compared as one int; unpackMotion
        // reads the same layout back.
        byte[] array = BitConverter2.getBytes(p.x);
        byte[] array2 = BitConverter2.getBytes(p.y);
        array[2] = array2[0];
        array[3] = array2[1];
        return BitConverter2.toInt(array, 0);
    }

    /**
     * 释放资源
     */
    @Override
    public final void dispose() {
        // The macroblock arrays are only released when their implementation is disposable, as with
        // the scope-backed arrays createMbArray can return.
        if (TypeUtils.isInstanceOf(macroblocks, IDisposable.class)) {
            ((IDisposable)macroblocks).dispose();
        }

        if (TypeUtils.isInstanceOf(macroblocksBorder, IDisposable.class)) {
            ((IDisposable)macroblocksBorder).dispose();
        }

        if (boolDecoder != null) {
            boolDecoder.dispose();
        }

        // Only the partitions created for the last decoded header are disposed; partitionCount
        // comes from readPartitions.
        for (int i = 0; i < partitionCount; i++) {
            tokenPartitions[i].dispose();
        }
    }

    /**
     * 解码一帧图像
     * @param frameSize 帧大小
     * @param buffer    帧缓冲区
     * @return 解码后的帧缓冲区
     */
    public final FrameBuffer decodeFrame(long frameSize, FrameBuffer buffer) {
        // A frameSize of 0 lets the frame run to the end of the stream; otherwise the chunk ends
        // frameSize bytes past the current position, for example position 30 and size 1000 give
        // 1030.
        long chunkEnd = bitReader.getStream().getLength();
        if (frameSize != 0L) {
            chunkEnd = bitReader.getStream().getPosition() + frameSize;
        }

        // The header has to come first because it sets the size, keyframe flag, partitions,
        // probabilities and the reconstructor used below.
        readFrameHeader(chunkEnd);
        // The old slot-0 frame is kept so it becomes prevFrame after this call, which
        // decodeMbModes reads when carrying segment ids over.
        FrameBuffer shouldFree = refFrames[0];

        FrameBuffer targetFrame;
        // A caller-supplied buffer is decoded into directly and does not replace refFrames[0];
        // otherwise a free pool frame takes that slot.
        if (buffer != null) {
            targetFrame = buffer;
        } else {
            targetFrame = findFreeFrame();
            refFrames[0] = targetFrame;
        }

        // Strides are read only after initialize, since they depend on the size just set.
        targetFrame.initialize(frameWidth, frameHeight, 1);
        this.yStride = targetFrame.getStrides()[0];
        this.uvStride = targetFrame.getStrides()[1];
        // Interframes predict from slots 1 to 3, so without all three an interframe is rejected.
        if (!keyframe && (refFrames[1] == null || refFrames[2] == null || refFrames[3] == null)) {
            throw new CompressorException("Discarding interframe without a prior keyframe!");
        }

        // Allocates one byte per macroblock for this frame.
        targetFrame.setData(new byte[mbCols * mbRows]);
        // A non-negative altRefIdx picks which current reference becomes the new alternate frame,
        // for example 2 copies the golden frame; on keyframes both indices are 0, so golden and
        // alternate become refFrames[0].
        if (altRefIdx != -1) {
            predFrames[3] = refFrames[altRefIdx];
        } else {
            predFrames[3] = refFrames[3];
        }

        if (goldenRefIdx != -1) {
            predFrames[2] = refFrames[goldenRefIdx];
        } else {
            predFrames[2] = refFrames[2];
        }

        // When signBias is set, the frame being decoded will become the last reference once
        // predFrames is copied back.
        if (signBias != 0) {
            predFrames[1] = targetFrame;
        } else {
            predFrames[1] = refFrames[1];
        }

        // currentFrame still holds the previous output here, because the swap below happens
        // afterwards.
        predFrames[0] = currentFrame;
        // In the flat layout, a run of entries is reset to a fresh MbInfo before mode decoding
        // starts.
        if (!multiPartition) {
            MathUtil.fillRange(macroblocks, new MbInfo(), true, mbRows * 2 - 1, mbCols);
        }

        // On keyframes in the flat layout, the above sub-mode context starts at value 2 for every
        // column.
        if (!multiPartition && keyframe) {
            Arrays.fill(aboveModes, (byte)2);
        }

        // In the bordered layout every macroblock's modes are decoded before any residuals; this
        // runs before the swap below, so prevFrame is still the value left by the previous call.
        if (multiPartition) {
            decodeAllRows(targetFrame, prevFrame);
        }

        // Row decoding and filtering write into currentFrame, so it must point at the target
        // before decodeFrameRows runs.
        currentFrame = targetFrame;
        prevFrame = shouldFree;

        // Vertical bounds start at the top row and drop by 64 per row in decodeFrameRows; with 5
        // rows the first row allows y from -64 to (4 << 6) + 64 = 320.
        mvBoundsMin.y = -64;
        mvBoundsMax.y = (mbRows - 1 << 6) + 64;
        decodeFrameRows();
        // References are only updated after every row is decoded, so motion compensation in this
        // frame reads the previous references.
        System.arraycopy(predFrames, 1, refFrames, 1, 3);
        return currentFrame;
    }

    /**
     * 读取参考帧复制来源
     * @param refresh 是否直接刷新
     * @param target  目标参考帧
     * @return 来源帧索引，-1 表示不复制
     */
    private int chooseRef(int refresh, int target) {
        // A set refresh flag means the new frame (slot 0) is taken. Otherwise a 2-bit literal
        // chooses: 1 copies the last frame, 2 copies the other of golden and alternate (target 2
        // gives 3, target 3 gives 2), and 0 or 3 give -1, which keeps the reference as it is.
        if (refresh != 0) {
            return 0;
        }

        switch (boolDecoder.readLiteral(2)) {
            case 1:
                return 1;
            case 2:
                return (target == 2) ? 3 : 2;
            default:
                return -1;
        }
    }

    /**
     * 保存宏块最后一行像素，供下一行帧内预测使用
     * @param buffer        输出缓冲区
     * @param yOffset       Y平面偏移
     * @param uOffset       U平面偏移
     * @param vOffset       V平面偏移
     * @param monochrome    是否只保存 Y 平面
     */
    private void writeBlockPlanes(byte[] buffer, int yOffset, int uOffset, int vOffset, boolean monochrome) {
        // Copies luma row 15 of the macroblock (yOffset + 15 * yStride) into bytes 0 to 15, so the
        // next macroblock row can predict from it.
        ByteBuffer2.copy(currentFrame.getPlanes()[0], (long)yOffset + 15 * yStride, buffer, 0L, 16L);
        if (monochrome) {
            return;
        }

        // Chroma blocks are 8 rows high, so row 7 of U goes to bytes 16 to 23 and row 7 of V to
        // bytes 24 to 31; in monochrome mode the chroma offsets are not used, which is why
        // filterRow passes -1.
        ByteBuffer2.copy(currentFrame.getPlanes()[1], (long)uOffset + 7 * uvStride, buffer, 16L, 8L);
        ByteBuffer2.copy(currentFrame.getPlanes()[2], (long)vOffset + 7 * uvStride, buffer, 24L, 8L);
    }

    /**
     * 裁剪运动向量
     * @param dst 目标运动向量
     * @param src 源运动向量
     */
    private void clampMotion(MotionVector dst, MotionVector src) {
        // Each component is clamped on its own against the bounds that decodeRow and
        // decodeFrameRows move for each macroblock.
        dst.x = MathUtil.clamp(src.x, mvBoundsMin.x, mvBoundsMax.x);
        dst.y = MathUtil.clamp(src.y, mvBoundsMin.y, mvBoundsMax.y);
    }

    /**
     * 读取块令牌
     * @param br        布尔解码器
     * @param res       残差系数缓冲区
     * @param probs     概率表
     * @param pt        起始系数位置
     * @param ctx       上下文值
     * @param dq        反量化系数
     * @param mask      系数顺序表
     * @return 读取的系数个数
     */
    private int readBlockTokens(BoolDecoder br, short[] res, byte[][][] probs,
                                int pt, int ctx, short[] dq, byte[] mask) {
        // probs is indexed by coefficient position and then by a context of 0 to 2 (the sum of the
        // above and left non-zero flags); a zero from prob[0] is end of block, so the block has no
        // coefficients and 0 is returned.
        byte[] prob = probs[pt][ctx];
        if (br.readBool(prob[0] & 0xff) == 0) {
            return 0;
        }

        // The result is the position after the last coefficient read, so callers treat it as a
        // count and test it against 0 and 1.
        return readTokenRun(br, res, probs, pt, prob, dq, Vp8Tables.ZIGZAG);
    }

    /**
     * 读取令牌序列
     * @param br        布尔解码器
     * @param res       残差系数缓冲区
     * @param probs     概率表
     * @param pos       当前位置
     * @param prob      概率
     * @param dq        反量化系数
     * @param mask      系数顺序表
     * @return 读取结束时的位置
     */
    private int readTokenRun(BoolDecoder br, short[] res, byte[][][] probs,
                             int pos, byte[] prob, short[] dq, byte[] mask) {
        // The first pass skips the end-of-block test because readBlockTokens already read it. For
        // example, coefficients at positions 0 and 1 followed by end of block return 2: position 0
        // is read, pos becomes 1, the test passes, position 1 is read, pos becomes 2, and the next
        // test reads end of block.
        boolean firstSync = true;
        do {
            // Single-element arrays let readTokenValue hand back the advanced position and the
            // probabilities to use for the next token.
            int[] posRef = new int[] {pos};
            byte[][] probRef = new byte[][] {prob};
            boolean finished;
            if (firstSync) {
                // 第一个令牌已确认不是块结束
                firstSync = false;
                finished = !readTokenValue(br, res, probs, posRef, probRef, dq, mask);
                pos = posRef[0];
                prob = probRef[0];

                if (finished) {
                    return pos;
                }
            } else {
                // 块结束标志
                if (br.readBool(prob[0] & 0xff) == 0) {
                    return pos;
                }

                finished = !readTokenValue(br, res, probs, posRef, probRef, dq, mask);
                pos = posRef[0];
                prob = probRef[0];

                if (finished) {
                    return pos;
                }
            }
        } while (++pos < 16);

        return pos;
    }

    /**
     * 读取令牌值
     * @param br        布尔解码器
     * @param res       残差系数缓冲区
     * @param probs     概率表
     * @param posRef    位置引用
     * @param probRef   概率引用
     * @param dq        反量化系数
     * @param mask      系数顺序表
     * @return 是否读取到非零系数
     */
    private boolean readTokenValue(BoolDecoder br, short[] res, byte[][][] probs, int[] posRef,
                                   byte[][] probRef, short[] dq, byte[] mask) {
        byte[] prob;
        // Each zero token from prob[1] moves to the next position and switches to that position's
        // context-0 probabilities; if the zero run reaches position 16, false is returned and no
        // coefficient is stored.
        for (prob = probRef[0]; br.readBool(prob[1] & 0xff) == 0; prob = probRef[0]) {
            ++posRef[0];
            if (posRef[0] == 16) {
                return false;
            }

            probRef[0] = probs[posRef[0]][0];
        }

        int abs;
        // A zero here means magnitude 1, and the next position then uses context 1.
        if (br.readBool(prob[2] & 0xff) == 0) {
            // 1
            abs = 1;
            if (posRef[0] < probs.length - 1) {
                prob = probs[posRef[0] + 1][1];
                probRef[0] = prob;
            }
        } else {
            // This branch gives 2, 3 or 4: prob[4] false gives 0 + 2 = 2, and true adds one bit
            // from prob[5] to 1, giving 3 or 4.
            if (br.readBool(prob[3] & 0xff) == 0) {
                // 2, 3, 4
                abs = br.readBool(prob[4] & 0xff);
                if (abs != 0) {
                    abs += br.readBit(prob[5] & 0xff) & 0xff;
                }

                abs += 2;
            } else if (br.readBool(prob[6] & 0xff) == 0) {
                // cat1 or cat2
                if (br.readBool(prob[7] & 0xff) == 0) {
                    // cat1
                    abs = 5 + (br.readBit(Vp8Tables.CAT1_PROBS[0] & 0xff) & 0xff);
                } else {
                    // cat2
                    abs = 7 + ((br.readBit(Vp8Tables.CAT2_PROBS[0] & 0xff) & 0xff) << 1)
                        + (br.readBit(Vp8Tables.CAT2_PROBS[1] & 0xff) & 0xff);
                }
            } else {
                // cat3, cat4, cat5, cat6
                int high = br.readBit(prob[8] & 0xff) & 0xff;
                // The two bits pick category 0 to 3, and the base is 3 + (8 << category): 11, 19,
                // 35 or 67; readExtraBits then adds that category's extra bits.
                int category = (high << 1) + (br.readBit(prob[9 + high] & 0xff) & 0xff);
                abs = 3 + (8 << category) + br.readExtraBits(Vp8Tables.LARGE_CAT_PROBS[category]);
            }

            // Magnitudes of 2 and above use context 2 for the next position; the bound check keeps
            // the last position from indexing past the table.
            if (posRef[0] < probs.length - 1) {
                prob = probs[posRef[0] + 1][2];
                probRef[0] = prob;
            }
        }

        // The sign comes last as an even-probability flag.
        if ((br.readFlag() & 0xff) != 0) {
            abs = -abs;
        }

        // The scan position is mapped through mask to a raster index; position 0 uses dq[0] (DC)
        // and every later position uses dq[1]. For example, -3 at position 1 with dq {4, 6} stores
        // -18 at mask[1].
        res[mask[posRef[0]] & 0xff] = (short)(abs * dq[BoolConvert.toInt(posRef[0] != 0)]);
        return true;
    }

    /**
     * 读取帧头
     * @param chunkEnd 块结束位置
     */
    private void readFrameHeader(long chunkEnd) {
        boolean showFrame;
        short width;
        short height;
        int firstPartSize;

        // The first byte of the three-byte tag holds the flags: bit 0 clear means keyframe, bits 1
        // to 3 are the profile, bit 4 the show flag; after the tag is read as 24 bits, shifting
        // right by 5 drops those flags and leaves the first partition size.
        keyframe = (bitReader.peekBits(8, true) & 1) == 0;
        profile = (byte)(bitReader.peekBits(8, true) >> 1 & 7);
        showFrame = (bitReader.peekBits(8, true) & 0x10) == 0;
        // These defaults are used for interframes, which carry no size; keyframes read their own
        // below.
        width = (short)frameInfo.getWidth();
        height = (short)frameInfo.getHeight();
        firstPartSize = PixelOps.readUInt24(bitReader.readBytes(3)) >> 5;
        // Profiles above 3 are rejected, because the profile is passed on to the reconstructor.
        if ((profile & 0xff) > 3) {
            throw new CompressorException(StringUtils.concat(new String[] {"Unknown profile ", ByteFormatter.format(profile)}));
        }

        // The first partition must fit in what is left of the chunk.
        if (firstPartSize > chunkEnd - bitReader.getStream().getPosition()) {
            throw new CompressorException("Header size larger than data provided");
        }

        // 只有关键帧带有起始码和图像尺寸
        if (keyframe) {
            // 检查起始码
            int startCode = PixelOps.readUInt24(bitReader.readBytes(3));
            // A keyframe must carry this fixed start code; any other value aborts the frame.
            if (startCode != 2752925) {
                throw new CompressorException(StringUtils.concat(new String[] {"Invalid start code: ", Int32Formatter.format(startCode)}));
            }

            byte[] frameSize = bitReader.readBytes(4);
            // Only the low 14 bits of each 16-bit field are the size; the mask drops the top two
            // bits.
            width = (short)(PixelOps.readUInt16(new byte[] {frameSize[0], frameSize[1]}) & 0x3fff);
            height = (short)(PixelOps.readUInt16(new byte[] {frameSize[2], frameSize[3]}) & 0x3fff);
            // Setting both to 0 makes the keyframe itself the golden and alternate reference in
            // decodeFrame.
            goldenRefIdx = 0;
            altRefIdx = 0;

            // 重置系数概率
            resetCoeffProbs();

            // 重置概率表
            frameProbs[0].setYModeProbs((byte[])Vp8Tables.DEFAULT_Y_MODE_PROBS.clone());
            // Defaults are cloned so that later in-place updates in readFrameProbs do not change
            // the shared tables.
            frameProbs[0].setUvModeProbs((byte[])Vp8Tables.DEFAULT_UV_MODE_PROBS.clone());

            byte[][] probs = new byte[Vp8Tables.DEFAULT_MV_PROBS.length][];
            frameProbs[0].setMvProbs(probs);
            for (int i3 = 0; i3 < Vp8Tables.DEFAULT_MV_PROBS.length; ++i3) {
                probs[i3] = (byte[])Vp8Tables.DEFAULT_MV_PROBS[i3].clone();
            }

            segmentation.setUpdateMap(false);
            segmentation.setAbsoluteDelta(false);
            modeProbs.setDeltaEnabled(false);
        }

        // Everything after the frame tag and keyframe fields up to firstPartSize is the compressed
        // header and mode data read by boolDecoder.
        byte[] headerBytes = bitReader.readBytes(firstPartSize);
        boolDecoder = new BoolDecoder(headerBytes);
        if (keyframe) {
            colorSpace = boolDecoder.readFlag();
            if ((colorSpace & 0xff) != 0) {
                throw new CompressorException("Unspecified colorspace");
            }

            // The clamp bit is read so the fields after it stay aligned in the bit stream.
            boolean noClamp = (boolDecoder.readFlag() & 0xff) != 0;
        }
        // The segmentation flag is read on every frame; when it is off the map is not updated, so
        // decodeMbModes leaves segment ids alone.
        segmentation.setEnabled((boolDecoder.readFlag() & 0xff) != 0);

        // 读取分割参数
        if (segmentation.isEnabled()) {
            readSegmentation();
        } else {
            segmentation.setUpdateMap(false);
        }

        // 读取环路滤波器参数
        this.loopFilter.setSimple((boolDecoder.readFlag() & 0xff) != 0);
        this.loopFilter.setLevel((byte)boolDecoder.readLiteral(6));
        this.loopFilter.setSharpness((byte)boolDecoder.readLiteral(3));

        // Deltas are only read when both the enable flag and the following update flag are set;
        // otherwise earlier values stay.
        modeProbs.setDeltaEnabled((boolDecoder.readFlag() & 0xff) != 0);
        if (modeProbs.isDeltaEnabled() && (boolDecoder.readFlag() & 0xff) != 0) {
            readSegmentProbs();
        }

        // Partition sizes follow the first partition in the stream, so this must come after
        // headerBytes is read, and before setDimensions, which uses partitionCount.
        readPartitions(chunkEnd);
        setDimensions(width, height);
        // Quantizers are read after segmentation because each segment's index can be an offset
        // from the base index.
        readQuantizers();

        // Interframes carry the golden and alternate update choices, then two sign-bias flags
        // stored at indices 2 and 3.
        if (!keyframe) {
            readRefIndices();
            savedProbs[2] = boolDecoder.readFlag();
            savedProbs[3] = boolDecoder.readFlag();
        }

        // When this bit is 0, frameProbs[1] becomes the same object as frameProbs[0].
        this.probUpdateMode = boolDecoder.readFlag() & 0xff;
        if (probUpdateMode == 0) {
            this.frameProbs[1] = this.frameProbs[0];
        }

        // 关键帧总是刷新，不再读取标志位
        signBias = BoolConvert.toInt32(keyframe || (boolDecoder.readFlag() & 0xff) != 0);

        // Coefficient probability updates are read on every frame, keyframe or not.
        readCoeffProbs();
        // Without the skip flag, decodeMbModes reads no skip bit and treats each macroblock as not
        // skipped.
        this.hasSkipFlag = (boolDecoder.readFlag() & 0xff) != 0;
        if (hasSkipFlag) {
            this.frameProbs[0].setSkipProb((byte)boolDecoder.readLiteral(8));
        }

        // Interframes add three 8-bit probabilities for intra, last and golden, then mode and
        // motion vector updates with 19 probabilities per component.
        if (!keyframe) {
            this.frameProbs[0].setIntraProb((byte)boolDecoder.readLiteral(8));
            this.frameProbs[0].setLastProb((byte)boolDecoder.readLiteral(8));
            this.frameProbs[0].setGoldenProb((byte)boolDecoder.readLiteral(8));
            readFrameProbs(19);
        }

        // A level of 0 turns off computeFilterParams and filterRow for this frame.
        this.filterEnabled = (loopFilter.getLevel() & 0xff) != 0;
        // The reconstructor is rebuilt per frame because setDimensions may have replaced
        // aboveEdges and mbBuffers.
        reconstructor = new FrameReconstructor(mbCols, mbRows, filterEnabled, refFrames, loopFilter, profile & 0xff,
            aboveEdges, blockWriter, mbBuffers);
    }

    /**
     * 解码 4x4 子块的帧内预测模式
     * @param mbs 宏块
     * @param index mb 索引
     * @param mbx 列
     * @param layout 1 表示带边框的宏块布局
     */
    private void decodeSubModes(ArrayLike<MbInfo> mbs, int index, int mbx, int layout) {
        // In the bordered layout the macroblock first copies the one above, so its edge modes
        // start as that macroblock's bottom sub-modes and act as the above context.
        int subIndex = 0;
        if (layout == 1) {
            int above = index - mbCols - 1;
            mbs.get(index).copyFrom(mbs.get(above));
        }

        // On keyframes each sub-block's probabilities come from the mode above it and the mode to
        // its left; both context arrays are updated after each read, so row 1 column 2 uses the
        // mode just written by row 0 column 2 and left[1] from row 1 column 1.
        if (keyframe) {
            byte[] left = this.leftModes;
            int rowSel = 0;
            byte[] modes;
            if (layout == 1) {
                modes = mbs.get(index).getEdgeModes();
            } else {
                rowSel = 4 * mbx;
                modes = aboveModes;
            }

            for (int row = 0; row < 4; ++row) {
                for (int col = 0; col < 4; ++col) {
                    byte[] probsRow = Vp8Tables.KEYFRAME_SUB_MODE_PROBS[modes[rowSel + col] & 0xff][left[row] & 0xff];
                    mbs.get(index).setSubMode(subIndex, (byte)boolDecoder.readTree(Vp8Tables.SUB_MODE_TREE, probsRow));
                    byte modeByte = mbs.get(index).getSubModes()[subIndex];
                    modes[rowSel + col] = modeByte;
                    left[row] = modeByte;
                    ++subIndex;
                }
            }
        } else {
            // Interframe sub-modes use fixed probabilities and no neighbour context.
            for (int i = 0; i < 16; ++i) {
                mbs.get(index).setSubMode(i,
                    (byte)boolDecoder.readTree(Vp8Tables.SUB_MODE_TREE, Vp8Tables.SUB_MODE_PROBS));
            }
        }
    }

    /**
     * 解码宏块的残差系数
     * @param br 令牌分区的布尔解码器
     * @param mbs 宏块
     * @param index mb 索引
     * @param above 上方非零上下文
     * @param left 左侧非零上下文
     */
    private void decodeCoefficients(BoolDecoder br, ArrayLike<MbInfo> mbs, int index, byte[] above, byte[] left) {
        // When the Y mode is neither 4 nor 7, a Y2 block is read first with context slot 8, and
        // its inverse Walsh transform spreads DC values into the luma blocks, which then use
        // probability type 0 and start at position 1; otherwise luma uses type 3 from position 0.
        int firstTerm = 0;
        byte flag;
        int startIdx = 3;
        int total = 0;
        int segment = mbs.get(index).getSegmentId() & 0xff;
        int extra = 0;
        int count;
        if (mbs.get(index).getYMode() != 4 && mbs.get(index).getYMode() != 7) {
            // The context is 0, 1 or 2, the number of neighbouring Y2 blocks that had
            // coefficients.
            int ctx = (above[8] & 0xff) + (left[8] & 0xff);
            count = readBlockTokens(br, this.mbBuffers.getY2Coeffs(), frameProbs[0].getCoeffProbs()[1], 0, ctx,
                residualStates[segment].getY2Dequant(), Vp8Tables.ZIGZAG);
            flag = BoolConvert.toByte(count != 0);
            above[8] = flag;
            left[8] = flag;
            if (count != 0) {
                total += count;
                extra = 1;
                if (count == 1) {
                    // A single Y2 coefficient takes the DC-only transform.
                    LoopFilter.inverseWalshDc(this.mbBuffers.getCoeffs(), this.mbBuffers.getY2Coeffs());
                } else {
                    LoopFilter.inverseWalsh(this.mbBuffers.getCoeffs(), this.mbBuffers.getY2Coeffs());
                }
            }

            firstTerm = 1;
            startIdx = 0;
        }

        int i7;
        int i8;
        int ctx;
        // Luma blocks use left context slot i7 for the sub-block row and above context slot i8 for
        // the sub-block column.
        for (i7 = 0; i7 < 4; ++i7) {
            for (i8 = 0; i8 < 4; ++i8) {
                ctx = (left[i7] & 0xff) + (above[i8] & 0xff);
                count = readBlockTokens(br, this.mbBuffers.getCoeffs()[i7][i8], frameProbs[0].getCoeffProbs()[startIdx],
                    firstTerm, ctx, residualStates[segment].getY1Dequant(), frameProbs[0].getZigzag());
                // extra adds 1 when a Y2 block supplied DCs, so a block with no AC tokens still
                // counts as 1, which addResiduals reads as DC only.
                this.mbBuffers.getNonzero()[i7][i8] = (byte)(count + extra);
                left[i7] = BoolConvert.toByte(count != 0);
                above[i8] = BoolConvert.toByte(count != 0);
                total += count;
            }
        }

        // Chroma contexts use slot i7 + 2 * row, so U (i7 = 4) uses slots 4 and 6 and V (i7 = 5)
        // uses 5 and 7, for 2x2 blocks per plane.
        for (i7 = 4; i7 < 6; ++i7) {
            for (i8 = 0; i8 < 2; ++i8) {
                for (int i9 = 0; i9 < 2; ++i9) {
                    ctx = (left[i7 + 2 * i8] & 0xff) + (above[i7 + 2 * i9] & 0xff);
                    count = readBlockTokens(br, this.mbBuffers.getCoeffs()[i7][(i8 << 1) + i9],
                        frameProbs[0].getCoeffProbs()[2], 0, ctx, residualStates[segment].getUvDequant(),
                        frameProbs[0].getZigzag());
                    this.mbBuffers.getNonzero()[i7][(i8 << 1) + i9] = (byte)count;
                    above[i7 + 2 * i9] = BoolConvert.toByte(count != 0);
                    left[i7 + 2 * i8] = BoolConvert.toByte(count != 0);
                    total += count;
                }
            }
        }

        // With no coefficients anywhere, the macroblock is marked skipped, so decodeRow adds no
        // residual and computeFilterParams sees it as skipped.
        if (total == 0) {
            mbs.get(index).setSkip(true);
        }
    }

    /**
     * 解码 mb 模式
     * @param frame 帧
     * @param mbs 宏块
     * @param index mb 索引
     * @param mbx 列
     * @param mby 行
     * @param offset 分割映射中的偏移
     * @param prevOffset 前一帧分割映射中的偏移，-1 表示无
     * @param layout 1 表示带边框的宏块布局
     */
    private void decodeMbModes(FrameBuffer frame, ArrayLike<MbInfo> mbs, int index, int mbx, int mby, int offset,
                               int prevOffset, int layout) {
        if (segmentation.isUpdateMap()) {
            // The segment id comes from a two-level tree: the first bit uses probability 0 and the
            // second uses probability 1 + first bit, giving 2 * first + second, for example 1 then
            // 0 gives 2.
            byte segmentId = boolDecoder.readBit(frameProbs[0].getSegmentProbs()[0] & 0xff);
            frame.getSegmentMap()[offset] = (byte)((boolDecoder.readBit(frameProbs[0].getSegmentProbs()[1 + (segmentId & 0xff)] & 0xff) & 0xff)
                + 2 * (segmentId & 0xff));
        } else if (segmentation.isEnabled()) {
            // With segmentation on but no map update, the id is carried over from the previous
            // frame's map when one is available; otherwise the current entry is kept.
            frame.getSegmentMap()[offset] = prevOffset != -1 && prevFrame != null && prevFrame.getSegmentMap() != null
                ? prevFrame.getSegmentMap()[prevOffset]
                : frame.getSegmentMap()[offset];
        }

        mbs.get(index).setSegmentId(frame.getSegmentMap()[offset]);
        byte skipFlag = 0;
        // Without a skip probability in the header, every macroblock is read as not skipped.
        if (hasSkipFlag) {
            skipFlag = boolDecoder.readBit(frameProbs[0].getSkipProb() & 0xff);
        }

        mbs.get(index).setSkip((skipFlag & 0xff) != 0);
        // Keyframes are all intra; Y mode 4 reads 16 sub-block modes, and any other mode writes a
        // fill value from Y_MODE_TO_SUB_MODE over the four above-mode bytes for this column and
        // the four left-mode bytes.
        if (keyframe) {
            mbs.get(index).setYMode(boolDecoder.readTree(Vp8Tables.KEYFRAME_Y_MODE_TREE, Vp8Tables.KEYFRAME_Y_MODE_PROBS));
            if (mbs.get(index).getYMode() == 4) {
                decodeSubModes(mbs, index, mbx, layout);
            } else {
                int fill = (Vp8Tables.Y_MODE_TO_SUB_MODE[mbs.get(index).getYMode()] & 0xff) * 16843009;
                if (multiPartition) {
                    mbs.get(index).fillEdgeModes(fill);
                } else {
                    PixelOps.writeInt(aboveModes, fill, 4 * mbx);
                }

                PixelOps.writeInt(leftModes, fill, 0);
            }

            mbs.get(index).setUvMode((byte)boolDecoder.readTree(Vp8Tables.UV_MODE_TREE, Vp8Tables.KEYFRAME_UV_MODE_PROBS));
            mbs.get(index).setRefFrame((byte)0);
        } else {
            // A non-zero intra bit means inter; the last probability then picks reference 1 or the
            // golden/alternate pair, and the golden probability picks 3 over 2.
            if (boolDecoder.readBool(frameProbs[0].getIntraProb() & 0xff) != 0) {
                if (boolDecoder.readBool(frameProbs[0].getLastProb() & 0xff) != 0) {
                    mbs.get(index).setRefFrame(
                        (boolDecoder.readBit(frameProbs[0].getGoldenProb() & 0xff) & 0xff) != 0 ? (byte)3 : (byte)2);
                } else {
                    mbs.get(index).setRefFrame((byte)1);
                }

                // Reference 1 to 3 lands in modeCounts index 0 to 2.
                modeCounts[(mbs.get(index).getRefFrame() & 0xff) - 1] += 1;
                decodeMvs(mbs, index, mbx, mby, layout);
            } else {
                // Intra macroblocks in interframes use the header's Y and UV probabilities; split
                // mode 4 and a zero sub vector make them count as zero motion when neighbours
                // predict vectors.
                mbs.get(index).setYMode(boolDecoder.readTree(Vp8Tables.Y_MODE_TREE, frameProbs[0].getYModeProbs()));
                if (mbs.get(index).getYMode() == 4) {
                    decodeSubModes(mbs, index, mbx, layout);
                }

                mbs.get(index).setUvMode((byte)boolDecoder.readTree(Vp8Tables.UV_MODE_TREE, frameProbs[0].getUvModeProbs()));
                mbs.get(index).setRefFrame((byte)0);
                mbs.get(index).setSplitMode(4);
                mbs.get(index).setSubMv(0, MotionVector.zero());
            }
        }
    }

    /**
     * 解码当前宏块行
     */
    private void decodeRow() {
        // The row sits in the upper 16 bits of the position set by decodeFrameRows; with 4
        // partitions, row 6 reads from partition 6 & 3 = 2.
        int mbY = mbBuffers.getPosition() >> 16;
        int mbIndex = mbY * mbCols;
        BoolDecoder partition = tokenPartitions[mbY & partitionCount - 1];
        // Plane offsets at the start of the row: each macroblock row covers 16 luma rows and 8
        // chroma rows.
        int[] offsets = {16 * mbY * yStride, 8 * mbY * uvStride, 8 * mbY * uvStride};
        ArrayLike<MbInfo> mbs;
        int index;
        if (multiPartition) {
            mbs = this.macroblocksBorder;
            // With 10 columns, row 0 starts at (10 + 1) * 1 + 1 = 12, leaving the top border and
            // left border entries unused by decoding.
            index = (mbCols + 1) * (mbY + 1) + 1;
        } else {
            mbs = macroblocks;
            // In the flat layout decodeMvs reads the left neighbour at index - 1, so that entry is
            // reset to a fresh MbInfo at the start of each row after the first.
            index = (mbRows - mbY - 1) * 2;
            if (index > 0) {
                mbs.set(index - 1, new MbInfo());
            }

            // The left sub-mode context restarts at the same fixed fill for every row, written
            // byte by byte from high to low.
            int fill = 33686018;
            leftModes[0] = (byte)(fill >> 24);
            leftModes[1] = (byte)(fill >> 16);
            leftModes[2] = (byte)(fill >> 8);
            leftModes[3] = (byte)fill;
        }

        // Left non-zero contexts start at zero on each row.
        Arrays.fill(mbBuffers.getLeftContext(), (byte)0);
        // Horizontal bounds start at -64 and (mbCols - 1) * 64 + 64, then both fall by 64 per
        // column; with 4 columns column 0 allows -64 to 256 and column 1 allows -128 to 192.
        mvBoundsMin.x = -64;
        mvBoundsMax.x = (mbCols - 1 << 6) + 64;
        int col = 0;
        while (col < mbCols) {
            Prefetcher.prefetch(currentFrame.getPlanes()[0], yStride, 4, offsets[0] + (col & 3) * 4 * yStride + 64);
            Prefetcher.prefetch(currentFrame.getPlanes()[1], offsets[2] - offsets[1], 2, offsets[1] + (col & 7) * uvStride + 64);
            // In the bordered layout modes were already decoded by decodeAllRows, so only the flat
            // layout reads them here.
            if (!multiPartition) {
                decodeMbModes(currentFrame, mbs, index, col, mbY, mbIndex, mbIndex, 0);
            }

            prefetchReference(mbs, index, col, mbY, mbIndex, 1);
            // leftEdges[col] acts as the above context for this column and is updated in place for
            // the next row.
            if (!mbs.get(index).isSkip()) {
                decodeCoefficients(partition, mbs, index, leftEdges[col], mbBuffers.getLeftContext());
            }

            // Y modes up to 4 are intra; 5, 6 and 7 are the inter modes set by decodeMvs.
            if (mbs.get(index).getYMode() <= 4) {
                reconstructor.predictIntra(currentFrame, offsets, mbs, index, col, mbY);
            } else {
                reconstructor.predictInter(currentFrame, offsets, mbs, index, col, mbY);
            }

            prefetchReference(mbs, index, col, mbY, mbIndex, 2);
            // For a skipped macroblock the eight sub-block contexts are cleared, but the Y2 slot
            // is cleared only when the macroblock has a Y2 block, so modes 4 and 7 leave it as it
            // was.
            if (!mbs.get(index).isSkip()) {
                addResiduals(offsets, mbs, index);
            } else {
                MathUtil.fillBytes(mbBuffers.getLeftContext(), (byte)0, false, 0, 8);
                MathUtil.fillBytes(leftEdges[col], (byte)0, false, 0, 8);
                if (mbs.get(index).getYMode() != 4 && mbs.get(index).getYMode() != 7) {
                    mbBuffers.getLeftContext()[8] = 0;
                    leftEdges[col][8] = 0;
                }
            }

            // Filter parameters are kept per column so filterRow can use them after the whole row
            // is decoded.
            if (filterEnabled) {
                computeFilterParams(mbs, index, mbBuffers.getFilterInfos()[col]);
            }

            prefetchReference(mbs, index, col, mbY, mbIndex, 3);
            // One macroblock moves the luma offset by 16 pixels and each chroma offset by 8.
            offsets[0] += 16;
            offsets[1] += 8;
            offsets[2] += 8;
            mvBoundsMin.x = mvBoundsMin.x - 64;
            mvBoundsMax.x = mvBoundsMax.x - 64;
            col++;
            mbIndex++;
            index++;
        }
    }

    /**
     * 逐行解码并滤波整帧
     */
    private void decodeFrameRows() {
        // The interrupt check runs once per row, so a stop request takes effect between rows.
        InterruptMonitor threadLocalInstance = InterruptMonitor.getThreadLocalInstance();
        for (int row = 0; row < mbRows; row++) {
            if (threadLocalInstance != null && threadLocalInstance.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            // decodeRow and filterRow read the row from the upper 16 bits of this position.
            mbBuffers.setPosition(row << 16);
            decodeRow();
            if (filterEnabled) {
                // Filtering runs after the whole row is reconstructed, and filterRow saves the
                // unfiltered bottom edges before changing them.
                filterRow();
            }

            mvBoundsMin.y = mvBoundsMin.y - 64;
            mvBoundsMax.y = mvBoundsMax.y - 64;
        }
    }

    /**
     * 预先解码所有行的宏块模式
     * @param frame 帧
     * @param prev 前一帧
     */
    private void decodeAllRows(FrameBuffer frame, FrameBuffer prev) {
        // Uses the same vertical and horizontal bound stepping as decodeFrameRows and decodeRow,
        // so vectors decoded up front are clamped the same way.
        InterruptMonitor threadLocalInstance = InterruptMonitor.getThreadLocalInstance();
        this.mvBoundsMin.y = -64;
        this.mvBoundsMax.y = (short)((mbRows - 1 << 6) + 64);
        ArrayLike<MbInfo> mbs = this.macroblocksBorder;

        int borderIndex;
        for (int row = 0; row < mbRows; ++row) {
            if (threadLocalInstance != null && threadLocalInstance.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            borderIndex = (mbCols + 1) * (row + 1) + 1;
            int mbIndex = row * mbCols;
            // The left sub-mode context is reset at the start of each row from the same fixed fill
            // value.
            byte[] bytes = BitConverter2.getBytes(33686018);
            this.leftModes[0] = bytes[0];
            this.leftModes[1] = bytes[1];
            this.leftModes[2] = bytes[2];
            this.leftModes[3] = bytes[3];
            this.mvBoundsMin.x = -64;
            this.mvBoundsMax.x = (mbCols - 1 << 6) + 64;

            for (int col = 0; col < mbCols; ++borderIndex) {
                if (row == 0) {
                    // On the first row the border entry above each macroblock gets fixed edge
                    // modes, giving keyframe sub-mode decoding a defined above context.
                    mbs.get(borderIndex - mbCols - 1).fillEdgeModes(33686018);
                }

                // The row-major macroblock index is also the previous frame's map offset; -1 is
                // passed when there is no previous frame, so no id is carried over.
                decodeMbModes(frame, mbs, borderIndex, col, row, mbIndex, prev != null ? mbIndex : -1, 1);
                this.mvBoundsMin.x = this.mvBoundsMin.x - 64;
                this.mvBoundsMax.x = this.mvBoundsMax.x - 64;
                ++col;
                ++mbIndex;
            }

            this.mvBoundsMin.y = this.mvBoundsMin.y - 64;
            this.mvBoundsMax.y = this.mvBoundsMax.y - 64;
        }

    }

    /**
     * 解码帧间宏块的运动向量
     * @param mbs 宏块
     * @param index mb 索引
     * @param mbx 列
     * @param mby 行
     * @param layout 1 表示带边框的宏块布局
     */
    private void decodeMvs(ArrayLike<MbInfo> mbs, int index, int mbx, int mby, int layout) {
        // neighbors holds above, left and above-left. In the flat layout they sit at index + 2,
        // index - 1 and index + 1; in the bordered layout at index - mbCols - 1, index - 1 and
        // index - mbCols - 2.
        MbInfo[] neighbors = {null, mbs.get(index - 1), null};
        int nearIndex = 0;
        byte refBias = this.savedProbs[mbs.get(index).getRefFrame() & 0xff];
        byte[] biases = this.savedProbs;
        MotionVector[] nearMvs = (MotionVector[])ArrayUtils.fillWithDefaults(
            ArrayUtils.createArray(TypeUtils.typeOf(MotionVector.class), 4));
        byte[] counts = new byte[4];
        if (layout == 0) {
            neighbors[0] = mbs.get(index + 2);
            neighbors[2] = mbs.get(index + 1);
        } else {
            neighbors[0] = mbs.get(index - mbCols - 1);
            neighbors[2] = mbs.get(index - mbCols - 2);
        }

        // Candidates 0 to 2 start at zero; slot 0 stays the zero vector and distinct non-zero
        // vectors fill slots 1 onward.
        MotionVector.zero().copyTo(nearMvs[0]);
        MotionVector.zero().copyTo(nearMvs[1]);
        MotionVector.zero().copyTo(nearMvs[2]);
        // Inter neighbours add weight 2 (above, left) or 1 (above-left). If all three are inter
        // with above and left at (4, 0) and above-left zero, counts end as {1, 4, 0, 0} with
        // nearMvs[1] = (4, 0).
        nearIndex = accumulateNeighbor(0, neighbors, refBias, biases, nearMvs, nearIndex, counts);
        nearIndex = accumulateNeighbor(1, neighbors, refBias, biases, nearMvs, nearIndex, counts);
        accumulateNeighbor(2, neighbors, refBias, biases, nearMvs, nearIndex, counts);
        mbs.get(index).setSplitMode(4);
        // A zero from the first probability gives mode 5 with a zero vector; otherwise the tree
        // goes on with mode 6.
        if (boolDecoder.readBool(Vp8Tables.MV_REF_PROBS[counts[0] & 0xff][0]) != 0) {
            mbs.get(index).setYMode(6);
            // A third candidate equal to the first adds its weight to the first.
            if ((counts[3] & 0xff) != 0 && MotionVector.areEqual(nearMvs[1], nearMvs[3])) {
                counts[1] = (byte)((counts[1] & 0xff) + 1);
            }

            // 保证最常见的候选在前
            if ((counts[2] & 0xff) > (counts[1] & 0xff)) {
                byte count = counts[1];
                counts[1] = counts[2];
                counts[2] = count;
                MotionVector mv = nearMvs[1];
                nearMvs[1] = nearMvs[2];
                nearMvs[2] = mv;
            }

            // Each further bit uses probabilities chosen by the weight of the next candidate:
            // stopping here takes the nearest vector, the next stop takes the near vector, and
            // going further reads split or new motion.
            if (boolDecoder.readBool(Vp8Tables.MV_REF_PROBS[counts[1] & 0xff][1]) != 0) {
                if (boolDecoder.readBool(Vp8Tables.MV_REF_PROBS[counts[2] & 0xff][2]) != 0) {
                    // The best vector is the nearest candidate when its weight is at least the
                    // zero weight, otherwise the zero vector; it is clamped into the current
                    // bounds.
                    clampMotion(mbs.get(index).getMv(),
                        nearMvs[0 + BoolConvert.toInt32((counts[1] & 0xff) >= (counts[0] & 0xff))]);
                    // counts[3] is reused as the split context: 2 for each of left and above in
                    // mode 7 plus 1 for above-left, range 0 to 5.
                    counts[3] = (byte)((BoolConvert.toInt32(neighbors[1].getYMode() == 7)
                        + BoolConvert.toInt32(neighbors[0].getYMode() == 7)) * 2
                        + BoolConvert.toInt32(neighbors[2].getYMode() == 7));
                    if (boolDecoder.readBool(Vp8Tables.MV_REF_PROBS[counts[3] & 0xff][3]) != 0) {
                        mbs.get(index).setYMode(7);
                        // decodeSplitMvs returns the partition count, so the macroblock vector
                        // becomes the last partition's vector.
                        mbs.get(index).setMv(mbs.get(index).getSubMvs()[decodeSplitMvs(mbs, index, layout) - 1]);
                    } else {
                        // A new vector is the best vector plus a read delta, vertical component
                        // first.
                        int newY = mbs.get(index).getMv().y + readMvComponent(0);
                        int newX = mbs.get(index).getMv().x + readMvComponent(1);
                        mbs.get(index).setMv(new MotionVector(newX, newY));
                        mbs.get(index).setSubMv(0, mbs.get(index).getMv());
                    }
                } else {
                    clampMotion(mbs.get(index).getMv(), nearMvs[2]);
                    mbs.get(index).setSubMv(0, mbs.get(index).getMv());
                }
            } else {
                clampMotion(mbs.get(index).getMv(), nearMvs[1]);
                mbs.get(index).setSubMv(0, mbs.get(index).getMv());
            }
        } else {
            mbs.get(index).setYMode(5);
            mbs.get(index).setMv(MotionVector.zero());
            mbs.get(index).setSubMv(0, mbs.get(index).getMv());
        }
    }

    /**
     * 解码分割mv
     * @param mbs mb
     * @param index 索引
     * @param edge 1 表示带边框的宏块布局
     * @return 分区个数
     */
    private int decodeSplitMvs(ArrayLike<MbInfo> mbs, int index, int edge) {
        // Left and above macroblocks supply edge vectors for partitions on the macroblock's left
        // column and top row; the above one sits at index + 2 in the flat layout and index -
        // mbCols - 1 in the bordered one.
        MbInfo mbi = mbs.get(index - 1);
        byte[] probsA = Vp8Tables.MB_SPLITS[mbi.getSplitMode()];
        MotionVector[] mvsA = mbi.getSubMvs();
        MotionVector[] mvs = mbs.get(index).getSubMvs();
        MbInfo mbiAbove = edge == 0 ? mbs.get(index + 2) : mbs.get(index - mbCols - 1);

        byte[] probsB = Vp8Tables.MB_SPLITS[mbiAbove.getSplitMode()];
        MotionVector[] mvsB = mbiAbove.getSubMvs();

        int partition;
        // Split tree: a zero first bit gives partition type 3, a zero second bit gives 2,
        // otherwise a third bit chooses 0 or 1.
        if (boolDecoder.readBool(Vp8Tables.MB_SPLIT_PROBS[0] & 0xff) != 0) {
            if (boolDecoder.readBool(Vp8Tables.MB_SPLIT_PROBS[1] & 0xff) != 0) {
                partition = 0 + (boolDecoder.readBit(Vp8Tables.MB_SPLIT_PROBS[2] & 0xff) & 0xff);
            } else {
                partition = 2;
            }
        } else {
            partition = 3;
        }

        int count = Vp8Tables.MB_SPLIT_COUNTS[partition] & 0xff;
        byte[] subProbs = Vp8Tables.MB_SPLITS[partition];
        byte[] blockOrder = Vp8Tables.MB_SPLIT_FIRST_BLOCKS[partition];
        mbs.get(index).setSplitMode(partition);

        for (int k = 0; k < count; ++k) {
            int blk = blockOrder[k] & 0xff;
            // Blocks in column 0 take the left macroblock's vector for block blk + 3 via its split
            // map; other blocks take the vector of this macroblock's partition covering block blk
            // - 1.
            MotionVector leftMv = (blk & 3) == 0 ? mvsA[probsA[blk + 3] & 0xff] : mvs[subProbs[blk - 1] & 0xff];
            // Blocks in the top row take the above macroblock's vector for block blk + 12; lower
            // blocks use this macroblock's partition covering block blk - 4.
            MotionVector aboveMv = blk <= 3 ? mvsB[probsB[blk + 12] & 0xff] : mvs[subProbs[blk - 4] & 0xff];
            int mvA = packMotion(leftMv);
            int mvB = packMotion(aboveMv);
            // Vectors are compared as packed ints, so equal vectors and the zero vector are found
            // without comparing components.
            byte[] subMode = pickModeProbs(mvA, mvB);
            // Tree: zero first bit copies the left vector, zero second bit copies the above
            // vector, zero third bit gives zero, and otherwise a delta is added to the
            // macroblock's best vector set earlier by decodeMvs.
            if (boolDecoder.readBool(subMode[0] & 0xff) != 0) {
                if (boolDecoder.readBool(subMode[1] & 0xff) != 0) {
                    if (boolDecoder.readBool(subMode[2] & 0xff) != 0) {
                        int newY = mbs.get(index).getMv().y + readMvComponent(0);
                        int newX = mbs.get(index).getMv().x + readMvComponent(1);
                        mbs.get(index).setSubMv(k, new MotionVector(newX, newY));
                    } else {
                        mbs.get(index).setSubMv(k, MotionVector.zero());
                    }
                } else {
                    unpackMotion(mbs.get(index).getSubMvs()[k], mvB);
                }
            } else {
                unpackMotion(mbs.get(index).getSubMvs()[k], mvA);
            }
        }

        return count;
    }

    /**
     * 计算宏块的环路滤波参数
     * @param mbs 宏块
     * @param index mb 索引
     * @param info 滤波参数
     */
    private void computeFilterParams(ArrayLike<MbInfo> mbs, int index, FilterInfo info) {
        int level;
        // With segmentation, the segment value is either absolute or an offset from the frame
        // level, depending on the absolute flag.
        if (segmentation.isEnabled()) {
            level = segmentation.getFilterLevels()[mbs.get(index).getSegmentId() & 0xff];
            if (!segmentation.isAbsoluteDelta()) {
                level += loopFilter.getLevel() & 0xff;
            }
        } else {
            level = loopFilter.getLevel() & 0xff;
        }

        // Reference and mode deltas are added when enabled, indexed by the reference frame and the
        // Y mode.
        if (modeProbs.isDeltaEnabled()) {
            level = level + modeProbs.getRefDeltas()[mbs.get(index).getRefFrame() & 0xff]
                + modeProbs.getModeDeltas()[mbs.get(index).getYMode()];
        }

        // The level is limited to 6 bits before the limits are derived. With level 40 and
        // sharpness 5 the shift is (5 + 3) >> 2 = 2, giving 10, then min(10, 9 - 5) = 4.
        int filterLevel = (int)PixelOps.clampBits(level, 6);
        int interiorLimit = filterLevel;
        if ((loopFilter.getSharpness() & 0xff) != 0) {
            interiorLimit = MathUtil.min(interiorLimit >> ((loopFilter.getSharpness() & 0xff) + 3 >> 2),
                9 - (loopFilter.getSharpness() & 0xff));
        }

        // The inner limit never goes below 1, even when the level is 0.
        int innerLimit = MathUtil.max(interiorLimit, 1);
        info.setFilterLevel((byte)filterLevel);
        info.setInnerLimit((byte)innerLimit);
        // Inner edges are filtered unless the macroblock is skipped with a whole-block mode; modes
        // 4 and 7 always get them.
        info.setInnerFilter(BoolConvert.toByte(!mbs.get(index).isSkip() || mbs.get(index).getYMode() == 4
            || mbs.get(index).getYMode() == 7));
    }

    /**
     * 对当前宏块行进行环路滤波
     */
    private void filterRow() {
        int mbY = mbBuffers.getPosition() >> 16;
        // Offsets are rebuilt from the row, matching those decodeRow used for the same row.
        int[] offsets = {16 * mbY * yStride, 8 * mbY * uvStride, 8 * mbY * uvStride};
        int index;
        if (multiPartition) {
            index = (mbCols + 1) * (mbY + 1) + 1;
        } else {
            index = (mbRows - mbY - 1) * 2;
        }

        int col = 0;
        while (col < mbCols) {
            FilterInfo info = mbBuffers.getFilterInfos()[col];
            if (loopFilter.isSimple()) {
                // The bottom rows are saved before filtering, so aboveEdges holds unfiltered
                // pixels; the simple filter saves luma only. Column slot 0 is not written by this
                // loop.
                writeBlockPlanes(aboveEdges[col + 1], offsets[0], -1, -1, true);
            } else {
                writeBlockPlanes(aboveEdges[col + 1], offsets[0], offsets[1], offsets[2], false);
            }

            if (loopFilter.isSimple()) {
                LoopFilter.filterSimple(currentFrame, offsets[0], info, col, mbY);
            } else {
                LoopFilter.filterNormal(currentFrame, offsets, info, col, mbY, keyframe);
            }

            offsets[0] += 16;
            offsets[1] += 8;
            offsets[2] += 8;
            col++;
            index++;
        }
    }

    /**
     * 查找一个未被参考的空闲帧
     * @return 空闲帧
     */
    private FrameBuffer findFreeFrame() {
        // Returns the first pool frame that no reference slot points to.
        FrameBuffer free = null;
        int i;
        for (i = 0; i < 5; i++) {
            if (spareFrames[i] != refFrames[0] && spareFrames[i] != refFrames[1]
                && spareFrames[i] != refFrames[2] && spareFrames[i] != refFrames[3]) {
                free = spareFrames[i];
                break;
            }
        }

        if (i != 5 && free != null) {
            return free;
        }

        throw new CompressorException("Ran out of free frames!");
    }

    /**
     * 读取量化参数并计算各分段的反量化系数
     */
    private void readQuantizers() {
        // A 7-bit base index is followed by five signed 4-bit deltas for Y DC, Y2 DC, Y2 AC, UV DC
        // and UV AC.
        int baseIndex = boolDecoder.readLiteral(7);
        int yDcDelta = boolDecoder.readSigned(4);
        int y2DcDelta = boolDecoder.readSigned(4);
        int y2AcDelta = boolDecoder.readSigned(4);
        int uvDcDelta = boolDecoder.readSigned(4);
        int uvAcDelta = boolDecoder.readSigned(4);
        // All four segments are filled even with segmentation off; they then share the base index.
        for (int segment = 0; segment < 4; segment++) {
            int q;
            if (segmentation.isEnabled()) {
                q = segmentation.getQuantizers()[segment];
                if (!segmentation.isAbsoluteDelta()) {
                    q += baseIndex;
                }
            } else {
                q = baseIndex;
            }

            // Each index is limited to 7 bits before it looks up the DC and AC tables.
            residualStates[segment].getY1Dequant()[0] =
                (short)(Vp8Tables.DC_QUANT[(int)PixelOps.clampBits(q + yDcDelta, 7)] & 0xff);
            residualStates[segment].getY1Dequant()[1] = Vp8Tables.AC_QUANT[(int)PixelOps.clampBits(q, 7)];
            // The Y2 DC factor is twice the table value.
            residualStates[segment].getY2Dequant()[0] =
                (short)((Vp8Tables.DC_QUANT[(int)PixelOps.clampBits(q + y2DcDelta, 7)] & 0xff) * 2);
            residualStates[segment].getY2Dequant()[1] =
                (short)(Vp8Tables.AC_QUANT[(int)PixelOps.clampBits(q + y2AcDelta, 7)] * 101581 >> 16);
            residualStates[segment].getUvDequant()[0] =
                (short)(Vp8Tables.DC_QUANT[(int)PixelOps.clampBits(q + uvDcDelta, 7)] & 0xff);
            residualStates[segment].getUvDequant()[1] = Vp8Tables.AC_QUANT[(int)PixelOps.clampBits(q + uvAcDelta, 7)];
            // The Y2 AC factor is raised to at least 8 and the UV DC factor capped at 132.
            residualStates[segment].getY2Dequant()[1] = (short)MathUtil.max(residualStates[segment].getY2Dequant()[1], 8);
            residualStates[segment].getUvDequant()[0] = (short)MathUtil.min(residualStates[segment].getUvDequant()[0], 132);
        }
    }

    /**
     * 根据左侧和上方的运动向量选择子块模式概率
     * @param left 左侧打包的运动向量
     * @param above 上方打包的运动向量
     * @return 概率表
     */
    private static byte[] pickModeProbs(int left, int above) {
        int context;
        // Equal vectors give context 4 when zero and 3 otherwise; a zero above vector alone gives
        // 2; a zero left vector alone gives 1; two different non-zero vectors give 0.
        if (left == above) {
            context = 4 - BoolConvert.toInt32(left != 0);
        } else if (above == 0) {
            context = 2;
        } else {
            context = 1 - BoolConvert.toInt32(left != 0);
        }

        return Vp8Tables.SUB_MV_REF_PROBS[context];
    }

    /**
     * 将残差加到预测结果上
     * @param offsets 各平面的偏移
     * @param mbs 宏块
     * @param index mb 索引
     */
    private void addResiduals(int[] offsets, ArrayLike<MbInfo> mbs, int index) {
        // Luma residuals are not added here for Y mode 4.
        if (mbs.get(index).getYMode() != 4) {
            int offset = offsets[0];
            for (int row = 0; row < 4; row++) {
                // Each byte of the row's value is one sub-block's count; the loop treats the low
                // byte as column 0.
                int nonzero = PixelOps.readInt32(mbBuffers.getNonzero()[row]);
                if (nonzero != 0) {
                    // 每个字节是一个子块的系数个数，1 表示只有直流分量
                    if ((nonzero & 0xfefefefe) != 0) {
                        int col = 0;
                        while (true) {
                            if (col >= 4) {
                                break;
                            }

                            if (((byte)nonzero & 0xff) == 1) {
                                BlockWriter.addDcOnly(currentFrame.getPlanes()[0], offset + 4 * col,
                                    mbBuffers.getCoeffs()[row][col], yStride);
                            } else if (((byte)nonzero & 0xff) > 1) {
                                BlockWriter.addInverseTransform(currentFrame.getPlanes()[0], offset + 4 * col,
                                    mbBuffers.getCoeffs()[row][col], yStride);
                            }

                            // Shifting moves to the next column, and the loop stops early once the
                            // remaining columns have no coefficients.
                            nonzero >>= 8;
                            if (nonzero == 0) {
                                break;
                            }

                            col++;
                        }
                    } else {
                        BlockWriter.addDcOnlyRow(currentFrame.getPlanes()[0], offset, mbBuffers.getCoeffs()[row], yStride);
                    }
                }

                // Each sub-block row covers 4 pixel rows.
                offset += 4 * yStride;
            }
        }

        // Chroma uses the same byte test over 2x2 blocks per plane, with U counts at row 4 and V
        // counts at row 5.
        for (int plane = 0; plane < 2; plane++) {
            boolean finished = false;
            int nonzero = PixelOps.readInt32(mbBuffers.getNonzero()[4 + plane]);
            if (nonzero != 0) {
                int offset = offsets[1 + plane];
                if ((nonzero & 0xfefefefe) != 0) {
                    for (int row = 0; row < 2; row++) {
                        for (int col = 0; col < 2; col++) {
                            if (((byte)nonzero & 0xff) == 1) {
                                BlockWriter.addDcOnly(currentFrame.getPlanes()[1 + plane], offset + 4 * col,
                                    mbBuffers.getCoeffs()[4 + plane][(row << 1) + col], uvStride);
                            } else if (((byte)nonzero & 0xff) > 1) {
                                BlockWriter.addInverseTransform(currentFrame.getPlanes()[1 + plane], offset + 4 * col,
                                    mbBuffers.getCoeffs()[4 + plane][(row << 1) + col], uvStride);
                            }

                            nonzero >>= 8;
                            if (nonzero == 0) {
                                finished = true;
                                break;
                            }
                        }

                        if (finished) {
                            break;
                        }

                        offset += 4 * uvStride;
                    }

                    // The per-block path is done, so the DC-only quad below is skipped.
                    continue;
                }

                BlockWriter.addDcOnlyQuad(currentFrame.getPlanes()[1 + plane], offset,
                    mbBuffers.getCoeffs()[4 + plane], uvStride);
            }
        }
    }

    /**
     * 统计一个相邻宏块的运动向量候选
     * @param which 相邻宏块序号
     * @param neighbors 相邻宏块
     * @param refBias 当前参考帧的符号偏置
     * @param biases 各参考帧的符号偏置
     * @param nearMvs 候选运动向量
     * @param nearIndex 当前候选位置
     * @param counts 候选计数
     * @return 统计后的候选位置
     */
    private static int accumulateNeighbor(int which, MbInfo[] neighbors, int refBias, byte[] biases,
                                           MotionVector[] nearMvs, int nearIndex, byte[] counts) {
        // Only inter neighbours count. A non-zero vector opens a new candidate when it is the
        // first neighbour or differs from the last candidate, otherwise it adds to that candidate;
        // zero vectors add to counts[0].
        MbInfo neighbor = neighbors[which];
        if ((neighbor.getRefFrame() & 0xff) != 0) {
            MotionVector mv = neighbor.getMv().copy();
            if (MotionVector.differ(mv, MotionVector.zero())) {
                if (which == 0 || MotionVector.differ(mv, nearMvs[nearIndex])) {
                    nearIndex++;
                    mv.copyTo(nearMvs[nearIndex]);
                }

                // The weight is 2 for above and left and 1 for above-left.
                counts[nearIndex] = (byte)((counts[nearIndex] & 0xff)
                    + ((byte)(1 + (BoolConvert.toByte(which != 2) & 0xff)) & 0xff));
            } else {
                counts[0] = (byte)((counts[0] & 0xff) + ((byte)(1 + (BoolConvert.toByte(which != 2) & 0xff)) & 0xff));
            }
        }
        return nearIndex;
    }

    /**
     * 读取分割参数
     */
    private void readSegmentation() {
        // The map-update flag comes first, then a data-update flag; without that second flag the
        // segment quantizers and filter levels keep their earlier values.
        segmentation.setUpdateMap((boolDecoder.readFlag() & 0xff) != 0);
        if ((boolDecoder.readFlag() & 0xff) != 0) {
            segmentation.setAbsoluteDelta((boolDecoder.readFlag() & 0xff) != 0);
            for (int i = 0; i < 4; i++) {
                // Signed values: a 7-bit quantizer and a 6-bit filter level per segment.
                segmentation.getQuantizers()[i] = (byte)boolDecoder.readSigned(7);
            }

            for (int i = 0; i < 4; i++) {
                segmentation.getFilterLevels()[i] = (byte)boolDecoder.readSigned(6);
            }
        }

        if (segmentation.isUpdateMap()) {
            for (int i = 0; i < 3; i++) {
                // Each of the three segment tree probabilities is either an explicit 8-bit value
                // or 255.
                frameProbs[0].getSegmentProbs()[i] =
                    (byte)((boolDecoder.readFlag() & 0xff) != 0 ? boolDecoder.readLiteral(8) : 255);
            }
        }
    }

    /**
     * 预取参考帧中运动向量指向的区域
     * @param mbs 宏块
     * @param index mb 索引
     * @param mbx 列
     * @param mby 行
     * @param mbIndex 宏块序号
     * @param ref 参考帧
     */
    private void prefetchReference(ArrayLike<MbInfo> mbs, int index, int mbx, int mby, int mbIndex, int ref) {
        // Prefetching starts only when this reference has been used by more inter macroblocks than
        // mbIndex >> 5; at index 100 that means more than 3.
        if (modeCounts[ref - 1] > mbIndex >> 5) {
            int x = mbx << 4;
            int y = mby << 4;
            // The vector is shifted right by 2 to turn quarter pixels into pixels and added to the
            // macroblock's position.
            int mx = (mbs.get(index).getMv().x >> 2) + x + 8;
            int my = (mbs.get(index).getMv().y >> 2) + y;
            PlaneBuffer[] planes = refFrames[ref].getPlanes();
            int lumaOffset = mx + (my + (mbx & 3) * 4) * yStride + 64;
            Prefetcher.prefetch(planes[0], yStride, 4, lumaOffset);
            int chromaOffset = (mx >> 1) + ((my >> 1) + (mbx & 7)) * uvStride + 64;
            Prefetcher.prefetch(planes[1], planes[2].getBaseOffset() - planes[1].getBaseOffset(), 2, chromaOffset);
        }
    }

    /**
     * 读取运动向量分量
     * @param component 0 为垂直分量，1 为水平分量
     * @return 分量值
     */
    private int readMvComponent(int component) {
        byte[] probs = frameProbs[0].getMvProbs()[component];
        int value = 0;
        // probs[0] picks the long form. It reads bits 0 to 2 and then bits 9 down to 4 with
        // probs[9 + i]; bit 3 is read from probs[12] only when some bit above 3 is set, and is
        // added without a read when none is.
        if (boolDecoder.readBool(probs[0] & 0xff) != 0) {
            // 长格式：逐位读取
            for (int i = 0; i < 3; i++) {
                value += (boolDecoder.readBit(probs[9 + i] & 0xff) & 0xff) << i;
            }

            for (int i = 9; i > 3; i--) {
                value += (boolDecoder.readBit(probs[9 + i] & 0xff) & 0xff) << i;
            }

            if ((value & 0xfff0) == 0 || (boolDecoder.readBit(probs[12] & 0xff) & 0xff) != 0) {
                value += 8;
            }
        } else {
            // 短格式：树编码
            int treeIndex = 2;
            // The short form is a three-level tree: the first bit picks a subtree at index 3 or 6,
            // giving 4 * b0 + 2 * b1 + b2 in 0 to 7; for example b0 = 1 and b1 = 0 read the last
            // bit from probs[7].
            int bit0 = boolDecoder.readBit(probs[treeIndex] & 0xff) & 0xff;
            int next = treeIndex + (1 + 3 * bit0);
            int partial = value + 4 * bit0;
            int bit1 = boolDecoder.readBit(probs[next] & 0xff) & 0xff;
            value = partial + 2 * bit1 + (boolDecoder.readBit(probs[next + (1 + bit1)] & 0xff) & 0xff);
        }

        // The sign uses probs[1] and is read only for non-zero values.
        return value != 0 && (boolDecoder.readBit(probs[1] & 0xff) & 0xff) != 0 ? -value : value;
    }

    /**
     * 重置系数概率为默认值
     */
    private void resetCoeffProbs() {
        // Probabilities are stored per position rather than per band, so each of the 16 positions
        // gets a clone of its band's defaults through COEFF_BANDS.
        for (int type = 0; type < 4; type++) {
            for (int pos = 0; pos < 16; pos++) {
                for (int ctx = 0; ctx < 3; ctx++) {
                    frameProbs[0].getCoeffProbs()[type][pos][ctx] =
                        (byte[])Vp8Tables.DEFAULT_COEFF_PROBS[type][Vp8Tables.COEFF_BANDS[pos] & 0xff][ctx].clone();
                }
            }
        }
    }

    /**
     * 读取令牌分区
     * @param chunkEnd 块结束位置
     */
    private void readPartitions(long chunkEnd) {
        // The 2-bit literal makes the count 1, 2, 4 or 8; all but the last partition have a 3-byte
        // size, so 4 partitions read 9 size bytes.
        partitionCount = 1 << boolDecoder.readLiteral(2);
        byte[] sizes = partitionCount > 1 ? bitReader.readBytes(3 * (partitionCount - 1)) : new byte[0];
        int i;
        for (i = 0; i < partitionCount - 1; i++) {
            int size = PixelOps.readUInt24(Arrays.copyOfRange(sizes, 3 * i, 3 * i + 3));
            // Each size is checked against what is left of the chunk before the bytes are read.
            if (size > chunkEnd - bitReader.getStream().getPosition()) {
                throw new CompressorException("Partition size larger than data provided");
            }

            byte[] bytes = bitReader.readBytes(size);
            tokenPartitions[i] = new BoolDecoder(bytes);
        }

        // 最后一个分区占用剩余的全部数据
        long lastSize = chunkEnd - bitReader.getStream().getPosition();
        // The last partition takes whatever the chunk has left; a negative remainder or one too
        // large for an int is rejected.
        if (lastSize < 0 || lastSize > Integer.MAX_VALUE) {
            throw new CompressorException("Partition size larger than data provided");
        }

        tokenPartitions[i] = new BoolDecoder(bitReader.readBytes((int)lastSize));
    }

    /**
     * 设置帧尺寸并分配宏块缓冲区
     * @param width 宽度
     * @param height 高度
     */
    private void setDimensions(int width, int height) {
        if (width != frameWidth || height != this.frameHeight) {
            frameWidth = width;
            this.frameHeight = height;
        }

        // The macroblock counts round up, so a partial macroblock at the right or bottom edge
        // still gets a full entry.
        mbCols = (short)((width + 15) / 16);
        mbRows = (short)((height + 15) / 16);
        multiPartition = MathUtil.min(partitionCount, 1) > 1;
        if (!multiPartition) {
            // The flat layout needs mbCols * (mbRows * 2 + 1) entries; the bordered layout adds a
            // one-macroblock border, (mbCols + 2) * (mbRows + 2).
            macroblocksBorder = createMbArray(mbCols * (mbRows * 2 + 1), true);
            aboveModes = new byte[4 * mbCols];
        } else {
            macroblocksBorder = createMbArray((mbCols + 2) * (mbRows + 2), true);
        }

        // Each column keeps 9 context flags: 8 for luma and chroma sub-blocks and slot 8 for Y2.
        leftEdges = new byte[mbCols][];
        for (int i = 0; i < leftEdges.length; i++) {
            leftEdges[i] = new byte[9];
        }

        // 32 bytes per column (16 luma, 8 U, 8 V), with one extra column slot.
        aboveEdges = new byte[mbCols + 1][];
        for (int i = 0; i < aboveEdges.length; i++) {
            aboveEdges[i] = new byte[32];
        }

        mbBuffers = new MacroblockBuffers();
        mbBuffers.setFilterInfos(new FilterInfo[mbCols]);
        MathUtil.fillArray(mbBuffers.getFilterInfos(), null, true);
        // macroblocks sees the bordered array from element 1 on, so index 0 here is index 1 there.
        macroblocks = createMbArray(macroblocksBorder.size() - 1, false);
        ScopedArray.copy(macroblocksBorder, 1, macroblocks, 0, macroblocksBorder.size() - 1);
    }

    /**
     * 创建宏块数组，内存不足时改用作用域内存
     * @param size 大小
     * @param initialize 是否创建元素
     * @return 宏块数组
     */
    private ArrayLike<MbInfo> createMbArray(int size, boolean initialize) {
        // When the scope reports limited memory, or a plain array allocation throws
        // OutOfMemoryError, a ScopedArray on the same scope is used instead.
        if (memoryScope.isMemoryLimited()) {
            return new ScopedArray(size, memoryScope);
        }

        try {
            MbInfo[] items = new MbInfo[size];
            if (initialize) {
                MathUtil.fillArray(items, null, true);
            }

            return ValueArrayCollection.wrap(items);
        } catch (OutOfMemoryError e) {
            return new ScopedArray(size, memoryScope);
        }
    }

    /**
     * 读取参考帧和模式的滤波增量
     */
    private void readSegmentProbs() {
        byte[] refDeltas = modeProbs.getRefDeltas();
        // Reference deltas for references 0 to 3 are a 6-bit magnitude then a sign flag, so 5 with
        // the sign set becomes -5; entries without an update flag keep their earlier values.
        for (int i = 0; i < 4; i++) {
            if ((boolDecoder.readFlag() & 0xff) != 0) {
                refDeltas[i] = (byte)boolDecoder.readLiteral(6);
                if ((boolDecoder.readFlag() & 0xff) != 0) {
                    refDeltas[i] = (byte)-(refDeltas[i] & 0xff);
                }
            }
        }

        byte[] modeDeltas = modeProbs.getModeDeltas();
        // Mode deltas are stored at indices 4 to 7, matching the Y mode values computeFilterParams
        // uses to index them.
        for (int i = 4; i <= 7; i++) {
            if ((boolDecoder.readFlag() & 0xff) != 0) {
                modeDeltas[i] = (byte)boolDecoder.readLiteral(6);
                if ((boolDecoder.readFlag() & 0xff) != 0) {
                    modeDeltas[i] = (byte)-(modeDeltas[i] & 0xff);
                }
            }
        }
    }

    /**
     * 读取模式概率和运动向量概率的更新
     * @param mvProbCount 每个分量的运动向量概率个数
     */
    private void readFrameProbs(int mvProbCount) {
        // A set flag replaces all four Y mode probabilities, and likewise all three UV ones;
        // otherwise the earlier values stay.
        if ((boolDecoder.readFlag() & 0xff) != 0) {
            byte[] yProbs = frameProbs[0].getYModeProbs();
            for (int i = 0; i < 4; i++) {
                yProbs[i] = (byte)boolDecoder.readLiteral(8);
            }
        }

        if ((boolDecoder.readFlag() & 0xff) != 0) {
            byte[] uvProbs = frameProbs[0].getUvModeProbs();
            for (int i = 0; i < 3; i++) {
                uvProbs[i] = (byte)boolDecoder.readLiteral(8);
            }
        }

        byte[][] mvProbs = frameProbs[0].getMvProbs();
        for (int component = 0; component < 2; component++) {
            for (int i = 0; i < mvProbCount; i++) {
                // Each motion vector probability has its own update flag with a fixed probability
                // from MV_UPDATE_PROBS.
                if (boolDecoder.readBool(Vp8Tables.MV_UPDATE_PROBS[component][i] & 0xff) != 0) {
                    mvProbs[component][i] = (byte)boolDecoder.readProbUpdate();
                }
            }
        }
    }

    /**
     * 读取系数概率的更新
     */
    private void readCoeffProbs() {
        // There are 4 x 8 x 3 x 11 update flags; an updated band probability is written to every
        // position in that band, listed in BAND_POSITIONS up to its negative end marker.
        for (int type = 0; type < 4; type++) {
            for (int band = 0; band < 8; band++) {
                for (int ctx = 0; ctx < 3; ctx++) {
                    for (int token = 0; token < 11; token++) {
                        if (boolDecoder.readBool(Vp8Tables.COEFF_UPDATE_PROBS[type][band][ctx][token] & 0xff) != 0) {
                            int prob = boolDecoder.readLiteral(8);
                            for (int i = 0; Vp8Tables.BAND_POSITIONS[band][i] >= 0; i++) {
                                frameProbs[0].getCoeffProbs()[type][Vp8Tables.BAND_POSITIONS[band][i]][ctx][token] = (byte)prob;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 读取黄金帧和备用参考帧的更新方式
     */
    private void readRefIndices() {
        // Both refresh flags are read before either copy choice, because chooseRef reads its 2-bit
        // literal only when the refresh flag is clear.
        int refreshGolden = boolDecoder.readFlag() & 0xff;
        int refreshAlt = boolDecoder.readFlag() & 0xff;
        goldenRefIdx = chooseRef(refreshGolden, 2);
        altRefIdx = chooseRef(refreshAlt, 3);
    }

    /**
     * 初始化解码器状态
     * @param info 图像头信息
     * @param reader 比特流读取器
     */
    private void initDecoder(ImageHeader info, BitReader reader) {
        // The pools are filled once here; later frames reuse these objects and decodeFrame only
        // swaps references between them.
        this.frameInfo = info;
        this.bitReader = reader;
        for (int i = 0; i < frameProbs.length; i++) {
            frameProbs[i] = new FrameProbs();
        }

        for (int i = 0; i < residualStates.length; i++) {
            residualStates[i] = new ResidualState();
        }

        for (int i = 0; i < refFrames.length; i++) {
            refFrames[i] = new FrameBuffer(memoryScope);
            predFrames[i] = new FrameBuffer(memoryScope);
        }

        for (int i = 0; i < spareFrames.length; i++) {
            spareFrames[i] = new FrameBuffer(memoryScope);
        }

        // The scan order is cloned into the active probabilities, and decodeCoefficients uses it
        // for luma and chroma blocks.
        frameProbs[0].setZigzag((byte[])Vp8Tables.ZIGZAG.clone());
    }

    /**
     * 解包运动向量
     * @param p 目标运动向量
     * @param packed 打包后的整数
     */
    private static void unpackMotion(MotionVector p, int packed) {
        byte[] bytes = BitConverter2.getBytes(packed);
        // The low byte is masked and the high byte keeps its sign, so bytes 0xFE and 0xFF give 254
        // | -256 = -2, reversing packMotion.
        p.x = (short)((bytes[0] & 0xff) | (bytes[1] << 8));
        p.y = (short)((bytes[2] & 0xff) | (bytes[3] << 8));
    }
}
