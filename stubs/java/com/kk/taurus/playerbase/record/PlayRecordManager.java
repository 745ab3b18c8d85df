/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: play
   position records, kept by the configured OnRecordCallBack or else in memory (last maxRecordCount sources). */
package com.kk.taurus.playerbase.record;

import com.kk.taurus.playerbase.entity.DataSource;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayRecordManager {
    private static RecordConfig config = new RecordConfig.Builder().build();
    private static final Map<String, Integer> records = new LinkedHashMap<String, Integer>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
            return size() > config.getMaxRecordCount();
        }
    };

    public static void setRecordConfig(RecordConfig recordConfig) {
        config = recordConfig != null ? recordConfig : new RecordConfig.Builder().build();
    }

    public static RecordConfig getRecordConfig() {
        return config;
    }

    public static int saveRecord(DataSource dataSource, int record) {
        if (config.getOnRecordCallBack() != null) {
            return config.getOnRecordCallBack().onSaveRecord(dataSource, record);
        }
        String key = config.getRecordKeyProvider().generatorKey(dataSource);
        if (key != null) {
            records.put(key, record);
        }
        return record;
    }

    public static int getRecord(DataSource dataSource) {
        if (config.getOnRecordCallBack() != null) {
            return config.getOnRecordCallBack().onGetRecord(dataSource);
        }
        String key = config.getRecordKeyProvider().generatorKey(dataSource);
        Integer record = key == null ? null : records.get(key);
        return record == null ? 0 : record;
    }

    public static int resetRecord(DataSource dataSource) {
        if (config.getOnRecordCallBack() != null) {
            return config.getOnRecordCallBack().onResetRecord(dataSource);
        }
        String key = config.getRecordKeyProvider().generatorKey(dataSource);
        if (key != null) {
            records.remove(key);
        }
        return 0;
    }

    public static class RecordConfig {
        private final int maxRecordCount;
        private final RecordKeyProvider recordKeyProvider;
        private final OnRecordCallBack onRecordCallBack;

        private RecordConfig(Builder builder) {
            this.maxRecordCount = builder.maxRecordCount;
            this.recordKeyProvider = builder.recordKeyProvider;
            this.onRecordCallBack = builder.onRecordCallBack;
        }

        public int getMaxRecordCount() {
            return maxRecordCount;
        }

        public RecordKeyProvider getRecordKeyProvider() {
            return recordKeyProvider;
        }

        public OnRecordCallBack getOnRecordCallBack() {
            return onRecordCallBack;
        }

        public static class Builder {
            private int maxRecordCount = 200;
            private RecordKeyProvider recordKeyProvider = new DefaultRecordKeyProvider();
            private OnRecordCallBack onRecordCallBack;

            public Builder setMaxRecordCount(int maxRecordCount) {
                this.maxRecordCount = maxRecordCount;
                return this;
            }

            public Builder setRecordKeyProvider(RecordKeyProvider recordKeyProvider) {
                this.recordKeyProvider = recordKeyProvider;
                return this;
            }

            public Builder setOnRecordCallBack(OnRecordCallBack onRecordCallBack) {
                this.onRecordCallBack = onRecordCallBack;
                return this;
            }

            public RecordConfig build() {
                return new RecordConfig(this);
            }
        }
    }
}
