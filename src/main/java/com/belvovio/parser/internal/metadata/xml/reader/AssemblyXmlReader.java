/*
 * Turns a DOM tree that describes assemblies into metadata objects: assemblies, modules, types,
 * members, parameters and attributes. Reading starts at parseAssemblies and descends one element
 * level per method. Each level checks its own node name, reads its XML attributes and walks its
 * child elements through forEachElement. Each child's name is matched with indexOfName and routed
 * to the method for the next level. Any unknown child name or missing required attribute ends
 * parsing with a ParserStateException. Parents link children back to them as they are built, such
 * as module to assembly and type to module.
 */
package com.belvovio.parser.internal.metadata.xml.reader;

import com.belvovio.parser.internal.c.a.p.internal.modes.ParserStateException;
import com.belvovio.parser.internal.c.a.p.internal.metadata.AssemblyInfo;
import com.belvovio.parser.internal.c.a.p.internal.metadata.AssemblyName;
import com.belvovio.parser.internal.c.a.p.internal.metadata.AttributeInfo;
import com.belvovio.parser.internal.c.a.p.internal.metadata.ConstructorInfo;
import com.belvovio.parser.internal.c.a.p.internal.metadata.FieldInfo;
import com.belvovio.parser.internal.c.a.p.internal.metadata.MemberInfo;
import com.belvovio.parser.internal.c.a.p.internal.metadata.MethodBaseInfo;
import com.belvovio.parser.internal.c.a.p.internal.metadata.MethodInfo;
import com.belvovio.parser.internal.c.a.p.internal.metadata.ModuleInfo;
import com.belvovio.parser.internal.c.a.p.internal.metadata.ParameterInfo;
import com.belvovio.parser.internal.c.a.p.internal.metadata.PropertyInfo;
import com.belvovio.parser.internal.c.a.p.internal.metadata.EventInfo;
import com.belvovio.parser.internal.c.a.p.internal.metadata.TypeInfo2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Version;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to parse XML with type information of assemblies.
 */
final class AssemblyXmlReader {

	/**
	 * Callback that forEachElement invokes once for each child element, in document order. Parsers
	 * implement it as anonymous classes so they can fill the captured object under construction.
	 */
	interface ElementHandler {
		void handle(Element element);
	}

	/**
	 * Entry point for the root element, which must be named Assemblies. The result keeps the order
	 * in which the Assembly children appear in the document.
	 */
	static Set<AssemblyInfo> parseAssemblies(Element element) {
		checkNodeName(element, "Assemblies");
		final LinkedHashSet<AssemblyInfo> assemblies = new LinkedHashSet<>();
		forEachElement(element.getChildNodes(), new ElementHandler() {
			@Override
			public void handle(Element element) {
				AssemblyInfo assembly = parseAssembly(element);
				assemblies.add(assembly);
			}
		});
		return assemblies;
	}

