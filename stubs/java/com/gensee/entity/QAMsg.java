/* Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: a question and
   answer of a room's history. */
package com.gensee.entity;

import java.io.Serializable;

public class QAMsg implements Serializable {
}
