/*
 * Reads an answer-statistics envelope in which success and status are required. The message member
 * is either mapped whole to an AnswerStatBean or taken as error text.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class AnswerStatMessageDeserializer implements JsonDeserializer<AnswerStatMessage>{

	@Override
	public AnswerStatMessage deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		
		AnswerStatMessage entity = new AnswerStatMessage();
		
		JsonObject rootObject = jsonElement.getAsJsonObject();  
        entity.success = rootObject.get("success").getAsBoolean();  
        entity.status = rootObject.get("status").getAsInt();  
          
        if(entity.success == true) {  
            // Unlike the list deserializers, message itself is the bean, so the context maps its
            // fields straight onto AnswerStatBean.
            entity.bean = jsonDeserializationContext.deserialize(rootObject.get("message"), AnswerStatBean.class); 
        } else {  
            entity.message = rootObject.get("message").getAsString();  
        } 
        
		return entity;
	}

}
