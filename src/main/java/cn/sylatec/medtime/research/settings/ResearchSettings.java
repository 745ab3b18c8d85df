/*
 * Declares a holder class with one public string field and no behavior.
 */
package cn.sylatec.medtime.research.settings;

public class ResearchSettings {

    public String value;
}
