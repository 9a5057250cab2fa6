/*
 * Contract for reading annotations as custom attributes, either all of them or only those of one
 * given type, and for testing whether a type is present.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.system.Type2;

public interface ICustomAttributeProvider {
	Object[] getCustomAttributes(boolean inherit);

	Object[] getCustomAttributes(Type2 attributeType, boolean inherit);

	boolean isDefined(Type2 attributeType, boolean inherit);
}
