/*
 * Receives the comment dialog's input text when that dialog is dismissed.
 */
package cn.sylatec.medtime.article.comment

interface CommentListener {
    fun onContentChanged(content: String)
}
