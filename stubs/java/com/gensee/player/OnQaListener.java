/* Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the question callback
   type of a live room (the app calls none of its callbacks). */
package com.gensee.player;

public interface OnQaListener {
}