	/**
	 * Reads one Assembly element. Each of its children may be AssemblyName, Attributes or Modules;
	 * if a name repeats, the later element overwrites what the earlier one set.
	 */
	private static AssemblyInfo parseAssembly(Element element) {
		checkNodeName(element, "Assembly");
		final AssemblyInfo assembly = new AssemblyInfo();
		forEachElement(element.getChildNodes(), new ElementHandler() {
			@Override
			public void handle(Element element) {
				switch (indexOfName(element.getNodeName(), "AssemblyName", "Attributes", "Modules")) {
					case 0:
						assembly.assemblyName = parseAssemblyName(element);
						break;

					case 1: {
						Set<AttributeInfo> set = parseAttributes(element);
						assembly.attributes = set.toArray(new AttributeInfo[set.size()]);
						break;
					}

					case 2: {
						Set<ModuleInfo> set = parseModules(element);
						for (ModuleInfo item : set) {
							// The back-reference is set on every module before the array is built,
							// so each module in assembly.modules points to this assembly.
							item.assembly = assembly;
						}
						assembly.modules = set.toArray(new ModuleInfo[set.size()]);
						break;
					}

					default:
						throwUnexpectedNode(element);
				}
			}

			// Requires both Name and PublicKeyToken attributes. The only child allowed is Version.
			private AssemblyName parseAssemblyName(Element element) {
				checkNodeName(element, "AssemblyName");
				final AssemblyName assemblyName = new AssemblyName();
				assemblyName.name = getRequiredAttribute(element, "Name");
				assemblyName.publicKeyToken = getRequiredAttribute(element, "PublicKeyToken");
				forEachElement(element.getChildNodes(), new ElementHandler() {
					@Override
					public void handle(Element element) {
						switch (indexOfName(element.getNodeName(), "Version")) {
							case 0:
								assemblyName.version = parseVersion(element);
								break;

							default:
								throwUnexpectedNode(element);
						}
					}

					// All four numbers are required and parsed as decimal ints. They are read in
					// the order Major, Minor, Revision, Build, but passed to Version as major,
					// minor, build, revision; for example Build="3" Revision="7" gives Version(1,
					// 2, 3, 7) when Major="1" Minor="2".
					private Version parseVersion(Element element) {
						checkNodeName(element, "Version");
						int major = getIntAttribute(element, "Major");
						int minor = getIntAttribute(element, "Minor");
						int revision = getIntAttribute(element, "Revision");
						int build = getIntAttribute(element, "Build");
						Version version = new Version(major, minor, build, revision);
						return version;
					}
				});
				return assemblyName;
			}
		});
		return assembly;
	}

	/**
	 * Collects the Module children of a Modules element in document order. Any other child name
	 * throws.
	 */
	static Set<ModuleInfo> parseModules(Element element) {
		checkNodeName(element, "Modules");
		final LinkedHashSet<ModuleInfo> modules = new LinkedHashSet<>();
		forEachElement(element.getChildNodes(), new ElementHandler() {
			@Override
			public void handle(Element element) {
				switch (indexOfName(element.getNodeName(), "Module")) {
					case 0: {
						ModuleInfo item = parseModule(element);
						modules.add(item);
						break;
					}

					default:
						throwUnexpectedNode(element);
				}
			}
		});
		return modules;
	}

	/**
	 * Both Name and ScopeName are required. A Namespaces child fills module.namespaces, which
	 * holds type entries rather than namespace names.
	 */
	private static ModuleInfo parseModule(Element element) {
		checkNodeName(element, "Module");
		final ModuleInfo module = new ModuleInfo();
		module.name = getRequiredAttribute(element, "Name");
		module.scopeName = getRequiredAttribute(element, "ScopeName");
		forEachElement(element.getChildNodes(), new ElementHandler() {
			@Override
			public void handle(Element element) {
				switch (indexOfName(element.getNodeName(), "Namespaces")) {
					case 0: {
						Set<TypeInfo2> set = parseNamespaces(element);
						for (TypeInfo2 item : set) {
							item.module = module;
						}
						module.namespaces = set.toArray(new TypeInfo2[set.size()]);
						break;
					}

					default:
						throwUnexpectedNode(element);
				}
			}

			// Each child is dispatched on its element name to the matching type parser. The
			// position in the names list selects the case: Delegate is 0 and Class is 4.
			private Set<TypeInfo2> parseNamespaces(Element element) {
				checkNodeName(element, "Namespaces");
				final LinkedHashSet<TypeInfo2> namespaces = new LinkedHashSet<>();
				forEachElement(element.getChildNodes(), new ElementHandler() {
					@Override
					public void handle(Element element) {
						switch (indexOfName(element.getNodeName(), "Delegate", "Enumeration", "Interface",
								"Structure", "Class")) {
							case 0: {
								TypeInfo2 type = parseDelegate(element);
								namespaces.add(type);
								break;
							}

							case 1: {
								TypeInfo2 type = parseEnumeration(element);
								namespaces.add(type);
								break;
							}

							case 2: {
								TypeInfo2 type = parseInterface(element);
								namespaces.add(type);
								break;
							}

							case 3: {
								TypeInfo2 type = parseStructure(element);
								namespaces.add(type);
								break;
							}

							case 4: {
								TypeInfo2 type = parseClass(element);
								namespaces.add(type);
								break;
							}

							default:
								throwUnexpectedNode(element);
						}
					}
				});
				return namespaces;
			}
		});
		return module;
	}

