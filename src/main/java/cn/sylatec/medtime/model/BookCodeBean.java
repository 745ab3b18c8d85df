/*
 * Holds a book id and message, with idxyer_error set to -1 until something assigns it.
 */
package cn.sylatec.medtime.model;

public class BookCodeBean {

    public int idxyer_error = -1;
    public String bookId;
    public String message;
}
