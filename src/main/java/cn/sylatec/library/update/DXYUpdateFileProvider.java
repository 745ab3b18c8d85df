package cn.sylatec.library.update;

/**
 * 用于共享更新安装包的 FileProvider
 */
public class DXYUpdateFileProvider extends android.support.v4.content.FileProvider {
}
