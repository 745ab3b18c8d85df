package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted after a survey was submitted (StartResearchActivity), so that survey lists can reload; it carries no data.
 */
public class SurveySubmitEvent {
}
