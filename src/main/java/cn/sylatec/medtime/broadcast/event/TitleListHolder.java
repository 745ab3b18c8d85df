/*
 * Bundles a title, a list of strings and a float ratio into one object with public mutable fields.
 */
package cn.sylatec.medtime.broadcast.event;

import java.util.List;

public class TitleListHolder {

    public String title;
    public List<String> items;
    public float ratio;

    public TitleListHolder(String title, List<String> items, float ratio) {
        this.title = title;
        this.items = items;
        this.ratio = ratio;
    }
}
