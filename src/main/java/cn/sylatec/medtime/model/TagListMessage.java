/*
 * Response whose success payload is a list of TagBean entries.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.domain.model.TagBean;
import java.util.List;

public class TagListMessage extends CMSBaseMessage {

  public List<TagBean> list;
}
