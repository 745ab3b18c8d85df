/*
 * Reports free and used space on the primary external storage from StatFs block counts, and
 * formats byte counts for display.
 */
package cn.sylatec.medtime.util;

import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

public class StorageUtil {
  public static long getAvailableBytes() {
    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    // The int block values are widened to long before multiplying, so large volumes do not
    // overflow.
    long blockSize = stat.getBlockSize();
    long availableBlocks = stat.getAvailableBlocks();
    return blockSize * availableBlocks;
  }
  public static long getUsedBytes(){
    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    long blockSize = stat.getBlockSize();
    // Used space is total blocks minus available blocks, times the block size.
    long availableBlocks = stat.getBlockCount()-stat.getAvailableBlocks();
    return blockSize * availableBlocks;
  }

  public static String formatSize(long size) {
    // "#.00" always prints two decimals, with units stepping by 1024, so 1536 gives "1.50KB" and
    // 512 gives "512.00B".
    DecimalFormat decimalFormat = new DecimalFormat("#.00");
    if(size==0){
      return "0B";
    }else if(size<1024){//B
      return decimalFormat.format((double)size)+"B";
    }else if(size<1024*1024){//KB
      return decimalFormat.format((double)size/1024)+"KB";
    }else if(size<1024*1024*1024){//MB
      return decimalFormat.format((double)size/(1024*1024))+"MB";
    }else{//GB
      return decimalFormat.format((double)size/(1024*1024*1024))+"GB";
    }
  }
}
