/*
 * Decodes a lossless, entropy-coded image of four-byte pixels from a bit stream into an
 * ImageMatrix, and can also fill a caller's alpha plane from raw or decoded data. decodeImage
 * checks an 8-bit signature, then decodeLayers reads the image size and up to four transform
 * headers. Each transform that carries data has its sub-image decoded into a fixed slot of the
 * layers array. The main image is then decoded into layer 0, and the transforms are undone on it
 * in reverse order. readEntropyCodedImage serves every layer, and all layers share one BitReader,
 * so methods must run in the order the stream lays out its parts. writeOutput copies or decodes
 * alpha bytes into channel 3 and then undoes an optional spatial filter on them.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.decoding;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p432.BitMath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp.BitReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp.ByteUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp.ImageHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p434.ImageMatrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p434.PrefixDistanceTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p440.PrefixCode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteCachedBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBufferConverter;
import com.belvovio.parser.internal.c.a.p.internal.l53t.DecodeException;
import com.belvovio.parser.internal.c.a.p.internal.l60p.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.l60p.MemoryStream;

/**
 * An instance keeps its stream position and layer contents between calls, so each decode continues
 * reading where the previous one stopped.
 */
public class LosslessDecoder {
    private BitReader bitReader;
    /**
     * Slot 0 holds the main image, 1 the group map, 2 the predictor modes, 3 the color transform
     * elements and 4 the palette. Each slot is filled by the single method that decodes that part.
     */
    private final MacroblockState[] layers = new MacroblockState[5];
    private ImageHeader header;
    /**
     * Stays zero until readColorIndexing packs several indexes into one pixel. After that it is
     * the packed row width used when decoding layer 0 and when sizing any transform read later.
     */
    private int subsampledWidth;
    /**
     * Set by readHuffmanGroupMap to the largest group index in the map plus one. It becomes the
     * number of prefix-code groups for layer 0.
     */
    private int huffmanGroupCount;
    /**
     * Holds at most four transform headers. decodeLayers throws if the stream announces a fifth
     * one.
     */
    private LoopFilterParams[] transforms;
    private int width;
    private int height;
    private final MemoryManager dataSource;

    public LosslessDecoder(DataStream dataStream, ImageHeader header, MemoryManager dataSource) {
        // The data source is assigned before initialize because initialize builds each layer's
        // ImageMatrix from it.
        this.dataSource = dataSource;
        BitReader bitReader = new BitReader(dataStream);
        this.initialize(bitReader, header);

    }

    public LosslessDecoder(BitReader bitReader, ImageHeader header, MemoryManager dataSource) {
        this.dataSource = dataSource;
        this.initialize(bitReader, header);
    }

    /**
     * Multiplies two signed bytes and keeps bits above the fifth. For example, delta 16 and color
     * 64 give 1024 >> 5 = 32, and delta -3 and color 64 give -192 >> 5 = -6, which is then
     * truncated to a byte.
     */
    public static byte scaleChannel(byte delta, byte color) {
        return (byte) (delta * color >> 5);
    }

    /**
     * Skips the signature check, so writeOutput can use it on alpha data that carries no
     * signature.
     */
    public final void decodeLayers() {
        this.decodeLayers((ImageMatrix) null);
    }

    public final void decodeLayers(ImageMatrix matrix) {
        // When the header does not fix the size, the stream stores width and height minus one in
        // 14 bits each. A value of 99 gives 100 pixels, and the largest value gives 16384.
        if (!this.header.isFixedSize()) {
            this.width = this.bitReader.readBitValue(14) + 1;
            this.height = this.bitReader.readBitValue(14) + 1;
            // These four bits are read only to advance the stream past them. Their values are not
            // used.
            this.bitReader.readBit();
            this.bitReader.readBitValue(3);
        } else {
            this.width = this.header.getWidth();
            this.height = this.header.getHeight();
        }

        this.transforms = new LoopFilterParams[4];

        int transformCount;
        // Each 1 bit announces one more transform. The 2-bit type then selects which data, if any,
        // follows. Type 2 carries no data, so only its type is recorded.
        for (transformCount = 0; this.bitReader.readBit(); ++transformCount) {
            if (transformCount >= this.transforms.length) {
                throw new DecodeException("Error decode layers: incorrect transform count");
            }

            this.transforms[transformCount] = new LoopFilterParams();
            this.transforms[transformCount].setLevel(this.bitReader.readBitValue(2));
            switch (this.transforms[transformCount].getLevel()) {
                case 0:
                    this.decodeImage(this.transforms[transformCount]);
                    break;
                case 1:
                    this.decodePixels(this.transforms[transformCount]);
                    break;
                case 2:
                default:
                    break;
                case 3:
                    // Color indexing sets subsampledWidth here. Any transform read after it, and
                    // layer 0 itself, then use the packed width.
                    this.readColorIndexing();
            }
        }

        // A caller-supplied matrix replaces layer 0's own matrix, so the decoded pixels land
        // directly in the caller's storage.
        MacroblockState mainLayer = this.layers[0];
        if (matrix != null) {
            mainLayer.setProcessor(matrix);
        }

        mainLayer.predict(this.width, this.height);
        // Setting columns to 1 makes readEntropyCodedImage skip its predict call for layer 0,
        // which would otherwise run a second time with the same size.
        if (this.header.isFixedSize()) {
            this.layers[0].setColumns(1);
        }

        this.readEntropyCodedImage(0, this.width, this.height);

        // transforms are undone in the reverse order of reading
        for (int index = transformCount - 1; index >= 0; --index) {
            // Each case works on the layer that was filled while its header was read above. Type 2
            // has no layer and only changes channel values.
            switch (this.transforms[index].getLevel()) {
                case 0:
                    this.applyPredictorTransform();
                    break;
                case 1:
                    this.applyColorTransform();
                    break;
                case 2:
                    this.applySubtractGreen();
                    break;
                case 3:
                    this.applyColorIndexing();
            }
        }

    }

    /**
     * Reads and consumes the 8-bit signature first. On a mismatch it returns null without decoding
     * anything; otherwise it returns layer 0's matrix, which is the given matrix when one was
     * passed.
     */
    public final ImageMatrix decodeImage(ImageMatrix matrix) {
        if (!this.hasSignature()) {
            return null;
        } else {
            this.decodeLayers(matrix);
            return this.layers[0].getProcessor();
        }
    }

    public final ImageMatrix decodeImage() {
        if (!this.hasSignature()) {
            return null;
        } else {
            this.decodeLayers((ImageMatrix) null);
            return this.layers[0].getProcessor();
        }
    }

