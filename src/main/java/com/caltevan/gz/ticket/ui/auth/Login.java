/*
 * Hosts a login screen with two pages, account login and verification-code login, in a ViewPager
 * whose tab headers are the loginAccount and loginCode layouts. onCreate makes the window
 * translucent, binds the views, colours the status bar and only then builds the fragments and
 * pager, because the pager setup needs the bound viewPager. Tab taps and page swipes both repaint
 * the underline and label colours for the chosen page. Results from child screens pass through
 * onActivityResult to the Tencent SDK. Every exit goes through setResult, which turns the
 * launching "type" extra into a result code, hides the keyboard and finishes.
 */
package com.caltevan.gz.ticket.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.fragment.LoginAccount;
import com.caltevan.gz.ticket.ui.fragment.LoginVerificationCode;
import com.caltevan.gz.ticket.ui.ticket.AccountSecurity;
import com.caltevan.gz.ticket.ui.ticket.ShiftDetail;
import com.caltevan.gz.ticket.ui.ticket.Web;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class Login extends FragmentActivity implements View.OnClickListener {

    @BindView(R.id.login_title)
    Title title;
    @BindView(R.id.login_account)
    LinearLayout loginAccount;
    @BindView(R.id.login_code)
    LinearLayout loginCode;
    @BindView(R.id.login_viewpager)
    ViewPager viewPager;
    @BindView(R.id.login_account_line)
    TextView accountLine;
    @BindView(R.id.login_code_line)
    TextView codeLine;
    @BindView(R.id.login_code_text)
    TextView codeText;
    @BindView(R.id.login_account_text)
    TextView accountText;


    /**
     * Both fragments are null until initFragments runs; onActivityResult and setResult read them
     * without checks.
     */
    private LoginAccount accountFragment;
    private LoginVerificationCode codeFragment;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter pagerAdapter;
    /**
     * These indexes must match the order in which initFragments adds the fragments: account first
     * at 0, code second at 1.
     */
    private int accountPageIndex = 0;
    private int codePageIndex = 1;
    /**
     * Taken from the launching intent's "type" extra in onCreate, -1 when absent; setResult maps
     * it to the code returned to the caller.
     */
    private int loginType;

    private void initFragments() {
        accountFragment = new LoginAccount();
        fragments.add(accountFragment);
        codeFragment = new LoginVerificationCode();
        fragments.add(codeFragment);
        initViewPager();
    }

    private void initViewPager() {
        // The adapter serves pages straight from the fragments list, so the pager has as many
        // pages as the list holds, two here.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return fragments.get(arg0);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(accountPageIndex);
    }

    /**
     * 隐藏输入键盘
     */
    protected void hideInputWindow(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 沉浸式状态栏
     */
    protected void initStatusBar(int id) {
        // Chooses one of two ways to colour the status bar by API level; below KitKat nothing is
        // done.
        int sdk = Build.VERSION.SDK_INT;
        // On API 22 and up the translucent flag set in onCreate is dropped, the window draws the
        // bar background itself, and the bar is painted with the given colour resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            window.setStatusBarColor(getResources().getColor(id));
            View statusBarView = mContentView.getChildAt(0);
            if (statusBarView != null) {
                ViewCompat.setFitsSystemWindows(statusBarView, true);
            } else {
                statusBarView = new View(this);
                int header = MyApplication.getInstance().getStatusBarHeight(this);
                if (header <= 0) {
                    header = Dip.dip2px(this, 20);
                }
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, header);
                statusBarView.setBackgroundColor(getResources().getColor(id));
                statusBarView.setLayoutParams(params);
                ViewCompat.setFitsSystemWindows(statusBarView, true);
            }
        } else if (sdk >= Build.VERSION_CODES.KITKAT && sdk < Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = getWindow();
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = MyApplication.getInstance().getStatusBarHeight(this);
            if (statusBarHeight <= 0) {
                statusBarHeight = Dip.dip2px(this, 20);
            }
            View childView = mContentView.getChildAt(0);
            if (childView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) childView.getLayoutParams();
                // The child is shifted only if its top margin is still below the bar height and it
                // is not itself a bar-height view, so repeat calls do not stack. Example: bar 63px
                // and topMargin 0 gives 63; a later call sees 63 and skips.
                if (lp != null && lp.topMargin < statusBarHeight && lp.height != statusBarHeight) {
                    ViewCompat.setFitsSystemWindows(childView, false);
                    lp.topMargin += statusBarHeight;
                    childView.setLayoutParams(lp);
                }
            }
            // If the first child already is a bar-height view from an earlier call, it is only
            // recoloured and the method returns; otherwise a new one is inserted at index 0.
            View statusBarView = mContentView.getChildAt(0);
            if (statusBarView != null && statusBarView.getLayoutParams() != null
                    && statusBarView.getLayoutParams().height == statusBarHeight) {
                statusBarView.setBackgroundColor(getResources().getColor(id));
                return;
            } else {
                statusBarView = new View(this);
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarView.setBackgroundColor(getResources().getColor(id));
            statusBarView.setLayoutParams(lp);
            mContentView.addView(statusBarView, 0, lp);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first handed to the Tencent SDK with the account fragment's uiListener;
        // request code 10100 also goes through handleResultData with the same listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, accountFragment.uiListener);
        if (requestCode == 10100) {
            Tencent.handleResultData(data, accountFragment.uiListener);
        }
        // Result 1 closes this screen after hiding the keyboard of the visible page; 2 returns to
        // the account page and calls its showInfo; 10, the code Register finishes with after
        // AddPassword returns 10, takes the same exit as the back button.
        if (resultCode == 1) {
            if (viewPager.getCurrentItem() == 0) {
                hideInputWindow(accountFragment.inputName);
            } else {
                hideInputWindow(codeFragment.inputName);
            }
            finish();
        } else if (resultCode == 2) {
            viewPager.setCurrentItem(0);
            accountFragment.showInfo();
        } else if (resultCode == 10) {
            setResult();
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // A swipe shows the underline of the selected tab and hides the other one; the
            // selected label takes the title colour and the other turns white.
            if (arg0 == accountPageIndex) {
                viewPager.setCurrentItem(accountPageIndex);
                codeLine.setVisibility(View.GONE);
                accountLine.setVisibility(View.VISIBLE);
                accountText.setTextColor(getResources().getColor(R.color.title));
                codeText.setTextColor(getResources().getColor(R.color.WHITE));
                viewPager.setCurrentItem(0);
            } else if (arg0 == codePageIndex) {
                viewPager.setCurrentItem(codePageIndex);
                codeLine.setVisibility(View.VISIBLE);
                accountLine.setVisibility(View.GONE);
                accountText.setTextColor(getResources().getColor(R.color.WHITE));
                codeText.setTextColor(getResources().getColor(R.color.title));
                viewPager.setCurrentItem(1);
            }
        }

    };


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_account) {
            viewPager.setCurrentItem(accountPageIndex);
            codeLine.setVisibility(View.GONE);
            accountLine.setVisibility(View.VISIBLE);
            accountText.setTextColor(getResources().getColor(R.color.title));
            codeText.setTextColor(getResources().getColor(R.color.text_gray));
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.login_code) {
            viewPager.setCurrentItem(codePageIndex);
            codeLine.setVisibility(View.VISIBLE);
            accountLine.setVisibility(View.GONE);
            accountText.setTextColor(getResources().getColor(R.color.text_gray));
            codeText.setTextColor(getResources().getColor(R.color.title));
            viewPager.setCurrentItem(1);
        } else if (v.getId() == R.id.back) {
            setResult();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status and navigation flags are set before setContentView; initStatusBar
        // later clears the status flag again on API 22 and up.
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Read before anything uses it; -1 means the caller passed no type, and setResult then
        // sets no result code.
        loginType = getIntent().getIntExtra("type", -1);
        setContentView(R.layout.login);
        ButterKnife.bind(this);
        MyApplication.getInstance().setContext(this);
        title.init(R.string.login, this);
        loginAccount.setOnClickListener(this);
        loginCode.setOnClickListener(this);
        initStatusBar(R.color.title);
        initFragments();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps loginType to a result code and an intent naming the screen it is for: 1→11, 2→16, 3→15,
     * 4→10, 5→18, 6→1, and 7→21 with the "title" and "url" extras copied from the launching
     * intent. Any other type, including the -1 default, sets nothing, so the caller gets Android's
     * default cancelled result.
     */
    public void setResult() {
        if (loginType == 1) {
            setResult(11, new Intent(Login.this, ShiftDetail.class));
        } else if (loginType == 2) {
            setResult(16, new Intent(Login.this, Main.class));
        } else if (loginType == 3) {
            setResult(15, new Intent(Login.this, Main.class));
        } else if (loginType == 4) {
            setResult(10, new Intent(Login.this, Web.class));
        } else if (loginType == 5) {
            setResult(18, new Intent(Login.this, Main.class));
        } else if (loginType == 6) {
            setResult(1, new Intent(Login.this, AccountSecurity.class));
        } else if (loginType == 7) {
            Intent intent = new Intent(Login.this, Main.class);
            intent.putExtra("title", getIntent().getStringExtra("title"));
            intent.putExtra("url", getIntent().getStringExtra("url"));
            setResult(21, intent);
        }
        // The keyboard is hidden through the input of whichever page is showing, so both fragments
        // must already exist.
        if (viewPager.getCurrentItem() == 0) {
            hideInputWindow(accountFragment.inputName);
        } else {
            hideInputWindow(codeFragment.inputName);
        }
        finish();
    }
}
