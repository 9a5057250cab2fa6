/*
 * Chooses an upsampler for each component by comparing its width and frameIndex with the maximum
 * width and height. Each upsampler is stored under the component's bitDepth masked to 8 bits, and
 * getExpander fetches by that same key. The full-size, half-width and half-both cases are tried
 * first, and the two half cases pick between two upsamplers by tileCount. Any other evenly
 * dividing ratio gets NearestUpsampler, and a component matching no case gets no entry.
 */
package com.belvovio.parser.internal.core.ported.runtime.internal.sampling;

import com.belvovio.parser.internal.shared.runtime.port.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.jpeg4.DecodeParams;

public class ExpanderTable {

    private final Dictionary<Integer, ExtensionHolder> expanders = new Dictionary<Integer, ExtensionHolder>();

    public ExpanderTable(DecodeParams[] params, int maxWidth, int maxHeight) {
        // Picks an expander per component from the ratio between its size and the maximum size.
        DecodeParams decodeParams;
        for (int i = 0; i < params.length; i++) {
            decodeParams = params[i];

            // Sizes are masked to 0-255 before comparing, and the branches are tried in order.
            // With a 16x16 maximum, 16x16 lands here, 8x16 in the next branch and 8x8 in the one
            // after.
            if (((decodeParams.width() & 0xff) == maxWidth) && ((decodeParams.frameIndex() & 0xff) == maxHeight)) {
                // Same size as the maximum.
                expanders.addItem((decodeParams.bitDepth() & 0xff), new FullSizeUpsampler());
            } else if (((decodeParams.width() & 0xff) * 2 == maxWidth) && ((decodeParams.frameIndex() & 0xff) == maxHeight)) {
                // Half width, full height.
                if (decodeParams.tileCount() < 2) {
                    // Simple doubling.
                    expanders.addItem(decodeParams.bitDepth() & 0xff, new ByteDuplicator(decodeParams, i));
                } else {
                    expanders.addItem(decodeParams.bitDepth() & 0xff, new HorizontalUpsampler(decodeParams, i, maxHeight));
                }
            } else if (((decodeParams.width() & 0xff) * 2 == maxWidth) && ((decodeParams.frameIndex() & 0xff) * 2 == maxHeight)) {
                // Half width, half height.
                if (decodeParams.tileCount() < 2) {
                    expanders.addItem(decodeParams.bitDepth() & 0xff, new FancyUpsampler(decodeParams, i));
                } else {
                    expanders.addItem(decodeParams.bitDepth() & 0xff, new CenterUpsampler(decodeParams, i, maxHeight));
                }
            } else if ((maxWidth % (decodeParams.width() & 0xff) == 0) && (maxHeight % (decodeParams.frameIndex() & 0xff) == 0)) {
                // Any other whole-number ratio.
                expanders.addItem(decodeParams.bitDepth() & 0xff, new NearestUpsampler(decodeParams, i, maxWidth, maxHeight));
            }
        }
    }

    public final ExtensionHolder getExpander(DecodeParams frameChannel) {
        // Uses the same masked key as the constructor, so it returns the expander built for the
        // component with that bitDepth value.
        return expanders.get_Item(frameChannel.bitDepth() & 0xff);
    }

}
