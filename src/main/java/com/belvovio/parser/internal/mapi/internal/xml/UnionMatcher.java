package com.belvovio.parser.internal.mapi.internal.xml;

/**
 * Runs left and then right in sequence. right is only tried once left has matched fully or can be
 * left empty.
 */
class UnionMatcher extends MatchState {
    private MatchState left;
    private MatchState right;

    public UnionMatcher(MatchContext context, MatchState left, MatchState right) {
        super(context);
        this.left = left;
        this.right = right;
    }

    @Override
    public MatchState evaluateStartElement(String localName, String namespaceUri) {
        MatchState nestedMatchState = left.evaluateStartElement(localName, namespaceUri);
        // Identity comparison with the shared invalid state.
        if (nestedMatchState == getInvalid()) {
            if (!left.isEmptiable()) {
                // The left matcher cannot be emptied, so now we are stuck with
                // the left matcher's error result
                return MatchState.getInvalid();
            } else {
                // The left matcher CAN be emptied, so now we transition to
                // matching the right matcher
                return right.evaluateStartElement(localName, namespaceUri);
            }
        } else {
            // The left matcher matched: remember its new state
            left = nestedMatchState;
            // Once left is exhausted, right is returned directly, and this matcher drops out of
            // further transitions.
            if (nestedMatchState instanceof EmptyMatchState) {
                // The left matcher has reached its empty state, so continue
                // with the right matcher
                return right;
            } else {
                return this;
            }
        }
    }

    @Override
    public boolean evaluateEndElement() {
        // If left can end here, right must also be emptiable. Otherwise left must be emptiable,
        // and right decides the end.
        if (left.evaluateEndElement()) {
            return right.isEmptiable();
        }
        if (left.isEmptiable()) {
            return right.evaluateEndElement();
        } else {
            return false;
        }
    }

    @Override
    boolean isEmptiable() {
        if (left.isEmptiable())
            return right.isEmptiable();
        return false;
    }
}
