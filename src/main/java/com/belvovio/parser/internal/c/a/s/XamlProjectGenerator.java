/*
 * Builds an in-memory map from relative output paths to file contents for a solution with two
 * projects: a shared base project and an Android project, plus the .sln file. generate checks the
 * solution and project names, creates three fresh GUIDs and calls private helpers in a fixed
 * sequence. Each helper reads an embedded text template or bitmap, replaces placeholders such as
 * {Namespace} or {ProjectName}, converts the text to bytes and returns a path/bytes pair or a
 * small dictionary. generate adds or merges each result into one accumulated dictionary. The
 * isUseFrames option selects alternate templates for the Android project file and the main page,
 * and adds arrow bitmaps to the Android resources.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.paths.PathUtil;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

/**
 * Holds no state between calls; each generate call starts a new dictionary and new GUIDs, so two
 * runs with the same options differ only in the GUIDs.
 */
class XamlProjectGenerator implements ProjectGenerator {
    @Override
    public final Dictionary<String, byte[]> generate(XamlOptions xamlOptions) {
        // Both names feed every path and several templates, so they are checked before any work; a
        // null or empty value throws ExportException naming the missing property instead of
        // producing broken paths.
        if (StringExtensions.isNullOrEmpty(xamlOptions.getSolutionName())) {
            throw new ExportException(StringExtensions.format("You should to set  in the '{0}' class a required parameter '{1}'!", new Object[]{"XamlOptions", "xamlOptions.SolutionName"}));
        }
        if (StringExtensions.isNullOrEmpty(xamlOptions.getProjectName())) {
            throw new ExportException(StringExtensions.format("You should to set  in the '{0}' class a required parameter '{1}'!", new Object[]{"XamlOptions", "xamlOptions.ProjectName"}));
        }

        // Only ArgumentException raised while assembling the files is caught below; the two
        // validation exceptions above are thrown before this block.
        try {
            Dictionary<String, byte[]> files = new Dictionary<String, byte[]>();

            // The solution name doubles as the root relative directory, so solution "Demo" yields
            // the entry "Demo/Demo.sln".
            String solutionPath = xamlOptions.getSolutionName();

            // The solution GUID is used only by the solution template. The base and Android GUIDs
            // go to both the solution and the Android project file, so each must be created once
            // here and passed to both so the two files agree.
            Guid solutionGuid = Guid.newGuid().Clone();
            Guid baseProjectGuid = Guid.newGuid().Clone();
            Guid androidProjectGuid = Guid.newGuid().Clone();
            // The project-type GUID string is passed verbatim and fills {ProjectTypeGuidString} in
            // the solution template.
            KeyValuePair<String, byte[]> slnFile = solutionFile(solutionPath, solutionGuid.Clone(), baseProjectGuid.Clone(), androidProjectGuid.Clone(), "{FAE04EC0-301F-11D3-BF4B-00C04F79EFBC}", xamlOptions).Clone();

            files.addItem(slnFile.getKey(), slnFile.getValue());

            // With solution "Demo" and project "App", basePath is "Demo/App", which holds both
            // project folders.
            String basePath = PathUtil.combine(solutionPath, xamlOptions.getProjectName());

            // Base project content sits one level deeper, for example "Demo/App/App".
            String projectContentPath = PathUtil.combine(basePath, xamlOptions.getProjectName());

            // This is the only filesystem call in this class; the entries built here are relative
            // paths returned as bytes, not written to disk.
            PathUtil.ensureDirectory(xamlOptions.getOutputPath());

            // The base AssemblyInfo.cs sits directly in the content folder. The Android one goes
            // under Properties, so the two keys do not collide.
            KeyValuePair<String, byte[]> assemblyInfoFile = baseAssemblyInfoEntry(projectContentPath).Clone();

            files.addItem(assemblyInfoFile.getKey(), assemblyInfoFile.getValue());

            // The dictionary variable is reused for each helper that returns several files, and
            // each batch is combined with the accumulated files before the variable is reassigned.
            Dictionary<String, byte[]> dictionary = baseAppFiles(projectContentPath, xamlOptions.getNamespace());

            DictionaryMerger.merge(dictionary, files);

            // The base .csproj is named after the project and copied from its template without
            // placeholder substitution.
            KeyValuePair<String, byte[]> baseCSProjFile = baseProjectEntry(projectContentPath, xamlOptions.getProjectName()).Clone();

            files.addItem(baseCSProjFile.getKey(), baseCSProjFile.getValue());

            dictionary = baseMainPageFiles(projectContentPath, xamlOptions.getNamespace(), xamlOptions);

            DictionaryMerger.merge(dictionary, files);

            // The Android project folder and names use the suffix ".Android", for example
            // "Demo/App/App.Android".
            String projectName = StringExtensions.concat(new String[]{xamlOptions.getProjectName(), ".Android"});

            String pathD = PathUtil.combine(basePath, projectName);

            // The Android helpers below all build paths under pathD, so their entries never share
            // keys with the base project's entries.
            KeyValuePair<String, byte[]> pair5 = aboutAssetsEntry(pathD).Clone();
            files.addItem(pair5.getKey(), pair5.getValue());

            dictionary = androidPropertyFiles(pathD, xamlOptions);

            DictionaryMerger.merge(dictionary, files);

            dictionary = androidResourceFiles(pathD, xamlOptions);

            DictionaryMerger.merge(dictionary, files);

            KeyValuePair<String, byte[]> pair = mainActivityEntry(pathD, xamlOptions.getNamespace(), xamlOptions.getProjectName()).Clone();

            files.addItem(pair.getKey(), pair.getValue());

            // The Android project receives its own GUID and the base project's GUID. It is also
            // given a two-GUID type string joined by a semicolon, which replaces
            // {ProjectTypeGuids}.
            KeyValuePair<String, byte[]> androidProjectFile = androidProjectEntry(pathD, baseProjectGuid.Clone(), androidProjectGuid.Clone(), "{EFBA0AD7-5A72-4C68-AF49-83D382785DCF};{FAE04EC0-301F-11D3-BF4B-00C04F79EFBC}", xamlOptions).Clone();

            files.addItem(androidProjectFile.getKey(), androidProjectFile.getValue());

            return files;
        } catch (ArgumentException exception) {
            throw new ExportException(StringExtensions.format("Error during save to new solution. Details: {0}", new Object[]{exception.getMessage()}));
        }
    }

