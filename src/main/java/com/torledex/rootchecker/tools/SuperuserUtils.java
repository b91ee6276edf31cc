/*
 * Lists the known superuser manager packages beside the name, developer and drawable that
 * RootChecker reports for whichever one is installed.
 */
package com.torledex.rootchecker.tools;

import com.torledex.rootchecker.R;

/**
 * The superuser manager apps that RootChecker knows, by package name. The arrays share their
 * indices: a package's name, developer and image stand at the same position.
 */
public interface SuperuserUtils {
    /**
     * Order sets priority: when several are installed, RootChecker reports the earliest one here.
     */
    String[] SUPERUSER_PACKAGES = {"eu.chainfire.supersu", "com.topjohnwu.magisk"};
    String[] SUPERUSER_NAMES = {"SuperSU", "Magisk Manager"};
    String[] SUPERUSER_DEVELOPERS = {"Chainfire", "topjohnwu"};
    int[] SUPERUSER_IMAGES = {R.drawable.su_supersu, R.drawable.su_magisk};
}
