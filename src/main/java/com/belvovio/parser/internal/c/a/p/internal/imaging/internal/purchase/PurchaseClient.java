/*
 * Sends requests to the purchase API and turns the JSON replies into product families,
 * subscription info and subscription item lists. Each public call builds a fresh request through
 * createRequest and stores it in the shared request field. addAuthHeaders and createNonce then
 * write headers into that field, so they must run after the request exists and before getResponse.
 * The GET calls sign the URL, attach a nonce, check the status, verify the response signature and
 * then walk the parsed tree with the static parse methods. The PUT call signs its body in headers
 * instead.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.purchase;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.DateFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Guid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.net.HttpWebRequest;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.net.HttpWebResponse;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.net.ImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.json.JsonElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.json.JsonObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.json.JsonReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.json.JsonReaderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.json.ValueConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.core.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.p.internal.io.StreamWriter2;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;

class PurchaseClient {

    /**
     * Read through on every call rather than copied, so changes made to this config after
     * construction, for example through PurchaseSession setters, apply to later requests.
     */
    private final ClientConfig config;
    /**
     * Replaced by each public call. The header helpers write into whichever request was stored
     * last.
     */
    private HttpWebRequest request;

    public PurchaseClient(ClientConfig config) {
        this.config = config;
    }

    public ApiEnvironment getEnvironment() {
        return config.getEnvironment();
    }

    public String getClientKey() {
        return config.getClientKey();
    }

    public String getSecret() {
        return config.getSecret();
    }

    /**
     * The signature covers the exact body string that is then written. If the key or the secret is
     * null or empty, no headers are added and the request goes out unsigned.
     */
    protected void addAuthHeaders(String data) {
        if (StringUtils.isNullOrEmpty(getClientKey()) || StringUtils.isNullOrEmpty(getSecret())) {
            return;
        }

        String signature = RequestSigner.computeHmac(data, getSecret());

        request.getHeaders().set("signature", signature);
        request.getHeaders().set("clientkey", getClientKey());
    }

    /**
     * Without both a key and a secret the URL is returned unchanged. Otherwise RequestSigner
     * appends the clientkey and signature query parameters.
     */
    protected String signUrl(String url) {
        if (StringUtils.isNullOrEmpty(getClientKey()) || StringUtils.isNullOrEmpty(getSecret())) {
            return url;
        }

        return RequestSigner.appendSignedParams(url, getClientKey(), getSecret());
    }

    /**
     * Returns the empty string when the key or the secret is missing. verifySignature treats an
     * empty result as a failed check, so without credentials every GET that reaches verification
     * ends in a 401 ApiException.
     */
    protected String computeSignature(byte[] data) {
        if (StringUtils.isNullOrEmpty(getClientKey()) || StringUtils.isNullOrEmpty(getSecret())) {
            return StringUtils.EMPTY;
        }

        return RequestSigner.computeHmacOfBytes(data, getSecret());
    }

    /**
     * Content type and Accept both follow the configured format. The timeout is 60 * 60 * 1000 =
     * 3,600,000 ms, one hour.
     */
    public HttpWebRequest createRequest(String url) {
        HttpWebRequest httpRequest = (HttpWebRequest)ImageLoader.create(url);
        httpRequest.setTimeout(60 * 60 * 1000);

        String contentType = config.getFormat() == ResponseFormat.Xml
                ? "application/xml" : "application/json";

        httpRequest.setContentType(contentType);
        httpRequest.setAccept(contentType);

        httpRequest.setCredentials(ClientCredentials.getDefault());
        return httpRequest;
    }

    /**
     * Only 200 and 201 pass. Any other status, such as 404 or 500, throws ApiException carrying
     * that status and the body, so callers read the body before calling this.
     */
    public static void checkResponse(HttpWebResponse response, String body) {
        if (response.getStatusCode() != 200
                && response.getStatusCode() != 201) {
            throw new ApiException(response.getStatusCode(), body);
        }
    }

    /**
     * Sends the serialized items with PUT. The body is signed through headers and no nonce or
     * response signature is checked; only the status is.
     */
    public void updateSubscriptions(String url, SubscriptionItemList items) {
        request = createRequest(url);
        request.setMethod("PUT");

        String body = items.serialize();

        // Runs before the request stream is taken, so the headers are in place before any body
        // bytes are written.
        addAuthHeaders(body);

        StreamWriter2 writer = new StreamWriter2(request.getRequestStream());

        try {
            writer.write(body);
            writer.flush();
            writer.close();
        } finally {
            writer.close();
        }

        HttpWebResponse response = (HttpWebResponse)request.getResponse();

        StreamReader2 reader = new StreamReader2(response.getResponseStream(), Encoding2.getUtf8());

        String responseBody;

        try {
            responseBody = reader.readToEnd();
        } finally {
            reader.close();
        }

        // The response body is read in full first so it can be attached to the exception on a bad
        // status.
        checkResponse(response, responseBody);
    }

    /**
     * The nonce is the current time formatted as month, day, two-digit year, hour and minute, then
     * a comma and a new GUID. It is added as a nonce header on the current request, so the request
     * field must already be set.
     */
    private Object[] createNonce()
    {
        Guid guid = Guid.newGuid();

        DateFormatter dateFormatter = DateFormatter.getNow();

        String[] args = {dateFormatter.format("MMddyyhhmm"), guid.toString()};

        String nonce = StringUtils.join(",", args);

        request.getHeaders().add("nonce", nonce);

        // Index 0 holds the joined nonce string and index 1 the two-element array of its parts;
        // the callers cast them back in that order.
        return new Object[]{nonce, args};
    }

    /**
     * Every failure throws the same 401 "not allowed", so the cause cannot be told apart from the
     * exception. The expected signature is recomputed with computeSignature over a buffer built
     * from the UTF-8 body and the non-empty nonce parts.
     */
    private void verifySignature(HttpWebResponse response, String nonce, String[] args, String body)
    {
        // The response has to echo the nonce that was sent with the request.
        String responseNonce = response.getHeader("nonce");

        if (responseNonce == null || !responseNonce.equals(nonce))
        {
            throw new ApiException(401, "not allowed");
        }

        String responseSignature = response.getHeader("signature");

        if (responseSignature == null)
        {
            throw new ApiException(401, "not allowed");
        }

        byte[] data = Encoding2.getUtf8().getBytes(body);

        if (data == null)
        {
            throw new ApiException(401, "not allowed");
        }

        for (String arg : args)
        {
            if (StringUtils.isNullOrEmpty(arg))
            {
                continue;
            }

            byte[] argData = Encoding2.getUtf8().getBytes(arg);

            data = Arrays.copyOf(data, data.length + argData.length);
            System.arraycopy(argData, 0, data, 0, argData.length);
        }

        String signature = computeSignature(data);

        // An empty computed signature fails here before any comparison. MessageDigest.isEqual
        // compares the UTF-8 bytes of both signatures without stopping at the first differing
        // byte.
        if (StringUtils.isNullOrEmpty(signature)
                || !MessageDigest.isEqual(
                        Encoding2.getUtf8().getBytes(signature),
                        Encoding2.getUtf8().getBytes(responseSignature)))
        {
            throw new ApiException(401, "not allowed");
        }
    }

    /**
     * Steps run in a fixed order. The URL is signed before the request exists, and the nonce
     * header is added before getResponse. The status check comes before verification, so an error
     * reply surfaces with its own status rather than as a 401.
     */
    public ProductFamily getProductFamily(String url) {
        request = createRequest(signUrl(url));

        request.setMethod("GET");

        Object[] os = createNonce();

        String nonce = (String)os[0];
        String[] args = (String[])(String[])os[1];

        HttpWebResponse response = (HttpWebResponse)request.getResponse();

        DataStream responseStream = response.getResponseStream();

        StreamReader2 reader = new StreamReader2(responseStream, Encoding2.getUtf8());
        String body = reader.readToEnd();
        reader.close();
        responseStream.close();

        checkResponse(response, body);

        verifySignature(response, nonce, args, body);

        JsonReader jsonReader = new JsonReader();

        jsonReader.setOptions((JsonReaderOptions)null);

        jsonReader.parse(body);

        JsonElement root = jsonReader.getRoot();

        ProductFamily family = null;

        // An empty parse leaves the result null, unlike the list methods, which return an empty
        // list.
        if (root != null) {
            family = parseProductFamily(root);
        }

        return family;
    }

    /**
     * Follows the same request sequence as getProductFamily, then parses each child of the root as
     * one SubscriptionInfo, keeping document order.
     */
    public SubscriptionInfoList getSubscriptionInfoList(String url) {
        request = createRequest(signUrl(url));

        request.setMethod("GET");

        Object[] os = createNonce();

        String nonce = (String)os[0];
        String[] args = (String[])(String[])os[1];

        HttpWebResponse response = (HttpWebResponse)request.getResponse();

        DataStream responseStream = response.getResponseStream();

        StreamReader2 reader = new StreamReader2(responseStream, Encoding2.getUtf8());
        String body = reader.readToEnd();
        reader.close();
        responseStream.close();

        checkResponse(response, body);

        verifySignature(response, nonce, args, body);

        JsonReader jsonReader = new JsonReader();

        jsonReader.parse(body);

        JsonObject root = jsonReader.getRoot();

        SubscriptionInfoList result = new SubscriptionInfoList();

        if (root != null) {
            Iterator enumerator = root.getChildren().iterator();
            try {
                while (enumerator.hasNext()) {
                    JsonObject jsonSubscription = (JsonObject)enumerator.next();
                    SubscriptionInfo item = parseSubscriptionInfo(jsonSubscription);
                    result.add(item);
                }
            } finally {
                // The iterator is disposed only when it implements Disposable; the same guard
                // closes every loop below.
                if (TypeUtils.isInstanceOf(enumerator, Disposable.class)) {
                    ((Disposable)enumerator).dispose();
                }
            }
        }

        return result;
    }

    /**
     * Follows the same request sequence. A null root yields an empty list rather than null.
     */
    public SubscriptionItemList getSubscriptions(String url) {
        request = createRequest(signUrl(url));

        request.setMethod("GET");

        Object[] os = createNonce();

        String nonce = (String)os[0];
        String[] args = (String[])(String[])os[1];

        HttpWebResponse response = (HttpWebResponse)request.getResponse();

        DataStream responseStream = response.getResponseStream();

        StreamReader2 reader = new StreamReader2(responseStream, Encoding2.getUtf8());
        String body = reader.readToEnd();
        reader.close();
        responseStream.close();

        checkResponse(response, body);

        verifySignature(response, nonce, args, body);

        JsonReader jsonReader = new JsonReader();

        jsonReader.parse(body);

        JsonElement root = jsonReader.getRoot();

        SubscriptionItemList result;

        if (root != null) {
            result = parseSubscriptionItems(root);
        } else {
            result = new SubscriptionItemList();
        }

        return result;
    }

    /**
     * Reads only Id, FilteredStatus and SubscriptionPricingPlans, matched by exact case-sensitive
     * name, and ignores other fields. A name that appears twice overwrites the earlier value,
     * except pricing plans, which accumulate.
     */
    private static SubscriptionInfo parseSubscriptionInfo(JsonObject jsonSubscription)
    {
        SubscriptionInfo item = new SubscriptionInfo();

        Iterator enumerator = jsonSubscription.getChildren().iterator();
        try {
            while (enumerator.hasNext()) {
                JsonObject jsonField = (JsonObject)enumerator.next();
                if ("SubscriptionPricingPlans".equals(jsonField.getName())) {
                    Iterator enumeratorPricingPlans = jsonField.getChildren().iterator();
                    try {
                        while (enumeratorPricingPlans.hasNext()) {
                            JsonObject jsonPricingPlan = (JsonObject)enumeratorPricingPlans.next();
                            ProductPricingPlan pricingPlan = new ProductPricingPlan();
                            // The plan is added before its fields are read, so an entry with
                            // neither Id nor ProductPricingPlan still appears with default values.
                            item.getPricingPlans().add(pricingPlan);

                            Iterator enumeratorPlanFields = jsonPricingPlan.getChildren().iterator();
                            try {
                                while (enumeratorPlanFields.hasNext()) {
                                    JsonObject jsonPlanField = (JsonObject)enumeratorPlanFields.next();
                                    if ("Id".equals(jsonPlanField.getName())) {
                                        pricingPlan.setId(ValueConverter.toInt32(jsonPlanField.getValue()));
                                    } else if ("ProductPricingPlan".equals(jsonPlanField.getName())) {
                                        // The nested plan uses the same parsePricingPlan as the
                                        // product family parser.
                                        pricingPlan.setPricingPlan(parsePricingPlan(jsonPlanField));
                                    }
                                }
                            } finally {
                                if (TypeUtils.isInstanceOf(enumeratorPlanFields, Disposable.class)) {
                                    ((Disposable)enumeratorPlanFields).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeUtils.isInstanceOf(enumeratorPricingPlans, Disposable.class)) {
                            ((Disposable)enumeratorPricingPlans).dispose();
                        }
                    }
                } else if ("Id".equals(jsonField.getName())) {
                    item.setId(ValueConverter.toInt32(jsonField.getValue()));
                } else if ("FilteredStatus".equals(jsonField.getName())) {
                    item.setFilteredStatus(jsonField.getValue());
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable)enumerator).dispose();
            }
        }

        return item;
    }

    /**
     * Reads Id, Name and PricingPlans. Each PricingPlans child becomes one PricingPlan appended in
     * order; other fields are skipped.
     */
    private static ProductFamily parseProductFamily(JsonObject rootField) {
        ProductFamily family = new ProductFamily();
        Iterator enumerator = rootField.getChildren().iterator();
        try {
            while (enumerator.hasNext()) {
                JsonObject jsonField = (JsonObject)enumerator.next();
                if ("Id".equals(jsonField.getName())) {
                    family.setId(ValueConverter.toInt32(jsonField.getValue()));
                } else if ("Name".equals(jsonField.getName())) {
                    family.setName(jsonField.getValue());
                } else if ("PricingPlans".equals(jsonField.getName())) {
                    Iterator enumeratorPricingPlans = jsonField.getChildren().iterator();
                    try {
                        while (enumeratorPricingPlans.hasNext()) {
                            PricingPlan pricingPlan = parsePricingPlan((JsonObject)enumeratorPricingPlans.next());
                            family.getPricingPlans().add(pricingPlan);
                        }
                    } finally {
                        if (TypeUtils.isInstanceOf(enumeratorPricingPlans, Disposable.class)) {
                            ((Disposable)enumeratorPricingPlans).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable)enumerator).dispose();
            }
        }
        return family;
    }

    /**
     * Reads Id, Name, ProductId and ProductItemsList. Each list entry becomes a ProductItem that
     * keeps only its Id and Name and is appended before those fields are read.
     */
    private static PricingPlan parsePricingPlan(JsonObject jsonPricingPlan)
    {
        PricingPlan pricingPlan = new PricingPlan();

        Iterator enumerator = jsonPricingPlan.getChildren().iterator();
        try {
            while (enumerator.hasNext()) {

                JsonObject jsonField = (JsonObject)enumerator.next();

                if ("Id".equals(jsonField.getName())) {
                    pricingPlan.setId(ValueConverter.toInt32(jsonField.getValue()));
                } else if ("Name".equals(jsonField.getName())) {
                    pricingPlan.setName(jsonField.getValue());
                } else if ("ProductId".equals(jsonField.getName())) {
                    pricingPlan.setProductId(ValueConverter.toInt32(jsonField.getValue()));
                } else if ("ProductItemsList".equals(jsonField.getName())) {
                    Iterator enumeratorProductItems = jsonField.getChildren().iterator();
                    try {
                        while (enumeratorProductItems.hasNext()) {
                            JsonObject jsonProductItem = (JsonObject)enumeratorProductItems.next();
                            ProductItem productItem = new ProductItem();
                            pricingPlan.getProductItems().add(productItem);

                            Iterator enumeratorProductItem = jsonProductItem.getChildren().iterator();
                            try {
                                while (enumeratorProductItem.hasNext()) {
                                    JsonObject jsonProductField = (JsonObject)enumeratorProductItem.next();
                                    if ("Id".equals(jsonProductField.getName())) {
                                        productItem.setId(ValueConverter.toInt32(jsonProductField.getValue()));
                                    } else if ("Name".equals(jsonProductField.getName())) {
                                        productItem.setName(jsonProductField.getValue());
                                    }
                                }
                            } finally {
                                if (TypeUtils.isInstanceOf(enumeratorProductItem, Disposable.class)) {
                                    ((Disposable)enumeratorProductItem).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeUtils.isInstanceOf(enumeratorProductItems, Disposable.class)) {
                            ((Disposable)enumeratorProductItems).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable)enumerator).dispose();
            }
        }

        return pricingPlan;
    }

    /**
     * Each root child becomes one SubscriptionItem, added to the list before its fields are read.
     * Unknown field names are skipped and repeated ones overwrite.
     */
    private static SubscriptionItemList parseSubscriptionItems(JsonObject jsonSubscriptionList) {
        SubscriptionItemList list = new SubscriptionItemList();

        Iterator e = jsonSubscriptionList.getChildren().iterator();
        try {
            while (e.hasNext()) {
                JsonObject jsonSubscriptionItem = (JsonObject)e.next();
                SubscriptionItem item = new SubscriptionItem();
                list.add(item);

                Iterator e2 = jsonSubscriptionItem.getChildren().iterator();
                try {
                    while (e2.hasNext()) {
                        JsonObject jsonField = (JsonObject)e2.next();
                        if ("SubscriptionId".equals(jsonField.getName())) {
                            item.setSubscriptionId(ValueConverter.toInt32(jsonField.getValue()));
                        } else if ("ProductItemId".equals(jsonField.getName())) {
                            item.setProductItemId(ValueConverter.toInt32(jsonField.getValue()));
                        } else if ("Quantity".equals(jsonField.getName())) {
                            // new BigDecimal keeps the text's scale, so "2.50" has scale 2.
                            // Non-numeric text throws NumberFormatException and a null value
                            // throws NullPointerException.
                            item.setQuantity(new BigDecimal(jsonField.getValue()));
                        } else if ("UpdateDescription".equals(jsonField.getName())) {
                            item.setUpdateDescription(jsonField.getValue());
                        } else if ("Name".equals(jsonField.getName())) {
                            item.setName(jsonField.getValue());
                        } else if ("UnitName".equals(jsonField.getName())) {
                            item.setUnitName(jsonField.getValue());
                        } else if ("IsQuantityAccumulated".equals(jsonField.getName())) {
                            item.setQuantityAccumulated(ValueConverter.toBoolean(jsonField.getValue()));
                        }
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(e2, Disposable.class)) {
                        ((Disposable)e2).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(e, Disposable.class)) {
                ((Disposable)e).dispose();
            }
        }

        return list;
    }
}
