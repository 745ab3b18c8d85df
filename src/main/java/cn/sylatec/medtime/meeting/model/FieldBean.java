/*
 * Holds one field from getAllFields as a string id and a name.
 */
package cn.sylatec.medtime.meeting.model;

public class FieldBean {
    public String id;
    public String name;
}
