/*
 * Paging state that Gson fills under either naming scheme and that callers advance with
 * getNextPage and test with isLastPage.
 */
package cn.sylatec.medtime.model;

import com.google.gson.annotations.SerializedName;

public class BookPageBean {
    // The choiceness list sends its paging as page, pageSize, recordCount and pageCount.
    @SerializedName(value = "total", alternate = "pageCount")
    public int total;//总共多少页
    @SerializedName(value = "current", alternate = "page")
    public int current;//目前第几页
    @SerializedName(value = "size", alternate = "pageSize")
    public int size;//每页显示条数

    /**
     * Defaults are page 1, total 0, size 20, so a fresh bean already reports isLastPage as true.
     */
    public BookPageBean() {
        this(1, 0, 20);
    }

    public BookPageBean(int current, int totalPages, int size) {
        this.current = current;
        this.total = totalPages;
        this.size = size;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getSize() {
        return size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Example: current 3 and total 3 gives true, current 2 gives false, and total -1 never gives
     * true.
     */
    public boolean isLastPage() {
        //total小于0时不视为最后一页
        return total >= 0 && current >= total;
    }

    /**
     * Moves current forward in place and returns it: current 3 with total 3 becomes 4, while
     * current 4 with total 3 stays 4.
     */
    public int getNextPage() {
        if (current <= total) {
            current++;
        }
        return current;
    }
}
