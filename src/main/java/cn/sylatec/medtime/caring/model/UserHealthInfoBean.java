/*
 * Serializable snapshot of a user's profile and health data, built on BaseResponse, so it also
 * inherits the code, message, data and toast fields. Scalar fields hold body measures,
 * pregnancy-related strings and counts, and identity details such as name, phone, age, sex and
 * birthday. Two lists hold medicines and consultations. Three wrapper objects each hold a list of
 * name-only items for diseases, family diseases and allergies.
 */
package cn.sylatec.medtime.caring.model;

import cn.sylatec.medtime.caring.model.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class UserHealthInfoBean extends BaseResponse implements Serializable {


  private static final long serialVersionUID = 6706701250985011984L;

  public int id;
  //身高
  public float height;
  //体重
  public float weight;
  //体质标记
  public String bmi;
  public String pregnacy_anemia;
  public String pregnacy_week;
  //是否携带
  public int is_for_pregnancy;
  public String pregnacy_times;
  public String pregnacy_single;
  //流产史
  public int abortion_times;
  public String pregnacy_child;
  public String cellphone;
  public String name;
  public int age;
  //头像
  public String avatar;
  //性别
  public int sex;
  public int state;
  public String birthday;
  public String nick_name;

  public ArrayList<Medicine> medicines;
  public ArrayList<Consultation> consultations;

  public Diseases diseases;

  public FamilyDiseases family_diseases;

  public AllergyDiseases allergy_diseases;

  /**
   * Inner classes are non-static, so each instance needs an enclosing UserHealthInfoBean.
   */
  public class Item implements Serializable {
    public String name;
  }




  public class Medicine implements Serializable {
    public int id;
    public String name;
    public int state;
    public String dosage_per_time;
    public String times_per_day;
  }

  public class Consultation implements Serializable {

    public String created_at;
    public int rounds;
    public int status;
    //消息类型
    public int msg_type;

    public String msg_content;

    public int cm_id;
    public int cid;
  }

  /**
   * Here items is public while other has package access only; the same split holds in the two
   * wrappers below.
   */
  public class Diseases implements Serializable {
    public ArrayList<Item> items;
    String other;
  }
  public class FamilyDiseases implements Serializable {
    public ArrayList<Item> items;
    String other;
  }
  public class AllergyDiseases implements Serializable {
    public ArrayList<Item> items;
    String other;
  }
}
