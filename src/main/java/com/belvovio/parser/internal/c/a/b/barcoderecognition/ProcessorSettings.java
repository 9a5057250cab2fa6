/*
 * Mutable holder for three processor settings whose setters accept any value. The constructor
 * takes the all-cores flag from its argument and fills both counts from
 * LibraryInfo.getVersionNumber().
 */
package com.belvovio.parser.internal.c.a.b.barcoderecognition;

import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.LibraryInfo;

public class ProcessorSettings {
    private boolean useAllCores;
    private int useOnlyThisCoresCount;
    private int maxAdditionalAllowedThreads;

    ProcessorSettings(boolean useAllCores) {
        setUseAllCores(useAllCores);
        // Both counts receive the value LibraryInfo.getVersionNumber() returns, so they start out
        // equal.
        setUseOnlyThisCoresCount(LibraryInfo.getVersionNumber());
        setMaxAdditionalAllowedThreads(LibraryInfo.getVersionNumber());
    }

    public boolean getUseAllCores() {
        return this.useAllCores;
    }

    public void setUseAllCores(boolean value) {
        this.useAllCores = value;
    }

    public int getUseOnlyThisCoresCount() {
        return this.useOnlyThisCoresCount;
    }

    /**
     * Any int is accepted here, including zero and negative values.
     */
    public void setUseOnlyThisCoresCount(int value) {
        this.useOnlyThisCoresCount = value;
    }

    public int getMaxAdditionalAllowedThreads() {
        return this.maxAdditionalAllowedThreads;
    }

    public void setMaxAdditionalAllowedThreads(int value) {
        this.maxAdditionalAllowedThreads = value;
    }
}
