/*
 * Runs the Home tab's feed and the article screens on a tall 360×1600 dp screen, reaching each
 * screen as the app does. Screens come from the main pager, from the app's own start methods
 * (Ui.launch), from deep links handed to Router, or from intents opened by Host.open. The article
 * pages' script calls are played by invoking the JsBridge registered on each WebView. Checks read
 * screen texts, icons by their resource id, URLs loaded into the WebView and saved preferences.
 * Where a screen shows no text, they read private fields through ReflectionHelpers.
 */
package cn.sylatec.medtime.article;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.MainActivity;
import cn.sylatec.medtime.activity.MyDiseaseActivity;
import cn.sylatec.medtime.activity.ViewPictureActivity;
import cn.sylatec.medtime.activity.ViewPicturesActivity;
import cn.sylatec.medtime.activity.ZhiHuiDetailActivity;
import cn.sylatec.medtime.activity.news.GuideActivity;
import cn.sylatec.medtime.activity.news.NewsDetailActivity;
import cn.sylatec.medtime.activity.news.NewsListActivity;
import cn.sylatec.medtime.activity.news.SubscribeListActivity;
import cn.sylatec.medtime.activity.news.SubscribeTagSortActivity;
import cn.sylatec.medtime.article.activity.CommentActivity;
import cn.sylatec.medtime.article.activity.FollowManageActivity;
import cn.sylatec.medtime.article.activity.RecommendFollowActivity;
import cn.sylatec.medtime.article.activity.ZhiHuiNewsDetailActivity;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.sylatec.library.jsbridge.JsBridge;
import cn.sylatec.medtime.adapter.TagSortAdapter;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.util.AppPreferences;

