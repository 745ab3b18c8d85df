/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk), whose served AAR needs its native library,
   which does not load on the JVM: an IM inside the process. */
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public TIMTextElem() {
        type = TIMElemType.Text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
