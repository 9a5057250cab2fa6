/*
 * Holds ten fields read from a dated decode result and gives them value semantics through the
 * inherited empty flag. The package-private result constructor maps the result's fields onto these
 * ones. It then marks the instance empty again when the file ID is null or empty and both segment
 * numbers are negative. equals compares all ten fields, hashCode mixes all but the terminator
 * flag, and toString prints only the file ID and the two segment numbers. Apart from the
 * package-private terminator setter, every setter is private, so other code can change only the
 * terminator, and only from within this package.
 */
package com.belvovio.parser.internal.c.a.b.barcoderecognition;

import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.DatedBarcodeResult;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Date;
import java.util.Objects;

public final class Pdf417ExtendedParameters extends BaseExtendedParameters {
    private String macroPdf417FileName;
    private int macroPdf417FileSize;
    private String macroPdf417Sender;
    private String macroPdf417Addressee;
    /**
     * The default time stamp comes from converting a freshly built DateTime2; it is replaced
     * whenever a dated result is supplied.
     */
    private Date macroPdf417TimeStamp = DateTime2.toDate(new DateTime2());
    private boolean macroPdf417Terminator;
    private int macroPdf417Checksum;
    /**
     * These defaults (empty ID, segment -1, count -1) already meet the emptiness test in the
     * result constructor.
     */
    private String macroPdf417FileID = StringUtils.EMPTY;
    private int macroPdf417SegmentID = -1;
    private int macroPdf417SegmentsCount = -1;

    public String getMacroPdf417FileID() {
        return this.macroPdf417FileID;
    }

    public int getMacroPdf417SegmentID() {
        return this.macroPdf417SegmentID;
    }

    public int getMacroPdf417SegmentsCount() {
        return this.macroPdf417SegmentsCount;
    }

    public String getMacroPdf417FileName() {
        return this.macroPdf417FileName;
    }

    private void setMacroPdf417FileName(String value) {
        this.macroPdf417FileName = value;
    }

    public int getMacroPdf417FileSize() {
        return this.macroPdf417FileSize;
    }

    private void setMacroPdf417FileSize(int value) {
        this.macroPdf417FileSize = value;
    }

    public String getMacroPdf417Sender() {
        return this.macroPdf417Sender;
    }

    private void setMacroPdf417Sender(String value) {
        this.macroPdf417Sender = value;
    }

    public String getMacroPdf417Addressee() {
        return this.macroPdf417Addressee;
    }

    private void setMacroPdf417Addressee(String value) {
        this.macroPdf417Addressee = value;
    }

    public Date getMacroPdf417TimeStamp() {
        return this.macroPdf417TimeStamp;
    }

    private void setMacroPdf417TimeStamp(Date value) {
        this.macroPdf417TimeStamp = value;
    }

    public int getMacroPdf417Checksum() {
        return this.macroPdf417Checksum;
    }

    public boolean getMacroPdf417Terminator() {
        return this.macroPdf417Terminator;
    }

    void setMacroPdf417Terminator(boolean value) {
        this.macroPdf417Terminator = value;
    }

    private void setMacroPdf417Checksum(int value) {
        this.macroPdf417Checksum = value;
    }

    @Override
    public boolean equals(Object value) {
        if (!(value instanceof Pdf417ExtendedParameters)) {
            return false;
        }
        Pdf417ExtendedParameters typedValue = (Pdf417ExtendedParameters) value;
        if (super.empty != typedValue.empty) {
            return false;
        }
        if (super.empty) {
            return true;
        }
        // The time stamp is the only reference field compared with the null-tolerant
        // Objects.equals; the terminator is compared last.
        return this.macroPdf417FileID.equals(typedValue.macroPdf417FileID) && this.macroPdf417SegmentID == typedValue.macroPdf417SegmentID && this.macroPdf417SegmentsCount == typedValue.macroPdf417SegmentsCount && getMacroPdf417FileName().equals(typedValue.getMacroPdf417FileName()) && getMacroPdf417FileSize() == typedValue.getMacroPdf417FileSize() && getMacroPdf417Sender().equals(typedValue.getMacroPdf417Sender()) && getMacroPdf417Addressee().equals(typedValue.getMacroPdf417Addressee()) && Objects.equals(getMacroPdf417TimeStamp(), typedValue.getMacroPdf417TimeStamp()) && getMacroPdf417Checksum() == typedValue.getMacroPdf417Checksum() && getMacroPdf417Terminator() == typedValue.getMacroPdf417Terminator();
    }

