/*
 * Template dialog: onCreate removes the title, inflates the layout whose resource name the
 * subclass returns, then calls initViews so the subclass can look up its views by name.
 */
package com.weldeno.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * A dialog built from a layout found by name; subclasses look their views up by name in initViews().
 */
public abstract class BaseDialog2 extends Dialog {
    public final Context context;

    public BaseDialog2(Activity activity) {
        super(activity);
        this.context = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the window rejects the
        // feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An unknown layout name resolves to 0, which is not a valid layout resource.
        setContentView(context.getResources().getIdentifier(getLayoutName(), "layout", context.getPackageName()));
        initViews();
    }

    protected View findViewByName(String name) {
        return findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }

    protected abstract void initViews();

    protected abstract String getLayoutName();
}
