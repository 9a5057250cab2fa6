package com.belvovio.parser.internal.c.a.s.internal.attributes;

import com.belvovio.parser.internal.drawing5.Collections.Hashtable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

/// <summary>
///     Represents a collection of attributes.
/// </summary>
public class AttributeCollection {
    /// <summary>
    ///     The attributes.
    /// </summary>
    private Hashtable attributes = null;

    /// <summary>
    ///     Adds the specified attribute.
    /// </summary>
    /// <param name="name">The name.</param>
    /// <param name="value">The value.</param>
    public final void addAttribute(String name, String value) {
        // Null or empty names and values skip validation and are stored as given; anything else
        // must pass the XmlConvert checks or addAttribute fails before storing.
        if (name != null && name.length() > 0) {
            XmlConvert.verifyName(name);
        }
        if (value != null && value.length() > 0) {
            XmlConvert.verifyValue(value);
        }
        setAttribute(name, value);
    }

    /// <summary>
    ///     Sets the specified attribute.
    /// </summary>
    /// <param name="name">The name.</param>
    /// <param name="value">The value.</param>
    public final void setAttribute(String name, String value) {
        // Goes through getAttributes so the table is created on first use; a repeated name
        // replaces its earlier value.
        this.getAttributes().set_Item(name, value);
    }

    /// <summary>
    ///     Gets or sets the attributes.
    /// </summary>
    /// <value>
    ///     The attributes.
    /// </value>
    public final Hashtable getAttributes() {
        // If there are no attributes set up, create a new Hashtable to store them.
        if (this.attributes == null) {
            this.attributes = new Hashtable();
        }

        // Return the attributes.
        return this.attributes;
    }

    /**
     * Replaces the whole table; passing null makes the next getAttributes call start a fresh empty
     * one.
     */
    public final void setAttributes(Hashtable attributes1) {
        this.attributes = attributes1;
    }
}
