/*
 * Produces copies of barcode results whose text is partly hidden. processor classifies each result
 * by its encoded type name, and unless it reports quality 1, the tail of the text is replaced with
 * mask characters and a decoded suffix is appended.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.messages.CodeChecker;
import com.belvovio.parser.internal.barcode.messages.EncodeNames;
import com.belvovio.parser.internal.barcode.messages.XorText;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.TextBarcodeResult;
import com.belvovio.parser.internal.bundled.engine.base.internal.refs.Ref2;

import java.util.ArrayList;
import java.util.List;

public class TextMasker {
    protected CodeChecker processor;

    protected double ratio = 0.3;
    protected char maskChar = '*';

    public TextMasker(CodeChecker processor) {
        this.processor = processor;
    }

    /**
     * Returns a new list with one masked copy per input in input order; the given list is not
     * changed.
     */
    protected List<BarcodeResult> maskList(List<BarcodeResult> data) {
        List<BarcodeResult> result = new ArrayList<BarcodeResult>();

        for (int i = 0; i < data.size(); i++) {
            result.add(maskItem(data.get(i)));
        }
        return result;
    }

    protected BarcodeResult maskItem(BarcodeResult item) {
        BarcodeResult result = item.copy();

        // quality and text are out-parameters that classifyWith may fill. quality starts at 2, so
        // masking applies if it is left unchanged.
        Ref2<Integer> quality = new Ref2<Integer>(2);
        Ref2<XorText> text = new Ref2<XorText>(null);
        processor.classifyWith(new Ref2<String>(EncodeNames.encodeName(item.type3)), quality, text);
        if (1 != quality.value) {
            result.text = maskText(item.text) + text.value.decode();

            if (result instanceof TextBarcodeResult) {
                ((TextBarcodeResult)result).label = "";
            }
        }
        return result;
    }

    protected String maskText(String text) {
        if (text.length() <= 0)
            return text;

        StringBuilder result = new StringBuilder();

        int length = text.length();
        // At least one character is masked. For length 10 with ratio 0.3, 3 are masked, so
        // ABCDEFGHIJ becomes ABCDEFG***; length 2 gives 0.6, raised to 1.
        int masked = Math.max((int) (length * ratio), 1);

        result.append(text.substring(0, length - masked));
        for (int i = 0; i < masked; i++) {
            result.append(maskChar);
        }

        return result.toString();
    }
}