    /**
     * Produces "<path>/<ProjectName>.Android.csproj". {AssemblyName} and {ProjectName} both
     * receive the plain project name without the ".Android" suffix.
     */
    private KeyValuePair<String, byte[]> androidProjectEntry(String path, Guid baseProjectGuid, Guid projectGuid, String projectTypeGuidString, XamlOptions xamlOptions) {
        String path1 = PathUtil.combine(path, StringExtensions.concat(new String[]{xamlOptions.getProjectName(), ".Android.csproj"}));
        // This starting value is always overwritten by one of the two branches; the frames
        // template is chosen when isUseFrames is set.
        String template = StringExtensions.Empty;
        if (xamlOptions.isUseFrames()) {
            template = EmbeddedResources.readEmbeddedText("xamarinforms/templates/AndroidProject_csproj_Frames_Template.txt");
        } else {
            template = EmbeddedResources.readEmbeddedText("xamarinforms/templates/AndroidProject_csproj_Template.txt");
        }
        // GUIDs are wrapped in braces before substitution, so the template placeholders must not
        // add their own braces.
        template = StringExtensions.replace(template, "{ProjectGuid}", StringExtensions.concat(new String[]{"{", projectGuid.toString(), "}"}));
        template = StringExtensions.replace(template, "{Namespace}", xamlOptions.getNamespace());
        template = StringExtensions.replace(template, "{AssemblyName}", xamlOptions.getProjectName());
        template = StringExtensions.replace(template, "{ProjectName}", xamlOptions.getProjectName());
        template = StringExtensions.replace(template, "{BaseProjectGuid}", StringExtensions.concat(new String[]{"{", baseProjectGuid.toString(), "}"}));
        template = StringExtensions.replace(template, "{ProjectTypeGuids}", projectTypeGuidString);

        byte[] bytes = StringBytes.toBytes(template);
        return new KeyValuePair<String, byte[]>(path1, bytes);
    }

