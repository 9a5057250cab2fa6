package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.T;
import com.belvovio.parser.internal.c.a.e.i.b.l;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.h;
import com.belvovio.parser.internal.c.a.e.s.k;

/**
 * Holds client or server identification info as a set of key/value pairs.
 * Setting a field to a null or empty value removes it from the set.
 */
public class ImapIdentificationInfo {
    /**
     * Name of the client or server implementation.
     */
    static final String name = EncodedStrings.decode(new byte[]{});
    /**
     * Client / server version
     */
    static final String version = EncodedStrings.decode(new byte[]{});
    /**
     * Operating system version
     */
    static final String osVersion = EncodedStrings.decode(new byte[]{});
    /**
     * Name of a vendor
     */
    static final String vendor = EncodedStrings.decode(new byte[]{});
    /**
     * URL where users can get support for the client or server they are using.
     */
    static final String supportUrl = EncodedStrings.decode(new byte[]{});
    /**
     * Email address for support
     */
    static final String address = EncodedStrings.decode(new byte[]{});
    /**
     * Product build information such as the date that the software was built.
     */
    static final String date = EncodedStrings.decode(new byte[]{});
    /**
     * Command name.
     */
    static final String command = EncodedStrings.decode(new byte[]{});
    /**
     * Command arguments.
     */
    static final String arguments = EncodedStrings.decode(new byte[]{});
    /**
     * Environment in which client/server is running
     */
    static final String environment = EncodedStrings.decode(new byte[]{});
    private final a_2<String, String> values;

    public ImapIdentificationInfo() {
        values = new a_2<String, String>();
    }

    /**
     * Name of the client or server implementation.
     */
    public final String getName() {
        return values.containsKey(name) ? values.get_Item(name) : null;
    }

    public final void setName(String value) {
        if (values.containsKey(name)) {
            values.removeItemByKey(name);
        }
        if (!r.a(value)) {
            values.addItem(name, value);
        }
    }

    /**
     * Client/Server version
     */
    public final String getVersion() {
        return values.containsKey(version) ? values.get_Item(version) : null;
    }

    public final void setVersion(String value) {
        if (values.containsKey(version)) {
            values.removeItemByKey(version);
        }
        if (!r.a(value)) {
            values.addItem(version, value);
        }
    }

    /**
     * Operating system
     */
    public final String getOs() {
        return values.containsKey("") ? values.get_Item("") : null;
    }

    public final void setOs(String value) {
        if (values.containsKey("")) {
            values.removeItemByKey("");
        }
        if (!r.a(value)) {
            values.addItem("", value);
        }
    }

    /**
     * Operating system version.
     */
    public final String getOsVersion() {
        return values.containsKey(osVersion) ? values.get_Item(osVersion) : null;
    }

    public final void setOsVersion(String value) {
        if (values.containsKey(osVersion)) {
            values.removeItemByKey(osVersion);
        }
        if (!r.a(value)) {
            values.addItem(osVersion, value);
        }
    }

    /**
     * Entity (usually a company) that created that implementation of IMAP.
     */
    public final String getVendor() {
        return values.containsKey(vendor) ? values.get_Item(vendor) : null;
    }

    public final void setVendor(String value) {
        if (values.containsKey(vendor)) {
            values.removeItemByKey(vendor);
        }
        if (!r.a(value)) {
            values.addItem(vendor, value);
        }
    }

    /**
     * URL where users can get support for the client or server they are using.
     */
    public final String getSupportUrl() {
        return values.containsKey(supportUrl) ? values.get_Item(supportUrl) : null;
    }

    public final void setSupportUrl(String value) {
        if (values.containsKey(supportUrl)) {
            values.removeItemByKey(supportUrl);
        }
        if (!r.a(value)) {
            values.addItem(supportUrl, value);
        }
    }

    /**
     * Email address to contact with the questions or problems.
     */
    public final String getAddress() {
        return values.containsKey(address) ? values.get_Item(address) : null;
    }

    public final void setAddress(String value) {
        if (values.containsKey(address)) {
            values.removeItemByKey(address);
        }
        if (!r.a(value)) {
            values.addItem(address, value);
        }
    }

    /**
     * Product build information such as the date that the software was built.
     */
    public final String getDate() {
        return values.containsKey(date) ? values.get_Item(date) : null;
    }

    public final void setDate(String value) {
        if (values.containsKey(date)) {
            values.removeItemByKey(date);
        }
        if (!r.a(value)) {
            values.addItem(date, value);
        }
    }

    /**
     * Command name.
     */
    public final String getCommand() {
        return values.containsKey(command) ? values.get_Item(command) : null;
    }

    public final void setCommand(String value) {
        if (values.containsKey(command)) {
            values.removeItemByKey(command);
        }
        if (!r.a(value)) {
            values.addItem(command, value);
        }
    }

    /**
     * Command arguments.
     */
    public final String getArguments() {
        return values.containsKey(arguments) ? values.get_Item(arguments) : null;
    }

    public final void setArguments(String value) {
        if (values.containsKey(arguments)) {
            values.removeItemByKey(arguments);
        }
        if (!r.a(value)) {
            values.addItem(arguments, value);
        }
    }

    /**
     * Information about the environment in which client/server is running.
     */
    public final String getEnvironment() {
        return values.containsKey(environment) ? values.get_Item(environment) : null;
    }

    public final void setEnvironment(String value) {
        if (values.containsKey(environment)) {
            values.removeItemByKey(environment);
        }
        if (!r.a(value)) {
            values.addItem(environment, value);
        }
    }

    final a_2<String, String> getValues() {
        return values;
    }

    /**
     * Returns the default identification info of this library.
     */
    public static ImapIdentificationInfo getDefaultValue() {
        ImapIdentificationInfo info = new ImapIdentificationInfo();
        info.setName(ProductInfo.productName);
        info.setVersion("23.5");
        info.setOs(k.toString(l.class, T.baO().a()));
        info.setOsVersion(T.baO().b());
        info.setVendor(ProductInfo.vendorName);
        info.setSupportUrl(ProductInfo.supportUrl);
        info.setDate(ProductInfo.buildDate);
        return info;
    }

    @Override
    public String toString() {
        t builder = new t();
        int i = 0;
        for (h pair : getValues()) {
            builder.d(i++ > 0 ? EncodedStrings.decode(new byte[]{}) : EncodedStrings.decode(new byte[]{}), pair.getKey(), pair.getValue());
        }
        return builder.toString();
    }    
}
