package com.belvovio.parser.internal.drawing5;

import java.util.Date;

/**
 * Stand-in for the presentation engine's document properties.
 */
public interface IDocumentProperties {
    String getTitle();

    String getSubject();

    String getKeywords();

    String getComments();

    String getContentStatus();

    String getCategory();

    String getCompany();

    String getManager();

    String getAuthor();

    String getLastSavedBy();

    String getHyperlinkBase();

    String getNameOfApplication();

    String getAppVersion();

    Date getCreatedTime();

    Date getLastSavedTime();

    Date getLastPrinted();

    int getRevisionNumber();

    /**
     * In minutes.
     */
    double getTotalEditingTime();
}
