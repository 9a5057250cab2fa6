package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

/**
 • Specifies data source types for defining properties for error bars defined by values of the associated chart
 • series.
 */
public class DataSourceTypeForErrorBarsCustomValues implements IDataSourceTypeForErrorBarsCustomValues {
    /**
     * Each direction has its own holder, so the four data source types are set and validated
     * independently.
     */
    private DataSourceTypeHolder xMinusValues = new DataSourceTypeHolder();
    private DataSourceTypeHolder xPlusValues = new DataSourceTypeHolder();
    private DataSourceTypeHolder yMinusValues = new DataSourceTypeHolder();
    private DataSourceTypeHolder yPlusValues = new DataSourceTypeHolder();

    /**
     • Gets data source type for X axis minus values of error bars.
     */
    @Override
    public final int getDataSourceTypeForXMinusValues() {
        return this.xMinusValues.getValue();
    }

    /**
     • Sets data source type for X axis minus values of error bars.
     */
    @Override
    public final void setDataSourceTypeForXMinusValues(int value) {
        // Only 0 and 2 are accepted; the message names them as Worksheet and DoubleLiterals. Any
        // other value throws and leaves the holder unchanged.
        if (value == 0 || value == 2) {
            this.xMinusValues.setValue(value);
        } else throw new InvalidOperationException(StringHelper.concat(new String[]{"DataSourceTypeForXMinus can be ", "DataSourceType.Worksheet or DataSourceType.DoubleLiterals"}));
    }

    /**
     • Gets data source type for X axis plus values of error bars.
     */
    @Override
    public final int getDataSourceTypeForXPlusValues() {
        return this.xPlusValues.getValue();
    }

    /**
     • Sets data source type for X axis plus values of error bars.
     */
    @Override
    public final void setDataSourceTypeForXPlusValues(int value) {
        // Same rule as the X-minus setter: only 0 or 2 is accepted.
        if (value == 0 || value == 2) {
            this.xPlusValues.setValue(value);
        } else throw new InvalidOperationException(StringHelper.concat(new String[]{"DataSourceTypeForXPlus can be ", "DataSourceType.Worksheet or DataSourceType.DoubleLiterals"}));
    }

    /**
     • Gets data source type for Y axis minus values of error bars.
     */
    @Override
    public final int getDataSourceTypeForYMinusValues() {
        return this.yMinusValues.getValue();
    }

    /**
     • Sets data source type for Y axis minus values of error bars.
     */
    @Override
    public final void setDataSourceTypeForYMinusValues(int value) {
        // Same rule as the X-minus setter: only 0 or 2 is accepted.
        if (value == 0 || value == 2) {
            this.yMinusValues.setValue(value);
        } else throw new InvalidOperationException(StringHelper.concat(new String[]{"DataSourceTypeForYMinus can be ", "DataSourceType.Worksheet or DataSourceType.DoubleLiterals"}));
    }

    /**
     • Gets data source type for Y axis plus values of error bars.
     */
    @Override
    public final int getDataSourceTypeForYPlusValues() {
        return this.yPlusValues.getValue();
    }

    /**
     • Sets data source type for Y axis plus values of error bars.
     */
    @Override
    public final void setDataSourceTypeForYPlusValues(int value) {
        // Same rule as the X-minus setter: only 0 or 2 is accepted.
        if (value == 0 || value == 2) {
            this.yPlusValues.setValue(value);
        } else throw new InvalidOperationException(StringHelper.concat(new String[]{"DataSourceTypeForYPlus can be ", "DataSourceType.Worksheet or DataSourceType.DoubleLiterals"}));
    }

    /**
     * Returns the live holder rather than a value, so changes made through it also appear in the
     * getters.
     */
    final DataSourceTypeHolder getXMinusState() {
        return this.xMinusValues;
    }

    final DataSourceTypeHolder getXPlusState() {
        return this.xPlusValues;
    }

    final DataSourceTypeHolder getYMinusState() {
        return this.yMinusValues;
    }

    final DataSourceTypeHolder getYPlusState() {
        return this.yPlusValues;
    }
}
