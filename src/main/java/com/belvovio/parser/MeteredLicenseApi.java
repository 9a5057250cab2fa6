package com.belvovio.parser;

import java.math.BigDecimal;

class MeteredLicenseApi {
    public MeteredLicenseApi() {
    }

    /**
     * Sets metered PublicKey and PrivateKey for measuring Consumption.
     *
     * @param publicKey  Metered Public Key string.
     * @param privateKey Metered Private Key string.
     * @throws Exception If something goes wrong.
     */
    public final void setMeteredKey(String publicKey, String privateKey) throws Exception {
        // Set metered keys
        new MeteredLicense().setMeteredKey(publicKey, privateKey);

        // Init license manager
        initLicense();
    }

    /**
     * Get consumption credit of the product.
     *
     * @return Returns consumption credit.
     */
    public static BigDecimal getConsumptionCredit() {
        // Checked exceptions are rethrown unchecked with the original as cause, so neither getter
        // declares any.
        try {
            // Get consumption credit
            return MeteredLicense.getConsumptionCredit();
        } catch (Exception e) {
            // Throw error when something goes wrong
            throw new RuntimeException(e);
        }
    }

    /**
     * Get consumption quantity.
     *
     * @return Returns quantity of the product consumed.
     */
    public static BigDecimal getConsumptionQuantity() {
        try {
            // Get consumption quantity
            return MeteredLicense.getConsumptionQuantity();
        } catch (Exception e) {
            // Throw error when something goes wrong
            throw new RuntimeException(e);
        }
    }

    /**
     * Init license manager.
     */
    private static void initLicense() {
        // Any failure while registering or loading becomes a RuntimeException. When called from
        // setMeteredKey, the keys have already been set by then.
        try {
            // Register a shared instance
            ObfuscatedStrings.setInstance(new ObfuscatedStrings());

            // License manager
            Object licenseManager = new LicenseManager();

            // Load License
            ((LicenseManager) licenseManager).loadLicense();
        } catch (Exception e) {
            // Throw error when something goes wrong
            throw new RuntimeException(e);
        }
    }
}
