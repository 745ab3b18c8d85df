/*
 * A date and a step count, both kept as strings.
 */
package cn.sylatec.medtime.domain.model;

/**
 * 计步器数据体
 */
public class StepDataBean {

    public String date;
    public String step;
}
