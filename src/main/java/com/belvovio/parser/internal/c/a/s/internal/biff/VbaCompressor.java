/*
 * Compresses byte arrays into a chunk container and reserializes parsed containers. compress
 * splits the input into 0x1000-byte pieces. It turns each piece into groups of up to eight literal
 * or LzDecompressor tokens, with one flag bit per LzDecompressor token, and writes a 0x01
 * signature followed by the chunks. reserialize parses a container and writes back only the chunk
 * contents: token bytes for compressed chunks and raw body data for the others, with no signature,
 * headers or flag bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.BlockCopy;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class VbaCompressor {
    public static byte[] reserialize(byte[] vbaProject) {
        if (vbaProject == null) throw new ArgumentNullException();
        // parse fails with InvalidOperationException when the first byte is not 0x01.
        CompressedContainer container = parse(vbaProject);
        return serialize(container);
    }

    public static byte[] compress(byte[] vbaProject) {
        // Empty input is rejected with the same exception as null.
        if (vbaProject == null || vbaProject.length == 0) throw new ArgumentNullException();

        CompressedContainer container = new CompressedContainer();
        container.setSignature((byte) 0x01);
        for (ChunkData chunk : splitChunks(vbaProject)) {
            ProjectChunk compressedChunk = compressChunk(chunk);
            container.getChunks().addItem(compressedChunk);
        }

        MemoryStream2 ms = new MemoryStream2();
        try {
            StreamWriter2 writer = new StreamWriter2(ms);
            try {
                container.write(writer);
                return ms.toArray();
            } finally {
                writer.dispose();
            }
        } finally {
            ms.dispose();
        }
    }

    private static ProjectChunk compressChunk(ChunkData chunk) {
        List<BitFlagList> moduleStreamRecords = new List<BitFlagList>();
        int currentOffset = 0;
        int compressedChunkSize = 0;
        // compressedChunkSize counts one byte per flag byte, one per literal and two per
        // LzDecompressor token. Ten bytes with no repeat of three or more give groups of 1+8 and
        // 1+2, so 12 bytes and a header value of 11.
        while (currentOffset < chunk.getData().length) {
            BitFlagList item = new BitFlagList();
            compressedChunkSize++; // flag byte
            for (int i = 0; i < 8; i++) {
                if (currentOffset >= chunk.getData().length) {
                    break;
                }

                int[] sourceOffset = new int[]{currentOffset};
                CompressionToken token = nextToken(chunk.getData(), sourceOffset);
                currentOffset = sourceOffset[0];
                compressedChunkSize++;
                if (token instanceof LzDecompressor) {
                    // Bit i of the group's flag byte marks the i-th token of the group as an
                    // LzDecompressor token.
                    item.setFlags((byte) (item.getFlags() | (1 << i)));
                    compressedChunkSize++;
                }
                item.getItems().addItem(token);
            }
            moduleStreamRecords.addItem(item);
        }
        ProjectChunk result = new ProjectChunk();
        BitfieldRecord header = new BitfieldRecord();
        result.setHeader(header);
        header.setFlag((byte) 1);
        header.setType((byte) 3);
        // The header stores the counted size minus one; flag 1 marks the chunk compressed, and the
        // type is fixed at 3.
        header.setValue((long) (compressedChunkSize - 1));

        ModuleStream body = new ModuleStream(header.getValue(), true);
        result.setBody(body);
        body.setRecords(moduleStreamRecords);

        return result;
    }

    private static CompressionToken nextToken(byte[] data, int[] sourceOffset) {
        int startPos = sourceOffset[0] - 1;
        int maxPatternLength = 0;
        int maxPatternOffset = 0;
        // Tries every earlier position, nearest first; only a strictly longer match replaces the
        // best, so ties keep the nearest position.
        for (int i = startPos; i >= 0; i--) {
            int length = 0;
            // A match may run past the current offset into the bytes it covers; in "abcabcabc" at
            // offset 3, position 0 matches six bytes.
            for (int m = i, n = sourceOffset[0]; n < data.length && data[m] == data[n]; m++, n++) {
                length++;
            }
            if (length > maxPatternLength) {
                maxPatternLength = length;
                maxPatternOffset = i;
            }
        }
        // Matches shorter than three bytes fall back to a single literal byte.
        if (maxPatternLength >= 3) {
            LzDecompressor result = new LzDecompressor();
            // For "abcabcabc" at offset 3, this is compress(6, 3, 3); the offset then advances by
            // the length compress returns rather than by maxPatternLength.
            int passedLength = result.compress(maxPatternLength, sourceOffset[0] - maxPatternOffset, sourceOffset[0]);
            sourceOffset[0] += passedLength;
            return result;
        } else {
            LiteralToken result = new LiteralToken();
            result.setValue(data[sourceOffset[0]]);
            sourceOffset[0]++;
            return result;
        }
    }

    private static List<ChunkData> splitChunks(byte[] vbaProject) {
        List<ChunkData> result = new List<ChunkData>();
        // Initialize uncompressed data chunks
        for (int offset = 0; offset < vbaProject.length; ) {
            int chunkSize;
            // Every chunk is 0x1000 bytes except the last, which takes what is left; 9000 bytes
            // give 4096, 4096 and 808.
            if (offset + 0x1000 >= vbaProject.length)
                chunkSize = vbaProject.length - offset;
            else
                chunkSize = 0x1000;
            byte[] item = new byte[chunkSize];
            BlockCopy.blockCopy(ArrayHelper2.wrap(vbaProject), offset, ArrayHelper2.wrap(item), 0, chunkSize);
            result.addItem(new ChunkData(item));
            offset += chunkSize;
        }
        return result;
    }

    private static byte[] serialize(CompressedContainer container) {
        // An empty container is rejected before anything is written.
        if (container.getChunks().size() == 0) {
            throw new InvalidOperationException();
        }

        MemoryStream2 ms = new MemoryStream2();
        try {
            for (ProjectChunk chunk : container.getChunks()) {
                MemoryStream2 tempStream = new MemoryStream2();
                try {
                    StreamWriter2 writer = new StreamWriter2(tempStream);
                    try {
                        // Flag 1 means the body is held as token groups; any other flag writes the
                        // body's raw data.
                        if ((chunk.getHeader().getFlag() & 0xFF) == 0x01) {
                            // A compressed chunk with no token groups is rejected.
                            if (chunk.getBody().getRecords().size() == 0) {
                                throw new InvalidOperationException();
                            }

                            for (BitFlagList flagByte : chunk.getBody().getRecords()) {
                                for (CompressionToken token : flagByte.getItems()) {
                                    token.write(writer);
                                }
                            }
                        } else {
                            writer.writeBytes(chunk.getBody().getData());
                        }
                    } finally {
                        writer.dispose();
                    }
                    // toArray returns only the bytes written, so it is copied whole as
                    // it stands.
                    byte[] buffer = tempStream.toArray();
                    ms.write(buffer, 0, buffer.length);
                } finally {
                    tempStream.dispose();
                }
            }
            return ms.toArray();
        } finally {
            ms.dispose();
        }
    }

    private static CompressedContainer parse(byte[] vbaProject) {
        // The container reads chunks until the stream runs out, so all of vbaProject is consumed.
        MemoryStream2 ms = new MemoryStream2(vbaProject);
        try {
            StreamReader2 reader = new StreamReader2(ms);
            try {
                CompressedContainer container = new CompressedContainer();
                container.read(reader);
                return container;
            } finally {
                reader.dispose();
            }
        } finally {
            ms.dispose();
        }
    }

}
