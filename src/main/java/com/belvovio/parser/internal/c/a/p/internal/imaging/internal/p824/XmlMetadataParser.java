/*
 * Turns a DOM tree of assembly metadata into linked info objects by recursive descent: assemblies
 * hold modules, modules hold namespaces, types hold members, and members hold attributes, type
 * parameters and parameters. Every level runs forEachElement with a visitor that dispatches on the
 * child's name through indexOfName. An unknown name, a wrong element name or a missing required
 * attribute aborts the whole parse with XmlParseException. Results are gathered in LinkedHashSet
 * so document order survives the copy into arrays. Child objects get back-references to their
 * module, declaring type or parameter owner as they are built.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p824;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p822.XmlParseException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.AssemblyInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.AttributeInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.ConstructorInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.EventInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.FieldInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.MemberInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.MemberOwner;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.MethodInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.ModuleInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.ParameterInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.PropertyInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.TypeInfo2;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses assembly metadata from an XML element tree.
 */
final class XmlMetadataParser {

    /**
     * A handler that can be invoked on each element of a NodeList. The source may not know at runtime what type of
     * element it is dealing with, so this provides a generic way to handle each element with the same method
     * regardless.
     */
    interface ElementVisitor {

        /**
         * Called once per direct element child, in document order; the visitors here reject an
         * unknown child by calling unexpectedNode, which throws.
         */
        void visit(Element element);
    }

    /**
     * Parses the Assemblies node.
     */
    static Set<AssemblyInfo> parseAssemblies(Element node) {
        // The root must be named Assemblies; every element child then goes to parseAssembly, which
        // rejects any child not named Assembly.
        expectNode(node, "Assemblies");

        // LinkedHashSet keeps assemblies in document order; one equal to an earlier entry under
        // AssemblyInfo's equals is not added again.
        final LinkedHashSet<AssemblyInfo> assemblies = new LinkedHashSet<AssemblyInfo>();

        forEachElement(node.getChildNodes(), new ElementVisitor() {

            @Override
            public void visit(Element node) {
                AssemblyInfo assembly = parseAssembly(node);
                assemblies.add(assembly);
            }
        });

        return assemblies;
    }

    /**
     * Parses an Assembly node.
     */
    private static AssemblyInfo parseAssembly(Element node) {
        expectNode(node, "Assembly");

        final AssemblyInfo assembly = new AssemblyInfo();

        // AssemblyNodeHandler writes name, attributes and modules into this instance as it visits
        // each child, so the object is complete when the call returns.
        forEachElement(node.getChildNodes(), new AssemblyNodeHandler(assembly));

        return assembly;
    }

    /**
     * Parses a Modules node.
     */
    static Set<ModuleInfo> parseModules(Element node) {
        expectNode(node, "Modules");

        final LinkedHashSet<ModuleInfo> modules = new LinkedHashSet<ModuleInfo>();

        forEachElement(node.getChildNodes(), new ElementVisitor() {

            @Override
            public void visit(Element node) {
                // Only Module children are accepted; anything else throws before a module is
                // added.
                switch (indexOfName(node.getNodeName(),
                    new String[]{"Module"})) {
                    case 0: {
                        ModuleInfo module = parseModule(node);
                        modules.add(module);
                        break;
                    }
                    default: {
                        unexpectedNode(node);
                        break;
                    }
                }
            }
        });

        return modules;
    }

    /**
     * Parses a Module node.
     */
    private static ModuleInfo parseModule(Element node) {
        expectNode(node, "Module");

        final ModuleInfo module = new ModuleInfo();
        // Name and ScopeName are checked before any child is visited, so a module missing either
        // fails before its namespaces are parsed.
        module.name = getRequiredAttribute(node, "Name");
        module.scopeName = getRequiredAttribute(node, "ScopeName");

        forEachElement(node.getChildNodes(), new ElementVisitor() {

            @Override
            public void visit(Element node) {
                switch (indexOfName(node.getNodeName(),
                    new String[]{"Namespaces"})) {
                    case 0: {
                        Set<TypeInfo2> namespaces = parseNamespaces(node);

                        for (TypeInfo2 namespace : namespaces) {
                            namespace.module = module;
                        }

                        // The back-references to the module are set on each entry before the set
                        // is copied into the module's array.
                        module.namespaces = namespaces
                            .toArray(new TypeInfo2[namespaces.size()]);
                        break;
                    }
                    default: {
                        unexpectedNode(node);
                        break;
                    }
                }
            }

            // Declared inside the anonymous visitor so that this visitor itself can be handed to
            // NamespaceCollector together with the set to fill.
            private Set<TypeInfo2> parseNamespaces(Element node) {
                expectNode(node, "Namespaces");

                final LinkedHashSet<TypeInfo2> namespaces = new LinkedHashSet<TypeInfo2>();

                forEachElement(node.getChildNodes(),
                    new NamespaceCollector(this, namespaces));

                return namespaces;
            }
        });

        return module;
    }

