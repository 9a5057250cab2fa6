/*
 * Provides static access to process and host details: processor count, command line, host name, OS
 * identity and version, special folder paths and environment variables. Environment variables come
 * from a lazily built map that is filled by running the shell's set or env command. Reads, %name%
 * expansion and writes all share that static map, and per-target writes are also recorded in a
 * separate userEnvironment map. Special folders resolve through the SpecialFolder codes, to
 * registry queries on Windows or to home-relative and XDG paths elsewhere. OS detection turns
 * LineFilter flags into OsInfo values and parses the reported version string when no fixed version
 * applies.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.common.api.base.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.common.api.base.internal.collections.RowUpsampler;
import com.belvovio.parser.internal.common.api.base.internal.generic.ObjectList;
import com.belvovio.parser.internal.common.api.base.internal.io.DirectoryUtils;
import com.belvovio.parser.internal.common.api.base.internal.io.FileUtils;
import com.belvovio.parser.internal.io.streams.PathUtils;
import com.belvovio.parser.internal.io.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.FileNotFoundException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IoBaseException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.common.api.base.internal.util.LineFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;

public class Environment2
{
	/**
	 * Plain static value stored by setMode and returned by getMode; nothing else in this class
	 * reads it.
	 */
	private static int mode = 0;	
	
	/**
	 * Cache of the process environment, keyed by lower-cased name, built on first use by
	 * getEnvironmentMap and shared by every later read, expansion and write. Its declaration must
	 * stay above hasX86ProgramFiles: static initializers run in text order and that field already
	 * builds the map, so a null initializer placed after it would discard the map.
	 */
	private static KeyMap environment = null;

	/**
	 * Holds the values written through setVariableForTarget for any valid target, under the name
	 * exactly as given; getEnvironmentForTarget returns it for target 1, and it is never filled
	 * from the real environment.
	 */
	private static KeyMap userEnvironment = new KeyMap();
	
	public static int getProcessorCount()
	{
		return Runtime.getRuntime().availableProcessors();
	}
	
	/**
	 * Reads the JVM's sun.java.command property, which holds the main class or jar followed by its
	 * arguments in one string, and splits it into separate arguments; without the property the
	 * result is an empty array.
	 */
	public static String[] getJavaCommandArgs()
	{
		if (System.getProperty("sun.java.command") == null)
			return new String[0];
		else
			return StringUtils.splitArguments(System.getProperty("sun.java.command"));
	}
	
	public static String getCommandLine()
	{
		final BitStringBuilder sb = new BitStringBuilder();
		// Rebuilds one line from the split arguments. An argument containing whitespace is wrapped
		// in double quotes, and only then are its inner quotes escaped as backslash-quote. For
		// example say "hi" now becomes "say \"hi\" now", while x"y, which has no whitespace, is
		// written unchanged.
		for (String s : getJavaCommandArgs())
		{
			boolean needsQuotes = false;
			String prefix = "";
			for (int i = 0; i < s.length(); i++)
			{
				if (prefix.length() == 0 && CharHelper.isWhiteSpace(s.charAt(i)))
				{
					prefix = "\"";
				}
				else if (s.charAt(i) == '"')
				{
					needsQuotes = true;
				}
			}

			if (needsQuotes && prefix.length() != 0)
				s = StringUtils.replace(s, "\"", "\\\"");
			// The prefix is either empty or a single quote and is written on both sides of the
			// argument, followed by a separating space.
			sb.appendFormat("{0}{1}{0} ", new Object[] { prefix, s });
		}
		// Drops the one trailing space left after the last argument; with no arguments the builder
		// stays empty.
		if (sb.getLength() > 0)
			sb.setLength(sb.getLength() - 1);
		return sb.toString();
	}

	public static String getCurrentDirectory()
	{
		return DirectoryUtils.getCurrentDirectory();
	}
	
	public static void throwUnsupported(String feature)
	{
		throw new NotImplementedException2();
	}
	
	public static int getMode()
	{
		return mode;
	}
	
	public static void setMode(int value)
	{
		mode = value;
	}

	public static boolean isSupported()
	{
		throw new NotImplementedException2();
	}

	/**
	 * Looks up the local host name through InetAddress; a lookup failure is rethrown as
	 * SystemException3 carrying the original message and cause.
	 */
	public static String getHostName3()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException ex)
		{
			throw new SystemException3(ex.getMessage(), ex);
		}
	}

	public static String getLineSeparator()
	{		
		return lineSeparator;
		
	}
	
	/**
	 * Public and mutable, so reassigning it changes getLineSeparator and with it the separators in
	 * getStackTraceText and in multi-line values joined by getEnvironmentMap.
	 */
	public static String lineSeparator = LineFilter.lineSeparator;

	public static boolean isWindows = LineFilter.isWindows;

	/**
	 * Evaluated during class initialization, so loading this class already runs the environment
	 * command through getEnvironmentVariable.
	 */
	public static final boolean hasX86ProgramFiles = (getEnvironmentVariable("ProgramFiles(x86)") != null);

	/**
	 * True only when the JVM reports a 64-bit data model in sun.arch.data.model; any other value,
	 * or no value, gives false.
	 */
	public static final boolean is64Bit = "64".equals(System.getProperty("sun.arch.data.model"));

	/**
	 * Maps the OS flags and strings from LineFilter to an OsInfo made of an id, a version and the
	 * architecture. Checks run top to bottom and the first true flag returns, so reordering them
	 * changes the result whenever more than one flag is set. Listed Windows releases get a fixed
	 * major.minor pair, for example isWindows7 gives 6.1; any other Windows, and every non-Windows
	 * family, parses the reported version string instead.
	 */
	public static OsInfo getOperatingSystem()
	{
		final String name = LineFilter.osName;
		final String version = LineFilter.osVersion;
		final String architecture = LineFilter.osArch;
		
		if (LineFilter.isWindows)
		{
			if (LineFilter.isWindows95)
				return newOsInfoWithVersion(1, 4, 0, architecture);

			if (LineFilter.isWindows98)
				return newOsInfoWithVersion(1, 4, 10, architecture);

			if (LineFilter.isWindowsMe)
				return newOsInfoWithVersion(1, 4, 90, architecture);

			if (LineFilter.isWindowsCe)
				return newOsInfoWithVersion(3, 3, 0, architecture);

			if (LineFilter.isWindowsNt)
			{
				// Only the exact version string 4.0 gives 4.0; any other NT version is reported as
				// 3.51.
				if (version.equals("4.0"))
					return newOsInfoWithVersion(2, 4, 0, architecture);
				else
					return newOsInfoWithVersion(2, 3, 51, architecture);
			}

			if (LineFilter.isWindowsXp)
				return newOsInfoWithVersion(2, 5, 1, architecture);

			if (LineFilter.isWindowsVista)
				return newOsInfoWithVersion(2, 6, 0, architecture);

			if (LineFilter.isWindows7)
				return newOsInfoWithVersion(2, 6, 1, architecture);

			if (LineFilter.isWindows8)
				return newOsInfoWithVersion(2, 6, 2, architecture);

			if (LineFilter.isWindows81)
				return newOsInfoWithVersion(2, 6, 3, architecture);

			if (LineFilter.isWindows2000)
				return newOsInfoWithVersion(2, 5, 0, architecture);

			if (LineFilter.isWindows2003)
				return newOsInfoWithVersion(2, 5, 2, architecture);

			if (LineFilter.isWindows2008)
				return newOsInfoWithVersion(2, 6, 0, architecture);

			if (LineFilter.isWindows2008R2)
				return newOsInfoWithVersion(2, 6, 1, architecture);

			if (LineFilter.isWindows2012)
				return newOsInfoWithVersion(2, 6, 2, architecture);

			if (LineFilter.isWindows10)
				return newOsInfoWithVersion(2, 10, 0, architecture);

			return newOsInfo(2, parseVersion(version), architecture);
		}

		// Mac OS is checked before generic Unix, so a system with both flags set gets the Mac id.
		if (LineFilter.isMacOs)
			return newOsInfo(6, parseVersion(version), architecture);

		if (LineFilter.isUnix)
			return newOsInfo(4, parseVersion(version), architecture);

		if (LineFilter.isAppleOs)
			return newOsInfo(7, parseVersion(version), architecture);

		if (LineFilter.isOtherOs)
			return newOsInfo(8, parseVersion(version), architecture);

		// Reached only when no family flag is true; the message lists the name, version and
		// architecture read above.
		throw new InvalidOperationException2(StringUtils.format("Unrecognized OS: {0}, {1}, {2}",
				new Object[] { name, version, architecture }));
	}

	/**
	 * Extracts up to four numeric parts from an OS version string. A dot is appended so that the
	 * last part also ends at a separator. Dots and dashes close a part, and the scan stops at the
	 * first space. Until the first part is stored, non-digit characters are skipped, so v2.1 gives
	 * parts 2 and 1.
	 */
	private static Version parseVersion(final String version)
	{
		String input = version.trim() + '.';
		ObjectList parts = new ObjectList<>();
		String currentPart = StringUtils.EMPTY;
		for (char c : input.toCharArray())
		{
			if (c == ' ')
				break;
			if ((c == '.' || c == '-') && !StringUtils.isNullOrEmpty(currentPart))
			{
				parts.add(currentPart);
				currentPart = StringUtils.EMPTY;
			}
			else if (parts.size() != 0 || Character.isDigit(c)) 
				currentPart = currentPart + c; 
		}

		// Example: 5.15.0-91-generic yields parts 5, 15, 0, 91 and generic; only the first four
		// are parsed, giving 5.15.0.91. Slots beyond the number of collected parts stay 0.
		int[] v = { 0, 0, 0, 0 };
		int n = parts.size();
		if (n > 4) n = 4;
		for (int i = 0; i < n; i++)
		{
			v[i] = parseVersionPart((String)parts.get(i));
		}

		// A single part still builds a two-field version with minor 0, and no parts give 0.0.
		switch (n)
		{
		case 1:
		case 2:
			return new Version(v[0], v[1]);
		case 3:
			return new Version(v[0], v[1], v[2]);
		case 4:
			return new Version(v[0], v[1], v[2], v[3]);
		default:
			return new Version(0, 0);
		}
	}

	/**
	 * Returns whatever IntFormatter.tryParse leaves in the one-slot array, which starts at 0.
	 */
	private static int parseVersionPart(String part)
	{
		int[] r = { 0 };
		IntFormatter.tryParse(part, r);
		return r[0];
	}
	
	private static OsInfo newOsInfo(int id, final Version version, String architecture)
	{
		return new OsInfo(id, version, architecture);
	}

	private static OsInfo newOsInfoWithVersion(int id, int major, int minor, String architecture)
	{
		return newOsInfo(id, new Version(major, minor), architecture);
	}

	/**
	 * Captures the current call stack by constructing a SystemException3 without throwing it. Each
	 * frame's text is followed by the line separator, so any non-empty result ends with a
	 * separator.
	 */
	public static String getStackTraceText()
	{
		final StringBuilder sb = new StringBuilder();
		final StackTraceElement[] st = (new SystemException3()).getStackTrace();
		for (StackTraceElement el : st)
		{
			sb.append(el.toString());		
			sb.append(getLineSeparator());
		}
		return sb.toString();
	}

	/**
	 * Code 37 is SpecialFolder.system, so on Windows this is SystemRoot combined with System32,
	 * and elsewhere it is an empty string.
	 */
	public static String getSystemDirectory()
	{
		return getSpecialFolder(37);
	}

	public static int getDefaultValue()
	{
		return 0;
	}

	public static String getMachineName()
	{
		return getHostName3();
	}

	public static boolean isSandboxed()
	{
		return false;
	}

	public static String getTempDirectory()
	{
		return LineFilter.tempDirectory;
	}

	public static Version getVersion()
	{
		throw new NotImplementedException2();
	}

	public static long getDefaultSize()
	{
		return 0;
	}

	public static void exit(int exitCode)
	{
		System.exit(exitCode);
	}

	/**
	 * Replaces each %name% whose name is a key of the environment map with that variable's value.
	 * Keys are lower-case, so the searched token is too, for example %path%; case handling is left
	 * to the option passed to StringUtils.indexOf. After each replacement the search restarts from
	 * the start of the current result, and names missing from the map stay as they are.
	 */
	public static String expandEnvironmentVariables(String value)
	{
		String result = value;
		Iterator iterator = getEnvironmentMap().getKeys().getIterator();
		while (iterator.hasNext())
		{
			Object variable = iterator.next();
			final String var = "%" + variable + "%";
			int i = StringUtils.indexOf(result, var, (short) 3);
			while (i != -1)
			{				
				result =
					StringUtils.insert(StringUtils.remove(result, i, var.length()), i,
						(String)getEnvironmentMap().get(variable));
				i = StringUtils.indexOf(result, var, (short) 3);
			}
		}
		return result;
	}

	/**
	 * Builds the cache on the first call by running a set listing: command.com for Windows 9x
	 * names, cmd.exe for other Windows or NT names, and env elsewhere. It then reads the command's
	 * standard output line by line. Later calls return the same map without running anything.
	 */
	private static KeyMap getEnvironmentMap()
	{
		if (environment == null)
		{
			String line = null;
			Process p = null;

			Runtime r = Runtime.getRuntime();
			String envCommand = null;
			String OS = System.getProperty("os.name").toLowerCase();

			environment = new KeyMap();

			try
			{
				if (OS.contains("windows 9"))
					p = r.exec("command.com /c set");
				else if (OS.contains("nt") || OS.contains("windows"))
					p = r.exec("cmd.exe /c set");
				else
					p = r.exec("env");

				BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));

				while ((line = br.readLine()) != null)
				{
					// A line with an = is split at the first one: the lower-cased left side is the
					// key and everything after it is the value, so A=b=c stores key a with value
					// b=c.
					int posEq = line.indexOf('=');
					String fieldValue = null;
					if (posEq < 0)
					{
						// Продолжение многострочного значения предыдущей переменной
						if (envCommand != null)
						{
							fieldValue = (String)environment.get(envCommand);
							// Only the most recent key is extended, joined by the current line
							// separator; lines before the first key are skipped because envCommand
							// is still null.
							fieldValue = fieldValue + getLineSeparator() + line;
							environment.set(envCommand, fieldValue);
						}
						continue;
					}
					fieldValue = line.substring(0, posEq).toLowerCase();
					envCommand = fieldValue;
					fieldValue = line.substring(posEq + 1);
					// A later line whose key lower-cases to the same name overwrites the earlier
					// value.
					environment.set(envCommand, fieldValue);
				}
			}
			catch (IOException ex)
			{
				// A failure to start or read the command is rethrown as IoBaseException with the
				// original cause.
				throw new IoBaseException(ex.getMessage(), ex);
			}
		}
		return environment;
	}

	/**
	 * Returns the same cached map instance, so changes made through setEnvironmentVariable show up
	 * here.
	 */
	public static RowUpsampler getEnvironmentVariables()
	{
		return getEnvironmentMap();
	}

	/// <summary>
	/// Получение пути к специальной папке ОС
	/// </summary>
	/// <param name="folder">Специальная папка</param>
	/// <returns>Полный путь</returns>
	/// <seealso cref="SpecialFolder"/>
	public static String getSpecialFolder(int folder)
	{
		// The branch follows the isWindows field, which is public and mutable, so reassigning it
		// changes how later calls resolve folders.
		String fileName = null;
		// Если ОС Windows, то пытаемся достать путь к папке из системных настроек		
		if (isWindows) {
			fileName = getWindowsFolder(folder);
		} else {
			// Если ОС Unix, то получаем путь к стандартным папкам (например, HOME и $XDG_DESKTOP_DIR)
			fileName = getUnixFolder(folder);
		}
		return fileName;
	}
	
	/**
	 * Получение пути к папке в файлах конфигурации пользователя
	 * @param configHome базовая папка конфигурации пользователя в файловой системе
	 * @param homeDir домашняя папка пользователя
	 * @param variable переменная из файла конфигурации пользователя
	 * @param fallback запасной путь по умолчанию
	 * @return Полный путь к папке
	 */
	private static String getXdgDirectory(String configHome, String homeDir, String variable, String fallback) {				
		// Сначала проверяем переменную среды на существование
		String envValue = Environment2.getEnvironmentVariable(variable);
		// A variable set to an empty string counts as unset and falls through to the config file.
		if ((envValue != null) && !StringUtils.areEqual(envValue, StringUtils.EMPTY)) {
			return envValue;
		}
		// Файл из стандартных папок XDG			
		String userDirsPath = PathUtils.combine(configHome, "user-dirs.dirs");
		// Если файл не удается найти, то возвращаем стандартный путь
		if (!FileUtils.exists(userDirsPath)) {
			return PathUtils.combine(homeDir, fallback);
		}		
		// Файл конфигурации стандартных папок состоит из строк вида XDG_..._DIR="путь"
		try {			
			StreamReader2 reader = new StreamReader2(userDirsPath);
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Убираем отступы и переходим на следующую строку, если в ней нет нужного ключа
					line = StringUtils.trim(line);
					int index = StringUtils.indexOfChar(line, '=');
					// The key before = must equal the variable exactly, case included, and must be
					// longer than eight characters, a length every XDG_..._DIR name exceeds.
					if (index <= 8 || !StringUtils.areEqual(StringUtils.substring(line, 0, index), variable)) {
						continue;
					}					
					// Surrounding quotes are trimmed from the value. Example:
					// XDG_DESKTOP_DIR="$HOME/Work desk" gives $HOME/Work desk; the $HOME/ prefix
					// marks it relative, and the result is home combined with Work desk. A value
					// starting with / is returned unchanged, and any other value is joined to
					// home.
					String v = StringUtils.trimChars(StringUtils.substringFrom(line, index + 1), new char[] { '"' });
					boolean relative = false;
					if (StringUtils.startsWith(v, "$HOME/")) {
						relative = true;
						v = StringUtils.substringFrom(v, 6);
					} else if (!StringUtils.startsWith(v, "/")) {
						relative = true;
					}
					return relative ? PathUtils.combine(homeDir, v) : v;
				}
			} finally {
				// Завершение работы с файлом
				reader.close();
			}			
		} catch (FileNotFoundException2 e) {
			// При возникновении исключения возвращаем значение по умолчанию - стандартный путь к папке
		}
		// Reached when the file has no matching line or cannot be opened, giving home combined
		// with the fallback name.
		return PathUtils.combine(homeDir, fallback);		
	}

	/**
	 * Resolves folder codes without the registry. Documents map to home, application data to
	 * ~/.config and local data to ~/.local/share, while desktop, templates, pictures and music go
	 * through the XDG lookup. When LineFilter reports an Apple or Mac OS, pictures, music,
	 * favorites, caches and program files use fixed paths instead. Codes with no rule, and
	 * unlisted codes such as myVideos, yield an empty string.
	 */
	private static String getUnixFolder(int folder) {
		final String home = LineFilter.userHome;
		final String localShare = PathUtils.combine(PathUtils.combine(home, ".local"), "share");
		final String configHome  = PathUtils.combine(home, ".config");;		
		boolean nonLinux = LineFilter.isAppleOs || LineFilter.isMacOs;
		switch(folder) {
			// Основные папки юзера
			case SpecialFolder.myDocuments:
				return home;

			// Папки, для которых нет определенной логики
			case SpecialFolder.recent:
			case SpecialFolder.startMenu:
			case SpecialFolder.sendTo:
			case SpecialFolder.startup:
			case SpecialFolder.commonProgramFiles:								
			case SpecialFolder.programs:
			case SpecialFolder.history:
			case SpecialFolder.cookies:
			case SpecialFolder.system:
			case SpecialFolder.myComputer:
			    return StringUtils.EMPTY;

			case SpecialFolder.favorites:
				// $HOME/Library/Favorites
				if (nonLinux) {
					return PathUtils.combine(PathUtils.combine(home, "Library"), "Favorites");
				}
				return StringUtils.EMPTY;
			case SpecialFolder.desktop:
			case SpecialFolder.desktopDirectory:
				// Обычно лежит внутри домашней папки пользователя, но её положение может быть изменено в файле конфигурации пользователя
				return getXdgDirectory(configHome, home, "XDG_DESKTOP_DIR", "Desktop");
								
			// Конкретные стандартные папки
			case SpecialFolder.applicationData:
			    return configHome;
			case SpecialFolder.localApplicationData:
				return localShare;
			case SpecialFolder.templates:
				return getXdgDirectory(configHome, home, "XDG_TEMPLATES_DIR", "Templates");			
			case SpecialFolder.myPictures:
				if (nonLinux) {
					return PathUtils.combine(home, "Pictures");
				}
				return getXdgDirectory(configHome, home, "XDG_PICTURES_DIR", "Pictures");
			case SpecialFolder.myMusic:
				if (nonLinux) {
					return PathUtils.combine(home, "Music");
				}
				return getXdgDirectory(configHome, home, "XDG_MUSIC_DIR", "Music");
			case SpecialFolder.internetCache:
				// $HOME/Library/Caches
				if (nonLinux) {
					return PathUtils.combine(PathUtils.combine(home, "Library"), "Caches");
				}
				return StringUtils.EMPTY;
			case SpecialFolder.commonApplicationData:
				return "/usr/share";				
				
			case SpecialFolder.programFiles:
				if (nonLinux) {
					return "/Applications";
				}
				return StringUtils.EMPTY;
		}		
		return "";	
	}
	
	/**
	 * Runs a command, waits for it to exit and reads as many bytes as its standard output reports
	 * available. The text is split on runs of two or more whitespace characters and the last chunk
	 * is kept, then the last tab-separated piece of that chunk. For reg query output ending in
	 * Desktop    REG_SZ    C:\Users\name\Desktop this gives the path, because split drops the
	 * empty tail after trailing newlines.
	 */
	private static String runCommandOutput(String command) {
		try {
			Process p = Runtime.getRuntime().exec(command);
			p.waitFor();
			InputStream inputStream = p.getInputStream();
		    byte[] bytes = new byte[inputStream.available()];
		    inputStream.read(bytes);
		    inputStream.close();
			String[] firstSplit = new String(bytes).split("\\s\\s+");
			if (firstSplit.length == 0) {
				return "";
			}			
			String[] secondSplit = firstSplit[firstSplit.length - 1].split("\\t");
			if (secondSplit.length == 0) {
				return "";
			}
			return secondSplit[secondSplit.length - 1];
		} catch(Exception e) {
			// Any exception, including an interrupted wait, makes the exception's message the
			// return value.
			return e.getMessage();
		}
	}
	
	/**
	 * Получение пути к папке через реестр ОС
	 * Вспомогательная функция запускает команду REG QUERY, которая и возвращает путь
	 * @param folder Стандартная папка
	 * @return Полный путь
	 * @see SpecialFolder
	 */
	private static String getWindowsFolder(int folder) {
		// Each registry-backed case reads one value under the current user's Explorer Shell
		// Folders key; only commonApplicationData reads the machine-wide HKLM key.
		switch(folder) {
			case SpecialFolder.desktop:
			case SpecialFolder.desktopDirectory:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Desktop");
			case SpecialFolder.favorites:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Favorites");
			case SpecialFolder.programs:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Programs");
			// myDocuments и personal имеют одно и то же значение
			case SpecialFolder.personal:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Personal");				
			case SpecialFolder.recent:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Recent");
			case SpecialFolder.sendTo:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v SendTo");
			case SpecialFolder.startMenu:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Start Menu\"");
			case SpecialFolder.startup:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Startup");
			case SpecialFolder.myMusic:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"My Music\"");
			case SpecialFolder.templates:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Templates");
			case SpecialFolder.internetCache:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Cache");
			case SpecialFolder.myPictures:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"My Pictures\"");
			case SpecialFolder.cookies:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Cookies");
			case SpecialFolder.history:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v History");
			case SpecialFolder.applicationData:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v AppData");
			case SpecialFolder.commonApplicationData:
				return runCommandOutput("reg query \"HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Common AppData\"");
			case SpecialFolder.localApplicationData:
				return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Local AppData\"");
			case SpecialFolder.system:
		    	// System, program files and common program files come from the cached environment
		    	// map instead of the registry. Codes without a case, such as myComputer or
		    	// myVideos, give an empty string.
		    	return PathUtils.combine(getEnvironmentVariable("SystemRoot"), "System32");
			case SpecialFolder.programFiles:
			    return getEnvironmentVariable("ProgramFiles");
			case SpecialFolder.commonProgramFiles:
			    return getEnvironmentVariable("CommonProgramFiles");
		}
		return "";			
	}
	
	/**
	 * Integer codes for special folders, used by getSpecialFolder and its two platform helpers.
	 * The static block registers the same names and values with EnumBase, so the constants and the
	 * registrations must be changed together. personal and myDocuments share code 5.
	 */
	public static final class SpecialFolder extends EnumBase
	{
		public static final int applicationData = 26;
		public static final int commonApplicationData = 35;
		public static final int localApplicationData = 28;
		public static final int cookies = 33;
		public static final int desktop = 0;
		public static final int favorites = 6;
		public static final int history = 34;
		public static final int internetCache = 32;
		public static final int programs = 2;
		public static final int myComputer = 17;
		public static final int myMusic = 13;
		public static final int myPictures = 39;
		public static final int myVideos = 14;
		public static final int recent = 8;
		public static final int sendTo = 9;
		public static final int startMenu = 11;
		public static final int startup = 7;
		public static final int system = 37;
		public static final int templates = 21;
		public static final int desktopDirectory = 16;
		public static final int personal = 5;
		public static final int myDocuments = 5;
		public static final int programFiles = 38;
		public static final int commonProgramFiles = 43;

		static
		{
			// Registration runs once, when the class is first initialized; each value is passed as
			// a long, with Integer.class given as the second argument of the entry.
			EnumBase.register(new EnumEntry(SpecialFolder.class, Integer.class)
			{
				{
					addConstant("ApplicationData", 26L);
					addConstant("CommonApplicationData", 35L);
					addConstant("LocalApplicationData", 28L);
					addConstant("Cookies", 33L);
					addConstant("Desktop", 0L);
					addConstant("Favorites", 6L);
					addConstant("History", 34L);
					addConstant("InternetCache", 32L);
					addConstant("Programs", 2L);
					addConstant("MyComputer", 17L);
					addConstant("MyMusic", 13L);
					addConstant("MyPictures", 39L);
					addConstant("MyVideos", 14L);
					addConstant("Recent", 8L);
					addConstant("SendTo", 9L);
					addConstant("StartMenu", 11L);
					addConstant("Startup", 7L);
					addConstant("System", 37L);
					addConstant("Templates", 21L);
					addConstant("DesktopDirectory", 16L);
					addConstant("Personal", 5L);
					addConstant("MyDocuments", 5L);
					addConstant("ProgramFiles", 38L);
					addConstant("CommonProgramFiles", 43L);
				}
			});
		}

		/**
		 * Private, so no instances can be made outside the class; only the constants are used.
		 */
		private SpecialFolder()
		{
		}
	}

	/**
	 * Converts each file system root from File.listRoots to its path string, keeping the same
	 * order.
	 */
	public static String[] getDriveRoots()
	{
		File[] roots = File.listRoots();
		String[] result = new String[roots.length];

		for (int i = 0; i < roots.length; i++)
		{
			result[i] = roots[i].toString();
		}

		return result;
	}

	/**
	 * Lower-cases the name before the lookup to match the keys stored by getEnvironmentMap, so
	 * PATH, Path and path read the same entry. A null name throws from toLowerCase.
	 */
	public static String getEnvironmentVariable(String variable)
	{
		return (String)getEnvironmentMap().get(variable.toLowerCase());
	}

	/**
	 * Targets 0 and 2 both read the cached process environment, target 1 gives null, and any other
	 * target throws ArgumentException2.
	 */
	public static String getVariableForTarget(String variable, int target)
	{
		switch (target)
		{
			case 0:
			case 2:
				return getEnvironmentVariable(variable);
			case 1:
				return null;
		}
		throw new ArgumentException2("target");
	}

	/**
	 * Targets 0 and 2 return the cached process map and target 1 returns userEnvironment; any
	 * other value throws ArgumentException2.
	 */
	public static RowUpsampler getEnvironmentForTarget(int target)
	{
		switch (target)
		{
			case 0:
			case 2:
				return getEnvironmentVariables();
			case 1:
				return userEnvironment;
		}
		throw new ArgumentException2("target");
	}

	/**
	 * Checks in order for a null name, a null value, an empty name, a name containing = and a
	 * leading NUL character, each throwing its own argument exception. The name is lower-cased so
	 * later lookups find it, and the value is stored only in the cached map.
	 */
	public static void setEnvironmentVariable(String variable, String value)
	{
		if (variable == null)
		{
			throw new ArgumentNullException2("variable");
		}
		if (value == null)
		{
			throw new ArgumentNullException2("value");
		}
		if (StringUtils.areEqual(variable, StringUtils.EMPTY))
		{
			throw new ArgumentException2("String cannot be of zero length.", "variable");
		}
		if (StringUtils.indexOfChar(variable, '=') != -1)
		{
			throw new ArgumentException2("Environment variable name cannot contain an equal character.", "variable");
		}
		if (variable.charAt(0) == '\0')
		{
			throw new ArgumentException2("The first char in the string is the null character.", "variable");
		}
		variable = variable.toLowerCase();
		if (getEnvironmentMap().containsKey(variable))
		{
			getEnvironmentMap().set(variable, value);
		}
		else
		{
			getEnvironmentMap().add(variable, value);
		}
	}

	/**
	 * Runs the same checks as setEnvironmentVariable before the target is examined, so bad input
	 * throws even for target 1. Targets 0 and 2 also write the cached process map, target 1 skips
	 * it, and any other target throws before userEnvironment is touched.
	 */
	public static void setVariableForTarget(String variable, String value, int target)
	{
		if (variable == null)
		{
			throw new ArgumentNullException2("variable");
		}
		if (value == null)
		{
			throw new ArgumentNullException2("value");
		}
		if (StringUtils.areEqual(variable, StringUtils.EMPTY))
		{
			throw new ArgumentException2("String cannot be of zero length.", "variable");
		}
		if (StringUtils.indexOfChar(variable, '=') != -1)
		{
			throw new ArgumentException2("Environment variable name cannot contain an equal character.", "variable");
		}
		if (variable.charAt(0) == '\0')
		{
			throw new ArgumentException2("The first char in the string is the null character.", "variable");
		}
		switch (target)
		{
			case 0:
			case 2:
				setEnvironmentVariable(variable, value);
				break;
			case 1:
				break;
			default:
				throw new ArgumentException2("target");
		}

		// Each accepted target then records the pair in userEnvironment under the name as given,
		// without lower-casing, so names that differ only in case are separate keys there.
		if (userEnvironment.hasKey(variable))
		{
			userEnvironment.set(variable, value);
		}
		else
		{
			userEnvironment.add(variable, value);
		}
	}

	public static void runFinalization(String s)
	{
		System.runFinalization();
	}
}
