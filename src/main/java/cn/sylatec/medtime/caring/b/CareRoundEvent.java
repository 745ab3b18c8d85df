package cn.sylatec.medtime.caring.b;

/**
 * The care round a prescription is written for, posted sticky by InfoConfirmActivity for
 * AdviceActivity: the consultation id, the patient id and the care round id.
 */
public class CareRoundEvent {
    private final String title;
    private final String info;
    private final String careRoundId;

    public CareRoundEvent(String title, String info, String careRoundId) {
        this.title = title;
        this.info = info;
        this.careRoundId = careRoundId;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getCareRoundId() {
        return careRoundId;
    }
}
