/*
 * Holds a plain list of DXYUpdateBean entries in its public items field.
 */
package cn.sylatec.library.update.model;

import java.util.List;

public class DXYDoctorData {
    public List<DXYUpdateBean> items;
}
