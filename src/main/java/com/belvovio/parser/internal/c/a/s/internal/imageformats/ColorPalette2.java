/*
 * Reads an XML license from a stream, checks its signature with a public key chosen from the
 * listed products, and then applies a serial-number rejection list, a product check, a build-date
 * subscription check and a license-expiry check. When load reaches its end it switches the
 * instance state to the second lookup table and publishes the instance through the static field
 * and SharedValueHolder. A null stream resets both to the first table instead. getState combines
 * that published instance with the LicenseContext type and the FormatSettings limit to choose
 * which table callers receive. Checks report problems through ExceptionThrower.fail with a message
 * from DocumentPropertyNames, and the rejection list is static and shared by every instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.s.internal.DOMResourcesUtils;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads and verifies license, sets license state.
 */
public final class ColorPalette2
{
    /**
     * Product names from the license, already passed through mapProductName; used by the product
     * check and to choose the verification key and resource.
     */
    private String[] products;
    private int[] editions;
    private String serialNumber;
    /**
     * Null when the license element is empty; see parseDate for the expected digits.
     */
    private Date subscriptionExpiry;
    private Date licenseExpiry;

    /**
     * Last instance that completed load, or null after a reset; getState reads its state and
     * subscription expiry.
     */
    private static ColorPalette2 instance = null;
    /**
     * Serial numbers that cause load to reject a license; null until the first load fills it, then
     * reused by later loads.
     */
    private static ArrayList allowedProducts = null;

    /**
     * Starts as the first table, which means unlicensed; getState compares it by reference, so it
     * must hold one of the two LookupTables arrays themselves.
     */
    private byte[] state = LookupTables.firstTable;

    /**
     * Loads the license.
     *
     * @param stream
     *            The stream with the license.
     */
    public final void load(InputStream stream)
    {
        // A null stream takes the else branch and clears the published license.
        if (stream != null)
        {
            parseLicense(stream);

            // parseLicense must run first, because loadProducts chooses its bundled resource from
            // the products it fills in.
            if (allowedProducts == null)
            {
                loadProducts(getProducts());
            }

            for (int i = 0; i < allowedProducts.size(); i++)
            {
                // A serial number on the rejection list fails the load; the message names the
                // edition that containsSpecialProduct selects.
                if (allowedProducts.get(i).equals(serialNumber))
                {
                    new ExceptionThrower() {}.fail(StringHelper.format(new DocumentPropertyNames() {}.revisionNumber,
                            new Object[] { ColorPalette2.containsSpecialProduct(getProducts()) ? StringDecoder.xorWithKey(ConstantPool.STANDARD_EDITION) : StringDecoder.xorWithKey(ConstantPool.EVALUATION_EDITION) }));
                }
            }

            // Fails unless the license lists a product accepted by checkProducts.
            checkProducts(products);

            String s2 = "";
            if (null != s2)
            {
                Calendar dt = java.util.Calendar.getInstance();
                dt.set(Integer.parseInt(s2.substring(0, 4)), Integer.parseInt(s2.substring(5, 7)) - 1,
                        Integer.parseInt(s2.substring(8, 10)));
                Date buildDate = dt.getTime();
                SimpleDateFormat sdf2 = new java.text.SimpleDateFormat("yyyy-MM-dd");
                // A build date later than the subscription expiry fails the load; both dates
                // appear in the message as yyyy-MM-dd.
                if (null != subscriptionExpiry && buildDate.after(subscriptionExpiry))
                {
                    new ExceptionThrower() {}.fail(StringHelper.format(new DocumentPropertyNames() {}.comments,
                            new Object[] { sdf2.format(subscriptionExpiry), sdf2.format(buildDate) }));
                }
            }

            // A null license expiry skips this check; otherwise it is compared with the current
            // time.
            if (null != licenseExpiry)
            {
                java.util.Date today = new java.util.Date();
                if (today.after(licenseExpiry))
                {
                    if (253402300799999L != licenseExpiry.getTime() && 2099 <= licenseExpiry.getYear())
                        return;
                    new ExceptionThrower() {}.fail(new DocumentPropertyNames() {}.category);
                }
            }

            // Set only after every check above, so the published state reflects a license that
            // passed them all.
            state = LookupTables.secondTable;

            // Publishes this instance both for getState and through SharedValueHolder.
            instance = this;
            SharedValueHolder.setValue(instance);
        }
        else
        {
            state = LookupTables.firstTable;
            instance = null;
            SharedValueHolder.setValue(instance);
        }
    }

