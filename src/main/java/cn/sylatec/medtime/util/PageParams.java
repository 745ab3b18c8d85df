/*
 * Builds the parameter maps for page events, with one static method per page. Each method starts
 * from baseParams, which puts the logged-in username under "un". It then adds a page name under
 * "pg" and, depending on the page, "rpg", "oid", "ot", "on" or a nested "ext" map. Every call
 * returns a new mutable HashMap, so a caller can add entries without affecting any other call.
 * Values are typed as Object: "oid" holds an Integer in some methods and a String in others, so a
 * consumer must accept both.
 */
package cn.sylatec.medtime.util;

import android.content.Context;

import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

public class PageParams {
  /**
   * The only entry shared by every map. No later put in this class uses "un", so it is never
   * overwritten.
   */
  private static Map<String, Object> baseParams(Context context) {
    Map<String, Object> params = new HashMap<>();
    params.put("un", LoginUtil.getUsername(context));
    return params;
  }

  public static Map<String, Object> homePage(Context context, String pageCategory) {
    Map<String, Object> params = baseParams(context);
    // ext is a nested map rather than a flat key. The category sits inside it under "p_category",
    // and "pg" stays at the top level.
    Map<String, Object> ext = new HashMap<>();
    ext.put("p_category", pageCategory);
    params.put("pg", "app_p_home_page");
    params.put("ext", ext);
    return params;
  }

