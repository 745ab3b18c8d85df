/*
 * Holds the hot search terms as a plain list of strings.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class SearchHotBean {

    public List<String> list;

}
