/*
 * Subject with a name and an id. Equality uses both fields, so it works as a map key or set
 * member.
 */
package cn.sylatec.medtime.model;

public class BookSubjectBean {
    public String subjectName;
    public int subjectId;

    public BookSubjectBean() {
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BookSubjectBean that = (BookSubjectBean) o;

        if (subjectId != that.subjectId) return false;
        return (subjectName != null ? subjectName.equals(that.subjectName) : that.subjectName == null);

    }

    @Override
    public int hashCode() {
        // The hash matches equals: id 5 with a null name gives 31 * 5 + 0 = 155.
        int result = subjectId;
        result = 31 * result + (subjectName != null ? subjectName.hashCode() : 0);
        return result;
    }
}
