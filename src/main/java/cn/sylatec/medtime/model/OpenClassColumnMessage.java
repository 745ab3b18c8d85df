/*
 * Column list plus a name, read from the message object.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class OpenClassColumnMessage extends CMSBaseMessage{

    public String name;
    public List<OpenClassColumnBean> list;

}