    /**
     * The assemblyName argument fills {ProjectName}; generate passes the plain project name here.
     */
    private KeyValuePair<String, byte[]> mainActivityEntry(String path, String nameSpace, String assemblyName) {
        String path1 = PathUtil.combine(path, "MainActivity.cs");
        String mainActivity = EmbeddedResources.readEmbeddedText("xamarinforms/templates/AndroidProject_MainActivity_cs_Template.txt");
        mainActivity = StringExtensions.replace(mainActivity, "{Namespace}", nameSpace);
        mainActivity = StringExtensions.replace(mainActivity, "{ProjectName}", assemblyName);

        byte[] bytes = StringBytes.toBytes(mainActivity);
        return new KeyValuePair<String, byte[]>(path1, bytes);
    }

    /**
     * Builds every file under "<path>/Resources". Without frames it returns 15 entries: 2
     * adaptive-icon XML files, 2 bitmaps in each of 5 mipmap folders, 2 values XML files and
     * AboutResources.txt. With frames it adds 10 more, ic_down and ic_up in each of 5 drawable
     * folders, for 25.
     */
    private Dictionary<String, byte[]> androidResourceFiles(String path, XamlOptions xamlOptions) {
        Dictionary<String, byte[]> files = new Dictionary<String, byte[]>();
        // path3 holds the current density folder and path4 the file inside it. Both are reassigned
        // for every entry, so each pair of lines must combine path4 from the folder set just
        // before it.
        String str = PathUtil.combine(path, "Resources");
        String path3;
        String path4;
        if (xamlOptions.isUseFrames()) {
            // Embedded resource folders use underscores, as in drawable_hdpi, while the output
            // folders use hyphens, as in drawable-hdpi; keep both spellings when adding a density.
            path3 = PathUtil.combine(str, "drawable-hdpi");
            path4 = PathUtil.combine(path3, "ic_down.png");
            files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/drawable_hdpi/ic_down.png"));
            path4 = PathUtil.combine(path3, "ic_up.png");
            files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/drawable_hdpi/ic_up.png"));
            path3 = PathUtil.combine(str, "drawable-mdpi");
            path4 = PathUtil.combine(path3, "ic_down.png");
            files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/drawable_mdpi/ic_down.png"));
            path4 = PathUtil.combine(path3, "ic_up.png");
            files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/drawable_mdpi/ic_up.png"));
            path3 = PathUtil.combine(str, "drawable-xhdpi");
            path4 = PathUtil.combine(path3, "ic_down.png");
            files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/drawable_xhdpi/ic_down.png"));
            path4 = PathUtil.combine(path3, "ic_up.png");
            files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/drawable_xhdpi/ic_up.png"));
            path3 = PathUtil.combine(str, "drawable-xxhdpi");
            path4 = PathUtil.combine(path3, "ic_down.png");
            files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/drawable_xxhdpi/ic_down.png"));
            path4 = PathUtil.combine(path3, "ic_up.png");
            files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/drawable_xxhdpi/ic_up.png"));
            path3 = PathUtil.combine(str, "drawable-xxxhdpi");
            path4 = PathUtil.combine(path3, "ic_down.png");
            files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/drawable_xxxhdpi/ic_down.png"));
            path4 = PathUtil.combine(path3, "ic_up.png");
            files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/drawable_xxxhdpi/ic_up.png"));
        }
        // The mipmap, values and AboutResources files below are added in both modes. Text
        // templates here are copied verbatim with no placeholder replacement.
        path3 = PathUtil.combine(str, "mipmap-anydpi-v26");
        path4 = PathUtil.combine(path3, "icon.xml");
        String aProjectResourcesMipmapAnydpiV26IconXmlTemplateTxt = EmbeddedResources.readEmbeddedText("xamarinforms/templates/AndroidProject_Resources_mipmap_anydpi_v26_icon_xml_Template.txt");
        files.addItem(path4, StringBytes.toBytes(aProjectResourcesMipmapAnydpiV26IconXmlTemplateTxt));
        path4 = PathUtil.combine(path3, "icon_round.xml");
        String aProjectResourcesMipmapAnydpiV26IconRoundXmlTemplateTxt = EmbeddedResources.readEmbeddedText("xamarinforms/templates/AndroidProject_Resources_mipmap_anydpi_v26_icon_round_xml_Template.txt");
        files.addItem(path4, StringBytes.toBytes(aProjectResourcesMipmapAnydpiV26IconRoundXmlTemplateTxt));
        path3 = PathUtil.combine(str, "mipmap-hdpi");
        path4 = PathUtil.combine(path3, "icon.png");
        files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/mipmap_hdpi/icon.png"));
        path4 = PathUtil.combine(path3, "launcher_foreground.png");
        files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/mipmap_hdpi/launcher_foreground.png"));
        path3 = PathUtil.combine(str, "mipmap-mdpi");
        path4 = PathUtil.combine(path3, "icon.png");
        files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/mipmap_mdpi/icon.png"));
        path4 = PathUtil.combine(path3, "launcher_foreground.png");
        files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/mipmap_mdpi/launcher_foreground.png"));
        path3 = PathUtil.combine(str, "mipmap-xhdpi");
        path4 = PathUtil.combine(path3, "icon.png");
        files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/mipmap_xhdpi/icon.png"));
        path4 = PathUtil.combine(path3, "launcher_foreground.png");
        files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/mipmap_xhdpi/launcher_foreground.png"));
        path3 = PathUtil.combine(str, "mipmap-xxhdpi");
        path4 = PathUtil.combine(path3, "icon.png");
        files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/mipmap_xxhdpi/icon.png"));
        path4 = PathUtil.combine(path3, "launcher_foreground.png");
        files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/mipmap_xxhdpi/launcher_foreground.png"));
        path3 = PathUtil.combine(str, "mipmap-xxxhdpi");
        path4 = PathUtil.combine(path3, "icon.png");
        files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/mipmap_xxxhdpi/icon.png"));
        path4 = PathUtil.combine(path3, "launcher_foreground.png");
        files.addItem(path4, EmbeddedResources.readEmbeddedBitmap("xamarinforms/mipmap_xxxhdpi/launcher_foreground.png"));
        path3 = PathUtil.combine(str, "values");
        path4 = PathUtil.combine(path3, "colors.xml");
        String aProjectResourcesValuesColorsXmlTemplateTxt = EmbeddedResources.readEmbeddedText("xamarinforms/templates/AndroidProject_Resources_values_colors_xml_Template.txt");
        files.addItem(path4, StringBytes.toBytes(aProjectResourcesValuesColorsXmlTemplateTxt));
        path4 = PathUtil.combine(path3, "styles.xml");
        String aProjectResourcesValuesStylesXmlTemplateTxt = EmbeddedResources.readEmbeddedText("xamarinforms/templates/AndroidProject_Resources_values_styles_xml_Template.txt");
        files.addItem(path4, StringBytes.toBytes(aProjectResourcesValuesStylesXmlTemplateTxt));
        path4 = PathUtil.combine(str, "AboutResources.txt");
        String aProjectResourcesAboutResourcesTxtTemplateTxt = EmbeddedResources.readEmbeddedText("xamarinforms/templates/AndroidProject_Resources_AboutResources_txt_Template.txt");
        files.addItem(path4, StringBytes.toBytes(aProjectResourcesAboutResourcesTxtTemplateTxt));
        return files;
    }

