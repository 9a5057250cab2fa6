/*
 * Classifies relationship type URIs found in an Office Open XML package and declares getters for
 * the type URI of every other part kind. The three static checks look a string up once in a single
 * AttributeNameSet and test the position it returns. Each of those kinds is therefore matched in
 * both its transitional and its strict namespace spelling. Subclasses supply the remaining URIs
 * through the abstract getters, while the chartEx and vmlDrawing URIs are fixed here.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.cells.model.io.xml.util.AttributeNameSet;

abstract class RelationshipTypes {
    /**
     * Order is load-bearing: positions 0 and 1 are shared strings, 2 and 3 styles, 4 and 5
     * connections, each pair being the transitional spelling then the strict one. Inserting or
     * reordering entries shifts the case labels in the checks below.
     */
    private static final AttributeNameSet relationshipUris = new AttributeNameSet(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings",
            "http://purl.oclc.org/ooxml/officeDocument/relationships/sharedStrings",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles",
            "http://purl.oclc.org/ooxml/officeDocument/relationships/styles",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections",
            "http://purl.oclc.org/ooxml/officeDocument/relationships/connections");

    static boolean isSharedStringsType(String str) {
        // indexOf gives the position of str within the set; any other result, including the one
        // for a string not in the set, falls to false.
        switch (relationshipUris.indexOf(str)) {
            case 0:
            case 1:
                return true;
            default:
                return false;
        }
    }

    static boolean isStylesType(String str) {
        // Matches only the two styles spellings at positions 2 and 3.
        switch (relationshipUris.indexOf(str)) {
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    static boolean isConnectionsType(String str) {
        // Matches only the two connections spellings at positions 4 and 5.
        switch (relationshipUris.indexOf(str)) {
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * Each abstract getter returns the type URI for one part kind, as chosen by the subclass.
     */
    abstract String getWorksheetType();

    abstract String getWorkbookType();

    abstract String getChartType();

    abstract String getDrawingType();

    abstract String getHyperlinkType();

    abstract String getImageType();

    abstract String getPackageType();

    abstract String getCorePropertiesType();

    abstract String getExtendedPropertiesType();

    abstract String getCustomPropertiesType();

    abstract String getThemeType();

    abstract String getCommentsType();

    abstract String getPivotTableType();

    abstract String getPivotCacheType();

    abstract String getTableType();

    abstract String getExternalLinkType();

    abstract String getPrinterSettingsType();

    abstract String getVbaProjectType();

    abstract String getFontType();

    abstract String getMediaType();

    abstract String getCalcChainType();

    abstract String getSlideType();

    abstract String getNotesSlideType();

    abstract String getSlideLayoutType();

    abstract String getSlideMasterType();

    abstract String getAudioType();

    abstract String getVideoType();

    abstract String getOleObjectType();

    abstract String getControlType();

    abstract String getPackageDrawingType();

    abstract String getQueryTableType();

    abstract String getDataConnectionsType();

    abstract String getUserShapesType();

    abstract String getSlicerType();

    abstract String getTimelineType();

    abstract String getCustomXmlType();

    abstract String getDocumentThumbnailType();

    abstract String getWebSettingsType();

    /**
     * Unlike the abstract getters, this and getVmlDrawingType return one fixed URI unless a
     * subclass overrides them.
     */
    String getChartExType() {
        return "http://schemas.microsoft.com/office/2014/relationships/chartEx";
    }

    String getVmlDrawingType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing";
    }
}
