package com.github.fendarel.core;

import cn.sylatec.medtime.book.activity.BookBoughtListActivity;
import cn.sylatec.medtime.book.activity.BookDetailActivity;
import cn.sylatec.medtime.book.activity.BookListActivity;

public final class BookRoutes {
    public static final void registerRoutes() {
        // "books?bookId=..." from links and pictures, "books/<id>" from pushes. BookDetailActivity
        // reads bookId as a String, so no parameter set is configured.
        RouteRule rule = new RouteRule();
        rule.setMapping(null);
        Router.addRoute("books", BookDetailActivity.class, null, rule);
        Router.addRoute("books/:bookId", BookDetailActivity.class, null, rule);
        // BookListActivity reads subjectId with getInt and takes host "book_list" as the
        // recommended list.
        RouteRule rule1 = new RouteRule();
        rule1.setMapping(null);
        rule1.setParamSet1("subjectId".split(","));
        Router.addRoute("book_list", BookListActivity.class, null, rule1);
        Router.addRoute("book_list/:subjectId", BookListActivity.class, null, rule1);
        RouteRule rule2 = new RouteRule();
        rule2.setMapping(null);
        Router.addRoute("book_bought_list", BookBoughtListActivity.class, null, rule2);
    }

}