    /**
     * Returns two entries under "<path>/Properties": AndroidManifest.xml and AssemblyInfo.cs.
     */
    private Dictionary<String, byte[]> androidPropertyFiles(String path, XamlOptions xamlOptions) {
        Dictionary<String, byte[]> files5 = new Dictionary<String, byte[]>();
        String str = PathUtil.combine(path, "Properties");
        String path2 = PathUtil.combine(str, "AndroidManifest.xml");
        String text = EmbeddedResources.readEmbeddedText("xamarinforms/templates/AndroidProject_Properties_AndroidManifest_xml_Template.txt");
        // {ProjectNameLower} receives the lowercased project name, so project "MyApp" gives
        // "myapp" there while {ProjectName} still gives "MyApp".
        text = StringExtensions.replace(text, "{ProjectNameLower}", StringExtensions.toLower(xamlOptions.getProjectName()));
        text = StringExtensions.replace(text, "{ProjectName}", xamlOptions.getProjectName());
        files5.addItem(path2, StringBytes.toBytes(text));
        // The text variable is reloaded from a second template, so no substitutions from the
        // manifest carry over to AssemblyInfo.cs.
        path2 = PathUtil.combine(str, "AssemblyInfo.cs");
        text = EmbeddedResources.readEmbeddedText("xamarinforms/templates/AndroidProject_Properties_AssemblyInfo_cs_Template.txt");
        text = StringExtensions.replace(text, "{ProjectName}", xamlOptions.getProjectName());
        files5.addItem(path2, StringBytes.toBytes(text));
        return files5;
    }

