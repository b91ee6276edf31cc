/*
 * Starts external programs with ProcessBuilder and returns their merged output as one trimmed
 * string, and looks up programs in the PATH's folders. RootChecker builds every shell check on
 * these two calls. No state is kept between calls.
 */
package com.torledex.rootchecker.tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Runs shell commands and hands back what they print.
 */
public class CodeExecutor {

    /**
     * Runs the command and returns its output, standard error included, trimmed. Its standard
     * input is closed at once, so a command that asks for input reads end of file instead of
     * waiting. When the command cannot be started, the reason is returned instead.
     */
    public String run(String... command) {
        try {
            // Merging standard error into standard output leaves one stream to read, so error text
            // comes back like any other output.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            String output;
            // The whole output is read before waitFor, because a command that fills the pipe would
            // block for good if waitFor came first. The \A delimiter makes the entire stream one
            // token, and empty output gives an empty string.
            try (InputStream in = process.getInputStream(); Scanner scanner = new Scanner(in).useDelimiter("\\A")) {
                output = scanner.hasNext() ? scanner.next() : "";
            }
            process.waitFor();
            return output.trim();
        } catch (IOException e) {
            // The exit status is never checked, so a failing command's printed text is returned
            // the same way as a successful one's.
            return String.valueOf(e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return String.valueOf(e.getMessage());
        }
    }

    /**
     * The full path of the first executable file with this name in the PATH's folders, or an
     * empty string when there is none.
     */
    public String findOnPath(String name) {
        for (String folder : String.valueOf(System.getenv("PATH")).split(File.pathSeparator)) {
            File file = new File(folder, name);
            if (file.isFile() && file.canExecute()) return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * True when a busybox binary is found on the PATH and runs: run without arguments, it prints
     * its "BusyBox v..." banner.
     */
    public boolean checkBusyBox() {
        String path = findOnPath("busybox");
        return !path.isEmpty() && run(path).startsWith("BusyBox");
    }
}
