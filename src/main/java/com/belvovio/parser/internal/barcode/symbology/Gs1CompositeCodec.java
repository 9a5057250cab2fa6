/*
 * Splits the input at '/' into a linear part and a 2D part, encodes each, and returns the two
 * codetexts joined as "linear/2D". The linear part goes to an encoder chosen by the base encode
 * type in the settings. The 2D part is turned into a bit string, packed into codewords, and
 * rendered as a CC-A, CC-B or CC-C component, depending on size and on the requested type.
 * encodeLinear stores the chosen linear encoder in a field, and getCodeText and getCaption read
 * that field, so encode has to run before either of them.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.options.Code128Options;
import com.belvovio.parser.internal.barcode.options.LinearOptions;
import com.belvovio.parser.internal.c.a.b.internal.pdf417.BarcodeTypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.pdf417.Base928Codec;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417.BarcodePatternTables;
import com.belvovio.parser.internal.pdf417.Pdf417Encoder.ByteCompaction;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Code128EncodeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodeGenerator;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.TwoDComponentType;

/**
 * Implements GS1 Composite codetext generation.
 */
public class Gs1CompositeCodec implements CodeGenerator {
    /**
     * Supplies the base encode type, the requested 2D component type and the secondary linear
     * options used by both encoders.
     */
    private EncodeOptions settings;
    /**
     * Assigned only in encodeLinear and left unchanged when that method throws, so it is null
     * until a linear encode succeeds.
     */
    private CodeGenerator linearComponent;
    /**
     * Segments of the most recent input, kept so that getCodeText can rebuild the codetext.
     */
    private String linearText;
    private String twoDText;

    /**
     * Creates new instance.
     *
     * @param settings Encoding settings.
     */
    public Gs1CompositeCodec(EncodeOptions settings) {
        this.settings = settings;
    }

    /**
     * Generates codetext.
     *
     * @param code Input text.
     * @return Codetext.
     */
    @Override
    public String encode(String code) {
        // One-element arrays act as out-parameters for splitText, which overwrites the initial
        // values.
        String[] linear0 = new String[]{this.linearText};
        String[] tD0 = new String[]{this.twoDText};
        splitText(code, linear0, tD0);


        this.linearText = linear0[0];
        this.twoDText = tD0[0];

        // encodeTwoD does not touch linearComponent, so it can run before the linear encoder is
        // created.
        String tDCode = encodeTwoD(this.twoDText);
        String oneCode = encodeLinear(this.linearText);

        return StringUtils.concat(new Object[]{oneCode, TypeUtils.charToString('/'), tDCode});
    }

    /**
     * Generates linear component.
     *
     * @param text Input text.
     * @return Linear component codetext.
     */
    public String encodeLinear(String text) {
        // Every branch receives these options, except GS1 Code 128, whose encoder is given a
        // Code128Options built from them.
        LinearOptions options = settings.getSecondaryOptions();
        if (settings.getBaseEncodeType() == EncodeTypes.EAN_13) {
            this.linearComponent = new Ean13Encoder(options);
        } else if (settings.getBaseEncodeType() == EncodeTypes.UPCA) {
            this.linearComponent = new UpcAEncoder(options);
        } else if (settings.getBaseEncodeType() == EncodeTypes.DATABAR_EXPANDED) {
            this.linearComponent = new TextEncoder(options);
        } else if (settings.getBaseEncodeType() == EncodeTypes.DATABAR_OMNI_DIRECTIONAL) {
            this.linearComponent = new DataBarOmniCodec(options);
        } else if (settings.getBaseEncodeType() == EncodeTypes.DATABAR_EXPANDED_STACKED) {
            this.linearComponent = new RowStackedSymbology(options);
        } else if (settings.getBaseEncodeType() == EncodeTypes.EAN_8) {
            this.linearComponent = new Ean8BarCode(options);
        } else if (settings.getBaseEncodeType() == EncodeTypes.DATABAR_LIMITED) {
            this.linearComponent = new DatabarLimitedEncoder(options);
        } else if (settings.getBaseEncodeType() == EncodeTypes.UPCE) {
            this.linearComponent = new UpcEEncoder(options);
        } else if (settings.getBaseEncodeType() == EncodeTypes.DATABAR_STACKED) {
            this.linearComponent = new CompositeBarcode(options);
        } else if (settings.getBaseEncodeType() == EncodeTypes.DATABAR_STACKED_OMNI_DIRECTIONAL) {
            this.linearComponent = new SymbolRenderer(options);
        } else if (settings.getBaseEncodeType() == EncodeTypes.GS_1_CODE_128) {
            Code128Options opts = new Code128Options();
            // FNC1 and AUTO encode mode are forced on whatever the options say, and the other
            // fields are copied across one by one.
            opts.setFnc1Enabled(true);
            opts.setTextIncluded(options.isTextIncluded());
            opts.setChecksum(options.getChecksum());
            opts.setEncodeType(options.getEncodeType());
            opts.setHumanReadable(options.isHumanReadable());
            opts.setAutoSize(options.isAutoSize());
            opts.setEncodeMode(Code128EncodeMode.AUTO);
            this.linearComponent = new GS1Code128BarCode(opts);
        } else {
            // Any base type not listed here is rejected, so linearComponent keeps the value from
            // the previous call.
            throw new BarCodeException("Incorrect 1D component type.");
        }
        return this.linearComponent.encode(text);
    }

