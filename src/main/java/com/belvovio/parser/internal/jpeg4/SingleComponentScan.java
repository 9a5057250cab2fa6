/*
 * Writes a scan that contains a single component, using one block reader passed to the encoder's
 * writeComponent.
 */
package com.belvovio.parser.internal.jpeg4;

public class SingleComponentScan extends JpegMarker {
    private final byte[] data;
    private final int offset;
    private final PaletteData palette;
    private final int componentIndex;

    public SingleComponentScan(
            int componentIndex, final byte[] data, final int offset, final PaletteData palette) {
        this.componentIndex = componentIndex;
        this.data = data;
        this.offset = offset;
        this.palette = palette;
    }

    @Override
    public void write(final DeflateStream s) {
        final PredictionBase d = createDecoder(s, palette, palette.getPalette());
        // The same componentIndex picks the getRedIndices entry and is passed to writeComponent,
        // so all three must refer to the same component.
        final ByteSink source = createBlockReader(
                componentIndex, data, offset, palette, palette.getRedIndices()[componentIndex]);
        d.writeComponent(componentIndex, source);
    }
}
