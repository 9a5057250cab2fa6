/*
 * Loads bundled time zone data once, in the static initializer, into shared sorted tables, and
 * then answers lookups by zone id. loadZoneFiles sends each bundle entry to a parser that fills
 * the rule, zone, alias, group and link tables. resolveRules runs after that and reads all of
 * those tables to give each zone entry its start, saving and transition. Lookups go from getZone
 * (exact or fuzzy id, then aliases) to findZone (then backward and forward links), and
 * getLocalTimeZone layers host-zone fallbacks on top; lookups also record misses in
 * missingZoneCache.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.mapi.internal.io.Canvas;
import com.belvovio.parser.internal.mapi.internal.io.PathUtil;
import com.belvovio.parser.internal.c.a.e.internal.util.DefaultNumberData;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.TimeSpan;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.collections.generic.SortedList;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.io.Stream;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

import java.util.TimeZone;

class TimeZoneRegistry {
    /**
     * In loadZoneFile, indexOf of a line's first token in this table picks the record kind: 0 is a
     * rule line, 1 an alias line, 2 a zone line, and any other result leaves the line unused.
     */
    private static final GuidTable defaultZone = new GuidTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    // Ids already known to have no matching zone
    private static final LookupCache<String, Boolean> missingZoneCache = new LookupCache<>();
    private static final String primaryZoneName = StringDecoder.decode(new byte[]{});
    private static final String secondaryZoneName = StringDecoder.decode(new byte[]{});
    private static final String tertiaryZoneName = StringDecoder.decode(new byte[]{});
    /**
     * Filled from three-token alias lines, with the third token mapping to the second, and
     * consulted by getZone when no zone matches the id.
     */
    private static final SortedList<String, String> aliases = new SortedList<>(DefaultNumberData.getComparer());
    /**
     * Groups are found by name with a linear scan; loadZoneRules adds values, loadRuleLines adds
     * records, and resolveRules reads the records to name each zone.
     */
    private static final List<NamedGroup> zoneRules = new List<>();
    /**
     * Keyed by rule name, the name that zone entries refer to; each list holds that name's rules
     * in the order they were read.
     */
    private static final SortedList<String, List<ZoneRule>> rulesByZone = new SortedList<>(DefaultNumberData.getComparer());
    /**
     * Holds every zone built from a zone line, keyed by the id parseZoneLine set; findZoneById
     * falls back to a fuzzy scan of these keys.
     */
    private static final SortedList<String, TimeZoneInfo> zonesById = new SortedList<>(DefaultNumberData.getComparer());
    /**
     * Both link tables map the second token of a link line to the first; the first line seen for a
     * key wins, and later duplicates are skipped.
     */
    private static final SortedList<String, String> backwardLinks = new SortedList<>(DefaultNumberData.getComparer());
    private static final SortedList<String, String> forwardLinks = new SortedList<>(DefaultNumberData.getComparer());

    /**
     * Returns the registry's own map rather than a copy, so changes made through it affect every
     * later lookup.
     */
    static SortedList<String, List<ZoneRule>> getRulesByZone() {
        return rulesByZone;
    }

    static {
        // Runs once, when the class is first used; resolveRules must follow loading because it
        // joins zones with rules and group records that may come from any entry in the bundle.
        loadZoneFiles();
        resolveRules();
    }

    /**
     * Tries, in order, the primary host zone, the secondary host zone, the JVM default id through
     * forwardLinks, and a fixed fallback id, and throws if all of them fail.
     */
    public static TimeZoneInfo getLocalTimeZone() {
        TimeZone zone = LocalTimeZones.getPrimary();
        TimeZoneInfo result = getZone(zone.getID());
        if (result == null) {
            zone = LocalTimeZones.getSecondary();
            result = getZone(zone.getID());
        }

        if (result == null) {
            String id = TimeZone.getDefault().getID();
            String friendlyId = id;
            // Only default ids that start with one of two prefixes get this extra try; when the id
            // also starts with a further prefix, a "(" is put in front before the lookup.
            if (friendlyId.startsWith(StringDecoder.decode(new byte[]{})) || friendlyId.startsWith(StringDecoder.decode(new byte[]{}))) {
                if (friendlyId.startsWith(StringDecoder.decode(new byte[]{}))) {
                    friendlyId = "(" + friendlyId;
                }

                // The assignment inside the test replaces friendlyId with the forwardLinks result,
                // looked up with ignoreCase false; that result is null or empty when nothing
                // matches, and getZone is then skipped.
                if (!StringHelper.isNullOrEmpty(friendlyId = lookupAlias(friendlyId, forwardLinks, false))) {
                    result = getZone(friendlyId);
                }
            }
        }

        if (result == null) {
            // findZone is called without the decorator, so a zone reached through a link keeps its
            // own id here.
            result = findZone(StringDecoder.decode(new byte[]{}), false);
        }

        if (result == null) {
            // Reaching this point means the primary lookup failed, so zone holds the secondary
            // host zone, and its raw offset goes into the message together with the default id.
            String offset = TimeSpan.fromMilliseconds(zone.getRawOffset()).toString();
            throw new ArgumentException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{offset, TimeZone.getDefault().getID()}));
        } else {
            return result;
        }
    }

    private static void loadZoneFiles() {
        // The bundle stream and each entry reader are disposed in finally blocks, so a parse error
        // in one entry still releases them before the exception leaves.
        Stream zoneResource = ZoneResourceLoader.openResource(ZoneResourceLoader.resourcePrefix);
        try {
            for (BundleReader.BundleEntry entry : ZoneResourceLoader.readZoneEntries(zoneResource)) {
                StreamReader reader = new StreamReader(entry.getStream());
                try {
                    String fileName = entry.getName();
                    // Entries without an extension are zone source files; four specific file
                    // names, compared on the file name without its path, go to their own loaders,
                    // and any other entry is ignored.
                    if (StringHelper.isNullOrEmpty(PathUtil.getExtension(fileName))) {
                        loadZoneFile(reader, fileName);
                    } else if (StringHelper.compare(PathUtil.getFileName(fileName), StringDecoder.decode(new byte[]{}), true) == 0) {
                        loadZoneRules(reader);
                    } else if (StringHelper.compare(PathUtil.getFileName(fileName), StringDecoder.decode(new byte[]{}), true) == 0) {
                        loadRuleLines(reader);
                    } else if (StringHelper.compare(PathUtil.getFileName(fileName), StringDecoder.decode(new byte[]{}), true) == 0) {
                        loadBackwardLinks(reader);
                    } else if (StringHelper.compare(PathUtil.getFileName(fileName), StringDecoder.decode(new byte[]{}), true) == 0) {
                        loadForwardLinks(reader);
                    }
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            }
        } finally {
            if (zoneResource != null) {
                zoneResource.dispose();
            }
        }
    }

    private static void loadZoneFile(Canvas reader, String name) {
        if (reader == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else {
            // ruleSection is true while lines continue the zone begun by the last zone line;
            // parseZoneLine reports whether the next line still belongs to that zone.
            boolean ruleSection = false;
            TimeZoneInfo currentZone = null;
            int lineNumber = 0;

            String line;
            while ((line = reader.readLine()) != null) {
                // The counter goes up before the blank-line check, so the numbers stored on rules
                // and zones match positions in the file with blank lines counted.
                ++lineNumber;
                if (!StringHelper.areEqual(line, StringHelper.EMPTY)) {
                    List<String> tokens = ZoneFileParser.split(line, -1);
                    if (tokens != null && tokens.size() != 0) {
                        if (ruleSection) {
                            // The one-element array lets parseZoneLine hand back a zone instance,
                            // which is then copied back into currentZone.
                            TimeZoneInfo[] currentZoneRef = new TimeZoneInfo[]{currentZone};
                            ruleSection = ZoneFileParser.parseZoneLine(tokens, currentZoneRef, true);
                            currentZone = currentZoneRef[0];
                        } else {
                            switch (defaultZone.indexOf(tokens.get_Item(0))) {
                                case 0:
                                    // A rule line is asserted to split into exactly ten tokens.
                                    Operators.assertTrue(tokens.size() == 10);
                                    ZoneRule rule = ZoneFileParser.parseRule(tokens);
                                    rule.setFileName(name);
                                    rule.setLineNumber(lineNumber);
                                    // The first rule seen for a name creates its list, so rules
                                    // that share a name stay together in the order they were read.
                                    if (!rulesByZone.containsKey(rule.getName())) {
                                        rulesByZone.addItem(rule.getName(), new List());
                                    }

                                    rulesByZone.get_Item(rule.getName()).addItem(rule);
                                    break;
                                case 1:
                                    Operators.assertTrue(tokens.size() == 3);
                                    aliases.addItem(tokens.get_Item(2), tokens.get_Item(1));
                                    break;
                                case 2:
                                    TimeZoneInfo zoneInfo = new TimeZoneInfo();
                                    // The file name and line number are kept for the error message
                                    // that resolveRules builds.
                                    zoneInfo.setFileName(name);
                                    zoneInfo.setLineNumber(lineNumber);
                                    TimeZoneInfo[] entryRef = new TimeZoneInfo[]{zoneInfo};
                                    ruleSection = ZoneFileParser.parseZoneLine(tokens, entryRef, false);
                                    TimeZoneInfo entry = entryRef[0];
                                    zonesById.addItem(entry.getId(), entry);
                                    currentZone = entry;
                            }
                        }
                    }
                }
            }

        }
    }

    private static void loadZoneRules(Canvas reader) {
        if (reader == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!StringHelper.areEqual(line, StringHelper.EMPTY)) {
                    // Only lines that split into exactly two tokens are used: the second token
                    // becomes a value of the group named by the first, and the group is created
                    // the first time that name appears.
                    List<String> tokens = ZoneFileParser.split(line, 2);
                    if (tokens != null && tokens.size() == 2) {
                        NamedGroup groupItem = null;

                        // This linear search keeps groups in first-seen order, but it costs one
                        // pass over zoneRules for every line.
                        for (NamedGroup candidate : zoneRules) {
                            if (StringHelper.areEqual(candidate.getName(), tokens.get_Item(0))) {
                                groupItem = candidate;
                                break;
                            }
                        }

                        if (groupItem == null) {
                            groupItem = new NamedGroup(tokens.get_Item(0));
                            groupItem.addValue(tokens.get_Item(1));
                            zoneRules.addItem(groupItem);
                        } else {
                            groupItem.addValue(tokens.get_Item(1));
                        }
                    }
                }
            }

        }
    }

    private static void loadRuleLines(Canvas reader) {
        if (reader == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!StringHelper.areEqual(line, StringHelper.EMPTY)) {
                    List<String> tokens = ZoneFileParser.split(line, 4);
                    // At least three tokens are needed; with a split limit of 4, a line A B C
                    // gives group A the record (C, B, empty), and a fourth token replaces the
                    // empty last argument.
                    if (tokens != null && tokens.size() >= 3) {
                        NamedGroup groupItem = null;

                        for (NamedGroup candidate : zoneRules) {
                            if (StringHelper.areEqual(candidate.getName(), tokens.get_Item(0))) {
                                groupItem = candidate;
                                break;
                            }
                        }

                        if (groupItem == null) {
                            groupItem = new NamedGroup(tokens.get_Item(0));
                            zoneRules.addItem(groupItem);
                        }

                        groupItem.addRecord(tokens.get_Item(2), tokens.get_Item(1), tokens.size() > 3 ? tokens.get_Item(3) : StringHelper.EMPTY);
                    }
                }
            }

        }
    }

    /**
     * Fills backwardLinks, which findZone tries before forwardLinks.
     */
    private static void loadBackwardLinks(Canvas reader) {
        if (reader == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!StringHelper.areEqual(line, StringHelper.EMPTY)) {
                    List<String> tokens = ZoneFileParser.split(line, 2);
                    if (tokens != null && tokens.size() >= 2 && !backwardLinks.containsKey(tokens.get_Item(1))) {
                        backwardLinks.addItem(tokens.get_Item(1), tokens.get_Item(0));
                    }
                }
            }

        }
    }

    /**
     * Fills forwardLinks, which findZone tries after backwardLinks and getLocalTimeZone also uses
     * for the default id.
     */
    private static void loadForwardLinks(Canvas reader) {
        if (reader == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!StringHelper.areEqual(line, StringHelper.EMPTY)) {
                    List<String> tokens = ZoneFileParser.split(line, 2);
                    if (tokens != null && tokens.size() >= 2 && !forwardLinks.containsKey(tokens.get_Item(1))) {
                        forwardLinks.addItem(tokens.get_Item(1), tokens.get_Item(0));
                    }
                }
            }

        }
    }

    /**
     * For each zone, copies a standard name and territory from the first matching group record,
     * then walks the zone's entries in order; each entry starts at the previous entry's transition
     * time, and the first starts at OffsetTransition.INITIAL.
     */
    private static void resolveRules() {
        for (TimeZoneInfo zone : zonesById.getValues()) {
            OffsetTransition prevTransitionRule = OffsetTransition.INITIAL;
            // priorOffset carries the saving from one entry to the next; it is filled with CloneTo
            // rather than reassigned, so it does not share an object with TimeSpan.Zero or with an
            // entry's saving.
            TimeSpan priorOffset = TimeSpan.Zero.Clone();

            // The loop condition stops scanning groups once a name has been set; the inner break
            // only leaves the current group.
            for (int idx = 0; idx < zoneRules.size() && StringHelper.isNullOrEmpty(zone.getStandardName()); idx++) {
                for (ZoneMapping recordItem : zoneRules.get_Item(idx).getRecords()) {
                    if (StringHelper.areEqual(recordItem.zoneId, zone.getId())) {
                        zone.setStandardName(recordItem.standardName);
                        zone.setTerritory(recordItem.territory);
                        break;
                    }
                }
            }

            for (ZoneEntry entry : zone.getEntries()) {
                // An entry whose rule name is not "-" and matches no rule list treats that name as
                // a fixed saving parsed as a time; such an entry may not have "%" in its format,
                // and the error names the zone, its file and its line.
                if (!"-".equals(entry.getRuleName())) {
                    if (!rulesByZone.containsKey(entry.getRuleName())) {
                        entry.setSave(ZoneFileParser.parseTime(entry.getRuleName()).Clone());
                        if (StringHelper.contains(entry.getFormat(), "%")) {
                            throw new ArgumentException(StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}), zone.getId(), "(", zone.getFileName(), ",", IntConverter.formatInt(zone.getLineNumber()), ")"}));
                        }
                    }
                }

                entry.setStart(prevTransitionRule.getTime());
                // An entry with no until runs to OffsetTransition.FINAL and is given no transition
                // of its own.
                if (entry.getUntil() == null) {
                    entry.setEnd(OffsetTransition.FINAL.getTime());
                } else if ("-".equals(entry.getRuleName())) {
                    TimeSpan.Zero.CloneTo(priorOffset);
                    entry.setTransition(new OffsetTransition(ZoneFileParser.computeUntil(entry.getUntil(), entry.getUntil().getTime(), entry.getStart().Clone(), priorOffset.Clone(), 1L).Clone(), entry.getStart().Clone(), priorOffset.Clone()));
                } else if (!rulesByZone.containsKey(entry.getRuleName())) {
                    entry.setTransition(new OffsetTransition(ZoneFileParser.computeUntil(entry.getUntil(), entry.getUntil().getTime(), entry.getStart().Clone(), entry.getSave().Clone(), 1L).Clone(), entry.getStart().Clone(), entry.getSave().Clone()));
                    entry.getSave().CloneTo(priorOffset);
                } else {
                    ZoneRule rule = TimeZoneInfo.findActiveRule(rulesByZone.get_Item(entry.getRuleName()), entry.getUntil(), entry.getUntilSpec(), entry.getStart().Clone());
                    // When no rule is active, priorOffset keeps the value from the previous entry.
                    if (rule != null) {
                        rule.getSave().CloneTo(priorOffset);
                    }

                    entry.setTransition(new OffsetTransition(ZoneFileParser.computeUntil(entry.getUntil(), entry.getUntil().getTime(), entry.getStart().Clone(), priorOffset.Clone(), 1L).Clone(), entry.getStart().Clone(), priorOffset.Clone()));
                }

                prevTransitionRule = entry.getTransition();
            }
        }

    }

    /**
     * Tries the id against zonesById, first exactly and then fuzzily, and then through the aliases
     * table with findAlias's ignoreCase flag set.
     */
    public static TimeZoneInfo getZone(String ianaId) {
        if (StringHelper.isNullOrEmpty(ianaId)) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else {
            TimeZoneInfo info = findZoneById(ianaId);
            if (info == null) {
                String id = findAlias(ianaId, aliases);
                if (!StringHelper.isNullOrEmpty(id)) {
                    info = findZoneById(id);
                }
            }

            return info;
        }
    }

    public static TimeZoneInfo getTimeZone(String ianaTimeZone) {
        return findZone(ianaTimeZone, true);
    }

    /**
     * The link tables are used only when getZone finds nothing, and backwardLinks is tried before
     * forwardLinks.
     */
    public static TimeZoneInfo findZone(String zoneId, boolean returnDecorator) {
        if (StringHelper.isNullOrEmpty(zoneId)) {
            throw new ArgumentException("");
        } else {
            String id;
            TimeZoneInfo zone = getZone(zoneId);
            if (zone == null) {
                id = findAlias(zoneId, backwardLinks);
                if (!StringHelper.isNullOrEmpty(id)) {
                    zone = getZone(id);
                }

                if (zone == null) {
                    id = findAlias(zoneId, forwardLinks);
                    if (!StringHelper.isNullOrEmpty(id)) {
                        zone = getZone(id);
                    }
                }

                // A zone is wrapped only when it was reached through a link and its id differs
                // from the one asked for; for example, an id found only as a backward link comes
                // back as an AliasedTimeZone that carries the requested id.
                if (returnDecorator && zone != null && !StringHelper.areEqual(zone.getId(), zoneId)) {
                    zone = new AliasedTimeZone(zone, zoneId);
                }
            }

            return zone;
        }
    }

    private static String findAlias(String key, SortedList<String, String> container) {
        return lookupAlias(key, container, true);
    }

    // Returns the value of the first entry whose key or value matches the id or one of its variants.
    private static String lookupAlias(String key, SortedList<String, String> container, boolean ignoreCase) {
        String[] mapping = new String[]{null};
        // An exact key returns at once. Otherwise three spellings are tried against every key and
        // value: the id as given, the id with one decoded substring replaced by another, and the
        // id with hyphens turned to underscores, so a-b also tries a_b.
        if (container.tryGetValue(key, mapping)) {
            return mapping[0];
        } else {
            String normalized = StringHelper.replace(key, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            String bestEffort = StringHelper.replace(key, "-", "_");
            for (KeyValuePair pair : container) {
                String entryKey = (String) pair.getKey();
                String entryValue = (String) pair.getValue();
                // A match on the value returns that same value, so a target id given directly
                // resolves to itself.
                if (StringUtils.matches(entryKey, key, ignoreCase) || StringUtils.matches(entryKey, normalized, ignoreCase) || StringUtils.matches(entryKey, bestEffort, ignoreCase) || StringUtils.matches(entryValue, key, ignoreCase) || StringUtils.matches(entryValue, normalized, ignoreCase) || StringUtils.matches(entryValue, bestEffort, ignoreCase)) {
                    return entryValue;
                }
            }

            return null;
        }
    }

    private static TimeZoneInfo findZoneById(String zoneId) {
        TimeZoneInfo[] zoneRef = new TimeZoneInfo[]{null};
        if (zonesById.tryGetValue(zoneId, zoneRef)) {
            return zoneRef[0];
        } else {
            // A miss is remembered after the scan below, so asking again for the same unknown id
            // skips the pass over every key.
            Boolean cached = missingZoneCache.get(zoneId);
            if (cached != null && cached) {
                return null;
            } else {
                // The fuzzy pass also tries the id with hyphens turned to underscores.
                String alternate = StringHelper.replace(zoneId, "-", "_");
                for (String key : zonesById.getKeys()) {
                    if (StringUtils.matchesId(key, zoneId) || StringUtils.matchesId(key, alternate)) {
                        return zonesById.get_Item(key);
                    }
                }

                missingZoneCache.put(zoneId, Boolean.valueOf(true));
                return null;
            }
        }
    }
}
