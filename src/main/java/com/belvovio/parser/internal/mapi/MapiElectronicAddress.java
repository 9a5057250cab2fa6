/*
 * Holds one address record (display name, address type, email address, fax number and original
 * display name) as mutable strings. The constructors and the static factory fill subsets of these
 * fields by direct assignment, so they skip the checks in setEmailAddress. Only setEmailAddress
 * validates, and it picks its check from the current addressType, so the type should be set before
 * the email. isEmpty reports a record as blank when every field is null or whitespace.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;

public final class MapiElectronicAddress {
    private String displayName;
    private String addressType;
    private String emailAddress;
    private String faxNumber;
    private String originalDisplayName;

    public MapiElectronicAddress() {
    }

    /**
     * Assigns fields directly, so emailAddress is not checked here; faxNumber and
     * originalDisplayName stay null.
     */
    public MapiElectronicAddress(String displayName, String addressType, String emailAddress) {
        this.displayName = displayName;
        this.emailAddress = emailAddress;
        this.addressType = addressType;
    }

    /**
     * Delegates with an empty faxNumber, so the two-argument constructor's non-empty email check
     * applies; display name and address type stay null.
     */
    public MapiElectronicAddress(String emailAddress) {
        this("", emailAddress);
    }

    public MapiElectronicAddress(String faxNumber, String emailAddress) {
        // Rejects a null or empty email before any field is assigned.
        if (StringHelper.isNullOrEmpty(emailAddress)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
        this.faxNumber = faxNumber;
        this.emailAddress = emailAddress;
    }

    /**
     * Returns null for null or empty input instead of letting the one-argument constructor throw
     * ArgumentException.
     */
    public static MapiElectronicAddress to_MapiElectronicAddress(String emailAddress) {
        return StringHelper.isNullOrEmpty(emailAddress)
                ? null
                : new MapiElectronicAddress(emailAddress);
    }

    public final boolean isEmpty() {
        if (originalDisplayName == null) {
            String empty = StringHelper.EMPTY;
        }
        // Each field is coalesced to empty and trimmed before comparison, so null, "" and "   "
        // all count as empty; a single non-blank field makes the result false.
        return StringHelper.equals(StringHelper.trim(TypeHelper.coalesce(getDisplayName(), StringHelper.EMPTY)), StringHelper.EMPTY)
                && StringHelper.equals(StringHelper.trim(TypeHelper.coalesce(getAddressType(), StringHelper.EMPTY)), StringHelper.EMPTY)
                && StringHelper.equals(StringHelper.trim(TypeHelper.coalesce(getEmailAddress(), StringHelper.EMPTY)), StringHelper.EMPTY)
                && StringHelper.equals(StringHelper.trim(TypeHelper.coalesce(getFaxNumber(), StringHelper.EMPTY)), StringHelper.EMPTY)
                && StringHelper.equals(StringHelper.trim(TypeHelper.coalesce(getOriginalDisplayName(), StringHelper.EMPTY)), StringHelper.EMPTY);
    }

    /// <summary>
    /// Represents display name.
    /// </summary>
    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String value) {
        displayName = value;
    }

    /// <summary>
    /// Represents original display name.
    /// </summary>
    public final String getOriginalDisplayName() {
        return originalDisplayName;
    }

    public final void setOriginalDisplayName(String value) {
        originalDisplayName = value;
    }

    /// <summary>
    /// Represents address type.
    /// </summary>
    public final String getAddressType() {
        return addressType;
    }

    public final void setAddressType(String value) {
        addressType = value;
    }

    /// <summary>
    /// Represents email address.
    /// </summary>
    public final String getEmailAddress() {
        return emailAddress;
    }

    public final void setEmailAddress(String value) {
        // Null or empty values skip every check and are stored as given, which also clears the
        // address.
        if (!StringHelper.isNullOrEmpty(value)) {
            // The check depends on addressType at call time and is compared ignoring case;
            // changing addressType later does not recheck the stored value.
            if (StringHelper.compare(this.addressType, StringDecoder.decode(new byte[]{}), true) == 0) {
                // spaces and dots are ignored for the check only; the value is stored unchanged
                if (!StringSplitter.matches(StringHelper.replace(StringHelper.replace(value, " ", StringHelper.EMPTY), ".", StringHelper.EMPTY),
                        StringDecoder.decode(new byte[]{}))) {
                    throw new ArgumentException(StringDecoder.decode(new byte[]{}));
                }
            } else if (StringHelper.compare(this.addressType, StringDecoder.decode(new byte[]{}), true) == 0) {
                if (!EmailValidator.isValid(value)) {
                    throw new ArgumentException(StringDecoder.decode(new byte[]{}));
                }
            } else if (StringHelper.compare(this.addressType, "", true) == 0) {
                if (!StringSplitter.matches(value, StringDecoder.decode(new byte[]{}))) {
                    throw new ArgumentException(StringDecoder.decode(new byte[]{}));
                }
            } else {
                // Types matching none of the earlier branches fall back to the email validator.
                if (!EmailValidator.isValid(value)) {
                    throw new ArgumentException(StringDecoder.decode(new byte[]{}));
                }
            }
        }
        // Reached only when validation passed or was skipped; a thrown ArgumentException leaves
        // the previous emailAddress in place.
        emailAddress = value;
    }

    /// <summary>
    /// Represents fax number.
    /// </summary>
    public final String getFaxNumber() {
        return faxNumber;
    }

    public final void setFaxNumber(String value) {
        faxNumber = value;
    }
}
