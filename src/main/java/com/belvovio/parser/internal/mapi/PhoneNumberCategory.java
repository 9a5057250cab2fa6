/*
 * Provides shared phone-number category instances, each built once from a decoded value string,
 * and lets callers create custom categories with a free-text description. Each instance computes
 * its display text in the constructor and takes its hash from that text. toString, hashCode and
 * both equals overloads all depend on that one string, so two categories are equal when their
 * display texts match. op_Equality and op_Inequality handle nulls before calling equals, so
 * callers can compare category references that may be null.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

public class PhoneNumberCategory {
    /**
     * Marks a category as custom; it is the only value whose display text can include a
     * description.
     */
    public static final String CUSTOM_VALUE = StringDecoder.decode(new byte[0]);

    public static final String HOME_VALUE = StringDecoder.decode(new byte[0]);

    public static final String WORK_VALUE = StringDecoder.decode(new byte[0]);

    public static final String OFFICE_VALUE = StringDecoder.decode(new byte[0]);

    public static final String MOBILE_VALUE = StringDecoder.decode(new byte[0]);

    public static final String FAX_VALUE = StringDecoder.decode(new byte[0]);

    public static final String HOME_FAX_VALUE = StringDecoder.decode(new byte[0]);

    public static final String WORK_FAX_VALUE = StringDecoder.decode(new byte[0]);

    public static final String PAGER_VALUE = StringDecoder.decode(new byte[0]);

    public static final String CAR_VALUE = StringDecoder.decode(new byte[0]);

    public static final String ISDN_VALUE = StringDecoder.decode(new byte[0]);

    public static final String TELEX_VALUE = StringDecoder.decode(new byte[0]);

    public static final String CALLBACK_VALUE = StringDecoder.decode(new byte[0]);

    public static final String RADIO_VALUE = StringDecoder.decode(new byte[0]);

    public static final String COMPANY_VALUE = StringDecoder.decode(new byte[0]);

    public static final String TTY_TDD_VALUE = StringDecoder.decode(new byte[0]);

    public static final String ASSISTANT_VALUE = StringDecoder.decode(new byte[0]);

    public static final String PRIMARY_VALUE = StringDecoder.decode(new byte[0]);

    /**
     * Static fields initialize in textual order, so these shared instances must stay below the
     * value constants: the constructor reads CUSTOM_VALUE, and if these came first it would still
     * be null and the constructor would throw a NullPointerException.
     */
    private static final PhoneNumberCategory customCategory = new PhoneNumberCategory(CUSTOM_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory homeCategory = new PhoneNumberCategory(HOME_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory workCategory = new PhoneNumberCategory(WORK_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory officeCategory = new PhoneNumberCategory(OFFICE_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory mobileCategory = new PhoneNumberCategory(MOBILE_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory faxCategory = new PhoneNumberCategory(FAX_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory workFaxCategory = new PhoneNumberCategory(WORK_FAX_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory homeFaxCategory = new PhoneNumberCategory(HOME_FAX_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory pagerCategory = new PhoneNumberCategory(PAGER_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory carCategory = new PhoneNumberCategory(CAR_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory isdnCategory = new PhoneNumberCategory(ISDN_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory telexCategory = new PhoneNumberCategory(TELEX_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory callbackCategory = new PhoneNumberCategory(CALLBACK_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory radioCategory = new PhoneNumberCategory(RADIO_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory companyCategory = new PhoneNumberCategory(COMPANY_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory ttyTddCategory = new PhoneNumberCategory(TTY_TDD_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory assistantCategory = new PhoneNumberCategory(ASSISTANT_VALUE, StringHelper.EMPTY);
    private static final PhoneNumberCategory primaryCategory = new PhoneNumberCategory(PRIMARY_VALUE, StringHelper.EMPTY);

    /**
     * Each getter returns one shared instance created when the class initializes, never a new
     * object.
     */
    public static PhoneNumberCategory getCustom() {
        return customCategory;
    }

    public static PhoneNumberCategory getHome() {
        return homeCategory;
    }

    public static PhoneNumberCategory getWork() {
        return workCategory;
    }

    public static PhoneNumberCategory getOffice() {
        return officeCategory;
    }

    public static PhoneNumberCategory getMobile() {
        return mobileCategory;
    }

    public static PhoneNumberCategory getFax() {
        return faxCategory;
    }

    public static PhoneNumberCategory getHomeFax() {
        return homeFaxCategory;
    }

    public static PhoneNumberCategory getWorkFax() {
        return workFaxCategory;
    }

    public static PhoneNumberCategory getPager() {
        return pagerCategory;
    }

    public static PhoneNumberCategory getCar() {
        return carCategory;
    }

    public static PhoneNumberCategory getIsdn() {
        return isdnCategory;
    }

    public static PhoneNumberCategory getTelex() {
        return telexCategory;
    }

    public static PhoneNumberCategory getCallback() {
        return callbackCategory;
    }

    public static PhoneNumberCategory getRadio() {
        return radioCategory;
    }

    public static PhoneNumberCategory getCompany() {
        return companyCategory;
    }

    public static PhoneNumberCategory getTtyTdd() {
        return ttyTddCategory;
    }

    public static PhoneNumberCategory getAssistant() {
        return assistantCategory;
    }

    public static PhoneNumberCategory getPrimary() {
        return primaryCategory;
    }

    private final String value;
    private final String description;
    /**
     * Hash of displayValue, taken from the same text that equals compares.
     */
    private final int hash;
    /**
     * Text used by toString and by equality; it is the value itself except for custom categories
     * that have a non-empty description.
     */
    private final String displayValue;

    /**
     * Package-private, so code outside the package can create only custom categories, through the
     * public constructor. value must not be null: for a non-custom value it becomes displayValue,
     * whose hashCode is taken below.
     */
    PhoneNumberCategory(String value, String description) {
        this.value = value;
        this.description = description;
        // For any non-custom value the description is stored but does not affect display text,
        // equality or hash. For example, a category built from HOME_VALUE with description "x"
        // still equals getHome().
        if (!CUSTOM_VALUE.equals(value)) {
            this.displayValue = value;
        } else {
            // Custom categories combine the value with the description when one is given
            this.displayValue = StringHelper.isNullOrEmpty(description) ? value
                    : StringHelper.format(StringDecoder.decode(new byte[0]), new Object[]{CUSTOM_VALUE, description});
        }
        // Computed last because it reads displayValue, which both branches above must set first.
        this.hash = displayValue.hashCode();
    }

    /**
     * Always yields a custom category. With a null or empty description its display text is the
     * custom value, so it equals getCustom(); otherwise it compares by its formatted text.
     */
    public PhoneNumberCategory(String description) {
        this(CUSTOM_VALUE, description);
    }

    public final String getValue() {
        return value;
    }

    /**
     * Returns the description as passed, including for non-custom categories, where it does not
     * affect equality.
     */
    public final String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return displayValue;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // castOrNull returns null for objects of another type, so they compare unequal. Because
        // item is statically typed as PhoneNumberCategory, the next call goes to the typed
        // overload, not back into this method.
        PhoneNumberCategory item = TypeHelper.castOrNull(obj, PhoneNumberCategory.class);
        return (item != null) && equals(item);
    }

    /**
     * Two nulls are equal and a single null is unequal to anything, so callers such as the
     * PhoneNumberList lookups can compare categories that may be missing.
     */
    public static boolean op_Equality(PhoneNumberCategory item1, PhoneNumberCategory item2) {
        if ((item1 == null) && (item2 == null)) {
            return true;
        }
        if ((item1 == null) || (item2 == null)) {
            return false;
        }
        return item1.equals(item2);
    }

    public static boolean op_Inequality(PhoneNumberCategory item1, PhoneNumberCategory item2) {
        return !op_Equality(item1, item2);
    }

    /**
     * Compares only the display texts through StringHelper.areEqual; value and description are not
     * checked separately.
     */
    public boolean equals(PhoneNumberCategory item) {
        return (item != null) && StringHelper.areEqual(toString(), item.toString());
    }
}
