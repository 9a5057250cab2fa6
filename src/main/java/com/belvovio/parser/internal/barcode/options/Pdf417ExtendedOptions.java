/*
 * Extends the PDF417 encoding settings with a Pdf417Options object that holds macro data such as
 * segment count, title and terminator.
 */
package com.belvovio.parser.internal.barcode.options;

import java.nio.charset.Charset;

public class Pdf417ExtendedOptions extends Pdf417EncodeOptions {

    private Pdf417Options macroOptions;

    /**
     * Runs the Charset-taking parent constructor, so the LEVEL_0, AUTO and NONE defaults and the
     * converted encoding apply before macroOptions is stored by reference.
     */
    public Pdf417ExtendedOptions(boolean byteCompaction, Charset charset, Pdf417Options macroOptions) {
        super(byteCompaction, charset);
        this.macroOptions = macroOptions;
    }

    /**
     * Implicitly runs the parent's no-arg constructor, so the same defaults apply while
     * macroOptions stays null.
     */
    public Pdf417ExtendedOptions() {
    }

    public Pdf417Options getMacroOptions() {
        return macroOptions;
    }

    public void setMacroOptions(Pdf417Options macroOptions) {
        this.macroOptions = macroOptions;
    }
}
