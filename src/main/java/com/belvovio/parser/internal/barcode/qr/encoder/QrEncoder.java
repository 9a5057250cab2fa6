/*
 * Builds a QR or Micro QR bitmap from a message in three stages. SegmentFactory splits the message
 * into segments using the mode, encoding and ECC level. QrEncoder2 then picks symbol parameters
 * from those segments plus the type, version and error level. QrMatrixEncoder finalizes the bits
 * and lays out the module matrix. finalizeBits must run on the same params object before
 * buildMatrix reads it.
 */
package com.belvovio.parser.internal.barcode.qr.encoder;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.engine.codec.barcode.InvalidCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QREncodeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QREncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QRErrorLevel;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QRVersion;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QrStructuredAppendParameters;
import com.belvovio.parser.internal.engine.codec.barcode.internal.ms.System.Text.Encoding2;

public class QrEncoder {

    public static ByteBitmap2 encode(QREncodeType type, QREncodeMode mode, int eccLevel, QRVersion qrVersion, QRErrorLevel qrErrorLevel, QrStructuredAppendParameters parameters, Encoding2 encoding, String message){
        // eccLevel is passed here as an int, separately from the qrErrorLevel that QrEncoder2
        // receives below.
        SegmentList segments = SegmentFactory.create(mode, encoding, eccLevel, message);
        // the structured append segment goes in front of the data segments
        if (parameters != null && parameters.getTotalCount() > 1)
            segments.getSegments().add(0, new Segment(parameters));

        // The returned params hold everything the later steps use, including the isQr flag tested
        // next.
        QrMatrixEncoder.EncodeParams params = QrEncoder2.encode(segments, type, qrVersion, qrErrorLevel);

        // If QrEncoder2 settled on a symbol with isQr set although FORCE_MICRO_QR was requested,
        // encoding stops here, before any matrix work is done.
        if (params.isQr && QREncodeType.FORCE_MICRO_QR == type) {
            throw new InvalidCodeException("Impossible to encode current data to the MicroQR");
        }

        QrMatrixEncoder.finalizeBits(params);
        ByteBitmap2 w = QrMatrixEncoder.buildMatrix(params);
        return w;
    }
}
