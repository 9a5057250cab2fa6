package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Date field anchor whose value is read from the node and returned unchanged by evaluate, whatever
 * the culture.
 */
class DateField2 extends Anchor implements FieldEvaluable {

    /**
     * The logger is created under Anchor's name, so this class's messages share Anchor's log
     * category.
     */
    private static final Logger logger = LoggerFactory.getLogger(Anchor.class.getName());

    /**
     * The value.
     */
    private String value;

    static final String DATE_TYPE = "date";

    /**
     * Initializes a new instance of the <see cref="DateField2" /> class.
     */
    public DateField2() {
        AttributeDefaults.setDefault(this, "use", StringHelper.EMPTY);
        AttributeDefaults.setDefault(this, "usehref", StringHelper.EMPTY);
    }

    /**
     * Returns a value of field.
     *
     * @return the value.
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets a value of field.
     *
     * @param value the value.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the "use" attribute.
     */
    String getUse() {
        return (String) getAttribute("use").getValue();
    }

    /**
     * Sets the value of the "use" attribute.
     *
     * @param value The value.
     */
    void setUse(String value) {
        getAttribute("use").setValue(value);
    }

    /**
     * Gets the value of the "usehref" attribute.
     */
    String getUseHref() {
        return (String) getAttribute("usehref").getValue();
    }

    /**
     * Sets the value of the "usehref" attribute.
     *
     * @param value The value.
     */
    void setUseHref(String value) {
        getAttribute("usehref").setValue(value);
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object clone() {
        DateField2 clone = (DateField2) super.clone();

        // The value is set again explicitly so the copy carries it whatever the base clone does.
        clone.value = value;

        return clone;
    }

    /**
     * Loads the field.
     *
     * @param reader The node reader.
     * @param start  The node that starts the field.
     */
    @Override
    void load(NodeReader reader, XmlNode start) {
        // The value is read before super.load, so it is already set while the base class loads.
        value = reader.readValue(start);
        super.load(reader, start);
    }

    /**
     * Creates a new instance of the anchor object.
     *
     * @return The new instance of the anchor object.
     */
    @Override
    Anchor newInstance() {
        return new DateField2();
    }

    /**
     * Retrieves the type name of the anchor object.
     *
     * @return The type name of the anchor object.
     */
    @Override
    String getTypeName() {
        return DATE_TYPE;
    }

    /**
     * Evaluates the field using the specified culture.
     *
     * @param culture The culture.
     * @return The value of the field.
     */
    @Override
    public String evaluate(Culture culture) {
        return value;
    }

    /**
     * Determines whether the specified text denotes the same date as the value.
     *
     * @param text The input text to check.
     * @return <c>true</c> if the dates are equal; otherwise <c>false</c>.
     */
    @Override
    public boolean matchesValue(String text) {
        try {
            // Both sides are parsed with the invariant culture and converted to UTC before
            // comparing.
            return DateTime2.parse(value, Culture.invariant()).toUtc().equals(DateTime2.parse(text, Culture.invariant()).toUtc());
        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
            return false;
        }
    }

}
