/* Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: a document shown in a
   room. */
package com.gensee.entity;

public class DocInfo {
}
