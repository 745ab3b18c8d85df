/*
 * EditText that swallows the delete key event whenever exactly one character remains, so deletion
 * through key events can't empty the field. Other keys, empty text and longer text all go to the
 * default handling.
 */
package cn.sylatec.medtime.caring.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class ForbidenNumEditText extends AppCompatEditText{

    public ForbidenNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL){
            String editStr =  this.getText().toString();
            if (!TextUtils.isEmpty(editStr))
                if (editStr.length() ==1 ){
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }
}
