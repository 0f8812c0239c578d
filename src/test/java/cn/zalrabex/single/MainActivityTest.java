/*
 * Drives MainActivity under different APP_TYPE meta-data values. "book" and "video" forward
 * straight to their list and finish, while "all" keeps the entry screen, with both list buttons
 * and the settings button that opens MainMenuFrameView.
 */
package cn.zalrabex.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import cn.zalrabex.single.ui.book.BookListActivity;
import cn.zalrabex.single.ui.video.VideoListActivity;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The entry screen: APP_TYPE picks a list, else its own buttons and the settings menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity launch(String appType) {
        Application app = RuntimeEnvironment.getApplication();
        // The value is written into the app's package meta-data before the activity is built,
        // since MainActivity acts on it while starting.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("APP_TYPE", appType);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String nextStarted(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the following
        // start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void appTypeOpensItsListAndFinishes() {
        MainActivity book = launch("book");
        assertEquals(BookListActivity.class.getName(), nextStarted(book));
        assertTrue(book.isFinishing());

        MainActivity video = launch("video");
        assertEquals(VideoListActivity.class.getName(), nextStarted(video));
        assertTrue(video.isFinishing());
    }

    @Test
    public void ownScreenOffersBothListsAndTheMenu() {
        // MainMenuFrameView reads this stored name when it opens, so the menu must show it.
        SPUtils.getInstance().put("user_display_name", "小明");
        MainActivity activity = launch("all");
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.entry_book).performClick();
        assertEquals(BookListActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.entry_video).performClick();
        assertEquals(VideoListActivity.class.getName(), nextStarted(activity));

        View setView = activity.findViewById(R.id.main_menu_set_view);
        View menu = activity.findViewById(R.id.main_menu_frame_view);
        setView.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, setView.getVisibility());
        assertEquals("小明", ((TextView) activity.findViewById(R.id.menu_user_name)).getText().toString());

        activity.findViewById(R.id.menu_close).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, setView.getVisibility());
        setView.performClick();
        // A tap on the menu frame itself, the dim backdrop, closes the menu just as the close
        // button does.
        menu.performClick();
        assertEquals(View.VISIBLE, setView.getVisibility());
    }
}
