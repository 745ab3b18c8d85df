package cn.sylatec.medtime.domain.model;

import com.google.gson.c.a_2;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.o;
import com.google.gson.p;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BookListResponseDeserializer implements k<BookListResponse> {

    /**
     * success is read first; page and list fields are filled only when it is true.
     */
    @Override
    public BookListResponse deserialize(l json, Type typeOfT, j context)
        throws p {
        BookListResponse response = new BookListResponse();
        o jObject = json.l();
        response.success = jObject.b("success").g();
        if (jObject.a("idxyer_error")) {
            response.idxyer_error = jObject.b("idxyer_error").f();
        }
        if (response.success) {
            if (jObject.a("pageBean")) {
                o pageBean = jObject.b("pageBean").l();
                // The three numbers are copied out here, and the whole object is also kept in
                // pageBean.
                response.total = pageBean.b("total").f();
                response.size = pageBean.b("size").f();
                response.current = pageBean.b("current").f();
                response.pageBean = context.a(pageBean , CommonPageBean.class);
            }
            // 列表可能在 items 或 books 字段中
            l en = null;
            // items is tried before books, so items wins if both are sent; with neither, list
            // stays null.
            if (jObject.a("items")) {
                en = jObject.b("items");
            } else if (jObject.a("books")) {
                en = jObject.b("books");
            }
            if (en != null) {
                response.list = context.a(en , new a_2<ArrayList<BookBean>>() {
                }.getType());
            }

        }

        return response;
    }
}
