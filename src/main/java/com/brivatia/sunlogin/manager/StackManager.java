/*
 * Keeps one shared stack of BaseActivity instances in push order, with index 0 the oldest and the
 * top the newest. The caller pushes and removes activities. removeAllExclude finishes and drops
 * every activity whose exact class differs from the given one. The stack is created lazily, so the
 * read methods return null while it is missing or empty.
 */
package com.brivatia.sunlogin.manager;

import com.brivatia.sunlogin.application.BaseActivity;
import com.brivatia.sunlogin.utils.LogUtil;

import java.util.Stack;

/**
 *  这是一个管理Activity的堆栈单利管理类，管理activity的入栈，出栈。
 */
public class StackManager
{
    private Stack<BaseActivity> mStack;
    private static StackManager mInstance;

    private StackManager()
    {

    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static StackManager getInstance() {
        if (mInstance == null) {
            synchronized (StackManager.class) {
                if (mInstance == null)
                    mInstance = new StackManager();
            }
        }
        return mInstance;
    }

    public void pushActivity(BaseActivity activity) {
        if (mStack == null) {
            mStack = new Stack<BaseActivity>();
        }
        mStack.push(activity);
    }

    /**
     * Removes by equals, and only the first match; an activity that is not in the stack leaves it
     * unchanged.
     */
    public void popActivity(BaseActivity activity) {
        if (mStack == null) {
            mStack = new Stack<BaseActivity>();
        }
        if (mStack.size() >0){
            mStack.remove(activity);
        }
    }

    /**
     * Matching uses Class.equals, so subclasses of clazz are finished too. Targets are collected
     * first, then finished, then removed together, so the index loop never walks a list that
     * shrinks under it. A null clazz does nothing.
     */
    public void removeAllExclude(Class<? extends BaseActivity> clazz)
    {
        if (mStack !=null&& mStack.size() >0){
            if (clazz != null){
                Stack<BaseActivity>  removeStack = new Stack<BaseActivity>();
                for (int i = 0; i < mStack.size(); i++)
                {
                    BaseActivity temp = mStack.get(i);
                    LogUtil.i("SunloginRemoteHelp","class >>>"+temp.getClass());
                    if (!temp.getClass().equals(clazz))
                    {
                        removeStack.push(temp);
                    }
                }
                if (removeStack.size() >0){
                    for (int i =0;i<removeStack.size();i++)
                    {
                        BaseActivity temp = removeStack.get(i);
                        if (temp!=null){
                            temp.finish();
                        }
                    }
                    mStack.removeAll(removeStack);
                }

            }
        }
    }

    public BaseActivity getStackTop() {
        if (mStack !=null&& mStack.size() >0){
            return mStack.peek();
        }
        return null;
    }

    public BaseActivity getStackBottom() {
        if (mStack!=null&& mStack.size() >0){
            return mStack.get(0);
        }
        return null;
    }
}
