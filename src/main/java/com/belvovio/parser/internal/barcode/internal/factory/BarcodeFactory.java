/*
 * Turns barcode parameters into a layout engine in two stages. createGenerator picks the symbology
 * encoder for the barcode type and fills its option object from the matching parameter group.
 * createBarcode runs that encoder on the code text, works out the display text and the add-on
 * text, and picks the layout class that draws the result. createEncoder joins the two and also
 * builds a second encoder for the add-on or coupon part. Both dispatchers compare the type against
 * the same EncodeTypes constants and throw BarCodeException for any other type, so a new type
 * needs a branch in each.
 */
package com.belvovio.parser.internal.barcode.internal.factory;

import com.belvovio.parser.internal.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.PatchFormat;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Unit;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodeGenerator;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.FontUtils;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.GS1DatabarCodetextLayout;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.Ean13CodetextLayout;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.Itf14BorderedBarcode;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.CodetextPairBarcode;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.CodetextPairBarcodeAlt;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.CodetextPairBarcodeThird;
import com.belvovio.parser.internal.barcode.internal.layout.PatchCodeBarcode;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.BarcodeSegment;
import com.belvovio.parser.internal.barcode.internal.layout.CompositeBarcode;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.BarcodeRenderer;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.GuardBarBarcode;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.GS1CompositeBarcode;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.TwoPartLayout;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.Code128CodetextLayout;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.DataBarLimitedBarcode;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.DataBarStackedBarcode;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.DataBarRenderer;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.DataBarLayout;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.Code16KLayout;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.MultiLineLayout;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.SegmentedBarcodeRenderer;
import com.belvovio.parser.internal.c.a.b.internal.barcodelayout.ThreePartLayout;
import com.belvovio.parser.internal.barcode.symbology.Ean13Encoder;
import com.belvovio.parser.internal.barcode.symbology.SingaporePostEncoder;
import com.belvovio.parser.internal.barcode.symbology.Isbn13Encoder;
import com.belvovio.parser.internal.barcode.symbology.Gs1DataMatrixEncoder;
import com.belvovio.parser.internal.barcode.symbology.Gs1QrEncoder;
import com.belvovio.parser.internal.barcode.symbology.Modulus10BarCode;
import com.belvovio.parser.internal.barcode.symbology.Ean8BarCode;
import com.belvovio.parser.internal.barcode.symbology.GenericCodec;
import com.belvovio.parser.internal.barcode.symbology.Ean13BarCode;
import com.belvovio.parser.internal.barcode.symbology.SymbolRenderer;
import com.belvovio.parser.internal.barcode.symbology.Code93BarCode;
import com.belvovio.parser.internal.barcode.symbology.GS1CodablockFBarCode;
import com.belvovio.parser.internal.barcode.symbology.PostalBarCode;
import com.belvovio.parser.internal.barcode.symbology.Ean5BarCode;
import com.belvovio.parser.internal.barcode.symbology.GS1Code128BarCode;
import com.belvovio.parser.internal.barcode.symbology.Interleaved2of5BarCode;
import com.belvovio.parser.internal.barcode.symbology.UpcAEncoder;
import com.belvovio.parser.internal.barcode.symbology.HyphenatedPairEncoder;
import com.belvovio.parser.internal.barcode.symbology.DotCodeCodec;
import com.belvovio.parser.internal.barcode.symbology.Rm4SccCodec;
import com.belvovio.parser.internal.barcode.symbology.HibcQrPasCodec;
import com.belvovio.parser.internal.barcode.symbology.UpcEEncoder;
import com.belvovio.parser.internal.barcode.symbology.Code2Of5Encoder;
import com.belvovio.parser.internal.barcode.symbology.VinCodec;
import com.belvovio.parser.internal.barcode.symbology.MacroPdf417Codec;
import com.belvovio.parser.internal.barcode.symbology.Gs1CompositeCodec;
import com.belvovio.parser.internal.barcode.symbology.MailmarkCodec;
import com.belvovio.parser.internal.barcode.symbology.NarrowWidePatternBarcode;
import com.belvovio.parser.internal.barcode.symbology.EncodeOptions;
import com.belvovio.parser.internal.barcode.symbology.MaxiCodeCodec;
import com.belvovio.parser.internal.barcode.symbology.Scc14Codec;
import com.belvovio.parser.internal.barcode.symbology.Iata2Of5Codec;
import com.belvovio.parser.internal.barcode.symbology.Sscc18Barcode;
import com.belvovio.parser.internal.barcode.symbology.BookLandBarcode;
import com.belvovio.parser.internal.barcode.symbology.DatabarLimitedEncoder;
import com.belvovio.parser.internal.barcode.symbology.Pdf417Codec;
import com.belvovio.parser.internal.barcode.symbology.DataBarOmniCodec;
import com.belvovio.parser.internal.barcode.symbology.SymbologyBase;
import com.belvovio.parser.internal.barcode.symbology.DefaultSymbology;
import com.belvovio.parser.internal.barcode.symbology.Interleaved2Of5Symbology;
import com.belvovio.parser.internal.barcode.symbology.Code39Symbology;
import com.belvovio.parser.internal.barcode.symbology.Code128Codec;
import com.belvovio.parser.internal.barcode.symbology.FormattedTextSymbology;
import com.belvovio.parser.internal.barcode.symbology.QrCodeSymbology;
import com.belvovio.parser.internal.barcode.symbology.QrChecksumSymbology;
import com.belvovio.parser.internal.barcode.symbology.DotCodeGs1Codec;
import com.belvovio.parser.internal.barcode.symbology.MicroPdf417Codec;
import com.belvovio.parser.internal.barcode.symbology.AustraliaPostEParcelBarcode;
import com.belvovio.parser.internal.barcode.symbology.RowStackedSymbology;
import com.belvovio.parser.internal.barcode.symbology.ExtendedChecksumSymbology;
import com.belvovio.parser.internal.barcode.symbology.FourStateSymbology;
import com.belvovio.parser.internal.barcode.symbology.Code11Symbology;
import com.belvovio.parser.internal.barcode.symbology.PostalIdentCode;
import com.belvovio.parser.internal.barcode.symbology.PostnetCode;
import com.belvovio.parser.internal.barcode.symbology.ExtendedCheckedCode;
import com.belvovio.parser.internal.barcode.symbology.CheckedCode;
import com.belvovio.parser.internal.barcode.symbology.PznCode;
import com.belvovio.parser.internal.barcode.symbology.Code93StandardCodec;
import com.belvovio.parser.internal.barcode.symbology.Code93ExtendedCodec;
import com.belvovio.parser.internal.barcode.symbology.Code39ExtendedCodec;
import com.belvovio.parser.internal.barcode.symbology.Code39Encoder;
import com.belvovio.parser.internal.barcode.symbology.Matrix2Of5Symbology;
import com.belvovio.parser.internal.barcode.symbology.Ean14Symbology;
import com.belvovio.parser.internal.barcode.symbology.IssnSymbology;
import com.belvovio.parser.internal.barcode.symbology.AustraliaPostCodec;
import com.belvovio.parser.internal.barcode.symbology.TextEncoder;
import com.belvovio.parser.internal.barcode.internal.symbology.DataBarStackedCodec;
import com.belvovio.parser.internal.barcode.symbology.Code32BarCode;
import com.belvovio.parser.internal.barcode.symbology.AztecEncoder;
import com.belvovio.parser.internal.barcode.symbology.CheckedSymbologyBase;
import com.belvovio.parser.internal.barcode.symbology.PharmaCodeBarcode;
import com.belvovio.parser.internal.barcode.internal.symbology.PatchCodeSymbology;
import com.belvovio.parser.internal.barcode.symbology.Code16K;
import com.belvovio.parser.internal.barcode.symbology.FixedPatternEncoder;
import com.belvovio.parser.internal.barcode.internal.symbology.HibcCode128LicCodec;
import com.belvovio.parser.internal.barcode.internal.symbology.HibcCode39PasCodec;
import com.belvovio.parser.internal.barcode.symbology.HibcCode128PasCodec;
import com.belvovio.parser.internal.barcode.encode.CodabarGenerator;
import com.belvovio.parser.internal.barcode.encode.CodablockFGenerator;
import com.belvovio.parser.internal.barcode.options.Pdf417EncodeOptions;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.barcode.options.QrEncodeOptions;
import com.belvovio.parser.internal.barcode.options.MaxiCodeOptions;
import com.belvovio.parser.internal.barcode.options.Pdf417ExtendedOptions;
import com.belvovio.parser.internal.barcode.options.Pdf417Options;
import com.belvovio.parser.internal.barcode.options.Code128Options;
import com.belvovio.parser.internal.barcode.options.DotCodeOptions;
import com.belvovio.parser.internal.barcode.options.DataMatrixOptions;
import com.belvovio.parser.internal.barcode.options.Code128ExtendedOptions;
import com.belvovio.parser.internal.barcode.options.AztecOptions;
import com.belvovio.parser.internal.barcode.options.CustomerInformationOptions;
import com.belvovio.parser.internal.barcode.options.CodabarOptions;
import com.belvovio.parser.internal.barcode.options.LinearOptions;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.barcode.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Factory class for creating barcodes.
 * 
 * Responsible for selecting and constructing the appropriate LayoutEngine
 * implementation based on barcode parameters.
 */
