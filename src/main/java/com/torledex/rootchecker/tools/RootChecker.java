/*
 * Answers the app's root and busybox questions by running su, id, ls, uname and busybox through
 * CodeExecutor, and by asking the package manager which known superuser or busybox installer app
 * is present. Nothing is cached: every getter runs its command or lookup again, so results follow
 * the device's current state and each call may block on a process. Installed-app lookups pick the
 * first listed package that is present and use its index into parallel arrays. An index of -1
 * becomes Unknown or a fallback value.
 */
package com.torledex.rootchecker.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.torledex.rootchecker.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks the device for root and busybox and reads their details. Every shell command runs through
 * CodeExecutor, on the calling thread.
 */
public class RootChecker {
    private static final String UNKNOWN = "Unknown";
    /** The busybox installer apps that are known, in the order of their codes 30 and 31. */
    private static final String[] BUSYBOX_PACKAGES = {"com.jrummy.busybox.installer", "stericson.busybox"};
    /**
     * Parallel to BUSYBOX_PACKAGES: the developer at an index belongs to the package at the same
     * index.
     */
    private static final String[] BUSYBOX_DEVELOPERS = {"JRummy Apps Inc.", "Stericson"};
    /** Release names from Ice Cream Sandwich (API 14) on, one an API level. */
    private static final String[] ANDROID_VERSIONS = {
            "Ice Cream Sandwich", "Ice Cream Sandwich", "Jelly Bean", "Jelly Bean", "Jelly Bean",
            "KitKat", "KitKat", "Lollipop", "Lollipop", "Marshmallow", "Nougat", "Nougat", "Oreo",
            "Oreo", "Pie", "Quince Tart", "Red Velvet Cake", "Snow Cone", "Snow Cone", "Tiramisu",
            "Upside Down Cake", "Vanilla Ice Cream", "Baklava"
    };

    private final Context mContext;
    private final CodeExecutor mExecutor = new CodeExecutor();

    /**
     * @param activity the calling screen, or null; nothing here needs it
     * @param context  gives the package manager that the installed apps are looked up in
     */
    public RootChecker(Activity activity, Context context) {
        mContext = context;
    }

    /** True when an su found on the PATH runs a command as uid 0. */
    public boolean checkRoot() {
        // The empty-path test comes first, so su is never run when none is on the PATH. An su that
        // grants root prints id's line with uid=0 in it.
        return !getSuPath().isEmpty() && getSuOutput().contains("uid=0");
    }

    /** True when an su binary is there but does not give root. */
    public boolean checkForBrokenBin() {
        // Runs the PATH lookup and the su command again through checkRoot. The result is true only
        // when su was found but its output lacks uid=0.
        return !getSuPath().isEmpty() && !checkRoot();
    }

    /** What su prints when it is asked to run id. */
    public String getSuOutput() {
        // su -c id runs id as the user su grants. Because the streams are merged, the output also
        // carries su's own error text when it refuses.
        return mExecutor.run("su", "-c", "id");
    }

    /** The su binary found on the PATH, or an empty string. */
    public String getSuPath() {
        return mExecutor.findOnPath("su");
    }

    public String getSuPermissions() {
        return getFilePermissions(getSuPath());
    }

    public String getSuOwner() {
        return getFileOwner(getSuPath());
    }

    /** The file's permission string as ls -l shows it, or an empty string when it is missing. */
    public String getFilePermissions(String path) {
        return listingField(path, 0);
    }

    /** The file's owner as ls -l shows it, or an empty string when it is missing. */
    public String getFileOwner(String path) {
        return listingField(path, 2);
    }

    private String listingField(String path, int index) {
        // An empty path or a missing file returns an empty string before ls runs, so the fields
        // are never taken from an ls error message.
        if (path.isEmpty() || !new File(path).exists()) return "";
        // -d lists a folder itself rather than its contents. A line such as -rwxr-xr-x 1 root root
        // ... splits into the permissions at 0, the link count at 1 and the owner at 2.
        String[] fields = mExecutor.run("ls", "-ld", path).split("\\s+");
        return fields.length > index ? fields[index] : "";
    }

    /** The first line that su --version prints. */
    public String getRootVersion() {
        // Splitting an empty output still gives one empty element, so index 0 never throws and an
        // empty string comes back.
        return mExecutor.run("su", "--version").split("\n")[0];
    }

    /** Index in SuperuserUtils' arrays of the first known superuser app installed, or -1. */
    private int superuserIndex() {
        return installedIndex(SuperuserUtils.SUPERUSER_PACKAGES);
    }

    /**
     * The installed superuser app's name, with its installed version name after it when
     * withVersion is true; "Unknown" when none of the known ones is installed.
     */
    public String getSuperuserApp(boolean withVersion) {
        int index = superuserIndex();
        if (index < 0) return UNKNOWN;
        String name = SuperuserUtils.SUPERUSER_NAMES[index];
        return withVersion ? name + " " + versionName(SuperuserUtils.SUPERUSER_PACKAGES[index]) : name;
    }