    /**
     * The header's output mode picks the source: 0 copies raw rows, 1 decodes a full image and
     * takes one byte per pixel, and any other mode copies nothing. The filter step runs in every
     * case, and the method always returns 0.
     */
    public final int writeOutput(ImageMatrix matrix) {
        switch (this.header.getOutputMode()) {
            case 0: {
                ByteAccessor[] channels = matrix.getChannels();
                int[] strides = matrix.getStrides();
                int rows = matrix.getHeight();
                int rowLength = matrix.getWidth();

                for (int row = 0; row < rows; ++row) {
                    // Mode 0 reads exactly width bytes per row straight from the stream. Each row
                    // goes to row * stride in channel 3, so any padding at the end of a row is
                    // left untouched.
                    byte[] outputRow = this.bitReader.readBytes(rowLength);
                    ByteCachedBuffer.copyBytes(outputRow, 0L, channels[3], (long) row * (long) strides[3], outputRow.length);
                }
                break;
            }

            case 1: {
                // Mode 1 decodes without a signature check into layer 0's own matrix, not the
                // caller's. It then picks one byte out of each four-byte pixel.
                this.decodeLayers();
                ImageMatrix decoded = this.layers[0].getProcessor();
                int rows = matrix.getHeight();
                int[] strides = matrix.getStrides();
                ByteAccessor source = decoded.getChannels()[0];
                int columns = matrix.getWidth();

                for (int row = 0; row < rows; ++row) {
                    // the alpha values are carried in the green channel of the decoded image
                    int sourceOffset = decoded.getOffset(0, row) + 2;
                    int targetOffset = strides[3] * row;

                    for (int column = 0; column < columns; ++column) {
                        matrix.getChannels()[3].setByte(targetOffset, source.getByte(sourceOffset));
                        ++targetOffset;
                        // The source advances four bytes per pixel, while the target advances one
                        // byte per pixel.
                        sourceOffset += 4;
                    }
                }
                break;
            }

            default:
                break;
        }

        // Filter type 0 means the bytes are already final values. Any other value runs the
        // reconstruction below in place.
        if (this.header.getFilterType() != 0) {
            this.applyAlphaFilter(matrix);
        }

        return 0;
    }

