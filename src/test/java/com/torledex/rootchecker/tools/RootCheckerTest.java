/*
 * Robolectric tests of RootChecker. Two of them check which app names, images and codes come back
 * before and after packages are registered with MainActivityTest.install. The other two run real
 * commands on the host, so they pass only where su gives uid 0 and busybox is on the PATH.
 */
package com.torledex.rootchecker.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.torledex.rootchecker.MainActivityTest.install;

import com.torledex.rootchecker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which superuser app and busybox installer are reported for the installed packages, and the
 * checks against this machine, which CI runs as root on Debian with busybox installed.
 */
@RunWith(RobolectricTestRunner.class)
public class RootCheckerTest {
    private final RootChecker checker = new RootChecker(null, RuntimeEnvironment.getApplication());

    @Test
    public void superuserAppIsTheInstalledKnownOne() {
        // Nothing is installed yet, so every superuser lookup falls back.
        assertEquals("Unknown", checker.getSuperuserApp(true));
        assertEquals(R.drawable.su_unknown, checker.getSuperuserImage());

        install("eu.chainfire.supersu");
        assertEquals("SuperSU 8.0", checker.getSuperuserApp(true));
        assertEquals("SuperSU", checker.getSuperuserApp(false));
        assertEquals("eu.chainfire.supersu", checker.getRootPackage());
        assertEquals("Chainfire", checker.getRootAppDeveloperName());
        assertEquals(R.drawable.su_supersu, checker.getSuperuserImage());
    }

    @Test
    public void busyboxCodeFollowsTheInstalledInstaller() {
        assertEquals(32, checker.getBusyboxCode());
        assertFalse(checker.isBusyBoxAppDetected());

        // Only the second installer in RootChecker's list is present, so its index 1 gives code
        // 31.
        install("stericson.busybox");
        assertEquals(31, checker.getBusyboxCode());
        assertTrue(checker.isBusyBoxAppDetected());
        assertEquals("stericson.busybox", checker.getBusyBoxPackageName());
        assertEquals("Stericson", checker.getBusyboxDeveloper());
    }

    @Test
    public void rootAndBusyboxChecksMatchThisMachine() {
        assertTrue(checker.checkRoot());
        assertFalse(checker.checkForBrokenBin());
        assertTrue(checker.getId(true).startsWith("uid=0"));
        assertTrue(checker.getRootVersion().length() > 0);

        assertTrue(checker.isBusyboxInstalled());
        assertTrue(checker.getBusyboxVersion().matches("\\d+\\.\\d+.*"));
        // The count agrees with a plain line split because the listing is not empty here.
        assertEquals(checker.getApplets().split("\n").length, checker.getAppletsNumber());
        // The surrounding newlines make ls match only as a whole line that is neither the first
        // nor the last.
        assertTrue(checker.getApplets().contains("\nls\n"));
        // Matches a regular file: a leading dash, then nine permission characters, where s stands
        // for a setuid or setgid bit.
        assertTrue(checker.getFilePermissions(checker.getBusyBoxPath()).matches("-[rwxs-]{9}"));
        assertEquals("root", checker.getFileOwner(checker.getBusyBoxPath()));
    }

    @Test
    public void missingFilesAndProgramsGivePlainAnswers() {
        assertEquals("", checker.getFilePermissions("/no/such/file"));
        assertEquals("", checker.getFileOwner("/no/such/file"));
        // run returns the IOException's message, which for a program that cannot be started begins
        // with Cannot run program.
        assertTrue(new CodeExecutor().run("/no/such/program").startsWith("Cannot run program"));
    }
}