    /**
     * Gets the global license state.
     *
     * @return The global license state, or null when there is no license context.
     */
    public static final byte[] getState()
    {
        // True when no usable license exists: no instance, its state still the first table, its
        // subscription expired, or a FormatSettings limit of 4096.
        boolean common = !(null != instance
                && instance.state != LookupTables.firstTable
                && !new Date().after(instance.subscriptionExpiry)
                && FormatSettings.getLimit() != 4096);

        boolean byteSignature = false;

        // Without a LicenseContext there is no state to report, so null is returned.
        if (LicenseContext.getContext() != null)
            byteSignature = LicenseContext.getType() == CodeTables.tableOne;
        else
            return null;

        // The first table is returned only when the context type is tableOne and no usable license
        // exists. For example, a loaded instance with an unexpired subscription and a limit of
        // 1000 makes common false, so the second table is returned whatever the type.
        if (byteSignature && common)
            return LookupTables.firstTable;
        else
            return LookupTables.secondTable;
    }

    /**
     * Gets the list of the licensed products.
     *
     * @return The list of the licensed products.
     */
    String[] getProducts()
    {
        return products;
    }

    /**
     * Abbreviates the specified string.
     *
     * @param str
     *            The string to abbreviate.
     * @return The abbreviated string.
     */
    public static final String abbreviate(String str)
    {
        // Only strings longer than five characters change: "ABCDEFGH" becomes "ABCDE" followed by
        // the decoded ellipsis constant, while null and short strings are returned unchanged.
        if (null != str && 5 < str.length())
        {
            return StringHelper.concat(new String[]{StringHelper.substring(str, 0, 5), StringDecoder.xorWithKey(ConstantPool.ELLIPSIS)});
        }
        return str;
    }

    /**
     * Loads default license.
     */
    public static final void loadDefault()
    {
        // Loading a null stream resets the static instance and the shared value to the unlicensed
        // state.
        new ColorPalette2().load((InputStream) null);
    }

    private static String mapProductName(String productName)
    {
        // Maps four alias names onto three targets, with the first two aliases sharing one target;
        // any other name is returned unchanged.
        if (productName.equals(StringDecoder.xorWithKey(ConstantPool.ALIAS_SOURCE_1)))
            return StringDecoder.xorWithKey(ConstantPool.ALIAS_TARGET_1);
        else if (productName.equals(StringDecoder.xorWithKey(ConstantPool.ALIAS_SOURCE_2)))
            return StringDecoder.xorWithKey(ConstantPool.ALIAS_TARGET_1);
        else if (productName.equals(StringDecoder.xorWithKey(ConstantPool.ALIAS_SOURCE_3)))
            return StringDecoder.xorWithKey(ConstantPool.ALIAS_TARGET_2);
        else if (productName.equals(StringDecoder.xorWithKey(ConstantPool.ALIAS_SOURCE_4)))
            return StringDecoder.xorWithKey(ConstantPool.ALIAS_TARGET_3);
        else
            return productName;
    }

    /**
     * Gets the product information.
     *
     * @return The product information.
     */
    public static final String[] getProductInfo()
    {
        // The middle entry joins a fixed product title, a space, getVersion and a period.
        return new String[]{AsciiEncoding.getInstance().getString(new byte[]{}), StringHelper.concat(new String[]{AsciiEncoding.getInstance().getString(new byte[]{}), "Aspose.Slides for Java", " ", getVersion(), "."}), StringHelper.concat(new String[]{AsciiEncoding.getInstance().getString(new byte[]{}), StringHelper.concat(new String[]{StringHelper.substring("", 0, 4), " "}), AsciiEncoding.getInstance().getString(new byte[]{})})};
    }

    /**
     * Gets the value of the version.
     *
     * @return The value of the version.
     */
    public static final String getVersion()
    {
        return "23.3";
    }