import com.github.fendarel.core.Router;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1 to C9: the Home tab's feed and the article screens, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ArticleJobsTest {

    /**
     * Set anew by setUp for each test. Its shadow also denies permissions and yields the started
     * activities.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
    }

    private static View page(ViewPager pager, int index) {
        // instantiateItem hands back the fragment the adapter holds for that index, and the page's
        // texts are read from its view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /** Swipes the home tab to the named channel and gives its page. */
    private static View channel(ViewPager pager, String name) {
        // Channels begin at 2, after Follow at 0 and Recommend at 1. The search climbs from there,
        // so the name must be one of the adapter's page titles.
        int channel = 2;
        while (!name.equals(pager.getAdapter().getPageTitle(channel))) channel++;
        // Switching pages and idling lets the channel's fragment be made and its news load before
        // its view is read.
        pager.setCurrentItem(channel);
        Host.idle(3);
        return page(pager, channel);
    }

    @Test
    public void c1HomeTabListsFollowRecommendAndChannels() throws Exception {
        Activity main = Host.open(new Intent(app, MainActivity.class), 5);
        // Opening the main screen also starts the tag-subscribe screen, whose start button is
        // tapped before the feed is read.
        Ui.tap(Ui.opened(SubscribeListActivity.class), "开始使用");
        Host.idle(3);
        ViewPager pager = main.findViewById(R.id.viewpager);
        String recommend = Ui.texts(page(pager, 1));
        assertTrue(recommend.contains("签到领积分"));
        assertTrue(recommend.contains("高血压用药习惯调研"));
        assertTrue(recommend.contains("肺癌早筛：低剂量CT适用人群"));
        assertTrue(Ui.texts(page(pager, 0)).contains("心血管前沿"));
        // Scrolled to its end, Recommend asks the stand-in for page 2 (articles 15 to 23).
        RecyclerView list = ((EasyRecyclerView) page(pager, 1).findViewById(R.id.recycle_view)).getRecyclerView();
        // The count before scrolling is the first page's rows. Scrolling to the last row makes the
        // list ask for more, so after the idle the count must be larger.
        int first = list.getAdapter().getItemCount();
        list.scrollToPosition(first - 1);
        Host.idle(3);
        assertTrue(list.getAdapter().getItemCount() > first);
        // Scrolling two rows into the new page brings its rows into view, where their text can be
        // read.
        list.scrollToPosition(first + 2);
        Host.idle(2);
        assertTrue(Ui.texts(page(pager, 1)), Ui.texts(page(pager, 1)).contains("病例讨论第3期"));
        assertTrue(Ui.texts(channel(pager, "高血压")).contains("高血压患者的晨峰血压管理"));
    }

    /** Without the storage permission a channel still shows its own news. */
    @Test
    public void c1ChannelShowsItsNewsWithoutStoragePermission() throws Exception {
        // The permission is denied before the main screen opens, so the app meets the refusal from
        // its first start.
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Host.open(new Intent(app, MainActivity.class), 5);
        Ui.tap(Ui.opened(SubscribeListActivity.class), "开始使用");
        Host.idle(3);
        String news = Ui.texts(channel(main.findViewById(R.id.viewpager), "高血压"));
        // The lung-cancer article is Recommend's (see c1). Its absence shows the channel lists
        // only its own news.
        assertTrue(news, news.contains("高血压患者的晨峰血压管理") && !news.contains("肺癌早筛：低剂量CT适用人群"));
    }

    @Test
    public void c1HeadlineOpensItsArticle() throws Exception {
        Activity main = Host.open(new Intent(app, MainActivity.class), 5);
        Ui.tap(Ui.opened(SubscribeListActivity.class), "开始使用");
        Host.idle(3);
        Ui.tap(main, "本周热点：心衰指南更新");
        // The tapped headline differs from the title the opened article carries. A match therefore
        // shows the screen loaded the article rather than echoing the tapped text.
        Object article = ReflectionHelpers.getField(Ui.opened(NewsDetailActivity.class), "detailBean");
        assertEquals("心力衰竭指南更新要点", ReflectionHelpers.getField(article, "title"));
    }

    @Test
    public void c2ArticleOpensFromTagNewsAndShowsPictures() throws Exception {
        Ui.signIn(app);
        Activity list = Ui.launch(NewsListActivity.class, a -> NewsListActivity.start(a, 1, 1, "高血压"));
        Ui.tap(list, "病例讨论第1期");
        Activity detail = Ui.opened(NewsDetailActivity.class);
        assertTrue(Ui.texts(detail).contains("写评论..."));
        // Favoriting needs the sign-in above. After the server's answer, the icon must be the one
        // made from collection_icon_sel.
        detail.findViewById(R.id.favorite).performClick();
        Host.idle(2);
        assertEquals(R.drawable.collection_icon_sel, image(detail, R.id.favorite));
        // The page's script calls the bridge that the screen registered on its WebView.
        JsBridge bridge = (JsBridge) shadowOf((WebView) detail.findViewById(R.id.webView)).getJavascriptInterface("Android_DXYJSBridge");
        bridge.invoke("viewBigPicture", "{\"imgUrl\":\"https://images.cdn.example/a13-ct.jpg\"}", 1);
        // 2/2 is the tapped picture's place among the article's pictures, so the viewer opens at
        // that picture and not at the first.
        assertTrue(Ui.texts(Ui.opened(ViewPictureActivity.class)).contains("2/2"));
    }

    @Test
    public void c2ArticlePageOpensItsRelatedArticleAndPicture() throws Exception {
        Router.openUrl(app, "dxy-medtime://news/13");
        // Router starts the article screen for the deep link, and Host.open runs the intent it
        // started.
        Activity detail = Host.open(shadowOf(app).getNextStartedActivity(), 3);
        // The calls as article.html's bridge.js hands them over: every value a string.
        JsBridge bridge = (JsBridge) shadowOf((WebView) detail.findViewById(R.id.webView)).getJavascriptInterface("Android_DXYJSBridge");
        bridge.invoke("viewBigPicture", "{\"imgUrl\":\"https://images.cdn.example/a13-ecg.jpg\"}", -1);
        // The ECG picture is the first of article 13's two, so the viewer reads 1/2.
        assertTrue(Ui.texts(Ui.opened(ViewPictureActivity.class)).contains("1/2"));
        bridge.invoke("openRelatedArticle", "{\"articleId\":\"1\",\"title\":\"高血压患者的晨峰血压管理\",\"isOtherLink\":\"false\",\"img\":\"https://images.cdn.example/a1.jpg\",\"position\":\"0\"}", -1);
        // The id arrives as the string "1", and the opened screen's articleId must hold the int 1.
        assertEquals(1, (int) ReflectionHelpers.getField(Ui.opened(NewsDetailActivity.class), "articleId"));
    }

    @Test
    public void c2ArticlePageShowsACommentPostedOnIt() throws Exception {
        Ui.signIn(app);
        Router.openUrl(app, "dxy-medtime://news/13");
        Activity detail = Host.open(shadowOf(app).getNextStartedActivity(), 3);
        Ui.tap(detail, "写评论...");
        // The comment box is a dialog fragment found by its tag. Typing into its edit text and
        // tapping OK posts the comment.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("commentDialog");
        ((android.widget.EditText) dialog.getDialog().findViewById(R.id.comment_dialog_edit_text)).setText("低剂量CT的随访间隔很实用");
        dialog.getDialog().findViewById(R.id.comment_dialog_ok).performClick();
        Host.idle(2);
        // The page asks for its comments with the key that article.html makes from the article id.
        Matcher key = Pattern.compile("identify: '(\\w+)' \\+ id").matcher(new String(
                java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/dxy_hybrid/article.html")), "UTF-8"));
        // Asserted first, so a changed script fails here and not at group(1).
        assertTrue(key.find());
        WebView web = detail.findViewById(R.id.webView);
        ((JsBridge) shadowOf(web).getJavascriptInterface("Android_DXYJSBridge"))
                .invoke("getCommentList", "{\"identify\":\"" + key.group(1) + "13\",\"pge\":\"1\",\"limit\":\"20\"}", 1);
        Host.idle(2);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("低剂量CT的随访间隔很实用"));
    }

    private static int image(Activity a, int id) {
        // The drawable's shadow gives the resource id it was made from, so icons are compared with
        // R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void c3WisdomArticleTakesAComment() throws Exception {
        Ui.signIn(app);
        Activity detail = Ui.launch(ZhiHuiNewsDetailActivity.class, a -> ZhiHuiNewsDetailActivity.start(a, 1));
        detail.findViewById(R.id.iv_like).performClick();
        detail.findViewById(R.id.favorite).performClick();
        // Both icons change only after the server answers, hence the idle before the checks.
        Host.idle(2);
        assertEquals(R.drawable.comment_liked, image(detail, R.id.iv_like));
        assertEquals(R.drawable.comment_collected, image(detail, R.id.favorite));
        detail.findViewById(R.id.iv_more).performClick();
        Host.idle(1);
        SeekBar size = ((DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("font_dialog")).getDialog().findViewById(R.id.isb);
        size.setProgress(3);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called by hand.
        // The screen then asks the page for size 3 through a javascript: URL.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals("javascript:setWisdomArticleFontSize(3)", shadowOf(Ui.web(detail.getWindow().getDecorView())).getLastLoadedUrl());
        Ui.tap(detail, "写评论...");
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                ((android.support.v4.app.FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("commentDialog");
        android.widget.EditText edit = dialog.getDialog().findViewById(R.id.comment_dialog_edit_text);
        edit.setText("晨峰血压值得关注");
        dialog.getDialog().findViewById(R.id.comment_dialog_ok).performClick();
        Host.idle(2);
        // A separate comment screen for article 1 must show the text, so it has come back from the
        // server and not from the dialog.
        Activity comments = Host.open(new Intent(app, CommentActivity.class).putExtra("articleId", 1).putExtra("extra_title", "t"), 3);
        assertTrue(Ui.texts(comments).contains("晨峰血压值得关注"));
    }

    @Test
    public void c4MediaAccountFollowsAndUnfollows() throws Exception {
        Ui.signIn(app);
        Activity media = Ui.launch(ZhiHuiDetailActivity.class, a -> ZhiHuiDetailActivity.start(a, 2));
        View follow = media.findViewById(R.id.tv_care);
        // The selected state changes only after the server answers. A second tap must clear it
        // again.
        follow.performClick();
        Host.idle(2);
        assertTrue(follow.isSelected());
        follow.performClick();
        Host.idle(2);
        assertFalse(follow.isSelected());
    }

    @Test
    public void c5FollowsAreDiscoveredAndManaged() throws Exception {
        Ui.signIn(app);
        Activity discover = Ui.launch(RecommendFollowActivity.class, RecommendFollowActivity::start);
        // The discover screen must list the same name the Follow page showed in c1.
        assertTrue(Ui.texts(discover).contains("心血管前沿"));
        Activity manage = Ui.launch(FollowManageActivity.class, a -> FollowManageActivity.start(a, 353));
        assertTrue(Ui.texts(manage).contains("我的关注"));
    }

    @Test
    public void c6ArticleCommentsList() throws Exception {
        Activity comments = Host.open(new Intent(app, CommentActivity.class).putExtra("type", 1).putExtra("articleId", 1).putExtra("extra_title", "高血压患者的晨峰血压管理"), 3);
        assertTrue(Ui.texts(comments).contains("晨峰血压的评估方法讲得很清楚。"));
    }

    @Test
    public void c7TagsAreListedAndTheirNewsShown() throws Exception {
        Activity subscribe = Ui.launch(SubscribeListActivity.class, a -> SubscribeListActivity.launchFromStartUp(a, false));
        Ui.tap(subscribe, "心力衰竭");
        Ui.tap(subscribe, "保存");
        // Saving the tapped heart-failure tag closes the screen and writes the choice to
        // AppPreferences' tag list.
        assertTrue(subscribe.isFinishing());
        assertTrue(names().contains("心力衰竭"));
        // Sorting: the drag manager moves the row in the adapter; leaving the screen saves the order.
        SubscribeTagSortActivity.launch(subscribe);
        // The sort screen is built from the intent its own launch method started, so it gets the
        // extras the app gives it.
        ActivityController<SubscribeTagSortActivity> sort = Robolectric.buildActivity(SubscribeTagSortActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        TagSortAdapter tags = ReflectionHelpers.getField(sort.get(), "adapter");
        String last = tags.getTags().get(tags.getItemCount() - 1).name;
        // With n tags, the row at n-1 moves to 0, so the saved list must start with the name taken
        // from the last row.
        tags.onMoveItem(tags.getItemCount() - 1, 0);
        // Leaving the screen saves the order, and the toast confirms the save.
        sort.pause().stop().destroy();
        assertEquals("排序已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(last, AppPreferences.getTagList().get(0).name);
        Activity news = Ui.launch(NewsListActivity.class, a -> NewsListActivity.start(a, 2, 2, "心力衰竭"));
        assertTrue(Ui.texts(news).contains("心力衰竭指南更新要点"));
    }

    private static String names() {
        // The names are joined by spaces, so contains also matches part of a longer tag name.
        StringBuilder names = new StringBuilder();
        for (TagBean tag : AppPreferences.getTagList()) names.append(tag.name).append(' ');
        return names.toString();
    }

    @Test
    public void c8DiseaseTagsAreOffered() throws Exception {
        Ui.signIn(app);
        Activity diseases = Host.open(new Intent(app, MyDiseaseActivity.class), 3);
        Ui.tap(diseases, "+ 订阅");
        // The leading bracket comes from the list's string. Hypertension now reads subscribed
        // while lung cancer still offers subscribing, so only the first row changed.
        assertTrue(Ui.texts(diseases).startsWith("[高血压, 已订阅, 肺癌, + 订阅"));
    }

    @Test
    public void c9GuideCategoriesAndPicturePages() throws Exception {
        Activity guide = Host.open(new Intent(app, GuideActivity.class), 3);
        // Categories, then endocrine, then diabetes: the last tap starts that tag's news list.
        Ui.tap(guide, "指南分类");
        Ui.tap(guide, "内分泌");
        Ui.tap(guide, "糖尿病");
        assertTrue(Ui.texts(Ui.opened(NewsListActivity.class)).contains("2型糖尿病的胰岛素起始方案"));
        Activity ppt = Ui.launch(ViewPicturesActivity.class, a -> ViewPicturesActivity.start(a, 2));
        // Guide 2's picture pages open at the first of three, with their title shown.
        assertTrue(Ui.texts(ppt).contains("1/3"));
        assertTrue(Ui.texts(ppt).contains("指南更新概览"));
    }
}
