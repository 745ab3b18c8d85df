package cn.sylatec.medtime.model;

/**
 * An article's full-text state: whether the user has asked for it (isappeal 0 or 1), the state of
 * that request ("-1" refused, "0" expired, "1"/"5" pending, "2"/"3" answered) and the PDF address.
 */
public class PubmdResponse extends HttpStatus {
    public Pubmed message;

    public static class Pubmed {
        public int isappeal;
        public String state;
        public String download;
    }
}
