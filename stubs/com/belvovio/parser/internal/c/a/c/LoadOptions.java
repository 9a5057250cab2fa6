package com.belvovio.parser.internal.c.a.c;

import com.belvovio.parser.internal.chart.layout.LightCellsDataHandler;
import com.belvovio.parser.internal.chart.layout.LoadFilter;

/**
 * Stand-in for the spreadsheet engine's LoadOptions: the load format code (1 CSV, 5 XLS, 6 XLSX, ...,
 * 0 detect), the password and the LightCellsDataHandler that the stand-in Workbook reads.
 */
public class LoadOptions {
    private final int loadFormat;
    private final LoadFilter loadFilter = new LoadFilter();
    private String password;
    private LightCellsDataHandler lightCellsDataHandler;

    public LoadOptions(int loadFormat) {
        this.loadFormat = loadFormat;
    }

    public int getLoadFormat() {
        return loadFormat;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        password = value;
    }

    public LoadFilter getLoadFilter() {
        return loadFilter;
    }

    public LightCellsDataHandler getLightCellsDataHandler() {
        return lightCellsDataHandler;
    }

    public void setLightCellsDataHandler(LightCellsDataHandler value) {
        lightCellsDataHandler = value;
    }
}
