/*
 * Supplies thread limits from BarCodeReader's processor settings, read again on every call instead
 * of from the settings field.
 */
package com.belvovio.parser.internal.lib.core.barcode.internal.parallel;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeReader;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ProcessorSettings;
import com.belvovio.parser.internal.lib.core.barcode.internal.platform.SystemInfo;
import com.belvovio.parser.internal.barcode.core.MathUtil;

class DefaultThreadPolicy implements ThreadPolicy {
    protected ProcessorSettings settings;

    public DefaultThreadPolicy(ProcessorSettings settings) {
        this.settings = settings;
    }

    @Override
    public int getThreadCount() {
        // With all cores enabled the system processor count is used, otherwise the configured core
        // count. The result is at least 1, so a configured 0 gives 1.
        int x = BarCodeReader.getProcessorSettings().getUseAllCores() ? SystemInfo.getProcessorCount() : BarCodeReader.getProcessorSettings().getUseOnlyThisCoresCount();
        return MathUtil.max(x, 1);
    }

    @Override
    public int getMaxAdditionalThreads() {
        // Negative values become 0, which leaves no pool workers beyond the calling thread.
        return MathUtil.max(BarCodeReader.getProcessorSettings().getMaxAdditionalAllowedThreads(), 0);
    }
}
