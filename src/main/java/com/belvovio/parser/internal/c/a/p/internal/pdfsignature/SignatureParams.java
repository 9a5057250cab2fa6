package com.belvovio.parser.internal.c.a.p.internal.pdfsignature;

import com.belvovio.parser.internal.c.a.p.internal.certificates.Certificate;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime;

/**
 * Parameters used when signing a PDF document.
 */
public class SignatureParams {

    private Certificate certificate;
    private String name;
    private String location;
    private DateTime date = DateTime.MIN_VALUE.copy();
    private int hashAlgorithm;

    /**
     * Creates the parameters.
     *
     * @param certificate   The certificate used to sign the document.
     * @param name          The signature name.
     * @param location      The location of the signing.
     * @param date          The time of signing.
     * @param hashAlgorithm The hash algorithm used with the signature.
     */
    public SignatureParams(Certificate certificate, String name, String location, DateTime date, int hashAlgorithm) {
        setCertificate(certificate);
        setName(name);
        setLocation(location);
        // date must not be null, because copy() is called on it before setDate.
        setDate(date.copy());
        setHashAlgorithm(hashAlgorithm);
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(Certificate value) {
        certificate = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String value) {
        location = value;
    }

    /**
     * Returns the stored instance itself, so changes made through it change these parameters.
     */
    public DateTime getDate() {
        return date;
    }

    /**
     * Keeps its own DateTime instance and moves the value in with copyTo. The argument's reference
     * is not stored.
     */
    public void setDate(DateTime value) {
        value.copyTo(date);
    }

    public int getHashAlgorithm() {
        return hashAlgorithm;
    }

    public void setHashAlgorithm(int value) {
        hashAlgorithm = value;
    }
}
