package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.paths.PathUtil;

/// <summary>
/// XAML project generator for WPF framework.
/// Class that generates list of resources for a drawing, in "solution" format.
/// </summary>
/// <seealso cref="ProjectGenerator" />
class WpfProjectBuilder implements ProjectGenerator
{
	/// <summary>
	/// Generates project files for the drawing.
	/// </summary>
	/// <param name="options">The options.</param>
	/// <returns>
	/// Object with generated project files.
	/// </returns>
	/// <exception cref="ExportException"></exception>
	@Override
	public final Dictionary<String, byte[]> generate(final XamlOptions options)
	{
		// Both the solution and project names are required. They name the output files and build
		// the directory paths, so an empty value stops generation before any resource is read.
		if (StringHelper.isNullOrEmpty(options.getSolutionName()))
		{
			final String errorMsg = StringHelper.format("You should to set  in the '{0}' class a required parameter '{1}'!", new Object[]{"XamlOptions", "SolutionName"});
			throw new ExportException(errorMsg);
		}

		if (StringHelper.isNullOrEmpty(options.getProjectName()))
		{
			final String errorMsg = StringHelper.format("You should to set  in the '{0}' class a required parameter '{1}'!", new Object[]{"XamlOptions", "ProjectName"});
			throw new ExportException(errorMsg);
		}

		try
		{
			Dictionary<String, byte[]> resources = new Dictionary<String, byte[]>();
			final String solutionDirectory = options.getSolutionName();
			// The project lives inside the solution directory. For example, SolutionName "S" and
			// ProjectName "P" give S/S.sln, S/P/P.csproj and S/P/Properties/AssemblyInfo.cs.
			final String projectDirectory = PathUtil.combine(solutionDirectory, options.getProjectName());

			// Only projectGuid is used in both the solution and the csproj. Sharing it keeps the
			// project reference in the .sln file matching the project file.
			Guid solutionGuid = Guid.newGuid().Clone();
			Guid projectGuid = Guid.newGuid().Clone();
			final KeyValuePair<String, byte[]> keyValuePair = solutionEntry(solutionDirectory, solutionGuid.Clone(), projectGuid.Clone(), "{FAE04EC0-301F-11D3-BF4B-00C04F79EFBC}", options).Clone();
			resources.addItem(keyValuePair.getKey(), keyValuePair.getValue());
			DictionaryMerger.merge(propertiesFiles(projectDirectory, options), resources);

			KeyValuePair<String, byte[]> keyValuePair2 = appConfigEntry(projectDirectory).Clone();
			resources.addItem(keyValuePair2.getKey(), keyValuePair2.getValue());
			DictionaryMerger.merge(appFiles(projectDirectory, options.getNamespace()), resources);

			// The project type string puts the first GUID before the C# project GUID that the
			// solution entry also uses.
			KeyValuePair<String, byte[]> keyValuePair3 = csprojEntry(projectDirectory, projectGuid.Clone(), "{60dc8134-eba5-43b8-bcc9-bb4bc16c2548};{FAE04EC0-301F-11D3-BF4B-00C04F79EFBC}", options).Clone();
			resources.addItem(keyValuePair3.getKey(), keyValuePair3.getValue());

			// The frames layout uses different MainWindow templates and also adds the up and down
			// icons. The csproj template is chosen by the same flag in csprojEntry, so the two
			// choices stay consistent.
			if (options.isFrames())
			{
				DictionaryMerger.merge(framesMainWindowFiles(projectDirectory, options.getNamespace(), options), resources);
				DictionaryMerger.merge(iconFiles(projectDirectory), resources);
			}
			else
			{
				DictionaryMerger.merge(mainWindowFiles(projectDirectory, options.getNamespace(), options), resources);
			}

			return resources;
		}
		catch (ArgumentException argumentException)
		{
			final String errorMsg = StringHelper.format("Error during save to new solution. Details: {0}", new Object[]{argumentException.getMessage()});
			throw new ExportException(errorMsg);
		}
	}

	/// <summary>
	/// Creates the xaml and cs files that contain a MainWindow source code.
	/// </summary>
	/// <param name="projectDirectory">The project directory.</param>
	/// <param name="namespace">The @namespace.</param>
	/// <param name="options">The options.</param>
	/// <returns>a dictionary with particular source files as a key -value pair.</returns>
	private Dictionary<String, byte[]> mainWindowFiles(final String projectDirectory, final String namespace, final XamlOptions options){
		Dictionary<String, byte[]> resources = new Dictionary<String, byte[]>();

		final String xaml = EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_MainWindow_xaml_Default_Template.txt");
		String content2 = StringHelper.replace(xaml, "{Namespace}", namespace);
		// The window height is padded by 120. For example, a height of 600 is written as 720,
		// while the width is written unchanged.
		String content3 = StringHelper.replace(content2, "{Height}", FloatHelper.formatFloat(options.getWindowSize().getHeight() + 120f));
		String content4 = StringHelper.replace(content3, "{Width}", FloatHelper.formatFloat(options.getWindowSize().getWidth()));
		resources.addItem(PathUtil.combine(projectDirectory, "MainWindow.xaml"), StringBytes.toBytes(content4));

		final String cs = EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_MainWindow_xaml_cs_Template.txt");
		content2 = StringHelper.replace(cs, "{Namespace}", namespace);
		resources.addItem(PathUtil.combine(projectDirectory, "MainWindow.xaml.cs"), StringBytes.toBytes(content2));

		return resources;
	}


