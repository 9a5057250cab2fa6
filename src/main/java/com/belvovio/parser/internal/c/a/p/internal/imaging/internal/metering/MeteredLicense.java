package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metering;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.LengthListener;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.OperationListener;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ProductInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ProductType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.StreamLengthListener;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.StreamListener;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.purchase.EnvironmentType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.purchase.RawBytesItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.purchase.TextLine;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.purchase.UnicodeStringItem;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableObject2;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.licensing.Metered;
import com.belvovio.parser.internal.c.a.p.internal.errors.ColorConverterException;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

import java.math.BigDecimal;

/// <summary>
/// The helper class that provides utility operations to set key for metered license,
/// consumption and cost calculation methods.
/// </summary>
public final class MeteredLicense {
    // key value used to reset the metered key
    public static final String EMPTY_KEY = "000";
    /**
     * Guards listener registration and byte metering. Operation counts use their own lock, so they
     * never wait on byte metering.
     */
    public static final Object meterLock = new Object();

    private static final Object operationLock = new Object();
    private static boolean registered = false;
    /**
     * Running totals since this class was loaded, in quantity and credit units. They grow only
     * while a paid license is set.
     */
    private static BigDecimal consumedQuantity = BigDecimal.ZERO;
    private static BigDecimal consumedCredit = BigDecimal.ZERO;

    private static final StreamListener streamListener = new StreamListener() {
        @Override
        public void onStream(long[] result, DataStream stream) {
            MeteredLicense.meterStream(result, stream);
        }
    };

    private static final StreamLengthListener streamLengthListener = new StreamLengthListener() {
        @Override
        public void onStreamLength(long[] result, DataStream stream) {
            MeteredLicense.meterStream(result, stream);
        }
    };

    private static final OperationListener operationListener = new OperationListener() {
        @Override
        public void onOperation(int value) {
            MeteredLicense.meterOperations(value);
        }
    };

    private static final LengthListener lengthListener = new LengthListener() {
        @Override
        public void onLength(long[] result, long length) {
            MeteredLicense.meterBytes(result, length);
        }
    };

    static {
        // The listeners are hooked the first time the class is used, so metering starts without an
        // explicit call.
        register();
        ProductInfo.getInstance().productName = "Aspose.Imaging for Java";
        ProductInfo.getInstance().productType = ProductType.DEFAULT;
    }

    private MeteredLicense() {
    }

    /// <summary>
    /// Gets the license type.
    /// </summary>
    public static TextLine getLicenseType() {
        return RawBytesItem.getState();
    }

    /**
     * Registers metering features
     */
    public static void register() {
        synchronized (meterLock) {
            if (!registered) {
                // Removing each listener before adding it leaves at most one copy in each holder.
                // A second copy would meter the same bytes or operations twice.
                Image2.loadListenerHolder.remove(streamListener);
                Image2.createListenerHolder.remove(lengthListener);
                DisposableObject2.lengthListeners.remove(streamLengthListener);
                DisposableObject2.operationListeners.remove(operationListener);

                Image2.loadListenerHolder.add(streamListener);
                Image2.createListenerHolder.add(lengthListener);
                DisposableObject2.lengthListeners.add(streamLengthListener);
                DisposableObject2.operationListeners.add(operationListener);

                registered = true;
            }
        }
    }

    /**
     * Unregisters metering features
     */
    public static void unregister() {
        synchronized (meterLock) {
            Image2.loadListenerHolder.remove(streamListener);
            Image2.createListenerHolder.remove(lengthListener);
            DisposableObject2.lengthListeners.remove(streamLengthListener);
            DisposableObject2.operationListeners.remove(operationListener);

            registered = false;
        }
    }

    ///// <summary>
    ///// Sets the key.
    ///// </summary>
    ///// <param name="publicKey">The public key.</param>
    ///// <param name="privateKey">The private key.</param>
    public static void setKey(String publicKey, String privateKey) {
        new Metered().setMeteredKey(publicKey, privateKey);
    }

