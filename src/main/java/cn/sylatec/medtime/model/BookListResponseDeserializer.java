package cn.sylatec.medtime.model;

import com.google.gson.c.a_2;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.o;
import com.google.gson.p;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Custom parsing because the book list arrives under either of two keys.
 */
public class BookListResponseDeserializer implements k<BookListResponse> {
    @Override
    public BookListResponse deserialize(l json, Type typeOfT, j context) throws p {
        BookListResponse bean = new BookListResponse();
        o object = json.l();
        // success and idxyer_error are read first. The page block and list are read only when
        // success is true; otherwise pageBean and list stay null.
        bean.success = object.b("success").g();

        // Optional key; idxyer_error stays 0 when its check fails.
        if (object.a("idxyer_error")) {
            bean.idxyer_error = object.b("idxyer_error").f();
        }

        if (bean.success) {
            if (object.a("pageBean")) {
                o pageObject = object.b("pageBean").l();
                // The three counters are copied out, and then the whole block is also mapped to
                // CommonPageBean, so both forms are filled.
                bean.total = pageObject.b("total").f();
                bean.size = pageObject.b("size").f();
                bean.current = pageObject.b("current").f();
                bean.pageBean = context.a(pageObject, CommonPageBean.class);
            }

            // the book list comes under either "items" or "books"
            l listElement = null;
            // items is checked first, so when both keys are present books is ignored.
            if (object.a("items")) {
                listElement = object.b("items");
            } else if (object.a("books")) {
                listElement = object.b("books");
            }
            if (listElement != null) {
                // The anonymous subclass captures ArrayList<BookBean>, so getType() returns it
                // with its element type; a class literal would lose the type argument.
                Type type = new a_2<ArrayList<BookBean>>() {
                }.getType();
                bean.list = context.a(listElement, type);
            }
        }
        return bean;
    }
}
