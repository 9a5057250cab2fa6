/*
 * Holds the theme manager of one slide-like object and routes theme queries to it. create picks a
 * constructor by the slide's runtime type. Master, master notes and master handout slides fill the
 * master manager and set isMaster. Slides, layout slides and notes slides fill the override
 * manager. Each getter then reads isMaster to choose the manager that was set, since the other
 * field stays null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

final class ThemeContext {
    private IMasterThemeManager masterThemeManager;
    private IOverrideThemeManager overrideThemeManager;
    private boolean isMaster = false;

    /**
     * Types are tried in this order and the first match wins; any other type throws
     * NotImplementedException with the runtime type in the message.
     */
    static ThemeContext create(BaseSlide slide) {
        if (ObjectCasts.castTo(slide, MasterNotesSlide.class) != null) {
            return new ThemeContext(ObjectCasts.castTo(slide, MasterNotesSlide.class));
        } else if (ObjectCasts.castTo(slide, MasterHandoutSlide.class) != null) {
            return new ThemeContext(ObjectCasts.castTo(slide, MasterHandoutSlide.class));
        } else if (ObjectCasts.castTo(slide, MasterSlide.class) != null) {
            return new ThemeContext(ObjectCasts.castTo(slide, MasterSlide.class));
        } else if (ObjectCasts.castTo(slide, LayoutSlide.class) != null) {
            return new ThemeContext(ObjectCasts.castTo(slide, LayoutSlide.class));
        } else if (ObjectCasts.castTo(slide, Slide.class) != null) {
            return new ThemeContext(ObjectCasts.castTo(slide, Slide.class));
        } else if (ObjectCasts.castTo(slide, NotesSlide.class) != null) {
            return new ThemeContext(ObjectCasts.castTo(slide, NotesSlide.class));
        }
        else {
            throw new NotImplementedException(StringHelper.concat(new Object[]{"Unknown slide [", ObjectUtils.getType(slide), "] for Theme Context!"}));
        }
    }

    public ThemeContext(MasterNotesSlide masterNotesSlide) {
        masterThemeManager = masterNotesSlide.getThemeManager();
        isMaster = true;
    }

    public ThemeContext(MasterHandoutSlide masterHandoutSlide) {
        masterThemeManager = masterHandoutSlide.getThemeManager();
        isMaster = true;
    }

    public ThemeContext(MasterSlide masterSlide) {
        masterThemeManager = masterSlide.getThemeManager();
        isMaster = true;
    }

    public ThemeContext(LayoutSlide layoutSlide) {
        overrideThemeManager = layoutSlide.getThemeManager();
        isMaster = false;
    }

    public ThemeContext(Slide slide) {
        overrideThemeManager = slide.getThemeManager();
        isMaster = false;
    }

    public ThemeContext(NotesSlide notesSlide) {
        overrideThemeManager = notesSlide.getThemeManager();
        isMaster = false;
    }

    /**
     * Returns whichever manager the constructor set.
     */
    final IThemeManager getThemeManager() {
        if (isMaster) {
            return masterThemeManager;
        }
        return overrideThemeManager;
    }

    final ITheme getOverrideTheme() {
        if (isMaster) {
            return masterThemeManager.getOverrideTheme();
        }
        return overrideThemeManager.getOverrideTheme();
    }

    /**
     * Casts to MasterThemeManager or BaseOverrideThemeManager, so any other implementation of the
     * interface fails here with ClassCastException.
     */
    final ColorIndexMap getRawThemeManager() {
        if (isMaster) {
            return ((MasterThemeManager) masterThemeManager).getEffectiveTheme();
        }
        return ((BaseOverrideThemeManager) overrideThemeManager).getEffectiveTheme();
    }

    public final FormatScheme getFormatScheme2() {
        // Casts the override theme's scheme to the concrete FormatScheme class; getFontScheme2
        // does the same for FontScheme.
        return (FormatScheme) getOverrideTheme().getFormatScheme();
    }

    public final FontScheme getFontScheme2() {
        return (FontScheme) getOverrideTheme().getFontScheme();
    }

    final boolean isMaster() {
        return isMaster;
    }

    final boolean isOverrideThemeEnabled() {
        if (isMaster) {
            return masterThemeManager.isOverrideThemeEnabled();
        }
        return overrideThemeManager.isOverrideThemeEnabled();
    }

    /**
     * Only a master context forwards the value; for other slides the call changes nothing.
     */
    final void setOverrideThemeEnabled(boolean value) {
        if (isMaster) {
            masterThemeManager.setOverrideThemeEnabled(value);
        }
    }
}
