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

public class FullTextListMessageDeserializer implements l<FullTextListMessage> {
	
	@Override
	public FullTextListMessage deserialize(m jsonElement, Type type,
			k jsonDeserializationContext)
			throws q {
		
		FullTextListMessage entity = new FullTextListMessage();
		
		p rootObject = jsonElement.k();  
        entity.success = rootObject.b("success").f();  
        entity.status = rootObject.b("status").e();  
          
        // Unlike the answer list, pge is not read here and stays 0.
        if(entity.success == true) {  
            p msgObject = rootObject.b("message").k();  
            entity.total = msgObject.b("total").e();
            entity.limit = msgObject.b("limit").e();
            Type listType = new a_2<ArrayList<FullTextBean>>() {}.getType();  
            entity.list = (List<FullTextBean>) jsonDeserializationContext.a(msgObject.b("list"), listType); 
        } else {  
            entity.message = rootObject.b("message").b();  
        } 
        
		return entity;
	}

}
