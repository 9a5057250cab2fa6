/*
 * Base class for chart values whose data-source type is stored either in a local field or in a
 * DataSourceTypeHolder passed to the constructor. With a holder, reads and writes go through it,
 * so any other value given the same holder object sees the same type. When
 * centralizedTypeChangingRestriction is set, setDataSourceType always throws. getChart finds the
 * enclosing Chart by walking up from the parent and caches it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

public abstract class BaseChartValue implements IBaseChartValue, ParentContainer {
    private DataSourceTypeHolder dataSourceHolder;
    private int dataSourceType; // used when no DataSourceTypeHolder was given.
    private boolean centralizedTypeChangingRestriction;
    ParentContainer parentImmediate;
    private Chart chart;

    final public int getDataSourceType() {
        if (dataSourceHolder != null) {
            return dataSourceHolder.getValue();
        } else {
            return dataSourceType;
        }
    }

    final public void setDataSourceType(final int value) {

        if (!centralizedTypeChangingRestriction) {
            if (dataSourceHolder != null) {
                dataSourceHolder.setValue(value);
            } else {
                this.dataSourceType = value;
            }
        } else {
            // Raised on every call while the restriction flag is set, whatever the value.
            throw new InvalidOperationException(StringHelper.concat(new String[]{"This BaseChartValue instance is created with ",
                    "CentralizedTypeChangingRestriction and so DataSourceType is ",
                    "centralized managed with dataSourceTypeHolder whitch is passed as parameter into constructor."}));
        }
    }

    public abstract Object getData();

    public abstract void setData(Object value);

    BaseChartValue(ParentContainer parentImmediate, DataSourceTypeHolder dataSourceTypeHolder, boolean centralizedTypeChangingRestriction) {
        if (this.centralizedTypeChangingRestriction) {
            if (dataSourceTypeHolder == null) {
                throw new ArgumentException(StringHelper.concat(new String[]{"centralizedTypeChangingRestriction paranenter is true ", "and so dataSourceTypeHolder can't be null"}));
            }
        }
        this.parentImmediate = parentImmediate;
        this.centralizedTypeChangingRestriction = centralizedTypeChangingRestriction;
        // A null holder leaves the local dataSourceType field in use for both reads and writes.
        if (dataSourceTypeHolder != null) {
            this.dataSourceHolder = dataSourceTypeHolder;
        }
    }

    final public ParentContainer getParent_Immediate() {
        return parentImmediate;
    }

    final Chart getChart() {
        if (chart == null) {
            // AncestorFinder fills the one-element array as an output slot; if the slot stays
            // null, chart stays null and the lookup runs again on the next call.
            Chart[] chartTemp = new Chart[]{this.chart};
            AncestorFinder.findAncestor(Chart.class, this.parentImmediate, chartTemp);
            this.chart = chartTemp[0];
        }
        return this.chart;
    }
}
