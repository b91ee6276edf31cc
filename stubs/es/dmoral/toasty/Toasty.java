/*
 * Stand-in for the Toasty library, which no registry here serves. It holds only the member that
 * MainActivity calls, written from that caller: a plain Toast that the caller shows.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    /** An error toast with the given message and duration (Toast.LENGTH_SHORT or LENGTH_LONG). */
    public static Toast error(Context context, CharSequence message, int duration) {
        // This stub returns a plain toast; the library's error toast is red with an icon.
        return Toast.makeText(context, message, duration);
    }
}
