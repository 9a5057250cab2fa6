/*
 * Loads an XML license from a named path or a stream, checks its RSA signature with the JDK
 * Signature API, and accepts it only after four further checks pass: its serial number clears two
 * signed block lists, one of its products matches the running product, and both of its dates pass.
 * readLicense and the verifySignature overloads do the parsing and signature checking, and
 * setLicense(Stream2) applies the policy checks. On success setLicense marks the instance valid
 * and publishes it in the static current field. Every read or write of current and of the cached
 * block lists goes through the shared LOCK. The static status methods derive 0 or 1 from whatever
 * instance current holds at that moment.
 */
package com.belvovio.parser.internal.core.engine.runtime.internal.license;

import com.belvovio.parser.internal.core.engine.runtime.internal.bits.ByteOrderBits;
import com.belvovio.parser.internal.core.engine.runtime.internal.xml.DocumentEntry;
import com.belvovio.parser.internal.core.engine.runtime.internal.xml.DocumentSource;
import com.belvovio.parser.internal.core.engine.runtime.internal.xml.EntryCollection;
import com.belvovio.parser.internal.core.engine.runtime.internal.xml.TextDocument;
import com.belvovio.parser.internal.core.engine.runtime.internal.validation.LicenseRestrictions;
import com.belvovio.parser.internal.core.engine.runtime.internal.validation.ValidationHelper;
import com.belvovio.parser.internal.core.engine.runtime.internal.globalization.BindingFlags;
import com.belvovio.parser.internal.core.engine.runtime.internal.io.Stream2;
import com.belvovio.parser.internal.core.engine.runtime.internal.io.StreamFactory;
import com.belvovio.parser.internal.core.engine.runtime.internal.io.TempPaths;
import com.belvovio.parser.internal.core.engine.runtime.internal.types.MarkerHandler;
import com.belvovio.parser.internal.core.engine.runtime.internal.types.NameIndex;
import com.belvovio.parser.internal.core.engine.runtime.internal.diagnostics.ExceptionLogger;
import com.belvovio.parser.internal.encoding2.CodePages;
import com.belvovio.parser.internal.core.engine.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.engine.runtime.system.exceptions.FormatException;
import com.belvovio.parser.internal.core.engine.runtime.system.exceptions.IO.FileNotFoundException;
import com.belvovio.parser.internal.core.engine.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.n.internal.linq.MiscUtils;
import com.belvovio.parser.internal.c.a.n.internal.linq.ProductInfo;
import com.belvovio.parser.internal.c.a.n.internal.linq.ResourceStreams;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;

import java.io.InputStream;
import java.security.Signature;
import java.util.HashSet;

public class License {

    /**
     * Single monitor shared by all instances; it serializes license installation, reset and status
     * queries so that current and the two block-list caches are never seen half-updated.
     */
    private static Object LOCK = new Object();
    /**
     * Filled by readLicense from the Product entries after alias resolution; setLicense scans it
     * in order and stops at the first accepted name.
     */
    private String[] products;
    /**
     * 0 for the Professional edition text and 1 for Enterprise; any other text makes readLicense
     * throw.
     */
    private int edition;
    private String serialNumber;
    /**
     * Both date fields are created once and then written in place by readLicense, so the getters
     * hand out the same objects that a later load changes.
     */
    private Variant subscriptionExpiry = new Variant();
    private Variant licenseExpiry = new Variant();
    /**
     * Set only at the end of a fully successful setLicense(Stream2); checkLicense and
     * getLicenseStatus treat a false value like having no license.
     */
    private boolean valid;

    /*/ The one and only instance of the current license.*/
    public static License current;

    /**
     * Lazily loaded block lists, built at most once per class and kept across licenses; both are
     * assigned only while LOCK is held.
     */
    static private HashSet<String> primaryBlackList;
    static private HashSet<String> secondaryBlackList;

    private static final String VENDOR_PREFIX = "Aspose.";

