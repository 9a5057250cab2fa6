package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QREncodeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QREncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QRErrorLevel;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QRVersion;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QrStructuredAppendParameters;
import com.belvovio.parser.internal.barcode.options.QrEncodeOptions;
import com.belvovio.parser.internal.barcode.qr.encoder.QrEncoder;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.ms.System.Text.Encoding2;

public class QrCodeSymbology extends SymbologyBase {

    /// <summary>
    /// Defines the error correction capability of a QR (Quick Response) code, allowing the code to be restored in the event of damage
    /// </summary>
	private QRErrorLevel errorLevel = QRErrorLevel.LEVEL_L;

    /// <summary>
    /// Defines a data encoding type that need to be used in encoding process. If we set AUTO - the encoder automatically analyses the input data and calculates the most 
    /// efficient way to encode the data. In some cases it is possible to set mode explicitly to encode the data more efficiently.
    /// </summary>
	protected QREncodeMode encodeMode = QREncodeMode.AUTO;

    /// <summary>
    /// Defines power of qr-code
    /// </summary>
	private QREncodeType qrType = QREncodeType.FORCE_QR;

    /// <summary>
    /// Configures maximum length of data (number decodable characters)
    /// </summary>
	private int dataCapacity = 26;

    /// <summary>
    /// Configures version symbol (“version” of a QR Code symbol is its "size")
    /// </summary>
	private QRVersion version = QRVersion.AUTO;

    /// <summary>
    /// Parameters for append structure into QrCode
    /// </summary>
	private QrStructuredAppendParameters structuredAppend;

    /// <summary>
    /// Specify encoding of transfered string
    /// </summary>
	private Encoding2 encoding;

    /// <summary>
    /// Initializes a new instance of the QrCode
    /// </summary>
    /// <param name="settings">Setting for current barcode</param>
    public QrCodeSymbology(QrEncodeOptions settings)
    {
    	super(settings);
        this.errorLevel = settings.getErrorLevel();
        this.encodeMode = settings.getEncodeMode();
        this.qrType = settings.getQrEncodeType();
        this.dataCapacity = settings.getDataCapacity();
        this.version = settings.getVersion();
        this.structuredAppend = settings.getStructuredAppend();
        this.encoding = settings.getEncoding();
    }
    
    @Override
	public String encode(String text) {

		this.setText(text);

		BitStringBuilder sb = new BitStringBuilder();
		// The settings fields are copied in the constructor, so options changed later do not
		// affect this instance.
		ByteBitmap2 qrData = QrEncoder.encode(this.qrType, this.encodeMode, this.dataCapacity, this.version, this.errorLevel, this.structuredAppend, this.encoding, text);

		// One text row is written per bitmap row, each ended by '\n'. Zero pixels become '0' and
		// every other value becomes '1'.
		for (int y = 0; y < qrData.height; y++) {
			// Columns are also bounded by height, which assumes the bitmap is square.
			for (int x = 0; x < qrData.height; x++) {
				if (0 == TypeUtils.unbox(qrData.getPixel(x, y), 6)) {
					sb.appendChar('0');
				} else {
					sb.appendChar('1');
				}
			}
			sb.appendChar('\n');
		}

		return sb.toString();
	}

}
