package cn.sylatec.medtime.domain.wrapper;

/**
 * Count is set at construction; text stays null until assigned.
 */
public class TextCount {
    public String text;
    public int count;

    public TextCount(int count) {
        this.count = count;
    }
}
