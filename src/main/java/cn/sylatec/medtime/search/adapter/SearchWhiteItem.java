/*
 * Has no fields; instances carry no data beyond their type.
 */
package cn.sylatec.medtime.search.adapter;

public class SearchWhiteItem {

}
