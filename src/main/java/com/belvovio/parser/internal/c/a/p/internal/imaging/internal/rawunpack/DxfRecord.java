/*
 * Decodes raw sensor samples from the stream of the first component into the first frame, using
 * one of several layouts: packed bit streams, per-row sample reads, four offset blocks, shifted
 * 16-bit words, tiles, and masked or table-prefixed 16-bit data. The public UnpackStrategy
 * constants are the entry points, each forwarding to one static method, and two of them only throw
 * NotImplementedException. Every method takes dimensions from frames[0].getRawInfo() masked to 16
 * bits and layout fields from components[0].getFileInfo(), and treats most header values as
 * unsigned 32-bit by masking with 4294967295L. unpackBitStream, unpackStrips and unpackShifted
 * start reading at the current stream position, so the caller must already have positioned the
 * stream at the sample data.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rawunpack;

import com.belvovio.parser.internal.c.a.p.internal.errors.ImageException2;
import com.belvovio.parser.internal.c.a.p.internal.frames.ImageFrame;
import com.belvovio.parser.internal.c.a.p.internal.rawimage.ImageFormatException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixeldata.ComponentBlocks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixeldata.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rawio.BitReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rawio.RawFileInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams2.ChainableStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeutil.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.pooling.PoolHelper;
import com.belvovio.parser.internal.c.a.p.internal.pooling.ResourceHandle;

/**
 * Only static members and a private constructor, so the strategies below are shared, stateless
 * singletons.
 */
public final class DxfRecord {
    /**
     * Ignores the buffers argument and reads a packed bit stream into the pixel buffer.
     */
    public static final UnpackStrategy UNPACK_SIMPLE = new UnpackStrategy() {
        @Override
        public void unpack(RawComponent[] components, ImageFrame[] frames, RawBuffer[] buffers) {
            DxfRecord.unpackBitStream(components, frames);
        }
    };
    /**
     * Always throws, whatever the input.
     */
    public static final UnpackStrategy UNPACK_CANON = new UnpackStrategy() {
        @Override
        public void unpack(RawComponent[] components, ImageFrame[] frames, RawBuffer[] buffers) {
            throw new NotImplementedException("Canon raw loading not implemented");
        }
    };
    /**
     * Besides UNPACK_TILED, the only strategy that passes the buffers argument on.
     */
    public static final UnpackStrategy UNPACK_LINEAR = new UnpackStrategy() {
        @Override
        public void unpack(RawComponent[] components, ImageFrame[] frames, RawBuffer[] buffers) {
            DxfRecord.unpackStrips(components, frames, buffers);
        }
    };
    /**
     * Ignores buffers; reads either through one offset table entry or through four offset blocks.
     */
    public static final UnpackStrategy UNPACK_PACKED = new UnpackStrategy() {
        @Override
        public void unpack(RawComponent[] components, ImageFrame[] frames, RawBuffer[] buffers) {
            DxfRecord.unpackWithBlocks(components, frames);
        }
    };
    /**
     * Ignores buffers; reads 16-bit words from the current stream position.
     */
    public static final UnpackStrategy UNPACK_RAW = new UnpackStrategy() {
        @Override
        public void unpack(RawComponent[] components, ImageFrame[] frames, RawBuffer[] buffers) {
            DxfRecord.unpackShifted(components, frames);
        }
    };
    /**
     * Always throws, whatever the input.
     */
    public static final UnpackStrategy UNPACK_LOSSY = new UnpackStrategy() {
        @Override
        public void unpack(RawComponent[] components, ImageFrame[] frames, RawBuffer[] buffers) {
            throw new NotImplementedException("Lossy dng unpacking not implemented");
        }
    };
    /**
     * Decodes tile by tile through an offset table, passing buffers on.
     */
    public static final UnpackStrategy UNPACK_TILED = new UnpackStrategy() {
        @Override
        public void unpack(RawComponent[] components, ImageFrame[] frames, RawBuffer[] buffers) {
            DxfRecord.unpackTileRows(components, frames, buffers);
        }
    };
    /**
     * Ignores buffers; reads optional pair tables and mask-scrambled 16-bit samples.
     */
    public static final UnpackStrategy UNPACK_TABLED = new UnpackStrategy() {
        @Override
        public void unpack(RawComponent[] components, ImageFrame[] frames, RawBuffer[] buffers) {
            DxfRecord.unpackWithTables(components, frames);
        }
    };
    /**
     * Ignores buffers; loads header tables and a lookup curve rather than pixel data.
     */
    public static final UnpackStrategy UNPACK_HEADERED = new UnpackStrategy() {
        @Override
        public void unpack(RawComponent[] components, ImageFrame[] frames, RawBuffer[] buffers) {
            DxfRecord.unpackHeaderTable(components, frames);
        }
    };

