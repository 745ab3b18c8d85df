/*
 * Declares one callback that takes a Context and a Bundle of parameters.
 */
package com.github.fendarel.core;

import android.content.Context;
import android.os.Bundle;

public interface RouteCallback {
    void onRouted(Context context, Bundle params);
}
