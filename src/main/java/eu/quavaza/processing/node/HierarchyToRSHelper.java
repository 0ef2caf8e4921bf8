/*
 * Base class for helpers that turn YElement metadata into relation index documents. Subclasses
 * supply process, which takes a batch of payloads plus a hierarchy cache, and agregateInfo, which
 * builds documents from their own cached state. This class holds the relation service and the
 * known MSC code set given to the constructor. It also provides the field extractors and sort-key
 * builders those subclasses share: abstract text, filtered MSC codes, author names, a normalised
 * year, year-range summaries, and name and page sort keys.
 */
package eu.quavaza.processing.node;

import eu.quavaza.common.MSC.MSC2010Utils;
import eu.quavaza.common.RomanNumberFormat;
import eu.quavaza.common.XmlFilterUtils;
import eu.quavaza.service.relation.QuavazaRelationService;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexDocument;
import pl.edu.sybeto.yadda.bwmeta.model.YCategoryRef;
import pl.edu.sybeto.yadda.bwmeta.model.YContributor;
import pl.edu.sybeto.yadda.bwmeta.model.YDate;
import pl.edu.sybeto.yadda.bwmeta.model.YDescription;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;

public abstract class HierarchyToRSHelper {
    protected final Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Matches a single year such as "1999", or a range written with "-" or "/" such as "1998-99";
     * group 2 is null when there is no second part.
     */
    private final static Pattern yearPat = Pattern.compile("(\\d+)(?:[-/](\\d+))?");
    /**
     * Only group 1, the first page in Arabic or Roman numerals, is captured; an optional "-end" is
     * accepted but ignored.
     */
    private final static Pattern pagesPat = Pattern.compile("(\\d+|[ixvlcmdIXVLCMD]+)(?:-(?:\\d+|[ixvlcmdIXVLCMD]+))?");

    public HierarchyToRSHelper(QuavazaRelationService service, Set<String> mscCodes) {
        this.service = service;
        this.mscCodes = mscCodes;
    }

    protected QuavazaRelationService service;
    /**
     * getMSC calls contains on this set, so it must be non-null before that method runs.
     */
    protected Set<String> mscCodes = null;

    protected HashSet<String> agregatedDocModified = new HashSet<String>();

    /**
     * Do agregation based on internal cache
     * 
     * @return list of new documents
     */
    public abstract List<RelationIndexDocument> agregateInfo();
    
    /**
     * Process incoming data - update internal cache + generate new docs
     * 
     * @param data
     * @param cache
     *        external cache for direct traversing of the hierarchy
     * @return list of to-be-updated documents
     */
    public abstract List<RelationIndexDocument> process(EnrichedPayload<YElement> data[], YElementToRelationServiceWriter.Cache cache);
    

    /**
     * Returns an empty string when the element has no description.
     */
    protected String getAbstract(YElement yEl) {
        YDescription desc = yEl.getOneDescription();
        return desc != null ? XmlFilterUtils.onlyTextAndMML(desc.getRichText()) : "";
    }

    /**
     * Every whitespace-separated code from MSC or MSC_2010 category refs is unified, then kept
     * only if present in mscCodes. Malformed or unknown codes are logged and dropped, duplicates
     * are kept, and the result is sorted.
     */
    protected List<String> getMSC(YElement yEl) {
        List<String> msc = new ArrayList<String>(yEl.getCategoryRefs().size());
        for (YCategoryRef x : yEl.getCategoryRefs()) {
            if (x.getClassification().equals("bwmeta1.category-class.MSC") || x.getClassification().equals("bwmeta1.category-class.MSC_2010")) {
                for (String mscCode : x.getCode().split("\\s")) {
                    try {
                        String fixedCode = MSC2010Utils.unify(mscCode);
                        if (!fixedCode.equals(mscCode)) {
                            log.debug("FIXING MSC {} -> {}", mscCode, fixedCode);
                        }
                        if (mscCodes.contains(fixedCode)) {
                            msc.add(fixedCode);
                        } else {
                            log.warn("Code {} not in MSC2010. Classification: {}", fixedCode, x.getClassification());
                        }
                    } catch (MSC2010Utils.WrongMSCFormatException e) {
                        log.error(e.getMessage());
                    }
                }
            }
        }

        Collections.sort(msc);
        return msc;
    }

    protected String getAuthors(YElement yEl) {
        List<String> list = new ArrayList<String>();
        for (YContributor x : yEl.getContributors()) {
            // Only contributors whose role is exactly "author" are kept, in contributor order;
            // with none, the joined result is "".
            if (x.getRole().equals("author")) {
                list.add(x.getOneName().getText());
            }
        }
        return StringUtils.join(list, ", ");
    }

    /**
     * Walks one step up the MSC code hierarchy. For example, "35B40" gives ["35Bxx", "35-XX"],
     * "35Bxx" gives ["35-XX"], and "35-XX" or any string shorter than five characters gives an
     * empty array.
     */
    protected String[] makeAncestorsId(String x)
    {
        if (x.length() < 5)
        {
            return new String[]{};
        }
        
        if (x.endsWith("-XX"))
        {
            return new String[] {};
        }
        if (x.endsWith("xx"))
        {
            return new String[] { x.substring(0, 2) + "-XX" };
        }
        return new String[] { x.substring(0, 3) + "xx", x.substring(0, 2) + "-XX" };
    }
    