    private DxfRecord() {
    }

    /**
     * Fills the pixel buffer row by row from a bit stream, refilling a few bytes at a time.
     * bitBuffer holds the fetched bits, and scanCount counts how many of its low bits are still
     * unread; each sample is taken from the bits just above those. Flag bits of the file info
     * select odd-byte padding (flags >> 7), row interlacing (bit 1), a restart seek for the second
     * field (bit 2), a check byte after every tenth column (bit 0), the refill width (bits 3–4)
     * and column pair swapping (bit 6).
     */
    public static void unpackBitStream(RawComponent[] components, ImageFrame[] frames) {
        int scanCount = 0;
        long bitBuffer = 0L;
        RawInfo info = frames[0].getRawInfo();
        RawFileInfo fileInfo = components[0].getFileInfo();
        int width = info.getWidth() & 65535;
        // Bytes a row would take with no padding; for example, a width of 4000 at 12 bits gives
        // 6000.
        int rowBytes = (int) ((width * (fileInfo.getBitsPerSample() & 4294967295L) & 4294967295L) / 8L);
        // `>>` binds tighter than `&`, so this adds rowBytes & (flags >> 7); when that shift
        // yields 1, an odd count such as 6001 becomes 6002.
        rowBytes += rowBytes & (int) fileInfo.getFlags() >> 7;
        // Padding bits at the end of each row, computed before the bit 0 scaling below and dropped
        // from scanCount after every row.
        int rowSlack = rowBytes * 8 - (int) (width * (fileInfo.getBitsPerSample() & 4294967295L));
        // With flag bit 0 set, rowBytes is scaled by 16/15 (1500 becomes 1600); the scaled value
        // only feeds the second-field seek.
        if ((fileInfo.getFlags() & 4294967295L & 1L & 4294967295L) > 0L) {
            rowBytes = rowBytes * 16 / 15;
        }

        // Bits fetched per refill: 8 plus flag bits 3 and 4, so 8, 16, 24 or 32, read as one to
        // four bytes.
        int scanStride = 8 + (int) (fileInfo.getFlags() & 4294967295L & 24L);
        int height = info.getHeight() & 65535;
        // Rows in the first interlaced field, rounded up; a height of 5 gives 3.
        int scanHalf = height + 1 >> 1;
        ChainableStream stream = components[0].getSource().getStream();

        for (int row = 0; row < height; ++row) {
            int scanRow = row;
            // With height 5 and scanHalf 3, rows 0 to 4 map to scan rows 0, 2, 4, 1, 3.
            if ((fileInfo.getFlags() & 4294967295L & 2L & 4294967295L) > 0L) {
                // Interlaced rows: even rows first, then odd rows
                scanRow = row % scanHalf * 2 + row / scanHalf;
                // On reaching the first odd scan row with flag bit 2 set, the buffered bits are
                // discarded and the stream jumps to the second field.
                if (scanRow == 1 && (fileInfo.getFlags() & 4294967295L & 4L & 4294967295L) > 0L) {
                    scanCount = 0;
                    if ((fileInfo.getMode() & 4294967295L) > 0L) {
                        // ANDing with -2048 rounds the negative size down, so this seeks to
                        // dataOffset plus the first field's size rounded up to a multiple of 2048;
                        // scanHalf 3 and rowBytes 1000 give -3000 & -2048 = -4096, a seek to
                        // dataOffset + 4096.
                        stream.seek(fileInfo.getDataOffset() - ((long) -scanHalf * rowBytes & -2048L), 0L);
                    } else {
                        // Seeks with origin 2, then to the resulting offset shifted right by 3 and
                        // left by 2, which is half of it rounded down to a multiple of 4; an
                        // offset of 1000 gives 500.
                        stream.seek(0L, 2L);
                        stream.seek(stream.getOffset() >> 3 << 2, 0L);
                    }
                }
            }

            PixelBuffer buffer = frames[0].getComponentBlocks().getPixels();
            int bitsPerSample = (int) fileInfo.getBitsPerSample();
            int rowThreshold = (info.getCropLeft() & 65535) + (info.getMarginLeft() & 65535);
            int colThreshold = (info.getSaturation() & 65535) + (info.getMarginTop() & 65535);

            for (int col = 0; col < width; ++col) {
                scanCount -= bitsPerSample;

                // Refills until at least one sample's bits are buffered; the old bits move up so
                // the new bytes land in the low positions.
                while (scanCount < 0) {
                    bitBuffer <<= scanStride;

                    for (int byteIndex = 0; byteIndex < scanStride; byteIndex += 8) {
                        // Within one refill the first byte goes lowest, so a 16-bit refill places
                        // its first byte below its second.
                        bitBuffer |= (long) stream.readByte() << byteIndex & 4294967295L;
                    }

                    scanCount += scanStride;
                }

                // Shifts the sample's top bit to bit 63, then right by 64 - bitsPerSample, keeping
                // the bitsPerSample bits that sit above the scanCount unread ones. Example: 12-bit
                // samples with 8-bit refills start at scanCount -12, refill twice to 4, and take
                // bits 4 to 15, which are the whole first byte and the high nibble of the second.
                int value = (int) (bitBuffer << (int) ((64L - (fileInfo.getBitsPerSample() & 4294967295L) & 4294967295L) - (long) scanCount & 4294967295L) >>> (int) (64L - (fileInfo.getBitsPerSample() & 4294967295L)));
                // Flag bit 6 XORs the column with 1, swapping each even/odd column pair; the
                // stored value is cut to 16 bits.
                buffer.setValue((int) (scanRow * width + ((col ^ (fileInfo.getFlags() & 4294967295L) >> 6 & 4294967295L & 1L & 4294967295L) & 4294967295L)), value & '\uffff');
                // With flag bit 0 set, the check byte is consumed after every tenth column before
                // the row and column tests are evaluated, so reordering these conditions would
                // change how many bytes are read. The error fires only for a non-zero byte inside
                // the two sums computed above.
                if ((fileInfo.getFlags() & 4294967295L & 1L & 4294967295L) > 0L && col % 10 == 9 && stream.readByte() > 0 && scanRow < rowThreshold && col < colThreshold) {
                    throw new ImageFormatException("Dimension error");
                }
            }

            // Discards the padding bits after the row's last sample; scanCount may go negative,
            // and the next sample's refill loop covers the shortfall.
            scanCount -= rowSlack;
        }

    }

