/*
 * One full-text entry: state, pmid, title, journal, author, download and favor strings.
 */
package cn.sylatec.medtime.model;

public class FullTextBean {
	public String state;
	public String pmid;
	public String title;
	public String journal;
	public String author;
	public String download;
	public String favor;
}
