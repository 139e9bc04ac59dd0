// Stand-in for AndroidX AppCompatActivity: a FragmentActivity whose AppCompatDelegate applies the app-wide night mode.
package androidx.appcompat.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike AndroidX, only night mode is applied here.
        delegate = new AppCompatDelegate(this);
        delegate.applyDayNight();
        super.onCreate(savedInstanceState);
    }
}
