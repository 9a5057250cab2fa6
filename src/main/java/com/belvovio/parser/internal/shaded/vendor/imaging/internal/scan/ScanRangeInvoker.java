package com.belvovio.parser.internal.shaded.vendor.imaging.internal.scan;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.MemoryListener;

import java.util.Iterator;

/**
 * Forwards a scan range event to every handler of its multicast.
 */
class ScanRangeInvoker extends MemoryListener<JpegScanDecoder.ScanRange> {
    /**
     * The multicast whose handlers are invoked.
     */
    final ScanRangeMulticast owner;

    ScanRangeInvoker(ScanRangeMulticast owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Object sender, JpegScanDecoder.ScanRange value) {
        // Calls every handler of the owner's list in order, with the same sender and value. A
        // handler that throws stops the remaining ones.
        for (Iterator<MemoryListener<JpegScanDecoder.ScanRange>> iterator = this.owner.invocationList.iterator(); iterator.hasNext();) {
            MemoryListener<JpegScanDecoder.ScanRange> element = iterator.next();
            element.invoke(sender, value);
        }
    }
}
