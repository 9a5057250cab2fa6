/*
 * Provides static accessors for environment details: the command line, the operating system and
 * its version, environment variables, special-folder paths and filesystem roots. Environment
 * variables come from one map that is filled on first use by running the platform's shell listing
 * command and is keyed by lower-cased names. Every variable getter and setter goes through that
 * map, and setters change only that map and a separate map kept for target 1. Folder lookups
 * branch on isWindows: registry queries whose output runCommandOutput parses, or XDG and
 * home-relative paths elsewhere. OS detection tests PlatformInfo flags in a fixed order and turns
 * version strings into Version objects.
 */
package com.belvovio.parser.internal.conversion.System;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileSystemException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.IOException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamReader2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.UserDirectories;

import com.belvovio.parser.internal.c.a.p.internal.hashtable.Hashtable2;
import com.belvovio.parser.internal.c.a.p.internal.hashtable.ObjectLookup;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.platform.PlatformInfo;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;

public class Environment2 {
    /**
     * Shared by every caller through getCounter and setCounter; nothing else in this class reads
     * or changes it.
     */
    private static int counter = 0;
    /**
     * Stays null until the first loadEnvironmentMap call, which fills it once; all later reads and
     * writes use the same map.
     */
    private static Hashtable2 envCache = null;
    /**
     * Holds variables set through setEnvironmentVariableForTarget, keyed by the name as given
     * rather than lower-cased, and is returned as-is for target 1.
     */
    private static Hashtable2 userVariables = new Hashtable2();
    public static String newLine;

    static {
        // Taken from PlatformInfo once, when the class is loaded, so getNewLine and
        // getStackTraceText always use the same separator.
        newLine = PlatformInfo.lineSeparator;
    }

    public static boolean isWindows = PlatformInfo.isWindows;

    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Returns an empty array when the sun.java.command system property is absent; otherwise it
     * returns StringHelper.split applied to that property.
     */
    public static String[] getCommandLineArgs() {
        if (System.getProperty("sun.java.command") == null) {
            return new String[0];
        } else {
            return StringHelper.split(System.getProperty("sun.java.command"));
        }
    }

    /**
     * Rebuilds one command-line string from getCommandLineArgs and joins the arguments with single
     * spaces.
     */
    public static String getCommandLine() {
        TextBuilder2 textBuilder2 = new TextBuilder2();

        for (String arg : getCommandLineArgs()) {
            // Acts as a flag: it becomes 1 once any double quote is seen in the argument.
            int hasQuote = 0;
            String quote = "";
            String escaped = arg;

            for (int i = 0; i < escaped.length(); i++) {
                // Once quote is set, the whitespace test is skipped, but the scan goes on so that
                // a later double quote still sets hasQuote.
                if (quote.length() == 0 && CharHelper.isWhiteSpace(escaped.charAt(i))) {
                    quote = "\"";
                } else if (escaped.charAt(i) == '"') {
                    hasQuote = 1;
                }
            }

            // quotes inside an argument that gets quoted must be escaped
            if (hasQuote != 0 && quote.length() != 0) {
                // Example: the argument a "b" contains a space, so it is wrapped, and its inner
                // quotes become \" to give "a \"b\"". The argument x"y has no whitespace, so it is
                // neither wrapped nor escaped.
                escaped = StringHelper.replace(escaped, "\"", "\\\"");
            }

            // {0} appears twice, so the quote (empty or a double quote) surrounds the argument,
            // and a trailing space follows each argument.
            textBuilder2.appendFormat("{0}{1}{0} ", new Object[]{quote, escaped});
        }

        if (textBuilder2.getLength() > 0) {
            // Drops the space left after the last argument; with no arguments the builder is empty
            // and the result is an empty string.
            textBuilder2.setLength(textBuilder2.getLength() - 1);
        }

        return textBuilder2.toString();
    }

    public static String getTempPath() {
        return UserDirectories.getTempPath();
    }

