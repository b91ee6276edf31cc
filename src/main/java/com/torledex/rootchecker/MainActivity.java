/*
 * Shows the results of the root and BusyBox checks in two swipeable tabs. It uses the flags the
 * boot screen saved to the preference file rather than running those checks again. onCreate sets
 * up the toolbar, a two-page ViewPager and a share button that appears only when the saved isRoot
 * flag is true. Each page is a PlaceholderFragment whose section number, 1 or 2, picks the report
 * that fills one shared layout of six cards and a file details table. Inside a page, the saved
 * flags choose a passed, failed or broken layout, and RootChecker supplies the detail strings as
 * each view is built.
 */
package com.torledex.rootchecker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torledex.rootchecker.tools.PreferenceBuilder;
import com.torledex.rootchecker.tools.RootChecker;
import com.torledex.rootchecker.tools.SuperuserUtils;
import com.jaredrummler.android.device.DeviceName;
import com.vdurmont.emoji.EmojiParser;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements SuperuserUtils {
    /**
     * Reads the saved check flags; assigned in onCreate, so it is null before then.
     */
    private PreferenceBuilder mBuilder;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle("Root Checker");

        // Uses the same DefaultFilename that boot writes its check results under, so the flags
        // read here are the ones boot stored.
        mBuilder = new PreferenceBuilder(getBaseContext(), PreferenceBuilder.DefaultFilename);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Receives the activity as its first argument, where the fragment passes null; here it is
        // only used to build the share text.
        final RootChecker rootChecker = new RootChecker(this, getBaseContext());
        // Only the saved flag is read here, with false as the fallback, so a run where boot never
        // stored isRoot is treated as not rooted.
        final boolean isRoot = mBuilder.getBoolean("isRoot", false);

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);


        // Built once when the activity is created, so the shared text keeps the superuser app name
        // and Android version seen at that moment; the :wink: alias stays plain text until the
        // click handler converts it.
        final String ShareText =
                "Hey, I rooted my device with " + rootChecker.getSuperuserApp(true) +
                        " on Android "+ rootChecker.getAndroidVersion() +
                        ". Get more details downloading https://link.example/app " +
                        ":wink:";

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Sharing is offered only on rooted devices; when the button is hidden, the listener below
        // is still attached but cannot be reached.
        if(!isRoot) { fab.hide(); }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with type text/plain and EXTRA_TEXT lets any app that accepts shared
                // text receive the message; createChooser makes the picker appear on every tap
                // instead of reusing a default app.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // EmojiParser.parseToUnicode turns the :wink: alias at the end of ShareText into
                // the actual emoji character just before sending.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, EmojiParser.parseToUnicode(ShareText));
                startActivity(Intent.createChooser(sharingIntent, "Share results with.."));
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back starts the home screen instead of finishing this activity, so back never lands on
        // the boot screen, which is not finished and stays beneath this activity in the task.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the info item is handled; returning true marks it consumed, and every other item
        // goes to the superclass.
        if(item.getItemId() == R.id.info) {
            Intent i = new Intent(this, InfoActivity.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * FragmentPagerAdapter keeps each page fragment in the fragment manager after it is first
     * made, so getItem runs only when a page's fragment does not exist yet.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 become section numbers 1 and 2, the values onCreateView switches
            // on; this +1 has to stay in step with those cases.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle; a third page would get an
            // untouched layout and a null title.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Stays null for any position other than 0 or 1, which cannot happen while getCount
            // returns 2.
            String title = null;
            switch (position) {
                case 0:
                    title = "ROOT";
                    break;
                case 1:
                    title = "BUSYBOX";
                    break;
            }
            return title;
        }
    }

    /**
     * Builds one report page, chosen only by the section number in its arguments. Creating it
     * through newInstance lets the framework recreate the fragment with the empty constructor and
     * still find that number.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Copies of the flags boot saved, reloaded from preferences every time onCreateView runs.
         */
        boolean isRoot;
        boolean isBroken;
        boolean isBusyBoxInstalled;
        PreferenceBuilder mBuilder;
        RootChecker mChecker;
        /**
         * Views of fragment_main shared by both reports: each report writes its own titles and
         * texts into them and hides the cards it does not use.
         */
        CardView Card1;
        CardView Card2;
        CardView Card3;
        CardView Card4;
        CardView Card5;
        CardView Card6;
        TextView Title1;
        TextView Title2;
        TextView Title3;
        TextView Title4;
        TextView Title5;
        TextView Title6;
        TextView Text1;
        TextView Text2;
        TextView Text3;
        TextView Text4;
        TextView Text5;
        TextView Text6;
        ImageView Image1;
        ImageView Image2;
        ImageView openExternal;
        /**
         * Separator used to join the words of the built sentences.
         */
        private final String SPACE = " ";
        /**
         * While false, a test such as SPIN_BOOLEANS != isRoot is just isRoot; setting it true
         * inverts every saved-flag test that compares against it, so each page shows the opposite
         * outcome.
         */
        boolean SPIN_BOOLEANS = false;
        /**
         * When true, section 1 shows the broken-root page whatever isBroken holds.
         */
        boolean SIMULATE_BROKEN = false;

        public PlaceholderFragment() {
            // Overwritten from preferences in onCreateView before it is used.
            isRoot = false;
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            // Stored in the arguments Bundle rather than a field so the section number survives
            // the fragment being recreated from saved state.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the pager adds the returned view to its container
            // itself.
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            mBuilder = new PreferenceBuilder(rootView.getContext(), PreferenceBuilder.DefaultFilename);

            // Passes null where MainActivity passes itself; checkRoot and checkForBrokenBin are
            // not called here, because those outcomes come from the saved flags below.
            mChecker = new RootChecker(null, rootView.getContext());
            // Each flag falls back to false, so if boot never stored them the root and BusyBox
            // failed pages are shown.
            isRoot = mBuilder.getBoolean("isRoot", false);
            isBroken = mBuilder.getBoolean("isBroken", false);
            isBusyBoxInstalled = mBuilder.getBoolean("isBusyBoxInstalled", false);

            Card1 = (CardView) rootView.findViewById(R.id.Card1);
            Card2 = (CardView) rootView.findViewById(R.id.Card2);
            Card3 = (CardView) rootView.findViewById(R.id.Card3);
            Card4 = (CardView) rootView.findViewById(R.id.Card4);
            Card5 = (CardView) rootView.findViewById(R.id.Card5);
            Card6 = (CardView) rootView.findViewById(R.id.Card6);

            Title1 = (TextView) rootView.findViewById(R.id.Title1);
            Title2 = (TextView) rootView.findViewById(R.id.Title2);
            Title3 = (TextView) rootView.findViewById(R.id.Title3);
            Title4 = (TextView) rootView.findViewById(R.id.Title4);
            Title5 = (TextView) rootView.findViewById(R.id.Title5);
            Title6 = (TextView) rootView.findViewById(R.id.Title6);

            Text1 = (TextView) rootView.findViewById(R.id.Text1);
            Text2 = (TextView) rootView.findViewById(R.id.Text2);
            Text3 = (TextView) rootView.findViewById(R.id.Text3);
            Text4 = (TextView) rootView.findViewById(R.id.Text4);
            Text5 = (TextView) rootView.findViewById(R.id.Text5);
            Text6 = (TextView) rootView.findViewById(R.id.Text6);

            Image1 = (ImageView) rootView.findViewById(R.id.Image1);
            Image2 = (ImageView) rootView.findViewById(R.id.Image2);
            openExternal = (ImageView) rootView.findViewById(R.id.openExternal);

            // Cells of the file details table; the broken and both failed pages hide the whole
            // table, so only the passed pages fill them.
            TextView Package = (TextView) rootView.findViewById(R.id.Package);
            TextView Path = (TextView) rootView.findViewById(R.id.Path);
            TextView Permissions = (TextView) rootView.findViewById(R.id.Permissions);
            TextView Ownership = (TextView) rootView.findViewById(R.id.Ownership);
            TextView LastModified = (TextView) rootView.findViewById(R.id.LastModified);
            TextView Size = (TextView) rootView.findViewById(R.id.Size);
            TableLayout TableLayout1 = (TableLayout) rootView.findViewById(R.id.TableLayout);

            // Needs a fragment made by newInstance so the arguments exist. Section 1 is the root
            // report and 2 the BusyBox report; any other number leaves the layout as inflated.
            switch (getArguments().getInt(ARG_SECTION_NUMBER)) {
                case 1:
                    // Broken is tested before isRoot, so a device saved as both rooted and broken
                    // gets the broken page.
                    if(isBroken || SIMULATE_BROKEN) {
                        Image1.setImageResource(R.drawable.check_broken);
                        Title1.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.Red_500));
                        Title1.setText("Root broken");
                        Text1.setText("Broken root detected, your device is rooted but you cannot use it");

                        Title2.setText("How to repair");
                        Text2.setText("You need to re-root your device with the same method that you used previously");

                        Title3.setText("Error details");
                        Text3.setText(mChecker.getSuOutput());

                        // The broken page uses cards 1 to 3 only; the table and cards 4 to 6 are
                        // removed.
                        hideView(TableLayout1);
                        hideView(Card4);
                        hideView(Card5);
                        hideView(Card6);
                    } else if(SPIN_BOOLEANS != isRoot) {
                        Image1.setImageResource(R.drawable.check_passed);
                        Title1.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.colorAccent));
                        Title1.setText("Root Check Passed");
                        // Reads as "Congratulations! This <device name> is rooted, running Android
                        // <release> <version from getAndroidVersion>", with SPACE between the
                        // pieces.
                        Text1.setText(
                                "Congratulations!" + SPACE +
                                        "This" + SPACE + DeviceName.getDeviceName() + SPACE +
                                        "is rooted, running Android" + SPACE +
                                        Build.VERSION.RELEASE + SPACE +
                                        mChecker.getAndroidVersion()
                        );

                        Title2.setText(mChecker.getSuperuserApp(true));
                        Text2.setText(
                                "Rooted with" + SPACE +
                                        mChecker.getSuperuserApp(false) + "," + SPACE +
                                        "installed with su version" + SPACE +
                                        mChecker.getRootVersion() + SPACE +
                                        "developed by" + SPACE +
                                        mChecker.getRootAppDeveloperName()
                        );

                        Image2.setImageResource(mChecker.getSuperuserImage());

                        // The su path is used twice: as a File for the date and size cells and as
                        // text for the Path cell. File.lastModified and File.length return 0 when
                        // the file cannot be read, which shows the epoch date and "0 B".
                        File f = new File(mChecker.getSuPath());

                        Package.setText(mChecker.getRootPackage());
                        Path.setText(mChecker.getSuPath());
                        Permissions.setText(mChecker.getSuPermissions());
                        Ownership.setText(mChecker.getSuOwner());
                        // Date.toString gives the default long date format in the device time
                        // zone.
                        LastModified.setText(String.valueOf(new Date(f.lastModified())));
                        // noinspection ConstantConditions
                        Size.setText(humanReadableByteCount(f.length(), false));


                        // getLaunchIntentForPackage returns null when no launchable app has that
                        // package; the catch relies on the NullPointerException that follows to
                        // show the error toast instead of crashing.
                        Card4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    PackageManager pm = rootView.getContext().getPackageManager();
                                    Intent launchIntent = pm.getLaunchIntentForPackage(mChecker.getRootPackage());
                                    rootView.getContext().startActivity(launchIntent);

                                } catch(NullPointerException e) {
                                    Toasty.error(
                                            rootView.getContext(),
                                            "Cannot open app, is it installed?",
                                            Toast.LENGTH_LONG
                                    ).show();
                                }
                            }
                        });

                        Title3.setText("Shell Info");
                        // Inside this branch SPIN_BOOLEANS != isRoot is always true, so getId
                        // always gets true here.
                        Text3.setText(
                                mChecker.getId((SPIN_BOOLEANS != isRoot)) +
                                "\n" + mChecker.getSELinuxDetails()
                        );

                        // Card4 is the only card on this page with a click action; it opens the
                        // superuser manager named in its title.
                        Title4.setText("Open" + SPACE + mChecker.getSuperuserApp(false));
                        Text4.setText("Open SuperUser manager and set-up root permissions");

                        Title5.setText("PATH results");
                        Text5.setText(mChecker.getPathVars());

                        Title6.setText("Kernel version");
                        Text6.setText(mChecker.getKernelInfo());

                    } else {
                        // The failed page keeps cards 2, 3, 5 and 6 and hides the table and Card4,
                        // so no app-launch card is shown.
                        Image1.setImageResource(R.drawable.check_not_passed);
                        Title1.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.Red_500));
                        Text1.setText(
                                "Oh no!" + SPACE +
                                        "This" + SPACE + DeviceName.getDeviceName() + SPACE +
                                        "is not rooted." +
                                        " Running Android "+ Build.VERSION.RELEASE + SPACE +
                                        mChecker.getAndroidVersion()
                        );

                        Title1.setText("Root Check Failed");

                        Title2.setText("How to root");
                        // Chooses the rooting tip by API level. JELLY_BEAN through KITKAT share
                        // one text, and every level not listed, older or newer, falls to default,
                        // which names the version from getAndroidVersion.
                        switch(Build.VERSION.SDK_INT) {
                            case Build.VERSION_CODES.JELLY_BEAN:
                            case Build.VERSION_CODES.JELLY_BEAN_MR1:
                            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                            case Build.VERSION_CODES.KITKAT:
                                Text2.setText(
                                        "Rooting Android"+
                                                SPACE + mChecker.getAndroidVersion() + SPACE +
                                                "is very easy, you can use a one-click tool" +
                                                " or simply flash a file in recovery mode"
                                );
                                break;
                            case Build.VERSION_CODES.KITKAT_WATCH:
                            case Build.VERSION_CODES.LOLLIPOP:
                                Text2.setText(
                                        "Android Lollipop is more secure than previous operative systems," +
                                                " but you can find one-click tools or if you're confidential" +
                                                " with Android, you can flash an update in recovery mode" +
                                                " to install root access"
                                );
                                break;
                            case Build.VERSION_CODES.LOLLIPOP_MR1:
                                Text2.setText(
                                        "The Android Lollipop version that's installed on this device is" +
                                                " very strong, if you want to root your device" +
                                                " you will need an update file to flash in" +
                                                " recovery mode, try to find it on Google"
                                );
                                break;
                            case Build.VERSION_CODES.M:
                                Text2.setText(
                                        "Android Marshmallow is very strong and it implements the newest security fixes. " +
                                                "To root this version of Android, if your bootloader is unlocked and your device" +
                                                " haven't dm-verity, you need to flash an update via recovery"
                                );
                                break;
                            case Build.VERSION_CODES.N:
                            case Build.VERSION_CODES.N_MR1:
                                Text2.setText(
                                        "Android Nougat is one of the newest Android version, so you'll root it with some difficulties." +
                                                " Try to install a custom recovery first or to flash a compatible custom rom"
                                );
                                break;
                            default:
                                Text2.setText(
                                        "Android" +
                                                SPACE + mChecker.getAndroidVersion() + SPACE +
                                                "is one of the newest Android version, so you'll root it with some difficulties." +
                                                " Try to install a custom recovery first"
                                );
                                break;
                        }

                        hideView(TableLayout1);

                        Title3.setText("Shell Info");
                        // Inside this branch the argument always evaluates to false, the opposite
                        // of the passed page.
                        Text3.setText(
                                mChecker.getId((SPIN_BOOLEANS != isRoot)) +
                                        "\n" + mChecker.getSELinuxDetails()
                        );

                        hideView(Card4);

                        Title5.setText("PATH results");
                        Text5.setText(mChecker.getPathVars());

                        Title6.setText("Kernel version");
                        Text6.setText(mChecker.getKernelInfo());
                    }
                    break;
                case 2:
                    // With SPIN_BOOLEANS false this is the saved isBusyBoxInstalled flag.
                    if (SPIN_BOOLEANS != isBusyBoxInstalled) {
                        String path = mChecker.getBusyBoxPath();
                        int code = mChecker.getBusyboxCode();
                        // Stays true unless the code is 32; it decides both whether openExternal
                        // stays visible and whether Card4 gets a launch listener.
                        boolean isSystem = true;
                        // Shown first, then hidden again below when isSystem has turned false.
                        showView(openExternal);

                        Title1.setText("Busybox Check passed");
                        Title1.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.colorAccent));
                        Text1.setText("Very good! Busybox is correctly installed on this device");
                        Image1.setImageResource(R.drawable.check_busybox_passed);

                        // Codes other than 30, 31 and 32 set no image, leaving Image2 as the
                        // layout defines it.
                        switch (code) {
                            case 30:
                                Image2.setImageResource(R.drawable.b_jr);
                                break;
                            case 31:
                                Image2.setImageResource(R.drawable.b_ss);
                                break;
                            case 32:
                                Image2.setImageResource(R.drawable.b_df);
                                isSystem = false;
                                break;
                        }
                        // Reads as "BusyBox version <v>, developed by <name> with <n> applets".
                        Text2.setText(
                                "BusyBox version" + SPACE +
                                        mChecker.getBusyboxVersion() + "," + SPACE +
                                        "developed by" + SPACE +
                                        mChecker.getBusyboxDeveloper() + SPACE +
                                        "with" + SPACE +
                                        mChecker.getAppletsNumber() + SPACE +
                                        "applets"
                        );

                        Title2.setText(mChecker.getBusyboxDeveloper() + SPACE + mChecker.getBusyboxVersion());

                        // Only code 32 skips the listener, and that same code hides Card4 further
                        // down, so whenever Card4 is visible on this page it has a listener.
                        if (isSystem) {
                            Card4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        PackageManager pm = rootView.getContext().getPackageManager();
                                        // Same null-intent handling as the root page's Card4: a
                                        // missing launchable app ends in the error toast.
                                        Intent launchIntent = pm.getLaunchIntentForPackage(mChecker.getBusyBoxPackageName());
                                        rootView.getContext().startActivity(launchIntent);

                                    } catch (NullPointerException e) {
                                        Toasty.error(
                                                rootView.getContext(),
                                                "Cannot open app, is it installed?",
                                                Toast.LENGTH_LONG
                                        ).show();
                                    }
                                }
                            });
                        } else { hideView(openExternal); }
                        Package.setText(mChecker.getBusyBoxPackageName());
                        Path.setText(path);
                        // Uses the path-based permission and owner lookups, since this file is the
                        // BusyBox binary rather than su.
                        Permissions.setText(mChecker.getFilePermissions(path));
                        Ownership.setText(mChecker.getFileOwner(path));
                        // As with su, an unreadable path gives the epoch date and "0 B".
                        File f = new File(path);
                        LastModified.setText(String.valueOf(new Date(f.lastModified())));
                        // noinspection ConstantConditions
                        Size.setText(humanReadableByteCount(f.length(), false));

                        Title3.setText("Applets");
                        Text3.setText(mChecker.getApplets());

                        if (code != 32) {
                            Title4.setText("Open Busybox installer");
                            Text4.setText("Open busybox installer and manage busybox");
                        } else {
                            hideView(Card4);
                        }

                    } else {
                        // The failed BusyBox page drops Card3 and the table, keeping cards 1, 2
                        // and 4, with Card4 shown only when rooted; cards 5 and 6 are hidden after
                        // the branch for both outcomes.
                        hideView(Card3);
                        hideView(TableLayout1);

                        Title1.setText("Busybox Check failed");
                        Title1.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.Red_500));
                        Image1.setImageResource(R.drawable.check_busybox_error);
                        Text1.setText(
                                "Busybox isn't installed on this" + SPACE + DeviceName.getDeviceName()
                        );
                        String tip;
                        Title2.setText("How to install");
                        // Without root, the install card is hidden and the tip says root access
                        // has to come first.
                        if(SPIN_BOOLEANS == isRoot) {
                            hideView(Card4);
                            tip = "Busybox installer modifies some system files, so you first need to install root access on your device";
                        } else {
                            tip = "To install busybox on your device you only need to download the BusyBox installer from the store and grant root permissions";
                            // With root, Card4 either opens a BusyBox installer already on the
                            // device or links to its store page.
                            if(mChecker.isBusyBoxAppDetected()) {
                                Title4.setText("Install BusyBox");
                                if(SPIN_BOOLEANS != isRoot) {
                                    Text4.setText("Busybox Installer is present on this device. You're very close to finish installation! Open BusyBox Installer");
                                } else {
                                    Text4.setText("Busybox Installer is present on this device but root access isn't installed. To install busybox, root you device first");
                                }
                                Card4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            PackageManager pm = rootView.getContext().getPackageManager();
                                            // The launch fails into the error toast when no
                                            // launchable app has the returned package name.
                                            Intent launchIntent = pm.getLaunchIntentForPackage(mChecker.getBusyBoxPackageName());
                                            rootView.getContext().startActivity(launchIntent);
                                        } catch (
                                                NullPointerException e) {
                                            Toasty.error(
                                                    rootView.getContext(),
                                                    "Cannot open app right now",
                                                    Toast.LENGTH_LONG
                                            ).show();
                                        }
                                    }
                                });
                            } else {
                                Title4.setText("Download BusyBox installer");
                                Text4.setText("Download Busybox Installer from the play store and start using BusyBox");
                                // Opens the store listing through ACTION_VIEW with the fragment's
                                // own startActivity.
                                Card4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String url = "https://play.google.com/store/apps/details?id=com.jrummy.busybox.installer";
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(url));
                                        startActivity(i);
                                    }
                                });

                            }
                        }

                        // tip is assigned on both paths above, so it always holds a text here.
                        Text2.setText(tip);
                    }
                    // Both BusyBox outcomes leave cards 5 and 6 unused.
                    hideView(Card5);
                    hideView(Card6);
                    break;
            }
            return rootView;
        }

        /**
         * String.format uses the default locale, so the decimal separator follows the device
         * language, e.g. "1,5 KB" in locales that use a comma.
         */
        @SuppressLint("DefaultLocale")
        public static String humanReadableByteCount(long bytes, boolean si) {
            // si selects 1000-based units with a lowercase k, otherwise 1024-based with K. Values
            // below the unit, including 0 and negatives, come back as plain bytes, e.g. "512 B".
            // For 1536 with si false, log(1536)/log(1024) is about 1.06, so exp is 1, the prefix
            // is K and 1536/1024 = 1.5, giving "1.5 KB". The largest long reaches only exp 6,
            // prefix E, so charAt stays in range.
            int unit = si ? 1000 : 1024;
            if (bytes < unit) return bytes + " B";
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + "";
            return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
        }

        /**
         * GONE removes the view from the layout so the remaining cards close up, unlike INVISIBLE,
         * which would leave a gap.
         */
        void hideView(View view) { view.setVisibility(View.GONE); }
        void showView(View view) { view.setVisibility(View.VISIBLE); }
    }
}
