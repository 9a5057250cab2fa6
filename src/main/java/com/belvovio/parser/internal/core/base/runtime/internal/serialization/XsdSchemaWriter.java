/*
 * Serializes an in-memory XSD schema object tree into schema markup, using the element and
 * attribute calls inherited from XmlObjectWriter. Control enters at write, which starts the
 * document and passes the root to writeSchema. Each model type has its own private writer that
 * checks the exact type, opens an element, emits namespace declarations, pass-through attributes
 * and its own attributes, then recurses into child writers before closing the element. Child lists
 * are dispatched by exact runtime type, and an unrecognised type raises the exception built by
 * createUnknownTypeException. Four small helpers turn integer-coded settings into schema keywords.
 */
package com.belvovio.parser.internal.core.base.runtime.internal.serialization;

import com.belvovio.parser.internal.core.base.runtime.internal.lang.NumberFormatter;
import com.belvovio.parser.internal.core.base.runtime.internal.globalization.Culture;
import com.belvovio.parser.internal.core.base.runtime.internal.text.TextBuilder2;
import com.belvovio.parser.internal.core.base.runtime.internal.lang.ObjectsHelper;
import com.belvovio.parser.internal.core.base.runtime.internal.lang.StringUtils;
import com.belvovio.parser.internal.core.base.runtime.internal.reflection.ElementTypeTable;
import com.belvovio.parser.internal.core.base.runtime.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.core.base.runtime.system.EnumExtensions;

/**
 * Convert an XsdSchema into xml.
 */
class XsdSchemaWriter extends XmlObjectWriter {

    /**
     * Writes an XsdSchema structure as xml.
     */
    public void write(Object value) {
        // The document start has to come first, before any element is opened, so that the schema
        // root lands inside a started document.
        writeStartDocument();
        // The cast comes before any type check. A non-null value of another class fails here with
        // a ClassCastException rather than through createUnknownTypeException. A null passes the
        // cast and is handled inside writeSchema.
        XsdSchema schema = (XsdSchema) value;
        // The top-level marker is set before the root element is started, so it applies to the
        // schema element and not to one of its children.
        beginTopLevelElement();
        // This is the only call in the class that passes nullable as true, so a null schema is the
        // one case that produces a null tag. The needType flag is false, so no xsi:type is written
        // on the root. The root flag is true, so writeSchema opens and closes its own element.
        writeSchema(schema, "schema", "http://www.w3.org/2001/XMLSchema", true, false, true);
    }