    /**
     * Rebuilds channel 3 in place, in raster order, by adding each stored byte to a predictor
     * taken from already rebuilt neighbours. All sums wrap modulo 256. Row 0 always uses its left
     * neighbour and column 0 always uses the byte above, whatever the filter type. The switch then
     * handles the inner pixels only.
     */
    public final void applyAlphaFilter(ImageMatrix matrix) {
        int value;
        // Row 0 is addressed by column alone, so channel 3 must start row 0 at offset 0. For
        // example, stored bytes 10, 5, 250 become 10, 15, 9, because 15 + 250 = 265 wraps to 9.
        for (int column = 1; column < matrix.getWidth(); ++column) {
            value = (matrix.getChannels()[3].getByte(column) & 255) + (matrix.getChannels()[3].getByte(column - 1) & 255);
            matrix.getChannels()[3].setByte(column, (byte) value);
        }


        int offset = matrix.getStrides()[3];

        // Column 0 of each row below the first adds the byte one stride above, which was finished
        // on the previous pass.
        for (int row = 1; row < matrix.getHeight(); ++row) {
            value = (matrix.getChannels()[3].getByte(offset) & 255) + (matrix.getChannels()[3].getByte(offset - matrix.getStrides()[3]) & 255);
            matrix.getChannels()[3].setByte(offset, (byte) value);
            offset += matrix.getStrides()[3];
        }

        switch (this.header.getFilterType()) {
            case 1:
                // Type 1 adds the left neighbour.
                for (int row = 1; row < matrix.getHeight(); ++row) {
                    offset = row * matrix.getStrides()[3] + 1;

                    for (int column = 1; column < matrix.getWidth(); ++column) {
                        value = (matrix.getChannels()[3].getByte(offset) & 255) + (matrix.getChannels()[3].getByte(offset - 1) & 255);
                        matrix.getChannels()[3].setByte(offset, (byte) value);
                        ++offset;
                    }
                }
                break;
            case 2:
                // Type 2 adds the neighbour one stride above.
                for (int row = 1; row < matrix.getHeight(); ++row) {
                    offset = row * matrix.getStrides()[3] + 1;

                    for (int column = 1; column < matrix.getWidth(); ++column) {
                        value = (matrix.getChannels()[3].getByte(offset) & 255) + (matrix.getChannels()[3].getByte(offset - matrix.getStrides()[3]) & 255);
                        matrix.getChannels()[3].setByte(offset, (byte) value);
                        ++offset;
                    }
                }
                break;
            case 3:
                // Type 3 adds left plus top minus top-left, passed through ByteUtils.clampToByte.
                // For example, left 200, top 100 and top-left 50 give 250; a stored 10 then makes
                // 260, which is written as byte 4.
                for (int row = 1; row < matrix.getHeight(); ++row) {
                    offset = row * matrix.getStrides()[3] + 1;

                    for (int column = 1; column < matrix.getWidth(); ++column) {
                        value = (matrix.getChannels()[3].getByte(offset) & 255) + (ByteUtils.clampToByte((matrix.getChannels()[3].getByte(offset - 1) & 255) + (matrix.getChannels()[3].getByte(offset - matrix.getStrides()[3]) & 255) - (matrix.getChannels()[3].getByte(offset - matrix.getStrides()[3] - 1) & 255)) & 255);
                        matrix.getChannels()[3].setByte(offset, (byte) value);
                        ++offset;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Replaces every pixel of layer 0 with the palette entry named by its byte 2. When the palette
     * layer's offset is positive, the packed indexes are unpacked into one index per pixel first.
     * Both steps have an array path, used when extractBytes returns a non-null array, and an
     * accessor path otherwise.
     */
    private void applyColorIndexing() {
        MacroblockState macroblockstate = this.layers[0];
        MacroblockState macroblockstate1 = this.layers[4];
        ByteAccessor pixelChannel = macroblockstate.getProcessor().getChannels()[0];
        ByteAccessor paletteChannel = macroblockstate1.getProcessor().getChannels()[0];
        ByteAccessor[] pixelChannels = {pixelChannel};
        byte[] bytearr = PixelBufferConverter.extractBytes(pixelChannels);
        ByteAccessor bytechanmy1 = pixelChannels[0];
        ByteAccessor[] paletteChannels = {paletteChannel};
        byte[] paletteBytes = PixelBufferConverter.extractBytes(paletteChannels);
        ByteAccessor paletteAccessor = paletteChannels[0];
        ImageMatrix imagematrix = macroblockstate.getProcessor();
        ImageMatrix imagematrix1 = macroblockstate1.getProcessor();
        int i = imagematrix.getHeight();
        int j = imagematrix.getWidth();
        if (macroblockstate1.getOffset() > 0) {
            // several palette indexes are packed into one pixel
            int bitsPerIndex = 8 >> macroblockstate1.getOffset();
            int k = macroblockstate.getProcessor().getStrides()[0];
            // Each row is copied aside before unpacking. Writing index x into pixel x would
            // otherwise overwrite packed pixel x before the indexes it holds, from x shifted left
            // by the offset onward, have been read.
            byte[] bytearr1 = new byte[k];
            MemoryStream memorystream = new MemoryStream(bytearr1);

            try {
                if (bytearr != null) {
                    for (int l = 0; l < i; ++l) {
                        System.arraycopy(bytearr, macroblockstate.getProcessor().getOffset(0, l), bytearr1, 0, k);
                        memorystream.seek(0L, 0);
                        BitReader bitreader = new BitReader(memorystream);
                        // The first 16 bits of the copied row are skipped so that reading starts
                        // at byte 2 of the first pixel.
                        bitreader.readBits(16);
                        int i1 = 0;

                        for (int j1 = 0; j1 < j; ++j1) {
                            bytearr[imagematrix.getOffset(j1, l) + 2] = (byte) bitreader.readBitValue(bitsPerIndex);
                            ++i1;
                            // After 1 << offset indexes, exactly 8 bits of byte 2 have been used.
                            // Skipping 24 bits moves past byte 3 and bytes 0 and 1 of the next
                            // pixel, landing on its byte 2.
                            if (i1 == 1 << macroblockstate1.getOffset()) {
                                bitreader.readBits(24);
                                i1 = 0;
                            }
                        }
                    }
                } else {
                    for (int k1 = 0; k1 < i; ++k1) {
                        ByteCachedBuffer.copyBytes(bytechanmy1, macroblockstate.getProcessor().getOffset(0, k1), bytearr1, 0L, k);
                        memorystream.seek(0L, 0);
                        BitReader bitreader1 = new BitReader(memorystream);
                        bitreader1.readBits(16);
                        int l1 = 0;

                        for (int i2 = 0; i2 < j; ++i2) {
                            bytechanmy1.setByte(imagematrix.getOffset(i2, k1) + 2, (byte) bitreader1.readBitValue(bitsPerIndex));
                            ++l1;
                            if (l1 == 1 << macroblockstate1.getOffset()) {
                                bitreader1.readBits(24);
                                l1 = 0;
                            }
                        }
                    }
                }
            }
            finally {
                memorystream.dispose();
            }
        }

        // Images of more than 300 pixels look entries up in a 256-entry, 4-byte table filled from
        // the palette. Unused slots stay zero, so any index past the palette's width yields an
        // all-zero pixel. Smaller images read the palette matrix directly.
        if (i * j > 300) {
            byte[] bytearr2 = new byte[1024];
            int j2 = imagematrix1.getWidth() * 4;
            if (paletteBytes != null) {
                System.arraycopy(paletteBytes, 0, bytearr2, 0, j2);
            } else {
                ByteCachedBuffer.copyBytes(paletteAccessor, 0L, bytearr2, 0L, j2);
            }

            if (bytearr != null) {
                for (int k2 = 0; k2 < i; ++k2) {
                    for (int k3 = 0; k3 < j; ++k3) {
                        int l3 = imagematrix.getOffset(k3, k2);
                        // The index is read from byte 2 before copyInt32 overwrites the same four
                        // bytes with the palette entry.
                        ByteUtils.copyInt32(bytearr, bytearr2, l3, (bytechanmy1.getByte(l3 + 2) & 255) * 4);
                    }
                }
            } else {
                for (int k2 = 0; k2 < i; ++k2) {
                    for (int k3 = 0; k3 < j; ++k3) {
                        int l3 = imagematrix.getOffset(k3, k2);
                        ByteCachedBuffer.copyBytes(bytearr2, (bytechanmy1.getByte(l3 + 2) & 255L) * 4L, bytechanmy1, l3, 4L);
                    }
                }
            }
        } else if (bytearr != null && paletteBytes != null) {
            for (int j2 = 0; j2 < i; ++j2) {
                for (int j3 = 0; j3 < j; ++j3) {
                    int k4 = imagematrix.getOffset(j3, j2);
                    ByteUtils.copyInt32(bytearr, paletteBytes, k4, imagematrix1.getOffset(bytearr[k4 + 2] & 255, 0));
                }
            }
        } else {
            for (int j2 = 0; j2 < i; ++j2) {
                for (int j3 = 0; j3 < j; ++j3) {
                    int k4 = imagematrix.getOffset(j3, j2);
                    ByteCachedBuffer.copyBytes(paletteAccessor, imagematrix1.getOffset(bytechanmy1.getByte(k4 + 2) & 255, 0), bytechanmy1, k4, 4L);
                }
            }
        }
    }

    /**
     * Undoes the per-block color transform on layer 0. Each pixel takes the element of layer 3 at
     * its block position, which is its coordinates shifted right by layer 3's offset. Three scaled
     * terms are then added with scaleChannel. Pixels of the element matrix outside its range read
     * as zeros.
     */
    private void applyColorTransform() {
        MacroblockState macroblockstate = this.layers[0];
        MacroblockState macroblockstate1 = this.layers[3];
        byte[] bytearr = new byte[4];
        byte[] bytearr1 = new byte[4];
        ByteAccessor bytechanmy = macroblockstate.getProcessor().getChannels()[0];
        ByteAccessor bytechanmy2 = macroblockstate1.getProcessor().getChannels()[0];
        byte[] bytearr2 = PixelBufferConverter.extractBytes(new ByteAccessor[]{bytechanmy});
        byte[] bytearr3 = PixelBufferConverter.extractBytes(new ByteAccessor[]{bytechanmy2});
        int i = macroblockstate.getProcessor().getHeight();
        int j = macroblockstate.getProcessor().getWidth();
        if (bytearr2 != null && bytearr3 != null) {
            for (int k = 0; k < i; ++k) {
                for (int k1 = 0; k1 < j; ++k1) {
                    // With an offset of 3, for example, pixel (20, 9) uses element (2, 1).
                    int l1 = k1 >> macroblockstate1.getOffset();
                    int i2 = k >> macroblockstate1.getOffset();
                    copyPixel(macroblockstate1.getProcessor(), bytearr3, l1, i2, bytearr);
                    copyPixel(macroblockstate.getProcessor(), bytearr2, k1, k, bytearr1);
                    // Byte 1 is updated first, so the last term added to byte 3 is scaled by the
                    // new byte 1, not the stored one. Swapping these lines changes the output.
                    bytearr1[1] = (byte) (bytearr1[1] + scaleChannel(bytearr[3], bytearr1[2]));
                    bytearr1[3] = (byte) (bytearr1[3] + scaleChannel(bytearr[2], bytearr1[2]));
                    bytearr1[3] = (byte) (bytearr1[3] + scaleChannel(bytearr[1], bytearr1[1]));
                    storePixelToBuffer(macroblockstate.getProcessor(), bytearr2, k1, k, bytearr1);
                }
            }
        } else {
            for (int l = 0; l < i; ++l) {
                for (int l1 = 0; l1 < j; ++l1) {
                    int j2 = l1 >> macroblockstate1.getOffset();
                    int j3 = l >> macroblockstate1.getOffset();
                    loadPixel(macroblockstate1.getProcessor(), j2, j3, bytearr);
                    loadPixel(macroblockstate.getProcessor(), l1, l, bytearr1);
                    bytearr1[1] = (byte) (bytearr1[1] + scaleChannel(bytearr[3], bytearr1[2]));
                    bytearr1[3] = (byte) (bytearr1[3] + scaleChannel(bytearr[2], bytearr1[2]));
                    bytearr1[3] = (byte) (bytearr1[3] + scaleChannel(bytearr[1], bytearr1[1]));
                    setPixel(macroblockstate.getProcessor(), l1, l, bytearr1);
                }
            }
        }

    }

    /**
     * Undoes prediction on layer 0 in raster order, in place. Each pixel's left, upper and
     * upper-right neighbours are therefore already final when it is rebuilt. The mode comes from
     * byte 2 of layer 2's pixel for the block.
     */
    private void applyPredictorTransform() {
        MacroblockState macroblockstate = this.layers[0];
        MacroblockState macroblockstate1 = this.layers[2];
        ByteAccessor bytechanmy = macroblockstate.getProcessor().getChannels()[0];
        byte[] bytearr = PixelBufferConverter.extractBytes(new ByteAccessor[]{bytechanmy});
        int i = macroblockstate.getProcessor().getHeight();
        int j = macroblockstate.getProcessor().getWidth();
        if (bytearr != null) {
            for (int k1 = 0; k1 < i; ++k1) {
                for (int i1 = 0; i1 < j; ++i1) {
                    int j2 = i1 >> macroblockstate1.getOffset();
                    int i2 = k1 >> macroblockstate1.getOffset();
                    int j3 = getChannel(macroblockstate1.getProcessor(), j2, i2, 2);
                    int k2;
                    // Pixel (0, 0) always uses mode 0, the rest of column 0 uses mode 2 and the
                    // rest of row 0 uses mode 1. Only inner pixels read their mode from the map.
                    if (i1 == 0) {
                        k2 = k1 == 0 ? 0 : 2;
                    } else {
                        if (k1 == 0) {
                            k2 = 1;
                        } else {
                            k2 = j3;
                        }
                    }

                    // getChannel returns 0 to 255, so any mode from 14 up stops the decode with an
                    // exception.
                    if (k2 > 13) {
                        throw new DecodeException("Error apply predictor transform: incorrect mode");
                    }

                    applyPredictorToBuffer(macroblockstate.getProcessor(), bytearr, k2, i1, k1);
                }
            }
        } else {
            for (int l1 = 0; l1 < i; ++l1) {
                for (int k2 = 0; k2 < j; ++k2) {
                    int l2 = k2 >> macroblockstate1.getOffset();
                    int k3 = l1 >> macroblockstate1.getOffset();
                    int l3 = getChannel(macroblockstate1.getProcessor(), l2, k3, 2);
                    int i3;
                    if (k2 == 0) {
                        i3 = l1 == 0 ? 0 : 2;
                    } else {
                        if (l1 == 0) {
                            i3 = 1;
                        } else {
                            i3 = l3;
                        }
                    }

                    if (i3 > 13) {
                        throw new DecodeException("Error apply predictor transform: incorrect mode");
                    }

                    applyPredictorAt(macroblockstate.getProcessor(), i3, k2, l1);
                }
            }
        }

    }

    /**
     * Adds byte 2 to bytes 1 and 3 of every layer-0 pixel, modulo 256. For example, byte 2 = 200
     * and byte 1 = 100 make byte 1 equal to 300 - 256 = 44.
     */
    private void applySubtractGreen() {
        MacroblockState macroblockstate = this.layers[0];
        ByteAccessor bytechanmy = macroblockstate.getProcessor().getChannels()[0];

        for (int i = 0; i < macroblockstate.getProcessor().getHeight(); ++i) {
            for (int j = 0; j < macroblockstate.getProcessor().getWidth(); ++j) {
                int k = macroblockstate.getProcessor().getOffset(j, i);
                int l = bytechanmy.getByte(k + 2);
                bytechanmy.setByte(k + 1, (byte) ((bytechanmy.getByte(k + 1) & 255) + (l & 255)));
                bytechanmy.setByte(k + 3, (byte) ((bytechanmy.getByte(k + 3) & 255) + (l & 255)));
            }
        }

    }

    /**
     * Unsigned average rounded down. For example, 255 and 0 give 127, where signed bytes would
     * have given a wrong value.
     */
    private static byte averageChannel(byte left, byte right) {
        int leftUnsigned = left & 255;
        int rightUnsigned = right & 255;
        int average = (leftUnsigned + rightUnsigned) / 2;
        return (byte) average;
    }

    private static void averagePixels(byte[] pixelA, byte[] pixelB, byte[] result) {
        for (int i = 0; i < 4; ++i) {
            result[i] = averageChannel(pixelA[i], pixelB[i]);
        }

    }

    /**
     * Always consumes 8 bits, even when the value does not match.
     */
    private boolean hasSignature() {
        int signature = this.bitReader.readBitValue(8);
        return signature == 47;
    }

    /**
     * Computes left + top - topLeft in double and passes it to BitMath.clampToByte. For example,
     * 200 + 100 - 50 gives 250.
     */
    private static byte clampGradient(int left, int top, int topLeft) {
        double result = (double) left + (double) top - (double) topLeft;
        return BitMath.clampToByte(result);
    }

    /**
     * Moves the average half of its distance away from topLeft, with the integer division
     * truncating toward zero. For example, average 100 and topLeft 51 give 100 + 24 = 124; average
     * 40 and topLeft 45 give 40 + (-2) = 38.
     */
    private static byte clampHalfDelta(int averageValue, int topLeftValue) {
        int delta = (averageValue - topLeftValue) / 2;
        double result = (double) (averageValue + delta);
        return BitMath.clampToByte(result);
    }

    /**
     * The cached value overwrites whatever occupies the slot, so each slot keeps only the latest
     * color that hashed there.
     */
    private static void insertIntoColorCache(MacroblockState state, int colorValue) {
        // multiplicative hash, the top cache bits select the slot
        int hash = (int) (colorValue * 506832829L & 4294967295L);
        // The 32-bit product is shifted right by 32 minus the cache bit count. With a count of 4
        // the shift is 28, giving slots 0 to 15, which fits the array of 1 << 4 entries that
        // readEntropyCodedImage allocates.
        int index = (int) ((hash & 4294967295L) >> (32 - state.getCount()));
        state.getModes()[index] = colorValue;
    }

    /**
     * When layer 1 has a positive offset, the group index is byte 1 of its pixel shifted left by
     * 8, ORed with byte 2. For example, byte 1 = 1 and byte 2 = 3 select group 259. Otherwise
     * group 0 is used. The index must be below the number of groups allocated for the state.
     */
    private PrefixCode[] selectHuffmanGroup(MacroblockState state, int x, int y) {
        int i = 0;
        MacroblockState macroblockstate = this.layers[1];
        if (macroblockstate.getOffset() > 0) {
            int j = x >> macroblockstate.getOffset();
            int k = y >> macroblockstate.getOffset();
            i = getChannel(macroblockstate.getProcessor(), j, k, 1);
            i <<= 8;
            i |= getChannel(macroblockstate.getProcessor(), j, k, 2);
        }

        return state.getBlocks()[i];
    }

    /**
     * Decodes one layer of j by k pixels in raster order. The steps are: the optional color cache
     * size, for layer 0 only the optional group map, five prefix codes per group, and then
     * literal, copy and cache symbols until the last row is filled. Each of these steps reads from
     * the shared bit stream, so their order is fixed. It returns 0 in every case, including when
     * it stops early.
     */
    private int readEntropyCodedImage(int i, int j, int k) {
        MacroblockState macroblockstate = this.layers[i];
        macroblockstate.setDepth(i);
        // Layer 0 skips this when decodeLayers has already sized it and set its columns to 1.
        if (i != 0 || macroblockstate.getColumns() == 0) {
            macroblockstate.predict(j, k);
        }
        if (this.bitReader.readBit()) {
            // A 4-bit cache size outside 1 to 11 throws. A size of 11 gives 2048 slots. With no
            // cache the count is 0, which turns off every cache step below.
            macroblockstate.setCount(this.bitReader.readBitValue(4));
            if (macroblockstate.getCount() < 1 || macroblockstate.getCount() > 11) {
                throw new DecodeException("Error decode entropy coded image: incorrect cache");
            }

            macroblockstate.setModes(new int[1 << macroblockstate.getCount()]);
        } else {
            macroblockstate.setCount(0);
        }

        macroblockstate.setRows(1);
        // The map is decoded recursively into layer 1 before any of layer 0's codes are read. Its
        // largest group plus one sets the number of groups.
        if (i == 0 && this.bitReader.readBit()) {
            this.readHuffmanGroupMap();
            macroblockstate.setRows(this.huffmanGroupCount);
        }

        macroblockstate.allocateBlocks(5);

        int l;
        for (l = 0; l < macroblockstate.getRows(); ++l) {
            PrefixCode[] prefixType = macroblockstate.getBlocks()[l];

            for (int i1 = 0; i1 < 5; ++i1) {
                int j1 = EntropyTables.ENTRY_LENGTHS[i1];
                // The first code also covers the cache symbols, so its alphabet grows by the cache
                // size. For example, a count of 4 adds 16 symbols.
                if (i1 == 0 && macroblockstate.getCount() > 0) {
                    j1 += 1 << macroblockstate.getCount();
                }

                // A set bit means code lengths follow in the stream. Otherwise the code is built
                // with the fixed alphabet size j1.
                if (this.bitReader.readBit()) {
                    prefixType[i1].readCodeLengths();
                } else {
                    prefixType[i1].setFixedLength(j1);
                }
            }
        }

        // The row width that drives wrapping is the matrix width, except for layer 0 after color
        // indexing, which wraps at the packed width instead.
        l = macroblockstate.getProcessor().getWidth();
        if (i == 0 && this.subsampledWidth > 0) {
            l = this.subsampledWidth;
        }

        int j4 = 0;
        int k4 = 0;
        byte[] bytearr = new byte[4];
        byte[] bytearr2 = new byte[4];
        ByteAccessor[] bytechanmy3 = {macroblockstate.getProcessor().getChannels()[0]};
        byte[] bytearr3 = PixelBufferConverter.extractBytes(bytechanmy3);
        ByteAccessor bytechanmy2 = bytechanmy3[0];

        while (k4 < macroblockstate.getProcessor().getHeight()) {
            PrefixCode[] prefixtype = this.selectHuffmanGroup(macroblockstate, j4, k4);
            int l4 = prefixtype[0].getSymbol();
            if (l4 < 256) {
                // literal pixel
                bytearr2[2] = (byte) l4;
                // Codes 1, 2 and 3 supply bytes 1, 3 and 0, in that order, because they are read
                // from the stream one after another.
                bytearr2[1] = (byte) prefixtype[1].getSymbol();
                bytearr2[3] = (byte) prefixtype[2].getSymbol();
                bytearr2[0] = (byte) prefixtype[3].getSymbol();
                storePixel(macroblockstate.getProcessor(), bytearr3, j4, k4, bytearr2);
                if (macroblockstate.getCount() != 0) {
                    insertIntoColorCache(macroblockstate, ByteUtils.readInt32BE(bytearr2));
                }

                ++j4;
                if (j4 == l) {
                    j4 = 0;
                    ++k4;
                }
            } else if (l4 < 280) {
                // backward reference: length and distance
                int j5 = l4 - 256;
                int i6;
                int l5;
                // Prefixes 0 to 3 mean lengths 1 to 4. Above that, (prefix - 2) >> 1 extra bits
                // are added to (2 + lowest bit) shifted left by that count, and then one is added.
                // For example, prefix 6 reads 2 bits onto 8, giving a length from 9 to 12.
                if (j5 < 4) {
                    l5 = j5 + 1;
                } else {
                    i6 = j5 - 2 >> 1;
                    j5 = 2 + (j5 & 1);
                    j5 <<= i6;
                    j5 += this.bitReader.readBitValue(i6);
                    l5 = j5 + 1;
                }

                j5 = prefixtype[4].getSymbol();
                // Distance prefixes from 40 up throw. The same prefix-to-value rule as for lengths
                // then applies.
                if (j5 > 39) {
                    throw new DecodeException("Error decode entropy coded image: incorrect prefix code");
                }

                int j6;
                if (j5 < 4) {
                    j6 = j5 + 1;
                } else {
                    i6 = j5 - 2 >> 1;
                    j5 = 2 + (j5 & 1);
                    j5 <<= i6;
                    j5 += this.bitReader.readBitValue(i6);
                    j6 = j5 + 1;
                }

                int distance;
                // Codes 1 to 120 map through DISTANCE_MAP to a horizontal offset plus rows times
                // the row width, with a minimum of 1. Larger codes mean code - 120 pixels back, so
                // code 121 names the previous pixel.
                if (j6 <= 120) {
                    distance = BitMath.max(1, PrefixDistanceTable.DISTANCE_MAP[j6 - 1][0] + PrefixDistanceTable.DISTANCE_MAP[j6 - 1][1] * l);
                } else {
                    distance = j6 - 120;
                }

                int sourceX;
                int sourceY = k4;
                int remainder;
                // The distance is walked back in raster order over rows of width l. For example,
                // with width 10 at (3, 5) and distance 25, the remainder of 22 drops two rows to
                // 2, and the source becomes (8, 2). That is linear 53 - 25 = 28.
                if (distance <= j4) {
                    sourceX = j4 - distance;
                    remainder = 0;
                } else {
                    sourceX = 0;
                    remainder = distance - j4;
                }

                for (; remainder >= l; remainder -= l) {
                    --sourceY;
                }

                if (remainder > 0) {
                    sourceX = l - remainder;
                    --sourceY;
                }

                // Negative source coordinates are raised to 0, so a copy reaching before the image
                // start begins at its first row or column.
                int copyX = BitMath.max(0, sourceX);
                int copyY = BitMath.max(0, sourceY);

                // Pixels are copied one at a time and both cursors move forward, so a distance
                // shorter than the length repeats the copied run. Each step reads a pixel that may
                // have just been written.
                for (int k6 = 0; k6 < l5; ++k6) {
                    if (macroblockstate.getCount() != 0) {
                        fetchPixel(macroblockstate.getProcessor(), bytearr3, copyX, copyY, bytearr);
                        storePixel(macroblockstate.getProcessor(), bytearr3, j4, k4, bytearr);
                        insertIntoColorCache(macroblockstate, ByteUtils.readInt32BE(bytearr));
                    } else if (bytearr3 != null) {
                        ByteUtils.copyInt32(bytearr3, bytearr3, macroblockstate.getProcessor().getOffset(j4, k4), macroblockstate.getProcessor().getOffset(copyX, copyY));
                    } else {
                        ByteCachedBuffer.copyBytes(bytechanmy2, macroblockstate.getProcessor().getOffset(copyX, copyY), bytechanmy2, macroblockstate.getProcessor().getOffset(j4, k4), 4L);
                    }

                    ++j4;
                    ++copyX;
                    if (j4 == l) {
                        j4 = 0;
                        ++k4;
                    }

                    if (copyX == l) {
                        copyX = 0;
                        ++copyY;
                    }

                    // The copy stops early when either cursor wraps past the last row, so a length
                    // running past the image end does not write outside it.
                    if (k4 == macroblockstate.getProcessor().getHeight() || copyY == macroblockstate.getProcessor().getHeight()) {
                        break;
                    }
                }
            } else {
                // color cache lookup
                int cacheIndex = l4 - 280;
                if (macroblockstate.getCount() == 0) {
                    throw new DecodeException("Error decode entropy coded image: color cache not found");
                }

                // An index at or beyond the cache size ends this layer's decode at once. Pixels
                // not yet decoded keep their previous content.
                if (cacheIndex >= 1 << macroblockstate.getCount()) {
                    return 0;
                }

                // Cache hits are not inserted again, because the color is already in its slot.
                ByteUtils.writeInt32BE(bytearr2, macroblockstate.getModes()[cacheIndex]);
                storePixel(macroblockstate.getProcessor(), bytearr3, j4, k4, bytearr2);
                ++j4;
                if (j4 == l) {
                    j4 = 0;
                    ++k4;
                }
            }
        }

        return 0;
    }

    /**
     * Decodes the group map into layer 1 at one pixel per block of 2 to 9 bits. It stores the
     * block bits for selectHuffmanGroup and records how many groups layer 0 needs. It uses the
     * packed width when color indexing has set one.
     */
    private int readHuffmanGroupMap() {
        int imageWidth = this.width;
        if (this.subsampledWidth > 0) {
            imageWidth = this.subsampledWidth;
        }

        // With a value of 2, for example, each map pixel covers 4 by 4 image pixels.
        int bits = this.bitReader.readBitValue(3) + 2;
        int groupWidth = BitMath.addRoundingBias(imageWidth, 1 << bits) >> bits;
        int groupHeight = BitMath.addRoundingBias(this.height, 1 << bits) >> bits;
        int result = this.readEntropyCodedImage(1, groupWidth, groupHeight);
        if (result < 0) {
            return result;
        } else {
            MacroblockState groupLayer = this.layers[1];
            groupLayer.setOffset(bits);
            int maxGroup = 0;

            // Scans every map pixel, because any group index up to the largest one may be used. A
            // largest index of 6 gives 7 groups.
            for (int y = 0; y < groupLayer.getProcessor().getHeight(); ++y) {
                for (int x = 0; x < groupLayer.getProcessor().getWidth(); ++x) {
                    int group = getChannel(groupLayer.getProcessor(), x, y, 1);
                    group <<= 8;
                    group |= getChannel(groupLayer.getProcessor(), x, y, 2);
                    maxGroup = BitMath.max(maxGroup, group);
                }
            }

            this.huffmanGroupCount = maxGroup + 1;
            return 0;
        }
    }

    /**
     * Fills bytearr with the four bytes at the pixel's offset through channel 0's accessor, or
     * with zeros when the offset is negative.
     */
    private static void loadPixel(ImageMatrix indexes, int j1, int k1, byte[] bytearr) {
        int l1 = indexes.getOffset(j1, k1);
        if (l1 < 0) {
            for (int index = 0; index < 4; ++index) {
                bytearr[index] = 0;
            }
        } else {
            ByteAccessor channel = indexes.getChannels()[0];

            for (int index = 0; index < 4; ++index) {
                bytearr[index] = channel.getByte(l1 + index);
            }
        }

    }

    /**
     * Array counterpart of loadPixel. It copies four bytes from bytearr1, or zeros when the offset
     * is negative.
     */
    private static void copyPixel(ImageMatrix j3, byte[] bytearr1, int i4, int j4, byte[] bytearr2) {
        int k4 = j3.getOffset(i4, j4);
        if (k4 < 0) {
            for (int index = 0; index < 4; ++index) {
                bytearr2[index] = 0;
            }
        } else {
            System.arraycopy(bytearr1, k4, bytearr2, 0, 4);
        }

    }

    /**
     * Returns a fresh four-byte array, so callers may change it freely. A negative offset gives
     * all zeros.
     */
    private static byte[] getPixel(ImageMatrix colorindexes, int j2, int k2) {
        byte[] bytearrpixel = new byte[4];
        int l2 = colorindexes.getOffset(j2, k2);
        if (l2 < 0) {
            return bytearrpixel;
        } else {
            for (int index = 0; index < 4; ++index) {
                bytearrpixel[index] = colorindexes.getChannels()[0].getByte(l2 + index);
            }

            return bytearrpixel;
        }
    }

    /**
     * Same as getPixel, but it reads from the given array instead of the matrix accessor.
     */
    private static byte[] getPixelFromBuffer(ImageMatrix indexes, byte[] bytearr, int j1, int k1) {
        byte[] bytearrPixel = new byte[4];
        int l1 = indexes.getOffset(j1, k1);
        if (l1 < 0) {
            return bytearrPixel;
        } else {
            System.arraycopy(bytearr, l1, bytearrPixel, 0, 4);
            return bytearrPixel;
        }
    }

    /**
     * The check applies to the offset after the channel is added. A negative sum gives 0;
     * otherwise the byte is returned as 0 to 255.
     */
    private static int getChannel(ImageMatrix image, int x, int y, int channel) {
        int offset = image.getOffset(x, y) + channel;
        if (offset < 0) {
            return 0;
        } else {
            ByteAccessor accessor = image.getChannels()[0];
            return accessor.getByte(offset) & 255;
        }
    }

    /**
     * Fills output from the neighbour pixels according to modes 0 to 13. Callers reject larger
     * modes before calling. Modes 5 to 10 use averageChannel, mode 11 uses selectClosestPixel, 12
     * uses clampGradient and 13 uses clampHalfDelta, each applied per byte.
     */
    private static void applyPredictorMode(int mode, byte[] output, byte[] left, byte[] topLeft, byte[] top, byte[] topRight) {
        switch (mode) {
            case 0:
                // Mode 0 ignores the neighbours: byte 0 becomes 255 and the other bytes become 0.
                output[0] = -1;
                output[1] = 0;
                output[2] = 0;
                output[3] = 0;
                break;
            case 1:
                ByteUtils.copyInt32(output, left);
                break;
            case 2:
                ByteUtils.copyInt32(output, top);
                break;
            case 3:
                ByteUtils.copyInt32(output, topRight);
                break;
            case 4:
                ByteUtils.copyInt32(output, topLeft);
                break;
            case 5:
                output[0] = averageChannel(averageChannel(left[0], topRight[0]), top[0]);
                output[1] = averageChannel(averageChannel(left[1], topRight[1]), top[1]);
                output[2] = averageChannel(averageChannel(left[2], topRight[2]), top[2]);
                output[3] = averageChannel(averageChannel(left[3], topRight[3]), top[3]);
                break;
            case 6:
                averagePixels(left, topLeft, output);
                break;
            case 7:
                averagePixels(left, top, output);
                break;
            case 8:
                averagePixels(topLeft, top, output);
                break;
            case 9:
                averagePixels(top, topRight, output);
                break;
            case 10:
                output[0] = averageChannel(averageChannel(left[0], topLeft[0]), averageChannel(top[0], topRight[0]));
                output[1] = averageChannel(averageChannel(left[1], topLeft[1]), averageChannel(top[1], topRight[1]));
                output[2] = averageChannel(averageChannel(left[2], topLeft[2]), averageChannel(top[2], topRight[2]));
                output[3] = averageChannel(averageChannel(left[3], topLeft[3]), averageChannel(top[3], topRight[3]));
                break;
            case 11:
                ByteUtils.copyInt32(output, selectClosestPixel(left, top, topLeft));
                break;
            case 12:
                output[0] = clampGradient(left[0] & 255, top[0] & 255, topLeft[0] & 255);
                output[1] = clampGradient(left[1] & 255, top[1] & 255, topLeft[1] & 255);
                output[2] = clampGradient(left[2] & 255, top[2] & 255, topLeft[2] & 255);
                output[3] = clampGradient(left[3] & 255, top[3] & 255, topLeft[3] & 255);
                break;
            case 13:
                output[0] = clampHalfDelta(averageChannel(left[0], top[0]) & 255, topLeft[0] & 255);
                output[1] = clampHalfDelta(averageChannel(left[1], top[1]) & 255, topLeft[1] & 255);
                output[2] = clampHalfDelta(averageChannel(left[2], top[2]) & 255, topLeft[2] & 255);
                output[3] = clampHalfDelta(averageChannel(left[3], top[3]) & 255, topLeft[3] & 255);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the four neighbours, predicts with the given mode and adds the prediction to the
     * stored pixel, modulo 256 per byte. The result is written back through the matrix.
     */
    private static void applyPredictorAt(ImageMatrix image, int mode, int x, int y) {
        byte[] left = getPixel(image, x - 1, y);
        byte[] topLeft = getPixel(image, x - 1, y - 1);
        byte[] top = getPixel(image, x, y - 1);
        // The last column has no upper-right pixel, so the leftmost pixel of the current row is
        // used instead. That pixel is already rebuilt in raster order.
        byte[] topRight = x == image.getWidth() - 1 ? getPixel(image, 0, y) : getPixel(image, x + 1, y - 1);
        byte[] predicted = new byte[4];
        applyPredictorMode(mode, predicted, left, topLeft, top, topRight);
        byte[] current = getPixel(image, x, y);
        current[0] = (byte) ((current[0] & 255) + (predicted[0] & 255));
        current[1] = (byte) ((current[1] & 255) + (predicted[1] & 255));
        current[2] = (byte) ((current[2] & 255) + (predicted[2] & 255));
        current[3] = (byte) ((current[3] & 255) + (predicted[3] & 255));
        setPixel(image, x, y, current);
    }

    /**
     * Array counterpart of applyPredictorAt. Reads and writes go through buffer at the matrix's
     * offsets.
     */
    private static void applyPredictorToBuffer(ImageMatrix image, byte[] buffer, int mode, int x, int y) {
        byte[] left = getPixelFromBuffer(image, buffer, x - 1, y);
        byte[] topLeft = getPixelFromBuffer(image, buffer, x - 1, y - 1);
        byte[] top = getPixelFromBuffer(image, buffer, x, y - 1);
        byte[] topRight = x == image.getWidth() - 1 ? getPixelFromBuffer(image, buffer, 0, y) : getPixelFromBuffer(image, buffer, x + 1, y - 1);
        byte[] predicted = new byte[4];
        applyPredictorMode(mode, predicted, left, topLeft, top, topRight);
        byte[] current = getPixelFromBuffer(image, buffer, x, y);
        current[0] = (byte) ((current[0] & 255) + (predicted[0] & 255));
        current[1] = (byte) ((current[1] & 255) + (predicted[1] & 255));
        current[2] = (byte) ((current[2] & 255) + (predicted[2] & 255));
        current[3] = (byte) ((current[3] & 255) + (predicted[3] & 255));
        storePixelToBuffer(image, buffer, x, y, current);
    }

    /**
     * Reads the block size and decodes the color transform elements into layer 3. The offset is
     * stored only after the decode, and applyColorTransform uses it to map pixels to blocks.
     */
    private void decodePixels(LoopFilterParams param) {
        this.readTransformHeader(param);
        this.readEntropyCodedImage(3, param.getRefDelta(), param.getModeDelta());
        this.layers[3].setOffset(param.getSharpness());
    }

    /**
     * Same as decodePixels, but for predictor modes, which go into layer 2.
     */
    private void decodeImage(LoopFilterParams param) {
        this.readTransformHeader(param);
        this.readEntropyCodedImage(2, param.getRefDelta(), param.getModeDelta());
        this.layers[2].setOffset(param.getSharpness());
    }

    /**
     * Reads a palette of 1 to 256 entries into layer 4 as a single row. It decides how many
     * indexes share one packed pixel and restores the entries from their stored differences.
     */
    private void readColorIndexing() {
        int i = 1 + this.bitReader.readBitValue(8);
        int widthBits;
        // Two or fewer entries give 8 indexes per pixel, four or fewer give 4, sixteen or fewer
        // give 2, and larger palettes give 1, which means no packing.
        if (i <= 2) {
            widthBits = 3;
        } else if (i <= 4) {
            widthBits = 2;
        } else if (i <= 16) {
            widthBits = 1;
        } else {
            widthBits = 0;
        }

        this.readEntropyCodedImage(4, i, 1);
        MacroblockState macroblockstate = this.layers[4];
        macroblockstate.setOffset(widthBits);
        if (widthBits > 0) {
            // The sum binds before the shift, so this rounds up. For example, width 10 with 2 bits
            // gives (10 + 3) >> 2 = 3 packed pixels per row.
            this.subsampledWidth = this.width + ((1 << widthBits) - 1) >> widthBits;
        }

        int j = macroblockstate.getProcessor().getWidth();
        ByteAccessor bytechanmy1 = macroblockstate.getProcessor().getChannels()[0];

        // palette entries are stored as deltas to the previous entry
        for (int k = 4; k < j * 4; ++k) {
            // Starting at byte 4 and moving forward, each byte adds the same byte of the entry
            // before it, which is already restored. For example, stored bytes 10 and 5 in one
            // position become 10 and 15.
            bytechanmy1.setByte(k, (byte) ((bytechanmy1.getByte(k) & 255) + (bytechanmy1.getByte(k - 4) & 255)));
        }

    }

    /**
     * Block bits are 2 to 9. The block columns go into refDelta and the block rows into modeDelta,
     * both computed with BitMath.addRoundingBias before the shift. The packed width is used when
     * color indexing came earlier.
     */
    private void readTransformHeader(LoopFilterParams loopFilterRef) {
        loopFilterRef.setSharpness(this.bitReader.readBitValue(3) + 2);
        int imageWidth = this.subsampledWidth > 0 ? this.subsampledWidth : this.width;
        loopFilterRef.setRefDelta(BitMath.addRoundingBias(imageWidth, 1 << loopFilterRef.getSharpness()) >> loopFilterRef.getSharpness());
        loopFilterRef.setModeDelta(BitMath.addRoundingBias(this.height, 1 << loopFilterRef.getSharpness()) >> loopFilterRef.getSharpness());
    }

    /**
     * Forms left + top - topLeft per byte and sums the absolute differences from left and from
     * top. It returns whichever input is closer; ties go to top. For example, left 100, top 50 and
     * topLeft 60 give 90, with error 10 for left against 40 for top, so left is chosen. The chosen
     * input array itself is returned, not a copy.
     */
    private static byte[] selectClosestPixel(byte[] leftPixel, byte[] topPixel, byte[] topLeftPixel) {
        int basePredictionR = (leftPixel[0] & 255) + (topPixel[0] & 255) - (topLeftPixel[0] & 255);
        int basePredictionG = (leftPixel[1] & 255) + (topPixel[1] & 255) - (topLeftPixel[1] & 255);
        int basePredictionB = (leftPixel[2] & 255) + (topPixel[2] & 255) - (topLeftPixel[2] & 255);
        int basePredictionA = (leftPixel[3] & 255) + (topPixel[3] & 255) - (topLeftPixel[3] & 255);
        int errorLeftR = MathUtils.absValue(basePredictionR - (leftPixel[0] & 255));
        int errorLeftG = MathUtils.absValue(basePredictionG - (leftPixel[1] & 255));
        int errorLeftB = MathUtils.absValue(basePredictionB - (leftPixel[2] & 255));
        int errorLeftA = MathUtils.absValue(basePredictionA - (leftPixel[3] & 255));
        int totalErrorLeft = errorLeftR + errorLeftG + errorLeftB + errorLeftA;
        int errorTopR = MathUtils.absValue(basePredictionR - (topPixel[0] & 255));
        int errorTopG = MathUtils.absValue(basePredictionG - (topPixel[1] & 255));
        int errorTopB = MathUtils.absValue(basePredictionB - (topPixel[2] & 255));
        int errorTopA = MathUtils.absValue(basePredictionA - (topPixel[3] & 255));
        int totalErrorTop = errorTopR + errorTopG + errorTopB + errorTopA;
        return totalErrorLeft < totalErrorTop ? leftPixel : topPixel;
    }

    /**
     * Unlike the readers, this method does not check for a negative offset, so callers must pass
     * in-range coordinates.
     */
    private static void setPixel(ImageMatrix colorindexes, int j2, int k2, byte[] bytearr) {
        int l2 = colorindexes.getOffset(j2, k2);
        ByteAccessor bytechanmy = colorindexes.getChannels()[0];

        for (int index = 0; index < 4; ++index) {
            bytechanmy.setByte(l2 + index, bytearr[index]);
        }

    }

    /**
     * Reads from the array when one is given and from channel 0's accessor otherwise. A negative
     * offset gives zeros.
     */
    private static void fetchPixel(ImageMatrix ref, byte[] bytearr, int x, int y, byte[] pixel) {
        int offset = ref.getOffset(x, y);
        if (offset < 0) {
            for (int index = 0; index < 4; ++index) {
                pixel[index] = 0;
            }
        } else if (bytearr != null) {
            System.arraycopy(bytearr, offset, pixel, 0, 4);
        } else {
            for (int index = 0; index < 4; ++index) {
                pixel[index] = ref.getChannels()[0].getByte(offset + index);
            }
        }

    }

    /**
     * Writes the four bytes into the array at the pixel's offset, with no range check.
     */
    private static void storePixelToBuffer(ImageMatrix i4, byte[] bytearr1, int j4, int k4, byte[] bytearr2) {
        int l4 = i4.getOffset(j4, k4);
        System.arraycopy(bytearr2, 0, bytearr1, l4, 4);
    }

    /**
     * Writes into the array when one is given and through channel 0's accessor otherwise. It has
     * no check for a negative offset.
     */
    private static void storePixel(ImageMatrix j3, byte[] bytearr1, int k3, int l3, byte[] bytearr2) {
        int i4 = j3.getOffset(k3, l3);
        if (bytearr1 != null) {
            System.arraycopy(bytearr2, 0, bytearr1, i4, 4);
        } else {
            ByteAccessor bytechanmy = j3.getChannels()[0];

            for (int index = 0; index < 4; ++index) {
                bytechanmy.setByte(i4 + index, bytearr2[index]);
            }
        }

    }

    /**
     * All five layers share this one BitReader, so each layer's decode continues from where the
     * previous read stopped. Each layer gets its own ImageMatrix backed by dataSource.
     */
    private void initialize(BitReader bitReader, ImageHeader header) {
        this.bitReader = bitReader;
        this.header = header;

        for (int i = 0; i < this.layers.length; i++) {
            this.layers[i] = new MacroblockState(this.bitReader);
            this.layers[i].setDepth(i);
            this.layers[i].setProcessor(new ImageMatrix(dataSource));
        }
    }

}
