package com.belvovio.parser.internal.barcode.qr.encoder;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QrStructuredAppendParameters;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.System.Text.Encoding2;

import java.util.List;

/// Single segment for text input.
class Segment {
    private SegmentType type = SegmentType.Data;

    public SegmentType getType() {
        return type;
    }

    private void setType(SegmentType type) {
        this.type = type;
    }

    private QrStructuredAppendParameters structuredAppend;

    public QrStructuredAppendParameters getStructuredAppend() {
        return structuredAppend;
    }

    private void setStructuredAppend(QrStructuredAppendParameters value) {
        structuredAppend = value;
    }

    private EncodeMode charType = EncodeMode.None;

    public EncodeMode getCharType() {
        return charType;
    }

    public void setCharType(EncodeMode value) {
        charType = value;
    }

    private int eci;

    public int getEci() {
        return eci;
    }

    private void setEci(int eci) {
        this.eci = eci;
    }

    private Encoding2 encoding;

    public Encoding2 getEncoding() {
        return encoding;
    }

    private void setEncoding(Encoding2 encoding) {
        this.encoding = encoding;
    }

    /// Text value of segment.
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /// Calculated bytes of segment.
    public List<Byte> getBytes() {
        // Special segments carry no encoder or data, so calling this on them throws.
        if ((encoder == null) || (StringUtils.isNullOrEmpty(data))) {
            throw new IllegalArgumentException("QR encoding error! Data segment is incorrect.");
        }

        return encoder.encode(data);
    }

    public boolean isSameEncoder(Segment target) {
        // Encoders are compared by class alone, so two ExplicitEncodingEncoder objects count as
        // the same even with different encodings.
        return encoder.getClass().equals(target.encoder.getClass());
    }

    public Segment concat(Segment s1) {

        // The merged char type is the larger of the two mode values, which relies on the numeric
        // order of EncodeMode values.
        EncodeMode charType = EncodeMode.fromValue(Math.max(this.getCharType().getValue(), s1.getCharType().getValue()));

        String data = this.data + s1.data;

        return new Segment(SegmentType.Data, data, encoder, charType);
    }

    public SegmentEncoder encoder;

    /// Initializes a new instance of the Segment class.
    /// @param type">The type of segment.
    /// @param data">Data string.
    /// @param encoder">The encoder to encode data.
    public Segment(SegmentType type, String data, SegmentEncoder encoder) {
        this(type, data, encoder, EncodeMode.None);
    }

    /// Initializes a new instance of the Segment class.
    /// @param type">The type of segment.
    /// @param data">Data string.
    /// @param encoder">The encoder to encode data.
    /// @param charType">Type of the char.
    public Segment(SegmentType type, String data, SegmentEncoder encoder,
                   EncodeMode charType) {
        // Only Data, EciData and FNC1_SecondPos may carry text, and every other type must pass
        // null.
        if ((type != SegmentType.Data) && (type != SegmentType.EciData)
                && (type != SegmentType.FNC1_SecondPos) && (data != null)) {
            throw new IllegalArgumentException("QR encoding error! Special items can't have nested data.");
        }

        // Data and EciData need non-empty text, which is why the splitters drop zero-length
        // pieces.
        if (((type == SegmentType.Data) || (type == SegmentType.EciData)) && ((data == null) || (data.length() == 0))) {
            throw new IllegalArgumentException("QR encoding error! Data segment can't be empty.");
        }

        setCharType(charType);
        this.type = type;
        this.data = data;
        this.encoder = encoder;
    }

    /// Initializes a new instance of the Segment class.
    /// @param type">The type of segment.
    public Segment(SegmentType type) {
        this.type = type;
    }

    /// Initializes a new instance of the Segment class for structured append info.
    /// @param structureData">The structured data.
    public Segment(QrStructuredAppendParameters structureData) {
        type = SegmentType.StructuredAppendHeader;
        this.structuredAppend = structureData;
    }

    /// Initializes a new instance of the Segment class for eci number.
    /// @param eciNumber">The eci number.
    public Segment(int eciNumber) {
        type = SegmentType.EciHeader;
        this.eci = eciNumber;
    }
    /// Initializes a new instance of the Segment class for utf BOM identifier.
    /// @param enc">The enc.
    public Segment(Encoding2 enc) {
        type = SegmentType.UtfWithBomHeader;
        this.encoding = enc;
    }

    /// Initializes a new instance of the Segment class. This is a copy constructor.
    /// @param source">The source.
    public Segment(Segment source) {
        type = source.type;
        eci = source.eci;
        encoding = source.encoding;
        charType = source.getCharType();
        data = source.data;
        encoder = source.encoder;
        structuredAppend = source.getStructuredAppend();
    }
}
