package cn.sylatec.medtime.model;

import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;

public class AnswerStatMessageDeserializer implements l<AnswerStatMessage>{

	@Override
	public AnswerStatMessage deserialize(m jsonElement, Type type,
			k jsonDeserializationContext)
			throws q {
		
		AnswerStatMessage entity = new AnswerStatMessage();
		
		p rootObject = jsonElement.k();  
        entity.success = rootObject.b("success").f();  
        entity.status = rootObject.b("status").e();  
          
        if(entity.success == true) {  
            // On success the whole "message" value is the stat object itself, with no total, limit
            // or list around it.
            entity.bean = (AnswerStatBean) jsonDeserializationContext.a(rootObject.b("message"), AnswerStatBean.class); 
        } else {  
            entity.message = rootObject.b("message").b();  
        } 
        
		return entity;
	}

}
