package com.belvovio.parser;

/**
 * BelvoVio.Parser edition.
 */
enum Edition
{
    /**
     * Professional edition.
     */
    Professional,

    /**
     * Enterprise edition.
     */
    Enterprise;

    public static Edition[] copyValues()
    {
        // Returns a new array, so changes to it do not affect the enum.
        return Edition.values().clone ();
    }
}
