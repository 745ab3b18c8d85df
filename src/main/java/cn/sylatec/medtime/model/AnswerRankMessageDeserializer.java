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

public class AnswerRankMessageDeserializer implements l<AnswerRankMessage>{

	@Override
	public AnswerRankMessage deserialize(m jsonElement, Type type,
			k jsonDeserializationContext)
			throws q {
		
		AnswerRankMessage entity = new AnswerRankMessage();
		
		p rootObject = jsonElement.k();  
        entity.success = rootObject.b("success").f();  
        entity.status = rootObject.b("status").e();  
          
        // Only the success branch reads the nested "message" object.
        if(entity.success == true) {  
            p msgObject = rootObject.b("message").k();
            

            // total and limit are assigned only when the guard on their key passes; otherwise they
            // keep 0. page is never filled.
            if(msgObject.a("total")) {  
                entity.total= msgObject.b("total").e();
            } 
            
            if (msgObject.a("limit")) {
			entity.limit = msgObject.b("limit").e();
			}
            Type listType = new a_2<ArrayList<AnswerStatBean>>() {}.getType();  
            // list is read without a key guard, unlike total and limit.
            entity.list = (List<AnswerStatBean>) jsonDeserializationContext.a(msgObject.b("list"), listType); 
        } else {  
            entity.message = rootObject.b("message").b();  
        } 
        
		return entity;
	}

}