    /**
     * Parses a type node.
     */
    private static TypeInfo2 parseType(Element node) {
        // No name check here; each parseX wrapper below checks the element name first and then
        // sets its own kind flag on the result.
        final TypeInfo2 type = new TypeInfo2();
        type.name = getRequiredAttribute(node, "Name");
        // Attributes is read as a required decimal int, so a type without it, or with a
        // non-numeric value, fails the parse.
        type.attributeFlags = getIntAttribute(node, "Attributes");

        if (node.hasAttribute("JavaName")) {
            type.javaName = node.getAttribute("JavaName");
        }

        forEachElement(node.getChildNodes(), new ElementVisitor() {

            @Override
            public void visit(Element node) {
                switch (indexOfName(node.getNodeName(),
                    new String[]{"TypeParameters", "Interfaces", "Attributes",
                        "Members"})) {
                    case 0: {
                        Set<String> typeParameters = parseTypeParameters(node);
                        type.typeParameters = typeParameters
                            .toArray(new String[typeParameters.size()]);
                        break;
                    }
                    // Interfaces children are accepted but their content is not read, so nothing
                    // from them reaches the TypeInfo2.
                    case 1:
                        // Ignore
                        break;
                    case 2: {
                        Set<AttributeInfo> attributes = parseAttributes(node);

                        type.attributes = attributes
                            .toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }
                    // The type itself is passed down so that every member records it as its
                    // declaring type.
                    case 3: {
                        Set<MemberInfo> members = parseMembers(node, type);
                        type.members = members
                            .toArray(new MemberInfo[members.size()]);
                        break;
                    }
                    default: {
                        unexpectedNode(node);
                        break;
                    }
                }
            }
        });

        return type;
    }

    /**
     * Parses a Delegate node.
     */
    static TypeInfo2 parseDelegate(Element node) {
        expectNode(node, "Delegate");
        // All five wrappers follow the same steps: name check, shared parseType, then one kind
        // flag set to true.
        TypeInfo2 type = parseType(node);
        type.isDelegate = true;
        return type;
    }

    /**
     * Parses an Enumeration node.
     */
    static TypeInfo2 parseEnumeration(Element node) {
        expectNode(node, "Enumeration");
        TypeInfo2 type = parseType(node);
        type.isEnumeration = true;
        return type;
    }

    /**
     * Parses an Interface node.
     */
    static TypeInfo2 parseInterface(Element node) {
        expectNode(node, "Interface");
        TypeInfo2 type = parseType(node);
        type.isInterface = true;
        return type;
    }

    /**
     * Parses a Structure node.
     */
    static TypeInfo2 parseStructure(Element node) {
        expectNode(node, "Structure");
        TypeInfo2 type = parseType(node);
        type.isStructure = true;
        return type;
    }

    /**
     * Parses a Class node.
     */
    static TypeInfo2 parseClass(Element node) {
        expectNode(node, "Class");
        TypeInfo2 type = parseType(node);
        type.isClass = true;
        return type;
    }

    /**
     * Reads the JavaName attribute.
     */
    private static String readJavaName(Element node) {
        // Returns null when the attribute is absent, whereas getRequiredAttribute would throw;
        // callers store that null as is.
        if (node.hasAttribute("JavaName")) {
            return node.getAttribute("JavaName");
        } else {
            // No JavaName attribute - not an error
            return null;
        }
    }

    /**
     * Parses a Members node.
     */
    private static Set<MemberInfo> parseMembers(Element node,
        final TypeInfo2 type) {

        expectNode(node, "Members");

        final LinkedHashSet<MemberInfo> members = new LinkedHashSet<MemberInfo>();

        forEachElement(node.getChildNodes(), new ElementVisitor() {

            @Override
            public void visit(Element node) {
                MemberInfo member = null;

                // unexpectedNode always throws, so the add below is reached only with a member
                // built by one of the five parsers.
                switch (indexOfName(node.getNodeName(),
                    new String[]{"Ctor", "Field", "Method", "Property",
                        "Event"})) {
                    case 0:
                        member = parseConstructor(node, type);
                        break;
                    case 1:
                        member = parseField(node, type);
                        break;
                    case 2:
                        member = parseMethod(node, type);
                        break;
                    case 3:
                        member = parseProperty(node, type);
                        break;
                    case 4:
                        member = parseEvent(node, type);
                        break;
                    default:
                        unexpectedNode(node);
                }

                members.add(member);
            }
        });

        return members;
    }

