package cn.sylatec.medtime.model;

import android.text.TextUtils;

import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;

/**
 * 投票详情
 */
public class VoteDetailMessageDeserializer implements l<VoteDetailMessage> {

    @Override
    public VoteDetailMessage deserialize(m json, Type typeOfT, k context) throws q {
        VoteDetailMessage rm = new VoteDetailMessage();
        p jobject = json.k();

        rm.success = jobject.b("success").f();
        rm.status = jobject.b("status").e();
        if (rm.success) {
            p innerMessage = jobject.b("message").k();

            rm.bean = context.a(innerMessage, VoteBean.class);
        } else {
            rm.message = jobject.b("message").b();
            // A null or empty error text is replaced with a fixed fallback, so message is never
            // empty on failure.
            if (TextUtils.isEmpty(rm.message)) {
                rm.message = "投票失败";
            }
        }

        return rm;
    }

}
