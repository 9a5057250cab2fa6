package com.belvovio.parser.internal.c.a.b.internal.jpeg;

/// <summary>
/// Base class for a unit of scan data to encode.
/// </summary>
public abstract class IfdEntry {

	/// <summary>
    /// Write scan data into the scan writer.
    /// </summary>
    /// <param name="dst">Scan writer where data will be written.</param>
	public abstract void encode(ScanBitWriter dst);

	public static BlockAccessor createRasterSource(int index, byte[] data, int offset, FrameHeader fh, int bytesInRow) {
        int bufLength = (fh.getMcuWidth() + 7) / 8; // bytes per sample, rounded up to whole bytes
        // The row stride is in bytes. For example, 100 samples at 12-bit precision take 2 bytes
        // each, giving 200 bytes.
        return new StridedCopier(data, offset, bufLength, bytesInRow * bufLength);
    }

	/// <summary>
	/// Create new scan encoder for Jpeg-LS
	/// </summary>
	/// <param name="writer">ScanBitWriter</param>
	/// <parameter name="frame">Frame header</parameter>
	/// <param name="traits">Traits for encoding</param>
	/// <returns>Scan encoder</returns>
    protected static JpegLsContextCoder createScanEncoder(ScanBitWriter writer, FrameHeader frame, FrameHeader2 traits) {
    	AbstractBlockCodec quantizer = AbstractPredictiveEncoder.createQuantizer(frame);
        BitWriter bitOutput = new BitWriter(writer);
        JpegLsContextCoder coder = new JpegLsContextCoder(quantizer, frame, bitOutput);
        // Traits must be applied after construction and before any row is written.
        coder.configure(traits);
        return coder;
    }
}
