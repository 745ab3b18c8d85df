/*
 * Merges three result lists into one display list by walking a fixed table of rules, each naming a
 * source list and the indexes to take from it in order. Indexes that a source lacks, a null source
 * list and null entries are skipped without leaving gaps. An entry that is an Object[] is spread
 * into its first three elements.
 */
package cn.sylatec.medtime.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 按固定规则从不同的数据源中依次取出数据项来展示
 */

public class ItemCollector {

    public static class IndexRule {
        // 0, 1, 2
        public int source;
        public int[] indexes;

        public IndexRule(int source, int[] indexes) {
            this.source = source;
            this.indexes = indexes;
        }
    }

    /**
     * Built on the first call and reused afterwards. Its order is the display order: main1[0],
     * main2[0], main3[0], main1[1..3], main2[1], main3[1], main1[4..7], main3[2], main1[8],
     * main2[2], main1[9..13].
     */
    private static List<IndexRule> rules;

    public static List<Object> collectItems(List resultForMain1, List resultForMain2, List
            resultForMain3) {
        List<Object> result = new ArrayList<>();
        if (rules == null) {
            rules = new ArrayList<>();
            rules.add(new ItemCollector.IndexRule(0, new int[]{0}));
            rules.add(new ItemCollector.IndexRule(1, new int[]{0}));
            rules.add(new ItemCollector.IndexRule(2, new int[]{0}));
            rules.add(new ItemCollector.IndexRule(0, new int[]{1, 2, 3}));
            rules.add(new ItemCollector.IndexRule(1, new int[]{1}));
            rules.add(new ItemCollector.IndexRule(2, new int[]{1}));
            rules.add(new ItemCollector.IndexRule(0, new int[]{4, 5, 6, 7}));
            rules.add(new ItemCollector.IndexRule(2, new int[]{2}));
            rules.add(new ItemCollector.IndexRule(0, new int[]{8}));
            rules.add(new ItemCollector.IndexRule(1, new int[]{2}));
            rules.add(new ItemCollector.IndexRule(0, new int[]{9, 10, 11, 12, 13}));
        }


        for (ItemCollector.IndexRule rule : rules) {
            int source = rule.source;
            for (int index : rule.indexes) {
                Object data = null;
                // A source number outside 0 to 2 matches no branch, so such a rule adds nothing.
                // If main1 has size 3, the rule for indexes 1, 2 and 3 yields only items 1 and 2.
                if (source == 0 && resultForMain1 != null && index < resultForMain1.size()) {
                    data = resultForMain1.get(index);
                } else if (source == 1 && resultForMain2 != null && index < resultForMain2.size()) {
                    data = resultForMain2.get(index);
                } else if (source == 2 && resultForMain3 != null && index < resultForMain3.size()) {
                    data = resultForMain3.get(index);
                }


                if (data != null) {
                    // An array entry needs at least three elements, and exactly the first three
                    // are appended in order.
                    if (data instanceof Object[]) {
                        Object[] multi = (Object[]) data;
                        result.add(multi[0]);
                        result.add(multi[1]);
                        result.add(multi[2]);
                    } else {
                        result.add(data);
                    }
                }
            }
        }

        return result;
    }

}
