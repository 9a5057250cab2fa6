/*
 * Models a data validation entry. The reading constructor applies defaults first, then maps each
 * known attribute to a field and gathers the text of "formula1" and "formula2" children; writeXml
 * writes the same data back. Enumerated attributes are stored as integer codes from their mapper
 * classes and are written only when they differ from the DEFAULT_ constants. Those constants come
 * from parsing the default names through the same mappers. The attribute handler and the child
 * handler both look names up in ATTRIBUTE_NAMES, so its order fixes the case numbers.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DataValidation extends ElementBase {
    public DataValidation(XmlReader2 reader) {
        // Defaults must be set before attributes are read, so that any attribute missing from the
        // input keeps its default code or false.
        setDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Cases 0 to 12 follow the first thirteen names in ATTRIBUTE_NAMES; an unknown
                // name returns false, so this handler does not claim it.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        type = NumberFormatMapper.parseFormat(value);
                        return true;
                    case 1:
                        errorStyle = ErrorStyleMapper.parse(value);
                        return true;
                    case 2:
                        imeMode = ImeModeMapper.parse(value);
                        return true;
                    case 3:
                        operator = ChartOperatorMapper.parseOperator(value);
                        return true;
                    case 4:
                        allowBlank = XmlConvert.parseBoolean(value);
                        return true;
                    case 5:
                        showDropDown = XmlConvert.parseBoolean(value);
                        return true;
                    case 6:
                        showInputMessage = XmlConvert.parseBoolean(value);
                        return true;
                    case 7:
                        showErrorMessage = XmlConvert.parseBoolean(value);
                        return true;
                    case 8:
                        // Text attributes are stored as given. An attribute present with an empty
                        // value is kept and written back, while an absent one stays null and is
                        // skipped on write.
                        errorTitle = value;
                        return true;
                    case 9:
                        error = value;
                        return true;
                    case 10:
                        promptTitle = value;
                        return true;
                    case 11:
                        prompt = value;
                        return true;
                    case 12:
                        sqref = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 node) {
                // Only cases 13 and 14, formula1 and formula2, can match here; a child whose name
                // matches an attribute gets an index below 13 and falls to default.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 13:
                        formula1 = reader.readString();
                        // An empty element has no further content, so the first string read is the
                        // whole formula.
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        // Append the text of the following nodes to the formula
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            formula1 = StringHelper.concat(formula1, reader.readString());
                        }
                        break;
                    case 14:
                        formula2 = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            formula2 = StringHelper.concat(formula2, reader.readString());
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    private void setDefaults() {
        // Strings are not reset here, so errorTitle, error, promptTitle, prompt, sqref and both
        // formulas start as null.
        type = DEFAULT_TYPE;
        errorStyle = DEFAULT_ERROR_STYLE;
        imeMode = DEFAULT_IME_MODE;
        operator = DEFAULT_OPERATOR;
        allowBlank = false;
        showDropDown = false;
        showInputMessage = false;
        showErrorMessage = false;
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Because of the comparison with defaults, an input that states a default explicitly, such
        // as type "none", loses that attribute on write.
        if (type != DEFAULT_TYPE) {
            writer.writeMappedAttribute("type", NumberFormatMapper.formatName(this.type));
        }
        if (errorStyle != DEFAULT_ERROR_STYLE) {
            writer.writeMappedAttribute("errorStyle", ErrorStyleMapper.format(this.errorStyle));
        }
        if (imeMode != DEFAULT_IME_MODE) {
            writer.writeMappedAttribute("imeMode", ImeModeMapper.format(this.imeMode));
        }
        if (operator != DEFAULT_OPERATOR) {
            writer.writeMappedAttribute("operator", ChartOperatorMapper.formatOperator(this.operator));
        }
        // Flags are written only when true, so each one that appears is "1" and a false flag is
        // left out.
        if (allowBlank) {
            writer.writeMappedAttribute("allowBlank", allowBlank ? "1" : "0");
        }
        if (showDropDown) {
            writer.writeMappedAttribute("showDropDown", showDropDown ? "1" : "0");
        }
        if (showInputMessage) {
            writer.writeMappedAttribute("showInputMessage", showInputMessage ? "1" : "0");
        }
        if (showErrorMessage) {
            writer.writeMappedAttribute("showErrorMessage", showErrorMessage ? "1" : "0");
        }
        if (errorTitle != null) {
            writer.writeMappedAttribute("errorTitle", errorTitle);
        }
        if (error != null) {
            writer.writeMappedAttribute("error", error);
        }
        if (promptTitle != null) {
            writer.writeMappedAttribute("promptTitle", promptTitle);
        }
        if (prompt != null) {
            writer.writeMappedAttribute("prompt", prompt);
        }
        // sqref is the one attribute written without a check, even when it was never set.
        writer.writeMappedAttribute("sqref", sqref);
        // Formulas go out as "ssml" child elements after all attributes, formula1 before formula2.
        if (formula1 != null) {
            this.writeTextValue("ssml", writer, "formula1", formula1, true);
        }
        if (formula2 != null) {
            this.writeTextValue("ssml", writer, "formula2", formula2, true);
        }
        writer.writeEndElement();
    }

    /**
     * Creates an instance holding only the defaults, with every string null.
     */
    public DataValidation() {
        setDefaults();
    }

    /**
     * Each default is derived at class load by parsing its name, so it equals the code the reader
     * stores when the input names that value.
     */
    public static final int DEFAULT_TYPE = NumberFormatMapper.parseFormat("none");
    public static final int DEFAULT_ERROR_STYLE = ErrorStyleMapper.parse("stop");
    public static final int DEFAULT_IME_MODE = ImeModeMapper.parse("noControl");
    public static final int DEFAULT_OPERATOR = ChartOperatorMapper.parseOperator("between");
    private int type;
    private int errorStyle;
    private int imeMode;
    private int operator;
    private boolean allowBlank;
    private boolean showDropDown;
    private boolean showInputMessage;
    private boolean showErrorMessage;
    private String errorTitle;
    private String error;
    private String promptTitle;
    private String prompt;
    private String sqref;
    private String formula1;
    private String formula2;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("type", "errorStyle", "imeMode", "operator", "allowBlank", "showDropDown", "showInputMessage", "showErrorMessage", "errorTitle", "error", "promptTitle", "prompt", "sqref", "formula1", "formula2");
}
