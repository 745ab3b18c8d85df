/*
 * Robolectric test of the favourites screen, reached from the Mine tab through MineTab. The list
 * is read, a row is long-pressed and the confirm dialog accepted. Fresh opens then show that the
 * removal was kept and that another account's list differs.
 */
package cn.sylatec.medtime.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.sylatec.medtime.Host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /** My favourites lists the articles kept on the server; a long press removes one there. */
    @Test
    public void favoritesListAndRemove() throws Exception {
        Activity favorites = MineTab.tap(MineTab.open("doctor"), "我的收藏");
        assertTrue(MineTab.texts(favorites).toString(), MineTab.texts(favorites).contains("甲状腺结节的超声分级"));

        // Host.find returns the view showing the title, which may be a child of the row. Climbing
        // parents until one is long-clickable reaches the view that takes the long press.
        View row = Host.find(favorites.getWindow().getDecorView(), "甲状腺结节的超声分级");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // The long press shows a confirm dialog, and its positive button performs the removal.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(2);
        assertFalse(MineTab.texts(favorites).contains("甲状腺结节的超声分级"));

        // A fresh open fetches the list again, so the missing title shows the removal persisted
        // while the other article stays. The student account does not see the doctor's article.
        Activity again = MineTab.tap(MineTab.open("doctor"), "我的收藏");
        assertFalse(MineTab.texts(again).contains("甲状腺结节的超声分级"));
        assertTrue(MineTab.texts(again).contains("2型糖尿病的胰岛素起始方案"));
        assertFalse(MineTab.texts(MineTab.tap(MineTab.open("student"), "我的收藏")).contains("2型糖尿病的胰岛素起始方案"));
    }
}
