package com.belvovio.parser.internal.shaded.lib.barcode.internal.observer;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.decoding.DecoderFactoryBase;

/**
 * Observer interface.
 */
public interface Observer {

    /**
     * Action on decoder accepted.
     *
     * @param notifier The DecoderFactoryBase notifier.
     */
    void onAccept(DecoderFactoryBase notifier);

    /**
     * Action on decoder rejected.
     *
     * @param notifier The DecoderFactoryBase notifier.
     */
    void onReject(DecoderFactoryBase notifier);
}
