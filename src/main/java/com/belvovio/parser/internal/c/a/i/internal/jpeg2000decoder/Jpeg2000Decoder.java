/*
 * Identifies the input by comparing its first bytes with fixed signatures, then creates the
 * matching decoder and prepares its decoding parameters. The constructor needs the order
 * readFileHeader, createDecoder, initDecoder. The header picks the decoder type, createDecoder
 * maps type 0 to J2kDecoder and 1 to Jp2Decoder, and initDecoder works on that decoder's context.
 * initDecoder installs a fresh crop region at origin 0,0, so the four-argument constructor sets
 * its bounds only after that.
 */
package com.belvovio.parser.internal.c.a.i.internal.jpeg2000decoder;

import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.fileformats.jpeg2000.Jpeg2000CustomException;
import com.belvovio.parser.internal.c.a.i.imageloadoptions.Jpeg2000LoadOptions;
import com.belvovio.parser.internal.c.a.i.internal.binary.ByteArrays;
import com.belvovio.parser.internal.c.a.i.internal.casting.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.codec.ComponentCropper;
import com.belvovio.parser.internal.c.a.i.internal.codec.CropRegion;
import com.belvovio.parser.internal.c.a.i.internal.codec.DecodingParameters;
import com.belvovio.parser.internal.c.a.i.internal.codec.ElseBlock;
import com.belvovio.parser.internal.c.a.i.internal.codec.J2kDecoder;
import com.belvovio.parser.internal.c.a.i.internal.codec.Jp2Decoder;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;

/**
 * Picks a decoder that matches the JPEG 2000 file header and prepares it.
 */
public class Jpeg2000Decoder {
    //region Fields

    private int decoderType;
    private ComponentCropper decoder;

    //endregion

    //region Properties

    public ComponentCropper getDecoder() {
        return decoder;
    }

    public void setDecoder(ComponentCropper value) {
        decoder = value;
    }

    public CropRegion getHeader() {
        return getDecoder().getContext().getParameters().getRegion();
    }

    //endregion

    //region Constructors

    public Jpeg2000Decoder(Stream input, MemoryScope memoryScope, LoadOptions loadOptions) {
        // A one-element array serves as the out parameter of readFileHeader.
        int[] declaredDecoderType = new int[]{decoderType};
        // With throwException true, an unrecognized header throws rather than returning false.
        readFileHeader(input, true, declaredDecoderType);
        decoderType = declaredDecoderType[0];

        // If the cast yields null, createDecoder uses a tile decoding time of 130.
        decoder = createDecoder(TypeUtils.safeCast(loadOptions, Jpeg2000LoadOptions.class));

        decoder.setMemoryScope(memoryScope);

        initDecoder();
    }

    public Jpeg2000Decoder(Stream input, MemoryScope memoryScope, CropRegion bounds, Jpeg2000LoadOptions loadOptions) {
        this(input, memoryScope, loadOptions);
        // Must follow the base constructor, because initDecoder replaces the region with a new
        // one.
        getDecoder().getContext().getParameters().setRegion(bounds);
    }

    //endregion

    //region Methods

    public static boolean readFileHeader(Stream imgData, boolean throwException, int[] declaredDecoderType) {
        byte[] jp2HeaderSignature = {0, 0, 0, 0x0c, 0x6a, 0x50, 0x20, 0x20, 0x0d, 0x0a, (byte) 0x87, 0x0a}; // jp2
        byte[] jp2Signature = {0x0d, 0x0a, (byte) 0x87, 0x0a};
        byte[] j2kHeaderStartSignature = {(byte) 0xff, 0x4f, (byte) 0xff, 0x51};
        byte[] jp2StartSignature = {0, 0, 0, 0x0c};
        // Cleared first, so a rejected header leaves 0 in the out array.
        declaredDecoderType[0] = 0;
        // The stream is rewound before and after the 12-byte read, so decoding later starts at
        // offset 0 wherever the caller left it.
        imgData.seek(0L, 0); // from the beginning
        byte[] buffer = new byte[12];
        imgData.read(buffer, 0, buffer.length);
        imgData.seek(0L, 0); // from the beginning
        byte[] fourBytes = new byte[4];
        System.arraycopy(buffer, 0, fourBytes, 0, 4);
        // Accepted if all 12 bytes match the long signature or the first four match any of the
        // three short ones; each comparison is of whole arrays.
        if (!ByteArrays.areEqual(buffer, jp2HeaderSignature)
                && !ByteArrays.areEqual(fourBytes, jp2Signature)
                && !ByteArrays.areEqual(fourBytes, jp2StartSignature)
                && !ByteArrays.areEqual(fourBytes, j2kHeaderStartSignature)) {
            if (throwException) {
                throw new com.belvovio.parser.internal.c.a.i.internal.Exceptions.Exception(
                        "File header is invalid or is not supported. Supported jp2 and j2k headers.");
            }

            return false;
        }

        // Only a match on j2kHeaderStartSignature selects 0, the J2kDecoder; every other accepted
        // header selects 1, the Jp2Decoder.
        declaredDecoderType[0] = ByteArrays.areEqual(fourBytes, j2kHeaderStartSignature) ? 0 :
                    1;
        return true;
    }

    private ComponentCropper createDecoder(Jpeg2000LoadOptions loadOptions) {
        int tileDecodeTime = loadOptions == null ? 130 : loadOptions.getMaximumDecodingTimeForTile();
        switch (decoderType) {
            case 0:
                return new J2kDecoder(tileDecodeTime);
            case 1:
                return new Jp2Decoder(tileDecodeTime);
            default:
                throw new Jpeg2000CustomException("No appropriated decoder for decoding found.");
        }
    }

    private void initDecoder() {
        ElseBlock processingContext = getDecoder().getContext();
        // Parameters are created only when missing, but the region is always replaced, discarding
        // any earlier one.
        if (processingContext.getParameters() == null) {
            processingContext.setParameters(new DecodingParameters());
        }

        processingContext.getParameters().setRegion(new CropRegion());
        CropRegion targetRegion = processingContext.getParameters().getRegion();
        targetRegion.setY(0);
        targetRegion.setX(0);
    }

    //endregion
}
