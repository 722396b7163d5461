/*
 * Keeps a shared activity stack in step with live activities by pushing each one on create and
 * popping it on destroy.
 */
package com.brivatia.sunlogin.application;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brivatia.sunlogin.manager.StackManager;

/**
 * @Description:Activity基类
 */

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate, or they never enter the stack.
        StackManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        StackManager.getInstance().popActivity(this);
    }
}
