package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteWriter;
import com.belvovio.parser.internal.barcode.core.BlockCopy;

import java.nio.charset.StandardCharsets;

/**
 * Png tEXt chunk.
 */
public class TextChunk extends PngChunk {
    /**
     * Gets or sets keyword.
     *
     * @return The keyword.
     */
    private String keyword;

    public String getKeyword() {
        return this.keyword;
    }

    /**
     * Gets or sets keyword.
     *
     * @param value The keyword.
     */
    public void setKeyword(String value) {
        this.keyword = value;
    }

    /**
     * Gets or sets text.
     *
     * @return The text.
     */
    private String text;

    public String getText() {
        return this.text;
    }

    /**
     * Gets or sets text.
     *
     * @param value The text.
     */
    public void setText(String value) {
        this.text = value;
    }

    /**
     * Encode srcData from class properties.
     *
     * @return Encoded srcData.
     */
    @Override
    protected byte[] encodeData() {
        // Both strings are written as single-byte Latin-1 characters. A null
        // text or keyword throws NullPointerException here.
        byte[] textBytes = this.text.getBytes(StandardCharsets.ISO_8859_1);
        byte[] keywordBytes = this.keyword.getBytes(StandardCharsets.ISO_8859_1);
        int textSize = textBytes.length;
        int keywordSize = keywordBytes.length;
        // The one extra byte is the zero separator. Text "ab" with keyword "k" gives 4 + 1 + 1 + 2
        // = 8 bytes.
        int dataSize = 4 + textSize + 1 + keywordSize;
        byte[] data = new byte[dataSize];
        ByteWriter.writeUInt32(PngChunkTypes.TEXT, data, 0);

        int i = 4;
        BlockCopy.copyBlock(keywordBytes, 0, data, i, keywordSize);
        i += keywordSize;

        // A single zero byte separates the two strings.
        data[i] = 0;
        i++;

        BlockCopy.copyBlock(textBytes, 0, data, i, textSize);
        return data;
    }

}
