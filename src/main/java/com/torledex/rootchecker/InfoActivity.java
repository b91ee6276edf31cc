/*
 * Hosts an info screen with three swipeable tabs, a store-page button and a feedback-mail button.
 * onCreate first copies tab titles and package text from resources into static fields, then builds
 * the pager. SectionsPagerAdapter makes one PlaceholderFragment per tab, passing a 1-based section
 * number. Each fragment inflates one shared layout, shows the card group for its number and hides
 * the rest, and appends the static package text. It also wires link buttons that open pages in
 * Custom Tabs. The statics are read by the static nested classes, so onCreate must assign them
 * before any fragment builds its view.
 */
package com.torledex.rootchecker;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torledex.rootchecker.tools.CodeExecutor;

import org.jetbrains.annotations.Contract;

public class InfoActivity extends AppCompatActivity {
	/**
	 * Starts as a literal and is replaced in onCreate by the running app's package name in lower
	 * case. PlaceholderFragment appends it to its details text.
	 */
	private static String packageName = "com.torledex.impactor";
	/**
	 * Tab titles handed out by SectionsPagerAdapter.getPageTitle. They stay empty until onCreate
	 * loads them from string resources.
	 */
	private static String Title1 = "";
	private static String Title2 = "";
	private static String Title3 = "";
	/**
	 * Label text placed before packageName in each fragment's details line. onCreate overwrites it
	 * with the PackageName string resource.
	 */
	private static String Package = "com.torledex.impactor";
	/**
	 * Set once in onCreate from CodeExecutor.checkBusyBox and used only as the Root line of the
	 * feedback mail body.
	 */
	private boolean isRoot;

	/**
	 * Loads shared strings, then sets up the toolbar, the pager with its tabs and icons, and the
	 * two floating buttons. If a tab icon cannot be set, a non-cancelable dialog offers only to
	 * end the process.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity);
		// These assignments come before the adapter is created, so the pager asks for titles and
		// fragments read the package text only after the values are in place.
		Title1 = getString(R.string.InfoTabTitle1);
		Title2 = getString(R.string.InfoTabTitle2);
		Title3 = getString(R.string.InfoTabTitle3);
		Package = getString(R.string.PackageName);
		packageName = getPackageName().toLowerCase();

		// Calls the checker synchronously on the thread running onCreate, so the screen is built
		// only after it returns.
		CodeExecutor mChecker = new CodeExecutor();
		isRoot = mChecker.checkBusyBox();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The toolbar was just installed as the support action bar, so the following calls assume
		// it is non-null.
		assert getSupportActionBar() != null;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationIcon(R.drawable.back);
		// The back icon finishes this activity rather than navigating to a parent.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Uses the support fragment manager so the adapter's fragments are attached to this
		// activity.
		SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		assert tabLayout != null;
		// setupWithViewPager creates one tab per adapter page, three here, with text from
		// getPageTitle. The icon calls below must come after it, or getTabAt would find no tabs.
		tabLayout.setupWithViewPager(mViewPager);
		// getTabAt returns null for an index with no tab, which would throw NullPointerException.
		// A missing drawable throws Resources.NotFoundException. Both lead to the error dialog.
		try {
			tabLayout.getTabAt(0).setIcon(R.drawable.tab0);
			tabLayout.getTabAt(1).setIcon(R.drawable.tab1);
			tabLayout.getTabAt(2).setIcon(R.drawable.tab2);

		} catch (NullPointerException | Resources.NotFoundException e) {

			e.printStackTrace();
			// The dialog cannot be dismissed by back or outside taps. Any button press runs the
			// callback that ends the process.
			new MaterialDialog.Builder(this)
					.title(R.string.UnexpectedErrorTitle)
					.content(R.string.UnexpectedErrorContent)
					.cancelable(false)
					.positiveText(R.string.UnexpectedErrorTerminate)
					.onAny(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							// Exits the whole process with status 0 instead of only finishing this
							// activity.
							System.exit(0);
						}
					})
					.show();
		}

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.infoFab);
		fab.show();
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Builds the store details address from this app's own package name, so the link
				// follows the installed package.
				String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		FloatingActionButton fab2 = (FloatingActionButton) findViewById(R.id.mailFab);
		fab2.show();
		fab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendMail();
			}
		});
	}

	/**
	 * Opens a mail composer addressed to a fixed receiver list. The body is prefilled with
	 * diagnostic lines, leaving a prompt for the user to describe the issue.
	 */
	private void sendMail() {
		String[] receivers = {"developer@mail.example"};
		Intent email = new Intent();
		// ACTION_SENDTO with a bare mailto: data URI limits the chooser to apps that handle mail
		// addresses. The receivers go in EXTRA_EMAIL instead of the URI.
		email.setAction(Intent.ACTION_SENDTO);
		email.setData(Uri.parse("mailto:"));

		email.putExtra(Intent.EXTRA_EMAIL, receivers);
		email.putExtra(Intent.EXTRA_SUBJECT, "IMPACTOR UNROOT");
		// The body lists the version title string, Build.DEVICE, the SDK level, the isRoot flag
		// and Build.BRAND, one per line. For example, on SDK 23 with a false check it contains
		// "OS: 23" and "Root: false".
		email.putExtra(Intent.EXTRA_TEXT, getString(R.string.InfoVersionTitle)
				+ "\nDevice: " + Build.DEVICE
				+ "\nOS: " + Build.VERSION.SDK_INT + "\nRoot: " + isRoot
				+ "\nBrand: " + Build.BRAND
				+ "\n\n Explain your issue here");

		startActivity(email);
	}

