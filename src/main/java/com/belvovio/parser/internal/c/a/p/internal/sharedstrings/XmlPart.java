/*
 * Holds a part's XML text and builds it on demand. getXml returns the cached xml string and calls
 * the subclass's buildXml only while that field is null. Once the text is built, or set through
 * setXml or the XML member, it stays until a refresh call rebuilds it. The base buildXml always
 * throws, so each subclass that is used must override it. The member overrides expose XML as a
 * property and get_XML, set_XML and refresh as invokable names.
 */
package com.belvovio.parser.internal.c.a.p.internal.sharedstrings;

import com.belvovio.parser.internal.c.a.p.internal.threading.BridgeBase;
import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.Context;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.Convert;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.ObjectBase;

public class XmlPart extends ObjectBase {

    /**
     * Cached XML text; null means it has not been built yet, and getXml then builds it.
     */
    public String xml;

    /**
     * Assigns nothing, so xml keeps its default value of null.
     */
    public XmlPart(Context context) {
    }

    public XmlPart() {
        reset(this);
    }

    protected static void reset(XmlPart xmlPart) {
        xmlPart.xml = null;
    }

    /**
     * building XML data
     *
     * @param context build context
     */
    public void buildXml(WorkbookWriter context) {
        // Reached only when a subclass does not override this method; the created exception is
        // cast to RuntimeException so it can be thrown unchecked.
        throw (RuntimeException) BridgeBase.createException("The method should be overrided");
    }

    /**
     * setting XML data
     *
     * @param value xml value
     * @return the stored XML
     */
    public String setXml(Object value) {
        return this.xml = Convert.asString(value);
    }

    /**
     * getting XML data, building it first if it is not set yet
     *
     * @param context get XML context
     * @return the XML
     */
    public String getXml(WorkbookWriter context) {
        // Only a null cache triggers a build; any text already stored is returned unchanged, even
        // if it is out of date.
        if (this.xml == null) {
            if (context == null) {
                buildXml(null);
            } else {
                buildXml(context);
            }
        }
        return this.xml;
    }

    @Override
    public Object setMember(String name, Object value, boolean throwOnError) {
        if (name != null) {
            switch (name) {
                case "XML":
                    this.xml = Convert.asString(value);
                    return value;
                default:
                    break;
            }
        }
        return super.setMember(name, value, throwOnError);
    }

    @Override
    public Object getMember(String name, boolean hasResult, boolean throwOnError, boolean notFound) {
        if (name != null) {
            switch (name) {
                case "XML":
                    // Returns the raw field without building it, unlike get_XML, which builds the
                    // text first when it is null.
                    return this.xml;
                case "refresh":
                    return new DynamicMember(this, "refresh");
                case "get_XML":
                    return new DynamicMember(this, "get_XML");
                case "set_XML":
                    return new DynamicMember(this, "set_XML");
                default:
                    break;
            }
        }
        return super.getMember(name, hasResult, throwOnError, notFound);
    }

    @Override
    public Object invokeMember(String name, Object[] parameters) {
        if (name != null) {
            switch (name) {
                case "get_XML":
                    // The writer argument is optional; when no parameters are given, null is
                    // passed through to buildXml.
                    return getXml(parameters.length > 0 ? (WorkbookWriter) parameters[0] : null);
                case "refresh":
                    // refresh rebuilds every time, replacing any text that was cached or set.
                    buildXml(parameters.length > 0 ? (WorkbookWriter) parameters[0] : null);
                    return null;
                case "set_XML":
                    return setXml(parameters[0]);
                default:
                    break;
            }
        }
        return super.invokeMember(name, parameters);
    }

    @Override
    public void collectMemberNames(ItemList<String> names) {
        // Only the property name is listed; get_XML, set_XML and refresh can be reached by name
        // but are not listed here.
        names.add("XML");
        super.collectMemberNames(names);
    }
}
