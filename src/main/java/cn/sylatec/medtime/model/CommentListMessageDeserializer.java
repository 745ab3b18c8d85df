package cn.sylatec.medtime.model;

import com.google.gson.c.a_2;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommentListMessageDeserializer implements l<CommentListMessage> {

	@Override
	public CommentListMessage deserialize(m jsonElement, Type type,
			k jsonDeserializationContext)
			throws q {
		
		CommentListMessage entity = new CommentListMessage();
		
		p rootObject = jsonElement.k();  
        entity.success = rootObject.b("success").f();  
        entity.status = rootObject.b("status").e();  
          
        // total, limit and list are read with no key guard, and only when success is true.
        if(entity.success == true) {
            p msgObject = rootObject.b("message").k();  
            entity.total = msgObject.b("total").e();
            entity.limit = msgObject.b("limit").e();
            Type listType = new a_2<ArrayList<CommentBean>>() {}.getType();  
            entity.list = (List<CommentBean>) jsonDeserializationContext.a(msgObject.b("list"), listType); 
        } else {  
            // On failure only entity.message is set; total and limit stay 0.
            entity.message = rootObject.b("message").b();  
        } 
        
		return entity;
	}

}
