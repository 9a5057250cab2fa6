package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.c.a.e.internal.util.DecimalHelper;

/**
 * Each occurrence matches one item of the choice, up to maxOccurs.
 */
class ChoiceMatcher extends MatchState {
	SchemaChoice group;
	private boolean nullable;
	private boolean evaluated;

	public ChoiceMatcher(SchemaChoice group, MatchContext context) {
		super(context);
		this.group = group;
	}

	@Override
	public MatchState evaluateStartElement(String name, String namespaceUri) {
		// Clears the cached emptiability result, which is recomputed only when no item matches.
		evaluated = false;

		boolean nestedNullable = true;
		for (int i = 0; i < group.getItems().size(); i++) {
			SchemaParticle particle = (SchemaParticle) group.getItems().getItem(i);

			// A fresh state is created for each item. The first item that accepts the element
			// wins, so item order matters.
			MatchState nestedContext = getContext().create(particle);
			MatchState nestedMatchState = nestedContext.evaluateStartElement(
					name, namespaceUri);
			if (nestedMatchState != getInvalid()) {
				// Track the fact that we made a choice and matched it
				setOccurrence(getOccurrenceCount() + 1);

				// If we exceed the max number choices, then we can make no more
				// transitions!
				if (DecimalHelper.isGreater(DecimalHelper
						.fromInt(getOccurrence()), group.getMaxOccurs()))
					return getInvalid();

				// Once the maximum is reached, the nested state makes all the
				// transitions from now on
				if (DecimalHelper.isEqual(DecimalHelper
						.fromInt(getOccurrence()), group.getMaxOccurs()))
					return nestedMatchState;

				// After the chosen item finishes, the sequence returns to this choice for the next
				// occurrence.
				return getContext().createSequence(nestedMatchState, this);
			} else {
				if (!evaluated)
					nestedNullable &= nestedContext.isEmptiable();
			}
		}

		// Caches whether the choice may stop here: either every item is emptiable or minOccurs is
		// already reached. Nothing here resets nullable from true back to false.
		if (!evaluated) {
			if (nestedNullable)
				nullable = true;
			if (!nullable)
				nullable = DecimalHelper.isLessOrEqual(group.getMinOccurs(),
						DecimalHelper.fromInt(getOccurrence()));

			evaluated = true;
		}

		return getInvalid();
	}

	@Override
	public boolean evaluateEndElement() {
		// Clears the cache so that isEmptiable computes its answer afresh.
		evaluated = false;

		// If at least two more choices are still required, return false
		if (DecimalHelper.isGreater(group.getMinOccurs(), DecimalHelper
				.fromInt(getOccurrence() + 1)))
			return false;

		// If the minimum number of choices has been made, return true
		if (DecimalHelper.isLessOrEqual(group.getMinOccurs(), DecimalHelper
				.fromInt(getOccurrence())))
			return true;

		for (int i = 0; i < group.getItems().size(); i++) {
			SchemaParticle particle = (SchemaParticle) group.getItems().getItem(i);
			if (getContext().create(particle).isEmptiable())
				return true;
		}

		return false;
	}

	@Override
	boolean isEmptiable() {
		// Returns the answer cached by the last failed start element.
		if (evaluated)
			return nullable;

		// If the maximum number of choices has been exceeded, return false
		if (DecimalHelper.isLess(group.getMaxOccurs(),
				DecimalHelper.fromInt(getOccurrence())))
			return false;

		// If at least two more choices are still required, return false
		if (DecimalHelper.isGreater(group.getMinOccurs(), DecimalHelper
				.fromInt(getOccurrence() + 1)))
			return false;

		// Each remaining required choice must be able to match an emptiable
		// particle
		for (int j = getOccurrence(); DecimalHelper.isLess(DecimalHelper.fromInt(j), group
				.getMinOccurs()); j++) {
			boolean localNullable = false;
			for (int i = 0; i < group.getItems().size(); i++) {
				SchemaParticle particle = (SchemaParticle) group.getItems().getItem(i);
				if (getContext().create(particle).isEmptiable()) {
					localNullable = true;
					break;
				}
			}

			// If we made NO choices in this last group, return false
			if (!localNullable)
				return false;
		}

		return true;
	}
}