	/// <summary>
	/// Creates the xaml and cs files that contain the MainWindow source code for the frames layout.
	/// </summary>
	/// <param name="projectDirectory">The project directory.</param>
	/// <param name="namespace">The @namespace.</param>
	/// <param name="options">The options.</param>
	/// <returns>a dictionary with particular source files as a key -value pair.</returns>
	private Dictionary<String, byte[]> framesMainWindowFiles(final String projectDirectory, final String namespace, final XamlOptions options)
	{
		Dictionary<String, byte[]> resources = new Dictionary<String, byte[]>();

		String content = EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_MainWindow_xaml_Template.txt");
		content = StringHelper.replace(content, "{Namespace}", namespace);
		// This uses the same 120 height padding as the non-frames window, so both layouts size the
		// window alike.
		content = StringHelper.replace(content, "{Height}", FloatHelper.formatFloat(options.getWindowSize().getHeight() + 120f));
		content = StringHelper.replace(content, "{Width}", FloatHelper.formatFloat(options.getWindowSize().getWidth()));
		resources.addItem(PathUtil.combine(projectDirectory, "MainWindow.xaml"), StringBytes.toBytes(content));

		content = EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_MainWindow_xaml_cs_Frames_Template.txt");
		content = StringHelper.replace(content, "{Namespace}", namespace);
		resources.addItem(PathUtil.combine(projectDirectory, "MainWindow.xaml.cs"), StringBytes.toBytes(content));

		return resources;
	}

