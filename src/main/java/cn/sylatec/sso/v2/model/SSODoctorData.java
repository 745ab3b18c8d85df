package cn.sylatec.sso.v2.model;

import java.util.List;

/**
 * Answer of the doctor-account calls (lookup, bind, login): the accounts in data.items.
 */
public class SSODoctorData {
    public Data data;

    public static class Data {
        public List<SSODoctorUserBean> items;
    }
}
