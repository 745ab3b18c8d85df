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

public class DiseaseListMessageDeserializer implements l<DiseaseListMessage> {

	@Override
	public DiseaseListMessage deserialize(m jsonElement, Type type,
			                              k jsonDeserializationContext)
			                              throws q {
		
		DiseaseListMessage entity = new DiseaseListMessage();
		
		p rootObject = jsonElement.k();  
        entity.success = rootObject.b("success").f();  
        entity.status = rootObject.b("status").e();  
          
        // No total or limit is read on either branch.
        if(entity.success == true) {  
            Type listType = new a_2<ArrayList<DiseaseTagBean>>() {}.getType();  
            // Here the "message" value itself is the list, not an object wrapping one.
            entity.list = (List<DiseaseTagBean>) jsonDeserializationContext.a(rootObject.b("message"), listType); 
        } else {  
            entity.message = rootObject.b("message").b();  
        } 
        
		return entity;
	}

}
