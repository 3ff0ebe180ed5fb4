/*
 * Exercises the recipe screen opened from the side menu: day-by-day paging, pull-to-refresh,
 * publishing with a camera picture, editing, praising, commenting, deleting and the picture
 * viewer, plus the permission refusals for a non-publisher. recipe() finds one recipe's stacked
 * item by searching the whole window for a content TextView with exactly the given text, then
 * climbs to the child of the item container, so counts and dates are read from that item only. The
 * tall h3000dp screen lets many items be laid out at once, and that window-wide search depends on
 * it. Changes made on other screens reach the list through App.result followed by a reload.
 */
package com.alvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvarex.recipetoday.EditRecipeActivity;
import com.alvarex.recipetoday.PublishRecipeActivity;
import com.google.gson.JsonObject;
import com.system.photo.show.ImagePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import schoolserver.SchoolServer;

/** Today's recipes (side menu 今日食谱): list by day, publish, edit, praise, comment, delete, pictures. */
@RunWith(AppRunner.class)
@Config(qualifiers = "h3000dp")
public class RecipeTest {
    /**
     * WANG is allowed to publish, edit and delete; LI gets the permission toasts in
     * onlyPublishersMayPublishEditOrDelete.
     */
    private static final String WANG = "13800000001", LI = "13800000002";

    /**
     * Pauses longer than the office screens do, so the first page of recipes can load.
     */
    private static Activity recipes(String account) {
        Activity recipes = App.menu(App.login(account, "123456"), "今日食谱");
        App.wait(1500);
        return recipes;
    }

    /** The stacked view of the recipe whose content is shown as given. */
    private static View recipe(View root, String content) {
        // Only a tv_content1 view whose text equals the content exactly counts as a match. From
        // there it climbs parent by parent until the parent is the item container, and returns
        // that child.
        if (root instanceof TextView && root.getId() == R.id.tv_content1 && content.equals(((TextView) root).getText().toString())) {
            View item = root;
            while (((View) item.getParent()).getId() != R.id.ll_container_other) {
                item = (View) item.getParent();
            }
            return item;
        }
        // The ViewGroup check in the loop condition ends the loop at once for leaf views, which
        // then return null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = recipe(((ViewGroup) root).getChildAt(i), content);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View recipe(Activity recipes, String content) {
        View item = recipe(recipes.getWindow().getDecorView(), content);
        // Fails with the recipe's text in the message instead of letting a null item fail later
        // without context.
        assertTrue("no recipe " + content, item != null);
        return item;
    }

    private static void tap(View view) {
        view.performClick();
        App.wait(800);
    }

