/*
 * Reads a signed XML license, checks it, and on success publishes it as the process-wide current
 * license that the static license-type queries read. setLicense drives the path: readLicenseXml
 * parses the Data and Signature elements, checks the signature and fills the fields; loadBlackList
 * loads a signed blacklist and rejects a listed serial number; the licensed product names are
 * matched against the running product; then the subscription and expiry dates are checked.
 * licenseIndex must be set before setLicense, because it selects the public key set used for both
 * signatures. Signature outcomes are read from ParserState depth rather than from a return value
 * of the verifier.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Convert;
import com.belvovio.parser.internal.c.a.ms.System.DateTime;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlNode;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlNodeList;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.internal.c.a.ms.lang.Struct;

import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class LicenseState {
    /**
     * Alias table from older product names to the names used now; resolveProductName applies it to
     * every Product entry read from a license.
     */
    private static final LicenseState.ProductAlias[] productAliases = new LicenseState.ProductAlias[]{new LicenseState.ProductAlias(StringExtensions.concat(new String[]{"Aspose.", "Word"}), StringExtensions.concat(new String[]{"Aspose.", "Words"})), new LicenseState.ProductAlias(StringExtensions.concat(new String[]{"Aspose.", "Excel"}), StringExtensions.concat(new String[]{"Aspose.", "Cells"})), new LicenseState.ProductAlias(StringExtensions.concat(new String[]{"Aspose.", "Excel.Web"}), StringExtensions.concat(new String[]{"Aspose.", "Grid"})), new LicenseState.ProductAlias(StringExtensions.concat(new String[]{"Aspose.", "PowerPoint"}), StringExtensions.concat(new String[]{"Aspose.", "Slides"})), new LicenseState.ProductAlias(StringExtensions.concat(new String[]{"Aspose.", "Project"}), StringExtensions.concat(new String[]{"Aspose.", "Tasks"}))};
    /**
     * of() yields a name's position in this list (Data 0 through LicenseExpiry 6), and the
     * switches in readLicenseXml use those positions as case labels, so the order here must match
     * them.
     */
    private static final StringSwitchMap gStringSwitchMap = new StringSwitchMap("Data", "Signature", "Products", "EditionType", "SerialNumber", "SubscriptionExpiry", "LicenseExpiry");
    /**
     * Shared by all instances; only a fully successful setLicense assigns it, and reset clears it.
     */
    private static LicenseState currentLicense = null;
    private static ArrayList<String> blackListedNames = null;

    private final ObfuscatedStrings productInfo = ObfuscatedStrings.getInstance();
    private String[] products;
    private Edition edition;
    private String serialNumber;
    private Date subscriptionExpiry;
    private Date licenseExpiry;
    private LicenseType licenseType = LicenseType.Evaluation;
    /**
     * Set by LicenseValidator before setLicense; 0 or 1 picks the key set in verifySignatures and
     * the blacklist file name.
     */
    int licenseIndex;

    /**
     * Clears the static license, so it affects every instance, not just this one.
     */
    public void reset() {
        LicenseState.currentLicense = null;
    }

    /**
     * Linear search on exact source names; a name with no alias comes back unchanged.
     */
    private static String resolveProductName(String name) {
        for (int i = 0; i < LicenseState.productAliases.length; ++i) {
            if (StringExtensions.equals(name, LicenseState.productAliases[i].sourceName)) {
                return LicenseState.productAliases[i].targetName;
            }
        }

        return name;
    }

    public static LicenseType getCurrentLicenseType() {
        String currentEdition = "";
        // The switch is on a constant, so it always takes the Professional branch and never
        // throws.
        switch (Edition.Professional) {
            case Professional:
                currentEdition = "Professional";
                break;
            case Enterprise:
                currentEdition = "Enterprise";
                break;
            default:
                throw new InternalErrorException("Invalid edition type.");
        }
        // Licensed only when a current license exists, its type is Licensed and its expiry is not
        // earlier than now in milliseconds; otherwise Evaluation.
        return (LicenseState.currentLicense == null || LicenseState.currentLicense.licenseType == LicenseType.Evaluation || LicenseState.currentLicense.getLicenseExpiry().getTime() < DateTime.toJava(DateTime.getNow()).getTime()) ? LicenseType.Evaluation : LicenseType.Licensed;
    }

    static LicenseType evaluateLicense() {
        String currentEdition = "";
        switch (Edition.Professional) {
            case Professional:
                currentEdition = "Professional";
                break;
            case Enterprise:
                currentEdition = "Enterprise";
                break;
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        // Unlike getCurrentLicenseType, a ParserState max size of exactly 4096 also counts as no
        // valid license.
        int noValidLicense = LicenseState.currentLicense == null || LicenseState.currentLicense.licenseType == LicenseType.Evaluation || LicenseState.currentLicense.licenseExpiry.getTime() < DateTime.toJava(DateTime.getNow()).getTime() || ParserState.getMaxSize() == 4096 ? 1 : 0;
        int noUsageStatus = UsageSink.getStatus() == 0 ? 1 : 0;

        // Evaluation needs both flags: with no license and usage status 0 the result is
        // Evaluation, but with no license and any nonzero status it is Licensed.
        LicenseType lt = (noValidLicense != 0 && noUsageStatus != 0) ? LicenseType.Evaluation : LicenseType.Licensed;

        return lt;
    }

    /**
     * Returns true as soon as one modulus of the set chosen by currentLicenseIndex verifies the
     * signature over data.
     */
    private static boolean verifySignatures(String data, String signature, int currentLicenseIndex) throws UnsupportedEncodingException {
        String CurrentEdition = "";
        switch (Edition.Professional) {
            case Professional:
                CurrentEdition = "Professional";
                break;
            case Enterprise:
                CurrentEdition = "Enterprise";
                break;
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        // The XML declaration is stripped and the text encoded as UTF-16LE, so the signature must
        // have been made over exactly those bytes.
        byte[] dataForSigning = data.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "").getBytes(StandardCharsets.UTF_16LE);
        byte[] signatureBytes = null;

        try {
            signatureBytes = Convert.fromBase64String(signature);
        } catch (Exception ex) {
            NullLogger.INSTANCE.error(ex, "d3b97efc9de8 - Can't make it been bytes");
            signatureBytes = new byte[0];
        }

        // each license index has its own set of public key moduli
        String[] moduli = currentLicenseIndex == 0
                ? new String[]{
                        "nznezAVF+7ill9X2VPlH6eOPjG15OuVNohmtG0mmqpS5iyj6simOTGY1oN4qekTgbxqtIjFy1V0mtJW7yrhwG0Ho4iUsinaeCOI6DUL4T7fPMWRf1MOlBmi4Y1bdHAG8LpR7lDpG925YCRgynU1zpt6jaK8qDkthh239UN1Rcvc=",
                        "2k5HKO1tHqxbpJ4oj49jCIkiFwwqzPWCl9fGUevqLPrTGSv8WhJnogawZmp5VkjY9iaH3xjVrSNzziqrItyRHiRM9UtvbEBPYHzLjFaDrzZzTfe0cAZcg+1PdA4PUuExBPmOCNwYmYBfRkPzn47cKnLiw9oOJzPwfPT3BRFE6hIiDzngW4GniTKZWscF9Hr5u23dM110Ezfsy9Z68PprKkQ88xfNFRjf4IRi342VltlTyZ6UbRME4MOjNCAYlvpmoSBfdaYHt651BJJI0y24bM8/Ul1CBySyFFwtAAEYuEU0C7X3zpWVtFFxxSJHgcbwczYtfKvC1ePhFxEWF8jT8Q=="
                }
                : new String[]{
                "qKFqqhFovZvEYCHeD3N8Oy+AuxrOA8cVvIl4u4qIBMQlzejGyXkiTUjoryuzlhlS2bG80FGmFsH+wUKbYiEkW/4zseZCV/Ej/usbu6yHACQKO/SCy3pYw68Pcv901pvywUnoaYCI2ccCG29+XM+FwpFQuiPb2H7YbI/++SQs6Hk=", "x4AOFKpnBWg6cQTctH3H9zUAX0e6ywkSj9dDMKdPMotMl2AnBhkGBd1M2v3f9fl7xglsCp+KdCHBRAPxDqXy0WCbPfSbrv+whO8ZFsT0AVleXEMJ5GmyzObaQPH7offEIxxSwjXsmV9H4xVAZUCiGamd8fEWsd+6KbmMbXDanOoNOAl7HKJziWxylg+PicQF8X29dZrG4Rq9H6Ew8bg7frbqcMh/+8Kozz5xZgctEiQNYgvY6cc9NQai4pzhf34ONal/DT7vobEON+HHOt6jzVMHlzsQ3UdciwziFD9m7QdVhhbbSgKb57V/M7ZV0KbL168nanic34VgeuNg6giuEw=="};
        String exponent = "AQAB";

        for (String modulus : moduli) {
            // Depth is zeroed before each key; after verifySignature a depth still at zero counts
            // as acceptance, so the order of these two calls matters.
            ParserState.setDepth(0);
            byte[] modulusBytes = Convert.fromBase64String(modulus);
            byte[] exponentBytes = Convert.fromBase64String(exponent);
            RsaSignatureVerifier verifier = new RsaSignatureVerifier(modulusBytes, exponentBytes);
            verifier.verifySignature(dataForSigning, signatureBytes);
            if (ParserState.getDepth() == 0) {
                return true;
            }
        }

        // Reached only when no modulus in the set left depth at zero.
        return false;
    }

    /**
     * With a null fileName, a built-in resource path is tried first, then each fallback path in
     * turn; with a name, it is resolved against LicenseManager and then the class loader.
     * Synchronized because it replaces the static blackListedNames.
     */
    private static synchronized HashMap loadBlackList(String fileName, int currentLicenseIndex) throws Exception {
        InputStream stream = null;
        if (fileName == null) {
            stream = ResourceHost.class.getClassLoader().getResourceAsStream(new String(new byte[]{99, 111, 109, 47, 103, 114, 111, 117, 112, 100, 111, 99, 115, 47, 99, 111, 109, 112, 97, 114, 105, 115, 111, 110, 47, 105, 110, 116, 101, 114, 110, 97, 108, 47, 99, 47, 103, 47, 102, 47, 108, 47, 98, 46, 99, 108, 97, 122, 122}));
            if (stream == null) {
                byte[][] variants = new byte[][]{{99, 111, 109, 47, 103, 114, 111, 117, 112, 100, 111, 99, 115, 47, 102, 111, 117, 110, 100, 97, 116, 105, 111, 110, 47, 108, 105, 99, 101, 110, 115, 101, 47, 98, 46, 99, 108, 97, 122, 122}, {99, 111, 109, 47, 103, 114, 111, 117, 112, 100, 111, 99, 115, 47, 97, 110, 110, 111, 116, 97, 116, 105, 111, 110, 47, 105, 110, 116, 101, 114, 110, 97, 108, 47, 99, 47, 103, 47, 102, 47, 108, 47, 98, 46, 99, 108, 97, 122, 122}, {99, 111, 109, 47, 103, 114, 111, 117, 112, 100, 111, 99, 115, 47, 118, 105, 101, 119, 101, 114, 47, 105, 110, 116, 101, 114, 110, 97, 108, 47, 99, 47, 103, 47, 102, 47, 108, 47, 98, 46, 99, 108, 97, 122, 122}, {99, 111, 109, 47, 103, 114, 111, 117, 112, 100, 111, 99, 115, 47, 99, 111, 110, 118, 101, 114, 115, 105, 111, 110, 47, 105, 110, 116, 101, 114, 110, 97, 108, 47, 99, 47, 103, 47, 102, 47, 108, 47, 98, 46, 99, 108, 97, 122, 122}, {99, 111, 109, 47, 103, 114, 111, 117, 112, 100, 111, 99, 115, 47, 115, 105, 103, 110, 97, 116, 117, 114, 101, 47, 105, 110, 116, 101, 114, 110, 97, 108, 47, 99, 47, 103, 47, 102, 47, 108, 47, 98, 46, 99, 108, 97, 122, 122}};

                // The loop stops at the first path that opens a stream.
                for (int i = 0; i < variants.length && stream == null; ++i) {
                    byte[] variant = variants[i];
                    stream = ResourceHost.class.getClassLoader().getResourceAsStream(new String(variant));
                }
            }
        } else {
            stream = LicenseManager.class.getResourceAsStream(fileName);
            if (stream == null) {
                stream = ResourceHost.class.getClassLoader().getResourceAsStream(fileName);
            }
        }

        // No stream from any lookup means no blacklist, which is treated as an error rather than
        // an empty list.
        if (stream == null) {
            throw new InvalidOperationException("Cannot find black listed licenses resource. Please report this error to BelvoVio.");
        } else {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Element root = db.parse(stream).getDocumentElement();
                // getElementsByTagName searches all descendants, so these take the first matching
                // element in document order anywhere under the root.
                Element data = findFirstElement(root, "Data");
                Element signature = findFirstElement(root, "Signature");
                if (signature == null) {
                    throw new InvalidOperationException("Black list file is incorrect. Please report this error to BelvoVio.");
                }

                // Data is serialized with all whitespace removed before verification, so the
                // signature covers that compact form.
                boolean valid = verifySignatures(nodeToString(data), signature.getTextContent(), currentLicenseIndex);
                if (!valid) {
                    NullLogger.INSTANCE.debug("e474613b2e8e - Incorrect value.");
                    throw new InvalidOperationException("Black list file is incorrect. Please report this error to BelvoVio.");
                }

                // Rebuilt on each call from the text of every element with the given tag under
                // Data.
                blackListedNames = new ArrayList<>();
                NodeList list;
                if (data != null) {
                    list = data.getElementsByTagName(new String(new byte[]{83, 78}));

                    for (int i = 0; i < list.getLength(); ++i) {
                        blackListedNames.add(list.item(i).getFirstChild().getNodeValue());
                    }
                } else {
                    throw new InvalidOperationException("Black list file is incorrect. Please report this error to BelvoVio.");
                }

                // Keys are the text of each direct child of Data whose text is not blank; values
                // stay null, so the map serves as a set for containsKey in setLicense.
                HashMap result = new HashMap();

                for (Node child = data.getFirstChild(); child != null; child = child.getNextSibling()) {
                    String value = child.getTextContent();
                    if (value != null && !value.trim().isEmpty()) {
                        result.put(value, null);
                    }
                }

                return result;
            } finally {
                // Closes the stream on both the success and the exception path.
                stream.close();
            }
        }
    }

    /**
     * Serializes without an XML declaration and strips every whitespace run, including inside
     * text, so "<Data> <SN>a b</SN></Data>" becomes "<Data><SN>ab</SN></Data>"; failures are
     * logged and rethrown unchecked.
     */
    private static String nodeToString(Node node) {
        StringWriter sw = null;

        try {
            sw = new StringWriter();
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty("omit-xml-declaration", "yes");
            t.transform(new DOMSource(node), new StreamResult(sw));
            String s = sw.toString().replaceAll("\\s+", "");
            return s;
        } catch (Exception ex) {
            NullLogger.INSTANCE.error(ex, "f624f6f37877 - Can't get it as string");
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns the first descendant with that tag in document order, or null when none exists.
     */
    private static Element findFirstElement(Element doc, String name) {
        NodeList list = doc.getElementsByTagName(name);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    /**
     * Each check throws InvalidOperationException on failure, and the instance becomes the current
     * license only when all of them pass.
     */
    public void setLicense(InputStream stream, String fileName) throws Exception {
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }

        // Must run first: it fills serialNumber, products and the dates that the later steps read.
        boolean isLicenseSignatureValid = this.readLicenseXml(stream);
        if (!isLicenseSignatureValid) {
            throw new InvalidOperationException("Invalid license signature. Please make sure the license file was not modified.");
        }
        // The blacklist is checked against the same key set as the license, through licenseIndex.
        boolean isLicenseBlacklisted = loadBlackList(fileName, this.licenseIndex).containsKey(this.serialNumber);
        if (isLicenseBlacklisted) {
            throw new InvalidOperationException("This license is disabled, please contact Aspose to obtain a new license.");
        } else if (ParserState.getDepth() > 0) {
            throw new InvalidOperationException("Invalid license signature. Please make sure the license file was not modified.");
        } else {
            // Each product entry is tried against the checks below in order, and the first match
            // ends the loop.
            boolean isValidProduct = false;
            String[] licensedProducts = this.products;
            int count = licensedProducts.length;

            String product;
            for (int i = 0; i < count; ++i) {
                product = licensedProducts[i];
                // A total-suite entry naming the current platform, a bare total-suite name on
                // Java, or a total product family all match regardless of the product.
                if (StringExtensions.equals(product, StringExtensions.concat(new String[]{"BelvoVio.Total for ", this.productInfo.getPlatform()}))) {
                    isValidProduct = true;
                    break;
                }

                if (StringExtensions.equals(product, "BelvoVio.Total") && StringExtensions.equals(this.productInfo.getPlatform(), "Java")) {
                    isValidProduct = true;
                    break;
                }

                if (StringExtensions.equals(product, "BelvoVio.Total Product Family")) {
                    isValidProduct = true;
                    break;
                }

                if (StringExtensions.equals(product, this.productInfo.getProduct())) {
                    isValidProduct = true;
                    break;
                }

                // The two named suite entries go to the else branch and match on any platform;
                // every other entry gets the platform-specific checks.
                if (!StringExtensions.equals(product, "Conholdate.Total Product Family") && !StringExtensions.equals(product, "Conholdate.Total for Java")) {
                    // On Java, family or total-suite names for the listed cross-platform targets
                    // also match.
                    if (StringExtensions.equals(this.productInfo.getPlatform(), "Java")) {
                        String android1 = StringExtensions.concat(new String[]{this.productInfo.getFamily(), " for ", "Xamarin.Android"});
                        String android2 = StringExtensions.concat(new String[]{"BelvoVio.Total", " for ", "Xamarin.Android"});
                        String xamarinAndroid = StringExtensions.concat(new String[]{this.productInfo.getFamily(), " for ", "Android via Xamarin"});
                        String xamarinTotal = StringExtensions.concat(new String[]{"BelvoVio.Total", " for ", "Android via Xamarin"});
                        String xamarinIos = StringExtensions.concat(new String[]{this.productInfo.getFamily(), " for ", "iOS via Xamarin"});
                        String xamarinTotal2 = StringExtensions.concat(new String[]{"BelvoVio.Total", " for ", "iOS via Xamarin"});
                        String xamarinMac = StringExtensions.concat(new String[]{this.productInfo.getFamily(), " for ", "Mac via Xamarin"});
                        String xamarinMac2 = StringExtensions.concat(new String[]{"BelvoVio.Total", " for ", "Mac via Xamarin"});
                        if (StringExtensions.equals(product, android1) || StringExtensions.equals(product, android2) || StringExtensions.equals(product, xamarinAndroid) || StringExtensions.equals(product, xamarinTotal) || StringExtensions.equals(product, xamarinIos) || StringExtensions.equals(product, xamarinTotal2) || StringExtensions.equals(product, xamarinMac) || StringExtensions.equals(product, xamarinMac2)) {
                            isValidProduct = true;
                            break;
                        }
                    }

                    // On Java.Android, the family or total-suite name for Android matches.
                    if (StringExtensions.equals(this.productInfo.getPlatform(), "Java.Android") && (StringExtensions.equals(product, StringExtensions.concat(new String[]{this.productInfo.getFamily(), " for ", "Android"})) || StringExtensions.equals(product, StringExtensions.concat(new String[]{"BelvoVio.Total", " for ", "Android"})))) {
                        isValidProduct = true;
                        break;
                    }

                    // A bare family name matches only on plain Java, while "<family> Product
                    // Family" below matches on any platform.
                    if (StringExtensions.equals(product, this.productInfo.getFamily()) && StringExtensions.equals(this.productInfo.getPlatform(), "Java")) {
                        isValidProduct = true;
                        break;
                    }

                    if (StringExtensions.equals(product, StringExtensions.concat(new String[]{this.productInfo.getFamily(), " Product Family"}))) {
                        isValidProduct = true;
                        break;
                    }
                } else {
                    isValidProduct = true;
                    break;
                }
            }

            if (!isValidProduct) {
                throw new InvalidOperationException("The license is not valid for this product.");
            } else {
                // The product version string is read as a yyyy.MM.dd release date and compared
                // with the subscription end in milliseconds.
                DateTime productVersion = DateTime.parseExact(this.productInfo.getVersion(), "yyyy.MM.dd", CultureInfo.getInvariantCulture()).Clone();
                // The comparison is strict, so a release on the very instant the subscription ends
                // still passes.
                if (DateTime.toJava(productVersion).getTime() > this.subscriptionExpiry.getTime()) {
                    throw new InvalidOperationException(StringExtensions.format(StringExtensions.concat(new String[]{"The subscription included in this license allows free upgrades until {0}, ", "but this version of the product was released on {1}. ", "Please renew the subscription or use a previous version of the product."}), new Object[]{DateTime.fromJava(this.subscriptionExpiry).toString("dd MMM yyyy", CultureInfo.getInvariantCulture()), productVersion.toString("dd MMM yyyy", CultureInfo.getInvariantCulture())}));
                } else if (DateTime.toJava(DateTime.getNow()).getTime() > this.licenseExpiry.getTime()) {
                    throw new InvalidOperationException("The license has expired.");
                } else {
                    // Type and current license are set together and only here, so an earlier throw
                    // leaves any previous current license in place.
                    this.licenseType = LicenseType.Licensed;
                    LicenseState.currentLicense = this;
                }
            }
        }
    }

    /**
     * Scans the root's direct children for Data and Signature (a later duplicate overwrites an
     * earlier one), verifies the signature, then fills the fields. The signature result is
     * returned only at the end, so fields are filled even when it is false.
     */
    private boolean readLicenseXml(InputStream stream) throws UnsupportedEncodingException {
        XmlDocument xmlDocument = new XmlDocument();
        xmlDocument.load(Stream.fromJava(stream));
        XmlElement root = xmlDocument.getDocumentElement();
        XmlElement data = null;
        XmlElement signature = null;

        String dataStr;
        XmlNode node;
        for (node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            switch (gStringSwitchMap.of(node.getLocalName())) {
                case 0: // Data
                    data = (XmlElement) node;
                    break;
                case 1: // Signature
                    signature = (XmlElement) node;
                    break;
                default:
                    break;
            }
        }

        // A missing Signature becomes an empty string to verify against.
        dataStr = data != null ? data.getOuterXml() : "";
        String signatureStr = signature != null ? signature.getInnerText() : "";
        boolean isSignatureFormatCorrect = verifySignatures(dataStr, signatureStr, this.licenseIndex);
        String subscriptionExpiryString = null;
        String licenseExpiryString = null;
        node = data.getFirstChild();

        while (node != null) {
            XmlNodeList productElements;
            String ed;
            switch (gStringSwitchMap.of(node.getLocalName())) {
                case 2: // Products
                    XmlElement productsElement = (XmlElement) node;
                    productElements = productsElement.getElementsByTagName("Product");
                    // Sized to the Product elements found anywhere under Products, each run
                    // through the alias table.
                    this.products = new String[productElements.getCount()];

                    for (int i = 0; i < productElements.getCount(); ++i) {
                        this.products[i] = resolveProductName(productElements.get_ItemOf(i).getInnerText());
                    }
                    break;
                case 3: // EditionType
                    // Only the exact values Professional and Enterprise are accepted; anything
                    // else throws.
                    ed = node.getInnerText();
                    if (StringExtensions.equals(ed, "Professional")) {
                        this.edition = Edition.Professional;
                    } else {
                        if (!StringExtensions.equals(ed, "Enterprise")) {
                            throw new InvalidOperationException("Invalid edition type.");
                        }

                        this.edition = Edition.Enterprise;
                    }
                    break;
                case 4: // SerialNumber
                    this.serialNumber = node.getInnerText();
                    break;

                case 5: // SubscriptionExpiry
                    subscriptionExpiryString = node.getInnerText();
                    break;
                case 6: // LicenseExpiry
                    licenseExpiryString = node.getInnerText();
                    break;
                default:
                    break;
            }

            node = node.getNextSibling();
        }

        // An absent or empty date means no limit: it becomes DateTime.MaxValue; otherwise it must
        // match yyyyMMdd exactly.
        this.subscriptionExpiry = DateTime.toJava(StringExtensions.isNullOrEmpty(subscriptionExpiryString) ? DateTime.MaxValue : DateTime.parseExact(subscriptionExpiryString, "yyyyMMdd", CultureInfo.getInvariantCulture()));
        this.licenseExpiry = DateTime.toJava(StringExtensions.isNullOrEmpty(licenseExpiryString) ? DateTime.MaxValue : DateTime.parseExact(licenseExpiryString, "yyyyMMdd", CultureInfo.getInvariantCulture()));
        return isSignatureFormatCorrect;
    }

    private Date getLicenseExpiry() {
        return this.licenseExpiry;
    }

    /**
     * Returns 0 when the first Product starts with "BelvoVio.", 1 for any other first product or
     * an empty Products list, and -1 when there is no Data or no Products element. This index
     * selects both the key set and the blacklist file.
     */
    int getDocumentProductIndex(Stream stream) {
        XmlDocument xmlDocument = new XmlDocument();
        // Reads from the stream's current position, which is why LicenseValidator rewinds it
        // before calling setLicense.
        xmlDocument.load(stream);
        XmlElement root = xmlDocument.getDocumentElement();
        XmlNode node = root.getFirstChild();
        XmlElement data = null;

        while (node != null) {
            if ("Data".equals(node.getLocalName())) {
                data = (XmlElement) node;
                break;
            }

            node = node.getNextSibling();
        }

        if (data == null) {
            return -1;
        } else {
            node = data.getFirstChild();

            while (node != null) {
                if ("Products".equals(node.getLocalName())) {
                    XmlElement productsElement = (XmlElement) node;
                    XmlNodeList elements = productsElement.getElementsByTagName("Product");
                    // Only the first Product is inspected; a Products element with no Product
                    // children yields 1.
                    return elements.getCount() > 0 && StringExtensions.startsWith(elements.get_ItemOf(0).getInnerText(), "BelvoVio.") ? 0 : 1;
                }

                node = node.getNextSibling();
            }

            return -1;
        }
    }

    /**
     * Value-style pair for the alias table; copy and Clone return a new pair, while copyTo and
     * CloneTo overwrite an existing one.
     */
    private static class ProductAlias extends Struct {
        private String sourceName;
        private String targetName;

        public ProductAlias() {
        }

        public ProductAlias(String sourceName, String targetName) {
            this.sourceName = sourceName;
            this.targetName = targetName;
        }

        public void copyTo(LicenseState.ProductAlias dest) {
            dest.sourceName = this.sourceName;
            dest.targetName = this.targetName;
        }

        public LicenseState.ProductAlias copy() {
            return new LicenseState.ProductAlias(this.sourceName, this.targetName);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object obj) {
            this.copyTo((LicenseState.ProductAlias) obj);
        }
    }
}
