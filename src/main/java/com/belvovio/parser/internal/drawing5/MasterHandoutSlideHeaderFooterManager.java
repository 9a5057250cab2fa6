/*
 * Adds a missing header, footer, date or slide-number placeholder shape to a master handout slide,
 * picked by a byte code.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;

public class MasterHandoutSlideHeaderFooterManager extends BaseHandoutNotesSlideHeaderFooterManager implements IMasterHandoutSlideHeaderFooterManager
{
    private final MasterHandoutSlide masterSlide;

    MasterHandoutSlideHeaderFooterManager(MasterHandoutSlide masterHandoutSlide) {

        super(masterHandoutSlide);
        masterSlide = masterHandoutSlide;
    }

    @Override
    void applyPlaceholder(byte placeholderType) {

        // Returns early when the placeholder already exists, so repeated calls do not create
        // duplicate shapes.
        if (isPlaceholderApplied(placeholderType)) {
            return;
        }

        // Code 4 creates the date shape, 5 the slide number, 6 the footer and 7 the header; any
        // other code throws. Each string is the name given to the new shape.
        switch (placeholderType) {
            case 4:
                HandoutMasterShapes.createDateShape(masterSlide, "Date Placeholder 2");
                break;

            case 5:
                HandoutMasterShapes.createSlideNumberShape(masterSlide, "Slide Number Placeholder 4");
                break;

            case 6:
                HandoutMasterShapes.createFooterShape(masterSlide, "Footer Placeholder 3");
                break;

            case 7:
                HandoutMasterShapes.createHeaderShape(masterSlide, "Header Placeholder 1");
                break;

            default:
                throw new ArgumentOutOfRangeException("placeholderType");
        }
    }
}
