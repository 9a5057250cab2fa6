/*
 * Models a form control element with form: and xforms: attributes plus optional properties and
 * event-listeners children, read from an XmlReader2 and written back by writeElement. Construction
 * applies setDefaults first and then stores each recognised attribute. Booleans are converted with
 * XmlConvert, the tab index with ElementBase.parseUnsignedInt, and the coded values through
 * VisualEffectCodes, TextAlignmentType, AlignmentCodes and StateCodes. The two child elements are
 * matched by local name in the same NameTable as the attributes. writeElement omits most
 * attributes when they hold their default value, and writes each child under its own fixed prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FormControl9 extends ElementBase
{
    private String name;
    private String controlImplementation;
    private String id;
    private String bind;
    private boolean disabled;
    private String label;
    private boolean printable;
    /**
     * Kept in a long. When deciding whether to write it, writeElement tests only the low 32 bits.
     */
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private String value;
    private String dataField;
    /**
     * visualEffect, imagePosition and currentState are integer codes whose default is 0, and
     * writeElement omits them while they are 0.
     */
    private int visualEffect;
    private int imagePosition;
    /**
     * The default is centerAlign rather than 0, and the attribute is written only when the value
     * differs from centerAlign.
     */
    private int imageAlign;
    private int currentState;
    private boolean isTristate;
    /**
     * Parsed with the same StateCodes converter as currentState, but it starts at uncheckedState
     * instead of 0.
     */
    private int state;

    private CustomProperties properties;

    private EventListenerList eventListeners;

    /**
     * setDefaults runs before any attribute is read, so attributes absent from the input keep
     * their default values.
     */
    public FormControl9(XmlReader2 reader)
    {
        this.setDefaults();

        this.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // The fields must be qualified with FormControl9.this here, because the handler's
                // parameters name and value shadow the fields of the same names.
                switch (attributeNames.indexOf(name))
                {

                    case nameKey:
                        FormControl9.this.name = value;
                        return true;
                    case controlImplementationKey:
                        FormControl9.this.controlImplementation = value;
                        return true;
                    case idKey:
                        FormControl9.this.id = value;
                        return true;
                    case bindKey:
                        FormControl9.this.bind = value;
                        return true;
                    case disabledKey:
                        FormControl9.this.disabled = XmlConvert.toBoolean(value);
                        return true;
                    case labelKey:
                        FormControl9.this.label = value;
                        return true;
                    case printableKey:
                        FormControl9.this.printable = XmlConvert.toBoolean(value);
                        return true;
                    case tabIndexKey:
                        FormControl9.this.tabIndex = ElementBase.parseUnsignedInt(value);
                        return true;
                    case tabStopKey:
                        FormControl9.this.tabStop = XmlConvert.toBoolean(value);
                        return true;
                    case titleKey:
                        FormControl9.this.title = value;
                        return true;
                    case valueKey:
                        FormControl9.this.value = value;
                        return true;
                    case dataFieldKey:
                        FormControl9.this.dataField = value;
                        return true;
                    case visualEffectKey:
                        FormControl9.this.visualEffect = VisualEffectCodes.parse(value);
                        return true;
                    case imagePositionKey:
                        FormControl9.this.imagePosition = TextAlignmentType.parse(value);
                        return true;
                    case imageAlignKey:
                        FormControl9.this.imageAlign = AlignmentCodes.parse(value);
                        return true;
                    case currentStateKey:
                        FormControl9.this.currentState = StateCodes.parse(value);
                        return true;
                    case isTristateKey:
                        FormControl9.this.isTristate = XmlConvert.toBoolean(value);
                        return true;
                    case stateKey:
                        FormControl9.this.state = StateCodes.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        }
       );

        // Child elements are looked up by local name in attributeNames, so "properties" resolves
        // to index 18 and "event-listeners" to index 19.
        this.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                switch (attributeNames.indexOf(reader.getLocalName()))
                {

                    // A repeated child of either kind replaces the object built from the earlier
                    // one.
                    case propertiesKey:
                        FormControl9.this.properties = new CustomProperties(reader);
                        break;
                    case eventListenersKey:
                        FormControl9.this.eventListeners = new EventListenerList(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        }
       );
    }

    /**
     * Both codes are computed once, when the class loads, by the parse methods. They serve as the
     * defaults in setDefaults and as the comparison values in writeElement.
     */
    public static final int centerAlign = AlignmentCodes.parse("center");
    public static final int uncheckedState = StateCodes.parse("unchecked");
    private static final String nameValue = "form:name";
    private static final String controlImplementationValue = "form:control-implementation";
    private static final String idValue = "form:id";
    private static final String bindValue = "xforms:bind";
    private static final String disabledValue = "form:disabled";
    private static final String labelValue = "form:label";
    private static final String printableValue = "form:printable";
    private static final String tabIndexValue = "form:tab-index";
    private static final String tabStopValue = "form:tab-stop";
    private static final String titleValue = "form:title";
    private static final String valueValue = "form:value";
    private static final String dataFieldValue = "form:data-field";
    private static final String visualEffectValue = "form:visual-effect";
    private static final String imagePositionValue = "form:image-position";
    private static final String imageAlignValue = "form:image-align";
    private static final String currentStateValue = "form:current-state";
    private static final String isTristateValue = "form:is-tristate";
    private static final String stateValue = "form:state";
    private static final String propertiesValue = "properties";
    private static final String eventListenersValue = "event-listeners";
    /**
     * The argument order fixes the indices, from nameValue at 0 to eventListenersValue at 19. The
     * Key constants below must match these positions exactly.
     */
    private static final NameTable attributeNames = new NameTable(nameValue, controlImplementationValue, idValue, bindValue, disabledValue, labelValue, printableValue, tabIndexValue, tabStopValue, titleValue, valueValue, dataFieldValue, visualEffectValue, imagePositionValue, imageAlignValue, currentStateValue, isTristateValue, stateValue, propertiesValue, eventListenersValue
    );

    private static final int nameKey = 0;

    private static final int controlImplementationKey = 1;

    private static final int idKey = 2;

    private static final int bindKey = 3;

    private static final int disabledKey = 4;

    private static final int labelKey = 5;

    private static final int printableKey = 6;

    private static final int tabIndexKey = 7;

    private static final int tabStopKey = 8;

    private static final int titleKey = 9;

    private static final int valueKey = 10;

    private static final int dataFieldKey = 11;

    private static final int visualEffectKey = 12;

    private static final int imagePositionKey = 13;

    private static final int imageAlignKey = 14;

    private static final int currentStateKey = 15;

    private static final int isTristateKey = 16;

    private static final int stateKey = 17;

    private static final int propertiesKey = 18;

    private static final int eventListenersKey = 19;

    /**
     * Apart from the defaults, this constructor leaves every string field, properties and
     * eventListeners null.
     */
    public FormControl9()
    {
        this.setDefaults();
    }

    /**
     * name, controlImplementation, id, bind, label, title, value and dataField are not touched
     * here and keep whatever they held before.
     */
    private void setDefaults()
    {
        this.disabled = false;
        this.printable = true;
        this.tabIndex = 0;
        this.tabStop = true;
        this.visualEffect = 0;
        this.imagePosition = 0;
        this.imageAlign = FormControl9.centerAlign;
        this.currentState = 0;
        this.isTristate = false;
        this.state = FormControl9.uncheckedState;
    }

    /**
     * Writes all attributes first and then the optional children, because attributes must precede
     * child content after the start tag.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);
        if (this.name != null)
        {
            writer.writeMappedAttribute(nameValue, this.name);
        }
        if (this.controlImplementation != null)
        {
            writer.writeMappedAttribute(controlImplementationValue, this.controlImplementation);
        }
        writer.writeMappedAttribute(idValue, this.id);
        if (this.bind != null)
        {
            writer.writeMappedAttribute(bindValue, this.bind);
        }
        if (this.disabled != false)
        {
            writer.writeMappedAttribute(disabledValue, this.disabled ? "true" : "false");
        }
        if (this.label != null)
        {
            writer.writeMappedAttribute(labelValue, this.label);
        }
        if (this.printable != true)
        {
            writer.writeMappedAttribute(printableValue, this.printable ? "true" : "false");
        }
        // Masking with 0xffffffffL compares only the low 32 bits with zero. A tabIndex of 0 is
        // omitted, while a tabIndex of 5 writes form:tab-index="5" through XmlConvert.toString.
        if ((this.tabIndex & 0xffffffffL) != 0L)
        {
            writer.writeMappedAttribute(tabIndexValue, XmlConvert.toString(this.tabIndex));
        }
        if (this.tabStop != true)
        {
            writer.writeMappedAttribute(tabStopValue, this.tabStop ? "true" : "false");
        }
        if (this.title != null)
        {
            writer.writeMappedAttribute(titleValue, this.title);
        }
        writer.writeMappedAttribute(valueValue, this.value);
        if (this.dataField != null)
        {
            writer.writeMappedAttribute(dataFieldValue, this.dataField);
        }
        if (this.visualEffect != 0)
        {
            writer.writeMappedAttribute(visualEffectValue, VisualEffectCodes.format(this.visualEffect));
        }
        if (this.imagePosition != 0)
        {
            writer.writeMappedAttribute(imagePositionValue, TextAlignmentType.format(this.imagePosition));
        }
        // For example, an imageAlign parsed from "center" equals centerAlign and is left out; any
        // other code is formatted back to text by AlignmentCodes.format.
        if (this.imageAlign != FormControl9.centerAlign)
        {
            writer.writeMappedAttribute(imageAlignValue, AlignmentCodes.format(this.imageAlign));
        }
        if (this.currentState != 0)
        {
            writer.writeMappedAttribute(currentStateValue, StateCodes.format(this.currentState));
        }
        if (this.isTristate != false)
        {
            writer.writeMappedAttribute(isTristateValue, this.isTristate ? "true" : "false");
        }
        if (this.state != FormControl9.uncheckedState)
        {
            writer.writeMappedAttribute(stateValue, StateCodes.format(this.state));
        }
        // properties is written under the "form" prefix and eventListeners under "office",
        // regardless of the prefix passed to this method.
        if (this.properties != null)
        {
            this.properties.writeElement("form", writer, propertiesValue);
        }
        if (this.eventListeners != null)
        {
            this.eventListeners.writeElement("office", writer, eventListenersValue);
        }

        writer.writeEndElement();
    }
}
