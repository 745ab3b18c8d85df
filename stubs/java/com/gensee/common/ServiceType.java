/* Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the service kind an
   InitParam names. */
package com.gensee.common;

public enum ServiceType {
    WEBCAST
}
