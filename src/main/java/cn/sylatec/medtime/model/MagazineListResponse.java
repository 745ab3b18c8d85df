package cn.sylatec.medtime.model;

import java.util.List;

/**
 * A page of journals, or of an issue's articles, in message.list.
 */
public class MagazineListResponse extends HttpStatus {
    public Page message;

    public static class Page {
        public List<MagazineBean> list;
    }
}
