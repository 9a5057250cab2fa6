package com.belvovio.parser.internal.c.a.b.internal.jpeg;

/// <summary>
/// Encodes one component row into scan
/// </summary>
public class StripData extends IfdEntry {
        /**
         * The data array is stored by reference, so it must stay unchanged until encode runs.
         */
        private final byte[] data;
        private final int offset;
        private final FrameHeader frameInfo;
        private final int componentIndex;

        public StripData(int componentIndex, byte[] data, int offset, FrameHeader frameInfo) {
            super();
            this.componentIndex = componentIndex;
            this.data = data;
            this.offset = offset;
            this.frameInfo = frameInfo;
        }

        @Override
        public void encode(ScanBitWriter dst) {
            // creates new predictive encoder where
            // dst - selected scan writer
        	AbstractPredictiveEncoder encoder = createScanEncoder(dst, frameInfo, frameInfo.getColorTransform());
            // write one component row using encoder
            encoder.writeRow(componentIndex, createRasterSource(componentIndex, data, offset, frameInfo, frameInfo.getScaledHorizontal()[componentIndex]));
        }
    }
