/*
 * Holds the settings used to validate a certificate chain: two KeyPurposeIdList stores, a policy,
 * revocation flag and mode, a filter, verification flags and further settings. The constructor
 * runs resetDefaults, so a new instance never has null stores or policy. The int setters reject
 * out-of-range input with ArgumentException. The two copy...To methods copy the argument's state
 * into the held objects in place, so references already returned by getCertificateFilter and
 * getValidationSettings stay attached to this instance.
 */
package com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509;

import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.cryptography.KeyPurposeIdList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.DateFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.TimeSpan2;

public final class ChainValidationParameters {
    private KeyPurposeIdList trustStore;
    private KeyPurposeIdList extraStore;
    private ChainPolicy policy;
    private int revocationFlag;
    private int revocationMode;
    private TimeSpan2 certificateFilter = new TimeSpan2();
    private int verificationFlags;
    private DateFormatter validationSettings = new DateFormatter();

    public ChainValidationParameters() {
        resetDefaults();
    }

    public KeyPurposeIdList getTrustStore() {
        return this.trustStore;
    }

    public KeyPurposeIdList getExtraStore() {
        return this.extraStore;
    }

    public ChainPolicy getPolicy() {
        return this.policy;
    }

    public int getRevocationFlag() {
        return this.revocationFlag;
    }

    public void setRevocationFlag(int i) {
        // Only 0, 1 and 2 are accepted. For example, 3 or -1 throws with "RevocationFlag".
        if (i < 0 || i > 2) {
            throw new ArgumentException("RevocationFlag");
        }
        this.revocationFlag = i;
    }

    public int getRevocationMode() {
        return this.revocationMode;
    }

    public void setRevocationMode(int i) {
        // The range is the same as the flag setter's: 0 to 2 inclusive.
        if (i < 0 || i > 2) {
            throw new ArgumentException("RevocationMode");
        }
        this.revocationMode = i;
    }

    public TimeSpan2 getCertificateFilter() {
        return this.certificateFilter;
    }

    public void copyCertificateFilterTo(TimeSpan2 timeSpan2) {
        timeSpan2.copyTo(this.certificateFilter);
    }

    public int getVerificationFlags() {
        return this.verificationFlags;
    }

    public void setVerificationFlags(int i) {
        // only the low 12 flag bits are accepted
        if ((i | 4095) != 4095) {
            throw new ArgumentException("VerificationFlags");
        }
        this.verificationFlags = i;
    }

    public DateFormatter getValidationSettings() {
        return this.validationSettings;
    }

    public void copyValidationSettingsTo(DateFormatter dateFormatter) {
        dateFormatter.copyTo(this.validationSettings);
    }

    public void resetDefaults() {
        // resetDefaults replaces the stores and the policy with new instances, so any reference
        // obtained earlier no longer points at this object's current ones.
        this.trustStore = new KeyPurposeIdList();
        this.extraStore = new KeyPurposeIdList();
        this.policy = new ChainPolicy();
        // Both defaults fall inside the 0–2 range that the setters enforce.
        this.revocationFlag = 2;
        this.revocationMode = 1;
        // Unlike the stores, the filter and the settings are reset by copying defaults into the
        // existing objects.
        TimeSpan2.DEFAULT.copyTo(this.certificateFilter);
        this.verificationFlags = 0;
        DateFormatter.getDefault().copyTo(this.validationSettings);
    }
}