    @Override
    public int hashCode() {
        if (super.empty) {
            return 71;
        }
        // Leaving the terminator out of the hash stays consistent with equals, since equal
        // instances still hash alike. 0x47 is 71, the same value an empty instance returns.
        return 0x47 ^ this.macroPdf417FileID.hashCode() ^ IntFormatter.getHashCode(this.macroPdf417SegmentID) ^ IntFormatter.getHashCode(this.macroPdf417SegmentsCount) ^ getMacroPdf417FileName().hashCode() ^ IntFormatter.getHashCode(getMacroPdf417FileSize()) ^ getMacroPdf417Sender().hashCode() ^ getMacroPdf417Addressee().hashCode() ^ Objects.hashCode(getMacroPdf417TimeStamp()) ^ IntFormatter.getHashCode(getMacroPdf417Checksum());
    }

    @Override
    public String toString() {
        if (super.empty) {
            return StringUtils.EMPTY;
        }
        // The segment numbers are boxed through TypeUtils.boxInt. For example, ID "f1", segment 0
        // and count 3 print FileId ="f1", SegmentId = 0, SegmentCount = 3.
        return StringUtils.format("FileId =\"{0}\", SegmentId = {1}, SegmentCount = {2}", new Object[]{this.macroPdf417FileID, TypeUtils.boxInt(this.macroPdf417SegmentID), TypeUtils.boxInt(this.macroPdf417SegmentsCount)});
    }

    Pdf417ExtendedParameters(BarcodeResult aResult) {
        if (TypeUtils.isInstanceOf(aResult, DatedBarcodeResult.class)) {
            super.empty = false;
            DatedBarcodeResult barcodeResult = (DatedBarcodeResult) aResult;
            // Mapping: prefix to file ID, version to segment ID, sequence to segment count, suffix
            // to file name, checkDigitIndex to file size, formatName to sender, checksum to
            // addressee, errorCode to checksum and isValid to terminator.
            this.macroPdf417FileID = barcodeResult.prefix;
            this.macroPdf417SegmentID = barcodeResult.version;
            this.macroPdf417SegmentsCount = barcodeResult.sequence;
            setMacroPdf417FileName(barcodeResult.suffix);
            setMacroPdf417FileSize(barcodeResult.checkDigitIndex);
            setMacroPdf417Sender(barcodeResult.formatName);
            setMacroPdf417Addressee(barcodeResult.checksum);
            setMacroPdf417TimeStamp(barcodeResult.timestamp);
            setMacroPdf417Checksum(barcodeResult.errorCode);
            setMacroPdf417Terminator(barcodeResult.isValid);
            // All three conditions must hold; for example, an empty prefix with version -1 but
            // sequence 3 stays non-empty.
            if (StringUtils.isNullOrEmpty(this.macroPdf417FileID) && this.macroPdf417SegmentID < 0 && this.macroPdf417SegmentsCount < 0) {
                super.empty = true;
            }
        }
    }

    Pdf417ExtendedParameters(Pdf417ExtendedParameters aParameters) {
        super(aParameters);
        this.macroPdf417FileID = aParameters.macroPdf417FileID;
        this.macroPdf417SegmentID = aParameters.macroPdf417SegmentID;
        this.macroPdf417SegmentsCount = aParameters.macroPdf417SegmentsCount;
        setMacroPdf417FileName(aParameters.getMacroPdf417FileName());
        setMacroPdf417FileSize(aParameters.getMacroPdf417FileSize());
        setMacroPdf417Sender(aParameters.getMacroPdf417Sender());
        setMacroPdf417Addressee(aParameters.getMacroPdf417Addressee());
        // The Date reference is assigned, not copied, so the source and the copy share one Date
        // object.
        setMacroPdf417TimeStamp(aParameters.getMacroPdf417TimeStamp());
        setMacroPdf417Checksum(aParameters.getMacroPdf417Checksum());
        setMacroPdf417Terminator(aParameters.getMacroPdf417Terminator());
    }
}