	/**
	 * Shared by the five kind-specific parsers, which check the node name before calling it and
	 * set the kind flag afterward. Name and Attributes are required, and Attributes must be a
	 * decimal int. JavaName is read only when present, so otherwise javaName keeps its default.
	 */
	private static TypeInfo2 parseTypeCommon(Element element) {
		final TypeInfo2 type = new TypeInfo2();
		type.name = getRequiredAttribute(element, "Name");
		type.attributeFlags = getIntAttribute(element, "Attributes");
		if (element.hasAttribute("JavaName")) {
			type.javaName = element.getAttribute("JavaName");
		}
		// Member parsing receives this same type object, so every member's declaringType refers to
		// the instance returned here.
		forEachElement(element.getChildNodes(), new ElementHandler() {
			@Override
			public void handle(Element element) {
				switch (indexOfName(element.getNodeName(), "TypeParameters", "Interfaces", "Attributes", "Members")) {
					case 0: {
						Set<String> set = parseTypeParameters(element);
						type.typeParameters = set.toArray(new String[set.size()]);
						break;
					}

					// Children of Interfaces are never visited, so unknown names inside it do not
					// cause an error.
					case 1:
						// Ignore
						break;

					case 2: {
						Set<AttributeInfo> set = parseAttributes(element);
						type.attributes = set.toArray(new AttributeInfo[set.size()]);
						break;
					}

					case 3: {
						Set<MemberInfo> set = parseMembers(element, type);
						type.members = set.toArray(new MemberInfo[set.size()]);
						break;
					}

					default:
						throwUnexpectedNode(element);
				}
			}
		});
		return type;
	}

	static TypeInfo2 parseDelegate(Element element) {
		checkNodeName(element, "Delegate");
		TypeInfo2 type = parseTypeCommon(element);
		type.isDelegate = true;
		return type;
	}

	static TypeInfo2 parseEnumeration(Element element) {
		checkNodeName(element, "Enumeration");
		TypeInfo2 type = parseTypeCommon(element);
		type.isEnumeration = true;
		return type;
	}

	static TypeInfo2 parseInterface(Element element) {
		checkNodeName(element, "Interface");
		TypeInfo2 type = parseTypeCommon(element);
		type.isInterface = true;
		return type;
	}

	static TypeInfo2 parseStructure(Element element) {
		checkNodeName(element, "Structure");
		TypeInfo2 type = parseTypeCommon(element);
		type.isStructure = true;
		return type;
	}

	static TypeInfo2 parseClass(Element element) {
		checkNodeName(element, "Class");
		TypeInfo2 type = parseTypeCommon(element);
		type.isClass = true;
		return type;
	}

	/**
	 * Returns null when the attribute is absent, so callers can assign the result directly without
	 * a presence check.
	 */
	private static String getJavaName(Element element) {
		if (element.hasAttribute("JavaName")) {
			return element.getAttribute("JavaName");
		}
		return null;
	}

	/**
	 * The type is passed down so that constructors, fields, methods and properties can record it
	 * as their declaring type.
	 */
	private static Set<MemberInfo> parseMembers(Element element, final TypeInfo2 type) {
		checkNodeName(element, "Members");
		final LinkedHashSet<MemberInfo> members = new LinkedHashSet<MemberInfo>();
		forEachElement(element.getChildNodes(), new ElementHandler() {
			public void handle(Element element) {
				MemberInfo member = null;
				switch (indexOfName(element.getNodeName(), "Ctor", "Field", "Method", "Property", "Event")) {
					case 0:
						member = parseConstructor(element, type);
						break;

					case 1:
						member = parseField(element, type);
						break;

					case 2:
						member = parseMethod(element, type);
						break;

					case 3:
						member = parseProperty(element, type);
						break;

					case 4:
						member = parseEvent(element, type);
						break;

					default:
						throwUnexpectedNode(element);
				}
				// throwUnexpectedNode always throws, so this add is reached only after one of the
				// five cases has set member.
				members.add(member);
			}
		});
		return members;
	}

