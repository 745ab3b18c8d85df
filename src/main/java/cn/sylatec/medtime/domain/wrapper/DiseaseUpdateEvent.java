package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted (sticky) after a disease tag was subscribed, so that MyDiseaseFragment reloads the
 * user's diseases.
 */
public class DiseaseUpdateEvent {
}
