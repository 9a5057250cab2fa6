package com.belvovio.parser.legacy;

/**
 * Allows to set Metered public and private key.
 */
public class Metered {
    /**
     * Allows to set Metered public and private key.
     *
     * @param publicKey Metered public key.
     * @param privateKey Metered private key.
     */
    public final void setMeteredKey(String publicKey, String privateKey) throws Exception {
        // Keys are set before activation, since activation relies on them.
        MeteredLicensing.setMeteredKey(publicKey, privateKey);
        activateLicense();
    }

    /**
     * Consumed quantity in units.
     *
     * @return quantity
     */
    public static double getConsumptionQuantity() {
        try {
            return MeteredLicensing.getConsumptionQuantity();
        } catch (Exception e) {
            // Checked exceptions are wrapped so these static getters need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Consumed credit.
     *
     * @return credit
     */
    public static double getConsumptionCredit() {
        try {
            return MeteredLicensing.getConsumptionCredit();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void activateLicense() {
        try {
            // A fresh holder replaces any existing license before activation.
            LicenseHolder.set(new LicenseHolder());
            new LicenseActivator().activate();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
