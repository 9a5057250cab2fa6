/*
 * Checks a name against the default Code 39 rule set and a Validator fallback. Through the key
 * reference, classifyWith hands the caller a fresh XorText copy of the stored key. The result
 * becomes 1 when either check passes and 0 otherwise.
 */
package com.belvovio.parser.internal.barcode.messages;

import com.belvovio.parser.internal.shaded.barcode.engine.internal.refs.Ref2;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.validation.Validator;

public class RuleChecker implements CodeChecker
{
    private Object rules = Code39Rules.getDefault();
    /**
     * Xor key text
     */
    private Object key;

    public RuleChecker(String key)
    {
        this.key = new XorText(key);
    }

    @Override
    public void classify(Ref2<String> codes, Ref2<Integer> result)
    {
        // The key reference created here is discarded, so classify drops the key copy.
        classifyWith(codes, result, new Ref2(null));
    }

    @Override
    public void classifyWith(Ref2<String> codes, Ref2<Integer> result, Ref2<XorText> key)
    {
        Ref2<Integer> intResult = new Ref2<Integer>(0);

        key.value = new XorText((XorText)this.key);
        // The result is reset before any check, so a value the caller left in it never carries
        // over.
        result.value = 0;

        // Classify the name with the Code 39 rules.
        ((Code39Rules)rules).classify(codes, intResult);

        if (0 != intResult.value)
        {
            result.value = 1;
        }

        // Otherwise fall back to the validator.
        if (1 != result.value && 1 == Validator.validate(codes))
        {
            result.value = 1;
        }
    }
}
