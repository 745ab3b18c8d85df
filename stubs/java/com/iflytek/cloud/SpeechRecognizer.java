/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no registry serves: the recognizer. There is
   no speech engine here: it keeps its parameters and recognizes nothing. */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }
}
