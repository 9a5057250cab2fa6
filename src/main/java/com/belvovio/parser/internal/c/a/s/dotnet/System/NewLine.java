/*
 * Answers questions about the host machine and its operating system: host name, OS family and
 * version, line separator, environment variables and the paths of numbered special folders.
 * getOperatingSystem maps PlatformInfo flags to a Keys value holding a platform code, an
 * XmlChildNodeList version and the architecture, and it parses the raw version string when no
 * fixed pair applies. Environment variables are read once from a child shell into the static
 * envCache, and every later lookup reads that table, including the Windows folder codes built from
 * variables and the XDG lookups elsewhere. Special folders on Windows come from registry queries
 * run as child processes, and elsewhere they are built from the home directory and XDG settings.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Hashtable;
import com.belvovio.parser.internal.drawing5.Collections.IDictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.internal.io.CffValueFactory;
import com.belvovio.parser.internal.drawing5.internal.io.FileUtils;
import com.belvovio.parser.internal.drawing5.internal.io.LineReader;
import com.belvovio.parser.internal.c.a.s.internal.platform.PlatformInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class NewLine {
    private static int platformFlags = 0;
    /**
     * Filled on the first loadEnvironment call and never rebuilt, so later lookups do not see
     * variables changed after that call; keys are stored lower-cased.
     */
    private static Hashtable envCache = null;
    private static Hashtable folderCache = new Hashtable();
    /**
     * Copied from PlatformInfo when the class loads; getSpecialFolder branches on isWindows.
     */
    public static String platformName = PlatformInfo.platformName;
    public static boolean isWindows = PlatformInfo.isWindows;

    public static String getMachineName() {
        return FileUtils.getMachineName();
    }

    /**
     * Resolves the local host name through InetAddress and rethrows a lookup failure as the
     * library's own Exception with the original as its cause, so callers need not catch the
     * checked UnknownHostException.
     */
    public static String getHostName5() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(e.getMessage(), e);
        }
    }

    public static String getPlatformName() {
        return platformName;
    }

    /**
     * Only the Windows branch uses fixed version pairs; every other system parses os.version, with
     * the flags tested in the order Mac OS X, Linux, Mac OS, Unix-like, and a system matching none
     * throws with the name, version and architecture in the message.
     */
    public static Keys getOperatingSystem() {
        String sysName = PlatformInfo.osName;
        String sysVersion = PlatformInfo.osVersion;
        String sysArch = PlatformInfo.osArch;

        // Windows flags are tested in a fixed order and the first true one decides the major/minor
        // pair, so the order matters if more than one flag can be set.
        if (PlatformInfo.isWindows) {
            if (PlatformInfo.isWindows95) return createOsInfoWithVersion(1, 4, 0, sysArch);
            if (PlatformInfo.isWindows98) return createOsInfoWithVersion(1, 4, 10, sysArch);
            if (PlatformInfo.isWindowsMe) return createOsInfoWithVersion(1, 4, 90, sysArch);
            if (PlatformInfo.isWindowsCE) return createOsInfoWithVersion(3, 3, 0, sysArch);
            if (PlatformInfo.isWindowsNT) {
                // Only the exact NT version string "4.0" gives the 4,0 pair; any other NT version
                // gets 3,51.
                if (sysVersion.equals("4.0"))
                    return createOsInfoWithVersion(2, 4, 0, sysArch);
                else
                    return createOsInfoWithVersion(2, 3, 51, sysArch);
            }
            if (PlatformInfo.isWindowsXP) return createOsInfoWithVersion(2, 5, 1, sysArch);
            if (PlatformInfo.isWindowsVista) return createOsInfoWithVersion(2, 6, 0, sysArch);
            if (PlatformInfo.isWindows7) return createOsInfoWithVersion(2, 6, 1, sysArch);
            if (PlatformInfo.isWindows8) return createOsInfoWithVersion(2, 6, 2, sysArch);
            if (PlatformInfo.isWindows81) return createOsInfoWithVersion(2, 6, 3, sysArch);
            if (PlatformInfo.isWindows2000) return createOsInfoWithVersion(2, 5, 0, sysArch);
            if (PlatformInfo.isWindowsServer2003) return createOsInfoWithVersion(2, 5, 2, sysArch);
            if (PlatformInfo.isWindowsServer2008) return createOsInfoWithVersion(2, 6, 0, sysArch);
            if (PlatformInfo.isWindowsServer2008R2) return createOsInfoWithVersion(2, 6, 1, sysArch);
            if (PlatformInfo.isWindowsServer2012) return createOsInfoWithVersion(2, 6, 2, sysArch);
            if (PlatformInfo.isWindows10)  return createOsInfoWithVersion(2, 10, 0, sysArch);

            // A Windows release that matches none of the flags falls back to parsing the raw
            // version string.
            return createOsInfo(2, parseVersion(sysVersion), sysArch);
        } else if (PlatformInfo.isMacOSX)
            return createOsInfo(6, parseVersion(sysVersion), sysArch);
        else if (PlatformInfo.isLinux)
            return createOsInfo(4, parseVersion(sysVersion), sysArch);
        else if (PlatformInfo.isMacOS)
            return createOsInfo(7, parseVersion(sysVersion), sysArch);
        else if (PlatformInfo.isUnixLike)
            return createOsInfo(8, parseVersion(sysVersion), sysArch);
        else
            throw new InvalidOperationException(StringHelper.format("Unrecognized OS: {0}, {1}, {2}", new Object[]{sysName, sysVersion, sysArch}));
    }

    /**
     * Splits the string into numeric components, for example "10.0.19041" becomes 10.0.19041, and
     * "5.15.0-91-generic" collects 5, 15, 0, 91 and "generic", of which only the first four are
     * kept.
     */
    private static XmlChildNodeList parseVersion(String input) {
        // The appended dot makes the separator branch store the last component, which would
        // otherwise stay in val.
        input = input.trim() + ".";
        List<String> vals = new List<String>();
        String val = StringHelper.EMPTY;
        for (char ch : input.toCharArray()) {
            if (ch == ' ') break;
            // A '.' or '-' ends a component only when one has been collected; before the first
            // component is stored only digits are kept, so a prefix such as "v" is skipped, while
            // after that letters are kept too.
            if (ch != '.' && ch != '-' || StringHelper.isNullOrEmpty(val)) {
                if (vals.size() != 0 || Character.isDigit(ch))
                    val += ch;
            } else {
                vals.add(val);
                val = StringHelper.EMPTY;
            }
        }
        int[] intV = { 0, 0, 0, 0 };
        int count = vals.size();
        // Components beyond the fourth are ignored.
        if (count > 4) count = 4;
        for (int ii = 0; ii < count; ii++)
            intV[ii] = parseVersionPart(vals.get(ii));

        // One component yields major.0; no components at all, for example an empty string, falls
        // through to 0.0.
        switch (count) {
            case 1:
            case 2: return new XmlChildNodeList(intV[0], intV[1]);
            case 3: return new XmlChildNodeList(intV[0], intV[1], intV[2]);
            case 4: return new XmlChildNodeList(intV[0], intV[1], intV[2], intV[3]);
        }
        return new XmlChildNodeList(0, 0);
    }

    private static int parseVersionPart(String input) {
        // The slot starts at 0 and the result is whatever Int32.tryParse leaves there; its success
        // flag is ignored.
        int[] iVal = { 0 };
        Int32.tryParse(input, iVal);
        return iVal[0];
    }

    private static Keys createOsInfo(int platformID, XmlChildNodeList version, String sysArch) {
        return new Keys(platformID, version, sysArch);
    }

    private static Keys createOsInfoWithVersion(int platformID, int major, int minor, String sysArch) {
        return createOsInfo(platformID, new XmlChildNodeList(major, minor), sysArch);
    }

    public static int getDefaultCode() {
        return 0;
    }

    public static String getComputerName() {
        // Uses the InetAddress lookup, while getMachineName goes through FileUtils, so the two may
        // return different names.
        return getHostName5();
    }

    public static String getLineSeparator() {
        return PlatformInfo.lineSeparator;
    }

    // Reads the environment once by running the shell's "set" or "env" command.
    private static Hashtable loadEnvironment() {
        if (envCache == null) {
            Process p = null;
            Runtime r = Runtime.getRuntime();
            // The OS name is lower-cased so the checks ignore case; names containing "windows 9"
            // take the command.com path first because the general Windows test would also match
            // them.
            String OS = System.getProperty("os.name").toLowerCase();
            envCache = new Hashtable();
            try {
                if (OS.contains("windows 9"))
                    p = r.exec("command.com /c set");
                else if (OS.contains("nt") || OS.contains("windows"))
                    p = r.exec("cmd.exe /c set");
                else
                    p = r.exec("env");

                // Reads the child's standard output in the platform default charset, one
                // NAME=value line at a time.
                BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    int idx = line.indexOf('=');
                    // continuation lines of multi-line values carry no '='
                    if (idx < 0) continue;
                    // Splitting at the first '=' keeps any later '=' in the value, for example
                    // A=b=c stores key "a" with value "b=c".
                    String key = line.substring(0, idx);
                    String value = line.substring(idx + 1);
                    // Lower-cased keys make lookups through getEnvironmentVariable
                    // case-insensitive; a name seen twice keeps the last value read.
                    envCache.set_Item(key.toLowerCase(), value);
                }
            } catch (IOException e) {
                // I/O failures are rethrown as the library's IOException with the cause attached.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.IOException(e.getMessage(), e);
            }
        }
        return envCache;
    }

    public static IDictionary getEnvironmentVariables() {
        // Hands back the shared cached table itself, not a copy.
        return loadEnvironment();
    }

    /**
     * Routes on the isWindows field; both helpers return an empty string for codes outside their
     * switch.
     */
    public static String getSpecialFolder(int folder) {
        String path = null;
        if (isWindows) {
            path = getWindowsSpecialFolder(folder);
        } else {
            path = getUnixSpecialFolder(folder);
        }
        return path;
    }

    // Looks up an XDG user directory: environment first, then user-dirs.dirs, then the default under home.
    private static String getXdgDirectory(String configDir, String home, String variable, String fallbackName) {
        String result = getEnvironmentVariable(variable);
        // A set, non-empty environment variable takes precedence over the config file.
        if (result != null && !StringHelper.areEqual(result, StringHelper.EMPTY)) {
            return result;
        }
        String filePath = com.belvovio.parser.internal.drawing5.internal.io.PathUtil.combine(configDir, "user-dirs.dirs");
        // Without user-dirs.dirs, the default folder under home is returned and nothing is read.
        if (!CffValueFactory.exists(filePath)) {
            return com.belvovio.parser.internal.drawing5.internal.io.PathUtil.combine(home, fallbackName);
        }
        try {
            LineReader sr = new LineReader(filePath);
            try {
                String line;
                while ((line = sr.readLine()) != null) {
                    // Lines are trimmed, so indented entries still match.
                    line = StringHelper.trim(line);
                    int idx = StringHelper.indexOf(line, '=');
                    // Lines without '=' or whose '=' sits at index 8 or earlier are skipped.
                    if (idx <= 8) continue;
                    String name = StringHelper.substring(line, 0, idx);
                    if (!StringHelper.areEqual(name, variable)) continue;
                    result = StringHelper.substringFrom(line, idx + 1);
                    // Surrounding double quotes are stripped, so "$HOME/Music" becomes
                    // $HOME/Music.
                    result = StringHelper.trimChars(result, new char[]{'"'});
                    boolean relativeToHome = false;
                    // $HOME/Music loses its six-character prefix and becomes home joined with
                    // Music; a bare relative value such as Music is also joined to home, while an
                    // absolute /data/music is returned unchanged.
                    if (StringHelper.startsWith(result, "$HOME/")) {
                        relativeToHome = true;
                        result = StringHelper.substringFrom(result, 6);
                    } else if (!StringHelper.startsWith(result, "/")) {
                        relativeToHome = true;
                    }
                    if (relativeToHome) {
                        result = com.belvovio.parser.internal.drawing5.internal.io.PathUtil.combine(home, result);
                    }
                    // The first line whose name matches decides the result, and later duplicates
                    // are ignored.
                    return result;
                }
            } finally {
                // Runs whether a match returns early or the loop ends without one.
                if (sr != null) {
                    sr.dispose();
                }
            }
        } catch (FileNotFoundException e) {
            // no readable config file: use the default folder under home
        }
        // Reached when no line in the file names the variable.
        return com.belvovio.parser.internal.drawing5.internal.io.PathUtil.combine(home, fallbackName);
    }

    // Folder codes are the same ones resolved through the registry in getWindowsSpecialFolder.
    private static String getUnixSpecialFolder(int folder) {
        // Results derive from the user's home, apart from fixed system paths such as /usr/share
        // and /Applications.
        String home = PlatformInfo.userHome;
        String config = com.belvovio.parser.internal.drawing5.internal.io.PathUtil.combine(home, ".config");
        String shareUsr = "/usr/share";
        String localShare = com.belvovio.parser.internal.drawing5.internal.io.PathUtil.combine(home, ".local");
        localShare = com.belvovio.parser.internal.drawing5.internal.io.PathUtil.combine(localShare, "share");

        // Either Mac flag selects the Library-based and plain home folders below.
        boolean macOs = PlatformInfo.isMacOS || PlatformInfo.isMacOSX;

        switch (folder) {
            case 0:
            case 16:
                return getXdgDirectory(config, home, "XDG_DESKTOP_DIR", "Desktop");
            case 5:
                return home;
            case 6:
                if (macOs) {
                    return com.belvovio.parser.internal.drawing5.internal.io.PathUtil.combine(com.belvovio.parser.internal.drawing5.internal.io.PathUtil.combine(home, "Library"), "Favorites");
                }
                // Outside macOS this code yields an empty string rather than null.
                return StringHelper.EMPTY;
            case 13:
                // macOS skips the XDG lookup and uses the plain folder under home.
                if (macOs) {
                    return com.belvovio.parser.internal.drawing5.internal.io.PathUtil.combine(home, "Music");
                }
                return getXdgDirectory(config, home, "XDG_MUSIC_DIR", "Music");
            case 39:
                if (macOs) {
                    return com.belvovio.parser.internal.drawing5.internal.io.PathUtil.combine(home, "Pictures");
                }
                return getXdgDirectory(config, home, "XDG_PICTURES_DIR", "Pictures");
            case 21:
                return getXdgDirectory(config, home, "XDG_TEMPLATES_DIR", "Templates");
            case 26:
                return config;
            case 28:
                return localShare;
            // These codes have no Unix mapping here and return an empty string on every
            // non-Windows system.
            case 17:
            case 2:
            case 7:
            case 8:
            case 9:
            case 11:
            case 33:
            case 34:
            case 37:
            case 43:
                return StringHelper.EMPTY;
            case 32:
                if (macOs) {
                    return com.belvovio.parser.internal.drawing5.internal.io.PathUtil.combine(com.belvovio.parser.internal.drawing5.internal.io.PathUtil.combine(home, "Library"), "Caches");
                }
                return StringHelper.EMPTY;
            case 35:
                return shareUsr;
            case 38:
                if (macOs) {
                    return "/Applications";
                }
                return StringHelper.EMPTY;
        }

        // Unlisted codes also give an empty string.
        return "";
    }

    /**
     * Runs a command, waits for it to exit and returns the last field of its output: the text is
     * split on runs of two or more whitespace characters and the last piece on tabs, so output
     * ending in "Desktop    REG_SZ    D:\Data\Desktop" plus a line break gives D:\Data\Desktop,
     * because split drops the trailing empty piece.
     */
    private static String runCommand(String command) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            process.waitFor();

            InputStream    inputStream  = process.getInputStream();
            byte       []bo            = new byte[inputStream.available()];
            inputStream.read(bo);
            inputStream.close();

            String     []resultDirty   = new String(bo).split("\\s\\s+");
            if (resultDirty.length == 0) return "";
            String     []cleanString   = resultDirty[resultDirty.length - 1].split("\\t");
            if (cleanString.length == 0) return "";
            return     cleanString[cleanString.length - 1];
        } catch (Exception ex) {
            return ex.getMessage();
        }
    }

    /**
     * Most codes read a value under the current user's Shell Folders registry key; 35 reads the
     * machine-wide key, and 37, 38 and 43 come from cached environment variables instead.
     */
    private static String getWindowsSpecialFolder(int folder) {
        switch (folder) {
            case 0:
            case 16:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Desktop");
            case 6:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Favorites");
            case 5:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Personal");
            case 13:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"My Music\"");
            case 39:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"My Pictures\"");
            case 21:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Templates");
            case 26:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v AppData");
            case 35:
                return runCommand("reg query \"HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Common AppData\"");
            case 28:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Local AppData\"");
            case 32:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Cache");
            case 33:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Cookies");
            case 34:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v History");
            case 37:
                // System32 is joined to the SystemRoot value held in the environment cache.
                return com.belvovio.parser.internal.drawing5.internal.io.PathUtil.combine(getEnvironmentVariable("SystemRoot"), "System32");
            case 38:
                return getEnvironmentVariable("ProgramFiles");
            case 43:
                return getEnvironmentVariable("CommonProgramFiles");
            case 8:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Recent");
            case 11:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Start Menu\"");
            case 2:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Programs");
            case 7:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Startup");
            case 9:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v SendTo");
            // Code 17 has no lookup and, like unlisted codes, yields an empty string.
            case 17:
                return "";
        }
        return "";
    }

    public static String getEnvironmentVariable(String variable) {
        // The name is lower-cased to match how loadEnvironment stores keys, so "Path" and "PATH"
        // find the same entry; a null name fails in toLowerCase.
        return (String) loadEnvironment().get_Item(variable.toLowerCase());
    }

}
