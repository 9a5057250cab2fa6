/*
 * Member lookup contract for one type. It finds methods, fields, constructors and members by name
 * or lists them by binding flags. The create variants also take a Binder, argument types and
 * BoolArray modifiers so a binder can choose among overloads, and invokeMember calls a named
 * member.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.system.Type2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;

public interface MemberFactory {
	MethodBase createMethod(String method, int bindingAttr, Binder binder, Type2[] types, BoolArray[] modifiers);

	MethodBase getMethod(String method, int bindingAttr);

	MethodBase[] getMethods(int bindingAttr);

	FieldInfo getField(String field, int bindingAttr);

	FieldInfo[] getFields(int bindingAttr);

	ConstructorBase getConstructor(String ctor, int bindingAttr);

	ConstructorBase createConstructor(String ctor, int bindingAttr, Binder binder, Type2 type, Type2[] types, BoolArray[] modifiers);

	ConstructorBase[] getConstructors(int bindingAttr);

	MemberInfo2[] getMembers(String member, int bindingAttr);

	MemberInfo2[] getMembersOf(int bindingAttr);

	Object invokeMember(String target, int bindingAttr, Binder binder, Object obj, Object[] parameters, BoolArray[] modifiers, CultureInfo2 culture,
			String[] args);

	Type2 getTypeInfo();
}
