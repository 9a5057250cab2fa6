/*
 * Holds QR settings: error level, encode mode, a QR encode type, a mask pattern, a version, a text
 * encoding and structured-append parameters, on top of the inherited base settings. Callers either
 * use the empty constructor and the setters or pass all values to the eleven-argument constructor,
 * which converts a Java Charset into the Encoding type. No constructor presets any QR-specific
 * field, so an unset enum stays null and maskPattern stays 0.
 */
package com.belvovio.parser.internal.barcode.options;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QREncodeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QREncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QRErrorLevel;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QRVersion;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QrStructuredAppendParameters;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.Encoding;

import java.nio.charset.Charset;

public class QrEncodeOptions extends BaseEncodeOptions {

    private QRErrorLevel errorLevel;
    private QREncodeMode encodeMode;
    /**
     * Holds the QR-specific QREncodeType, which is separate from the inherited encodeType of type
     * BaseEncodeType; the constructor's encodeType1 parameter fills this field.
     */
    private QREncodeType encodeType2;
    /**
     * A plain int with no range check; it stays 0 when the empty constructor is used.
     */
    private int maskPattern;
    private QRVersion version;
    private Encoding encoding;
    private QrStructuredAppendParameters structuredAppend;

    public QrEncodeOptions() {
    }

    /**
     * Argument order differs from the base constructor: charset is fourth and checksum fifth, so a
     * call such as (type, true, false, UTF_8, checksum, 2, mode, qrType, level, version, null)
     * gives maskPattern 2 and a null structuredAppend. autoSize is not a parameter and stays
     * false.
     */
    public QrEncodeOptions(BaseEncodeType encodeType, boolean humanReadable, boolean textIncluded, Charset charset,
                           EnableChecksum checksum, int maskPattern, QREncodeMode encodeMode, QREncodeType encodeType1,
                           QRErrorLevel errorLevel, QRVersion version, QrStructuredAppendParameters structuredAppend) {
        setEncodeType(encodeType);
        setHumanReadable(humanReadable);
        setTextIncluded(textIncluded);
        // Converts the Charset with Encoding.fromJava before storing it, so getEncoding returns
        // the converted Encoding object, not the Charset that was passed in.
        setEncoding(Encoding.fromJava(charset));
        setChecksum(checksum);
        setMaskPattern(maskPattern);
        setEncodeMode(encodeMode);
        setEncodeType2(encodeType1);
        setErrorLevel(errorLevel);
        setVersion(version);
        // Assigned directly rather than through setStructuredAppend; the effect is the same
        // because that setter only stores the value.
        this.structuredAppend = structuredAppend;
    }

    public QRErrorLevel getErrorLevel() {
        return errorLevel;
    }

    public void setErrorLevel(QRErrorLevel errorLevel) {
        this.errorLevel = errorLevel;
    }

    public QREncodeMode getEncodeMode() {
        return encodeMode;
    }

    public void setEncodeMode(QREncodeMode encodeMode) {
        this.encodeMode = encodeMode;
    }

    public QREncodeType getEncodeType2() {
        return encodeType2;
    }

    public void setEncodeType2(QREncodeType encodeType2) {
        this.encodeType2 = encodeType2;
    }

    public int getMaskPattern() {
        return maskPattern;
    }

    public void setMaskPattern(int maskPattern) {
        this.maskPattern = maskPattern;
    }

    public QRVersion getVersion() {
        return version;
    }

    public void setVersion(QRVersion version) {
        this.version = version;
    }

    public Encoding getEncoding() {
        return encoding;
    }

    public void setEncoding(Encoding encoding) {
        this.encoding = encoding;
    }

    public QrStructuredAppendParameters getStructuredAppend() {
        return structuredAppend;
    }

    public void setStructuredAppend(QrStructuredAppendParameters structuredAppend) {
        this.structuredAppend = structuredAppend;
    }
}
