package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.c.a.e.internal.util.DecimalHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;

/**
 * Matches the elements of a SchemaAll group in any order, each element at most once.
 */
class ElementSequenceMatcher extends MatchState {
	SchemaAll group;
	private ArrayList matched;

	public ElementSequenceMatcher(SchemaAll group, MatchContext context) {
		super(context);
		matched = new ArrayList();

		this.group = group;
	}

	@Override
	public MatchState evaluateStartElement(String name, String namespaceUri) {
		// An empty group rejects every start element.
		if (group.getItems().size() == 0)
			return getInvalid();

		for (int i = 0; i < group.getItems().size(); i++) {
			// Every item of the group must be a SchemaElement, or this cast fails.
			SchemaElement particle = (SchemaElement) group.getItems().getItem(i);
			// Both the local name and the namespace must be equal. The first item that matches is
			// taken.
			if (StringHelper.areEqual(particle.getQualifiedName().getName(), name) &&
					StringHelper.areEqual(particle.getQualifiedName().getNamespace(), namespaceUri)) {
				// Make sure we're only matching a particle once
				if (matched.contains(particle))
					return getInvalid();

				// Remember that the particle has matched!
				matched.addItem(particle);

				getContext().element = particle;
				// The group as a whole counts as one occurrence. The same state is returned, so
				// further group members can still match.
				setOccurrence(1);
				return this;
			}
		}

		return getInvalid();
	}

	/**
	 * Example: with items A (min 1) and B (min 0), matching only A ends validly, while matching
	 * only B fails.
	 */
	@Override
	public boolean evaluateEndElement() {
		// Is the particle emptiable?
		if (group.isEmpty() || DecimalHelper.isEqual(group.getMinOccurs(), DecimalHelper.fromInt(0)))
			return true;

		// If nothing matched in this sequence, then return false because we
		// already know it's not emptiable
		if (DecimalHelper.isGreater(group.getMinOccurs(), DecimalHelper.fromInt(0)) && matched.size() == 0)
			return false;

		// Every particle of the group has matched
		if (group.getItems().size() == matched.size())
			return true;

		// Fail if a required particle has not matched
		for (int i = 0; i < group.getItems().size(); i++) {
			SchemaElement particle = (SchemaElement) group.getItems().getItem(i);
			if (DecimalHelper.isGreater(particle.getMinOccurs(), DecimalHelper.fromInt(0)) &&
					!matched.contains(particle))
				return false;
		}

		return true;
	}

	/**
	 * Unlike evaluateEndElement, this has no "nothing matched" check. A group whose items are all
	 * optional is emptiable before any match.
	 */
	@Override
	boolean isEmptiable() {
		// Is the particle emptiable?
		if (group.isEmpty() || DecimalHelper.isEqual(group.getMinOccurs(), DecimalHelper
				.fromInt(0)))
			return true;

		// The particle is emptiable if all unmatched particles are also
		// optional
		for (int i = 0; i < group.getItems().size(); i++) {
			SchemaElement particle = (SchemaElement) group.getItems().getItem(i);
			if (DecimalHelper.isGreater(particle.getMinOccurs(),
					DecimalHelper.fromInt(0)) &&
					!matched.contains(particle))
				return false;
		}

		return true;
	}
}
