// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lhx.library.fragment.AppBaseFragment;

/**
 * Host activity for fragment screens: the intent names the fragment class, and the intent's extras
 * become the fragment's arguments. Without a fragment, getContentViewRes() (if non-zero) is the content.
 * Also relays the UnionPay result ("pay_result" of onActivityResult) to the registered interface.
 */
public class AppBaseActivity extends FragmentActivity {

    private static final String EXTRA_FRAGMENT_CLASS = "com.lhx.FRAGMENT_CLASS";

    private UnionPayInterface mUnionPayInterface;

    public static Intent getIntentWithFragment(Context context, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(context, AppBaseActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fragmentClass = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
        if (fragmentClass != null) {
            // After a restore the fragment manager brings the fragment back itself.
            if (savedInstanceState == null) {
                Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                        .instantiate(getClassLoader(), fragmentClass);
                fragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            }
        } else if (getContentViewRes() != 0) {
            setContentView(getContentViewRes());
        }
    }

    public int getContentViewRes() {
        return 0;
    }

    public String getExtraStringFromBundle(String key) {
        return getIntent().getStringExtra(key);
    }

    public int getExtraIntFromBundle(String key) {
        return getIntent().getIntExtra(key, 0);
    }

    /**
     * Opens a fragment class in a new AppBaseActivity, or starts an Activity class directly.
     */
    public void startActivity(Class<?> cls) {
        if (Fragment.class.isAssignableFrom(cls)) {
            startActivity(getIntentWithFragment(this, cls.asSubclass(Fragment.class)));
        } else {
            startActivity(new Intent(this, cls));
        }
    }

    public void setUnionPayInterface(UnionPayInterface unionPayInterface) {
        mUnionPayInterface = unionPayInterface;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mUnionPayInterface != null && data != null && data.getExtras() != null
                && data.getExtras().containsKey("pay_result")) {
            mUnionPayInterface.unionPayResult(data.getExtras().getString("pay_result"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof AppBaseFragment && ((AppBaseFragment) fragment).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface UnionPayInterface {
        void unionPayResult(String result);
    }
}
