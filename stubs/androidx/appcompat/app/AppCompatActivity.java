// Stand-in for AndroidX AppCompatActivity: a FragmentActivity whose f.g_2 delegate applies the app-wide night mode.
package androidx.appcompat.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import f.g_2;

public class AppCompatActivity extends FragmentActivity {

    private g_2 delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        delegate = new g_2(this);
        delegate.d();
        super.onCreate(savedInstanceState);
    }
}