public class BarcodeFactory {

    /**
     * Creates a barcode layout with given parameters.
     * 
     * @param parameters     Barcode parameters including type, text, and
     *                       configuration.
     * @param barCodeSymbols Symbol renderer for barcode elements.
     * @return LayoutEngine instance.
     */
    public static LayoutEngine createEncoder(BarcodeParameters parameters, BarCodeGenerator barCodeSymbols) {

        // This object is passed on to createBarcode, which writes the main checksum into it. So
        // after the call, the checksum is stored in whatever object getCodeTextParameters returns
        // here.
        CodetextParameters textParameters = parameters.getCodeTextParameters();

        // Built before anything else. An unsupported barcode type therefore makes createGenerator
        // throw BarCodeException before any supplement encoder is made or any text is encoded.
        CodeGenerator barcodeGenerator = BarcodeFactory.createGenerator(parameters);
        // Declared as SymbologyBase but handed to createBarcode where a CodeGenerator is expected,
        // so every value assigned here must be usable as both. Each of the three branches below
        // assigns it exactly once.
        SymbologyBase supplementGenerator;
        // Encoder for the supplement part; the coupon types encode it as GS1 DataBar
        // or GS1 Code 128.
        if (parameters.getBarcodeType().equals(EncodeTypes.UPCA_GS_1_DATABAR_COUPON)) {
            // Options for the DataBar coupon part. The encode type is the coupon type itself, not
            // a DataBar type. Bar width and height come from the DataBar group's column and row
            // counts, not from the top-level columns and rows that createGenerator uses for its
            // DataBar options.
            LinearOptions supplementCode4State = new LinearOptions();
            supplementCode4State.setEncodeType(parameters.getBarcodeType());
            // The exception flag and both checksum flags are mirrored from the main parameters, so
            // the coupon part follows the same error and checksum rules as the main symbol.
            supplementCode4State.setThrowExceptionWhenCodeTextIncorrect(parameters.getThrowExceptionWhenCodeTextIncorrect());
            supplementCode4State.setChecksumAlwaysShow(parameters.getChecksumAlwaysShow());
            supplementCode4State.setChecksumEnabled(parameters.isChecksumEnabled());
            supplementCode4State.setBarWidth(parameters.getDataBar().getColumns());
            supplementCode4State.setBarHeight(parameters.getDataBar().getRows());

            // The same row-stacked encoder class serves DATABAR_EXPANDED_STACKED in
            // createGenerator, but there it gets the main linear options rather than these coupon
            // options.
            supplementGenerator = new RowStackedSymbology(supplementCode4State);
        } else if (parameters.getBarcodeType().equals(EncodeTypes.UPCA_GS_1_CODE_128_COUPON)) {
            // Code 128 coupon part. Escape handling and the Code 128 encode mode come from the
            // same parameter groups that createGenerator reads for its Code 128 types, but here
            // they are passed through the six-argument Code128Options constructor instead of
            // setters.
            supplementGenerator = new GS1Code128BarCode(new Code128Options(parameters.getBarcodeType(),
                    parameters.getThrowExceptionWhenCodeTextIncorrect(), parameters.getChecksumAlwaysShow(),
                    parameters.isChecksumEnabled(), parameters.getEnableEscape(), parameters.getCode128().getCode128EncodeMode()));
        } else {

            // Every other type gets a plain encoder built from the main type's base options. For
            // the add-on types listed in getSupplementText, it encodes the add-on text. For all
            // remaining types, getSupplementText returns null, so createBarcode never calls encode
            // on this object.
            supplementGenerator = new GenericCodec(new BaseEncodeOptions(parameters.getBarcodeType(),
                    parameters.getThrowExceptionWhenCodeTextIncorrect(),
                    parameters.getChecksumAlwaysShow(), parameters.isChecksumEnabled()));
        }
        // The main encoder, supplement encoder and renderer are passed through unchanged. All text
        // handling and layout choice happen in createBarcode.
        return BarcodeFactory.createBarcode(parameters, textParameters, barcodeGenerator, supplementGenerator, barCodeSymbols);
    }

