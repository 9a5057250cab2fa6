package com.belvovio.parser.internal.shaded.vendor.imaging.internal.scan;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.MemoryListener;

import java.util.Iterator;

/**
 * Forwards a decoded scan event to every handler of its multicast.
 */
class DecodedScanInvoker extends MemoryListener<JpegScanDecoder.DecodedScan> {
    /**
     * The multicast whose handlers are invoked.
     */
    final DecodedScanMulticast owner;

    DecodedScanInvoker(DecodedScanMulticast owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Object sender, JpegScanDecoder.DecodedScan value) {
        // Calls every handler of the owner's list in order, with the same sender and value. A
        // handler that throws stops the remaining ones.
        for (Iterator<MemoryListener<JpegScanDecoder.DecodedScan>> iterator = this.owner.invocationList.iterator(); iterator.hasNext();) {
            MemoryListener<JpegScanDecoder.DecodedScan> element = iterator.next();
            element.invoke(sender, value);
        }
    }
}
