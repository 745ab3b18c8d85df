/*
 * Records a reading bookmark: the book and section, the paragraph, element and character offsets
 * that locate it, a remark, the creation time and a mark id.
 */
package cn.sylatec.medtime.domain.model;

public class BookMarkBean {
  public int id;
  //导航目录的id
  public String sectionId;
  public String sectionName;
  //第几行
  public int paragraphIndex;
  //修改元素
  public int elementIndex;
  //第几个字符
  public int charIndex;
  public String remark;
  //书籍唯一表示
  public String bookId;
  //创建时间
  public long createTime;
  public int markId;
}