    /**
     * Sets the metered key when the specified environment is set.
     *
     * @param publicKey   the public key
     * @param privateKey  the private key
     * @param environment the required environment
     */
    public static void setKeyForEnvironment(String publicKey, String privateKey, EnvironmentType environment) {
        Metered metered = new Metered();
        // The key is set only when the environment matches; otherwise the call throws and the key
        // stays as it was.
        if (metered.equals(environment)) {
            metered.setMeteredKey(publicKey, privateKey);
        } else {
            throw new ColorConverterException(String.format("Environment %s is not set", environment.name()));
        }
    }

    /// <summary>
    /// Checks whether a paid key is set and then resets the key.
    /// </summary>
    /// <returns>Returns: True if key was paid otherwise false.</returns>
    public static boolean resetKeyAndCheckPaid() {
        // The paid state is read before the reset, because resetting the key changes it.
        boolean paid = MeteredLicense.isPaid();
        // Setting both keys to EMPTY_KEY resets the metered key.
        new Metered().setMeteredKey(EMPTY_KEY, EMPTY_KEY);
        return paid;
    }

    private static void meterStream(long[] result, DataStream stream) {
        meterBytes(result, stream.getLength());
    }

    private static void meterBytes(long[] result, long length) {
        // Nothing is recorded for a license that is not paid.
        if (getLicenseType() == TextLine.PAID) {
            synchronized (meterLock) {
                // result[0] holds the bytes already metered for this object, and only growth past
                // it is charged. Repeating a callback with the same length records nothing. For
                // example, result[0] = 1048576 and length = 3145728 charge 2097152 bytes, which is
                // 8.0 units.
                if (length > result[0]) {
                    double value = bytesToQuantity(length - result[0]);

                    // This check runs before anything is recorded, so a failure leaves the totals
                    // and result[0] unchanged.
                    if (UnicodeStringItem.getInstance() == null) {
                        throw new ColorConverterException("Metered service is not ready for use");
                    }

                    UnicodeStringItem.getInstance().recordBytes(value);

                    consumedQuantity = consumedQuantity.add(BigDecimal.valueOf(value));

                    // The mark moves only after a successful record, so a throw lets the same
                    // growth be charged again later.
                    result[0] = length;
                }
            }
        }
    }

    private static void meterOperations(int count) {
        if (getLicenseType() == TextLine.PAID) {
            synchronized (operationLock) {
                // On a throw, neither the meter nor consumedCredit is updated.
                if (UnicodeStringItem.getInstance() == null) {
                    throw new ColorConverterException("Metered service is not ready for use");
                }

                UnicodeStringItem.getInstance().recordOperations(count);

                consumedCredit = consumedCredit.add(BigDecimal.valueOf(count));
            }
        }
    }

    /// <summary>
    /// Gets the consumed quantity.
    /// </summary>
    /// <param name="fromMeter">Specifies to get from local meter data rather than from the metered key data.</param>
    public static BigDecimal getConsumedQuantity(boolean fromMeter) {
        // With true, this returns the local total since class load. With false, it asks Metered
        // for the value held with the key.
        return fromMeter ? consumedQuantity : Metered.getConsumptionQuantity();
    }

    /// <summary>
    /// Gets the consumed credit.
    /// </summary>
    /// <param name="fromMeter">Specifies to get from local meter data rather than from the metered key data.</param>
    public static BigDecimal getConsumedCredit(boolean fromMeter) {
        return fromMeter ? consumedCredit : Metered.getConsumptionCredit();
    }

    /// <summary>
    /// Determines whether a paid key is set.
    /// </summary>
    public static boolean isPaid() {
        return RawBytesItem.getState() == TextLine.PAID;
    }

    /// <summary>
    /// Converts bytes to quantity.
    /// </summary>
    /// <param name="bytes">The size in bytes.</param>
    public static double bytesToQuantity(long bytes) {
        // Four units per MiB. For example, 1048576 bytes is 4.0 and 262144 bytes is 1.0. The
        // double arithmetic means a large long cannot overflow here.
        return bytes * 4.0 / (1024 * 1024);
    }

    /// <summary>
    /// Converts quantity to bytes.
    /// </summary>
    /// <param name="quantity">The quantity.</param>
    public static double quantityToBytes(BigDecimal quantity) {
        // This is the inverse of bytesToQuantity. For example, 1.0 gives 262144.0 bytes.
        return (quantity.doubleValue() * 1024 * 1024) / 4.0;
    }
}
