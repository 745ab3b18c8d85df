/*
 * A subject tag with an id and a name, compared and hashed by value.
 */
package cn.sylatec.medtime.book.model;

public class BookSubjectBean {
    /**
     * subjectId : 1
     * subjectName : 金融
     */
    public int subjectId;
    public String subjectName;

    /**
     * Equal only when both subjectId and subjectName match, with two null names counting as equal;
     * a subclass instance never equals this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BookSubjectBean that = (BookSubjectBean) o;

        if (subjectId != that.subjectId) {
            return false;
        }
        return subjectName != null ? subjectName.equals(that.subjectName) : that.subjectName == null;

    }

    /**
     * Example: subjectId 1 with a null name gives 31 * 1 + 0 = 31, so equal beans always hash
     * alike.
     */
    @Override
    public int hashCode() {
        int result = subjectId;
        result = 31 * result + (subjectName != null ? subjectName.hashCode() : 0);
        return result;
    }
}