	/// <summary>
	/// Creates the csproj entry.
	/// </summary>
	/// <param name="projectDirectory">The project directory.</param>
	/// <param name="projectGuid">The project unique identifier.</param>
	/// <param name="projectTypeGuids">The project type unique identifiers.</param>
	/// <param name="options">The options.</param>
	/// <returns>
	/// The newly created entry in the main general manifest with a formatted key and data structure.
	/// </returns>
	private KeyValuePair<String, byte[]> csprojEntry(final String projectDirectory, final Guid projectGuid, final String projectTypeGuids, final XamlOptions options)
	{
		final String fileName = PathUtil.combine(projectDirectory, StringHelper.concat(new String[]{options.getProjectName(), ".csproj"}));
		// This initial value is always replaced by one of the two templates below.
		String content = StringHelper.separator;

		if (options.isFrames())
		{
			content = EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_csproj_Frames_Template.txt");
		}
		else
		{
			content = EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_csproj_Template.txt");
		}

		final String fileContent = content;
		// Four placeholders are replaced in the csproj template. The project GUID is wrapped in
		// braces, and the project name also serves as the assembly name.
		final byte[] data = StringBytes.toBytes(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(fileContent, "{ProjectGuid}", StringHelper.concat(new String[]{"{", projectGuid.toString(), "}"})), "{Namespace}", options.getNamespace()), "{AssemblyName}", options.getProjectName()), "{ProjectTypeGuids}", projectTypeGuids));

		return new KeyValuePair<String, byte[]>(fileName, data);
	}

	/// <summary>
	/// Creates the xaml and cs files that contain an App source code.
	/// </summary>
	/// <param name="projectDirectory">The project directory.</param>
	/// <param name="namespace">The @namespace.</param>
	/// <returns>a dictionary with particular source files as a key -value pair.</returns>
	private Dictionary<String, byte[]> appFiles(final String projectDirectory, final String namespace)
	{
		Dictionary<String, byte[]> resources = new Dictionary<String, byte[]>();

		String content = EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_App_xaml_Template.txt");
		content = StringHelper.replace(content, "{Namespace}", namespace);
		resources.addItem(PathUtil.combine(projectDirectory, "App.xaml"), StringBytes.toBytes(content));

		content = EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_App_xaml_cs_Template.txt");
		content = StringHelper.replace(content, "{Namespace}", namespace);
		resources.addItem(PathUtil.combine(projectDirectory, "App.xaml.cs"), StringBytes.toBytes(content));

		return resources;
	}

	/// <summary>
	/// Creates the app configuration entry.
	/// </summary>
	/// <param name="projectDirectory">The project directory.</param>
	/// <returns>app config entry</returns>
	private KeyValuePair<String, byte[]> appConfigEntry(final String projectDirectory)
	{
		final String fileName = PathUtil.combine(projectDirectory, "App.config");
		final byte[] data = StringBytes.toBytes(EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_App_config_Template.txt"));

		return new KeyValuePair<String, byte[]>(fileName, data);
	}

	/// <summary>
	/// Creates entry in the general manifest for properties files.
	/// </summary>
	/// <param name="projectDirectory">The project directory.</param>
	/// <param name="options">The options.</param>
	/// <returns>a dictionary with particular source files as a key -value pair.</returns>
	private Dictionary<String, byte[]> propertiesFiles(final String projectDirectory, final XamlOptions options)
	{
		Dictionary<String, byte[]> resources = new Dictionary<String, byte[]>();
		// All five property files go under a Properties subfolder of the project directory. Only
		// the two Designer files take the namespace, and only AssemblyInfo takes the project name.
		final String propertiesDir = PathUtil.combine(projectDirectory, "Properties");

		String content = EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_AssemblyInfo_cs_Template.txt");
		content = StringHelper.replace(content, "{ProjectName}", options.getProjectName());
		resources.addItem(PathUtil.combine(propertiesDir, "AssemblyInfo.cs"), StringBytes.toBytes(content));

		content = EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_Resources_Designer_cs_Template.txt");
		content = StringHelper.replace(content, "{Namespace}", options.getNamespace());
		resources.addItem(PathUtil.combine(propertiesDir, "Resources.Designer.cs"), StringBytes.toBytes(content));

		content = EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_Resources_resx_Template.txt");
		resources.addItem(PathUtil.combine(propertiesDir, "Resources.resx"), StringBytes.toBytes(content));

		content = EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_Settings_Designer_cs_Template.txt");
		content = StringHelper.replace(content, "{Namespace}", options.getNamespace());
		resources.addItem(PathUtil.combine(propertiesDir, "Settings.Designer.cs"), StringBytes.toBytes(content));

		content = EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_Settings_settings_Template.txt");
		resources.addItem(PathUtil.combine(propertiesDir, "Settings.settings"), StringBytes.toBytes(content));

		return resources;
	}

	/**
	 * Copies two PNG icons from embedded resources into an Icons folder. It is used only for the
	 * frames layout.
	 */
	private Dictionary<String, byte[]> iconFiles(final String projectDirectory)
	{
		Dictionary<String, byte[]> resources = new Dictionary<String, byte[]>();
		final String iconDir = PathUtil.combine(projectDirectory, "Icons");

		byte[] iconData = EmbeddedResources.readEmbeddedBitmap("xamarinforms/drawable_xxxhdpi/ic_down.png");
		resources.addItem(PathUtil.combine(iconDir, "ic_down.png"), iconData);

		iconData = EmbeddedResources.readEmbeddedBitmap("xamarinforms/drawable_xxxhdpi/ic_up.png");
		resources.addItem(PathUtil.combine(iconDir, "ic_up.png"), iconData);

		return resources;
	}

	/// <summary>
	/// Creates the sln entry.
	/// </summary>
	/// <param name="projectDirectory">The solution directory.</param>
	/// <param name="solutionGuid">The sln unique identifier.</param>
	/// <param name="projectGuid">The project unique identifier.</param>
	/// <param name="projectTypeGuids">The project type unique identifiers.</param>
	/// <returns>
	/// The newly created entry in the main general manifest with a formatted key and data structure.
	/// </returns>
	private KeyValuePair<String, byte[]> solutionEntry(final String projectDirectory, Guid solutionGuid, Guid projectGuid, final String projectTypeGuids, final XamlOptions options)
	{
		// Despite the parameter name, the caller passes the solution directory, so the .sln file
		// sits at the solution root. For example, SolutionName "S" gives S/S.sln.
		final String fileName = PathUtil.combine(projectDirectory, StringHelper.concat(new String[]{options.getSolutionName(), ".sln"}));
		// Both GUIDs are wrapped in braces when they replace their placeholders in the solution
		// template.
		final byte[] data = StringBytes.toBytes(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(EmbeddedResources.readEmbeddedText("wpftemplates/Solution_Template.txt"), "{ProjectName}", options.getProjectName()), "{ProjectGuid}", StringHelper.concat(new String[]{"{", projectGuid.toString(), "}"})), "{SolutionGuid}", StringHelper.concat(new String[]{"{", solutionGuid.toString(), "}"})), "{ProjectTypeGuidString}", projectTypeGuids));

		return new KeyValuePair<String, byte[]>(fileName,data);
	}
}
