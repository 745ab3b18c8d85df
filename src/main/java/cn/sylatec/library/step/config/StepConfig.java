package cn.sylatec.library.step.config;

/**
 * Today's step count, shared by StepService and the screens that show it.
 */
public class StepConfig {

    public static int stepCount;
}
