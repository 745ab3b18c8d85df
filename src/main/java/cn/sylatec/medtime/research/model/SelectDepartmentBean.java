package cn.sylatec.medtime.research.model;

import java.util.List;

/**
 * The department list that SelectDialog offers: departments (items) with their sub-departments
 * (children), each a key and a label. success is false when the server could not give the list.
 */
public class SelectDepartmentBean {
    private boolean success;
    private ResultsBean results;

    public boolean isSuccess() {
        return success;
    }

    public ResultsBean getResults() {
        return results;
    }

    public static class ResultsBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String key;
            private String label;
            private List<ChildrenBean> children;

            public String getKey() {
                return key;
            }

            public String getLabel() {
                return label;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public static class ChildrenBean {
                private String key;
                private String label;

                public String getKey() {
                    return key;
                }

                public String getLabel() {
                    return label;
                }
            }
        }
    }
}
