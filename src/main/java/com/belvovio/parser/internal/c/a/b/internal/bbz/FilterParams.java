/*
 * Builds an in-memory model of assemblies from a W3C DOM tree by recursive descent through
 * Assemblies, Assembly, Modules, Module, types, Members and down to Parameters. Each parse method
 * first checks the element name, creates its model object, reads required attributes through
 * getRequiredAttribute, then walks child elements with forEachChild and an ElementVisitor that
 * switches on indexOfName. Any child name outside the list for its position raises ParserException
 * through throwUnexpectedNode. Children are gathered in LinkedHashSets, keeping insertion order,
 * and copied into arrays on the parent, while back-references such as declaringType and owner link
 * children to their parents.
 */
package com.belvovio.parser.internal.c.a.b.internal.bbz;

import com.belvovio.parser.internal.c.a.b.internal.mmz.ParserException;
import com.belvovio.parser.internal.c.a.b.internal.nnz.AttributeInfo;
import com.belvovio.parser.internal.c.a.b.internal.nnz.ConstructorInfo;
import com.belvovio.parser.internal.c.a.b.internal.nnz.LineFilter;
import com.belvovio.parser.internal.c.a.b.internal.nnz.MethodInfo;
import com.belvovio.parser.internal.c.a.b.internal.nnz.ModuleDependency;
import com.belvovio.parser.internal.c.a.b.internal.nnz.ModuleInfo;
import com.belvovio.parser.internal.c.a.b.internal.nnz.Parameter;
import com.belvovio.parser.internal.c.a.b.internal.nnz.RowExtractor;
import com.belvovio.parser.internal.c.a.b.internal.nnz.Segment;
import com.belvovio.parser.internal.c.a.b.internal.nnz.SegmentMode;
import com.belvovio.parser.internal.c.a.b.internal.nnz.TypeDefinition;
import com.belvovio.parser.internal.c.a.b.internal.nnz.WorkerRange;
import com.belvovio.parser.internal.barcode.core.StringHelper;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class FilterParams {

    /**
     * Callback that forEachChild invokes once per child element; implementations dispatch on the
     * element name and store results in captured state.
     */
    interface ElementVisitor {
        void visit(Element element);
    }

    /**
     * Entry point for a whole Assemblies subtree: every child element is handed to parseAssembly,
     * so a non-Assembly child fails there rather than here.
     */
    static Set<ModuleInfo> parseAssemblies(Element element) {
        expectNodeName(element, "Assemblies");
        final LinkedHashSet<ModuleInfo> assemblies = new LinkedHashSet<ModuleInfo>();
        forEachChild(element.getChildNodes(), new ElementVisitor() {
            public void visit(Element child) {
                ModuleInfo moduleInfo = parseAssembly(child);
                assemblies.add(moduleInfo);
            }
        });
        return assemblies;
    }

    private static ModuleInfo parseAssembly(Element element) {
        expectNodeName(element, "Assembly");
        ModuleInfo moduleInfo = new ModuleInfo();
        // AssemblyVisitor mutates moduleInfo in place for each AssemblyName, Attributes or Modules
        // child.
        forEachChild(element.getChildNodes(), new AssemblyVisitor(moduleInfo));
        return moduleInfo;
    }

    /**
     * Called from AssemblyVisitor, which sets each module's assembly back-reference after this
     * returns.
     */
    static Set<ModuleDependency> parseModules(Element element) {
        expectNodeName(element, "Modules");
        final LinkedHashSet<ModuleDependency> modules = new LinkedHashSet<ModuleDependency>();
        forEachChild(element.getChildNodes(), new ElementVisitor() {
            public void visit(Element child) {
                switch (indexOfName(child.getNodeName(), new String[]{"Module"})) {
                    case 0: {
                        ModuleDependency module = parseModule(child);
                        modules.add(module);
                        break;
                    }
                    default:
                        throwUnexpectedNode(child);
                }

            }
        });
        return modules;
    }

    private static ModuleDependency parseModule(Element element) {
        expectNodeName(element, "Module");
        ModuleDependency module = new ModuleDependency();
        module.name = getRequiredAttribute(element, "Name");
        module.scopeName = getRequiredAttribute(element, "ScopeName");
        // ModuleVisitor fills module.namespaces and points each parsed type back at this module.
        forEachChild(element.getChildNodes(), new ModuleVisitor(module));
        return module;
    }

    /**
     * Shared body of parseDelegate, parseEnumeration, parseInterface, parseStructure and
     * parseClass; it checks no element name itself, so those wrappers call expectNodeName first
     * and set their kind flag afterwards. Name and an integer Attributes are required, JavaName is
     * optional.
     */
    private static TypeDefinition parseType(Element element) {
        TypeDefinition type = new TypeDefinition();
        final TypeDefinition target = type;
        type.name = getRequiredAttribute(element, "Name");
        type.attributes = parseIntAttribute(element, "Attributes");
        if (element.hasAttribute("JavaName")) {
            type.javaName = element.getAttribute("JavaName");
        }

        forEachChild(element.getChildNodes(), new ElementVisitor() {
            public void visit(Element child) {
                // Children may come in any order; a repeated child of the same name overwrites the
                // array stored by the earlier one.
                switch (indexOfName(child.getNodeName(), new String[]{"TypeParameters", "Interfaces", "Attributes", "Members"})) {
                    case 0: {
                        Set<String> _parameters = parseTypeParameters(child);
                        target.typeParameters = (String[]) _parameters.toArray(new String[_parameters.size()]);
                        break;
                    }
                    case 1: {
                        // interfaces are skipped
                        break;
                    }
                    case 2: {
                        Set<AttributeInfo> _attributes = parseAttributes(child);
                        target.customAttributes = (AttributeInfo[]) _attributes.toArray(new AttributeInfo[_attributes.size()]);
                        break;
                    }
                    case 3:
                        // The type is passed as owner, so every member gets this type as its
                        // declaringType.
                        Set<WorkerRange> _members = parseMembers(child, target);
                        target.members = (WorkerRange[]) _members.toArray(new WorkerRange[_members.size()]);
                        break;
                    default:
                        throwUnexpectedNode(child);
                }

            }
        });
        return type;
    }

    /**
     * Each of the five kind wrappers follows the same steps: check the element name, parse the
     * shared shape, then set exactly one kind flag.
     */
    static TypeDefinition parseDelegate(Element element) {
        expectNodeName(element, "Delegate");
        TypeDefinition type = parseType(element);
        type.isDelegate = true;
        return type;
    }

    static TypeDefinition parseEnumeration(Element element) {
        expectNodeName(element, "Enumeration");
        TypeDefinition type = parseType(element);
        type.isEnumeration = true;
        return type;
    }

    static TypeDefinition parseInterface(Element element) {
        expectNodeName(element, "Interface");
        TypeDefinition type = parseType(element);
        type.isInterface = true;
        return type;
    }

    static TypeDefinition parseStructure(Element element) {
        expectNodeName(element, "Structure");
        TypeDefinition type = parseType(element);
        type.isStructure = true;
        return type;
    }

    static TypeDefinition parseClass(Element element) {
        expectNodeName(element, "Class");
        TypeDefinition type = parseType(element);
        type.isClass = true;
        return type;
    }

    /**
     * Returns null when JavaName is absent, so callers can tell an absent name from a present
     * value.
     */
    private static String getJavaName(Element element) {
        return element.hasAttribute("JavaName") ? element.getAttribute("JavaName") : null;
    }

    private static Set<WorkerRange> parseMembers(Element element, TypeDefinition owner) {
        expectNodeName(element, "Members");
        final TypeDefinition ownerFinal = owner;
        final LinkedHashSet<WorkerRange> members = new LinkedHashSet<WorkerRange>();
        forEachChild(element.getChildNodes(), new ElementVisitor() {
            public void visit(Element child) {
                Object member = null;
                // Five member kinds map to the constructor, field, method, property and event
                // parsers; unknown names throw in the default branch.
                switch (indexOfName(child.getNodeName(),
                                    new String[] { "Ctor", "Field", "Method", "Property", "Event" })) {
                    case 0:
                        member = parseConstructor(child, ownerFinal);
                        break;
                    case 1:
                        member = parseField(child, ownerFinal);
                        break;
                    case 2:
                        member = parseMethod(child, ownerFinal);
                        break;
                    case 3:
                        member = parseProperty(child, ownerFinal);
                        break;
                    case 4:
                        member = parseEvent(child, ownerFinal);
                        break;
                    default:
                        throwUnexpectedNode(child);
                        break;
                }
                // Reached only after a successful parse, because the default branch throws before
                // it.
                members.add((WorkerRange) member);
            }
        });
        return members;

    }

    /**
     * Unlike parseMethod, a Ctor has no ReturnType and accepts no TypeParameters child; its
     * parameters are linked back to this ConstructorInfo.
     */
    private static ConstructorInfo parseConstructor(Element element, TypeDefinition owner) {
        expectNodeName(element, "Ctor");
        ConstructorInfo constructor = new ConstructorInfo();
        final ConstructorInfo target = constructor;
        constructor.name = getRequiredAttribute(element, "Name");
        constructor.attributes = parseIntAttribute(element, "Attributes");
        constructor.javaName = getJavaName(element);
        constructor.declaringType = owner;
        forEachChild(element.getChildNodes(), new ElementVisitor() {
            public void visit(Element child) {
                switch (indexOfName(child.getNodeName(), new String[]{"Attributes", "Parameters"})) {
                    case 0: {
                        Set<AttributeInfo> _attributes = parseAttributes(child);
                        target.customAttributes = (AttributeInfo[]) _attributes.toArray(new AttributeInfo[_attributes.size()]);
                        break;
                    }
                    case 1: {
                        // Passing target makes each Parameter's owner this constructor.
                        Set<Parameter> _parameters = parseParameters(child, target);
                        target.parameters = (Parameter[]) _parameters.toArray(new Parameter[_parameters.size()]);
                        break;
                    }
                    default:
                        throwUnexpectedNode(child);
                }

            }
        });

        return constructor;
    }

    /**
     * No children are visited for a Field, so any child elements it has are ignored rather than
     * rejected.
     */
    private static LineFilter parseField(Element element, TypeDefinition owner) {
        expectNodeName(element, "Field");
        LineFilter field = new LineFilter();
        field.fieldType = getRequiredAttribute(element, "FieldType");
        field.name = getRequiredAttribute(element, "Name");
        field.attributes = parseIntAttribute(element, "Attributes");
        field.javaName = getJavaName(element);
        field.declaringType = owner;
        return field;
    }

    private static MethodInfo parseMethod(Element element, TypeDefinition owner) {
        expectNodeName(element, "Method");
        MethodInfo method = new MethodInfo();
        final MethodInfo target = method;
        method.name = getRequiredAttribute(element, "Name");
        method.attributes = parseIntAttribute(element, "Attributes");
        method.javaName = getJavaName(element);
        // ReturnType is required here, so a Method element without it fails even when it is a
        // property or event accessor.
        method.returnType = getRequiredAttribute(element, "ReturnType");
        method.declaringType = owner;
        forEachChild(element.getChildNodes(), new ElementVisitor() {
            public void visit(Element child) {
                // A second Parameters element replaces parameters with a freshly indexed array
                // starting again at 0.
                switch (indexOfName(child.getNodeName(), new String[]{"Attributes", "TypeParameters", "Parameters"})) {

                    case 0: {
                        Set<AttributeInfo> _attributes = parseAttributes(child);
                        target.customAttributes = (AttributeInfo[]) _attributes.toArray(new AttributeInfo[_attributes.size()]);
                        break;
                    }
                    case 1: {
                        Set<String> _parameters = parseTypeParameters(child);
                        target.typeParameters = (String[]) _parameters.toArray(new String[_parameters.size()]);
                        break;
                    }
                    case 2: {
                        Set<Parameter> _parameters = parseParameters(child, target);
                        target.parameters = (Parameter[]) _parameters.toArray(new Parameter[_parameters.size()]);
                        break;
                    }
                    default:
                        throwUnexpectedNode(child);
                }

            }
        });
        return method;
    }

    /**
     * Attributes is optional for properties, unlike types, fields and methods; when absent the
     * field keeps its initial value.
     */
    private static RowExtractor parseProperty(Element element, TypeDefinition owner) {
        expectNodeName(element, "Property");
        RowExtractor property = new RowExtractor();
        final RowExtractor target = property;
        property.name = getRequiredAttribute(element, "Name");
        if (element.hasAttribute("Attributes")) {
            property.attributes = parseIntAttribute(element, "Attributes");
        }

        property.javaName = getJavaName(element);
        property.declaringType = owner;
        final LinkedHashSet<MethodInfo> methods = new LinkedHashSet();

        forEachChild(element.getChildNodes(), new ElementVisitor() {
            public void visit(Element child) {
                MethodInfo method = null;
                switch (indexOfName(child.getNodeName(), new String[]{"Attributes", "Method"})) {
                    case 0: {
                        Set<AttributeInfo> _attributes = parseAttributes(child);
                        target.customAttributes = (AttributeInfo[]) _attributes.toArray(new AttributeInfo[_attributes.size()]);
                        break;
                    }
                    case 1:
                        // Accessor methods get the property's declaring type as owner, not the
                        // property itself.
                        method = parseMethod(child, owner);
                        break;
                    default:
                        throwUnexpectedNode(child);
                }

                // For an Attributes child, method is still null and is not added.
                if (method != null) {
                    methods.add(method);
                }
            }
        });
        // Accessors keep document order; an Attributes child contributes only to customAttributes.
        property.accessors = (MethodInfo[]) methods.toArray(new MethodInfo[methods.size()]);
        return property;
    }

    private static SegmentMode parseEvent(Element element, TypeDefinition owner) {
        expectNodeName(element, "Event");
        SegmentMode event = new SegmentMode();
        final SegmentMode target = event;
        event.name = getRequiredAttribute(element, "Name");
        if (element.hasAttribute("Attributes")) {
            event.attributes = parseIntAttribute(element, "Attributes");
        }

        event.javaName = getJavaName(element);
        event.declaringType = owner;
        final LinkedHashSet<MethodInfo> methods = new LinkedHashSet();
        forEachChild(element.getChildNodes(), new ElementVisitor() {
            public void visit(Element child) {
                MethodInfo method = null;
                switch (indexOfName(child.getNodeName(), new String[]{"Attributes", "Method"})) {

                    case 0:
                        Set<AttributeInfo> _attributes = parseAttributes(child);
                        target.customAttributes = (AttributeInfo[]) _attributes.toArray(new AttributeInfo[_attributes.size()]);
                        break;
                    case 1:
                        // Event accessors are parsed with a null owner, so their declaringType is
                        // null, whereas property accessors receive the enclosing type.
                        method = parseMethod(child, null);
                        break;
                    default:
                        throwUnexpectedNode(child);
                }

                if (method != null) {
                    methods.add(method);
                }
            }
        });
        event.accessors = (MethodInfo[]) methods.toArray(new MethodInfo[methods.size()]);
        return event;
    }

    /**
     * Shared by assemblies, types, constructors, methods, properties and events; returns the
     * attributes in document order.
     */
    static Set<AttributeInfo> parseAttributes(Element element) {
        expectNodeName(element, "Attributes");
        final LinkedHashSet<AttributeInfo> attributes = new LinkedHashSet();
        forEachChild(element.getChildNodes(), new ElementVisitor() {
            public void visit(Element child) {
                AttributeInfo attribute = null;
                switch (indexOfName(child.getNodeName(), new String[]{"Attribute"})) {
                    case 0:
                        attribute = parseAttribute(child);
                        break;
                    default:
                        throwUnexpectedNode(child);
                }

                // Reached only after parseAttribute succeeds, because the default branch throws.
                attributes.add(attribute);
            }
        });
        return attributes;
    }

    /**
     * Only Name is read; other attributes and any children of an Attribute element are ignored.
     */
    private static AttributeInfo parseAttribute(Element element) {
        expectNodeName(element, "Attribute");
        AttributeInfo attribute = new AttributeInfo();
        attribute.name = getRequiredAttribute(element, "Name");
        return attribute;
    }

    /**
     * Entries are Strings, so duplicate names collapse: TypeParameter children named T, U, T yield
     * the set [T, U] and an array of length 2.
     */
    private static Set<String> parseTypeParameters(Element element) {
        expectNodeName(element, "TypeParameters");
        final LinkedHashSet<String> typeParameters = new LinkedHashSet<String>();
        forEachChild(element.getChildNodes(), new ElementVisitor() {
            public void visit(Element child) {
                String name = null;
                switch (indexOfName(child.getNodeName(), new String[]{"TypeParameter"})) {
                    case 0:
                        name = getRequiredAttribute(child, "Name");
                        break;
                    default:
                        throwUnexpectedNode(child);
                }
                typeParameters.add(name);
            }
        });
        return typeParameters;
    }

    /**
     * Assigns zero-based positions in document order and links each parameter to owner, which is a
     * constructor or a method here.
     */
    private static Set<Parameter> parseParameters(Element element, Segment owner) {
        expectNodeName(element, "Parameters");
        final Segment ownerFinal = owner;
        final LinkedHashSet<Parameter> parameters = new LinkedHashSet<Parameter>();
        // A single-element array serves as a counter the anonymous visitor can update, since
        // captured locals cannot be reassigned.
        final int idx[] = { 0 };
        forEachChild(element.getChildNodes(), new ElementVisitor() {
            public void visit(Element child) {
                Parameter parameter = null;
                switch (indexOfName(child.getNodeName(), new String[]{"Parameter"})) {

                    case 0:
                        parameter = parseParameter(child);
                        parameter.index = idx[0];
                        // The counter advances only on Parameter elements, and text or comment
                        // nodes never reach visit; three Parameter children get indexes 0, 1 and
                        // 2.
                        idx[0]++;
                        parameter.owner = ownerFinal;
                        break;

                    default:
                        throwUnexpectedNode(child);
                }

                parameters.add(parameter);

            }
        });
        return parameters;
    }

    private static Parameter parseParameter(Element element) {
        expectNodeName(element, "Parameter");
        Parameter parameter = new Parameter();
        parameter.name = getRequiredAttribute(element, "Name");
        parameter.type = getRequiredAttribute(element, "Type");
        // Optional here, while Name and Type are required.
        if (element.hasAttribute("Attributes")) {
            parameter.attributes = parseIntAttribute(element, "Attributes");
        }

        return parameter;
    }

    /**
     * Only ELEMENT_NODE entries are passed on, so whitespace text, comments and processing
     * instructions between elements are skipped silently; the visitor runs synchronously in list
     * order.
     */
    static void forEachChild(NodeList nodes, ElementVisitor visitor) {
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                visitor.visit(element);
            }
        }

    }

    /**
     * Linear search returning the position of the first equal name, or -1 when names is null or
     * nothing matches; for example, name Field against Ctor, Field returns 1. Callers let -1 fall
     * into their default branch.
     */
    static int indexOfName(String name, String... names) {
        if (names == null) {
            return -1;
        } else {
            int i = 0;

            for (int len = names.length; i < len; ++i) {
                if (name.equals(names[i])) {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * Exact, case-sensitive comparison; on a mismatch the error reports only the actual node name.
     */
    static void expectNodeName(Element element, String expectedNodeName) {
        if (!expectedNodeName.equals(element.getNodeName())) {
            throwUnexpectedNode(element);
        }
    }

    /**
     * Always throws, so code after a call to it in the same branch never runs.
     */
    static void throwUnexpectedNode(Element node) {
        throw new ParserException(StringHelper.format("Unexpected node: {0}",
                                            new Object[] { node.getNodeName() }));
    }

    private static void throwUnexpectedNodeExpected(Element node, String expectedNodeName) {
        throw new ParserException(StringHelper.format("Unexpected node - expected: {0}, but was: {1}",
                                            new Object[] { expectedNodeName, node.getNodeName() }));
    }

    private static void throwUnexpectedNodeExpectedOneOf(Element node, String... expectedNodeNames) {
        throw new ParserException(StringHelper.format("Unexpected node - expected: {0}, but was: {1}",
                                            new Object[] { expectedNodeNames, node.getNodeName() }));
    }

    /**
     * When the attribute is absent, throws ParserException naming both the attribute and the
     * element; otherwise returns the attribute value.
     */
    static String getRequiredAttribute(Element element, String attrName) {
        if (!element.hasAttribute(attrName)) {
            throw new ParserException(StringHelper.format("Expected attribute \"{0}\" not found for node \"{1}\"",
                                                new Object[] { attrName, element.getNodeName() }));
        } else {
            return element.getAttribute(attrName);
        }
    }

    /**
     * A missing attribute raises ParserException, but a present non-numeric value raises
     * NumberFormatException from Integer.parseInt, so callers can see two exception types.
     */
    static int parseIntAttribute(Element element, String attrName) {
        return Integer.parseInt(getRequiredAttribute(element, attrName));
    }
}
