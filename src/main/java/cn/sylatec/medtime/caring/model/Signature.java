/*
 * Serializable description of one stored file: a numeric id and size plus names, extension, paths,
 * type and timestamp strings, as public fields without behaviour.
 */
package cn.sylatec.medtime.caring.model;

import java.io.Serializable;

public class Signature implements Serializable {
    private static final long serialVersionUID = -2004403058812499466L;

    public String cdn_path;
    public String ext;
    public int fid;
    public String origin_name;
    public int size;
    public String storage_name;
    public String storage_path;
    public String thumb_path;
    public String timestamp;
    public String type;
}
