/*
 * Inserts item entries into the XML text of a project file and returns the whole edited document
 * as a new string. Each method rejects a null or empty project string, then parses it into a fresh
 * XmlDocument. It builds one ItemGroup holding the new item elements, attaches that group to the
 * Project element and serialises the document with getOuterXml. The class keeps no state between
 * calls, so a caller adding several items must pass each returned string into the next call.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlElement;

/**
 * Has no fields. Every method takes the project text and a file name and returns new text, leaving
 * the caller's string unchanged.
 */
class CsProjectItemWriter implements ProjectItemWriter {
    @Override
    public final String addPageWithDesigner(String projectXml, String fileName) {
        // A null projectXml and an empty one both throw ExportException here. fileName is not
        // checked and is written exactly as given.
        if (StringHelper.isNullOrEmpty(projectXml)) {
            throw new ExportException(StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"CsProject", "projectXml"}));
        }

        XmlDocument xmlProject = new XmlDocument();
        xmlProject.setXmlResolver(null);
        xmlProject.loadXml(projectXml);

        // Every element below is created with the namespace URI read from the Project element's
        // xmlns attribute, so the new items join the project's existing default namespace. The
        // code expects the loaded document to expose a Project element through get_Item.
        XmlElement projectElemGroup = xmlProject.createElement("ItemGroup", xmlProject.get_Item("Project").getAttribute("xmlns"));

        // Create Page element
        XmlElement projectElem_Page = xmlProject.createElement("Page", xmlProject.get_Item("Project").getAttribute("xmlns"));
        // Create Page Include attribute and add to element
        XmlAttribute projectElem_Page_Include = xmlProject.createAttribute("Include");
        // Example: for fileName "MainPage.xaml" this Page item gets Include="MainPage.xaml". The
        // Compile item further down gets Include="MainPage.xaml.cs" and DependentUpon
        // "MainPage.xaml".
        projectElem_Page_Include.appendChild(xmlProject.createTextNode(fileName));
        projectElem_Page.getAttributes().setNamedItem(projectElem_Page_Include);

        // Create Generator element
        XmlElement projectElem_Page_Generator = xmlProject.createElement("Generator", xmlProject.get_Item("Project").getAttribute("xmlns"));
        // Generator "MSBuild:Compile" and SubType "Designer" are fixed texts, the same for every
        // page added.
        projectElem_Page_Generator.setInnerText("MSBuild:Compile");
        projectElem_Page.appendChild(projectElem_Page_Generator);

        // Create SubType element
        XmlElement projectElem_Page_SubType = xmlProject.createElement("SubType", xmlProject.get_Item("Project").getAttribute("xmlns"));
        projectElem_Page_SubType.setInnerText("Designer");
        projectElem_Page.appendChild(projectElem_Page_SubType);

        // The group is attached to Project before the Compile item is built. The Compile item is
        // then added to this same group object, so both items share one ItemGroup.
        projectElemGroup.appendChild(projectElem_Page);
        xmlProject.get_Item("Project").appendChild(projectElemGroup);


        // Create Compile element
        XmlElement projectElem_Compile = xmlProject.createElement("Compile", xmlProject.get_Item("Project").getAttribute("xmlns"));
        // Create Compile Include attribute and add to element
        XmlAttribute projectElem_Page_Include_2 = xmlProject.createAttribute("Include");
        // The code file name is fileName with ".cs" appended; no existing extension is removed
        // first.
        projectElem_Page_Include_2.appendChild(xmlProject.createTextNode(StringHelper.concat(new String[]{fileName, ".cs"})));
        projectElem_Compile.getAttributes().setNamedItem(projectElem_Page_Include_2);

        // Create DependentUpon element
        XmlElement projectElem_Compile_DependentUpon = xmlProject.createElement("DependentUpon", xmlProject.get_Item("Project").getAttribute("xmlns"));
        // DependentUpon names the page file, which ties the code item to the Page item added
        // above.
        projectElem_Compile_DependentUpon.setInnerText(fileName);
        projectElem_Compile.appendChild(projectElem_Compile_DependentUpon);

        // Create SubType element
        XmlElement projectElem_Compile_SubType = xmlProject.createElement("SubType", xmlProject.get_Item("Project").getAttribute("xmlns"));
        // The code item gets SubType "Code", where the page item got "Designer".
        projectElem_Compile_SubType.setInnerText("Code");
        projectElem_Compile.appendChild(projectElem_Compile_SubType);

        projectElemGroup.appendChild(projectElem_Compile);
        xmlProject.get_Item("Project").appendChild(projectElemGroup);

        // The result is the full document, not only the added items.
        return xmlProject.getOuterXml();
    }

    /**
     * Follows the same steps as addPageWithDesigner, but the group holds a single AndroidResource
     * item. That item has Include set to fileName and no child elements.
     */
    @Override
    public final String addAndroidResource(String projectXml, String fileName) {
        if (StringHelper.isNullOrEmpty(projectXml)) {
            throw new ExportException(StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"CsProject", "projectXml"}));
        }

        XmlDocument xmlProject = new XmlDocument();
        xmlProject.setXmlResolver(null);
        xmlProject.loadXml(projectXml);

        XmlElement projectElemGroup = xmlProject.createElement("ItemGroup", xmlProject.get_Item("Project").getAttribute("xmlns"));

        // Create AndroidResource element
        XmlElement projectElem_Resource = xmlProject.createElement("AndroidResource", xmlProject.get_Item("Project").getAttribute("xmlns"));
        // Create AndroidResource Include attribute and add to element
        XmlAttribute projectElem_Resource_Include = xmlProject.createAttribute("Include");
        projectElem_Resource_Include.appendChild(xmlProject.createTextNode(fileName));
        projectElem_Resource.getAttributes().setNamedItem(projectElem_Resource_Include);

        projectElemGroup.appendChild(projectElem_Resource);
        xmlProject.get_Item("Project").appendChild(projectElemGroup);

        return xmlProject.getOuterXml();
    }

    /**
     * Identical to addAndroidResource except that the item element is named Resource.
     */
    @Override
    public final String addResource(String projectXml, String fileName) {
        if (StringHelper.isNullOrEmpty(projectXml)) {
            throw new ExportException(StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"CsProject", "projectXml"}));
        }

        XmlDocument xmlProject = new XmlDocument();
        xmlProject.setXmlResolver(null);
        xmlProject.loadXml(projectXml);

        XmlElement projectElemGroup = xmlProject.createElement("ItemGroup", xmlProject.get_Item("Project").getAttribute("xmlns"));

        // Create Resource element
        XmlElement projectElem_Resource = xmlProject.createElement("Resource", xmlProject.get_Item("Project").getAttribute("xmlns"));
        // Create Resource Include attribute and add to element
        XmlAttribute projectElem_Resource_Include = xmlProject.createAttribute("Include");
        projectElem_Resource_Include.appendChild(xmlProject.createTextNode(fileName));
        projectElem_Resource.getAttributes().setNamedItem(projectElem_Resource_Include);

        projectElemGroup.appendChild(projectElem_Resource);
        xmlProject.get_Item("Project").appendChild(projectElemGroup);

        return xmlProject.getOuterXml();
    }
}
