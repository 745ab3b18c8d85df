/*
 * Wraps one meeting as a list item; the second constructor builds that meeting from a search
 * result.
 */
package cn.sylatec.medtime.common.item;

import cn.sylatec.medtime.domain.model.SearchBean;
import cn.sylatec.medtime.domain.model.WisdomMeetingBean;

public class WisdomMeetingHolder {

  public WisdomMeetingBean meeting;

  public WisdomMeetingHolder(WisdomMeetingBean meeting) {
    this.meeting = meeting;
  }

  public WisdomMeetingHolder(SearchBean searchBean) {
    this.meeting = new WisdomMeetingBean(searchBean);
  }
}
