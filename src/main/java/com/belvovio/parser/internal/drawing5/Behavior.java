/*
 * Shared state of an animation behavior: accumulate and additive settings, a property collection,
 * a timing object parented to this behavior and an EffectReference of unsupported properties.
 * getParent_Immediate returns null, so a behavior reports no parent of its own.
 */
package com.belvovio.parser.internal.drawing5;

public abstract class Behavior implements IBehavior, ParentContainer {
    /**
     * -1 matches NotDefined in BehaviorAccumulateType; the -1 for additive likewise matches
     * NotDefined in BehaviorAdditiveType.
     */
    byte accumulate = -1;
    int additive = -1;
    BehaviorPropertyCollection properties = new BehaviorPropertyCollection();
    ITiming timing;
    private EffectReference unsupportedProps;

    protected Behavior() {
        this.timing = new Timing(this);
        this.unsupportedProps = new EffectReference();
    }

    Behavior(EffectReference unsupportedProps) {
        this.timing = new Timing(this);
        // The caller's EffectReference is kept as passed instead of a new one being made.
        this.unsupportedProps = unsupportedProps;
    }

    EffectReference getUnsupportedProps() {
        return unsupportedProps;
    }

    public final ParentContainer getParent_Immediate() {
        return null;
    }

    public final byte getAccumulate() {
        return accumulate;
    }

    public final void setAccumulate(byte value) {
        accumulate = value;
    }

    public final int getAdditive() {
        return additive;
    }

    public final void setAdditive(int value) {
        additive = value;
    }

    public final IBehaviorPropertyCollection getProperties() {
        return properties;
    }

    public final ITiming getTiming() {
        return timing;
    }

    /**
     * Replaces the timing made in the constructor; the value is not checked.
     */
    public final void setTiming(ITiming value) {
        timing = value;
    }
}
