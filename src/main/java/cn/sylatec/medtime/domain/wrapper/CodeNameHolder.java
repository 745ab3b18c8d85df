/*
 * Mutable pair of an int code and a name, both public.
 */
package cn.sylatec.medtime.domain.wrapper;

public class CodeNameHolder {
    public int code;
    public String name;

    public CodeNameHolder(int code, String name) {
        this.code = code;
        this.name = name;
    }
}
