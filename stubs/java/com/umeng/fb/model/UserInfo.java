/* Stand-in for Umeng Feedback (com.umeng.fb, discontinued), which no registry serves: the user's
   contact details kept with the feedback. */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {
    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
