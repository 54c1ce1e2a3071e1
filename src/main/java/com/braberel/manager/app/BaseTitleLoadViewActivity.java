package com.braberel.manager.app;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Sets the layout, binds its views, shows the title, then lets the screen fill itself in.
 */
public abstract class BaseTitleLoadViewActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        setTitle(getTitleString());
        setContent();
    }

    protected abstract int getLayoutResId();

    protected abstract String getTitleString();

    protected abstract void setContent();
}
