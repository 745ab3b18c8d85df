package cn.sylatec.medtime.model;

/**
 * A row of a letter-indexed list: the item's id and name, the section it falls under and the
 * name's pinyin.
 */
public class SortModel {
    public String id;
    public String name;
    public String sortLetter;
    public String spell;
}