    /**
     * Generates 2D component.
     *
     * @param code Input text.
     * @return 2D component codetext.
     */
    public String encodeTwoD(String code) {
        // The row count depends on both the base symbology and the requested 2D type; it sizes the
        // bit encoder and the capacity checks below.
        int rowCount = BarcodeTypeUtils.getLinearRowCount(settings.getBaseEncodeType(), settings.getTwoDComponentType());
        CompositeBarEncoder encoder = new CompositeBarEncoder(rowCount);
        String bits = encoder.encode(code);

        TwoDComponentType componentType = TwoDComponentType.CC_A;
        IntList words;
        // Because && binds tighter than ||, CC_A always takes this branch, but AUTO takes it only
        // when the bit string fits within getCodewordWidth(rowCount); every other case falls
        // through to byte compaction.
        if (settings.getTwoDComponentType() == TwoDComponentType.CC_A
                || settings.getTwoDComponentType() == TwoDComponentType.AUTO
                && BarcodeTypeUtils.getCodewordWidth(rowCount) >= bits.length()) {
            words = new IntList(ArrayUtils.toIntArray(ArrayUtils.toIntegerArray(Base928Codec.toBase928(bits))));
        } else {
            // The bits are regrouped into byte chunks by toBitString and byte-compacted, and
            // codeword 920 is then put in front.
            componentType = TwoDComponentType.CC_B;
            words = ByteCompaction.encode(toBitString(bits), Encoding2.getUTF8());
            words.insert(0, Integer.valueOf(920));
            // Too many words for the row count promotes the symbol to CC_C and prefixes a length
            // that counts itself, e.g. 30 words get 31 inserted, leaving 31 words.
            if (BarcodePatternTables.getMaxCodewords(rowCount) < words.size()) {
                componentType = TwoDComponentType.CC_C;
                words.insert(0, Integer.valueOf(words.size() + 1));
            }
        }

        // An explicit type must rank at least as high, by getValue, as the one just derived:
        // asking for CC_B when CC_C was needed throws, while asking for a higher type replaces the
        // derived one.
        if (settings.getTwoDComponentType() != TwoDComponentType.AUTO) {
            if (settings.getTwoDComponentType().getValue() < componentType.getValue()) {
                throw new BarCodeException("Codetext is too long for selected 2D componrnt type.");
            } else {
                componentType = settings.getTwoDComponentType();
            }
        }

        switch (componentType) {
            case CC_A:
                return new Gs1CompositeCodec2(rowCount).render(words);

            case CC_B:
                return MicroPdf417Codec.encodeWords(words, words.size(), rowCount);

            case CC_C:
                // computeSize derives the symbol size from the final word count, length prefix
                // included.
                return Pdf417Codec.encodeWords(words, Pdf417Codec.computeSize(words.size()), rowCount, 0, false);

            default:
                throw new BarCodeException("Incorrect 2D component codetext.");
        }
    }

    @Override
    public String getCodeText() {
        // Falls back to the stored linear segment when the linear encoder reports empty codetext.
        String lCodeText = this.linearComponent.getCodeText();
        if (StringUtils.isEmpty(lCodeText))
            lCodeText = this.linearText;

        return StringUtils.concat(new String[]{lCodeText, "/", this.twoDText});
    }

    /**
     * Returns human readable text.
     */
    @Override
    public String getCaption() {
        return linearComponent.getCaption();
    }

    /**
     * The first segment becomes the linear text and the second the 2D text, and any further
     * segments are ignored.
     */
    private void splitText(String inputText, String[] linearText, String[] twoDText) {
        String[] separated = StringUtils.split(inputText, '/');
        linearText[0] = separated[0];
        twoDText[0] = separated[1];
    }

    /**
     * Walks the text in chunks of up to eight characters, parses each as a base-2 byte and writes
     * it back with TypeUtils.toBinary at width 8; the last chunk may be shorter than eight.
     */
    private String toBitString(String text) {
        BitStringBuilder bitStr = new BitStringBuilder();
        for (int i = 0; i < text.length(); i += 8) {
            bitStr.append(TypeUtils.toBinary(Byte.valueOf(Convert2.parseByte(StringUtils.substring(text, i, MathUtil.min(8, text.length() - i)), 2)),8));
        }
        return bitStr.toString();
    }
}
