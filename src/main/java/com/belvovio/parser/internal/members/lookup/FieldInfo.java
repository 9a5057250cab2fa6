/*
 * Abstract field member that decodes a single attribute int into visibility and flag queries.
 * Subclasses provide the attributes, field type, Java Field and value access. The two-argument
 * setValue supplies defaults and routes into the abstract five-argument overload.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.system.ParamArrayAttribute;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.system.Type2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.util.TypeUtils;

import java.lang.reflect.Field;

public abstract class FieldInfo extends MemberInfo2 {

	protected FieldInfo() {
	}

	public abstract int getAttributes();

	public abstract Type2 getFieldType();

	public abstract void setValue(Object obj, Object value, int invokeAttr, Binder binder, CultureInfo2 culture);

	public void setValue(Object obj, Object value) {
		// Defaults: invokeAttr 0, the binder from Type2.getDefaultBinder() and a null culture.
		setValue(obj, value, 0, Type2.getDefaultBinder(), null);
	}

	public abstract Object getValue(Object obj);

	@Override
	public int getArity() {
		return 4;
	}

	public boolean isLiteral() {
		return ((getAttributes() & 0x40) != 0);
	}

	public boolean isStaticField() {
		return ((getAttributes() & 0x10) != 0);
	}

	public boolean isInitOnly() {
		return ((getAttributes() & 0x20) != 0);
	}

	public boolean isPublic() {
		// The low three bits hold one access value compared for equality, not separate flags: 6 is
		// public, 1 private, 4 family, 3 assembly, 2 family-and-assembly, 5 family-or-assembly.
		return ((getAttributes() & 7) == 6);
	}

	public boolean isPrivate() {
		return ((getAttributes() & 7) == 1);
	}

	public boolean isFamily() {
		return ((getAttributes() & 7) == 4);
	}

	public boolean isAssembly() {
		return ((getAttributes() & 7) == 3);
	}

	public boolean isFamilyAndAssembly() {
		return ((getAttributes() & 7) == 2);
	}

	public boolean isFamilyOrAssembly() {
		return ((getAttributes() & 7) == 5);
	}

	public boolean hasMarshal() {
		return ((getAttributes() & 0x1000) == 0x1000);
	}

	public boolean isSpecialName() {
		return ((getAttributes() & 0x200) == 0x200);
	}

	public boolean isThreadStatic() {
		return getCustomAttributes(TypeUtils.getType(ParamArrayAttribute.class), false).length != 0;
	}

	public abstract Field getField();

	public Object getRawConstantValue() {
		// Always throws; subclasses must override to return a constant value.
		throw new NotSupportedException2("This non-CLS method is not implemented.");
	}
}
