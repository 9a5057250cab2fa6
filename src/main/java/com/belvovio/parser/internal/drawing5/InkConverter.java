/*
 * Copies ink channel data between InkContext2 markup and a LabelFormat. importInk copies the xml
 * id, then turns every regular and then every intermittent InkChannel into a ChartTextProperties
 * through InkFormatConverter.copyToInk and appends it to the matching collection; exportInk walks
 * those collections the other way with copyFromInk. Intermittent channels stay in their own
 * collection in both directions.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkChannel;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkContext2;
import com.belvovio.parser.internal.c.a.s.internal.markup.IntermittentChannels;

import java.util.Iterator;

class InkConverter {
    /**
     * A null sink returns before any change; ic and its channel collections are used without null
     * checks, so they must exist.
     */
    public static void importInk(Ink ink, LabelFormat ic, InkContext2 sink) {
        if (sink == null)
            return;

        ic.setXmlId(sink.getXmlId());

        for (InkChannel srcChannel : sink.getChannels()) {
            ChartTextProperties targetChannel = new ChartTextProperties();
            InkFormatConverter.copyToInk(ink, targetChannel, srcChannel);
            ic.getChannels().addItem(targetChannel);
        }

        // The intermittent set is optional in the markup and is skipped when absent.
        if (sink.getIntermittentChannels() != null)
            for (InkChannel srcChannel : sink.getIntermittentChannels().getChannels()) {
                ChartTextProperties targetChannel = new ChartTextProperties();
                InkFormatConverter.copyToInk(ink, targetChannel, srcChannel);
                ic.getIntermittentChannels().addItem(targetChannel);
            }
    }

    public static void exportInk(LabelFormat ic, InkContext2 sink) {
        sink.parseLong(ic.getXmlId());

        // A null or empty channel collection adds no channels to the sink.
        if (ic.getChannels() != null && ic.getChannels().size() > 0) {
            Iterator iterator = ic.getChannels().iterator();
            try {
                while (iterator.hasNext()) {
                    ChartTextProperties channel = (ChartTextProperties) iterator.next();
                    InkChannel targetChannel = new InkChannel();
                    InkFormatConverter.copyFromInk(channel, targetChannel);
                    sink.addChannel(targetChannel);
                }
            } finally {
                // Sits in finally, so a disposable iterator is released even when a channel copy
                // throws.
                if (ObjectCasts.isAssignable(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        }

        if (ic.getIntermittentChannels() != null && ic.getIntermittentChannels().size() > 0) {
            // A fresh IntermittentChannels is filled and set on the sink only after every channel
            // has been converted; a null or empty collection leaves the sink's intermittent set
            // unchanged.
            IntermittentChannels ic2 = new IntermittentChannels();
            Iterator iterator = ic.getIntermittentChannels().iterator();
            try {
                while (iterator.hasNext()) {
                    ChartTextProperties channel = (ChartTextProperties) iterator.next();
                    InkChannel targetChannel = new InkChannel();
                    InkFormatConverter.copyFromInk(channel, targetChannel);
                    ic2.addChannel(targetChannel);
                }
            } finally {
                if (ObjectCasts.isAssignable(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
            sink.setIntermittentChannels(ic2);
        }

    }
}
