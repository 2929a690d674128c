package common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's AppCompat screens: the frame lists and the editor, which sets its own Toolbar as the
 * action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