    /**
     * Creates a LayoutEngine for the specified barcode type.
     * 
     * @param barcodeParameters   barcode parameters
     * @param codeTextParameters  code text parameters of the main barcode
     * @param barcodeGenerator    generator of the main barcode
     * @param supplementGenerator generator of the supplement part
     * @param barcodeSymbols      symbol renderer for barcode elements
     * @return LayoutEngine instance.
     */
    public static LayoutEngine createBarcode(BarcodeParameters barcodeParameters,
            CodetextParameters codeTextParameters, CodeGenerator barcodeGenerator,
            CodeGenerator supplementGenerator, BarCodeGenerator barcodeSymbols) {
        // The main encoding runs first. getChecksumText and getText on the same generator are only
        // queried after this call has processed the code text, so the order of these statements
        // must be kept.
        String encodedText = barcodeGenerator.encode(barcodeParameters.getCodeText());
        // Stored on the passed-in parameters, which every layout constructor below also receives.
        // The add-on copy made later does not carry this value, because copyCodetextParameters
        // never sets a checksum.
        codeTextParameters.setChecksum(barcodeGenerator.getChecksumText());
        // The display text falls back to the raw code text when the generator reports none. An
        // empty or null getText() gives barcodeParameters.getCodeText(); any non-empty generator
        // text wins over the raw input.
        String textToDisplay = !StringUtils.isEmpty(barcodeGenerator.getText()) ? barcodeGenerator.getText()
                : barcodeParameters.getCodeText();
        // Despite its name, this is the display text passed to every layout, 1D or 2D. It is
        // replaced only when the type is 2D and a non-empty TwoDDisplayText is set; otherwise
        // textToDisplay is used. The override is read from barcodeParameters, not from the
        // codeTextParameters argument, so the two can differ when createBarcode is called
        // directly.
        String displayTextFor2dTypes = EncodeTypes.is2D(barcodeParameters.getBarcodeType())
                && !StringUtils.isEmpty(barcodeParameters.getCodeTextParameters().getTwoDDisplayText())
                        ? barcodeParameters.getCodeTextParameters().getTwoDDisplayText()
                        : textToDisplay;
        // The result is null for types without an add-on and for an empty add-on. For the add-on
        // types it is the add-on trimmed or padded; for the coupon types it is the code text from
        // the first '(' on. It throws for coupon text that has no '('. By this point the main text
        // has already been encoded.
        String textForSupplement = BarcodeFactory.getSupplementText(barcodeParameters.getBarcodeType(),
                barcodeParameters.getCodeText(), barcodeParameters.getSupplement().getSupplementData());
        // supplementCode, supplementText and the styling copy stay null unless there is supplement
        // text. The add-on layout branches below pass their own empty strings and null in that
        // case, instead of these variables.
        String supplementCode = null;
        String supplementText = null;
        CodetextParameters codeTextParametersCloneSup = null;
        // Supplement encoding happens only for non-empty supplement text. So the supplement
        // generator is never called for any type whose getSupplementText result is null.
        if (!StringUtils.isEmpty(textForSupplement)) {
            // The supplement encoder gets the trimmed or padded add-on, or the coupon part, not
            // the full code text.
            supplementCode = supplementGenerator.encode(textForSupplement);
            // The raw supplement text is the default display text for the add-on. It is replaced
            // just below only when the supplement generator reports non-empty text of its own
            // after encoding.
            supplementText = textForSupplement;
            // The add-on gets its own styling object built from the main one. Layouts can then
            // hold separate text settings for the main symbol and the add-on. Only the fields set
            // in copyCodetextParameters are carried over.
            codeTextParametersCloneSup = BarcodeFactory.copyCodetextParameters(codeTextParameters);
            // Mirrors the main-text rule above: the generator's text is used only when it is
            // non-empty.
            if (!StringUtils.isEmpty(supplementGenerator.getText())) {
                supplementText = supplementGenerator.getText();
            }
        }
        // Assigned by exactly one branch of the chain below. A type that matches none of the
        // branches reaches the final else and throws, so engine is never returned unassigned.
        LayoutEngine engine;
        // The first branch whose constant equals the type wins, and each constant name appears
        // once in this chain. Most linear types share BarcodeRenderer with the same five arguments
        // and no add-on values.
        if (barcodeParameters.getBarcodeType().equals(EncodeTypes.CODABAR)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.CODE_128)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.GS_1_CODE_128)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.CODE_11)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.CODE_39_EXTENDED)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.CODE_39_STANDARD)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.CODE_93_STANDARD)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.CODE_93_EXTENDED)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.INTERLEAVED_2_OF_5)) {
            // Interleaved 2 of 5 can carry an add-on. Without supplement text it is drawn like the
            // other plain linear types. With supplement text, GS1DatabarCodetextLayout receives
            // the encoded add-on, its display text and its own styling copy.
            if (StringUtils.isEmpty(textForSupplement)) {
                engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                        barcodeSymbols);
            } else {
                engine = new GS1DatabarCodetextLayout(barcodeParameters, encodedText, displayTextFor2dTypes,
                        codeTextParameters, supplementCode, supplementText, codeTextParametersCloneSup,
                        barcodeSymbols);
            }
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.MSI)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.STANDARD_2_OF_5)) {
            // Same split as Interleaved 2 of 5: BarcodeRenderer without an add-on,
            // GS1DatabarCodetextLayout with one.
            if (StringUtils.isEmpty(textForSupplement)) {
                engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                        barcodeSymbols);
            } else {
                engine = new GS1DatabarCodetextLayout(barcodeParameters, encodedText, displayTextFor2dTypes,
                        codeTextParameters, supplementCode, supplementText, codeTextParametersCloneSup,
                        barcodeSymbols);
            }
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.MATRIX_2_OF_5)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.DATA_LOGIC_2_OF_5)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.PZN)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.ITALIAN_POST_25)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.IATA_2_OF_5)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.VIN)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.DEUTSCHE_POST_IDENTCODE)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.DEUTSCHE_POST_LEITCODE)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.OPC)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.EAN_13)) {
            // EAN-13 always uses GuardBarBarcode. Without an add-on, the layout gets empty strings
            // and a null styling copy in place of supplementCode, which is still null here, so the
            // layout is never given a null code string.
            if (StringUtils.isEmpty(textForSupplement)) {
                engine = new GuardBarBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                        "", "", null, barcodeSymbols);
            } else {
                engine = new GuardBarBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                        supplementCode, supplementText, codeTextParametersCloneSup, barcodeSymbols);
            }
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.EAN_8)) {
            // EAN-8 follows the EAN-13 pattern, with Code128CodetextLayout as the layout class in
            // both cases.
            if (StringUtils.isEmpty(textForSupplement)) {
                engine = new Code128CodetextLayout(barcodeParameters, encodedText, displayTextFor2dTypes,
                        codeTextParameters, "", "", null, barcodeSymbols);
            } else {
                engine = new Code128CodetextLayout(barcodeParameters, encodedText, displayTextFor2dTypes,
                        codeTextParameters, supplementCode, supplementText, codeTextParametersCloneSup, barcodeSymbols);
            }
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.UPCA)) {
            // UPC-A follows the same pattern with Ean13CodetextLayout. The GS1 Code 128 coupon
            // below reuses this class, but always with its supplement values.
            if (StringUtils.isEmpty(textForSupplement)) {
                engine = new Ean13CodetextLayout(barcodeParameters, encodedText, displayTextFor2dTypes,
                        codeTextParameters, "", "", null, barcodeSymbols);
            } else {
                engine = new Ean13CodetextLayout(barcodeParameters, encodedText, displayTextFor2dTypes,
                        codeTextParameters, supplementCode, supplementText, codeTextParametersCloneSup, barcodeSymbols);
            }
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.UPCE)) {
            // UPC-E follows the same pattern with TwoPartLayout.
            if (StringUtils.isEmpty(textForSupplement)) {
                engine = new TwoPartLayout(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                        "", "", null, barcodeSymbols);
            } else {
                engine = new TwoPartLayout(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                        supplementCode, supplementText, codeTextParametersCloneSup, barcodeSymbols);
            }
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.EAN_14)) {
            // EAN-14, SSCC-18 and SCC-14 get no add-on handling here. Their encoders are built
            // from the Code 128 options in createGenerator, but they are drawn like the plain
            // linear types.
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.SSCC_18)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.SCC_14)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.ISBN)) {
            // ISBN, ISSN and ISMN each use a different pair layout class. Each passes empty
            // strings and null without an add-on and the supplement values with one, as EAN-13
            // does.
            if (StringUtils.isEmpty(textForSupplement)) {
                engine = new CodetextPairBarcode(barcodeParameters, encodedText, displayTextFor2dTypes,
                        codeTextParameters, "", "", null, barcodeSymbols);
            } else {
                engine = new CodetextPairBarcode(barcodeParameters, encodedText, displayTextFor2dTypes,
                        codeTextParameters, supplementCode, supplementText, codeTextParametersCloneSup, barcodeSymbols);
            }
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.ISSN)) {
            if (StringUtils.isEmpty(textForSupplement)) {
                engine = new CodetextPairBarcodeThird(barcodeParameters, encodedText, displayTextFor2dTypes,
                        codeTextParameters, "", "", null, barcodeSymbols);
            } else {
                engine = new CodetextPairBarcodeThird(barcodeParameters, encodedText, displayTextFor2dTypes,
                        codeTextParameters, supplementCode, supplementText, codeTextParametersCloneSup, barcodeSymbols);
            }
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.ISMN)) {
            if (StringUtils.isEmpty(textForSupplement)) {
                engine = new CodetextPairBarcodeAlt(barcodeParameters, encodedText, displayTextFor2dTypes,
                        codeTextParameters, "", "", null, barcodeSymbols);
            } else {
                engine = new CodetextPairBarcodeAlt(barcodeParameters, encodedText, displayTextFor2dTypes,
                        codeTextParameters, supplementCode, supplementText, codeTextParametersCloneSup, barcodeSymbols);
            }
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.AUSTRALIA_POST)) {
            // Postal four-state and similar types have no add-on and use the common renderer.
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.AUSTRALIAN_POSTE_PARCEL)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.ONE_CODE)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.SINGAPORE_POST)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.RM_4_SCC)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.MAILMARK)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.DATABAR_OMNI_DIRECTIONAL)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.DATABAR_TRUNCATED)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.DATABAR_LIMITED)) {
            // DataBar Limited, Stacked, Expanded Stacked and Stacked Omnidirectional each have a
            // dedicated layout class. Omnidirectional, Truncated and Expanded use BarcodeRenderer.
            engine = new DataBarLimitedBarcode(barcodeParameters, encodedText, displayTextFor2dTypes,
                    codeTextParameters, barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.DATABAR_EXPANDED)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.DATABAR_STACKED)) {
            engine = new DataBarStackedBarcode(barcodeParameters, encodedText, displayTextFor2dTypes,
                    codeTextParameters, barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.DATABAR_EXPANDED_STACKED)) {
            engine = new DataBarRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.DATABAR_STACKED_OMNI_DIRECTIONAL)) {
            engine = new DataBarLayout(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.POSTNET)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.PLANET)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.DUTCH_KIX)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.SWISS_POST_PARCEL)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.CODE_32)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.QR)) {
            // QR, Aztec, Data Matrix, the PDF417 family, MaxiCode and the HIBC 2D variants all
            // share CompositeBarcode. A TwoDDisplayText override can only take effect for types
            // that EncodeTypes.is2D accepts.
            engine = new CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.GS_1_QR)) {
            engine = new CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.AZTEC)) {
            engine = new CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.DATA_MATRIX)) {
            engine = new CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.GS_1_DATA_MATRIX)) {
            engine = new CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.PDF_417)) {
            engine = new CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.MICRO_PDF_417)) {
            engine = new CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.MACRO_PDF_417)) {
            engine = new CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.ITF_14)) {
            // ITF-14 and ITF-6 share the same bordered layout class.
            engine = new Itf14BorderedBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.ITF_6)) {
            engine = new Itf14BorderedBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.PHARMACODE)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.PATCH_CODE)) {
            // Any patch format other than PATCH_ONLY uses PatchCodeBarcode. PATCH_ONLY alone is
            // drawn by BarcodeSegment.
            if (barcodeParameters.getPatchCode().getPatchFormat() != PatchFormat.PATCH_ONLY) {
                engine = new PatchCodeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes,
                        codeTextParameters, barcodeSymbols);
            } else {
                engine = new BarcodeSegment(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                        barcodeSymbols);
            }
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.CODE_16_K)) {
            // Code 16K has its own layout; its encoder gets only the base options in
            // createGenerator.
            engine = new Code16KLayout(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.CODABLOCK_F)) {
            // Both Codablock F types use the multi-line layout. Their encoders share the extended
            // Code 128 options built in createGenerator.
            engine = new MultiLineLayout(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.GS_1_CODABLOCK_F)) {
            engine = new MultiLineLayout(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.DOT_CODE)) {
            // DotCode and GS1 DotCode both go to SegmentedBarcodeRenderer, and their encoders
            // share one DotCode option object.
            engine = new SegmentedBarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes,
                    codeTextParameters, barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.MAXI_CODE)) {
            engine = new CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.UPCA_GS_1_CODE_128_COUPON)) {
            // The coupon branches pass the supplement values directly, with no empty-text check.
            // getSupplementText throws when the code text has no '(', so reaching these branches
            // means a '(' was found.
            engine = new Ean13CodetextLayout(barcodeParameters, encodedText, displayTextFor2dTypes,
                    codeTextParameters, supplementCode, supplementText, codeTextParametersCloneSup, barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.UPCA_GS_1_DATABAR_COUPON)) {
            // The DataBar coupon is drawn by ThreePartLayout, while the Code 128 coupon above
            // reuses the UPC-A layout class.
            engine = new ThreePartLayout(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    supplementCode, supplementText, codeTextParametersCloneSup, barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.GS_1_COMPOSITE_BAR)) {
            // The composite layout also receives the linear component type. createGenerator uses
            // the same value as the encode type of the composite encoder's secondary options.
            engine = new GS1CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols, barcodeParameters.getGS1CompositeBar().getLinearComponentType());
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.HIBC_CODE_39_LIC)) {
            // The HIBC linear variants go to BarcodeRenderer and the HIBC 2D variants to
            // CompositeBarcode, matching the plain Code 39, Code 128, Aztec, Data Matrix and QR
            // branches.
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.HIBC_CODE_128_LIC)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.HIBC_AZTEC_LIC)) {
            engine = new CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.HIBC_DATA_MATRIX_LIC)) {
            engine = new CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.HIBCQRLIC)) {
            engine = new CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.HIBC_CODE_39_PAS)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.HIBC_CODE_128_PAS)) {
            engine = new BarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.HIBC_AZTEC_PAS)) {
            engine = new CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.HIBC_DATA_MATRIX_PAS)) {
            engine = new CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.HIBCQRPAS)) {
            engine = new CompositeBarcode(barcodeParameters, encodedText, displayTextFor2dTypes, codeTextParameters,
                    barcodeSymbols);
        } else if (barcodeParameters.getBarcodeType().equals(EncodeTypes.GS_1_DOT_CODE)) {
            engine = new SegmentedBarcodeRenderer(barcodeParameters, encodedText, displayTextFor2dTypes,
                    codeTextParameters, barcodeSymbols);
        } else {
            // Same message as createGenerator, which accepts the same set of types. Through
            // createEncoder, an unsupported type fails there first, so this branch is reached only
            // when createBarcode is called directly with a generator built elsewhere.
            throw new BarCodeException(StringUtils.format("Symbology {0} is not supported",
                    new Object[] { barcodeParameters.getBarcodeType() }));
        }
        // Every path above either assigns engine or throws, so the returned layout is never null.
        return engine;
    }

    /**
     * Returns the supplement text for types with an add-on, or the part of the
     * code text starting at '(' for the coupon types.
     */
    private static String getSupplementText(BaseEncodeType symbology, String text, String supplementText) {
        // Add-on rule for these types: an empty supplement is dropped and yields null. One of a
        // single character is padded with "0". One of 2 to 4 characters is cut to its first 2. One of 5 or more is cut to
        // its first 5. For example, "123" gives "12" and "1234567" gives "12345".
        if (symbology.equals(EncodeTypes.INTERLEAVED_2_OF_5) || symbology.equals(EncodeTypes.STANDARD_2_OF_5)
                || symbology.equals(EncodeTypes.EAN_13) || symbology.equals(EncodeTypes.EAN_8)
                || symbology.equals(EncodeTypes.UPCA) || symbology.equals(EncodeTypes.UPCE)
                || symbology.equals(EncodeTypes.ISBN) || symbology.equals(EncodeTypes.ISSN)
                || symbology.equals(EncodeTypes.ISMN)) {
            // Empty and null supplements return null here, so no add-on is
            // drawn for them.
            if (StringUtils.isEmpty(supplementText)) {
                return null;
            }
            // For example, a supplement of "7" becomes "70".
            if (supplementText.length() == 1) {
                return StringUtils.concat(new String[] { supplementText, "0" });
            }
            // Exactly two characters pass through this cut unchanged. Three or four characters
            // lose their tail, so "1234" gives "12".
            if (supplementText.length() < 5 && supplementText.length() >= 2) {
                return StringUtils.substring(supplementText, 0, 2);
            }
            // Exactly five characters pass through unchanged, and a six-character "123456" gives
            // "12345".
            if (supplementText.length() >= 5) {
                return StringUtils.substring(supplementText, 0, 5);
            }
            return supplementText;
        }
        if (symbology.equals(EncodeTypes.UPCA_GS_1_DATABAR_COUPON) || symbology.equals(EncodeTypes.UPCA_GS_1_CODE_128_COUPON)) {
            // Only the first '(' counts. A result of -1 is treated as not found by the check
            // below.
            int index = StringUtils.indexOf(text, '(');
            if (index == -1) {
                // Coupon text without '(' is rejected outright rather than drawn without its
                // second part. Because createBarcode calls this after encoding the main text, that
                // encoding has already run when this is thrown.
                throw new BarCodeException("Wrong format of Coupon input string. See symbology description, please.");
            }

            // The third argument is the number of characters from '(' to the end of the text. For
            // "12345(99)", index is 5 and the count is 9 - 5 = 4, which covers "(99)".
            return StringUtils.substring(text, index, text.length()-index);
        }
        // Every other type has no supplement. createBarcode treats this null the same as an empty
        // add-on: no supplement encoding and no supplement values.
        return null;
    }

    /**
     * Creates a CodeGenerator for the specified barcode parameters.
     * 
     * @param barcodeParametersCore barcode parameters
     * @return generator for the barcode type
     */
    public static CodeGenerator createGenerator(BarcodeParameters barcodeParametersCore) {
        // Stays null only until the dispatch chain below; every branch there assigns it or throws.
        CodeGenerator symbology = null;

        // All option objects below are built on every call, whatever the type. Each nested
        // parameter group (QR, PDF417, MaxiCode, Code 128, DotCode, Data Matrix, Aztec, Australian
        // Post, Codabar, DataBar, GS1 composite) is read each time. Only the object passed to the
        // chosen constructor is used afterwards. New objects are made per call, so separate calls
        // never share option state.
        BaseEncodeOptions options = new BaseEncodeOptions();

        // Base options get only the encode type, the exception flag and the two checksum flags.
        // They serve most linear types, the postal types and both coupon types.
        options.setEncodeType(barcodeParametersCore.getBarcodeType());
        options.setThrowExceptionWhenCodeTextIncorrect(barcodeParametersCore.getThrowExceptionWhenCodeTextIncorrect());
        options.setChecksumAlwaysShow(barcodeParametersCore.getChecksumAlwaysShow());
        options.setChecksumEnabled(barcodeParametersCore.isChecksumEnabled());

        // QR options, shared by QR, GS1 QR and both HIBC QR types. Changing a setter here affects
        // all four.
        QrEncodeOptions qr = new QrEncodeOptions();
        qr.setEncodeType(barcodeParametersCore.getBarcodeType());
        qr.setThrowExceptionWhenCodeTextIncorrect(barcodeParametersCore.getThrowExceptionWhenCodeTextIncorrect());
        qr.setChecksumAlwaysShow(barcodeParametersCore.getChecksumAlwaysShow());
        // The code text encoding is converted from its Java form with Encoding2.fromJava. The
        // PDF417, Data Matrix and Aztec options convert their own group's encoding the same way.
        qr.setEncoding(Encoding2.fromJava(barcodeParametersCore.getQR().getCodeTextEncoding()));
        qr.setChecksumEnabled(barcodeParametersCore.isChecksumEnabled());
        qr.setMaskPattern(barcodeParametersCore.getQR().getQrECIEncoding());
        qr.setEncodeMode(barcodeParametersCore.getQR().getQrEncodeMode());
        qr.setQrEncodeType(barcodeParametersCore.getQR().getQrEncodeType());
        qr.setErrorLevel(barcodeParametersCore.getQR().getQrErrorLevel());
        qr.setVersion(barcodeParametersCore.getQR().getQrVersion());
        qr.setStructuredAppend(barcodeParametersCore.getQR().getStructuredAppend());

        // Used only for plain PDF_417. Micro and Macro PDF417 take the extended options built
        // below instead.
        Pdf417EncodeOptions pdf417 = new Pdf417EncodeOptions();
        pdf417.setEncodeType(barcodeParametersCore.getBarcodeType());
        pdf417.setThrowExceptionWhenCodeTextIncorrect(barcodeParametersCore.getThrowExceptionWhenCodeTextIncorrect());
        pdf417.setChecksumAlwaysShow(barcodeParametersCore.getChecksumAlwaysShow());
        pdf417.setEncoding(Encoding2.fromJava(barcodeParametersCore.getPdf417().getCodeTextEncoding()));
        pdf417.setChecksumEnabled(barcodeParametersCore.isChecksumEnabled());
        pdf417.setMinColumns(barcodeParametersCore.getPdf417().getColumns());
        pdf417.setMinRows(barcodeParametersCore.getPdf417().getRows());
        // The shared escape flag is also fed into the Code 128 FNC1 setting, the Data Matrix
        // rectangular setting and the extended Code 128 options. Changing how this flag is read
        // therefore affects all those types at once.
        pdf417.setSegmented(barcodeParametersCore.getEnableEscape());
        pdf417.setCompactionMode(barcodeParametersCore.getPdf417().getPdf417CompactionMode());
        pdf417.setErrorLevel(barcodeParametersCore.getPdf417().getPdf417ErrorLevel());
        pdf417.setEncodeAsText(barcodeParametersCore.getPdf417().getPdf417Truncate());
        pdf417.setEcWordCount(barcodeParametersCore.getPdf417().getPdf417ECIEncoding());
        pdf417.setByteCompaction(barcodeParametersCore.getPdf417().isReaderInitialization());

        // Used only for MAXI_CODE. Every value except the common flags comes from the MaxiCode
        // group.
        MaxiCodeOptions maxiCode = new MaxiCodeOptions();
        maxiCode.setEncodeType(barcodeParametersCore.getBarcodeType());
        maxiCode.setThrowExceptionWhenCodeTextIncorrect(
                barcodeParametersCore.getThrowExceptionWhenCodeTextIncorrect());
        maxiCode.setChecksumAlwaysShow(barcodeParametersCore.getChecksumAlwaysShow());
        maxiCode.setChecksumEnabled(barcodeParametersCore.isChecksumEnabled());
        maxiCode.setSymbolNumber(barcodeParametersCore.getMaxiCode().getMaxiCodeMode());
        maxiCode.setEncodeMode(barcodeParametersCore.getMaxiCode().getMaxiCodeEncodeMode());
        maxiCode.setMinWidth(barcodeParametersCore.getMaxiCode().getECIEncoding());
        maxiCode.setMaxWidth(barcodeParametersCore.getMaxiCode().getMaxiCodeStructuredAppendModeBarcodeId());
        maxiCode.setHeight(barcodeParametersCore.getMaxiCode().getMaxiCodeStructuredAppendModeBarcodesCount());

        // Extended PDF417 options, shared by Micro PDF417 and Macro PDF417. They hold the same
        // settings as pdf417 plus the emulation mode and the macro block built next.
        Pdf417ExtendedOptions extendedRightIndicators = new Pdf417ExtendedOptions();
        extendedRightIndicators.setEncodeType(barcodeParametersCore.getBarcodeType());
        extendedRightIndicators.setThrowExceptionWhenCodeTextIncorrect(
                barcodeParametersCore.getThrowExceptionWhenCodeTextIncorrect());
        extendedRightIndicators.setChecksumAlwaysShow(barcodeParametersCore.getChecksumAlwaysShow());
        extendedRightIndicators.setEncoding(Encoding2.fromJava(barcodeParametersCore.getPdf417().getCodeTextEncoding()));
        extendedRightIndicators.setChecksumEnabled(barcodeParametersCore.isChecksumEnabled());
        extendedRightIndicators.setMinColumns(barcodeParametersCore.getPdf417().getColumns());
        extendedRightIndicators.setMinRows(barcodeParametersCore.getPdf417().getRows());
        extendedRightIndicators.setSegmented(barcodeParametersCore.getEnableEscape());
        extendedRightIndicators.setCompactionMode(barcodeParametersCore.getPdf417().getPdf417CompactionMode());
        extendedRightIndicators.setEcWordCount(barcodeParametersCore.getPdf417().getPdf417ECIEncoding());
        extendedRightIndicators.setErrorLevel(barcodeParametersCore.getPdf417().getPdf417ErrorLevel());
        extendedRightIndicators.setEncodeAsText(barcodeParametersCore.getPdf417().getPdf417Truncate());
        extendedRightIndicators.setByteCompaction(barcodeParametersCore.getPdf417().isReaderInitialization());
        extendedRightIndicators.setEmulationMode(barcodeParametersCore.getPdf417().getCode128Emulation());

        // Macro block values taken from the PDF417 group. The block is attached only to the
        // extended options, so the plain PDF_417 path and the GS1 composite primary options never
        // receive it.
        Pdf417Options options2 = new Pdf417Options();
        options2.setColumns(barcodeParametersCore.getPdf417().getPdf417MacroFileID());
        options2.setEccLevel(barcodeParametersCore.getPdf417().getPdf417MacroSegmentsCount());
        options2.setRows(barcodeParametersCore.getPdf417().getPdf417MacroSegmentID());
        options2.setSubject(barcodeParametersCore.getPdf417().getPdf417MacroFileName());
        options2.setCreationDate(barcodeParametersCore.getPdf417().getPdf417MacroTimeStamp());
        options2.setAuthor(barcodeParametersCore.getPdf417().getPdf417MacroSender());
        options2.setTitle(barcodeParametersCore.getPdf417().getPdf417MacroAddressee());
        options2.setXDimension(barcodeParametersCore.getPdf417().getPdf417MacroFileSize());
        options2.setYDimension(barcodeParametersCore.getPdf417().getPdf417MacroChecksum());
        options2.setMacroTerminator(barcodeParametersCore.getPdf417().getPdf417MacroTerminator());
        options2.setSegmentCount(barcodeParametersCore.getPdf417().getPdf417MacroECIEncoding());
        // Attached after all macro fields are set, so the extended options see a fully filled
        // block.
        extendedRightIndicators.setMacroOptions(options2);

        // Code 128 options are shared by Code 128, GS1 Code 128, EAN-14, SSCC-18, SCC-14,
        // Australian Post eParcel, Swiss Post Parcel and both HIBC Code 128 types. Only the base
        // options serve more branches.
        Code128Options code128 = new Code128Options();
        code128.setEncodeType(barcodeParametersCore.getBarcodeType());
        code128.setThrowExceptionWhenCodeTextIncorrect(barcodeParametersCore.getThrowExceptionWhenCodeTextIncorrect());
        code128.setChecksumAlwaysShow(barcodeParametersCore.getChecksumAlwaysShow());
        code128.setChecksumEnabled(barcodeParametersCore.isChecksumEnabled());
        // FNC1 handling follows the shared escape flag rather than a Code 128 specific setting.
        code128.setFnc1Enabled(barcodeParametersCore.getEnableEscape());
        code128.setEncodeMode(barcodeParametersCore.getCode128().getCode128EncodeMode());

        // DotCode options, shared by DOT_CODE and GS_1_DOT_CODE. All values except the common
        // flags come from the DotCode group.
        DotCodeOptions dotCode = new DotCodeOptions();
        dotCode.setEncodeType(barcodeParametersCore.getBarcodeType());
        dotCode.setEncodeMode(barcodeParametersCore.getDotCode().getDotCodeEncodeMode());
        dotCode.setMinRows(barcodeParametersCore.getDotCode().getDotCodeStructuredAppendModeBarcodeId());
        dotCode.setMaxRows(barcodeParametersCore.getDotCode().getDotCodeStructuredAppendModeBarcodesCount());
        dotCode.setMaxColumns(barcodeParametersCore.getDotCode().getECIEncoding());
        dotCode.setExtendedSymbol(barcodeParametersCore.getDotCode().isReaderInitialization());
        dotCode.setPadding(barcodeParametersCore.getDotCode().getRows());
        dotCode.setEcLevel(barcodeParametersCore.getDotCode().getColumns());
        dotCode.setThrowExceptionWhenCodeTextIncorrect(barcodeParametersCore.getThrowExceptionWhenCodeTextIncorrect());
        dotCode.setChecksumAlwaysShow(barcodeParametersCore.getChecksumAlwaysShow());
        dotCode.setChecksumEnabled(barcodeParametersCore.isChecksumEnabled());

        // Data Matrix options, shared by Data Matrix, GS1 Data Matrix and the two HIBC Data Matrix
        // types.
        DataMatrixOptions dataMatrix = new DataMatrixOptions();
        dataMatrix.setEncodeType(barcodeParametersCore.getBarcodeType());
        dataMatrix.setThrowExceptionWhenCodeTextIncorrect(
                barcodeParametersCore.getThrowExceptionWhenCodeTextIncorrect());
        dataMatrix.setChecksumAlwaysShow(barcodeParametersCore.getChecksumAlwaysShow());
        dataMatrix.setEncoding(Encoding2.fromJava(barcodeParametersCore.getDataMatrix().getCodeTextEncoding()));
        dataMatrix.setChecksumEnabled(barcodeParametersCore.isChecksumEnabled());
        dataMatrix.setSymbolWidth(barcodeParametersCore.getDataMatrix().getColumns());
        dataMatrix.setSymbolHeight(barcodeParametersCore.getDataMatrix().getRows());
        dataMatrix.setRectangular(barcodeParametersCore.getEnableEscape());
        dataMatrix.setEncodeMode(barcodeParametersCore.getDataMatrix().getDataMatrixEncodeMode());
        dataMatrix.setEccType(barcodeParametersCore.getDataMatrix().getDataMatrixEcc());
        dataMatrix.setMacroCharacter(barcodeParametersCore.getDataMatrix().getMacroCharacters());

        // Extended Code 128 options for the two Codablock F types. Unlike code128, they take
        // module width and bar height from the top-level columns and rows, and they pass the
        // escape flag under its own name.
        Code128ExtendedOptions CODE128_Extended = new Code128ExtendedOptions();
        CODE128_Extended.setEncodeType(barcodeParametersCore.getBarcodeType());
        CODE128_Extended.setThrowExceptionWhenCodeTextIncorrect(
                barcodeParametersCore.getThrowExceptionWhenCodeTextIncorrect());
        CODE128_Extended.setChecksumAlwaysShow(barcodeParametersCore.getChecksumAlwaysShow());
        CODE128_Extended.setChecksumEnabled(barcodeParametersCore.isChecksumEnabled());
        CODE128_Extended.setModuleWidth(barcodeParametersCore.getColumns());
        CODE128_Extended.setBarHeight(barcodeParametersCore.getRows());
        CODE128_Extended.setEnableEscape(barcodeParametersCore.getEnableEscape());
        CODE128_Extended.setEncodeMode(barcodeParametersCore.getCode128().getCode128EncodeMode());

        // Aztec options, shared by Aztec and the HIBC Aztec LIC and PAS types.
        AztecOptions aztec = new AztecOptions();
        aztec.setEncodeType(barcodeParametersCore.getBarcodeType());
        aztec.setThrowExceptionWhenCodeTextIncorrect(barcodeParametersCore.getThrowExceptionWhenCodeTextIncorrect());
        aztec.setChecksumAlwaysShow(barcodeParametersCore.getChecksumAlwaysShow());
        aztec.setEncoding(Encoding2.fromJava(barcodeParametersCore.getAztec().getCodeTextEncoding()));
        aztec.setChecksumEnabled(barcodeParametersCore.isChecksumEnabled());
        aztec.setLayers(barcodeParametersCore.getAztec().getAztecErrorLevel());
        aztec.setSymbolMode(barcodeParametersCore.getAztec().getAztecSymbolMode());

        // Only the encoding table is specific here. This option object is used only for
        // AUSTRALIA_POST; the eParcel type takes the Code 128 options.
        CustomerInformationOptions australiaPostEncoding = new CustomerInformationOptions();
        australiaPostEncoding.setEncodeType(barcodeParametersCore.getBarcodeType());
        australiaPostEncoding.setThrowExceptionWhenCodeTextIncorrect(
                barcodeParametersCore.getThrowExceptionWhenCodeTextIncorrect());
        australiaPostEncoding.setChecksumAlwaysShow(barcodeParametersCore.getChecksumAlwaysShow());
        australiaPostEncoding.setChecksumEnabled(barcodeParametersCore.isChecksumEnabled());
        australiaPostEncoding.setInterpretingType(barcodeParametersCore.getAustralianPost().getAustralianPostEncodingTable());

        // Used only by the Codabar generator. Checksum mode and the start and stop symbol values
        // come from the Codabar group.
        CodabarOptions codabar = new CodabarOptions();
        codabar.setEncodeType(barcodeParametersCore.getBarcodeType());
        codabar.setThrowExceptionWhenCodeTextIncorrect(barcodeParametersCore.getThrowExceptionWhenCodeTextIncorrect());
        codabar.setChecksumAlwaysShow(barcodeParametersCore.getChecksumAlwaysShow());
        codabar.setChecksumEnabled(barcodeParametersCore.isChecksumEnabled());
        codabar.setChecksumMode(barcodeParametersCore.getCodabar().getCodabarChecksumMode());
        codabar.setMinBarWidth(barcodeParametersCore.getCodabar().getCodabarStartSymbol());
        codabar.setMaxBarWidth(barcodeParametersCore.getCodabar().getCodabarStopSymbol());

        // Linear options for the seven DataBar types. Width and height come from the top-level
        // columns and rows. The composite-component and GS1-only flags come from the DataBar group
        // as the caller set them.
        LinearOptions linear4StateOpt = new LinearOptions();
        linear4StateOpt.setEncodeType(barcodeParametersCore.getBarcodeType());
        linear4StateOpt.setThrowExceptionWhenCodeTextIncorrect(
                barcodeParametersCore.getThrowExceptionWhenCodeTextIncorrect());
        linear4StateOpt.setChecksumAlwaysShow(barcodeParametersCore.getChecksumAlwaysShow());
        linear4StateOpt.setChecksumEnabled(barcodeParametersCore.isChecksumEnabled());
        linear4StateOpt.set2DCompositeComponent(barcodeParametersCore.getDataBar().is2DCompositeComponent());
        linear4StateOpt.setAllowOnlyGS1Encoding(barcodeParametersCore.getDataBar().isAllowOnlyGS1Encoding());
        linear4StateOpt.setBarWidth(barcodeParametersCore.getColumns());
        linear4StateOpt.setBarHeight(barcodeParametersCore.getRows());

        // The composite options hold two option sets, the PDF417-style primary options and the
        // linear secondary options, plus the linear and 2D component types set at the end.
        EncodeOptions gs1CompositeOptions = new EncodeOptions();

        // A third PDF417 option object with the same settings as extendedRightIndicators but no
        // macro block. It serves only as the composite's primary options.
        Pdf417ExtendedOptions primaryPdf417 = new Pdf417ExtendedOptions();
        primaryPdf417.setEncodeType(barcodeParametersCore.getBarcodeType());
        primaryPdf417.setThrowExceptionWhenCodeTextIncorrect(
                barcodeParametersCore.getThrowExceptionWhenCodeTextIncorrect());
        primaryPdf417.setChecksumAlwaysShow(barcodeParametersCore.getChecksumAlwaysShow());
        primaryPdf417.setEncoding(Encoding2.fromJava(barcodeParametersCore.getPdf417().getCodeTextEncoding()));
        primaryPdf417.setChecksumEnabled(barcodeParametersCore.isChecksumEnabled());
        primaryPdf417.setMinColumns(barcodeParametersCore.getPdf417().getColumns());
        primaryPdf417.setMinRows(barcodeParametersCore.getPdf417().getRows());
        primaryPdf417.setSegmented(barcodeParametersCore.getEnableEscape());
        primaryPdf417
                .setCompactionMode(barcodeParametersCore.getPdf417().getPdf417CompactionMode());
        primaryPdf417.setEcWordCount(barcodeParametersCore.getPdf417().getPdf417ECIEncoding());
        primaryPdf417
                .setErrorLevel(barcodeParametersCore.getPdf417().getPdf417ErrorLevel());
        primaryPdf417
                .setEncodeAsText(barcodeParametersCore.getPdf417().getPdf417Truncate());
        primaryPdf417.setByteCompaction(barcodeParametersCore.getPdf417().isReaderInitialization());
        primaryPdf417.setEmulationMode(barcodeParametersCore.getPdf417().getCode128Emulation());

        gs1CompositeOptions.setPrimaryOptions(primaryPdf417);

        LinearOptions linearComponentOptions = new LinearOptions();
        // The linear component is encoded as the type chosen in the composite group, not as
        // GS_1_COMPOSITE_BAR itself. Width and height come from the DataBar group, as in the
        // coupon options of createEncoder.
        linearComponentOptions.setEncodeType(barcodeParametersCore.getGS1CompositeBar().getLinearComponentType());
        linearComponentOptions.setThrowExceptionWhenCodeTextIncorrect(barcodeParametersCore.getThrowExceptionWhenCodeTextIncorrect());
        linearComponentOptions.setChecksumAlwaysShow(barcodeParametersCore.getChecksumAlwaysShow());
        linearComponentOptions.setChecksumEnabled(barcodeParametersCore.isChecksumEnabled());
        linearComponentOptions.setBarWidth(barcodeParametersCore.getDataBar().getColumns());
        linearComponentOptions.setBarHeight(barcodeParametersCore.getDataBar().getRows());
        // Unlike linear4StateOpt, these two flags are forced on here instead of being taken from
        // the DataBar group, so the linear part of a composite is always encoded as a GS1
        // composite component.
        linearComponentOptions.set2DCompositeComponent(true);
        linearComponentOptions.setAllowOnlyGS1Encoding(true);

        gs1CompositeOptions.setSecondaryOptions(linearComponentOptions);
        // The same linear component type is set both here and on the secondary options;
        // createBarcode passes it to the composite layout as well.
        gs1CompositeOptions.setBaseEncodeType(barcodeParametersCore.getGS1CompositeBar().getLinearComponentType());
        gs1CompositeOptions.setTwoDComponentType(barcodeParametersCore.getGS1CompositeBar().getTwoDComponentType());

        // Dispatches on the same type set as createBarcode. Keep the two chains in step, because a
        // type present in only one of them fails with BarCodeException in the other.
        if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.CODABAR)) {
            symbology = new CodabarGenerator(codabar);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.CODE_128)) {
            symbology = new Code128Codec(code128);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.GS_1_CODE_128)) {
            symbology = new GS1Code128BarCode(code128);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.CODE_11)) {
            symbology = new Code11Symbology(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.CODE_39_EXTENDED)) {
            symbology = new Code39ExtendedCodec(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.CODE_39_STANDARD)) {
            symbology = new Code39Encoder(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.CODE_93_STANDARD)) {
            symbology = new Code93StandardCodec(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.CODE_93_EXTENDED)) {
            symbology = new Code93ExtendedCodec(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.INTERLEAVED_2_OF_5)) {
            symbology = new Interleaved2of5BarCode(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.MSI)) {
            symbology = new Code2Of5Encoder(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.STANDARD_2_OF_5)) {
            symbology = new Matrix2Of5Symbology(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.MATRIX_2_OF_5)) {
            symbology = new NarrowWidePatternBarcode(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.PZN)) {
            symbology = new PznCode(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.ITALIAN_POST_25)) {
            symbology = new HyphenatedPairEncoder(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.IATA_2_OF_5)) {
            symbology = new Iata2Of5Codec(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.VIN)) {
            symbology = new VinCodec(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.DEUTSCHE_POST_IDENTCODE)) {
            symbology = new PostalIdentCode(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.DEUTSCHE_POST_LEITCODE)) {
            symbology = new FormattedTextSymbology(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.OPC)) {
            symbology = new Modulus10BarCode(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.EAN_13)) {
            symbology = new Ean13Encoder(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.EAN_8)) {
            symbology = new Ean8BarCode(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.UPCA)) {
            symbology = new UpcAEncoder(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.UPCE)) {
            symbology = new UpcEEncoder(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.EAN_14)) {
            // EAN-14, SSCC-18 and SCC-14 are built on the Code 128 options, not the base options,
            // so the Code 128 encode mode and escape flag reach them.
            symbology = new Ean14Symbology(code128);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.SSCC_18)) {
            symbology = new Sscc18Barcode(code128);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.SCC_14)) {
            symbology = new Scc14Codec(code128);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.ISBN)) {
            symbology = new BookLandBarcode(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.ISSN)) {
            symbology = new IssnSymbology(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.ISMN)) {
            symbology = new Isbn13Encoder(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.AUSTRALIA_POST)) {
            symbology = new AustraliaPostCodec(australiaPostEncoding);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.AUSTRALIAN_POSTE_PARCEL)) {
            symbology = new AustraliaPostEParcelBarcode(code128);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.ONE_CODE)) {
            symbology = new FourStateSymbology(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.SINGAPORE_POST)) {
            symbology = new SingaporePostEncoder(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.RM_4_SCC)) {
            symbology = new Rm4SccCodec(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.MAILMARK)) {
            symbology = new MailmarkCodec(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.DATABAR_OMNI_DIRECTIONAL)) {
            // All DataBar encoders below receive the same linear4StateOpt object.
            symbology = new DataBarOmniCodec(linear4StateOpt);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.DATABAR_TRUNCATED)) {
            symbology = new DefaultSymbology(linear4StateOpt);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.DATABAR_LIMITED)) {
            symbology = new DatabarLimitedEncoder(linear4StateOpt);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.DATABAR_EXPANDED)) {
            symbology = new TextEncoder(linear4StateOpt);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.DATABAR_STACKED)) {
            symbology = new DataBarStackedCodec(linear4StateOpt);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.DATABAR_EXPANDED_STACKED)) {
            symbology = new RowStackedSymbology(linear4StateOpt);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.DATABAR_STACKED_OMNI_DIRECTIONAL)) {
            symbology = new SymbolRenderer(linear4StateOpt);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.POSTNET)) {
            symbology = new PostnetCode(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.PLANET)) {
            symbology = new Interleaved2Of5Symbology(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.DUTCH_KIX)) {
            // Dutch KIX reuses the encoder class of RM_4_SCC with the same base options; only the
            // layout chosen in createBarcode is the same as well.
            symbology = new Rm4SccCodec(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.SWISS_POST_PARCEL)) {
            // Swiss Post Parcel is another Code 128 based type and gets the code128 options.
            symbology = new PostalBarCode(code128);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.CODE_32)) {
            symbology = new Code32BarCode(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.QR)) {
            symbology = new QrCodeSymbology(qr);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.GS_1_QR)) {
            symbology = new Gs1QrEncoder(qr);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.AZTEC)) {
            symbology = new AztecEncoder(aztec);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.DATA_MATRIX)) {
            symbology = new CheckedSymbologyBase(dataMatrix);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.GS_1_DATA_MATRIX)) {
            symbology = new Gs1DataMatrixEncoder(dataMatrix);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.PDF_417)) {
            symbology = new Pdf417Codec(pdf417);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.MICRO_PDF_417)) {
            // Micro and Macro PDF417 share one extended option object, including the macro block,
            // though only one of them is built per call.
            symbology = new MicroPdf417Codec(extendedRightIndicators);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.MACRO_PDF_417)) {
            symbology = new MacroPdf417Codec(extendedRightIndicators);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.ITF_14)) {
            symbology = new Ean13BarCode(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.ITF_6)) {
            symbology = new Ean5BarCode(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.PHARMACODE)) {
            symbology = new PharmaCodeBarcode(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.PATCH_CODE)) {
            symbology = new PatchCodeSymbology(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.CODE_16_K)) {
            symbology = new Code16K(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.DATA_LOGIC_2_OF_5)) {
            symbology = new FixedPatternEncoder(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.CODABLOCK_F)) {
            symbology = new CodablockFGenerator(CODE128_Extended);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.GS_1_CODABLOCK_F)) {
            symbology = new GS1CodablockFBarCode(CODE128_Extended);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.DOT_CODE)) {
            symbology = new DotCodeCodec(dotCode);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.MAXI_CODE)) {
            symbology = new MaxiCodeCodec(maxiCode);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.UPCA_GS_1_CODE_128_COUPON)) {
            // Both coupon types use the UPC-A encoder for their main part, and it is given the
            // whole code text. The part from '(' on is encoded separately by the supplement
            // encoder from createEncoder.
            symbology = new UpcAEncoder(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.UPCA_GS_1_DATABAR_COUPON)) {
            symbology = new UpcAEncoder(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.GS_1_COMPOSITE_BAR)) {
            // The composite codec gets the combined options, whose primary and secondary sets were
            // filled above.
            symbology = new Gs1CompositeCodec(gs1CompositeOptions);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.HIBC_CODE_39_LIC)) {
            // HIBC linear LIC and PAS types draw on the base or Code 128 options; the HIBC 2D
            // types below reuse the Aztec, Data Matrix and QR option objects.
            symbology = new Code93BarCode(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.HIBC_CODE_128_LIC)) {
            symbology = new HibcCode128LicCodec(code128);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.HIBC_AZTEC_LIC)) {
            symbology = new ExtendedChecksumSymbology(aztec);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.HIBC_DATA_MATRIX_LIC)) {
            symbology = new Code39Symbology(dataMatrix);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.HIBCQRLIC)) {
            symbology = new QrChecksumSymbology(qr);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.HIBC_CODE_39_PAS)) {
            symbology = new HibcCode39PasCodec(options);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.HIBC_CODE_128_PAS)) {
            symbology = new HibcCode128PasCodec(code128);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.HIBC_AZTEC_PAS)) {
            symbology = new CheckedCode(aztec);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.HIBC_DATA_MATRIX_PAS)) {
            symbology = new ExtendedCheckedCode(dataMatrix);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.HIBCQRPAS)) {
            symbology = new HibcQrPasCodec(qr);
        } else if (barcodeParametersCore.getBarcodeType().equals(EncodeTypes.GS_1_DOT_CODE)) {
            symbology = new DotCodeGs1Codec(dotCode);
        } else {
            // Thrown before any encoding. Through createEncoder, an unsupported type therefore
            // never reaches createBarcode.
            throw new BarCodeException(StringUtils.format("Symbology {0} is not supported",
                    new Object[] { barcodeParametersCore.getBarcodeType() }));
        }

        // Never null here: the chain above either assigns a generator or throws.
        return symbology;
    }

    /**
     * Builds a new CodetextParameters holding the main text styling for the add-on layout. The
     * checksum that createBarcode stored is not copied, so the copy keeps whatever a new
     * CodetextParameters starts with for that field.
     */
    private static CodetextParameters copyCodetextParameters(CodetextParameters codetextParameters) {
        CodetextParameters parameters = new CodetextParameters();
        // The font goes through FontUtils.copy rather than being assigned directly.
        parameters.setFont(FontUtils.copy(codetextParameters.getFont()));
        parameters.setFontMode(codetextParameters.getFontMode());
        parameters.setAlignment(codetextParameters.getAlignment());
        parameters.setBackColor(codetextParameters.getBackColor());
        parameters.setColor(codetextParameters.getColor());
        parameters.setLocation(codetextParameters.getLocation());
        // Space is wrapped in a new Unit built from the original. The remaining values are passed
        // on exactly as the getters return them.
        parameters.setSpace(new Unit(codetextParameters.getSpace()));
        // The 2D display text is carried over even though createBarcode only consults it for 2D
        // types, none of which has an add-on.
        parameters.setTwoDDisplayText(codetextParameters.getTwoDDisplayText());
        parameters.setNoWrap(codetextParameters.getNoWrap());
        return parameters;
    }
}
