/*
 * Checks that the title-button header, the done/cancel header and the tab bar pass each click to
 * the listener given at construction, and that the title/subtitle view places its subtitle second.
 * App data is initialised first and must succeed. One shared list then collects every callback's
 * argument, so a single equality check covers both which controls fired and in what order.
 */
package com.norbera.common.Defines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbera.common.App;
import com.norbera.common.TabBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    @Test
    public void clicksReachTheHandlersWithTheirTagsAndIndexes() {
        assertTrue(App.data().init());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> clicked = new ArrayList<>();

        // Each view listener records the clicked view's tag. The built-in HomeButton tag and the
        // tag passed to SetButtonTxt therefore show which button fired.
        DefinesTitleButtonHeaderView header = new DefinesTitleButtonHeaderView(v -> clicked.add(v.getTag()), false);
        header.SetTitle("Sessions");
        header.SetButtonTxt("results:filter", "Filter", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1, false);
        View headerView = header.BuildView(activity);
        headerView.findViewWithTag("HomeButton").performClick();
        headerView.findViewWithTag("results:filter").performClick();
        // a text button has no image to select
        header.SetImgSelected(DefinesTitleButtonHeaderView.BUTTON_RIGHT_1, true);

        View doneCancel = new DefinesTitleDoneCancelHeaderView(activity, v -> clicked.add(v.getTag())).BuildView(activity);
        doneCancel.findViewWithTag("results:done").performClick();
        doneCancel.findViewWithTag("results:cancel").performClick();

        // The tab bar listener receives an int index, not a view, so the shared list ends with the
        // Integer 1 after the four string tags.
        TabBar tabs = new TabBar(activity, index -> clicked.add(index));
        tabs.Initialize();
        tabs.AddTab("Monday", "", 20);
        tabs.AddTab("Tuesday", "", 20);
        // Child 3 of the bar is expected to be the second tab, which reports index 1. If the bar's
        // child layout changes, this child index must change with it.
        tabs.getChildAt(3).performClick();
        assertEquals(Arrays.asList("HomeButton", "results:filter", "results:done", "results:cancel", 1), clicked);

        DefinesTitleSubTitleView subTitle = new DefinesTitleSubTitleView();
        subTitle.SetTitle("Keynote");
        subTitle.SetSubTitle("Main Hall");
        ViewGroup view = (ViewGroup) subTitle.BuildView(activity);
        // The subtitle is read as child 1 of the built group, so the title is expected at child 0.
        assertEquals("Main Hall", ((TextView) view.getChildAt(1)).getText().toString());
    }
}
