/*
 * Shows a waiting screen under the quick-question title. One line of its text is rendered
 * underlined by wrapping a string resource in a u tag and parsing it with Html.fromHtml; the left
 * title button closes the screen.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class QuickQuestionWaitsMatchActivity extends ActivityBase implements IActivityBase {
    private TitleBarView mTitleBar;
    private TextView mTv_Text04;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_question_waits_match);
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(R.id.mTitleBar);
        mTv_Text04 = (TextView)findViewById(R.id.mTv_Text04);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_quick_question_title));
        // Markup inside the resource string is parsed along with the added tags, because the whole
        // concatenation goes through Html.fromHtml.
        mTv_Text04.setText(Html.fromHtml("<u>"+ getResourceString(R.string.activity_quick_question_waits_match_text04) + "</u>"));
    }


}
