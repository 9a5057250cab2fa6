/*
 * Wraps ten fixed GUIDs, each parsed from its string once when the class is initialised and held
 * in a public static field. The constructor is private, so this class creates every instance it
 * exposes. Each instance only carries its GUID. There is no equals override, so two instances
 * match only by reference unless callers compare what getGuid returns.
 */
package com.belvovio.parser.internal.imaging7;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

/**
 * Dimension GUIDs enumeration.
 */
public final class DimensionGuids {

    /**
     * The fields are public and non-final, so any caller can reassign them and every later reader
     * sees the new value.
     */
    public static DimensionGuids dimension0 = new DimensionGuids("f2e455dc-09b3-4316-8260-676ada32481c");
    public static DimensionGuids dimension1 = new DimensionGuids("66087055-ad66-4c7c-9a18-38a2310b8337");
    public static DimensionGuids dimension2 = new DimensionGuids("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
    public static DimensionGuids dimension3 = new DimensionGuids("edb33bce-0266-4a77-b904-27216099e717");
    public static DimensionGuids dimension4 = new DimensionGuids("1d5be4b5-fa4a-452d-9cdd-5db35105e7eb");
    public static DimensionGuids dimension5 = new DimensionGuids("6d42c53a-229a-4825-8bb7-5c99e2b9a8b8");
    public static DimensionGuids dimension6 = new DimensionGuids("292266fc-ac40-47bf-8cfc-a85b89a655de");
    public static DimensionGuids dimension7 = new DimensionGuids("3a4e2661-3109-4e56-8536-42c156e7dcfa");
    public static DimensionGuids dimension8 = new DimensionGuids("8d0eb2d1-a58e-4ea8-aa14-108074b7b6f9");
    public static DimensionGuids dimension9 = new DimensionGuids("24d18c76-814a-41a4-bf53-1c219cccf797");

    private Guid guid = new Guid();


    private DimensionGuids(String guid) {
        // The parsed GUID replaces the empty one from the field initialiser.
        this.guid = new Guid(guid);
    }

    /**
     * Gets the GUID value of a dimension.
     *
     * @return The GUID value of a dimension.
     */
    public Guid getGuid() {
        // Returns the stored object itself, so changes made through it show in the shared static
        // instance.
        return guid;
    }
}
