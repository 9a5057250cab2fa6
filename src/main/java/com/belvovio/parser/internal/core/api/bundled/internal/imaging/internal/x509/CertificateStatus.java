/*
 * Pairs an integer chain-status code with a display name and supports copying, cloning and value
 * equality. The int constructor derives the name through nameOf, but setValue leaves the name
 * unchanged, so the two fields can drift apart. Every copy path (copy, clone, Clone, CloneTo) ends
 * in copyTo, which copies both fields. equals and hashCode both use value and name, so two objects
 * with the same value but different names compare unequal.
 */
package com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509;

import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.core.api.bundled.internal.lang.EnumNames;

public class CertificateStatus extends CloneableBase {
    private int value;
    private String name;

    public CertificateStatus() {
    }

    public CertificateStatus(int i) {
        this.value = i;
        this.name = nameOf(i);
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int i) {
        this.value = i;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String str) {
        this.name = str;
    }

    // single known status flags get their registered name, anything else the default
    public static String nameOf(int i) {
        // Only the 22 single-bit values declared in X509ChainStatusFlags pass this test. For
        // example, 4 gets the name registered for Revoked. 0 (NoError) fails the test, and so does
        // a combination such as 3 (1 | 2). Both of those fall through to StringUtils.DEFAULT_NAME.
        if (i == 1 || i == 2 || i == 4 || i == 8 || i == 16 || i == 32 || i == 64 || i == 128 || i == 256 || i == 512 || i == 1024 || i == 2048 || i == 4096 || i == 8192 || i == 16384 || i == 32768 || i == 65536 || i == 131072 || i == 262144 || i == 524288 || i == 16777216 || i == 33554432) {
            return StringUtils.format(EnumNames.getName(X509ChainStatusFlags.class, i), new Object[0]);
        }
        return StringUtils.DEFAULT_NAME;
    }

    public void copyTo(CertificateStatus certificateStatus) {
        // This writes straight into the target's fields, so the target's earlier value and name
        // are overwritten and not merged.
        certificateStatus.value = this.value;
        certificateStatus.name = this.name;
    }

    public CertificateStatus copy() {
        CertificateStatus certificateStatus = new CertificateStatus();
        copyTo(certificateStatus);
        return certificateStatus;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(CertificateStatus certificateStatus) {
        // Both the code and the name must match.
        return certificateStatus.value == this.value && ObjectUtils.areEqual(certificateStatus.name, this.name);
    }

    @Override
    public boolean equals(Object obj) {
        // When assertions are enabled, a null argument fails here before the reference check below
        // can return false.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof CertificateStatus)) {
            return false;
        }
        return isEqualTo((CertificateStatus) obj);
    }

    public static boolean areEqual(CertificateStatus certificateStatus, CertificateStatus certificateStatus2) {
        // This calls equals on the first argument, so the first argument must not be null.
        return certificateStatus.equals(certificateStatus2);
    }

    @Override
    public int hashCode() {
        // The hash is value * 31 plus the name's hash, or plus 0 when the name is null. For
        // example, value 4 with a null name gives 124.
        int i = this.value * 31;
        String str = this.name;
        return i + (str != null ? str.hashCode() : 0);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // The cast throws ClassCastException if the target is not a CertificateStatus.
        copyTo((CertificateStatus) obj);
    }
}
