// Stand-in for the photo picker library (not served by any registry here): a builder whose UI options are ignored;
// j() opens PickerActivity, which uses the system picker.
package d2;

import android.app.Activity;
import android.content.Intent;
import java.util.ArrayList;

public class f_2 {
    public static f_2 i() {
        return new f_2();
    }

    public f_2 n(int value) {
        return this;
    }

    /** Previously selected photos (Uris). */
    public f_2 o(ArrayList<?> selected) {
        return this;
    }

    /** Theme style resource id. */
    public f_2 k(int styleRes) {
        return this;
    }

    /** Title. */
    public f_2 l(String title) {
        return this;
    }

    public f_2 m(int value) {
        return this;
    }

    public f_2 q(int value) {
        return this;
    }

    public f_2 p(g_2 key, Object value) {
        return this;
    }

    public f_2 h(boolean value) {
        return this;
    }

    public f_2 e(boolean value) {
        return this;
    }

    public f_2 s(boolean value) {
        return this;
    }

    public f_2 r(boolean value) {
        return this;
    }

    public f_2 g(boolean value) {
        return this;
    }

    public f_2 f(boolean value) {
        return this;
    }

    public f_2 y(int value) {
        return this;
    }

    public void j(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PickerActivity.class), requestCode);
    }
}
