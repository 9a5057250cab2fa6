package com.belvovio.parser.internal.barcode.messages;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.refs.Ref2;

/**
 * RuleSet that registers the Code 39 standard and extended encode and decode names when it is
 * constructed.
 */
public class Code39Rules extends RuleSet
{
    // Default instance of rule set.
    private static Code39Rules defaultInstance = new Code39Rules();
    // Instance of rule set that also holds all encode and decode type names.
    private static Code39Rules namedInstance = new Code39Rules(new Ref2(EncodeNames.allNames()));

    /** Gets the default rule set instance.
     *
     * @return Default ruleSet instance.
     */
    static Code39Rules getDefault()
    {
        return defaultInstance;
    }

    /** Gets the rule set instance that also holds all encode and decode type names.
     *
     * @return Named ruleSet instance.
     */
    static Code39Rules getNamed()
    {
        return namedInstance;
    }

    /**
     * Creates rules collection instance.
     */
    public Code39Rules()
    {
        registerCode39();
    }

    /** Creates rules collection instance.
     * @param ruleCodes reference to rules codes
     */
    Code39Rules(Ref2<String[]> ruleCodes)
    {
        // The Code 39 names are registered before the extra names. Adding a name that is already
        // present changes nothing.
        this();
        addAll(ruleCodes);
    }

    @Override
    void reset()
    {
        // initTable replaces the cache, so the Code 39 names have to be registered again
        // afterwards.
        initTable();
        registerCode39();
    }

    /** This method registers the Code 39 type names.*/
    private void registerCode39()
    {
        addAll(new Ref2(EncodeNames.encodeNames(EncodeTypes.CODE_39_STANDARD, EncodeTypes.CODE_39_EXTENDED)));
        addAll(new Ref2(EncodeNames.decodeNames(DecodeType.CODE_39_STANDARD, DecodeType.CODE_39_EXTENDED)));
    }
}
