package cn.sylatec.library.step.listener;

/**
 * Hears the step count that the step sensor gives.
 */
public interface StepCountListener {

    void updateStep(int step);
}