	/**
	 * Requires Name and a decimal Attributes value. Children may be Attributes and Parameters, and
	 * the parameters receive this constructor as their method.
	 */
	private static ConstructorInfo parseConstructor(Element element, final TypeInfo2 declaringType) {
		checkNodeName(element, "Ctor");
		final ConstructorInfo constructor = new ConstructorInfo();
		constructor.name = getRequiredAttribute(element, "Name");
		constructor.attributeFlags = getIntAttribute(element, "Attributes");
		constructor.javaName = getJavaName(element);
		constructor.declaringType = declaringType;
		forEachElement(element.getChildNodes(), new ElementHandler() {
			@Override
			public void handle(Element element) {
				switch (indexOfName(element.getNodeName(), "Attributes", "Parameters")) {
					case 0: {
						Set<AttributeInfo> set = parseAttributes(element);
						constructor.attributes = set.toArray(new AttributeInfo[set.size()]);
						break;
					}

					case 1: {
						Set<ParameterInfo> set = parseParameters(element, constructor);
						constructor.parameters = set.toArray(new ParameterInfo[set.size()]);
						break;
					}

					default:
						throwUnexpectedNode(element);
				}
			}
		});
		return constructor;
	}

	/**
	 * A field has no child elements to read. FieldType, Name and Attributes are all required.
	 */
	private static FieldInfo parseField(Element element, TypeInfo2 declaringType) {
		checkNodeName(element, "Field");
		FieldInfo field = new FieldInfo();
		field.fieldType = getRequiredAttribute(element, "FieldType");
		field.name = getRequiredAttribute(element, "Name");
		field.attributeFlags = getIntAttribute(element, "Attributes");
		field.javaName = getJavaName(element);
		field.declaringType = declaringType;
		return field;
	}

	/**
	 * Requires Name, a decimal Attributes value and ReturnType; JavaName is optional. Children may
	 * be Attributes, TypeParameters or Parameters, and a repeated child name overwrites the
	 * earlier result.
	 */
	private static MethodInfo parseMethod(Element element, final TypeInfo2 declaringType) {
		checkNodeName(element, "Method");
		final MethodInfo method = new MethodInfo();
		method.name = getRequiredAttribute(element, "Name");
		method.attributeFlags = getIntAttribute(element, "Attributes");
		method.javaName = getJavaName(element);
		method.returnType = getRequiredAttribute(element, "ReturnType");
		method.declaringType = declaringType;
		forEachElement(element.getChildNodes(), new ElementHandler() {
			@Override
			public void handle(Element element) {
				switch (indexOfName(element.getNodeName(), "Attributes", "TypeParameters", "Parameters")) {
					case 0: {
						Set<AttributeInfo> set = parseAttributes(element);
						method.attributes = set.toArray(new AttributeInfo[set.size()]);
						break;
					}

					case 1: {
						Set<String> set = parseTypeParameters(element);
						method.typeParameters = set.toArray(new String[set.size()]);
						break;
					}

					case 2: {
						Set<ParameterInfo> set = parseParameters(element, method);
						method.parameters = set.toArray(new ParameterInfo[set.size()]);
						break;
					}

					default:
						throwUnexpectedNode(element);
				}
			}
		});
		return method;
	}

