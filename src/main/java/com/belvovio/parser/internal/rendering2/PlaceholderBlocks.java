/*
 * Keeps track of placeholder building blocks in a glossary document and creates the built-in ones
 * on demand. The constructor accepts either a document, whose glossary may be missing, or a
 * glossary itself, and scans an existing glossary to register the four built-in placeholders by
 * name. Lookups go first through a name map, then a scan of the glossary, then a table of default
 * blocks indexed by content type. Callers track the placeholder names in use with resetUsedNames,
 * trackPlaceholder and trackAll, and removeUnused then deletes untracked placeholder blocks.
 * getGlossary creates a glossary for a document that lacks one.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.document.internal.IdGenerator;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.HashMap;

// Tracks the placeholder building blocks of a glossary document and creates the default ones.
final class PlaceholderBlocks
{
    /**
     * Size of the default-block table; any content type used as an index must be from 0 to 16.
     */
    private static int blockSlotCount = 17;

    private static final NameIndex placeholderNames =
            new NameIndex(
                    "DefaultPlaceholder_22675703",
                    "DefaultPlaceholder_22675704",
                    "DefaultPlaceholder_22675705",
                    "DefaultPlaceholder_22675706");
    private Document document;
    private GlossaryDocument glossary;
    private Style placeholderStyle;
    /**
     * Indexed by content type; several types can share one block, such as 9, 11 and 12 for the
     * text placeholder.
     */
    private BuildingBlock[] defaultBlocks = new BuildingBlock[blockSlotCount];
    private HashMap<String, BuildingBlock> blocksByName = new HashMap<String, BuildingBlock>();
    private NameSet usedNames = new NameSet();

    PlaceholderBlocks(DocumentBase document) {
        if (document instanceof Document) {
            this.document = (Document) document;
            this.glossary = this.document.getGlossaryDocument();
        } else {
            this.glossary = (GlossaryDocument) document;
            this.document = null;
        }
        // Without a glossary no built-in blocks are registered here; they are created later by
        // getDefaultBlock, which makes a glossary through getGlossary.
        if (!isDetached()) {
            initDefaults();
        }
    }

    final BuildingBlock getDefaultBlock(int sdtType)
    {
        BuildingBlock block = this.defaultBlocks[sdtType];
        if (block != null)
        {
            return block;
        }
        return this.createDefaultBlock(sdtType);
    }

    final BuildingBlock findBlock(StructuredDocumentTag sdt, boolean createDefault)
    {
        // Try look by name, if name is specified.
        BuildingBlock block = null;
        // Name lookup through the map and the tagged gallery is attempted only when the tag has a
        // nonempty placeholder name.
        if (!"".equals(sdt.getPlaceholderName()))
        {
            block = this.findByTag(sdt);
        }

        // Try look by name in glossary document.
        if (block == null)
        {
            // Fallback linear scan comparing names ordinally and case-sensitively; the first match
            // wins.
            for (BuildingBlock candidate : this.getGlossary().getBuildingBlocks())
            {
                if (MessageFormatter
                        .areEqual(candidate.getName(), sdt.getPlaceholderName(), StringComparison.ORDINAL))
                {
                    block = candidate;
                    break;
                }
            }
        }

        // Try building-in default.
        if (createDefault && block == null)
        {
            block = this.getDefaultBlock(sdt.getSdtType());
        }
        return block;
    }

    final void resetUsedNames()
    {
        this.usedNames.reset();
    }

    final void trackPlaceholder(StructuredDocumentTag sdt)
    {
        if (sdt.getPlaceholder() != null)
        {
            this.usedNames.add(sdt.getPlaceholder().getName());
        }
    }

    final void trackAll(Iterable<Object> names)
    {
        for (Object name : names)
        {
            this.usedNames.add(name);
        }
    }

    final boolean removeUnused()
    {
        boolean anyRemoved = false;
        for (BuildingBlock block : this.getGlossary().getBuildingBlocks())
        {
            // A block is removed only if it is attached, is in gallery 33 with type 2, and its
            // name was not tracked since the last resetUsedNames.
            if (block.getParentNode() != null
                    && isPlaceholderBlock(block)
                    && !this.usedNames.contains(block.getName()))
            {
                block.remove();
                anyRemoved = true;
            }
        }
        return anyRemoved;
    }

    static boolean isDefaultPlaceholder(String name)
    {
        // True exactly for the four names in placeholderNames, at indexes 0 through 3.
        switch (placeholderNames.indexOf(name))
        {
            case 0:
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    final String createCustomName(String value)
    {
        // The text is validated before the block is created; the new block takes the next
        // CustomPlaceholder_ number.
        StringHelper.validate(value);
        BuildingBlock block = this.createPlaceholderBlock(this.nextCustomName(), value);
        return block.getName();
    }

    private BuildingBlock findByTag(StructuredDocumentTag sdt)
    {
        String name = sdt.getPlaceholderName();
        // A cached block is preferred; otherwise the glossary is searched in gallery 33, and a hit
        // is cached under both the name and the tag's content type.
        BuildingBlock block = this.blocksByName.containsKey(name) ? this.blocksByName.get(name) : null;
        if (block == null)
        {
            block = this.getGlossary()
                    .getBuildingBlock(33, null, name);
            if (block != null)
            {
                this.putByName(name, block);
                this.putById(sdt.getSdtType(), block);
            }
        }
        return block;
    }

    private void initDefaults()
    {
        for (BuildingBlock block : this.getGlossary())
        {
            // Only gallery 33 blocks whose names match one of the four built-in names are
            // registered; others are ignored.
            if (block.getGallery() == 33)
            {
                switch (placeholderNames.indexOf(block.getName()))
                {
                    case 0:
                        this.registerTextBlock(block);
                        break;

                    case 1:
                        this.registerChoiceBlock(block);
                        break;

                    case 2:
                        this.registerDateBlock(block);
                        break;

                    case 3:
                        this.registerPickerBlock(block);
                        break;
                }
            }
        }
    }

    // Known built-in text placeholders.
    private void registerTextBlock(BuildingBlock block)
    {
        // putById and putByName keep an existing entry, so an earlier registration for a type or
        // name is not replaced.
        this.putById(11, block);
        this.putById(12, block);
        this.putById(9, block);
        this.putByName("DefaultPlaceholder_22675703", block);
    }

    // Known built-in item choice placeholders.
    private void registerChoiceBlock(BuildingBlock block)
    {
        this.putById(5, block);
        this.putById(4, block);
        this.putByName("DefaultPlaceholder_22675704", block);
    }

    // Known built-in date placeholder.
    private void registerDateBlock(BuildingBlock block)
    {
        // Unlike registerTextBlock and registerChoiceBlock, the date and picker blocks are written
        // directly and replace any existing entry.
        this.defaultBlocks[6] = block;
        this.blocksByName.put("DefaultPlaceholder_22675705", block);
    }

    // Known built-in building block picker placeholder.
    private void registerPickerBlock(BuildingBlock block)
    {
        this.defaultBlocks[7] = block;
        this.blocksByName.put("DefaultPlaceholder_22675706", block);
    }

    private BuildingBlock createDefaultBlock(int sdtType)
    {
        BuildingBlock block = null;
        // Each built-in block is created in the glossary and then registered under all of its
        // content types. Any other type returns null without creating anything.
        switch (sdtType)
        {
            case 9:
            case 11:
            case 12:
                block = this.createPlaceholderBlock("DefaultPlaceholder_22675703", "Click here to enter text.");
                registerTextBlock(block);
                break;

            case 4:
            case 5:
                block = this.createPlaceholderBlock("DefaultPlaceholder_22675704", "Choose an item.");
                registerChoiceBlock(block);
                break;

            case 6:
                block = this.createPlaceholderBlock("DefaultPlaceholder_22675705", "Click here to enter a date.");
                registerDateBlock(block);
                break;

            case 7:
                block = this.createPlaceholderBlock("DefaultPlaceholder_22675706", "Choose a building block.");
                registerPickerBlock(block);
                break;
            default:
                break;
        }
        return block;
    }

    private BuildingBlock createPlaceholderBlock(String name, String displayText)
    {
        // The block gets the structure section, body, paragraph and run holding the display text,
        // and property 50 of the run is set to the placeholder style's id.
        BuildingBlock block = this.newBlock(name);
        this.getGlossary().appendChild(block);

        Section section = new Section(this.getGlossary());
        block.appendChild(section);

        Body body = new Body(this.getGlossary());
        section.appendChild(body);

        Paragraph paragraph = new Paragraph(this.getGlossary());
        body.appendChild(paragraph);

        Run run = new Run(this.getGlossary(), displayText);
        run.getProperties().setValue(50, this.placeholderStyle.getInternalId());
        paragraph.appendChild(run);

        return block;
    }

    private BuildingBlock newBlock(String name)
    {
        // The placeholder style must exist before createPlaceholderBlock reads its id.
        this.ensurePlaceholderStyle();

        BuildingBlock placeholder2;
        BuildingBlock placeholder = placeholder2 = new BuildingBlock(this.getGlossary());
        placeholder.setCategory("General");
        placeholder2.setGallery(33);
        placeholder2.setType(2);
        placeholder2.setBehavior(0);
        // The id is derived from the name, so two blocks with the same name get the same id.
        placeholder2.setId(IdGenerator.fromName(name));
        placeholder2.setName(name);
        return placeholder2;
    }

    private void ensurePlaceholderStyle()
    {
        if (this.placeholderStyle == null)
        {
            // The style is looked up by name first and created only if absent. The new style is
            // semi-hidden, has priority 99, base style 10 and a gray color of 128, 128, 128 with
            // alpha 0.
            this.getGlossary().getStyles().ensureMinimum();
            this.placeholderStyle = this.getGlossary().getStyles().findByName("Placeholder Text", false);
            if (this.placeholderStyle == null)
            {
                this.placeholderStyle = this.getGlossary().getStyles().add(2, "Placeholder Text");
                this.placeholderStyle.setBaseStyleId(10);
                this.placeholderStyle.setPriority(99);
                this.placeholderStyle.setSemiHidden(true);
                this.placeholderStyle.getFontProperties().setColor(Color2.fromArgb(0, 128, 128, 128));
            }
        }
    }

    private void putByName(String name, BuildingBlock block)
    {
        if (!this.blocksByName.containsKey(name))
        {
            NodeUtils.putValue(this.blocksByName, name, block);
        }
    }

    private void putById(int contentType, BuildingBlock block)
    {
        if (this.defaultBlocks[contentType] == null)
        {
            this.defaultBlocks[contentType] = block;
        }
    }

    private static boolean isPlaceholderBlock(BuildingBlock bb)
    {
        return bb.getGallery() == 33
                && bb.getType() == 2;
    }

    private String nextCustomName()
    {
        long nameCounter = 0L;
        for (BuildingBlock block : this.getGlossary())
        {
            if (MessageFormatter.startsWith(block.getName(), "CustomPlaceholder_", StringComparison.ORDINAL))
            {
                // Substring 18 strips the 18-character prefix CustomPlaceholder_ and parses the
                // rest as a number.
                String number = block.getName().substring(18);
                long n = NumberFormatter.parseLong(number);
                if (nameCounter < n)
                {
                    nameCounter = n;
                }
            }
        }
        // Returns one more than the highest number found, so CustomPlaceholder_3 and
        // CustomPlaceholder_7 yield CustomPlaceholder_8, and none yields CustomPlaceholder_1.
        return MessageFormatter.format("{0}{1}", "CustomPlaceholder_", nameCounter + 1L);
    }

    final Iterable<Object> getUsedNames()
    {
        return this.usedNames.getItems();
    }

    final boolean isDetached()
    {
        if (this.glossary == null)
        {
            return true;
        }
        return false;
    }

    private GlossaryDocument getGlossary()
    {
        // For a document without a glossary, one is created and attached on first use. If neither
        // a glossary nor a document is held, an IllegalStateException is thrown.
        if (this.glossary == null)
        {
            if (this.document == null)
            {
                throw new IllegalStateException("Please report exception.");
            }
            if (this.document.getGlossaryDocument() == null)
            {
                this.document.setGlossaryDocument(new GlossaryDocument());
            }
            this.glossary = this.document.getGlossaryDocument();
        }
        return this.glossary;
    }
}
