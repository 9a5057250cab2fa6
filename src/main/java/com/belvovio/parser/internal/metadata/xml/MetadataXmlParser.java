/*
 * Builds the metadata model from a DOM tree by recursive descent: Assemblies, Assembly, Modules,
 * Module, then the type kinds and their members, parameters, type parameters and custom
 * attributes. Each parse method first checks the element name with expectNode and reads the
 * required attributes. It then walks the element's child elements through forEachElement with a
 * NodeHandler that picks a branch by indexOfName and throws ParserException for any name it does
 * not know. Children are gathered into LinkedHashSets, so document order survives, before
 * conversion to arrays. Owner links such as declaringType, module and parameter method are set
 * during parsing, and AssemblyHandler and NamespaceHandler handle the assembly and module levels
 * and call back into the package-level methods here.
 */
package com.belvovio.parser.internal.metadata.xml;

import com.belvovio.parser.internal.core.api.impl.internal.exceptions.ParserException;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.AssemblyInfo;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.AttributeInfo;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.ConstructorInfo;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.EventInfo;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.FieldInfo;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.MemberInfo;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.MethodBaseInfo;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.MethodInfo;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.ModuleInfo;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.ParameterInfo;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.PropertyInfo;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.TypeInfo2;
import com.belvovio.parser.internal.core.api.impl.internal.system.StringUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class MetadataXmlParser {

    /**
     * Entry point for a root Assemblies element; returns the assemblies in document order, or an
     * empty set when Assemblies has no element children.
     */
    static Set<AssemblyInfo> parseAssemblies(Element element) {
        MetadataXmlParser.expectNode(element, "Assemblies");

        final LinkedHashSet<AssemblyInfo> assemblies = new LinkedHashSet<AssemblyInfo>();
        MetadataXmlParser.forEachElement(element.getChildNodes(), new MetadataXmlParser.NodeHandler() {
            @Override
            public void handle(Element element) {
                // There is no name check here because the expectNode in parseAssembly rejects any
                // child that is not Assembly.
                AssemblyInfo assembly = parseAssembly(element);
                assemblies.add(assembly);
            }
        });
        return assemblies;
    }

    private static AssemblyInfo parseAssembly(Element element) {
        MetadataXmlParser.expectNode(element, "Assembly");

        AssemblyInfo assembly = new AssemblyInfo();
        // The handler writes directly into assembly, so the object is complete once forEachElement
        // returns.
        MetadataXmlParser.forEachElement(element.getChildNodes(), new AssemblyHandler(assembly));
        return assembly;
    }

    static Set<ModuleInfo> parseModules(Element element) {
        MetadataXmlParser.expectNode(element, "Modules");

        final LinkedHashSet<ModuleInfo> modules = new LinkedHashSet<ModuleInfo>();
        MetadataXmlParser.forEachElement(element.getChildNodes(), new MetadataXmlParser.NodeHandler() {
            @Override
            public void handle(Element element1) {
                // Modules accepts only Module children; anything else throws before reaching the
                // set.
                switch (MetadataXmlParser.indexOfName(element1.getNodeName(), new String[]{"Module"})) {
                    case 0: {
                        ModuleInfo module = parseModule(element1);
                        modules.add(module);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(element1);
                    }
                }
            }
        });
        return modules;
    }

    private static ModuleInfo parseModule(Element element) {
        MetadataXmlParser.expectNode(element, "Module");

        ModuleInfo module = new ModuleInfo();
        // Both attributes are required; the Namespaces child, handled by NamespaceHandler, fills
        // module.types.
        module.name = getRequiredAttribute(element, "Name");
        module.scopeName = getRequiredAttribute(element, "ScopeName");
        MetadataXmlParser.forEachElement(element.getChildNodes(), new NamespaceHandler(module));
        return module;
    }

    /**
     * Shared body for every type kind; it does not check the element name, so each caller runs
     * expectNode first and sets its own kind flag afterwards.
     */
    private static TypeInfo2 parseType(final Element element) {
        final TypeInfo2 type = new TypeInfo2();
        type.name = getRequiredAttribute(element, "Name");
        // Attributes is a required integer here, unlike on properties, events and parameters,
        // where it may be absent.
        type.attributes = MetadataXmlParser.getIntAttribute(element, "Attributes");
        // JavaName is optional; when it is absent, type.javaName is not assigned.
        if (element.hasAttribute("JavaName")) {
            type.javaName = element.getAttribute("JavaName");
        }
        MetadataXmlParser.forEachElement(element.getChildNodes(), new MetadataXmlParser.NodeHandler() {
            @Override
            public void handle(Element element1) {
                // Interfaces (index 1) is accepted but its content is not read, so interface lists
                // in the XML do not reach the model.
                switch (MetadataXmlParser.indexOfName(element1.getNodeName(), new String[]{"TypeParameters", "Interfaces", "Attributes", "Members"})) {
                    case 0: {
                        Set<String> typeParameters = parseTypeParameters(element1);
                        type.typeParameters = typeParameters.toArray(new String[typeParameters.size()]);
                        break;
                    }
                    case 1: {
                        break;
                    }
                    case 2: {
                        Set<AttributeInfo> attributes = parseAttributes(element1);
                        type.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }
                    case 3: {
                        // The type itself is passed down, so each member gets it as declaringType.
                        Set<MemberInfo> members = parseMembers(element1, type);
                        type.members = members.toArray(new MemberInfo[members.size()]);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(element1);
                        break;
                    }
                }
            }
        });
        return type;
    }

    /**
     * Each of the five kind-specific methods pairs a name check with parseType and sets one kind
     * flag; e.g. a Delegate element yields a TypeInfo2 with isDelegate true, and a Class element
     * given here throws instead.
     */
    static TypeInfo2 parseDelegate(Element element) {
        MetadataXmlParser.expectNode(element, "Delegate");

        TypeInfo2 type = parseType(element);
        type.isDelegate = true;
        return type;
    }

    static TypeInfo2 parseEnumeration(Element element) {
        MetadataXmlParser.expectNode(element, "Enumeration");

        TypeInfo2 type = parseType(element);
        type.isEnumeration = true;
        return type;
    }

    static TypeInfo2 parseInterface(Element element) {
        MetadataXmlParser.expectNode(element, "Interface");

        TypeInfo2 type = parseType(element);
        type.isInterface = true;
        return type;
    }

    static TypeInfo2 parseStructure(Element element) {
        MetadataXmlParser.expectNode(element, "Structure");

        TypeInfo2 type = parseType(element);
        type.isStructure = true;
        return type;
    }

    static TypeInfo2 parseClass(Element element) {
        MetadataXmlParser.expectNode(element, "Class");

        TypeInfo2 type = parseType(element);
        type.isClass = true;
        return type;
    }

    /**
     * Returns null rather than the empty string DOM gives for a missing attribute, so callers can
     * tell absent from present.
     */
    private static String getJavaName(Element element) {
        if (element.hasAttribute("JavaName")) {
            return element.getAttribute("JavaName");
        }
        return null;
    }

    /**
     * Members may hold Ctor, Field, Method, Property and Event children in any mix; each is parsed
     * with owner as its declaring type and kept in document order.
     */
    private static Set<MemberInfo> parseMembers(Element element, final TypeInfo2 owner) {
        MetadataXmlParser.expectNode(element, "Members");

        final LinkedHashSet<MemberInfo> members = new LinkedHashSet<MemberInfo>();
        MetadataXmlParser.forEachElement(element.getChildNodes(), new MetadataXmlParser.NodeHandler() {
            @Override
            public void handle(Element element1) {
                MemberInfo member = null;
                switch (MetadataXmlParser.indexOfName(element1.getNodeName(), new String[]{"Ctor", "Field", "Method", "Property", "Event"})) {
                    case 0: {
                        member = parseConstructor(element1, owner);
                        break;
                    }
                    case 1: {
                        member = parseField(element1, owner);
                        break;
                    }
                    case 2: {
                        member = parseMethod(element1, owner);
                        break;
                    }
                    case 3: {
                        member = parseProperty(element1, owner);
                        break;
                    }
                    case 4: {
                        member = parseEvent(element1, owner);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(element1);
                    }
                }
                // member is never null here, because the default branch always throws out of
                // handle.
                members.add(member);
            }
        });
        return members;
    }

    /**
     * Name and Attributes are required; Attributes and Parameters children may follow, and the
     * parameters get this constructor as their owning method.
     */
    private static ConstructorInfo parseConstructor(Element element, final TypeInfo2 owner) {
        MetadataXmlParser.expectNode(element, "Ctor");

        final ConstructorInfo ctor = new ConstructorInfo();
        ctor.name = getRequiredAttribute(element, "Name");
        ctor.attributes = MetadataXmlParser.getIntAttribute(element, "Attributes");
        ctor.javaName = MetadataXmlParser.getJavaName(element);
        ctor.declaringType = owner;
        // Children are read in a single pass; a second Parameters or Attributes child replaces the
        // array stored by the first.
        MetadataXmlParser.forEachElement(element.getChildNodes(), new MetadataXmlParser.NodeHandler() {
            @Override
            public void handle(Element element1) {
                switch (MetadataXmlParser.indexOfName(element1.getNodeName(), new String[]{"Attributes", "Parameters"})) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(element1);
                        ctor.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }
                    case 1: {
                        Set<ParameterInfo> parameters = parseParameters(element1, ctor);
                        ctor.parameters = parameters.toArray(new ParameterInfo[parameters.size()]);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(element1);
                    }
                }
            }
        });
        return ctor;
    }

    /**
     * No child elements are read for a field; FieldType, Name and Attributes are required, while
     * JavaName is optional.
     */
    private static FieldInfo parseField(Element element, TypeInfo2 owner) {
        MetadataXmlParser.expectNode(element, "Field");

        FieldInfo field = new FieldInfo();
        field.fieldType = getRequiredAttribute(element, "FieldType");
        field.name = getRequiredAttribute(element, "Name");
        field.attributes = MetadataXmlParser.getIntAttribute(element, "Attributes");
        field.javaName = MetadataXmlParser.getJavaName(element);
        field.declaringType = owner;
        return field;
    }

    /**
     * ReturnType is required on top of Name and Attributes; parameters parsed below point back to
     * this method.
     */
    private static MethodInfo parseMethod(Element element, final TypeInfo2 owner) {
        MetadataXmlParser.expectNode(element, "Method");

        final MethodInfo method = new MethodInfo();
        method.name = getRequiredAttribute(element, "Name");
        method.attributes = MetadataXmlParser.getIntAttribute(element, "Attributes");
        method.javaName = MetadataXmlParser.getJavaName(element);
        method.returnType = getRequiredAttribute(element, "ReturnType");
        method.declaringType = owner;
        MetadataXmlParser.forEachElement(element.getChildNodes(), new MetadataXmlParser.NodeHandler() {
            @Override
            public void handle(Element element1) {
                // Attributes, TypeParameters and Parameters may each appear in any order; a
                // repeated one replaces the array stored by the earlier one.
                switch (MetadataXmlParser.indexOfName(element1.getNodeName(), new String[]{"Attributes", "TypeParameters", "Parameters"})) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(element1);
                        method.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }
                    case 1: {
                        Set<String> typeParameters = parseTypeParameters(element1);
                        method.typeParameters = typeParameters.toArray(new String[typeParameters.size()]);
                        break;
                    }
                    case 2: {
                        Set<ParameterInfo> parameters = parseParameters(element1, method);
                        method.parameters = parameters.toArray(new ParameterInfo[parameters.size()]);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(element1);
                    }
                }
            }
        });
        return method;
    }

    /**
     * Accessor methods are parsed as full Method elements with the property's owner type as their
     * declaring type, then stored in property.methods in document order.
     */
    private static PropertyInfo parseProperty(Element element, final TypeInfo2 owner) {
        MetadataXmlParser.expectNode(element, "Property");

        final PropertyInfo property = new PropertyInfo();
        property.name = getRequiredAttribute(element, "Name");
        // Attributes is optional here; when it is missing, property.attributes is left unassigned.
        if (element.hasAttribute("Attributes")) {
            property.attributes = MetadataXmlParser.getIntAttribute(element, "Attributes");
        }
        property.javaName = MetadataXmlParser.getJavaName(element);
        property.declaringType = owner;
        final LinkedHashSet methods = new LinkedHashSet();
        MetadataXmlParser.forEachElement(element.getChildNodes(), new MetadataXmlParser.NodeHandler() {
            @Override
            public void handle(Element element1) {
                MethodInfo method = null;
                switch (MetadataXmlParser.indexOfName(element1.getNodeName(), new String[]{"Attributes", "Method"})) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(element1);
                        property.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }
                    case 1: {
                        method = parseMethod(element1, owner);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(element1);
                    }
                }
                // For an Attributes child, method is still null and is not added to the set.
                if (method != null) {
                    methods.add(method);
                }
            }
        });
        // Assigned after the walk in every case, so a property with no Method children gets an
        // empty array.
        property.methods = (MethodInfo[]) methods.toArray(new MethodInfo[methods.size()]);
        return property;
    }

    private static EventInfo parseEvent(Element element, final TypeInfo2 owner) {
        MetadataXmlParser.expectNode(element, "Event");

        final EventInfo event = new EventInfo();
        event.name = getRequiredAttribute(element, "Name");
        // Optional as on properties; when it is missing, event.attributes is left unassigned.
        if (element.hasAttribute("Attributes")) {
            event.attributes = MetadataXmlParser.getIntAttribute(element, "Attributes");
        }
        event.javaName = MetadataXmlParser.getJavaName(element);
        event.declaringType = owner;
        final LinkedHashSet methods = new LinkedHashSet();
        MetadataXmlParser.forEachElement(element.getChildNodes(), new MetadataXmlParser.NodeHandler() {
            @Override
            public void handle(Element element1) {
                MethodInfo method = null;
                switch (MetadataXmlParser.indexOfName(element1.getNodeName(), new String[]{"Attributes", "Method"})) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(element1);
                        event.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }
                    case 1: {
                        method = parseMethod(element1, null);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(element1);
                    }
                }
                // For an Attributes child, method is still null and is not added to the set.
                if (method != null) {
                    methods.add(method);
                }
            }
        });
        // As with properties, the array is always assigned, and it is empty when the event has no
        // Method children.
        event.methods = (MethodInfo[]) methods.toArray(new MethodInfo[methods.size()]);
        return event;
    }

    /**
     * Used at the assembly, type, member, property and event levels; each Attribute child
     * contributes one AttributeInfo in document order.
     */
    static Set<AttributeInfo> parseAttributes(Element element) {
        MetadataXmlParser.expectNode(element, "Attributes");

        final LinkedHashSet<AttributeInfo> attributes = new LinkedHashSet<AttributeInfo>();
        MetadataXmlParser.forEachElement(element.getChildNodes(), new MetadataXmlParser.NodeHandler() {
            @Override
            public void handle(Element element) {
                AttributeInfo attribute = null;
                switch (MetadataXmlParser.indexOfName(element.getNodeName(), new String[]{"Attribute"})) {
                    case 0: {
                        attribute = parseAttribute(element);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(element);
                    }
                }
                attributes.add(attribute);
            }
        });
        return attributes;
    }

    private static AttributeInfo parseAttribute(Element element) {
        // Only the Name attribute is read; any children of an Attribute element are ignored.
        MetadataXmlParser.expectNode(element, "Attribute");

        AttributeInfo field = new AttributeInfo();
        field.name = getRequiredAttribute(element, "Name");
        return field;
    }

    /**
     * Names are kept in a set, so a repeated name collapses: T, U, T gives the array {T, U}.
     */
    private static Set<String> parseTypeParameters(Element element) {
        MetadataXmlParser.expectNode(element, "TypeParameters");

        final LinkedHashSet<String> names = new LinkedHashSet<String>();
        MetadataXmlParser.forEachElement(element.getChildNodes(), new MetadataXmlParser.NodeHandler() {
            @Override
            public void handle(Element element) {
                String name = null;
                switch (MetadataXmlParser.indexOfName(element.getNodeName(), new String[]{"TypeParameter"})) {
                    case 0: {
                        name = getRequiredAttribute(element, "Name");
                        break;
                    }
                    default: {
                        throwUnexpectedNode(element);
                    }
                }
                names.add(name);
            }
        });
        return names;
    }

    /**
     * Positions count only Parameter elements in document order, e.g. three children get positions
     * 0, 1 and 2; owner is set as each parameter's method.
     */
    private static Set<ParameterInfo> parseParameters(Element element, final MethodBaseInfo owner) {
        MetadataXmlParser.expectNode(element, "Parameters");

        final LinkedHashSet<ParameterInfo> parameters = new LinkedHashSet<ParameterInfo>();
        // A one-element array lets the anonymous handler advance the counter, since a captured
        // local int would have to be final.
        final int[] index = new int[]{0};
        MetadataXmlParser.forEachElement(element.getChildNodes(), new MetadataXmlParser.NodeHandler() {
            @Override
            public void handle(Element element) {
                ParameterInfo parameter = null;
                switch (MetadataXmlParser.indexOfName(element.getNodeName(), new String[]{"Parameter"})) {
                    case 0: {
                        parameter = parseParameter(element);
                        // Post-increment assigns the current count, then advances it for the next
                        // parameter.
                        parameter.position = index[0]++;
                        parameter.method = owner;
                        break;
                    }
                    default: {
                        throwUnexpectedNode(element);
                    }
                }
                parameters.add(parameter);
            }
        });
        return parameters;
    }

    /**
     * Name and Type are required and Attributes is an optional integer; position and method are
     * filled in afterwards by parseParameters.
     */
    private static ParameterInfo parseParameter(Element element) {
        MetadataXmlParser.expectNode(element, "Parameter");

        ParameterInfo parameter = new ParameterInfo();
        parameter.name = getRequiredAttribute(element, "Name");
        parameter.type = getRequiredAttribute(element, "Type");
        if (element.hasAttribute("Attributes")) {
            parameter.attributes = MetadataXmlParser.getIntAttribute(element, "Attributes");
        }
        return parameter;
    }

    /**
     * Calls handler once per element child, in document order; text such as the whitespace between
     * elements never reaches a handler.
     */
    static void forEachElement(NodeList nodes, NodeHandler handler) {
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node property = nodes.item(i);
            // only element nodes (type 1) are handled
            if (property.getNodeType() != 1) continue;
            handler.handle((Element) property);
        }
    }

    /**
     * Returns the position of name in choices, or -1 when it is absent or choices is null; e.g.
     * "Field" against Ctor, Field, Method gives 1. The match is exact and case-sensitive. Callers
     * use the result as a switch index, so -1 lands in the default branch.
     */
    static int indexOfName(String name, String ... choices) {
        if (choices == null) {
            return -1;
        }
        int id = 0;
        for (String choice : choices) {
            if (name.equals(choice)) {
                return id;
            }
            ++id;
        }
        return -1;
    }

    /**
     * Exact, case-sensitive match on the element's node name; on a mismatch it throws instead of
     * returning, so code after the call may rely on the name.
     */
    static void expectNode(Element node, String name) {
        if (!name.equals(node.getNodeName())) {
            MetadataXmlParser.throwUnexpectedNode(node);
        }
    }

    /**
     * Always throws, which is why the switch defaults that call it need no value of their own and
     * never let a null reach a set.
     */
    static void throwUnexpectedNode(Element node) {
        throw new ParserException(StringUtils.format("Unexpected node: {0}", new Object[]{node.getNodeName()}));
    }

    private static void throwExpectedNode(Element node, String name) {
        throw new ParserException(StringUtils.format("Unexpected node - expected: {0}, but was: {1}", new Object[]{name, node.getNodeName()}));
    }

    private static void throwExpectedOneOf(Element node, String ... names) {
        throw new ParserException(StringUtils.format("Unexpected node - expected: {0}, but was: {1}", new Object[]{names, node.getNodeName()}));
    }

    /**
     * hasAttribute is checked first because getAttribute gives an empty string for a missing
     * attribute; a present but empty attribute passes and is returned as is.
     */
    static String getRequiredAttribute(Element element, String name) {
        if (!element.hasAttribute(name)) {
            throw new ParserException(StringUtils.format("Expected attribute \"{0}\" not found for node \"{1}\"", new Object[]{name, element.getNodeName()}));
        }
        return element.getAttribute(name);
    }

    /**
     * A missing attribute throws ParserException; a present one that is not a decimal int, such as
     * "1.5", throws NumberFormatException from Integer.parseInt instead.
     */
    static int getIntAttribute(Element element, String name) {
        String value = MetadataXmlParser.getRequiredAttribute(element, name);
        return Integer.parseInt(value);
    }

    /**
     * Callback for one child element; the parse methods pass anonymous implementations, or
     * AssemblyHandler and NamespaceHandler, to forEachElement.
     */
    static interface NodeHandler {
        public void handle(Element element);
    }
}
