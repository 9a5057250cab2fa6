/*
 * Encodes a digit string as a sequence of narrow and wide elements framed by fixed start and stop
 * patterns. The static initializer converts a ten-entry code table once through NwSequence, and
 * each digit's value indexes that table. encode normalizes the text, may append a checksum
 * produced by the checksum factory, then writes one pattern per digit. It stores both the
 * normalized text and any checksum back on SymbologyBase through setText and setChecksumText.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.lib.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.cleaning.BarcodeCleaner;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.NwSequence;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.ms.System.Text.BitStringBuilder;

public class NarrowWidePatternBarcode extends SymbologyBase {
    // region Fields

    private static final String[] patterns = new String[10];

    static {
        // The position in this array is the digit each code stands for, so codes[0] serves '0' and
        // codes[9] serves '9'. Each code has six n/w elements.
        String[] codes = {"nnwwnn", "wnnnwn", "nwnnwn", "wwnnnn", "nnwnwn", "wnwnnn", "nwwnnn", "nnnwwn", "wnnwnn",
                "nwnwnn"};
        for (int i = 0; i < codes.length; i++) {
            String code = codes[i];
            NarrowWidePatternBarcode.patterns[i] = NwSequence.convertNwSequence(code);
        }
    }

    // endregion

    // region Constructor

    public NarrowWidePatternBarcode(BaseEncodeOptions baseOptions) {
        super(baseOptions);
    }

    // endregion

    // region Methods

    protected String getStartPattern() {
        // The start and stop patterns are appended to the builder as they are, without going
        // through NwSequence, unlike the digit codes.
        return "201010";
    }

    protected String getStopPattern() {
        return "20101";
    }

    @Override
    protected String normalize(String text) {
        String cleaned = BarcodeCleaner.clean(text, BarcodeCleaner.CLEAN_MODE);

        // When cleaning changes the text and human-readable output is on, encoding fails.
        // Otherwise the cleaned text silently replaces the input.
        if (!StringHelper.isEqual(cleaned, text) && this.getSettings().isHumanReadable())
            throw new BarCodeException(this.getInvalidMessage());

        return cleaned;
    }

    @Override
    public String encode(String text) {
        text = this.normalize(text);
        this.setText(text);
        BitStringBuilder builder = new BitStringBuilder();
        builder.append(this.getStartPattern());
        // DATA_LOGIC_2_OF_5 never gets a checksum from this method, even when the checksum mode is
        // YES.
        boolean isDataLogic = this.getSettings().getEncodeType().equals(EncodeTypes.DATA_LOGIC_2_OF_5);
        if (this.getChecksumMode() == EnableChecksum.YES &&
                !isDataLogic) {
            // The factory can return null, or the calculator can return null. In either case the
            // text is encoded without a checksum and no checksum text is recorded.
            ChecksumGenerator calc = new ChecksumCalculatorFactory().createEncodeCalculator(this.getSettings().getEncodeType(), text);
            if (calc != null) {
                String checkSum = calc.generate();

                if (checkSum != null) {
                    this.setChecksumText(checkSum);
                    // The checksum is appended after normalization, so its characters are encoded
                    // through the same digit table as the data.
                    text = StringHelper.concat(text, checkSum);
                }
            }
        }

        char[] chars = StringHelper.toCharArray(text);
        for (char ch : chars) {
            // Any character whose parsed value falls outside 0..9 adds no bars. For example, "12"
            // yields the start pattern, patterns[1], patterns[2] and then the stop pattern.
            int digit = IntFormatter.parse(CharHelper.toString(ch));
            if (digit < 0 || digit > 9)
                continue;

            builder.append(NarrowWidePatternBarcode.patterns[digit]);
        }
        // The stop pattern closes the sequence whether or not any digit was written, so empty text
        // still produces the start and stop patterns.
        builder.append(this.getStopPattern());
        return builder.toString();
    }

    // endregion
}
