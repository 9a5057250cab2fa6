/*
 * Holds a certificate loaded from bytes or from a file with a password, together with a validity
 * flag, a signing time and comment text. The public constructors load the certificate at once,
 * while the package-private one leaves it unset so that setCertificateHandle can supply it later.
 * Validity and sign time are read through public methods but written only through package-level
 * ones.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;

import java.util.Date;

public class DigitalSignature implements com.belvovio.parser.internal.drawing5.IDigitalSignature
{
    private com.belvovio.parser.internal.c.a.s.internal.x509.CertificateLoader certificateHandle;
    private String comments;
    /**
     * Starts as an empty Nullable2, so a signature whose validity was never set reads as not
     * valid.
     */
    private com.belvovio.parser.internal.drawing5.ms.System.Nullable2<Boolean> validFlag;
    private com.belvovio.parser.internal.drawing5.ms.System.DateTime2 signTimeHolder = new com.belvovio.parser.internal.drawing5.ms.System.DateTime2();

    public DigitalSignature(byte[] certData, String password)
    {
        validFlag = new com.belvovio.parser.internal.drawing5.ms.System.Nullable2();
        certificateHandle = new com.belvovio.parser.internal.c.a.s.internal.x509.CertificateLoader(certData, password);
    }

    public DigitalSignature(String filePath, String password)
    {
        validFlag = new com.belvovio.parser.internal.drawing5.ms.System.Nullable2();
        certificateHandle = new com.belvovio.parser.internal.c.a.s.internal.x509.CertificateLoader(filePath, password);
    }

    DigitalSignature()
    {
        validFlag = new com.belvovio.parser.internal.drawing5.ms.System.Nullable2();
    }

    /**
     Returns the certificate data.
     @return The certificate bytes.
    */
    public final byte[] getCertificate()
    {
        // Needs a certificate handle; after the package-private constructor, setCertificateHandle
        // must have run first.
        return this.certificateHandle.getCertificateBytes();
    }

    /**
     Returns {@link com.belvovio.parser.internal.c.a.s.internal.x509.CertificateLoader} instance which
     includes signature certificate.
     @return An instance of {@link com.belvovio.parser.internal.c.a.s.internal.x509.CertificateLoader}.
    */
    final com.belvovio.parser.internal.c.a.s.internal.x509.CertificateLoader getCertificateHandle()
    {
        return this.certificateHandle;
    }

    final void setCertificateHandle(com.belvovio.parser.internal.c.a.s.internal.x509.CertificateLoader value)
    {
        // Write-once: any second assignment throws, even when it passes the same handle again.
        if (this.certificateHandle == null)
        {
            this.certificateHandle = value;
        }
        else
        {
            throw new InvalidOperationException("Certificate is already set.");
        }
    }

    /**
     Determines whether a {@link IDigitalSignature} element is valid.
     @return The value that determines whether a signature is valid or invalid.
    */
    public final boolean isValid()
    {
        // Compares against a Nullable2 holding true, so both an unset flag and a false flag give
        // false.
        return com.belvovio.parser.internal.drawing5.ms.System.Nullable2.areEqual(this.validFlag, new com.belvovio.parser.internal.drawing5.ms.System.Nullable2(true));
    }

    final void setValid(boolean value)
    {
        this.validFlag = new com.belvovio.parser.internal.drawing5.ms.System.Nullable2(value);
    }

    /**
     Gets the time when the signature was applied.
     @return The time when the signature was applied.
    */
    public final Date getSignTime()
    {
        // Converts the internal DateTime2 holder to a java.util.Date on every call.
        return com.belvovio.parser.internal.drawing5.ms.System.DateTime2.toDate(this.getSignTimeHolder());
    }

    com.belvovio.parser.internal.drawing5.ms.System.DateTime2 getSignTimeHolder()
    {
        return this.signTimeHolder;
    }

    final void copySignTimeTo(com.belvovio.parser.internal.drawing5.ms.System.DateTime2 signTime)
    {
        // Writes into the holder that the caller passes, instead of returning the field as
        // getSignTimeHolder does.
        signTime.assignFrom(this.signTimeHolder);
    }

    /**
     Signature comments.
    */
    public final String getComments()
    {
        String tempVar = this.comments;
        // A null comment reads back as an empty string, so callers need no null check, though
        // setComments still stores null as given.
        return (tempVar != null) ? tempVar : "";
    }

    public final void setComments(String value)
    {
        this.comments = value;
    }
}
