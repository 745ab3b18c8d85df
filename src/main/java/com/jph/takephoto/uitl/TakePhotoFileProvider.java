/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.jph.takephoto.uitl;

import android.support.v4.content.FileProvider;

public class TakePhotoFileProvider extends FileProvider {

}
