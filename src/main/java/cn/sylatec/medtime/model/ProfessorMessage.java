/*
 * Response whose success payload is parsed into a single ProfessorBean.
 */
package cn.sylatec.medtime.model;

public class ProfessorMessage extends CMSBaseMessage {

    public ProfessorBean bean;
}
