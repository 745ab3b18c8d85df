package cn.sylatec.medtime.model;

import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;

public class LikeBeanMessageDeserializer implements l<LikeBeanMessage>{

	@Override
	public LikeBeanMessage deserialize(m jsonElement, Type type,
			k jsonDeserializationContext)
			throws q {
		LikeBeanMessage entity = new LikeBeanMessage();
		p rootObject = jsonElement.k();
        entity.success = rootObject.b("success").f();  
        entity.status = rootObject.b("status").e();  
        if(entity.success == true) {  
        	// The count sits one level down, under "total" inside the "message" object.
        	entity.total = rootObject.b("message").k().b("total").e();
        } else {  
            entity.message = rootObject.b("message").b();  
        } 
		return entity;
	}

}