    /**
     * Parses a Ctor node.
     */
    private static ConstructorInfo parseConstructor(Element node,
        TypeInfo2 declaringType) {

        expectNode(node, "Ctor");

        // Name and Attributes are required on a Ctor; JavaName is optional and may leave javaName
        // null.
        final ConstructorInfo constructor = new ConstructorInfo();
        constructor.name = getRequiredAttribute(node, "Name");
        constructor.attributeFlags = getIntAttribute(node, "Attributes");
        constructor.javaName = readJavaName(node);
        constructor.declaringType = declaringType;

        forEachElement(node.getChildNodes(), new ElementVisitor() {

            @Override
            public void visit(Element node) {
                switch (indexOfName(node.getNodeName(),
                    new String[]{"Attributes", "Parameters"})) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(node);
                        constructor.attributes = attributes
                            .toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }
                    case 1: {
                        // The constructor is passed as the owner, so each parameter links back to
                        // it.
                        Set<ParameterInfo> parameters = parseParameters(node,
                            constructor);
                        constructor.parameters = parameters
                            .toArray(new ParameterInfo[parameters.size()]);
                        break;
                    }
                    default: {
                        unexpectedNode(node);
                        break;
                    }
                }
            }
        });

        return constructor;
    }

    /**
     * Parses a Field node.
     */
    private static FieldInfo parseField(Element node, TypeInfo2 declaringType) {
        expectNode(node, "Field");

        final FieldInfo field = new FieldInfo();
        field.fieldType = getRequiredAttribute(node, "FieldType");
        field.name = getRequiredAttribute(node, "Name");
        field.attributeFlags = getIntAttribute(node, "Attributes");
        field.javaName = readJavaName(node);
        field.declaringType = declaringType;

        return field;
    }

    /**
     * Parses a Method node.
     */
    private static MethodInfo parseMethod(Element node, TypeInfo2 declaringType) {
        expectNode(node, "Method");

        final MethodInfo method = new MethodInfo();
        method.name = getRequiredAttribute(node, "Name");
        method.attributeFlags = getIntAttribute(node, "Attributes");
        method.javaName = readJavaName(node);
        // ReturnType is required and kept as the raw attribute string.
        method.returnType = getRequiredAttribute(node, "ReturnType");
        method.declaringType = declaringType;

        // Children may appear in any order; each known name sets its own field, and a repeated
        // name replaces the earlier array.
        forEachElement(node.getChildNodes(), new ElementVisitor() {

            @Override
            public void visit(Element node) {
                switch (indexOfName(node.getNodeName(),
                    new String[]{"Attributes", "TypeParameters", "Parameters"})) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(node);
                        method.attributes = attributes
                            .toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }
                    case 1: {
                        Set<String> typeParameters = parseTypeParameters(node);
                        method.typeParameters = typeParameters
                            .toArray(new String[typeParameters.size()]);
                        break;
                    }
                    case 2: {
                        Set<ParameterInfo> parameters = parseParameters(node,
                            method);
                        method.parameters = parameters
                            .toArray(new ParameterInfo[parameters.size()]);
                        break;
                    }
                    default: {
                        unexpectedNode(node);
                        break;
                    }
                }
            }
        });

        return method;
    }

    /**
     * Parses a Property node.
     */
    private static PropertyInfo parseProperty(Element node,
        final TypeInfo2 declaringType) {

        expectNode(node, "Property");

        final PropertyInfo property = new PropertyInfo();
        property.name = getRequiredAttribute(node, "Name");

        // Checking hasAttribute first avoids the exception getIntAttribute would raise; without
        // the attribute, attributeFlags keeps the value a new PropertyInfo starts with.
        if (node.hasAttribute("Attributes")) {
            property.attributeFlags = getIntAttribute(node, "Attributes");
        } else {
            // Unlike other node types, Property nodes do not always have
            // an Attributes attribute
        }

        property.javaName = readJavaName(node);
        property.declaringType = declaringType;

        // Accessor methods found as Method children are gathered here and stored on the property
        // after all children are visited.
        final LinkedHashSet<MethodInfo> methods = new LinkedHashSet<MethodInfo>();

        forEachElement(node.getChildNodes(), new ElementVisitor() {

            @Override
            public void visit(Element node) {
                MethodInfo method = null;

                switch (indexOfName(node.getNodeName(),
                    new String[]{"Attributes", "Method"})) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(node);
                        property.attributes = attributes
                            .toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }
                    case 1:
                        // Property accessor methods record the property's declaring type.
                        method = parseMethod(node, declaringType);
                        break;
                    default:
                        unexpectedNode(node);
                }

                // An Attributes child leaves method null, and that null is not added.
                if (method != null) {
                    methods.add(method);
                }
            }
        });

        // This is copied after the loop, so a property with no Method children gets an empty
        // array; property.attributes, by contrast, is set only when an Attributes child exists.
        property.methods = methods.toArray(new MethodInfo[methods.size()]);

        return property;
    }

    /**
     * Parses an Event node.
     */
    private static EventInfo parseEvent(Element node,
        final TypeInfo2 declaringType) {

        expectNode(node, "Event");

        final EventInfo event = new EventInfo();
        event.name = getRequiredAttribute(node, "Name");

        if (node.hasAttribute("Attributes")) {
            event.attributeFlags = getIntAttribute(node, "Attributes");
        } else {
            // Unlike other node types, Event nodes do not always have
            // an Attributes attribute
        }

        event.javaName = readJavaName(node);
        event.declaringType = declaringType;

        final LinkedHashSet<MethodInfo> methods = new LinkedHashSet<MethodInfo>();

        forEachElement(node.getChildNodes(), new ElementVisitor() {

            @Override
            public void visit(Element node) {
                MethodInfo method = null;

                switch (indexOfName(node.getNodeName(),
                    new String[]{"Attributes", "Method"})) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(node);
                        event.attributes = attributes
                            .toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }
                    case 1:
                        // Event accessor methods are built with a null declaring type, unlike
                        // property accessors, which get the enclosing type.
                        method = parseMethod(node, null);
                        break;
                    default:
                        unexpectedNode(node);
                        break;
                }

                // As with properties, an Attributes child leaves method null and nothing is added.
                if (method != null) {
                    methods.add(method);
                }
            }
        });

        event.methods = methods.toArray(new MethodInfo[methods.size()]);

        return event;
    }

    /**
     * Parses an Attributes node.
     */
    static Set<AttributeInfo> parseAttributes(Element node) {
        // Each child must be an Attribute element; an Attributes element with no element children
        // yields an empty set.
        expectNode(node, "Attributes");

        final LinkedHashSet<AttributeInfo> attributes = new LinkedHashSet<AttributeInfo>();

        forEachElement(node.getChildNodes(), new ElementVisitor() {

            @Override
            public void visit(Element node) {
                AttributeInfo attribute = null;

                switch (indexOfName(node.getNodeName(),
                    new String[]{"Attribute"})) {
                    case 0:
                        attribute = parseAttribute(node);
                        break;
                    default:
                        unexpectedNode(node);
                }

                attributes.add(attribute);
            }
        });

        return attributes;
    }

    /**
     * Parses an Attribute node.
     */
    private static AttributeInfo parseAttribute(Element node) {
        expectNode(node, "Attribute");

        final AttributeInfo attribute = new AttributeInfo();
        // Only Name is read from an Attribute element; its other attributes and children are not
        // looked at.
        attribute.name = getRequiredAttribute(node, "Name");

        return attribute;
    }

    /**
     * Parses a TypeParameters node.
     */
    private static Set<String> parseTypeParameters(Element node) {
        expectNode(node, "TypeParameters");

        final LinkedHashSet<String> typeParameters = new LinkedHashSet<String>();

        forEachElement(node.getChildNodes(), new ElementVisitor() {

            @Override
            public void visit(Element node) {
                String name = null;

                switch (indexOfName(node.getNodeName(),
                    new String[]{"TypeParameter"})) {
                    case 0:
                        // The names go into a set of strings, so duplicates collapse: two
                        // TypeParameter children both named T give a one-element set and thus a
                        // one-element array.
                        name = getRequiredAttribute(node, "Name");
                        break;
                    default:
                        unexpectedNode(node);
                }

                typeParameters.add(name);
            }
        });

        return typeParameters;
    }

    /**
     * Parses a Parameters node.
     */
    private static Set<ParameterInfo> parseParameters(Element node,
        final MemberOwner owner) {

        expectNode(node, "Parameters");

        final LinkedHashSet<ParameterInfo> parameters = new LinkedHashSet<ParameterInfo>();

        // This needs to maintain state. Use an array to allow it to be
        // accessed by the inner class but still be varied.
        final int[] index = new int[]{0};

        forEachElement(node.getChildNodes(), new ElementVisitor() {

            @Override
            public void visit(Element node) {
                ParameterInfo parameter = null;

                switch (indexOfName(node.getNodeName(),
                    new String[]{"Parameter"})) {
                    case 0: {
                        parameter = parseParameter(node);
                        // Indices count Parameter children from zero in document order, so three
                        // children get 0, 1 and 2; a non-Parameter child throws before the counter
                        // is touched.
                        parameter.index = index[0];
                        index[0]++;
                        parameter.owner = owner;
                        break;
                    }
                    default: {
                        unexpectedNode(node);
                        break;
                    }
                }

                // Insertion order is kept, so the array the caller builds lists parameters in
                // index order.
                parameters.add(parameter);
            }
        });

        return parameters;
    }

    /**
     * Parses a Parameter node.
     */
    private static ParameterInfo parseParameter(Element node) {
        expectNode(node, "Parameter");

        final ParameterInfo parameter = new ParameterInfo();
        parameter.name = getRequiredAttribute(node, "Name");
        parameter.type = getRequiredAttribute(node, "Type");

        // Attributes is optional here, unlike Name and Type; without it attributeFlags keeps the
        // value a new ParameterInfo starts with.
        if (node.hasAttribute("Attributes")) {
            parameter.attributeFlags = getIntAttribute(node, "Attributes");
        } else {
            // Attributes is not required for Parameter nodes
        }

        return parameter;
    }

    /**
     * Applies a visitor to each element node contained directly within a node.
     */
    static void forEachElement(NodeList nodeList, ElementVisitor visitor) {
        // Only direct children are visited; text, comment and other non-element nodes, such as
        // whitespace between tags, are skipped.
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);

            if (node.getNodeType() == Node.ELEMENT_NODE) {
                visitor.visit((Element) node);
            } else {
                // Ignore non-element nodes
            }
        }
    }

    /**
     * Returns the position of the first exact, case-sensitive match, or -1 when options is null or
     * nothing matches; for name Field and options Ctor, Field, Method it returns 1.
     */
    static int indexOfName(String name, String... options) {
        if (options == null) {
            return -1;
        }

        for (int i = 0, length = options.length; i < length; i++) {
            if (name.equals(options[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Throws through unexpectedNode when the element's name differs from the expected one, and
     * returns normally otherwise.
     */
    static void expectNode(Element node, String name) {
        if (!name.equals(node.getNodeName())) {
            unexpectedNode(node);
        }
    }

    /**
     * Always throws and never returns; callers rely on this so that code after a switch default is
     * not reached.
     */
    static void unexpectedNode(Element node) {
        throw new XmlParseException(StringUtils.format(
            "Unexpected node: {0}", new Object[]{node.getNodeName()}));
    }

    private static void unexpectedNodeExpected(Element node, String expected) {
        throw new XmlParseException(StringUtils.format(
            "Unexpected node - expected: {0}, but was: {1}", new Object[]{expected, node
                .getNodeName()}));
    }

    private static void unexpectedNodeOneOf(Element node, String... expected) {
        throw new XmlParseException(StringUtils.format(
            "Unexpected node - expected: {0}, but was: {1}",
            new Object[]{expected, node.getNodeName()}));
    }

    static String getRequiredAttribute(Element node, String attribute) {
        // Presence is tested with hasAttribute because DOM getAttribute alone cannot tell a
        // missing attribute from one set to an empty value; a present but empty attribute passes
        // and yields an empty string.
        if (!node.hasAttribute(attribute)) {
            throw new XmlParseException(StringUtils.format(
                "Expected attribute \"{0}\" not found for node \"{1}\"",
                new Object[]{attribute, node.getNodeName()}));
        }

        return node.getAttribute(attribute);
    }

    static int getIntAttribute(Element node, String attribute) {
        // Accepts only what Integer.parseInt does: "42" gives 42 and "-1" gives -1, while an
        // empty, hexadecimal or out-of-range value throws NumberFormatException rather than
        // XmlParseException.
        return Integer.parseInt(getRequiredAttribute(node, attribute));
    }
}
