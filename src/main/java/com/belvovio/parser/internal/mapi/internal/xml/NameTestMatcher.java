package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.c.a.e.internal.util.DecimalHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class NameTestMatcher extends MatchState {
	SchemaAny nameTest;

	public NameTestMatcher(SchemaAny nameTest, MatchContext context) {
		super(context);
		this.nameTest = nameTest;
	}

	@Override
	public MatchState evaluateStartElement(String name, String namespaceUri) {
		// Match the element namespace
		if (!matchesName(namespaceUri)) {
			return getInvalid();
		}

		// The count goes up before the max check. With maxOccurs 2, the second match hands over to
		// the empty particle's state.
		setOccurrence(getOccurrenceCount() + 1);
		getContext().setProcessContents(nameTest.getProcessContents());

		// Need to ensure the element can occur a valid number of times
		if (DecimalHelper.isGreater(DecimalHelper.fromInt(getOccurrence()), nameTest.getMaxOccurs()))
			return getInvalid();

		// Once the maximum is reached, continue with the state of the empty
		// particle
		if (DecimalHelper.isEqual(DecimalHelper.fromInt(getOccurrence()), nameTest.getMaxOccurs()))
			return getContext().create(SchemaParticle.getEmpty());

		return this;
	}

	private boolean matchesName(String namespaceUri) {

		// Allow all elements
		if (nameTest.allowsAnyNamespace()) {
			return true;
		}

		// Allow elements of the wildcard ##local namespace
		if (nameTest.allowsLocalNamespace() && StringHelper.areEqual(namespaceUri, StringHelper.EMPTY)) {
			return true;
		}

		// Allow elements that are not in the namespace specified
		if (nameTest.allowsOtherNamespace()
				&& (("".equals(nameTest.getTargetNamespace())
						|| !StringHelper.areEqual(nameTest.getTargetNamespace(), namespaceUri)))) {
			return true;
		}

		// Allow elements that are in the namespace specified on nameTest
		if (nameTest.allowsTargetNamespace() && StringHelper.areEqual(nameTest.getTargetNamespace(), namespaceUri)) {
			return true;
		}

		// Allow specific namespaces found in the inclusion list
		for (int i = 0; i < nameTest.getNamespaces().size(); i++) {
			if (StringHelper.areEqual(nameTest.getNamespaces().get_Item(i),
					namespaceUri))
				return true;
		}

		return false;
	}

	@Override
	public boolean evaluateEndElement() {
		return isEmptiable();
	}

	@Override
	boolean isEmptiable() {
		// Emptiable when minOccurs <= occurrences <= maxOccurs. With min 1 and max 3, zero
		// occurrences gives false and one gives true.
		return DecimalHelper.isLessOrEqual(nameTest.getMinOccurs(), DecimalHelper.fromInt(getOccurrence()))
				&& DecimalHelper.isGreaterOrEqual(nameTest.getMaxOccurs(), DecimalHelper
						.fromInt(getOccurrence()));
	}
}
