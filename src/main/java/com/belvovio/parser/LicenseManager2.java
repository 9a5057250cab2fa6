/*
 * Applies licensing from an argument array and reports metered usage figures through
 * MeteredLicenseApi.
 */
package com.belvovio.parser;

import com.belvovio.parser.exceptions.BelvoVioParserException;

import java.io.InputStream;
import java.math.BigDecimal;

/**
 * Provides licensing functionality.
 */
public class LicenseManager2 {

    /**
     * Applies a metered key pair, a license file or a license stream, depending on the arguments.
     *
     * @param String The license arguments.
     */
    public static void applyLicense(Object[] String) {
        try {

            // Two elements are a metered key pair and must both be strings. One String element
            // goes to ResourceHost as a license file, and one InputStream goes as license content;
            // any other shape does nothing.
            if (String.length == 2) {
                MeteredLicenseApi api = new MeteredLicenseApi();
                api.setMeteredKey((String) String[0], (String) String[1]);
            }
            if (String.length == 1 && String[0] instanceof String) {
                ResourceHost rh = new ResourceHost();
                rh.setLicense((String) String[0]);
            }
            if (String.length == 1 && String[0] instanceof InputStream) {
                ResourceHost rh = new ResourceHost();
                rh.setLicense((InputStream) String[0]);
            }

        } catch (Exception e) {
            // Any failure, including a ClassCastException from a non-string pair, is rethrown as
            // BelvoVioParserException carrying only the message.
            throw new BelvoVioParserException(e.getMessage());
        }
    }

    public static BigDecimal getConsumptionQuantity() {
        return MeteredLicenseApi.getConsumptionQuantity();
    }

    public static BigDecimal getConsumptionCredit() {
        return MeteredLicenseApi.getConsumptionCredit();
    }
}
