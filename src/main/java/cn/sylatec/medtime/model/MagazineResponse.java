package cn.sylatec.medtime.model;

import java.util.List;

/**
 * The journals that the user subscribes to, each with its latest issue.
 */
public class MagazineResponse extends HttpStatus {
    public List<MagazineBean> message;
}
