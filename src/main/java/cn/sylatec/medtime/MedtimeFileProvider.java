package cn.sylatec.medtime;

import android.support.v4.content.FileProvider;

/**
 * Medtime自定义FileProvider
 */
public class MedtimeFileProvider extends FileProvider {
}
