/*
 * Translates hyperlinks between the in-memory Hyperlink model and a presentation's binary action
 * records. The read path, fromInteractiveInfo, decodes an InteractiveInfo's action, jump and
 * hyperlink-type codes. It looks up target text in a shape-info record under the document's master
 * by hyperlink id, and looks up a tooltip in the document's hyperlink list. The write path,
 * toActionContainer, numbers a new shape-info record from the master's seed record and writes
 * codes that the read path decodes back. The addAction overloads attach the built container to a
 * record tree or to an animated shape's frame properties, and findOrCreateLink serves both paths
 * for hyperlink-list lookups.
 */
package com.belvovio.parser.internal.core.office.slides;

import com.belvovio.parser.internal.core.office.slides.internal.records2.ActionContainer;
import com.belvovio.parser.internal.records2.AudioFileList;
import com.belvovio.parser.internal.records2.FlagRecord;
import com.belvovio.parser.internal.core.office.slides.internal.records2.HyperlinkEntry;
import com.belvovio.parser.internal.core.office.slides.internal.records2.HyperlinkList;
import com.belvovio.parser.internal.core.office.slides.internal.records2.IdRecord;
import com.belvovio.parser.internal.core.office.slides.internal.records2.InteractiveInfo;
import com.belvovio.parser.internal.records2.PresentationDocument;
import com.belvovio.parser.internal.records2.RecordTree;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ShapeContainer4;
import com.belvovio.parser.internal.records2.ShapeInfoRecord;
import com.belvovio.parser.internal.core.office.slides.internal.records2.StringRecord;
import com.belvovio.parser.internal.records2.UnsignedIntRecord4120;
import com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper;

