package cn.sylatec.library.step.model;

/**
 * The steps of one user on one date (yyyy-MM-dd).
 */
public class StepRecord {

    public String date;
    public String userId;
    public int step;
}
