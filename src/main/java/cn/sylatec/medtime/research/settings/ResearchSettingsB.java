/*
 * Declares a class in the settings package with no fields or methods.
 */
package cn.sylatec.medtime.research.settings;

public class ResearchSettingsB {
}