    /**
     * Synthesises a downward drag from y 50 to 1500 in 100-pixel steps, each event timed later
     * than the last, which triggers the list's pull-to-refresh.
     */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 1500; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 1500, 0));
    }

    @Test
    public void listShowsDaysPagesOnLoadMoreAndRefreshes() throws Exception {
        Activity recipes = recipes(WANG);
        View breakfast = recipe(recipes, "皮蛋瘦肉粥、包子");
        // The breakfast item carries its day's date, so items are grouped by day.
        assertEquals("2026-12-10", ((TextView) breakfast.findViewById(R.id.tv_time1)).getText().toString());
        View lunch = recipe(recipes, "糖醋排骨、清炒西兰花、米饭");
        assertEquals("1", ((TextView) lunch.findViewById(R.id.tv_dian1)).getText().toString());
        assertEquals("1", ((TextView) lunch.findViewById(R.id.tv_comm1)).getText().toString());
        assertTrue(App.texts(recipes).contains("排骨很好吃"));
        assertFalse(App.texts(recipes).contains("番茄鸡蛋面"));
        assertFalse(App.texts(recipes).contains("城南小学的午餐"));

        // The first footer tap loads the next page of days, which contains the noodle recipe; the
        // second tap finds no more data.
        tap(recipes.findViewById(R.id.pull_to_load_footer_content));
        assertTrue(App.texts(recipes).contains("番茄鸡蛋面"));
        tap(recipes.findViewById(R.id.pull_to_load_footer_content));
        assertEquals("没有更多的数据了", App.toast());

        // A reply added straight to the server for recipe 10 appears only after the refresh. The
        // refresh also drops the second page again, because a refresh reloads from the first page.
        SchoolServer.get().table("recipe_replies").add(SchoolServer.object("recipeId", "10", "account", LI, "nickName", "李老师", "content", "包子真香"));
        pull((ListView) recipes.findViewById(R.id.lv_repice));
        App.wait(1500);
        assertTrue(App.texts(recipes).contains("包子真香"));
        assertFalse(App.texts(recipes).contains("番茄鸡蛋面"));
    }

    @Test
    public void publisherPublishesARecipeWithAPicture() throws Exception {
        Activity recipes = recipes(WANG);
        App.click(recipes, R.id.button_message_add);
        Activity publish = App.next(recipes);
        assertTrue(publish instanceof PublishRecipeActivity);
        ((GridView) publish.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
        // Returns an 8×8 bitmap in the "data" extra, the way a camera preview result arrives.
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        App.click(publish, R.id.ll_recipe_type);
        // Item 1 of the type dialog is stored as 午餐, as the record check below shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        App.type(publish, R.id.et_recipe_content, "土豆烧牛肉、米饭");
        App.click(publish, R.id.button_forward);
        App.wait(1500);
        assertEquals("发布成功", App.toast());
        assertTrue(publish.isFinishing());

        JsonObject stored = SchoolServer.get().first("recipes", "content", "土豆烧牛肉、米饭");
        assertEquals("午餐", stored.get("recipestype").getAsString());
        assertEquals(1, stored.getAsJsonArray("pics").size());
        // Hands the publish screen's result back to the list screen, which reloads and then shows
        // the new recipe.
        App.result(recipes, publish);
        App.wait(1500);
        View item = recipe(recipes, "土豆烧牛肉、米饭");
        // The new item is dated today in the same yyyy-MM-dd form that tv_time1 uses.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, ((TextView) item.findViewById(R.id.tv_time1)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.gv_img1).getVisibility());
    }

    @Test
    public void onlyPublishersMayPublishEditOrDelete() throws Exception {
        Activity recipes = recipes(LI);
        App.click(recipes, R.id.button_message_add);
        assertEquals("你没有发布食谱的权限", App.toast());
        recipe(recipes, "炒米粉").performLongClick();
        assertEquals("没有相关的权限删除", App.toast());
        recipe(recipes, "炒米粉").performClick();
        assertEquals("没有相关的权限编辑", App.toast());
        // Neither the long click nor the click started a screen for this account.
        assertTrue(shadowOf(recipes).getNextStartedActivity() == null);
    }

    @Test
    public void publisherEditsARecipe() throws Exception {
        Activity recipes = recipes(WANG);
        recipe(recipes, "饺子").performClick();
        Activity edit = App.next(recipes);
        assertTrue(edit instanceof EditRecipeActivity);
        assertEquals("晚餐", ((TextView) edit.findViewById(R.id.tv_recipe_type)).getText().toString());
        App.type(edit, R.id.et_recipe_content, "饺子、紫菜蛋花汤");
        App.click(edit, R.id.button_forward);
        App.wait(800);
        assertTrue(edit.isFinishing());
        // The edit writes the new content into the stored record with Id 6.
        assertEquals("饺子、紫菜蛋花汤", SchoolServer.get().first("recipes", "Id", "6").get("content").getAsString());
        App.result(recipes, edit);
        App.wait(1500);
        assertTrue(App.texts(recipes).contains("饺子、紫菜蛋花汤"));
        assertFalse(App.texts(recipes).contains("饺子"));
    }

    @Test
    public void praiseCountsOncePerUser() throws Exception {
        Activity recipes = recipes(WANG);
        View item = recipe(recipes, "小米粥、馒头、咸菜");
        // The first praise raises the count to 1 and adds one praise row for recipe 4; a repeat by
        // the same user is refused and changes neither.
        tap(item.findViewById(R.id.ll_praise1));
        assertEquals("点赞成功", App.toast());
        assertEquals("1", ((TextView) item.findViewById(R.id.tv_dian1)).getText().toString());
        assertEquals(1, SchoolServer.get().where("recipe_praises", "recipeId", "4").size());
        tap(item.findViewById(R.id.ll_praise1));
        assertEquals("亲，已经点过赞了", App.toast());
        assertEquals("1", ((TextView) item.findViewById(R.id.tv_dian1)).getText().toString());
    }

    /**
     * Taps the item's comment button, types into the dialog's EditText and confirms with the
     * positive button, then pauses so the reply can reach the server and the list can redraw.
     */
    private static void comment(Activity recipes, String content, String text) {
        tap(recipe(recipes, content).findViewById(R.id.ll_comment1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.wait(1500);
    }

    @Test
    public void commentIsStoredCountedAndListed() throws Exception {
        Activity recipes = recipes(WANG);
        comment(recipes, "宫保鸡丁、冬瓜汤、米饭", "有点辣");
        assertEquals("王老师", SchoolServer.get().first("recipe_replies", "content", "有点辣").get("nickName").getAsString());
        View item = recipe(recipes, "宫保鸡丁、冬瓜汤、米饭");
        assertEquals("1", ((TextView) item.findViewById(R.id.tv_comm1)).getText().toString());
        assertTrue(App.texts(recipes).contains("有点辣"));
    }

    @Test
    public void emptyOrRepeatedCommentIsRefused() throws Exception {
        Activity recipes = recipes(WANG);
        // An empty text is refused, and the second identical text is refused as a repeat, so
        // recipe 8 ends with one stored reply.
        comment(recipes, "鱼香肉丝、紫菜汤、米饭", "");
        assertEquals("回复失败", App.toast());
        comment(recipes, "鱼香肉丝、紫菜汤、米饭", "好吃");
        comment(recipes, "鱼香肉丝、紫菜汤、米饭", "好吃");
        assertEquals("回复重复了", App.toast());
        assertEquals(1, SchoolServer.get().where("recipe_replies", "recipeId", "8").size());
    }

    @Test
    public void publisherDeletesARecipe() throws Exception {
        Activity recipes = recipes(WANG);
        // A long click by the publisher opens a popup whose delete item removes record 14 and its
        // item from the list.
        recipe(recipes, "清蒸鲈鱼、米饭").performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.item_popupwindows_delete).performClick();
        App.wait(800);
        assertEquals("成功删除", App.toast());
        assertTrue(SchoolServer.get().first("recipes", "Id", "14") == null);
        assertFalse(App.texts(recipes).contains("清蒸鲈鱼、米饭"));
    }

    @Test
    public void picturesOpenTheViewer() throws Exception {
        Activity recipes = recipes(LI);
        GridView pictures = (GridView) recipe(recipes, "糖醋排骨、清炒西兰花、米饭").findViewById(R.id.gv_img1);
        // Tapping the second picture opens the viewer with both picture URLs, built from the
        // server root, and with start index 1.
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        Activity viewer = App.next(recipes);
        assertTrue(viewer instanceof ImagePagerActivity);
        String root = SchoolServer.get().root() + "PrimaryAndMiddleSchool_1_1/EnfoPic/upload/";
        assertArrayEquals(new String[] {root + "paigu1.jpg", root + "paigu2.jpg"}, viewer.getIntent().getStringArrayExtra("image_urls"));
        assertEquals(1, viewer.getIntent().getIntExtra("image_index", -1));
    }
}
