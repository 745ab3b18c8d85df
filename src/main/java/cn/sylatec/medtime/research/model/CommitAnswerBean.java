/*
 * Holds one survey answer to submit; value starts as an empty list, so callers can add choices
 * directly.
 */
package cn.sylatec.medtime.research.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交调查问卷结果的Bean
 */
public class CommitAnswerBean {

    public String id;
    public String other;
    public List<String> value = new ArrayList<>();

}