    /**
     * Places the assets readme at "<path>/Assets/AboutAssets.txt", copied verbatim from its
     * template.
     */
    private KeyValuePair<String, byte[]> aboutAssetsEntry(String path) {
        String path1 = PathUtil.combine(PathUtil.combine(path, "Assets"), "AboutAssets.txt");
        String aProjectAboutAssetsTemplateTxt = EmbeddedResources.readEmbeddedText("xamarinforms/templates/AndroidProject_AboutAssets_Template.txt");

        byte[] bytes = StringBytes.toBytes(aProjectAboutAssetsTemplateTxt);
        return new KeyValuePair<String, byte[]>(path1, bytes);
    }

    /**
     * The project name only names the file; the template content is not altered.
     */
    private KeyValuePair<String, byte[]> baseProjectEntry(String path, String projectName) {
        String path1 = PathUtil.combine(path, StringExtensions.concat(new String[]{projectName, ".csproj"}));
        String projectCsprojTemplateText = EmbeddedResources.readEmbeddedText("xamarinforms/templates/BaseProject_csproj_Template.txt");

        byte[] bytes = StringBytes.toBytes(projectCsprojTemplateText);
        return new KeyValuePair<String, byte[]>(path1, bytes);
    }

    /**
     * Returns App.xaml and App.xaml.cs; {Namespace} is the only placeholder replaced in each.
     */
    private Dictionary<String, byte[]> baseAppFiles(String path, String nameSpace) {
        Dictionary<String, byte[]> files = new Dictionary<String, byte[]>();

        String path2 = PathUtil.combine(path, "App.xaml");

        String app = EmbeddedResources.readEmbeddedText("xamarinforms/templates/BaseProject_App_xaml_Template.txt");
        app = StringExtensions.replace(app, "{Namespace}", nameSpace);
        files.addItem(path2, StringBytes.toBytes(app));

        path2 = PathUtil.combine(path, "App.xaml.cs");
        String aProjectAppXamlCsTemplateTxt = EmbeddedResources.readEmbeddedText("xamarinforms/templates/BaseProject_App_xaml_cs_Template.txt");
        aProjectAppXamlCsTemplateTxt = StringExtensions.replace(aProjectAppXamlCsTemplateTxt, "{Namespace}", nameSpace);

        byte[] bytes = StringBytes.toBytes(aProjectAppXamlCsTemplateTxt);
        files.addItem(path2, bytes);
        return files;
    }

    /**
     * Copies the base AssemblyInfo.cs template verbatim into the content folder root.
     */
    private KeyValuePair<String, byte[]> baseAssemblyInfoEntry(String path) {
        String path1 = PathUtil.combine(path, "AssemblyInfo.cs");
        String filePathBaseProjectAssemblyInfoCsTemplateTxt = EmbeddedResources.readEmbeddedText("xamarinforms/templates/BaseProject_AssemblyInfo_cs_Template.txt");

        byte[] bytes = StringBytes.toBytes(filePathBaseProjectAssemblyInfoCsTemplateTxt);
        return new KeyValuePair<String, byte[]>(path1, bytes);
    }

