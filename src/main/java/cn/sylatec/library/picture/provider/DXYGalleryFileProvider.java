/*
 * Inherits all behaviour from FileProvider unchanged, under its own class name.
 */
package cn.sylatec.library.picture.provider;

import android.support.v4.content.FileProvider;

public class DXYGalleryFileProvider extends FileProvider {

}