    /**
     * Reads each row as width × samplesPerPixel samples and hands it to PixelWriter.write for that
     * row. At 16 bits it reads through readWords into a fresh array each row; otherwise it reads
     * sample by sample through readBits at the file's bit width, masked to 16 bits. It does no
     * seek, so it reads from the current stream position.
     */
    public static void unpackStrips(RawComponent[] components, ImageFrame[] frames, RawBuffer[] outputs) {
        ResourceHandle resource = PoolHelper.acquire();
        int sampleCount = (int) ((long) (frames[0].getRawInfo().getWidth() & '\uffff') * (components[0].getFileInfo().getSamplesPerPixel() & 4294967295L));
        int[] toneSamples = new int[sampleCount];
        long bitsPerSample = components[0].getFileInfo().getBitsPerSample() & 4294967295L;
        int sampleBitWidth = (int) (components[0].getFileInfo().getBitsPerSample() & 4294967295L);
        int rowCount = frames[0].getRawInfo().getHeight() & '\uffff';

        for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            // Polls for cancellation on rows 0, 100, 200 and so on, and aborts with
            // ImageException2.
            if (rowIndex % 100 == 0 && resource.isCancelled()) {
                throw new ImageException2("The operation has been interrupted.");
            }

            if (bitsPerSample == 16L) {
                int[] samplesBox = new int[sampleCount];
                int[][] holder = new int[][]{samplesBox};
                BitReader.readWords(holder, 0, sampleCount, components);
                // toneSamples becomes whatever array readWords leaves in the holder.
                toneSamples = holder[0];
            } else {
                // readBits is called once with -1 before each row's samples, and its return value
                // is not used here.
                BitReader.readBits(-1, components, frames, outputs);

                for (int sampleIndex = 0; sampleIndex < sampleCount; ++sampleIndex) {
                    toneSamples[sampleIndex] = (int) (BitReader.readBits(sampleBitWidth, components, frames, outputs) & 65535L);
                }
            }

            PixelWriter.write(rowIndex, toneSamples, components[0], frames[0]);
        }

    }

    /**
     * Chooses a path by whether the frame already has a pixel buffer. With one, it follows a
     * single entry of an offset table at dataOffset to the sample data and delegates to
     * unpackShifted. Without one, it walks four blocks, each found through its own table entry,
     * and scatters every full-frame block into a four-channel sample grid.
     */
    public static void unpackWithBlocks(RawComponent[] components, ImageFrame[] frames) {
        ChainableStream stream = components[0].getSource().getStream();
        if (frames[0].getComponentBlocks().getPixels() != null) {
            // The entry index is computed from MathUtils on constants; the entry sits blockIndex ×
            // 4 bytes after dataOffset.
            long blockIndex = (MathUtils.shiftLeft(1, MathUtils.ceilDiv(3, 4)) & 4294967295L) - 1L & 4294967295L;
            stream.seek(components[0].getFileInfo().getDataOffset() + ((blockIndex & 4294967295L) * 4L & 4294967295L), 0L);
            // The word stored in the entry is used as an absolute stream offset.
            stream.seek(BitReader.readWord(components), 0L);
            unpackShifted(components, frames);
        } else {
            RawInfo rawInfo = frames[0].getRawInfo();
            int[] row = new int[rawInfo.getWidth()];
            ComponentBlocks blocks = frames[0].getBlocks();
            int height = rawInfo.getHeight() & '\uffff';
            int width = rawInfo.getWidth() & '\uffff';
            int marginLeft = rawInfo.getMarginLeft() & '\uffff';
            int marginTop = rawInfo.getMarginTop() & '\uffff';
            int cropLeft = rawInfo.getCropLeft() & '\uffff';
            int saturation = rawInfo.getSaturation() & '\uffff';
            long tableOffset = components[0].getFileInfo().getDataOffset();

            // Bit 1 of blockCounter shifts the target row by one and bit 0 shifts the target
            // column, so the four blocks land at row/column offsets (0,0), (0,1), (1,0) and (1,1).
            for (long blockCounter = 0L; blockCounter < 4L; ++blockCounter) {
                stream.seek(tableOffset + (blockCounter & 4294967295L) * 4L, 0L);
                stream.seek(BitReader.readWord(components), 0L);

                long blockRow;
                for (long rowIndex = 0L; rowIndex < (long) height; rowIndex = rowIndex + 1L & 4294967295L) {
                    int[][] rowBuffer = new int[][]{row};
                    BitReader.readWords(rowBuffer, 0, width, components);
                    row = rowBuffer[0];
                    // Computed as unsigned 32-bit, so rows above marginLeft wrap to large values
                    // and fail the cropLeft test below.
                    blockRow = ((rowIndex & 4294967295L) - (long) marginLeft & 4294967295L) - ((blockCounter & 4294967295L) >> 1 & 4294967295L & 1L);
                    if ((blockRow & 4294967295L) < (long) cropLeft) {
                        for (long colIndex = 0L; colIndex < (long) width; colIndex = colIndex + 1L & 4294967295L) {
                            long blockCol;
                            if (((blockCol = ((colIndex & 4294967295L) - (long) marginTop & 4294967295L) - (blockCounter & 4294967295L & 1L & 4294967295L) & 4294967295L) & 4294967295L) < (long) saturation) {
                                // The target index uses saturation as the row length. The channel
                                // is (rowIndex & 1) × 3 XOR the inverted low bit of the column: an
                                // even row with an even column gives 1, even row and odd column 0,
                                // odd row and even column 2, odd row and odd column 3.
                                blocks.setSample((int) ((blockRow & 4294967295L) * (long) saturation + (blockCol & 4294967295L)), (int) ((rowIndex & 4294967295L & 1L) * 3L ^ ~colIndex & 4294967295L & 1L), row[(int) colIndex]);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Reads width × height 16-bit values into the frame's existing pixel data, shifts each right
     * by the low 16 bits of the file flags, and checks them against the maximum level. It does no
     * seek, so it reads from the current stream position.
     */
    public static void unpackShifted(RawComponent[] components, ImageFrame[] frames) {
        // The loop below stops at 12 for a maxLevel of 4095 or 4096, and at 1 for a maxLevel of 1
        // or less.
        int exponent = 0;
        long maxLevel = frames[0].getMetadata().getMaxLevel();

        // Number of bits needed to hold the maximum level (at least one)
        do {
            ++exponent;
        } while (1L << exponent < maxLevel);

        PixelBuffer buffer = frames[0].getComponentBlocks().getPixels();
        short[] data = buffer.getData();
        short[][] dataBox = new short[][]{data};
        RawInfo rawInfo = frames[0].getRawInfo();
        int width = rawInfo.getWidth() & '\uffff';
        int height = rawInfo.getHeight() & '\uffff';
        BitReader.readShorts(dataBox, 0, width * height, components);
        int marginTop = rawInfo.getMarginTop();
        int cropLeft = rawInfo.getCropLeft();
        int marginLeft = rawInfo.getMarginLeft();
        int saturation = rawInfo.getSaturation();
        int rowLimit = (int) components[0].getFileInfo().getFlags() & '\uffff';

        for (int row = 0; row < height; ++row) {
            int rowBase = row * width;

            for (int col = 0; col < width; ++col) {
                // With rowLimit 4, a value of 4080 becomes 255.
                int value = buffer.getValue(rowBase + col) >> rowLimit;
                buffer.setValue(rowBase + col, value);
                // A value at or above 2^exponent is an error only inside a window: row minus
                // marginLeft and column minus marginTop, both wrapped to 16 bits, must fall below
                // cropLeft and saturation. Values before the failing one have already been
                // rewritten.
                if (value >> exponent > 0 && (row - marginLeft & '\uffff') < cropLeft && (col - marginTop & '\uffff') < saturation) {
                    throw new ImageFormatException("Unpacking raw data error");
                }
            }
        }

    }

    /**
     * Walks the tiles left to right, then down by the tile height. For each tile it saves the
     * stream position of the tile's offset entry, follows the entry, decodes the tile, and for
     * kind 195 copies every tile row into the frame through PixelWriter. It stops early when
     * decodeTile returns 0 or less, and after each tile the stream returns to the next entry.
     */
    public static void unpackTileRows(RawComponent[] components, ImageFrame[] frames, RawBuffer[] outputs) {
        long rowOffset = 0L;
        RawTile tile = new RawTile();
        long colOffset = 0L;
        int height = frames[0].getRawInfo().getHeight() & '\uffff';
        ChainableStream stream = components[0].getSource().getStream();
        int width = frames[0].getRawInfo().getWidth() & '\uffff';
        long tileWidth = components[0].getFileInfo().getTileWidth() & 4294967295L;
        int rowSegments = (int) components[0].getFileInfo().getSamplesPerPixel();
        long tileLimit = components[0].getFileInfo().getTileHeight() & 4294967295L;

        while ((rowOffset & 4294967295L) < (long) height) {
            long nextTileOffset = stream.getOffset();
            // When tileLimit is 2147483647 or more, no entry is followed and the tile is decoded
            // from the current position.
            if (tileLimit < 2147483647L) {
                stream.seek(BitReader.readWord(components), 0L);
            }

            RawTile[] tileBox = new RawTile[]{tile};
            boolean stop = TileDecoder.decodeTile(components, frames, outputs, tileBox, 0) <= 0;
            tile = tileBox[0];
            if (stop) {
                break;
            }

            int segmentStride = tile.getStride();
            if ((frames[0].getOptions().getSampleCount() & 4294967295L) > 0L) {
                segmentStride *= tile.getChannels();
            }

            // Values per tile row: the tile stride, times the channel count when the options'
            // sample count is non-zero, divided by ceilDiv(block count, samples per pixel).
            segmentStride /= MathUtils.ceilDiv((int) frames[0].getOptions().getBlockCount(), rowSegments);
            if (tile.getKind() == 195) {
                // The tile counts as interleaved when one sample per pixel comes from a
                // multichannel tile whose channels × stride span the frame width; each decoded row
                // then writes stride × channels values.
                boolean interleaved = rowSegments == 1 && tile.getChannels() > 1 && tile.getChannels() * segmentStride == width;
                long tileCol = 0L;
                long tileRow = 0L;

                for (long rowIndex = 0L; (rowIndex & 4294967295L) < (long) tile.getRowCount(); rowIndex = rowIndex + 1L & 4294967295L) {
                    tileBox[0] = tile;
                    int sourceOffset = TileDecoder.decodeTileAt((int) rowIndex, tileBox, components, frames, outputs);
                    tile = tileBox[0];
                    int[] sourceValues = tile.getValues();
                    long segmentIndex;
                    if (interleaved) {
                        for (segmentIndex = 0L; (segmentIndex & 4294967295L) < (long) segmentStride * tile.getChannels(); ++segmentIndex) {
                            int[][] valueBox = new int[][]{sourceValues};
                            int[] offsetBox = new int[]{sourceOffset};
                            // PixelWriter advances the value array and the offset through the
                            // boxes, so both are read back before the next write.
                            PixelWriter.write((int) ((rowOffset & 4294967295L) + (tileRow & 4294967295L)), (int) ((colOffset & 4294967295L) + (tileCol & 4294967295L)), valueBox, offsetBox, components, frames);
                            sourceValues = valueBox[0];
                            sourceOffset = offsetBox[0];
                            ++tileCol;
                            // Wraps to the next output row when the column reaches the tile width
                            // or the frame width, whichever comes first.
                            if ((tileCol & 4294967295L) >= tileWidth || (tileCol & 4294967295L) >= (long) width) {
                                tileCol = 0L;
                                ++tileRow;
                            }
                        }
                    } else {
                        for (segmentIndex = 0L; (segmentIndex & 4294967295L) < (long) segmentStride; segmentIndex = segmentIndex + 1L & 4294967295L) {
                            int[][] valueBox2 = new int[][]{sourceValues};
                            int[] offsetBox2 = new int[]{sourceOffset};
                            PixelWriter.write((int) ((rowOffset & 4294967295L) + (tileRow & 4294967295L)), (int) ((colOffset & 4294967295L) + (tileCol & 4294967295L)), valueBox2, offsetBox2, components, frames);
                            sourceValues = valueBox2[0];
                            sourceOffset = offsetBox2[0];
                            ++tileCol;
                            if ((tileCol & 4294967295L) >= tileWidth || (tileCol & 4294967295L) >= (long) width) {
                                tileCol = 0L;
                                tileRow = (tileRow & 4294967295L) + (0L + (1L & 4294967295L) & 4294967295L);
                            }
                        }
                    }
                }
            }

            // Moves to the next 4-byte entry, relative to the position saved before the jump.
            stream.seek(nextTileOffset + 4L, 0L);
            // For example, with width 100 and tile width 64, colOffset goes 0, then 64, then 128,
            // which wraps to 0 while rowOffset grows by the tile height.
            colOffset = (colOffset & 4294967295L) + tileWidth & 4294967295L;
            if ((colOffset & 4294967295L) >= (long) width) {
                colOffset = 0L;
                rowOffset = (rowOffset & 4294967295L) + (0L + (tileLimit & 4294967295L)) & 4294967295L;
            }
        }

    }

    /**
     * Reads two 16-bit masks at the header position, then optional per-row and per-column pair
     * tables at positions A and B, then width × height 16-bit samples from dataOffset into a new
     * PixelBuffer set on the frame. When the header kind is positive, each pixel pair is XORed
     * with the masks and bit-swapped under the selector.
     */
    public static void unpackWithTables(RawComponent[] components, ImageFrame[] frames) {
        ChainableStream stream = components[0].getSource().getStream();
        RawPayloadHeader header = frames[0].getMetadata().getHeader();
        stream.seek(header.getPosition(), 0L);
        int xorMask = (int) BitReader.readUInt16(components);
        int maskValue = (int) BitReader.readUInt16(components);
        // Bits set in the selector stay in their own pixel; clear bits are exchanged between the
        // two pixels of a pair.
        int selector = header.getKind() == 1 ? 21845 : 4948;
        int height = frames[0].getRawInfo().getHeight() & '\uffff';
        int width = frames[0].getRawInfo().getWidth() & '\uffff';
        int countA = header.getPositionA();
        int countB = header.getPositionB();
        RawImageData blocks = frames[0].getComponentBlocks();
        // Both tables are allocated when either position is positive, with 2 × height and 2 ×
        // width rows, but only the first height (or width) rows are filled from the pairs read; a
        // table that is not read stays all zero.
        if (countA > 0 || countB > 0) {
            blocks.setTable1(new int[height * 2][2]);
            blocks.setTable2(new int[width * 2][2]);
            if (countA > 0) {
                // countA and countB are used as absolute stream offsets.
                stream.seek(countA, 0L);
                int[] tableData = new int[height * 2];
                int[][] temp = new int[][]{tableData};
                BitReader.readWords(temp, 0, height * 2, components);
                int[] tableValues = temp[0];
                int[][] target = blocks.getTable1();

                for (int i = 0; i < tableValues.length; i += 2) {
                    target[i / 2][0] = tableValues[i];
                    target[i / 2][1] = tableValues[i + 1];
                }
            }

            if (countB > 0) {
                stream.seek(countB, 0L);
                int[] tableData = new int[width * 2];
                int[][] temp = new int[][]{tableData};
                BitReader.readWords(temp, 0, width * 2, components);
                int[] tableValues = temp[0];
                int[][] target = blocks.getTable2();

                for (int i = 0; i < tableValues.length; i += 2) {
                    target[i / 2][0] = tableValues[i];
                    target[i / 2][1] = tableValues[i + 1];
                }
            }
        }

        stream.seek(components[0].getFileInfo().getDataOffset(), 0L);
        short[] pixelData = new short[width * height];
        short[][] pixelBox = new short[][]{pixelData};
        BitReader.readShorts(pixelBox, 0, width * height, components);
        short[] pixels = pixelBox[0];
        PixelBuffer buffer = new PixelBuffer(pixels);
        blocks.setPixels(buffer);
        // The loop stops at i + 1 < width × height, so an odd pixel count leaves the last pixel
        // untouched.
        if (header.getKind() > 0) {
            // Unscramble each pixel pair with the two masks from the header
            for (int i = 0; i + 1 < width * height; i += 2) {
                int a = buffer.getValue(i);
                int b = buffer.getValue(i + 1);
                a ^= '\uffff' & xorMask;
                b ^= '\uffff' & maskValue;
                // With selector 21845, bits 0, 2, 4 up to 14 of each value stay put and the odd
                // bits trade places; after the XOR, a = 1 and b = 2 become 3 and 0.
                buffer.setValue(i, a & 65535 & selector | b & ~selector);
                buffer.setValue(i + 1, b & 65535 & selector | a & ~selector);
            }
        }

    }

    /**
     * Rejects header kind 6; otherwise it loads per-row values, optional pair tables and a
     * square-law lookup into the frame's metadata and blocks. headerValues is a scratch array
     * holding height words first, then the A block of 2 × height words from index width + height,
     * then the B block of 2 × width words. Its size of 3 × width + 4 × height covers all of these
     * with height entries to spare.
     */
    static void unpackHeaderTable(RawComponent[] components, ImageFrame[] frames) {
        RawMetadata metadata = frames[0].getMetadata();
        RawPayloadHeader header = metadata.getHeader();
        if (header.getKind() == 6) {
            throw new ImageFormatException("IO corrupt");
        } else {
            RawInfo rawInfo = frames[0].getRawInfo();
            int[] headerValues = new int[(rawInfo.getWidth() & '\uffff') * 3 + (rawInfo.getHeight() & '\uffff') * 4];
            int width = rawInfo.getWidth() & '\uffff';
            ChainableStream stream = components[0].getSource().getStream();
            // The first height words come from dataOffsetHeader and go into
            // headerValues[0..height).
            stream.seek(components[0].getFileInfo().getDataOffsetHeader(), 0L);
            int height = rawInfo.getHeight() & '\uffff';

            int i;
            for (int offset = 0; offset < height; ++offset) {
                i = (int) (BitReader.readWord(components) & 65535L);
                headerValues[offset] = i;
            }

            int next = width + (rawInfo.getHeight() & '\uffff');
            // Seeks to positionA even when it is zero or negative; the A block is read only when
            // it is positive.
            stream.seek(header.getPositionA(), 0L);
            int blockLength = (rawInfo.getHeight() & '\uffff') * 2;
            int[] tableValues;
            int[][] temp;
            if (header.getPositionA() > 0) {
                tableValues = new int[blockLength];
                temp = new int[][]{tableValues};
                BitReader.readWords(temp, 0, blockLength, components);
                int[] block = temp[0];

                for (i = 0; i < block.length; ++i) {
                    headerValues[next + i] = block[i];
                }
            }

            int secondBlockStart = next + blockLength;
            // The B block is read from wherever the stream stands after the A block or the seek,
            // with no seek to positionB.
            if (header.getPositionB() > 0) {
                tableValues = new int[(rawInfo.getWidth() & '\uffff') * 2];
                temp = new int[][]{tableValues};
                BitReader.readWords(temp, 0, (rawInfo.getWidth() & '\uffff') * 2, components);
                int[] block = temp[0];

                for (i = 0; i < block.length; ++i) {
                    headerValues[secondBlockStart + i] = block[i];
                }
            }

            // Pairs from a block that was not read come out as zeros.
            if (header.getPositionA() > 0 || header.getPositionB() > 0) {
                RawImageData blocks = frames[0].getComponentBlocks();
                // Table1 gets 2 × height rows, but only the first height rows are filled; the same
                // holds for Table2 with width.
                blocks.setTable1(new int[blockLength][2]);
                int[][] target = blocks.getTable1();

                for (int idx = 0; idx < blockLength; idx += 2) {
                    target[idx / 2][0] = headerValues[next + idx];
                    target[idx / 2][1] = headerValues[next + idx + 1];
                }

                blocks.setTable2(new int[(rawInfo.getWidth() & '\uffff') * 2][2]);

                for (int idx = 0; idx < (rawInfo.getWidth() & '\uffff') * 2; idx += 2) {
                    blocks.getTable2()[idx / 2][0] = headerValues[secondBlockStart + idx];
                    blocks.getTable2()[idx / 2][1] = headerValues[secondBlockStart + idx + 1];
                }
            }

            for (int lookupIdx = 0; lookupIdx < 256; ++lookupIdx) {
                // Entry i is i² / 3.969 + 0.5, rounded by TypeUtils.roundToInt; i = 255 gives
                // about 16383.7 before rounding, and i = 0 gives 0.5.
                metadata.getLookup()[lookupIdx] = TypeUtils.roundToInt((double) (lookupIdx * lookupIdx) / 3.969D + 0.5D);
            }

            // The subtraction happens before the mask, so a clip base of 12 gives 65520, and a
            // base above 65532 wraps to a large unsigned value.
            metadata.setClipLimit(65532 - header.getClipBase() & 4294967295L);
        }
    }
}
