/*
 * Builds one shared, static lookup table from codec keys to codecs when the class is first loaded,
 * then serves lookups and decode requests from it. Each codec reports its own key, so the table is
 * filled from the codecs rather than from a fixed key list. Keys match when color mode,
 * compression method and bits count are all equal, as defined by CodecKey's equals and hashCode.
 * decode resolves the codec first and then hands it the stream, so a key with no codec fails
 * before any data is read.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel;
import com.belvovio.parser.internal.c.a.p.internal.coreexceptions.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 *         Codec registry implementation.
 */
public final class CodecRegistry {
    /**
     * Filled once in the static block and only read afterwards. No method in this class adds or
     * removes entries.
     */
    private final static DictionaryMap<CodecKey, Codec> codecMap;

    static {
        codecMap = new DictionaryMap<CodecKey, Codec>();
        // Each of the two raw decoders gets its own full set of codecs, so the loop below creates
        // 24 codec instances.
        RawDecoder[] typeHandlers = new RawDecoder[]{new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.StandardRawDecoder(), new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.ExtendedRawDecoder()};

        ObjectList<Codec> codeList = new ObjectList<Codec>();
        for (RawDecoder tcRawDecoder : typeHandlers) {
            codeList.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.AsciiString(tcRawDecoder));
            codeList.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.BitmapCodec(tcRawDecoder));
            codeList.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.DoubleItem(tcRawDecoder));
            codeList.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.DwgObject(tcRawDecoder));
            codeList.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.NamedClassItem(tcRawDecoder));
            codeList.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.MultichannelCodec(tcRawDecoder));
            codeList.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.DuotoneCodec(tcRawDecoder));
            codeList.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.LabCodec(tcRawDecoder));
            codeList.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.ObjectItem(tcRawDecoder));
            codeList.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.BooleanItem(tcRawDecoder));
            codeList.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.GrayscaleCodec(tcRawDecoder));
            codeList.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.ClassAndKeyItem(tcRawDecoder));
        }

        // Entries are stored under whatever key each codec reports.
        for (Codec codec : codeList) {
            codecMap.set_Item(codec.getKey(), codec);
        }
    }

    private CodecRegistry() {
    }

    /**
     * Checks with containsKey first, so an unsupported key raises a RenderingContext exception.
     */
    public static Codec getCodec(CodecKey key) {
        if (codecMap.containsKey(key)) {
            return codecMap.get_Item(key);
        }

        throw new RenderingContext("The specified combination of color mode, compression method and bits count are not supported.");
    }

    /**
     * Any exception from getCodec propagates before the stream is touched.
     */
    public static DecodedData decode(CodecKey codecKey, DwgOutputStream stream, long length, ColorModel colorModel, Palette palette) {
        return (getCodec(codecKey)).decode(stream, length, colorModel, palette);
    }
}
