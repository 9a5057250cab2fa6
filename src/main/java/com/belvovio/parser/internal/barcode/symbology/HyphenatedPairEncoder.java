/*
 * Interleaved2of5BarCode variant whose combine joins its two parts with a hyphen.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Joins its two parts with a hyphen.
 */
public class HyphenatedPairEncoder extends Interleaved2of5BarCode {
    public HyphenatedPairEncoder(BaseEncodeOptions settings) {
        super(settings);
    }

    /**
     * "123" and "45" give "123-45".
     */
    @Override
    public String combine(String digits1, String digits2) {
        return StringUtils.concat(new String[]{digits1, "-", digits2});
    }
}
