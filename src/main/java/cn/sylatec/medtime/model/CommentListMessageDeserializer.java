/*
 * Converts a comment-list envelope into CommentListMessage. success and status are required; on
 * success, total, limit and the CommentBean list come from the message object, and on failure
 * message is error text.
 */
package cn.sylatec.medtime.model;

import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CommentListMessageDeserializer implements JsonDeserializer<CommentListMessage> {

	@Override
	public CommentListMessage deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		
		CommentListMessage entity = new CommentListMessage();
		
		JsonObject rootObject = jsonElement.getAsJsonObject();  
        entity.success = rootObject.get("success").getAsBoolean();  
        entity.status = rootObject.get("status").getAsInt();  
          
        if(entity.success == true) {
            JsonObject msgObject = rootObject.get("message").getAsJsonObject();  
            // total and limit are read without has checks, so both must be present in a success
            // response or parsing throws.
            entity.total = msgObject.get("total").getAsInt();
            entity.limit = msgObject.get("limit").getAsInt();
            // The TypeToken carries the element type so the context builds CommentBean items.
            Type listType = new TypeToken<ArrayList<CommentBean>>() {}.getType();  
            entity.list = jsonDeserializationContext.deserialize(msgObject.get("list"), listType); 
        } else {  
            entity.message = rootObject.get("message").getAsString();  
        } 
        
		return entity;
	}

}
