/*
 * Installs a downloaded, already verified resource bundle into the app's sdcard directory. A
 * complete bundle replaces the directory with the zip contents. A portion bundle first restores
 * the asset copy, then unzips the patch into a temp directory, replays each add, modify or delete
 * entry from its config.json onto the sdcard tree, and finally empties temp.
 */
package cn.sylatec.library.hybrid;

import android.content.Context;

import cn.sylatec.library.hybrid.model.FileConfigBean;
import cn.sylatec.library.hybrid.utils.FileUtils;
import cn.sylatec.library.hybrid.utils.ZipUtils;

import java.io.File;
import java.util.List;

/**
 * 资源包安装工具，负责资源安装到sdcard
 */
public class ResourceInstaller {

    /**
     * 安装资源包 - 全量更新
     */
    public static boolean installCompleteResource(Context context, File patchFile) {
        // 全量更新，无需考虑资源包原有的内容，所以强制清空文件夹
        FileUtils.clearSdcardDir(context);
        // 解压文件
        String newPath = FileUtils.getSdcardDir(context) + File.separator;
        // The directory is cleared before unzipping, so a failed unzip leaves it partly or fully
        // empty; on a false result ResourceUpdater switches loading back to the asset resources.
        return new ZipUtils().unzip(patchFile, newPath);
    }

    /**
     * 安装资源包 - 增量更新
     */
    public static boolean installPortionResource(Context context, File patchFile) {
        // 首先把asset中的原来的文件复制过来
        FileUtils.clearSdcardDir(context);
        // Rebuilding from the bundled assets means a patch is always applied on top of the
        // built-in version, not on top of an earlier sdcard install.
        FileUtils.copyAssetDir(context, "dxy_hybrid", FileUtils.getSdcardDir(context) + File.separator);
        // 将增量更新的资源放到temp目录下面
        String tempDir = FileUtils.getTempDir(context) + File.separator;
        // 解压文件
        boolean unzip = new ZipUtils().unzip(patchFile, tempDir);
        boolean applied = false;
        if (unzip) {
            // 根据资源包中 config.json 记录的改动，更新sdcard中的文件
            File configFile = new File(tempDir + "config.json");
            List<FileConfigBean> files = FileUtils.parseConfig(configFile);
            applied = files != null;
            if (files != null && files.size() > 0) {
                for (FileConfigBean bean : files) {
                    applyFileChange(context, bean);
                }
            }
        }
        // 安装完成后需要把temp下的东西清了
        FileUtils.clearTempDir(context);

        // Returns true only if the patch was unzipped and its change list was read; the sdcard
        // still holds at least the asset copy otherwise.
        return applied;
    }

    /**
     * 资源包中的一个文件改动（更新）
     */
    public static void applyFileChange(Context context, FileConfigBean bean) {
        // Both paths use the same relative name, so an entry with file "js/app.js" copies
        // temp/js/app.js over sdcard/js/app.js; types other than add, modify or delete are
        // ignored.
        String original = FileUtils.getSdcardDir(context) + File.separator + bean.file;
        String updateDir = FileUtils.getTempDir(context) + File.separator + bean.file;
        switch (bean.type) {
            case "modify":
            case "add": {
                // 不管是新增还是修改，本质都是同一的操作
                FileUtils.copyFile(updateDir, original);
                break;
            }
            case "delete": {
                File file = new File(original);
                file.delete();
                break;
            }
        }
    }
}
