package cn.sylatec.medtime.model;

/**
 * A journal (with its latest issue), or an article of an issue (with its author, abstract and
 * PubMed id).
 */
public class MagazineBean {
    public int id;
    public String title;
    public String img;
    public String code;
    public String year;
    public String vol;
    public String issue;
    public String author;
    public String description;
    public int pmid;
    public MagazineBean latestJournal;
}
