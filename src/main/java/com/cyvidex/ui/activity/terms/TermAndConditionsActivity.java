/*
 * Lists the terms and conditions in a RecyclerView of expandable sections. A back arrow returns to
 * the previous screen, and the next button finishes with RESULT_OK so that the caller can tell the
 * terms were accepted.
 */
package com.cyvidex.ui.activity.terms;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.model.Term;
import com.cyvidex.ui.activity.terms.adapter.TermsAdapter;
import com.cyvidex.ui.base.BaseActivity;

public class TermAndConditionsActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private TermsAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_term_and_conditions;
    }

    @Override
    public String getToolbarTitle() {
        // An empty title leaves the shared toolbar without text on this screen.
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The term list comes from Term.getTermsAndConditions() and is passed straight to the
        // adapter.
        adapter = new TermsAdapter(Term.getTermsAndConditions(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.navigate_back_arrow)
    public void back() {
        onBackPressed();
    }

    @OnClick(R.id.next_btn)
    public void next() {
        // RESULT_OK is set before finish so that the result reaches the calling activity.
        setResult(RESULT_OK);
        finish();
    }
}
