/*
 * Loads an XML license from a file or stream, checks its RSA signature against a built-in public
 * key chosen from the license's product entries, and records the outcome in the static current
 * field and the shared LicenseState2 singleton. loadLicense resolves and opens the file, and
 * loadFromStream parses it with parseLicense, which verifies the signature before it reads the
 * edition, serial number and expiry dates, then applies the data through the parser and binds the
 * loader. getLicenseType later combines current, the stored state and expiry, and the metered
 * license to report Evaluation or Licensed. resetLicense, or an empty path, clears current and
 * returns the state to Evaluation.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metering.MeteredLicense;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.purchase.LicenseType;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.LicenseException;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ColorConverterException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class LicenseManager2 extends LicenseManager
{

    private final LicenseParser reader = new LicenseParser();
    /**
     * Static, so it is shared by every instance; null means no file license is applied, which
     * getLicenseType counts toward evaluation.
     */
    private static LicenseManager current = null;
    /**
     * Far-future instant used as the expiry when a date element is absent or empty, so such a
     * license never lapses by date.
     */
    private final static long FOREVER_MILLIS = 253402300799999L;

    /**
     * Leaves the expiry stored in LicenseState2 untouched; only the state and current change.
     */
    @Override
    public void resetLicense()
    {
        current = null;
            LicenseState2.getInstance().setState(LicenseState.Evaluation);
            LoaderBinder.bind();
    }

    /**
     * Loads license from the path; an empty path resets the license.
     *
     * @param path the path to the license file
     * @return int returns the result code of loading the license, 5 if the
     *         license could not be read
     */
    @Override
    public int loadLicense(String path, final Class<?> cls)
    {
        // result stays 0 on the reset path, so there the reset flag alone sends the state to
        // Evaluation.
        int result = 0;
        boolean reset = false;
        // if empty path passed then reset license
        try {
            // A null path throws here, inside the try, and surfaces as ColorConverterException
            // like any other failure.
            if (!path.isEmpty()) {
                    InputStream inputStream = openLicenseFile(path, cls);
                    try {
                        result = this.loadFromStream(inputStream);
                    } finally {
                        // Closes the stream even if loading throws, although loadFromStream
                        // catches its own failures and returns 5.
                        inputStream.close();
                    }
            } else {
                current = null;
                reset = true;
                LoaderBinder.bind();
            }
        } catch (Throwable e) {
            // Any failure, including a missing file, is rethrown with only its message, and the
            // state below is not updated in that case.
            throw new ColorConverterException(
                    e.getMessage());
        }

        // Runs after loadFromStream has already set the state, and overrides it: any nonzero code,
        // including 5 for a parse or signature failure, forces Evaluation.
        if (result != 0 || reset) {
                LicenseState2.getInstance().setState(LicenseState.Evaluation);
        } else {
                LicenseState2.getInstance().setState(LicenseState.Licensed);
        }
        return result;
    }

    /**
     * Maps any int to -1, 0 or 1, so loadFromStream can turn a result code into an index 0 to 2.
     */
    static int signum(int value) {

        return (value < 0) ? -1 : (value == 0) ? 0 : 1;

    }

    /**
     * Parses, verifies and applies the license; every exception, including a bad signature or
     * edition, is swallowed and reported as code 5 with current cleared.
     */
    @Override
    public int loadFromStream(InputStream stream)
    {
        int result;
        try {
            LicenseData license = parseLicense(EngineDictReader.getDocumentBuilder().parse(stream));
            // current is set before applyLicense, so it stays non-null even when applyLicense
            // returns a nonzero code.
            current = this;
            result = reader.applyLicense(license);
            LoaderBinder.bind();
                // Negative, zero and positive results select STATES index 0, 1 and 2; for example
                // result 3 gives signum 1 and index 2.
                LicenseState2.getInstance().state = LicenseState.STATES[(signum(result)) + 1];
                // Holds the far-future instant when the license has no LicenseExpiry element.
                LicenseState2.getInstance().expiry = license.licenseExpiry;
        } catch (Throwable e) {
            current = null;
            result = 5;
        }
        return result;
    }

    /**
     * Marks the product licensed without reading any file, with an expiry one year from now in the
     * default calendar.
     */
    void init()
    {
        current = this;
        LoaderBinder.bind();
            LicenseState2.getInstance().state = LicenseState.Licensed;
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, 1);
            LicenseState2.getInstance().expiry = cal.getTime();
    }

    /**
     * Gets the type of the license.
     */
    @Override
    public LicenseState getLicenseType()
    {
        // Evaluation requires both parts: the file license is absent, in Evaluation or expired,
        // and the metered license type is also evaluation; either source being licensed is enough
        // to report Licensed.
        boolean isEvaluationLicenseType = (current == null ||
                LicenseState2.getInstance().state == LicenseState.Evaluation ||
                LicenseState2.getInstance().expiry.before(new Date())) &&
                MeteredLicense.getLicenseType() == LicenseType.EVALUATION;
        return isEvaluationLicenseType
                ? LicenseState.Evaluation
                : LicenseState.Licensed;
    }

    /**
     * findElement searches all descendants, so Data, Signature and Products need not be direct
     * children. The signature is checked before any field is read, so altered Data is rejected
     * before it is used.
     */
    private static LicenseData parseLicense(final Document document) throws Exception
    {
        Element rootElement = document.getDocumentElement();
        requireElement(rootElement);

        Element dataElement = findElement(rootElement, "Data");
        requireElement(dataElement);

        Element signatureElement = findElement(rootElement, "Signature");
        requireElement(signatureElement);

        Element productsElement = findElement(dataElement, "Products");
        requireElement(productsElement);

        // Each Product's first child value is taken; a Product with no child throws, which
        // loadFromStream reports as code 5.
        NodeList productNodes = productsElement.getElementsByTagName("Product");
        String[] productSignatures = new String[productNodes.getLength()];

        for (int i = 0; i < productSignatures.length; ++i) {
            productSignatures[i] = productNodes.item(i).getFirstChild().getNodeValue();
        }

        if (!verifySignature(dataElement, signatureElement, productSignatures)) {

            throw new LicenseException(
                    "Invalid license signature. Please make sure the license file was not modified.");
        }

        String editionType = getElementText(dataElement, "EditionType");
        // A missing EditionType yields an empty string and is rejected like any other value.
        if (!"Professional".equals(editionType) && !"Enterprise".equals(editionType)) {

            throw new LicenseException("Invalid edition type.");
        }

        LicenseData license = new LicenseData();
        license.serialNumber = getElementText(dataElement, "SerialNumber");
        license.subscriptionExpiry = getElementDate(dataElement, "SubscriptionExpiry");
        license.licenseExpiry = getElementDate(dataElement, "LicenseExpiry");
        license.products = productSignatures;
        return license;
    }

    private static void requireElement(Element element)
    {
        if (element == null) {
            throw new LicenseException("Invalid license.");
        }
    }

    static boolean verifySignature(Node dataNode, Node signatureNode, String[] productSignatures)
            throws Exception
    {
        LicenseEdition edition = LicenseEdition.Professional;

        EditionType editionType = EditionType.Professional;
        switch (editionType) {
            case Professional: {
                String editionName = "Professional";
                break;
            }
            case Enterprise: {
                String editionName = "Enterprise";
                break;
            }
            default:
                throw new IllegalStateException("Invalid edition type.");
        }

        EditionType editionType2 = EditionType.Professional;
        switch (editionType2) {
            case Professional: {
                String editionName = "Professional";
                break;
            }
            case Enterprise: {
                String editionName = "Enterprise";
                break;
            }
            default:
                throw new IllegalStateException("Invalid edition type.");
        }

        // The signature covers serializeXml's form of the Data element, encoded as UTF-16LE, not
        // the raw file bytes, so the serializer must stay exactly as it is.
        String dataXml = (dataNode != null) ? serializeXml(dataNode) : "";
        byte[] data = dataXml.getBytes("UTF-16LE");
        byte[] signatureBytes = ResourceUtil.decode(
                (signatureNode != null) ? signatureNode.getFirstChild().getNodeValue() : "");
        // The signature length chooses both the digest and the key: 128 bytes selects SHA1withRSA
        // and a 1024-bit key, 256 bytes SHA256withRSA.
        Signature signature = getSignatureAlgorithm(signatureBytes.length);

        signature.initVerify(selectPublicKey(productSignatures, signatureBytes.length));
        signature.update(data);
        return signature.verify(signatureBytes);
    }

    /**
     * Any length other than 128 or 256 throws InvalidOperationException, which ends loading with
     * code 5.
     */
    private static Signature getSignatureAlgorithm(int length) throws NoSuchAlgorithmException
    {
        if (length == 128) {
            return Signature.getInstance("SHA1withRSA");
        } else if (length == 256) {
            return Signature.getInstance("SHA256withRSA");
        } else {
            throw new InvalidOperationException(StringUtils.format(
                    "Unexpected public key modulus length: {0}", length));
        }
    }

    /**
     * Each product entry is turned into a lookup key through ResourceUtil.toBytes and toText; each
     * known key maps to one or two base64 moduli. The modulus chosen by the last recognised
     * product in the run is returned as the key.
     */
    static PublicKey selectPublicKey(String[] productSignatures, int modulusLength)
            throws Exception
    {
        HashMap<String, List<String>> productKeys = new HashMap<String, List<String>>();
        productKeys.put("esoasp", Arrays.asList(
                "0nRuwNEddXwLfXB7pw66G71MS93gW8mNzJ7vuh3Sf4VAEOBfpxtHLCotymv1PoeukxYe31K441Ivq0Pkvx1yZZG4O1KCv3Omdbs7uqzUB4xXHlOub4VsTODzDJ5MWHqlRCB1HHcGjlyT2sVGiovLt0Grvqw5+QXBuinoBY0suX0=",
                "3ki45T6C4lt12J5MbKfrADBCZcE8OTefdngc9IDKg+lzCGYLuxJFDt16awhJFnA23sX+kQ4/eZQ5pNAYjc+ZJ0+pWwvQR4h8GJ3eWvecdFs7KSWwNmFXZCSN+sbrxwEjzzns1kIHuLNf5r+Zaggns+8rqXR19RSJBOcuFqVipIHv56lF53Hc+hx+y9URIaadO1W8dkTqgwExyfjnbDOaCBEH0CqUL1YIICS/wIUTEKhM0ZlwEcIcHl8XTHLVx96DMX4bbVajj78L4KzevQc442DX28KGDJTveEB1pSKWsr0d4FTx7wKS36RBnWv5lwsRErtTZb5ciVIG1iIJrp87VQ=="));
        productKeys.put("etadlconho", Arrays.asList(
                "qKFqqhFovZvEYCHeD3N8Oy+AuxrOA8cVvIl4u4qIBMQlzejGyXkiTUjoryuzlhlS2bG80FGmFsH+wUKbYiEkW/4zseZCV/Ej/usbu6yHACQKO/SCy3pYw68Pcv901pvywUnoaYCI2ccCG29+XM+FwpFQuiPb2H7YbI/++SQs6Hk=",
                "x4AOFKpnBWg6cQTctH3H9zUAX0e6ywkSj9dDMKdPMotMl2AnBhkGBd1M2v3f9fl7xglsCp+KdCHBRAPxDqXy0WCbPfSbrv+whO8ZFsT0AVleXEMJ5GmyzObaQPH7offEIxxSwjXsmV9H4xVAZUCiGamd8fEWsd+6KbmMbXDanOoNOAl7HKJziWxylg+PicQF8X29dZrG4Rq9H6Ew8bg7frbqcMh/+8Kozz5xZgctEiQNYgvY6cc9NQai4pzhf34ONal/DT7vobEON+HHOt6jzVMHlzsQ3UdciwziFD9m7QdVhhbbSgKb57V/M7ZV0KbL168nanic34VgeuNg6giuEw=="));

        String modulus = null;
        // Public exponent shared by every key, in the same base64 form as the moduli.
        String exponent = "AQAB";
        for (String signature : productSignatures) {
            String key = ResourceUtil.toText(ResourceUtil.toBytes(signature));
            if (!productKeys.containsKey(key)) {
                // Scanning stops at the first unrecognised product, so only the entries before it
                // can choose a modulus.
                break;
            }

            List<String> product = productKeys.get(key);
            // Throws when a later product maps to a list that contains the modulus an earlier
            // product already chose.
            if (!StringUtils.isNull(modulus) && product.contains(modulus)) {
                throw new InvalidOperationException("Unexpected corporate entity");
            }

            // With a two-entry list, the second modulus is used unless the length is 128; for
            // example, length 256 takes entry 1 and length 128 takes entry 0.
            modulus = (product.size() == 2 && modulusLength != 128) ? product.get(1)
                    : product.get(0);
        }

        // Reached when the first product is unknown or the array is empty.
        if (modulus == null) {
            throw new InvalidOperationException("Unknown corporate entity");
        }

        return createRsaKey(modulus, exponent);
    }

    // Look for the license file as given, then next to this class, then next to the given class
    private InputStream openLicenseFile(String path, Class<?> cls) throws FileNotFoundException
    {

        // A relative path is tried against the working directory first.
        File license = new File(path);
        if (license.exists()) {
            return ResourceUtil.openFile(license);
        }
        license = new File(ResourceUtil.locationOf(this.getClass()), path);
        if (license.exists()) {
            return ResourceUtil.openFile(license);
        }
        if (cls != null) {
            license = new File(ResourceUtil.locationOf(cls), path);
            if (license.exists()) {
                return ResourceUtil.openFile(license);
            }
        }
            // Unchecked, despite the declared FileNotFoundException; loadLicense wraps it as
            // ColorConverterException.
            throw new InvalidOperationException("Cannot find license '" + path + "'.");
    }

    /**
     * An absent element gives an empty string; an element with no child node throws.
     */
    private static String getElementText(Element parent, String name)
    {
        Element element = findElement(parent, name);
        return (element != null) ? element.getFirstChild().getNodeValue() : "";
    }

    /**
     * Expects eight digits, year then month then day, parsed in the default time zone with
     * SimpleDateFormat's default lenient parsing.
     */
    private static Date getElementDate(Element parent, String name) throws ParseException
    {
        String value = getElementText(parent, name);
        if (!"".equals(value)) {
            return new SimpleDateFormat("yyyyMMdd").parse(value);
        } else {
            return new Date(FOREVER_MILLIS);
        }
    }

    /**
     * getElementsByTagName walks every descendant in document order, so the first match at any
     * depth is returned.
     */
    static Element findElement(Element parent, String name)
    {
        NodeList nodes = parent.getElementsByTagName(name);
        return (nodes.getLength() > 0) ? (Element) nodes.item(0) : null;
    }

    // serialize Element to string
    private static String serializeXml(Node node)
    {
        // do custom XML serialization
        // do not replace \r\n with \n, do not escape whitespace
        StringBuilder builder = new StringBuilder(1024);
        // Only element nodes produce output, and attributes are never written; text reached
        // through the multi-child loop below yields nothing, so whitespace between child elements
        // is dropped.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            builder.append("<").append(node.getNodeName()).append(">");
            NodeList children = node.getChildNodes();
            if (children.getLength() == 1) {
                Node child = children.item(0);
                if (child.getNodeType() == Node.TEXT_NODE) {
                    // Ampersand is replaced first, so the ampersands added for less-than and
                    // greater-than are not escaped twice.
                    builder.append(child.getNodeValue().replace("&", "&amp;").replace("<", "&lt;")
                            .replace(">", "&gt;"));
                } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                    builder.append(serializeXml(child));
                }
            } else {
                for (int i = 0; i < children.getLength(); ++i) {
                    builder.append(serializeXml(children.item(i)));
                }
            }
            builder.append("</").append(node.getNodeName()).append(">");
        }
        return builder.toString();
    }

    private static PublicKey createRsaKey(String modulus, String exponent) throws Exception
    {
        byte[] bytes1 = ResourceUtil.decode(modulus);
        byte[] bytes2 = ResourceUtil.decode(exponent);

        // trim padding (0) bytes
        bytes1 = stripLeadingZeros(bytes1);
        // Passing signum 1 to BigInteger treats the bytes as an unsigned magnitude, so the
        // stripped zero bytes do not change the value.
        bytes2 = stripLeadingZeros(bytes2);

        BigInteger bigInt1 = new BigInteger(1, bytes1);
        BigInteger bigInt2 = new BigInteger(1, bytes2);
        RSAPublicKeySpec spec = new RSAPublicKeySpec(bigInt1, bigInt2);
        return KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    /**
     * Returns the input array itself when it has no leading zero; otherwise it returns a shorter
     * copy.
     */
    private static byte[] stripLeadingZeros(byte[] data)
    {
        int pos = -1;
        for (int i = 0; i < data.length && data[i] == 0; i++) {
            pos = i;
        }
        // pos was the index of the last leading zero, so adding one gives their count; for {0,0,5}
        // it goes 1 then 2, and the result is {5}. An all-zero array gives an empty result.
        pos++;

        if (pos > 0) {
            byte[] result;
            result = new byte[data.length - pos];
            System.arraycopy(data, pos, result, 0, result.length);
            return result;
        }
        return data;
    }
}
