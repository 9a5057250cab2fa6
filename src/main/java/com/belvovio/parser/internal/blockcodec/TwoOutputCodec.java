/*
 * Configures the inherited convolutional encoder with two outputs, one row and sixteen columns. It
 * reports six data blocks of size 8 with step 2, and two subblocks. The constructor applies the
 * settings and then builds one generator layer of two lists. transform encodes, prefixes and pads,
 * and encodeDirect skips the last two steps.
 */
package com.belvovio.parser.internal.blockcodec;

import java.util.ArrayList;
import java.util.List;

public class TwoOutputCodec extends ConvolutionalEncoder implements ByteTransform, CodecSpec {
    public TwoOutputCodec() {
        // Outputs and rows are set before initLayers builds its single layer of two lists, one per
        // output.
        setOutputCount(2);
        setRows(1);
        setColumns(16);
        initLayers();
    }

    @Override // com.belvovio.parser.internal.blockcodec.ByteTransform
    public List<Byte> transform(List<Byte> input) {
        // The encoded list, not the input, receives the prefix and then the padding.
        List<Byte> temp = encode(input);
        prependPrefix(temp);
        padToSquare(temp);
        return temp;
    }

    @Override // com.belvovio.parser.internal.blockcodec.CodecSpec
    public int getLevel() {
        // Returns 1 after construction, the single row set by the constructor.
        return getRows();
    }

    @Override // com.belvovio.parser.internal.blockcodec.CodecSpec
    public List<List<Byte>> getSubblocks() {
        List<List<Byte>> result = new ArrayList<>();
        result.add(new ArrayList(toByteList(new byte[0])));
        result.add(new ArrayList(toByteList(new byte[0])));
        return result;
    }

    private static List<Byte> toByteList(byte[] bytes) {
        List<Byte> result = new ArrayList<>();
        for (byte b : bytes) {
            result.add(Byte.valueOf(b));
        }
        return result;
    }

    @Override // com.belvovio.parser.internal.blockcodec.CodecSpec
    public int getDataBlockCount() {
        return 6;
    }

    @Override // com.belvovio.parser.internal.blockcodec.CodecSpec
    public int getBlockSize() {
        return 8;
    }

    @Override // com.belvovio.parser.internal.blockcodec.CodecSpec
    public int getStepSize() {
        // Equals the two outputs.
        return 2;
    }

    @Override // com.belvovio.parser.internal.blockcodec.ConvolutionalEncoder
    public List<Byte> createPrefix() {
        return new ArrayList<>(toByteList(new byte[0]));
    }

    private void initLayers() {
        // Clears before adding, so the table ends with exactly one layer.
        getGenerators().clear();
        List<List<Byte>> layer1 = new ArrayList<>();
        layer1.add(new ArrayList<>(toByteList(new byte[0])));
        layer1.add(new ArrayList<>(toByteList(new byte[0])));
        getGenerators().add(layer1);
    }

    public List<Byte> encodeDirect(List<Byte> input) {
        // Encoding without the prefix and padding that transform adds.
        return super.encode(input);
    }

    @Override // com.belvovio.parser.internal.blockcodec.CodecSpec
    public List<Byte> decode(List<Byte> code) {
        return super.decode(code);
    }

    @Override // com.belvovio.parser.internal.blockcodec.CodecSpec
    public void appendTo(List<Byte> trg, List<Byte> src) {
        super.appendTo(trg, src);
    }
}