    protected String getDate(YElement yEl) {
        YDate d = yEl.getDate("published");
        // A missing published date becomes "", which fails the year pattern and so yields
        // "[unknown]".
        return unifyYear(d != null ? d.getText() : "");
    }

    protected String unifyYear(String year) {
        Matcher m = yearPat.matcher(year);
        if (m.matches()) {
            int begin = Integer.parseInt(m.group(1));
            int end = 0;
            if (m.group(2) == null) {
                return String.format("%d", begin);
            } else {
                end = Integer.parseInt(m.group(2));
                // A one- or two-digit end takes the century of begin, so "1998-99" becomes
                // "1998/1999"; either separator is written as "/".
                if (end < 100)
                    end = begin / 100 * 100 + end;
                return String.format("%d/%d", begin, end);
            }
        } else {
            return "[unknown]";
        }

    }

    /**
     * Expands every range to its individual years, sorts them, and joins consecutive years into
     * "a-b" runs. For example, {"1990", "1991/92", "1995"} gives "1990-1992, 1995"; repeated years
     * fall into the same run.
     */
    protected String yearSetToString(Set<String> set) {
        if (set.isEmpty())
            return "";
        ArrayList<Integer> years = new ArrayList<Integer>(set.size());
        for (String yearRange : set) {
            Matcher m = yearPat.matcher(yearRange);
            if (m.matches()) {
                int begin = Integer.parseInt(m.group(1));
                int end = (m.group(2) == null ? begin : Integer.parseInt(m.group(2)));
                if (end < 100)
                    end = begin / 100 * 100 + end;

                int range = end - begin;
                // Ranges that run backwards or span 100 or more years are logged and left out.
                if (range < 0 || range >= 100) {
                    log.error("Wrong/strange year range: {}", yearRange);
                    continue;
                }
                for (int i = begin; i <= end; i++) {
                    years.add(i);
                }
            } else if (!yearRange.equals("[unknown]")) {
                log.error("Wrong year range format: {}", yearRange);
            }
        }

        Collections.sort(years);

        // Reached when every entry was skipped, so the result is "".
        if (years.size() < 1)
            return "";

        int last, current;
        last = years.get(0);
        current = years.get(0);
        List<String> res = new ArrayList<String>();
        // last is the first year of the open run and current its latest year; a gap larger than
        // one closes the run.
        for (int i = 1; i < years.size(); i++) {
            if (years.get(i) > current + 1) {
                if (last == current)
                    res.add(Integer.toString(last));
                else
                    res.add(Integer.toString(last) + "-" + current);
                last = years.get(i);
            }
            current = years.get(i);
        }

        // Flushes the final run, which the loop never closes.
        if (last == current)
            res.add(Integer.toString(last));
        else
            res.add(Integer.toString(last) + "-" + current);

        return StringUtils.join(res, ", ");
    }

    private static final Pattern DIACRITICAL_PATTERN =
            Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
    private static final Pattern TAGS_PATTERN = Pattern.compile("<.*?>");
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");

    /**
     * NFD splits an accented letter into a base letter plus combining marks, and removing the
     * marks leaves, for example, "e" from "é".
     */
    protected String deAccent(String str) {
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
        return DIACRITICAL_PATTERN.matcher(nfdNormalizedString).replaceAll("");
    }

    /**
     * Removes tags, collapses whitespace and trims, then strips accents and upper-cases the text,
     * so "<i>Étude</i>  de" becomes "ETUDE DE".
     */
    protected String prepareSortKey(String name) {
        String noTags = TAGS_PATTERN.matcher(name).replaceAll("");
        String noSpaces = WHITESPACE_PATTERN.matcher(noTags)
                .replaceAll(" ")
                .trim();
        return deAccent(noSpaces).toUpperCase();
    }

    /**
     * An Arabic first page is padded to six digits ("12-20" with "Foo" gives "000012FOO"). A Roman
     * one gets "-" and five digits ("iv" gives "-00004FOO"), so it sorts before Arabic pages. A
     * range that does not match keeps page 0, and a null range returns "".
     */
    protected String getPageSortKey(String pageRange, String name) {
        if (pageRange == null)
            return "";
        Matcher m = pagesPat.matcher(pageRange);
        int firstPage = 0;
        boolean roman = false;
        if (m.matches()) {
            try {
                // The pattern allows only digits or Roman letters here, so a parse failure means
                // the page is in Roman numerals.
                firstPage = Integer.parseInt(m.group(1));
            } catch (NumberFormatException e) {
                // it's roman numerals
                firstPage = (int) RomanNumberFormat.parse(m.group(1));
                roman = true;
            }
        } else {
            log.debug("String {} do not match pages pattern", pageRange);
        }
        return String.format(roman ? "-%05d%s" : "%06d%s", firstPage, prepareSortKey(name));
    }

    /**
     * Only the literal text "null" becomes ""; any other value is returned as given.
     */
    protected static String copeStringNull(String str) {
        return "null".equals(str) ? "" : str;
    }

}
