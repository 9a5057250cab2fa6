package com.belvovio.parser.internal.core.api.base.internal.dublincore;

import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Keys are built when the class loads as prefix plus suffix, so "dc" and ":title" give "dc:title".
 * DublinCoreSchema looks up contributor and date by these strings. A key that does not match them
 * takes the generic XmpSchema path.
 */
class DublinCoreNames
{
    // Title of the document.
    public static final String DC_TITLE = StringUtils.concat(DublinCorePrefix.PREFIX, ":title");
    // Name of an entity responsible for making contributions to the content of the document.
    public static final String DC_CONTRIBUTOR = StringUtils.concat(DublinCorePrefix.PREFIX, ":contributor");
    // Extent or scope of the document.
    public static final String DC_COVERAGE = StringUtils.concat(DublinCorePrefix.PREFIX, ":coverage");
    // Name of an entity primarily responsible for making the content of the document.
    public static final String DC_CREATOR = StringUtils.concat(DublinCorePrefix.PREFIX, ":creator");
    // Date associated with the document.
    public static final String DC_DATE = StringUtils.concat(DublinCorePrefix.PREFIX, ":date");
    // Account of the content of the document.
    public static final String DC_DESCRIPTION = StringUtils.concat(DublinCorePrefix.PREFIX, ":description");
    // File format of the document.
    public static final String DC_FORMAT = StringUtils.concat(DublinCorePrefix.PREFIX, ":format");
    // Unique identifier for the document.
    public static final String DC_IDENTIFIER = StringUtils.concat(DublinCorePrefix.PREFIX, ":identifier");
    // Language of the intellectual content of the document.
    public static final String DC_LANGUAGE = StringUtils.concat(DublinCorePrefix.PREFIX, ":language");
    // Name of an entity responsible for making the content of the document available.
    public static final String DC_PUBLISHER = StringUtils.concat(DublinCorePrefix.PREFIX, ":publisher");
    // Resource that is related to the document.
    public static final String DC_RELATION = StringUtils.concat(DublinCorePrefix.PREFIX, ":relation");
    // Rights the user of the document can exercise.
    public static final String DC_RIGHTS = StringUtils.concat(DublinCorePrefix.PREFIX, ":rights");
    // Resource from which the document is derived, in whole or part.
    public static final String DC_SOURCE = StringUtils.concat(DublinCorePrefix.PREFIX, ":source");
    // Topic of the document usually expressed as keywords or assigned values using controlled vocabularies.
    public static final String DC_SUBJECT = StringUtils.concat(DublinCorePrefix.PREFIX, ":subject");
    // Nature or genre of the resource.
    public static final String DC_TYPE = StringUtils.concat(DublinCorePrefix.PREFIX, ":type");
}