class HyperlinkConverter {
    /**
     * Needs interactiveInfo's parent to be an ActionContainer for the macro and program actions.
     * The result starts as no action and is replaced only when a branch finds usable text, so a
     * missing record yields no action rather than an error.
     */
    static Hyperlink fromInteractiveInfo(InteractiveInfo interactiveInfo, SlideShapeWrapper slideShapeWrapper) {
        StringRecord stringRecord;
        if (slideShapeWrapper == null) {
            return Hyperlink.getNoAction();
        }
        CellContainer presentationData = slideShapeWrapper.getPresentation().getPresentationData();
        PresentationDocument document = presentationData.getDocument();
        Hyperlink noAction = Hyperlink.getNoAction();
        HyperlinkEntry hyperlinkEntry = null;
        if (document.getTableStyles() != null && document.getTableStyles().getExternalObjects() != null) {
            // The false flag makes this a lookup only, so reading never adds an entry; the entry
            // found supplies the tooltip that is applied after the switch.
            hyperlinkEntry = findOrCreateLink(document, interactiveInfo, "", false);
        }
        switch (interactiveInfo.getAction()) {
            case 1:
                // Action 1 reads the command text as a macro with action type 13, the code
                // toActionContainer writes for macros.
                StringRecord macroText = ((ActionContainer) interactiveInfo.getParent()).getCommandText();
                if (macroText != null) {
                    noAction = new Hyperlink(false, macroText.getText(), 13);
                    break;
                }
                break;
            case 2:
                // Action 2 is the program counterpart: action type 14 with the first flag set.
                StringRecord programText = ((ActionContainer) interactiveInfo.getParent()).getCommandText();
                if (programText != null) {
                    noAction = new Hyperlink(true, programText.getText(), 14);
                    break;
                }
                break;
            case 3:
                // Each jump code maps to one navigation hyperlink, using the same numbering
                // toActionContainer writes; an unknown jump keeps the no-action default.
                switch (interactiveInfo.getJump()) {
                    case 0:
                        noAction = Hyperlink.getNoAction();
                        break;
                    case 1:
                        noAction = Hyperlink.getNextSlide();
                        break;
                    case 2:
                        noAction = Hyperlink.getPreviousSlide();
                        break;
                    case 3:
                        noAction = Hyperlink.getFirstSlide();
                        break;
                    case 4:
                        noAction = Hyperlink.getLastSlide();
                        break;
                    case 5:
                        noAction = Hyperlink.getLastVievedSlide();
                        break;
                    case 6:
                        noAction = Hyperlink.getEndShow();
                        break;
                }
                break;
            case 4:
                ShapeContainer4 master = document.getMaster();
                if (master != null) {
                    // The hyperlink id ties this action to the shape-info record created for it on
                    // write.
                    ShapeInfoRecord findShapeInfo = master.findShapeInfo(interactiveInfo.getHyperlinkId());
                    if (findShapeInfo != null) {
                        // Type 7 is what the write path stores for a slide in the same
                        // presentation and for an internal URI. Tertiary text wins over secondary
                        // text, which wins over primary text, and the tertiary and primary forms
                        // are also added to the presentation data's slide hyperlinks.
                        if (interactiveInfo.getHyperlinkType() == 7) {
                            StringRecord tertiaryText = findShapeInfo.getTertiaryText();
                            if (tertiaryText != null) {
                                noAction = new Hyperlink(false, StringHelper.concat(new String[]{"#", tertiaryText.getText()}), 8);
                                presentationData.getSlideHyperlinks().addItem(noAction);
                            } else if (findShapeInfo.getSecondaryText() != null) {
                                noAction = new Hyperlink(findShapeInfo.getSecondaryText().getText());
                            } else if (findShapeInfo.getPrimaryText() != null) {
                                noAction = new Hyperlink(false, findShapeInfo.getPrimaryText().getText(), 8);
                                presentationData.getSlideHyperlinks().addItem(noAction);
                            }
                        } else {
                            // Other types build an external target: the secondary text, plus '#'
                            // and the tertiary text when present, or else the primary text alone.
                            // An empty result keeps the no-action default.
                            String str = "";
                            StringRecord secondaryText = findShapeInfo.getSecondaryText();
                            StringRecord primaryText = findShapeInfo.getPrimaryText();
                            if (secondaryText != null) {
                                str = secondaryText.getText();
                                StringRecord tertiaryText = findShapeInfo.getTertiaryText();
                                if (tertiaryText != null) {
                                    str = StringHelper.concat(new String[]{str, "#", tertiaryText.getText()});
                                }
                            } else if (primaryText != null) {
                                str = primaryText.getText();
                            }
                            if (!StringHelper.isNullOrEmpty(str)) {
                                // Only the first occurrence of the line-break marker is compared
                                // with the first CRLF. A string whose first break already starts a
                                // CRLF, or where the marker is absent or at index 0, is left
                                // unchanged.
                                int lineBreakIndex = StringHelper.indexOf(str, ParagraphCollection.lineBreaks[0]);
                                // normalize lone carriage returns to CRLF
                                if (lineBreakIndex > 0 && StringHelper.indexOfOrdinal(str, "\r\n") != lineBreakIndex) {
                                    str = StringHelper.replace(str, "\r", "\r\n");
                                }
                                // Types 10 and 9 map back to action types 10 and 11, reversing the
                                // write path; any other type becomes a plain URI hyperlink.
                                if (interactiveInfo.getHyperlinkType() == 10) {
                                    noAction = new Hyperlink(true, str, 10);
                                } else if (interactiveInfo.getHyperlinkType() == 9) {
                                    noAction = new Hyperlink(true, str, 11);
                                } else {
                                    noAction = new Hyperlink(str);
                                }
                                // The primary text names the slide target even when the link is
                                // external.
                                if (primaryText != null) {
                                    noAction.getSlideTarget().setName(primaryText.getText());
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
            case 6:
                noAction = Hyperlink.getMedia();
                break;
        }
        // Tooltip, stop-sound and sound are applied after the switch, so they attach to whichever
        // hyperlink was chosen, including no action.
        if (hyperlinkEntry != null && (stringRecord = hyperlinkEntry.getTooltip()) != null) {
            noAction.setTooltip(stringRecord.getText());
        }
        if (interactiveInfo.hasStopSound()) {
            noAction.setStopSoundOnClick(interactiveInfo.getStopSound());
        }
        // Masking keeps the low 32 bits, so the id is tested as unsigned and zero means no sound.
        // Audio is attached only when the sound entry has both its digit and audio items.
        if ((interactiveInfo.getSoundId() & 4294967295L) > 0) {
            AudioFileList audioEntry = presentationData.getDocument().getPresentationInfo().findSound((int) interactiveInfo.getSoundId());
            if (!(audioEntry == null || audioEntry.getDigitItem() == null || audioEntry.getAudioItem() == null)) {
                noAction.setSound(presentationData.createAudio(audioEntry));
                if (audioEntry.getEmptyItem() != null) {
                    ((Audio) noAction.getSound()).getSoundName().setText(audioEntry.getEmptyItem().getText());
                }
            }
        }
        // toActionContainer writes type -1 for a sound-only or stop-sound-only action. A result
        // that still equals no action under that type is reported as null rather than as a
        // no-action hyperlink.
        if (Hyperlink.op_Equality(noAction, Hyperlink.getNoAction()) && interactiveInfo.getHyperlinkType() == -1) {
            return null;
        }
        return noAction;
    }

    /**
     * Returns null only for a null hyperlink. When str is non-empty, it replaces the external
     * target as the display text stored in the shape-info record.
     */
    static ActionContainer toActionContainer(Hyperlink hyperlink, String str, WarningSink2 warningSink2) {
        if (hyperlink == null) {
            return null;
        }
        ActionContainer actionContainer = new ActionContainer(null);
        InteractiveInfo interactiveInfo = new InteractiveInfo();
        actionContainer.getChildren().addItem(interactiveInfo);
        // A sound or stop-sound with action type 0 needs nothing more: the type is set to -1 and
        // the container returns before any id or shape-info record is allocated. A sound takes
        // precedence, and stop-sound is written only when there is no sound.
        if (hyperlink.getSound() != null) {
            interactiveInfo.setSoundId(SoundIdResolver.getSoundId(hyperlink.getSound(), warningSink2) & 4294967295L);
            if (hyperlink.getActionType() == 0) {
                interactiveInfo.setHyperlinkType((byte) -1);
                return actionContainer;
            }
        } else if (hyperlink.getStopSoundOnClick()) {
            interactiveInfo.setStopSound(true);
            interactiveInfo.setHasStopSound(true);
            if (hyperlink.getActionType() == 0) {
                interactiveInfo.setHyperlinkType((byte) -1);
                return actionContainer;
            }
        }
        PresentationDocument document = warningSink2.getOwnerPresentation().getPresentationData().getDocument();
        // The id is the seed's current value, and the seed is then advanced: a seed of 5 gives id
        // 5 and leaves 6 for the next hyperlink. Every later branch, the no-action ones included,
        // keeps a shape-info record carrying this id.
        ShapeContainer4 master = document.getOrCreateMaster();
        FlagRecord seedRecord = master.getSeedRecord();
        long value = seedRecord.getValue();
        seedRecord.setValue(1 + value);
        long id = value;
        ShapeInfoRecord shapeInfoRecord = new ShapeInfoRecord();
        master.getChildren().addItem(shapeInfoRecord);
        IdRecord idRecord = new IdRecord();
        shapeInfoRecord.getChildren().addItem(idRecord);
        idRecord.setId(id);
        interactiveInfo.setHyperlinkId(id);
        hyperlink.getSlideTarget();
        // A '*' URI, or a hyperlink equal to no action, is written as action 0 with no texts.
        if ("*".equals(hyperlink.getUri()) || Hyperlink.op_Equality(hyperlink, Hyperlink.getNoAction())) {
            interactiveInfo.setAction((byte) 0);
        } else if (hyperlink.getExternalTarget() != null) {
            // Action type 14 stores the target as command text with instance 2, which the read
            // path decodes as a program action.
            if (hyperlink.getActionType() == 14) {
                interactiveInfo.setAction((byte) 2);
                actionContainer.getChildren().addItem(new StringRecord(hyperlink.getExternalTarget(), (short) 2));
            } else {
                String externalTarget = hyperlink.getExternalTarget();
                // Instance 0 holds the display text. Instance 1 holds the part before the first
                // '#', or the whole target when there is none, and instance 3 holds the part after
                // it. For example, deck.ppt#slide3 is split into deck.ppt and slide3, and the read
                // path joins two such texts back around '#'.
                if (!StringHelper.isNullOrEmpty(str)) {
                    shapeInfoRecord.getChildren().addItem(new StringRecord(str, (short) 0));
                } else {
                    shapeInfoRecord.getChildren().addItem(new StringRecord(externalTarget, (short) 0));
                }
                if (StringHelper.contains(externalTarget, "#")) {
                    shapeInfoRecord.getChildren().addItem(new StringRecord(StringHelper.substring(externalTarget, 0, StringHelper.indexOfChar(externalTarget, '#')), (short) 1));
                    shapeInfoRecord.getChildren().addItem(new StringRecord(StringHelper.remove(externalTarget, 0, 1 + StringHelper.indexOfChar(externalTarget, '#')), (short) 3));
                } else {
                    shapeInfoRecord.getChildren().addItem(new StringRecord(externalTarget, (short) 1));
                }
                interactiveInfo.setAction((byte) 4);
                // Action types 10 and 11 become hyperlink types 10 and 9; any other external link
                // becomes type 8.
                if (hyperlink.getActionType() == 10) {
                    interactiveInfo.setHyperlinkType((byte) 10);
                } else if (hyperlink.getActionType() == 11) {
                    interactiveInfo.setHyperlinkType((byte) 9);
                } else {
                    interactiveInfo.setHyperlinkType((byte) 8);
                }
                findOrCreateLink(document, interactiveInfo, hyperlink.getTooltip(), true);
            }
        } else if (hyperlink.getSlideTarget().getSlide() != null) {
            // A slide belonging to a different presentation than the sink's is written as no
            // action. A local slide is registered in the sink's slide links, paired with this
            // shape-info record.
            if (hyperlink.getSlideTarget().getSlide().getPresentation() != warningSink2.getPresentation()) {
                interactiveInfo.setAction((byte) 0);
            } else {
                warningSink2.getSlideLinks().addItem(shapeInfoRecord, hyperlink.getSlideTarget().getSlide());
                interactiveInfo.setAction((byte) 4);
                interactiveInfo.setHyperlinkType((byte) 7);
                findOrCreateLink(document, interactiveInfo, hyperlink.getTooltip(), true);
            }
        } else if (hyperlink.getActionType() == 4 || hyperlink.getActionType() == 3 || hyperlink.getActionType() == 2 || hyperlink.getActionType() == 5 || hyperlink.getActionType() == 7 || hyperlink.getActionType() == 6) {
            interactiveInfo.setAction((byte) 3);
            interactiveInfo.setHyperlinkType((byte) 1);
            switch (hyperlink.getActionType()) {
                case 2:
                    shapeInfoRecord.getChildren().addItem(new StringRecord("FIRST", (short) 0));
                    shapeInfoRecord.getChildren().addItem(new StringRecord("-1,-1,FIRST", (short) 3));
                    interactiveInfo.setHyperlinkType((byte) 2);
                    interactiveInfo.setJump(3);
                    break;
                case 3:
                    shapeInfoRecord.getChildren().addItem(new StringRecord("PREV", (short) 0));
                    shapeInfoRecord.getChildren().addItem(new StringRecord("-1,-1,PREV", (short) 3));
                    interactiveInfo.setHyperlinkType((byte) 1);
                    interactiveInfo.setJump(2);
                    break;
                case 4:
                    shapeInfoRecord.getChildren().addItem(new StringRecord("NEXT", (short) 0));
                    shapeInfoRecord.getChildren().addItem(new StringRecord("-1,-1,NEXT", (short) 3));
                    interactiveInfo.setHyperlinkType((byte) 0);
                    interactiveInfo.setJump(1);
                    break;
                case 5:
                    shapeInfoRecord.getChildren().addItem(new StringRecord("LAST", (short) 0));
                    shapeInfoRecord.getChildren().addItem(new StringRecord("-1,-1,LAST", (short) 3));
                    interactiveInfo.setHyperlinkType((byte) 3);
                    interactiveInfo.setJump(4);
                    break;
                case 6:
                    shapeInfoRecord.getChildren().addItem(new StringRecord("ENDSHOW", (short) 0));
                    shapeInfoRecord.getChildren().addItem(new StringRecord("-1,-1,ENDSHOW", (short) 3));
                    interactiveInfo.setJump(6);
                    break;
                case 7:
                    shapeInfoRecord.getChildren().addItem(new StringRecord("VIEWED", (short) 0));
                    shapeInfoRecord.getChildren().addItem(new StringRecord("-1,-1,VIEWED", (short) 3));
                    interactiveInfo.setJump(5);
                    break;
            }
            findOrCreateLink(document, interactiveInfo, hyperlink.getTooltip(), true);
        } else if (hyperlink.getActionType() == 12) {
            interactiveInfo.setAction((byte) 6);
        } else if (hyperlink.getActionType() != 8 || hyperlink.getUri() == null) {
            if (hyperlink.getActionType() == 13) {
                interactiveInfo.setAction((byte) 1);
                String macroName = StringHelper.replace(hyperlink.getActionUrl(), "ppaction://macro?name=", "");
                actionContainer.getChildren().addItem(new StringRecord(macroName, (short) 2));
            }
        } else {
            // Type 8 with a URI stores the URI as instance 3 text under action 4 and type 7, the
            // form the read path treats as a slide link.
            shapeInfoRecord.getChildren().addItem(new StringRecord(hyperlink.getUri(), (short) 3));
            interactiveInfo.setAction((byte) 4);
            interactiveInfo.setJump(0);
            interactiveInfo.setHyperlinkType((byte) 7);
            findOrCreateLink(document, interactiveInfo, hyperlink.getTooltip(), true);
        }
        return actionContainer;
    }

    /**
     * The flag picks instance 0 when true and 1 when false. Because the tree is checked first, no
     * id is taken from the seed when there is nowhere to put the container.
     */
    static void addAction(Hyperlink hyperlink, boolean z, String str, RecordTree recordTree, WarningSink2 warningSink2) {
        if (recordTree != null) {
            ActionContainer actionContainer = toActionContainer(hyperlink, str, warningSink2);
            if (actionContainer != null) {
                actionContainer.setInstance((short) (z ? 0 : 1));
                recordTree.addRecord(actionContainer);
            }
        }
    }

    /**
     * Writes into the shape's sequence frame properties instead of a record tree; a shape without
     * a sequence gets nothing. Null display text makes external targets store the target itself as
     * their display text.
     */
    static void addAction(Hyperlink hyperlink, boolean z, AnimatedShapeBase animatedShapeBase) {
        ShapeContainer3 sequence = animatedShapeBase.getSequence();
        if (sequence != null) {
            ActionContainer actionContainer = toActionContainer(hyperlink, null, animatedShapeBase.getSerializationContext().getWarningSink());
            if (actionContainer != null) {
                actionContainer.setInstance((short) (z ? 0 : 1));
                sequence.getFrameProps().addRecord(actionContainer);
            }
        }
    }

    /**
     * Hyperlink id 0 means no link. Expects the document's table styles and external objects to
     * exist, which the read path checks before calling. Entries are matched by a linear scan on
     * id; with z set and no match, a new entry holds the id, the tooltip (empty for null) and an
     * UnsignedIntRecord4120 set to 1. A null list returns null even with z set.
     */
    private static HyperlinkEntry findOrCreateLink(PresentationDocument presentationDocument, InteractiveInfo interactiveInfo, String str, boolean z) {
        if ((interactiveInfo.getHyperlinkId() & 4294967295L) == 0) {
            return null;
        }
        HyperlinkList hyperlinkList = presentationDocument.getTableStyles().getExternalObjects().getHyperlinks();
        if (hyperlinkList != null) {
            for (HyperlinkEntry next : hyperlinkList.getEntries()) {
                if (next.getIdRecord().getId() == interactiveInfo.getHyperlinkId()) {
                    return next;
                }
            }
            if (z) {
                HyperlinkEntry hyperlinkEntry = new HyperlinkEntry();
                hyperlinkList.getChildren().addItem(hyperlinkEntry);
                IdRecord idRecord = new IdRecord();
                hyperlinkEntry.getChildren().addItem(idRecord);
                idRecord.setId(interactiveInfo.getHyperlinkId());
                if (str == null) {
                    str = "";
                }
                hyperlinkEntry.setTooltip(new StringRecord(str, (short) 0));
                UnsignedIntRecord4120 unsignedIntRecord4120 = new UnsignedIntRecord4120();
                hyperlinkEntry.getChildren().addItem(unsignedIntRecord4120);
                unsignedIntRecord4120.setValue(1L);
                return hyperlinkEntry;
            }
        }
        return null;
    }
}
