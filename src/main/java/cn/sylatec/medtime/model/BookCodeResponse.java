/*
 * Error code starting at -1, plus a book id and a message.
 */
package cn.sylatec.medtime.model;

public class BookCodeResponse {
    public int idxyer_error = -1;
    public String bookId ;
    public String message;
}
