package cn.sylatec.medtime.book.model;

import cn.sylatec.medtime.model.IdxyerBaseResponse;

public class BookReadingTimeResponse extends IdxyerBaseResponse {
    /**
     * Value in seconds: the sample 1081 matches the 18 minutes in its message (1081 / 60 ≈ 18).
     */
    public long readTimeThisWeek;
    /**
     * message : 这周读了18分钟
     * success : true
     * idxyer_error : 0
     * readTimeThisWeek : 1081
     */
}
