package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's licence class. It accepts no licence: the presentation
 * stand-ins always run unlicensed, in evaluation mode. An empty path (the reset that
 * DateTimeFormatter.resetLicense asks for) leaves nothing to reset; any licence file is refused.
 */
public final class License {
    public final void setLicense(String licensePath) {
        if (licensePath != null && !licensePath.isEmpty())
            throw new IllegalStateException("The presentation stand-in accepts no licence.");
    }
}
