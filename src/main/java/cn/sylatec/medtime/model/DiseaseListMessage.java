/*
 * List of disease tags taken from the message array on success.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class DiseaseListMessage extends CMSBaseMessage{
	public List<DiseaseTagBean> list;
}
