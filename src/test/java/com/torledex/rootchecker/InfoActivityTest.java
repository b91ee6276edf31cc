/*
 * Robolectric tests of the info screen. Each test gets a freshly set-up InfoActivity, moves its
 * pager to a tab with the tab helper, clicks views and reads the intent the click started from the
 * activity's shadow. The first test checks the tab titles and icons, which card groups each page
 * shows, and that the toolbar's image button finishes the screen. The others check the URLs that
 * each link button, the store button and the mail button open.
 */
package com.torledex.rootchecker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torledex.rootchecker.tools.CodeExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The info screen's tabs, its links, the store page and the feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    /**
     * JUnit makes a new instance for each test, so this builds a separate activity every time,
     * taken through create, start and resume by setup.
     */
    private final InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();

    /** The page of the tab at this position, once the pager has made it. */
    private View tab(int position) {
        ((ViewPager) info.findViewById(R.id.container)).setCurrentItem(position);
        // Runs the main-thread work the pager posted, so the fragment for the new position exists
        // before it is looked up.
        ShadowLooper.idleMainLooper();
        // FragmentPagerAdapter tags each page android:switcher:<container id>:<position>, and that
        // tag finds the page's fragment.
        return info.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    private Intent clickAndNextStarted(View view) {
        view.performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked only
        // against what it started; null means nothing was started.
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void threeTabsWithTheirCardsAndBackCloses() {
        TabLayout tabs = info.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        int[] titles = {R.string.InfoTabTitle1, R.string.InfoTabTitle2, R.string.InfoTabTitle3};
        // The card ids each page must show, listed by tab. The third page shows two cards, and
        // every card outside a page's own group must be hidden.
        int[][] groups = {{R.id.fragment_1_1}, {R.id.fragment_2_1}, {R.id.fragment_3_1, R.id.fragment_3_8}};
        for (int i = 0; i < 3; i++) {
            assertEquals(info.getString(titles[i]), tabs.getTabAt(i).getText());
            assertNotNull(tabs.getTabAt(i).getIcon());
            View page = tab(i);
            for (int[] group : groups) {
                for (int card : group) {
                    // group == groups[i] compares references, so it is true only for the row that
                    // belongs to tab i. For example, on tab 0 fragment_1_1 must be visible and
                    // fragment_3_8 must not.
                    assertEquals(group == groups[i], page.findViewById(card).getVisibility() == View.VISIBLE);
                }
            }
            assertTrue(((TextView) page.findViewById(R.id.Details)).getText().toString()
                    .endsWith("Package: com.example.rootchecker"));
        }

        Toolbar toolbar = info.findViewById(R.id.toolbar);
        // The navigation button is the toolbar's ImageButton child, and clicking it must finish
        // the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(info.isFinishing());
    }

    @Test
    public void eachLinkButtonOpensItsPage() {
        // Bound while the view is made, on the main thread: the last one bound is ready at once.
        assertTrue(InfoActivity.PlaceholderFragment.newInstance(3).onCreateView(info.getLayoutInflater(), null, null)
                .findViewById(R.id.button_info_license_sh).hasOnClickListeners());
        // Position 2 is the third tab, whose page holds the license and web buttons.
        View page = tab(2);
        String apache = "https://www.apache.org/licenses/LICENSE-2.0";
        Object[][] links = {
                {R.id.button_info_license_support, "https://source.android.com/compatibility/index.html#licensing-gms"},
                {R.id.button_info_license_dialogs, apache},
                {R.id.button_info_license_chrome, "https://creativecommons.org/licenses/by/3.0/"},
                {R.id.button_info_license_icons, apache},
                {R.id.button_info_license_assent, apache},
                {R.id.button_info_license_fb, apache},
                {R.id.button_info_license_sh, apache},
                {R.id.button_info_web_support, "https://source.android.com/"},
                {R.id.button_info_web_dialogs, "https://dialogs-author.example/"},
                {R.id.button_info_web_chrome, "https://developer.chrome.com/multidevice/android/customtabs"},
                {R.id.button_info_web_icons, "https://design.google.com/icons/"},
                {R.id.button_info_web_assent, "https://dialogs-author.example"},
                {R.id.button_info_web_fb, "https://github.com/googlesamples/google-services"},
                {R.id.button_info_web_sh, "https://github.com/jrummyapps/android-shell/"},
        };
        for (Object[] link : links) {
            // Each button must start a view intent whose data is exactly the listed URL, trailing
            // slash included.
            Intent opened = clickAndNextStarted(page.findViewById((Integer) link[0]));
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link[1], opened.getDataString());
        }
    }

    @Test
    public void storeButtonOpensTheAppsStorePage() {
        Intent opened = clickAndNextStarted(info.findViewById(R.id.infoFab));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.rootchecker", opened.getDataString());
    }

    @Test
    public void mailButtonDraftsTheFeedbackMail() {
        Intent mail = clickAndNextStarted(info.findViewById(R.id.mailFab));

        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"developer@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("IMPACTOR UNROOT", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("\nRoot: " + new CodeExecutor().checkBusyBox() + "\n"));
    }
}
