/*
 * Base for format-condition evaluators. Subclasses supply the condition, element building,
 * calculation and readiness. createProvider hands out a ContextProvider that builds evaluation
 * contexts for that condition on demand and disposes of them on release.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.render.emf.EmfPlusResult;

/**
 * Base class for the evaluation of a format condition.
 */
abstract class FormatConditionBase {
    final EvalContext context;
    final double scale;

    protected FormatConditionBase(EvalContext context, double scale) {
        this.context = context;
        this.scale = scale;
    }

    abstract FormatCondition getCondition();

    public abstract ArrayList buildElements(RectangleF2 drawingFrame) throws Exception;

    public abstract EmfPlusResult calculate(RectangleF2 drawingFrame, double[] primitives, int from, int count) throws Exception;

    public abstract boolean isReady() throws Exception;

    protected ContextProvider createProvider() {
        return new ConditionContextProvider(this);
    }

    private class ConditionContextProvider implements ContextProvider {

        private final FormatConditionBase owner;
        private EvalContext cached;

        ConditionContextProvider(FormatConditionBase owner) {
            this.owner = owner;
            this.cached = this.owner.context;
        }

        @Override
        public EvalContext getContext() {
            EvalContext temp;
            // The cached context is returned unchanged only when it has a cache that is no longer
            // valid. In every other case, including a null cache, a fresh context is built.
            if (this.cached.cache != null && !this.cached.cache.isValid()) {
                return this.cached;
            }
            // Build a new context for the condition that keeps the origin and scope of the current one.
            CalculationOptions options = new CalculationOptions();
            options.enabled = true;
            options.recalculate = false;
            FormatCondition condition = this.owner.getCondition();
            temp = new EvalContext(condition.source.document, 3, options);
            temp.setCondition(condition);
            temp.origin = this.cached.origin;
            temp.scope = this.cached.scope;
            // Storing the new context makes release dispose of it, and makes the next call test
            // its cache.
            this.cached = temp;
            return temp;
        }

        @Override
        public void release() {
            // The owner's own context is never disposed of here, only one that this provider
            // built.
            if (this.cached != this.owner.context) {
                this.cached.dispose();
            }
        }
    }
}
