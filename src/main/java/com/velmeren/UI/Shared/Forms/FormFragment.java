package com.velmeren.UI.Shared.Forms;

import android.view.View;
import android.view.ViewGroup;

import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

/**
 * A screen whose view holds a Form.
 */
public class FormFragment extends ICFragment {

    /** The Form in this fragment's view (the view itself or its first Form descendant). */
    public Form getForm() {
        return findForm(getView());
    }

    private static Form findForm(View view) {
        if (view instanceof Form) {
            return (Form) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Form form = findForm(group.getChildAt(i));
                if (form != null) {
                    return form;
                }
            }
        }
        return null;
    }
}
