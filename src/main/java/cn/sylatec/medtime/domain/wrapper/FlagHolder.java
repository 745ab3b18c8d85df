/*
 * Mutable boolean flag with no constructor, so it starts false.
 */
package cn.sylatec.medtime.domain.wrapper;

public class FlagHolder {
    public boolean flag;
}
