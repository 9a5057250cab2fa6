/*
 * Produces a DataBar Expanded module pattern for text. DataBarEncoder encodes the data with the
 * two stored options, the result is turned into widths, expanded with '0' and then converted to
 * the pattern string.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.barcode.options.LinearOptions;
import com.belvovio.parser.internal.barcode.internal.databar.DataBarExpandedEncoder;
import com.belvovio.parser.internal.barcode.internal.databar.DataBarEncoder;

public class TextEncoder extends SymbologyBase {
    protected boolean extendedMode = false;
    protected boolean stripSpaces = false;

    public TextEncoder(LinearOptions linearOptions) {
        super(linearOptions);
        extendedMode = linearOptions.isExtendedMode();
        // stripSpaces is filled from isCheckDigitIncluded of the options.
        stripSpaces = linearOptions.isCheckDigitIncluded();
    }

    @Override
    public String encode(String data) {
        String s =  DataBarExpandedEncoder.toPattern(
                DataBarExpandedEncoder.expand(
                DataBarExpandedEncoder.toWidths(
                DataBarEncoder.encode(data, extendedMode, stripSpaces)), '0'));
        return s;
    }
}
