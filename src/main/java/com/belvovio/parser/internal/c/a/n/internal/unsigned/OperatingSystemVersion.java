/*
 * Describes an operating system by platform id, version and optional service pack, and builds a
 * readable description from them. getDescription picks a prefix from the platform id, then appends
 * the version in one of three formats depending on showVersion and the service pack. The text is
 * cached in description, which toString returns and deepClone copies.
 */
package com.belvovio.parser.internal.c.a.n.internal.unsigned;

import com.belvovio.parser.internal.core.compat.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.compat.net.system.exceptions.ArgumentNullException;

public class OperatingSystemVersion implements DeepCloneable {
    private int platformId;
    private String servicePack;
    private Version version;
    private String description;
    private boolean showVersion;

    public OperatingSystemVersion(int platformId, Version version) {
        this(platformId, version, null);
    }

    public OperatingSystemVersion(int platformId, Version version, String servicePack) {
        // Only ids 0 through 9 pass this check.
        if (platformId < 0 || platformId > 9) {
            throw new ArgumentException("Illegal platform Id");
        }

        if (version == null) {
            throw new ArgumentNullException("version");
        }

        this.platformId = platformId;
        // Stores the result of version.deepClone(), not the caller's object.
        this.version = (Version) version.deepClone();
        this.servicePack = servicePack;
    }

    @Override
    public Object deepClone() {
        // Goes through the constructor for validation and the version copy, then carries over
        // showVersion and any cached description.
        OperatingSystemVersion clone = new OperatingSystemVersion(platformId, version, servicePack);
        clone.showVersion = showVersion;
        clone.description = description;
        return clone;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getServicePack() {
        if (servicePack == null) {
            // A missing service pack is reported as StringHelper.EMPTY rather than null.
            return StringHelper.EMPTY;
        }
        return servicePack;
    }

    public Version getVersion() {
        return version;
    }

    public String getDescription() {
        // The text is built on the first call and cached, so a later setShowVersion call does not
        // change a description already built.
        if (description == null) {
            String prefix;
            switch (platformId) {
                case 0:
                    prefix = "Microsoft Win32S ";
                    break;
                case 1:
                    // Major below 4, or exactly 4.0, reads as 95: version 4.0 gives 95, while 4.10
                    // and 5.0 give 98.
                    if (version.getMajor() <= 4 && (version.getMajor() != 4 || version.getMinor() <= 0)) {
                        prefix = "Microsoft Windows 95 ";
                    } else {
                        prefix = "Microsoft Windows 98 ";
                    }

                    break;
                case 2:
                    prefix = "Microsoft Windows NT ";
                    break;
                case 3:
                    prefix = "Microsoft Windows CE ";
                    break;
                case 4:
                case 128:
                    prefix = "Unix ";
                    break;
                case 5:
                    prefix = "XBox ";
                    break;
                case 6:
                    prefix = "Mac OS X ";
                    break;
                case 7:
                    prefix = "Mac OS ";
                    break;
                case 8:
                    prefix = "OS/2 ";
                    break;
                case 9:
                    prefix = "IBM i ";
                    break;
                default:
                    prefix = "<unknown> ";
                    break;
            }

            if (showVersion) {
                // With showVersion set, only major and minor are shown through the V{0}R{1}
                // pattern, followed by a space and the service pack when it is not empty.
                String versionText = prefix + StringHelper
                        .format("V{0}R{1}", new Object[]{version.getMajor(), version.getMinor()});
                description = StringHelper.isNullOrEmpty(servicePack)
                        ? versionText : versionText + " " + servicePack;
            } else if (StringHelper.isNullOrEmpty(servicePack)) {
                description = prefix + version.toString();
            } else {
                // With a service pack, the version is written through toString(2) rather than the
                // full toString before the pack is appended.
                description = prefix + version.toString(2) + " " + servicePack;
            }
        }

        return description;
    }

    protected void setShowVersion(boolean showVersion) {
        this.showVersion = showVersion;
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