    /**
     * Both branches produce the same two keys, MainPage.xaml and MainPage.xaml.cs, and only the
     * templates and substitutions differ. The frames XAML also receives the page height and width
     * from getPageSize, formatted by FloatHelper; the other XAML receives only the namespace.
     */
    private Dictionary<String, byte[]> baseMainPageFiles(String filePath, String nameSpace, XamlOptions xamlOptions) {
        Dictionary<String, byte[]> files = new Dictionary<String, byte[]>();
        String path1;
        String path3;
        if (xamlOptions.isUseFrames()) {
            path1 = PathUtil.combine(filePath, "MainPage.xaml");
            String mainPage = EmbeddedResources.readEmbeddedText("xamarinforms/templates/BaseProject_MainPage_xaml_Frames_Template.txt");
            mainPage = StringExtensions.replace(mainPage, "{Namespace}", nameSpace);
            // Height is replaced before Width. Each reads the page size independently, so their
            // order does not matter, but getPageSize must be non-null whenever frames are used.
            mainPage = StringExtensions.replace(mainPage, "{Height}", FloatHelper.format(xamlOptions.getPageSize().getHeight()));
            mainPage = StringExtensions.replace(mainPage, "{Width}", FloatHelper.format(xamlOptions.getPageSize().getWidth()));
            files.addItem(path1, StringBytes.toBytes(mainPage));
            path3 = PathUtil.combine(filePath, "MainPage.xaml.cs");
            String aProjectMainPageXamlCsFramesTemplateTxt = EmbeddedResources.readEmbeddedText("xamarinforms/templates/BaseProject_MainPage_xaml_cs_Frames_Template.txt");
            aProjectMainPageXamlCsFramesTemplateTxt = StringExtensions.replace(aProjectMainPageXamlCsFramesTemplateTxt, "{Namespace}", nameSpace);
            files.addItem(path3, StringBytes.toBytes(aProjectMainPageXamlCsFramesTemplateTxt));
        } else {
            path3 = PathUtil.combine(filePath, "MainPage.xaml");
            String baseProjectMainPageXamlTemplateTxt = EmbeddedResources.readEmbeddedText("xamarinforms/templates/BaseProject_MainPage_xaml_Template.txt");
            baseProjectMainPageXamlTemplateTxt = StringExtensions.replace(baseProjectMainPageXamlTemplateTxt, "{Namespace}", nameSpace);
            files.addItem(path3, StringBytes.toBytes(baseProjectMainPageXamlTemplateTxt));

            path3 = PathUtil.combine(filePath, "MainPage.xaml.cs");
            String baseProjectMainPageXamlCsTemplateTxt = EmbeddedResources.readEmbeddedText("xamarinforms/templates/BaseProject_MainPage_xaml_cs_Template.txt");
            baseProjectMainPageXamlCsTemplateTxt = StringExtensions.replace(baseProjectMainPageXamlCsTemplateTxt, "{Namespace}", nameSpace);
            files.addItem(path3, StringBytes.toBytes(baseProjectMainPageXamlCsTemplateTxt));
        }
        return files;
    }

    /**
     * generate passes the solution name as path, so the entry becomes
     * "<SolutionName>/<SolutionName>.sln". The template receives the project name, the three
     * braced GUIDs and the project-type string.
     */
    private KeyValuePair<String, byte[]> solutionFile(String path, Guid solutionGuid, Guid baseProjectGuid, Guid androidProjectGuid, String projectTypeGuidString, XamlOptions xamlOptions) {
        String path1 = PathUtil.combine(path, StringExtensions.concat(new String[]{xamlOptions.getSolutionName(), ".sln"}));
        String solution = EmbeddedResources.readEmbeddedText("xamarinforms/templates/Solution_Template.txt");
        solution = StringExtensions.replace(solution, "{ProjectName}", xamlOptions.getProjectName());
        // The Android and base GUIDs here must equal the ones given to androidProjectEntry, which
        // generate ensures by passing the same objects to both.
        solution = StringExtensions.replace(solution, "{AndroidProjectGuid}", StringExtensions.concat(new String[]{"{", androidProjectGuid.toString(), "}"}));
        solution = StringExtensions.replace(solution, "{BaseProjectGuid}", StringExtensions.concat(new String[]{"{", baseProjectGuid.toString(), "}"}));
        solution = StringExtensions.replace(solution, "{SolutionGuid}", StringExtensions.concat(new String[]{"{", solutionGuid.toString(), "}"}));
        solution = StringExtensions.replace(solution, "{ProjectTypeGuidString}", projectTypeGuidString);

        byte[] bytes = StringBytes.toBytes(solution);
        return new KeyValuePair<String, byte[]>(path1, bytes);
    }
}