  public static Map<String, Object> surveyDetail(Context context, String id) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_survey_detail");
    // Here oid is the String id as given, and "ot" is fixed to "wisdom_survey", the same type that
    // surveyResult uses.
    params.put("oid", id);
    params.put("ot", "wisdom_survey");
    return params;
  }

  public static Map<String, Object> pushPage(Context context, String file) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_push_android");
    // HashMap accepts null values, so a null file is stored as an "rpg" entry holding null instead
    // of being left out. The same holds for every argument in this class.
    params.put("rpg", file);
    return params;
  }

  public static Map<String, Object> chooseDoctor(Context context) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_choose_doctorID");
    return params;
  }

  public static Map<String, Object> bindWechat(Context context) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_bindwechat");
    return params;
  }

  public static Map<String, Object> openClassBuy(Context context) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_openclass_buy");
    // Both "pg" and "rpg" are fixed literals here, so apart from the context the result does not
    // depend on any argument.
    params.put("rpg", "app_p_openclass_detail");
    return params;
  }

  public static Map<String, Object> myDisease(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_my_disease");
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> myDepartment(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_my_department");
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> userCenter(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_user_center");
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> myFavourite(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_my_favourite");
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> guideCategory(Context context, String guidance) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_guide_category");
    params.put("rpg", guidance);
    return params;
  }

  public static Map<String, Object> guideList(Context context, String classify) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_guide_list");
    params.put("rpg", classify);
    return params;
  }

  /**
   * Generic form where the caller supplies the page name, object id and "on" value. No "ot" is
   * set.
   */
  public static Map<String, Object> pageWithObject(Context context, String page, String oid,
      String on) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", page);
    params.put("oid", oid);
    params.put("on", on);
    return params;
  }

  public static Map<String, Object> followPage(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_follow_page");
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> contentDetail(Context context, String rpg, int id) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_content_detail");
    // The int id is boxed to an Integer under "oid", and "ot" is set to "wisdom_media_content",
    // the same object type that comment uses.
    params.put("oid", id);
    params.put("rpg", rpg);
    params.put("ot", "wisdom_media_content");
    return params;
  }
  public static Map<String, Object> confDetail(Context context, String rpg, int id) {
    Map<String, Object> params = baseParams(context);
    // Same shape as contentDetail, but no "ot" entry is written.
    params.put("pg", "app_p_conf_detail");
    params.put("oid", id);
    params.put("rpg", rpg);
    return params;
  }
  public static Map<String, Object> videoDetail(Context context, String rpg, int id) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_video_detail");
    params.put("oid", id);
    params.put("rpg", rpg);
    // The id is stored twice: as an Integer under "oid" and as a string inside ext under
    // "p_video_id". So id 42 gives oid 42 and p_video_id "42".
    params.put("ext", EventLogger.newSingleParam("p_video_id",String.valueOf(id)));
    return params;
  }

  public static Map<String, Object> mediaDetail(Context context, String rpg, int id) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_media_detail");
    params.put("rpg", rpg);
    params.put("oid", id);
    // "ot" is "wisdom_media" here, while contentDetail and comment use "wisdom_media_content".
    params.put("ot", "wisdom_media");
    return params;
  }

  public static Map<String, Object> comment(Context context, int id) {
    // Has no "rpg", only the content id under "oid" with the same "ot" as contentDetail.
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_comment");
    params.put("oid", id);
    params.put("ot", "wisdom_media_content");
    return params;
  }

  public static Map<String, Object> searchResult(Context context, String keyword) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_search_result");
    // The keyword goes into ext under "p_keywords" through EventLogger.newSingleParam, not into a
    // top-level key.
    params.put("ext", EventLogger.newSingleParam("p_keywords",keyword));
    return params;
  }

  /**
   * Same ext layout as searchResult, but the caller chooses the page name.
   */
  public static Map<String, Object> searchPage(Context context, String pg, String keyword) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", pg);
    params.put("ext", EventLogger.newSingleParam("p_keywords",keyword));
    return params;
  }

  public static Map<String, Object> manageFollow(Context context, String file) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_manage_follow");
    params.put("rpg", file);
    return params;
  }

  public static Map<String, Object> myMedia(Context context, String file) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_my_media");
    params.put("rpg", file);
    return params;
  }

  public static Map<String, Object> bchomeSubscription(Context context, String medtime) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_bchome_subscription");
    params.put("rpg", medtime);
    return params;
  }

  public static Map<String, Object> bcCourse(Context context, String ot, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_bc_course");
    params.put("rpg", rpg);
    // The argument named ot is stored under "oid", while "ot" itself is always the literal
    // "bc_course". bcPlay below does the same.
    params.put("ot", "bc_course");
    params.put("oid", ot);
    return params;
  }

  public static Map<String, Object> bcPlay(Context context, String ot, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_bc_play");
    params.put("rpg", rpg);
    params.put("ot", "bc_course");
    params.put("oid", ot);
    return params;
  }

  public static Map<String, Object> bclistFree(Context context, String rpg, String oid) {
    Map<String, Object> params = baseParams(context);
    // Only the caller's oid is recorded. Unlike bcCourse, no "ot" is set.
    params.put("pg", "app_p_bclist_free");
    params.put("rpg", rpg);
    params.put("oid", oid);
    return params;
  }

  public static Map<String, Object> bccontentPayment(Context context, String file) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_bccontent_payment");
    params.put("rpg", file);
    return params;
  }

  public static Map<String, Object> bchomePage(Context context, String file) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_bchome_page");
    params.put("rpg", file);
    return params;
  }

  public static Map<String, Object> clickField(Context context, int oid, String on) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_click_field");
    // oid stays an int here while on is a String, and "ot" is fixed to "wisdom_field".
    params.put("oid", oid);
    params.put("ot", "wisdom_field");
    params.put("on", on);
    return params;
  }

  public static Map<String, Object> bccontentPaymentCoupon(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_bccontent_payment_coupon");
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> invite(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_invite");
    params.put("rpg", rpg);
    return params;
  }

  /**
   * Caller-chosen page name and "rpg" value, for pages that have no dedicated method.
   */
  public static Map<String, Object> pageWithReference(Context context, String pg, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", pg);
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> articleGroupDetail(Context context, String rpg, String oid,
      String on) {
    Map<String, Object> params = baseParams(context);
    // The page name keeps its mixed case, "app_p_ArticleGroup_detail", unlike the all-lowercase
    // names elsewhere. A consumer matching names exactly must use this spelling.
    params.put("pg", "app_p_ArticleGroup_detail");
    params.put("rpg", rpg);
    params.put("oid", oid);
    params.put("on", on);
    return params;
  }

  public static Map<String, Object> prescriptionPatient(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    // The prescription methods from here down to prescriptionDetails differ only in their fixed
    // "pg" value, and each stores rpg as given.
    params.put("pg", "app_p_prescription_patient");
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> prescriptionDiagnosis(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_prescription_diagnosis");
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> prescriptionDrug(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_prescription_drug");
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> prescriptionDrugSearch(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_prescription_drug_search");
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> prescriptionDrugDetail(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_prescription_drug_detail");
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> prescriptionAutograph(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_prescription_autograph");
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> prescriptionDetails(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_prescription_details");
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> surveyList(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    // surveyList and surveyDoneList carry only "pg" and "rpg". The survey id appears only in
    // surveyDetail and surveyResult.
    params.put("pg", "app_p_survey_list");
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> surveyDoneList(Context context, String rpg) {
    Map<String, Object> params = baseParams(context);
    params.put("pg", "app_p_survey_done_list");
    params.put("rpg", rpg);
    return params;
  }

  public static Map<String, Object> surveyResult(Context context, String rpg, String oid,
      String on) {
    Map<String, Object> params = baseParams(context);
    // Carries all four of "rpg", "oid", "ot" and "on", with "ot" fixed to "wisdom_survey" as in
    // surveyDetail.
    params.put("pg", "app_p_survey_result");
    params.put("rpg", rpg);
    params.put("oid", oid);
    params.put("ot", "wisdom_survey");
    params.put("on", on);
    return params;
  }
}