    /**
     * Every private write method below follows this same template. A null value writes a null tag
     * only when nullable is set, and otherwise writes nothing. The exact type is then checked, the
     * element is opened when root is set, and xsi:type is written when needType is set.
     * Namespaces, pass-through attributes, own attributes and child elements follow, and the
     * element is closed when root is set.
     */
    private void writeSchema(XsdSchema value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        // A null value with nullable false produces no output at all. Nested writers rely on this,
        // because they are handed optional parts such as annotations, which are often null,
        // without checking first.
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        // The check compares types for equality rather than using instanceof, so it accepts
        // exactly XsdSchema. An instance of some other class that reaches this point is rejected
        // with the exception from createUnknownTypeException.
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdSchema.class)) {
            throw createUnknownTypeException(value);
        }

        // The start and end elements are guarded by the same root flag, so each element that is
        // opened here is closed at the bottom of the method.
        if (root) {
            writeStartElement(name, ns, value);
        }
        // When needType is set, this writes an xsi:type that names the model type within the
        // schema namespace. It is written right after the start element, ahead of every other
        // attribute.
        if (needType) {
            writeXsiType("XmlSchema", "http://www.w3.org/2001/XMLSchema");
        }
        // Namespace declarations go out before any other attribute and before any child element.
        // Later attribute values and qualified names in child elements can then rely on prefixes
        // that are already declared on this element.
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            // Pass-through attributes kept from parsing are replayed as they are. Those in the
            // xmlns namespace are dropped, because in this class only writeNamespaceDeclarations
            // emits namespace declarations.
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        // A value of 0 leaves attributeFormDefault off entirely. Any other value goes through
        // formatForm: 1 gives "qualified", 2 gives "unqualified", and an unexpected value such as
        // 5 is written as the number "5".
        if (value.getAttributeFormDefault() != 0) {
            writeAttributeString("attributeFormDefault", "", formatForm(value.getAttributeFormDefault()));
        }

        // Here 256 is the value that suppresses blockDefault. Every other value is written through
        // formatDerivation, so 0 still writes the attribute, with an empty value, and 255 writes
        // "#all".
        if (value.getBlockDefault() != 256) {
            writeAttributeString("blockDefault", "", formatDerivation(value.getBlockDefault()));
        }

        // This is the same rule as for blockDefault: 256 suppresses finalDefault, and every other
        // value, including 0, is formatted by formatDerivation and written.
        if (value.getFinalDefault() != 256) {
            writeAttributeString("finalDefault", "", formatDerivation(value.getFinalDefault()));
        }

        // As with attributeFormDefault, 0 suppresses elementFormDefault, and any other value is
        // mapped by formatForm.
        if (value.getElementFormDefault() != 0) {
            writeAttributeString("elementFormDefault", "", formatForm(value.getElementFormDefault()));
        }

        // These three string attributes are passed to writeAttributeString without a null check of
        // their own, unlike the coded attributes above, which are guarded by comparisons with
        // sentinel values.
        writeAttributeString("targetNamespace", "", value.getTargetNamespace());
        writeAttributeString("version", "", value.getVersion());
        writeAttributeString("id", "", value.getId());

        // Includes are all written before any top-level item, whatever order they had relative to
        // items in the model. Within the list their order is kept. Null entries are skipped
        // silently.
        if (value.getIncludes() != null) {
            for (int i = 0; i < value.getIncludes().size(); i++) {
                if (value.getIncludes().get(i) != null) {
                    // The three include kinds are told apart by exact type equality. An entry that
                    // is none of include, import or redefine stops the whole write with an
                    // exception, and output already written for earlier entries is left as it is.
                    if (ObjectsHelper.getType(value.getIncludes().get(i)) == TypeUtils.typeOf(XsdInclude.class)) {
                        writeInclude((XsdInclude) value.getIncludes().get(i), "include",
                                "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getIncludes().get(i)) == TypeUtils.typeOf(XsdImport.class)) {
                        writeImport((XsdImport) value.getIncludes().get(i), "import",
                                "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getIncludes().get(i)) == TypeUtils.typeOf(XsdRedefine.class)) {
                        writeRedefine((XsdRedefine) value.getIncludes().get(i), "redefine",
                                "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else {
                        throw createUnknownTypeException(value.getIncludes().get(i));
                    }
                }
            }
        }

        // Top-level items are written in list order after all includes. Eight exact types are
        // accepted: element, simpleType, attribute, annotation, attributeGroup, group, complexType
        // and notation. Null entries are skipped, and any other type throws.
        if (value.getItems() != null) {
            for (int i = 0; i < value.getItems().size(); i++) {
                if (value.getItems().get(i) != null) {
                    if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdElement.class)) {
                        writeElement((XsdElement) value.getItems().get(i), "element",
                                "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdSimpleType.class)) {
                        writeSimpleType((XsdSimpleType) value.getItems().get(i), "simpleType",
                                "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdAttribute.class)) {
                        writeAttribute((XsdAttribute) value.getItems().get(i), "attribute",
                                "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdAnnotation.class)) {
                        writeAnnotation((XsdAnnotation) value.getItems().get(i), "annotation",
                                "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdAttributeGroup.class)) {
                        writeAttributeGroup((XsdAttributeGroup) value.getItems().get(i),
                                "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdGroup.class)) {
                        writeGroup((XsdGroup) value.getItems().get(i), "group",
                                "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdComplexType.class)) {
                        writeComplexType((XsdComplexType) value.getItems().get(i),
                                "complexType", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdNotation.class)) {
                        writeNotation((XsdNotation) value.getItems().get(i), "notation",
                                "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else {
                        throw createUnknownTypeException(value.getItems().get(i));
                    }
                }
            }
        }

        // This closes the element only when this call opened it, which keeps the start and end
        // calls balanced across the recursive writers.
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Maps a form code to its schema keyword. Callers invoke it only for non-zero values, so 0
     * never reaches this method from within the class.
     */
    private String formatForm(int value) {
        switch (value) {
            case 1:
                return "qualified";
            case 2:
                return "unqualified";
            default:
                // Codes other than 1 and 2 are not rejected. They are written as plain numbers
                // formatted with the default culture, so the output still holds the raw value.
                return NumberFormatter.format(value, Culture.getDefault());
        }
    }

    /**
     * Maps a derivation code to its schema keyword. The six single values and 255 are matched
     * directly. Any other code is treated as a combination of flags and rendered as a list of
     * keywords separated by spaces.
     */
    private String formatDerivation(int value) {
        switch (value) {
            case 0:
                // A code of 0 yields an empty string. Callers still write the attribute in that
                // case, because they only skip the value 256.
                return "";
            case 1:
                return "substitution";
            case 2:
                return "extension";
            case 4:
                return "restriction";
            case 8:
                return "list";
            case 16:
                return "union";
            // 255 is matched as a whole before the flag split is reached, so it becomes the single
            // keyword "#all" rather than a list.
            case 255:
                return "#all";
        }
        // Combined flags: map each flag name to its schema keyword.
        TextBuilder2 builder = new TextBuilder2();
        // The flag name text comes from EnumExtensions and is split on commas. For example, if 6
        // renders as "Extension, Restriction", the tokens are "Extension" and " Restriction". Each
        // token is trimmed before the lookup below.
        String[] tokens = StringUtils.split(EnumExtensions.toString(DerivationFlags.class, value), ',');
        for (String tok : tokens) {
            // The token's position in DERIVATION_NAMES picks the keyword. Positions 0 to 6 follow
            // the order in which that table was built, so reordering the table would change which
            // keyword each name produces.
            switch (DERIVATION_NAMES.indexOf(StringUtils.trim(tok))) {
                // An "Empty" token adds only a separator space and no keyword. Trimming at the end
                // removes that space when it is the last thing appended.
                case 0:
                    builder.append("").append(' ');
                    break;
                case 1:
                    builder.append("substitution").append(' ');
                    break;
                case 2:
                    builder.append("extension").append(' ');
                    break;
                case 3:
                    builder.append("restriction").append(' ');
                    break;
                case 4:
                    builder.append("list").append(' ');
                    break;
                case 5:
                    builder.append("union").append(' ');
                    break;
                case 6:
                    builder.append("#all").append(' ');
                    break;
                // A token not found among the seven names is copied through trimmed, so unexpected
                // flag names still appear in the output instead of being lost.
                default:
                    builder.append(StringUtils.trim(tok)).append(' ');
                    break;
            }
        }
        // Each keyword is followed by a space, so the builder ends with one. In the example,
        // "extension restriction " trims to "extension restriction".
        return StringUtils.trim(builder.toString());
    }

    /**
     * Writes an include as a schemaLocation and id followed by an optional annotation child. The
     * template is the same as writeSchema's, with only this type accepted.
     */
    private void writeInclude(XsdInclude value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdInclude.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaInclude", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        // Attributes are all written before the annotation call, because the annotation is a child
        // element and comes after them.
        writeAttributeString("schemaLocation", "", value.getSchemaLocation());
        writeAttributeString("id", "", value.getId());
        // The annotation is passed with nullable false, so an include without an annotation ends
        // up as an element with no children.
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes an import. It differs from writeInclude only in the extra namespace attribute and in
     * the type it checks.
     */
    private void writeImport(XsdImport value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdImport.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaImport", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("schemaLocation", "", value.getSchemaLocation());
        writeAttributeString("id", "", value.getId());
        // The namespace attribute follows schemaLocation and id. Like them, it is handed to
        // writeAttributeString without a null check in this method.
        writeAttributeString("namespace", "", value.getNamespace());
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a redefine: schemaLocation, id, then its items. Only five child kinds are allowed
     * here. Element, attribute and notation, which are valid at schema top level, are rejected
     * inside a redefine.
     */
    private void writeRedefine(XsdRedefine value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdRedefine.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaRedefine", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("schemaLocation", "", value.getSchemaLocation());
        writeAttributeString("id", "", value.getId());
        // Items are written in list order, and null entries are skipped. The five accepted kinds
        // are group, complexType, simpleType, annotation and attributeGroup, matched by exact
        // type. Any other type throws.
        if (value.getItems() != null) {
            for (int i = 0; i < value.getItems().size(); i++) {
                if (value.getItems().get(i) != null) {
                    if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdGroup.class)) {
                        writeGroup((XsdGroup) value.getItems().get(i), "group",
                                "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdComplexType.class)) {
                        writeComplexType((XsdComplexType) value.getItems().get(i),
                                "complexType", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdSimpleType.class)) {
                        writeSimpleType((XsdSimpleType) value.getItems().get(i),
                                "simpleType", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdAnnotation.class)) {
                        writeAnnotation((XsdAnnotation) value.getItems().get(i),
                                "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdAttributeGroup.class)) {
                        writeAttributeGroup((XsdAttributeGroup) value.getItems().get(i),
                                "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else {
                        throw createUnknownTypeException(value.getItems().get(i));
                    }
                }
            }
        }

        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes an element declaration: attributes first, then annotation, then an inline simple or
     * complex type, then identity constraints. This method also writes elements nested in
     * sequences, choices and all groups, so it can be reached recursively through complex types.
     */
    private void writeElement(XsdElement value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdElement.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaElement", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        // The id, minOccurs and maxOccurs are written without a null check, while default, fixed
        // and name further down are guarded explicitly.
        writeAttributeString("id", "", value.getId());
        writeAttributeString("minOccurs", "", value.getMinOccursString());
        writeAttributeString("maxOccurs", "", value.getMaxOccursString());
        // The attribute is written only when the flag is true, so inside this branch the
        // expression always produces "true". A false value appears only as the attribute being
        // absent.
        if (value.isAbstract()) {
            writeAttributeString("abstract", "", value.isAbstract() ? "true" : "false");
        }

        // Block and final share the rule used for the schema defaults: 256 omits the attribute,
        // and any other code is passed through formatDerivation.
        if (value.getBlock() != 256) {
            writeAttributeString("block", "", formatDerivation(value.getBlock()));
        }

        // The guard keeps a null default value off the element. An empty string is not null, so it
        // still writes default="".
        if (value.getDefaultValue() != null) {
            writeAttributeString("default", "", value.getDefaultValue());
        }

        if (value.getFinal() != 256) {
            writeAttributeString("final", "", formatDerivation(value.getFinal()));
        }

        if (value.getFixedValue() != null) {
            writeAttributeString("fixed", "", value.getFixedValue());
        }

        // A form of 0 is omitted, as for the schema-wide form defaults, and other codes go through
        // formatForm.
        if (value.getForm() != 0) {
            writeAttributeString("form", "", formatForm(value.getForm()));
        }

        if (value.getName() != null) {
            writeAttributeString("name", "", value.getName());
        }

        // Like abstract, nillable is written only when it is true, and the value is always "true".
        if (value.isNillable()) {
            writeAttributeString("nillable", "", value.isNillable() ? "true" : "false");
        }

        // ref, substitutionGroup and type are qualified names converted to text by
        // fromQualifiedName before writing. They are passed on without a null check in this
        // method.
        writeAttributeString("ref", "", fromQualifiedName(value.getRefName()));
        writeAttributeString("substitutionGroup", "", fromQualifiedName(value.getSubstitutionGroup()));
        writeAttributeString("type", "", fromQualifiedName(value.getSchemaTypeName()));
        // The order here determines the order of child elements: annotation first, then the inline
        // type, then constraints.
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // The inline type is chosen by instanceof. When it is neither a simple nor a complex type,
        // including null, nothing is written. A subclass would pass this instanceof test but then
        // fail the exact type check inside the called writer.
        if (value.getSchemaType() instanceof XsdSimpleType) {
            writeSimpleType((XsdSimpleType) value.getSchemaType(),
                    "simpleType", "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getSchemaType() instanceof XsdComplexType) {
            writeComplexType((XsdComplexType) value.getSchemaType(),
                    "complexType", "http://www.w3.org/2001/XMLSchema", false, false, true);
        }

        // Constraints come after the inline type. Null entries are skipped, and keyref, key and
        // unique are matched by exact type. Any other type throws.
        if (value.getConstraints() != null) {
            for (int i = 0; i < value.getConstraints().size(); i++) {
                if (value.getConstraints().get(i) != null) {
                    if (ObjectsHelper.getType(value.getConstraints().get(i)) == TypeUtils.typeOf(XsdKeyref.class)) {
                        writeKeyref((XsdKeyref) value.getConstraints().get(i), "keyref",
                                "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getConstraints().get(i)) == TypeUtils.typeOf(XsdKey.class)) {
                        writeKey((XsdKey) value.getConstraints().get(i), "key",
                                "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getConstraints().get(i)) == TypeUtils.typeOf(XsdUnique.class)) {
                        writeUnique((XsdUnique) value.getConstraints().get(i), "unique",
                                "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else {
                        throw createUnknownTypeException(value.getConstraints().get(i));
                    }
                }
            }
        }

        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a simple type: id, name, optional final, annotation, then exactly one content child
     * chosen by instanceof from union, list or restriction.
     */
    private void writeSimpleType(XsdSimpleType value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdSimpleType.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaSimpleType", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("name", "", value.getName());

        // The value 256 omits final, as elsewhere in this class, and any other value goes through
        // formatDerivation.
        if (value.getFinal() != 256) {
            writeAttributeString("final", "", formatDerivation(value.getFinal()));
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // Only the first matching content branch runs. Content of none of the three types,
        // including null, leaves the simple type with no content child.
        if (value.getContent() instanceof XsdSimpleTypeUnion) {
            writeSimpleTypeUnion((XsdSimpleTypeUnion) value.getContent(),
                    "union", "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getContent() instanceof XsdSimpleTypeList) {
            writeSimpleTypeList((XsdSimpleTypeList) value.getContent(),
                    "list", "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getContent() instanceof XsdSimpleTypeRestriction) {
            writeSimpleTypeRestriction((XsdSimpleTypeRestriction) value.getContent(),
                    "restriction", "http://www.w3.org/2001/XMLSchema", false, false, true);
        }
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes an attribute declaration. It is reached from the schema items, attribute groups,
     * complex types and both kinds of content derivation.
     */
    private void writeAttribute(XsdAttribute value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdAttribute.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaAttribute", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        // The null checks keep default and fixed off the attribute unless they are set. An empty
        // string counts as set.
        if (value.getDefaultValue() != null) {
            writeAttributeString("default", "", value.getDefaultValue());
        }

        if (value.getFixedValue() != null) {
            writeAttributeString("fixed", "", value.getFixedValue());
        }

        if (value.getForm() != 0) {
            writeAttributeString("form", "", formatForm(value.getForm()));
        }

        writeAttributeString("name", "", value.getName());
        writeAttributeString("ref", "", fromQualifiedName(value.getRefName()));
        writeAttributeString("type", "", fromQualifiedName(value.getSchemaTypeName()));
        // A use of 0 omits the attribute. Otherwise formatUse maps 1 to "optional", 2 to
        // "prohibited" and 3 to "required", and any other value becomes its number.
        if (value.getUse() != 0) {
            writeAttributeString("use", "", formatUse(value.getUse()));
        }

        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // The inline type is passed straight to writeSimpleType without a null check. That method
        // writes nothing for null because nullable is false.
        writeSimpleType(value.getSchemaType(), "simpleType",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes an annotation and its appinfo and documentation children. Almost every other writer
     * calls it with a value that may be null, and null produces no output here.
     */
    private void writeAnnotation(XsdAnnotation value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdAnnotation.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaAnnotation", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        // Children are written in list order, and null entries are skipped. Only appinfo and
        // documentation are accepted, matched by exact type. Any other type throws.
        if (value.getItems() != null) {
            for (int i = 0; i < value.getItems().size(); i++) {
                if (value.getItems().get(i) != null) {
                    if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdAppInfo.class)) {
                        writeAppInfo((XsdAppInfo) value.getItems().get(i), "appinfo",
                                "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdDocumentation.class)) {
                        writeDocumentation((XsdDocumentation) value.getItems().get(i),
                                "documentation", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else {
                        throw createUnknownTypeException(value.getItems().get(i));
                    }
                }
            }
        }

        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes an attribute group definition: id, name, annotation, member attributes and
     * references, then an optional anyAttribute.
     */
    private void writeAttributeGroup(XsdAttributeGroup value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdAttributeGroup.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaAttributeGroup", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("name", "", value.getName());
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // Members may mix attribute declarations and attribute group references, and their order
        // is kept. Null entries are skipped, and any other type throws.
        if (value.getAttributes() != null) {
            for (int i = 0; i < value.getAttributes().size(); i++) {
                if (value.getAttributes().get(i) != null) {
                    if (ObjectsHelper.getType(value.getAttributes().get(i)) == TypeUtils.typeOf(XsdAttribute.class)) {
                        writeAttribute((XsdAttribute) value.getAttributes().get(i),
                                "attribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getAttributes().get(i)) == TypeUtils.typeOf(XsdAttributeGroupRef.class)) {
                        writeAttributeGroupRef((XsdAttributeGroupRef) value.getAttributes().get(i),
                                "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else {
                        throw createUnknownTypeException(value.getAttributes().get(i));
                    }
                }
            }
        }

        // The wildcard is written after all listed members, so anyAttribute is always the last
        // child when present.
        writeAnyAttribute(value.getAnyAttribute(), "anyAttribute",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a named model group. The particle may be a sequence, a choice or an all group. A
     * group reference is not among the accepted particle types here, and any other particle,
     * including null, writes nothing.
     */
    private void writeGroup(XsdGroup value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdGroup.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaGroup", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("name", "", value.getName());
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // The particle is picked by instanceof. It is then checked again by exact type inside the
        // chosen writer, which throws for subclasses.
        if (value.getParticle() instanceof XsdSequence) {
            writeSequence((XsdSequence) value.getParticle(),
                    "sequence", "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getParticle() instanceof XsdChoice) {
            writeChoice((XsdChoice) value.getParticle(),
                    "choice", "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getParticle() instanceof XsdAll) {
            writeAll((XsdAll) value.getParticle(), "all",
                    "http://www.w3.org/2001/XMLSchema", false, false, true);
        }
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a complex type: its attributes, annotation, then content model, particle, attributes
     * and anyAttribute, each of them optional.
     */
    private void writeComplexType(XsdComplexType value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdComplexType.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaComplexType", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("name", "", value.getName());

        // The derivation attributes follow the shared rule: 256 omits them, and any other value
        // goes through formatDerivation.
        if (value.getFinal() != 256) {
            writeAttributeString("final", "", formatDerivation(value.getFinal()));
        }

        // abstract and mixed are written only when they are true, so their value is always "true".
        // writeComplexContent, by contrast, always writes mixed.
        if (value.isAbstract()) {
            writeAttributeString("abstract", "", value.isAbstract() ? "true" : "false");
        }

        if (value.getBlock() != 256) {
            writeAttributeString("block", "", formatDerivation(value.getBlock()));
        }

        if (value.isMixed()) {
            writeAttributeString("mixed", "", value.isMixed() ? "true" : "false");
        }

        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // The content model and the particle are checked one after the other rather than as
        // alternatives. If the model holds both, both are written, with the content model first.
        if (value.getContentModel() instanceof XsdComplexContent) {
            writeComplexContent((XsdComplexContent) value.getContentModel(),
                    "complexContent", "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getContentModel() instanceof XsdSimpleContent) {
            writeSimpleContent((XsdSimpleContent) value.getContentModel(),
                    "simpleContent", "http://www.w3.org/2001/XMLSchema", false, false, true);
        }
        // Four particle kinds are accepted, checked in this order: all, group reference, sequence,
        // choice. Any other particle, including null, writes nothing.
        if (value.getParticle() instanceof XsdAll) {
            writeAll((XsdAll) value.getParticle(), "all",
                    "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getParticle() instanceof XsdGroupRef) {
            writeGroupRef((XsdGroupRef) value.getParticle(),
                    "group", "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getParticle() instanceof XsdSequence) {
            writeSequence((XsdSequence) value.getParticle(),
                    "sequence", "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getParticle() instanceof XsdChoice) {
            writeChoice((XsdChoice) value.getParticle(), "choice",
                    "http://www.w3.org/2001/XMLSchema", false, false, true);
        }
        // Attribute group references and attribute declarations are written in list order, and
        // null entries are skipped. Any other type throws.
        if (value.getAttributes() != null) {
            for (int i = 0; i < value.getAttributes().size(); i++) {
                if (value.getAttributes().get(i) != null) {
                    if (ObjectsHelper.getType(value.getAttributes().get(i)) == TypeUtils.typeOf(XsdAttributeGroupRef.class)) {
                        writeAttributeGroupRef((XsdAttributeGroupRef) value.getAttributes().get(i),
                                "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getAttributes().get(i)) == TypeUtils.typeOf(XsdAttribute.class)) {
                        writeAttribute((XsdAttribute) value.getAttributes().get(i),
                                "attribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else {
                        throw createUnknownTypeException(value.getAttributes().get(i));
                    }
                }
            }
        }

        // The wildcard comes after all the listed attributes, and null is skipped because nullable
        // is false.
        writeAnyAttribute(value.getAnyAttribute(), "anyAttribute",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a notation with id, name, public and system, and an optional annotation. None of
     * these attributes is null-checked in this method.
     */
    private void writeNotation(XsdNotation value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdNotation.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaNotation", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("name", "", value.getName());
        writeAttributeString("public", "", value.getPublic());
        writeAttributeString("system", "", value.getSystem());
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a keyref: id, name, refer, annotation, selector, then fields. It differs from
     * writeKey and writeUnique only in the refer attribute.
     */
    private void writeKeyref(XsdKeyref value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdKeyref.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaKeyref", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("name", "", value.getName());
        // refer holds a qualified name, converted by fromQualifiedName the same way as ref and
        // type elsewhere.
        writeAttributeString("refer", "", fromQualifiedName(value.getRefer()));
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // The selector is always written before the fields, which keeps the selector ahead of
        // every field element.
        writeXPath(value.getSelector(), "selector", "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (value.getFields() != null) {
            for (int i = 0; i < value.getFields().size(); i++) {
                // Entries are cast without the per-item type dispatch used for other lists. A null
                // entry writes nothing, and an entry of another type fails at the cast with a
                // ClassCastException.
                writeXPath((XsdXPath) value.getFields().get(i), "field",
                        "http://www.w3.org/2001/XMLSchema", false, false, true);
            }
        }
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a key with the same layout as writeKeyref, minus refer: id, name, annotation,
     * selector, then fields.
     */
    private void writeKey(XsdKey value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdKey.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaKey", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("name", "", value.getName());
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // The selector goes before fields here as well, and a null selector is skipped because
        // nullable is false.
        writeXPath(value.getSelector(), "selector", "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (value.getFields() != null) {
            for (int i = 0; i < value.getFields().size(); i++) {
                // As in writeKeyref, fields are cast directly, so a null writes nothing and a
                // foreign type fails at the cast.
                writeXPath((XsdXPath) value.getFields().get(i), "field",
                        "http://www.w3.org/2001/XMLSchema", false, false, true);
            }
        }
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a unique constraint with the same layout as writeKey; only the element name and the
     * type check differ.
     */
    private void writeUnique(XsdUnique value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdUnique.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaUnique", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("name", "", value.getName());
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // The selector goes out first, then each field in list order.
        writeXPath(value.getSelector(), "selector", "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (value.getFields() != null) {
            for (int i = 0; i < value.getFields().size(); i++) {
                writeXPath((XsdXPath) value.getFields().get(i), "field",
                        "http://www.w3.org/2001/XMLSchema", false, false, true);
            }
        }
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a union: id, a memberTypes attribute built from qualified names, annotation, then any
     * inline base simple types.
     */
    private void writeSimpleTypeUnion(XsdSimpleTypeUnion value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdSimpleTypeUnion.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaSimpleTypeUnion", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        // Stays null when there is no member type array, so in that case writeAttributeString
        // receives null.
        String memberTypes = null;
        if (value.getMemberTypes() != null) {
            TextBuilder2 builder = new TextBuilder2();
            // Each name is followed by one space. For example, names converting to "xs:int" and
            // "xs:string" build "xs:int xs:string ". An empty array builds nothing.
            for (int i = 0; i < value.getMemberTypes().length; i++) {
                builder.append(fromQualifiedName(value.getMemberTypes()[i])).append(" ");
            }

            // Trimming drops the trailing space, giving "xs:int xs:string". For an empty array the
            // result is an empty string rather than null.
            memberTypes = StringUtils.trim(builder.toString());
        }
        writeAttributeString("memberTypes", "", memberTypes);
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // Inline base types are cast directly to XsdSimpleType. A null entry writes nothing, and
        // another type fails at the cast.
        if (value.getBaseTypes() != null) {
            for (int i = 0; i < value.getBaseTypes().size(); i++) {
                writeSimpleType((XsdSimpleType) value.getBaseTypes().get(i),
                        "simpleType", "http://www.w3.org/2001/XMLSchema", false, false, true);
            }
        }

        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a list type: id, an itemType name, annotation, and an inline item type. Both forms
     * are written when both are set.
     */
    private void writeSimpleTypeList(XsdSimpleTypeList value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdSimpleTypeList.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaSimpleTypeList", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("itemType", "", fromQualifiedName(value.getItemTypeName()));
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // A null inline item type writes nothing because nullable is false.
        writeSimpleType(value.getItemType(), "simpleType",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a simple type restriction: id, base name, annotation, inline base type, then facets
     * in list order.
     */
    private void writeSimpleTypeRestriction(XsdSimpleTypeRestriction value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdSimpleTypeRestriction.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaSimpleTypeRestriction", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("base", "", fromQualifiedName(value.getBaseTypeName()));
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // The inline base type is written before the facets, so facet elements always follow it.
        writeSimpleType(value.getBaseType(), "simpleType",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // Twelve facet types are accepted and matched by exact type. Null entries are skipped, and
        // any other facet type throws. The checks run in a fixed order, but only one can match
        // because the tests are for equality.
        if (value.getFacets() != null) {
            for (int i = 0; i < value.getFacets().size(); i++) {
                if (value.getFacets().get(i) != null) {
                    if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdMaxLengthFacet.class)) {
                        writeMaxLengthFacet((XsdMaxLengthFacet) value.getFacets().get(i),
                                "maxLength", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdMinLengthFacet.class)) {
                        writeMinLengthFacet((XsdMinLengthFacet) value.getFacets().get(i),
                                "minLength", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdLengthFacet.class)) {
                        writeLengthFacet((XsdLengthFacet) value.getFacets().get(i),
                                "length", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdFractionDigitsFacet.class)) {
                        writeFractionDigitsFacet((XsdFractionDigitsFacet) value.getFacets().get(i),
                                "fractionDigits", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdMaxInclusiveFacet.class)) {
                        writeMaxInclusiveFacet((XsdMaxInclusiveFacet) value.getFacets().get(i),
                                "maxInclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdMaxExclusiveFacet.class)) {
                        writeMaxExclusiveFacet((XsdMaxExclusiveFacet) value.getFacets().get(i),
                                "maxExclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdMinExclusiveFacet.class)) {
                        writeMinExclusiveFacet((XsdMinExclusiveFacet) value.getFacets().get(i),
                                "minExclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdEnumerationFacet.class)) {
                        writeEnumerationFacet((XsdEnumerationFacet) value.getFacets().get(i),
                                "enumeration", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdTotalDigitsFacet.class)) {
                        writeTotalDigitsFacet((XsdTotalDigitsFacet) value.getFacets().get(i),
                                "totalDigits", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdMinInclusiveFacet.class)) {
                        writeMinInclusiveFacet((XsdMinInclusiveFacet) value.getFacets().get(i),
                                "minInclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdWhiteSpaceFacet.class)) {
                        writeWhiteSpaceFacet((XsdWhiteSpaceFacet) value.getFacets().get(i),
                                "whiteSpace", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdPatternFacet.class)) {
                        writePatternFacet((XsdPatternFacet) value.getFacets().get(i),
                                "pattern", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else {
                        throw createUnknownTypeException(value.getFacets().get(i));
                    }
                }
            }
        }

        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Maps an attribute use code to its keyword. It is called only for non-zero codes.
     */
    private String formatUse(int value) {
        switch (value) {
            case 1:
                return "optional";
            case 2:
                return "prohibited";
            case 3:
                return "required";
        }
        // Codes outside 1 to 3 fall through the switch and are written as numbers in the default
        // culture. For example, 7 becomes "7".
        return NumberFormatter.format(value, Culture.getDefault());
    }

    /**
     * Writes an appinfo element: a source attribute, then raw markup. Unlike most writers here it
     * writes no id and replays no pass-through attributes.
     */
    private void writeAppInfo(XsdAppInfo value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdAppInfo.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaAppInfo", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        writeAttributeString("source", "", value.getSource());
        if (value.getMarkup() != null) {
            // Markup nodes are written in their stored order, and a null markup array produces an
            // element with no content.
            for (XmlNode node : value.getMarkup()) {
                // Text nodes go through writeElementLiteral with empty name and namespace. Every
                // other node is written directly to the underlying writer with its own writeTo,
                // which skips this class's type checks.
                if (node instanceof XmlText) {
                    writeElementLiteral(node, "", "", false, true);
                } else {
                    node.writeTo(getWriter());
                }
            }
        }

        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a documentation element: source, xml:lang, then raw markup. It uses the same node
     * handling as writeAppInfo.
     */
    private void writeDocumentation(XsdDocumentation value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdDocumentation.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaDocumentation", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        writeAttributeString("source", "", value.getSource());
        // The attribute name is given as the literal string "xml:lang" with an empty namespace,
        // rather than as a local name plus a namespace.
        writeAttributeString("xml:lang", "", value.getLanguage());
        if (value.getMarkup() != null) {
            for (XmlNode node : value.getMarkup()) {
                if (node instanceof XmlText) {
                    // Text goes through writeElementLiteral, and other nodes write themselves
                    // straight to the writer, as in writeAppInfo.
                    writeElementLiteral(node, "", "", false, true);
                } else {
                    node.writeTo(getWriter());
                }
            }
        }

        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes an attribute group reference: id, a ref converted by fromQualifiedName, and an
     * optional annotation.
     */
    private void writeAttributeGroupRef(XsdAttributeGroupRef value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdAttributeGroupRef.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaAttributeGroupRef", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("ref", "", fromQualifiedName(value.getRefName()));
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes an attribute wildcard: id, namespace, an optional processContents, and an annotation.
     */
    private void writeAnyAttribute(XsdAnyAttribute value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdAnyAttribute.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaAnyAttribute", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("namespace", "", value.getNamespace());
        // A processContents of 0 is omitted. Otherwise formatProcessContents maps 1 to "skip", 2
        // to "lax" and 3 to "strict".
        if (value.getProcessContents() != 0) {
            writeAttributeString("processContents", "", formatProcessContents(value.getProcessContents()));
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a sequence: id, occurrence bounds, annotation, then its particles in order. Nested
     * sequences and choices recurse back into this method and writeChoice.
     */
    private void writeSequence(XsdSequence value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdSequence.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaSequence", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        // The occurrence bounds are written from their string forms, without a null check in this
        // method.
        writeAttributeString("minOccurs", "", value.getMinOccursString());
        writeAttributeString("maxOccurs", "", value.getMaxOccursString());
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // Five particle kinds are accepted: sequence, choice, group reference, element and any.
        // Null entries are skipped, and any other type throws.
        if (value.getItems() != null) {
            for (int i = 0; i < value.getItems().size(); i++) {
                if (value.getItems().get(i) != null) {
                    if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdSequence.class)) {
                        writeSequence((XsdSequence) value.getItems().get(i),
                                "sequence", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdChoice.class)) {
                        writeChoice((XsdChoice) value.getItems().get(i),
                                "choice", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdGroupRef.class)) {
                        writeGroupRef((XsdGroupRef) value.getItems().get(i),
                                "group", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdElement.class)) {
                        writeElement((XsdElement) value.getItems().get(i),
                                "element", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdAny.class)) {
                        writeAny((XsdAny) value.getItems().get(i),
                                "any", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else {
                        throw createUnknownTypeException(value.getItems().get(i));
                    }
                }
            }
        }

        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a choice. Its layout and accepted particle kinds match writeSequence; only the
     * element name and the order of the type checks differ.
     */
    private void writeChoice(XsdChoice value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdChoice.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaChoice", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("minOccurs", "", value.getMinOccursString());
        writeAttributeString("maxOccurs", "", value.getMaxOccursString());
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // The same five kinds as in a sequence are accepted here, checked in a different order.
        // That order does not change the result, because each test is an exact equality.
        if (value.getItems() != null) {
            for (int i = 0; i < value.getItems().size(); i++) {
                if (value.getItems().get(i) != null) {
                    if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdGroupRef.class)) {
                        writeGroupRef((XsdGroupRef) value.getItems().get(i),
                                "group", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdElement.class)) {
                        writeElement((XsdElement) value.getItems().get(i),
                                "element", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdAny.class)) {
                        writeAny((XsdAny) value.getItems().get(i),
                                "any", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdSequence.class)) {
                        writeSequence((XsdSequence) value.getItems().get(i),
                                "sequence", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getItems().get(i)) == TypeUtils.typeOf(XsdChoice.class)) {
                        writeChoice((XsdChoice) value.getItems().get(i),
                                "choice", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else {
                        throw createUnknownTypeException(value.getItems().get(i));
                    }
                }
            }
        }

        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes an all group: id, occurrence bounds, annotation, then element particles only.
     */
    private void writeAll(XsdAll value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdAll.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaAll", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("minOccurs", "", value.getMinOccursString());
        writeAttributeString("maxOccurs", "", value.getMaxOccursString());
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (value.getItems() != null) {
            for (int i = 0; i < value.getItems().size(); i++) {
                // Items are cast straight to XsdElement without the dispatch used in sequences. A
                // null item writes nothing, and any other type fails at the cast.
                writeElement((XsdElement) value.getItems().get(i), "element",
                        "http://www.w3.org/2001/XMLSchema", false, false, true);
            }
        }

        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes complex content: id, mixed, annotation, then either an extension or a restriction,
     * chosen by instanceof.
     */
    private void writeComplexContent(XsdComplexContent value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdComplexContent.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaComplexContent", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        // mixed is always written here, as "true" or "false", unlike complex types, which write it
        // only when it is true.
        writeAttributeString("mixed", "", value.isMixed() ? "true" : "false");
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // Content that is neither an extension nor a restriction, including null, leaves the
        // element without a derivation child.
        if (value.getContent() instanceof XsdComplexContentExtension) {
            writeComplexContentExtension((XsdComplexContentExtension) value.getContent(),
                    "extension", "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getContent() instanceof XsdComplexContentRestriction) {
            writeComplexContentRestriction((XsdComplexContentRestriction) value.getContent(),
                    "restriction", "http://www.w3.org/2001/XMLSchema", false, false, true);
        }
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes simple content: id, annotation, then a simple extension or restriction. Unlike
     * complex content it has no mixed attribute.
     */
    private void writeSimpleContent(XsdSimpleContent value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdSimpleContent.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaSimpleContent", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // The derivation is picked by instanceof, and anything else, including null, writes no
        // derivation child.
        if (value.getContent() instanceof XsdSimpleContentExtension) {
            writeSimpleContentExtension((XsdSimpleContentExtension) value.getContent(),
                    "extension", "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getContent() instanceof XsdSimpleContentRestriction) {
            writeSimpleContentRestriction((XsdSimpleContentRestriction) value.getContent(),
                    "restriction", "http://www.w3.org/2001/XMLSchema", false, false, true);
        }
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a group reference as a particle: id, occurrence bounds, a ref converted by
     * fromQualifiedName, and an optional annotation.
     */
    private void writeGroupRef(XsdGroupRef value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdGroupRef.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaGroupRef", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("minOccurs", "", value.getMinOccursString());
        writeAttributeString("maxOccurs", "", value.getMaxOccursString());
        // The ref is written after the occurrence bounds. As with other qualified names in this
        // class, fromQualifiedName turns it into text first.
        writeAttributeString("ref", "", fromQualifiedName(value.getRefName()));
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a selector or field path: id, the xpath attribute, and an optional annotation. The
     * caller supplies the element name.
     */
    private void writeXPath(XsdXPath value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdXPath.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaXPath", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        // xpath is null-checked here, while id is not, so a null path leaves the attribute off the
        // element.
        if (value.getXPath() != null) {
            writeAttributeString("xpath", "", value.getXPath());
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Each facet writer shares this layout: id, value, fixed only when it is true, then the
     * annotation. Only the element name and the checked type differ between them.
     */
    private void writeMaxLengthFacet(XsdMaxLengthFacet value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdMaxLengthFacet.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaMaxLengthFacet", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        // The facet value is written as a string without a null check in this method.
        writeAttributeString("value", "", value.getValue());
        // fixed is written only when it is true, so its value is always "true". Leaving it out
        // stands for false.
        if (value.isFixed()) {
            writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a minLength facet with the shared facet layout: id, value, a fixed attribute that is
     * either "true" or absent, then the annotation.
     */
    private void writeMinLengthFacet(XsdMinLengthFacet value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdMinLengthFacet.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaMinLengthFacet", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("value", "", value.getValue());
        if (value.isFixed()) {
            writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a length facet. The layout and rules are those of the other facet writers, and only
     * the type and element name differ.
     */
    private void writeLengthFacet(XsdLengthFacet value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdLengthFacet.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaLengthFacet", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("value", "", value.getValue());
        if (value.isFixed()) {
            writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a fractionDigits facet with the shared facet layout. The value is written as stored,
     * without parsing.
     */
    private void writeFractionDigitsFacet(XsdFractionDigitsFacet value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdFractionDigitsFacet.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaFractionDigitsFacet", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("value", "", value.getValue());
        if (value.isFixed()) {
            writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a maxInclusive facet. The bound is written as the stored string, and fixed appears
     * only when it is true.
     */
    private void writeMaxInclusiveFacet(XsdMaxInclusiveFacet value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdMaxInclusiveFacet.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaMaxInclusiveFacet", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("value", "", value.getValue());
        if (value.isFixed()) {
            writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a maxExclusive facet with the same id, value, fixed and annotation sequence as the
     * other facets.
     */
    private void writeMaxExclusiveFacet(XsdMaxExclusiveFacet value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdMaxExclusiveFacet.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaMaxExclusiveFacet", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("value", "", value.getValue());
        if (value.isFixed()) {
            writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a minExclusive facet. The value text is passed through unchanged to
     * writeAttributeString.
     */
    private void writeMinExclusiveFacet(XsdMinExclusiveFacet value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdMinExclusiveFacet.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaMinExclusiveFacet", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("value", "", value.getValue());
        if (value.isFixed()) {
            writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes an enumeration facet, one element per enumerated value. A restriction with several
     * values has one such facet for each in its facet list.
     */
    private void writeEnumerationFacet(XsdEnumerationFacet value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdEnumerationFacet.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaEnumerationFacet", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("value", "", value.getValue());
        if (value.isFixed()) {
            writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a totalDigits facet with the shared facet layout.
     */
    private void writeTotalDigitsFacet(XsdTotalDigitsFacet value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdTotalDigitsFacet.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaTotalDigitsFacet", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("value", "", value.getValue());
        if (value.isFixed()) {
            writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a minInclusive facet, with fixed written only when it is true.
     */
    private void writeMinInclusiveFacet(XsdMinInclusiveFacet value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdMinInclusiveFacet.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaMinInclusiveFacet", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("value", "", value.getValue());
        if (value.isFixed()) {
            writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a whiteSpace facet. The value is written as the stored string rather than through one
     * of the code-mapping helpers.
     */
    private void writeWhiteSpaceFacet(XsdWhiteSpaceFacet value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdWhiteSpaceFacet.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaWhiteSpaceFacet", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("value", "", value.getValue());
        if (value.isFixed()) {
            writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a pattern facet. The pattern text goes out as the value attribute, escaped only as
     * far as writeAttributeString escapes it.
     */
    private void writePatternFacet(XsdPatternFacet value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdPatternFacet.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaPatternFacet", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("value", "", value.getValue());
        if (value.isFixed()) {
            writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Maps a wildcard processing code to its keyword. It is called only for non-zero codes, from
     * both the any and anyAttribute writers.
     */
    private String formatProcessContents(int value) {
        switch (value) {
            case 1:
                return "skip";
            case 2:
                return "lax";
            case 3:
                return "strict";
        }
        // Codes outside 1 to 3 are written as plain numbers in the default culture instead of
        // being rejected.
        return NumberFormatter.format(value, Culture.getDefault());
    }

    /**
     * Writes an element wildcard: id, occurrence bounds, namespace, an optional processContents,
     * and an annotation. It is reached only from sequence and choice particles.
     */
    private void writeAny(XsdAny value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdAny.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaAny", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("minOccurs", "", value.getMinOccursString());
        writeAttributeString("maxOccurs", "", value.getMaxOccursString());
        writeAttributeString("namespace", "", value.getNamespace());
        // 0 omits processContents, as for anyAttribute, and other codes go through
        // formatProcessContents.
        if (value.getProcessContents() != 0) {
            writeAttributeString("processContents", "", formatProcessContents(value.getProcessContents()));
        }
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a complex content extension: id, base, annotation, an optional particle, attributes,
     * then anyAttribute, in that order.
     */
    private void writeComplexContentExtension(XsdComplexContentExtension value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdComplexContentExtension.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaComplexContentExtension", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("base", "", fromQualifiedName(value.getBaseTypeName()));
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // Four particle kinds are accepted by instanceof: group reference, sequence, choice and
        // all. Any other particle, including null, writes nothing.
        if (value.getParticle() instanceof XsdGroupRef) {
            writeGroupRef((XsdGroupRef) value.getParticle(), "group",
                    "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getParticle() instanceof XsdSequence) {
            writeSequence((XsdSequence) value.getParticle(),
                    "sequence", "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getParticle() instanceof XsdChoice) {
            writeChoice((XsdChoice) value.getParticle(), "choice",
                    "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getParticle() instanceof XsdAll) {
            writeAll((XsdAll) value.getParticle(), "all",
                    "http://www.w3.org/2001/XMLSchema", false, false, true);
        }
        // Attributes and attribute group references are written in list order, and null entries
        // are skipped. Any other type throws.
        if (value.getAttributes() != null) {
            for (int i = 0; i < value.getAttributes().size(); i++) {
                if (value.getAttributes().get(i) != null) {
                    if (ObjectsHelper.getType(value.getAttributes().get(i)) == TypeUtils.typeOf(XsdAttribute.class)) {
                        writeAttribute((XsdAttribute) value.getAttributes().get(i),
                                "attribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getAttributes().get(i)) == TypeUtils.typeOf(XsdAttributeGroupRef.class)) {
                        writeAttributeGroupRef((XsdAttributeGroupRef) value.getAttributes().get(i),
                                "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else {
                        throw createUnknownTypeException(value.getAttributes().get(i));
                    }
                }
            }
        }

        // The wildcard is written last, after all explicit attributes, and null is skipped.
        writeAnyAttribute(value.getAnyAttribute(), "anyAttribute",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a complex content restriction. Its layout matches the extension writer; only the
     * order of the particle checks and of the attribute type checks differs.
     */
    private void writeComplexContentRestriction(XsdComplexContentRestriction value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdComplexContentRestriction.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaComplexContentRestriction", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("base", "", fromQualifiedName(value.getBaseTypeName()));
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // Sequence, choice, group reference and all are accepted. Since only one instanceof test
        // can succeed for an exact model type, the order of the tests does not change which one is
        // written.
        if (value.getParticle() instanceof XsdSequence) {
            writeSequence((XsdSequence) value.getParticle(),
                    "sequence", "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getParticle() instanceof XsdChoice) {
            writeChoice((XsdChoice) value.getParticle(), "choice",
                    "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getParticle() instanceof XsdGroupRef) {
            writeGroupRef((XsdGroupRef) value.getParticle(),
                    "group", "http://www.w3.org/2001/XMLSchema", false, false, true);
        } else if (value.getParticle() instanceof XsdAll) {
            writeAll((XsdAll) value.getParticle(), "all",
                    "http://www.w3.org/2001/XMLSchema", false, false, true);
        }
        // Null attribute entries are skipped, and types other than attribute and attribute group
        // reference throw.
        if (value.getAttributes() != null) {
            for (int i = 0; i < value.getAttributes().size(); i++) {
                if (value.getAttributes().get(i) != null) {
                    if (ObjectsHelper.getType(value.getAttributes().get(i)) == TypeUtils.typeOf(XsdAttributeGroupRef.class)) {
                        writeAttributeGroupRef((XsdAttributeGroupRef) value.getAttributes().get(i),
                                "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getAttributes().get(i)) == TypeUtils.typeOf(XsdAttribute.class)) {
                        writeAttribute((XsdAttribute) value.getAttributes().get(i),
                                "attribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else {
                        throw createUnknownTypeException(value.getAttributes().get(i));
                    }
                }
            }
        }

        writeAnyAttribute(value.getAnyAttribute(), "anyAttribute",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a simple content extension: id, base, annotation, attributes, then anyAttribute.
     * Simple content has no particle, so none is written.
     */
    private void writeSimpleContentExtension(XsdSimpleContentExtension value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdSimpleContentExtension.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaSimpleContentExtension", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("base", "", fromQualifiedName(value.getBaseTypeName()));
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // Attribute group references and attributes are written in list order, and null entries
        // are skipped. Any other type throws.
        if (value.getAttributes() != null) {
            for (int i = 0; i < value.getAttributes().size(); i++) {
                if (value.getAttributes().get(i) != null) {
                    if (ObjectsHelper.getType(value.getAttributes().get(i)) == TypeUtils.typeOf(XsdAttributeGroupRef.class)) {
                        writeAttributeGroupRef((XsdAttributeGroupRef) value.getAttributes().get(i),
                                "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getAttributes().get(i)) == TypeUtils.typeOf(XsdAttribute.class)) {
                        writeAttribute((XsdAttribute) value.getAttributes().get(i),
                                "attribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else {
                        throw createUnknownTypeException(value.getAttributes().get(i));
                    }
                }
            }
        }

        writeAnyAttribute(value.getAnyAttribute(), "anyAttribute",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Writes a simple content restriction: id, base, annotation, an inline base type, facets,
     * attributes, then anyAttribute.
     */
    private void writeSimpleContentRestriction(XsdSimpleContentRestriction value, String name, String ns, boolean nullable, boolean needType, boolean root) {
        if (value == null) {
            if (nullable) {
                writeNullTag(name, ns);
            }
            return;
        }
        if (ObjectsHelper.getType(value) != TypeUtils.typeOf(XsdSimpleContentRestriction.class)) {
            throw createUnknownTypeException(value);
        }

        if (root) {
            writeStartElement(name, ns, value);
        }
        if (needType) {
            writeXsiType("XmlSchemaSimpleContentRestriction", "http://www.w3.org/2001/XMLSchema");
        }
        writeNamespaceDeclarations(value.getNamespaces());
        XmlAttribute[] attributes = value.getUnhandledAttributes();
        if (attributes != null) {
            for (XmlAttribute anyAttribute : attributes) {
                if (!XMLNS_NAMESPACE.equals(anyAttribute.getNamespaceUri())) {
                    writeXmlAttribute(anyAttribute, value);
                }
            }
        }
        writeAttributeString("id", "", value.getId());
        writeAttributeString("base", "", fromQualifiedName(value.getBaseTypeName()));
        writeAnnotation(value.getAnnotation(), "annotation",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // The inline base type comes before the facets, the same order as in
        // writeSimpleTypeRestriction.
        writeSimpleType(value.getBaseType(), "simpleType",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        // The same twelve facet types as in a simple type restriction are accepted, checked in a
        // different order. Null entries are skipped, and any other type throws.
        if (value.getFacets() != null) {
            for (int i = 0; i < value.getFacets().size(); i++) {
                if (value.getFacets().get(i) != null) {
                    if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdEnumerationFacet.class)) {
                        writeEnumerationFacet((XsdEnumerationFacet) value.getFacets().get(i),
                                "enumeration", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdMaxLengthFacet.class)) {
                        writeMaxLengthFacet((XsdMaxLengthFacet) value.getFacets().get(i),
                                "maxLength", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdMinLengthFacet.class)) {
                        writeMinLengthFacet((XsdMinLengthFacet) value.getFacets().get(i),
                                "minLength", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdLengthFacet.class)) {
                        writeLengthFacet((XsdLengthFacet) value.getFacets().get(i),
                                "length", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdFractionDigitsFacet.class)) {
                        writeFractionDigitsFacet((XsdFractionDigitsFacet) value.getFacets().get(i),
                                "fractionDigits", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdTotalDigitsFacet.class)) {
                        writeTotalDigitsFacet((XsdTotalDigitsFacet) value.getFacets().get(i),
                                "totalDigits", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdMaxInclusiveFacet.class)) {
                        writeMaxInclusiveFacet((XsdMaxInclusiveFacet) value.getFacets().get(i),
                                "maxInclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdMaxExclusiveFacet.class)) {
                        writeMaxExclusiveFacet((XsdMaxExclusiveFacet) value.getFacets().get(i),
                                "maxExclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdMinInclusiveFacet.class)) {
                        writeMinInclusiveFacet((XsdMinInclusiveFacet) value.getFacets().get(i),
                                "minInclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdMinExclusiveFacet.class)) {
                        writeMinExclusiveFacet((XsdMinExclusiveFacet) value.getFacets().get(i),
                                "minExclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdWhiteSpaceFacet.class)) {
                        writeWhiteSpaceFacet((XsdWhiteSpaceFacet) value.getFacets().get(i),
                                "whiteSpace", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getFacets().get(i)) == TypeUtils.typeOf(XsdPatternFacet.class)) {
                        writePatternFacet((XsdPatternFacet) value.getFacets().get(i),
                                "pattern", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else {
                        throw createUnknownTypeException(value.getFacets().get(i));
                    }
                }
            }
        }

        // Attributes come after all facets. Null entries are skipped, and types other than
        // attribute group reference and attribute throw.
        if (value.getAttributes() != null) {
            for (int i = 0; i < value.getAttributes().size(); i++) {
                if (value.getAttributes().get(i) != null) {
                    if (ObjectsHelper.getType(value.getAttributes().get(i)) == TypeUtils.typeOf(XsdAttributeGroupRef.class)) {
                        writeAttributeGroupRef((XsdAttributeGroupRef) value.getAttributes().get(i),
                                "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else if (ObjectsHelper.getType(value.getAttributes().get(i)) == TypeUtils.typeOf(XsdAttribute.class)) {
                        writeAttribute((XsdAttribute) value.getAttributes().get(i),
                                "attribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
                    } else {
                        throw createUnknownTypeException(value.getAttributes().get(i));
                    }
                }
            }
        }

        writeAnyAttribute(value.getAnyAttribute(), "anyAttribute",
                "http://www.w3.org/2001/XMLSchema", false, false, true);
        if (root) {
            writeEndElement(value);
        }
    }

    /**
     * Nothing is cleared here because the class holds no instance fields, only the two static
     * constants below.
     */
    @Override
    protected void reset() {
    }

    /**
     * Unhandled attributes in this namespace are filtered out in every writer that replays
     * pass-through attributes.
     */
    private static final String XMLNS_NAMESPACE = "http://www.w3.org/2000/xmlns/";


    /**
     * The position of each name must match the case numbers in formatDerivation's flag loop. For
     * example, "Restriction" sits at index 3, which maps to the keyword "restriction".
     */
    private static final ElementTypeTable DERIVATION_NAMES =
            new ElementTypeTable("Empty", "Substitution", "Extension", "Restriction", "List", "Union", "All");
}