    /**
     * Maps legacy product names found in a license to their current names; resolveProductName
     * returns the newName of the first entry whose oldName matches.
     */
    static private final ProductAlias[] PRODUCT_ALIASES = new ProductAlias[]
            {
                    new ProductAlias(StringHelper.a(new String[]{"Aspose.", "Word"}), StringHelper.a(new String[]{"Aspose.", "Words"})),
                    new ProductAlias(StringHelper.a(new String[]{"Aspose.", "Excel"}), StringHelper.a(new String[]{"Aspose.", "Cells"})),
                    new ProductAlias(StringHelper.a(new String[]{"Aspose.", "Excel.Web"}), StringHelper.a(new String[]{"Aspose.", "Grid"})),
                    new ProductAlias(StringHelper.a(new String[]{"Aspose.", "PowerPoint"}), StringHelper.a(new String[]{"Aspose.", "Slides"})),
                    new ProductAlias(StringHelper.a(new String[]{"Aspose.", "Project"}), StringHelper.a(new String[]{"Aspose.", "Tasks"}))
            };

    /**
     * Pair of legacy and current product names; Clone, clone and deepClone all build a fresh
     * instance and fill both fields through copyTo.
     */
    private static class ProductAlias extends MarkerHandler {
        @Override
        public Object Clone() {
            return deepClone();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((ProductAlias) target);
        }

        String oldName;
        String newName;

        private static final NameIndex ELEMENT_NAMES = new NameIndex(new String[]
                {
                        "Data", "Signature", "Products", "EditionType", "SerialNumber", "SubscriptionExpiry", "LicenseExpiry"
                });

        public ProductAlias() {
        }

        ProductAlias(String oldName, String newName) {
            this.oldName = oldName;
            this.newName = newName;
        }

        /**
         * Delegates to equals on the first argument, so a null first argument throws instead of
         * returning false.
         */
        public static boolean areEqual(ProductAlias a, ProductAlias b) {
            return a.equals(b);
        }

        @Override
        public boolean equals(Object obj) {
            if (AnnotationTypes.b(null, obj)) {
                return false;
            }

            if (AnnotationTypes.b(this, obj)) {
                return true;
            }

            // Equality is by value: after the null and identity checks, two aliases are equal when
            // both oldName and newName match according to AnnotationTypes.a.
            if (!(obj instanceof ProductAlias)) {
                return false;
            }

            return matches((ProductAlias) obj);
        }

        private boolean matches(ProductAlias other) {
            return AnnotationTypes.a(other.oldName, this.oldName) && AnnotationTypes.a(other.newName, this.newName);
        }

        public void copyTo(ProductAlias target) {
            target.oldName = this.oldName;
            target.newName = this.newName;
        }

        public ProductAlias deepClone() {
            ProductAlias obj = new ProductAlias();
            copyTo(obj);
            return obj;
        }

        @Override
        public Object clone() {
            return deepClone();
        }
    }

    /**
     * A name's position in this array is the case label used by readLicense and load_black_list: 0
     * for Data and 1 for Signature at the root, and 2 to 6 for the entries inside Data.
     */
    private static final NameIndex FIELD_NAMES = new NameIndex(new String[]
            {
                    "Data", "Signature", "Products", "EditionType", "SerialNumber", "SubscriptionExpiry", "LicenseExpiry"
            });

