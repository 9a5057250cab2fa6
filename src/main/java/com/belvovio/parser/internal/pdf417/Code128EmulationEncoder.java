package com.belvovio.parser.internal.pdf417;

import com.belvovio.parser.internal.shaded.lib.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Code128Emulation;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Pdf417CompactionMode;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Decoder;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Element;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.System.Text.RowData;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.generic.ObjectList;

import java.util.Iterator;

/**
 * Class to support Code128 emulation in PDF417 barcode symbology.
 */
public class Code128EmulationEncoder extends Pdf417Encoder {

    private Code128Emulation emulation = Code128Emulation.NONE;

    /**
     * Constructor
     *
     * @param message       Text message to encode in barcode.
     * @param compactionMode Compaction mode to use while generating this barcode.
     * @param encoding      Encoding to use while encoding characters.
     * @param eciEnabled    ECI flag
     * @param emulation     Code128 emulation to use; any value other than NONE forces the AUTO compaction mode.
     */
    public Code128EmulationEncoder(String message, Pdf417CompactionMode compactionMode, RowData encoding, boolean eciEnabled, Code128Emulation emulation) {
        super(message, compactionMode, encoding, eciEnabled);
        this.emulation = emulation;
        // Any emulation other than NONE switches to AUTO, so encoding goes through encodeAuto
        // below.
        if (this.emulation != Code128Emulation.NONE) {
            this.mode = Pdf417CompactionMode.AUTO;
        }
    }

    /**
     * Encode current input data with the selected Code128 emulation, or in automatic mode
     * when no emulation is selected.
     *
     * @param inputData Input data to encode.
     * @return Encoded data.
     */
    @Override
    protected IntList encodeAuto(String inputData) {
        // With no emulation the base automatic encoding is used unchanged.
        if (emulation == Code128Emulation.NONE)
            return super.encodeAuto(inputData);
        // Stays empty if the emulation matches none of the three branches below.
        IntList result = new IntList();
        // Text emulation: the CODE_903 marker is followed by text-compacted data; input isText
        // rejects throws instead.
        if (emulation == Code128Emulation.CODE_903) {
            if (isText(inputData)) {
                result.add(Code128Emulation.CODE_903.getValue());
                result.addAll(TextCompaction.encode(inputData, eciEnabled));
            } else {
                throw new BarCodeException("Wrong format of Code128 text input string");
            }
        }
        // Numeric emulation: the CODE_904 marker is followed by numeric-compacted digits;
        // non-numeric input throws.
        if (emulation == Code128Emulation.CODE_904) {
            if (isNumeric(inputData)) {
                result.add(Code128Emulation.CODE_904.getValue());
                result.addAll(NumericCompaction.encode(inputData, eciEnabled, false));
            } else {
                throw new BarCodeException("Wrong format of Code128 numeric input string");
            }
        }
        // The three emulation checks are independent ifs, but a single emulation value matches at
        // most one.
        if (emulation == Code128Emulation.CODE_905) {
            // Only GS1 AI 01 is supported
            String[] error = new String[] {"Wrong format of GS1 Code128 input string"};
            ObjectList[] elements = new ObjectList[] {new ObjectList<>()};
            String[] structure = new String[] {""};
            // A missing "(01)" prefix is added so bare digits are accepted as AI 01.
            String data = inputData.startsWith("(01)") ? inputData : "(01)" + inputData;
            // 17 characters is "(01)" plus 13 digits; appending "0" yields the 14 digits AI 01
            // needs.
            if (data.length() == 17)
                data += "0";
            // The one-element arrays act as out parameters; error[0] holds the decoder's message
            // on failure.
            if (Gs1Decoder.tryDecode(data, '\u00CF', structure, elements, error)) {
                Iterator iterator = elements[0].iterate();
                while (iterator.hasNext()) {
                    Gs1Element element = (Gs1Element) iterator.next();
                    // Any AI other than 01 fails the whole input, even if an 01 element was
                    // already encoded.
                    if (element.getApplicationId().equals("01")) {
                        result.add(Code128Emulation.CODE_905.getValue());
                        // Drops the last digit of the AI 01 value, e.g. 14 digits become 13 before
                        // numeric compaction.
                        result.addAll(NumericCompaction.encode(element.getValue().substring(0, element.getValue().length() - 1), eciEnabled, false));
                    } else
                        throw new BarCodeException("Wrong format of GS1 Code128 input string");
                }
            } else
                throw new BarCodeException(error[0]);
        }
        return result;
    }
}
