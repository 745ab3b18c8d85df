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

public class FavoriteListMessageDeserializer implements l<FavoriteListMessage>{

	@Override
	public FavoriteListMessage deserialize(m jsonElement, Type type,
			k jsonDeserializationContext)
			throws q {
		
		FavoriteListMessage entity = new FavoriteListMessage();
		
		p rootObject = jsonElement.k();  
        entity.success = rootObject.b("success").f();  
        entity.status = rootObject.b("status").e();  
        // impresionId is read before the success check, so it is also set on failure, but only
        // when the guard on its key passes.
        if(rootObject.a("impresionId")) {
        	entity.impresionId = rootObject.b("impresionId").b();
        }
          
        if(entity.success == true) {  
            p msgObject = rootObject.b("message").k();  
            // total and limit have no key guard, unlike impresionId.
            entity.total = msgObject.b("total").e();
            entity.limit = msgObject.b("limit").e();
            Type listType = new a_2<ArrayList<FavoriteBean>>() {}.getType();  
            entity.list = (List<FavoriteBean>) jsonDeserializationContext.a(msgObject.b("list"), listType); 
        } else {  
            entity.message = rootObject.b("message").b();  
        } 
        
		return entity;
	}

}