	/**
	 * Returns true so the options menu is shown, but it adds no items to it.
	 */
	@Contract(pure = true, value = "_ -> true")
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Fixed three-page adapter. Page index 0..2 maps to section number 1..3 and to Title1..Title3.
	 */
	private static class SectionsPagerAdapter extends FragmentPagerAdapter {

		SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int position) {
			// Adds one so the fragment gets a 1-based section number. Position 0 becomes 1, which
			// shows the first card group.
			return PlaceholderFragment.newInstance(position + 1);
		}

		@Contract(pure = true)
		@Override
		public final int getCount() {
			// Must agree with the cases in getPageTitle and the section numbers handled in
			// PlaceholderFragment.onCreateView.
			return 3;
		}

		@Nullable
		@Contract(pure = true)
		@Override
		public final CharSequence getPageTitle(int position) {

			// Only indices 0 to 2 have titles.
			switch (position) {
				case 0:
					return Title1;
				case 1:
					return Title2;
				case 2:
					return Title3;
			}
			// Any index outside 0..2 gets no title.
			return null;
		}
	}

	/**
	 * Public static so the framework can recreate it with its no-argument constructor. Its state
	 * travels only in the arguments Bundle, not in constructor parameters.
	 */
	public static class PlaceholderFragment extends Fragment {
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Stores the section number in the arguments Bundle, which is kept when the fragment is
		 * recreated.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Every tab inflates the same info_fragment layout and differs only in which CardView
		 * group is visible. All eleven cards and fourteen buttons are looked up by id, so the
		 * layout must contain each one.
		 */
		@Override
		public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
								 Bundle savedInstanceState) {

			// Passing false for attachToRoot lets the pager add the view to the container itself.
			final View rootView = inflater.inflate(R.layout.info_fragment, container, false);

			final int TabNumber = getArguments().getInt(ARG_SECTION_NUMBER);
			// Reads the static fields set by InfoActivity.onCreate. Before onCreate runs they
			// still hold their initial values.
			String buildInfo = Package + " " + packageName;
			TextView info = (TextView) rootView.findViewById(R.id.Details);
			// Appends to the text the layout already gives the view. Each inflation creates a
			// fresh TextView, so the suffix is added once per view.
			info.setText(info.getText() + buildInfo);
			final CardView Card1_1 = (CardView) rootView.findViewById(R.id.fragment_1_1);
			final CardView Card1_2 = (CardView) rootView.findViewById(R.id.fragment_1_2);
			final CardView Card2_1 = (CardView) rootView.findViewById(R.id.fragment_2_1);
			final CardView Card2_2 = (CardView) rootView.findViewById(R.id.fragment_2_2);
			final CardView Card3_1 = (CardView) rootView.findViewById(R.id.fragment_3_1);
			final CardView Card3_2 = (CardView) rootView.findViewById(R.id.fragment_3_2);
			final CardView Card3_3 = (CardView) rootView.findViewById(R.id.fragment_3_3);
			final CardView Card3_4 = (CardView) rootView.findViewById(R.id.fragment_3_4);
			final CardView Card3_6 = (CardView) rootView.findViewById(R.id.fragment_3_6);
			final CardView Card3_7 = (CardView) rootView.findViewById(R.id.fragment_3_7);
			final CardView Card3_8 = (CardView) rootView.findViewById(R.id.fragment_3_8);

			// Each case shows its own group and sets every other card to GONE, so only one group
			// takes space. A number outside 1..3 matches no case, and the cards keep the
			// visibility set in the layout.
			switch (TabNumber) {

				case 1:
					Card1_1.setVisibility(View.VISIBLE);
					Card1_2.setVisibility(View.VISIBLE);
					Card2_1.setVisibility(View.GONE);
					Card2_2.setVisibility(View.GONE);
					Card3_1.setVisibility(View.GONE);
					Card3_2.setVisibility(View.GONE);
					Card3_3.setVisibility(View.GONE);
					Card3_4.setVisibility(View.GONE);
					Card3_6.setVisibility(View.GONE);
					Card3_7.setVisibility(View.GONE);
					Card3_8.setVisibility(View.GONE);
					break;

				case 2:
					Card2_1.setVisibility(View.VISIBLE);
					Card2_2.setVisibility(View.VISIBLE);
					Card1_1.setVisibility(View.GONE);
					Card1_2.setVisibility(View.GONE);
					Card3_1.setVisibility(View.GONE);
					Card3_2.setVisibility(View.GONE);
					Card3_3.setVisibility(View.GONE);
					Card3_4.setVisibility(View.GONE);
					Card3_6.setVisibility(View.GONE);
					Card3_7.setVisibility(View.GONE);
					Card3_8.setVisibility(View.GONE);
					break;

				// The third group has seven cards, 3_1 to 3_4 and 3_6 to 3_8.
				case 3:

					Card3_1.setVisibility(View.VISIBLE);
					Card3_2.setVisibility(View.VISIBLE);
					Card3_3.setVisibility(View.VISIBLE);
					Card3_4.setVisibility(View.VISIBLE);
					Card3_6.setVisibility(View.VISIBLE);
					Card3_7.setVisibility(View.VISIBLE);
					Card3_8.setVisibility(View.VISIBLE);
					Card1_1.setVisibility(View.GONE);
					Card1_2.setVisibility(View.GONE);
					Card2_1.setVisibility(View.GONE);
					Card2_2.setVisibility(View.GONE);
					break;
			}
			// The anonymous Runnable is run directly on the current thread, not posted, so every
			// listener is set before rootView is returned.
			new Runnable() {
				@Override
				public void run() {
					// Buttons are found and wired on every tab, including those inside cards
					// hidden for this section.
					Button flat_license_support     = (Button) rootView.findViewById(R.id.button_info_license_support);
					Button flat_license_dialogs     = (Button) rootView.findViewById(R.id.button_info_license_dialogs);
					Button flat_license_chrome      = (Button) rootView.findViewById(R.id.button_info_license_chrome);
					Button flat_license_icons       = (Button) rootView.findViewById(R.id.button_info_license_icons);
					Button flat_license_assent      = (Button) rootView.findViewById(R.id.button_info_license_assent);
					Button flat_license_fb          = (Button) rootView.findViewById(R.id.button_info_license_fb);
					Button flat_license_sh          = (Button) rootView.findViewById(R.id.button_info_license_sh);
					Button flat_web_support         = (Button) rootView.findViewById(R.id.button_info_web_support);
					Button flat_web_dialogs         = (Button) rootView.findViewById(R.id.button_info_web_dialogs);
					Button flat_web_chrome          = (Button) rootView.findViewById(R.id.button_info_web_chrome);
					Button flat_web_icons           = (Button) rootView.findViewById(R.id.button_info_web_icons);
					Button flat_web_assent          = (Button) rootView.findViewById(R.id.button_info_web_assent);
					Button flat_web_fb              = (Button) rootView.findViewById(R.id.button_info_web_fb);
					Button flat_web_sh              = (Button) rootView.findViewById(R.id.button_info_web_sh);

					// Every listener below follows the same pattern: build a Custom Tabs intent
					// with the shared toolbar color and open a fixed address. Only the address
					// differs, and several license buttons share the same one.
					flat_license_support.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = "https://source.android.com/compatibility/index.html#licensing-gms";
							CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
							// RGB 0, 147, 196 gives a blue toolbar. The same value is repeated in
							// each listener, so a color change must be made in all of them.
							builder.setToolbarColor(Color.rgb(0, 147, 196));
							CustomTabsIntent customTabsIntent = builder.build();
							// Uses the root view's context, which is the hosting activity's
							// context at click time.
							customTabsIntent.launchUrl(rootView.getContext(), Uri.parse(url));
						}
					});

					flat_license_dialogs.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = "https://www.apache.org/licenses/LICENSE-2.0";
							CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
							builder.setToolbarColor(Color.rgb(0, 147, 196));
							CustomTabsIntent customTabsIntent = builder.build();
							customTabsIntent.launchUrl(rootView.getContext(), Uri.parse(url));
						}
					});

					flat_license_chrome.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = "https://creativecommons.org/licenses/by/3.0/";
							CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
							builder.setToolbarColor(Color.rgb(0, 147, 196));
							CustomTabsIntent customTabsIntent = builder.build();
							customTabsIntent.launchUrl(rootView.getContext(), Uri.parse(url));
						}
					});

					flat_license_icons.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = "https://www.apache.org/licenses/LICENSE-2.0";
							CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
							builder.setToolbarColor(Color.rgb(0, 147, 196));
							CustomTabsIntent customTabsIntent = builder.build();
							customTabsIntent.launchUrl(rootView.getContext(), Uri.parse(url));
						}
					});

					flat_web_support.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = "https://source.android.com/";
							CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
							builder.setToolbarColor(Color.rgb(0, 147, 196));
							CustomTabsIntent customTabsIntent = builder.build();
							customTabsIntent.launchUrl(rootView.getContext(), Uri.parse(url));
						}
					});

					flat_web_dialogs.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = "https://dialogs-author.example/";
							CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
							builder.setToolbarColor(Color.rgb(0, 147, 196));
							CustomTabsIntent customTabsIntent = builder.build();
							customTabsIntent.launchUrl(rootView.getContext(), Uri.parse(url));
						}
					});

					flat_web_chrome.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = "https://developer.chrome.com/multidevice/android/customtabs";
							CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
							builder.setToolbarColor(Color.rgb(0, 147, 196));
							CustomTabsIntent customTabsIntent = builder.build();
							customTabsIntent.launchUrl(rootView.getContext(), Uri.parse(url));
						}
					});

					flat_web_icons.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = "https://design.google.com/icons/";
							CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
							builder.setToolbarColor(Color.rgb(0, 147, 196));
							CustomTabsIntent customTabsIntent = builder.build();
							customTabsIntent.launchUrl(rootView.getContext(), Uri.parse(url));
						}
					});

					flat_web_fb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = "https://github.com/googlesamples/google-services";
							CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
							builder.setToolbarColor(Color.rgb(0, 147, 196));
							CustomTabsIntent customTabsIntent = builder.build();
							customTabsIntent.launchUrl(rootView.getContext(), Uri.parse(url));
						}
					});

					flat_license_fb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = "https://www.apache.org/licenses/LICENSE-2.0";
							CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
							builder.setToolbarColor(Color.rgb(0, 147, 196));
							CustomTabsIntent customTabsIntent = builder.build();
							customTabsIntent.launchUrl(rootView.getContext(), Uri.parse(url));
						}
					});

					flat_web_assent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = "https://dialogs-author.example";
							CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
							builder.setToolbarColor(Color.rgb(0, 147, 196));
							CustomTabsIntent customTabsIntent = builder.build();
							customTabsIntent.launchUrl(rootView.getContext(), Uri.parse(url));
						}
					});

					flat_license_assent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = "https://www.apache.org/licenses/LICENSE-2.0";
							CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
							builder.setToolbarColor(Color.rgb(0, 147, 196));
							CustomTabsIntent customTabsIntent = builder.build();
							customTabsIntent.launchUrl(rootView.getContext(), Uri.parse(url));
						}
					});

					flat_web_sh.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = "https://github.com/jrummyapps/android-shell/";
							CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
							builder.setToolbarColor(Color.rgb(0, 147, 196));
							CustomTabsIntent customTabsIntent = builder.build();
							customTabsIntent.launchUrl(rootView.getContext(), Uri.parse(url));
						}
					});

					flat_license_sh.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = "https://www.apache.org/licenses/LICENSE-2.0";
							CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
							builder.setToolbarColor(Color.rgb(0, 147, 196));
							CustomTabsIntent customTabsIntent = builder.build();
							customTabsIntent.launchUrl(rootView.getContext(), Uri.parse(url));
						}
					});

				}
			}.run();
			// Returns the inflated view with visibility, details text and listeners already set.
			return rootView;
		}
	}
}