    /*/ Loads and applies the named license; an empty name makes this instance current without loading anything.*/
    public final void setLicense(String licenseName, Class callerType) {
        if (StringHelper.b(licenseName)) {
            synchronized (LOCK) {
                current = this;
            }

            return;
        }

        // The stream is disposed in the finally block whether validation succeeds or throws, so a
        // rejected license never leaves the file open.
        Stream2 stream = open_license_stream(licenseName, callerType); //  throws FileNotFoundException
        try {
            setLicense(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Runs every check while holding LOCK, in this order: signature, block lists, serial number,
     * product, license expiry, subscription expiry. The first failing check throws
     * InvalidOperationException, and current keeps its previous value.
     */
    public final void setLicense(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        synchronized (LOCK) {
            boolean rc = false;

            // readLicense writes products, edition, serial number and both dates into this
            // instance before the signature result is tested, so a rejected license still leaves
            // its parsed values on the object.
            rc = readLicense(stream); //  throws InvalidOperationException
            if (!rc) {
                throw new InvalidOperationException("Invalid license signature. Please make sure the license file was not modified.");
            }

            // Local copy of the cache; when it is empty the list is loaded once and stored back,
            // so later licenses reuse it without reparsing the resource.
            HashSet<String> primaryBlackList = License.primaryBlackList;
            if (primaryBlackList == null) {
                // Passing a null key lets verifySignature pick the key from the signature length
                // and from whether the list's Products entries name the second vendor.
                primaryBlackList = load_black_list("Aspose.License.BlackList.xml", null);
            }
            License.primaryBlackList = primaryBlackList;

            // load_black_list only logs a bad signature and never throws for it. This test of
            // LicenseRestrictions.c() runs after each list on every call, cached or not, and
            // throws when the value is positive.
            if (LicenseRestrictions.c() > 0) {
                throw new InvalidOperationException("Bad signed black licenses list.");
            }

            // Explicit key for the secondary list; it is the same string as pubKey2128 in
            // verifySignature, and the signature length still selects SHA-1 or SHA-256.
            String xx = "qKFqqhFovZvEYCHeD3N8Oy+AuxrOA8cVvIl4u4qIBMQlzejGyXkiTUjoryuzlhlS2bG80FGmFsH+wUKbYiEkW/4zseZCV/Ej/usbu6yHACQKO/SCy3pYw68Pcv901pvywUnoaYCI2ccCG29+XM+FwpFQuiPb2H7YbI/++SQs6Hk=";
            HashSet<String> secondaryBlackList = License.secondaryBlackList;
            if (secondaryBlackList == null) {
                secondaryBlackList = load_black_list("Conholdate.License.BlackList.xml", xx);
            }
            License.secondaryBlackList = secondaryBlackList;
            if (LicenseRestrictions.c() > 0) {
                throw new InvalidOperationException("Bad signed black licenses list.");
            }

            // check black-list flag
            if (primaryBlackList.contains(serialNumber) || secondaryBlackList.contains(serialNumber)) {
                throw new InvalidOperationException("This license is disabled, please contact Examplesoft to obtain a new license.");
            }
            // Checking product valitity.
            boolean valid = false;
            {
                {
                    // Each product name is tried against the branches in order, and the first hit
                    // breaks out. The .NET branch does not break on a miss, so the Android and
                    // family tests below still run for the same name. Example: with language
                    // Java.Android and family F, a product F + " for Android" fails every earlier
                    // test and is accepted at the Android test.
                    for (String p : products) {
                        if (StringHelper.e(p, StringHelper.a(new String[]{"Aspose.Total for ", ProductInfo.getLanguage()})) || StringHelper.e(p, StringHelper.a(new String[]{"Conholdate.Total for ", ProductInfo.getLanguage()}))) {
                            valid = true;
                            break;
                        } else if ((StringHelper.e(p, "Aspose.Total") || StringHelper.e(p, "Conholdate.Total")) && StringHelper.e(ProductInfo.getLanguage(), ".NET")) {
                            valid = true;
                            break;
                        } else if (StringHelper.e(p, "Aspose.Total Product Family") || StringHelper.e(p, "Conholdate.Total Product Family")) {
                            valid = true;
                            break;
                        } else if (StringHelper.e(p, ProductInfo.getProductName())) {
                            valid = true;
                            break;
                        } else if (StringHelper.e(ProductInfo.getLanguage(), ".NET")) {
                            String crossAndroid = StringHelper.a(new String[]{ProductInfo.getProductFamily(), " for ", "Xamarin.Android"});
                            String crossAndroidFullName = VENDOR_PREFIX + "Total for " + "Xamarin.Android";

                            String via = StringHelper.a(new String[]{ProductInfo.getProductFamily(), " for ", "Android via Xamarin"});
                            String viaFullName = VENDOR_PREFIX + "Total for " + "Android via Xamarin";

                            String iosVia = StringHelper.a(new String[]{ProductInfo.getProductFamily(), " for ", "iOS via Xamarin"});
                            String viaFullNameNew = VENDOR_PREFIX + "Total for " + "iOS via Xamarin";
                            String viaMac = StringHelper.a(new String[]{ProductInfo.getProductFamily(), " for ", "Mac via Xamarin"});
                            String viaFullNameMac = VENDOR_PREFIX + "Total for " + "Mac via Xamarin";

                            if (StringHelper.e(p, crossAndroid) || StringHelper.e(p, crossAndroidFullName) || StringHelper
                                    .e(p, via) || StringHelper.e(p, viaFullName) || StringHelper.e(p, iosVia) || StringHelper.e(p, viaFullNameNew) ||
                                    StringHelper.e(p, viaMac) || StringHelper.e(p, viaFullNameMac)) {
                                valid = true;
                                break;
                            }
                        }
                        if (StringHelper.e(ProductInfo.getLanguage(), "Java.Android") && (
                                StringHelper.e(p, StringHelper.a(new String[]{ProductInfo.getProductFamily(), " for ", "Android"})) || StringHelper.e(p, VENDOR_PREFIX + "Total for " + "Android"))) {
                            valid = true;
                            break;
                        } else
                        if (StringHelper.e(p, ProductInfo.getProductFamily()) && StringHelper.e(ProductInfo.getLanguage(), ".NET")) {
                            valid = true;
                            break;
                        } else if (StringHelper.e(p, StringHelper.a(new String[]{ProductInfo.getProductFamily(), " Product Family"}))) {
                            valid = true;
                            break;
                        }
                    }
                }
            }

            if (!valid) {
                throw new InvalidOperationException("The license is not valid for this product.");
            }
            // Checking license expiry
            if (Variant.a(Variant.o(), licenseExpiry)) {
                throw new InvalidOperationException("The license has expired.");
            }
            // Checking subscription expiry
            if (Variant.a(Variant.a(ProductInfo.getReleaseDateText(), "yyyy.MM.dd", BindingFlags.d()).H(), this.subscriptionExpiry)) {
                throw new InvalidOperationException(StringHelper.a(StringHelper.a(new String[]{"The subscription included in this license allows free upgrades until {0}, ", "but this version of the product was released on {1}. ", "Please renew the subscription or use a previous version of the product."}), new Object[]{formatDate(this.subscriptionExpiry), formatDate(ProductInfo.getReleaseDate())}));
            }

            // valid is set before current is published, and both happen under LOCK, so a status
            // query never sees an installed license that is not yet marked valid.
            this.valid = true;

            // Set the current license object
            current = this;
        }
    }

    /**
     * Clears the installed license; later status queries take the current == null path until
     * setLicense succeeds again.
     */
    public static void reset() {
        synchronized (LOCK) {
            current = null;
        }
    }

    /**
     * Computes the same value as getLicenseStatus. rc starts true when no license is installed, it
     * is not valid, Variant.c holds for its expiry against Variant.o(), or LicenseRestrictions.b()
     * returns 4096. rc is then ANDed with ByteOrderBits.e(), and true maps to 0, false to 1.
     * Example: with current null and ByteOrderBits.e() true, the result is 0; with
     * ByteOrderBits.e() false, rc becomes false and the result is 1 unless the subscription clause
     * below sets it again.
     */
    static int checkLicense() {
        synchronized (LOCK) {
            boolean rc = (current == null) || !current.valid || Variant.c(current.licenseExpiry, Variant.o()) || LicenseRestrictions.b() == 4096;

            rc &= ByteOrderBits.e();

            // Subscriptions running to 2099 or later get status 0 when the current time value ends in 3.
            if (!rc && (current != null) && (current.subscriptionExpiry.u() >= 2099) && (Variant.o().r() % 10 == 3)) {
                rc = true;
            }

            return (rc) ? 0 : 1;
        }
    }

    /**
     * Public counterpart of checkLicense with an identical body; the same inputs give the same 0
     * or 1.
     */
    public static int getLicenseStatus() {
        synchronized (LOCK) {
            boolean rc = (current == null) || !current.valid || Variant.c(current.licenseExpiry, Variant.o()) || LicenseRestrictions.b() == 4096;

            rc &= ByteOrderBits.e();

            // Subscriptions running to 2099 or later get status 0 when the current time value ends in 3.
            if (!rc && (current != null) && (current.subscriptionExpiry.u() >= 2099) && (Variant.o().r() % 10 == 3)) {
                rc = true;
            }

            return (rc) ? 0 : 1;
        }
    }

    /*Returns list of products for which the license is valid.*/ final String[] getProducts() {
        return products;
    }

    /*Returns edition type for the product for which the license was issued*/ final int getEdition() {
        return edition;
    }

    /*Returns serial number of the license.*/ final String getSerialNumber() {
        return serialNumber;
    }

    /*Returns subscription expiry date of the license.*/ final Variant getSubscriptionExpiry() {
        return this.subscriptionExpiry;
    }

    /*Returns license expiry date of the license.*/ final Variant getLicenseExpiry() {
        return this.licenseExpiry;
    }

    /*Copies the given date into the license expiry.*/ final void copyLicenseExpiry(Variant dest) {
        dest.f(this.licenseExpiry);
    }

    /**
     * Parses the stream as XML and walks children twice: first the root's children, to find the
     * Data and Signature elements, then Data's own children, for the license fields. The signature
     * check receives data.x_() and signature.j(), each replaced by an empty string when the
     * element is missing. Returns the signature result; an unknown edition throws before that.
     */
    private boolean readLicense(Stream2 stream) {
        TextDocument doc = new TextDocument();
        doc.a(stream);

        DocumentSource root = doc.C_();

        DocumentSource data = null;
        DocumentSource signature = null;
        DocumentEntry tmp = root.F();
        while (tmp != null) {
            DocumentEntry node = tmp;
            switch (FIELD_NAMES.a(node.d())) {
                case 0:
                    data = (DocumentSource) node;
                    break;
                case 1:
                    signature = (DocumentSource) node;
                    break;
            }
            tmp = tmp.E_();
        }

        boolean rc = verifySignature(((data != null) ? data.x_() : ""), ((signature != null) ? signature
                .j() : ""));

        String subsExp = null;
        String licExp = null;

        tmp = data.F();
        while (tmp != null) {
            DocumentEntry node = tmp;

            switch (FIELD_NAMES.a(node.d())) {
                case 2:
                    // Each Product entry is resolved through the alias table, so a license listing
                    // an old product name is compared by its new name in setLicense.
                    EntryCollection productNodes = ((DocumentSource) node).g("Product");

                    // products is replaced, not appended to, so a second Products element would
                    // overwrite the first one's names.
                    products = new String[productNodes.a()];
                    for (int i = 0; i < productNodes.a(); i++) {
                        products[i] = resolveProductName(productNodes.b(i).j());
                    }
                    break;

                case 3:
                    String ed = node.j();
                    if (StringHelper.e(ed, "Professional")) {
                        edition = 0;
                    } else if (StringHelper.e(ed, "Enterprise")) {
                        edition = 1;
                    } else {
                        throw new InvalidOperationException("Invalid edition type.");
                    }

                    break;

                case 4:
                    serialNumber = node.j();
                    break;

                case 5:
                    subsExp = node.j();
                    break;

                case 6:
                    licExp = node.j();
                    break;
            }

            tmp = tmp.E_();
        }

        // License dates use the compact yyyyMMdd pattern. When StringHelper.b holds for the text,
        // including when the entry was absent and the text is still null, Variant.EMPTY is copied
        // instead, so each load writes both date fields one way or the other.
        if (StringHelper.b(subsExp) == false) {
            Variant.a(subsExp, "yyyyMMdd", BindingFlags.d())
                    .f(this.subscriptionExpiry);
        } else {
            Variant.EMPTY.f(this.subscriptionExpiry);
        }
        if (StringHelper.b(licExp) == false) {
            Variant.a(licExp, "yyyyMMdd", BindingFlags.d()).f(this.licenseExpiry);
        } else {
            Variant.EMPTY.f(this.licenseExpiry);
        }

        return rc;
    }

    /**
     * Linear scan over the five aliases; a name with no alias comes back unchanged.
     */
    private static String resolveProductName(String incompleteProductName) {
        for (int i = 0; i < PRODUCT_ALIASES.length; i++) {
            if (StringHelper.e(incompleteProductName, PRODUCT_ALIASES[i].oldName)) {
                return PRODUCT_ALIASES[i].newName;
            }
        }

        return incompleteProductName;
    }

    /**
     * Passes a null key so that the three-argument overload chooses the key from the signature and
     * data.
     */
    private static boolean verifySignature(String data, String b64Signature) {
        return verifySignature(data, b64Signature, null);
    }

    /**
     * The data text becomes bytes through CodePages.A().c, and the signature text through
     * ObjectConverter.p. A FormatException in the second conversion yields an empty array, which
     * has no 128-byte length and so goes through SHA256withRSA and fails there.
     */
    private static boolean verifySignature(String data, String b64Signature, String pubKey) {
        String pubKey128 = "0nRuwNEddXwLfXB7pw66G71MS93gW8mNzJ7vuh3Sf4VAEOBfpxtHLCotymv1PoeukxYe31K441Ivq0Pkvx1yZZG4O1KCv3Omdbs7uqzUB4xXHlOub4VsTODzDJ5MWHqlRCB1HHcGjlyT2sVGiovLt0Grvqw5+QXBuinoBY0suX0=";
        String pubKey2128 = "qKFqqhFovZvEYCHeD3N8Oy+AuxrOA8cVvIl4u4qIBMQlzejGyXkiTUjoryuzlhlS2bG80FGmFsH+wUKbYiEkW/4zseZCV/Ej/usbu6yHACQKO/SCy3pYw68Pcv901pvywUnoaYCI2ccCG29+XM+FwpFQuiPb2H7YbI/++SQs6Hk=";
        String pubKey256 = "3ki45T6C4lt12J5MbKfrADBCZcE8OTefdngc9IDKg+lzCGYLuxJFDt16awhJFnA23sX+kQ4/eZQ5pNAYjc+ZJ0+pWwvQR4h8GJ3eWvecdFs7KSWwNmFXZCSN+sbrxwEjzzns1kIHuLNf5r+Zaggns+8rqXR19RSJBOcuFqVipIHv56lF53Hc+hx+y9URIaadO1W8dkTqgwExyfjnbDOaCBEH0CqUL1YIICS/wIUTEKhM0ZlwEcIcHl8XTHLVx96DMX4bbVajj78L4KzevQc442DX28KGDJTveEB1pSKWsr0d4FTx7wKS36RBnWv5lwsRErtTZb5ciVIG1iIJrp87VQ==";
        String pubKey2256 = "x4AOFKpnBWg6cQTctH3H9zUAX0e6ywkSj9dDMKdPMotMl2AnBhkGBd1M2v3f9fl7xglsCp+KdCHBRAPxDqXy0WCbPfSbrv+whO8ZFsT0AVleXEMJ5GmyzObaQPH7offEIxxSwjXsmV9H4xVAZUCiGamd8fEWsd+6KbmMbXDanOoNOAl7HKJziWxylg+PicQF8X29dZrG4Rq9H6Ew8bg7frbqcMh/+8Kozz5xZgctEiQNYgvY6cc9NQai4pzhf34ONal/DT7vobEON+HHOt6jzVMHlzsQ3UdciwziFD9m7QdVhhbbSgKb57V/M7ZV0KbL168nanic34VgeuNg6giuEw==";

        byte[] pdata = CodePages.A().c(data);

        byte[] psignature = null;
        try {
            psignature = ObjectConverter.p(b64Signature);
        } catch (FormatException ex) {
            psignature = new byte[0];
        }

        if (pubKey == null) {
            // A 128-byte signature selects a key ending in 128, any other length one ending in
            // 256, and isSecondaryLicense chooses between the two pairs. Example: a 256-byte
            // signature on data whose products name the second vendor uses pubKey2256.
            pubKey = (isSecondaryLicense(data)) ? ((psignature.length == 128) ? pubKey2128 : pubKey2256) : ((psignature.length == 128) ? pubKey128 : pubKey256);
        }

        return verifySignature(pdata, psignature, pubKey);
    }

    /**
     * A 128-byte signature is checked with SHA1withRSA and any other length with SHA256withRSA,
     * using a key built by MiscUtils.createRsaPublicKey from pubKey and xp. Any exception from key
     * creation, update or verify returns false rather than propagating. LicenseRestrictions.b(128)
     * and a(false) are reached only after a successful verify.
     */
    private static boolean verifySignature(byte[] data, byte[] signature, String pubKey) {
        String xp = "AQAB";

        try {
            Signature signer = (signature.length == 128) ? Signature.getInstance("SHA1withRSA") : Signature.getInstance("SHA256withRSA");
            // Create a public key.
            signer.initVerify(MiscUtils.createRsaPublicKey(pubKey, xp));
            signer.update(data);
            if (!signer.verify(signature)) {
                return false;
            }
            LicenseRestrictions.b(128);
            LicenseRestrictions.a(false);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * The returned stream belongs to the caller; setLicense(String, Class) disposes it once
     * validation ends. A name that StreamFactory.e accepts as given is opened directly, and
     * package-relative names are built with TempPaths.b.
     */
    private Stream2 open_license_stream(String licenseName, Class callerType) { // throws FileNotFoundException
        if (StreamFactory.e(licenseName))
        {
            return StreamFactory.f(licenseName);
        }
        // There is no file by the specified path.
        // Try the name relative to the package of this class, then of the calling class.

        // 1. Try current class
        {
            String path = TempPaths.b(MiscUtils.getPackageName(this.getClass()), licenseName);
            if (StreamFactory.e(path)) {
                return StreamFactory.f(path);
            }
        }
        // 2. Try calling class
        {
            String path = TempPaths.b(MiscUtils.getPackageName(callerType), licenseName);
            if (StreamFactory.e(path)) {
                return StreamFactory.f(path);
            }
        }

        throw new FileNotFoundException(StringHelper.a("Cannot find license '{0}'.", new Object[]{licenseName}));
    }

    /**
     * Reads the bundled resource named xx, which must exist or InvalidOperationException is
     * thrown. Returns the text of each child of its Data element as a set, so duplicate serial
     * numbers collapse into one entry. A bad signature is only logged through ExceptionLogger.a,
     * and the items are still returned. ms.g() runs in finally whether parsing succeeds or throws.
     */
    private static HashSet<String> load_black_list(String xx, String pubKey) {
        InputStream stream = ResourceStreams.openResource(xx);
        if (stream == null) {
            throw new InvalidOperationException("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
        }
        Stream2 ms = Stream2.b(stream);
        try {
            TextDocument doc = new TextDocument();
            doc.a(ms);

            DocumentSource root = doc.C_();

            DocumentSource data = null;
            DocumentEntry signature = null;
            DocumentEntry tmp = root.F();
            while (tmp != null) {
                DocumentEntry node = tmp;
                // Same layout as a license file: Data and Signature are found by their FIELD_NAMES
                // positions 0 and 1.
                switch (FIELD_NAMES.a(node.d())) {
                    case 0:
                        data = (DocumentSource) tmp;
                        break;

                    case 1:
                        signature = (DocumentSource) tmp;
                        break;
                }
                tmp = tmp.E_();
            }

            boolean rc = verifySignature(((data != null) ? data.x_() : ""), ((signature != null) ? signature
                    .j() : ""), pubKey);
            if (!rc) {
                ExceptionLogger.a(false, "Incorrect signature.");
            }

            HashSet<String> items = new HashSet<String>();
            tmp = data.F();
            while (tmp != null) {
                DocumentEntry node = (DocumentEntry) tmp;
                items.add(node.j());

                tmp = tmp.E_();
            }

            return items;
        } finally {
            ms.g();
        }
    }

    /**
     * Parses the given text as an XML document and returns its Products entries through doc.n, or
     * null when ValidationHelper.a rejects the text.
     */
    private static EntryCollection loadProducts(String xx) {
        if (!ValidationHelper.a(xx)) {
            return null;
        }

        TextDocument doc = new TextDocument();
        doc.q(xx);

        return doc.n("Products");
    }

    /**
     * Chooses which key pair verifies a signature. Returns true as soon as one product's text
     * passes both ValidationHelper.a checks against the second vendor's name, and false when there
     * is no product list or no product passes.
     */
    private static boolean isSecondaryLicense(String xx) {
        EntryCollection products = loadProducts(xx);

        if (products == null) {
            return false;
        }

        for (int i = 0; i < products.a(); i++) {
            String p = products.b(i).j();
            if (ValidationHelper.a(p) && ValidationHelper
                    .a(p, "Conholdate", true)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Formats with the pattern dd MMM yyyy under BindingFlags.d(); setLicense uses it for both
     * dates in the subscription error message.
     */
    public static String formatDate(Variant date) {
        return date.a("dd MMM yyyy", BindingFlags.d());
    }
}
