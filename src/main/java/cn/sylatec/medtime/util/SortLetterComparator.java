package cn.sylatec.medtime.util;

import cn.sylatec.medtime.model.SortModel;

import java.util.Comparator;

/**
 * Orders rows by section, "#" last, and by pinyin within a section.
 */
public class SortLetterComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel a, SortModel b) {
        if (!a.sortLetter.equals(b.sortLetter)) {
            if (a.sortLetter.equals("#")) {
                return 1;
            }
            if (b.sortLetter.equals("#")) {
                return -1;
            }
            return a.sortLetter.compareTo(b.sortLetter);
        }
        return a.spell.compareTo(b.spell);
    }
}