	/**
	 * Unlike methods and fields, Attributes is optional here; when it is absent, attributeFlags
	 * keeps its default. Method children are parsed as full methods declared on the property's
	 * type.
	 */
	private static PropertyInfo parseProperty(Element element, final TypeInfo2 declaringType) {
		checkNodeName(element, "Property");
		final PropertyInfo property = new PropertyInfo();
		property.name = getRequiredAttribute(element, "Name");
		if (element.hasAttribute("Attributes")) {
			property.attributeFlags = getIntAttribute(element, "Attributes");
		}
		property.javaName = getJavaName(element);
		property.declaringType = declaringType;
		final LinkedHashSet<MethodInfo> methods = new LinkedHashSet<MethodInfo>();
		forEachElement(element.getChildNodes(), new ElementHandler() {
			@Override
			public void handle(Element element) {
				MethodInfo method = null;
				switch (indexOfName(element.getNodeName(), "Attributes", "Method")) {
					case 0: {
						Set<AttributeInfo> set = parseAttributes(element);
						property.attributes = set.toArray(new AttributeInfo[set.size()]);
						break;
					}

					case 1:
						method = parseMethod(element, declaringType);
						break;

					default:
						throwUnexpectedNode(element);
				}
				// An Attributes child leaves method null, and that null is not added, so the
				// methods array holds only the parsed methods.
				if (method != null) {
					methods.add(method);
				}
			}
		});
		// The array is built after all children are visited, so it has the accessor methods in
		// document order and is empty when there are none.
		property.methods = methods.toArray(new MethodInfo[methods.size()]);
		return property;
	}