    public static void throwNotSupported(String message) {
        throw new NotSupportedException2();
    }

    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }

    public static boolean isSupported() {
        throw new NotSupportedException2();
    }

    /**
     * Wraps an UnknownHostException in PdfEncryptionException, keeping its message and cause, so
     * callers see an unchecked failure.
     */
    public static String getHostName4() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            throw new PdfEncryptionException(e.getMessage(), e);
        }
    }

    public static String getNewLine() {
        return newLine;
    }

    /**
     * Maps PlatformInfo flags to an OperatingSystem with a numeric platform id and a version. The
     * flags are tested in order, so a platform with several flags set gets the first match.
     * Unrecognized platforms throw ArgumentException2 with the name, version and service pack in
     * the message.
     */
    public static OperatingSystem getOperatingSystem() {
        String osName = PlatformInfo.osName;
        String osVersion = PlatformInfo.osVersion;
        String servicePack = PlatformInfo.servicePack;
        if (PlatformInfo.isWindows) {
            if (PlatformInfo.isWindows95) {
                return createOperatingSystemFromVersion(1, 4, 0, servicePack);
            } else if (PlatformInfo.isWindows98) {
                return createOperatingSystemFromVersion(1, 4, 10, servicePack);
            } else if (PlatformInfo.isWindowsMe) {
                return createOperatingSystemFromVersion(1, 4, 90, servicePack);
            } else if (PlatformInfo.isWindowsCe) {
                return createOperatingSystemFromVersion(3, 3, 0, servicePack);
            } else if (PlatformInfo.isWindowsNt) {
                // NT reports 4.0 only when osVersion is exactly "4.0"; any other NT version string
                // becomes 3.51.
                return osVersion.equals("4.0") ? createOperatingSystemFromVersion(2, 4, 0, servicePack) : createOperatingSystemFromVersion(2, 3, 51, servicePack);
            } else if (PlatformInfo.isWindowsXp) {
                return createOperatingSystemFromVersion(2, 5, 1, servicePack);
            } else if (PlatformInfo.isWindowsVista) {
                return createOperatingSystemFromVersion(2, 6, 0, servicePack);
            } else if (PlatformInfo.isWindows7) {
                return createOperatingSystemFromVersion(2, 6, 1, servicePack);
            } else if (PlatformInfo.isWindows8) {
                return createOperatingSystemFromVersion(2, 6, 2, servicePack);
            } else if (PlatformInfo.isWindows81) {
                return createOperatingSystemFromVersion(2, 6, 3, servicePack);
            } else if (PlatformInfo.isWindows2000) {
                return createOperatingSystemFromVersion(2, 5, 0, servicePack);
            } else if (PlatformInfo.isWindows2003) {
                return createOperatingSystemFromVersion(2, 5, 2, servicePack);
            } else if (PlatformInfo.isWindows2008) {
                // Shares 6.0 with Vista, just as 2008 R2 shares 6.1 with Windows 7 and 2012 shares
                // 6.2 with Windows 8; only the flag that matches first decides.
                return createOperatingSystemFromVersion(2, 6, 0, servicePack);
            } else if (PlatformInfo.isWindows2008R2) {
                return createOperatingSystemFromVersion(2, 6, 1, servicePack);
            } else {
                return PlatformInfo.isWindows2012
                        ? createOperatingSystemFromVersion(2, 6, 2, servicePack)
                        : createOperatingSystem(2, parseVersionString(osVersion), servicePack);
            }
        } else if (PlatformInfo.isMacOs) {
            return createOperatingSystem(6, parseVersionString(osVersion), servicePack);
        } else if (PlatformInfo.isLinux) {
            return createOperatingSystem(4, parseVersionString(osVersion), servicePack);
        } else if (PlatformInfo.isDarwin) {
            return createOperatingSystem(7, parseVersionString(osVersion), servicePack);
        } else if (PlatformInfo.isSolaris) {
            return createOperatingSystem(8, parseVersionString(osVersion), servicePack);
        } else if (PlatformInfo.isOs400) {
            // One-slot array used as an out parameter: parseVersion writes whether the marker form
            // was found, and the result is stored with setFlag.
            boolean[] boolRef = new boolean[1];
            OperatingSystem operatingSystem = new OperatingSystem(9, parseVersion(osVersion, boolRef), servicePack);
            operatingSystem.setFlag(boolRef[0]);
            return operatingSystem;
        } else if (PlatformInfo.isAix) {
            return createOperatingSystem(10, parseVersionString(osVersion), servicePack);
        } else {
            throw new ArgumentException2(StringHelper.format("Unrecognized OS: {0}, {1}, {2}", new Object[]{osName, osVersion, servicePack}));
        }
    }

    // Parses versions written as V<major>R<minor>M<modification>, falling back to dotted versions.
    public static Version parseVersion(String versionString, boolean[] hasServicePackInfo) {
        // Any exception from the parsing below, including substring index errors when the markers
        // appear out of order, is caught and gives 0.0 with the flag left false.
        try {
            hasServicePackInfo[0] = false;
            String upper = versionString.toUpperCase();
            int vIndex = upper.indexOf(86);
            int rIndex = upper.indexOf(82);
            // Without both of the first two markers, a string containing a dot is parsed as a
            // dotted version; anything else becomes 0.0.
            if (vIndex == -1 || rIndex == -1) {
                return upper.contains(".") ? parseVersionString(upper) : new Version(0, 0);
            } else {
                // When the third marker is absent, the minor number runs to the end of the string;
                // the text after the third marker is never parsed.
                int mIndex = upper.indexOf(77) == -1 ? upper.length() : upper.indexOf(77);
                int major = parseVersionPart(upper, vIndex, rIndex);
                int minor = parseVersionPart(upper, rIndex, mIndex);
                Version version = new Version(major, minor);
                // Set only after both numbers are parsed, so a failure above leaves it false.
                hasServicePackInfo[0] = true;
                return version;
            }
        } catch (Exception e) {
            return new Version(0, 0);
        }
    }

    /**
     * Parses the text strictly between two marker positions. An empty span gives 0. The substring
     * is taken before the length check, so a start after the end throws, and parseVersion catches
     * that.
     */
    private static int parseVersionPart(String versionString, int startPos, int endPos) {
        int value = -1;
        String part = versionString.substring(startPos + 1, endPos);
        if (startPos + 1 < endPos) {
            value = tryParseInt(part);
            if (value == -1) {
                // Retry: keeps the text before the first match of the searched character, but
                // always at least one character. When that character is absent, indexOf gives -1
                // and only the first character is retried; if that fails too, the part becomes 0.
                value = tryParseInt(part.substring(0, Math.max(1, part.indexOf(46))));
            }
        }

        return value == -1 ? 0 : value;
    }

    /**
     * Returns -1 for any parse failure, so a literal -1 in the input is also treated as failure by
     * its callers.
     */
    private static int tryParseInt(String intString) {
        try {
            return Integer.parseInt(intString);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Splits a version string at '.' and '-' into up to four numbers. Text before the first digit
     * is skipped, and the first space ends the scan.
     */
    private static Version parseVersionString(String versionString) {
        // The appended dot closes the last field so the loop adds it. A space earlier in the
        // string stops the loop first, so the field before the space is dropped: "10.0.19045
        // build" yields only 10 and 0.
        versionString = versionString.trim() + '.';
        GenericList<String> list = new GenericList<>();

        String current = StringHelper.Empty;

        for (char ch : versionString.toCharArray()) {
            if (ch == ' ') {
                break;
            }

            if ((ch == '.' || ch == '-') && !StringHelper.isNullOrEmpty(current)) {
                list.add(current);
                current = StringHelper.Empty;
            } else if (list.size() != 0 || Character.isDigit(ch)) {
                current += ch;
            }
        }

        int[] ints = new int[]{0, 0, 0, 0};
        int count = list.size();
        // Fields past the fourth are ignored. Example: "5.15.0-91-generic" collects 5, 15, 0, 91
        // and generic, keeps four, and gives 5.15.0.91.
        if (count > 4) {
            count = 4;
        }

        for (int i = 0; i < count; i++) {
            ints[i] = parseVersionNumber((String) list.get(i));
        }

        switch (count) {
            // A single field still produces two parts, with the minor number left at its initial
            // 0; no fields give 0.0.
            case 1:
            case 2:
                return new Version(ints[0], ints[1]);
            case 3:
                return new Version(ints[0], ints[1], ints[2]);
            case 4:
                return new Version(ints[0], ints[1], ints[2], ints[3]);
            default:
                return new Version(0, 0);
        }
    }

    private static int parseVersionNumber(String numString) {
        // Slot 0 starts at 0, and whatever IntParser.tryParse leaves there is returned.
        int[] refVal = new int[] { 0 };
        IntParser.tryParse(numString, refVal);
        return refVal[0];
    }

    private static OperatingSystem createOperatingSystem(int platformId, Version ver, String spLevel) {
        return new OperatingSystem(platformId, ver, spLevel);
    }

    private static OperatingSystem createOperatingSystemFromVersion(int platformId, int major, int minor, String spLevel) {
        return createOperatingSystem(platformId, new Version(major, minor), spLevel);
    }

    public static String getStackTraceText() {
        StringBuilder sb = new StringBuilder();
        // A new exception records the stack where it is created, so the first frame listed is this
        // method itself.
        StackTraceElement[] stackTrace = new PdfEncryptionException().getStackTrace();

        for(StackTraceElement element : stackTrace)
        {
            sb.append(element.toString());
            // Each frame ends with the platform separator, including the last one.
            sb.append(getNewLine());
        }

        return sb.toString();
    }

    public static String getSystemDirectory() {
        return getFolderPath(SpecialFolder.System);
    }

    public static int getDefaultLcid() {
        return 0;
    }

    public static String getMachineName() {
        return getHostName4();
    }

    public static boolean isDebugBuild() {
        return false;
    }

    public static String getUserHome() {
        return PlatformInfo.userHome;
    }

    public static Version getVersionNotSupported() {
        throw new NotSupportedException2();
    }

    public static long getTickCount() {
        return 0;
    }

    /**
     * Replaces each %name% occurrence with the cached value for every key in the environment map.
     * Keys are lower-case names, so the pattern built for each key is lower-case too.
     */
    public static String expandEnvironmentVariables(String text) {
        String result = text;
        Iterator iterator = loadEnvironmentMap().getKeys().iterator();

        while (iterator.hasNext()) {
            Object objKey = iterator.next();
            String variableName = "%" + objKey + "%";

            int index = StringHelper.indexOf(result, variableName, (short) 3);
            // remIndex is computed once from the original text and never updated; it only decides
            // whether the key appears in the input at all, while index follows the result as it
            // changes.
            int remIndex = StringHelper.indexOf(text, variableName, (short) 3);

            while (index != -1 && remIndex != -1) {
                // Removes the pattern and inserts the value at the same position, then searches
                // the updated result again, so every occurrence is replaced.
                result = StringHelper.remove(result, index, variableName.length());
                result = StringHelper.insert(result, index, (String) loadEnvironmentMap().getItem(objKey));
                index = StringHelper.indexOf(result, variableName, (short) 3);
            }
        }

        return result;
    }

    /**
     * Fills envCache once by running the platform's set or env command and reading its standard
     * output line by line. The cache is assigned before the command runs, so if the read fails the
     * exception propagates and later calls reuse whatever was stored without running the command
     * again.
     */
    private static Hashtable2 loadEnvironmentMap() {
        if (envCache == null) {
            Process process = null;
            BufferedReader reader = null;
            Runtime runtime = Runtime.getRuntime();
            String osName = System.getProperty("os.name").toLowerCase();
            envCache = new Hashtable2();

            try {
                // Checked before the broader windows test because names of both kinds contain
                // "windows"; any name without nt or windows runs env.
                if (osName.contains("windows 9")) {
                    process = runtime.exec("command.com /c set");
                } else if (osName.contains("nt") || osName.contains("windows")) {
                    process = runtime.exec("cmd.exe /c set");
                } else {
                    process = runtime.exec("env");
                }

                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank lines and lines without a separator, such as continuation lines of
                    // multi-line values, are skipped.
                    if (!line.isEmpty() && line.contains("=")) {
                        int separatorIndex = line.indexOf(61);
                        String name = line.substring(0, separatorIndex);
                        // Splits at the first separator only, so values may themselves contain it;
                        // a line ending at the separator gives an empty value.
                        String value = separatorIndex + 1 < line.length() ? line.substring(separatorIndex + 1) : "";
                        // Names are lower-cased with the invariant culture so that
                        // getEnvironmentVariable, which lower-cases the same way, finds them
                        // whatever case the caller uses.
                        envCache.setItem(StringHelper.toLower(name, Culture.getInvariantCulture()), value);
                    }
                }
            } catch (IOException e) {
                // The checked IOException is rethrown as IOException2 with the same message and
                // cause.
                throw new IOException2(e.getMessage(), e);
            }
        }

        return envCache;
    }

    public static ObjectLookup getEnvironmentVariables() {
        return loadEnvironmentMap();
    }

    /**
     * Dispatches on isWindows only; macOS and every other non-Windows system go through
     * getLinuxFolderPath.
     */
    public static String getFolderPath(int folder) {
        String path;
        if (isWindows) {
            path = getWindowsFolderPath(folder);
        } else {
            path = getLinuxFolderPath(folder);
        }

        return path;
    }

    /**
     * Resolves an XDG user directory. A non-empty environment variable wins; otherwise the
     * matching entry in configDir/user-dirs.dirs is used; otherwise homeDir/defaultDirName.
     */
    private static String getXdgDirectory(String configDir, String homeDir, String envVarName, String defaultDirName) {
        String fromEnvironment = getEnvironmentVariable(envVarName);
        if (fromEnvironment != null && !StringHelper.areEqual(fromEnvironment, StringHelper.Empty)) {
            return fromEnvironment;
        } else {
            String userDirsFile = PathHelper.combine(configDir, "user-dirs.dirs");
            if (!FileHelper.exists(userDirsFile)) {
                return PathHelper.combine(homeDir, defaultDirName);
            } else {
                try {
                    StreamReader2 reader = new StreamReader2(userDirsFile);

                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            String trimmed = StringHelper.trim(line);
                            int separatorIndex = StringHelper.indexOfChar(trimmed, '=');
                            // A key must be more than eight characters long and must equal
                            // envVarName exactly, so a line such as XDG_MUSIC_DIR="$HOME/Music"
                            // matches only the call for XDG_MUSIC_DIR.
                            if (separatorIndex > 8 && StringHelper.areEqual(StringHelper.substring(trimmed, 0, separatorIndex), envVarName)) {
                                String path = StringHelper.substringFrom(trimmed, separatorIndex + 1);
                                path = StringHelper.trimChars(path, new char[]{'"'});
                                boolean relative = false;
                                // Example: "$HOME/Music" loses its prefix and becomes
                                // homeDir/Music, "/data/music" stays absolute, and a bare "Music"
                                // is also joined to homeDir.
                                if (StringHelper.startsWith(path, "$HOME/")) {
                                    path = StringHelper.substringFrom(path, "$HOME/".length());
                                    relative = true;
                                } else if (StringHelper.startsWith(path, "/")) {
                                    relative = false;
                                } else {
                                    relative = true;
                                }

                                if (relative) {
                                    path = PathHelper.combine(homeDir, path);
                                }

                                String result = path;
                                return result;
                            }
                        }
                    } finally {
                        // Runs on every exit from the read loop, including the early return of a
                        // match, so the reader is always disposed.
                        if (reader != null) {
                            reader.dispose();
                        }

                    }
                } catch (FileSystemException e) {
                }

                // Reached when no line matches or when reading raised FileSystemException.
                return PathHelper.combine(homeDir, defaultDirName);
            }
        }
    }

    /**
     * Builds paths for non-Windows systems from the home directory. Folders without a counterpart
     * give an empty string, and macOS uses Library paths for a few folders.
     */
    private static String getLinuxFolderPath(int folder) {
        String home = PlatformInfo.homeDirectory;
        String localShare = PathHelper.combine(PathHelper.combine(home, ".local"), "share");
        String config = PathHelper.combine(home, ".config");
        boolean isMacLayout = PlatformInfo.isDarwin || PlatformInfo.isMacOs;
        switch (folder) {
            case SpecialFolder.Desktop:
            case SpecialFolder.DesktopDirectory:
                return getXdgDirectory(config, home, "XDG_DESKTOP_DIR", "Desktop");
            case SpecialFolder.Programs:
            case SpecialFolder.Startup:
            case SpecialFolder.SendTo:
            case SpecialFolder.StartMenu:
            case SpecialFolder.MyComputer:
            case SpecialFolder.Cookies:
            case SpecialFolder.History:
            case SpecialFolder.System:
            case SpecialFolder.CommonProgramFiles:
                // Windows-only folders, System included, have no path here, so getSystemDirectory
                // returns an empty string on these systems.
                return StringHelper.Empty;
            case SpecialFolder.Favorites:
                if (isMacLayout) {
                    return PathHelper.combine(PathHelper.combine(home, "Library"), "Favorites");
                }

                return StringHelper.Empty;
            case SpecialFolder.Recent:
                return StringHelper.Empty;
            // MyDocuments and Personal share the value 5, so this case also serves requests for
            // Personal.
            case SpecialFolder.MyDocuments:
                return home;
            case SpecialFolder.MyPictures:
                if (isMacLayout) {
                    return PathHelper.combine(home, "Pictures");
                }

                return getXdgDirectory(config, home, "XDG_PICTURES_DIR", "Pictures");
            case SpecialFolder.MyMusic:
                if (isMacLayout) {
                    return PathHelper.combine(home, "Music");
                }

                return getXdgDirectory(config, home, "XDG_MUSIC_DIR", "Music");
            case SpecialFolder.Templates:
                return getXdgDirectory(config, home, "XDG_TEMPLATES_DIR", "Templates");
            case SpecialFolder.ApplicationData:
                return config;
            case SpecialFolder.LocalApplicationData:
                return localShare;
            case SpecialFolder.InternetCache:
                if (isMacLayout) {
                    return PathHelper.combine(PathHelper.combine(home, "Library"), "Caches");
                }

                return StringHelper.Empty;
            case SpecialFolder.CommonApplicationData:
                // Fixed system path, independent of the user's home.
                return "/usr/share";
            case SpecialFolder.ProgramFiles:
                if (isMacLayout) {
                    return "/Applications";
                }

                return StringHelper.Empty;
            default:
                return "";
        }
    }

    // Runs a command and returns the last tab-separated field of its output.
    private static String runCommandOutput(String command) {
        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(command);
            process.waitFor();
            InputStream inputStream = process.getInputStream();
            // The buffer is sized from available() and filled with a single read, so only the
            // bytes available at that moment are captured.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String output = new String(buffer);
            // Splits on runs of two or more whitespace characters and keeps the last chunk, then
            // the last tab-separated field. For reg output such as "    Desktop    REG_SZ
            // C:\Data\Desktop" followed by blank lines, split drops the trailing empty strings and
            // the path is returned.
            String[] parts = output.split("\\s\\s+");
            if (parts.length == 0) {
                return "";
            } else {
                String[] fields = parts[parts.length - 1].split("\\t");
                if (fields.length == 0) {
                    return "";
                } else {
                    String result = fields[fields.length - 1];
                    return result;
                }
            }
        } catch (Exception e) {
            // On any exception, the exception's message, which may be null, is returned instead of
            // a path.
            return e.getMessage();
        }
    }

    /**
     * Most folders are read from the current user's Shell Folders registry key through reg query.
     * CommonApplicationData reads the machine-wide key, and System, ProgramFiles and
     * CommonProgramFiles come from cached environment variables.
     */
    private static String getWindowsFolderPath(int folder) {
        switch (folder) {
            case SpecialFolder.Desktop:
            case SpecialFolder.DesktopDirectory:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Desktop");
            case SpecialFolder.Programs:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Programs");
            case SpecialFolder.Personal:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Personal");
            case SpecialFolder.Favorites:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Favorites");
            case SpecialFolder.Startup:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Startup");
            case SpecialFolder.Recent:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Recent");
            case SpecialFolder.SendTo:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v SendTo");
            case SpecialFolder.StartMenu:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Start Menu\"");
            case SpecialFolder.MyComputer:
                return "";
            case SpecialFolder.MyMusic:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"My Music\"");
            case SpecialFolder.Templates:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Templates");
            case SpecialFolder.ApplicationData:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v AppData");
            case SpecialFolder.LocalApplicationData:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Local AppData\"");
            case SpecialFolder.MyPictures:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"My Pictures\"");
            case SpecialFolder.CommonApplicationData:
                return runCommandOutput("reg query \"HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Common AppData\"");
            case SpecialFolder.System:
                // Joins the SystemRoot variable, looked up in the lower-cased cache, with
                // System32.
                return PathHelper.combine(getEnvironmentVariable("SystemRoot"), "System32");
            case SpecialFolder.ProgramFiles:
                return getEnvironmentVariable("ProgramFiles");
            case SpecialFolder.Cookies:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Cookies");
            case SpecialFolder.InternetCache:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Cache");
            case SpecialFolder.History:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v History");
            case SpecialFolder.CommonProgramFiles:
                return getEnvironmentVariable("CommonProgramFiles");
            default:
                return "";
        }
    }

    /**
     * Returns one entry per filesystem root reported by File.listRoots; on Unix-like systems that
     * is usually just /.
     */
    public static String[] getLogicalDrives() {
        File[] roots = File.listRoots();
        String[] drives = new String[roots.length];
        for (int i = 0; i < roots.length; i++) {
            drives[i] = roots[i].toString();
        }
        return drives;
    }

    /**
     * Integer constants for folder kinds, plus a registration that maps each name to the same
     * value; the constants and the addConstant calls must be kept in step when values are added or
     * changed.
     */
    public static final class SpecialFolder extends EnumBase
    {
        /**
         * MyDocuments and Personal are both 5, so a switch can list only one of them; each value
         * also answers for the other.
         */
        public static final int MyDocuments = 5;
        public static final int Desktop = 0;
        public static final int MyComputer = 17;
        public static final int Programs = 2;
        public static final int Personal = 5;
        public static final int Favorites = 6;
        public static final int Startup = 7;
        public static final int Recent = 8;
        public static final int SendTo = 9;
        public static final int StartMenu = 11;
        public static final int MyMusic = 13;
        public static final int DesktopDirectory = 16;
        public static final int Templates = 21;
        public static final int ApplicationData = 26;
        public static final int LocalApplicationData = 28;
        public static final int InternetCache = 32;
        public static final int Cookies = 33;
        public static final int History = 34;
        public static final int CommonApplicationData = 35;
        public static final int System = 37;
        public static final int ProgramFiles = 38;
        public static final int MyPictures = 39;
        public static final int CommonProgramFiles = 43;

        /**
         * Private, so the class is only a holder for its constants and cannot be created.
         */
        private SpecialFolder() {
        }

        static {
            // Registers the name-to-value pairs with EnumBase when SpecialFolder is first loaded,
            // using Integer as the value type and long literals for each constant.
            EnumBase.register(new EnumBase.EnumRegistration(Environment2.SpecialFolder.class, Integer.class) {
                {
                    addConstant("MyDocuments", 5L);
                    addConstant("Desktop", 0L);
                    addConstant("MyComputer", 17L);
                    addConstant("Programs", 2L);
                    addConstant("Personal", 5L);
                    addConstant("Favorites", 6L);
                    addConstant("Startup", 7L);
                    addConstant("Recent", 8L);
                    addConstant("SendTo", 9L);
                    addConstant("StartMenu", 11L);
                    addConstant("MyMusic", 13L);
                    addConstant("DesktopDirectory", 16L);
                    addConstant("Templates", 21L);
                    addConstant("ApplicationData", 26L);
                    addConstant("LocalApplicationData", 28L);
                    addConstant("InternetCache", 32L);
                    addConstant("Cookies", 33L);
                    addConstant("History", 34L);
                    addConstant("CommonApplicationData", 35L);
                    addConstant("System", 37L);
                    addConstant("ProgramFiles", 38L);
                    addConstant("MyPictures", 39L);
                    addConstant("CommonProgramFiles", 43L);
                }
            });
        }
    }

    /**
     * Lower-cases the name with the invariant culture to match the keys stored by
     * loadEnvironmentMap; the first call runs the shell command that fills the cache.
     */
    public static String getEnvironmentVariable(String variable) {
        return (String) loadEnvironmentMap().getItem(StringHelper.toLower(variable, Culture.getInvariantCulture()));
    }

    /**
     * Targets 0 and 2 read the shared cache; target 1 always returns null without consulting
     * userVariables; any other target throws ArgumentException3.
     */
    public static String getVariableForTarget(String variable, int target) {
        switch(target)
        {
            case 0:
            case 2:
                return getEnvironmentVariable(variable);
            case 1:
                return null;
            default:
                throw new ArgumentException3("target");
        }
    }

    /**
     * Unlike getVariableForTarget, target 1 here returns the userVariables map itself rather than
     * null.
     */
    public static ObjectLookup getEnvironmentVariablesForTarget(int target) {
        switch(target)
        {
            case 0:
            case 2:
                return getEnvironmentVariables();
            case 1:
                return userVariables;
            default:
                throw new ArgumentException3("target");
        }
    }

    public static void setEnvironmentVariable(String variable, String value) {
        // Null variable is reported before null value, and the empty check comes before the charAt
        // test, so charAt(0) never sees an empty string.
        if (variable == null)
            throw new ArgumentNullException2("variable");
        if (value == null)
            throw new ArgumentNullException2("value");
        if (StringHelper.areEqual(variable, StringHelper.Empty))
        {
            throw new ArgumentException3("String cannot be of zero length.", "variable");
        }

        if (StringHelper.indexOfChar(variable, '=') != -1) {
            throw new ArgumentException3("Environment variable name cannot contain an equal character.", "variable");
        }

        if (variable.charAt(0) == '\0')
        {
            throw new ArgumentException3("The first char in the string is the null character.", "variable");
        }

        // Lower-cased with String.toLowerCase, so the key matches the lower-cased names stored by
        // loadEnvironmentMap.
        String lowerCaseName = variable.toLowerCase();

        // modify environment variable
        if (loadEnvironmentMap().containsKey(lowerCaseName)) {
            loadEnvironmentMap().setItem(lowerCaseName, value);
        } else {
            loadEnvironmentMap().addItem(lowerCaseName, value);
        }
    }

    /**
     * Repeats the validation of setEnvironmentVariable so that target 1, which skips that call,
     * still rejects bad names and values.
     */
    public static void setEnvironmentVariableForTarget(String variable, String value, int target) {
        if (variable == null)
            throw new ArgumentNullException2("variable");
        if (value == null)
            throw new ArgumentNullException2("value");
        if (StringHelper.areEqual(variable, StringHelper.Empty))
        {
            throw new ArgumentException3("String cannot be of zero length.", "variable");
        }

        if (StringHelper.indexOfChar(variable, '=') != -1) {
            throw new ArgumentException3("Environment variable name cannot contain an equal character.", "variable");
        }

        if (variable.charAt(0) == '\0')
        {
            throw new ArgumentException3("The first char in the string is the null character.", "variable");
        }

        switch(target)
        {
            case 0:
            case 2:
                // Also updates the lower-cased cache, so targets 0 and 2 write to both maps.
                setEnvironmentVariable(variable, value);
                break;
            case 1:
                break;
            default:
                throw new ArgumentException3("target");
        }
        // Reached for targets 0, 1 and 2; an invalid target has already thrown. The name keeps its
        // original case here, so names differing only in case are separate entries.
        if (userVariables.contains(variable)) {
            userVariables.setItem(variable, value);
        } else {
            userVariables.addItem(variable, value);
        }

    }

    /**
     * Asks the JVM to run pending finalizers.
     */
    public static void runFinalization(String name) {
        System.runFinalization();
    }

}
