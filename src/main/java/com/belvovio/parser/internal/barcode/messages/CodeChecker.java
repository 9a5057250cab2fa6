package com.belvovio.parser.internal.barcode.messages;

import com.belvovio.parser.internal.shaded.barcode.engine.internal.refs.Ref2;

/**
 * Both methods hand their outputs back through Ref2 holders instead of return values.
 */
public interface CodeChecker {

    /** This method classifies type code.
     * @param codes - reference to codes string.
     * @param result - reference to result.
     */
    void classify(Ref2<String> codes, Ref2<Integer> result);

    /** This method classifies type code with key.
     * @param codes - reference to codes string.
     * @param result - reference to result.
     * @param key - reference to key.
     */
    void classifyWith(Ref2<String> codes, Ref2<Integer> result, Ref2<XorText> key);
}
