/*
 * Robolectric tests of the splash and the main screen. A test first registers superuser or busybox
 * installer packages with install. It then uses page to write true flags into the shared
 * preferences file and build MainActivity, and compares the tab's views with what RootChecker
 * reports for the same machine and packages. Clicks are checked through the intent the activity's
 * shadow recorded. The boot test instead starts the launcher activity and checks the flags it
 * stored.
 */
package com.torledex.rootchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torledex.rootchecker.tools.PreferenceBuilder;
import com.torledex.rootchecker.tools.RootChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The splash, the main screen's two tabs, share, the info menu item and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application as the screen, so its answers match what MainActivity sees; no
     * activity is needed.
     */
    private final RootChecker checker = new RootChecker(null, app);
    private MainActivity main;

    /** Installs a package with a launcher activity, as a superuser or busybox installer app. */
    public static void install(String packageName) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Every registered package reports version 8.0, which is why the expected labels end in
        // 8.0.
        info.versionName = "8.0";
        packages.installPackage(info);
        // A launcher activity with a MAIN and LAUNCHER filter lets the package manager return a
        // launch intent for the package, which then resolves to this component.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    /** Stores the flags as boot does, starts the main screen and returns the tab's page. */
    private View page(int position, String... flags) {
        PreferenceBuilder preferences = new PreferenceBuilder(app, PreferenceBuilder.DefaultFilename);
        // Only true is ever written, so a flag left out is absent rather than stored as false.
        for (String flag : flags) preferences.putBoolean(flag, true);
        // The flags are stored before the activity is built, so its start-up already sees them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment list is taken as tab order: 0 is the root tab and 1 the busybox tab.
        return main.getSupportFragmentManager().getFragments().get(position).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean shown(View page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Intent clickAndNextStarted(View page, int id) {
        page.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void bootStoresTheChecksAndStartsTheMainScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.example.rootchecker");
        LaunchApp.startFrom(launch);
        // 300 ms of simulated time, as in LaunchApp, before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        PreferenceBuilder stored = new PreferenceBuilder(app, PreferenceBuilder.DefaultFilename);
        // The default is the opposite of the expected value, so a key that boot never wrote makes
        // the assertion fail. For example, with checkRoot true and isRoot missing, getBoolean
        // gives false.
        assertEquals(checker.checkRoot(), stored.getBoolean("isRoot", !checker.checkRoot()));
        assertEquals(checker.checkForBrokenBin(), stored.getBoolean("isBroken", !checker.checkForBrokenBin()));
        assertEquals(checker.isBusyboxInstalled(), stored.getBoolean("isBusyBoxInstalled", !checker.isBusyboxInstalled()));
        // isBusyBox must hold the same busybox result as isBusyBoxInstalled.
        assertEquals(checker.isBusyboxInstalled(), stored.getBoolean("isBusyBox", !checker.isBusyboxInstalled()));
    }

    @Test
    public void rootedTabShowsTheSuFileAndOpensTheSuperuserApp() {
        install("com.topjohnwu.magisk");
        View root = page(0, "isRoot");

        assertEquals("Root Check Passed", text(root, R.id.Title1));
        // The name from SuperuserUtils plus the 8.0 version set by install.
        assertEquals("Magisk Manager 8.0", text(root, R.id.Title2));
        assertEquals(checker.getSuPath(), text(root, R.id.Path));
        assertEquals(checker.getSuPermissions(), text(root, R.id.Permissions));
        assertEquals(checker.getKernelInfo(), text(root, R.id.Text6));
        assertEquals("com.topjohnwu.magisk", clickAndNextStarted(root, R.id.Card4).getComponent().getPackageName());
    }

    @Test
    public void rootedTabWithoutSuperuserAppShowsAnErrorToast() {
        View root = page(0, "isRoot");

        // No superuser app is installed here, so the click starts nothing and a toast appears
        // instead.
        assertEquals(null, clickAndNextStarted(root, R.id.Card4));
        assertEquals("Cannot open app, is it installed?", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brokenRootShowsSuOutputAndOnlyThreeCards() {
        View root = page(0, "isRoot", "isBroken");

        assertEquals("Root broken", text(root, R.id.Title1));
        assertEquals(checker.getSuOutput(), text(root, R.id.Text3));
        // The broken state must hide the table and the last three cards.
        assertFalse(shown(root, R.id.TableLayout) || shown(root, R.id.Card4) || shown(root, R.id.Card5) || shown(root, R.id.Card6));
    }

    @Test
    public void notRootedTabShowsTheTipAndNoShareButton() {
        View root = page(0);

        assertEquals("Root Check Failed", text(root, R.id.Title1));
        assertTrue(text(root, R.id.Text2).startsWith("Android " + checker.getAndroidVersion() + " is one of the newest"));
        assertFalse(shown(root, R.id.TableLayout) || shown(root, R.id.Card4));
        assertFalse(main.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
    }

    @Test
    public void busyboxTabShowsTheBinaryWithoutInstallerApp() {
        View busybox = page(1, "isBusyBoxInstalled");

        assertEquals("Busybox Check passed", text(busybox, R.id.Title1));
        assertEquals(checker.getBusyBoxPath(), text(busybox, R.id.Path));
        // The applet count in the text must equal RootChecker's line count of busybox --list.
        assertTrue(text(busybox, R.id.Text2).endsWith("with " + checker.getAppletsNumber() + " applets"));
        assertEquals(checker.getApplets(), text(busybox, R.id.Text3));
        // No installer app is installed, so the card that would open one stays hidden.
        assertFalse(shown(busybox, R.id.Card4));
    }

    @Test
    public void busyboxTabOpensTheInstallerApp() {
        install("com.jrummy.busybox.installer");
        View busybox = page(1, "isBusyBoxInstalled");

        assertEquals("com.jrummy.busybox.installer", text(busybox, R.id.Package));
        assertEquals("com.jrummy.busybox.installer", clickAndNextStarted(busybox, R.id.Card4).getComponent().getPackageName());
    }

    @Test
    public void missingBusyboxWithoutRootHidesTheInstallCard() {
        View busybox = page(1);

        assertEquals("Busybox Check failed", text(busybox, R.id.Title1));
        assertFalse(shown(busybox, R.id.Card4) || shown(busybox, R.id.Card3));
    }

    @Test
    public void missingBusyboxWithRootOpensTheInstallerOrItsStorePage() {
        View busybox = page(1, "isRoot");
        // Without the installer app, card 4 opens the installer's store page as a URL. After
        // install, the same card opens the app itself.
        assertEquals("https://play.google.com/store/apps/details?id=com.jrummy.busybox.installer",
                clickAndNextStarted(busybox, R.id.Card4).getDataString());

        install("com.jrummy.busybox.installer");
        // A fresh activity is built so that the newly installed package is seen; the isRoot flag
        // is simply written again.
        busybox = page(1, "isRoot");
        assertEquals("Install BusyBox", text(busybox, R.id.Title4));
        assertEquals("com.jrummy.busybox.installer", clickAndNextStarted(busybox, R.id.Card4).getComponent().getPackageName());
    }

    @Test
    public void shareSendsTheTextWithTheEmoji() {
        page(0, "isRoot");

        // The share button is outside the tab pages, so it is found from the window's decor view.
        Intent chooser = clickAndNextStarted(main.getWindow().getDecorView(), R.id.fab);
        // Sharing goes through a chooser, which wraps the actual send intent in its EXTRA_INTENT.
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The text says Unknown because no superuser app is installed in this test.
        assertTrue(shared.startsWith("Hey, I rooted my device with Unknown on Android "));
        // The two escapes form one surrogate pair, so the text must end with that single emoji
        // character.
        assertTrue(shared.endsWith("\uD83D\uDE09"));
    }

    @Test
    public void infoMenuItemOpensTheInfoScreen() {
        page(0);

        shadowOf(main).clickMenuItem(R.id.info);
        assertEquals(InfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesToTheHomeScreen() {
        page(0);

        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