    public String getRootPackage() {
        int index = superuserIndex();
        return index < 0 ? UNKNOWN : SuperuserUtils.SUPERUSER_PACKAGES[index];
    }

    public String getRootAppDeveloperName() {
        int index = superuserIndex();
        return index < 0 ? UNKNOWN : SuperuserUtils.SUPERUSER_DEVELOPERS[index];
    }

    /** The drawable of the installed superuser app, or the unknown one. */
    public int getSuperuserImage() {
        int index = superuserIndex();
        return index < 0 ? R.drawable.su_unknown : SuperuserUtils.SUPERUSER_IMAGES[index];
    }

    /** The release's name for Build.VERSION.SDK_INT, or its version number past the known ones. */
    public String getAndroidVersion() {
        // API 14 maps to index 0; for example, SDK_INT 28 gives index 14, Pie. Levels below 14 or
        // past the table's last entry (index 22, API 36) fall back to the release string.
        int index = Build.VERSION.SDK_INT - Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        return index >= 0 && index < ANDROID_VERSIONS.length ? ANDROID_VERSIONS[index] : Build.VERSION.RELEASE;
    }

    /** What id prints, run through su when asRoot is true. */
    public String getId(boolean asRoot) {
        return asRoot ? getSuOutput() : mExecutor.run("id");
    }

    /** The SELinux mode from getenforce, else from /sys/fs/selinux/enforce. */
    public String getSELinuxDetails() {
        String getenforce = mExecutor.findOnPath("getenforce");
        if (!getenforce.isEmpty()) return "SELinux: " + mExecutor.run(getenforce);
        // Without getenforce, the enforce file should hold 1 or 0. Any other output, such as cat's
        // error for a missing file, is reported as not available.
        String enforce = mExecutor.run("cat", "/sys/fs/selinux/enforce");
        if (enforce.equals("1")) return "SELinux: Enforcing";
        if (enforce.equals("0")) return "SELinux: Permissive";
        return "SELinux: not available";
    }

    /** The PATH's entries, one a line. */
    public String getPathVars() {
        return String.valueOf(System.getenv("PATH")).replace(File.pathSeparator, "\n");
    }

    public String getKernelInfo() {
        return mExecutor.run("uname", "-r");
    }

    public boolean isBusyboxInstalled() {
        return mExecutor.checkBusyBox();
    }

    /** The busybox binary found on the PATH, or an empty string. */
    public String getBusyBoxPath() {
        return mExecutor.findOnPath("busybox");
    }

    /** The version in busybox's banner ("BusyBox v1.35.0 ..." gives "1.35.0"). */
    public String getBusyboxVersion() {
        // Runs busybox with no arguments to get its banner. Any output without the banner, such as
        // a start error's message, gives Unknown.
        Matcher matcher = Pattern.compile("BusyBox v(\\S+)").matcher(mExecutor.run(getBusyBoxPath()));
        return matcher.find() ? matcher.group(1) : UNKNOWN;
    }

    /** The applets that busybox --list names, one a line. */
    public String getApplets() {
        return mExecutor.run(getBusyBoxPath(), "--list");
    }

    public int getAppletsNumber() {
        String applets = getApplets();
        // An empty listing must be caught here, because splitting an empty string yields one empty
        // element and would count as 1.
        return applets.isEmpty() ? 0 : applets.split("\n").length;
    }

    /** 30 with JRummy's installer installed, 31 with Stericson's, 32 with none. */
    public int getBusyboxCode() {
        int index = installedIndex(BUSYBOX_PACKAGES);
        // Index 0 gives 30 and index 1 gives 31; -1, meaning none is installed, gives 32.
        return index < 0 ? 32 : 30 + index;
    }

    public boolean isBusyBoxAppDetected() {
        return installedIndex(BUSYBOX_PACKAGES) >= 0;
    }

    public String getBusyBoxPackageName() {
        int index = installedIndex(BUSYBOX_PACKAGES);
        return index < 0 ? UNKNOWN : BUSYBOX_PACKAGES[index];
    }

    public String getBusyboxDeveloper() {
        int index = installedIndex(BUSYBOX_PACKAGES);
        return index < 0 ? "BusyBox team" : BUSYBOX_DEVELOPERS[index];
    }

    /** Index of the first of these packages that the package manager has installed, or -1. */
    private int installedIndex(String[] packages) {
        for (int i = 0; i < packages.length; i++) {
            // Stops at the first hit, so when several are installed the earlier entry in the array
            // wins.
            if (getPackageInfo(packages[i]) != null) return i;
        }
        return -1;
    }

    private String versionName(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo(String packageName) {
        try {
            // Flags 0 asks for the basic package info only. A package that is not installed throws
            // NameNotFoundException, which becomes null below.
            return mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