    void parseLicense(InputStream stream)
    {
        // Any exception here, including a malformed document, a missing element or a bad date, is
        // reported through fail with the company message and the cause.
        try
        {
            // Parse XML
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try
            {
                // Loading DTD, Schema from the network is prohibited. 
                factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            }
            catch (IllegalArgumentException e)
            {
                // Ignore errors, Not all parsers implement XMLConstants.
                MiscUtils.ignoreException(e);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(stream);
            Element root = doc.getDocumentElement();

            // Read data
            Element dataElem = XmlNodes.findElement(root, "Data");
            Element sig = XmlNodes.findElement(root, "Signature");

            // A missing Data or Products element yields a null element, and the resulting
            // exception is handled by the catch below.
            NodeList productsList = XmlNodes.findElement(dataElem, "Products").getElementsByTagName("Product");
            products = new String[productsList.getLength()];
            for (int i = 0; i < products.length; i++)
            {
                // Takes the text of each Product's first child, so an empty Product element ends
                // in the catch.
                products[i] = mapProductName(productsList.item(i).getFirstChild().getNodeValue());
            }

            // Verify and parse
            verifySignature(dataElem, sig, this.products);
            this.editions = parseEditionType(XmlNodes.getChildText(dataElem, "EditionType"));
            this.serialNumber = XmlNodes.getChildText(dataElem, "SerialNumber");
            // Both dates come from yyyyMMdd text; an empty element yields null.
            this.subscriptionExpiry = parseDate(XmlNodes.getChildText(dataElem, "SubscriptionExpiry"));
            this.licenseExpiry = parseDate(XmlNodes.getChildText(dataElem, "LicenseExpiry"));
        }
        catch (Exception e)
        {
            new ExceptionThrower() {}.fail(new DocumentPropertyNames() {}.company, e);
        }
    }

    private static void verifySignature(Node data, Node sig, String[] products)
    {
        try
        {
            // Get data string
            String dataText = data != null ? XmlNodes.toXmlString(data) : "";
            byte[] dataBytes = dataText.getBytes("UTF-16LE");

            // Decode signature
            String encodedSig = sig != null ? sig.getFirstChild().getNodeValue() : "";
            byte[] hash = Base64Codec.decode(encodedSig);

            // The key depends on whether a special product is listed and is derived from the
            // decoded signature bytes through DigestLabels.
            String key = containsSpecialProduct(products) ? DigestLabels.getPublicKeySuffix(hash) : DigestLabels.getPublicKeyPrefix(hash);

            // Verify signature
            String signatureProvider = StringDecoder.xorWithKey(ConstantPool.SIGNATURE_ALGORITHM);
            // Checks the signature with the decoded key and algorithm over the data bytes.
            if (!SignatureVerifier.verify(Base64Codec.decode(key), Base64Codec.decode(signatureProvider), dataBytes, hash))
            {
                new ExceptionThrower() {}.fail(new DocumentPropertyNames() {}.author);
            }
        }
        catch (Exception e)
        {
            new ExceptionThrower() {}.fail(new DocumentPropertyNames() {}.author, e);
        }
    }

    private void loadProducts(String[] products)
    {
        try
        {
            // Created before anything is read, so the static list is non-null even if reading
            // fails and later loads do not call this method again.
            allowedProducts = new ArrayList();
            String baseName;
            InputStream stream = null;
            // The bundled resource name depends on whether the license lists a special product.
            if (containsSpecialProduct(products))
            {
                baseName = StringDecoder.xorWithKey(ConstantPool.RESOURCE_NAME_FULL);
                stream = DOMResourcesUtils.getResourceStream("resources", baseName + ".xml").toInputStream();
            }
            else
            {
                baseName = StringDecoder.xorWithKey(ConstantPool.RESOURCE_NAME_TRIAL);
                stream = DOMResourcesUtils.getResourceStream("resources", baseName + ".xml").toInputStream();
            }

            if (stream == null)
            {
                new ExceptionThrower() {}.fail(StringHelper.format(new DocumentPropertyNames() {}.template,
                        new Object[] { containsSpecialProduct(products) ? StringDecoder.xorWithKey(ConstantPool.STANDARD_EDITION) : StringDecoder.xorWithKey(ConstantPool.EVALUATION_EDITION) }));
            }

            // Parse XML
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try
            {
                // Loading DTD, Schema from the network is prohibited. 
                factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            }
            catch (IllegalArgumentException e)
            {
                // Ignore errors, not all parsers implement XMLConstants.
                MiscUtils.ignoreException(e);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(stream);
            Element root = doc.getDocumentElement();

            // Verify data signature
            Element dataElem = XmlNodes.findElement(root, "Data");
            Element sig = XmlNodes.findElement(root, "Signature");

            // The bundled list is verified with the same key choice as the license itself.
            verifySignature(dataElem, sig, products);

            NodeList productsElementsList = dataElem.getElementsByTagName("");
            for (int i = 0; i < productsElementsList.getLength(); i++)
            {
                allowedProducts.add(productsElementsList.item(i).getFirstChild().getNodeValue());
            }
        }
        catch (Exception e)
        {
            // Any failure while reading the list reports the edition name together with the cause.
            new ExceptionThrower() {}.fail(StringHelper.format(new DocumentPropertyNames() {}.createdTime, new Object[] { containsSpecialProduct(products) ? StringDecoder.xorWithKey(ConstantPool.STANDARD_EDITION) : StringDecoder.xorWithKey(
                    ConstantPool.EVALUATION_EDITION) }), e);
        }
    }

    /**
     * The two fixed edition id sets that parseEditionType can return.
     */
    private interface Editions
    {
        int[] primary = ConstantPool.PRIMARY_EDITION_IDS;
        int[] secondary = ConstantPool.SECONDARY_EDITION_IDS;
    }

    private static boolean containsSpecialProduct(String[] products)
    {
        // Returns true on the first product equal to either excluded constant; an empty array
        // gives false.
        for (int i = 0; i < products.length; i++)
        {
            if (products[i].equals(StringDecoder.xorWithKey(ConstantPool.EXCLUDED_PRODUCT_B))
                    || products[i].equals(StringDecoder.xorWithKey(ConstantPool.EXCLUDED_PRODUCT_A)))
                return true;
        }
        return false;
    }

    private static void checkProducts(String[] products)
    {
        // The license passes if any product matches ProductInfo.productName or either excluded
        // constant, or failing that the special product constant; an empty array reaches fail.
        String prod = ProductInfo.productName;

        if (null != prod)
        {
            for (int i = 0; i < products.length; i++)
            {
                if (prod.equals(products[i]) || StringDecoder.xorWithKey(ConstantPool.EXCLUDED_PRODUCT_A).equals(products[i])
                        || StringDecoder.xorWithKey(ConstantPool.EXCLUDED_PRODUCT_B).equals(products[i]))
                    return;
            }
        }

        String prod2 = StringDecoder.xorWithKey(ConstantPool.SPECIAL_PRODUCT);
        if (null != prod2)
        {
            for (int i = 0; i < products.length; i++)
            {
                if (prod2.equals(products[i]))
                    return;
            }
        }

        new ExceptionThrower() {}.fail(new DocumentPropertyNames() {}.keywords);
    }

    private static Date parseDate(String format)
    {
        // Expects at least eight digits in yyyyMMdd order: a month of 12 becomes Calendar index 11
        // after the minus one. The time of day is kept from Calendar.getInstance, and shorter or
        // non-numeric text throws, which parseLicense catches.
        if (!format.equals(""))
        {
            Calendar dt = Calendar.getInstance();
            dt.set(Integer.parseInt(format.substring(0, 4)), Integer.parseInt(format.substring(4, 6)) - 1,
                    Integer.parseInt(format.substring(6, 8)));
            return dt.getTime();
        }
        else
            return null;
    }

    private static int[] parseEditionType(String editionType)
    {
        // Returns one of the two edition sets; any other value, including null, calls fail, and an
        // empty array is returned after it.
        if (StringDecoder.xorWithKey(ConstantPool.EDITION_TYPE_A).equals(editionType))
            return Editions.primary;
        else if (StringDecoder.xorWithKey(ConstantPool.EDITION_TYPE_B).equals(editionType))
            return Editions.secondary;

        new ExceptionThrower() {}.fail(new DocumentPropertyNames() {}.manager);
        return new int[0];
    }
}