	/**
	 * Mirrors parseProperty with the same optional Attributes and children. Here, though, each
	 * Method child is parsed with a null declaring type.
	 */
	private static EventInfo parseEvent(Element element, TypeInfo2 declaringType) {
		checkNodeName(element, "Event");
		EventInfo event = new EventInfo();
		event.name = getRequiredAttribute(element, "Name");
		if (element.hasAttribute("Attributes")) {
			event.attributeFlags = getIntAttribute(element, "Attributes");
		}
		event.javaName = getJavaName(element);
		event.declaringType = declaringType;
		final LinkedHashSet<MethodInfo> methods = new LinkedHashSet<MethodInfo>();
		forEachElement(element.getChildNodes(), new ElementHandler() {
			@Override
			public void handle(Element element) {
				MethodInfo method = null;
				switch (indexOfName(element.getNodeName(), "Attributes", "Method")) {
					case 0: {
						Set<AttributeInfo> set = parseAttributes(element);
						event.attributes = set.toArray(new AttributeInfo[set.size()]);
						break;
					}

					case 1:
						method = parseMethod(element, null);
						break;

					default:
						throwUnexpectedNode(element);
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
	 * Each Attribute child contributes one AttributeInfo that holds only its Name. Any other child
	 * name throws.
	 */
	static Set<AttributeInfo> parseAttributes(Element element) {
		checkNodeName(element, "Attributes");
		final LinkedHashSet<AttributeInfo> attributes = new LinkedHashSet<>();
		forEachElement(element.getChildNodes(), new ElementHandler() {
			public void handle(Element element) {
				AttributeInfo attribute = null;
				switch (indexOfName(element.getNodeName(), "Attribute")) {
					case 0:
						attribute = parseAttribute(element);
						break;

					default:
						throwUnexpectedNode(element);
				}
				// Reached only when the Attribute case ran, because the default case always
				// throws.
				attributes.add(attribute);
			}
		});
		return attributes;
	}

	private static AttributeInfo parseAttribute(Element element) {
		checkNodeName(element, "Attribute");
		AttributeInfo attribute = new AttributeInfo();
		attribute.name = getRequiredAttribute(element, "Name");
		return attribute;
	}

	/**
	 * Because the result is a set of Strings, repeated names collapse. For example, TypeParameter
	 * names T, U, T give the array [T, U].
	 */
	private static Set<String> parseTypeParameters(Element element) {
		checkNodeName(element, "TypeParameters");
		final LinkedHashSet<String> typeParameters = new LinkedHashSet<String>();
		forEachElement(element.getChildNodes(), new ElementHandler() {
			public void handle(Element element) {
				String typeParameter = null;
				switch (indexOfName(element.getNodeName(), "TypeParameter")) {
					case 0:
						typeParameter = getRequiredAttribute(element, "Name");
						break;

					default:
						throwUnexpectedNode(element);
				}
				typeParameters.add(typeParameter);
			}
		});
		return typeParameters;
	}

	/**
	 * Positions are counted from zero in document order. The counter sits in a one-element array
	 * because the anonymous handler can change captured state only through a final reference.
	 */
	private static Set<ParameterInfo> parseParameters(Element element, final MethodBaseInfo method) {
		checkNodeName(element, "Parameters");
		final LinkedHashSet<ParameterInfo> parameters = new LinkedHashSet<ParameterInfo>();
		final int[] position = new int[] { 0 };
		forEachElement(element.getChildNodes(), new ElementHandler() {
			@Override
			public void handle(Element element) {
				ParameterInfo parameter = null;
				switch (indexOfName(element.getNodeName(), "Parameter")) {
					case 0:
						parameter = parseParameter(element);
						// The counter moves only for Parameter elements. With three Parameter
						// children, the positions are 0, 1 and 2.
						parameter.position = position[0];
						position[0]++;
						parameter.method = method;
						break;

					default:
						throwUnexpectedNode(element);
				}
				parameters.add(parameter);
			}
		});
		return parameters;
	}

	/**
	 * Name and Type are required. Attributes is optional, and attributeFlags keeps its default
	 * when it is absent.
	 */
	private static ParameterInfo parseParameter(Element element) {
		checkNodeName(element, "Parameter");
		ParameterInfo parameter = new ParameterInfo();
		parameter.name = getRequiredAttribute(element, "Name");
		parameter.type = getRequiredAttribute(element, "Type");
		if (element.hasAttribute("Attributes")) {
			parameter.attributeFlags = getIntAttribute(element, "Attributes");
		}
		return parameter;
	}

	/**
	 * Only ELEMENT_NODE children reach the handler. Whitespace text, comments and other node kinds
	 * between elements are skipped without any check.
	 */
	private static void forEachElement(NodeList nodes, ElementHandler handler) {
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				handler.handle((Element) node);
			}
		}
	}

	/**
	 * Returns the index of the first candidate equal to name, or -1 when none match, and -1 falls
	 * through to each caller's default case. For example, indexOfName("Modules", "AssemblyName",
	 * "Attributes", "Modules") returns 2.
	 */
	private static int indexOfName(String name, String... names) {
		if (names == null) {
			return -1;
		}
		for (int i = 0, length = names.length; i < length; i++) {
			if (name.equals(names[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The comparison is exact and case-sensitive, so "assembly" does not match "Assembly".
	 */
	static void checkNodeName(Element element, String nodeName) {
		if (!nodeName.equals(element.getNodeName())) {
			throwUnexpectedNode(element);
		}
	}

	/**
	 * Never returns normally. Callers rely on this: code after a default case that calls it runs
	 * only for matched names.
	 */
	static void throwUnexpectedNode(Element element) {
		throw new ParserStateException(StringHelper.format("Unexpected node: {0}",
				new Object[] { element.getNodeName() }));
	}

	private static void throwExpectedNode(Element element, String nodeName) {
		throw new ParserStateException(StringHelper.format("Unexpected node - expected: {0}, but was: {1}",
				new Object[] { nodeName, element.getNodeName() }));
	}

	private static void throwExpectedOneOf(Element element, String... nodeNames) {
		throw new ParserStateException(StringHelper.format("Unexpected node - expected: {0}, but was: {1}",
				new Object[] { nodeNames, element.getNodeName() }));
	}

	/**
	 * Presence is checked with hasAttribute because DOM getAttribute returns an empty string for a
	 * missing attribute. A present but empty value is returned unchanged.
	 */
	static String getRequiredAttribute(Element element, String attributeName) {
		if (!element.hasAttribute(attributeName)) {
			throw new ParserStateException(StringHelper.format("Expected attribute \"{0}\" not found for node \"{1}\"",
					new Object[] { attributeName, element.getNodeName() }));
		}
		return element.getAttribute(attributeName);
	}

	/**
	 * A missing attribute raises ParserStateException through getRequiredAttribute. A non-decimal
	 * value such as "abc" instead raises NumberFormatException from Integer.parseInt.
	 */
	private static int getIntAttribute(Element element, String attributeName) {
		return Integer.parseInt(getRequiredAttribute(element, attributeName));
	}
}
