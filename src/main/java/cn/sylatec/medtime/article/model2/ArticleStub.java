/*
 * Declares an empty class with no fields or methods at all.
 */
package cn.sylatec.medtime.article.model2;

public class ArticleStub {
}
